/*
 * Maps feature rows, linking each to its sample and its group by plain numbers rather than mapped
 * relations. Group and sample contents therefore come from queries on these columns.
 */
package leb.database.gene_catalog.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Maps table feature: a gene of a sample and the group it is clustered into. The representative
 * feature of a group is the one whose group_size is set.
 */
@Entity
@Table(name = "feature")
public class FeatureEntity {

	/**
	 * Assigned by the provider on the first save.
	 */
	@Id @GeneratedValue private Integer feature_uid;

	private Integer sample_uid = null;
	private Integer group_uid = null;
	/**
	 * Boxed, so an unset size stays null in the row instead of turning into 0.
	 */
	private Integer group_size = null;

	public Integer getFeature_uid() {
		return feature_uid;
	}
	public void setFeature_uid(Integer feature_uid) {
		this.feature_uid = feature_uid;
	}
	public Integer getSample_uid() {
		return sample_uid;
	}
	public void setSample_uid(Integer sample_uid) {
		this.sample_uid = sample_uid;
	}
	public Integer getGroup_uid() {
		return group_uid;
	}
	public void setGroup_uid(Integer group_uid) {
		this.group_uid = group_uid;
	}
	public Integer getGroup_size() {
		return group_size;
	}
	public void setGroup_size(Integer group_size) {
		this.group_size = group_size;
	}
}
