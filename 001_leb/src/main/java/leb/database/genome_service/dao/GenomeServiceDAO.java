/*
 * Serves as the Spring repository for the genome_service database. It reads and writes projects,
 * contigs, internal and external features, ortho ANI pairs, SNP records and deployment rows
 * through Hibernate. Each method uses the session bound to the current transaction. Lookups either
 * build a Criteria or run native SQL whose tail the caller supplies. Methods that take a project
 * accession mostly resolve it to the numeric uid and then call the uid variant, so both paths
 * share one query. Most lookups return null instead of an empty list, and many also change the
 * flush mode of the shared session before they query.
 */
package leb.database.genome_service.dao;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import leb.database.context.DatabaseContext;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.FeatureEntity;
import leb.database.genome.entity.FeatureExternalEntity;
import leb.database.genome.entity.FeatureInternalEntity;
import leb.database.genome.entity.GenomeEntity;
import leb.database.genome.entity.ProjectEntity;
import leb.database.genome.entity.enumclass.FeatureType;
import leb.database.genome.entity.enumclass.ProjectStatus;
import leb.database.genome_service.entity.GeneSimEntity;
import leb.database.genome_service.entity.GenomeMtpDeployEntity;
import leb.database.genome_service.entity.OrthoAniEntity;
import leb.database.genome_service.entity.ProjectIdenEntity;
import leb.database.genome_service.entity.ProjectSnpEntity;
import leb.database.genome_service.entity.ProjectUBcgEntity;
import leb.database.genome_service.entity.SnpSetEntity;
import leb.util.common.HashGenerationException;
import leb.util.common.HashGeneratorUtils;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.transform.Transformers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * The transaction attribute covers every public method called through the Spring proxy, and that
 * is what gives getCurrentSession a bound session to return. A call from one method of this class
 * to another does not pass through the proxy, so it simply runs inside the caller's transaction.
 */
@Repository
@Transactional("txManager.genome_service")
public class GenomeServiceDAO {

	private static final Logger log = LoggerFactory.getLogger(GenomeServiceDAO.class);
	/**
	 * Injected by Spring from the bean named in the qualifier. Every session used in this class
	 * comes from this factory's getCurrentSession, which needs an active transaction.
	 */
	@Autowired
	@Qualifier("sessionFactory.genome_service")
	private SessionFactory sessionFactory;

	/**
	 * dbName and daoPath are passed together to DatabaseContext.init by getDAOInstance to pick the
	 * context that hands out this DAO.
	 */
	public static final String dbName = "genome_service";
	public static final String daoPath = "leb.database.genome_service";
	/**
	 * Cached instance. It is filled on the first getDAOInstance call and returned unchanged by
	 * every later call.
	 */
	private static GenomeServiceDAO instnace = null;

	/**
	 * Goes to DatabaseContext only while the cached field is null. Once it is set, later calls
	 * return the same object and DatabaseContext is not touched again.
	 */
	public static GenomeServiceDAO getDAOInstance() {

		if (instnace == null) {
			instnace = DatabaseContext.init(dbName, daoPath).getDAO(GenomeServiceDAO.class);
		}
		return instnace;
	}

	/**
	 * Flush mode belongs to the session itself, so the mode set here stays in force for later work
	 * on the same transaction-bound session until another method changes it. AUTO lets Hibernate
	 * flush pending changes before any query that may read them.
	 */
	private Session getSessionAutoFlush() {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);

