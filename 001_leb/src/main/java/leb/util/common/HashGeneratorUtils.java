/*
 * Hashes a string with the JDK's MD5 MessageDigest and hex-encodes the 16 bytes. A missing MD5
 * provider is rethrown as the checked HashGenerationException.
 */
package leb.util.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashGeneratorUtils {

	/**
	 * MD5 of the UTF-8 bytes of the message, as 32 lower-case hex digits.
	 */
	public static String generateMD5(String message) throws HashGenerationException {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(message.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// %02x prints a negative byte as its unsigned value and keeps the leading zero, so
				// -1 gives ff and 10 gives 0a.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new HashGenerationException("Could not generate hash from String", e);
		}
	}

}
