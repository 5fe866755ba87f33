/*
 * Maps one row of the gene_sim_UBCG2 table, with the same shape as the gene_sim mapping: a DNA
 * similarity for a named gene between two projects. The three @Id fields jointly form the key,
 * which makes pair order significant: (1,2) and (2,1) are separate rows.
 */
package leb.database.genome_service.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "gene_sim_UBCG2")
public class GeneSimUBCG2Entity implements Serializable
{
	@Id
	private Integer project_uid1 = 0;

	@Id
	private Integer project_uid2 = 0;

	@Id
	private String gene = null;

	/**
	 * Defaults to 0.0, so a row saved without a similarity stores zero, not null.
	 */
	private Double dna_sim = 0.0;

	public Integer getProject_uid1()
	{
		return project_uid1;
	}

	public void setProject_uid1(Integer project_uid1)
	{
		this.project_uid1 = project_uid1;
	}

	public Integer getProject_uid2()
	{
		return project_uid2;
	}

	public void setProject_uid2(Integer project_uid2)
	{
		this.project_uid2 = project_uid2;
	}

	public String getGene()
	{
		return gene;
	}

	public void setGene(String gene)
	{
		this.gene = gene;
	}

	public Double getDna_sim()
	{
		return dna_sim;
	}

	public void setDna_sim(Double dna_sim)
	{
		this.dna_sim = dna_sim;
	}
}
