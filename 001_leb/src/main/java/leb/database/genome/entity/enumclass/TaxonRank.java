/*
 * Plain enum of taxonomic ranks, ordered from kingdom down to species.
 */
package leb.database.genome.entity.enumclass;

public enum TaxonRank {
  KINGDOM, PHYLUM, CLASS, ORDER, FAMILY, GENUS, SPECIES
}
