/*
 * Lists three choices, NA, NUCMER and BOWTIE2, with no further behaviour.
 */
package leb.database.genome_service.entity.enumclass;

public enum Method {
		NA,
		NUCMER,
		BOWTIE2
}
