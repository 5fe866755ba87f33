/*
 * Tests ProcParseMetaphlan2.main, which reads one MetaPhlAn2 profile per run and writes a CSV with
 * one row per class and one column per run. Class values are sums of the strain-level (t__) lines
 * that follow the first strain line.
 */
package leb.process;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class ProcParseMetaphlan2Test {

	@Test
	public void classTableOfTheRunsFromTheirStrainLines() throws Exception {
		String[] runs = ProcParseMetaphlan2.run_accession_list;
		// A species lineage; strain lines are built by appending a t__ level to it.
		String lineage = "k__Bacteria|p__Firmicutes|c__Clostridia|o__Clostridiales|f__Lachnospiraceae|g__Roseburia|s__Roseburia_sp";
		for (String run : runs) {
			// the first run lacks Bacteroidia; lines above the first strain line are not read
			String bacteroidia = run.equals(runs[0]) ? ""
					: "k__Bacteria|p__Bacteroidetes|c__Bacteroidia|o__Bacteroidales|f__Bacteroidaceae|g__Bacteroides|s__Bacteroides_sp|t__GCF_2\t40.0\n";
			// Lines before the first t__ line, the 100.0 kingdom line and the 60.0 species line,
			// are skipped.
			FileUtils.writeStringToFile(new File(ProcParseMetaphlan2.PATH_METAPHLAN2_RESULT + run + ".txt"),
					"#SampleID\tMetaphlan2_Analysis\nk__Bacteria\t100.0\n" + lineage + "\t60.0\n" + lineage
							+ "|t__GCF_1\t45.0\n" + lineage + "|t__GCF_3\t15.0\n" + bacteroidia);
		}
		ProcParseMetaphlan2.main(new String[0]);

		List<String> lines = FileUtils.readLines(new File(ProcParseMetaphlan2.OUTFILE_PATH));
		assertEquals("," + StringUtils.join(runs, ","), lines.get(0));
		// Clostridia gets 45.0 + 15.0 = 60.0 from its two strain lines.
		assertEquals("Clostridia," + StringUtils.repeat("60.0,", runs.length), lines.get(1));
		// A class missing from a run is written as 0, not left empty.
		assertEquals("Bacteroidia,0," + StringUtils.repeat("40.0,", runs.length - 1), lines.get(2));
		// Header, two class rows and one more line whose content is not checked.
		assertEquals(4, lines.size());
	}
}
