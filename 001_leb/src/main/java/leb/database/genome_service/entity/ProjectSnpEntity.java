/*
 * Maps one row of the project_snp table, comparing one project against a reference project with a
 * given method and storing counts of SNPs, insertions, deletions and indels alongside a compressed
 * detail payload. The one data column can be filled two ways, as a compressed string or as a
 * compressed NucmerSnpDomainList, and read back two matching ways, so callers must pair each
 * reader with the writer that filled the column.
 */
package leb.database.genome_service.entity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import leb.database.genome_service.entity.enumclass.Method;
import leb.domain.NucmerSnpDomainList;
import leb.util.common.ObjectUtils;
import leb.util.common.StringUtil;

@Entity
@Table(name = "project_snp")
public class ProjectSnpEntity
{
	/**
	 * Generated by the provider on persist, so many rows can share the same project and reference
	 * pair.
	 */
	@Id
	@GeneratedValue
	private Integer project_snp_uid;

	@Enumerated(EnumType.STRING)
	private Method method = Method.NA;

	private Integer ref_project_uid;

	private Integer project_uid;

	/**
	 * The counts are set independently of data; nothing here keeps them consistent with the
	 * payload.
	 */
	private Integer n_snp;

	private Integer n_insert;

	private Integer n_deletion;

	private Integer n_indel;

	private byte[] data;

	public Integer getProject_snp_uid()
	{
		return project_snp_uid;
	}

	public void setProject_snp_uid(Integer project_snp_uid)
	{
		this.project_snp_uid = project_snp_uid;
	}

	public Method getMethod()
	{
		return method;
	}

	public void setMethod(Method method)
	{
		this.method = method;
	}

	public Integer getRef_project_uid()
	{
		return ref_project_uid;
	}

	public void setRef_project_uid(Integer ref_project_uid)
	{
		this.ref_project_uid = ref_project_uid;
	}

	public Integer getProject_uid()
	{
		return project_uid;
	}

	public void setProject_uid(Integer project_uid)
	{
		this.project_uid = project_uid;
	}

	public Integer getN_snp()
	{
		return n_snp;
	}

	public void setN_snp(Integer n_snp)
	{
		this.n_snp = n_snp;
	}

	public Integer getN_insert()
	{
		return n_insert;
	}

	public void setN_insert(Integer n_insert)
	{
		this.n_insert = n_insert;
	}

	public Integer getN_deletion()
	{
		return n_deletion;
	}

	public void setN_deletion(Integer n_deletion)
	{
		this.n_deletion = n_deletion;
	}

	public Integer getN_indel()
	{
		return n_indel;
	}

	public void setN_indel(Integer n_indel)
	{
		this.n_indel = n_indel;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	/**
	 * Decompresses the column through StringUtil.ungzip; use it only for data written by
	 * setDecompData.
	 */
	public String getDecompData()
	{
		return StringUtil.ungzip(data);
	}

	public void setDecompData(String data)
	{
		this.data = StringUtil.gzip(data);
	}

	/**
	 * Compresses a domain list through ObjectUtils.gzip; a literal null call is ambiguous with
	 * setData(byte[]) and needs a cast.
	 */
	public void setData(NucmerSnpDomainList data)
	{
		this.data = ObjectUtils.gzip(data);
	}

	/**
	 * Reverses setData(NucmerSnpDomainList) and casts the result, so data written as a string
	 * fails at the cast.
	 */
	public NucmerSnpDomainList getDataToDomain()
	{
		return (NucmerSnpDomainList) ObjectUtils.ungzip(this.data);
	}
}
