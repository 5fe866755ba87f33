/*
 * Bean for one gene hit, which GeneSetByGenomeDomain reads from and writes to JSON.
 */
package leb.domain;

/**
 * One hit of a target gene in a genome: its hmmsearch E-value and bit score with the protein and
 * DNA of the hit CDS. It is one element of a gene's list under "data" of a .ucg file.
 */
public class DetectedGeneDomain {

	private String geneName = null;
	/**
	 * Becomes NaN rather than 0 when a hit read from JSON lacks e_value.
	 */
	private double eValue = 0;
	private double bitScore = 0;
	private String protein = null;
	private String dna = null;

	public String getGeneName() {
		return geneName;
	}

	public void setGeneName(String geneName) {
		this.geneName = geneName;
	}

	public double geteValue() {
		return eValue;
	}

	public void seteValue(double eValue) {
		this.eValue = eValue;
	}

	public double getBitScore() {
		return bitScore;
	}

	public void setBitScore(double bitScore) {
		this.bitScore = bitScore;
	}

	public String getProtein() {
		return protein;
	}

	public void setProtein(String protein) {
		this.protein = protein;
	}

	public String getDna() {
		return dna;
	}

	public void setDna(String dna) {
		this.dna = dna;
	}
}
