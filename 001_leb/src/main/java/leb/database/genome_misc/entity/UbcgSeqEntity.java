/*
 * Maps ubcg_seq by project_uid alone. The key is assigned rather than generated, so it must be set
 * before saving or loading.
 */
package leb.database.genome_misc.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Table ubcg_seq, one row per project (GenomeMiscDAO.getUbcgSeqEntityByProject).
 */
@Entity
@Table(name = "ubcg_seq")
public class UbcgSeqEntity {

	@Id
	private Integer project_uid;

	public Integer getProject_uid() {
		return project_uid;
	}

	public void setProject_uid(Integer project_uid) {
		this.project_uid = project_uid;
	}
}
