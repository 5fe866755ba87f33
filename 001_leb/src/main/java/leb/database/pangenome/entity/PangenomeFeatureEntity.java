/*
 * A second view of pangenome_feature beside PangenomeEntity, carrying length where that one
 * carries cluster_index. Saving through either class writes only its own declared columns.
 */
package leb.database.pangenome.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A feature of a genome in pangenome_feature, by project and feature index. The DAO's light
 * readers fill these beans with a few columns only.
 */
@Entity
@Table(name = "pangenome_feature")
public class PangenomeFeatureEntity {

	/**
	 * Null until the provider assigns it at the first save.
	 */
	@Id @GeneratedValue private Integer feature_uid;

	private Integer project_uid = null;
	private Integer feature_index = null;
	/**
	 * Boxed, so an unknown length stays null rather than 0.
	 */
	private Integer length = null;

	public Integer getFeature_uid() {
		return feature_uid;
	}
	public void setFeature_uid(Integer feature_uid) {
		this.feature_uid = feature_uid;
	}
	public Integer getProject_uid() {
		return project_uid;
	}
	public void setProject_uid(Integer project_uid) {
		this.project_uid = project_uid;
	}
	public Integer getFeature_index() {
		return feature_index;
	}
	public void setFeature_index(Integer feature_index) {
		this.feature_index = feature_index;
	}
	public Integer getLength() {
		return length;
	}
	public void setLength(Integer length) {
		this.length = length;
	}
}
