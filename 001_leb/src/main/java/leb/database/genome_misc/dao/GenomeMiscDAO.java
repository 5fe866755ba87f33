/*
 * Reads and writes rows of the genome_misc database through the Hibernate session bound to the
 * current transaction, and every public method runs in the "txManager.genome_misc" transaction
 * declared on the class. The finder methods send native SQL against one fixed table and map the
 * rows onto entity classes. The *BySQL finders take the rest of the statement from the caller and
 * append it after the table name. Single-entity writes use automatic flushing. List writes switch
 * the session to manual flushing, queue every entity and then flush once. getInstance builds the
 * DAO through DatabaseContext on first use and caches it in a static field.
 */
package leb.database.genome_misc.dao;

import java.util.List;

import leb.database.context.DatabaseContext;
import leb.database.genome.entity.ProjectEntity;
import leb.database.genome_misc.entity.OrthoAniLebEntity;
import leb.database.genome_misc.entity.ProjectSnpEntity;
import leb.database.genome_misc.entity.SnpSetEntity;
import leb.database.genome_misc.entity.UbcgSeqEntity;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional("txManager.genome_misc")
public class GenomeMiscDAO {

	private static final Logger log = LoggerFactory.getLogger(GenomeMiscDAO.class);
	@Autowired
	@Qualifier("sessionFactory.genome_misc")
	private SessionFactory sessionFactory;
	public static final String dbName = "genome_misc";
	public static final String daoPath = "leb.database.genome_misc";
	/**
	 * Stays null until the first getInstance call, then holds the DAO built by DatabaseContext for
	 * every later call.
	 */
	private static GenomeMiscDAO instnace = null;

	public static GenomeMiscDAO getInstance() {
		if (instnace == null) {
			instnace = DatabaseContext.init(dbName, daoPath).getDAO(GenomeMiscDAO.class);
		}
		return instnace;
	}

	/**
	 * AUTO lets Hibernate write pending changes before any query that touches the affected tables,
	 * so a single-entity write is visible to later queries in the same transaction.
	 */
	private Session getSessionAutoFlush() {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		return session;
	}

