/*
 * Maps one row of the snp_set table to a Hibernate entity keyed by snp_set_uid. Plain getters and
 * setters expose each column as stored, including four byte-array columns. For those four, the
 * Decomp accessors pair the stored bytes with a String form: reads go through StringUtil.ungzip
 * and writes through StringUtil.gzip, so callers can work with text while the column keeps the
 * encoded bytes.
 */
package leb.database.genome_service.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import leb.util.common.StringUtil;

@Entity
@Table(name="snp_set")
public class SnpSetEntity implements Serializable{

	 @Id
	private Integer snp_set_uid;
	private Integer ref_project_uid;
	private Integer n_project;
	private Integer alignment_length;
	private String title;
	private String user;
	private String project_uid_list;
	/**
	 * The raw setters store the bytes unchanged, while the setDecomp variants encode first, so
	 * whatever is written must match what the matching getDecomp call can decode.
	 */
	private byte[] alignment;
	private byte[] raxml_tree;
	private byte[] fasttree_tree;
	private byte[] snp_matrix;
	
	
	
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
	
	/**
	 * Decodes the stored alignment bytes on every call; the text is not cached, so repeated calls
	 * repeat the work.
	 */
	public String getDecompAlignment(){
		return StringUtil.ungzip(alignment);
	}
	
	/**
	 * Replaces the alignment bytes with the encoded form of the given text, overwriting anything
	 * set earlier through setAlignment.
	 */
	public void setDecompAlignment(String alignment){
		this.alignment = StringUtil.gzip(alignment);
	}
	
	
	public String getDecompRaxml_tree(){
		return StringUtil.ungzip(raxml_tree);
	}
	
	public void setDecompRaxml_tree(String raxml_tree){
		this.raxml_tree = StringUtil.gzip(raxml_tree);
	}
	
	public String getDecompFasttree_tree(){
		return StringUtil.ungzip(fasttree_tree);
	}
	
	public void setDecompFasttree_tree(String fasttree_tree){
		this.fasttree_tree = StringUtil.gzip(fasttree_tree);
	}
	
	public String getDecompSnp_matrix(){
		return StringUtil.ungzip(snp_matrix);
	}
	
	public void setDecompSnp_matrix(String snp_matrix){
		this.snp_matrix = StringUtil.gzip(snp_matrix);
	}
}
