/*
 * Tests the similarity SeqPair computes after aligning two DNA sequences: matches over aligned
 * columns, where end gaps are left out and inner gaps count.
 */
package leb.seq;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import leb.domain.DnaSeqDomain;

public class AlignPairTest {

	@Test
	public void similarityOfIdenticalAndMismatchedPairs() {
		String s = "ATGGCTAAGCTTGACCGTAA";
		assertEquals(1.0, pair(s, s).getSimilarity(), 1e-9);
		// One mismatch in 20 columns gives 19/20.
		assertEquals(0.95, pair(s, "ATGGCTAAGCATGACCGTAA").getSimilarity(), 1e-9);
		// end gaps do not count: the shorter copy is identical where it aligns
		assertEquals(1.0, pair(s, s.substring(3, 17)).getSimilarity(), 1e-9);
		// an inner gap does: 20 matches over 21 columns
		assertEquals(20.0 / 21, pair(s, "ATGGCTAAGCTTTGACCGTAA").getSimilarity(), 1e-9);
	}

	/**
	 * Wraps each string in a DnaSeqDomain, the form SeqPair takes.
	 */
	private static SeqPair pair(String a, String b) {
		DnaSeqDomain d1 = new DnaSeqDomain();
		d1.setSequence(a);
		DnaSeqDomain d2 = new DnaSeqDomain();
		d2.setSequence(b);
		return new SeqPair(d1, d2);
	}
}
