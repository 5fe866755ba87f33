package leb.database.genome.entity.enumclass;

/**
 * Plain enum of sequencing methods; unlike most enums here, it has no NA constant.
 */
public enum SeqMethod {
  PCR, GENOME_SHOTGUN, METAGENOME_SHOTGUN
}
