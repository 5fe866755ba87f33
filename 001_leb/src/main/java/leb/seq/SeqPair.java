/*
 * Aligns two DNA sequences with AlignPair in the constructor, calling doAlign before calSim, and
 * stores that similarity so the getters return values fixed at construction.
 */
package leb.seq;

import leb.domain.DnaSeqDomain;

/**
 * This class computes the similarity of two sequences.
 */
public class SeqPair {
	private DnaSeqDomain seq1 = null;
	private DnaSeqDomain seq2 = null;
	private double similarity = -1.0;
	
	public SeqPair(DnaSeqDomain seq1, DnaSeqDomain seq2){
		this.seq1 = seq1;
		this.seq2 = seq2;
		String[] seqPair = new String[2];
		seqPair[0] = this.seq1.getSequence();
		seqPair[1] = this.seq2.getSequence();
		AlignPair alignPair = new AlignPair(seqPair);
		alignPair.doAlign();
		similarity = alignPair.calSim();
	}
	
	public DnaSeqDomain  getSeq1(){
		return seq1;
	}
	
	public DnaSeqDomain  getSeq2(){
		return seq2;
	}
	
	public double getSimilarity(){
		return similarity;
	}
}
