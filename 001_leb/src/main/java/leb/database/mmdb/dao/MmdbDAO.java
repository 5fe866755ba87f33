/*
 * Gives data access to the mmdb database through a Hibernate SessionFactory injected by Spring,
 * and its public instance methods run inside the txManager.mmdb transaction. Single-entity writes
 * use automatic flushing. Batch writes switch to manual flushing and end with one flush. Readers
 * and delete build native SQL from a fixed SELECT or DELETE prefix plus a caller-supplied clause,
 * and map rows of mmdb_main, mmdb_project and search_taxon onto entity classes. deleteAll
 * truncates a named table. Each reader flushes the session first, so pending writes reach the
 * database before its native query runs.
 */
package leb.database.mmdb.dao;

import java.util.List;

import leb.database.context.DatabaseContext;
import leb.database.mmdb.entity.MmdbMainEntity;
import leb.database.mmdb.entity.MmdbProjectEntity;
import leb.database.mmdb.entity.SearchTaxonEntity;

import org.hibernate.FlushMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(value = "txManager.mmdb")
public class MmdbDAO {

	/**
	 * The qualifier picks the mmdb factory when several SessionFactory beans exist.
	 */
	@Autowired
	@Qualifier("sessionFactory.mmdb")
	private SessionFactory sessionFactory;

	public final static String dbName = "mmdb";
	public final static String daoPath = "leb.database.mmdb";

	/**
	 * Filled on the first getInstance call and returned on every later one.
	 */
	private static MmdbDAO instance = null;

	private Session getSession() {
		return this.sessionFactory.getCurrentSession();
	}

	/**
	 * On first use, builds the DAO through DatabaseContext.init with the mmdb name and package
	 * path. Later calls return that same object.
	 */
	public static MmdbDAO getInstance() {

		if (instance == null) {
			instance = DatabaseContext.init(dbName, daoPath).getDAO(MmdbDAO.class);
		}

		return instance;
	}

	public void save(Object entity) {
		Session session = this.getSession();

		// AUTO lets Hibernate flush by itself, for example before a query or at commit, so a
		// single write needs no explicit flush.
		session.setFlushMode(FlushMode.AUTO);
		session.save(entity);
	}

	public void update(Object entity) {
		Session session = this.getSession();

		session.setFlushMode(FlushMode.AUTO);
		session.update(entity);
	}

	public void saveOrUpdate(Object entity) {
		Session session = this.getSession();

		session.setFlushMode(FlushMode.AUTO);
		session.saveOrUpdate(entity);
	}

	public void saveAll(List<?> entities) {

		Session session = this.getSession();

		// MANUAL stops Hibernate from flushing while the loop queues entities, and the closing
		// flush writes them all together. The mode is not reset, so it stays MANUAL on this
		// session afterwards.
		session.setFlushMode(FlushMode.MANUAL);

		for (Object entity : entities) {
			session.save(entity);
		}

		session.flush();
	}

	/**
	 * Same pattern as saveAll, but each entity is reattached as an update.
	 */
	public void updateAll(List<?> entities) {

		Session session = this.getSession();

		session.setFlushMode(FlushMode.MANUAL);

		for (Object entity : entities) {
			session.update(entity);
		}

		session.flush();
	}

	public void saveOrUpdateAll(List<?> entities) {

		Session session = this.getSession();

		session.setFlushMode(FlushMode.MANUAL);

		for (Object entity : entities) {
			session.saveOrUpdate(entity);
		}

		session.flush();
	}

	/**
	 * sql is the WHERE condition without the keyword. For example, delete("mmdb_project",
	 * "ssu_project_uid = 3") runs DELETE FROM mmdb_project WHERE ssu_project_uid = 3 and returns
	 * the number of rows removed.
	 */
	public int delete(String tableName, String sql) {

		String qBase = new StringBuilder().append("DELETE FROM ").append(tableName).append(" WHERE ").toString();

		int rtn = -1;

		rtn = this.getSession().createSQLQuery(qBase + sql).executeUpdate();

		return rtn;
	}

	/**
	 * Runs TRUNCATE TABLE with the given name and a trailing semicolon, and returns whatever count
	 * executeUpdate reports.
	 */
	public int deleteAll(String tableName) {

		String qBase = new StringBuilder().append("TRUNCATE TABLE ").append(tableName).append(";").toString();

		int rtn = -1;

		rtn = this.getSession().createSQLQuery(qBase).executeUpdate();

		return rtn;
	}

