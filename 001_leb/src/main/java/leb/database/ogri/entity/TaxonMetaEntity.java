/*
 * Maps a row of taxon_meta: a database-generated taxon_uid with a name and a level, both free-form
 * strings since the mapping places no constraint on either.
 */
package leb.database.ogri.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="taxon_meta")
public class TaxonMetaEntity {

	/**
	 * The identity column fills taxon_uid on insert, so it is null until then.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer taxon_uid = null;
	private String taxon_name = null;
	private String taxon_level = null;
	
	public Integer getTaxon_uid() {
		return taxon_uid;
	}
	public String getTaxon_name() {
		return taxon_name;
	}
	public String getTaxon_level() {
		return taxon_level;
	}
	public void setTaxon_uid(Integer taxon_uid) {
		this.taxon_uid = taxon_uid;
	}
	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}
	public void setTaxon_level(String taxon_level) {
		this.taxon_level = taxon_level;
	}
	

}
