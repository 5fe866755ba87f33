/*
 * Maps one row of the non_type_strain table as a JPA entity holding five nullable Double measures
 * for a pair of projects identified by project_uid1 and project_uid2. It has the same fields as
 * the pan_type_strain and type_strain entities but no shared superclass, so a column added to this
 * table needs its own field here. The @Id on a field puts the mapping on field access, so the
 * persistence provider does not use the accessors.
 */
package leb.database.ogri.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="non_type_strain")
public class NonTypeStrainEntity {
	
	/**
	 * The database identity column fills pair_uid on insert, so it is null on a new instance.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer pair_uid = null;
	private Integer project_uid1 = null;
	private Integer project_uid2 = null;
	private Double ortho_ani = null;
	private Double aai_m = null;
	private Double uucg_sim = null;
	private Double uucg_med = null;
	private Double aai_ds = null;
	

	public Integer getPair_uid() {
		return pair_uid;
	}
	public Integer getProject_uid1() {
		return project_uid1;
	}
	public Integer getProject_uid2() {
		return project_uid2;
	}
	public Double getOrtho_ani() {
		return ortho_ani;
	}
	public Double getAai_m() {
		return aai_m;
	}
	public Double getUucg_sim() {
		return uucg_sim;
	}
	public Double getUucg_med() {
		return uucg_med;
	}
	public Double getAai_ds() {
		return aai_ds;
	}
	
	
	public void setPair_uid(Integer pair_uid) {
		this.pair_uid = pair_uid;
	}
	public void setProject_uid1(Integer project_uid1) {
		this.project_uid1 = project_uid1;
	}
	public void setProject_uid2(Integer project_uid2) {
		this.project_uid2 = project_uid2;
	}
	public void setOrtho_ani(Double ortho_ani) {
		this.ortho_ani = ortho_ani;
	}
	public void setAai_m(Double aai_m) {
		this.aai_m = aai_m;
	}
	public void setUucg_sim(Double uucg_sim) {
		this.uucg_sim = uucg_sim;
	}
	public void setUucg_med(Double uucg_med) {
		this.uucg_med = uucg_med;
	}
	public void setAai_ds(Double aai_ds) {
		this.aai_ds = aai_ds;
	}
	
	
}