	@SuppressWarnings("unchecked")
	public List<MmdbMainEntity> getMmdbMainEntityListBySQL(String sql) {
		Session session = this.getSession();

		session.flush();

		Query query = session.createSQLQuery(new StringBuilder().append("SELECT * FROM mmdb_main ").append(sql).toString()).addEntity(MmdbMainEntity.class);

		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<MmdbMainEntity> getMmdbMainEntityList() {
		Session session = this.getSession();

		session.flush();

		Query query = session.createSQLQuery("SELECT * FROM mmdb_main").addEntity(MmdbMainEntity.class);

		return query.list();
	}

	/**
	 * Returns the first mapped row, or null when no row matches. Each list() call runs the query
	 * again.
	 */
	public MmdbMainEntity getMmdbMainEntityBySQL(String sql) {
		Session session = this.getSession();

		session.flush();

		Query query = session.createSQLQuery(new StringBuilder().append("SELECT * FROM mmdb_main ").append(sql).toString()).addEntity(MmdbMainEntity.class);

		if (query.list() == null || query.list().isEmpty()) {
			return null;
		}

		return (MmdbMainEntity) query.list().get(0);
	}

	public MmdbMainEntity getMmdbEntityBySra_sample(String sra_sample) {
		Session session = this.getSession();

		session.flush();

		// The sample value is bound as a named parameter, not concatenated into the SQL.
		Query query = session.createSQLQuery("SELECT * FROM mmdb_main where sra_sample = :sra_sample").addEntity(MmdbMainEntity.class).setString("sra_sample", sra_sample);

		if (query.list() == null || query.list().isEmpty()) {
			return null;
		}

		return (MmdbMainEntity) query.list().get(0);
	}

	/**
	 * Matches on the ssu_main_uid column and binds the argument as a string parameter.
	 */
	public MmdbMainEntity getMmdbMainEntityBySra_sample(String ssu_main_uid) {
		Session session = this.getSession();

		session.flush();

		Query query = session.createSQLQuery("SELECT * FROM mmdb_main where ssu_main_uid = :ssu_main_uid").addEntity(MmdbMainEntity.class).setString("ssu_main_uid", ssu_main_uid);

		if (query.list() == null || query.list().isEmpty()) {
			return null;
		}

		return (MmdbMainEntity) query.list().get(0);
	}

	@SuppressWarnings("unchecked")
	public List<MmdbProjectEntity> getMmdbProjectEntityListBySQL(String sql) {
		Session session = this.getSession();

		session.flush();

		Query query = session.createSQLQuery(new StringBuilder().append("SELECT * FROM mmdb_project ").append(sql).toString()).addEntity(MmdbProjectEntity.class);

		return query.list();
	}

	public MmdbProjectEntity getMmdbProjectEntityBySQL(String sql) {
		Session session = this.getSession();

		session.flush();

		Query query = session.createSQLQuery(new StringBuilder().append("SELECT * FROM mmdb_project ").append(sql).toString()).addEntity(MmdbProjectEntity.class);

		if (query.list() == null || query.list().isEmpty()) {
			return null;
		}

		return (MmdbProjectEntity) query.list().get(0);
	}

	@SuppressWarnings("unchecked")
	public List<SearchTaxonEntity> getSearchTaxonEntityListBySQL(String sql) {
		Session session = this.getSession();

		session.flush();

		Query query = session.createSQLQuery(new StringBuilder().append("SELECT * FROM search_taxon ").append(sql).toString()).addEntity(SearchTaxonEntity.class);

		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<SearchTaxonEntity> getSearchTaxonEntityList() {
		Session session = this.getSession();

		session.flush();

		Query query = session.createSQLQuery("SELECT * FROM search_taxon").addEntity(SearchTaxonEntity.class);

		return query.list();
	}

	public SearchTaxonEntity getSearchTaxonEntityBySQL(String sql) {
		Session session = this.getSession();

		session.flush();

		Query query = session.createSQLQuery(new StringBuilder().append("SELECT * FROM search_taxon ").append(sql).toString()).addEntity(SearchTaxonEntity.class);

		if (query.list() == null || query.list().isEmpty()) {
			return null;
		}

		return (SearchTaxonEntity) query.list().get(0);
	}
}
