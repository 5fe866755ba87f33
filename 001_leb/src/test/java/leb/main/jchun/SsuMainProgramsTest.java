/*
 * Tests two command-line mains that read the ssu_main table. Each test first deletes the rows of
 * its own ssu_project_uid, then inserts fresh samples through sample. It captures what the main
 * prints and checks the printed lines.
 */
package leb.main.jchun;

import leb.SystemOutCapture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import leb.common.LebCommon;
import leb.database.leb.dao.LebDAO;
import leb.database.leb.entity.SsuMainEntity;

import org.junit.Test;

public class SsuMainProgramsTest {

	/**
	 * Saves the entity before returning it, so callers read the ssu_main_uid the entity carries
	 * after the save.
	 */
	private static SsuMainEntity sample(int ssu_project_uid, String disease) {
		SsuMainEntity e = new SsuMainEntity();
		e.setSsu_project_uid(ssu_project_uid);
		e.setDisease(disease);
		LebDAO.getInstance().save(e);
		return e;
	}

	@Test
	public void uidList() throws Exception {
		LebDAO.getInstance().delete("ssu_main", "ssu_project_uid = 10040");
		final int a = sample(10040, null).getSsu_main_uid();
		final int b = sample(10040, null).getSsu_main_uid();
		// The expected output is both uids joined by a colon, in the order given by the where
		// clause, followed by a Done line.
		assertEquals(a + ":" + b + "\nDone.\n", SystemOutCapture.of(() -> get_ssu_main_uid_list.main(new String[] { "where ssu_project_uid = 10040 order by ssu_main_uid" })));
	}

	@Test
	public void pathwayRatioOfCrohnSamples() throws Exception {
		LebDAO.getInstance().delete("ssu_main", "ssu_project_uid = 10041");
		int uid = sample(10041, "crohn_disease").getSsu_main_uid();
		// a sample without its KEGG file is skipped
		int missing = sample(10041, "crohn_disease").getSsu_main_uid();
		File json = new File(LebCommon.getMtpKeggJsonFileName(uid));
		// The parent folder may not exist yet, and Files.write fails without it.
		json.getParentFile().mkdirs();
		// Deletes any file left for the second sample, so that sample really has no KEGG file.
		new File(LebCommon.getMtpKeggJsonFileName(missing)).delete();
		Files.write(json.toPath(), ("{\"name\":\"s\",\"total_reads\":1000,\"ko\":[],\"module\":[],\"pathway\":[],"
				+ "\"module_min_path\":[],\"pathway_min_path\":[{\"121\":30},{\"1100\":60}]}").getBytes());
		String out = SystemOutCapture.of(() -> test.main(new String[0]));
		json.delete();
		// Prefixing a newline lets the first printed line match the same line-start pattern as the
		// others.
		assertTrue(("\n" + out).contains("\n" + uid + "\t0.5\n"));
		assertFalse(("\n" + out).contains("\n" + missing + "\t"));
	}
}
