/*
 * Maps a node with a generated uid, a taxon name, rank, uplink, a free-text status and authors,
 * and builds a display label from them. With no @Table, the table name comes from the provider's
 * default for this entity.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class TaxNodeNomenEntity {

	@Id
	@GeneratedValue
	private Integer uid;
	private String taxon_name = null;
	private Integer rank;
	private String uplink = null;
	
	private String status;
	private String authors;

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
	
	
	public String getAuthors() {
		return authors;
	}

	public void setAuthors(String authors) {
		this.authors = authors;
	}
	
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * Appends the authors with every "2999" replaced by "(In press)", then marks the status. For
	 * example, name "X y", authors "Z 2999" and a status starting with "VALID_NAME" give "X y Z
	 * (In press) (Valid)". CANDIDATUS adds the prefix "Candidatus " instead, and any unmatched
	 * status adds nothing.
	 */
	public String getFormatedTaxonName() {
		String res = taxon_name;
		if (authors != null) {
			res += " " + authors.replaceAll("2999", "(In press)");
		}
		if (status != null) {
			if (status.startsWith("VALID_NAME"))
				res += " (Valid)";
			else if (status.equals("INVALID_NAME"))
				res += " (Invalid)";
			else if (status.equals("CANDIDATUS"))
				res = "Candidatus " + res;
			else if (status.equals("PHYLOTYPE"))
				res += " (Phylotype)";
		}
		return res;
	}
	
	
	
}
