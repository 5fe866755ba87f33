/*
 * Thin user-administration layer that forwards every call unchanged to the injected UserDAO and
 * adds no checks of its own. setUserDAO must be called first, since until then the field is null
 * and every method throws NullPointerException.
 */
package net.talnetec.security.service.impl;

import java.util.List;

import net.talnetec.security.dao.UserDAO;
import net.talnetec.security.model.User;
import net.talnetec.security.service.UserManager;

public class UserManagerImpl implements UserManager {
	private UserDAO userDAO = null;

	public void setUserDAO(UserDAO newUserDAO) {
		this.userDAO = newUserDAO;
	}

	public void addUser(User newUser) {
		userDAO.addUser(newUser);
	}

	public void updateUser(User newUser) {
		userDAO.updateUser(newUser);
	}

	public void removeUser(String userId) {
		userDAO.removeUser(userId);
	}

	public User findUser(String userId) {
		return userDAO.findUser(userId);
	}

	public List findUserList() {
		return userDAO.findUserList();
	}
}
