/*
 * Maps one ortho_ani_leb row: a pairwise result between two projects, keyed by project_uid1 and
 * project_uid2. It holds an overall value, genome and chopped sum sizes for each side, and the
 * value, average aligned length and elapsed time for both blast and usearch. The two @Id fields
 * form a composite key without a separate id class, so Hibernate uses the entity itself as its
 * identifier; that is why it implements Serializable and bases equals and hashCode on both key
 * fields. GenomeMiscDAO loads it by native SQL, either by pair or by a caller-supplied clause.
 */
package leb.database.genome_misc.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ortho_ani_leb")
public class OrthoAniLebEntity implements Serializable {

	private static final long serialVersionUID = -3169907151280837107L;

	/**
	 * The key is ordered: (1, 2) and (2, 1) are different rows and different keys in equals and
	 * hashCode.
	 */
	@Id
	private Integer project_uid1 = null;

	@Id
	private Integer project_uid2 = null;

	private Double value = null;

	private Integer genome_size_uid1 = null;

	private Integer genome_size_uid2 = null;

	private Integer chopped_sum_size_uid1 = null;

	private Integer chopped_sum_size_uid2 = null;

	private Double blast_average_aligned_length = null;

	private Double blast_value = null;

	private Float blast_elapsed_time = null;

	private Double usearch_average_aligned_length = null;

	private Double usearch_value = null;

	private Float usearch_elapsed_time = null;

	public Integer getProject_uid1() {
		return project_uid1;
	}

	public void setProject_uid1(Integer project_uid1) {
		this.project_uid1 = project_uid1;
	}

	public Integer getProject_uid2() {
		return project_uid2;
	}

	public void setProject_uid2(Integer project_uid2) {
		this.project_uid2 = project_uid2;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Integer getGenome_size_uid1() {
		return genome_size_uid1;
	}

	public void setGenome_size_uid1(Integer genome_size_uid1) {
		this.genome_size_uid1 = genome_size_uid1;
	}

	public Integer getGenome_size_uid2() {
		return genome_size_uid2;
	}

	public void setGenome_size_uid2(Integer genome_size_uid2) {
		this.genome_size_uid2 = genome_size_uid2;
	}

	public Integer getChopped_sum_size_uid1() {
		return chopped_sum_size_uid1;
	}

	public void setChopped_sum_size_uid1(Integer chopped_sum_size_uid1) {
		this.chopped_sum_size_uid1 = chopped_sum_size_uid1;
	}

	public Integer getChopped_sum_size_uid2() {
		return chopped_sum_size_uid2;
	}

	public void setChopped_sum_size_uid2(Integer chopped_sum_size_uid2) {
		this.chopped_sum_size_uid2 = chopped_sum_size_uid2;
	}

	public Double getBlast_average_aligned_length() {
		return blast_average_aligned_length;
	}

	public void setBlast_average_aligned_length(Double blast_average_aligned_length) {
		this.blast_average_aligned_length = blast_average_aligned_length;
	}

	public Double getBlast_value() {
		return blast_value;
	}

	public void setBlast_value(Double blast_value) {
		this.blast_value = blast_value;
	}

	public Float getBlast_elapsed_time() {
		return blast_elapsed_time;
	}

	public void setBlast_elapsed_time(Float blast_elapsed_time) {
		this.blast_elapsed_time = blast_elapsed_time;
	}

	public Double getUsearch_average_aligned_length() {
		return usearch_average_aligned_length;
	}

	public void setUsearch_average_aligned_length(Double usearch_average_aligned_length) {
		this.usearch_average_aligned_length = usearch_average_aligned_length;
	}

	public Double getUsearch_value() {
		return usearch_value;
	}

	public void setUsearch_value(Double usearch_value) {
		this.usearch_value = usearch_value;
	}

	public Float getUsearch_elapsed_time() {
		return usearch_elapsed_time;
	}

	public void setUsearch_elapsed_time(Float usearch_elapsed_time) {
		this.usearch_elapsed_time = usearch_elapsed_time;
	}

	@Override
	public int hashCode() {
		// Folds the two keys with the usual multiplier 31; for project_uid1 = 3 and project_uid2 =
		// 7, this gives 31*1+3 = 34 and then 31*34+7 = 1061. The Integers are unboxed, so both key
		// fields must be set before hashing.
		final int prime = 31;
		int result = 1;
		result = prime * result + project_uid1;
		result = prime * result + project_uid2;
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
		OrthoAniLebEntity other = (OrthoAniLebEntity) obj;
		if (!Objects.equals(project_uid1, other.project_uid1))
			return false;
		if (!Objects.equals(project_uid2, other.project_uid2))
			return false;
		return true;
	}

}
