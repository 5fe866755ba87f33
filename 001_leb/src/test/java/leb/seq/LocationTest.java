/*
 * Checks Location helpers that cut a sequence by a GenBank location string, merge locations, and
 * shift coordinates.
 */
package leb.seq;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class LocationTest {

	@Test
	public void complementPartsKeepTheReverseStrand() throws Exception {
		// Bases 1..6 are AAAACC, and their reverse complement is GGTTTT.
		assertEquals("GGTTTT", Location.get_seq_from_genbank_line("complement(1..6)", "AAAACC"));
		// the later part of a complement join is read first
		assertEquals("GGTGCA", Location.get_seq_from_genbank_line("complement(join(1..3,5..7))", "TGCAACC"));
		// Without complement, the parts are simply joined in order: TGC then ACC.
		assertEquals("TGCACC", Location.get_seq_from_genbank_line("join(1..3,5..7)", "TGCAACC"));
		// The overlapping minus-strand ranges 10..20 and 15..30 merge into their span and stay
		// complemented.
		assertEquals("complement(10..30)", Location.combineToGenerateGenBankLine(
				new ArrayList<String>(Arrays.asList("complement(10..20)", "complement(15..30)"))));
	}

	@Test
	public void shiftingAPartialRange() {
		// The offset 10 is added to both ends, and the partial '<' marker is kept.
		assertEquals("<11..110", Location.add_int_to_genbank_line("<1..100", 10));
	}
}
