/*
 * Checks the SPAdes and Bowtie2 wrappers together. Simulated reads of a random 3000-base genome
 * are assembled into contigs, the contigs are written as indexed FASTA, and a Bowtie2 index is
 * built from them. The same reads are then mapped back, and every read must land on contig 1.
 */
package leb.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import leb.domain.ContigDomain;
import leb.domain.ContigDomainList;
import leb.seq.Seqtools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcAssemblyBySPAdesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public static String dna(Random random, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append("ACGT".charAt(random.nextInt(4)));
		}
		return sb.toString();
	}

	/**
	 * Reads of 100 bases from random places of both strands, quality 40.
	 */
	static File reads(File f, Random random, String genome, int count) throws Exception {
		StringBuilder sb = new StringBuilder();
		// A zero-filled char array of length 100 turned into 100 'I' characters.
		String quality = new String(new char[100]).replace('\0', 'I');
		for (int n = 0; n < count; n++) {
			// The bound genome.length() - 99 keeps the read inside the genome: for 3000 bases,
			// starts run from 0 to 2900.
			int i = random.nextInt(genome.length() - 99);
			String read = genome.substring(i, i + 100);
			// Even-numbered reads are taken as they are and odd ones as reverse complements, so
			// both strands are covered.
			sb.append("@r").append(n).append("\n").append(n % 2 == 0 ? read : Seqtools.invertComplementary(read))
					.append("\n+\n").append(quality).append("\n");
		}
		Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void readsAssembledIntoTheGenomeAndMappedBackByBowtie2() throws Exception {
		Random random = new Random(12001);
		String genome = dna(random, 3000);
		File fastq = reads(tmp.newFile("reads.fq"), random, genome, 1500);

		ProcAssemblyBySPAdes spades = new ProcAssemblyBySPAdes();
		spades.setForward_raw_read(fastq.getAbsolutePath());
		ContigDomainList contigs = spades.execute();
		assertEquals(1, contigs.getListSize());
		ContigDomain contig = contigs.getList().get(0);
		assertEquals(1, contig.getContig_index());
		String seq = contig.getSequence();
		// The single contig must cover more than 2900 of the 3000 bases, and it may come out on
		// either strand.
		assertTrue(seq.length() > 2900);
		assertTrue(genome.contains(seq) || genome.contains(Seqtools.invertComplementary(seq)));

		File contigFile = tmp.newFile("contigs.fasta");
		contigs.writeAsFastaWithIndex(contigFile);
		ProcMappingByBowtie2 bowtie2 = new ProcMappingByBowtie2();
		// The index prefix sits in the temporary folder under the name contigs.
		bowtie2.setBt2Idx(new File(tmp.getRoot(), "contigs").getAbsolutePath());
		bowtie2.executeBowtie2Build(contigFile.getAbsolutePath());
		File sam = new File(tmp.getRoot(), "reads.sam");
		bowtie2.executeSE(fastq.getAbsolutePath(), sam.getAbsolutePath());
		List<String> lines = Files.readAllLines(sam.toPath());
		int mapped = 0;
		for (String line : lines) {
			String[] s = line.split("\t");
			// The third SAM column is the reference name. The check counts only alignment lines,
			// not header lines, whose reference is the contig named 1 by the indexed FASTA.
			if (!line.startsWith("@") && s[2].equals("1")) {
				mapped++;
			}
		}
		// All 1500 reads must map.
		assertEquals(1500, mapped);
	}
}
