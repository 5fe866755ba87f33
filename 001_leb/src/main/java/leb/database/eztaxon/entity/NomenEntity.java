/*
 * Maps one row of the nomen table: a taxon name with its status, authors, rank, type data,
 * basonyms, taxonomy and references. Beyond the plain accessors, setStatus(String) turns a name
 * into a NomenStatus constant, and addBasonym keeps basonym as a '|'-separated list with no
 * repeated entries.
 */
package leb.database.eztaxon.entity;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import leb.database.eztaxon.entity.enumclass.NomenStatus;

@Entity
@Table(name = "nomen")
public class NomenEntity {
	@Id
	@GeneratedValue
	private Integer uid;
	private String taxon_name = null;
	private String taxon_name_kor;

	/**
	 * The status is stored by constant name rather than ordinal, so reordering NomenStatus does
	 * not change saved rows. New instances start as NA.
	 */
	@Enumerated(EnumType.STRING)
	private NomenStatus status = NomenStatus.NA;
	private String authors;

	/**
	 * New rows get rank 12 unless setRank is called.
	 */
	private int rank = 12;
	private String type_taxon;
	private Integer is_type = 0;
	private String basonym;
	private String taxonomy;
	private Integer ncbi_taxid = 0;
	private String reference;
	private Integer vlist = 0;

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getTaxon_name() {
		return taxon_name;
	}

	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}

	public String getTaxon_name_kor() {
		return taxon_name_kor;
	}

	public void setTaxon_name_kor(String taxon_name_kor) {
		this.taxon_name_kor = taxon_name_kor;
	}

	public String getAuthors() {
		return authors;
	}

	public void setAuthors(String authors) {
		this.authors = authors;
	}

	public String getType_taxon() {
		return type_taxon;
	}

	public void setType_taxon(String type_taxon) {
		this.type_taxon = type_taxon;
	}

	public Integer getIs_type() {
		return is_type;
	}

	public void setIs_type(Integer is_type) {
		this.is_type = is_type;
	}

	public String getBasonym() {
		return basonym;
	}

	public void setBasonym(String basonym) {
		this.basonym = basonym;
	}

	public String getTaxonomy() {
		return taxonomy;
	}

	public void setTaxonomy(String taxonomy) {
		this.taxonomy = taxonomy;
	}

	public Integer getNcbi_taxid() {
		return ncbi_taxid;
	}

	public void setNcbi_taxid(Integer ncbi_taxid) {
		this.ncbi_taxid = ncbi_taxid;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public Integer getVlist() {
		return vlist;
	}

	public void setVlist(Integer vlist) {
		this.vlist = vlist;
	}

	public NomenStatus getStatus() {
		return status;
	}

	public void setStatus(NomenStatus status) {
		this.status = status;
	}

	/**
	 * Matches names case-insensitively. A null name maps to NA, and a name that matches no branch
	 * leaves the current status untouched. For example, "valid_name" gives VALID_NAME, while
	 * "unknown" keeps whatever status was set before.
	 */
	public void setStatus(String statusName) {
		if (statusName == null)
			this.status = NomenStatus.NA;
		else if (statusName.equalsIgnoreCase("NA"))
			this.status = NomenStatus.NA;
		else if(statusName.equalsIgnoreCase("NA"))
			this.status = NomenStatus.NA;
		else if(statusName.equalsIgnoreCase("VALID_NAME"))
			this.status = NomenStatus.VALID_NAME;
		else if(statusName.equalsIgnoreCase("VALID_NAME_WO_TYPE"))
			this.status = NomenStatus.VALID_NAME_WO_TYPE;
		else if(statusName.equalsIgnoreCase("VALID_NAME_16S_NOT_AVAILABLE"))
			this.status = NomenStatus.VALID_NAME_16S_NOT_AVAILABLE;
		else if(statusName.equalsIgnoreCase("CANDIDATUS"))
			this.status = NomenStatus.CANDIDATUS;
		else if(statusName.equalsIgnoreCase("INVALID_NAME"))
			this.status = NomenStatus.INVALID_NAME;
		else if(statusName.equalsIgnoreCase("PHYLOTYPE"))
			this.status = NomenStatus.PHYLOTYPE;
	}

	/**
	 * A null or blank existing list is replaced outright by new_basonym, which is stored
	 * untrimmed.
	 */
	public void addBasonym(String new_basonym) {
		if (this.basonym == null) {
			this.basonym = new_basonym;
			return;
		}
		this.basonym = this.basonym.trim();
		if (this.basonym.isEmpty()) {
			this.basonym = new_basonym;
			return;
		}
		// Splits on a literal '|', escaped because split takes a regex. Each part is trimmed and
		// only its first occurrence is kept, so duplicates already in the list are dropped while
		// their order is preserved.
		String[] parts = this.basonym.split("\\|");
		ArrayList<String> list = new ArrayList<String>();
		Hashtable<String, String> hash = new Hashtable<String, String>();
		for (String tname : parts) {
			tname = tname.trim();
			if (hash.get(tname) == null) {
				hash.put(tname, tname);
				list.add(tname.trim());
			}
		}

		// Appends only a name that is not already in the list. With basonym "A| B|A" and
		// new_basonym "C", the result is "A|B|C"; with new_basonym "B", it is "A|B".
		if (hash.get(new_basonym) == null) {
			list.add(new_basonym.trim());
		}

		// Rebuilds basonym from the list, putting '|' between consecutive entries.
		for (int i = 0; i < list.size(); i++) {
			if (i == 0)
				this.basonym = list.get(0);
			else
				this.basonym = this.basonym + "|" + list.get(i);
		}
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
