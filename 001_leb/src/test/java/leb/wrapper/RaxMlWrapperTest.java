/*
 * Runs RaxMlWrapper and RaxMlSnpWrapper against a script that fails on its first run and succeeds
 * afterwards. It checks that execute retries and that the retry still carries the model the caller
 * set.
 */
package leb.wrapper;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import leb.util.exec.SimpleExecTemplate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RaxMlWrapperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aRetryKeepsTheCallersModel() throws Exception {
		// a RAxML whose first run fails and whose second succeeds; each run's arguments go to args
		File dir = tmp.getRoot(), args = new File(dir, "args"), raxml = new File(dir, "raxml");
		// The script counts lines in args: one line means the first run, which prints ERROR; later
		// runs print the best-tree line. The assertion on execute shows the wrapper is expected to
		// treat that second output as success.
		Files.write(raxml.toPath(), ("#!/bin/sh\necho \"$@\" >> " + args + "\nif [ $(wc -l < " + args + ") -gt 1 ]; then\n"
				+ "echo 'Best-scoring ML tree written to: x'\nelse\necho 'ERROR'\nfi\n").getBytes(StandardCharsets.UTF_8));
		raxml.setExecutable(true);
		for (int wrapper = 0; wrapper < 2; wrapper++) {
			// Clearing args resets the run count, so the second wrapper also sees a failing first
			// run.
			args.delete();
			SimpleExecTemplate w;
			if (wrapper == 0) {
				RaxMlWrapper r = new RaxMlWrapper();
				r.setProgramPath(raxml.getPath());
				r.setInputFile("aa.phy");
				w = r;
			} else {
				RaxMlSnpWrapper r = new RaxMlSnpWrapper();
				r.setProgramPath(raxml.getPath());
				r.setInputFile("aa.phy");
				w = r;
			}
			w.setWorkingDir(dir);
			// The model is set by the caller on the shared SimpleExecTemplate interface, and the
			// retry must not replace it.
			w.addArgument("-m", "PROTGAMMAWAG");
			assertTrue(w.execute());
			List<String> runs = Files.readAllLines(args.toPath());
			// Exactly two runs are expected. The second must begin with the caller's -m model
			// followed by -n.
			assertTrue(runs.toString(), runs.size() == 2 && runs.get(1).startsWith("-m PROTGAMMAWAG -n "));
		}
	}
}
