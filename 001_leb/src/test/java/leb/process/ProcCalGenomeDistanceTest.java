package leb.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import leb.main.OgriTestGenomes;

import org.junit.Test;

public class ProcCalGenomeDistanceTest {

	@Test
	public void printsTheOrthoAniuLineOfThePair() throws Exception {
		OgriTestGenomes.make();
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			ProcCalGenomeDistance.main(new String[] { "14001", "14002" });
		} finally {
			System.setOut(stdout);
		}
		String line = out.toString().trim();
		assertTrue(line, line.startsWith("OrthoANIu:\t14001\t14002\t"));
		assertEquals(99.0, Double.parseDouble(line.split("\t")[3]), 0.3);
	}
}
