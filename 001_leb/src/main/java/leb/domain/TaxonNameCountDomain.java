/*
 * Holds a taxon name and its count as a double; both are set once by the constructor.
 */
package leb.domain;

/**
 * A taxon name with its (read) count.
 */
public class TaxonNameCountDomain {
	private String taxon_name;
	private double count;

	public TaxonNameCountDomain(String taxon_name, double count) {
		this.taxon_name = taxon_name;
		this.count = count;
	}

	public String getTaxon_name() {
		return taxon_name;
	}

	public double getCount() {
		return count;
	}
}
