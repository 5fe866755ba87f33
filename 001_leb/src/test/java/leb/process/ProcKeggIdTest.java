/*
 * Tests the ProcKeggId command line end to end through main, with all input written to a temporary
 * folder. One test feeds a KEGG JSON summary and checks the counts printed to standard output. The
 * other feeds a LEfSe result table against the test KEGG database and checks the module and
 * pathway summary files written beside the output prefix.
 */
package leb.process;

import leb.SystemOutCapture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import leb.domain.KeggTestData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcKeggIdTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readMtpKeggJson() throws Exception {
		String in = tmp.getRoot() + "/1.ssu_mtp.kegg.json";
		// The JSON has two ko entries, one module, two pathways, one MinPath module and an empty
		// MinPath pathway array, which gives the counts 2, 1, 2, 1 and 0 checked below.
		KeggTestData.write(in, "{\"name\":\"S1\",\"total_reads\":16,\"db_version\":\"PKSSU4.0\",\"pipeline_version\":\"1.0\",\"kegg_db_note\":\"# note\","
				+ "\"ko\":[{\"844\":16},{\"850\":32}],\"module\":[{\"1\":48}],\"pathway\":[{\"10\":48},{\"500\":16}],"
				+ "\"module_min_path\":[{\"1\":2}],\"pathway_min_path\":[]}");

		// main prints its report rather than returning it, so standard output is captured as the
		// result.
		String out = SystemOutCapture.of(() -> ProcKeggId.main(new String[] { "-read_mtp_kegg_json", "-i", in }));

		assertTrue(out, out.contains("total_reads (normalized by copy number) = 16\n") && out.contains("kegg_db_note = # note\n"));
		assertTrue(out, out.contains("KEGG IDs with values = 2\nKEGG Modules = 1\nKEGG Pathways = 2\n"
				+ "KEGG Modules from MinPath prediction = 1\nKEGG Pathways from MinPath prediction = 0\n"));
	}

	@Test
	public void keggSummaryOfLefseOutputLeavesOutRowsUnderTheCutoff() throws Exception {
		// The KEGG database must be in place before main runs, because the summary looks up module
		// and pathway names and members there.
		KeggTestData.writeKeggDatabase();
		String in = tmp.getRoot() + "/lefse.res";
		String out = tmp.getRoot() + "/summary";
		// K00001 (map00010) is under the cutoff, K00850 of the last row has no class
		KeggTestData.write(in, "K00844\t4.1\tG1\t3.5\t0.01\nK01810\t4.0\tG1\t2.2\t0.02\nK00850\t3.9\tG2\t2.4\t0.03\n"
				+ "K00001\t3.0\tG2\t1.2\t0.04\nK00850\t2.0\t\t\t-\n");

		// With cutoff 2.0 the expected rows keep K00844 (3.5), K01810 (2.2) and K00850 (2.4) but
		// drop K00001 (1.2), so the fourth column is the one compared.
		ProcKeggId.main(new String[] { "-write_kegg_summary_from_lefse_output", "-i", in, "-o", out, "-cutoff", "2.0" });

		// Rows are sorted before comparing, so the test does not depend on the order in which the
		// summary writes them.
		String[] module = KeggTestData.read(out + "_module.tsv").split("\n");
		Arrays.sort(module);
		// Columns are class, module, name, hit KOs, KOs in the module, hit percentage, then one
		// cell per hit KO; for G1 two of three gives 2/3*100 = 66.66666666666667.
		assertEquals(Arrays.asList("G1\tM00001\tGlycolysis\t2\t3\t66.66666666666667\tK00844|hexokinase\tK01810|glucose-6-phosphate isomerase",
				"G2\tM00001\tGlycolysis\t1\t3\t33.333333333333336\tK00850|6-phosphofructokinase",
				"G2\tM00002\tGlycolysis, core module\t1\t1\t100.0\tK00850|6-phosphofructokinase"), Arrays.asList(module));
		String[] pathway = KeggTestData.read(out + "_pathway.tsv").split("\n");
		Arrays.sort(pathway);
		// map00010 has four members in the test database, so two hits give 50.0 and one gives
		// 25.0.
		assertEquals(Arrays.asList("G1\tmap00010\tGlycolysis / Gluconeogenesis\t2\t4\t50.0\tK00844|hexokinase\tK01810|glucose-6-phosphate isomerase",
				"G1\tmap00500\tStarch and sucrose metabolism\t1\t1\t100.0\tK00844|hexokinase",
				"G2\tmap00010\tGlycolysis / Gluconeogenesis\t1\t4\t25.0\tK00850|6-phosphofructokinase"), Arrays.asList(pathway));
	}
}
