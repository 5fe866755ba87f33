/*
 * Swaps System.out for an in-memory UTF-8 stream while the given code runs, and returns the text
 * it printed.
 */
package leb;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * What a run prints to System.out, for the tests of mains that print their result.
 */
public class SystemOutCapture {

	public interface Run {
		void run() throws Exception;
	}

	public static String of(Run run) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			run.run();
		} finally {
			// Restored in finally, so a run that throws does not leave later tests printing into
			// the buffer.
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}
}
