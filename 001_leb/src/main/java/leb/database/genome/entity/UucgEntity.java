/*
 * Maps uucg rows, one per project since project_uid is the assigned key. Each row holds gene
 * counts as boxed integers that stay null when never set. The counter names mirror those of
 * GeneSetByGenomeDomain, but nothing here derives them.
 */
package leb.database.genome.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Table uucg: the UUCG gene counts of one project (MakeGenomeUUCGTable).
 */
@Entity
@Table(name = "uucg")
public class UucgEntity {

	/**
	 * Not generated: set it to the project's uid before saving, because it alone identifies the
	 * row.
	 */
	@Id
	private Integer project_uid;

	private Integer n_uucg;

	private Integer n_target_genes;

	private Integer n_single_copy_genes;

	private Integer n_multiple_copy_genes;

	private Integer n_paralogs;

	/**
	 * Stored as given; no check ties it to the single-copy, multiple-copy and paralog counts.
	 */
	private Integer n_total_detected_genes;

	public Integer getProject_uid() {
		return project_uid;
	}
	public void setProject_uid(Integer project_uid) {
		this.project_uid = project_uid;
	}
	public Integer getN_uucg() {
		return n_uucg;
	}
	public void setN_uucg(Integer n_uucg) {
		this.n_uucg = n_uucg;
	}
	public Integer getN_target_genes() {
		return n_target_genes;
	}
	public void setN_target_genes(Integer n_target_genes) {
		this.n_target_genes = n_target_genes;
	}
	public Integer getN_single_copy_genes() {
		return n_single_copy_genes;
	}
	public void setN_single_copy_genes(Integer n_single_copy_genes) {
		this.n_single_copy_genes = n_single_copy_genes;
	}
	public Integer getN_multiple_copy_genes() {
		return n_multiple_copy_genes;
	}
	public void setN_multiple_copy_genes(Integer n_multiple_copy_genes) {
		this.n_multiple_copy_genes = n_multiple_copy_genes;
	}
	public Integer getN_paralogs() {
		return n_paralogs;
	}
	public void setN_paralogs(Integer n_paralogs) {
		this.n_paralogs = n_paralogs;
	}
	public Integer getN_total_detected_genes() {
		return n_total_detected_genes;
	}
	public void setN_total_detected_genes(Integer n_total_detected_genes) {
		this.n_total_detected_genes = n_total_detected_genes;
	}
}
