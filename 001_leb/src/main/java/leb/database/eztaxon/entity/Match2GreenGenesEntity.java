/*
 * Maps one row of the match2greengenes table, linking an acc to a greengenes row by gg_uid and
 * storing a gg_taxonomy alongside the match's similarity and its compared and diff counts.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "match2greengenes")
public class Match2GreenGenesEntity {
	/**
	 * The persistence provider assigns this key on insert.
	 */
	@Id
	@GeneratedValue
	private Integer match2greengenes_uid;

	private String acc;
	/**
	 * Holds the same kind of value as GreenGenesEntity's key, but as a plain column with no mapped
	 * relation, so nothing here keeps the two in step.
	 */
	private Integer gg_uid;
	private String gg_taxonomy;
	private Double similarity;
	private Integer compared;
	private Integer diff;

	public Integer getMatch2greengenes_uid() {
		return match2greengenes_uid;
	}

	public void setMatch2greengenes_uid(Integer match2greengenes_uid) {
		this.match2greengenes_uid = match2greengenes_uid;
	}

	public String getAcc() {
		return acc;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}

	public Integer getGg_uid() {
		return gg_uid;
	}

	public void setGg_uid(Integer gg_uid) {
		this.gg_uid = gg_uid;
	}

	public String getGg_taxonomy() {
		return gg_taxonomy;
	}

	public void setGg_taxonomy(String gg_taxonomy) {
		this.gg_taxonomy = gg_taxonomy;
	}

	public Double getSimilarity() {
		return similarity;
	}

	public void setSimilarity(Double similarity) {
		this.similarity = similarity;
	}

	public Integer getCompared() {
		return compared;
	}

	public void setCompared(Integer compared) {
		this.compared = compared;
	}

	public Integer getDiff() {
		return diff;
	}

	public void setDiff(Integer diff) {
		this.diff = diff;
	}
}
