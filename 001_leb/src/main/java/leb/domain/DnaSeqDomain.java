/*
 * Sequence record bean. length() is derived from the sequence, and the two print methods write
 * tab-separated lines to standard output.
 */
package leb.domain;

/**
 * One sequence of a DnaSeqDomainList: FASTA title, sequence, FASTQ quality and an index (-1 while
 * unset).
 */
public class DnaSeqDomain {
	private String title = null;
	private String sequence = null;
	private String quality = null;
	private int index = -1;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * null while the sequence is unset.
	 */
	public Integer length() {
		if (sequence == null) return null;
		return sequence.length();
	}

	public void printAsLine() {
		System.out.println(index + "\t" + title + "\t" + sequence);
	}

	/**
	 * Prints the length instead of the bases, so an unset sequence shows the text null. For
	 * example, index 4, title r1 and sequence ACGT print 4, r1, 4.
	 */
	public void printAsLineNoSequence() {
		System.out.println(index + "\t" + title + "\t" + length());
	}
}
