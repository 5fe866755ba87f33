/*
 * Maps one row of the coord table: a named taxon with a category and a three-dimensional position
 * (coord_x, coord_y, coord_z), filed under a target_taxon and a rank. Every field is read and
 * written only through plain getters and setters, and the class holds no logic of its own.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "coord")
public class CoordEntity {
	/**
	 * The persistence provider assigns this key on insert, so new instances leave it null rather
	 * than setting it.
	 */
	@Id
	@GeneratedValue
	private Integer auto_id;
	private String target_taxon;
	private Integer rank;
	private Integer category_rank;
	private String taxon_name;
	private String category;
	/**
	 * All three coordinates are boxed Doubles and stay null until set.
	 */
	private Double coord_x;
	private Double coord_y;
	private Double coord_z;

	public Integer getAuto_id() {
		return auto_id;
	}

	public void setAuto_id(Integer auto_id) {
		this.auto_id = auto_id;
	}

	public String getTarget_taxon() {
		return target_taxon;
	}

	public void setTarget_taxon(String target_taxon) {
		this.target_taxon = target_taxon;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public String getTaxon_name() {
		return taxon_name;
	}

	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}

	public Double getCoord_x() {
		return coord_x;
	}

	public void setCoord_x(Double coord_x) {
		this.coord_x = coord_x;
	}

	public Double getCoord_y() {
		return coord_y;
	}

	public void setCoord_y(Double coord_y) {
		this.coord_y = coord_y;
	}

	public Double getCoord_z() {
		return coord_z;
	}

	public void setCoord_z(Double coord_z) {
		this.coord_z = coord_z;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Integer getCategory_rank() {
		return category_rank;
	}

	public void setCategory_rank(Integer category_rank) {
		this.category_rank = category_rank;
	}
}
