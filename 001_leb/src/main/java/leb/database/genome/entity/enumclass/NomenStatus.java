package leb.database.genome.entity.enumclass;

/**
 * Plain enum of naming status values, with no Hibernate Type builder.
 */
public enum NomenStatus {
  NA, VALID_NAME, VALID_NAME_WO_TYPE, VALID_NAME_16S_NOT_AVAILABLE, CANDIDATUS, INVALID_NAME, PHYLOTYPE
}
