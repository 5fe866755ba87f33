package leb.database.genome.entity.enumclass;

/**
 * Plain enum of chimera check outcomes, with NA as the first constant.
 */
public enum SeqChimera {
  NA, CHIMERA, NOT_CHIMERA,
  NOT_CHIMERA_4P
}
