/*
 * Builds project 17011 in the genome database with one contig of four back-translated CDS and two
 * HMM profile sets written by ProcFindUcgByGenomeTest.labProfile. The tests then check ProcUBCG
 * and ProcUBCG2: hit counts, hit DNA and protein, the JSON label and taxonomy, the hmmsearch path
 * and temp folder settings, and the gene table printed by ProcParseJson. The static fields are
 * filled once in setup and only read afterwards. The test that changes static settings restores
 * them in finally.
 */
package leb.process;

import leb.SystemOutCapture;
import static leb.process.ProcFindUcgByGenomeTest.labProfile;
import static leb.process.ProcFindUcgByGenomeTest.protein;
import static org.junit.Assert.assertEquals;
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
import leb.database.genome.entity.ProjectEntity;
import leb.domain.UbcgDomain;
import leb.domain.UbcgGeneDomain;
import leb.seq.Seqtools;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcUBCGTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * c and h are the rplC and rpsH proteins, and cdsH is h's coding DNA including the stop codon.
	 */
	static String c, h, cdsH;
	static ProjectEntity project;

	/**
	 * Each residue is replaced by CODON at AA.indexOf(residue), then a TAA stop is appended, so a
	 * protein of L residues gives 3L + 3 bases. A residue missing from AA gives index -1 and
	 * throws.
	 */
	static String cds(String protein) {
		StringBuilder sb = new StringBuilder();
		for (char aa : protein.toCharArray()) {
			sb.append(ProcFindUcgByGenomeTest.CODON[ProcFindUcgByGenomeTest.AA.indexOf(aa)]);
		}
		return sb.append("TAA").toString();
	}

	/**
	 * end = begin + 3L + 2 is the last base of the stop codon. For example, 100 residues starting
	 * at 1 span 1..303.
	 */
	static FeatureInternalEntity feature(int index, int begin, String protein, boolean iscomp) {
		FeatureInternalEntity f = new FeatureInternalEntity();
		f.setProject_uid(17011);
		f.setFeature_index(index);
		f.setFeature_key("CDS");
		f.setContig_index(1);
		f.setBegin(begin);
		f.setEnd(begin + protein.length() * 3 + 2);
		f.setIscomp(iscomp);
		f.setTranslation(protein);
		return f;
	}

	/**
	 * Project 17011: CDS of rplC, of rpsH on both strands and of another protein; the lab's profiles
	 * ask for rplC, rpsH and recA (/chunlab/hmm/UBCG.hmm) or for rplC and rpsH (/jc/hmm/UBCG_92.hmm).
	 */
	@BeforeClass
	public static void genome() throws Exception {
		GenomeDAO dao = GenomeDAO.getDAOInstance();
		for (String table : new String[] { "feature_internal", "contig", "project" }) {
			dao.deleteBySQL(table, "project_uid between 17011 and 17019");
		}
		// The taxonomy string has empty ranks, which the JSON check below expects to be dropped.
		// strain_type TYPE is what adds "(T)" to the label.
		dao.updateBySQL("INSERT INTO project (project_uid, project_acc, project_status, taxon_name, strain_name, strain_type, taxonomy) "
				+ "VALUES (17011, 'GCA_17011', 'NORMAL', 'Testus ubcgus', 'K1', 'TYPE', 'Bacteria;;;Firmicutes;;Bacilli')");
		Random random = new Random(17011);
		// All four proteins come from one seeded Random, so their draw order c, h, x, r fixes each
		// protein.
		c = protein(random);
		h = protein(random);
		String x = protein(random), r = protein(random);
		cdsH = cds(h);
		// Layout: rplC, rpsH, rpsH reverse-complemented, then x. Protein r is never placed, so
		// recA has no hit.
		String contigSeq = cds(c) + cdsH + Seqtools.invertComplementary(cdsH) + cds(x);
		ContigEntity contig = new ContigEntity();
		contig.setProject_uid(17011);
		contig.setContig_index(1);
		contig.setDecompSeq(contigSeq);
		// Features start n bases apart, at 1, n + 1, 2n + 1 and 3n + 1. Feature 3 marks the
		// reverse copy of h with iscomp true.
		int n = cdsH.length();
		dao.saveByEntities(Arrays.asList(contig, feature(1, 1, c, false), feature(2, n + 1, h, false), feature(3, 2 * n + 1, h, true),
				feature(4, 3 * n + 1, x, false)));
		project = dao.getProjectEntityByProjectUid(17011);
		// This profile set asks for three genes, rplC, rpsH and recA. The ProcUBCG2 set below asks
		// only for rplC and rpsH.
		labProfile(tmp.getRoot(), "/chunlab/hmm/UBCG.hmm", "rplC", c, "rpsH", h, "recA", r);
		labProfile(tmp.getRoot(), ProcUBCG2.hmmProfileName_Bacteria, "rplC", c, "rpsH", h);
	}

	@Test
	public void bcgFilesOfAProject() throws Exception {
		// Pass 3 runs ProcUBCG with the three-gene profile and pass 2 runs ProcUBCG2 with the
		// two-gene profile. Both should find rplC and rpsH, so n_ubcg is 2 while n_genes equals
		// targets.
		for (int targets = 3; targets >= 2; targets--) {
			File bcg = tmp.newFile();
			UbcgDomain written = targets == 3 ? ProcUBCG.extractToJson(project, bcg.getPath()) : ProcUBCG2.extractToJson(project, bcg.getPath());
			assertEquals(2, written.getN_ubcg());

			UbcgDomain ubcg = UbcgDomain.loadFrom_json_file(bcg.getPath());
			assertEquals(2, ubcg.getN_ubcg());
			assertEquals(targets, ubcg.getN_genes());
			// rpsH is hit twice, once per strand, so exactly one gene counts as paralogous.
			assertEquals(1, ubcg.getN_paralog_ubcg());
			assertEquals(cds(c), ubcg.getMap().get("rplC").get(0).getDna());
			// Both rpsH hits, including the minus-strand copy, must report the DNA in coding
			// orientation.
			for (UbcgGeneDomain hit : ubcg.getMap().get("rpsH")) {
				assertEquals(cdsH, hit.getDna());
				assertEquals(h, hit.getProtein());
			}
			String json = new String(Files.readAllBytes(bcg.toPath()));
			// The label is expected to be taxon, strain and "(T)", and the taxonomy is expected
			// without its empty ranks.
			assertTrue(json, json.contains("\"label\":\"Testus ubcgus K1(T)\"") && json.contains("\"taxonomy\":\"Bacteria;Firmicutes;Bacilli\""));
		}
	}

	@Test
	public void hmmsearchAndTempFolderOfTheSettings() throws Exception {
		File dir = tmp.newFolder(), args = new File(dir, "args"), hmmsearch = new File(dir, "hmmsearch");
		// The script appends its arguments to args and then execs the real hmmsearch. This lets
		// the test count calls and see the file paths passed.
		Files.write(hmmsearch.toPath(), ("#!/bin/sh\necho \"$@\" >> " + args + "\nexec hmmsearch \"$@\"\n").getBytes());
		hmmsearch.setExecutable(true);
		ProcUBCG.setHmmSearchPath(hmmsearch.getPath());
		ProcUBCG2.setHmmSearchPath(hmmsearch.getPath());
		// The chained assignment points both classes at dir, so their temp files should land under
		// it.
		ProcUBCG.tmpDir = ProcUBCG2.tmpDir = dir;
		try {
			assertEquals(2, ProcUBCG.extractToUbcgDomain(project).getN_ubcg());
			assertEquals(2, ProcUBCG2.extractToUbcgDomain(project).getN_ubcg());
		} finally {
			ProcUBCG.setHmmSearchPath("hmmsearch");
			ProcUBCG2.setHmmSearchPath("hmmsearch");
			ProcUBCG.tmpDir = ProcUBCG2.tmpDir = new File("/tmp");
		}
		List<String> calls = Files.readAllLines(args.toPath());
		// One extraction per class gives two logged calls. Each call must pass a path starting
		// with dir/ubcg, which shows the tmpDir setting is used.
		assertEquals(2, calls.size());
		for (String call : calls) {
			assertTrue(call, call.contains(" " + dir + "/ubcg"));
		}
	}

	@Test
	public void geneTableOfTheBcgFiles() throws Exception {
		File dir = tmp.newFolder();
		File bcg = new File(dir, "17011.bcg");
		ProcUBCG2.extractToJson(project, bcg.getPath());
		// The same .bcg is copied under every UID in project_uid_list, so main finds a file for
		// each project.
		for (int uid : ProcParseJson.project_uid_list) {
			Files.copy(bcg.toPath(), new File(dir, uid + ".bcg").toPath());
		}
		ProcParseJson.setPATH_UBCG_JSON(dir.getPath() + "/");

		// Expected stdout is a header line plus one row per project.
		String[] lines = SystemOutCapture.of(() -> ProcParseJson.main(new String[0])).split("\n");
		assertEquals(ProcParseJson.project_uid_list.length + 1, lines.length);
		// The header is the gene names joined by tabs, with a trailing tab.
		assertEquals(String.join("\t", ProcParseJson.UBCG) + "\t", lines[0]);
		List<String> row = new ArrayList<String>();
		for (String gene : ProcParseJson.UBCG) {
			// Expected counts: rplC 1, rpsH 2 (both strands), and 0 for every other gene.
			row.add(gene.equals("rplC") ? "1" : gene.equals("rpsH") ? "2" : "0");
		}
		assertEquals(String.join("\t", row) + "\t", lines[1]);
		// Because every file is a copy of the same one, the last row must equal the first.
		assertEquals(lines[1], lines[lines.length - 1]);
	}
}
