/*
 * Declares the data-access contract for entity type T: saving, updating and deleting single
 * objects, bulk deletes, lookups by id, by property or by HQL or native SQL with positional
 * values, and paged variants of the HQL and SQL queries that return a Page.
 */
package org.springframework.orm.hibernate3.common.basedao;

import cn.akson.common.page.Page;

import java.io.Serializable;
import java.util.List;

public interface IBasicDao<T> {
	
	public void save(Object object);

	public void update(Object object);
	
	public int updateBySql(String sql, Object[] values);

	public void delete(Object object);

	public int deleteAll();
	
	public int deleteByIds(String ids);

	public T findById(Serializable id);
	
	public T findByLoad(Serializable id);

	public List findByProperty(String property, Object value);
	
	public List findAll();

	public List findByHql(String hql, Object[] values);

	/**
	 * The Class argument gives the type that the native SQL result rows are returned as.
	 */
	public List findBySql(String sql, Object[] values, Class clazz);

    public Page findPageByHql(String hql, Object[] values, int currentPage, int pageSize);
    public Page findPageBySql(String sql, Object[] values, Class clazz, int currentPage, int pageSize);
}
