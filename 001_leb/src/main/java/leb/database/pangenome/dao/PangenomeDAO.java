/*
 * Reads and writes the pangenome database through Hibernate sessions taken from the injected
 * session factory, as a Spring repository whose methods all run inside the "txManager.pangenome"
 * transaction. getInstance fetches the Spring-managed bean once through DatabaseContext and caches
 * it. Single-record writes switch the session to AUTO flush, while the list writes switch to
 * MANUAL and flush once at the end. Lookups come in three styles: native SQL with a
 * caller-supplied suffix, Criteria equality queries, and column-limited native queries mapped onto
 * beans. The cluster helpers combine these to walk the parent links and to go from taxon names to
 * clusters.
 */
package leb.database.pangenome.dao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import leb.database.context.DatabaseContext;
import leb.database.pangenome.entity.ClusterEntity;
import leb.database.pangenome.entity.EcoliEntity;
import leb.database.pangenome.entity.PangenomeEntity;
import leb.database.pangenome.entity.PangenomeFeatureEntity;
import leb.database.pangenome.entity.TaxonEntity;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level transaction: each public method called through the Spring proxy gets a transaction
 * from this manager, and getCurrentSession only works while such a transaction is bound to the
 * thread.
 */
@Repository
@Transactional("txManager.pangenome")
public class PangenomeDAO{
	
	/**
	 * Used only by the lookups that expect exactly one row, to report empty or non-unique results
	 * before returning null.
	 */
	private static final Logger log = LoggerFactory.getLogger(PangenomeDAO.class);
	/**
	 * Every session in this class comes from this factory; the qualifier picks the pangenome
	 * factory over any other factory in the context.
	 */
	@Autowired
	@Qualifier("sessionFactory.pangenome")
	private SessionFactory sessionFactory;

	/**
	 * Passed to DatabaseContext.init together with daoPath when getInstance first builds the bean.
	 */
	public static final String dbName = "pangenome";
	public static final String daoPath = "leb.database.pangenome";
	
	/**
	 * Cached bean, filled on the first getInstance call and returned unchanged afterwards.
	 */
	private static PangenomeDAO instnace = null;
	
	/**
	 * Leaves the flush mode as it is, so a session switched to MANUAL by a list write stays MANUAL
	 * for callers such as delete.
	 */
	private Session getSession(){
		return sessionFactory.getCurrentSession();
	}
	
	/**
	 * The first call initializes the context and asks it for the PangenomeDAO bean, so the
	 * returned object has its session factory injected and its transactional proxy applied.
	 */
	public static PangenomeDAO getInstance(){
		if(instnace==null){
			instnace = DatabaseContext.init(dbName, daoPath).getDAO(PangenomeDAO.class);
		}
		return instnace;
	}
	
	/**
	 * Shared by the taxon and cluster lookups so that pending changes are flushed before their
	 * queries run and appear in the results.
	 */
	private Session getSessionAutoFlush(){
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		return session;
	}
	
	/**
	 * save one record at once for FlushMode.AUTO.
	 * @param entity
	 */
	public void save(Object entity){
		Session session = getSession();
		// With AUTO, Hibernate flushes pending changes before queries and at commit, so the saved
		// entity is visible to later queries in the same transaction.
		session.setFlushMode(FlushMode.AUTO);
		session.save(entity);
	}
	
	/**
	 * update one record at once for FlushMode.AUTO.
	 * @param entity
	 */
	public void update(Object entity){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		session.update(entity);
	}
	
	/**
	 * saveOrUpdate one record at once for FlushMode.AUTO.
	 * @param entity
	 */
	public void saveOrUpdate(Object entity){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		session.saveOrUpdate(entity);
	}

	
	/**
	 * save a list of records at once for FlushMode.MANUAL.
	 * @param entities
	 */
	public void saveAll(List entities){
		Session session = getSession();
		// MANUAL stops any automatic flush while the loop runs, so all entities are written
		// together by the single flush below; the mode stays MANUAL after the method returns.
		session.setFlushMode(FlushMode.MANUAL);
		// An empty list skips the loop and the flush then writes only whatever was already
		// pending; a null list throws a NullPointerException here.
		Iterator iter = entities.iterator();
		while(iter.hasNext()){
			Object entity = iter.next();
			session.save(entity);
		}
		// Under MANUAL, Hibernate writes nothing unless flush is called, even at commit, so
		// removing this line would drop the inserts.
		session.flush();
	}
	
