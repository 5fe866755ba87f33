/*
 * A checked exception whose four constructors hand message and cause straight to Exception;
 * authenticating an unknown id throws it.
 */
package net.talnetec.security.service;

public class UserNotFoundException extends Exception {
	public UserNotFoundException() {
		super();
	}
	
	public UserNotFoundException(String message) {
		super(message);
	}
	
	public UserNotFoundException(Throwable cause) {
		super(cause);
	}
	
	public UserNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
