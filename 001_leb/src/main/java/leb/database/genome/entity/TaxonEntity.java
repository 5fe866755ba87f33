/*
 * Maps taxon rows as a tree linked by plain integers, with each row pointing up through
 * parent_taxon_uid. With no mapped relation, walking toward the top means loading each parent by
 * its key in turn.
 */
package leb.database.genome.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Table taxon: one row per taxon name of the project taxonomies. rank is the field index in the
 * semicolon-separated taxonomy string (MakeGenomeTaxonTable), parent_taxon_uid the taxon_uid of
 * the next higher rank.
 */
@Entity
@Table(name = "taxon")
public class TaxonEntity {

	/**
	 * Generated at the first save, so a child can refer to a parent only after that parent is
	 * saved.
	 */
	@Id
	@GeneratedValue
	private Integer taxon_uid;

	private String taxon_name;

	private Integer rank;

	private Integer parent_taxon_uid;

	public Integer getTaxon_uid() {
		return taxon_uid;
	}
	public void setTaxon_uid(Integer taxon_uid) {
		this.taxon_uid = taxon_uid;
	}
	public String getTaxon_name() {
		return taxon_name;
	}
	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}
	public Integer getRank() {
		return rank;
	}
	public void setRank(Integer rank) {
		this.rank = rank;
	}
	public Integer getParent_taxon_uid() {
		return parent_taxon_uid;
	}
	public void setParent_taxon_uid(Integer parent_taxon_uid) {
		this.parent_taxon_uid = parent_taxon_uid;
	}
}