	/**
	 * update a list of records at once for FlushMode.MANUAL.
	 * @param entities
	 */
	public void updateAll(List entities){
		Session session = getSession();
		// Same batching as saveAll: updates are only queued, and the flush at the end sends them
		// all at once.
		session.setFlushMode(FlushMode.MANUAL);
		Iterator iter = entities.iterator();
		while(iter.hasNext()){
			Object entity = iter.next();
			session.update(entity);
		}
		session.flush();
	}
	
	/**
	 * saveOrUpdate a list of records at once for FlushMode.MANUAL.
	 * @param entities
	 */
	public void saveOrUpdateAll(List entities){
		Session session = getSession();
		// Same batching as saveAll, with each entity either inserted or updated depending on
		// whether Hibernate sees it as new.
		session.setFlushMode(FlushMode.MANUAL);
		Iterator iter = entities.iterator();
		while(iter.hasNext()){
			Object entity = iter.next();
			session.saveOrUpdate(entity);
		}
		session.flush();
	}
		
	/**
	 * delete through sql string
	 * @param tableName
	 * @param sql
	 * @return number of affected records
	 */
	public int delete(String tableName, String sql){
		String qBase="";

		// The caller's sql is appended verbatim as the WHERE condition, e.g. tableName "ecoli" and
		// sql "project_uid = 3" give "DELETE FROM ecoli WHERE project_uid = 3".
		qBase = "DELETE FROM " + tableName + " WHERE ";
		
		int rtn = -1;
		// executeUpdate returns the number of deleted rows, which replaces the -1 default; as a
		// native bulk statement it does not change entities already loaded in the session.
		rtn = getSession().createSQLQuery(qBase+sql).executeUpdate();
		
		return rtn;
	}
	
	public List<PangenomeEntity> getPangenomeEntityListBySQL(String sql){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		// The suffix follows the table name directly, so it must start with a clause such as WHERE
		// or ORDER BY, or be empty to return every row; addEntity maps each row onto
		// PangenomeEntity.
		Query query = session.createSQLQuery("SELECT * FROM pangenome_feature " + sql).addEntity(PangenomeEntity.class);
		return (List<PangenomeEntity>) query.list();
	}
	
	public PangenomeEntity getPangenomeEntityBySQL(String sql){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		Query query = session.createSQLQuery("SELECT * FROM pangenome_feature " + sql).addEntity(PangenomeEntity.class);
		
		// Each list() call runs the query again, up to three times here; only the first row is
		// returned, and null is returned when there are none.
		if(query.list() == null || query.list().isEmpty()){
			return null;
		}else
			return  ((List<PangenomeEntity>) query.list()).get(0);
	}
	
	public PangenomeEntity getPangenomeEntityByFeature_uid(int feature_uid) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		Criteria criteria = session.createCriteria(PangenomeEntity.class);
		criteria.add(Restrictions.eq("feature_uid", feature_uid));
		List<PangenomeEntity> list = criteria.list();

