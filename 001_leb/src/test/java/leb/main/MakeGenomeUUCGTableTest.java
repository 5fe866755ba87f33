/*
 * Sets up a bacterium with a contig of synthetic genes, an archaeon with a ready .ucg file and a
 * eukaryote in the genome database. It copies their project, contig and uucg rows into
 * t17000_genome and runs MakeGenomeUUCGTable in a child JVM pointed at that copy. It then reads
 * the uucg rows back and checks the counts for each project, and that the eukaryote got no .ucg
 * file. The bacterial counts come from searching the contig with the profiles labProfile makes for
 * geneA, geneB and geneC.
 */
package leb.main;

import static leb.process.ProcFindUcgByGenomeTest.gene;
import static leb.process.ProcFindUcgByGenomeTest.labProfile;
import static leb.process.ProcFindUcgByGenomeTest.protein;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.Random;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.domain.GeneSetByGenomeDomain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MakeGenomeUUCGTableTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The main reads every NORMAL project of the genome database, other developers' too, so it runs in
	 * a JVM of its own on database t17000_genome, which holds a copy of this test's projects.
	 */
	@Test
	public void uucgRowsOfTheNormalBacterialAndArchaealProjects() throws Exception {
		GenomeDAO dao = GenomeDAO.getDAOInstance();
		for (String table : new String[] { "uucg", "contig", "project" }) {
			// The rows of this uid range are cleared child tables first and project rows last.
			dao.deleteBySQL(table, "project_uid between 17001 and 17009");
		}
		String insert = "INSERT INTO project (project_uid, project_acc, project_status, strain_type, superkingdom, taxonomy) VALUES ";
		dao.updateBySQL(insert + "(17001, 'GCA_17001', 'NORMAL', 'TYPE', 'BACTERIA', 'Bacteria;Testus'), (17002, 'GCA_17002', 'NORMAL', 'TYPE', 'ARCHAEA', 'Archaea;Testus'), "
				+ "(17003, 'GCA_17003', 'NORMAL', 'TYPE', 'EUKARYA', 'Eukaryota;Testus')");
		// 17001: geneA twice and geneB once among 20 other genes; the bacterial profile asks for A, B and C
		Random random = new Random(17001);
		String a = protein(random), b = protein(random), c = protein(random);
		// The contig reads a, b, 20 other genes, then a again, so geneA has two copies, geneB one
		// and geneC none.
		StringBuilder genome = new StringBuilder(gene(random, a)).append(gene(random, b));
		for (int i = 0; i < 20; i++) {
			genome.append(gene(random, protein(random)));
		}
		ContigEntity contig = new ContigEntity();
		contig.setProject_uid(17001);
		contig.setContig_index(1);
		contig.setDecompSeq(genome.append(gene(random, a)).toString());
		dao.saveByEntities(Arrays.asList(contig));
		labProfile(tmp.getRoot(), "/storage/tool/db/uucg_hmm/UBCG_92.hmm", "geneA", a, "geneB", b, "geneC", c);
		// 17002: its .ucg file is there already and is read as it is; 17003 (eukaryote) gets none
		for (int uid = 17001; uid <= 17003; uid++) {
			// Stale .ucg files are removed, so 17001 is computed afresh and 17003's absence proves
			// anything; 17002's is written again just below.
			new File("/storage/tool/db/uucg/" + uid + ".ucg").delete();
		}
		GeneSetByGenomeDomain old = new GeneSetByGenomeDomain();
		old.setTargetGenes(67);
		old.setSingleCopyGenes(60);
		old.setMultipleCopyGenes(5);
		old.setParalogs(7);
		// The expected n_uucg for 17002 is 65, which is 60 single-copy plus 5 multiple-copy genes,
		// all taken from this file.
		old.setTotalDetectedGenes(77);
		FileWriter fw = new FileWriter("/storage/tool/db/uucg/17002.ucg");
		fw.write(old.toJsonObject().toString());
		fw.close();

		Properties settings = new Properties();
		settings.load(getClass().getResourceAsStream("/env/default/database.properties"));
		String prefix = settings.getProperty("jdbc.url.prefix");
		Connection db = DriverManager.getConnection(prefix + "genome", settings.getProperty("jdbc.username"), settings.getProperty("jdbc.password"));
		Statement sql = db.createStatement();
		sql.execute("CREATE DATABASE IF NOT EXISTS t17000_genome");
		for (String table : new String[] { "project", "contig", "uucg" }) {
			// CREATE TABLE LIKE copies only the structure; the delete and insert then make the
			// copy match the genome rows of this range on every run.
			sql.execute("CREATE TABLE IF NOT EXISTS t17000_genome." + table + " LIKE genome." + table);
			sql.execute("DELETE FROM t17000_genome." + table + " WHERE project_uid BETWEEN 17001 AND 17009");
			sql.execute("INSERT INTO t17000_genome." + table + " SELECT * FROM genome." + table + " WHERE project_uid BETWEEN 17001 AND 17009");
		}
		File log = tmp.newFile("main.log");
		// The prefix gets "t17000_" appended, so where the test connects to prefix + "genome", the
		// child reaches t17000_genome.
		Process main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "--add-opens", "java.base/java.lang=ALL-UNNAMED",
				"-Djdbc.url.prefix=" + prefix + "t17000_", "-cp", System.getProperty("java.class.path"), MakeGenomeUUCGTable.class.getName())
				.redirectErrorStream(true).redirectOutput(log).start();
		// The child's log is the assertion message, so a failed run shows its output.
		assertEquals(new String(Files.readAllBytes(log.toPath())), 0, main.waitFor());

		ResultSet rows = sql.executeQuery("SELECT project_uid, n_uucg, n_target_genes, n_single_copy_genes, n_multiple_copy_genes, "
				+ "n_paralogs, n_total_detected_genes FROM t17000_genome.uucg WHERE project_uid BETWEEN 17001 AND 17009 ORDER BY project_uid");
		// For 17001: 3 target genes, 2 found (A and B), B single and A multiple, 1 extra copy
		// counted as a paralog, and 3 hits in all (A, A, B).
		for (int[] row : new int[][] { { 17001, 2, 3, 1, 1, 1, 3 }, { 17002, 65, 67, 60, 5, 7, 77 } }) {
			rows.next();
			for (int i = 0; i < row.length; i++) {
				assertEquals(row[i], rows.getInt(i + 1));
			}
		}
		// No row for 17003 follows 17002.
		assertFalse(rows.next());
		assertFalse(new File("/storage/tool/db/uucg/17003.ucg").exists());
		db.close();
	}
}
