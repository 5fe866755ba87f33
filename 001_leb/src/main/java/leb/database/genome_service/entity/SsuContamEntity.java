/*
 * Maps a row of the ssu_contam table, keyed by project_uid, to a Hibernate entity read and written
 * only through plain accessors. Every column except the key starts with a default of null, false
 * or NA, so a newly built instance describes a project with no contamination result recorded yet.
 */
package leb.database.genome_service.entity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

import leb.database.genome_service.entity.enumclass.SsuContamType;

@Entity
@Table(name="ssu_contam")
public class SsuContamEntity {

	 @Id
	private Integer project_uid;
	/**
	 * null here means the copy count is unknown, which a primitive int field could not express.
	 */
	private Integer n_ssurrn_copy = null;
	private boolean is_euk = false;
	private Double max_diff = null;
	
	private byte[] matrix = null;
	private byte[] matrix_hit = null;
	private byte[] ml_tree = null;
	private byte[] alignment = null;
	private String contam_taxa = null;
	
	/**
	 * Stored by constant name rather than by ordinal, so reordering SsuContamType does not affect
	 * stored rows, but renaming a constant would leave existing rows unreadable; the value stays
	 * NA until set to YES or NO.
	 */
	@Enumerated(EnumType.STRING)
	private SsuContamType is_contam = SsuContamType.NA;
	
	public Integer getProject_uid() {
		return project_uid;
	}
	public void setProject_uid(Integer project_uid) {
		this.project_uid = project_uid;
	}
	public Integer getN_ssurrn_copy() {
		return n_ssurrn_copy;
	}
	public void setN_ssurrn_copy(Integer n_ssurrn_copy) {
		this.n_ssurrn_copy = n_ssurrn_copy;
	}
	public SsuContamType getIs_contam() {
		return is_contam;
	}
	public void setIs_contam(SsuContamType is_contam) {
		this.is_contam = is_contam;
	}
	public byte[] getMatrix() {
		return matrix;
	}
	public void setMatrix(byte[] matrix) {
		this.matrix = matrix;
	}
	public Double getMax_diff() {
		return max_diff;
	}
	public void setMax_diff(Double max_diff) {
		this.max_diff = max_diff;
	}
	public byte[] getMl_tree() {
		return ml_tree;
	}
	public void setMl_tree(byte[] ml_tree) {
		this.ml_tree = ml_tree;
	}
	public byte[] getAlignment() {
		return alignment;
	}
	public void setAlignment(byte[] alignment) {
		this.alignment = alignment;
	}
	public String getContam_taxa() {
		return contam_taxa;
	}
	public void setContam_taxa(String contam_taxa) {
		this.contam_taxa = contam_taxa;
	}
	public byte[] getMatrix_hit() {
		return matrix_hit;
	}
	public void setMatrix_hit(byte[] matrix_hit) {
		this.matrix_hit = matrix_hit;
	}
	public boolean isIs_euk() {
		return is_euk;
	}
	public void setIs_euk(boolean is_euk) {
		this.is_euk = is_euk;
	}
	
	
	
}
