/*
 * Spring repository giving Hibernate access to the gene_catalog database's sample, feature and
 * annotation tables, all through the session bound to the current transaction. Single-entity
 * writes run with AUTO flush, while list writes switch the session to MANUAL, queue every entity
 * and flush once at the end. Reads come in two kinds: raw SQL methods that prepend "SELECT * FROM
 * <table> " to a caller fragment and map rows onto an entity, and Criteria lookups by one
 * property. Single-result Criteria lookups log and return null on zero or several matches, and
 * list lookups return null instead of an empty list. getInstance serves callers outside Spring by
 * fetching the bean from DatabaseContext.
 */
package leb.database.gene_catalog.dao;

import java.util.List;

import leb.database.context.DatabaseContext;
import leb.database.gene_catalog.entity.AnnotationEntity;
import leb.database.gene_catalog.entity.FeatureEntity;
import leb.database.gene_catalog.entity.SampleEntity;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional("txManager.gene_catalog")
public class GeneCatalogDAO
{
	/**
	 * Logger for the error lines the single-result lookups write before returning null.
	 */
	private static final Logger log = LoggerFactory.getLogger(GeneCatalogDAO.class);
	
	// MEMBER VARIABLES
	@Autowired
	@Qualifier("sessionFactory.gene_catalog")
	private SessionFactory sessionFactory;
	
	// CLASS VARIABLES
	public static final String dbName = "gene_catalog";
	/**
	 * dbName and daoPath are the arguments getInstance hands to DatabaseContext.init to build the
	 * context that holds this bean.
	 */
	public static final String daoPath = "leb.database.gene_catalog";
	
	// CLASS VARIABLES
	private static GeneCatalogDAO instance = null;
	
	// Default FlushMode : AUTO
	private Session getSession() {
		// Flush mode is not touched here, so it stays whatever an earlier call in the same session
		// set, e.g. MANUAL after saveAll.
		return sessionFactory.getCurrentSession();
	}
	
	// Get an instance of DAO
	public static GeneCatalogDAO getInstance() {
		// The first call builds the context and takes the Spring-managed bean from it; later calls
		// return the cached reference.
		if (instance == null) {
			instance = DatabaseContext.init(dbName, daoPath).getDAO(GeneCatalogDAO.class);
		}
		return instance;
	}
	
	/**
	 * Same session as getSession but forced to AUTO before it is returned.
	 */
	private Session getSessionAutoFlush() {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		return session;
	}
	
	// Save or Update
	public void save(Object entity) {
		Session session = getSession();
		// AUTO is set again so pending changes get flushed before later queries, undoing the
		// MANUAL mode a batch method may have left on this session.
		session.setFlushMode(FlushMode.AUTO);
		session.save(entity);
	}
	
	public void update(Object entity) {
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		session.update(entity);
	}
	
	public void saveOrUpdate(Object entity) {
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		session.saveOrUpdate(entity);
	}
	
	// Save or Update (for list)
	public void saveAll(List entities) {
		// Raw List: each element must be a mapped entity, or save fails for that element.
		Session session = getSession();
		// MANUAL stops Hibernate from flushing partway through the loop; every insert is sent by
		// the single flush below, and the session stays MANUAL after this returns.
		session.setFlushMode(FlushMode.MANUAL);
		for (Object entity : entities)
		{
			session.save(entity);
		}
		session.flush(); // flush all objects at a time
	}
	
	public void updateAll(List entities) {
		Session session = getSession();
		session.setFlushMode(FlushMode.MANUAL);
		for (Object entity : entities)
		{
			session.update(entity);
		}
		session.flush(); // flush all objects at a time
	}
	
	public void saveOrUpdateAll(List entities) {
		Session session = getSession();
		session.setFlushMode(FlushMode.MANUAL);
		for (Object entity : entities)
		{
			session.saveOrUpdate(entity);
		}
		session.flush(); // flush all objects at a time
	}
	
	// Delete
	public int delete(String tableName, String sql) {
		// Builds "DELETE FROM <table> WHERE <sql>"; e.g. delete("feature", "sample_uid = 3") runs
		// "DELETE FROM feature WHERE sample_uid = 3", so sql must be a non-empty condition because
		// WHERE is always written.
		String qBase = new StringBuilder("DELETE FROM ").append(tableName).append(" WHERE ").toString();
		int rtn             = -1;
		Session session     = null;
		Query query         = null;
		
		session = getSession();
		// The native SQL goes straight to the table and bypasses entities already loaded in the
		// session; the flush mode is left as is.
		query   = session.createSQLQuery( 
					new StringBuilder(qBase).append(sql).toString()
					);
		// The -1 set above is always replaced by executeUpdate's count of deleted rows.
		rtn = query.executeUpdate(); 
		
		return rtn;
	}
	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<SampleEntity> getSampleEntityListBySQL(String sql) {
		Session session;
		session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		// sql follows "SELECT * FROM sample " verbatim, so an empty string returns every row and a
		// fragment like "WHERE host = 'x'" filters; addEntity maps each row onto SampleEntity.
		Query query = session.createSQLQuery(
										new StringBuilder(
												"SELECT * FROM sample ").append(sql).toString()
										)
											.addEntity(SampleEntity.class);
		return query.list();
	}
	
