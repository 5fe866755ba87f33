/*
 * Writes protein and CDS files plus an HMM file of three profiles, runs ProcFindUucgpByGenome on
 * one genome, and checks the counts, sequences and names in the UCG file it writes.
 */
package leb.uucgp;

import static leb.process.ProcFindUcgByGenomeTest.hmmProfile;
import static leb.process.ProcFindUcgByGenomeTest.protein;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Random;

import leb.domain.DetectedGeneDomain;
import leb.domain.GeneSetByGenomeDomain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcFindUucgpByGenomeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void ucgFileFromCdsFiles() throws Exception {
		// The fixed seed keeps the random proteins the same on every run.
		Random random = new Random(17021);
		// Protein a is carried by g_1 and g_10 and b by g_2, while c has no gene, so geneA gets
		// two copies, geneB one and geneC none.
		String a = protein(random), b = protein(random), c = protein(random);
		File pro = tmp.newFile("cds.faa"), nuc = tmp.newFile("cds.ffn"), hmm = tmp.newFile("ucg.hmm");
		// g_2's titles are its bare name
		Files.write(pro.toPath(), (">g_1 # 1\n" + a + "*\n>g_2\n" + b + "\n>g_10 # 10\n" + a + "\n>g_3 # 3\n" + protein(random) + "\n")
				.getBytes(StandardCharsets.UTF_8));
		// g_10's name begins with g_1's, so each protein finds its own CDS only when names are
		// matched whole.
		Files.write(nuc.toPath(), ">g_1 # 1\nATGGCC\n>g_2\nATGGCCTGA\n>g_10 # 10\nATGAAA\n>g_3 # 3\nATGCCC\n".getBytes(StandardCharsets.UTF_8));
		hmmProfile(hmm, "geneA", a);
		hmmProfile(hmm, "geneB", b);
		hmmProfile(hmm, "geneC", c);
		HashMap<String, String> programPath = new HashMap<String, String>();
		programPath.put("prodigal", "prodigal");
		programPath.put("hmmsearch", "hmmsearch");

		// -type comes last and takes no value, and the label holds a space.
		new ProcFindUucgpByGenome(new String[] { "-p", pro.getPath(), "-n", nuc.getPath(), "-ucg_dir", tmp.getRoot() + "/ucg", "-hmm",
				hmm.getPath(), "-label", "strain 17021", "-acc", "GCA_17021", "-type" }, programPath).findUpcgSingleGenome("1.0");

		// The space in the label becomes an underscore in the file name.
		File ucg = new File(tmp.getRoot(), "ucg/strain_17021.ucg");
		GeneSetByGenomeDomain set = GeneSetByGenomeDomain.jsonToDomain(new String(Files.readAllBytes(ucg.toPath()), StandardCharsets.UTF_8));
		assertEquals("strain 17021", set.getLabel());
		assertEquals("GCA_17021", set.getAccession());
		assertEquals(3, set.getTargetGenes());
		assertEquals(3, set.getTotalDetectedGenes());
		// geneB has one hit and geneA two, which gives one single-copy gene and one multiple-copy
		// gene out of three detected hits.
		assertEquals(1, set.getSingleCopyGenes());
		assertEquals(1, set.getMultipleCopyGenes());
		assertEquals(1, set.getParalogs());
		assertEquals(2, set.getDataMap().get("geneA").size());
		assertTrue(set.getDataMap().get("geneC").isEmpty());
		// a stop codon is added where the CDS has none, the protein's '*' is dropped
		HashMap<String, String> dna = new HashMap<String, String>();
		for (DetectedGeneDomain hit : set.getDataMap().get("geneA")) {
			dna.put(hit.getDna(), hit.getProtein());
		}
		// g_1's ATGGCC becomes ATGGCCTAA and g_10's ATGAAA becomes ATGAAATAA, and both map back to
		// protein a.
		assertEquals(a, dna.get("ATGGCCTAA"));
		assertEquals(a, dna.get("ATGAAATAA"));
		assertEquals("ATGGCCTGA", set.getDataMap().get("geneB").get(0).getDna());
		assertEquals(b, set.getDataMap().get("geneB").get(0).getProtein());
		// No .result file may be left behind in the temporary folder.
		assertFalse(new File(tmp.getRoot(), "strain_17021.result").exists());
	}
}
