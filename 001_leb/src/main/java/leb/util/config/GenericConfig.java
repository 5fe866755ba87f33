/*
 * Plain mutable statics that Prompt reads for every message, so a change takes effect from the
 * next message.
 */
package leb.util.config;

/**
 * Program-wide settings of the console messages (Prompt) and of intermediate files.
 */
public class GenericConfig {

	// Header shown in front of every Prompt message, padded to HEADER_LENGTH characters
	public static String HEADER = "";
	public static int HEADER_LENGTH = 0;

	// Prefix messages with a time stamp
	public static boolean TSTAMP = false;
	// Verbose messages
	public static boolean VERB = false;
	// Keep intermediate files
	public static boolean KEEP = false;

	public static void setHeader(String header) {
		HEADER = header;
		// HEADER_LENGTH only grows here, so the header fits its padded width unless
		// setHeaderLength later sets a smaller value.
		if (header.length() > HEADER_LENGTH) HEADER_LENGTH = header.length();
	}

	public static void setHeaderLength(int length) {
		HEADER_LENGTH = length;
	}

}
