/*
 * Checks what Arguments.get returns for an option followed by a value, for a bare option, and for
 * an option that is never given.
 */
package leb.util.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ArgumentsTest {

	@Test
	public void valueBareAndAbsentOptions() {
		Arguments arg = new Arguments(new String[] { "-m", "ani", "--grid", "-cutoff", "-1", "-o", "out.tsv", "-predict_uc" });
		assertEquals("ani", arg.get("-m"));
		assertEquals("out.tsv", arg.get("-o"));
		// a negative number is a value, not an option
		assertEquals("-1", arg.get("-cutoff"));
		// bare: followed by another option, or last; "" adds nothing to SQL text
		assertEquals("", arg.get("--grid"));
		assertEquals("", arg.get("-predict_uc"));
		// An option that never appears gives null, not the empty string.
		assertNull(arg.get("-h"));
	}
}
