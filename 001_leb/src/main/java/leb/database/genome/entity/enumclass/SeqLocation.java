package leb.database.genome.entity.enumclass;

/**
 * Plain enum of where a sequence resides, with NA as the first constant.
 */
public enum SeqLocation {
  NA, NUCLEAR, MITOCHONDRIA, PLASTID
}
