/*
 * Maps one row of the pair_sim table: a similarity score for the pair of sequence ids seq1_uid and
 * seq2_uid, which together form the key. The class is Serializable and bases equals and hashCode
 * on the two ids only, leaving similarity out.
 */
package leb.database.eztaxon.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "pair_sim")
public class PairSimEntity implements Serializable {
	private static final long serialVersionUID = 3252804617378502596L;

	public PairSimEntity() {
	}

	/**
	 * The order of the ids matters: (1, 2) and (2, 1) are different keys, compare unequal and hash
	 * to 994 and 1024.
	 */
	@Id
	private Integer seq1_uid;
	@Id
	private Integer seq2_uid;
	/**
	 * This is a primitive float, so an unset score reads 0.
	 */
	private float similarity;

	public Integer getSeq1_uid() {
		return seq1_uid;
	}

	public void setSeq1_uid(Integer seq1_uid) {
		this.seq1_uid = seq1_uid;
	}

	public Integer getSeq2_uid() {
		return seq2_uid;
	}

	public void setSeq2_uid(Integer seq2_uid) {
		this.seq2_uid = seq2_uid;
	}

	public float getSimilarity() {
		return similarity;
	}

	public void setSimilarity(float similarity) {
		this.similarity = similarity;
	}

	@Override
	public int hashCode() {
		// With seq1_uid 1 and seq2_uid 2, the hash is 31*(31*1+1)+2 = 994. A null id adds 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((seq1_uid == null) ? 0 : seq1_uid.hashCode());
		result = prime * result + ((seq2_uid == null) ? 0 : seq2_uid.hashCode());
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
		PairSimEntity other = (PairSimEntity) obj;
		if (seq1_uid == null) {
			if (other.seq1_uid != null)
				return false;
		} else if (!seq1_uid.equals(other.seq1_uid))
			return false;
		if (seq2_uid == null) {
			if (other.seq2_uid != null)
				return false;
		} else if (!seq2_uid.equals(other.seq2_uid))
			return false;
		return true;
	}

}