		return session;
	}

	/**
	 * MANUAL stops Hibernate from flushing on its own. The batch writers that use this helper call
	 * flush once after queuing every element, so all of their pending writes are sent together at
	 * the end of the loop.
	 */
	private Session getSessionManualFlush() {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.MANUAL);

		return session;
	}

	public GeneSimEntity getGeneSimEntityBySQL(int project_uid1, int project_uid2, String gene) {
		Session session = sessionFactory.getCurrentSession();
		// ALWAYS flushes the session before every query, so entities saved earlier in the same
		// transaction are visible to this native select.
		session.setFlushMode(FlushMode.ALWAYS);

		// the gene value is compared with a leading space
		Query query = session.createSQLQuery("SELECT * FROM gene_sim_UBCG2 where project_uid1 = " + project_uid1
				+ " and " + "project_uid2 = " + project_uid2 + " and " + "gene = :gene")
				.addEntity(GeneSimEntity.class).setParameter("gene", " " + gene);

		// Both empty and non-unique results give null, each with its own error log. A caller can't
		// tell the two cases apart from the return value alone.
		if (query.list().isEmpty()) {
			log.error("Empty result project_uid pair = " + project_uid1 + " and " + project_uid2);
			return null;
		} else if (query.list().size() > 1) {
			log.error("Not unique project_uid pair = " + project_uid1 + " and " + project_uid2);
			return null;
		} else {
			return ((GeneSimEntity) query.list().get(0));
		}
	}

	/**
	 * The argument is appended after 'SELECT * FROM project ', so it must be a clause such as
	 * 'where project_uid > 100' or 'order by project_uid'. An empty string selects every project.
	 * An empty result yields null, not an empty list.
	 */
	public List<ProjectEntity> getProjectEntityListBySQL(String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		Query query = session.createSQLQuery("SELECT * FROM project " + sql).addEntity(ProjectEntity.class);

		List<ProjectEntity> list = query.list();
		if (list.isEmpty()) {
			return null;
		}

		return list;
	}

	/**
	 * Builds the text the same way as getProjectEntityListBySQL but returns only the first row, in
	 * whatever order the clause produces. Null when nothing matches.
	 */
	public ProjectEntity getProjectEntityBySQL(String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		Query query = session.createSQLQuery("SELECT * FROM project " + sql).addEntity(ProjectEntity.class);

		List<ProjectEntity> list = query.list();
		if (list.isEmpty()) {
			return null;
		}

		return list.get(0);
	}

	/**
	 * Defaults to internal features.
	 */
	public GenomeEntity getGenomeEntityByProjectUid(int project_uid) {
		return getGenomeEntityByProjectUid(project_uid, FeatureType.INTERNAL);
	}

	/**
	 * Assembles a GenomeEntity from three separate lookups: the project row, the features of the
	 * requested kind converted to FeatureEntity, and the contigs in contig_index order. The
	 * project and the contig list are null when absent. A FeatureType other than EXTERNAL or
	 * INTERNAL raises a RuntimeException before the contigs are read.
	 */
	public GenomeEntity getGenomeEntityByProjectUid(int project_uid, FeatureType featureType) {

		ProjectEntity project = getProjectEntityByProjectUid(project_uid);

		List<FeatureEntity> featureList;
		if (featureType.equals(FeatureType.EXTERNAL)) {
			featureList = FeatureEntity
					.ExternalListToFeatureList(getFeatureExternalEntitiesByProjectUid(project_uid));
		} else if (featureType.equals(FeatureType.INTERNAL)) {
			featureList = FeatureEntity
					.InternalListToFeatureList(getFeatureInternalEntitiesByProjectUid(project_uid));
		} else {
			log.error("Unknown Feature Type");
			throw new RuntimeException();
		}

		List<ContigEntity> contigList = getContigEntitiesByProjectUid(project_uid);

		GenomeEntity genome = new GenomeEntity();
		genome.setProject(project);
		genome.setFeatureList(featureList);
		genome.setContigList(contigList);

		return genome;
	}

	/**
	 * The left join keeps every project and fills the tag columns with null where no tag row
	 * exists. The null test on ref_feature_domain therefore selects projects that have no tag
	 * annotation, and also those whose tag row holds null in that column. The uid values come
	 * straight from the native query with no entity mapping, and an empty result gives null.
	 */
	public List<Integer> getProjectUidListNotInProjectTagAnnotation() {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		String sqlQuery = "SELECT project.project_uid FROM project left join project_tag_annotation on "
				+ "project.project_uid = project_tag_annotation.project_uid where project_tag_annotation.ref_feature_domain is null";

		@SuppressWarnings("unchecked")
		List<Integer> uidlist = session.createSQLQuery(sqlQuery).list();

		if (uidlist.isEmpty()) {
			return null;
		}

		return uidlist;
	}

	/**
	 * Matches on project_uid and returns the first row. Duplicates are not reported, and no match
	 * gives null.
	 */
	public ProjectEntity getProjectEntityByProjectUid(Integer project_uid) {

		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid));

		List<ProjectEntity> list = criteria.list();

		if (list.isEmpty())
			return null;

		int size = list.size();

		return list.get(0);
	}

	/**
	 * The varargs feed an IN restriction, so uids that don't exist are simply missing from the
	 * result. No ordering is added, so the list order is not fixed; null when none match.
	 */
	public List<ProjectEntity> getProjectEntityListByProjectUids(Integer... project_uids) {

		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.in("project_uid", project_uids));

		List<ProjectEntity> list = criteria.list();

		if (list.isEmpty())
			return null;

		return list;
	}

	/**
	 * Null when the user has no projects, otherwise every project row whose user_id equals the
	 * argument.
	 */
	public List<ProjectEntity> getProjectEntitiesByUserId(Integer user_id) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.eq("user_id", user_id));

		List<ProjectEntity> list = criteria.list();

		if (list.isEmpty())
			return null;
		else
			return list;
	}

	/**
	 * First project_iden row for the uid, or null when there is none.
	 */
	public ProjectIdenEntity getProjectIdenEntityByProjectUid(Integer project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectIdenEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid));
		List<ProjectIdenEntity> list = criteria.list();

		if (list.isEmpty())
			return null;

		int size = list.size();

		return list.get(0);
	}

	/**
	 * Returns every project with exactly this checksum, so several projects sharing one checksum
	 * all appear. Null when none match.
	 */
	public List<ProjectEntity> getProjectEntityByChecksum(String checksum) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.eq("checksum", checksum));

		List<ProjectEntity> list = criteria.list();

		if (list.isEmpty())
			return null;
		else
			list.size();
		return list;
	}

	/**
	 * Runs any native statement exactly as given, after setting the flush mode to AUTO. Returns
	 * the affected-row count from executeUpdate.
	 */
	public int updateBySQL(String SQL) {
		int rtn = 0;
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);

		rtn = session.createSQLQuery(SQL).executeUpdate();

		return rtn;
	}

	/**
	 * Statements run in list order within one transaction and their counts are summed; for
	 * example, counts of 2, 0 and 5 give 7. No flush mode is set here, so the session keeps
	 * whatever mode an earlier call left. The explicit flush at the end pushes out any pending
	 * entity changes.
	 */
	public int updateBySqlList(ArrayList<String> sqlList) {
		int res = 0;
		Session session = sessionFactory.getCurrentSession();

		for (int i = 0; i < sqlList.size(); i++) {

			res += session.createSQLQuery(sqlList.get(i)).executeUpdate();

		}
		session.flush();
		return res;
	}

	/**
	 * Projects only the project_acc column. Duplicates log an error but the first value is still
	 * returned; no match logs a warning and gives null.
	 */
	private String getProjectAccByProjectUid(int project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid));
		criteria.setProjection(Projections.property("project_acc"));

		@SuppressWarnings("unchecked")
		List<String> list = criteria.list();

		if (list.isEmpty()) {
			log.warn("Empty result [project:project_uid]=" + project_uid);
			return null;
		}

		if (list.size() > 1) {
			log.error("Not unique [project:project_uid]=" + project_uid);
		}

		return list.get(0);
	}

	/**
	 * Reverse of getProjectAccByProjectUid. It returns -1 when the accession is unknown and the
	 * first uid when there are duplicates. Callers that take an accession pass the -1 on
	 * unchanged, so they then query for project_uid -1.
	 */
	private int getProjectUidByProjectAcc(String project_acc) {

		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.eq("project_acc", project_acc));
		criteria.setProjection(Projections.property("project_uid"));

		List<Integer> list = criteria.list();

		if (list.isEmpty()) {
			log.warn("Empty result [project:project_acc]=" + project_acc);
			return -1;
		}

		if (list.size() > 1) {
			log.error("Not unique [project:project_acc]=" + project_acc);
		}

		return list.get(0);
	}

	/**
	 * The table name picks both the WHERE column and the value bound to it. The two
	 * accession-keyed tables first turn the uid into its project_acc. file_manager and
	 * project_by_user compare the value with uid, cg_preorder with order_uid, and the other listed
	 * tables with project_uid. The name is written into the statement text. An unlisted name runs
	 * nothing and returns -1; otherwise the affected-row count is returned.
	 */
	public int delete(String tableName, int project_uid) {
		String qBase = "DELETE FROM " + tableName + " WHERE ";
		int rtn = -1;
		switch (tableName) {
		case "project_xlink":
		case "project_acc_list":
			// The accession is looked up in the project table before this delete. Callers must
			// therefore clear project_xlink and project_acc_list while the project row still
			// exists; after it is gone, the lookup returns null and null is bound as the value.
			String project_acc = getProjectAccByProjectUid(project_uid);
			rtn = getSessionAutoFlush().createSQLQuery(qBase + "project_acc=:id").setParameter("id", project_acc)
					.executeUpdate();
			break;
		case "project":
		case "contig":
		case "feature_internal":
			rtn = getSessionAutoFlush().createSQLQuery(qBase + "project_uid=:id").setParameter("id", project_uid)
					.executeUpdate();
			break;
		case "feature_external":
		case "bcg":
			rtn = getSessionAutoFlush().createSQLQuery(qBase + "project_uid=:id").setParameter("id", project_uid)
					.executeUpdate();
			break;
		case "file_manager":
			rtn = getSessionAutoFlush().createSQLQuery(qBase + "uid=:id").setParameter("id", project_uid)
					.executeUpdate();
			break;
		case "project_by_user":
			rtn = getSessionAutoFlush().createSQLQuery(qBase + "uid=:id").setParameter("id", project_uid)
					.executeUpdate();
			break;
		case "cg_preorder":
			rtn = getSessionAutoFlush().createSQLQuery(qBase + "order_uid=:id").setParameter("id", project_uid)
					.executeUpdate();
			break;
		default:
			// do nothing
			break;
		}
		return rtn;
	}

	/**
	 * Accession-keyed counterpart. project and the two accession tables compare project_acc
	 * directly. contig and feature first resolve the accession to a uid, so they must run before
	 * the project row is deleted, or the uid becomes -1. Unlisted tables give -1 and no statement
	 * runs.
	 */
	public int delete(String tableName, String project_acc) {
		String qBase = "DELETE FROM " + tableName + " WHERE ";
		int rtn = -1;
		switch (tableName) {
		case "project":
		case "project_xlink":
		case "project_acc_list":
			rtn = getSessionAutoFlush().createSQLQuery(qBase + "project_acc=:id").setParameter("id", project_acc)
					.executeUpdate();
			break;
		case "contig":
		case "feature":
			int project_uid = getProjectUidByProjectAcc(project_acc);
			rtn = getSessionAutoFlush().createSQLQuery(qBase + "project_uid=:id").setParameter("id", project_uid)
					.executeUpdate();
			break;
		default:
			// do nothing
			break;
		}
		return rtn;
	}

	/**
	 * After trimming, a leading 'where' in any letter case is removed by cutting off the first six
	 * characters, which are the word and the one character after it; the method then adds its own
	 * WHERE. For example, ' WHERE uid = 3' becomes 'uid = 3' and the statement is 'DELETE FROM t
	 * WHERE uid = 3'. A condition without the prefix is used as given, untrimmed.
	 */
	public int deleteBySQL(String tableName, String sqlQuery) {
		if (sqlQuery.trim().toLowerCase().startsWith("where")) {
			sqlQuery = sqlQuery.trim().substring(6);
		}
		String qBase = "DELETE FROM " + tableName + " WHERE " + sqlQuery;
		int rtn = -1;
		rtn = getSessionAutoFlush().createSQLQuery(qBase).executeUpdate();

		return rtn;
	}

	/**
	 * Takes a raw List, so every element must be a mapped entity. MANUAL mode queues every
	 * save-or-update decision and sends them in the single flush at the end. With an empty list
	 * the flush still runs.
	 */
	public void saveOrUpdateByEntities(List entities) {
		Session session = getSessionManualFlush();

		for (Object entity : entities) {
			session.saveOrUpdate(entity);
		}
		session.flush();
	}

	/**
	 * Single-entity write under AUTO. The SQL may not be sent until the next query that needs it
	 * or until the transaction commits.
	 */
	public void saveOrUpdateByEntity(Object entity) {
		Session session = getSessionAutoFlush();
		session.saveOrUpdate(entity);
	}

	/**
	 * save always schedules an insert. saveOrUpdate, by contrast, chooses insert or update from
	 * the entity's identifier state.
	 */
	public void saveByEntity(Object entity) {
		Session session = getSessionAutoFlush();
		session.save(entity);
	}

	/**
	 * Queues one insert per element under MANUAL mode, then flushes once.
	 */
	public void saveByEntities(List entities) {
		Session session = getSessionManualFlush();

		for (Object entity : entities) {
			session.save(entity);
		}
		session.flush();
	}

	/**
	 * update reattaches a detached entity so its state is written at the next flush.
	 */
	public void updateByEntity(Object entity) {
		Session session = getSessionAutoFlush();
		session.update(entity);
	}

	/**
	 * Batch form of updateByEntity: every element is reattached first, then a single flush writes
	 * them all.
	 */
	public void updateByEntities(List entities) {
		Session session = getSessionManualFlush();

		for (Object entity : entities) {
			session.update(entity);
		}
		session.flush();
	}

	/**
	 * Duplicate accessions only log a warning here and the first row is returned. Null when there
	 * is no match.
	 */
	public ProjectEntity getProjectEntityByProjectAcc(String project_acc) {

		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.eq("project_acc", project_acc));

		List<ProjectEntity> list = criteria.list();

		if (list.isEmpty())
			return null;

		if (list.size() > 1) {
			log.warn("Not unique [project:project_acc]=" + project_acc);
		}

		return list.get(0);
	}

	/**
	 * Loads every project row in full. Null when the table is empty.
	 */
	public List<ProjectEntity> getAllProjectEntity() {

		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);

		List<ProjectEntity> list = criteria.list();

		if (list.isEmpty())
			return null;

		return list;
	}

	/**
	 * Filters on ProjectStatus.NORMAL and sorts by ascending uid, so repeated calls return the
	 * same order. An empty result logs an error and gives null.
	 */
	public List<ProjectEntity> getAllNormalProjectEntity() {

		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.eq("project_status", ProjectStatus.NORMAL));
		criteria.addOrder(Order.asc("project_uid"));

		List<ProjectEntity> list = criteria.list();

		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return list;

	}

	/**
	 * Returns only the accession column of every project, duplicates included, in no fixed order.
	 * Null when there are no projects.
	 */
	public List<String> getAllProjectAcc() {

		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.setProjection(Projections.property("project_acc"));

		@SuppressWarnings("unchecked")
		List<String> list = criteria.list();

		if (list.isEmpty())
			return null;

		return list;
	}

	/**
	 * Same effect as updateByEntity, typed for projects.
	 */
	public void updateProjectEntity(ProjectEntity projectEntity) {

		Session session = getSessionAutoFlush();
		session.update(projectEntity);
	}

	/**
	 * Sorted by ascending contig_index. This order also fixes the order of the sequences that
	 * getChecksumFromProjectUid hashes.
	 */
	public List<ContigEntity> getContigEntitiesByProjectUid(int project_uid) {

		Criteria criteria = getSessionAutoFlush().createCriteria(ContigEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).addOrder(Order.asc("contig_index"));

		List<ContigEntity> list = criteria.list();

		if (list.isEmpty())
			return null;

		return list;
	}

	/**
	 * Looks up one contig by uid and index. Any extra matches are ignored and the first is
	 * returned.
	 */
	public ContigEntity getContigEntitiesByProjectUid_contig_index(int project_uid, int contig_index) {

		Criteria criteria = getSessionAutoFlush().createCriteria(ContigEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).add(Restrictions.eq("contig_index", contig_index));

		List<ContigEntity> list = criteria.list();

		if (list.isEmpty())
			return null;

		return list.get(0);
	}

	/**
	 * The WHERE on project_acc drops the unmatched rows the left join would keep, so only contigs
	 * of the project with that accession come back. aliasToBean fills a new ContigEntity per row
	 * by matching column names to property names, so these objects are not attached to the
	 * session. Unlike most lookups here, no match gives an empty list rather than null.
	 */
	public List<ContigEntity> getContigEntitiesByProjectAcc(String project_acc) {

		String sqlQuery = "SELECT contig.* FROM contig " + "left join project on project.project_uid = contig.project_uid "
				+ "where project.project_acc = :project_acc";
		Query query = getSessionAutoFlush().createSQLQuery(sqlQuery).setParameter("project_acc", project_acc)
				.setResultTransformer(Transformers.aliasToBean(ContigEntity.class));

		return query.list();
	}

	/**
	 * Selecting null under the column name sequence lets addEntity build full ContigEntity objects
	 * without reading the stored sequence data; every other column is fetched. Rows come in
	 * contig_index order. An empty result logs an error and yields null.
	 */
	public List<ContigEntity> getContigEntitiesWithoutSequenceByProjectUid(int project_uid) {

		String queryBase = "SELECT project_uid, contig_index, mol_type, mol_shape, gi, acc_ver, definition, "
				+ "title, (null)sequence, contig_length, gc_ratio, tetra_nucleotide_frequency "
				+ "FROM contig WHERE project_uid=:project_uid ORDER BY contig_index";
		Query query = getSessionAutoFlush().createSQLQuery(queryBase).addEntity(ContigEntity.class)
				.setParameter("project_uid", project_uid);

		List<ContigEntity> list = query.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return list;
	}

	/**
	 * An unknown accession resolves to -1, which is then searched as a uid.
	 */
	public List<ContigEntity> getContigEntitiesWithoutSequenceByProjectAcc(String project_acc) {
		return getContigEntitiesWithoutSequenceByProjectUid(getProjectUidByProjectAcc(project_acc));
	}

	/**
	 * Counts contigs by fetching only the acc_ver column and taking the list size. The ordering
	 * does not change the count, and a project with no contigs gives 0, not null.
	 */
	public int getCountContigEntitieseByProjectUid(int project_uid) {

		Criteria criteria = getSessionAutoFlush().createCriteria(ContigEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).addOrder(Order.asc("contig_index"));
		criteria.setProjection(Projections.property("acc_ver"));

		List<ContigEntity> list = criteria.list();

		return list.size();
	}

	/**
	 * Matches on both project and accession, so equal accessions in different projects don't
	 * collide. Duplicates within one project log a warning and the first row is returned.
	 */
	public ContigEntity getContigEntityByAccVer(String acc_ver, int project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ContigEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).add(Restrictions.eq("acc_ver", acc_ver));

		List<ContigEntity> list = criteria.list();

		if (list.isEmpty())
			return null;

		if (list.size() > 1) {
			log.warn("Not unique [contig:acc_ver]=" + acc_ver);
		}

		return list.get(0);
	}

	/**
	 * The clause is appended after 'SELECT * FROM contig '. Unlike the project variant, an empty
	 * result returns the empty list, not null.
	 */
	public List<ContigEntity> getContigEntityListBySQL(String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		Query query = session.createSQLQuery("SELECT * FROM contig " + sql).addEntity(ContigEntity.class);

		return query.list();
	}

	/**
	 * Stricter than getContigEntityByAccVer: a duplicate accession logs an error and gives null
	 * instead of the first index, and so does no match.
	 */
	public Integer getContigIndexByAccVer(String acc_ver, int project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ContigEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).add(Restrictions.eq("acc_ver", acc_ver));
		criteria.setProjection(Projections.property("contig_index"));

		@SuppressWarnings("unchecked")
		List<Integer> list = criteria.list();

		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		if (list.size() > 1) {
			log.error("Not unique [contig:acc_ver]=" + acc_ver);
			return null;
		}

		return list.get(0);
	}

	/**
	 * Sequence is again forced to null. When the accession occurs more than once in the project,
	 * this logs a warning but still returns the first row.
	 */
	public ContigEntity getContigEntityWithoutSequenceByAccVer(String acc_ver, int project_uid) {

		String queryBase = "SELECT project_uid, contig_index, mol_type, mol_shape, gi, acc_ver, definition, "
				+ "title, (null)sequence, contig_length, gc_ratio, tetra_nucleotide_frequency "
				+ "FROM contig WHERE project_uid=:project_uid and acc_ver=:acc_ver ORDER BY contig_index";
		// The query orders by contig_index, so when the accession is duplicated the row returned
		// is the one with the lowest index.
		Query query = getSessionAutoFlush().createSQLQuery(queryBase).addEntity(ContigEntity.class)
				.setParameter("project_uid", project_uid).setParameter("acc_ver", acc_ver);

		List<ContigEntity> list = query.list();
		if (list.isEmpty()) {
			return null;
		}
		if (list.size() > 1) {
			log.warn("Not unique [contig:acc_ver]=" + acc_ver);
		}
		return list.get(0);
	}

	/**
	 * Inserts one contig, in the same way as saveByEntity.
	 */
	public void saveContigEntity(ContigEntity entity) {
		Session session = getSessionAutoFlush();
		session.save(entity);
	}

	/**
	 * Writes the three computed values for the one contig identified by uid and index, binding
	 * every value as a parameter. Returns the number of rows changed, which is 0 when no contig
	 * has that pair.
	 */
	public int updateContig(Integer contig_length, Double gc_ratio, byte[] tnf, Integer project_uid,
			Integer contig_index) {

		String query = "UPDATE contig SET contig_length = :contig_length , gc_ratio = :gc_ratio , tetra_nucleotide_frequency = :tnf "
				+ " WHERE project_uid = :project_uid and contig_index = :contig_index";
		Session session = getSessionAutoFlush();
		SQLQuery sql = (SQLQuery) session.createSQLQuery(query).setParameter("contig_length", contig_length)
				.setParameter("gc_ratio", gc_ratio).setParameter("tnf", tnf).setParameter("project_uid", project_uid)
				.setParameter("contig_index", contig_index);

		return sql.executeUpdate();
	}

	/**
	 * Dispatches on the feature kind and converts the kind-specific entities to FeatureEntity. Any
	 * other kind returns null without running a query.
	 */
	public List<FeatureEntity> getFeatureEntityListByProjectUid(Integer project_uid, FeatureType featureType) {

		if (featureType.equals(FeatureType.INTERNAL)) {
			List<FeatureInternalEntity> fiList = getFeatureInternalEntitiesByProjectUid(project_uid);
			return FeatureEntity.InternalListToFeatureList(fiList);
		} else if (featureType.equals(FeatureType.EXTERNAL)) {
			List<FeatureExternalEntity> feList = getFeatureExternalEntitiesByProjectUid(project_uid);
			return FeatureEntity.ExternalListToFeatureList(feList);
		}

		return null;
	}

	/**
	 * Same dispatch, but limited to CDS features that carry a translation.
	 */
	public List<FeatureEntity> getCdsFeatureEntityListByProjectUid(Integer project_uid, FeatureType featureType) {

		if (featureType.equals(FeatureType.INTERNAL)) {
			List<FeatureInternalEntity> fiList = getCdsFeatureInternalEntitiesByProjectUid(project_uid);
			return FeatureEntity.InternalListToFeatureList(fiList);
		} else if (featureType.equals(FeatureType.EXTERNAL)) {
			List<FeatureExternalEntity> feList = getCdsFeatureExternalEntitiesByProjectUid(project_uid);
			return FeatureEntity.ExternalListToFeatureList(feList);
		}

		return null;
	}

	/**
	 * Compares the enum constant by reference, which for enums is the same as equals. Unknown
	 * kinds give null.
	 */
	public FeatureEntity getFeatureEntityByProjectUidFeatureIndex(Integer project_uid, Integer feature_index,
			FeatureType featureType) {

		if (featureType == FeatureType.INTERNAL) {
			return getFeatureInternalEntityByProjectUidFeatureIndex(project_uid, feature_index);
		} else if (featureType == FeatureType.EXTERNAL) {
			return getFeatureExternalEntityByProjectUidFeatureIndex(project_uid, feature_index);
		}

		return null;
	}

	/**
	 * Only feature_uid and feature_name are projected, each aliased to its bean property name.
	 * aliasToBean therefore returns new FeatureInternalEntity objects with just those two fields
	 * set and every other field left at its default. Rows come in feature_index order.
	 */
	public List<FeatureInternalEntity> getSubFieldFeatureByProjectUidTest1(int project_uid) {

		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);

		criteria.setProjection(Projections.projectionList().add(Projections.property("feature_uid"), "feature_uid")
				.add(Projections.property("feature_name"), "feature_name"))
				.setResultTransformer(Transformers.aliasToBean(FeatureInternalEntity.class))
				.add(Restrictions.eq("project_uid", project_uid)).addOrder(Order.asc("feature_index"));

		return criteria.list();

	}

	/**
	 * Gives the same result shape through native SQL. The selected column names must match the
	 * bean property names exactly for aliasToBean to set them.
	 */
	public List<FeatureInternalEntity> getSubFieldFeatureByProjectUidTest2(int project_uid) {

		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		String sqlQuery = "SELECT feature_uid, feature_name FROM feature_internal WHERE project_uid = :project_uid "
				+ "ORDER BY feature_index";
		@SuppressWarnings("deprecation")
		Query query = session.createSQLQuery(sqlQuery).setParameter("project_uid", project_uid)
				.setResultTransformer(Transformers.aliasToBean(FeatureInternalEntity.class));

		return query.list();
	}

	/**
	 * Selects CDS features that have a translation and whose ref_feature_name_domain equals one of
	 * four fixed names. The disjunction joins the names with OR, and the other restrictions are
	 * ANDed with it. No ordering is applied, and an empty result gives null.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesByProjectUid_core_gene(int project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);

		Disjunction or = Restrictions.disjunction();
		or.add(Restrictions.eq("ref_feature_name_domain", "recA"))
				.add(Restrictions.eq("ref_feature_name_domain", "gyrB"))
				.add(Restrictions.eq("ref_feature_name_domain", "rpoB"))
				.add(Restrictions.eq("ref_feature_name_domain", "tufB"));

		criteria.add(or).add(Restrictions.eq("project_uid", project_uid)).add(Restrictions.eq("feature_key", "CDS"))
				.add(Restrictions.isNotNull("translation"));

		List<FeatureInternalEntity> list = criteria.list();

		if (list.isEmpty()) {
			return null;
		}

		return list;

	}

	/**
	 * Same filter, with the names taken from the array as one equality per element joined by OR.
	 * For {"recA", "rpoB"} the condition is (recA OR rpoB) AND the project AND CDS AND a non-null
	 * translation.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesByProjectUid_core_gene(int project_uid,
			String[] coreGenes) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);

		Disjunction or = Restrictions.disjunction();
		for (String coreGene : coreGenes) {
			or.add(Restrictions.eq("ref_feature_name_domain", coreGene));
		}

		criteria.add(or).add(Restrictions.eq("project_uid", project_uid)).add(Restrictions.eq("feature_key", "CDS"))
				.add(Restrictions.isNotNull("translation"));

		List<FeatureInternalEntity> list = criteria.list();

		if (list.isEmpty()) {
			return null;
		}

		return list;

	}

	/**
	 * Single-gene form of the same filter, ordered by feature_index. Null when nothing matches.
	 */
	public List<FeatureInternalEntity> getCdsFeatureInternalEntitiesByProjectUid_ref_feature_name_domain(
			int project_uid, String gene) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).add(Restrictions.eq("feature_key", "CDS"))
				.add(Restrictions.isNotNull("translation")).add(Restrictions.eq("ref_feature_name_domain", gene))
				.addOrder(Order.asc("feature_index"));

		List<FeatureInternalEntity> list = criteria.list();
		if (list.isEmpty())
			return null;
		else
			return list;

	}

	/**
	 * All internal features of the project in feature_index order. An empty result logs an error
	 * and gives null.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesByProjectUid(int project_uid) {

		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).addOrder(Order.asc("feature_index"));

		List<FeatureInternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return list;
	}

	public List<FeatureEntity> getFeatureEntitiesByProjectUidFromInternal(int project_uid) {
		List<FeatureInternalEntity> exList = getFeatureInternalEntitiesByProjectUid(project_uid);

		return FeatureEntity.InternalListToFeatureList(exList);
	}

	/**
	 * The non-null translation restriction leaves out CDS rows that have no protein sequence. The
	 * order is feature_index, and an empty result gives null.
	 */
	public List<FeatureInternalEntity> getCdsFeatureInternalEntitiesByProjectUid(int project_uid) {

		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).add(Restrictions.eq("feature_key", "CDS"))
				.add(Restrictions.isNotNull("translation")).addOrder(Order.asc("feature_index"));

		List<FeatureInternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return list;
	}

	public List<FeatureEntity> getCdsFeatureEntitiesByProjectUidFromInternal(int project_uid) {
		List<FeatureInternalEntity> exList = getCdsFeatureInternalEntitiesByProjectUid(project_uid);

		return FeatureEntity.InternalListToFeatureList(exList);
	}

	/**
	 * Resolves the accession first; an unknown accession becomes uid -1.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesByProjectAcc(String project_acc) {
		return getFeatureInternalEntitiesByProjectUid(getProjectUidByProjectAcc(project_acc));
	}

	public List<FeatureEntity> getFeatureEntitiesByProjectAccFromInternal(String project_acc) {
		List<FeatureInternalEntity> exList = getFeatureInternalEntitiesByProjectAcc(project_acc);

		return FeatureEntity.InternalListToFeatureList(exList);
	}

	public List<FeatureInternalEntity> getCdsFeatureInternalEntitiesByProjectAcc(String project_acc) {
		return getCdsFeatureInternalEntitiesByProjectUid(getProjectUidByProjectAcc(project_acc));
	}

	public List<FeatureEntity> getCdsFeatureEntitiesByProjectAccFromInternal(String project_acc) {
		List<FeatureInternalEntity> exList = getCdsFeatureInternalEntitiesByProjectAcc(project_acc);

		return FeatureEntity.InternalListToFeatureList(exList);
	}

	/**
	 * Counts rows by projecting only feature_uid. A project with no features gives 0.
	 */
	public int getCountFeatureInternalEntitieseByProjectUid(int project_uid) {

		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).addOrder(Order.asc("feature_index"));
		criteria.setProjection(Projections.property("feature_uid"));

		List<FeatureInternalEntity> list = criteria.list();

		return list.size();
	}

	/**
	 * Both the empty case and the duplicate case log an error and give null. A non-null result is
	 * therefore the only internal feature at that index.
	 */
	public FeatureInternalEntity getFeatureInternalEntityByProjectUidFeatureIndex(int project_uid, int feature_index) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);

		criteria.add(Restrictions.and(Restrictions.eq("project_uid", project_uid),
				Restrictions.eq("feature_index", feature_index)));

		List<FeatureInternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Empty result [project_uid:" + project_uid + "], [feature_index:" + feature_index + "]");
			return null;
		}

		if (list.size() > 1) {
			log.error("Not unique [project_uid:" + project_uid + "], [feature_index:" + feature_index + "]");
			return null;
		}

		return list.get(0);
	}

	/**
	 * Unlike the index lookup, duplicates here return the first row without any log.
	 */
	public FeatureInternalEntity getFeatureInternalEntityByProjectUidFeatureName(int project_uid, String feature_name) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);

		criteria.add(Restrictions.and(Restrictions.eq("project_uid", project_uid),
				Restrictions.eq("feature_name", feature_name)));

		List<FeatureInternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Empty result [project_uid:" + project_uid + "], [feature_name:" + feature_name + "]");
			return null;
		}
		return list.get(0);
	}

	/**
	 * The position test is inclusive at both ends. With snpPos 500, a CDS spanning 400 to 600 or
	 * 500 to 500 matches, while one ending at 499 does not. The contig index must match too, so
	 * features on other contigs with overlapping coordinates are excluded. All values are written
	 * into the SQL text.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesByProjectUidSnpPosition(int project_uid, int snpPos,
			int conitg_idx) {

		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		Query query = session.createSQLQuery("SELECT * FROM feature_internal WHERE feature_key = 'CDS' AND "
				+ "project_uid = " + project_uid + " AND " + "begin <= " + snpPos + " AND " + "end >= " + snpPos
				+ " AND contig_index= " + conitg_idx).addEntity(FeatureInternalEntity.class);
		if (query.list().isEmpty()) {
			return null;
		} else {
			return query.list();
		}
	}

	/**
	 * Keeps rRNA features whose product contains 16S anywhere and sorts them longest first, so
	 * element 0 of the converted list is the longest. Null when there are none.
	 */
	public List<FeatureEntity> get16SrRNAFeatureEntitiesByProjectUidOrderByLengthDesc(int project_uid) {

		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);

		criteria.add(Restrictions.and(Restrictions.eq("project_uid", project_uid),
				Restrictions.eq("feature_key", "rRNA"), Restrictions.like("product", "16S", MatchMode.ANYWHERE)))
				.addOrder(Order.desc("length"));

		List<FeatureInternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}

		return FeatureEntity.InternalListToFeatureList(list);
	}

	/**
	 * External counterpart of the internal list: the order is feature_index, and an empty result
	 * logs an error and gives null.
	 */
	public List<FeatureExternalEntity> getFeatureExternalEntitiesByProjectUid(int project_uid) {

		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureExternalEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).addOrder(Order.asc("feature_index"));

		List<FeatureExternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return list;
	}

	public List<FeatureEntity> getFeatureEntitiesByProjectUidFromExternal(int project_uid) {
		List<FeatureExternalEntity> exList = getFeatureExternalEntitiesByProjectUid(project_uid);

		return FeatureEntity.ExternalListToFeatureList(exList);
	}

	/**
	 * External CDS features that have a translation, in feature_index order. Null when none.
	 */
	public List<FeatureExternalEntity> getCdsFeatureExternalEntitiesByProjectUid(int project_uid) {

		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureExternalEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).add(Restrictions.eq("feature_key", "CDS"))
				.add(Restrictions.isNotNull("translation")).addOrder(Order.asc("feature_index"));

		List<FeatureExternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return list;
	}

	public List<FeatureEntity> getCdsFeatureEntitiesByProjectUidFromExternal(int project_uid) {
		List<FeatureExternalEntity> exList = getCdsFeatureExternalEntitiesByProjectUid(project_uid);

		return FeatureEntity.ExternalListToFeatureList(exList);
	}

	/**
	 * An unknown accession becomes uid -1 before the external lookup.
	 */
	public List<FeatureExternalEntity> getFeatureExternalEntitiesByProjectAcc(String project_acc) {

		return getFeatureExternalEntitiesByProjectUid(getProjectUidByProjectAcc(project_acc));
	}

	public List<FeatureEntity> getFeatureEntitiesByProjectAccFromExternal(String project_acc) {
		List<FeatureExternalEntity> exList = getFeatureExternalEntitiesByProjectAcc(project_acc);

		return FeatureEntity.ExternalListToFeatureList(exList);
	}

	public List<FeatureExternalEntity> getCdsFeatureExternalEntitiesByProjectAcc(String project_acc) {
		return getCdsFeatureExternalEntitiesByProjectUid(getProjectUidByProjectAcc(project_acc));
	}

	public List<FeatureEntity> getCdsFeatureEntitiesByProjectAccFromExternal(String project_acc) {
		List<FeatureExternalEntity> exList = getCdsFeatureExternalEntitiesByProjectAcc(project_acc);

		return FeatureEntity.ExternalListToFeatureList(exList);
	}

	/**
	 * Counts external features by projecting only feature_uid. A project with none gives 0.
	 */
	public int getCountFeatureExternalEntitieseByProjectUid(int project_uid) {

		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureExternalEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).addOrder(Order.asc("feature_index"));
		criteria.setProjection(Projections.property("feature_uid"));

		List<FeatureExternalEntity> list = criteria.list();

		return list.size();
	}

	/**
	 * Mirror of the internal index lookup: the empty case and the duplicate case both give null.
	 */
	public FeatureExternalEntity getFeatureExternalEntityByProjectUidFeatureIndex(int project_uid, int feature_index) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureExternalEntity.class);

		criteria.add(Restrictions.and(Restrictions.eq("project_uid", project_uid),
				Restrictions.eq("feature_index", feature_index)));

		List<FeatureExternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Empty result [project_uid:" + project_uid + "], [feature_index:" + feature_index + "]");
			return null;
		}

		if (list.size() > 1) {
			log.error("Not unique [project_uid:" + project_uid + "], [feature_index:" + feature_index + "]");
			return null;
		}

		return list.get(0);
	}

	/**
	 * Filters on feature_key equal to the given string, such as CDS or rRNA, ordered by
	 * feature_index. An empty result returns the empty list, not null.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesByFeatureType(int project_uid, String featureType) {

		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);

		criteria.add(Restrictions.eq("project_uid", project_uid)).add(Restrictions.eq("feature_key", featureType))
				.addOrder(Order.asc("feature_index"));

		return criteria.list();
	}

	/**
	 * Returns every project_iden row; the list may be empty.
	 */
	public List<ProjectIdenEntity> getProjectIdenEntityAll() {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectIdenEntity.class);

		return criteria.list();

	}

	/**
	 * The clause is appended to 'SELECT * FROM project_iden '. Null when nothing matches.
	 */
	public List<ProjectIdenEntity> getProjectIdenEntitiesBySQL(String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		Query query = session.createSQLQuery("SELECT * FROM project_iden " + sql).addEntity(ProjectIdenEntity.class);

		if (query.list().isEmpty()) {
			return null;
		} else {
			return query.list();
		}
	}

	/**
	 * Resolves the accession to a uid, and -1 when unknown, then applies the feature_key filter.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesByFeatureType(String project_acc, String featureType) {

		return getFeatureInternalEntitiesByFeatureType(getProjectUidByProjectAcc(project_acc), featureType);
	}

	/**
	 * The clause is appended to 'SELECT * FROM feature_internal ', and the list is returned as is,
	 * empty included.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesBySQL(String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		Query query = session.createSQLQuery("SELECT * FROM feature_internal " + sql)
				.addEntity(FeatureInternalEntity.class);

		return query.list();
	}

	/**
	 * Uses IN on the two keys, then ascending feature_key, so every rRNA row comes before every
	 * tRNA row. The order within each key is not fixed.
	 */
	public List<FeatureInternalEntity> gettRrRFeatureInternalEntityListByContigIndex(int project_uid, int contig_index) {

		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		String[] tRrR = { "tRNA", "rRNA" };
		criteria.add(Restrictions.in("feature_key", tRrR)).add(Restrictions.eq("project_uid", project_uid))
				.add(Restrictions.eq("contig_index", contig_index)).addOrder(Order.asc("feature_key"));

		return criteria.list();
	}

	/**
	 * Updates the table named feature by feature_uid and returns the affected-row count. The count
	 * is 0 when no row has that uid.
	 */
	public int updateKeggID(long feature_uid, String kegg_id) {

		String qBase = "UPDATE feature SET kegg_id=:kegg_id WHERE feature_uid=:feature_uid";
		return getSessionAutoFlush().createSQLQuery(qBase).setParameter("feature_uid", feature_uid)
				.setParameter("kegg_id", kegg_id).executeUpdate();
	}

	/**
	 * Stores the e-value next to the id in the same statement.
	 */
	public int updateKeggID(long feature_uid, String kegg_id, double evalue) {

		String qBase = "UPDATE feature SET kegg_id=:kegg_id, kegg_evalue=:evalue WHERE feature_uid=:feature_uid";
		return getSessionAutoFlush().createSQLQuery(qBase).setParameter("feature_uid", feature_uid)
				.setParameter("kegg_id", kegg_id).setParameter("evalue", evalue).executeUpdate();
	}

	/**
	 * EggNOG counterpart of updateKeggID: one column set by feature_uid, returning the
	 * affected-row count.
	 */
	public int updateEggNogID(long feature_uid, String eggnog_id) {

		String qBase = "UPDATE feature SET eggnog_id=:eggnog_id WHERE feature_uid=:feature_uid";
		return getSessionAutoFlush().createSQLQuery(qBase).setParameter("feature_uid", feature_uid)
				.setParameter("eggnog_id", eggnog_id).executeUpdate();
	}

	/**
	 * Stores the e-value next to the EggNOG id in one statement.
	 */
	public int updateEggNogID(long feature_uid, String eggnog_id, double evalue) {

		String qBase = "UPDATE feature SET eggnog_id=:eggnog_id, eggnog_evalue=:evalue WHERE feature_uid=:feature_uid";
		return getSessionAutoFlush().createSQLQuery(qBase).setParameter("feature_uid", feature_uid)
				.setParameter("eggnog_id", eggnog_id).setParameter("evalue", evalue).executeUpdate();
	}

	/**
	 * Descending order with at most one result returns the highest feature_index; with indices 1
	 * to 250 it yields 250. A project with no features gives 0, the same value a feature with
	 * index 0 would give.
	 */
	public int getLastFeatureIndexByProjectUid(int project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		criteria.setFirstResult(0);
		criteria.setMaxResults(1);
		criteria.setProjection(Projections.property("feature_index"));
		criteria.add(Restrictions.eq("project_uid", project_uid)).addOrder(Order.desc("feature_index"));

		List<Integer> list = criteria.list();

		if (list.isEmpty())
			return 0;
		else {
			return list.get(0);
		}

	}

	/**
	 * The accession is resolved first, so an unknown accession searches uid -1 and gets 0.
	 */
	public int getLastFeatureIndexByProjectAcc(String project_acc) {
		return getLastFeatureIndexByProjectUid(getProjectUidByProjectAcc(project_acc));
	}

	/**
	 * Matches the gene id against several name columns, and also against the numeric
	 * cross-reference when the id is a number.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesByGeneID(int project_uid, String geneID) {
		return featureEntityCriteriaByGeneID(project_uid, geneID).list();
	}

	public List<FeatureInternalEntity> getFeatureInternalEntitiesByGeneID(String project_acc, String geneID) {
		int project_uid = getProjectUidByProjectAcc(project_acc);
		return featureEntityCriteriaByGeneID(project_uid, geneID).list();
	}

	/**
	 * Narrows the shared gene-id criteria to one feature_key by ANDing it on.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesByGeneID(int project_uid, String geneID,
			String featureType) {
		Criteria criteria = featureEntityCriteriaByGeneID(project_uid, geneID);
		criteria.add(Restrictions.eq("feature_key", featureType));

		return criteria.list();
	}

	public List<FeatureInternalEntity> getFeatureInternalEntitiesByGeneID(String project_acc, String geneID,
			String featureType) {
		int project_uid = getProjectUidByProjectAcc(project_acc);
		return getFeatureInternalEntitiesByGeneID(project_uid, geneID, featureType);
	}

	/**
	 * Builds an OR over locus_tag, gene_synonym, gene, standard_name, protein_id and
	 * transcript_id, each compared with the raw string, and scopes it to the project. If the text
	 * parses as a long, the numeric db_xref_GeneID is added to the OR. So '12345' can match that
	 * column or any string column, while 'dnaA' can match only the string columns. Text that fails
	 * to parse, including a number outside the long range, simply skips the numeric branch.
	 */
	private Criteria featureEntityCriteriaByGeneID(int project_uid, String geneID) {
		boolean isNumericGeneID = true;
		try {
			Long.parseLong(geneID);
		} catch (NumberFormatException e) {
			isNumericGeneID = false;
		}

		Criterion criterion = Restrictions.or(Restrictions.eq("locus_tag", geneID),
				Restrictions.eq("gene_synonym", geneID), Restrictions.eq("gene", geneID),
				Restrictions.eq("standard_name", geneID), Restrictions.eq("protein_id", geneID),
				Restrictions.eq("transcript_id", geneID));
		if (isNumericGeneID) {
			criterion = Restrictions.or(Restrictions.eq("db_xref_GeneID", Long.parseLong(geneID)), criterion);
		}

		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).add(criterion);
		return criteria;
	}

	/**
	 * Returns the CDS with the longest translation among the CDS features of the
	 * given sub feature index.
	 */
	public FeatureInternalEntity getRepresentativeCDS(int project_uid, int sub_feature_index) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid))
				.add(Restrictions.eq("sub_feature_index", sub_feature_index)).add(Restrictions.eq("feature_key", "CDS"))
				.add(Restrictions.isNotNull("translation"));
		List<FeatureInternalEntity> list = criteria.list();

		if (list.isEmpty()) {
			return null;
		}

		// Starts from the first row and replaces it only when a translation is strictly longer, so
		// ties keep the earlier row. With lengths 310, 420 and 420, the second row wins. No
		// ordering is set, so row order comes from the database. The non-null restriction means
		// getTranslation has a value to measure.
		FeatureInternalEntity representativeEntity = list.get(0);
		int translationLength = representativeEntity.getTranslation().length();

		for (int i = 1; i < list.size(); i++) {
			int t_length = list.get(i).getTranslation().length();
			if (t_length > translationLength) {
				representativeEntity = list.get(i);
				translationLength = t_length;
			}
		}

		return representativeEntity;

	}

	/**
	 * The accession is resolved first; unknown accessions search uid -1.
	 */
	public FeatureInternalEntity getRepresentativeCDS(String project_acc, int sub_feature_index) {

		return getRepresentativeCDS(getProjectUidByProjectAcc(project_acc), sub_feature_index);
	}

	/**
	 * Reads the mapped property names of ProjectEntity from Hibernate metadata. Paired with
	 * getProjectValuebyFieldName, it lets callers read every field generically.
	 */
	public String[] getProjectFieldNames() {

		ClassMetadata classMetadata = sessionFactory.getClassMetadata(ProjectEntity.class);
		String[] propertyNames = classMetadata.getPropertyNames();

		return propertyNames;
	}

	/**
	 * fieldName must be one of the mapped property names, such as those returned by
	 * getProjectFieldNames.
	 */
	public Object getProjectValuebyFieldName(ProjectEntity pe, String fieldName) {

		ClassMetadata classMetadata = sessionFactory.getClassMetadata(ProjectEntity.class);
		Object o = classMetadata.getPropertyValue(pe, fieldName);
		return o;
	}

	/**
	 * Groups project uids by taxon name over the projects the clause selects. Projects with a null
	 * name are skipped, which also keeps null out of the Hashtable, since a Hashtable rejects null
	 * keys. Uids keep query order: rows (3, A), (5, B), (8, A) give A -> [3, 8] and B -> [5]. No
	 * rows gives an empty table, never null.
	 */
	public Hashtable<String, ArrayList<Integer>> getHashtableTaxonNameArrayListProjectUidBySQL(String SQL_str) {

		List<ProjectEntity> prjList = getProjectEntityListBySQL(SQL_str);

		Hashtable<String, ArrayList<Integer>> hash = new Hashtable<String, ArrayList<Integer>>();
		if (prjList == null)
			return hash;

		for (ProjectEntity prj : prjList) {
			if (prj.getTaxon_name() == null)
				continue;
			ArrayList<Integer> list = hash.get(prj.getTaxon_name());

			if (list == null) {
				list = new ArrayList<Integer>();
				list.add(prj.getProject_uid());

				hash.put(prj.getTaxon_name(), list);
			} else {
				list.add(prj.getProject_uid());
			}
		}

		return hash;
	}

	/**
	 * Same grouping keyed by checksum. Any key holding more than one uid marks projects whose
	 * checksums coincide.
	 */
	public Hashtable<String, ArrayList<Integer>> getHashtableChecksumArrayListProjectUidBySQL(String SQL_str) {
		List<ProjectEntity> prjList = getProjectEntityListBySQL(SQL_str);

		Hashtable<String, ArrayList<Integer>> hash = new Hashtable<String, ArrayList<Integer>>();
		if (prjList == null)
			return hash;

		for (ProjectEntity prj : prjList) {
			if (prj.getChecksum() == null)
				continue;
			ArrayList<Integer> list = hash.get(prj.getChecksum());

			if (list == null) {
				list = new ArrayList<Integer>();
				list.add(prj.getProject_uid());

				hash.put(prj.getChecksum(), list);
			} else {
				list.add(prj.getProject_uid());
			}
		}

		return hash;
	}

	/**
	 * Same grouping keyed by ncbi_name, again skipping null names.
	 */
	public Hashtable<String, ArrayList<Integer>> getHashtableNcbiNameArrayListProjectUidBySQL(String SQL_str) {
		List<ProjectEntity> prjList = getProjectEntityListBySQL(SQL_str);

		Hashtable<String, ArrayList<Integer>> hash = new Hashtable<String, ArrayList<Integer>>();
		if (prjList == null)
			return hash;

		for (ProjectEntity prj : prjList) {
			if (prj.getNcbi_name() == null)
				continue;
			ArrayList<Integer> list = hash.get(prj.getNcbi_name());

			if (list == null) {
				list = new ArrayList<Integer>();
				list.add(prj.getProject_uid());

				hash.put(prj.getNcbi_name(), list);
			} else {
				list.add(prj.getProject_uid());
			}
		}

		return hash;
	}

	/**
	 * Appends the getDecompSeq value of each contig, in contig_index order, with a colon after
	 * each one. The whole string then goes to HashGeneratorUtils.generateMD5; two contigs ACG and
	 * TT give the input 'ACG:TT:'. The separator keeps that input distinct from the one for AC and
	 * GTT, 'AC:GTT:'. No contigs or a hashing error give null.
	 */
	public String getChecksumFromProjectUid(int project_uid) {

		List<ContigEntity> ctgList = getContigEntitiesByProjectUid(project_uid);
		if (ctgList == null)
			return null;

		StringBuffer sb = new StringBuffer();
		for (ContigEntity ctg : ctgList) {
			sb.append(ctg.getDecompSeq() + ":");
		}

		try {
			String checksum = HashGeneratorUtils.generateMD5(new String(sb));
			return checksum;
		} catch (HashGenerationException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Loads every ortho_ani row. An empty table logs an error and gives null.
	 */
	public List<OrthoAniEntity> getAllOrthoAniEntity() {
		Criteria criteria = getSessionAutoFlush().createCriteria(OrthoAniEntity.class);
		List<OrthoAniEntity> list = criteria.list();

		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return list;
	}

	/**
	 * The clause is appended to 'SELECT * FROM ortho_ani '. Null when nothing matches.
	 */
	public List<OrthoAniEntity> getOrthoAniEntitiesBySql(String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		Query query = session.createSQLQuery("SELECT * FROM ortho_ani " + sql).addEntity(OrthoAniEntity.class);

		List<ProjectEntity> list = query.list();
		if (list.isEmpty()) {
			return null;
		}

		return query.list();
	}

	/**
	 * Finds the pairs where the uid appears on either side, highest value first. Null when none.
	 */
	public List<OrthoAniEntity> getOrthoAniEntitiesOrderbyValue(int project_uid) {

		Criteria criteria = getSessionAutoFlush().createCriteria(OrthoAniEntity.class);
		criteria.add(Restrictions.or(Restrictions.eq("project_uid1", project_uid),
				Restrictions.eq("project_uid2", project_uid))).addOrder(Order.desc("value"));

		List<OrthoAniEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}

		return list;
	}

	/**
	 * Pairs are looked up with the smaller uid in project_uid1, so the arguments are swapped
	 * first: (7, 3) is searched as (3, 7). Equal uids never reach the database. No row, or more
	 * than one row, gives null.
	 */
	public OrthoAniEntity getOrthoAniEntity(int project_uid1, int project_uid2) {
		if (!(project_uid1 == project_uid2)) {
			if (project_uid1 > project_uid2) {
				int temp = project_uid1;
				project_uid1 = project_uid2;
				project_uid2 = temp;
			}
		} else {
			// This object is built in memory with value 100.0 and is not saved.
			OrthoAniEntity e = new OrthoAniEntity();
			e.setProject_uid1(project_uid1);
			e.setProject_uid2(project_uid2);
			e.setValue(100.0);

			return e;
		}

		Criteria criteria = getSessionAutoFlush().createCriteria(OrthoAniEntity.class);
		criteria.add(Restrictions.eq("project_uid1", project_uid1)).add(Restrictions.eq("project_uid2", project_uid2));

		List<OrthoAniEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}

		if (list.size() > 1) {
			return null;
		}

		return list.get(0);
	}

	/**
	 * Both ends must be in the given set and must differ. For {1, 2, 3} only pairs among those
	 * three uids come back, never a self pair. Null when none.
	 */
	public List<OrthoAniEntity> getOrthoAniEntityListByProjectUids(Integer[] project_uids) {
		Criteria criteria = getSessionAutoFlush().createCriteria(OrthoAniEntity.class);

		criteria.add(Restrictions.and(
				Restrictions.in("project_uid1", project_uids), 
				Restrictions.in("project_uid2", project_uids),
				Restrictions.not(Restrictions.eqProperty("project_uid1", "project_uid2"))
				)
		);
		
		List<OrthoAniEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		} else {
			return list;
		}
	}

	/**
	 * Same filter, counted in the database with rowCount. The Long from uniqueResult is narrowed
	 * to int.
	 */
	public int getOrthoAniEntityCountByProjectUids(Integer[] project_uids) {
		Criteria criteria = getSessionAutoFlush().createCriteria(OrthoAniEntity.class);
		criteria.add(Restrictions.and(
				Restrictions.in("project_uid1", project_uids), 
				Restrictions.in("project_uid2", project_uids),
				Restrictions.not(Restrictions.eqProperty("project_uid1", "project_uid2"))
				)
		);
		criteria.setProjection(Projections.rowCount());
		
		return ((Long) criteria.uniqueResult()).intValue();
	}

	/**
	 * The clause is appended to 'SELECT * FROM project_snp '. Null when nothing matches.
	 */
	public List<ProjectSnpEntity> getProjectSnpEntityListBySQL(String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		Query query = session.createSQLQuery("SELECT * FROM project_snp " + sql).addEntity(ProjectSnpEntity.class);

		if (query.list().isEmpty()) {
			return null;
		} else {
			return query.list();
		}
	}

	/**
	 * Returns the first project_snp row for the reference and query uid, whatever its method. The
	 * uids are written into the SQL text.
	 */
	public ProjectSnpEntity getProjectSnpEntityByRefPuidQryPuid(Integer refPuid, Integer qryPuid) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		Query query = session
				.createSQLQuery("SELECT * FROM project_snp where ref_project_uid = " + refPuid + " and "
						+ "project_uid = " + qryPuid)
				.addEntity(ProjectSnpEntity.class);
		if (query.list().isEmpty()) {
			return null;
		} else {
			return (ProjectSnpEntity) query.list().get(0);
		}
	}

	/**
	 * Adds method as a bound parameter to the uid pair filter and returns the first match, or
	 * null.
	 */
	public ProjectSnpEntity getProjectSnpEntity(int ref_project_uid, int project_uid, String method) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		Query query = session
				.createSQLQuery("SELECT * FROM project_snp where ref_project_uid=" + ref_project_uid
						+ " and project_uid=" + project_uid + " and method=:method")
				.addEntity(ProjectSnpEntity.class).setParameter("method", method);

		if (query.list().isEmpty()) {
			return null;
		} else {
			return (ProjectSnpEntity) query.list().get(0);
		}
	}

	/**
	 * The clause is appended to 'SELECT * FROM snp_set '. Null when nothing matches.
	 */
	public List<SnpSetEntity> getSnpSetEntityListBySQL(String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		Query query = session.createSQLQuery("SELECT * FROM snp_set " + sql).addEntity(SnpSetEntity.class);

		if (query.list().isEmpty()) {
			return null;
		} else {
			return query.list();
		}
	}

	/**
	 * Uses a Criteria with the caller's condition inserted as a raw SQL restriction. The prefix
	 * test needs 'where ' with a trailing space, checked in any letter case, and cutting six
	 * characters removes exactly that; for example, 'WHERE project_uid = 5' becomes 'project_uid =
	 * 5'. Null when nothing matches.
	 */
	public List<ProjectUBcgEntity> getProjectUBcgEntityListBySQL(String sql) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectUBcgEntity.class);

		if (sql.trim().toLowerCase().startsWith("where ")) {
			sql = sql.trim().substring(6);
		} // the condition is accepted with or without a leading 'where'
		criteria.add(Restrictions.sqlRestriction(sql));

		List<ProjectUBcgEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}

	/**
	 * The clause is appended to 'SELECT * FROM genome_mtp_deploy ' and full entities are returned.
	 * Null when nothing matches.
	 */
	public List<GenomeMtpDeployEntity> getGenomeMtpDeployEntityListBySQL(String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		Query query = session.createSQLQuery("SELECT * FROM genome_mtp_deploy " + sql)
				.addEntity(GenomeMtpDeployEntity.class);

		List<GenomeMtpDeployEntity> list = query.list();
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}

	/**
	 * Handles the condition the same way as the UBcg lookup, but fetches only the projected
	 * columns. Each alias equals its property name, which aliasToBean needs to build the
	 * GenomeMtpDeployEntity objects. The objects have just those properties filled and are not
	 * attached to the session.
	 */
	public List<GenomeMtpDeployEntity> getGenomeMtpDeployEntityList_LiteBySQL(String sql) {
		Criteria criteria = getSessionAutoFlush().createCriteria(GenomeMtpDeployEntity.class);

		if (sql.trim().toLowerCase().startsWith("where ")) {
			sql = sql.trim().substring(6);
		} // the condition is accepted with or without a leading 'where'
		criteria.add(Restrictions.sqlRestriction(sql));

		criteria.setProjection(Projections.projectionList().add(Projections.property("uid"), "uid")
				.add(Projections.property("project_uid"), "project_uid")
				.add(Projections.property("n_ubcg"), "n_ubcg")
				.add(Projections.property("n_ubcg_predicted"), "n_ubcg_predicted")
				.add(Projections.property("n_16S"), "n_16S")
				.add(Projections.property("n_16S_predicted"), "n_16S_predicted")
				.add(Projections.property("taxon_name"), "taxon_name").add(Projections.property("rank"), "rank")
				.add(Projections.property("taxonomy"), "taxonomy")
				.add(Projections.property("strain_name"), "strain_name")
				.add(Projections.property("kegg_id_project_uid"), "kegg_id_project_uid")
				.add(Projections.property("n_kegg_id"), "n_kegg_id")
				.add(Projections.property("n_kegg_id_predicted"), "n_kegg_id_predicted")
				.add(Projections.property("strain_type"), "strain_type"));
		criteria.setResultTransformer(Transformers.aliasToBean(GenomeMtpDeployEntity.class));

		List<GenomeMtpDeployEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}

}
