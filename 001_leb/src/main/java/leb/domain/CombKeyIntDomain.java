/*
 * Pair of ints with no setters, sortable through compareTo.
 */
package leb.domain;

/**
 * A pair of int keys (e.g. contig index and position), ordered by key1, then key2.
 */
public class CombKeyIntDomain implements Comparable<CombKeyIntDomain> {
	private int key1;
	private int key2;

	public CombKeyIntDomain(int key1, int key2) {
		this.key1 = key1;
		this.key2 = key2;
	}

	public int getKey1() {
		return key1;
	}

	public int getKey2() {
		return key2;
	}

	/**
	 * Integer.compare avoids subtraction overflow. For example, (2,5) sorts after (2,4) and before
	 * (3,0).
	 */
	@Override
	public int compareTo(CombKeyIntDomain o) {
		if (key1 != o.key1) return Integer.compare(key1, o.key1);
		return Integer.compare(key2, o.key2);
	}
}
