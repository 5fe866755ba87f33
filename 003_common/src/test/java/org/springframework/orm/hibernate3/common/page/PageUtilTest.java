/*
 * Fills a MariaDB table with four people through Hibernate, then checks that PageUtil counts the
 * rows that an HQL or SQL query with positional parameters would return.
 */
package org.springframework.orm.hibernate3.common.page;

import static org.junit.Assert.assertEquals;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PageUtilTest {

	@Entity
	@Table(name = "page_person")
	public static class Person {
		@Id
		private Integer uid;
		private Integer age;
		private String name;
	}

	private static SessionFactory sessionFactory;

	@BeforeClass
	public static void setUp() {
		// hbm2ddl.auto create drops and rebuilds page_person each time the session factory is
		// built, so every run starts from an empty table.
		Configuration cfg = new Configuration().addAnnotatedClass(Person.class)
				.setProperty("hibernate.connection.driver_class", "org.mariadb.jdbc.Driver")
				.setProperty("hibernate.connection.url", "jdbc:mariadb://localhost:3306/common_test?createDatabaseIfNotExist=true")
				.setProperty("hibernate.connection.username", "root")
				.setProperty("hibernate.connection.password", "")
				.setProperty("hibernate.dialect", "org.hibernate.dialect.MySQL5InnoDBDialect")
				.setProperty("hibernate.hbm2ddl.auto", "create");
		sessionFactory = cfg.buildSessionFactory(
				new StandardServiceRegistryBuilder().applySettings(cfg.getProperties()).build());
		Session session = sessionFactory.openSession();
		session.beginTransaction();
		String[] names = { "a", "b", "c", "d" };
		for (int i = 0; i < names.length; i++) {
			// Rows get uid 1 to 4, ages 20, 30, 40 and 50, and names a to d; parameters are
			// numbered from 0.
			session.createSQLQuery("insert into page_person (uid, age, name) values (?, ?, ?)")
					.setParameter(0, i + 1).setParameter(1, 20 + i * 10).setParameter(2, names[i]).executeUpdate();
		}
		session.getTransaction().commit();
		session.close();
	}

	@AfterClass
	public static void tearDown() {
		sessionFactory.close();
	}

	@Test
	public void countsHqlRowsWithParametersIgnoringOrderBy() {
		// The nested class's HQL entity name is PageUtilTest$Person, and with null parameters all
		// four rows are counted.
		assertEquals(4L, PageUtil.getCountByHql(sessionFactory, "from PageUtilTest$Person", null));
		// Only ages 40 and 50 are above 30, which gives 2.
		assertEquals(2L, PageUtil.getCountByHql(sessionFactory,
				"from PageUtilTest$Person where age > ? order by name", new Object[] { 30 }));
	}

	@Test
	public void countsSqlRowsWithParametersIgnoringOrderBy() {
		// Ages 40 and 50 pass the first condition, and of those only d is not c, which gives 1.
		assertEquals(1L, PageUtil.getCountBySql(sessionFactory,
				"select * from page_person where age > ? and name <> ? order by name", new Object[] { 30, "c" }));
	}
}