		// Null is returned both for no match and for several matches, so callers can tell these
		// cases apart only from the log.
		if (list.isEmpty()){
			log.error("Empty result [feature_uid:" +feature_uid+"]");
			return null;
		}else if(list.size() >1){
			log.error("Not unique [feature_uid:" +feature_uid+"]");
			return  null;
		}else{
			return  list.get(0);
		}
	}
	
	public PangenomeEntity getPangenomeEntityByProject_uidFeature_index(int project_uid, int feature_index) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		Criteria criteria = session.createCriteria(PangenomeEntity.class);
		// Both restrictions are combined with AND, so a row must match the project and the index.
		criteria.add(Restrictions.eq("project_uid", project_uid)).add(Restrictions.eq("feature_index", feature_index));
		List<PangenomeEntity> list = criteria.list();

		if (list.isEmpty()){
			log.error("Empty result [project_uid:" +project_uid+"], [feature_index:" +feature_index+"]");
			return null;
		}else if(list.size() >1){
			log.error("Not unique [project_uid:" +project_uid+"], [feature_index:" +feature_index+"]");
			return  null;
		}else{
			return  list.get(0);
		}
	}
	
	public List<PangenomeEntity> getPangenomeEntityListByCluster_index(int cluster_index) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		Criteria criteria = session.createCriteria(PangenomeEntity.class);
		criteria.add(Restrictions.eq("cluster_index", cluster_index));
		List<PangenomeEntity> list = criteria.list();

		// Returns null rather than an empty list when nothing matches, so callers must check for
		// null before iterating.
		if (list.isEmpty()){
			return null;
		}else{
			return  list;
		}
	}
	
	public List<PangenomeFeatureEntity> getPangenomeAllFeatureEntityListLight(){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		
		// Only three columns are read; aliasToBean fills the matching properties of new
		// PangenomeFeatureEntity objects and leaves all other fields at their defaults.
		String sqlQuery = "SELECT feature_uid, project_uid, feature_index FROM pangenome_feature";		
		Query query = session.createSQLQuery(sqlQuery)
				.addScalar("feature_uid")
				.addScalar("project_uid")
				.addScalar("feature_index")
				.setResultTransformer(Transformers.aliasToBean(PangenomeFeatureEntity.class));
		
		return (List<PangenomeFeatureEntity>) query.list();
	}
	
	
	public List<PangenomeFeatureEntity> getPangenomeFeatureEntityListBySQL(String sql){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		// Reads the same pangenome_feature table as the PangenomeEntity lookups, but maps the full
		// rows onto PangenomeFeatureEntity.
		Query query = session.createSQLQuery("SELECT * FROM pangenome_feature " + sql).addEntity(PangenomeFeatureEntity.class);
		return (List<PangenomeFeatureEntity>) query.list();
	}
	
	public PangenomeFeatureEntity getPangenomeFeatureEntityBySQL(String sql){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		Query query = session.createSQLQuery("SELECT * FROM pangenome_feature " + sql).addEntity(PangenomeFeatureEntity.class);
		
		if(query.list() == null || query.list().isEmpty()){
			return null;
		}else
			return  ((List<PangenomeFeatureEntity>) query.list()).get(0);
	}
	
	public PangenomeFeatureEntity getPangenomeFeatureEntityByProject_uidFeature_index(int project_uid, int feature_index) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		Criteria criteria = session.createCriteria(PangenomeFeatureEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).add(Restrictions.eq("feature_index", feature_index));
		List<PangenomeFeatureEntity> list = criteria.list();

		if (list.isEmpty()){
			log.error("Empty result [project_uid:" +project_uid+"], [feature_index:" +feature_index+"]");
			return null;
		}else if(list.size() >1){
			log.error("Not unique [project_uid:" +project_uid+"], [feature_index:" +feature_index+"]");
			return  null;
		}else{
			return  list.get(0);
		}
	}
	
	// loads only uid, project, index and length columns
	public PangenomeFeatureEntity getPangenomeFeatureEntityByProject_uidFeature_indexLight(int project_uid, int feature_index) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		
		// The key values are bound as named parameters instead of being concatenated into the
		// statement.
		String sqlQuery = "SELECT feature_uid, project_uid, feature_index, length FROM pangenome_feature WHERE project_uid = :project_uid and feature_index = :feature_index";		
		// Each addScalar name must match a selected column and a bean property; the beans are not
		// attached to the session, so changes to them are not tracked.
		Query query = session.createSQLQuery(sqlQuery)
				.addScalar("feature_uid")
				.addScalar("project_uid")
				.addScalar("feature_index")
				.addScalar("length")
				.setParameter("project_uid", project_uid)
				.setParameter("feature_index", feature_index)
				.setResultTransformer(Transformers.aliasToBean(PangenomeFeatureEntity.class));
		
		List<PangenomeFeatureEntity> list = query.list();

		if (list.isEmpty()){
			log.error("Empty result [project_uid:" +project_uid+"], [feature_index:" +feature_index+"]");
			return null;
		}else if(list.size() >1){
			log.error("Not unique [project_uid:" +project_uid+"], [feature_index:" +feature_index+"]");
			return  null;
		}else{
			return  list.get(0);
		}
	}
	
	public PangenomeFeatureEntity getPangenomeFeatureEntityByFeature_uid(int feature_uid) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		Criteria criteria = session.createCriteria(PangenomeFeatureEntity.class);
		criteria.add(Restrictions.eq("feature_uid", feature_uid));
		List<PangenomeFeatureEntity> list = criteria.list();

		if (list.isEmpty()){
			log.error("Empty result [feature_uid:" +feature_uid+"]");
			return null;
		}else if(list.size() >1){
			log.error("Not unique [feature_uid:" +feature_uid+"]");
			return  null;
		}else{
			return  list.get(0);
		}
	}
	
	public List<EcoliEntity> getEcoliEntityListBySQL(String sql){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		// Same suffix rule as the pangenome_feature lookups, applied to the ecoli table.
		Query query = session.createSQLQuery("SELECT * FROM ecoli " + sql).addEntity(EcoliEntity.class);
		return (List<EcoliEntity>) query.list();
	}
	
	public EcoliEntity getEcoliEntityBySQL(String sql){
		Session session = getSession();
		session.setFlushMode(FlushMode.AUTO);
		Query query = session.createSQLQuery("SELECT * FROM ecoli " + sql).addEntity(EcoliEntity.class);
		
		if(query.list() == null || query.list().isEmpty()){
			return null;
		}else
			return  ((List<EcoliEntity>) query.list()).get(0);
	}
	
	public EcoliEntity getEcoliEntityByProject_uidFeature_index(int project_uid, int feature_index) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		Criteria criteria = session.createCriteria(EcoliEntity.class);
		criteria.add(Restrictions.eq("project_uid", project_uid)).add(Restrictions.eq("feature_index", feature_index));
		List<EcoliEntity> list = criteria.list();

		if (list.isEmpty()){
			log.error("Empty result [project_uid:" +project_uid+"], [feature_index:" +feature_index+"]");
			return null;
		}else if(list.size() >1){
			log.error("Not unique [project_uid:" +project_uid+"], [feature_index:" +feature_index+"]");
			return  null;
		}else{
			return  list.get(0);
		}
	}
	
	public EcoliEntity getEcoliEntityByFeature_uid(int feature_uid) {
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		Criteria criteria = session.createCriteria(EcoliEntity.class);
		criteria.add(Restrictions.eq("feature_uid", feature_uid));
		List<EcoliEntity> list = criteria.list();

		if (list.isEmpty()){
			log.error("Empty result [feature_uid:" +feature_uid+"]");
			return null;
		}else if(list.size() >1){
			log.error("Not unique [feature_uid:" +feature_uid+"]");
			return  null;
		}else{
			return  list.get(0);
		}
	}
	
	

	public TaxonEntity getTaxonEntityByTaxon_uid(int taxon_uid) {
		// If several taxa share the uid, the first row is returned without a warning.
		Criteria criteria = getSessionAutoFlush().createCriteria(TaxonEntity.class);
		criteria.add(Restrictions.eq("taxon_uid", taxon_uid));
		List<TaxonEntity> list = criteria.list();

		if (list.isEmpty()){
			return null;
		}else{
			return  list.get(0);
		}
	}	
	
	public List<TaxonEntity> getTaxonEntitiesByTaxon_level(String taxon_level) {
		// Null when no taxon has this level.
		Criteria criteria = getSessionAutoFlush().createCriteria(TaxonEntity.class);
		criteria.add(Restrictions.eq("taxon_level", taxon_level));
		List<TaxonEntity> list = criteria.list();

		if (list.isEmpty()){
			return null;
		}else{
			return  list;
		}
	}	
	
	public List<TaxonEntity> getTaxonEntitiesByTaxon_name(String taxon_name) {
		Criteria criteria = getSessionAutoFlush().createCriteria(TaxonEntity.class);
		criteria.add(Restrictions.eq("taxon_name", taxon_name));
		List<TaxonEntity> list = criteria.list();

		if (list.isEmpty()){
			return null;
		}else{
			return  list;
		}
	}	
		
	public ClusterEntity getClusterEntityByCluster_uid(int cluster_uid) {
		// Returns the first match, or null when none exists.
		Criteria criteria = getSessionAutoFlush().createCriteria(ClusterEntity.class);
		criteria.add(Restrictions.eq("cluster_uid", cluster_uid));
		List<ClusterEntity> list = criteria.list();

		if (list.isEmpty()){
			return null;
		}else{
			return  list.get(0);
		}
	}	
	
	public List<ClusterEntity> getClusterEntitiesByParent(int parent) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ClusterEntity.class);
		criteria.add(Restrictions.eq("parent", parent));
		List<ClusterEntity> list = criteria.list();

		if (list.isEmpty()){
			return null;
		}else{
			return  list;
		}
	}
	
	// collects the children and, recursively, all of their descendants
	public List<ClusterEntity> getAllDescendantClusterEntitiesByParent(int parent) {
		// Children are added before their own descendants. For example, if parent 1 has children 2
		// and 3 and cluster 2 has child 4, the list is [2, 3] after the query, then 4 is appended
		// while visiting 2, giving [2, 3, 4].
		List<ClusterEntity> AllDescendant = new ArrayList();
		Criteria criteria = getSessionAutoFlush().createCriteria(ClusterEntity.class);
		criteria.add(Restrictions.eq("parent", parent));
		List<ClusterEntity> list = criteria.list();

		// No children gives null, which also ends the recursion; the parent links must form a
		// tree, because a cycle would keep the recursion going.
		if (list.isEmpty()){
			return null;
		}else{
			AllDescendant.addAll(list);
			for(ClusterEntity cluster: list){
				// One query is issued per cluster visited, so a subtree with n descendants costs
				// n+1 queries.
				List<ClusterEntity> descendant = getAllDescendantClusterEntitiesByParent(cluster.getCluster_uid());
				if(descendant != null){
					AllDescendant.addAll(descendant);
				}
			}
			return  AllDescendant;
		}
	}
	
	public List<ClusterEntity> getClusterEntitiesByTaxon_uid(int taxon_uid) {
		Criteria criteria = getSessionAutoFlush().createCriteria(ClusterEntity.class);
		criteria.add(Restrictions.eq("taxon_uid", taxon_uid));
		List<ClusterEntity> list = criteria.list();

		if (list.isEmpty()){
			return null;
		}else{
			return  list;
		}
	}	
	
	public List<ClusterEntity> getClusterEntitiesByTaxon_name(String taxon_name) {
		List<ClusterEntity> Clusters = new ArrayList();
		// Called on this directly, so it bypasses the proxy but still runs inside the transaction
		// already opened by this method.
		List<TaxonEntity> taxonList = this.getTaxonEntitiesByTaxon_name(taxon_name);
		if(taxonList == null){
			return null;
		}
		// A name can match several taxa, and clusters from all of them are merged; taxa with no
		// clusters add nothing.
		for(TaxonEntity taxons: taxonList){
			List<ClusterEntity> taxonClusters = this.getClusterEntitiesByTaxon_uid(taxons.getTaxon_uid());
			if(taxonClusters != null){
				Clusters.addAll(taxonClusters);
			}
		}
		
		// Null covers both no matching taxon and matching taxa that have no clusters.
		if (Clusters.isEmpty()){
			return null;
		}else{
			return  Clusters;
		}
	}	
}
