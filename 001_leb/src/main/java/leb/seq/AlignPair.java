/*
 * Fills the Gotoh table row by row with three running scores: h the best, e ending in a gap in
 * seq1, and f ending in a gap in seq2. Only one row of scores is kept, but trace bits are kept for
 * every cell. The trace is then walked back from the best cell of the last row or last column to
 * build the two gapped strings. doAlign must run before calSim, which reads those strings.
 */
package leb.seq;

/**
 * Pairwise alignment of two sequences (nucleotide or protein) with affine gap costs and free end
 * gaps (Gotoh). Identical residues score 5, others -4; a gap costs 10 to open and 0.5 per further
 * position (scores kept doubled as integers).
 */
public class AlignPair {

	private static final int MATCH = 10;
	private static final int MISMATCH = -8;
	private static final int GAP_OPEN = -20;
	private static final int GAP_EXTEND = -1;
	/**
	 * A quarter of the minimum leaves room to add gap penalties to the "no gap yet" value without
	 * wrapping around.
	 */
	private static final int NEG = Integer.MIN_VALUE / 4;

	private final String seq1;
	private final String seq2;
	private String aligned1 = null;
	private String aligned2 = null;

	public AlignPair(String[] seqs) {
		this.seq1 = seqs[0];
		this.seq2 = seqs[1];
	}

	public void doAlign() {
		int n = seq1.length();
		int m = seq2.length();
		// Trace bits per cell: 0-1 the best move (0 diagonal, 1 gap in seq1, 2 gap in seq2),
		// 2 the gap in seq1 was extended, 3 the gap in seq2 was extended.
		byte[][] trace = new byte[n + 1][m + 1];
		int[] h = new int[m + 1];
		int[] f = new int[m + 1];
		for (int j = 0; j <= m; j++) {
			f[j] = NEG;
		}
		int best = 0, bi = n, bj = m;
		boolean found = false;
		for (int i = 1; i <= n; i++) {
			int diag = h[0];
			// Column 0 is reset to 0 in every row, and row 0 is the zero-filled array, so leading
			// end gaps cost nothing.
			h[0] = 0;
			int e = NEG;
			char a = seq1.charAt(i - 1);
			for (int j = 1; j <= m; j++) {
				byte t = 0;
				// gap in seq1 (move along seq2)
				if (e + GAP_EXTEND > h[j - 1] + GAP_OPEN) {
					e = e + GAP_EXTEND;
					t |= 4;
				} else {
					e = h[j - 1] + GAP_OPEN;
				}
				// gap in seq2 (move along seq1)
				if (f[j] + GAP_EXTEND > h[j] + GAP_OPEN) {
					f[j] = f[j] + GAP_EXTEND;
					t |= 8;
				} else {
					// At this point h[j] still holds the previous row's value, because it is
					// overwritten only after both gaps are scored. f[j] carries each column's gap
					// score down from row to row.
					f[j] = h[j] + GAP_OPEN;
				}
				int d = diag + (a == seq2.charAt(j - 1) ? MATCH : MISMATCH);
				// diag must take the old h[j] before it is replaced, since it becomes the diagonal
				// of the next column.
				diag = h[j];
				int v = d;
				if (e > v) {
					v = e;
					t = (byte) ((t & ~3) | 1);
				}
				if (f[j] > v) {
					v = f[j];
					t = (byte) ((t & ~3) | 2);
				}
				h[j] = v;
				trace[i][j] = t;
				// trailing end gaps are free: the alignment may end on the last row
				if (i == n && (!found || v > best)) {
					// On ties the cell found first is kept, because only a strictly higher score
					// replaces it.
					best = v; bi = i; bj = j; found = true;
				}
			}
			// ... or on the last column
			if (m > 0 && (!found || h[m] > best)) {
				best = h[m]; bi = i; bj = m; found = true;
			}
		}

		StringBuilder s1 = new StringBuilder();
		StringBuilder s2 = new StringBuilder();
		for (int k = n; k > bi; k--) {
			s1.append(seq1.charAt(k - 1));
			s2.append('-');
		}
		for (int k = m; k > bj; k--) {
			s1.append('-');
			s2.append(seq2.charAt(k - 1));
		}
		// Example: with seq1 ACGT and seq2 CG, the best cell is on the last column at row 3. The
		// trailing T gets a gap first, then G and C pair, then A gets a leading gap, which gives
		// ACGT over -CG-.
		int i = bi, j = bj, state = (bi > 0 && bj > 0) ? trace[bi][bj] & 3 : 0;
		while (i > 0 && j > 0) {
			byte t = trace[i][j];
			if (state == 0) {
				s1.append(seq1.charAt(--i));
				s2.append(seq2.charAt(--j));
				if (i > 0 && j > 0) state = trace[i][j] & 3;
			} else if (state == 1) {
				s1.append('-');
				s2.append(seq2.charAt(--j));
				// Without bit 4 the gap was opened at this cell, so the move before it is read
				// from the cell just reached.
				if ((t & 4) == 0 && i > 0 && j > 0) state = trace[i][j] & 3;
			} else {
				s1.append(seq1.charAt(--i));
				s2.append('-');
				if ((t & 8) == 0 && i > 0 && j > 0) state = trace[i][j] & 3;
			}
		}
		// leading end gaps
		while (i > 0) {
			s1.append(seq1.charAt(--i));
			s2.append('-');
		}
		while (j > 0) {
			s1.append('-');
			s2.append(seq2.charAt(--j));
		}
		aligned1 = s1.reverse().toString();
		aligned2 = s2.reverse().toString();
	}

	/**
	 * Identical positions over the alignment length without the end gaps, as a fraction (1.0 for
	 * identical sequences); NaN when the sequences share no aligned position.
	 */
	public double calSim() {
		int first = -1, last = -1;
		for (int k = 0; k < aligned1.length(); k++) {
			if (aligned1.charAt(k) != '-' && aligned2.charAt(k) != '-') {
				if (first < 0) first = k;
				last = k;
			}
		}
		if (first < 0) return Double.NaN;
		int same = 0;
		// Example: --ACGT over TTACGA gives first 2 and last 5, with 3 equal columns of 4, so
		// 0.75. Gap columns inside the span count in the length.
		for (int k = first; k <= last; k++) {
			if (aligned1.charAt(k) == aligned2.charAt(k)) same++;
		}
		return (double) same / (last - first + 1);
	}

}
