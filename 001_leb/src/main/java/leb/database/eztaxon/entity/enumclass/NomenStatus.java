/*
 * Seven name-status constants, from NA through VALID_NAME variants to PHYLOTYPE.
 */
package leb.database.eztaxon.entity.enumclass;

public enum NomenStatus {
	NA, VALID_NAME, VALID_NAME_WO_TYPE, VALID_NAME_16S_NOT_AVAILABLE, CANDIDATUS, INVALID_NAME, PHYLOTYPE;
}
