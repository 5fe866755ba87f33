/*
 * Builds a distance matrix from six known points, runs the power-method PCoA on it, and checks the
 * eigenvalues and coordinates that it writes to text.
 */
package leb.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PCOApowermethodUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void principalCoordinatesOfADistanceMatrix() throws Exception {
		// six points on the three axes, spread 3, 2 and 1 from the centre
		double[][] xyz = { { 3, 0, 0 }, { -3, 0, 0 }, { 0, 2, 0 }, { 0, -2, 0 }, { 0, 0, 1 }, { 0, 0, -1 } };
		// The input is tab-separated: a header row of names, then one row per point holding its
		// name and its distances.
		StringBuilder sb = new StringBuilder("\tA\tB\tC\tD\tE\tF\n");
		for (int i = 0; i < 6; i++) {
			sb.append("ABCDEF".charAt(i));
			for (int j = 0; j < 6; j++) {
				double d = 0;
				for (int k = 0; k < 3; k++) {
					d += (xyz[i][k] - xyz[j][k]) * (xyz[i][k] - xyz[j][k]);
				}
				sb.append("\t").append(Math.sqrt(d));
			}
			sb.append("\n");
		}
		File in = tmp.newFile("dist.tsv");
		Files.write(in.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		File out = new File(tmp.getRoot(), "pcoa.txt");

		PCOApowermethodUtil pcoa = new PCOApowermethodUtil();
		pcoa.pcoa(in.getAbsolutePath(), false, 1e-12);
		pcoa.write2txt(out.getAbsolutePath());

		List<String> lines = Files.readAllLines(out.toPath());
		// The first output line is eigenValue followed by the eigenvalues, largest first.
		String[] values = lines.get(0).split("\t");
		assertEquals("eigenValue", values[0]);
		for (int i = 0; i < 3; i++) {
			// Each eigenvalue is the sum of the squared coordinates on its axis: 3*3+3*3 = 18,
			// 2*2+2*2 = 8 and 1*1+1*1 = 2.
			assertEquals(new double[] { 18, 8, 2 }[i], Double.parseDouble(values[i + 1]), 1e-6);
		}
		// A and B lie at +-3 on the first axis, C and D at +-2 on the second
		String[] a = lines.get(2).split("\t"), c = lines.get(4).split("\t");
		assertEquals("A", a[0]);
		// Only the magnitude is checked, because an eigenvector's sign can come out either way.
		assertEquals(3, Math.abs(Double.parseDouble(a[1])), 1e-4);
		assertEquals(0, Double.parseDouble(a[2]), 1e-4);
		assertEquals(2, Math.abs(Double.parseDouble(c[2])), 1e-4);
	}
}
