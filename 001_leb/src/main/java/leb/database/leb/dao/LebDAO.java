/*
 * Gives data access to the leb database through a Hibernate SessionFactory injected by Spring.
 * Every public method runs inside the txManager.leb transaction, so getCurrentSession has a bound
 * session to return. Code outside Spring reaches the DAO through getInstance, which builds the
 * context once and caches the bean. Writes come in single and batch forms that differ in flush
 * mode. Reads append a raw SQL tail after SELECT * FROM a fixed table, map the rows to the
 * matching entity, and flush first so pending writes are visible to the query.
 */
package leb.database.leb.dao;

import java.util.List;

import leb.database.context.DatabaseContext;
import leb.database.leb.entity.ShotgunMainEntity;
import leb.database.leb.entity.ShotgunProjectEntity;
import leb.database.leb.entity.SsuMainEntity;
import leb.database.leb.entity.SsuProjectEntity;

import org.hibernate.FlushMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional("txManager.leb")
public class LebDAO {

	@Autowired
	@Qualifier("sessionFactory.leb")
	private SessionFactory sessionFactory;
	
	public static final String dbName = "leb";
	public static final String daoPath = "leb.database.leb";
	
	/**
	 * Holds the bean from the first getInstance call and stays null until then.
	 */
	private static LebDAO instnace = null;

	private Session getSession(){
		return this.sessionFactory.getCurrentSession();
	}
	
	/**
	 * The first call runs DatabaseContext.init with the leb name and package path and keeps the
	 * returned bean; later calls return that same instance without initialising again.
	 */
	public static LebDAO getInstance(){

		if(instnace == null)
			instnace = DatabaseContext.init(dbName, daoPath).getDAO(LebDAO.class);

		return instnace;
	}


	/**
	 * AUTO lets Hibernate write the insert before a later query in the same transaction needs it.
	 * The mode is set here because a batch method may have left the shared session on MANUAL.
	 */
	public void save(Object entity){
		Session session = this.getSession();
		session.setFlushMode(FlushMode.AUTO);
		session.save(entity);
	}

	public void update(Object entity){
		Session session = this.getSession();
		session.setFlushMode(FlushMode.AUTO);
		session.update(entity);
	}
	public void saveOrUpdate(Object entity){
		Session session = this.getSession();
		session.setFlushMode(FlushMode.AUTO);
		session.saveOrUpdate(entity);
	}


	/**
	 * MANUAL flush stops Hibernate from writing between saves, and the single flush at the end
	 * sends all inserts together. The session is left in MANUAL mode afterwards.
	 */
	public void saveAll(List entities){
		Session session = this.getSession();
		session.setFlushMode(FlushMode.MANUAL);
		for(Object entity : entities) session.save(entity);
		session.flush();
	}

	public void updateAll(List entities){
		Session session = this.getSession();
		session.setFlushMode(FlushMode.MANUAL);
		for(Object entity : entities) session.update(entity);
		session.flush();
	}
	public void saveOrUpdateAll(List entities) {
		Session session = this.getSession();
		session.setFlushMode(FlushMode.MANUAL);
		for(Object entity : entities) session.saveOrUpdate(entity);
		session.flush();
	}

	/**
	 * sql is only the condition, without WHERE. For example, delete("ssu_main", "project_uid = 5")
	 * runs DELETE FROM ssu_main WHERE project_uid = 5 and returns the number of rows removed.
	 */
	public int delete(String tableName, String sql){

		String qBase = "DELETE FROM "+tableName+" WHERE ";
		int rtn = -1;
		rtn = getSession().createSQLQuery(qBase+sql).executeUpdate();
		return rtn;
	
	
	
	}
	
