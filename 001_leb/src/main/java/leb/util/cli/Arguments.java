/*
 * Looks each option up by a linear scan of the stored array on every call. Only the first
 * occurrence of an option is used, and names must match exactly, case included.
 */
package leb.util.cli;

/**
 * Command-line options: "-i in.txt -o out --grid" gives "in.txt" for -i, "out" for -o and, for an
 * option given bare like --grid, an empty string (it is pasted into SQL text by some callers, so
 * it must add nothing there). Options not given are null. A token that starts with '-' and is not
 * a number is an option, so "-cutoff -1" still reads -1 as the value.
 */
public class Arguments {

	private final String[] args;

	public Arguments(String[] args) {
		this.args = args;
	}

	private static boolean isOption(String token) {
		// A lone '-' counts as a value.
		if (!token.startsWith("-") || token.length() < 2) return false;
		try {
			// Anything Double can parse, such as -1 or -2.5e3, counts as a value, not an option.
			Double.parseDouble(token);
			return false;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/**
	 * The token after the option, "" when the option is bare, null when it is absent.
	 */
	public String get(String option) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals(option)) {
				if (i + 1 < args.length && !isOption(args[i + 1])) return args[i + 1];
				return "";
			}
		}
		return null;
	}

}
