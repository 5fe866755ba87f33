/*
 * Writes three 600-base sequences, two differing by one base, and clusters them through
 * ProcClusteringByLinclust with the mmseqs binary. It then reads the member-to-representative
 * table, the representative FASTA and the emptied work folder.
 */
package leb.process;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcClusteringByLinclustTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void nearIdenticalSequencesShareOneCluster() throws Exception {
		Random random = new Random(9200);
		String s1 = ProcAssemblyBySPAdesTest.dna(random, 600);
		// s2 equals s1 except at index 300, where the base always changes (A becomes C, anything
		// else becomes A). That gives 599 of 600 matching bases, above the 0.9 passed below.
		String s2 = s1.substring(0, 300) + (s1.charAt(300) == 'A' ? 'C' : 'A') + s1.substring(301);
		String s3 = ProcAssemblyBySPAdesTest.dna(random, 600);
		File in = tmp.newFile("cds.fasta");
		Files.write(in.toPath(), (">s1\n" + s1 + "\n>s2\n" + s2 + "\n>s3\n" + s3 + "\n").getBytes(StandardCharsets.UTF_8));
		File work = tmp.newFolder("work");
		File clu = new File(tmp.getRoot(), "cds_clu.txt");
		File rep = new File(tmp.getRoot(), "cds_rep.fasta");

		ProcClusteringByLinclust proc = new ProcClusteringByLinclust();
		proc.setMmseqsPath("mmseqs");
		proc.setOutDir(work.getAbsolutePath());
		proc.execute(in.getAbsolutePath(), clu.getAbsolutePath(), rep.getAbsolutePath(), 0.9, 0.9, 20, 1, false);

		// member -> representative lines
		List<String> lines = Files.readAllLines(clu.toPath());
		// One line per input sequence, including representatives listed as their own members.
		assertEquals(3, lines.size());
		String repOf1 = null, repOf2 = null, repOf3 = null;
		for (String line : lines) {
			String[] s = line.split("\t");
			// Column 0 is the representative and column 1 the member.
			if (s[1].equals("s1")) repOf1 = s[0];
			if (s[1].equals("s2")) repOf2 = s[0];
			if (s[1].equals("s3")) repOf3 = s[0];
		}
		assertEquals(repOf1, repOf2);
		assertEquals("s3", repOf3);
		long nRep = Files.readAllLines(rep.toPath()).stream().filter(l -> l.startsWith(">")).count();
		// Two clusters, so two representatives: one for s1 and s2, one for s3.
		assertEquals(2, nRep);
		// the intermediate databases are removed
		assertEquals(0, work.list().length);
	}
}
