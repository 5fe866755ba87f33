/*
 * Maps stats_taxonomy_composition by its taxon_name key only. Names are assigned, not generated,
 * so beans with the same name address the same row.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of stats_taxonomy_composition, one per taxon name.
 */
@Entity
@Table(name = "stats_taxonomy_composition")
public class StatsTaxonomyCompositionEntity {
	@Id
	private String taxon_name;

	public String getTaxon_name() {
		return taxon_name;
	}

	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}
}
