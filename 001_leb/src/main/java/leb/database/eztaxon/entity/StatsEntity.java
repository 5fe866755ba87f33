/*
 * Maps stats rows by their key alone. Since field_name is the assigned primary key, setting it
 * picks the row that a save writes.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of stats, keyed by its field name.
 */
@Entity
@Table(name = "stats")
public class StatsEntity {
	@Id
	private String field_name;

	public String getField_name() {
		return field_name;
	}

	public void setField_name(String field_name) {
		this.field_name = field_name;
	}
}
