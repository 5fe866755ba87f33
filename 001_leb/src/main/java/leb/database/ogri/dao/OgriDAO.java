/*
 * Reads and writes the ogri database through Hibernate native SQL, mapping rows of the strain,
 * taxon and aai tables onto entity classes. Every method uses the session bound to the current
 * transaction, which the class-level transactional setting opens on txManager.ogri when a call
 * arrives through Spring. Single saves and all queries set the shared session to automatic
 * flushing, while batch saves set it to manual and flush once at the end, so the mode one call
 * leaves carries into the next. Callers supply the tail of each SELECT or DELETE as raw SQL text.
 */
package leb.database.ogri.dao;

import java.util.List;

import leb.database.context.DatabaseContext;
import leb.database.ogri.entity.AaiEntity;
import leb.database.ogri.entity.NonTypeStrainEntity;
import leb.database.ogri.entity.PanTypeStrainEntity;
import leb.database.ogri.entity.PanTypeStrainTmpEntity;
import leb.database.ogri.entity.ProjectTaxonEntity;
import leb.database.ogri.entity.TaxonMetaEntity;
import leb.database.ogri.entity.TypeStrainEntity;
import leb.database.ogri.entity.TypeStrainTmpEntity;

import org.hibernate.FlushMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Transactions come from the txManager.ogri manager, and getCurrentSession only finds a session
 * inside one. An instance made with new has no injected sessionFactory, so the DAO is reached as a
 * Spring bean, as getInstance does.
 */
@Repository
@Transactional("txManager.ogri")
public class OgriDAO {
	private static final Logger log = LoggerFactory.getLogger(OgriDAO.class);

	/**
	 * Injected from the bean named sessionFactory.ogri; every method gets its session from it.
	 */
	@Autowired
	@Qualifier("sessionFactory.ogri")
	private SessionFactory sessionFactory;
	
	/**
	 * dbName and daoPath are the two arguments getInstance passes to DatabaseContext.init.
	 */
	public static final String dbName = "ogri";
	public static final String daoPath = "leb.database.ogri";
	
	/**
	 * Holds the bean returned by getInstance; null until the first call.
	 */
	private static OgriDAO instance = null;

	private Session getSession() {
		return sessionFactory.getCurrentSession();
	}
	
	/**
	 * The first call initialises the database context and fetches the DAO bean from it. Later
	 * calls return the cached bean without calling DatabaseContext again.
	 */
	public static OgriDAO getInstance() {
		if (instance == null) {
			instance = DatabaseContext.init(dbName, daoPath).getDAO(OgriDAO.class);
		}
		return instance;
	}
	
	/**
	 * Returns the same session as getSession, with flushing set to automatic first.
	 */
	private Session getSessionAutoFlush() {
		Session session = sessionFactory.getCurrentSession();
        session.setFlushMode(FlushMode.AUTO);
        return session;
	}
	
	/**
	 * Sets automatic flushing on the shared session, undoing any manual mode a batch call left,
	 * then schedules the insert.
	 */
	public void save(Object entity) {
		Session session = this.getSession();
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
	
	/**
	 * Manual flushing stops Hibernate from writing while the loop schedules the inserts, and the
	 * single flush after the loop sends them all. An empty list still flushes any changes already
	 * pending. The session stays in manual mode after the method returns.
	 */
	public void saveAll(List entities) {
		Session session = this.getSession();
		session.setFlushMode(FlushMode.MANUAL);
		for(Object entity: entities) {
			session.save(entity);
		}
		session.flush();
	}
	
	/**
	 * Follows saveAll: the loop only schedules updates, and the one flush at the end writes every
	 * change.
	 */
	public void updateAll(List entities) {
		Session session = this.getSession();
		session.setFlushMode(FlushMode.MANUAL);
		for(Object entity: entities) {
			session.update(entity);
		}
		session.flush();
	}
	
	public void saveOrUpdateAll(List entities) {
		Session session = this.getSession();
		session.setFlushMode(FlushMode.MANUAL);
		for(Object entity: entities) {
			session.saveOrUpdate(entity);
		}
		session.flush();
	}
	
	/**
	 * Sends "DELETE FROM " + tableName + " WHERE " + sql as native SQL, so sql must be a complete
	 * condition. For example, delete("aai", "project_uid1 = 3") runs DELETE FROM aai WHERE
	 * project_uid1 = 3. The flush mode is not set here and stays as the previous call left it.
	 */
	public int delete(String tableName, String sql) {
		String qBase = new StringBuilder("DELETE FROM ").append(tableName).append(" WHERE ").toString();
		int rtn = -1;
		Session session = this.getSession();
		SQLQuery query = session.createSQLQuery(
	            new StringBuilder(qBase).append(sql).toString());
		// executeUpdate replaces the starting -1 with the number of rows deleted; 0 means no row
		// matched.
		rtn = query.executeUpdate();
		return rtn;
	}
	
	/**
	 * The argument is appended after "SELECT * FROM type_strain_tmp ", so it holds the WHERE or
	 * ORDER BY clause, and an empty string returns every row. addEntity maps each result row onto
	 * TypeStrainTmpEntity.
	 */
	public List<TypeStrainTmpEntity> getTypeStrainTmpEntityListBySQL(String sql) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        Query query = session.createSQLQuery(
                        new StringBuilder("SELECT * FROM type_strain_tmp ").append(sql).toString()
                ).addEntity(TypeStrainTmpEntity.class);
        return query.list();
	}
	
