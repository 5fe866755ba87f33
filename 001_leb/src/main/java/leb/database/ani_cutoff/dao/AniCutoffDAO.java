/*
 * Reads and writes the type_strain and non_type_strain tables through Hibernate in a Spring
 * repository that is marked deprecated. getInstance builds or reuses the DatabaseContext for
 * "ani_cutoff" and takes this bean from it, so the injected session factory and the class-level
 * transaction are in place. Single-entity writes use AUTO flush. Bulk writes switch to MANUAL,
 * loop, then flush once. The query methods put "SELECT * FROM <table> " in front of a clause that
 * the caller supplies.
 */
package leb.database.ani_cutoff.dao;

import java.util.List;

import leb.database.ani_cutoff.entity.NonTypeStrainEntity;
import leb.database.ani_cutoff.entity.TypeStrainEntity;
import leb.database.context.DatabaseContext;

import org.hibernate.FlushMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Deprecated
@Repository
@Transactional("txManager.ani_cutoff")
public class AniCutoffDAO {
	private static final Logger log = LoggerFactory.getLogger(AniCutoffDAO.class);

	/**
	 * Spring injects this by qualifier, so an instance made with new has a null factory; obtain
	 * the bean through getInstance.
	 */
	@Autowired
	@Qualifier("sessionFactory.ani_cutoff")
	private SessionFactory sessionFactory;


	public final static String dbName = "ani_cutoff";
	public final static String daoPath = "leb.database.ani_cutoff";

	/**
	 * Set on the first getInstance call; later calls return this cached bean without going through
	 * DatabaseContext again.
	 */
	private static AniCutoffDAO instnace = null;

	private Session getSession() {
		return this.sessionFactory.getCurrentSession();
	}

	public static AniCutoffDAO getInstance(){
		if(instnace == null){
			instnace = DatabaseContext.init(dbName, daoPath).getDAO(AniCutoffDAO.class);
		}
		return instnace;
	}

	/**
	 * Like getSession, but switches the session to AUTO so pending changes are flushed before a
	 * query runs.
	 */
	private Session getSessionAutoFlush(){
		Session session = this.sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		return session;
	}

	@SuppressWarnings("rawtypes")
	public void save(Object entity){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		session.save(entity);
	}

	@SuppressWarnings("rawtypes")
	public void update(Object entity){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		session.update(entity);
	}

	@SuppressWarnings("rawtypes")
	public void saveOrUpdate(Object entity){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		session.saveOrUpdate(entity);
	}

	/**
	 * MANUAL mode stops Hibernate from flushing in the middle of the loop, and the single flush at
	 * the end writes every entity. An empty list flushes nothing. The session stays in MANUAL mode
	 * after this returns.
	 */
	@SuppressWarnings("rawtypes")
	public void saveAll(List entities){
		Session session = getSession();
		session.setFlushMode(FlushMode.MANUAL);
		for(Object entity : entities){
			session.save(entity);
		}
		session.flush();
	}

	@SuppressWarnings("rawtypes")
	public void updateAll(List entities){
		Session session = getSession();
		session.setFlushMode(FlushMode.MANUAL);
		for(Object entity : entities){
			session.update(entity);
		}
		session.flush();
	}

	@SuppressWarnings("rawtypes")
	public void saveOrUpdateAll(List entities){
		Session session = getSession();
		session.setFlushMode(FlushMode.MANUAL);
		for(Object entity : entities){
			session.saveOrUpdate(entity);
		}
		session.flush();
	}

	/**
	 * Runs native SQL, so sql is only the condition. For example, delete("type_strain",
	 * "genus='X'") executes DELETE FROM type_strain WHERE genus='X' and returns the number of rows
	 * affected; the -1 is always overwritten.
	 */
	public int delete(String tableName, String sql){
		String qBase = "DELETE FROM "+tableName+" WHERE ";

		int rtn = -1;
		rtn = getSession().createSQLQuery(qBase+sql).executeUpdate();
		return rtn;
	}

	/**
	 * sql is appended after the table name, for example "WHERE genus='X'", or "" to read the whole
	 * table. addEntity maps each row to TypeStrainEntity by column name.
	 */
	public List<TypeStrainEntity> getTypeStrainEntityListBySQL(String sql){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		Query query = session.createSQLQuery("SELECT * FROM type_strain "+sql).addEntity(TypeStrainEntity.class);
		return query.list();
	}

	public TypeStrainEntity getTypeStrainEntityBySQL(String sql){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		Query query = session.createSQLQuery("SELECT * FROM type_strain "+sql).addEntity(TypeStrainEntity.class);
		// Returns null when no row matches; otherwise it returns the first row, in whatever order
		// the clause gives.
		if(query.list()==null || query.list().isEmpty()) return null;
		return (TypeStrainEntity)query.list().get(0);
	}

	public List<NonTypeStrainEntity> getNonTypeStrainEntityListBySQL(String sql){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		Query query = session.createSQLQuery("SELECT * FROM non_type_strain "+sql).addEntity(NonTypeStrainEntity.class);
		return query.list();
	}

	public NonTypeStrainEntity getNonTypeStrainEntityBySQL(String sql){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		Query query = session.createSQLQuery("SELECT * FROM non_type_strain "+sql).addEntity(NonTypeStrainEntity.class);
		if(query.list()==null || query.list().isEmpty()) return null;
		return (NonTypeStrainEntity)query.list().get(0);
	}

	
	
}
