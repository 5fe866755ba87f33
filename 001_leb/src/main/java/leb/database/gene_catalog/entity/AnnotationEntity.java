/*
 * Maps annotation rows to a bean with a generated key and a group number.
 */
package leb.database.gene_catalog.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Maps table annotation, the annotation of a feature group.
 */
@Entity
@Table(name = "annotation")
public class AnnotationEntity {

	@Id @GeneratedValue private Integer annotation_uid;

	/**
	 * A plain number with no mapped relation, so the group's features are found by querying on it.
	 * Null until set.
	 */
	private Integer group_uid = null;

	public Integer getAnnotation_uid() {
		return annotation_uid;
	}
	public void setAnnotation_uid(Integer annotation_uid) {
		this.annotation_uid = annotation_uid;
	}
	public Integer getGroup_uid() {
		return group_uid;
	}
	public void setGroup_uid(Integer group_uid) {
		this.group_uid = group_uid;
	}
}
