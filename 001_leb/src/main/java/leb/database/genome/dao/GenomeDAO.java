/*
 * Reads and writes the genome database through Hibernate, covering projects, taxa, genome groups,
 * uucg rows, contigs and the internal and external feature tables. Spring injects the session
 * factory and runs each public call inside the txManager.genome transaction, so every method works
 * on that transaction's current session. Most readers build a Criteria or a native SQL query and
 * return null rather than an empty list. Single-row readers handle several matches in one of two
 * ways: some log a warning and take the first row, others log an error and return null. Feature
 * readers choose between feature_internal and feature_external by FeatureType and convert the rows
 * into FeatureEntity lists, and the accession-based variants first resolve project_acc to
 * project_uid.
 */
package leb.database.genome.dao;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import leb.database.context.DatabaseContext;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.FeatureEntity;
import leb.database.genome.entity.FeatureExternalEntity;
import leb.database.genome.entity.FeatureInternalEntity;
import leb.database.genome.entity.GenomeEntity;
import leb.database.genome.entity.GenomeGroupEntity;
import leb.database.genome.entity.ProjectEntity;
import leb.database.genome.entity.TaxonEntity;
import leb.database.genome.entity.UucgEntity;
import leb.database.genome.entity.enumclass.FeatureType;
import leb.database.genome.entity.enumclass.ProjectStatus;
import leb.database.genome.entity.enumclass.ProjectType;
import leb.domain.ProjectDomain;
import leb.util.common.HashGenerationException;
import leb.util.common.HashGeneratorUtils;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.internal.TypeLocatorImpl;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.transform.Transformers;
import org.hibernate.type.EnumType;
import org.hibernate.type.IntegerType;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;
import org.hibernate.type.TypeResolver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@SuppressWarnings("unchecked")
@Repository
@Transactional("txManager.genome")
public class GenomeDAO {
	private static final Logger log = LoggerFactory.getLogger(GenomeDAO.class);
	/**
	 * Field injection from the bean named sessionFactory.genome, so only instances obtained from
	 * the Spring context have it set. The static accessors obtain the instance that way.
	 */
	@Autowired
	@Qualifier("sessionFactory.genome")
	private SessionFactory sessionFactory;
	/**
	 * dbName and daoPath are passed to DatabaseContext.init when the shared instance is first
	 * built.
	 */
	public final static String dbName = "genome";
	public final static String daoPath = "leb.database.genome";
	/**
	 * Set by whichever static accessor runs first and then returned unchanged by both.
	 */
	private static GenomeDAO instance = null;

	/**
	 * Creates the instance on the first call from a DatabaseContext initialised for the genome
	 * database and returns the same object afterwards. getDAOInstance fills the same field, so
	 * both accessors hand out one shared DAO.
	 */
	public static GenomeDAO getGenomeDAOInstance() {
		if (instance == null) {
			instance = DatabaseContext.init(dbName, daoPath).getDAO(GenomeDAO.class);
		}
		return instance;
	}

	public static GenomeDAO getDAOInstance() {
		if (instance == null) {
			instance = DatabaseContext.init(dbName, daoPath).getDAO(GenomeDAO.class);
		}
		return instance;
	}

	/**
	 * With AUTO flush, Hibernate flushes pending changes before a query whose results they could
	 * affect, and again at commit. Most readers and the single-entity writers use this helper. The
	 * mode is set on the shared current session and stays in effect until another method changes
	 * it.
	 */
	private Session getSessionAutoFlush() {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		return session;
	}

