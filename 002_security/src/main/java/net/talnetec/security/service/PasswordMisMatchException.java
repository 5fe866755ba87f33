/*
 * Checked exception thrown by authenticate when the given password differs from the found user's
 * stored one, so callers must handle it.
 */
package net.talnetec.security.service;

public class PasswordMisMatchException extends Exception {
	public PasswordMisMatchException() {
		super();
	}
	
	public PasswordMisMatchException(String message) {
		super(message);
	}
	
	public PasswordMisMatchException(Throwable cause) {
		super(cause);
	}
	
	public PasswordMisMatchException(String message, Throwable cause) {
		super(message, cause);
	}
}
