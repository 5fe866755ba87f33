/*
 * Maps one row of the project_ubcg table, holding per-project UBCG figures: the UBCG count, total
 * gene count, paralog UBCG count and UBCG length. Every field is a nullable Integer with plain
 * accessors, so an unset figure stays null.
 */
package leb.database.genome_service.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "project_ubcg")
public class ProjectUBcgEntity implements Serializable
{
	private static final long serialVersionUID = -8519177030039211715L;

	/**
	 * Assigned rather than generated, so the project uid must be set before persisting and gives
	 * at most one row per project.
	 */
	@Id
	private Integer project_uid;

	private Integer n_ubcg;

	private Integer n_genes;

	private Integer n_paralog_ubcg;
	
	private Integer ubcg_length;

	public Integer getProject_uid()
	{
		return project_uid;
	}

	public void setProject_uid(Integer project_uid)
	{
		this.project_uid = project_uid;
	}

	public Integer getN_genes()
	{
		return n_genes;
	}

	public void setN_genes(Integer n_genes)
	{
		this.n_genes = n_genes;
	}

	public Integer getN_ubcg()
	{
		return n_ubcg;
	}

	public void setN_ubcg(Integer n_ubcg)
	{
		this.n_ubcg = n_ubcg;
	}

	public Integer getN_paralog_ubcg()
	{
		return n_paralog_ubcg;
	}

	public void setN_paralog_ubcg(Integer n_paralog_ubcg)
	{
		this.n_paralog_ubcg = n_paralog_ubcg;
	}

	/**
	 * Static accessor for the serialization id; JPA maps fields here, so it creates no column.
	 */
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

	public Integer getUbcg_length()
	{
		return ubcg_length;
	}

	public void setUbcg_length(Integer ubcg_length)
	{
		this.ubcg_length = ubcg_length;
	}

}
