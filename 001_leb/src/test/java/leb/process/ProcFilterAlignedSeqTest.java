/*
 * Writes small SSU and LSU alignments to ProcFilterAlignedSeq's fixed paths, runs its main and
 * compares the filtered files. Columns with bases in at least half the sequences stay: in SSU the
 * all-gap third column goes, and in LSU the first column stays with one base of two.
 */
package leb.process;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class ProcFilterAlignedSeqTest {

	@Test
	public void columnsWithBasesInHalfTheSequencesAreKept() throws Exception {
		FileUtils.writeStringToFile(new File(ProcFilterAlignedSeq.SSU_PATH), ">s1\nAC-GT\n>s2\nA--GT\n>s3\nAT-GT\n");
		FileUtils.writeStringToFile(new File(ProcFilterAlignedSeq.LSU_PATH), ">l1\nA-G\n>l2\n--G\n");
		ProcFilterAlignedSeq.main(new String[0]);

		assertEquals(">s1\nACGT\n>s2\nA-GT\n>s3\nATGT\n",
				FileUtils.readFileToString(new File(ProcFilterAlignedSeq.SSU_FILTERED_PATH)));
		assertEquals(">l1\nAG\n>l2\n-G\n", FileUtils.readFileToString(new File(ProcFilterAlignedSeq.LSU_FILTERED_PATH)));
	}
}
