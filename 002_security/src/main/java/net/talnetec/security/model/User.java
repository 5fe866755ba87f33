/*
 * Holds a user's id and password as plain strings; both stay null until the two-argument
 * constructor or the setters fill them.
 */
package net.talnetec.security.model;

public class User {
	private String userId = null;
	private String password = null;

	public User() {
	}

	public User(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