	/**
	 * Runs the same query as the list variant but returns only the first row in the order the
	 * database gives, or null when none match. An ORDER BY in sql fixes which row that is.
	 */
	public TypeStrainTmpEntity getTypeStrainTmpEntityBySQL(String sql) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        Query query = session.createSQLQuery(
                        new StringBuilder("SELECT * FROM type_strain_tmp ").append(sql).toString()
                ).addEntity(TypeStrainTmpEntity.class);
        if (query.list() == null || query.list().size()==0) {
			return null;
		} else {
			return (TypeStrainTmpEntity) query.list().get(0);
		}
	}
	
	/**
	 * Maps pan_type_strain_tmp rows onto PanTypeStrainTmpEntity, with sql placed after the table
	 * name.
	 */
	public List<PanTypeStrainTmpEntity> getPanTypeStrainTmpEntityListBySQL(String sql) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        Query query = session.createSQLQuery(
                        new StringBuilder("SELECT * FROM pan_type_strain_tmp ").append(sql).toString()
                ).addEntity(PanTypeStrainTmpEntity.class);
        return query.list();
	}
	
	/**
	 * Reads pan_type_strain_tmp, whatever its name says, and returns the first matching
	 * PanTypeStrainTmpEntity or null.
	 */
	public PanTypeStrainTmpEntity getNonTypeStrainTmpEntityBySQL(String sql) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        Query query = session.createSQLQuery(
                        new StringBuilder("SELECT * FROM pan_type_strain_tmp ").append(sql).toString()
                ).addEntity(PanTypeStrainTmpEntity.class);
        if (query.list() == null || query.list().size()==0) {
			return null;
		} else {
			return (PanTypeStrainTmpEntity) query.list().get(0);
		}
	}
	
	/**
	 * Lists type_strain rows; sql supplies everything after the table name.
	 */
	public List<TypeStrainEntity> getTypeStrainEntityListBySQL(String sql) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        Query query = session.createSQLQuery(
                        new StringBuilder("SELECT * FROM type_strain ").append(sql).toString()
                ).addEntity(TypeStrainEntity.class);
        return query.list();
	}
	
	public TypeStrainEntity getTypeStrainEntityBySQL(String sql) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        Query query = session.createSQLQuery(
                        new StringBuilder("SELECT * FROM type_strain ").append(sql).toString()
                ).addEntity(TypeStrainEntity.class);
        if (query.list() == null || query.list().size()==0) {
			return null;
		} else {
			return (TypeStrainEntity) query.list().get(0);
		}
	}
	
	/**
	 * Puts the two ids in ascending order before querying, so (7, 3) and (3, 7) both ask for
	 * project_uid1 = 3 AND project_uid2 = 7. A row stored with the larger id first is not found.
	 * %d writes each int as plain digits.
	 */
	public TypeStrainEntity getTypeStrainEntityByProject_uid(int project_uid1, int project_uid2) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        String sql = String.format("SELECT * FROM type_strain WHERE project_uid1 = %d AND project_uid2 = %d", Math.min(project_uid1, project_uid2), Math.max(project_uid1, project_uid2));
        Query query = session.createSQLQuery(sql).addEntity(TypeStrainEntity.class);
        if (query.list() == null || query.list().size()==0) {
			return null;
		} else {
			return (TypeStrainEntity) query.list().get(0);
		}
	}
	
	public List<PanTypeStrainEntity> getPanTypeStrainEntityListBySQL(String sql) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        Query query = session.createSQLQuery(
                        new StringBuilder("SELECT * FROM pan_type_strain ").append(sql).toString()
                ).addEntity(PanTypeStrainEntity.class);
        return query.list();
	}
	
	public PanTypeStrainEntity getPanTypeStrainEntityBySQL(String sql) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        Query query = session.createSQLQuery(
                        new StringBuilder("SELECT * FROM pan_type_strain ").append(sql).toString()
                ).addEntity(PanTypeStrainEntity.class);
        if (query.list() == null || query.list().size()==0) {
			return null;
		} else {
			return (PanTypeStrainEntity) query.list().get(0);
		}
	}
	
	/**
	 * Ids go into the query in the order given, unlike the type_strain lookup. So (7, 3) matches
	 * only project_uid1 = 7 AND project_uid2 = 3.
	 */
	public PanTypeStrainEntity getPanTypeStrainEntityByProject_uid(int project_uid1, int project_uid2) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        String sql = String.format("SELECT * FROM pan_type_strain WHERE project_uid1 = %d AND project_uid2 = %d", project_uid1, project_uid2);
        Query query = session.createSQLQuery(sql).addEntity(PanTypeStrainEntity.class);
        if (query.list() == null || query.list().size()==0) {
			return null;
		} else {
			return (PanTypeStrainEntity) query.list().get(0);
		}
	}
	
	/**
	 * Lists non_type_strain rows as NonTypeStrainEntity, with sql following the table name.
	 */
	public List<NonTypeStrainEntity> getNonTypeStrainEntityListBySQL(String sql) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        Query query = session.createSQLQuery(
                        new StringBuilder("SELECT * FROM non_type_strain ").append(sql).toString()
                ).addEntity(NonTypeStrainEntity.class);
        return query.list();
	}
	
	public NonTypeStrainEntity getNonTypeStrainEntityBySQL(String sql) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        Query query = session.createSQLQuery(
                        new StringBuilder("SELECT * FROM non_type_strain ").append(sql).toString()
                ).addEntity(NonTypeStrainEntity.class);
        if (query.list() == null || query.list().size()==0) {
			return null;
		} else {
			return (NonTypeStrainEntity) query.list().get(0);
		}
	}
	
	/**
	 * Orders the ids with min and max, as the type_strain lookup does, then returns the first
	 * matching non_type_strain row or null.
	 */
	public NonTypeStrainEntity getNonTypeStrainEntityByProject_uid(int project_uid1, int project_uid2) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        String sql = String.format("SELECT * FROM non_type_strain WHERE project_uid1 = %d AND project_uid2 = %d", Math.min(project_uid1, project_uid2), Math.max(project_uid1, project_uid2));
        Query query = session.createSQLQuery(sql).addEntity(NonTypeStrainEntity.class);
        if (query.list() == null || query.list().size()==0) {
			return null;
		} else {
			return (NonTypeStrainEntity) query.list().get(0);
		}
	}
	
	/**
	 * Reads project_taxon rows as ProjectTaxonEntity; sql follows the table name, as in the other
	 * list queries.
	 */
	public List<ProjectTaxonEntity> getProjectTaxonEntityEntityListBySQL(String sql) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        Query query = session.createSQLQuery(
                        new StringBuilder("SELECT * FROM project_taxon ").append(sql).toString()
                ).addEntity(ProjectTaxonEntity.class);
        return query.list();
	}
	
	public ProjectTaxonEntity getProjectTaxonEntityBySQL(String sql) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        Query query = session.createSQLQuery(
                        new StringBuilder("SELECT * FROM project_taxon ").append(sql).toString()
                ).addEntity(ProjectTaxonEntity.class);
        if (query.list() == null || query.list().size()==0) {
			return null;
		} else {
			return (ProjectTaxonEntity) query.list().get(0);
		}
	}
	
	/**
	 * Reads taxon_meta rows as TaxonMetaEntity, with sql appended after the table name.
	 */
	public List<TaxonMetaEntity> getTaxonMetaEntityEntityListBySQL(String sql) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        Query query = session.createSQLQuery(
                        new StringBuilder("SELECT * FROM taxon_meta ").append(sql).toString()
                ).addEntity(TaxonMetaEntity.class);
        return query.list();
	}
	
	/**
	 * Returns the first taxon_meta row for the given clause, or null when the query gives no rows.
	 */
	public TaxonMetaEntity getTaxonMetaEntityBySQL(String sql) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        Query query = session.createSQLQuery(
                        new StringBuilder("SELECT * FROM taxon_meta ").append(sql).toString()
                ).addEntity(TaxonMetaEntity.class);
        if (query.list() == null || query.list().size()==0) {
			return null;
		} else {
			return (TaxonMetaEntity) query.list().get(0);
		}
	}
	
	/**
	 * Looks up the aai row for a pair of projects with the smaller id as project_uid1, so argument
	 * order does not matter. Returns the first match or null.
	 */
	public AaiEntity getAaiEntityByProject_uid(int project_uid1, int project_uid2) {
		Session session = this.getSession();
        session.setFlushMode(FlushMode.AUTO);
        String sql = String.format("SELECT * FROM aai WHERE project_uid1 = %d AND project_uid2 = %d", Math.min(project_uid1, project_uid2), Math.max(project_uid1, project_uid2));
        Query query = session.createSQLQuery(sql).addEntity(AaiEntity.class);
        if (query.list() == null || query.list().size()==0) {
			return null;
		} else {
			return (AaiEntity) query.list().get(0);
		}
	}
}
