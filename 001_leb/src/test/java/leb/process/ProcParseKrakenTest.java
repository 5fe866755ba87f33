/*
 * Tests ProcParseKraken.main, which reads one Kraken .tab file per run in run_accession_list and
 * writes a CSV with one row per genus and one column per run. Only the genus section of each file
 * is used, and its fourth column appears as a percentage.
 */
package leb.process;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.junit.Test;

public class ProcParseKrakenTest {

	@Test
	public void genusTableOfTheRunsFromTheirTabFiles() throws Exception {
		String[] runs = ProcParseKraken.run_accession_list;
		for (String run : runs) {
			// the first run lacks Bacteroides; the species section is not read
			String bacteroides = run.equals(runs[0]) ? "" : "816\tBacteroides\t2.0\t0.25\t3\n";
			// Each file lives at PATH_KRAKEN_RESULT plus the run accession plus ".tab", the path
			// main builds.
			FileUtils.writeStringToFile(new File(ProcParseKraken.PATH_KRAKEN_RESULT + run + ".tab"),
					"######Genus######\n561\tEscherichia\t4.0\t0.5\t3\n" + bacteroides
							+ "######Species######\n562\tEscherichia coli\t4.0\t0.5\t4\n");
		}
		ProcParseKraken.main(new String[0]);

		List<String> lines = FileUtils.readLines(new File(ProcParseKraken.OUTFILE_PATH));
		// The header begins with an empty cell above the genus names.
		assertEquals("," + StringUtils.join(runs, ","), lines.get(0));
		// A ratio of 0.5 becomes 50.0, and every cell, the last included, is followed by a comma.
		assertEquals("Escherichia," + StringUtils.repeat("50.0,", runs.length), lines.get(1));
		// A genus missing from a run leaves that cell empty.
		assertEquals("Bacteroides,," + StringUtils.repeat("25.0,", runs.length - 1), lines.get(2));
		// Besides the header and the two genus rows, one more line is written, whose content is
		// not checked.
		assertEquals(4, lines.size());
	}
}
