/*
 * Runs OGRICalculatorDBGrid twice in child JVMs over the OgriTestGenomes projects. The first run
 * takes a pair list for ANI and the second fills the non_type_strain table, and the test checks
 * what each stored. The non_type_strain row for 14003 and 14004 is saved with aai_m and uucg_sim
 * already set. After the fill run, its ortho_ani and uucg_med are set and the preset values are
 * unchanged.
 */
package leb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import leb.database.ogri.dao.OgriDAO;
import leb.database.ogri.entity.NonTypeStrainEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OGRICalculatorDBGridTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * ANI of a pair list, then the one missing value of a non_type_strain row, each task run by
	 * the qsub stand-in.
	 */
	@Test
	public void pairListAndFillOfATableRunThroughQsub() throws Exception {
		OgriTestGenomes.make();
		OgriDAO dao = OgriDAO.getInstance();
		NonTypeStrainEntity row = new NonTypeStrainEntity();
		row.setProject_uid1(14003);
		row.setProject_uid2(14004);
		row.setAai_m(90.0);
		row.setUucg_sim(91.0);
		dao.save(row);
		File pairs = tmp.newFile("pairs.tsv");
		// Both pairs give the larger uid first, and the type_strain row is looked up as (14001,
		// 14002).
		Files.write(pairs.toPath(), "14002\t14001\n14004\t14003\n".getBytes());

		String log = OgriTestGenomes.output(OgriTestGenomes.java(tmp.getRoot(), "leb.main.OGRICalculatorDBGrid", "ani", "pairs.tsv"));
		log += OgriTestGenomes.output(OgriTestGenomes.java(tmp.getRoot(), "leb.main.OGRICalculatorDBGrid", "fill", "non_type_strain"));

		// The combined log is the assertion message, so a failure shows it.
		assertTrue(log, log.contains(".2 exited with exit code 0."));
		// 14002 carries 61 substitutions over 6120 bases, about 1%, so its ANI with 14001 is near
		// 99.
		assertEquals(99.0, dao.getTypeStrainEntityByProject_uid(14001, 14002).getOrtho_ani(), 0.3);
		List<NonTypeStrainEntity> rows = dao.getNonTypeStrainEntityListBySQL("WHERE project_uid1 IN (14003, 14004) AND project_uid2 IN (14003, 14004)");
		assertEquals(1, rows.size());
		row = rows.get(0);
		// 14003 and 14004 differ from 14001 by 2% and 2.5% at different positions, so they differ
		// from each other by up to about 4.5%.
		assertEquals(95.5, row.getOrtho_ani(), 1.0);
		assertEquals(90.0, row.getAai_m(), 0);
		assertEquals(91.0, row.getUucg_sim(), 0);
		// gene0 and gene1 differ by at most 6 + 9 = 15 of 300 bases, about 95%, while gene2
		// differs far more, so the median sits near 95.
		assertEquals(95.0, row.getUucg_med(), 0.5);
	}
}
