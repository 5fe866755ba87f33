/*
 * Runs setup_kegg_db options on genome_mtp_deploy rows in the reserved uid range 11000–11099 and
 * on fixed MinPath module and pathway maps written before each test. row() inserts one taxon with
 * its taxonomy and KEGG IDs, and get() reads back the first row for a taxon within the range. The
 * first test predicts the KEGG IDs of an unclassified taxon, runs MinPath, and then writes the map
 * text files and the serialized TaxonKeggMapDomain. The second runs -temp for taxa linked to an
 * MTP profile.
 */
package leb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import leb.database.genome_service.dao.GenomeServiceDAO;
import leb.database.genome_service.entity.GenomeMtpDeployEntity;
import leb.domain.KeggTestData;
import leb.domain.TaxonKeggMapDomain;

import org.junit.Before;
import org.junit.Test;

public class SetupKeggDbTest {

	/**
	 * Appended to every where clause, and passed to -predict_uc and -sql, so only rows in the
	 * reserved range are read or changed.
	 */
	static final String MINE = "and project_uid between 11000 and 11099";

	GenomeServiceDAO dao = GenomeServiceDAO.getDAOInstance();

	@Before
	public void data() throws Exception {
		dao.deleteBySQL("genome_mtp_deploy", "project_uid between 11000 and 11099");
		KeggTestData.clearSamples();
		KeggTestData.write("/jc/db/kegg/MinPath_module.map", "M00001\tK00844\nM00001\tK00850\nM00001\tK01810\nM00002\tK00850\n");
		KeggTestData.write("/jc/db/kegg/MinPath_pathway.map", "map00010\tK00844\nmap00010\tK00850\nmap00010\tK01810\nmap00500\tK00844\n");
	}

	void row(int project_uid, String taxon, String genus, String kegg_id) {
		// The taxonomy is "Bacteria;Kegg11phylum;genus;taxon". A null kegg_id is written as SQL
		// NULL, not as text.
		dao.updateBySQL("insert into genome_mtp_deploy (project_uid, taxon_name, `rank`, taxonomy, kegg_id) values (" + project_uid + ", '"
				+ taxon + "', 12, 'Bacteria;Kegg11phylum;" + genus + ";" + taxon + "', " + (kegg_id == null ? "null" : "'" + kegg_id + "'") + ")");
	}

	GenomeMtpDeployEntity get(String taxon) {
		return dao.getGenomeMtpDeployEntityListBySQL("where taxon_name='" + taxon + "' " + MINE).get(0);
	}

	@Test
	public void taxonKeggMapsFromGenomeMtpDeployRows() throws Exception {
		row(11001, "Kegg11alpha", "Kegg11genus", "|K00844|K00850|K00850|");
		row(11002, "Kegg11beta", "Kegg11genus", "|K01810|K00850|");
		row(11003, "Kegg11genus_uc", "Kegg11genus", null);

		setup_kegg_db.main(new String[] { "-predict_uc", MINE, "-proc_min_hash_module_pathway", "-sql", MINE });

		// the mean of alpha and beta, rounded half up
		assertEquals("|K00844|K00850|K00850|K01810|", get("Kegg11genus_uc").getKegg_id_predicted());
		// Alpha gives 844 × 1 and 850 × 2; beta gives 1810 × 1 and 850 × 1. The means are 0.5, 1.5
		// and 0.5, which round half up to 1, 2 and 1: four IDs, three of them distinct.
		assertEquals(3, (int) get("Kegg11genus_uc").getN_kegg_id_predicted());
		// MinPath keeps M00001, which covers all; map00500 (naive only) is left out
		assertEquals("|M00001|", get("Kegg11beta").getKegg_module());
		assertEquals("|map00010|", get("Kegg11genus_uc").getKegg_pathway());

		setup_kegg_db.main(new String[] { "-write_taxon_kegg_map_file", "-o", TaxonKeggMapDomain.MAP_FILE, "-db", "PKSSU4.0",
				"-write_taxon_kegg_module_pathway_map_file", "-write_taxon_kegg_map_object_file" });

		String map = KeggTestData.read(TaxonKeggMapDomain.MAP_FILE);
		// Two rows have annotated IDs (alpha, beta) and one has predicted IDs (genus_uc).
		assertTrue(map, map.startsWith("# KEGG_MAX_ARRAY=22933\tannotated=2\tpredicted=1\tDB version=PKSSU4.0\n"));
		assertTrue(KeggTestData.read(TaxonKeggMapDomain.MAP_FILE_TAXON_MODULE).contains("\nKegg11alpha\t|M00001|\n"));
		TaxonKeggMapDomain object = TaxonKeggMapDomain.loadFromFile();
		// Counts are indexed by the numeric part of the KO ID, so K00850 is index 850.
		assertEquals(2, object.get("Kegg11genus_uc").getCount()[850]);
		assertEquals(1, object.get("Kegg11beta").getCount()[1810]);
		assertEquals(Arrays.asList(10), object.getHashTaxonPathwayList().get("Kegg11alpha"));
	}

	@Test
	public void tempRunsMinPathForTheTaxaOfMtpProfiles() throws Exception {
		row(11001, "Kegg11alpha", "Kegg11genus", "|K00844|K00850|");
		row(11002, "Kegg11beta", "Kegg11genus", "|K01810|");
		row(11003, "Kegg11genus_uc", "Kegg11genus", "|K00850|K01810|");
		row(11004, "Kegg11gamma", "Kegg11other", "|K00844|");
		KeggTestData.addSample(11010);
		KeggTestData.writeMtp(11010, 8);

		setup_kegg_db.main(new String[] { "-temp" });

		assertEquals("|M00001|", get("Kegg11alpha").getKegg_module());
		// a member of the group
		assertEquals("|M00001|", get("Kegg11beta").getKegg_module());
		assertEquals("|map00010|", get("Kegg11genus_uc").getKegg_pathway());
		List<GenomeMtpDeployEntity> gamma = dao.getGenomeMtpDeployEntityListBySQL("where taxon_name='Kegg11gamma' " + MINE);
		// Gamma's module column is left NULL by -temp.
		assertNull(gamma.get(0).getKegg_module());
	}
}
