/*
 * Checked exception that HashGeneratorUtils throws, keeping the NoSuchAlgorithmException as its
 * cause.
 */
package leb.util.common;

/**
 * Thrown when a digest cannot be computed.
 */
public class HashGenerationException extends Exception {

	private static final long serialVersionUID = 1L;

	public HashGenerationException(String message, Throwable cause) {
		super(message, cause);
	}

}
