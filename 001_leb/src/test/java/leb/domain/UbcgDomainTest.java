/*
 * Builds four proteins with matching DNA stubs and writes HMM profiles for three gene names with
 * the helper from ProcFindUcgByGenomeTest. It runs hmmsearch through UbcgDomain and checks the
 * counts and the .bcg JSON written for the uid. That file is then read back both by UbcgDomain and
 * by ProcPairwiseSim.extractDnaSeq. The fixed Random seed makes the sequences, and so the hits,
 * the same on every run.
 */
package leb.domain;

import static leb.process.ProcFindUcgByGenomeTest.hmmProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

import leb.process.ProcPairwiseSim;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UbcgDomainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String protein(Random random) {
		// A leading M plus 150 random residues gives 151 in all.
		StringBuilder sb = new StringBuilder("M");
		for (int i = 0; i < 150; i++) {
			sb.append("ACDEFGHIKLMNPQRSTVWY".charAt(random.nextInt(20)));
		}
		return sb.toString();
	}

	@Test
	public void bcgFileFromHmmsearchIsReadByTheUbcgReaders() throws Exception {
		Random random = new Random(9220);
		String c = protein(random), h = protein(random), f = protein(random);
		DnaSeqDomainList proteins = new DnaSeqDomainList();
		DnaSeqDomainList dnas = new DnaSeqDomainList();
		// h at positions 2 and 3 gives rpsH two copies and c gives rplC one, while f is not among
		// the proteins, so rpsF gets no hit. That yields n_ubcg 2, n_genes 3 (c, h, h) and one
		// paralogous gene.
		String[] seqs = { c, h, h, protein(random) };
		for (int i = 0; i < seqs.length; i++) {
			proteins.add(String.valueOf(i + 1), seqs[i]);
			// Each DNA stub carries its protein's index, so the later check can tell which copy
			// was taken.
			dnas.add(String.valueOf(i + 1), "ATGDNA" + (i + 1));
		}
		File hmm = tmp.newFile("ubcg.hmm");
		hmmProfile(hmm, "rplC", c);
		hmmProfile(hmm, "rpsH", h);
		hmmProfile(hmm, "rpsF", f);

		UbcgDomain ubcg = new UbcgDomain();
		ubcg.extractFromSequenceArray(dnas, proteins, "hmmsearch", hmm.getAbsolutePath(), 1, tmp.getRoot().getAbsolutePath());
		ubcg.setUid("9220");
		assertEquals(2, ubcg.getN_ubcg());
		assertEquals(3, ubcg.getN_genes());
		assertEquals(1, ubcg.getN_paralog_ubcg());
		File bcg = new File(tmp.getRoot(), "9220.bcg");
		ubcg.writeToJson(bcg.getAbsolutePath());

		UbcgDomain loaded = UbcgDomain.loadFrom_json_file(bcg.getAbsolutePath());
		assertEquals(2, loaded.getMap().get("rpsH").size());
		assertEquals(c, loaded.getMap().get("rplC").get(0).getProtein());
		assertEquals(2, loaded.getN_ubcg());

		// PATH_UPCG_JSON is static, so pointing it at the temporary folder, where 9220.bcg was
		// written, stays in effect for later tests in the same JVM.
		ProcPairwiseSim.PATH_UPCG_JSON = tmp.getRoot().getAbsolutePath();
		HashMap<String, String> dna = ProcPairwiseSim.extractDnaSeq(9220);
		assertEquals("ATGDNA1", dna.get("rplC"));
		// rpsF had no hit, so it has no DNA entry.
		assertNull(dna.get("rpsF"));
	}
}
