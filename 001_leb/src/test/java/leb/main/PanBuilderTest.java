/*
 * Runs PanBuilder.main with the download and build tasks against genome-database rows that
 * genomes() writes once per class in the reserved uid range 15000–15099. contig() turns gene lists
 * into contig rows and 1-based CDS feature rows. child() and cdsChildren() write the per-genome
 * FASTA and cluster files a download leaves, so build tests can skip downloading. dirs() makes
 * fresh contig and work folders for each test, args() puts the task options in front of them, and
 * gridFiles() deletes the files that grid runs leave in the process working directory.
 */
package leb.main;

import leb.process.ProcAssemblyBySPAdesTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.FeatureInternalEntity;
import leb.database.genome.entity.ProjectEntity;
import leb.seq.Seqtools;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Genus Panbt: species "Panbt alpha" (projects 15001, 15002), "Panbt beta" (15003) and the genome
 * 15004 named "Panbt sp."; species "Panbt gamma" has neither. Genes g[0..5] of 600 bp; g0m is g0 with one mismatch.
 */
public class PanBuilderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String[] g = new String[6];
	private static String g0m;

	@BeforeClass
	public static void genomes() {
		Random random = new Random(15000);
		for (int i = 0; i < g.length; i++) g[i] = ProcAssemblyBySPAdesTest.dna(random, 600);
		// Base 300 becomes 'C' if it was 'A' and 'A' otherwise, so g0m always has exactly one
		// mismatch with g0.
		g0m = g[0].substring(0, 300) + (g[0].charAt(300) == 'A' ? 'C' : 'A') + g[0].substring(301);
		GenomeDAO dao = GenomeDAO.getDAOInstance();
		// Rows left in the reserved range by earlier runs are removed first, so the inserts below
		// do not collide.
		for (String table : new String[] { "feature_internal", "contig", "project" }) {
			dao.deleteBySQL(table, "project_uid between 15000 and 15099");
		}
		dao.deleteBySQL("taxon", "taxon_uid between 15000 and 15099 or taxon_name like 'Panbt%'");
		// Gamma gets a NULL parent, so no genus holds it. Rank 11 is used for the genus and 12 for
		// the species.
		dao.updateBySQL("INSERT INTO taxon (taxon_uid, taxon_name, rank, parent_taxon_uid) VALUES (15010, 'Panbt', 11, NULL), (15011, 'Panbt alpha', 12, 15010), (15012, 'Panbt beta', 12, 15010), (15013, 'Panbt gamma', 12, NULL)");
		String[] names = { "Panbt alpha", "Panbt alpha", "Panbt beta", "Panbt sp." };
		for (int uid = 15001; uid <= 15004; uid++) {
			// 15004's taxonomy ends with an empty species field while its taxon_name is "Panbt
			// sp.", which puts it in the genus but in no species.
			String species = uid == 15004 ? "" : names[uid - 15001];
			dao.updateBySQL("INSERT INTO project (project_uid, project_acc, project_status, taxon_name, taxonomy) VALUES (" + uid + ", 'GCA_" + uid + "', 'NORMAL', '"
					+ names[uid - 15001] + "', 'Bacteria;;;Panbtphylum;;Panbtclass;;Panbtorder;;Panbtfamily;;Panbt;" + species + ";')");
		}
		List<Object> rows = new ArrayList<Object>();
		// 15001: contig 1 holds g0, g0m and g1, contig 2 holds g2 on the minus strand
		contig(rows, 15001, 1, new String[] { g[0], g0m, g[1] }, 1, false);
		// The contig stores g2's reverse complement and the feature is marked complementary. Its
		// feature index 4 continues after contig 1's features 1 to 3.
		contig(rows, 15001, 2, new String[] { Seqtools.invertComplementary(g[2]) }, 4, true);
		contig(rows, 15002, 1, new String[] { g[0], g[3] }, 1, false);
		contig(rows, 15003, 1, new String[] { g[4] }, 1, false);
		contig(rows, 15004, 1, new String[] { g[5] }, 1, false);
		dao.saveByEntities(rows);
	}

	/** A contig of the genes, 50 bp apart, and one CDS feature per gene. */
	private static void contig(List<Object> rows, int uid, int index, String[] genes, int firstFeature, boolean comp) {
		// The seed is uid × 10 + index, for example 150012 for 15001 contig 2, so spacer bases are
		// the same on every run.
		Random random = new Random(uid * 10 + index);
		StringBuilder seq = new StringBuilder();
		for (String gene : genes) {
			seq.append(ProcAssemblyBySPAdesTest.dna(random, 50));
			FeatureInternalEntity f = new FeatureInternalEntity();
			f.setProject_uid(uid);
			f.setFeature_index(firstFeature++);
			f.setFeature_key("CDS");
			f.setContig_index(index);
			// Positions are 1-based and inclusive. After the first 50-bp spacer the gene spans
			// 51..650; the next gene starts after another spacer, at 701, and ends at 1300.
			f.setBegin(seq.length() + 1);
			f.setEnd(seq.length() + gene.length());
			f.setIscomp(comp);
			f.setTranslation("M");
			rows.add(f);
			seq.append(gene);
		}
		seq.append(ProcAssemblyBySPAdesTest.dna(random, 50));
		ContigEntity c = new ContigEntity();
		c.setProject_uid(uid);
		c.setContig_index(index);
		c.setAcc_ver("PANBT" + uid + "_" + index);
		c.setDecompSeq(seq.toString());
		rows.add(c);
	}

	private String[] dirs() throws Exception {
		// TemporaryFolder.newFolder fails if the folder already exists, so tests that call main
		// twice build this array once and reuse it.
		return new String[] { "--root_dir", new File(tmp.getRoot(), "root").getPath(), "--contig_dir", tmp.newFolder("contig").getPath(), "--temp_dir",
				tmp.newFolder("work").getPath(), "--mmseqs_path", "mmseqs" };
	}

	private static String[] args(String[] dirs, String... args) {
		String[] all = new String[dirs.length + args.length];
		// Task arguments go first and the directory options after them; the grid-exit test relies
		// on this order to put "java" first.
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(dirs, 0, all, args.length, dirs.length);
		return all;
	}

	private File file(String path) {
		return new File(tmp.getRoot(), path);
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
	}

	private static int records(String fasta) {
		return fasta.split(">", -1).length - 1;
	}

	/** A child pan-genome as download leaves it: FASTA of the CDS and a cluster table. */
	private void child(String path, String... idSeq) throws Exception {
		// Every id gets its own cluster line "id\tid", as for a genome whose sequences are all
		// distinct.
		StringBuilder fasta = new StringBuilder(), clu = new StringBuilder();
		for (int i = 0; i < idSeq.length; i += 2) {
			fasta.append(">" + idSeq[i] + "\n" + idSeq[i + 1] + "\n");
			clu.append(idSeq[i] + "\t" + idSeq[i] + "\n");
		}
		file(path).getParentFile().mkdirs();
		Files.write(file(path + ".fasta").toPath(), fasta.toString().getBytes(StandardCharsets.UTF_8));
		Files.write(file(path + "_cluster.txt").toPath(), clu.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void cdsChildren() throws Exception {
		child("root/cds_pan/15001", "15001_1", g[0], "15001_3", g[1]);
		child("root/cds_pan/15002", "15002_1", g0m, "15002_2", g[3]);
		child("root/cds_pan/15003", "15003_1", g[4]);
		child("root/cds_pan/15004", "15004_1", g[5]);
	}

	@After
	public void gridFiles() {
		// executeGrid writes its job list, script and task output in the working folder
		for (String name : new String[] { "joblist.txt", "script.sh", "1.output.txt", "2.output.txt" }) {
			// The paths are relative, so they resolve against the JVM's working directory.
			new File(name).delete();
		}
	}

	@Test
	public void downloadCdsOfListedGenomesClusteredPerGenome() throws Exception {
		// The uid range runs through 15099, which has no project, so no file appears for it.
		PanBuilder.main(args(dirs(), "--task", "download", "--uid_list", "15001:15099"));

		// 15001 has four CDS: three on contig 1 and one on contig 2. The cluster table has four
		// lines, but g0 and g0m share a cluster, leaving three representatives.
		assertEquals(4, records(read("root/cds_raw/15001.fasta")));
		// g0 and g0m share a cluster; g2 is read off the minus strand
		assertEquals(4, read("root/cds_pan/15001_cluster.txt").split("\n").length);
		String pan = read("root/cds_pan/15001.fasta");
		assertEquals(3, records(pan));
		// g2 comes back forward-stranded although the contig stores its reverse complement.
		assertTrue(pan, pan.contains(">15001_4\n" + g[2]));
		assertFalse(file("root/cds_pan/15099.fasta").exists());
	}

	@Test
	public void downloadAllContigsThenMissingCds() throws Exception {
		String[] dirs = dirs();
		PanBuilder.main(args(dirs, "--task", "download", "--all", "--contig"));
		// Contig headers take the form uid|contig index|accession.
		assertTrue(read("contig/15001.fasta").startsWith(">15001|1|PANBT15001_1\n"));
		assertEquals(2, records(read("contig/15001.fasta")));
		assertTrue(read("contig/15004.fasta").contains(g[5]));

		// other developers' genomes count as done: only 15002-15004 are missing
		for (ProjectEntity p : GenomeDAO.getDAOInstance().getAllNormalProjectEntity()) {
			// Every normal project outside the reserved range gets a dummy child, so --missing
			// only works on the test genomes.
			if (p.getProject_uid() < 15000 || p.getProject_uid() > 15099) child("root/cds_pan/" + p.getProject_uid(), "x", "ACGT");
		}
		child("root/cds_pan/15001", "15001_1", "ACGT");
		PanBuilder.main(args(dirs, "--task", "download", "--missing"));
		// 15001 already has files, so --missing leaves its single ACGT record untouched.
		assertEquals(">15001_1\nACGT\n", read("root/cds_pan/15001.fasta"));
		assertEquals(2, records(read("root/cds_pan/15002.fasta")));
		assertEquals("15003_1\t15003_1", read("root/cds_pan/15003_cluster.txt").trim());
	}

	@Test
	public void downloadThroughTheGrid() throws Exception {
		String[] dirs = dirs();
		// Two grid runs share the same folders: one downloads CDS, the other downloads contigs.
		PanBuilder.main(args(dirs, "--task", "download", "--uid_list", "15002", "--grid"));
		PanBuilder.main(args(dirs, "--task", "download", "--uid_list", "15003", "--contig", "--grid"));

		assertEquals(2, read("root/cds_pan/15002_cluster.txt").split("\n").length);
		assertTrue(read("root/cds_pan/15002.fasta").contains(">15002_2\n" + g[3]));
		assertTrue(read("contig/15003.fasta").startsWith(">15003|1|PANBT15003_1\n"));
	}

	@Test
	public void buildSpeciesThenGenusFromChildTaxaAndGenomes() throws Exception {
		String[] dirs = dirs();
		cdsChildren();
		// Alpha's children are 15001 (g0, g1) and 15002 (g0m, g3). These four sequences give four
		// cluster lines, and g0 with g0m makes three representatives.
		PanBuilder.main(args(dirs, "--task", "build", "--rank", "species", "--taxon", "Panbt alpha", "--clustering_mode", "0"));
		PanBuilder.main(args(dirs, "--task", "build", "--rank", "species", "--taxon", "Panbt beta"));
		PanBuilder.main(args(dirs, "--task", "build", "--rank", "genus", "--taxon", "Panbt"));

		// alpha: 15001_1 and 15002_1 (g0, g0m) are one cluster of four genes
		assertEquals(3, records(read("root/species_pan/Panbt_alpha.fasta")));
		assertEquals(4, read("root/species_pan/Panbt_alpha_cluster.txt").split("\n").length);
		assertFalse(file("root/species_pan/Panbt_alpha_raw.fasta").exists());
		// beta has one child: copied, each sequence its own cluster
		assertEquals(">15003_1\n" + g[4] + "\n", read("root/species_pan/Panbt_beta.fasta"));
		assertEquals("15003_1\t15003_1\n", read("root/species_pan/Panbt_beta_cluster.txt"));
		// genus: species alpha and beta, and the genome 15004 named "Panbt sp."
		String genus = read("root/genus_pan/Panbt.fasta");
		// The genus combines alpha's 3, beta's 1 and 15004's 1 record, for 5.
		assertEquals(5, records(genus));
		assertTrue(genus.contains(g[5]));
	}

	@Test
	public void buildGenusFromAllItsGenomesAtOnce() throws Exception {
		cdsChildren();
		PanBuilder.main(args(dirs(), "--task", "build", "--rank", "genus", "--taxon", "Panbt", "--clustering_mode", "1"));

		assertEquals(5, records(read("root/genus_pan/Panbt.fasta")));
		// Mode 1 clusters the genomes' six CDS directly (2 + 2 + 1 + 1), giving six cluster lines
		// and five representatives, and writes no species pan-genomes.
		assertEquals(6, read("root/genus_pan/Panbt_cluster.txt").split("\n").length);
		assertFalse(file("root/species_pan").list().length > 0);
	}

	@Test
	public void buildMissingSpeciesThroughTheGrid() throws Exception {
		cdsChildren();
		// Beta already has output, so --missing keeps its ACGT record.
		child("root/species_pan/Panbt_beta", "beta", "ACGT");
		// gamma, with no child, is left out
		PanBuilder.main(args(dirs(), "--task", "build", "--rank", "species", "--grid", "--missing"));

		assertEquals(4, read("root/species_pan/Panbt_alpha_cluster.txt").split("\n").length);
		assertEquals(">beta\nACGT\n", read("root/species_pan/Panbt_beta.fasta"));
		assertFalse(file("root/species_pan/Panbt_gamma.fasta").exists());
	}

	@Test
	public void buildStopsWhenAChildPanGenomeIsMissing() throws Exception {
		// Only 15001 gets a child; alpha's other genome, 15002, has none.
		child("root/cds_pan/15001", "15001_1", g[0]);
		// the program ends through System.exit: run it as its own start command
		ProcessBuilder pb = new ProcessBuilder(args(dirs(), "java", "leb.main.PanBuilder", "--task", "build", "--rank", "species", "--taxon", "Panbt alpha"));
		// Standard error is merged into the captured output, where the error message is searched
		// for.
		pb.redirectErrorStream(true);
		Process p = pb.start();
		String out = IOUtils.toString(p.getInputStream(), StandardCharsets.UTF_8);
		p.waitFor();

		// The run stops before writing either alpha output file.
		assertTrue(out, out.contains("ERROR: Only 1 files out of 2 were found."));
		assertFalse(file("root/species_pan/Panbt_alpha.fasta").exists());
		assertFalse(file("root/species_pan/Panbt_alpha_cluster.txt").exists());
	}
}
