/*
 * Builds every line through format, so the time stamp, the padded and coloured header and the ' |:
 * ' separator look the same for all four outputs. print_univ and print_nnc write to stdout;
 * warning and error write to stderr under the global HEADER.
 */
package leb.util.common;

import java.text.SimpleDateFormat;
import java.util.Date;

import leb.util.config.GenericConfig;

/**
 * Console messages: "[time] HEADER |: message", the time stamp when GenericConfig.TSTAMP is set and
 * the header padded to GenericConfig.HEADER_LENGTH.
 */
public class Prompt {

	private static String format(String header, String msg, char color) {
		StringBuilder sb = new StringBuilder();
		if (GenericConfig.TSTAMP) {
			sb.append(new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss] ").format(new Date()));
		}
		String head = header;
		// A header longer than HEADER_LENGTH is printed whole, not cut.
		if (head.length() < GenericConfig.HEADER_LENGTH) {
			head = leb.util.Tools.padString(head, GenericConfig.HEADER_LENGTH - head.length(), ' ', false);
		}
		// Padding is applied before colouring, so the escape codes do not count towards the width.
		return sb.append(ANSIHandler.wrapper(head, color)).append(" |: ").append(msg).toString();
	}

	public static void print_univ(String header, String msg, char color) {
		System.out.println(format(header, msg, color));
	}

	// print with no new line
	public static void print_nnc(String header, String msg, char color) {
		System.out.print(format(header, msg, color));
	}

	public static void warning(String msg) {
		System.err.println(format(GenericConfig.HEADER, ANSIHandler.wrapper("WARNING!", 'y') + " " + msg, 'c'));
	}

	public static void error(String msg) {
		System.err.println(format(GenericConfig.HEADER, ANSIHandler.wrapper("ERROR!", 'r') + " " + msg, 'c'));
	}

}
