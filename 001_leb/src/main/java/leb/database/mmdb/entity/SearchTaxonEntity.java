/*
 * Holds a single assigned key, so saving a name that already exists addresses that row rather than
 * adding a new one.
 */
package leb.database.mmdb.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Maps table search_taxon; the taxon name is both the whole row and its key.
 */
@Entity
@Table(name = "search_taxon")
public class SearchTaxonEntity {
	@Id
	private String taxon_name;

	public String getTaxon_name() {
		return taxon_name;
	}

	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}
}
