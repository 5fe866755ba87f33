/*
 * Seven ranks declared KINGDOM down to SPECIES, so ordinal() grows toward SPECIES.
 */
package leb.database.eztaxon.entity.enumclass;

public enum TaxonRank {
	KINGDOM, PHYLUM, CLASS, ORDER, FAMILY, GENUS, SPECIES;
}
