/*
 * Checks LebDAO round trips for ssu_main and shotgun_main. Each test first deletes its own rows
 * (project 9051 or sample SRS9052) and then saves, so reruns do not pile up duplicates.
 */
package leb.database.leb.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import leb.database.leb.entity.ShotgunMainEntity;
import leb.database.leb.entity.SsuMainEntity;

import org.junit.Test;

public class LebDAOTest {

	private static SsuMainEntity sample(String name) {
		SsuMainEntity e = new SsuMainEntity();
		e.setSsu_project_uid(9051);
		e.setSample_name(name);
		return e;
	}

	@Test
	public void ssuMainBySql() {
		LebDAO dao = LebDAO.getInstance();
		dao.delete("ssu_main", "ssu_project_uid = 9051");
		dao.saveAll(Arrays.asList(sample("S9051a"), sample("S9051b")));

		// The argument is a where/order tail for the query. Ordering by sample_name puts "S9051b"
		// at index 1.
		List<SsuMainEntity> list = dao.getSsuMainEntityListBySQL("where ssu_project_uid = 9051 order by sample_name");
		assertEquals(2, list.size());
		assertEquals("S9051b", list.get(1).getSample_name());
		// A where clause that matches nothing is expected to give null, not an empty entity.
		assertNull(dao.getSsuMainEntityBySQL("where ssu_project_uid = 9059"));
	}

	@Test
	public void shotgunMainRowWithoutBmiOrAge() {
		LebDAO dao = LebDAO.getInstance();
		dao.delete("shotgun_main", "sra_sample = 'SRS9052'");
		ShotgunMainEntity e = new ShotgunMainEntity();
		e.setSra_sample("SRS9052");
		dao.saveAll(Arrays.asList(e));

		// Only sra_sample was set, so BMI and age must read back as null rather than as 0.
		ShotgunMainEntity row = dao.getShotgunEntityBySra_sample("SRS9052");
		assertNull(row.getBmi());
		assertNull(row.getAge());
	}
}
