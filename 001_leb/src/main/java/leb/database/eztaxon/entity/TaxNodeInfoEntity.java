/*
 * Maps one row of the tax_node_info table, keyed by taxon_name, holding rank, uplink, taxonomy,
 * naming authors, a nomen status and a basonym. The two enum fields start with non-null defaults,
 * so a newly built entity persists a null there only if a setter passes one.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

import leb.database.eztaxon.entity.enumclass.IsGroup;
import leb.database.eztaxon.entity.enumclass.NomenStatus;

@Entity
@Table(name = "tax_node_info")
public class TaxNodeInfoEntity {

	@Id
	private String taxon_name = null;
	
	/**
	 * Stored as the constant's name, so renaming an IsGroup constant leaves existing rows that
	 * hold the old name unreadable; new instances default to N.
	 */
	@Enumerated(EnumType.STRING)
	private IsGroup is_group = IsGroup.N;
	
	private String uplink = null;
	
	private Integer rank;
	
	private String taxonomy = null;
	
	private String nomen_authors = null;
	
	/**
	 * Also stored by name, and defaults to NA when no status is set.
	 */
	@Enumerated(EnumType.STRING)
	private NomenStatus nomen_status = NomenStatus.NA;
	
	private String basonym = null;
	
	

	public String getTaxon_name() {
		return taxon_name;
	}
	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}
	public IsGroup getIs_group() {
		return is_group;
	}
	public void setIs_group(IsGroup is_group) {
		this.is_group = is_group;
	}
	public String getUplink() {
		return uplink;
	}
	public void setUplink(String uplink) {
		this.uplink = uplink;
	}
	public Integer getRank() {
		return rank;
	}
	public void setRank(Integer rank) {
		this.rank = rank;
	}
	public String getTaxonomy() {
		return taxonomy;
	}
	public void setTaxonomy(String taxonomy) {
		this.taxonomy = taxonomy;
	}
	public String getNomen_authors() {
		return nomen_authors;
	}
	public void setNomen_authors(String nomen_authors) {
		this.nomen_authors = nomen_authors;
	}
	public NomenStatus getNomen_status() {
		return nomen_status;
	}
	public void setNomen_status(NomenStatus nomen_status) {
		this.nomen_status = nomen_status;
	}
	public String getBasonym() {
		return basonym;
	}
	public void setBasonym(String basonym) {
		this.basonym = basonym;
	}
	
	
}
