/*
 * Checks two mains that write SSU and LSU rRNA FASTA files for a fixed list of project uids. rows
 * adds one contig and two rRNA features, all marked I6RNA, only to uids that have no contig yet,
 * and records them in made. check asserts each made uid's sequences appear in the output files.
 * clear removes only marked rows, both before the tests and after them.
 */
package leb.process;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.FeatureInternalEntity;
import leb.seq.Seqtools;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Both mains read the same fixed project uids, outside this test's range: it gives a contig and
 * two rRNA features (marked I6RNA) only to those of them that have no contigs yet, checks those
 * and removes its rows again.
 */
public class ProcExtractRnaGeneTest {

	static final int[] UIDS = { 402, 602, 967, 1232, 1557, 1558, 2460, 2612, 3625, 5348, 8657, 43535, 46095, 66437,
			94478, 104017, 107823, 124607, 125324, 135617, 139012, 139572, 141791 };
	/**
	 * Arrays.toString gives "[402, 602, ...]", and the regex strips the brackets to leave a plain
	 * SQL list.
	 */
	static final String IN = "project_uid in (" + Arrays.toString(UIDS).replaceAll("[\\[\\]]", "") + ")";
	/**
	 * Only uids listed here are checked, because pre-existing projects keep their own data.
	 */
	static final List<Integer> made = new ArrayList<Integer>();
	static String contig;

	@BeforeClass
	public static void rows() {
		// Removes marked rows left from an earlier run before new ones are added.
		clear();
		StringBuilder sb = new StringBuilder();
		Random random = new Random(6);
		for (int i = 0; i < 4500; i++) {
			sb.append("ACGT".charAt(random.nextInt(4)));
		}
		contig = sb.toString();
		GenomeDAO dao = GenomeDAO.getDAOInstance();
		for (int uid : UIDS) {
			// A null contig list means the project has no contigs, so only those projects are
			// given test rows.
			if (dao.getContigEntitiesByProjectUid(uid) != null) continue;
			ContigEntity c = new ContigEntity();
			c.setProject_uid(uid);
			c.setContig_index(1);
			c.setAcc_ver("I6RNA");
			c.setDecompSeq(contig);
			// an unnamed rRNA of SSU length on the forward strand, a named LSU on the reverse one
			dao.saveByEntities(Arrays.asList(c, rrna(uid, 1, null, 1, 1500, false), rrna(uid, 2, "LSU_rRNA", 1501, 4500, true)));
			made.add(uid);
		}
	}

	private static FeatureInternalEntity rrna(int uid, int index, String gene, int begin, int end, boolean comp) {
		FeatureInternalEntity f = new FeatureInternalEntity();
		f.setProject_uid(uid);
		f.setFeature_index(index);
		f.setFeature_key("rRNA");
		f.setFeature_name("I6RNA");
		f.setGene(gene);
		f.setContig_index(1);
		f.setBegin(begin);
		f.setEnd(end);
		// Begin and end are inclusive, so 1 to 1500 gives 1500.
		f.setLength(end - begin + 1);
		f.setIscomp(comp);
		return f;
	}

	@AfterClass
	public static void clear() {
		GenomeDAO dao = GenomeDAO.getDAOInstance();
		dao.deleteBySQL("feature_internal", IN + " and feature_name = 'I6RNA'");
		dao.deleteBySQL("contig", IN + " and acc_ver = 'I6RNA'");
	}

	private static void check(File ssu, File lsu) throws Exception {
		String ssuText = new String(Files.readAllBytes(ssu.toPath()));
		String lsuText = new String(Files.readAllBytes(lsu.toPath()));
		// The output files are deleted once read, so a later run cannot pass on stale content.
		ssu.delete();
		lsu.delete();
		for (int uid : made) {
			assertTrue(ssuText.contains(">zZ" + uid + "zZ\n" + contig.substring(0, 1500) + "\n"));
			// The reverse-strand LSU must come out as the reverse complement of bases 1501 to
			// 4500, which is substring(1500).
			assertTrue(lsuText.contains(">zZ" + uid + "zZ\n" + Seqtools.invertComplementary(contig.substring(1500)) + "\n"));
		}
	}

	@Test
	public void sequenceMain() throws Exception {
		ProcExtractRnaGeneSequence.main(new String[0]);
		check(new File("ssu.fasta"), new File("lsu.fasta"));
	}

	@Test
	public void seqMain() throws Exception {
		String dir = "/jc/home/researcher/project/UBCG2/23Lactobacillus_paracasei_subsp.paracasei/ssu_lsu/";
		// ProcExtractRnaGeneSeq writes into this fixed folder, so it must exist first.
		new File(dir).mkdirs();
		ProcExtractRnaGeneSeq.main(new String[0]);
		check(new File(dir + "ssu.fasta"), new File(dir + "lsu.fasta"));
	}
}
