/*
 * Maps one row of the genome_mtp_deploy table, gathering per-project summary figures into a single
 * record: UBCG and 16S counts, taxon name, rank, taxonomy, strain name and strain type, and KEGG
 * identifier, module and pathway lists. Each list column comes with its own count field, which the
 * setters do not derive from the list, so callers must set both. The class is a plain JPA
 * field-access bean; every accessor reads or writes one field without checks.
 */
package leb.database.genome_service.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import leb.database.genome.entity.enumclass.StrainType;

@Entity
@Table(name = "genome_mtp_deploy")
public class GenomeMtpDeployEntity implements Serializable
{

	private static final long serialVersionUID = -7031535975646127962L;

	/**
	 * Generated by the persistence provider with the AUTO strategy, so leave it null on new rows
	 * and read it back after persisting.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Integer uid;

	/**
	 * Ordinary column, not part of the key, so the mapping alone puts no limit on how many rows
	 * point to one project.
	 */
	private Integer project_uid;

	private Integer n_ubcg;

	private Integer n_ubcg_predicted;

	private Integer n_16S;

	private Integer n_16S_predicted;
	
	private Integer n_16S_shotgun;

	private String taxon_name = null;

	private Integer rank;

	private String taxonomy = null;

	private String strain_name = null;

	/**
	 * Separate from project_uid, so the KEGG lists can be recorded as taken from another project
	 * than the row itself.
	 */
	private Integer kegg_id_project_uid = null;

	@Lob
	private String kegg_id = null;

	private Integer n_kegg_id = null;

	@Lob
	private String kegg_id_predicted = null;

	private Integer n_kegg_id_predicted = null;

	@Lob
	private String kegg_module = null;

	private Integer n_kegg_module = null;

	@Lob
	private String kegg_pathway = null;

	private Integer n_kegg_pathway = null;

	/**
	 * Stored by constant name rather than ordinal, so reordering StrainType is harmless but
	 * renaming a constant leaves existing rows unreadable; new rows default to NA.
	 */
	@Enumerated(EnumType.STRING)
	private StrainType strain_type = StrainType.NA;

	public Integer getUid()
	{
		return uid;
	}

	public void setUid(Integer uid)
	{
		this.uid = uid;
	}

	public Integer getN_16S_shotgun()
	{
		return n_16S_shotgun;
	}

	/**
	 * The parameter differs from the field only in letter case, which is why the assignment needs
	 * no this prefix; the same holds for the other 16S setters.
	 */
	public void setN_16S_shotgun(Integer n_16s_shotgun)
	{
		n_16S_shotgun = n_16s_shotgun;
	}

	public Integer getProject_uid()
	{
		return project_uid;
	}

	public void setProject_uid(Integer project_uid)
	{
		this.project_uid = project_uid;
	}

	public Integer getN_ubcg()
	{
		return n_ubcg;
	}

	public void setN_ubcg(Integer n_ubcg)
	{
		this.n_ubcg = n_ubcg;
	}

	public Integer getN_ubcg_predicted()
	{
		return n_ubcg_predicted;
	}

	public void setN_ubcg_predicted(Integer n_ubcg_predicted)
	{
		this.n_ubcg_predicted = n_ubcg_predicted;
	}

	public Integer getN_16S()
	{
		return n_16S;
	}

	public void setN_16S(Integer n_16s)
	{
		n_16S = n_16s;
	}

	public Integer getN_16S_predicted()
	{
		return n_16S_predicted;
	}

	public void setN_16S_predicted(Integer n_16s_predicted)
	{
		n_16S_predicted = n_16s_predicted;
	}

	public String getTaxon_name()
	{
		return taxon_name;
	}

	public void setTaxon_name(String taxon_name)
	{
		this.taxon_name = taxon_name;
	}

	public String getTaxonomy()
	{
		return taxonomy;
	}

	public void setTaxonomy(String taxonomy)
	{
		this.taxonomy = taxonomy;
	}

	public String getStrain_name()
	{
		return strain_name;
	}

	public void setStrain_name(String strain_name)
	{
		this.strain_name = strain_name;
	}

	public StrainType getStrain_type()
	{
		return strain_type;
	}

	public void setStrain_type(StrainType strain_type)
	{
		this.strain_type = strain_type;
	}

	public Integer getRank()
	{
		return rank;
	}

	public void setRank(Integer rank)
	{
		this.rank = rank;
	}

	public String getKegg_id()
	{
		return kegg_id;
	}

	public void setKegg_id(String kegg_id)
	{
		this.kegg_id = kegg_id;
	}

	public Integer getN_kegg_id()
	{
		return n_kegg_id;
	}

	public void setN_kegg_id(Integer n_kegg_id)
	{
		this.n_kegg_id = n_kegg_id;
	}

	public Integer getKegg_id_project_uid()
	{
		return kegg_id_project_uid;
	}

	public void setKegg_id_project_uid(Integer kegg_id_project_uid)
	{
		this.kegg_id_project_uid = kegg_id_project_uid;
	}

	public String getKegg_id_predicted()
	{
		return kegg_id_predicted;
	}

	public void setKegg_id_predicted(String kegg_id_predicted)
	{
		this.kegg_id_predicted = kegg_id_predicted;
	}

	public Integer getN_kegg_id_predicted()
	{
		return n_kegg_id_predicted;
	}

	public void setN_kegg_id_predicted(Integer n_kegg_id_predicted)
	{
		this.n_kegg_id_predicted = n_kegg_id_predicted;
	}

	/**
	 * Static accessor for the serialization id; it is not a persisted property, because JPA maps
	 * fields here.
	 */
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	public String getKegg_module()
	{
		return kegg_module;
	}

	public void setKegg_module(String kegg_module)
	{
		this.kegg_module = kegg_module;
	}

	public Integer getN_kegg_module()
	{
		return n_kegg_module;
	}

	public void setN_kegg_module(Integer n_kegg_module)
	{
		this.n_kegg_module = n_kegg_module;
	}

	public String getKegg_pathway()
	{
		return kegg_pathway;
	}

	public void setKegg_pathway(String kegg_pathway)
	{
		this.kegg_pathway = kegg_pathway;
	}

	public Integer getN_kegg_pathway()
	{
		return n_kegg_pathway;
	}

	public void setN_kegg_pathway(Integer n_kegg_pathway)
	{
		this.n_kegg_pathway = n_kegg_pathway;
	}
}
