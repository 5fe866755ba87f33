/*
 * Pure static helpers over strings. BASES, COMPLEMENTS and the codon table are lookup strings
 * indexed by position: each helper finds a character's index and reads the entry at that index.
 */
package leb.seq;

import java.util.ArrayList;

/**
 * Nucleotide sequence helpers: reverse complement, translation, base checks and counts, and WGS
 * accession ranges.
 */
public class Seqtools {

	/**
	 * BASES and COMPLEMENTS must keep the same length and order, because invertComplementary reads
	 * the complement at the same index.
	 */
	private static final String BASES = "ACGTURYKMSWBDHVN";
	/**
	 * Gap characters that checkBase and calBaseComposition keep apart from bases.
	 */
	private static final String GAPS = "-.~";

	// Complements of BASES, position by position (U pairs with A; S, W and N are their own)
	private static final String COMPLEMENTS = "TGCAAYRMKSWVHDBN";

	// Standard genetic code, codons ordered TTT, TTC, TTA, TTG, TCT, ... (T, C, A, G at each place)
	private static final String CODE_UNIVERSAL = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";
	private static final String CODON_ORDER = "TCAG";

	// Start codons of table 11 other than ATG; as the first codon they are read as M
	private static final String[] STARTS_BACTERIA = { "GTG", "TTG", "CTG", "ATT", "ATC", "ATA" };

	/**
	 * Reverse complement; case is kept, IUPAC codes are complemented and other characters (gaps)
	 * are kept as they are. "AACG" gives "CGTT".
	 */
	public static String invertComplementary(String seq) {
		StringBuilder sb = new StringBuilder(seq.length());
		for (int i = seq.length() - 1; i >= 0; i--) {
			char c = seq.charAt(i);
			// The lookup uses the upper-case letter and the case is put back afterwards, so "acgU"
			// gives "Acgt".
			int k = BASES.indexOf(Character.toUpperCase(c));
			if (k < 0) {
				sb.append(c);
			} else if (Character.isLowerCase(c)) {
				sb.append(Character.toLowerCase(COMPLEMENTS.charAt(k)));
			} else {
				sb.append(COMPLEMENTS.charAt(k));
			}
		}
		return sb.toString();
	}

	/**
	 * Translation by the standard code (table 1). Stop codons give '*', codons with any other base
	 * than A, C, G, T/U give 'X', and an incomplete last codon is dropped.
	 */
	public static String translate_universal(String seq) {
		StringBuilder sb = new StringBuilder(seq.length() / 3);
		// The test i + 3 <= length stops before a partial codon, so a 7-base sequence gives 2
		// residues.
		for (int i = 0; i + 3 <= seq.length(); i += 3) {
			sb.append(translate_codon(seq.substring(i, i + 3)));
		}
		return sb.toString();
	}

	/**
	 * Translation by the bacterial code (table 11): as table 1, but an alternative start codon
	 * (GTG, TTG, CTG, ATT, ATC, ATA) at the first position gives M. "GTGAAATAA" gives "MK*".
	 */
	public static String translate_bacteria(String seq) {
		String res = translate_universal(seq);
		if (res.length() > 0) {
			// res is non-empty only when seq has at least three characters, so this substring is
			// in range. Only the first codon is swapped; alternative starts later in the sequence
			// keep their own residue.
			String first = seq.substring(0, 3).toUpperCase().replace('U', 'T');
			for (String start : STARTS_BACTERIA) {
				if (first.equals(start)) {
					return "M" + res.substring(1);
				}
			}
		}
		return res;
	}

	private static char translate_codon(String codon) {
		int index = 0;
		for (int i = 0; i < 3; i++) {
			char c = Character.toUpperCase(codon.charAt(i));
			if (c == 'U') c = 'T';
			int k = CODON_ORDER.indexOf(c);
			if (k < 0) return 'X';
			// Builds a base-4 number from the TCAG order. ATG gives the digits 2, 0, 3, so 2*16 +
			// 0*4 + 3 = 35, which is the M of the table.
			index = index * 4 + k;
		}
		return CODE_UNIVERSAL.charAt(index);
	}

	/**
	 * A WGS range "ABCD01000001-ABCD01000003" gives ABCD01000001, ABCD01000002 and ABCD01000003;
	 * a single accession gives itself.
	 */
	public static ArrayList<String> get_wgs_acc_list(String range) {
		ArrayList<String> res = new ArrayList<String>();
		String[] s = range.trim().split("-");
		if (s.length < 2) {
			res.add(s[0].trim());
			return res;
		}
		String first = s[0].trim();
		String last = s[1].trim();
		// The prefix is the first accession without its trailing digits, and the last accession is
		// cut at the same length. Both ends must therefore share the prefix and the digit count.
		String prefix = first.replaceAll("[0-9]+$", "");
		String digits = first.substring(prefix.length());
		long begin = Long.parseLong(digits);
		long end = Long.parseLong(last.substring(prefix.length()));
		for (long n = begin; n <= end; n++) {
			// Zero padding to the width of the first number gives 01000002 rather than 1000002. A
			// start above the end gives an empty list, and non-digits throw NumberFormatException.
			res.add(prefix + String.format("%0" + digits.length() + "d", n));
		}
		return res;
	}

	/**
	 * True for a nucleotide letter, IUPAC ambiguity codes included, in either case; false for gaps
	 * and anything else.
	 */
	public static boolean isBase(char c) {
		return BASES.indexOf(Character.toUpperCase(c)) > -1;
	}

	/**
	 * Keeps bases and the gap characters '-', '.' and '~', drops white space and turns any other
	 * character into 'N', so aligned columns stay in place.
	 */
	public static String checkBase(String seq) {
		StringBuilder sb = new StringBuilder(seq.length());
		for (int i = 0; i < seq.length(); i++) {
			char c = seq.charAt(i);
			// White space is dropped, not replaced, so the result can be shorter than the input.
			if (Character.isWhitespace(c)) continue;
			if (isBase(c) || GAPS.indexOf(c) > -1) {
				sb.append(c);
			} else {
				sb.append('N');
			}
		}
		return sb.toString();
	}

	/**
	 * Counts A, C, G and T (U counted as T) in either case, gaps ('-', '.', '~') and all other
	 * characters as N; total is the length.
	 */
	public static Nucleotide calBaseComposition(String seq) {
		Nucleotide n = new Nucleotide();
		for (int i = 0; i < seq.length(); i++) {
			switch (Character.toUpperCase(seq.charAt(i))) {
			case 'A': n.A++; break;
			case 'C': n.C++; break;
			case 'G': n.G++; break;
			case 'T':
			case 'U': n.T++; break;
			case '-':
			case '.':
			case '~': n.Gap++; break;
			// Ambiguity codes such as R or N land here, so A+C+G+T+Gap+N always equals total.
			default: n.N++;
			}
		}
		n.total = seq.length();
		return n;
	}

}
