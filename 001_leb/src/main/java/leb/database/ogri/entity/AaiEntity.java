/*
 * Maps one row of the aai table as a JPA entity that records a comparison between two projects,
 * keyed by a database-generated pair_uid. Because @Id sits on a field, the persistence provider
 * reads and writes the fields directly, so the getters and setters serve only application code.
 * Every field is a boxed type starting at null, so a column with no value loads as null rather
 * than zero.
 */
package leb.database.ogri.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="aai")
public class AaiEntity {
	
	/**
	 * The identity strategy leaves the key to the database's auto-increment column, so pair_uid
	 * stays null on a new instance until the row is inserted and flushed.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer pair_uid = null;
	/**
	 * The pair is held as two plain integer columns with no declared relationship, so loading this
	 * entity never fetches the projects, and the mapping itself imposes no order or uniqueness on
	 * the two ids.
	 */
	private Integer project_uid1 = null;
	private Integer project_uid2 = null;
	private Double value = null;
	private Integer cds_count_uid1 = null;
	private Integer cds_count_uid2 = null;
	private Integer hit_count_uid1 = null;
	private Integer hit_count_uid2 = null;
	private Integer reciprocal_hit_count = null;
	private Double average_aligned_length = null;
	/**
	 * Three value and elapsed-time pairs sit side by side in the same row: value with
	 * elapsed_time, blast_value with blast_elapsed_time, and usearch_value with
	 * usearch_elapsed_time. Each is nullable, so a row may have some pairs filled and others left
	 * null.
	 */
	private Double elapsed_time = null;
	private Double blast_value = null;
	private Double blast_elapsed_time = null;
	private Double usearch_value = null;
	private Double usearch_elapsed_time = null;
	

	public Integer getPair_uid() {
		return pair_uid;
	}
	public java.lang.Integer getProject_uid1() {
		return project_uid1;
	}
	public java.lang.Integer getProject_uid2() {
		return project_uid2;
	}
	public java.lang.Double getValue() {
		return value;
	}
	public Integer getCds_count_uid1() {
		return cds_count_uid1;
	}
	public Integer getCds_count_uid2() {
		return cds_count_uid2;
	}
	public Integer getHit_count_uid1() {
		return hit_count_uid1;
	}
	public Integer getHit_count_uid2() {
		return hit_count_uid2;
	}
	public Integer getReciprocal_hit_count() {
		return reciprocal_hit_count;
	}
	public Double getAverage_aligned_length() {
		return average_aligned_length;
	}
	public Double getElapsed_time() {
		return elapsed_time;
	}
	public Double getBlast_value() {
		return blast_value;
	}
	public Double getBlast_elapsed_time() {
		return blast_elapsed_time;
	}
	public Double getUsearch_value() {
		return usearch_value;
	}
	public Double getUsearch_elapsed_time() {
		return usearch_elapsed_time;
	}
	

	public void setPair_uid(Integer pair_uid) {
		this.pair_uid = pair_uid;
	}
	public void setProject_uid1(java.lang.Integer project_uid1) {
		this.project_uid1 = project_uid1;
	}
	public void setProject_uid2(java.lang.Integer project_uid2) {
		this.project_uid2 = project_uid2;
	}
	public void setValue(java.lang.Double value) {
		this.value = value;
	}
	public void setCds_count_uid1(Integer cds_count_uid1) {
		this.cds_count_uid1 = cds_count_uid1;
	}
	public void setCds_count_uid2(Integer cds_count_uid2) {
		this.cds_count_uid2 = cds_count_uid2;
	}
	public void setHit_count_uid1(Integer hit_count_uid1) {
		this.hit_count_uid1 = hit_count_uid1;
	}
	public void setHit_count_uid2(Integer hit_count_uid2) {
		this.hit_count_uid2 = hit_count_uid2;
	}
	public void setReciprocal_hit_count(Integer reciprocal_hit_count) {
		this.reciprocal_hit_count = reciprocal_hit_count;
	}
	public void setAverage_aligned_length(Double average_aligned_length) {
		this.average_aligned_length = average_aligned_length;
	}
	public void setElapsed_time(Double elapsed_time) {
		this.elapsed_time = elapsed_time;
	}
	public void setBlast_value(Double blast_value) {
		this.blast_value = blast_value;
	}
	public void setBlast_elapsed_time(Double blast_elapsed_time) {
		this.blast_elapsed_time = blast_elapsed_time;
	}
	public void setUsearch_value(Double usearch_value) {
		this.usearch_value = usearch_value;
	}
	public void setUsearch_elapsed_time(Double usearch_elapsed_time) {
		this.usearch_elapsed_time = usearch_elapsed_time;
	}

}
