/*
 * Runs the tRNA finder and the Rfam covariance-model finder on a two-contig FASTA. The same RNA
 * sits forward on contig 1 and reverse-complemented on contig 2. Results are compared as "contig
 * key location length" strings. The ncRNA test calls cmbuild and cmcalibrate from PATH and writes
 * its model and family table into /seqcenter/db/rfam12.0, so it needs those programs and write
 * access to that folder.
 */
package leb.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import leb.domain.FeatureDomain;
import leb.domain.FeatureDomainList;
import leb.seq.Seqtools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcFindRnaGenesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Contig 1 holds the gene at 1-based begin at1 on the forward strand, contig 2 on the reverse
	 * strand ending at at2 + length.
	 */
	File twoContigs(Random random, String gene, int at1, int at2) throws Exception {
		// The file name is fixed, which is fine because the TemporaryFolder rule gives each test a
		// fresh folder.
		File f = tmp.newFile("contigs.fasta");
		// Putting at1 - 1 bases before the gene makes it start at 1-based at1. With at1 = 101 and
		// a 76-base gene, it spans 101..176. Contig 2 holds the reverse complement after at2 - 1
		// bases, so at2 = 51 gives complement(51..126). The 200 and 100 trailing bases keep each
		// gene away from the contig end.
		String s = ">c1\n" + ProcAssemblyBySPAdesTest.dna(random, at1 - 1) + gene + ProcAssemblyBySPAdesTest.dna(random, 200)
				+ "\n>c2\n" + ProcAssemblyBySPAdesTest.dna(random, at2 - 1) + Seqtools.invertComplementary(gene)
				+ ProcAssemblyBySPAdesTest.dna(random, 100) + "\n";
		Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/**
	 * Produces one line per feature in list order, for example "1 tRNA 101..176 76".
	 */
	static List<String> describe(FeatureDomainList features) {
		List<String> res = new ArrayList<String>();
		for (FeatureDomain f : features.getList()) {
			res.add(f.getContig_index() + " " + f.getFeature_key() + " " + f.getLocation() + " " + f.getLength());
		}
		return res;
	}

	@Test
	public void tRNAsOnBothStrands() throws Exception {
		String phe = "GCGGATTTAGCTCAGTTGGGAGAGCGCCAGACTGAAGATCTGGAGGTCCTGTGTTCGATCCACAGAATTCGCACCA";
		File contigs = twoContigs(new Random(12003), phe, 101, 51);

		FeatureDomainList features = new ProcFindTransferRNA().execute(contigs.getAbsolutePath());
		// Each hit is expected as a gene feature followed by its tRNA feature, and the contig-2
		// pair is written as complement locations.
		assertEquals("[1 gene 101..176 76, 1 tRNA 101..176 76, 2 gene complement(51..126) 76, 2 tRNA complement(51..126) 76]",
				describe(features).toString());
		// Index 3 is the contig-2 tRNA. Its DNA must equal phe as written, read in the gene's own
		// orientation, not the contig's reverse-complement text. Its feature_index is 4, one past
		// its 0-based list position.
		FeatureDomain minus = features.getList().get(3);
		assertEquals(phe, minus.getSeq_dna());
		assertEquals("tRNA-Phe", minus.getProduct());
		assertEquals("GAA", minus.getAnticodon());
		assertEquals(4, minus.getFeature_index());
	}

	/**
	 * Each of the four blocks is 8 + 10 + 6 + 10 = 34 bases, so the sequence is 136 bases long.
	 * The structure string has the same length, so each '<' lines up with a stem base and each '>'
	 * with its reverse-complement partner.
	 */
	static String hairpins(Random random, boolean structure) {
		StringBuilder seq = new StringBuilder(), ss = new StringBuilder();
		for (int h = 0; h < 4; h++) {
			String stem = ProcAssemblyBySPAdesTest.dna(random, 10);
			seq.append(ProcAssemblyBySPAdesTest.dna(random, 8)).append(stem).append(ProcAssemblyBySPAdesTest.dna(random, 6))
					.append(Seqtools.invertComplementary(stem));
			ss.append("........<<<<<<<<<<......>>>>>>>>>>");
		}
		return structure ? ss.toString() : seq.toString();
	}

	/**
	 * Three random substitutions are made, and two of them may hit the same position or keep the
	 * same base. T is then changed to U for the RNA alignment.
	 */
	static String mutate(Random random, String s) {
		char[] c = s.toCharArray();
		for (int i = 0; i < 3; i++) {
			c[random.nextInt(c.length)] = "ACGT".charAt(random.nextInt(4));
		}
		return new String(c).replace('T', 'U');
	}

	@Test
	public void ncRNAsFoundByACovarianceModel() throws Exception {
		// tmRNA.cm of the lab's Rfam folder: a model of four hairpins, built and calibrated
		Random random = new Random(12004);
		// The seed matches the structure call below, so the sequence and its SS_cons line are
		// built over the same four-hairpin layout.
		String rna = hairpins(new Random(12005), false);
		// The finder is expected to read both the .cm models and the family table from this
		// folder, so the test writes them there.
		File rfam = new File("/seqcenter/db/rfam12.0");
		rfam.mkdirs();
		File sto = tmp.newFile("tmRNA.sto");
		// The Stockholm alignment holds the unmutated RNA and two mutants as s1 to s3, plus the
		// consensus structure line that cmbuild needs.
		Files.write(sto.toPath(), ("# STOCKHOLM 1.0\n\ns1 " + rna.replace('T', 'U') + "\ns2 " + mutate(random, rna) + "\ns3 "
				+ mutate(random, rna) + "\n#=GC SS_cons " + hairpins(new Random(12005), true) + "\n//\n").getBytes(StandardCharsets.UTF_8));
		File cm = new File(rfam, "tmRNA.cm");
		// -F lets cmbuild overwrite a tmRNA.cm left by an earlier run. A non-zero exit code fails
		// the test here, before the finder runs.
		assertEquals(0, new ProcessBuilder("cmbuild", "-F", "-n", "tmRNA", cm.getPath(), sto.getPath()).start().waitFor());
		// -L 0.01 keeps calibration short; the model has to be calibrated before it is searched.
		assertEquals(0, new ProcessBuilder("cmcalibrate", "-L", "0.01", cm.getPath()).start().waitFor());
		// Each row is tab-separated: accession, model name, description. The tmRNA row is expected
		// to give ncRNA_class "other".
		Files.write(new File(rfam, "rfam12.0_family.txt").toPath(),
				"RF00023\ttmRNA\ttransfer-messenger RNA\nRF00177\tSSU_rRNA_bacteria\tbacterial small subunit ribosomal RNA\n"
						.getBytes(StandardCharsets.UTF_8));
		// With a 136-base RNA, at1 = 301 gives 301..436 and at2 = 151 gives complement(151..286).
		File contigs = twoContigs(random, rna, 301, 151);

		FeatureDomainList features = new ProcFindNCRNAByRfam().execute(contigs.getAbsolutePath(), 0, "tmRNA");
		List<String> found = describe(features);
		// contains is used instead of an exact list, so extra hits from the model do not fail the
		// test.
		assertTrue(found.toString(), found.contains("1 tmRNA 301..436 136"));
		assertTrue(found.toString(), found.contains("2 gene complement(151..286) 136"));
		FeatureDomain minus = features.getList().get(found.indexOf("2 gene complement(151..286) 136"));
		assertEquals(rna, minus.getSeq_dna());
		assertEquals("other", minus.getNcRNA_class());

		// The same model is copied under the name rRNA.cm. Searching with "rRNA" then yields key
		// "rRNA", showing that the third argument picks both the model file and the feature key.
		Files.copy(cm.toPath(), new File(rfam, "rRNA.cm").toPath(), StandardCopyOption.REPLACE_EXISTING);
		assertTrue(describe(new ProcFindNCRNAByRfam().execute(contigs.getAbsolutePath(), 0, "rRNA")).contains("1 rRNA 301..436 136"));
	}
}
