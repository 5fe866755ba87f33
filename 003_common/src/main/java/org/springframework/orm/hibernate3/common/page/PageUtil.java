/*
 * Counts the rows an HQL or native SQL query would return by rewriting it into a "select count(*)"
 * query. Each count runs in its own newly opened session and transaction; a RuntimeException rolls
 * back and is rethrown, and the session is closed in every case.
 */
package org.springframework.orm.hibernate3.common.page;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

public class PageUtil {

	public static long getCountByHql(SessionFactory sessionFactory, String hql,
			Object[] values) {
		Session session = sessionFactory.openSession();
		Transaction transaction = session.beginTransaction();
		long rowCount = 0L;
		try {
		Query query = session.createQuery(getCountSql(hql));
		// Values bind by zero-based position, so the array order must match the placeholders in
		// the query.
		if (values != null && values.length > 0) {
			for (int index = 0; index < values.length; index++) {
				query.setParameter(index, values[index]);
			}
		}
		Object rs = query.uniqueResult();
		if (rs != null) {
			// Parsing the string form accepts whichever numeric type the count query returns; a
			// null result leaves the count at 0.
			rowCount = Long.valueOf(rs.toString());
		}
		transaction.commit();
		} catch (RuntimeException e) {
			transaction.rollback();
			throw e;
		} finally {
			session.close();
		}
		return rowCount;
	}

	public static long getCountBySql(SessionFactory sessionFactory, String sql,
			Object[] values) {
		Session session = sessionFactory.openSession();
		Transaction transaction = session.beginTransaction();
		long rowCount = 0L;
		try {
		SQLQuery query = session.createSQLQuery(getCountSql(sql));
		if (values != null && values.length > 0) {
			for (int index = 0; index < values.length; index++) {
				query.setParameter(index, values[index]);
			}
		}
		Object rs = query.uniqueResult();
		if (rs != null) {
			rowCount = Long.valueOf(rs.toString());
		}
		
		transaction.commit();
		} catch (RuntimeException e) {
			transaction.rollback();
			throw e;
		} finally {
			session.close();
		}
		return rowCount;
	}
	
	// Builds a count query from the "from" clause onward, dropping any trailing "order by"
	private static String getCountSql(String hql){
		int start = 0;
		// Later checks overwrite earlier ones, so "FROM" wins over "From" and "from" wherever each
		// occurs; with none found, start stays 0.
		if(hql.indexOf("from")>=0){
			start = hql.indexOf("from");
		}
		if(hql.indexOf("From")>=0){
			start = hql.indexOf("From");
		}
		if(hql.indexOf("FROM")>=0){
			start = hql.indexOf("FROM");
		}
		int end = hql.indexOf("order by")==-1?hql.length():hql.indexOf("order by");
		// For "select u from User u order by u.id" this gives "select count(*) from User u ".
		String countHql = new StringBuilder("select count(*) ").append(hql.substring(start, end)).toString();
		return countHql;
	}

}
