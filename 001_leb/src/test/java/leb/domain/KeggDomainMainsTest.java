/*
 * Runs three main methods of the KEGG domain classes on small prepared files and checks what they
 * produce. The results are the taxon KEGG map object, the KEGG database object, and the sorted
 * MinPath report printed to standard output.
 */
package leb.domain;

import leb.SystemOutCapture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;

import org.junit.Test;

public class KeggDomainMainsTest {

	@Test
	public void taxonKeggMapObjectFromTheMapFiles() throws Exception {
		KeggTestData.write(TaxonKeggMapDomain.MAP_FILE, "# KEGG_MAX_ARRAY=22933\tDB version=V11\n"
				+ "Kegg11alpha\t12\t" + KeggIdCountDomain.pupulate("|K00844|K00850|K00850|") + "\n"
				+ "Kegg11alpha\t12\t" + KeggIdCountDomain.pupulate("|K00001|") + "\n");
		KeggTestData.write(TaxonKeggMapDomain.MAP_FILE_TAXON_MODULE, "# KEGG MODULE\nKegg11alpha\t|M00001|M00002|\n");
		KeggTestData.write(TaxonKeggMapDomain.MAP_FILE_TAXON_PATHWAY, "# KEGG PATHWAY\nKegg11alpha\t|map00010|\n");

		TaxonKeggMapDomain.main(new String[0]);

		TaxonKeggMapDomain map = TaxonKeggMapDomain.loadFromFile();
		assertEquals("# KEGG_MAX_ARRAY=22933\tDB version=V11", map.getKegg_db_note());
		// the first line of a taxon is kept
		assertEquals(2, map.get("Kegg11alpha").getCount()[850]);
		// K00001 appears only in the ignored second line, so its count stays 0.
		assertEquals(0, map.get("Kegg11alpha").getCount()[1]);
		// Module and pathway IDs are kept as numbers: M00001 and M00002 give 1 and 2, and map00010
		// gives 10.
		assertEquals(Arrays.asList(1, 2), map.getHashTaxonModuleList().get("Kegg11alpha"));
		assertEquals(Arrays.asList(10), map.getHashTaxonPathwayList().get("Kegg11alpha"));
	}

	@Test
	public void keggDatabaseObjectFromTheKeggFiles() throws Exception {
		KeggTestData.writeKeggDatabase();

		KeggDatabaseDomain.main(new String[0]);

		// main is expected to have serialized the object to this path; it is read back here to
		// check it.
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream("/jc/db/kegg/KeggDatabaseDomain"));
		KeggDatabaseDomain kd = (KeggDatabaseDomain) ois.readObject();
		ois.close();
		assertEquals("Glycolysis, core module", kd.getAnnotation("M00002"));
		assertEquals("6-phosphofructokinase", kd.getAnnotation("K00850"));
		assertEquals(Arrays.asList(844, 850, 1810, 1), kd.getHashPathwayKoList().get(10));
		assertEquals(Arrays.asList(1, 2), kd.getHashKoModuleList().get(850));
		assertEquals(3, (int) kd.getMaxKoNumberForModule(1));
	}

	@Test
	public void minPathReportSortedByFamiliesFoundWithoutTheDroppedPathways() throws Exception {
		KeggTestData.writeKeggDatabase();
		KeggTestData.write("/tmp/test_min_path.report",
				"path map00010 any n/a  naive 1  minpath 1  fam0  4  fam-found  3  # map00010\n"
				+ "path map00500 any n/a  naive 1  minpath 0  fam0  1  fam-found  1  # map00500\n"
				+ "path map00020 any n/a  naive 1  minpath 1  fam0  9  fam-found  5  # map00020\n");

		// The report is printed, not returned, so standard output is captured.
		String out = SystemOutCapture.of(() -> MinPathOutputUnitDomain.main(new String[0]));

		// Pathways come in falling fam-found order, map00020 (5) before map00010 (3), each as id,
		// fam-found, fam0 and name, and map00020's name is null; endsWith ignores anything printed
		// before them.
		assertTrue(out, out.endsWith("map00020\t5\t9\tnull\nmap00010\t3\t4\tGlycolysis / Gluconeogenesis\n"));
		// map00500 has minpath 0 and must not appear.
		assertTrue(out, !out.contains("map00500"));
	}
}
