/*
 * Makes the OGRI test genomes, runs UpdateGenomeDistanceMain in its own JVM on the pair
 * 14002:14001, and checks that one OrthoANIu row is stored with a value near 99.
 */
package leb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import leb.database.genome_misc.dao.GenomeMiscDAO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateGenomeDistanceMainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Two genomes, one ProcCalGenomeDistance task: its OrthoANIu value goes to the ortho_ani_leb
	 * row of the pair, smaller uid first.
	 */
	@Test
	public void distanceOfThePairGoesToItsRow() throws Exception {
		OgriTestGenomes.make();
		GenomeMiscDAO dao = GenomeMiscDAO.getInstance();
		dao.update("DELETE FROM ortho_ani_leb WHERE project_uid1 BETWEEN 14000 AND 14099");

		// The pair is given larger uid first; the lookup below uses 14001, 14002.
		String log = OgriTestGenomes.output(OgriTestGenomes.java(tmp.getRoot(), "leb.main.UpdateGenomeDistanceMain", "14002:14001", "i8test"));

		assertTrue(log, log.contains("GRID : DONE"));
		// The value may differ from 99.0 by up to 0.3.
		assertEquals(99.0, dao.getGenomeDistanceEntityByPairUid(14001, 14002).getValue(), 0.3);
		assertEquals(1, dao.getGenomeDistanceEntityListBySQL("WHERE project_uid1 BETWEEN 14000 AND 14099").size());
	}
}
