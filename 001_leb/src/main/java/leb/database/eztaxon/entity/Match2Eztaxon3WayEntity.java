/*
 * Maps one row of the match2eztaxon_3way table: for an acc and a part_no, the hit_acc it matched
 * and the similarity. Rows with the same acc and different part_no values each hold their own hit
 * and similarity.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "match2eztaxon_3way")
public class Match2Eztaxon3WayEntity {
	/**
	 * The persistence provider generates this key on insert, so leave it unset for new rows.
	 */
	@Id
	@GeneratedValue
	private Integer match2eztaxon_3way_uid;

	private String acc;
	private Integer part_no;
	private String hit_acc;
	private Double similarity;

	public Integer getMatch2eztaxon_3way_uid() {
		return match2eztaxon_3way_uid;
	}

	public void setMatch2eztaxon_3way_uid(Integer match2eztaxon_3way_uid) {
		this.match2eztaxon_3way_uid = match2eztaxon_3way_uid;
	}

	public String getAcc() {
		return acc;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}

	public Integer getPart_no() {
		return part_no;
	}

	public void setPart_no(Integer part_no) {
		this.part_no = part_no;
	}

	public String getHit_acc() {
		return hit_acc;
	}

	public void setHit_acc(String hit_acc) {
		this.hit_acc = hit_acc;
	}

	public Double getSimilarity() {
		return similarity;
	}

	public void setSimilarity(Double similarity) {
		this.similarity = similarity;
	}
}
