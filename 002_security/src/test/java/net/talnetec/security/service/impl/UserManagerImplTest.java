/*
 * Checks that UserManagerImpl passes add, update, find, list and remove through to the DAO it is
 * given, using the map DAO from SecurityServiceImplTest.
 */
package net.talnetec.security.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import net.talnetec.security.model.User;

public class UserManagerImplTest {

	@Test
	public void handsEveryCallOnToItsDAO() {
		SecurityServiceImplTest.MapUserDAO dao = new SecurityServiceImplTest.MapUserDAO();
		UserManagerImpl manager = new UserManagerImpl();
		manager.setUserDAO(dao);

		User kim = new User("kim", "one");
		manager.addUser(kim);
		// assertSame shows that the DAO stores the very object that was added.
		assertSame(kim, dao.findUser("kim"));
		assertSame(kim, manager.findUser("kim"));

		User changed = new User("kim", "two");
		manager.updateUser(changed);
		// updateUser replaces kim, by id, with the new object.
		assertEquals("two", dao.findUser("kim").getPassword());

		manager.addUser(new User("lee", "three"));
		assertEquals(2, manager.findUserList().size());

		manager.removeUser("kim");
		assertNull(dao.findUser("kim"));
		assertEquals(1, manager.findUserList().size());
	}
}