	//sql에서 id로 검색한 결과를 entity로 반환해줌. ID 앞에 WHERE까지 해서 전달해 줄 것! 결과는 1개 - 인덱스가 여럿 있을시 0번 레코드로 한다.
	@SuppressWarnings({ "rawtypes" })
	public SampleEntity getSampleEntityBySQL(String sql) {
		Session session;
		session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		Query query = session.createSQLQuery(
										new StringBuilder(
												"SELECT * FROM sample ").append(sql).toString()
										)
											.addEntity(SampleEntity.class);
		List result = query.list();
		// Null when no row matches; when several match, the first in list order is returned and
		// the rest are ignored.
		if (result == null || result.isEmpty())
		{
			return null;
		}
		else
		{
			return (SampleEntity) result.get(0);	
		}
	}

	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<FeatureEntity> getFeatureEntityListBySQL(String sql) {
		Session session;
		session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		// Same pattern as the sample list query, applied to the feature table and mapped onto
		// FeatureEntity.
		Query query = session.createSQLQuery(
										new StringBuilder(
												"SELECT * FROM feature ").append(sql).toString()
										)
											.addEntity(FeatureEntity.class);
		return query.list();
	}
	
	//sql에서 id로 검색한 결과를 entity로 반환해줌. ID 앞에 WHERE까지 해서 전달해 줄 것. 결과는 1개 - 인덱스가 여럿 있을시 0번 레코드로 한다.
	@SuppressWarnings({ "rawtypes" })
	public FeatureEntity getFeatureEntityBySQL(String sql) {
		Session session;
		session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		Query query = session.createSQLQuery(
										new StringBuilder(
												"SELECT * FROM feature ").append(sql).toString()
										)
											.addEntity(FeatureEntity.class);
		List result = query.list();
		// Null on no rows; otherwise the first row of however many came back.
		if (result == null || result.isEmpty())
		{
			return null;
		}
		else
		{
			return (FeatureEntity) result.get(0);	
		}
	}
	
	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<AnnotationEntity> getAnnotationEntityListBySQL(String sql) {
		Session session;
		session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		// Same pattern again for the annotation table, with rows mapped onto AnnotationEntity.
		Query query = session.createSQLQuery(
										new StringBuilder(
												"SELECT * FROM annotation ").append(sql).toString()
										)
											.addEntity(AnnotationEntity.class);
		return query.list();
	}
	
	
	//sql에서 id로 검색한 결과를 entity로 반환해줌. ID 앞에 WHERE까지 해서 전달해 줄 것! 결과는 1개 - 인덱스가 여럿 있을시 0번 레코드로 한다.
	@SuppressWarnings({ "rawtypes" })
	public AnnotationEntity getAnnotationEntityBySQL(String sql) {
		Session session;
		session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		Query query = session.createSQLQuery(
										new StringBuilder(
												"SELECT * FROM annotation ").append(sql).toString()
										)
											.addEntity(AnnotationEntity.class);
		List result = query.list();
		// Null on no rows; otherwise the first row of however many came back.
		if (result == null || result.isEmpty())
		{
			return null;
		}
		else
		{
			return (AnnotationEntity) result.get(0);	
		}
	}
	
	
	//sample_uid를 이용해서 Record 반환
	public SampleEntity getSampleEntityBySample_uid(int sample_uid) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		// Restrictions.eq takes the entity property name sample_uid, not a column name.
		Criteria criteria = session.createCriteria(SampleEntity.class);
		criteria.add(Restrictions.eq("sample_uid", sample_uid));
		final List<SampleEntity> list = criteria.list();
		// Zero and several matches both give null, so only the logged message tells the caller
		// which case happened.
		if (list.isEmpty()) {
			log.error(new StringBuilder("Empty result [sample_uid:")
			.append(sample_uid).append("]")
			.toString()
			);
			return null;
		} else if (list.size() > 1) {
			log.error(new StringBuilder("Not unique [sample_uid:")
			.append(sample_uid).append("]")
			.toString()
			);
			return null;
		} else {
			return list.get(0);
		}
	}
	
	
	//sra_sample을 이용해서 Record 반환
	public SampleEntity getSampleEntityBySra_sample(int sra_sample) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		Criteria criteria = session.createCriteria(SampleEntity.class);
		// Matches on the sra_sample property as an int; the same rule applies, with null and a
		// logged error unless exactly one row matches.
		criteria.add(Restrictions.eq("sra_sample", sra_sample));
		final List<SampleEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error(new StringBuilder("Empty result [sra_sample:")
			.append(sra_sample).append("]")
			.toString()
			);
			return null;
		} else if (list.size() > 1) {
			log.error(new StringBuilder("Not unique [sra_sample:")
			.append(sra_sample).append("]")
			.toString()
			);
			return null;
		} else {
			return list.get(0);
		}
	}
	
	
	//Host를 이용해서 Record 반환해줌. host는 unique하지 않기 때문에 list로 넘김
	public List<SampleEntity> getSampleEntityListByHost(String host) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		Criteria criteria = session.createCriteria(SampleEntity.class);
		criteria.add(Restrictions.eq("host", host));
		final List<SampleEntity> list = criteria.list();
		// No match gives null rather than an empty list, so callers must null-check before
		// iterating.
		if (list.isEmpty()) {
			return null;
		} else {
			return list;
		}
	}
	
	
	//feature_uid를 이용해서 Record 반환
	public FeatureEntity getFeatureEntityByFeature_uid(int feature_uid) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		Criteria criteria = session.createCriteria(FeatureEntity.class);
		criteria.add(Restrictions.eq("feature_uid", feature_uid));
		final List<FeatureEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error(new StringBuilder("Empty result [feature_uid:")
			.append(feature_uid).append("]")
			.toString()
			);
			return null;
		} else if (list.size() > 1) {
			log.error(new StringBuilder("Not unique [feature_uid:")
			.append(feature_uid).append("]")
			.toString()
			);
			return null;
		} else {
			return list.get(0);
		}
	}
	
	
	//group_uid를 이용해서 Record 반환. group_uid unique 하지않아서 일단 List로
	public List<FeatureEntity> getFeatureEntityListByGroup_uid(int group_uid) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		Criteria criteria = session.createCriteria(FeatureEntity.class);
		// Returns every feature in the group, the representative one included.
		criteria.add(Restrictions.eq("group_uid", group_uid));
		final List<FeatureEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		else {
			return list;
		}
	}
	
	
	//group_uid를 이용해서 Record 반환. List 아닌 Entity.
	public FeatureEntity getRepFeatureEntityByGroup_uid(int group_uid) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		Criteria criteria = session.createCriteria(FeatureEntity.class);
		// The representative feature of a group is taken to be the one whose group_size is
		// non-null; exactly one such row is expected, else null is returned.
		criteria.add(
				Restrictions.eq("group_uid", group_uid)
				).add(
				Restrictions.isNotNull("group_size")
				);
		final List<FeatureEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error(new StringBuilder("Empty result [group_uid:")
			.append(group_uid).append("]")
			.toString()
			);
			return null;
		} else if (list.size() > 1) {
			log.error(new StringBuilder("Not unique [group_uid:")
			.append(group_uid).append("]")
			.toString()
			);
			return null;
		} else {
			return list.get(0);
		}
	}
	
	
	//rep_feature인 모든 entity List
	public List<FeatureEntity> getRepFeatureEntityList() {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		Criteria criteria = session.createCriteria(FeatureEntity.class);
		// Selects the representative of every group, i.e. each feature with group_size set; null
		// when there are none.
		criteria.add(
				Restrictions.isNotNull("group_size")
				);
		final List<FeatureEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		}
		else {
			return list;
		}
	}
	
	
	//해당 sample에 속하는 모든 list 반환
	public List<FeatureEntity> getFeatureEntityListBySample_uid(int sample_uid) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		Criteria criteria = session.createCriteria(FeatureEntity.class);
		// Every feature of one sample; null rather than an empty list when the sample has none.
		criteria.add(Restrictions.eq("sample_uid", sample_uid));
		final List<FeatureEntity> list = criteria.list();
		if (list.isEmpty()) {
			return null;
		} else {
			return list;
		}
	}
	
	
	public AnnotationEntity getAnnotationEntityByGroup_uid(int group_uid) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		Criteria criteria = session.createCriteria(AnnotationEntity.class);
		// Exactly one annotation is expected per group_uid; zero or several log an error and
		// return null.
		criteria.add(Restrictions.eq("group_uid", group_uid));
		final List<AnnotationEntity> list = criteria.list();
		if (list.isEmpty()) {
			log.error(new StringBuilder("Empty result [group_uid:")
			.append(group_uid).append("]")
			.toString()
			);
			return null;
		} else if (list.size() > 1) {
			log.error(new StringBuilder("Not unique [group_uid:")
			.append(group_uid).append("]")
			.toString()
			);
			return null;
		} else {
			return list.get(0);
		}
	}
	
	
}
