/*
 * Runs GridExecuter as a program in a temporary folder and checks the job list, the log and the
 * output of its two test tasks.
 */
package leb.util.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import leb.main.OgriTestGenomes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GridExecuterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bothTestCommandsRunAsTasksOfOneArrayJob() throws Exception {
		String log = OgriTestGenomes.output(OgriTestGenomes.java(tmp.getRoot(), "leb.util.grid.GridExecuter"));

		assertEquals(Arrays.asList("java test1", "java test2"), Files.readAllLines(new File(tmp.getRoot(), "joblist.txt").toPath()));
		// No class is found for java test1 or java test2, so each task fails with exit code 1, and
		// its error, which names the main class, ends up in output.txt.
		assertTrue(log, log.contains(".1 exited with exit code 1.") && log.contains(".2 exited with exit code 1."));
		String out = new String(Files.readAllBytes(new File(tmp.getRoot(), "output.txt").toPath()));
		assertTrue(out, out.contains("main class test1") && out.contains("main class test2"));
	}
}
