/*
 * Maps genome_group rows to a bean with a generated numeric key and a group name.
 */
package leb.database.genome.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "genome_group")
public class GenomeGroupEntity {

	/**
	 * Null on new groups; the provider assigns it at the first save.
	 */
	@Id
	@GeneratedValue
	private Integer group_uid;

	private String group_name;

	public Integer getGroup_uid() {
		return group_uid;
	}
	public void setGroup_uid(Integer group_uid) {
		this.group_uid = group_uid;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
}
