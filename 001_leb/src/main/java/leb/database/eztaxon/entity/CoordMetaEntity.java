/*
 * Maps one row of the coord_meta table, keyed jointly by target_taxon and rank, holding a
 * category_rank, a version string, three eigen values and a taxa count. The class is Serializable
 * and overrides equals and hashCode on exactly the two key fields, as an entity with two @Id
 * fields calls for.
 */
package leb.database.eztaxon.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "coord_meta")
public class CoordMetaEntity implements Serializable{
	private static final long serialVersionUID = 213821673L;

	@Id
	private String target_taxon;
	@Id
	private int rank;

	private int category_rank;
	
	private String eztaxon_version = null;
	/**
	 * The eigen values and n_taxa start at -1 rather than null, so a row that never had them set
	 * reads back -1 instead of null.
	 */
	private Double eigen_value1 = -1.0;
	private Double eigen_value2 = -1.0;
	private Double eigen_value3 = -1.0;
	private Integer n_taxa = -1;

	public int getCategory_rank() {
		return category_rank;
	}

	public void setCategory_rank(int category_rank) {
		this.category_rank = category_rank;
	}

	public Integer getN_taxa() {
		return n_taxa;
	}

	public void setN_taxa(Integer n_taxa) {
		this.n_taxa = n_taxa;
	}

	public String getTarget_taxon() {
		return target_taxon;
	}

	public void setTarget_taxon(String target_taxon) {
		this.target_taxon = target_taxon;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getEztaxon_version() {
		return eztaxon_version;
	}

	public void setEztaxon_version(String eztaxon_version) {
		this.eztaxon_version = eztaxon_version;
	}

	public Double getEigen_value1() {
		return eigen_value1;
	}

	public void setEigen_value1(Double eigen_value1) {
		this.eigen_value1 = eigen_value1;
	}

	public Double getEigen_value2() {
		return eigen_value2;
	}

	public void setEigen_value2(Double eigen_value2) {
		this.eigen_value2 = eigen_value2;
	}

	public Double getEigen_value3() {
		return eigen_value3;
	}

	public void setEigen_value3(Double eigen_value3) {
		this.eigen_value3 = eigen_value3;
	}

	@Override
	public int hashCode() {
		// Combines rank first and then the name's hash, using the usual 31 multiplier, and a null
		// target_taxon adds 0. For rank 2 and a null name, the result is 31*(31*1+2)+0 = 1023.
		final int prime = 31;
		int result = 1;
		result = prime * result + rank;
		result = prime * result + ((target_taxon == null) ? 0 : target_taxon.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CoordMetaEntity other = (CoordMetaEntity) obj;
		if (rank != other.rank)
			return false;
		if (target_taxon == null) {
			if (other.target_taxon != null)
				return false;
		} else if (!target_taxon.equals(other.target_taxon))
			return false;
		return true;
	}
}
