/*
 * Binds ProjectDomain's fields to table project; a fixed serialVersionUID keeps serialized
 * instances compatible across rebuilds.
 */
package leb.database.genome.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

import leb.domain.ProjectDomain;

/**
 * Table project. ProjectDomain carries every column.
 */
@Entity
@Table(name = "project")
public class ProjectEntity extends ProjectDomain {

	private static final long serialVersionUID = 1L;

}
