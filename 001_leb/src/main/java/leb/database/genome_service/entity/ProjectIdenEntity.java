/*
 * Maps one row of the project_iden table, recording a project's identification: taxon names and
 * taxonomies from the identified result, the SSU rRNA match and the ANI match, the two similarity
 * scores, and a decision and id-check status. Four byte-array columns hold compressed payloads;
 * each has a raw byte[] setter plus an overload that compresses a string or domain list on the way
 * in, and a getter that reverses it on the way out. Because @Id sits on a field, JPA reads and
 * writes the fields directly, so the converting accessors never touch persistence and only serve
 * callers.
 */
package leb.database.genome_service.entity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

import leb.database.genome_service.entity.enumclass.ProjectIdCheck;
import leb.database.genome_service.entity.enumclass.ProjectIdenResult;
import leb.domain.GenomeIdDomainList;
import leb.util.common.ObjectUtils;
import leb.util.common.StringUtil;

@Entity
@Table(name = "project_iden")
public class ProjectIdenEntity
{
	/**
	 * Assigned, not generated, so the caller must set the project uid before persisting, and each
	 * project has at most one row.
	 */
	@Id
	private Integer project_uid;

	private String version = null;
	// taxon_name
	private String taxon_name_identified = null;
	private String taxon_name_ssurrn = null;
	private String taxon_name_ani = null;
	// taxonomy
	private String taxonomy_identified = null;
	private String taxonomy_ssurrn = null;
	private String taxonomy_ani = null;

	private Double ssurrn_sim = null;

	private Double ani_sim = null;

	/**
	 * This and the three byte arrays below hold compressed data; read them through the matching
	 * AsString or AsGenomeIdDomainList getter rather than decoding the bytes directly.
	 */
	private byte[] ani_sim_matrix = null;

	private byte[] data = null;

	private byte[] ssurrn_tree = null;

	private byte[] ani_upgma = null;

	/**
	 * Package-private, unlike the other fields, so same-package code can reach it without the
	 * accessor; stored by constant name and defaults to NA.
	 */
	@Enumerated(EnumType.STRING)
	ProjectIdenResult decision = ProjectIdenResult.NA;

	/**
	 * Also stored by name with an NA default, so renaming a ProjectIdCheck constant breaks rows
	 * already saved.
	 */
	@Enumerated(EnumType.STRING)
	ProjectIdCheck project_id_check = ProjectIdCheck.NA;

	public Integer getProject_uid()
	{
		return project_uid;
	}

	public void setProject_uid(Integer project_uid)
	{
		this.project_uid = project_uid;
	}

	public ProjectIdenResult getDecision()
	{
		return decision;
	}

	public void setDecision(ProjectIdenResult decision)
	{
		this.decision = decision;
	}

	public ProjectIdCheck getProject_id_check()
	{
		return project_id_check;
	}

	public void setProject_id_check(ProjectIdCheck project_id_check)
	{
		this.project_id_check = project_id_check;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getTaxon_name_identified()
	{
		return taxon_name_identified;
	}

	public void setTaxon_name_identified(String taxon_name_identified)
	{
		this.taxon_name_identified = taxon_name_identified;
	}

	public String getTaxon_name_ssurrn()
	{
		return taxon_name_ssurrn;
	}

	public void setTaxon_name_ssurrn(String taxon_name_ssurrn)
	{
		this.taxon_name_ssurrn = taxon_name_ssurrn;
	}

	public String getTaxon_name_ani()
	{
		return taxon_name_ani;
	}

	public void setTaxon_name_ani(String taxon_name_ani)
	{
		this.taxon_name_ani = taxon_name_ani;
	}

	public Double getSsurrn_sim()
	{
		return ssurrn_sim;
	}

	public void setSsurrn_sim(Double ssurrn_sim)
	{
		this.ssurrn_sim = ssurrn_sim;
	}

	public Double getAni_sim()
	{
		return ani_sim;
	}

	public void setAni_sim(Double ani_sim)
	{
		this.ani_sim = ani_sim;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	/**
	 * Returns null when no data has been stored; otherwise it decompresses through
	 * ObjectUtils.ungzip and casts, so a payload written as another type fails at the cast.
	 */
	public GenomeIdDomainList getDataAsGenomeIdDomainList()
	{
		if (this.data == null)
		{
			return null;
		}
		else
		{
			return (GenomeIdDomainList) ObjectUtils.ungzip(this.data);
		}

	}

	/**
	 * Overloads the byte[] setter; a literal null argument matches both and will not compile
	 * without a cast to pick one.
	 */
	public void setData(GenomeIdDomainList data)
	{
		this.data = ObjectUtils.gzip(data);
	}

	public byte[] getSsurrn_tree()
	{
		return ssurrn_tree;
	}

	public void setSsurrn_tree(byte[] ssurrn_tree)
	{
		this.ssurrn_tree = ssurrn_tree;
	}

	/**
	 * Null column gives null; otherwise the bytes are decompressed back to the string that
	 * setSsurrn_tree(String) compressed.
	 */
	public String getSsurrn_treeAsString()
	{
		if (this.ssurrn_tree == null)
		{
			return null;
		}
		else
		{
			return StringUtil.ungzip(this.ssurrn_tree);
		}
	}

	/**
	 * Compresses through StringUtil.gzip; as with setData, setSsurrn_tree(null) is ambiguous and
	 * needs a cast.
	 */
	public void setSsurrn_tree(String ssurrn_tree)
	{
		this.ssurrn_tree = StringUtil.gzip(ssurrn_tree);
	}

	public byte[] getAni_upgma()
	{
		return ani_upgma;
	}

	public void setAni_upgma(byte[] ani_upgma)
	{
		this.ani_upgma = ani_upgma;
	}

	/**
	 * Same null-then-decompress rule as the tree getter, applied to the UPGMA payload.
	 */
	public String getAni_upgmaAsString()
	{
		if (this.ani_upgma == null)
		{
			return null;
		}
		else
		{
			return StringUtil.ungzip(this.ani_upgma);
		}
	}

	public void setAni_upgma(String ani_upgma)
	{
		this.ani_upgma = StringUtil.gzip(ani_upgma);
	}

	public byte[] getAni_sim_matrix()
	{
		return ani_sim_matrix;
	}

	public void setAni_sim_matrix(byte[] ani_sim_matrix)
	{
		this.ani_sim_matrix = ani_sim_matrix;
	}

	/**
	 * Same null-then-decompress rule, applied to the similarity matrix payload.
	 */
	public String getAni_sim_matrixAsString()
	{
		if (this.ani_sim_matrix == null)
		{
			return null;
		}
		else
		{
			return StringUtil.ungzip(this.ani_sim_matrix);
		}
	}

	public void setAni_sim_matrix(String ani_sim_matrix)
	{
		this.ani_sim_matrix = StringUtil.gzip(ani_sim_matrix);
	}

	public String getTaxonomy_identified()
	{
		return taxonomy_identified;
	}

	public void setTaxonomy_identified(String taxonomy_identified)
	{
		this.taxonomy_identified = taxonomy_identified;
	}

	public String getTaxonomy_ssurrn()
	{
		return taxonomy_ssurrn;
	}

	public void setTaxonomy_ssurrn(String taxonomy_ssurrn)
	{
		this.taxonomy_ssurrn = taxonomy_ssurrn;
	}

	public String getTaxonomy_ani()
	{
		return taxonomy_ani;
	}

	public void setTaxonomy_ani(String taxonomy_ani)
	{
		this.taxonomy_ani = taxonomy_ani;
	}
}