	// ssu_main
	@SuppressWarnings("unchecked")
	public List<SsuMainEntity> getSsuMainEntityListBySQL(String sql) {
		Session session = this.getSession();
		// Flushing first writes pending saves, so the native query, which reads straight from the
		// database, sees them.
		session.flush();
		
		// sql is appended after the table name, so it must begin with a clause such as WHERE or
		// ORDER BY, or be empty to fetch every row.
		Query query = session.createSQLQuery("SELECT * FROM ssu_main "+sql).addEntity(SsuMainEntity.class);
		
		return query.list();
	}
	@SuppressWarnings("unchecked")
	public SsuMainEntity getSsuMainEntityBySQL(String sql) {
		Session session = this.getSession();
		session.flush();
		
		Query query = session.createSQLQuery("SELECT * FROM ssu_main "+sql).addEntity(SsuMainEntity.class);
		// Returns the first mapped row, or null when nothing matches; any further matches are
		// ignored.
		if(query.list()==null || query.list().isEmpty()){
			return null;
		}else{
			return (SsuMainEntity)query.list().get(0);
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<ShotgunMainEntity> getShotgunMainEntityListBySQL(String sql) {
		Session session = this.getSession();
		session.flush();
		
		Query query = session.createSQLQuery("SELECT * FROM shotgun_main "+sql).addEntity(ShotgunMainEntity.class);
		return query.list();
	}
	@SuppressWarnings("unchecked")
	public ShotgunMainEntity getShotgunMainEntityBySQL(String sql) {
		Session session = this.getSession();
		session.flush();
		
		Query query = session.createSQLQuery("SELECT * FROM shotgun_main "+sql).addEntity(ShotgunMainEntity.class);
		if(query.list()==null || query.list().isEmpty()){
			return null;
		}else{
			return (ShotgunMainEntity)query.list().get(0);
		}
	}
	public ShotgunMainEntity getShotgunEntityBySra_sample(String sra_sample){
		Session session = this.getSession();
		session.flush();
		
		// Unlike the SQL-tail methods, this binds the sample value as a named parameter instead of
		// joining it into the query text.
		Query query = session.createSQLQuery("SELECT * FROM shotgun_main where sra_sample = :sra_sample").addEntity(ShotgunMainEntity.class);
		query.setParameter("sra_sample", sra_sample);
		if(query.list()==null || query.list().isEmpty()){
			return null;
		}else{
			return (ShotgunMainEntity)query.list().get(0);
		}
	}
	
	// ssu_project
	@SuppressWarnings("unchecked")
	public List<SsuProjectEntity> getSsuProjectEntityListBySQL(String sql) {
		Session session = this.getSession();
		session.flush();
		
		Query query = session.createSQLQuery("SELECT * FROM ssu_project "+sql).addEntity(SsuProjectEntity.class);
		return query.list();
	}
	@SuppressWarnings("unchecked")
	public SsuProjectEntity getSsuProjectEntityBySQL(String sql) {
		Session session = this.getSession();
		session.flush();
		
		Query query = session.createSQLQuery("SELECT * FROM ssu_project "+sql).addEntity(SsuProjectEntity.class);
		if(query.list()==null || query.list().isEmpty()){
			return null;
		}else{
			return (SsuProjectEntity)query.list().get(0);
		}
	}
	
	// shotgun_project
	@SuppressWarnings("unchecked")
	public List<ShotgunProjectEntity> getShotgunProjectEntityListBySQL(String sql) {
		Session session = this.getSession();
		session.flush();
		
		Query query = session.createSQLQuery("SELECT * FROM shotgun_project "+sql).addEntity(ShotgunProjectEntity.class);
		return query.list();
	}
	
	@SuppressWarnings("unchecked")
	public ShotgunProjectEntity getShotgunProjectEntityBySQL(String sql) {
		Session session = this.getSession();
		session.flush();
		
		Query query = session.createSQLQuery("SELECT * FROM shotgun_project "+sql).addEntity(ShotgunProjectEntity.class);
		if(query.list()==null || query.list().isEmpty()){
			return null;
		}else{
			return (ShotgunProjectEntity)query.list().get(0);
		}
	}


}
