package leb.seq;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LocationMainTest {

	@Test
	public void mainPrintsTheCombinedLocationLine() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Location.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("join(155222..155222,155311..155765)", buf.toString().trim());
	}
}
