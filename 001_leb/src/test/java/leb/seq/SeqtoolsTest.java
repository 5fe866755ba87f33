/*
 * Checks reverse complementing, translation under the bacterial and universal codes, and base
 * counting over a DnaSeqDomainList.
 */
package leb.seq;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import leb.domain.DnaSeqDomainList;

public class SeqtoolsTest {

	@Test
	public void reverseComplementThroughLocation() {
		Location loc = new Location();
		loc.begin = 6;
		// A begin above the end marks the reverse strand: TAACG, reversed and complemented, is
		// CGTTA.
		loc.end = 2;
		// positions 2..6 of the sequence, reverse-complemented
		assertEquals("CGTTA", loc.getSeq("GTAACGG"));
		// Case, N and gaps are kept while the string is reversed and complemented.
		assertEquals("AcN-", Seqtools.invertComplementary("-NgT"));
	}

	@Test
	public void bacterialTranslation() {
		// GTG starts as M in table 11 but is V in the universal code; TAA is the stop
		assertEquals("MKW*", Seqtools.translate_bacteria("GTGAAATGGTAA"));
		assertEquals("VKW*", Seqtools.translate_universal("GTGAAATGGTAA"));
		// ANA is ambiguous and becomes X, and the trailing C is not a full codon, so it adds
		// nothing.
		assertEquals("MX", Seqtools.translate_bacteria("ATGANAC"));
	}

	@Test
	public void baseCompositionOfList() {
		DnaSeqDomainList list = new DnaSeqDomainList();
		list.add("a", "AACG-");
		list.add("b", "TTTgN");
		Nucleotide n = list.getBaseComposition();
		assertEquals(2, n.A);
		assertEquals(1, n.C);
		assertEquals(2, n.G);
		assertEquals(3, n.T);
		assertEquals(1, n.Gap);
		assertEquals(1, n.N);
		// Gaps and N are left out of the total: 1 C plus 2 G out of 8 bases is 37.5, and lowercase
		// g counts as G.
		assertEquals(37.5, n.getGC_percent(), 1e-9);
	}
}
