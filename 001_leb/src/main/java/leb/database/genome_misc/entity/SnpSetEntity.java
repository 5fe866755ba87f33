/*
 * Maps one snp_set row: a group of projects compared with a reference project. It holds the
 * project count, alignment length, user, title and project list as text, plus byte arrays for the
 * alignment, two trees and a SNP matrix. No conversion happens here: callers encode and decode the
 * byte arrays themselves. Rows are read through GenomeMiscDAO.getSnpSetEntityListBySQL and written
 * with its save methods.
 */
package leb.database.genome_misc.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "snp_set")
public class SnpSetEntity {

	/**
	 * The key is generated on save and stays null on a new entity until then.
	 */
	@Id
	@GeneratedValue
	private Integer snp_set_uid;

	private Integer ref_project_uid;

	private Integer n_project;

	private Integer alignment_length;

	private String user;

	private String title;

	/**
	 * Kept as one string that the entity never parses or checks against n_project, so callers must
	 * keep the two consistent.
	 */
	private String project_uid_list;

	/**
	 * The byte arrays are stored and returned as the same array objects, so changing a returned
	 * array changes the entity's state.
	 */
	private byte[] alignment = null;

	private byte[] raxml_tree = null;

	private byte[] fasttree_tree = null;

	private byte[] snp_matrix = null;

	public SnpSetEntity() {
		super();
	}

	public Integer getSnp_set_uid() {
		return snp_set_uid;
	}

	public void setSnp_set_uid(Integer snp_set_uid) {
		this.snp_set_uid = snp_set_uid;
	}

	public Integer getRef_project_uid() {
		return ref_project_uid;
	}

	public void setRef_project_uid(Integer ref_project_uid) {
		this.ref_project_uid = ref_project_uid;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getProject_uid_list() {
		return project_uid_list;
	}

	public void setProject_uid_list(String project_uid_list) {
		this.project_uid_list = project_uid_list;
	}

	public byte[] getAlignment() {
		return alignment;
	}

	public void setAlignment(byte[] alignment) {
		this.alignment = alignment;
	}

	public byte[] getRaxml_tree() {
		return raxml_tree;
	}

	public void setRaxml_tree(byte[] raxml_tree) {
		this.raxml_tree = raxml_tree;
	}

	public Integer getN_project() {
		return n_project;
	}

	public void setN_project(Integer n_project) {
		this.n_project = n_project;
	}

	public Integer getAlignment_length() {
		return alignment_length;
	}

	public void setAlignment_length(Integer alignment_length) {
		this.alignment_length = alignment_length;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public byte[] getFasttree_tree() {
		return fasttree_tree;
	}

	public void setFasttree_tree(byte[] fasttree_tree) {
		this.fasttree_tree = fasttree_tree;
	}

	public byte[] getSnp_matrix() {
		return snp_matrix;
	}

	public void setSnp_matrix(byte[] snp_matrix) {
		this.snp_matrix = snp_matrix;
	}

}
