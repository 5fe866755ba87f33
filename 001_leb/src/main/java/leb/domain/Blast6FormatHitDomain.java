/*
 * Holds one alignment hit, built either by parse from a tabular line or through the setters.
 * identity and alignmentLength have no setters, so only parse fills them.
 */
package leb.domain;

/**
 * One hit in BLAST tabular format (-outfmt 6, usearch -blast6out), keeping query, target,
 * identity (%), alignment length, E-value and bit score of the 12 columns. hmmsearch hits fill
 * query, target, Pfam accession, E-value and bit score only.
 */
public class Blast6FormatHitDomain {

	private String query = null;
	private String target = null;
	private double identity = 0;
	private int alignmentLength = 0;
	private double evalue = 0;
	private double bitScore = 0;
	private String pfamAccession = null;

	/**
	 * Reads one tab-separated line of the 12 standard columns.
	 */
	public static Blast6FormatHitDomain parse(String line) {
		// Splits on tabs and reads fields 0 to 3, 10 and 11, skipping the mismatch, gap and
		// coordinate columns 4 to 9. For example, fields q1, t1, 98.5, 300, ..., 1e-30, 250.0 give
		// identity 98.5, alignmentLength 300, evalue 1e-30 and bitScore 250.0.
		String[] s = line.split("\t");
		Blast6FormatHitDomain hit = new Blast6FormatHitDomain();
		// A line with fewer than 12 fields throws ArrayIndexOutOfBoundsException, and a
		// non-numeric number field throws NumberFormatException.
		hit.query = s[0];
		hit.target = s[1];
		hit.identity = Double.parseDouble(s[2]);
		hit.alignmentLength = Integer.parseInt(s[3]);
		hit.evalue = Double.parseDouble(s[10]);
		hit.bitScore = Double.parseDouble(s[11].trim());
		return hit;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public double getIdentity() {
		return identity;
	}

	public int getAlignmentLength() {
		return alignmentLength;
	}

	public double getEvalue() {
		return evalue;
	}

	public void setEvalue(double evalue) {
		this.evalue = evalue;
	}

	public double getBitScore() {
		return bitScore;
	}

	public void setBitScore(double bitScore) {
		this.bitScore = bitScore;
	}

	public String getPfamAccession() {
		return pfamAccession;
	}

	public void setPfamAccession(String pfamAccession) {
		this.pfamAccession = pfamAccession;
	}
}
