/*
 * Plain record with public, mutable fields, filled by FastaSeqList.importFile.
 */
package leb.seq;

/**
 * One FASTA record: the header line without '>' and the sequence lines joined.
 */
public class FastaSeq {

	public String title;
	public String sequence;

	public FastaSeq(String title, String sequence) {
		this.title = title;
		this.sequence = sequence;
	}

}
