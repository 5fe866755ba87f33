/*
 * Maps one row of the match2eztaxon table, pairing an acc with the hit_acc it matched, an overall
 * similarity and three further similarity_part values. The 3-way table stores one row per part_no,
 * but here the three part values sit side by side in a single row.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "match2eztaxon")
public class Match2EztaxonEntity {
	/**
	 * The persistence provider assigns this key when the row is inserted.
	 */
	@Id
	@GeneratedValue
	private Integer match2eztaxon_uid;

	private String acc;
	private String hit_acc;
	private Double similarity;
	/**
	 * The three part values are boxed Doubles and stay null until set. Nothing here ties them to
	 * the overall similarity.
	 */
	private Double similarity_part1;
	private Double similarity_part2;
	private Double similarity_part3;

	public Integer getMatch2eztaxon_uid() {
		return match2eztaxon_uid;
	}

	public void setMatch2eztaxon_uid(Integer match2eztaxon_uid) {
		this.match2eztaxon_uid = match2eztaxon_uid;
	}

	public String getAcc() {
		return acc;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}


	public Double getSimilarity() {
		return similarity;
	}

	public void setSimilarity(Double similarity) {
		this.similarity = similarity;
	}

	public Double getSimilarity_part1() {
		return similarity_part1;
	}

	public void setSimilarity_part1(Double similarity_part1) {
		this.similarity_part1 = similarity_part1;
	}

	public Double getSimilarity_part2() {
		return similarity_part2;
	}

	public void setSimilarity_part2(Double similarity_part2) {
		this.similarity_part2 = similarity_part2;
	}

	public Double getSimilarity_part3() {
		return similarity_part3;
	}

	public void setSimilarity_part3(Double similarity_part3) {
		this.similarity_part3 = similarity_part3;
	}

	public String getHit_acc() {
		return hit_acc;
	}

	public void setHit_acc(String hit_acc) {
		this.hit_acc = hit_acc;
	}

}
