/*
 * Runs PanBuilderSpecies.main end to end on synthetic inputs and checks the results by counting
 * FASTA records and cluster-table lines under a temporary folder. An instance initializer builds
 * 33 genes from a seeded Random before each test. The same Random then supplies the spacers in
 * genome(), so each test's files depend on the order in which it calls genome(). Three inputs are
 * covered: one contig genome with a parameter file, a list of contig genomes clustered one by one
 * first, and a list of CDS files clustered together.
 */
package leb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PanBuilderSpeciesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// codons Prodigal reads on the forward strand only
	private static final String[] CODONS = "TTA TCA GAA AAA GAT CTG GCG ATT ACC GGT CAG TTC".split(" ");

	/**
	 * The fixed seed makes the genes and spacers the same on every run; genome() draws from this
	 * generator too, so calling genome() in another order changes the spacer bases.
	 */
	private final Random random = new Random(15050);
	private final String[] genes = new String[33];
	{
		for (int i = 0; i < genes.length; i++) {
			StringBuilder sb = new StringBuilder("ATG");
			// Each gene is ATG, 299 codons from the list and TAA, giving 3 + 897 + 3 = 903 bp.
			// None of the listed codons is TAA, TAG or TGA, so the reading frame has no stop codon
			// before the end.
			for (int c = 0; c < 299; c++) sb.append(CODONS[random.nextInt(CODONS.length)]);
			genes[i] = sb.append("TAA").toString();
		}
		// gene 21 is gene 0 with one codon changed
		genes[21] = genes[0].substring(0, 450) + (genes[0].startsWith("TTA", 450) ? "TCA" : "TTA") + genes[0].substring(453);
	}

	private String write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	/** A one-contig genome (over 20 kb, as Prodigal needs) of genes from..to. */
	private String genome(String name, int from, int to, int... more) throws Exception {
		StringBuilder sb = new StringBuilder(">contig\n");
		// The loop runs past to by more.length, and indexes beyond to are mapped onto more. For
		// example, genome("b", 0, 10, 22, …, 32) gives i = 0..21, and i = 11 picks more[0] = 22.
		for (int i = from; i <= to + more.length; i++) {
			// A 60-bp random spacer and an AGGAGG motif come before every gene. For 22 genes the
			// contig is 22 × (60 + 14 + 903) = 21,494 bp, over the 20 kb the javadoc asks for.
			for (int s = 0; s < 60; s++) sb.append("AATTAATTCG".charAt(random.nextInt(10)));
			sb.append("AGGAGGAATTAATT").append(genes[i <= to ? i : more[i - to - 1]]);
		}
		return write(name, sb.append("AATTAATTAATT\n").toString());
	}

	private int records(String path) throws Exception {
		// Counts '>' characters: split with limit -1 keeps trailing empty pieces, so n markers
		// always give n + 1 pieces.
		return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), StandardCharsets.UTF_8).split(">", -1).length - 1;
	}

	private int lines(String path) throws Exception {
		return Files.readAllLines(new File(tmp.getRoot(), path).toPath()).size();
	}

	@Test
	public void oneGenomeFromContigsWithParameterFile() throws Exception {
		// Genes 0 to 21 give 22 CDS; output names are prefixed with "a" from the input file name.
		String in = genome("a.fasta", 0, 21);
		String params = write("params.tsv", "--prodigalPath\tprodigal\n--mmseqsPath\tmmseqs\n--min-seq-id\t1.0\n--kmer-per-seq\t50\n");

		PanBuilderSpecies.main(new String[] { "-i", in, "-o", tmp.getRoot() + "/out", "-t", tmp.getRoot() + "/tmp", "--contig", "-p", params, "-q" });

		assertEquals(22, records("out/prodigal/a_cds.fasta"));
		// at identity 1.0 gene 21 keeps its own cluster
		assertEquals(22, lines("out/a_cds_clu.txt"));
		assertEquals(22, records("out/a_cds_clu_rep.fasta"));
		// A single genome is never concatenated.
		assertFalse(new File(tmp.getRoot(), "out/concat").exists());
	}

	@Test
	public void listOfGenomesFromContigsClusteredEachFirst() throws Exception {
		// a: genes 0-21 (21 near 0); b: genes 0-10 and 22-32
		String list = write("genomes.txt", genome("a.fasta", 0, 21) + "\n" + genome("b.fasta", 0, 10, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32) + "\n");

		PanBuilderSpecies.main(new String[] { "-i", list, "-o", tmp.getRoot() + "/out", "-t", tmp.getRoot() + "/tmp", "--contig", "--cluster-each-cds" });

		// In genome a, gene 21 merges with gene 0 under the default settings, leaving 21
		// representatives; genome b's 22 genes are all distinct.
		assertEquals(21, records("out/linclust/a_cds_clu_rep.fasta"));
		assertEquals(22, records("out/linclust/b_cds_clu_rep.fasta"));
		// The concatenation holds 21 + 22 = 43 representatives. Genes 0 to 32 are 33 distinct
		// sequences, and merging 21 into 0 leaves 32.
		assertEquals(43, records("out/concat/concat.fasta"));
		assertEquals(43, lines("out/concat_clu.txt"));
		assertEquals(32, records("out/concat_clu_rep.fasta"));
	}

	@Test
	public void listOfCdsFilesClusteredTogether() throws Exception {
		// the list ends in a blank line
		String list = write("cds.txt", write("c1.fasta", ">c1_1\n" + genes[0] + "\n>c1_2\n" + genes[21] + "\n>c1_3\n" + genes[1] + "\n") + "\n"
				+ write("c2.fasta", ">c2_1\n" + genes[0] + "\n>c2_2\n" + genes[2]) + "\n\n");

		PanBuilderSpecies.main(new String[] { "-i", list, "-o", tmp.getRoot() + "/out", "-t", tmp.getRoot() + "/tmp" });

		// c1 has 3 records and c2 has 2, so there are 5. The sequences are genes 0, 21, 1, 0 and
		// 2; gene 21 joins gene 0, leaving {0, 1, 2} = 3 representatives.
		assertEquals(5, records("out/concat/concat.fasta"));
		assertEquals(5, lines("out/concat_clu.txt"));
		assertEquals(3, records("out/concat_clu_rep.fasta"));
		// Without --cluster-each-cds the per-file linclust step is skipped.
		assertFalse(new File(tmp.getRoot(), "out/linclust").exists());
	}
}
