/*
 * Saves a two-item list as an object file at a fixed absolute path, runs ObjectUtils.main, and
 * checks that the file still loads back as an equal list.
 */
package leb.util.common;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ObjectUtilsMainTest {

	@Test
	public void mainLoadsTheMetaObjectSavedAtItsPath() {
		String meta = "/labdata/data/rnaseq/2015-04-07/I_R_01998_000030538_WR_008/_meta/I_R_01998_000030538_WR_008.null.I_R_01998_000030538_filter.meta";
		// The parent folders are created first so that the save has somewhere to write.
		new File(meta).getParentFile().mkdirs();
		List<String> saved = Arrays.asList("I_R_01998_000030538", "filter");
		ObjectUtils.saveObject(meta, saved);
		ObjectUtils.main(new String[0]);

		assertEquals(saved, ObjectUtils.loadObject(meta));
	}
}
