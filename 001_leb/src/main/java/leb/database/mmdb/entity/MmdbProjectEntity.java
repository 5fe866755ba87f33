/*
 * Maps mmdb_project rows by a key that the provider generates with the AUTO strategy, which lets
 * it pick the generation method.
 */
package leb.database.mmdb.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Maps table mmdb_project. MmdbMainEntity rows refer to it through ssu_project_uid.
 */
@Entity
@Table(name = "mmdb_project")
public class MmdbProjectEntity {

	/**
	 * Null marks a new project; the key is filled in on the first save.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Integer ssu_project_uid = null;

	public Integer getSsu_project_uid() {
		return ssu_project_uid;
	}

	public void setSsu_project_uid(Integer ssu_project_uid) {
		this.ssu_project_uid = ssu_project_uid;
	}
}
