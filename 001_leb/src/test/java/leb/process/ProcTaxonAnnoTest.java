/*
 * Runs the Kraken and MetaPhlAn2 taxon annotators on tiny databases built by the tests and checks
 * the per-rank ratio files they write. Both tests need the external tools kraken-build,
 * bowtie2-build and python3 on the path, and write into fixed folders outside the temporary one.
 * Genomes, markers and reads come from seeded random DNA, so each run sees the same sequences.
 */
package leb.process;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcTaxonAnnoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Fails the test, with the command as message, when a tool exits nonzero; the tool's output
	 * and errors are discarded.
	 */
	static void run(File dir, String... command) throws Exception {
		assertEquals(String.join(" ", command), 0,
				new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
						.redirectOutput(new File("/dev/null")).start().waitFor());
	}

	/**
	 * Creates missing parent folders first, so nested database files can be written.
	 */
	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Lines of a ratio file, sorted after its header.
	 */
	static List<String> ratios(File f) throws Exception {
		// The list is copied because readAllLines may return a list whose subList cannot be sorted
		// in place.
		List<String> lines = new ArrayList<String>(Files.readAllLines(f.toPath()));
		// Sorting the view reorders only the lines after the header, so ratio order in the file
		// does not matter; a file with no lines throws here.
		Collections.sort(lines.subList(1, lines.size()));
		return lines;
	}

	/**
	 * Cuts count reads of 100 bases, starting every 40 bases from from; the last read ends at from
	 * + 40 * (count - 1) + 100, which must not pass the end of genome.
	 */
	static String reads(String genome, int from, int count, String prefix, boolean fastq) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			String read = genome.substring(from + i * 40, from + i * 40 + 100);
			sb.append(fastq ? "@" : ">").append(prefix).append(i).append("\n").append(read).append("\n");
			if (fastq) {
				// A FASTQ record also needs a plus line and a quality line as long as the read,
				// here 100 'I's.
				sb.append("+\n").append(new String(new char[100]).replace('\0', 'I')).append("\n");
			}
		}
		return sb.toString();
	}

	@Test
	public void krakenRatiosPerRankOnATinyDatabase() throws Exception {
		// the lab's minikraken folder, here a database of two genomes of one family
		File db = new File("/jc/bin/kraken/minikraken_20141208");
		// The database folder is cleared so no library from an earlier run is built into it.
		FileUtils.deleteDirectory(db);
		// Triples of taxid, parent taxid and rank; Escherichia (14) and Salmonella (24) are genera
		// under family 13, with species 15 and 25.
		String[] nodes = { "1", "1", "no rank", "2", "1", "superkingdom", "10", "2", "phylum", "11", "10", "class", "12", "11", "order",
				"13", "12", "family", "14", "13", "genus", "15", "14", "species", "24", "13", "genus", "25", "24", "species" };
		StringBuilder dmp = new StringBuilder();
		for (int i = 0; i < nodes.length; i += 3) {
			dmp.append(nodes[i]).append("\t|\t").append(nodes[i + 1]).append("\t|\t").append(nodes[i + 2]).append("\t|\t\n");
		}
		write(new File(db, "taxonomy/nodes.dmp"), dmp.toString());
		// Pairs of taxid and scientific name for the same nodes.
		String[] names = { "1", "root", "2", "Bacteria", "10", "Proteobacteria", "11", "Gammaproteobacteria", "12", "Enterobacterales",
				"13", "Enterobacteriaceae", "14", "Escherichia", "15", "Escherichia coli", "24", "Salmonella", "25", "Salmonella enterica" };
		dmp = new StringBuilder();
		for (int i = 0; i < names.length; i += 2) {
			dmp.append(names[i]).append("\t|\t").append(names[i + 1]).append("\t|\t\t|\tscientific name\t|\n");
		}
		write(new File(db, "taxonomy/names.dmp"), dmp.toString());
		Random random = new Random(12005);
		String eco = ProcAssemblyBySPAdesTest.dna(random, 2000), sal = ProcAssemblyBySPAdesTest.dna(random, 2000);
		// The kraken:taxid tag in each header assigns that genome to species 15 or 25.
		write(tmp.newFile("eco.fa"), ">eco|kraken:taxid|15\n" + eco + "\n");
		write(tmp.newFile("sal.fa"), ">sal|kraken:taxid|25\n" + sal + "\n");
		for (String fa : new String[] { "eco.fa", "sal.fa" }) {
			run(tmp.getRoot(), "kraken-build", "--add-to-library", fa, "--db", db.getPath());
		}
		// A small minimizer length and hash size keep the build fast for a 4000-base library.
		run(tmp.getRoot(), "kraken-build", "--build", "--db", db.getPath(), "--minimizer-len", "9", "--jellyfish-hash-size", "1048576");

		File fasta = tmp.newFile("reads.fa");
		// Three reads from the E. coli genome and one from Salmonella starting at base 500.
		write(fasta, reads(eco, 0, 3, "e", false) + reads(sal, 500, 1, "s", false));
		ProcTaxonAnnoByKraken kraken = new ProcTaxonAnnoByKraken(false);
		kraken.setInFileName1(fasta.getAbsolutePath());
		kraken.setOutFilePrefix(new File(tmp.getRoot(), "sample").getAbsolutePath());
		kraken.execute(true);

		// Both genera are Proteobacteria, so the phylum gets all four reads.
		assertEquals("[Taxon_name\tRatio, Proteobacteria\t1.0]", ratios(new File(tmp.getRoot(), "sample_phylum.txt")).toString());
		// Three of four reads give 0.75 for Escherichia and one gives 0.25 for Salmonella.
		assertEquals("[Taxon_name\tRatio, Escherichia\t0.75, Salmonella\t0.25]", ratios(new File(tmp.getRoot(), "sample_genus.txt")).toString());
	}

	@Test
	public void metaPhlAn2ProfileSplitIntoRanks() throws Exception {
		// the marker database beside the MetaPhlAn2 program: two markers of E. coli, one of Salmonella
		File dbDir = new File("/opt/metaphlan2/db_v20");
		// The marker database is written where the MetaPhlAn2 program looks for it.
		dbDir.mkdirs();
		Random random = new Random(12006);
		String[] markers = { ProcAssemblyBySPAdesTest.dna(random, 500), ProcAssemblyBySPAdesTest.dna(random, 500),
				ProcAssemblyBySPAdesTest.dna(random, 500) };
		File fasta = new File(dbDir, "mpa_v20_m200.fna");
		// Three 500-base markers, indexed below by bowtie2 under the name mpa_v20_m200.
		write(fasta, ">m1\n" + markers[0] + "\n>m2\n" + markers[1] + "\n>m3\n" + markers[2] + "\n");
		run(dbDir, "bowtie2-build", fasta.getName(), "mpa_v20_m200");
		String entero = "k__Bacteria|p__Proteobacteria|c__Gammaproteobacteria|o__Enterobacteriales|f__Enterobacteriaceae|";
		// The bz2-compressed pickle maps m1 and m2 to E. coli and m3 to Salmonella, each with
		// length 500.
		run(dbDir, "python3", "-c", "import bz2, pickle; t = '" + entero + "g__Escherichia|s__Escherichia_coli'; "
				+ "bz2.BZ2File('mpa_v20_m200.pkl', 'w').write(pickle.dumps({'markers': {'m1': {'taxon': t, 'len': 500}, "
				+ "'m2': {'taxon': t, 'len': 500}, 'm3': {'taxon': '" + entero + "g__Salmonella|s__Salmonella_enterica', 'len': 500}}}))");

		File fastq = tmp.newFile("reads.fq");
		// Six reads each from m1 and m2 and four from m3; six reads end at base 300, inside the
		// 500-base markers.
		write(fastq, reads(markers[0], 0, 6, "a", true) + reads(markers[1], 0, 6, "b", true) + reads(markers[2], 0, 4, "c", true));
		// the profile and the rank files go to the working directory
		String prefix = "i12_metaphlan2_test";
		// Output goes to the working directory under this prefix, which is why the finally block
		// deletes the files by name.
		ProcTaxonAnnoByMetaPhlan2 metaphlan = new ProcTaxonAnnoByMetaPhlan2();
		metaphlan.setThreads(1);
		metaphlan.setOutFilePrefix(prefix);
		try {
			metaphlan.execute(fastq.getAbsolutePath(), "fastq");
			// Rank files carry name, semicolon-joined lineage, ratio and the sample prefix.
			assertEquals("[Taxon_name\tHierarchy\tRatio\tSample, Proteobacteria\tBacteria;Proteobacteria\t1.0\t" + prefix + "]",
					ratios(new File(prefix + "_phylum.txt")).toString());
			List<String> species = ratios(new File(prefix + "_species.txt"));
			// Header plus the two species.
			assertEquals(3, species.size());
			// 0.6 equals E. coli's share of mean marker coverage: its markers each get 600 read
			// bases over 500 (1.2), Salmonella's 400 over 500 (0.8), and 1.2 / (1.2 + 0.8) = 0.6.
			assertEquals("Escherichia_coli\tBacteria;Proteobacteria;Gammaproteobacteria;Enterobacteriales;Enterobacteriaceae;"
					+ "Escherichia;Escherichia_coli\t0.6\t" + prefix, species.get(1));
		} finally {
			// Rank and profile files are removed whether the assertions pass or not.
			for (String rank : new String[] { "phylum", "class", "order", "family", "genus", "species" }) {
				new File(prefix + "_" + rank + ".txt").delete();
			}
			new File("MetaPhlan_output" + prefix + ".txt").delete();
		}
	}
}
