/*
 * Builds the shared test genomes 14001 and 14002 and runs ProcCalGenomeDistance on the pair. It
 * checks that the printed OrthoANIu line names both uids and gives a value within 0.3 of 99.0.
 */
package leb.process;

import leb.SystemOutCapture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import leb.main.OgriTestGenomes;

import org.junit.Test;

public class ProcCalGenomeDistanceTest {

	@Test
	public void printsTheOrthoAniuLineOfThePair() throws Exception {
		OgriTestGenomes.make();
		String line = SystemOutCapture.of(() -> ProcCalGenomeDistance.main(new String[] { "14001", "14002" })).trim();
		assertTrue(line, line.startsWith("OrthoANIu:\t14001\t14002\t"));
		assertEquals(99.0, Double.parseDouble(line.split("\t")[3]), 0.3);
	}
}
