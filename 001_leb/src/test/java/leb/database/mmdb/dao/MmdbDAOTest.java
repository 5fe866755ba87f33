/*
 * Checks MmdbDAO lookups by SRA sample and by project on two samples of project 9100, including
 * the sex enum coming back intact.
 */
package leb.database.mmdb.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import leb.database.mmdb.entity.MmdbMainEntity;
import leb.database.mmdb.entity.enumclass.SexType;

import org.junit.Test;

public class MmdbDAOTest {

	private static MmdbMainEntity sample(String sra_sample, SexType sex) {
		MmdbMainEntity e = new MmdbMainEntity();
		e.setSsu_project_uid(9100);
		e.setSra_sample(sra_sample);
		e.setSex(sex);
		return e;
	}

	@Test
	public void savedSamplesAreFoundBySraSampleAndProject() {
		MmdbDAO dao = MmdbDAO.getInstance();
		dao.delete("mmdb_main", "ssu_project_uid = 9100");
		MmdbMainEntity female = sample("SRS9101", SexType.Female);
		dao.saveAll(Arrays.asList(female, sample("SRS9102", SexType.Male)));

		MmdbMainEntity found = dao.getMmdbEntityBySra_sample("SRS9101");
		// saveAll must set ssu_main_uid on the saved entity, so the found row can be matched
		// against it.
		assertEquals(female.getSsu_main_uid(), found.getSsu_main_uid());
		assertEquals(SexType.Female, found.getSex());
		assertEquals(2, dao.getMmdbMainEntityListBySQL("WHERE ssu_project_uid = 9100").size());
		// An unknown SRA sample gives null.
		assertNull(dao.getMmdbEntityBySra_sample("SRS9199"));
	}
}
