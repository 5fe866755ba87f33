/*
 * Reads a text file with readLine, so CR, LF and CRLF endings all come back as NEW_LINE, and a
 * last line without an ending gains one.
 */
package leb.util.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils {

	/**
	 * The whole text file, each line followed by StringConsts.NEW_LINE.
	 */
	public static String readTextFile2StringWithCR(String filePath) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader in = new BufferedReader(new FileReader(filePath));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				sb.append(line).append(StringConsts.NEW_LINE);
			}
		} finally {
			in.close();
		}
		return sb.toString();
	}

}
