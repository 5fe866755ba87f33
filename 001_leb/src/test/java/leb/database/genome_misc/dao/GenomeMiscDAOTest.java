/*
 * Checks GenomeMiscDAO reads for a UBCG sequence row and an OrthoANI distance row of project 9021,
 * both saved through one mixed list.
 */
package leb.database.genome_misc.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import leb.database.genome_misc.entity.OrthoAniLebEntity;
import leb.database.genome_misc.entity.UbcgSeqEntity;

import org.junit.Test;

public class GenomeMiscDAOTest {

	@Test
	public void ubcgSeqAndDistanceByProject() {
		GenomeMiscDAO dao = GenomeMiscDAO.getInstance();
		dao.update("DELETE FROM ubcg_seq WHERE project_uid = 9021");
		dao.update("DELETE FROM ortho_ani_leb WHERE project_uid1 = 9021");
		UbcgSeqEntity ubcg = new UbcgSeqEntity();
		ubcg.setProject_uid(9021);
		OrthoAniLebEntity ani = new OrthoAniLebEntity();
		ani.setProject_uid1(9021);
		ani.setProject_uid2(9022);
		ani.setValue(97.5);
		dao.saveOrUpdateByEntities(Arrays.asList(ubcg, ani));

		assertEquals(Integer.valueOf(9021), dao.getUbcgSeqEntityByProject(9021).getProject_uid());
		// A delta of 0 asks for exactly the 97.5 that was stored.
		assertEquals(97.5, dao.getGenomeDistanceEntityByPairUid(9021, 9022).getValue(), 0);
		assertNull(dao.getUbcgSeqEntityByProject(9022));
		// The pair is found only in the stored order, so (9022, 9021) gives null.
		assertNull(dao.getGenomeDistanceEntityByPairUid(9022, 9021));
	}
}
