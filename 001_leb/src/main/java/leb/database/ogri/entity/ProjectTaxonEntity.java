/*
 * Maps one row of project_taxon, giving a project a set of integer ids from domain through species
 * plus a strain type. Unlike the pair tables, the key here is project_uid itself with no
 * generator, so the caller must set it before persisting, and each project has at most one row.
 * The taxon columns are plain integers with no JPA relationship, so nothing is joined when the
 * entity loads.
 */
package leb.database.ogri.entity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

import leb.database.genome.entity.enumclass.StrainType;

@Entity
@Table(name="project_taxon")
public class ProjectTaxonEntity {
	
	@Id
	private Integer project_uid = null;
	private Integer taxon_domain = null;
	private Integer taxon_phylum = null;
	private Integer taxon_class = null;
	private Integer taxon_order = null;
	private Integer taxon_family = null;
	private Integer taxon_genus = null;
	private Integer taxon_species = null;
	/**
	 * STRING storage writes the enum constant's name, so reordering StrainType is harmless but
	 * renaming a constant leaves existing rows unreadable. The NA initializer only covers
	 * instances built in code, since a row whose column is null loads as null under field access.
	 */
	@Enumerated(EnumType.STRING)
	private StrainType strain_type = StrainType.NA;
	
	public Integer getProject_uid() {
		return project_uid;
	}
	public Integer getTaxon_domain() {
		return taxon_domain;
	}
	public Integer getTaxon_phylum() {
		return taxon_phylum;
	}
	public Integer getTaxon_class() {
		return taxon_class;
	}
	public Integer getTaxon_order() {
		return taxon_order;
	}
	public Integer getTaxon_family() {
		return taxon_family;
	}
	public Integer getTaxon_genus() {
		return taxon_genus;
	}
	public Integer getTaxon_species() {
		return taxon_species;
	}
	public StrainType getStrain_type() {
		return strain_type;
	}
	
	public void setProject_uid(Integer project_uid) {
		this.project_uid = project_uid;
	}
	public void setTaxon_domain(Integer taxon_domain) {
		this.taxon_domain = taxon_domain;
	}
	public void setTaxon_phylum(Integer taxon_phylum) {
		this.taxon_phylum = taxon_phylum;
	}
	public void setTaxon_class(Integer taxon_class) {
		this.taxon_class = taxon_class;
	}
	public void setTaxon_order(Integer taxon_order) {
		this.taxon_order = taxon_order;
	}
	public void setTaxon_family(Integer taxon_family) {
		this.taxon_family = taxon_family;
	}
	public void setTaxon_genus(Integer taxon_genus) {
		this.taxon_genus = taxon_genus;
	}
	public void setTaxon_species(Integer taxon_species) {
		this.taxon_species = taxon_species;
	}
	public void setStrain_type(StrainType strain_type) {
		this.strain_type = strain_type;
	}
	
}
