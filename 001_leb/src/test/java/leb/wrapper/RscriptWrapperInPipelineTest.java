/*
 * Writes an R function into the configured R scripts folder, builds R source that loads it and
 * defines a matrix and a vector from Java arrays, runs that source, and checks the printed result.
 */
package leb.wrapper;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import leb.util.common.Property;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RscriptWrapperInPipelineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void scriptOfTheLabFolderRunOnJavaValues() throws Exception {
		// the settings of env/default, as DatabaseContext chooses when no profile is given
		if (System.getProperty("maven.profile") == null) {
			System.setProperty("maven.profile", "default");
		}
		// The folder comes from rscripts.dir.path in wrapper.properties and is created if it is
		// absent.
		File dir = new File(Property.load("wrapper.properties").getProperty("rscripts.dir.path"));
		dir.mkdirs();
		Files.write(new File(dir, "i12_weighted.R").toPath(),
				"weighted <- function(m, w) sum(m %*% w)\n".getBytes(StandardCharsets.UTF_8));

		RscriptWrapperInPipeline r = new RscriptWrapperInPipeline();
		r.writeRsource(new ArrayList<String>(Arrays.asList(r.getRscriptToR("i12_weighted.R"),
				r.doubleMatrix("m", new double[][] { { 1, 2 }, { 3, 4 } }), r.numericVectors("w", new double[] { 0.5, 2 }),
				"cat(weighted(m, w))")), tmp.getRoot().getAbsolutePath());
		// Rows stay rows: (1*0.5 + 2*2) + (3*0.5 + 4*2) = 4.5 + 9.5 = 14; read by columns, the
		// result would be 15.5.
		assertEquals("14", r.executeRscriptAndgetString());
	}
}
