/*
 * Checks an id and password against the record the injected UserDAO returns, and setUserDAO must
 * run first because the field starts null. Each failure raises its own exception, so the method
 * either returns true or throws.
 */
package net.talnetec.security.service.impl;

import net.talnetec.security.dao.UserDAO;
import net.talnetec.security.model.User;
import net.talnetec.security.service.PasswordMisMatchException;
import net.talnetec.security.service.SecurityService;
import net.talnetec.security.service.UserNotFoundException;

public class SecurityServiceImpl implements SecurityService {
	private UserDAO userDAO = null;

	public void setUserDAO(UserDAO newUserDAO) {
		this.userDAO = newUserDAO;
	}

	public boolean authenticate(String newUserId, String newPassword)
			throws UserNotFoundException, PasswordMisMatchException {
		if (newUserId == null) {
			throw new NullPointerException("사용자 아이디가 Null이 될 수 없습니다.");
		}
		if (newPassword == null) {
			throw new NullPointerException("비밀번호가 Null이 될 수 없습니다.");
		}

		User user = userDAO.findUser(newUserId);
		if (user == null) {
			throw new UserNotFoundException(newUserId
					+ "를 사용자 아이디로 가지는 사용자가 존재하지 않습니다.");
		}

		// Calling equals on the argument, already known to be non-null, means a null stored
		// password counts as a mismatch instead of throwing.
		if (!newPassword.equals(user.getPassword())) {
			throw new PasswordMisMatchException(newUserId
					+ "에 대한 비밀번호가 맞지 않습니다.");
		}

		return true;
	}
}
