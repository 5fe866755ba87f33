/*
 * Tests SecurityServiceImpl.authenticate against an in-memory DAO that holds one user: the right
 * password gives true, a wrong password or an unknown id throws, and null arguments end in
 * NullPointerException.
 */
package net.talnetec.security.service.impl;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import net.talnetec.security.dao.UserDAO;
import net.talnetec.security.model.User;
import net.talnetec.security.service.PasswordMisMatchException;
import net.talnetec.security.service.UserNotFoundException;

public class SecurityServiceImplTest {

	/** The caller's UserDAO: users kept in a map by id. */
	static class MapUserDAO implements UserDAO {
		/**
		 * Keyed by user id; addUser and updateUser both put, so either one replaces a user that
		 * has the same id.
		 */
		final Map<String, User> users = new HashMap<String, User>();

		public void addUser(User newUser) {
			users.put(newUser.getUserId(), newUser);
		}

		public void updateUser(User newUser) {
			users.put(newUser.getUserId(), newUser);
		}

		public void removeUser(String userId) {
			users.remove(userId);
		}

		public User findUser(String userId) {
			return users.get(userId);
		}

		/**
		 * Returns a new list, so changes made to it do not reach the map.
		 */
		public List findUserList() {
			return new ArrayList<User>(users.values());
		}
	}

	private SecurityServiceImpl service;

	@Before
	public void setUp() {
		MapUserDAO dao = new MapUserDAO();
		dao.addUser(new User("kim", "secret"));
		service = new SecurityServiceImpl();
		service.setUserDAO(dao);
	}

	@Test
	public void rightPasswordAuthenticates() throws Exception {
		assertTrue(service.authenticate("kim", "secret"));
	}

	@Test(expected = PasswordMisMatchException.class)
	public void wrongPasswordIsRefused() throws Exception {
		service.authenticate("kim", "guess");
	}

	@Test(expected = UserNotFoundException.class)
	public void unknownUserIsRefused() throws Exception {
		service.authenticate("lee", "secret");
	}

	@Test(expected = NullPointerException.class)
	public void nullIdIsRefused() throws Exception {
		// HashMap accepts a null key, so findUser(null) just returns null; the exception expected
		// here comes from the service itself.
		service.authenticate(null, "secret");
	}

	@Test(expected = NullPointerException.class)
	public void nullPasswordIsRefused() throws Exception {
		service.authenticate("kim", null);
	}
}
