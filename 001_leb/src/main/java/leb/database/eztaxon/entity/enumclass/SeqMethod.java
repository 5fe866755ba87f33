/*
 * Three sequencing-method constants: PCR and two shotgun kinds, without NA.
 */
package leb.database.eztaxon.entity.enumclass;

public enum SeqMethod {
	PCR, GENOME_SHOTGUN, METAGENOME_SHOTGUN;
}
