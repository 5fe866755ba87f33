/*
 * Maps rows of the non_type_strain table to objects through JPA annotations. Each row pairs
 * project_uid1 and project_uid2 with an ortho_ani value, both taxon names and a genus. Because @Id
 * sits on a field, Hibernate reads and writes the fields directly. Column names must match the
 * field names, because AniCutoffDAO loads rows with SELECT *.
 */
package leb.database.ani_cutoff.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Deprecated
@Entity
@Table(name = "non_type_strain")
public class NonTypeStrainEntity {
	
	/**
	 * The database assigns the key by identity, so it stays null until the entity is saved.
	 */
	@Id @GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer pair_uid = null;
	
	private Integer project_uid1 = null;
	
	private Integer project_uid2 = null;
	
	/**
	 * Boxed Double so that a NULL column comes back as null and not as 0.0.
	 */
	private Double ortho_ani = null;
	
	private String taxon_name1 = null;
	
	private String taxon_name2 = null;
	
	private String genus = null;

	public Integer getPair_uid() {
		return pair_uid;
	}

	public Integer getProject_uid1() {
		return project_uid1;
	}

	public Integer getProject_uid2() {
		return project_uid2;
	}

	public Double getOrtho_ani() {
		return ortho_ani;
	}

	public String getTaxon_name1() {
		return taxon_name1;
	}

	public String getTaxon_name2() {
		return taxon_name2;
	}

	public String getGenus() {
		return genus;
	}

	public void setPair_uid(Integer pair_uid) {
		this.pair_uid = pair_uid;
	}

	public void setProject_uid1(Integer project_uid1) {
		this.project_uid1 = project_uid1;
	}

	public void setProject_uid2(Integer project_uid2) {
		this.project_uid2 = project_uid2;
	}

	public void setOrtho_ani(Double ortho_ani) {
		this.ortho_ani = ortho_ani;
	}

	public void setTaxon_name1(String taxon_name1) {
		this.taxon_name1 = taxon_name1;
	}

	public void setTaxon_name2(String taxon_name2) {
		this.taxon_name2 = taxon_name2;
	}

	public void setGenus(String genus) {
		this.genus = genus;
	}
	
	
}
