/*
 * Runs the BBDuk, Trimmomatic and EMIRGE wrappers on small FASTQ files built here, and checks the
 * reads or sequences they write.
 */
package leb.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import leb.process.ProcAssemblyBySPAdesTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadToolWrappersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds goodLength copies of good followed by badLength copies of bad; quality('I', 70, '#',
	 * 30) gives 70 'I' then 30 '#'.
	 */
	static String quality(char good, int goodLength, char bad, int badLength) {
		return new String(new char[goodLength]).replace('\0', good) + new String(new char[badLength]).replace('\0', bad);
	}

	/**
	 * Writes four-line FASTQ records from pairs of sequence and quality, naming them r0, r1 and so
	 * on; the arguments must come in pairs.
	 */
	static File fastq(File f, String... seqAndQual) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < seqAndQual.length; i += 2) {
			sb.append("@r").append(i / 2).append("\n").append(seqAndQual[i]).append("\n+\n").append(seqAndQual[i + 1]).append("\n");
		}
		Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void bbdukTrimsPairedReadsAndDropsShortPairs() throws Exception {
		Random random = new Random(12020);
		// In Phred+33, 'I' is quality 40 and '#' is quality 2, so a right trim at 20 cuts off
		// every '#' tail.
		String good = quality('I', 100, 'I', 0), tail = quality('I', 70, '#', 30), bad = quality('I', 30, '#', 70);
		// After trimming, pair r0 keeps 100 and 70 bases, while pair r1 is cut to 30 bases in the
		// first file, below the minimum of 50, so the whole pair is dropped.
		File in1 = fastq(tmp.newFile("in1.fq"), ProcAssemblyBySPAdesTest.dna(random, 100), good, ProcAssemblyBySPAdesTest.dna(random, 100), bad);
		File in2 = fastq(tmp.newFile("in2.fq"), ProcAssemblyBySPAdesTest.dna(random, 100), tail, ProcAssemblyBySPAdesTest.dna(random, 100), good);
		File out1 = new File(tmp.getRoot(), "out1.fq"), out2 = new File(tmp.getRoot(), "out2.fq");

		BBToolsWrapper bbduk = new BBToolsWrapper("/opt/bbmap", BBToolsWrapper.TASK_BBDUK);
		bbduk.setMemory(1);
		bbduk.setInputPaired(in1.getAbsolutePath(), in2.getAbsolutePath());
		bbduk.setOutputPaired(out1.getAbsolutePath(), out2.getAbsolutePath());
		bbduk.setQTrim("r");
		bbduk.setTrimQ(20);
		bbduk.setMinLen(50);
		bbduk.execute();

		List<String> reads1 = Files.readAllLines(out1.toPath()), reads2 = Files.readAllLines(out2.toPath());
		// Four lines make one record, so each output keeps only pair r0.
		assertEquals(4, reads1.size());
		assertEquals(100, reads1.get(1).length());
		assertEquals(70, reads2.get(1).length());
	}

	@Test
	public void trimmomaticClipsTheAdapterOfSingleReads() throws Exception {
		String insert = ProcAssemblyBySPAdesTest.dna(new Random(12021), 60);
		// quality 20 ('5') tells Trimmomatic the encoding
		File in = fastq(tmp.newFile("in.fq"), insert + "AGATCGGAAGAGCACACGTCTGAACTCCAG", quality('5', 90, '5', 0),
				insert.substring(0, 30), quality('5', 30, '5', 0));
		File out = new File(tmp.getRoot(), "out.fq");

		TrimmomaticWrapper trimmomatic = new TrimmomaticWrapper("java -jar /jc/bin/Trimmomatic/Trimmomatic-0.32/trimmomatic-0.32.jar");
		trimmomatic.setSingleEndInput(in.getAbsolutePath(), out.getAbsolutePath());
		trimmomatic.execute();

		List<String> reads = Files.readAllLines(out.toPath());
		// Clipping the appended adapter turns the 90-base read into the 60-base insert; the
		// 30-base read does not survive the wrapper's settings, which leaves one record.
		assertEquals(4, reads.size());
		assertEquals(insert, reads.get(1));
	}

	@Test
	public void emirgeReconstructsTheSequenceOfTheReads() throws Exception {
		Random random = new Random(12022);
		String ssuA = ProcAssemblyBySPAdesTest.dna(random, 600), ssuB = ProcAssemblyBySPAdesTest.dna(random, 600);
		File candidates = tmp.newFile("candidates.fasta");
		Files.write(candidates.toPath(), (">ssuA\n" + ssuA + "\n>ssuB\n" + ssuB + "\n").getBytes(StandardCharsets.UTF_8));
		// bowtie2-build must succeed, because it writes the index that setBowtieDB points to under
		// the prefix candidates.
		assertEquals(0, new ProcessBuilder("bowtie2-build", "-q", candidates.getPath(), tmp.getRoot() + "/candidates").start().waitFor());
		String[] reads = new String[92];
		// There are 46 reads of 150 bases, starting every 10 bases along ssuA; the last starts at
		// 450 and ends at 600, so the reads cover all of ssuA and none come from ssuB.
		for (int i = 0; i < 46; i++) {
			reads[2 * i] = ssuA.substring(i * 10, i * 10 + 150);
			reads[2 * i + 1] = quality('I', 150, 'I', 0);
		}
		File fq = fastq(tmp.newFile("reads.fq"), reads);
		File outDir = new File(tmp.getRoot(), "emirge");

		EmirgeWrapper emirge = new EmirgeWrapper("emirge", outDir.getAbsolutePath(), null);
		emirge.setFastqFileName1(fq.getAbsolutePath());
		emirge.setFastaDB(candidates.getAbsolutePath());
		emirge.setBowtieDB(tmp.getRoot() + "/candidates");
		emirge.setMaxRead(150);
		// Two iterations produce the result folder iter.02 that is read below.
		emirge.setIter(2);
		emirge.setPhred();
		emirge.execute();

		List<String> cons = Files.readAllLines(new File(outDir, "iter.02/iter.02.cons.fasta").toPath());
		// Two lines mean one consensus, a header with its sequence on a single line, so only ssuA
		// is reconstructed.
		assertEquals(2, cons.size());
		assertTrue(cons.get(0), cons.get(0).contains("|ssuA Prior=1.0"));
		assertEquals(ssuA, cons.get(1));
	}
}
