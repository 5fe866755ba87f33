/*
 * Runs proc_ssu_main options over KEGG data from KeggTestData. Before each test, samples are
 * cleared and the KEGG database and MTP profiles for uids 11001 and 11002 (with 8 and 2 as second
 * argument) are written. The first test chains several steps: conversion writes per-sample KEGG
 * JSON and MinPath maps, table and LEfSe-input steps read them, and -test prints one JSON. The
 * other tests check filtering and annotation of a LEfSe result file, and an OTU table turned into
 * BIOM JSON. Outputs are read back with KeggTestData.read and json-simple.
 */
package leb.main;

import leb.SystemOutCapture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import leb.common.LebCommon;
import leb.database.leb.dao.LebDAO;
import leb.database.leb.entity.SsuMainEntity;
import leb.domain.KeggIdCountDomain;
import leb.domain.KeggTestData;
import leb.domain.TaxonKeggMapDomain;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcSsuMainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void data() throws Exception {
		KeggTestData.clearSamples();
		KeggTestData.writeKeggDatabase();
		KeggTestData.writeMtp(11001, 8);
		KeggTestData.writeMtp(11002, 2);
	}

	@Test
	public void mtpProfilesToKeggJsonAndTables() throws Exception {
		// the taxon map object that setup_kegg_db makes
		TaxonKeggMapDomain map = new TaxonKeggMapDomain();
		// Repeated IDs count more than once; K00850 appears twice, so its count is 2.
		map.put("Kegg11alpha", KeggIdCountDomain.pupulate("|K00844|K00850|K00850|"));
		map.put("Kegg11beta", KeggIdCountDomain.pupulate("|K01810|K00850|"));
		map.put("Kegg11genus_uc", KeggIdCountDomain.pupulate("|K00844|K00850|K00850|K01810|"));
		for (String taxon : new String[] { "Kegg11alpha", "Kegg11beta", "Kegg11genus_uc" }) {
			// Mutable ArrayLists are put into the module and pathway lists of every taxon.
			map.getHashTaxonModuleList().put(taxon, new ArrayList<Integer>(Arrays.asList(1)));
			map.getHashTaxonPathwayList().put(taxon, new ArrayList<Integer>(Arrays.asList(10)));
		}
		// The object is written to the fixed path that the conversion step reads, replacing
		// whatever was there.
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream("/jc/db/kegg/TaxonKeggMapDomain"));
		oos.writeObject(map);
		oos.close();
		KeggTestData.addSample(11001);
		KeggTestData.addSample(11002);

		proc_ssu_main.main(new String[] { "-convert_all_mtp2kegg", "-gen_MinPath_map" });

		String moduleMap = KeggTestData.read("/jc/db/kegg/MinPath_module.map");
		assertTrue(moduleMap, moduleMap.contains("M00001\tK01810\n") && moduleMap.contains("M00002\tK00850\n"));
		assertTrue(KeggTestData.read("/jc/db/kegg/MinPath_pathway.map").contains("map00010\tK00001\n"));

		List<SsuMainEntity> rows = LebDAO.getInstance().getSsuMainEntityListBySQL("where ssu_main_uid between 11001 and 11002 order by ssu_main_uid");
		assertEquals("V3-V4", rows.get(0).getRegion());
		assertEquals(20, (int) rows.get(0).getN_valid_reads());
		assertEquals(14, (int) rows.get(1).getN_valid_reads());
		assertEquals(3, (int) rows.get(1).getN_kegg_id());
		// alpha 8 x (1, 2, 0) + genus_uc 3 x (1, 2, 1) + group 5 x mean of alpha and beta (1, 2, 1)
		JSONObject json = (JSONObject) new JSONParser().parse(KeggTestData.read(LebCommon.getMtpKeggJsonFileName(11001)));
		// Total reads are 8 + 3 + 5 = 16, and K00844 = 8 + 3 + 5 = 16, K00850 = 16 + 6 + 10 = 32,
		// K01810 = 0 + 3 + 5 = 8.
		assertEquals("[{\"844\":16},{\"850\":32},{\"1810\":8}]", ((JSONArray) json.get("ko")).toJSONString());
		assertEquals(16L, json.get("total_reads"));

		String op = tmp.getRoot() + "/t";
		proc_ssu_main.main(new String[] { "-gen_kegg_tables", "-uid_list", "11001:11002", "-op", op });
		// Counts are divided by total reads: for 11001, 16/16 = 1.0, 32/16 = 2.0 and 8/16 = 0.5.
		// 11002's row is over its total of 10.
		assertEquals("\tK00844\tK00850\tK01810\nS11001\t1.0\t2.0\t0.5\nS11002\t1.0\t2.0\t0.8\n", KeggTestData.read(op + "_ko.tsv"));
		assertTrue(KeggTestData.read(op + "_pathway.tsv").contains("S11002\t"));

		// Here the uid list alternates group and uid. The run writes the same op prefix again,
		// replacing the earlier _ko.tsv.
		proc_ssu_main.main(new String[] { "-gen_kegg_lefse_input_files", "-uid_list", "G1|11001|G2|11002", "-op", op });
		assertEquals("Group\tSample\tK00844\tK00850\tK01810\nG1\tS11001\t1.0\t2.0\t0.5\nG2\tS11002\t1.0\t2.0\t0.8\n",
				KeggTestData.read(op + "_ko.tsv"));
		// MinPath modules count one per taxon: alpha and genus_uc, over 16 and 10 reads
		assertEquals("Group\tSample\tM00001\nG1\tS11001\t0.125\nG2\tS11002\t0.2\n", KeggTestData.read(op + "_module_min_path.tsv"));

		// -test prints the KEGG json of uid 1
		File one = new File(LebCommon.getMtpKeggJsonFileName(1));
		// Uid 1's file is a copy of 11002's JSON, so -test reports its total of 10 and its three
		// IDs; it is deleted right after.
		Files.copy(new File(LebCommon.getMtpKeggJsonFileName(11002)).toPath(), one.toPath(), StandardCopyOption.REPLACE_EXISTING);
		String out = SystemOutCapture.of(() -> proc_ssu_main.main(new String[] { "-test" }));
		one.delete();
		assertTrue(out, out.contains("total_reads (normalized by copy number) = 10") && out.contains("KEGG IDs with values = 3"));
	}

	@Test
	public void lefseOutputRowsAboveTheCutoffArePrintedAndAnnotated() throws Exception {
		String in = tmp.getRoot() + "/lefse.res";
		String out = tmp.getRoot() + "/lefse.annotated.res";
		// The last row has an empty class and "-" in place of a p-value.
		KeggTestData.write(in, "K00844\t4.1\tG1\t3.5\t0.01\nK00850\t4.0\tG2\t2.4\t0.02\nK01810\t3.0\tG1\t1.2\t0.04\nK00001\t2.0\t\t\t-\n");

		// With a cutoff of 2.4, K00850's value of exactly 2.4 is printed and K01810's 1.2 is not.
		String printed = SystemOutCapture.of(() -> proc_ssu_main.main(new String[] { "-print_lefse_output", "-i", in, "-cutoff", "2.4" }));
		assertTrue(printed, printed.contains("G1\tK00844\thexokinase\t3.5\n") && printed.contains("G2\tK00850\t6-phosphofructokinase\t2.4\n"));
		// under the cutoff, and without a class
		assertFalse(printed, printed.contains("K01810") || printed.contains("K00001"));

		proc_ssu_main.main(new String[] { "-annotate_lefse_output_file", "-i", in, "-o", out });
		// Only the two printed rows come out, each ID prefixed with its name; the other columns
		// stay as they were.
		assertEquals("K00844:hexokinase\t4.1\tG1\t3.5\t0.01\nK00850:6-phosphofructokinase\t4.0\tG2\t2.4\t0.02\n", KeggTestData.read(out));
	}

	@Test
	public void otuTableOfTwoGroupsToBiom() throws Exception {
		String otu = tmp.getRoot() + "/otu.tsv";
		String biom = tmp.getRoot() + "/otu.biom";

		proc_ssu_main.main(new String[] { "-gen_otu_table_lefse", "-uid_list", "G1|11001|G2|11002", "-o", otu });
		String[] lines = KeggTestData.read(otu).split("\n");
		int alpha = Arrays.asList(lines[0].split("\t")).indexOf("Kegg11alpha");
		assertTrue(lines[0], lines[0].startsWith("Group\tSample\t") && lines[0].contains("\tKegg11x__group"));
		// Alpha's column holds 8 for 11001 and 2 for 11002, the second arguments given to
		// writeMtp.
		assertEquals("8", lines[1].split("\t")[alpha]);
		assertEquals("G2\tS11002", lines[2].substring(0, 9));
		assertEquals("2", lines[2].split("\t")[alpha]);

		proc_ssu_main.main(new String[] { "-convert_lefse_input2biom", "-i", otu, "-o", biom, "-add" });
		JSONObject json = (JSONObject) new JSONParser().parse(KeggTestData.read(biom));
		// The shape is four rows by the two samples; with -add each column id is group_sample.
		assertEquals("[4,2]", ((JSONArray) json.get("shape")).toJSONString());
		assertEquals("G2_S11002", ((JSONObject) ((JSONArray) json.get("columns")).get(1)).get("id"));
		// The .tmp file made during conversion is gone afterwards.
		assertFalse(new File(otu + ".tmp").exists());
	}
}
