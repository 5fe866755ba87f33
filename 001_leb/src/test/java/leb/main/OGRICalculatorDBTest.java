/*
 * Runs OGRICalculatorDB's main inside this JVM over the OgriTestGenomes projects, which are made
 * once for the class. It covers ANI, AAI by two tools, UUCG average and median, and a project that
 * does not exist. Each test checks both the rows stored in the OGRI database and the tab-separated
 * lines of the -o file. Rows stored by one test stay in place for the others.
 */
package leb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import leb.database.ogri.dao.OgriDAO;
import leb.database.ogri.entity.AaiEntity;
import leb.database.ogri.entity.PanTypeStrainEntity;
import leb.database.ogri.entity.TypeStrainEntity;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OGRICalculatorDBTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void genomes() throws Exception {
		OgriTestGenomes.make();
	}

	static List<String> run(File out, String... args) throws Exception {
		// Copying into an array two longer leaves room for "-o" and the path at the end.
		String[] all = Arrays.copyOf(args, args.length + 2);
		all[args.length] = "-o";
		all[args.length + 1] = out.getPath();
		OGRICalculatorDB.main(all);
		return Files.readAllLines(out.toPath());
	}

	/**
	 * Type strains given larger uid first, twice: the second run finds the row of the first.
	 */
	@Test
	public void aniOfATypeStrainPairIsStoredOnceAndFoundAgain() throws Exception {
		File out = new File(tmp.getRoot(), "ani.tsv");
		for (int i = 0; i < 2; i++) {
			run(out, "-m", "ani", "-id1", "14002", "-id2", "14001", "-t", "2", "-f", "id1,id2,s1,relation,ogri", "-v");
		}
		List<TypeStrainEntity> rows = OgriDAO.getInstance().getTypeStrainEntityListBySQL("WHERE project_uid1 IN (14001, 14002) AND project_uid2 IN (14001, 14002)");
		assertEquals(1, rows.size());
		double ani = rows.get(0).getOrtho_ani();
		assertEquals(99.0, ani, 0.3);
		String line = "14002\t14001\tOgritestus primus\tintra-domain\t" + ani;
		// Two runs leave two lines, so the -o file is appended to rather than overwritten.
		assertEquals(Arrays.asList(line, line), Files.readAllLines(out.toPath()));
	}

	/**
	 * A type and a non-type strain, the latter (larger uid) first, twice in a pair list: AAI by
	 * MMseqs2 and by DIAMOND into pan_type_strain, the hit counts into one aai row.
	 */
	@Test
	public void aaiAndAaidOfAPairListGoToThePanTypeStrainAndAaiRows() throws Exception {
		File pairs = tmp.newFile("pairs.tsv");
		Files.write(pairs.toPath(), "14003\t14001\n14003\t14001\n".getBytes());
		File out = new File(tmp.getRoot(), "aai.tsv");
		// The list holds the same pair twice, so each run adds two lines: the aaid run returns
		// four, two AAI lines from the first run followed by two AAIds lines.
		run(out, "-m", "aai", "-l", pairs.getPath(), "-t", "2", "-f", "id1,id2,index,ogri,rechit,cov");
		List<String> lines = run(out, "-m", "aaid", "-l", pairs.getPath(), "-t", "2", "-f", "id1,id2,index,ogri");

		OgriDAO dao = OgriDAO.getInstance();
		PanTypeStrainEntity pan = dao.getPanTypeStrainEntityByProject_uid(14001, 14003);
		// 14003's four proteins are 14001's first four unchanged, so both tools give 100.
		assertEquals(100.0, pan.getAai_m(), 0.01);
		assertEquals(100.0, pan.getAai_ds(), 0.01);
		AaiEntity aai = dao.getAaiEntityByProject_uid(14001, 14003);
		assertEquals(Integer.valueOf(14001), aai.getProject_uid1());
		// 14001 has 6 proteins and 14003 has 4, all of 14003's with a reciprocal hit; the cov of
		// 0.8 below equals 2 × 4 / (6 + 4).
		assertEquals(Arrays.asList(6, 4, 4), Arrays.asList(aai.getCds_count_uid1(), aai.getCds_count_uid2(), aai.getReciprocal_hit_count()));
		assertEquals(4, lines.size());
		for (int i = 0; i < 4; i++) {
			String[] col = lines.get(i).split("\t");
			assertEquals("14003\t14001", col[0] + "\t" + col[1]);
			assertEquals(100.0, Double.parseDouble(col[3]), 0.01);
			assertEquals(i < 2 ? "AAI" : "AAIds", col[2]);
			if (i < 2) assertEquals("4\t0.8", col[4] + "\t" + col[5]);
		}
	}

	/**
	 * UUCG similarities 99, 99 and 96: average 98, median 99; with -n a missing value is NaN and
	 * nothing is computed.
	 */
	@Test
	public void uucgAverageAndMedianFromUcgFilesAndNaNWithN() throws Exception {
		File out = new File(tmp.getRoot(), "uucg.tsv");
		run(out, "-m", "uucg", "-id1", "14002", "-id2", "14001");
		run(out, "-m", "umed", "-id1", "14002", "-id2", "14001");
		// -f id2,id1,ogri puts 14003 first on the line.
		List<String> lines = run(out, "-m", "umed", "-id1", "14004", "-id2", "14003", "-n", "-f", "id2,id1,ogri");

		TypeStrainEntity row = OgriDAO.getInstance().getTypeStrainEntityByProject_uid(14001, 14002);
		// Against 14001, 14002 differs in 3, 3 and 12 of 300 bases, which is 99, 99 and 96
		// percent.
		assertEquals(98.0, row.getUucg_sim(), 0.01);
		assertEquals(99.0, row.getUucg_med(), 0.01);
		assertEquals(Arrays.asList("14002\t14001\tOgritestus primus\tOgritestus primus\t" + row.getUucg_sim(),
				"14002\t14001\tOgritestus primus\tOgritestus primus\t" + row.getUucg_med(), "14003\t14004\tNaN"), lines);
		// With -n, no non_type_strain row is stored for the pair.
		assertNull(OgriDAO.getInstance().getNonTypeStrainEntityByProject_uid(14003, 14004));
	}

	@Test
	public void aProjectMissingFromProjectTaxonEndsTheRunWithNothingStored() throws Exception {
		// Project 14099 has no rows, since make clears 14000 to 14099 and creates only 14001 to
		// 14004; out.tsv is resolved in the temporary folder, the child's working directory.
		Process p = OgriTestGenomes.java(tmp.getRoot(), "leb.main.OGRICalculatorDB", "-m", "ani", "-id1", "14001", "-id2", "14099", "-o", "out.tsv");
		String log = OgriTestGenomes.output(p);
		assertTrue(log, log.contains("Project UID 14099 - Not in NORMAL status"));
		// A length of 0 holds for both an empty file and a missing one.
		assertEquals(0, new File(tmp.getRoot(), "out.tsv").length());
		assertNull(OgriDAO.getInstance().getPanTypeStrainEntityByProject_uid(14001, 14099));
	}
}
