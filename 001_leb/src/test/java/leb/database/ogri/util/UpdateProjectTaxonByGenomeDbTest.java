/*
 * Runs UpdateProjectTaxonByGenomeDb.main over three projects written into the genome database. It
 * then checks the project_taxon rows and taxon_meta entries left in the Ogri database. Each rank
 * of a project must point at the taxon_meta uid for that name at that level.
 */
package leb.database.ogri.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import leb.database.genome.dao.GenomeDAO;
import leb.database.ogri.dao.OgriDAO;
import leb.database.ogri.entity.ProjectTaxonEntity;

import org.junit.Test;

public class UpdateProjectTaxonByGenomeDbTest {

	@Test
	public void newTaxaRegisteredAndSetOnTheirProject() {
		GenomeDAO genomeDAO = GenomeDAO.getDAOInstance();
		OgriDAO ogriDAO = OgriDAO.getInstance();
		genomeDAO.deleteBySQL("project", "project_uid between 10020 and 10022");
		ogriDAO.delete("project_taxon", "project_uid between 10020 and 10022");
		// Every test name starts with I6U, so this pattern removes only the taxon_meta rows these
		// projects create.
		ogriDAO.delete("taxon_meta", "taxon_name like 'I6U%'");
		// After a semicolon split, the domain is the first field, the phylum the fourth, the class
		// the sixth, the order the eighth, the family the tenth and the genus the twelfth, with
		// empty fields between; the species follows the last semicolon.
		String upper = "I6UDomain;;;I6UPhylum;;I6UClass;;I6UOrder;;I6UFamily;;I6UGenus;";
		genomeDAO.updateBySQL("INSERT INTO project (project_uid, project_status, superkingdom, strain_type, taxonomy) VALUES "
				+ "(10020, 'NORMAL', 'BACTERIA', 'TYPE', '" + upper + "I6UGenus alpha'), "
				+ "(10021, 'NORMAL', 'BACTERIA', 'NA', '" + upper + "I6UGenus beta;I6UGenus beta subsp. gamma'), "
				+ "(10022, 'NORMAL', 'BACTERIA', 'NA', 'I6UDomain')");

		UpdateProjectTaxonByGenomeDb.main(new String[0]);

		ProjectTaxonEntity first = ogriDAO.getProjectTaxonEntityBySQL("where project_uid = 10020");
		assertEquals(uid("I6UDomain", "Domain"), first.getTaxon_domain());
		assertEquals(uid("I6UPhylum", "Phylum"), first.getTaxon_phylum());
		assertEquals(uid("I6UClass", "Class"), first.getTaxon_class());
		assertEquals(uid("I6UOrder", "Order"), first.getTaxon_order());
		assertEquals(uid("I6UFamily", "Family"), first.getTaxon_family());
		assertEquals(uid("I6UGenus", "Genus"), first.getTaxon_genus());
		assertEquals(uid("I6UGenus alpha", "Species"), first.getTaxon_species());
		assertEquals("TYPE", first.getStrain_type().name());
		// of fourteen fields the last is the species
		ProjectTaxonEntity second = ogriDAO.getProjectTaxonEntityBySQL("where project_uid = 10021");
		// Both projects name I6UGenus, so they must share one genus uid.
		assertEquals(first.getTaxon_genus(), second.getTaxon_genus());
		assertEquals(uid("I6UGenus beta subsp. gamma", "Species"), second.getTaxon_species());
		// a project with its domain alone gets a row with the other ranks empty
		assertNull(ogriDAO.getProjectTaxonEntityBySQL("where project_uid = 10022").getTaxon_phylum());
	}

	/**
	 * Returns the uid of the taxon_meta row with this name and level.
	 */
	private static Integer uid(String name, String level) {
		return OgriDAO.getInstance().getTaxonMetaEntityBySQL("where taxon_name = '" + name + "' and taxon_level = '" + level + "'").getTaxon_uid();
	}
}
