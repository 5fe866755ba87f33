/*
 * Checks that type-strain pairs saved through AniCutoffDAO come back by genus in the requested
 * order, and that a genus with no rows gives null.
 */
package leb.database.ani_cutoff.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import leb.database.ani_cutoff.entity.TypeStrainEntity;

import org.junit.Test;

public class AniCutoffDAOTest {

	private static TypeStrainEntity pair(int uid2, double ani) {
		TypeStrainEntity e = new TypeStrainEntity();
		e.setProject_uid1(9041);
		e.setProject_uid2(uid2);
		e.setOrtho_ani(ani);
		e.setGenus("Genus9041");
		return e;
	}

	@Test
	public void typeStrainPairsOfAGenus() {
		AniCutoffDAO dao = AniCutoffDAO.getInstance();
		// Removing earlier rows of project 9041 first lets the test run again without duplicates.
		dao.delete("type_strain", "project_uid1 = 9041");
		dao.saveAll(Arrays.asList(pair(9042, 80.0), pair(9043, 96.0)));

		List<TypeStrainEntity> list = dao.getTypeStrainEntityListBySQL("WHERE genus = 'Genus9041' ORDER BY ortho_ani DESC");
		// Ordered by ortho_ani descending, the 96.0 pair with uid2 9043 comes before the 80.0
		// pair.
		assertEquals(2, list.size());
		assertEquals(Integer.valueOf(9043), list.get(0).getProject_uid2());
		assertNull(dao.getTypeStrainEntityBySQL("WHERE genus = 'Genus9049'"));
	}
}
