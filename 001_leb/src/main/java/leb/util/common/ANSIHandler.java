/*
 * Wraps text in an SGR colour code and a reset. The colour letter's index in "krgybmcw" is added
 * to 30, so 'r' gives 31 and 'R' gives the bold 1;31.
 */
package leb.util.common;

/**
 * Colours console text with ANSI escape codes.
 */
public class ANSIHandler {

	private static final String RESET = "\u001B[0m";

	/**
	 * color is one of k(black), r, g, y, b, m(magenta), c, w; upper case gives the bold form. Any
	 * other character leaves the text as it is.
	 */
	public static String wrapper(String text, char color) {
		int code = "krgybmcw".indexOf(Character.toLowerCase(color));
		if (code < 0) return text;
		String bold = Character.isUpperCase(color) ? "1;" : "";
		return "\u001B[" + bold + (30 + code) + "m" + text + RESET;
	}

}
