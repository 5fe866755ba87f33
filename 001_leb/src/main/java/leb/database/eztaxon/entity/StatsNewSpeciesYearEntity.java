/*
 * Maps stats_new_species_year by its year key only. The year is assigned, not generated, so it
 * must be set before saving.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Row of stats_new_species_year, one per year.
 */
@Entity
@Table(name = "stats_new_species_year")
public class StatsNewSpeciesYearEntity {
	@Id
	private Integer year;

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}
}
