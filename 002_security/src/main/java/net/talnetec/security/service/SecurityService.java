/*
 * Login check contract: set a UserDAO, then authenticate, which signals failures as checked
 * exceptions.
 */
package net.talnetec.security.service;

import net.talnetec.security.dao.UserDAO;

public interface SecurityService {
	void setUserDAO(UserDAO newUserDAO);
	
	boolean authenticate(String newUserId, String newPassword)
			throws UserNotFoundException, PasswordMisMatchException;
}
