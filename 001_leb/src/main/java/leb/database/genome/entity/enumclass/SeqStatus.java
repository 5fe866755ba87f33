package leb.database.genome.entity.enumclass;

/**
 * Plain enum of sequence type status, with NA as the last constant.
 */
public enum SeqStatus {
  TYPE, NOT_TYPE, UNCULTURED, NA
}
