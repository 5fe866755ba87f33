/*
 * Storage operations on User records keyed by String ids, which both service classes delegate to.
 */
package net.talnetec.security.dao;

import java.util.List;

import net.talnetec.security.model.User;

public interface UserDAO {
	void addUser(User newUser);
	
	void updateUser(User newUser);
	
	void removeUser(String userId);
	
	User findUser(String userId);
	
	List findUserList();
}