	/**
	 * The flush mode stays on the shared current session until another method changes it, so the
	 * bulk writers must call flush themselves.
	 */
	private Session getSessionManualFlush() {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.MANUAL); // set flush mode to manual
		return session;
	}

	/**
	 * The argument follows "SELECT * FROM project_snp " after one space, so "WHERE project_uid =
	 * 5" gives "SELECT * FROM project_snp WHERE project_uid = 5", and an empty string returns
	 * every row; ALWAYS flushes pending changes before the query runs.
	 */
	@SuppressWarnings("unchecked")
	public List<ProjectSnpEntity> getProjectSnpEntityListBySQL(String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
        final Query query = session.createSQLQuery("SELECT * FROM project_snp " + sql).addEntity(ProjectSnpEntity.class);
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public List<SnpSetEntity> getSnpSetEntityListBySQL(String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
        final Query query = session.createSQLQuery("SELECT * FROM snp_set " + sql).addEntity(SnpSetEntity.class);
		return query.list();
	}
	
	/**
	 * Both columns are matched in the order given, so the pair (1, 2) and the pair (2, 1) look up
	 * different rows. It returns null and logs an error both when no row matches and when more
	 * than one does.
	 */
	public OrthoAniLebEntity getGenomeDistanceEntityByPairUid(int project_uid1, int project_uid2) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		final Query query = session.createSQLQuery("SELECT * FROM ortho_ani_leb where project_uid1 = " + project_uid1 + " and project_uid2 = " + project_uid2 + ";").addEntity(OrthoAniLebEntity.class);
		if (query.list().isEmpty()) {
			log.error("Empty result project_uid pair = " + project_uid1 + " and " + project_uid2);
			return null;
		} else if (query.list().size() > 1) {
			log.error("Not unique project_uid pair = " + project_uid1 + " and " + project_uid2);
			return null;
		} else {
			return (OrthoAniLebEntity) query.list().get(0);
		}
	}
	
	/**
	 * Several matching rows are not reported here: the first row returned wins, and no ORDER BY
	 * decides which.
	 */
	public UbcgSeqEntity getUbcgSeqEntityByProject(int project_uid) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		final Query query = session.createSQLQuery("SELECT * FROM ubcg_seq where project_uid = " + project_uid).addEntity(UbcgSeqEntity.class);
		if (query.list().isEmpty()) {
			log.error("Empty result project_uid " + project_uid);
			return null;
		} else {
			return (UbcgSeqEntity) query.list().get(0);
		}
	}

	/**
	 * Returns null rather than an empty list when the table has no rows, so callers must check for
	 * null before iterating.
	 */
	public List<UbcgSeqEntity> getUbcgSeqEntities() {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		final Query query = session.createSQLQuery("SELECT * FROM ubcg_seq").addEntity(UbcgSeqEntity.class);
		if (query.list().isEmpty()) {
			log.error("Empty result");
			return null;
		} else {
			return query.list();
		}
	}
	
	
	
	@SuppressWarnings("unchecked")
	public List<OrthoAniLebEntity> getGenomeDistanceEntityListBySQL(String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		final Query query = session.createSQLQuery("SELECT * FROM ortho_ani_leb " + sql).addEntity(OrthoAniLebEntity.class);
		return query.list();
	}
	
	/*
	 * For Bulk INSERT or UPDATE (saveOrUpdateByEntities)
	 */
	public void saveOrUpdateByEntities(List entities) {
		// Each saveOrUpdate only schedules an insert or update, and the single flush after the
		// loop sends them all together.
		Session session = getSessionManualFlush(); // tweak to set flush mode to manual
		for (Object entity : entities) {
			session.saveOrUpdate(entity);
		}
		session.flush();
	}
	
	/**
	 * Resets the session to AUTO, which undoes a manual mode left by an earlier bulk call in the
	 * same transaction.
	 */
	public void saveOrUpdateByEntity(Object entity) {
		getSessionAutoFlush().saveOrUpdate(entity);
	}
	
	public void saveByEntity(Object entity) {
		getSessionAutoFlush().save(entity);
	}
	
	/**
	 * Same queue-then-flush pattern as saveOrUpdateByEntities, but save always schedules an
	 * insert.
	 */
	public void saveByEntities(List entities) {
		Session session = getSessionManualFlush(); // tweak to set flush mode to manual
		for (Object entity : entities) {
			session.save(entity);
		}
		session.flush();
	}
	
	public void updateByEntity(Object entity) {
		getSessionAutoFlush().update(entity);
	}
	
	public void updateByEntities(List entities) {
		Session session = getSessionManualFlush(); // tweak to set flush mode to manual
		for (Object entity : entities) {
			session.update(entity);;
		}
		session.flush();
	}


	/**
	 * Reads only the project_acc column of ProjectEntity for one project_uid. It returns null when
	 * nothing matches; when several rows match it logs an error but still returns the first.
	 */
	private String getProjectAccByProjectUid(int project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid));
		criteria.setProjection(Projections.property("project_acc"));

		List<String> list = criteria.list();
		if (list.isEmpty()) {
			log.warn("Empty result [project:project_uid]=" + project_uid);
			return null;
		} else if (list.size() > 1) {
			log.error("Not unique [project:project_uid]=" + project_uid);
		}

		return list.get(0);
	}

	@SuppressWarnings("unchecked")
	public int delete(String tableName, int project_uid) {
		String qBase = "DELETE FROM " + tableName + " WHERE ";
		int rtn = -1;
		switch (tableName) {
		case "feature":
		case "contig":
		case "project":
			// rtn becomes the number of deleted rows reported by executeUpdate.
			rtn =  getSessionAutoFlush().createSQLQuery(qBase + "project_uid=:id").setParameter("id", project_uid).executeUpdate();
			break;
		case "project_acc_list":
		case "project_xlink":
		String project_acc = getProjectAccByProjectUid(project_uid);
			rtn = getSessionAutoFlush().createSQLQuery(qBase + "project_acc=:id").setParameter("id", project_acc).executeUpdate();
			break;
		}
		return rtn;

	}
	
	/**
	 * Runs a whole statement built by the caller and returns the number of affected rows.
	 */
	public int update(String Sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		int row = session.createSQLQuery(Sql).executeUpdate();
		return row;
	}

}
