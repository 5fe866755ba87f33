/*
 * Maps one project_snp row: SNP results for a project against a reference project, with counts of
 * snps, inserts, deletions and indels, the method used and a binary data column. The domain
 * accessors and the raw byte[] accessors share one data field. setData(NucmerSnpDomainList) fills
 * it through ObjectUtils.gzip, and getDataToDomain reads it back through ObjectUtils.ungzip.
 */
package leb.database.genome_misc.entity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import leb.database.genome_misc.entity.enumclass.ProjectSnpMethod;
import leb.domain.NucmerSnpDomainList;
import leb.util.common.ObjectUtils;

@Entity
@Table(name = "project_snp")
public class ProjectSnpEntity {

	/**
	 * The key is generated when the entity is saved, so new entities leave it null.
	 */
	@Id
	@GeneratedValue
	private Integer project_snp_uid;

	private Integer project_uid;

	private Integer ref_project_uid;

	private Integer n_snp;

	private Integer n_insert;

	private Integer n_deletion;

	private Integer n_indel;

	private byte[] data = null;

	/**
	 * Stored as the constant's name text, so renaming a constant leaves existing rows unreadable;
	 * new entities start as NA.
	 */
	@Enumerated(EnumType.STRING)
	private ProjectSnpMethod method = ProjectSnpMethod.NA;

	public ProjectSnpEntity() {
		super();
	}

	public Integer getProject_snp_uid() {
		return project_snp_uid;
	}

	public void setProject_snp_uid(Integer project_snp_uid) {
		this.project_snp_uid = project_snp_uid;
	}

	public Integer getProject_uid() {
		return project_uid;
	}

	public void setProject_uid(Integer project_uid) {
		this.project_uid = project_uid;
	}

	public Integer getRef_project_uid() {
		return ref_project_uid;
	}

	public void setRef_project_uid(Integer ref_project_uid) {
		this.ref_project_uid = ref_project_uid;
	}

	public Integer getN_snp() {
		return n_snp;
	}

	public void setN_snp(Integer n_snp) {
		this.n_snp = n_snp;
	}

	public Integer getN_indel() {
		return n_indel;
	}

	public void setN_indel(Integer n_indel) {
		this.n_indel = n_indel;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public ProjectSnpMethod getMethod() {
		return method;
	}

	public void setMethod(ProjectSnpMethod method) {
		this.method = method;
	}

	/**
	 * A bare null argument matches both setData overloads and does not compile, so callers must
	 * cast it to pick one.
	 */
	public void setData(NucmerSnpDomainList data) {
		this.data = ObjectUtils.gzip(data);
	}

	/**
	 * The cast holds only for bytes written by setData(NucmerSnpDomainList); returns whatever
	 * ObjectUtils.ungzip yields for the stored array.
	 */
	public NucmerSnpDomainList getDataToDomain() {
		return (NucmerSnpDomainList) ObjectUtils.ungzip(data);
	}

	public Integer getN_insert() {
		return n_insert;
	}

	public void setN_insert(Integer n_insert) {
		this.n_insert = n_insert;
	}

	public Integer getN_deletion() {
		return n_deletion;
	}

	public void setN_deletion(Integer n_deletion) {
		this.n_deletion = n_deletion;
	}

}
