/*
 * Maps one row of the tax_node table: a taxon name with its rank, uplink and taxonomy strings,
 * which JPA reads and writes through the fields.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tax_node")
public class TaxNodeEntity {

	/**
	 * The persistence provider generates the key and stores it in the column uid, so the value
	 * stays null until the entity is persisted.
	 */
	@Id @GeneratedValue @Column(name = "uid") private Integer tax_node_uid;
	
	private Integer rank;
	private String taxon_name = null;
	private String uplink = null;
	private String taxonomy;

	
	public Integer getTax_node_uid() {
		return tax_node_uid;
	}
	public void setTax_node_uid(Integer tax_node_uid) {
		this.tax_node_uid = tax_node_uid;
	}
	public Integer getRank() {
		return rank;
	}
	public void setRank(Integer rank) {
		this.rank = rank;
	}
	public String getTaxon_name() {
		return taxon_name;
	}
	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}
	public String getUplink() {
		return uplink;
	}
	public void setUplink(String uplink) {
		this.uplink = uplink;
	}
	public String getTaxonomy() {
		return taxonomy;
	}
	public void setTaxonomy(String taxonomy) {
		this.taxonomy = taxonomy;
	}
	
	
}
