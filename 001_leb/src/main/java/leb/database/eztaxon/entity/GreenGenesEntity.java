/*
 * Maps one row of the greengenes table: a sequence keyed by gg_uid, its aligned form, a taxonomy
 * string, a free tag, and chimera results with left and right hit data. Besides the plain
 * accessors, two methods use the tag string as a marker store: setDirectionChecked appends the
 * TAG_DIR marker to tag, and isDirectionChecked tests for it by substring search.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "greengenes")
public class GreenGenesEntity {
	/**
	 * This field is static and non-final, so setTAG_DIR changes the marker for every instance at
	 * once, and tags written under the old marker then read as unchecked.
	 */
	public static String TAG_DIR = "|DIR|";

	@Id
	private Integer gg_uid;
	private String sequence = null;
	private String aligned_seq;
	private String gg_taxonomy = null;
	private String tag = null;

	/**
	 * The chimera fields start null, so a row that was never scored can be told apart from one
	 * scored false or zero.
	 */
	private Integer is_chimera_by_uchime = null;
	private Boolean is_chimera_by_chunlab = null;
	private Double uchime_score = null;
	private String uchime_left_hit_acc = null;
	private Double uchime_left_hit_sim = null;
	private String uchime_right_hit_acc = null;
	private Double uchime_right_hit_sim = null;

	public String getAligned_seq() {
		return aligned_seq;
	}

	public void setAligned_seq(String aligned_seq) {
		this.aligned_seq = aligned_seq;
	}

	public static String getTAG_DIR() {
		return TAG_DIR;
	}

	public static void setTAG_DIR(String tAG_DIR) {
		TAG_DIR = tAG_DIR;
	}

	public Integer getGg_uid() {
		return gg_uid;
	}

	public void setGg_uid(Integer gg_uid) {
		this.gg_uid = gg_uid;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getGg_taxonomy() {
		return gg_taxonomy;
	}

	public void setGg_taxonomy(String gg_taxonomy) {
		this.gg_taxonomy = gg_taxonomy;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Adds the marker at most once. A null tag becomes just the marker, and a tag that already
	 * contains it is left alone. For tag "X", one call gives "X|DIR|" and a second call leaves it
	 * unchanged.
	 */
	public void setDirectionChecked() {
		if (this.tag == null) {
			this.tag = TAG_DIR;
		} else {
			if (this.tag.indexOf(TAG_DIR) == -1) {
				this.tag = tag + GreenGenesEntity.TAG_DIR;
			}
		}
	}

	/**
	 * Returns true only when tag is non-null and contains the current TAG_DIR anywhere in it, not
	 * only at the end.
	 */
	public boolean isDirectionChecked() {
		if (tag == null)
			return false;
		if (tag.indexOf(TAG_DIR) == -1)
			return false;
		return true;
	}

	public Integer getIs_chimera_by_uchime() {
		return is_chimera_by_uchime;
	}

	public void setIs_chimera_by_uchime(Integer is_chimera_by_uchime) {
		this.is_chimera_by_uchime = is_chimera_by_uchime;
	}

	public Boolean getIs_chimera_by_chunlab() {
		return is_chimera_by_chunlab;
	}

	public void setIs_chimera_by_chunlab(Boolean is_chimera_by_chunlab) {
		this.is_chimera_by_chunlab = is_chimera_by_chunlab;
	}

	public Double getUchime_score() {
		return uchime_score;
	}

	public void setUchime_score(Double uchime_score) {
		this.uchime_score = uchime_score;
	}

	public String getUchime_left_hit_acc() {
		return uchime_left_hit_acc;
	}

	public void setUchime_left_hit_acc(String uchime_left_hit_acc) {
		this.uchime_left_hit_acc = uchime_left_hit_acc;
	}

	public Double getUchime_left_hit_sim() {
		return uchime_left_hit_sim;
	}

	public void setUchime_left_hit_sim(Double uchime_left_hit_sim) {
		this.uchime_left_hit_sim = uchime_left_hit_sim;
	}

	public String getUchime_right_hit_acc() {
		return uchime_right_hit_acc;
	}

	public void setUchime_right_hit_acc(String uchime_right_hit_acc) {
		this.uchime_right_hit_acc = uchime_right_hit_acc;
	}

	public Double getUchime_right_hit_sim() {
		return uchime_right_hit_sim;
	}

	public void setUchime_right_hit_sim(Double uchime_right_hit_sim) {
		this.uchime_right_hit_sim = uchime_right_hit_sim;
	}

}
