/*
 * Writes a marker file into /temp, runs SimpleExecTemplate.main, and checks that /temp/out.txt
 * lists, by bare name, both the marker and out.txt itself.
 */
package leb.util.exec;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class SimpleExecTemplateMainTest {

	@Test
	public void mainListsTheWorkingFolderIntoOutTxt() throws Exception {
		FileUtils.writeStringToFile(new File("/temp/SimpleExecTemplateMainTest.txt"), "x");
		SimpleExecTemplate.main();

		List<String> listed = FileUtils.readLines(new File("/temp/out.txt"));
		assertTrue(listed.contains("SimpleExecTemplateMainTest.txt"));
		assertTrue(listed.contains("out.txt"));
	}
}
