/*
 * Builds four project rows and one .ucg JSON file per project, then runs UUCGTreeByProjectUid.main
 * with mafft and raxmlHPC-PTHREADS and checks that every uid is a labelled tip in the concatenated
 * Newick tree. Each genome holds the same three random genes, with a number of random point
 * changes that grows with the uid. A second test checks that a run without -uid_list prints its
 * message and leaves the temp folder empty.
 */
package leb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import leb.database.genome.dao.GenomeDAO;
import leb.domain.DetectedGeneDomain;
import leb.domain.GeneSetByGenomeDomain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UUCGTreeByProjectUidTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void treeOfTheGeneSetsOfFourProjects() throws Exception {
		GenomeDAO dao = GenomeDAO.getDAOInstance();
		// Project rows in the reserved range 9231–9239 are removed so the inserts below can run
		// again.
		dao.deleteBySQL("project", "project_uid between 9231 and 9239");
		File ucgDir = tmp.newFolder("ucg");
		Random random = new Random(9231);
		String[] genes = new String[3];
		for (int g = 0; g < genes.length; g++) {
			StringBuilder sb = new StringBuilder();
			// Three random 300-bp genes shared by all four genomes.
			for (int i = 0; i < 300; i++) sb.append("ACGT".charAt(random.nextInt(4)));
			genes[g] = sb.toString();
		}
		for (int uid = 9231; uid <= 9234; uid++) {
			dao.updateBySQL("INSERT INTO project (project_uid, project_acc, project_status, superkingdom, taxonomy) VALUES (" + uid + ", 'GCA_" + uid + "', 'NORMAL', 'BACTERIA', 'Bacteria;Testus;Testus " + uid + "')");
			HashMap<String, ArrayList<DetectedGeneDomain>> data = new HashMap<String, ArrayList<DetectedGeneDomain>>();
			for (int g = 0; g < genes.length; g++) {
				char[] dna = genes[g].toCharArray();
				// 9231 gets 0 changes, 9232 gets 10, 9233 gets 20 and 9234 gets 30. A change may
				// pick the base already there, so these are upper bounds.
				for (int m = 0; m < (uid - 9231) * 10; m++) dna[random.nextInt(dna.length)] = "ACGT".charAt(random.nextInt(4));
				DetectedGeneDomain hit = new DetectedGeneDomain();
				hit.setDna(new String(dna));
				data.put("gene" + g, new ArrayList<DetectedGeneDomain>());
				// Each gene name maps to a list with one detected copy.
				data.get("gene" + g).add(hit);
			}
			GeneSetByGenomeDomain set = new GeneSetByGenomeDomain();
			set.setDataMap(data);
			// The file is named uid.ucg and holds the gene set as JSON.
			FileWriter fw = new FileWriter(new File(ucgDir, uid + ".ucg"));
			fw.write(set.toJsonObject().toString());
			fw.close();
		}
		File out = tmp.newFolder("out");

		UUCGTreeByProjectUid.main(new String[] { "-uid_list", "9231:9232:9233:9234", "-out_dir", out.getAbsolutePath(), "-ucg_dir",
				ucgDir.getAbsolutePath(), "-tmp_dir", tmp.newFolder("tmp").getAbsolutePath(), "-mafft", "mafft", "-raxml", "raxmlHPC-PTHREADS" });

		String tree = new String(Files.readAllBytes(new File(out, "concatenated_tree.nwk").toPath()));
		for (int uid = 9231; uid <= 9234; uid++) {
			// A uid followed by ':' is a tip with a branch length in Newick.
			assertTrue(tree, tree.contains(uid + ":"));
		}
	}

	@Test
	public void withoutUidListItStopsBeforeAnyWork() throws Exception {
		File tmpDir = tmp.newFolder("tmp");
		PrintStream err = System.err;
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		// Standard error is captured with auto-flush and restored in the finally block, even if
		// main throws.
		System.setErr(new PrintStream(message, true));
		try {
			UUCGTreeByProjectUid.main(new String[] { "-out_dir", tmp.getRoot().getAbsolutePath(), "-tmp_dir", tmpDir.getAbsolutePath() });
		} finally {
			System.setErr(err);
		}
		assertTrue(message.toString().contains("Need -uid_list argument."));
		// The empty temp folder shows that the run stopped before any work began.
		assertEquals(0, tmpDir.list().length);
	}
}
