/*
 * User administration contract that mirrors UserDAO's operations one to one, plus a setter that
 * must supply the DAO before any call.
 */
package net.talnetec.security.service;

import java.util.List;

import net.talnetec.security.dao.UserDAO;
import net.talnetec.security.model.User;

public interface UserManager {
	void setUserDAO(UserDAO newUserDAO);
	
	void addUser(User newUser);
	
	void updateUser(User newUser);
	
	void removeUser(String userId);
	
	User findUser(String userId);
	
	List findUserList();
}
