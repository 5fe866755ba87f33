/*
 * Plain serializable contig bean. The primitive contig_index uses -1 for unset, while the string
 * fields stay null until set.
 */
package leb.domain;

import java.io.Serializable;

/**
 * One contig of a ContigDomainList: FASTA title, accession with version, 1-based index in its
 * genome (-1 while unset) and sequence.
 */
public class ContigDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title = null;
	private String acc_ver = null;
	private int contig_index = -1;
	private String sequence = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAcc_ver() {
		return acc_ver;
	}

	public void setAcc_ver(String acc_ver) {
		this.acc_ver = acc_ver;
	}

	public int getContig_index() {
		return contig_index;
	}

	public void setContig_index(int contig_index) {
		this.contig_index = contig_index;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	/**
	 * Prints index, accession, title and sequence length separated by tabs, with length 0 when the
	 * sequence is null. For example, contig 2 with no sequence and no other fields set prints 2,
	 * null, null, 0.
	 */
	public void printAsLine() {
		System.out.println(contig_index + "\t" + acc_ver + "\t" + title + "\t" + (sequence == null ? 0 : sequence.length()));
	}
}
