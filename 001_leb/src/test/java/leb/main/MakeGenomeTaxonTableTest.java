/*
 * Runs MakeGenomeTaxonTable over the genome database and checks the taxon rows made for two test
 * projects. It expects one row per distinct name, a rank given by slot position, and a parent
 * pointing at the nearest named rank above. The largest taxon_uid before the run marks which rows
 * are new, so the ones the program adds for other projects can be deleted afterwards.
 */
package leb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.List;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.TaxonEntity;

import org.junit.Test;

public class MakeGenomeTaxonTableTest {

	@Test
	public void taxaWithRankAndParent() {
		GenomeDAO dao = GenomeDAO.getDAOInstance();
		dao.deleteBySQL("project", "project_uid between 10010 and 10011");
		dao.deleteBySQL("taxon", "taxon_name like 'I6T%'");
		// Six names are named here (domain, phylum, class, order, family, genus), and the projects
		// add alpha, beta and beta subsp. gamma, giving the nine rows asserted below.
		String upper = "I6TDomain;;;I6TPhylum;;I6TClass;;I6TOrder;;I6TFamily;;I6TGenus;";
		dao.updateBySQL("INSERT INTO project (project_uid, project_status, taxonomy) VALUES (10010, 'NORMAL', '"
				+ upper + "I6TGenus alpha'), (10011, 'NORMAL', '" + upper + "I6TGenus beta;I6TGenus beta subsp. gamma')");
		int before = 0;
		List<TaxonEntity> all = dao.getTaxonEntityListBySQL("1=1");
		// A null list from the DAO counts as empty, which leaves before at 0.
		for (TaxonEntity t : all == null ? Collections.<TaxonEntity> emptyList() : all) {
			before = Math.max(before, t.getTaxon_uid());
		}

		MakeGenomeTaxonTable.main(new String[0]);
		// the program adds the taxa of every project: drop those of other projects it added
		dao.deleteBySQL("taxon", "taxon_uid > " + before + " and taxon_name not like 'I6T%'");

		assertEquals(9, dao.getTaxonEntityListBySQL("taxon_name like 'I6T%'").size());
		TaxonEntity domain = dao.getTaxonEntityByTaxonName("I6TDomain");
		// The rank is the slot index after splitting on ';': the domain is 0, I6TGenus sits at 11,
		// the species follow at 12 and subspecies at 13.
		assertEquals(0, domain.getRank().intValue());
		// The root has no parent, and the phylum's parent is the domain even though two empty
		// slots lie between them.
		assertNull(domain.getParent_taxon_uid());
		assertEquals(domain.getTaxon_uid(), dao.getTaxonEntityByTaxonName("I6TPhylum").getParent_taxon_uid());
		TaxonEntity genus = dao.getTaxonEntityByTaxonName("I6TGenus");
		assertEquals(11, genus.getRank().intValue());
		assertEquals(dao.getTaxonEntityByTaxonName("I6TFamily").getTaxon_uid(), genus.getParent_taxon_uid());
		assertEquals(genus.getTaxon_uid(), dao.getTaxonEntityByTaxonName("I6TGenus alpha").getParent_taxon_uid());
		TaxonEntity gamma = dao.getTaxonEntityByTaxonName("I6TGenus beta subsp. gamma");
		assertEquals(13, gamma.getRank().intValue());
		assertEquals(dao.getTaxonEntityByTaxonName("I6TGenus beta").getTaxon_uid(), gamma.getParent_taxon_uid());
	}
}
