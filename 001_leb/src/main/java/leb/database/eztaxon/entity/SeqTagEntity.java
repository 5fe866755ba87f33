/*
 * Maps each seq_tag row to a bean that Hibernate reads and writes through the accessors. acc and
 * field_uid are plain values with no mapped relation, so finding a sequence's tags means querying
 * by acc.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One tag of a sequence: the value of field field_uid for the sequence acc.
 */
@Entity
@Table(name = "seq_tag")
public class SeqTagEntity {

	/**
	 * Null until the row is first saved, when the provider assigns it.
	 */
	@Id @GeneratedValue private Integer uid;

	private String acc = null;
	private Integer field_uid = null;
	private String value = null;

	public Integer getUid() {
		return uid;
	}
	public void setUid(Integer uid) {
		this.uid = uid;
	}
	public String getAcc() {
		return acc;
	}
	public void setAcc(String acc) {
		this.acc = acc;
	}
	public Integer getField_uid() {
		return field_uid;
	}
	public void setField_uid(Integer field_uid) {
		this.field_uid = field_uid;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
