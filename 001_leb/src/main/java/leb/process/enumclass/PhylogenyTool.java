/*
 * ProcPhylogenyForGeneSets runs RAxML for raxml and FastTree for any other value.
 */
package leb.process.enumclass;

/**
 * The program that infers the tree from a concatenated alignment.
 */
public enum PhylogenyTool
{
	raxml,
	fasttree
}
