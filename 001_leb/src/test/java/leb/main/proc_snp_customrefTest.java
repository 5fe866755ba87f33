/*
 * Builds a 3000-base random reference genome (project 16001) and four point-mutated copies, then
 * runs ProcSnp's FastTree and RAxML pipelines on snp_set 16001. It checks the stored alignment,
 * the trees and the per-genome SNP rows. genomesAndSnpSet rebuilds every row in the 16000-16099
 * range before each test, so tests do not depend on each other. alignment derives the expected SNP
 * columns from MUTATIONS, and assertLeaves checks that each genome's zZ-wrapped label reaches the
 * tree.
 */
package leb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.TreeMap;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome_service.dao.GenomeServiceDAO;
import leb.database.genome_service.entity.ProjectSnpEntity;
import leb.database.genome_service.entity.SnpSetEntity;
import leb.process.ProcSnp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A reference genome (project 16001) and four copies of it with point mutations (16002-16005) in
 * snp_set 16001.
 */
public class proc_snp_customrefTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each row holds the 1-based positions mutated in one genome, 16002 to 16005 in order. The
	 * rows must stay ascending because alignment looks positions up with binarySearch. Their union
	 * has 8 positions: 300, 600, 900, 1200, 1500, 1800, 2100 and 2400.
	 */
	static final int[][] MUTATIONS = { { 300, 600, 900 }, { 300, 600, 1200 }, { 1500, 1800, 2100 }, { 1500, 1800, 2400 } };

	GenomeDAO genDAO = GenomeDAO.getDAOInstance();
	GenomeServiceDAO gsDAO = GenomeServiceDAO.getDAOInstance();
	String ref;

	static String mutate(String seq, int... positions) {
		char[] c = seq.toCharArray();
		for (int p : positions) {
			// Replaces the base with the next one in the cycle A, C, G, T (for example T becomes
			// A), so the base always changes. Positions are 1-based, hence p - 1.
			c[p - 1] = "ACGT".charAt(("ACGT".indexOf(c[p - 1]) + 1) % 4);
		}
		return new String(c);
	}

	@Before
	public void genomesAndSnpSet() {
		for (String table : new String[] { "contig", "project" }) {
			genDAO.deleteBySQL(table, "project_uid between 16000 and 16099");
		}
		gsDAO.deleteBySQL("project_snp", "project_uid between 16000 and 16099");
		gsDAO.deleteBySQL("snp_set", "snp_set_uid between 16000 and 16099");
		// The fixed seed gives the same reference on every run.
		Random random = new Random(16001);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 3000; i++) {
			sb.append("ACGT".charAt(random.nextInt(4)));
		}
		ref = sb.toString();
		for (int uid = 16001; uid <= 16005; uid++) {
			genDAO.updateBySQL("INSERT INTO project (project_uid, project_acc, project_status, taxon_name, strain_name, strain_type, taxonomy) VALUES (" + uid
					+ ", 'GCA_" + uid + "', 'NORMAL', 'Vibrio testus', 'S" + uid + "', 'TYPE', 'Bacteria;Vibrio;Vibrio testus')");
			ContigEntity contig = new ContigEntity();
			contig.setProject_uid(uid);
			contig.setContig_index(1);
			// Genome uid takes MUTATIONS[uid - 16002], so 16002 gets row 0.
			contig.setDecompSeq(uid == 16001 ? ref : mutate(ref, MUTATIONS[uid - 16002]));
			genDAO.saveByEntities(Arrays.asList(contig));
		}
		SnpSetEntity set = new SnpSetEntity();
		set.setSnp_set_uid(16001);
		set.setRef_project_uid(16001);
		set.setProject_uid_list("16002:16003:16004:16005");
		gsDAO.saveByEntity(set);
	}

	/**
	 * The SNP alignment expected from the mutations, columns in reference order; extra positions
	 * are mutated in the reference only.
	 */
	String alignment(int... refOnly) {
		// The TreeMap keeps the columns in ascending reference position, which matches the
		// reference order of the expected alignment.
		TreeMap<Integer, Character> columns = new TreeMap<Integer, Character>();
		for (int[] m : MUTATIONS) {
			for (int p : m) columns.put(p, ref.charAt(p - 1));
		}
		for (int p : refOnly) columns.put(p, ref.charAt(p - 1));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < MUTATIONS.length; i++) {
			sb.append(">zZ").append(16002 + i).append("zZ\n");
			for (int p : columns.keySet()) {
				// A genome shows its mutated base where it carries a mutation, and the reference
				// base otherwise. A refOnly column such as 2700 therefore shows the original
				// reference base in all four genomes, because only the custom reference differs
				// there.
				sb.append(Arrays.binarySearch(MUTATIONS[i], p) >= 0 ? mutate(ref, p).charAt(p - 1) : columns.get(p));
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	SnpSetEntity set() {
		return gsDAO.getSnpSetEntityListBySQL("where snp_set_uid=16001").get(0);
	}

	static void assertLeaves(String tree) {
		for (int uid = 16002; uid <= 16005; uid++) {
			assertTrue(tree, tree.contains("zZ" + uid + "zZ"));
		}
	}

	@Test
	public void fastTreeOfASnpSet() throws Exception {
		new ProcSnp().run_FastTreeMP(16001);

		SnpSetEntity set = set();
		// The stored alignment lacks the trailing newline that alignment() adds.
		assertEquals(alignment(), set.getDecompAlignment() + "\n");
		// 8 is the number of distinct mutated positions across all four genomes.
		assertEquals(Integer.valueOf(8), set.getAlignment_length());
		assertLeaves(set.getDecompFasttree_tree());
		ProjectSnpEntity snp = gsDAO.getProjectSnpEntity(16001, 16002, "NUCMER");
		assertEquals(Integer.valueOf(3), snp.getN_snp());
		// 16002 carries mutations at 300, 600 and 900, so its third SNP lies at reference position
		// 900.
		assertEquals(Integer.valueOf(900), snp.getDataToDomain().get(2).getPosRef());
		// the stored row is used again, not computed anew
		assertEquals(snp.getProject_snp_uid(), new ProcSnp().calNucmerSnp(16001, 16002, "NUCMER").getProject_snp_uid());
		// One project_snp row per genome against reference 16001.
		assertEquals(4, gsDAO.getProjectSnpEntityListBySQL("where project_uid between 16000 and 16099").size());
	}

	@Test
	public void raxmlOfASnpSet() throws Exception {
		new ProcSnp().snp_set_raxml(16001);

		SnpSetEntity set = set();
		assertEquals(alignment(), set.getDecompAlignment() + "\n");
		assertLeaves(set.getDecompRaxml_tree());
		assertEquals(Integer.valueOf(3), gsDAO.getProjectSnpEntity(16001, 16005, "NUCMER").getN_snp());
	}

	@Test
	public void raxmlOfASnpSetAgainstACustomReference() throws Exception {
		File custom = tmp.newFile("custom_ref.fasta");
		Files.write(custom.toPath(), (">1\n" + mutate(ref, 2700) + "\n").getBytes());

		new ProcSnp().snp_set_raxml_with_customref(16001, custom.getAbsolutePath());

		SnpSetEntity set = set();
		assertEquals(alignment(2700), set.getDecompAlignment() + "\n");
		assertLeaves(set.getDecompRaxml_tree());
		// Against the custom reference (reference uid 0), 16003 differs at its own three positions
		// plus 2700, giving 4.
		assertEquals(Integer.valueOf(4), gsDAO.getProjectSnpEntity(0, 16003, "NUCMER").getN_snp());
	}

	@Test
	public void replaceLabelOfATree() throws Exception {
		File in = tmp.newFile("in.nwk"), out = new File(tmp.getRoot(), "out.nwk");
		Files.write(in.toPath(), "(zZ16002zZ:0.1,zZ16099zZ:0.2);".getBytes());

		proc_snp_customref.main(new String[] { "-replace_label", "-i", in.getPath(), "-o", out.getPath() });
		// Label 16002 becomes taxon name, strain name and (T) for a TYPE strain. 16099 has no
		// project row, so its label stays.
		assertEquals("('Vibrio testus S16002(T)':0.1,zZ16099zZ:0.2);", new String(Files.readAllBytes(out.toPath())));
		proc_snp_customref.main(new String[] { "-replace_label", "-i", in.getPath(), "-o", out.getPath(), "-option", "strain_full_project_uid" });
		assertEquals("('S16002<Type> 16002':0.1,zZ16099zZ:0.2);", new String(Files.readAllBytes(out.toPath())));
	}

	@Test
	public void snpSetThatDoesNotExist() throws Exception {
		assertNull(new ProcSnp().snp_set_raxml(16099));
	}
}
