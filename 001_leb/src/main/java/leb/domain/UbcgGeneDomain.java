/*
 * Holds one hmmsearch hit of a UBCG gene and converts it to and from a five-element JSON array.
 * UbcgDomain writes these arrays after each gene's hit count and reads them back by the same
 * positions.
 */
package leb.domain;

import org.json.simple.JSONArray;

/**
 * One hit of a UBCG gene: the CDS title with its DNA and protein, and the hmmsearch E-value and
 * bit score. In a .bcg file it is the array [title, dna, protein, e_value, bit_score].
 */
public class UbcgGeneDomain {

	private String title = null;
	private String dna = null;
	private String protein = null;
	private double evalue = 0;
	private double bitScore = 0;

	@SuppressWarnings("unchecked")
	public JSONArray toJsonArray() {
		JSONArray arr = new JSONArray();
		arr.add(title);
		arr.add(dna);
		arr.add(protein);
		arr.add(evalue);
		arr.add(bitScore);
		return arr;
	}

	public static UbcgGeneDomain fromJsonArray(JSONArray arr) {
		UbcgGeneDomain gene = new UbcgGeneDomain();
		gene.title = (String) arr.get(0);
		gene.dna = (String) arr.get(1);
		gene.protein = (String) arr.get(2);
		// The scores are read through Number, so either a Long or a Double from the parser is
		// accepted; a null dna or protein written as JSON null comes back as null.
		gene.evalue = ((Number) arr.get(3)).doubleValue();
		gene.bitScore = ((Number) arr.get(4)).doubleValue();
		return gene;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDna() {
		return dna;
	}

	public void setDna(String dna) {
		this.dna = dna;
	}

	public String getProtein() {
		return protein;
	}

	public void setProtein(String protein) {
		this.protein = protein;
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
}
