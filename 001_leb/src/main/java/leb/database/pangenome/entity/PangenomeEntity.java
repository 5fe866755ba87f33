/*
 * Maps pangenome_feature, the same table as PangenomeFeatureEntity, but sees cluster_index instead
 * of length. Each class reads and writes only the columns it declares.
 */
package leb.database.pangenome.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A row of pangenome_feature with the pan-genome cluster its feature belongs to.
 */
@Entity
@Table(name = "pangenome_feature")
public class PangenomeEntity {

	/**
	 * Generated on the first save.
	 */
	@Id @GeneratedValue private Integer feature_uid;

	private Integer project_uid = null;
	private Integer feature_index = null;
	/**
	 * Ties the feature to a pan-genome cluster by number, with no mapped relation to
	 * ClusterEntity. Null until set.
	 */
	private Integer cluster_index = null;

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
	public Integer getCluster_index() {
		return cluster_index;
	}
	public void setCluster_index(Integer cluster_index) {
		this.cluster_index = cluster_index;
	}
}
