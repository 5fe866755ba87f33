/*
 * Maps tax_node_bcg127 rows to a bean with a generated key, a numeric rank, a name, an uplink and
 * a taxonomy string, all read and written through the accessors.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Same layout as TaxNodeEntity, mapped to tax_node_bcg127 instead.
 */
@Entity
@Table(name = "tax_node_bcg127")
public class TaxNodeBcg127Entity {

	/**
	 * Null on new nodes until the first save assigns it.
	 */
	@Id @GeneratedValue private Integer uid;

	private Integer rank;
	private String taxon_name = null;
	/**
	 * Held as text rather than as an Integer key.
	 */
	private String uplink = null;
	private String taxonomy;

	public Integer getUid() {
		return uid;
	}
	public void setUid(Integer uid) {
		this.uid = uid;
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
