/*
 * Enumerates the three method values a project SNP record can carry.
 */
package leb.database.genome_misc.entity.enumclass;

public enum ProjectSnpMethod
{
	NA,
	NUCMER,
	BOWTIE2
}
