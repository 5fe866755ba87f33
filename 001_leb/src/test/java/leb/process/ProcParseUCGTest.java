/*
 * Tests ProcParseUCG.main, which reads one .ucg JSON file per uid in project_uid_list from the
 * folder set by setPATH_M_avium_JSON and prints a tab-separated table of hit counts per UCG gene.
 * Every uid gets the same gene set, so every count row matches.
 */
package leb.process;

import leb.SystemOutCapture;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import leb.domain.DetectedGeneDomain;
import leb.domain.GeneSetByGenomeDomain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcParseUCGTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void geneTableOfTheUcgFiles() throws Exception {
		HashMap<String, ArrayList<DetectedGeneDomain>> data = new HashMap<String, ArrayList<DetectedGeneDomain>>();
		// Hit counts come from list sizes: pgk has two, ligA one.
		data.put("pgk", new ArrayList<DetectedGeneDomain>(Arrays.asList(new DetectedGeneDomain(), new DetectedGeneDomain())));
		data.put("ligA", new ArrayList<DetectedGeneDomain>(Arrays.asList(new DetectedGeneDomain())));
		// An empty list counts 0, the same as a gene absent from the map.
		data.put("rplW", new ArrayList<DetectedGeneDomain>());
		GeneSetByGenomeDomain set = new GeneSetByGenomeDomain();
		set.setDataMap(data);
		// The same JSON is written for every uid main reads, so each file must exist or main would
		// have nothing to read.
		for (int uid : ProcParseUCG.project_uid_list) {
			FileWriter fw = new FileWriter(new File(tmp.getRoot(), uid + ".ucg"));
			fw.write(set.toJsonObject().toString());
			fw.close();
		}
		// File names are appended directly to this path, hence the trailing slash.
		ProcParseUCG.setPATH_M_avium_JSON(tmp.getRoot().getPath() + "/");

		List<String> lines = Arrays.asList(SystemOutCapture.of(() -> ProcParseUCG.main(new String[0])).split("\n"));
		// The header is the UCG gene list, each name followed by a tab.
		assertEquals(String.join("\t", ProcParseUCG.UCG) + "\t", lines.get(0));
		List<String> row = new ArrayList<String>();
		for (String gene : ProcParseUCG.UCG) {
			row.add(gene.equals("pgk") ? "2" : gene.equals("ligA") ? "1" : "0");
		}
		// per project: a status line, its uid, the genes of its file and its counts
		assertEquals(1 + 4 * ProcParseUCG.project_uid_list.length, lines.size());
		int last = ProcParseUCG.project_uid_list[ProcParseUCG.project_uid_list.length - 1];
		// The status line naming the uid comes third from the end of each block.
		assertEquals("project_uid: " + last, lines.get(lines.size() - 3));
		// Genes other than pgk and ligA, rplW included, print 0.
		assertEquals(String.join("\t", row) + "\t", lines.get(lines.size() - 1));
	}
}