	/**
	 * MANUAL flush stops Hibernate from flushing on its own. The batch save and update methods
	 * rely on this: they queue every entity and then call session.flush() once, so the whole batch
	 * is written together.
	 */
	private Session getSessionManualFlush() {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.MANUAL);
		return session;
	}

	/**
	 * Matches genome_group rows by group_name through a bound parameter and maps them to
	 * GenomeGroupEntity. It returns null when nothing matches, and returns the first row after a
	 * warning when several do. FlushMode.ALWAYS flushes pending changes before every query in this
	 * session.
	 */
	private GenomeGroupEntity getGenomeGroupEntityByTaxonName(String group_name) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		String sqlQuery = "SELECT * FROM genome_group where group_name = :group_name";
		Query query = session.createSQLQuery(sqlQuery).addEntity(GenomeGroupEntity.class)
				.setParameter("group_name", group_name);
		if (query.list().isEmpty()) {
			return null;
		}
		if (query.list().size() > 1) {
			log.warn(new StringBuilder().append("Query Result is not unique. List Size : ").append(query.list().size())
					.toString());
		}
		return (GenomeGroupEntity) query.list().get(0);
	}

	/**
	 * The caller's text is appended directly after "SELECT * FROM genome_group ", so sql must be a
	 * complete tail, such as "where group_name = 'x' order by group_name", or empty for all rows.
	 * Unlike most readers here, no match returns an empty list, not null.
	 */
	public List<GenomeGroupEntity> getGenomeGroupEntityListBySQL(String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		String sqlQuery = new StringBuilder().append("SELECT * FROM genome_group ").append(sql).toString();
		Query query = session.createSQLQuery(sqlQuery).addEntity(GenomeGroupEntity.class);

		return query.list();
	}

	/**
	 * Defaults to features from feature_internal.
	 */
	public GenomeEntity getGenomeEntityByProjectUid(int project_uid) {
		return getGenomeEntityByProjectUid(project_uid, FeatureType.INTERNAL);
	}

	/**
	 * Builds a GenomeEntity from three separate reads of the same project_uid: the project row,
	 * its features from the table chosen by featureType, and its contigs in contig_index order. A
	 * featureType other than EXTERNAL or INTERNAL logs an error and throws RuntimeException before
	 * the contig read. The contig list is null when the project has no contig rows.
	 */
	public GenomeEntity getGenomeEntityByProjectUid(int project_uid, FeatureType featureType) {
		ProjectEntity project = getProjectEntityByProjectUid(project_uid);
		List<FeatureEntity> featureList;
		if (featureType.equals(FeatureType.EXTERNAL)) {
			featureList = FeatureEntity
					.ExternalListToFeatureList(this.getFeatureExternalEntitiesByProjectUid(project_uid));
		} else if (featureType.equals(FeatureType.INTERNAL)) {
			featureList = FeatureEntity
					.InternalListToFeatureList(this.getFeatureInternalEntitiesByProjectUid(project_uid));
		} else {
			log.error("Unknown Feature Type");
			throw new RuntimeException();
		}
		List<ContigEntity> contigList = getContigEntitiesByProjectUid(project_uid);

		GenomeEntity genome = new GenomeEntity();
		genome.setProject(project);
		genome.setFeatureList(featureList);
		genome.setContigList(contigList);
		// The project check comes after the feature and contig reads, so an unknown uid still runs
		// those queries before the method returns null.
		if (project == null) {
			return null;
		}
		return genome;
	}

	/**
	 * The text is used as a raw SQL condition through Restrictions.sqlRestriction, which Hibernate
	 * ANDs into its own WHERE clause, so a leading "where" keyword has to be removed first. In the
	 * condition, {alias} is replaced by the alias of the taxon table.
	 */
	public List<TaxonEntity> getTaxonEntityListBySQL(String sqlQuery) {
		Criteria criteria = getSessionAutoFlush().createCriteria(TaxonEntity.class);
		// Example: "  WHERE rank = 3" trims to "WHERE rank = 3", passes the case-insensitive test,
		// and the split on the first whitespace run with limit 2 keeps "rank = 3". The keyword
		// must be followed by whitespace and a condition, because the split's second element is
		// read.
		if (sqlQuery.trim().toLowerCase().startsWith("where")) {
			sqlQuery = sqlQuery.trim().split("\\s+", 2)[1];
		}
		criteria.add(Restrictions.sqlRestriction(sqlQuery));
		List<TaxonEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}

	/**
	 * Uses the same condition handling as getTaxonEntityListBySQL. When several taxa match, no
	 * order is applied, so the first row in database order is returned after a warning.
	 */
	public TaxonEntity getTaxonEntityBySQL(String sqlQuery) {
		Criteria criteria = getSessionAutoFlush().createCriteria(TaxonEntity.class);

		if (sqlQuery.trim().toLowerCase().startsWith("where")) {
			sqlQuery = sqlQuery.trim().split("\\s+", 2)[1];
		}

		criteria.add(Restrictions.sqlRestriction(sqlQuery));
		List<TaxonEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		if (list.size() > 1) {
			log.warn(new StringBuilder().append("Query Result is not unique. List Size : ").append(list.size())
					.toString());
		}
		return list.get(0);
	}

	/**
	 * Exact match on taxon_name. A duplicated name logs a warning and the first row is returned,
	 * whereas the project uid and accession lookups return null for duplicates.
	 */
	public TaxonEntity getTaxonEntityByTaxonName(String taxon_name) {
		Criteria criteria = getSessionAutoFlush().createCriteria(TaxonEntity.class);
		criteria.add(Restrictions.eq("taxon_name", taxon_name));
		List<TaxonEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		if (list.size() > 1) {
			log.warn(new StringBuilder().append("Query Result is not unique. List Size : ").append(list.size())
					.toString());
		}
		return list.get(0);
	}

	/**
	 * Returns every taxon at the given rank, or null with an error log when there are none.
	 */
	public List<TaxonEntity> getTaxonEntityListByRank(Integer rank) {
		Criteria criteria = getSessionAutoFlush().createCriteria(TaxonEntity.class);
		criteria.add(Restrictions.eq("rank", rank));
		List<TaxonEntity> list = criteria.list();

		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}

		return list;
	}

	/**
	 * Returns the distinct taxonomy strings of NORMAL-status projects in ascending order. Because
	 * of the property projection, Criteria returns the String values themselves rather than
	 * ProjectEntity objects.
	 */
	public List<String> getAllTaxonomy() {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.eq("project_status", ProjectStatus.NORMAL));
		criteria.setProjection(Projections.distinct(Projections.property("taxonomy")));
		criteria.addOrder(Order.asc("taxonomy"));
		List<String> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}

	/**
	 * Child taxa of one parent, or null when the parent has no children.
	 */
	public List<TaxonEntity> getTaxonEntityListByParentTaxonUid(Integer parent_taxon_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(TaxonEntity.class);
		criteria.add(Restrictions.eq("parent_taxon_uid", parent_taxon_uid));
		List<TaxonEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}

	/**
	 * Applies the raw-condition pattern of getTaxonEntityListBySQL to the uucg table, including
	 * the same removal of a leading "where".
	 */
	public List<UucgEntity> getUucgEntityListBySQL(String sqlQuery) {
		Criteria criteria = getSessionAutoFlush().createCriteria(UucgEntity.class);
		if (sqlQuery.trim().toLowerCase().startsWith("where")) {
			sqlQuery = sqlQuery.trim().split("\\s+", 2)[1];
		}
		criteria.add(Restrictions.sqlRestriction(sqlQuery));
		List<UucgEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}

	/**
	 * Single-row uucg variant: when several rows match, it logs a warning and returns the first in
	 * database order.
	 */
	public UucgEntity getUucgEntityBySQL(String sqlQuery) {
		Criteria criteria = getSessionAutoFlush().createCriteria(UucgEntity.class);
		if (sqlQuery.trim().toLowerCase().startsWith("where")) {
			sqlQuery = sqlQuery.trim().split("\\s+", 2)[1];
		}
		criteria.add(Restrictions.sqlRestriction(sqlQuery));
		List<UucgEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		if (list.size() > 1) {
			log.warn(new StringBuilder().append("Query Result is not unique. List Size : ").append(list.size())
					.toString());
		}
		return list.get(0);
	}

	/**
	 * Raw-condition project reader shared by the three getHashtable...BySQL methods, which turn
	 * its null result into an empty table.
	 */
	public List<ProjectEntity> getProjectEntityListBySQL(String sqlQuery) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);

		if (sqlQuery.trim().toLowerCase().startsWith("where")) {
			sqlQuery = sqlQuery.trim().split("\\s+", 2)[1];
		}

		criteria.add(Restrictions.sqlRestriction(sqlQuery));
		List<ProjectEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}

	/**
	 * The fixed ezbiocloud WHERE clause comes first, so sql must continue it with "and ..." or be
	 * empty. Example: "and project.taxon_name='X'" gives "SELECT count(*) FROM project WHERE (...)
	 * and project.taxon_name='X'". The cast expects the native count(*) to come back as a
	 * BigInteger.
	 */
	public int getProjectEntityCountForEzBioCloud(String sql) {
		sql = new StringBuilder().append(getWhere_ezbiocloud()).append(sql).toString();

		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		String sqlQuery1 = new StringBuilder().append("SELECT count(*) FROM project ").append(sql).toString();
		int count = ((BigInteger) session.createSQLQuery(sqlQuery1).uniqueResult()).intValue();
		return count;
	}

	/**
	 * Single-project raw-condition reader: when several rows match, it logs a warning and returns
	 * the first in database order.
	 */
	public ProjectEntity getProjectEntityBySQL(String sqlQuery) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);

		if (sqlQuery.trim().toLowerCase().startsWith("where")) {
			sqlQuery = sqlQuery.trim().split("\\s+", 2)[1];
		}

		criteria.add(Restrictions.sqlRestriction(sqlQuery));
		List<ProjectEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		if (list.size() > 1) {
			log.warn(new StringBuilder().append("Query Result is not unique. List Size : ").append(list.size())
					.toString());
		}
		return list.get(0);
	}

	/**
	 * Fixed filter: PUBLIC or PRIVATE projects in NORMAL status with WGS molecule type and
	 * superkingdom BACTERIA or ARCHAEA. The parentheses keep each OR pair from binding with
	 * conditions appended later. The trailing space lets callers append "and ..." directly.
	 */
	public String getWhere_ezbiocloud() {
		return "WHERE (project.project_type='PUBLIC' OR project.project_type='PRIVATE') and project.project_status='NORMAL' and project.molecule_type='WGS' and (project.superkingdom ='BACTERIA' or project.superkingdom ='ARCHAEA') ";
	}

	/**
	 * Logs the assembled clause at info level, runs "SELECT * FROM project" with it, and maps each
	 * full row to a session-managed ProjectEntity through addEntity. No match returns null with an
	 * error log.
	 */
	public List<ProjectEntity> getProjectEntityList_for_ezbiocloud(String sql) {
		String sql_str = new StringBuilder().append(getWhere_ezbiocloud()).append(sql).toString();
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		log.info(sql_str);
		String sqlQuery = new StringBuilder().append("SELECT * FROM project ").append(sql_str).toString();
		Query query = session.createSQLQuery(sqlQuery).addEntity(ProjectEntity.class);
		List<ProjectEntity> list = query.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return (List<ProjectEntity>) query.list();
	}

	/**
	 * Left-joins project_tag_annotation and keeps only rows whose joined project_uid is null,
	 * which are projects without any tag annotation row. Only project_uid and superkingdom are
	 * selected, and aliasToBean sets just those two properties on each new ProjectEntity, leaving
	 * the rest at their defaults.
	 */
	public List<ProjectEntity> getProjectEntityListNotInProjectTagAnnotationForSetRefFeatureDomain(String sql) {
		String sql_str = new StringBuilder().append(getWhere_ezbiocloud()).append(sql).toString();
		Session session = sessionFactory.getCurrentSession();

		session.setFlushMode(FlushMode.ALWAYS);
		// The "and project_tag_annotation..." tail is appended with no leading space, so sql must
		// end in whitespace or be empty, since the ezbiocloud clause already ends with a space.
		String sqlQuery = new StringBuilder()
				.append("SELECT project.project_uid, project.superkingdom FROM project ")
				.append("left join project_tag_annotation on project.project_uid = project_tag_annotation.project_uid ")
				.append(sql_str).append("and project_tag_annotation.project_uid is null").toString();
		Query query = session.createSQLQuery(sqlQuery)
				.setResultTransformer(Transformers.aliasToBean(ProjectEntity.class));
		List<ProjectEntity> list = query.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return query.list();
	}

	/**
	 * Uses the same join, filter and whitespace rule as the method above, but returns only the
	 * uids as the native query delivers them.
	 */
	public List<Integer> getProjectUidListNotInProjectTagAnnotation(String sql) {
		String sql_str = new StringBuilder().append(getWhere_ezbiocloud()).append(sql).toString();
		Session session = sessionFactory.getCurrentSession();

		session.setFlushMode(FlushMode.ALWAYS);
		String sqlQuery = new StringBuilder()
				.append("SELECT project.project_uid FROM project ")
				.append("left join project_tag_annotation on project.project_uid = project_tag_annotation.project_uid ")
				.append(sql_str).append("and project_tag_annotation.project_uid is null").toString();

		List<Integer> uidlist = session.createSQLQuery(sqlQuery).list();
		if (uidlist.isEmpty()) {
			log.error("Empty result");
			return null;
		}
		return uidlist;
	}

	/**
	 * IN query over the given accessions, projected to project_uid. Accessions with no row are
	 * simply missing, so the result can be shorter than the input, and its order follows the
	 * database rather than the array.
	 */
	public List<Integer> getProjectUidListByProjectAccList(String[] project_accs) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.in("project_acc", project_accs)).setProjection(Projections.property("project_uid"));
		List<Integer> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Empty result");
			return null;
		}
		return list;
	}

	/**
	 * MatchMode.START turns the name into "taxonName%". For example, "Escherichia" also matches
	 * "Escherichia coli" and any other name that begins with it.
	 */
	public List<Integer> getProjectUidListByTaxonName(String taxonName) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.like("taxon_name", taxonName, MatchMode.START))
				.setProjection(Projections.property("project_uid"));
		List<Integer> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}

	/**
	 * Inverse of getProjectUidListByProjectAccList: uids go in and accessions come out, with
	 * unknown uids silently skipped.
	 */
	public List<String> getProjectAccListByProjectUidList(Integer[] project_uids) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.in("project_uid", project_uids)).setProjection(Projections.property("project_acc"));
		List<String> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Empty result");
			return null;
		}
		return list;
	}

	/**
	 * A uid shared by more than one row is logged as an error and yields null, not the first row.
	 */
	public ProjectEntity getProjectEntityByProjectUid(Integer project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid));
		List<ProjectEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error(new StringBuilder().append("Empty result [project:project_uid]=").append(project_uid).toString());
			return null;
		}
		if (list.size() > 1) {
			log.error(
					new StringBuilder().append("Not unique [project:project_uid]=").append(project_uid).toString());
			return null;
		}
		return list.get(0);
	}

	/**
	 * Varargs IN query that returns the matching projects in database order, or null when none
	 * match.
	 */
	public List<ProjectEntity> getProjectEntityListByProjectUids(Integer... project_uids) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.in("project_uid", project_uids));
		List<ProjectEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}

	/**
	 * Several projects can share a checksum, so all of them are returned.
	 */
	public List<ProjectEntity> getProjectEntityByChecksum(String checksum) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.eq("checksum", checksum));
		List<ProjectEntity> list = criteria.list();

		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}

		return list;
	}

	/**
	 * Finds projects whose semicolon-separated taxonomy contains the name as a delimited segment,
	 * ordered by assembly_type and then project_uid. Semicolons in the input are removed first so
	 * that the delimiters added below are the only ones present. The padded name is then matched
	 * with LIKE '%...%'.
	 */
	public List<ProjectEntity> getProjectEntityByTaxonNameInTaxonomy(String taxon_name) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		taxon_name = taxon_name.replace(";", "");
		// The three names Bacteria, Archaea and Eukarya get only a trailing ";", so they can match
		// at the very start of a taxonomy string, where no ";" precedes them.
		if (taxon_name.equals("Bacteria") || taxon_name.equals("Archaea") || taxon_name.equals("Eukarya")) {
			taxon_name = new StringBuilder().append(taxon_name).append(";").toString();
		} else {
			// Names containing " subsp. " get only a leading ";". All other names are wrapped on
			// both sides: "Bacillus" becomes ";Bacillus;", which does not match the longer segment
			// ";Bacillus subtilis;".
			if (taxon_name.contains(" subsp. ")) {
				taxon_name = new StringBuilder().append(";").append(taxon_name).toString();
			} else {
				taxon_name = new StringBuilder().append(";").append(taxon_name).append(";").toString();
			}
		}
		criteria.add(Restrictions.like("taxonomy", taxon_name, MatchMode.ANYWHERE))
				.addOrder(Order.asc("assembly_type"))
				.addOrder(Order.asc("project_uid"));
		List<ProjectEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}

	/**
	 * Executes any native statement as given and returns the affected-row count from
	 * executeUpdate.
	 */
	public int updateBySQL(String SQL) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		int res = session.createSQLQuery(SQL).executeUpdate();
		return res;

	}

	/**
	 * Executes each statement in list order within the current transaction and sums their
	 * affected-row counts. The flush afterwards pushes pending entity changes. A statement that
	 * throws ends the loop, and the statements before it share the transaction's outcome.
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
	 * Returns null both when no row has the uid and when several do, and logs which case occurred.
	 */
	private String getProjectAccByProjectUid(int project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid));
		criteria.setProjection(Projections.property("project_acc"));
		List<String> list = criteria.list();
		if (list.isEmpty()) {
			log.error(new StringBuilder().append("Empty result [project:project_uid]=").append(project_uid).toString());
			return null;
		}
		if (list.size() > 1) {
			log.error(
					new StringBuilder().append("Not unique [project:project_uid]=").append(project_uid).toString());
			return null;
		}
		return list.get(0);
	}

	/**
	 * Returns -1 both for no match and for several matches. The accession-based readers pass this
	 * value straight on as a project_uid.
	 */
	private int getProjectUidByProjectAcc(String project_acc) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.eq("project_acc", project_acc));
		criteria.setProjection(Projections.property("project_uid"));
		List<Integer> list = criteria.list();
		if (list.isEmpty()) {
			log.error(new StringBuilder().append("Empty result [project:project_acc]=").append(project_acc).toString());
			return -1;
		}
		if (list.size() > 1) {
			log.error(
					new StringBuilder().append("Not unique [project:project_acc]=").append(project_acc).toString());
			return -1;
		}
		return list.get(0).intValue();
	}

	/**
	 * Deletes one project's rows from a single named table. project, feature_external, contig and
	 * feature_internal are keyed by project_uid, while project_xlink and project_acc_list are
	 * keyed by project_acc. The table name becomes part of the statement only through these cases;
	 * any other name skips the switch and returns -1 without running anything. Otherwise the
	 * affected-row count is returned.
	 */
	public int delete(String tableName, int project_uid) {
		String qBase = new StringBuilder().append("DELETE FROM ").append(tableName).append(" WHERE ").toString();
		int rtn = -1;
		String name = tableName;
		switch (name) {
		case "project":
		case "feature_external":
			rtn = getSessionAutoFlush().createSQLQuery(new StringBuilder().append(qBase).append("project_uid=:id").toString())
					.setParameter("id", Integer.valueOf(project_uid)).executeUpdate();

			break;
		case "contig":
		case "feature_internal":
			rtn = getSessionAutoFlush().createSQLQuery(new StringBuilder().append(qBase).append("project_uid=:id").toString())
					.setParameter("id", Integer.valueOf(project_uid)).executeUpdate();

			break;
		case "project_xlink":
		case "project_acc_list":
			// The accession is read from the project table before the delete. When removing a
			// whole project, these two tables must therefore be cleared before the project row, or
			// the uid can no longer be resolved.
			String project_acc = getProjectAccByProjectUid(project_uid);
			rtn = getSessionAutoFlush().createSQLQuery(new StringBuilder().append(qBase).append("project_acc=:id").toString())
					.setParameter("id", project_acc).executeUpdate();
		}
		return rtn;
	}

	/**
	 * Table names here differ from the uid overload: "feature" replaces feature_internal and
	 * feature_external. Names outside the cases return -1 without running a statement.
	 */
	public int delete(String tableName, String project_acc) {
		String qBase = new StringBuilder().append("DELETE FROM ").append(tableName).append(" WHERE ").toString();
		int rtn = -1;
		String name = tableName;
		switch (name) {
		case "project":
		case "project_xlink":
		case "project_acc_list":
			rtn = getSessionAutoFlush().createSQLQuery(new StringBuilder().append(qBase).append("project_acc=:id").toString())
					.setParameter("id", project_acc).executeUpdate();

			break;
		case "contig":
		case "feature":
			// The uid is looked up from the project table, so contig and feature rows must be
			// deleted before the project row. If the lookup fails, -1 is bound as the uid.
			int project_uid = getProjectUidByProjectAcc(project_acc);
			rtn = getSessionAutoFlush().createSQLQuery(new StringBuilder().append(qBase).append("project_uid=:id").toString())
					.setParameter("id", Integer.valueOf(project_uid)).executeUpdate();
		}

		return rtn;
	}

	/**
	 * Builds "DELETE FROM <table> WHERE <whereQuery>", or leaves out the added WHERE when
	 * whereQuery already starts with "where" in any case. Example: ("contig", "project_uid=5") and
	 * ("contig", "WHERE project_uid=5") both delete the contig rows of project 5. Returns the
	 * affected-row count.
	 */
	public int deleteBySQL(String tableName, String whereQuery) {
		String qBase = new StringBuilder().append("DELETE FROM ").append(tableName).append(" WHERE ").toString();

		if (whereQuery.toLowerCase().startsWith("where")) {
			qBase = new StringBuilder().append("DELETE FROM ").append(tableName).append(" ").toString();
		}

		int rtn = -1;
		rtn = getSessionAutoFlush().createSQLQuery(new StringBuilder().append(qBase).append(whereQuery).toString())
				.executeUpdate();
		return rtn;
	}

	/**
	 * Puts the session in MANUAL flush so the loop only queues inserts or updates, then writes
	 * them all in one flush. The list is raw, so it can mix entities of different mapped types.
	 * The session stays in MANUAL mode until another method sets its mode again.
	 */
	public void saveOrUpdateByEntities(List entities) {
		Session session = getSessionManualFlush();
		for (Object obj : entities) {
			session.saveOrUpdate(obj);
		}
		session.flush();
	}

	/**
	 * Uses AUTO flush, so the write reaches the database at the next query that needs it or at
	 * commit, not at this call.
	 */
	public void saveOrUpdateByEntity(Object entity) {
		getSessionAutoFlush().saveOrUpdate(entity);
	}

	/**
	 * Single-entity insert under AUTO flush; the identifier that save returns is discarded.
	 */
	public void saveByEntity(Object entity) {
		getSessionAutoFlush().save(entity);
	}

	/**
	 * Uses the same batching as saveOrUpdateByEntities but with save, which always treats each
	 * entity as new instead of choosing between insert and update.
	 */
	public void saveByEntities(List entities) {
		Session session = getSessionManualFlush();
		for (Object obj : entities) {
			session.save(obj);
		}
		session.flush();
	}

	/**
	 * Reattaches a detached entity so that its state is written as an update at the next flush.
	 */
	public void updateByEntity(Object entity) {
		getSessionAutoFlush().update(entity);
	}

	/**
	 * Batch form of updateByEntity: every entity is queued under MANUAL flush and written in a
	 * single flush.
	 */
	public void updateByEntities(List entities) {
		Session session = getSessionManualFlush();
		for (Object obj : entities) {
			session.update(obj);
		}
		session.flush();
	}

	/**
	 * Both no match and several matches are logged as errors and return null.
	 */
	public ProjectEntity getProjectEntityByProjectAcc(String project_acc) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.add(Restrictions.eq("project_acc", project_acc));
		List<ProjectEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error(
					new StringBuilder().append("Entity Not found, Empty result [").append(project_acc).append("]").toString());
			return null;
		}
		if (list.size() > 1) {
			log.error(
					new StringBuilder().append("Not unique [project:project_acc]=").append(project_acc).toString());
			return null;
		}
		return list.get(0);
	}

	/**
	 * A native UPDATE bypasses the session, so a ProjectEntity already loaded in this session
	 * keeps its old ncbi_taxonomy value until it is refreshed. Returns the number of rows changed,
	 * which is 0 for an unknown uid.
	 */
	public int updateProjectNcbiTaxonomy(String ncbi_taxonomy, int project_uid) {
		String query = "UPDATE project SET ncbi_taxonomy = :ncbi_taxonomy  WHERE project_uid = :project_uid";

		Session session = getSessionAutoFlush();
		SQLQuery sql = (SQLQuery) session.createSQLQuery(query).setParameter("ncbi_taxonomy", ncbi_taxonomy)
				.setParameter("project_uid", Integer.valueOf(project_uid));

		return sql.executeUpdate();
	}

	/**
	 * Every project regardless of status, in project_uid order.
	 */
	public List<ProjectEntity> getAllProjectEntity() {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.addOrder(Order.asc("project_uid"));
		List<ProjectEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return list;
	}

	/**
	 * Only NORMAL-status projects, in project_uid order.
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
	 * Light read of NORMAL projects. addScalar limits the columns to four, and aliasToBean sets
	 * only those properties on new ProjectEntity objects. These objects are not managed by the
	 * session, so changing them does not update the database.
	 */
	public List<ProjectEntity> getNormalProjectEntityWithOnlyTaxonName() {
		String sqlQuery = "SELECT project_uid, taxon_name, ncbi_name, strain_name FROM project where project_status='NORMAL' order by project_uid asc";
		Query query = getSessionAutoFlush().createSQLQuery(sqlQuery).addScalar("project_uid")
				.addScalar("taxon_name")
				.addScalar("ncbi_name")
				.addScalar("strain_name")
				.setResultTransformer(Transformers.aliasToBean(ProjectEntity.class));

		List<ProjectEntity> list = query.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return list;
	}

	/**
	 * Loads five columns of every project and indexes them by checksum. project_status and
	 * project_type use the enum types of their enum classes so that aliasToBean can set the
	 * enum-typed properties.
	 */
	public HashMap<String, ProjectEntity> getCheckSumHash() {
		String sqlQuery = "SELECT project_uid, project_acc, checksum, project_status, project_type FROM project where 1=1";
		Query query = getSessionAutoFlush().createSQLQuery(sqlQuery).addScalar("project_uid")
				.addScalar("project_acc")
				.addScalar("checksum")
				.addScalar("project_status", ProjectStatus.enumType())
				.addScalar("project_type", ProjectType.enumType())
				.setResultTransformer(Transformers.aliasToBean(ProjectEntity.class));

		List<ProjectEntity> list = query.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		// When several projects share a checksum, each later row overwrites the earlier entry, so
		// only one project per checksum remains. Projects with a null checksum all share HashMap's
		// null key.
		HashMap<String, ProjectEntity> map = new HashMap<String, ProjectEntity>();
		for (ProjectEntity p : list) {
			map.put(p.getChecksum(), p);
		}
		return map;
	}

	/**
	 * Accessions of all projects in any status.
	 */
	public List<String> getAllProjectAcc() {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);
		criteria.setProjection(Projections.property("project_acc"));
		List<String> list = criteria.list();

		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}

		return list;
	}

	/**
	 * Typed form of updateByEntity for projects.
	 */
	public void updateProjectEntity(ProjectEntity projectEntity) {
		getSessionAutoFlush().update(projectEntity);
	}

	/**
	 * Results are in contig_index order, which getGenomeEntityByProjectUid and
	 * getChecksumFromProjectUid pass on unchanged.
	 */
	public List<ContigEntity> getContigEntitiesByProjectUid(int project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ContigEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).addOrder(Order.asc("contig_index"));
		List<ContigEntity> list = criteria.list();

		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}

		return list;
	}

	/**
	 * Appends the caller's text after "SELECT * FROM contig ", so sql must be a complete tail or
	 * empty. Rows map to managed ContigEntity objects through addEntity.
	 */
	public List<ContigEntity> getContigEntitiesBySql(String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		String sqlQuery = new StringBuilder().append("SELECT * FROM contig ").append(sql).toString();
		Query query = session.createSQLQuery(sqlQuery).addEntity(ContigEntity.class);
		List<ContigEntity> list = query.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return (List<ContigEntity>) query.list();
	}

	/**
	 * The uid and contig_index pair identifies one contig. A duplicate is logged as an error and
	 * yields null.
	 */
	public ContigEntity getContigEntitiesByProjectUid_contig_index(int project_uid, int contig_index) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ContigEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid))
				.add(Restrictions.eq("contig_index", contig_index));
		List<ContigEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		if (list.size() > 1) {
			log.error(new StringBuilder().append("Found more than 1 entities, ").append(list.size())
					.append(" entities detected.").toString());
			return null;
		}
		return list.get(0);
	}

	/**
	 * The condition on project.project_acc in the WHERE clause drops the unmatched rows of the
	 * left join, so the query behaves like an inner join. aliasToBean maps each contig column onto
	 * a ContigEntity property of the same name, so every column needs a matching settable
	 * property.
	 */
	public List<ContigEntity> getContigEntitiesByProjectAcc(String project_acc) {
		String sqlQuery = "SELECT contig.* FROM contig left join project on project.project_uid = contig.project_uid where project.project_acc = :project_acc";
		Query query = getSessionAutoFlush().createSQLQuery(sqlQuery)
				.setParameter("project_acc", project_acc)
				.setResultTransformer(Transformers.aliasToBean(ContigEntity.class));

		List<ContigEntity> list = query.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return query.list();
	}

	/**
	 * Selects every contig column but substitutes a null literal aliased as sequence, so that
	 * addEntity can still build complete ContigEntity objects without transferring the sequence
	 * data. Their sequence property is null even when the stored row has one.
	 */
	public List<ContigEntity> getContigEntitiesWithoutSequenceByProjectUid(int project_uid) {
		String queryBase = "SELECT project_uid, contig_index, mol_type, mol_shape, gi, acc_ver, definition, title, (null)sequence, contig_length, gc_ratio, tetra_nucleotide_frequency FROM contig WHERE project_uid=:project_uid ORDER BY contig_index";
		Query query = getSessionAutoFlush().createSQLQuery(queryBase).addEntity(ContigEntity.class)
				.setParameter("project_uid", Integer.valueOf(project_uid));

		List<ContigEntity> list = query.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}

		return query.list();
	}

	/**
	 * Resolves the accession first. An unresolved accession reaches the uid query as -1.
	 */
	public List<ContigEntity> getContigEntitiesWithoutSequenceByProjectAcc(String project_acc) {
		return getContigEntitiesWithoutSequenceByProjectUid(getProjectUidByProjectAcc(project_acc));
	}

	/**
	 * Projections.rowCount yields a Long, which is narrowed to int.
	 */
	public int getCountContigEntitieseByProjectUid(int project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ContigEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid));
		criteria.setProjection(Projections.rowCount());
		return ((Long) criteria.uniqueResult()).intValue();
	}

	/**
	 * Looks up a contig by acc_ver within one project. A duplicate is logged as an error and
	 * yields null.
	 */
	public ContigEntity getContigEntityByAccVer(String acc_ver, int project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ContigEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid))
				.add(Restrictions.eq("acc_ver", acc_ver));
		List<ContigEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		if (list.size() > 1) {
			log.error(new StringBuilder().append("Not unique [contig:acc_ver]=").append(acc_ver).toString());
			return null;
		}
		return list.get(0);
	}

	/**
	 * Same match as getContigEntityByAccVer but projected to contig_index. Returns null for no
	 * match or for duplicates.
	 */
	public Integer getContigIndexByAccVer(String acc_ver, int project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ContigEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid))
				.add(Restrictions.eq("acc_ver", acc_ver));
		criteria.setProjection(Projections.property("contig_index"));
		List<Integer> list = criteria.list();

		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}

		if (list.size() > 1) {
			log.error(new StringBuilder().append("Not unique [contig:acc_ver]=").append(acc_ver).toString());
			return null;
		}

		return list.get(0);
	}

	/**
	 * Single-contig form of the null-sequence query. Unlike most readers here, it returns null on
	 * no match without logging.
	 */
	public ContigEntity getContigEntityWithoutSequenceByAccVer(String acc_ver, int project_uid) {
		String queryBase = "SELECT project_uid, contig_index, mol_type, mol_shape, gi, acc_ver, definition, title, (null)sequence, contig_length, gc_ratio, tetra_nucleotide_frequency FROM contig WHERE project_uid=:project_uid and acc_ver=:acc_ver ORDER BY contig_index";
		Query query = getSessionAutoFlush().createSQLQuery(queryBase).addEntity(ContigEntity.class)
				.setParameter("project_uid", Integer.valueOf(project_uid))
				.setParameter("acc_ver", acc_ver);

		List<ContigEntity> list = query.list();

		if (list.isEmpty()) {
			return null;
		}

		if (list.size() > 1) {
			log.error(
					new StringBuilder().append("Not unique [contig:acc_ver]=").append(acc_ver).toString());
			return null;
		}

		return list.get(0);
	}

	public void saveContigEntity(ContigEntity entity) {
		Session session = getSessionAutoFlush();
		session.save(entity);
	}

	/**
	 * Stores the length, GC ratio and tetra_nucleotide_frequency bytes of the contig identified by
	 * project_uid and contig_index. Returns the number of rows updated, 0 when that pair does not
	 * exist. As a native UPDATE, it leaves loaded ContigEntity instances unchanged.
	 */
	public int updateContig(Integer contig_length, Double gc_ratio, byte[] tnf, Integer project_uid,
			Integer contig_index) {
		String query = "UPDATE contig SET contig_length = :contig_length , gc_ratio = :gc_ratio , tetra_nucleotide_frequency = :tnf  WHERE project_uid = :project_uid and contig_index = :contig_index";

		Session session = getSessionAutoFlush();
		SQLQuery sql = (SQLQuery) session.createSQLQuery(query)
				.setParameter("contig_length", contig_length).setParameter("gc_ratio", gc_ratio)
				.setParameter("tnf", tnf)
				.setParameter("project_uid", project_uid).setParameter("contig_index", contig_index);

		return sql.executeUpdate();
	}

	/**
	 * Selects the table by featureType. Any other type returns null, whereas
	 * getGenomeEntityByProjectUid throws for it. project_uid must be non-null because it is
	 * unboxed with intValue().
	 */
	public List<FeatureEntity> getFeatureEntityListByProjectUid(Integer project_uid, FeatureType featureType) {
		if (featureType.equals(FeatureType.INTERNAL)) {
			List<FeatureInternalEntity> fiList = getFeatureInternalEntitiesByProjectUid(project_uid.intValue());
			return FeatureEntity.InternalListToFeatureList(fiList);
		}
		if (featureType.equals(FeatureType.EXTERNAL)) {
			List<FeatureExternalEntity> feList = getFeatureExternalEntitiesByProjectUid(project_uid.intValue());
			return FeatureEntity.ExternalListToFeatureList(feList);
		}
		return null;
	}

	/**
	 * CDS form of the above: only rows with feature_key "CDS" and a non-null translation, in
	 * feature_index order.
	 */
	public List<FeatureEntity> getCdsFeatureEntityListByProjectUid(Integer project_uid, FeatureType featureType) {
		if (featureType.equals(FeatureType.INTERNAL)) {
			List<FeatureInternalEntity> fiList = getCdsFeatureInternalEntitiesByProjectUid(project_uid.intValue());
			return FeatureEntity.InternalListToFeatureList(fiList);
		}
		if (featureType.equals(FeatureType.EXTERNAL)) {
			List<FeatureExternalEntity> feList = getCdsFeatureExternalEntitiesByProjectUid(project_uid.intValue());
			return FeatureEntity.ExternalListToFeatureList(feList);
		}
		return null;
	}

	/**
	 * Compares enum constants by identity. An unrecognised type returns null.
	 */
	public FeatureEntity getFeatureEntityByProjectUidFeatureIndex(Integer project_uid, Integer feature_index,
			FeatureType featureType) {
		if (featureType == FeatureType.INTERNAL) {
			return getFeatureInternalEntityByProjectUidFeatureIndex(project_uid.intValue(), feature_index.intValue());
		}
		if (featureType == FeatureType.EXTERNAL) {
			return getFeatureExternalEntityByProjectUidFeatureIndex(project_uid.intValue(), feature_index.intValue());
		}
		return null;
	}

	/**
	 * Matches internal CDS features that have a translation and whose ref_feature_name_domain is
	 * one of four fixed gene names. The names are ORed in a Disjunction, and that group is ANDed
	 * with the uid and key conditions. No order is set, so rows come back in database order.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesByProjectUid_core_gene(int project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);

		Disjunction or = Restrictions.disjunction();
		or.add(Restrictions.eq("ref_feature_name_domain", "recA"))
				.add(Restrictions.eq("ref_feature_name_domain", "gyrB"))
				.add(Restrictions.eq("ref_feature_name_domain", "rpoB"))
				.add(Restrictions.eq("ref_feature_name_domain", "tufB"));
		criteria.add(or).add(Restrictions.eq("project_uid", project_uid))
				.add(Restrictions.eq("feature_key", "CDS")).add(Restrictions.isNotNull("translation"));

		List<FeatureInternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}

		return list;
	}

	/**
	 * Same query with the gene names taken from coreGenes, each adding one OR branch.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesByProjectUid_core_gene(int project_uid,
			String[] coreGenes) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);

		Disjunction or = Restrictions.disjunction();
		for (String coreGene : coreGenes) {
			or.add(Restrictions.eq("ref_feature_name_domain", coreGene));
		}

		criteria.add(or).add(Restrictions.eq("project_uid", project_uid))
				.add(Restrictions.eq("feature_key", "CDS")).add(Restrictions.isNotNull("translation"));

		List<FeatureInternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}

		return list;
	}

	/**
	 * All translated CDS features of one project for a single ref_feature_name_domain value, in
	 * feature_index order.
	 */
	public List<FeatureInternalEntity> getCdsFeatureInternalEntitiesByProjectUid_ref_feature_name_domain(
			int project_uid,
			String gene) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid))
				.add(Restrictions.eq("feature_key", "CDS")).add(Restrictions.isNotNull("translation"))
				.add(Restrictions.eq("ref_feature_name_domain", gene)).addOrder(Order.asc("feature_index"));
		List<FeatureInternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return list;
	}

	/**
	 * Base reader for internal features. Its results feed the conversion and accession wrappers
	 * below, and its null on no rows passes through them.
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

	/**
	 * Converts the internal rows to FeatureEntity through FeatureEntity.InternalListToFeatureList.
	 */
	public List<FeatureEntity> getFeatureEntitiesByProjectUidFromInternal(int project_uid) {
		List<FeatureInternalEntity> exList = getFeatureInternalEntitiesByProjectUid(project_uid);
		return FeatureEntity.InternalListToFeatureList(exList);
	}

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
	 * Resolves the accession with getProjectUidByProjectAcc, so a failed lookup queries uid -1.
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
	 * Counts all internal features of the project, of every feature_key.
	 */
	public int getCountFeatureInternalEntitieseByProjectUid(int project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid));
		criteria.setProjection(Projections.rowCount());
		return ((Long) criteria.uniqueResult()).intValue();
	}

	/**
	 * Counts CDS rows in either feature table. Unlike the CDS list readers, it does not require a
	 * non-null translation, so the count can be larger than those lists. Because the constants
	 * come first in the equals calls, a null featureType safely reaches the
	 * IllegalArgumentException branch.
	 */
	public int getCountCDSFeatureEntitieseByProjectUid(int project_uid, FeatureType featureType) {
		Criteria criteria = null;
		if (FeatureType.INTERNAL.equals(featureType)) {
			criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		} else if (FeatureType.EXTERNAL.equals(featureType)) {
			criteria = getSessionAutoFlush().createCriteria(FeatureExternalEntity.class);
		} else {
			throw new IllegalArgumentException(
					new StringBuilder().append("Unknown Feature Type : ").append(featureType).toString());
		}

		criteria.add(Restrictions.and(Restrictions.eq("project_uid", Integer.valueOf(project_uid)),
				Restrictions.eq("feature_key", "CDS")));
		criteria.setProjection(Projections.rowCount());
		return ((Long) criteria.uniqueResult()).intValue();
	}

	/**
	 * Counts internal features of one project that also meet a raw SQL condition. Here the prefix
	 * test needs "where " with its space: "where feature_key='CDS'" becomes "feature_key='CDS'",
	 * while "where\tx" keeps its keyword.
	 */
	public int getCountFeatureEntitieseByProjectUidSQL(int project_uid, String sqlQuery) {
		Criteria criteria = null;
		criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);

		criteria.add(Restrictions.eq("project_uid", Integer.valueOf(project_uid)));
		if (sqlQuery.trim().toLowerCase().startsWith("where ")) {
			sqlQuery = sqlQuery.trim().split("\\s+", 2)[1];
		}

		criteria.add(Restrictions.sqlRestriction(sqlQuery));

		criteria.setProjection(Projections.rowCount());
		return ((Long) criteria.uniqueResult()).intValue();
	}

	/**
	 * Reads six columns of CDS rows with explicit scalar types so that aliasToBean can set Integer
	 * and String properties. The resulting objects carry only these fields and are in no set
	 * order.
	 */
	public List<FeatureInternalEntity> getFeatureEntitiesByProjectUidForValidFuncAnnoFromInternal(int project_uid) {
		String sqlQuery = "select project_uid, feature_index, db_xref, eggnog_id, seed_figfam_id, kegg_id from feature_internal where project_uid = :project_uid and feature_key = :feature_key";

		Query query = getSessionAutoFlush().createSQLQuery(sqlQuery).addScalar("project_uid", IntegerType.INSTANCE)
				.addScalar("feature_index", IntegerType.INSTANCE)
				.addScalar("db_xref", StringType.INSTANCE)
				.addScalar("eggnog_id", StringType.INSTANCE)
				.addScalar("seed_figfam_id", StringType.INSTANCE)
				.addScalar("kegg_id", StringType.INSTANCE)
				.setParameter("project_uid", Integer.valueOf(project_uid))
				.setParameter("feature_key", "CDS")
				.setResultTransformer(Transformers.aliasToBean(FeatureInternalEntity.class));

		List<FeatureInternalEntity> list = query.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}

		return list;
	}

	/**
	 * A uid and feature_index pair that matches more than one row is logged as an error and yields
	 * null.
	 */
	public FeatureInternalEntity getFeatureInternalEntityByProjectUidFeatureIndex(int project_uid, int feature_index) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		criteria.add(Restrictions.and(Restrictions.eq("project_uid", Integer.valueOf(project_uid)),
				Restrictions.eq("feature_index", Integer.valueOf(feature_index))));
		List<FeatureInternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error(
					new StringBuilder().append("Empty result [project_uid:").append(project_uid).append("], [feature_index:")
							.append(feature_index).append("]").toString());
			return null;
		}
		if (list.size() > 1) {
			log.error(new StringBuilder().append("Not unique [project_uid:").append(project_uid)
					.append("], [feature_index:").append(feature_index)
					.append("]").toString());
			return null;
		}
		return list.get(0);
	}

	/**
	 * Looks up by feature_name within one project of any feature_key. Duplicates yield null.
	 */
	public FeatureInternalEntity getFeatureInternalEntityByProjectUidFeatureName(int project_uid, String feature_name) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		criteria.add(Restrictions.and(Restrictions.eq("project_uid", Integer.valueOf(project_uid)),
				Restrictions.eq("feature_name", feature_name)));
		List<FeatureInternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error(
					new StringBuilder().append("Empty result [project_uid:").append(project_uid).append("], [feature_name:")
							.append(feature_name).append("]").toString());
			return null;
		}
		if (list.size() > 1) {
			log.error(new StringBuilder().append("Not unique [project_uid:").append(project_uid)
					.append("], [feature_name:").append(feature_name)
					.append("]").toString());
			return null;
		}
		return list.get(0);
	}

	/**
	 * Same lookup as above, restricted to CDS rows.
	 */
	public FeatureInternalEntity getCdsFeatureInternalEntityByProjectUidFeatureName(int project_uid,
			String feature_name) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		criteria.add(Restrictions.and(Restrictions.eq("project_uid", Integer.valueOf(project_uid)),
				Restrictions.eq("feature_name", feature_name)))
				.add(Restrictions.eq("feature_key", "CDS"));
		List<FeatureInternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error(
					new StringBuilder().append("Empty result [project_uid:").append(project_uid).append("], [feature_name:")
							.append(feature_name).append("]").toString());
			return null;
		}
		if (list.size() > 1) {
			log.error(new StringBuilder().append("Not unique [project_uid:").append(project_uid)
					.append("], [feature_name:").append(feature_name)
					.append("]").toString());
			return null;
		}
		return list.get(0);
	}

	/**
	 * External-table counterpart of getFeatureInternalEntitiesByProjectUid, also in feature_index
	 * order.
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
	 * External CDS features with a translation, in feature_index order.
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
	 * Resolves the accession first, so an unknown accession queries uid -1.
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
	 * Counts all external features of the project. The order clause does not change a row count.
	 */
	public int getCountFeatureExternalEntitieseByProjectUid(int project_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureExternalEntity.class);
		criteria.add(Restrictions.eq("project_uid", Integer.valueOf(project_uid))).addOrder(Order.asc("feature_index"));
		criteria.setProjection(Projections.rowCount());
		return ((Long) criteria.uniqueResult()).intValue();
	}

	/**
	 * Unlike the internal version, there is no feature_key filter, so every external feature is
	 * read, and product is taken in place of db_xref.
	 */
	public List<FeatureExternalEntity> getFeatureEntitiesByProjectUidForValidFuncAnnoFromExternal(int project_uid) {
		String sqlQuery = "select project_uid, feature_index, product, eggnog_id, seed_figfam_id, kegg_id from feature_external where project_uid = :project_uid";

		Query query = getSessionAutoFlush().createSQLQuery(sqlQuery).addScalar("project_uid", IntegerType.INSTANCE)
				.addScalar("feature_index", IntegerType.INSTANCE)
				.addScalar("product", StringType.INSTANCE)
				.addScalar("eggnog_id", StringType.INSTANCE)
				.addScalar("seed_figfam_id", StringType.INSTANCE)
				.addScalar("kegg_id", StringType.INSTANCE)
				.setParameter("project_uid", Integer.valueOf(project_uid))
				.setResultTransformer(Transformers.aliasToBean(FeatureExternalEntity.class));

		List<FeatureExternalEntity> list = query.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}

		return list;
	}

	public FeatureExternalEntity getFeatureExternalEntityByProjectUidFeatureIndex(int project_uid, int feature_index) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureExternalEntity.class);
		criteria.add(Restrictions.and(Restrictions.eq("project_uid", Integer.valueOf(project_uid)),
				Restrictions.eq("feature_index", Integer.valueOf(feature_index))));
		List<FeatureExternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error(
					new StringBuilder().append("Empty result [project_uid:").append(project_uid).append("], [feature_index:")
							.append(feature_index).append("]").toString());
			return null;
		}
		if (list.size() > 1) {
			log.error(new StringBuilder().append("Not unique [project_uid:").append(project_uid)
					.append("], [feature_index:").append(feature_index)
					.append("]").toString());
			return null;
		}
		return list.get(0);
	}

	/**
	 * Converts the table-specific result into FeatureEntity objects. An unrecognised type is
	 * logged as an error and returns null.
	 */
	public List<FeatureEntity> getFeatureEntitiesByProjectUidForValidFuncAnno(int project_uid,
			FeatureType featureType) {
		if (featureType == FeatureType.INTERNAL)
			return FeatureEntity
					.InternalListToFeatureList(getFeatureEntitiesByProjectUidForValidFuncAnnoFromInternal(project_uid));
		if (featureType == FeatureType.EXTERNAL) {
			return FeatureEntity
					.ExternalListToFeatureList(getFeatureEntitiesByProjectUidForValidFuncAnnoFromExternal(project_uid));
		}
		log.error(new StringBuilder().append("Unknown FeatureType : ").append(featureType).toString());
		return null;
	}

	/**
	 * Here featureType is a feature_key string such as "CDS", not the FeatureType enum. Results
	 * are in feature_index order.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesByFeatureType(int project_uid, String featureType) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).add(Restrictions.eq("feature_key", featureType))
				.addOrder(Order.asc("feature_index"));
		List<FeatureInternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return criteria.list();
	}

	/**
	 * Accession overload. A failed lookup passes -1 as the uid.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesByFeatureType(String project_acc, String featureType) {
		return getFeatureInternalEntitiesByFeatureType(getProjectUidByProjectAcc(project_acc), featureType);
	}

	/**
	 * Finds CDS features on one contig whose begin to end span contains snpPos, with both ends
	 * inclusive. Example: a feature with begin 100 and end 250 is returned for snpPos 100, 180 or
	 * 250, but not for 251. Returns null when no feature covers the position.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesByProjectUidSnpPosition(int project_uid, int snpPos,
			int contig_idx) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		String sqlQuery = new StringBuilder()
				.append("SELECT * FROM feature_internal WHERE feature_key='CDS' AND project_uid = ").append(project_uid)
				.append(" AND begin <= ").append(snpPos)
				.append(" AND end >= ").append(snpPos)
				.append(" AND contig_index=").append(contig_idx).toString();
		Query query = session.createSQLQuery(sqlQuery).addEntity(FeatureInternalEntity.class);
		if (query.list().isEmpty()) {
			return null;
		}
		return (List<FeatureInternalEntity>) query.list();
	}

	/**
	 * Appends the caller's text after "SELECT * FROM feature_internal ", so sql must be a full
	 * tail, such as a where clause, or empty.
	 */
	public List<FeatureInternalEntity> getFeatureInternalEntitiesBySQL(String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		String sqlQuery = new StringBuilder().append("SELECT * FROM feature_internal ").append(sql).toString();
		Query query = session.createSQLQuery(sqlQuery).addEntity(FeatureInternalEntity.class);
		List<FeatureInternalEntity> list = query.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return (List<FeatureInternalEntity>) query.list();
	}

	/**
	 * Returns the tRNA and rRNA features of one contig, sorted by feature_key so that every rRNA
	 * row comes before every tRNA row. No order is set within a key.
	 */
	public List<FeatureInternalEntity> gettRrRFeatureInternalEntityListByContigIndex(int project_uid,
			int contig_index) {
		Criteria criteria = getSessionAutoFlush().createCriteria(FeatureInternalEntity.class);
		String[] tRrR = { "tRNA", "rRNA" };
		criteria.add(Restrictions.in("feature_key", tRrR)).add(Restrictions.eq("project_uid", project_uid))
				.add(Restrictions.eq("contig_index", contig_index)).addOrder(Order.asc("feature_key"));
		List<FeatureExternalEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return criteria.list();
	}

	/**
	 * Hibernate lists the mapped non-identifier properties, so the entity's id property is not
	 * among these names.
	 */
	public String[] getProjectFieldNames() {
		ClassMetadata classMetadata = sessionFactory.getClassMetadata(ProjectEntity.class);
		String[] propertyNames = classMetadata.getPropertyNames();
		return propertyNames;
	}

	/**
	 * Reads the value through Hibernate's entity metadata. fieldName is expected to be one of the
	 * names returned by getProjectFieldNames.
	 */
	public Object getProjectValuebyFieldName(ProjectEntity pe, String fieldName) {
		ClassMetadata classMetadata = sessionFactory.getClassMetadata(ProjectEntity.class);
		Object o = classMetadata.getPropertyValue(pe, fieldName);
		return o;
	}

	/**
	 * Groups the project uids matched by a raw SQL condition by taxon_name, and never returns
	 * null: no match gives an empty table. Projects without a name are skipped because Hashtable
	 * rejects null keys. Example: three projects named A, B, A with uids 1, 2, 3 give {A=[1, 3],
	 * B=[2]}.
	 */
	public Hashtable<String, ArrayList<Integer>> getHashtableTaxonNameArrayListProjectUidBySQL(String SQL_str) {
		List<ProjectEntity> prjList = getProjectEntityListBySQL(SQL_str);
		Hashtable<String, ArrayList<Integer>> hash = new Hashtable<String, ArrayList<Integer>>();
		if (prjList == null) {
			return hash;
		}
		for (ProjectEntity prj : prjList) {
			if (prj.getTaxon_name() == null) {
				continue;
			}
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
	 * Same grouping keyed by checksum. A list longer than one marks projects that share a
	 * checksum.
	 */
	public Hashtable<String, ArrayList<Integer>> getHashtableChecksumArrayListProjectUidBySQL(String SQL_str) {
		List<ProjectEntity> prjList = getProjectEntityListBySQL(SQL_str);
		Hashtable<String, ArrayList<Integer>> hash = new Hashtable<String, ArrayList<Integer>>();
		if (prjList == null) {
			return hash;
		}
		for (ProjectEntity prj : prjList) {
			if (prj.getChecksum() == null) {
				continue;
			}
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
		if (prjList == null) {
			return hash;
		}
		for (ProjectEntity prj : prjList) {
			if (prj.getNcbi_name() == null) {
				continue;
			}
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
	 * Concatenates each contig's getDecompSeq() text followed by ":" in contig_index order and
	 * hashes the result with MD5 through HashGeneratorUtils. Example: contigs with texts S1 and S2
	 * hash "S1:S2:". Changing the order or the separator changes every checksum. Returns null when
	 * the project has no contigs or the hashing fails.
	 */
	public String getChecksumFromProjectUid(int project_uid) {
		List<ContigEntity> ctgList = getContigEntitiesByProjectUid(project_uid);
		if (ctgList == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (ContigEntity ctg : ctgList) {
			sb.append(new StringBuilder().append(ctg.getDecompSeq()).append(":").toString());
		}
		try {
			String checksum = HashGeneratorUtils.generateMD5(new String(sb));
			return checksum;
		} catch (HashGenerationException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unfiltered uid list from project_core_gene. Duplicate uids in that table appear as they are
	 * stored.
	 */
	public List<Integer> getProjectUidListFromProjectCoreGeneAll() {
		Session session = sessionFactory.getCurrentSession();
		String sqlQuery = "SELECT project_uid FROM project_core_gene where 1=1";
		Query query = session.createSQLQuery(sqlQuery);
		List<Integer> list = query.list();

		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}

		return list;
	}

	/**
	 * Runs a complete caller-supplied SELECT, which must return project_uid, project_acc,
	 * taxon_name, taxonomy and project_status under those names. aliasToBean copies the five
	 * values onto new ProjectEntity objects.
	 */
	public List<ProjectEntity> getProjectEntites_select(String sqlQuery) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);

		// Builds a Hibernate EnumType for ProjectStatus. The type parameter 12 is the
		// java.sql.Types code for VARCHAR, so the stored status name is converted to the enum
		// constant.
		Properties params = new Properties();
		params.put("enumClass", ProjectStatus.class.getName());
		params.put("type", "12");
		Type ProjectStatusEnumType = new TypeLocatorImpl(new TypeResolver()).custom(EnumType.class, params);

		Query query = session.createSQLQuery(sqlQuery).addScalar("project_uid", IntegerType.INSTANCE)
				.addScalar("project_acc", StringType.INSTANCE)
				.addScalar("taxon_name", StringType.INSTANCE)
				.addScalar("taxonomy", StringType.INSTANCE)
				.addScalar("project_status", ProjectStatusEnumType)
				.setResultTransformer(Transformers.aliasToBean(ProjectEntity.class));

		List<ProjectEntity> list = query.list();
		if (list.isEmpty()) {
			log.error("Entity Not found, Empty result");
			return null;
		}
		return list;
	}

	/**
	 * Joins the table and tail with a space. Example: ("contig", "where project_uid=5") runs
	 * "SELECT count(*) FROM contig where project_uid=5", and an empty tail counts the whole table.
	 * The cast expects a BigInteger result.
	 */
	public int countTableBySQL(String table, String sql) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		String sqlQuery1 = new StringBuilder().append("SELECT count(*) FROM ").append(table).append(" ").append(sql)
				.toString();
		int count = ((BigInteger) session.createSQLQuery(sqlQuery1).uniqueResult()).intValue();
		return count;
	}

	/**
	 * After trimming, removes a leading "where " by dropping its six characters. Example: "  WHERE
	 * taxon_name='x'" becomes "taxon_name='x'". The remainder is applied as a raw condition, and
	 * the method returns null when nothing matches.
	 */
	public ArrayList<ProjectDomain> getProjectDomainList_Lite_bySQL(String sql) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ProjectEntity.class);

		if (sql.trim().toLowerCase().startsWith("where ")) {
			sql = sql.trim().substring(6);
		}
		criteria.add(Restrictions.sqlRestriction(sql));

		// Reads twenty-one project properties, each aliased to its own name so that aliasToBean
		// can set it. Adding a field to the result means adding it both here and in the copy loop
		// below.
		criteria.setProjection(Projections.projectionList()
				.add(Projections.property("project_uid"), "project_uid")
				.add(Projections.property("project_acc"), "project_acc")
				.add(Projections.property("checksum"), "checksum")
				.add(Projections.property("project_status"), "project_status")
				.add(Projections.property("project_status_tag"), "project_status_tag")
				.add(Projections.property("project_type"), "project_type")
				.add(Projections.property("assembly_type"), "assembly_type")
				.add(Projections.property("source_type"), "source_type")
				.add(Projections.property("molecule_type"), "molecule_type")
				.add(Projections.property("ncbi_name"), "ncbi_name")
				.add(Projections.property("taxon_name"), "taxon_name")
				.add(Projections.property("strain_property"), "strain_property")
				.add(Projections.property("bioproject_acc"), "bioproject_acc")
				.add(Projections.property("refseq_category"), "refseq_category")
				.add(Projections.property("strain_name"), "strain_name")
				.add(Projections.property("strain_type"), "strain_type")
				.add(Projections.property("taxonomy"), "taxonomy")
				.add(Projections.property("genome_size"), "genome_size")
				.add(Projections.property("n_contigs"), "n_contigs")
				.add(Projections.property("N50"), "N50")
				.add(Projections.property("source"), "source")

		).setResultTransformer(Transformers.aliasToBean(ProjectEntity.class));

		List<ProjectEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}

		// Copies each projected ProjectEntity into a ProjectDomain field by field, keeping the
		// query's row order.
		ArrayList<ProjectDomain> res = new ArrayList<ProjectDomain>();
		for (ProjectEntity p : list) {
			ProjectDomain d = new ProjectDomain();
			d.setProject_uid(p.getProject_uid());
			d.setProject_acc(p.getProject_acc());
			d.setChecksum(p.getChecksum());
			d.setProject_status(p.getProject_status());
			d.setProject_status_tag(p.getProject_status_tag());
			d.setProject_type(p.getProject_type());
			d.setAssembly_type(p.getAssembly_type());
			d.setSource_type(p.getSource_type());
			d.setMolecule_type(p.getMolecule_type());
			d.setNcbi_name(p.getNcbi_name());
			d.setTaxon_name(p.getTaxon_name());
			d.setStrain_property(p.getStrain_property());
			d.setBioproject_acc(p.getBioproject_acc());
			d.setRefseq_category(p.getRefseq_category());
			d.setStrain_name(p.getStrain_name());
			d.setStrain_type(p.getStrain_type());
			d.setTaxonomy(p.getTaxonomy());
			d.setGenome_size(p.getGenome_size());
			d.setN_contigs(p.getN_contigs());
			d.setN50(p.getN50());
			d.setSource(p.getSource());
			res.add(d);
		}

		return res;
	}
}
