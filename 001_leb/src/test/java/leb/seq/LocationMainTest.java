/*
 * Runs Location.main with no arguments and checks that the one line it prints, once trimmed, is a
 * join of two ranges.
 */
package leb.seq;

import leb.SystemOutCapture;
import static org.junit.Assert.assertEquals;


import org.junit.Test;

public class LocationMainTest {

	@Test
	public void mainPrintsTheCombinedLocationLine() throws Exception {
		assertEquals("join(155222..155222,155311..155765)", SystemOutCapture.of(() -> Location.main(new String[0])).trim());
	}
}
