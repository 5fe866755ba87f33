/*
 * Builds a one-contig genome of synthetic genes and HMM profiles for three of its proteins. It
 * runs ProcFindUcgByGenome on project 9201 and reads back the .ucg JSON file it writes. gene and
 * protein make ORFs whose proteins are known exactly. hmmProfile builds a single-sequence profile
 * with hmmbuild and appends it to a shared file. labProfile builds such a file in tmp and moves it
 * into place.
 */
package leb.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.domain.GeneSetByGenomeDomain;
import leb.util.common.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcFindUcgByGenomeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String AA = "ACDEFGHIKLMNPQRSTVWY";
	/**
	 * One codon per amino acid, in the same order as AA. None is a stop codon, so a protein's
	 * codons form a single open frame.
	 */
	static final String[] CODON = { "GCC", "TGC", "GAC", "GAG", "TTC", "GGC", "CAC", "ATC", "AAG", "CTG", "ATG", "AAC",
			"CCG", "CAG", "CGC", "AGC", "ACC", "GTG", "TGG", "TAC" };

	/**
	 * Returns M plus 250 random residues, 251 in all.
	 */
	public static String protein(Random random) {
		StringBuilder sb = new StringBuilder("M");
		for (int i = 0; i < 250; i++) {
			sb.append(AA.charAt(random.nextInt(20)));
		}
		return sb.toString();
	}

	/**
	 * A gene behind a stop codon and a ribosome binding site.
	 */
	public static String gene(Random random, String protein) {
		StringBuilder sb = new StringBuilder();
		// 120 random A/T bases put filler before the gene.
		for (int i = 0; i < 120; i++) {
			sb.append("AT".charAt(random.nextInt(2)));
		}
		sb.append("TAAAGGAGGAAATAA");
		for (char c : protein.toCharArray()) {
			sb.append(CODON[AA.indexOf(c)]);
		}
		// The protein's codons follow the fixed leader, and TAA closes the frame.
		return sb.append("TAA").toString();
	}

	public static void hmmProfile(File hmm, String name, String protein) throws Exception {
		File sto = new File(hmm.getParentFile(), name + ".sto");
		// The TC line sets 25.00 as the trusted cutoff for both scores.
		Files.write(sto.toPath(), ("# STOCKHOLM 1.0\n#=GF ID " + name + "\n#=GF AC UCG_" + name + "\n#=GF DE " + name
				+ "\n#=GF TC 25.00 25.00;\nseq " + protein + "\n//\n").getBytes(StandardCharsets.UTF_8));
		File one = new File(hmm.getParentFile(), name + ".hmm");
		assertEquals(0, new ProcessBuilder("hmmbuild", "--amino", one.getAbsolutePath(), sto.getAbsolutePath()).start().waitFor());
		// CREATE and APPEND make each call add one more profile to the same file, so calling it
		// for geneA, geneB and geneC yields a file of three.
		Files.write(hmm.toPath(), Files.readAllBytes(one.toPath()), java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
	}

	/**
	 * A profile of the genes (name, protein, name, protein ...) at a lab path the code names, made in
	 * tmp and renamed into place whole.
	 */
	public static void labProfile(File tmp, String path, String... genes) throws Exception {
		File hmm = File.createTempFile("profile", ".hmm", tmp);
		for (int i = 0; i < genes.length; i += 2) {
			hmmProfile(hmm, genes[i], genes[i + 1]);
		}
		File lab = new File(path);
		lab.getParentFile().mkdirs();
		// The copy lands in a temporary file in the target folder, and the atomic move then
		// replaces the lab path in one step, so no reader sees a half-written profile.
		File part = File.createTempFile("profile", ".part", lab.getParentFile());
		Files.copy(hmm.toPath(), part.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Files.move(part.toPath(), lab.toPath(), java.nio.file.StandardCopyOption.ATOMIC_MOVE);
	}

	@Test
	public void ucgFileOfAProjectReadsBackWithItsCounts() throws Exception {
		GenomeDAO dao = GenomeDAO.getDAOInstance();
		for (String table : new String[] { "contig", "project" }) {
			dao.deleteBySQL(table, "project_uid between 9201 and 9209");
		}
		dao.updateBySQL("INSERT INTO project (project_uid, project_acc, project_status, taxon_name, strain_type, taxonomy) "
				+ "VALUES (9201, 'GCA_9201', 'NORMAL', 'Testus genomicus', 'TYPE', 'Bacteria;Testus;Testus genomicus')");

		// genome: geneA twice, geneB once, 20 other genes; the profile asks for A, B and C
		Random random = new Random(9201);
		String a = protein(random), b = protein(random), c = protein(random);
		StringBuilder genome = new StringBuilder(gene(random, a)).append(gene(random, b));
		for (int i = 0; i < 20; i++) {
			genome.append(gene(random, protein(random)));
		}
		// The second copy of protein a makes geneA a multiple-copy hit.
		genome.append(gene(random, a));
		ContigEntity contig = new ContigEntity();
		contig.setProject_uid(9201);
		contig.setContig_index(1);
		contig.setDecompSeq(genome.toString());
		dao.saveByEntities(Arrays.asList(contig));

		File hmm = tmp.newFile("ucg.hmm");
		hmmProfile(hmm, "geneA", a);
		hmmProfile(hmm, "geneB", b);
		hmmProfile(hmm, "geneC", c);
		File ucgDir = tmp.newFolder("ucg");

		new ProcFindUcgByGenome(ucgDir.getAbsolutePath(), "prodigal", "hmmsearch", hmm.getAbsolutePath(), "bacteria", false)
				.findUbcgSingleGenome(9201);

		GeneSetByGenomeDomain set = GeneSetByGenomeDomain.jsonToDomain(FileUtils.readTextFile2StringWithCR(new File(ucgDir, "9201.ucg").getAbsolutePath()));
		// Three genes were asked for in the profile.
		assertEquals(3, set.getTargetGenes());
		assertEquals(3, set.getTotalDetectedGenes());
		assertEquals(1, set.getSingleCopyGenes());
		assertEquals(1, set.getMultipleCopyGenes());
		assertEquals(1, set.getParalogs());
		assertEquals("GCA_9201", set.getAccession());
		// geneA was planted twice, so it holds two entries.
		assertEquals(2, set.getDataMap().get("geneA").size());
		assertEquals(b, set.getDataMap().get("geneB").get(0).getProtein());
		// Every protein starts with M, whose codon in CODON is ATG.
		assertTrue(set.getDataMap().get("geneB").get(0).getDna().startsWith("ATG"));
		// Protein c was never planted in the genome, so geneC has no hits.
		assertTrue(set.getDataMap().get("geneC").isEmpty());
	}
}
