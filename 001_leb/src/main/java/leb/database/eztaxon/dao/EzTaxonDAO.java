/*
 * A Spring repository reads and writes the eztaxon database through Hibernate, using one session
 * per transaction from the injected factory. Lookups either build Criteria with exact or LIKE
 * restrictions, or run native SQL made by appending a caller-supplied clause to a fixed SELECT,
 * mapping the rows onto entity classes. Most finders return null instead of an empty list, and
 * several single-row finders also return null when more than one row matches, logging why. Flush
 * mode is set on the shared current session by each method, so it carries over to later calls in
 * the same transaction. A static accessor lazily fetches the bean from DatabaseContext for callers
 * outside Spring injection.
 */
package leb.database.eztaxon.dao;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import leb.database.context.DatabaseContext;
import leb.database.eztaxon.entity.CommunityProfileEntity;
import leb.database.eztaxon.entity.CoordEntity;
import leb.database.eztaxon.entity.CoordMetaEntity;
import leb.database.eztaxon.entity.GreenGenesEntity;
import leb.database.eztaxon.entity.Match2Eztaxon3WayEntity;
import leb.database.eztaxon.entity.Match2EztaxonEntity;
import leb.database.eztaxon.entity.NomenEntity;
import leb.database.eztaxon.entity.PairSimEntity;
import leb.database.eztaxon.entity.SeqCompleteEntity;
import leb.database.eztaxon.entity.SeqEntity;
import leb.database.eztaxon.entity.SeqTagEntity;
import leb.database.eztaxon.entity.StatsEntity;
import leb.database.eztaxon.entity.StatsNewSpeciesYearEntity;
import leb.database.eztaxon.entity.StatsTaxonomyCompositionEntity;
import leb.database.eztaxon.entity.TaxGroupEntity;
import leb.database.eztaxon.entity.TaxGroupFullLengthEntity;
import leb.database.eztaxon.entity.TaxGroupMtpEntity;
import leb.database.eztaxon.entity.TaxNodeBcg127Entity;
import leb.database.eztaxon.entity.TaxNodeEntity;
import leb.database.eztaxon.entity.TaxNodeNomenEntity;
import leb.database.eztaxon.entity.TaxNodeSsurrnCopyEntity;
import leb.database.eztaxon.entity.TaxonTreeEntity;
import leb.database.eztaxon.entity.WaitingEntity;
import leb.domain.DnaSeqDomainList;
import leb.domain.SeqEntityDomain;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional("txManager.eztaxon")
public class EzTaxonDAO{
	/**
	 * Every session comes from getCurrentSession on this factory; an instance made with new rather
	 * than obtained from Spring has this field left null.
	 */
	@Autowired
	@Qualifier("sessionFactory.eztaxon")
	private SessionFactory sessionFactory;
	/**
	 * Finders use this logger to report empty or non-unique results before they return null.
	 */
	private static final Logger log = LoggerFactory.getLogger(EzTaxonDAO.class);
	/**
	 * dbName and daoPath are the two arguments both static accessors pass to DatabaseContext.init.
	 */
	public final static String dbName="eztaxon";
	public final static String daoPath="leb.database.eztaxon";
	/**
	 * Shared by both static accessors: whichever is called first fills it, and from then on both
	 * return the same object.
	 */
	private static EzTaxonDAO instance = null;

	/**
	 * singleton pattern
	 */
	public static EzTaxonDAO getEzTaxonDAOInstance(){
		// The DatabaseContext lookup runs only while nothing is cached; later calls skip it.
		if (instance == null){
			instance = DatabaseContext.init(dbName,daoPath).getDAO(EzTaxonDAO.class);
		}
		return instance;
	}
	
	/**
	 * singleton pattern
	 */
	public static EzTaxonDAO getDAOInstance(){
		// Same lazy fill as getEzTaxonDAOInstance and the same field, so the two accessors are
		// interchangeable.
		if (instance == null){
			instance = DatabaseContext.init(dbName,daoPath).getDAO(EzTaxonDAO.class);
		}
		return instance;
	}
	
	/**
	 * Runs one raw SQL statement and returns the row count from executeUpdate. The AUTO mode set
	 * here stays on the session for later calls in the transaction.
	 */
	public int updateBySQL(String SQL){
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		
		return session.createSQLQuery(SQL).executeUpdate(); 
	}
	
	/**
	 * Executes the statements in list order in one session and sums their counts, so statements
	 * touching 2, 0 and 5 rows return 7. It leaves the flush mode as earlier calls set it and
	 * flushes pending entity changes once at the end.
	 */
	public int updateBySqlList(ArrayList<String> sqlList){
		int res=0;
		Session session = sessionFactory.getCurrentSession();
		
		for(int i=0;i<sqlList.size();i++){
			res +=session.createSQLQuery(sqlList.get(i)).executeUpdate(); 
		}
		session.flush();
		return res;
	}
	
	/**
	 * The AUTO mode set here persists on the current session, so methods later in the same
	 * transaction that set no mode inherit it.
	 */
	private Session getSessionAutoFlush(){
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.AUTO);
		return session;
	}
	
	/**
	 * With MANUAL, Hibernate does not flush before queries; the batch writers below rely on this
	 * and flush once themselves after queuing all their work.
	 */
	private Session getSessionManualFlush(){
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.MANUAL);
		return session;
	}
	
	/**
	 * LIKE match on the taxonomy property, where matchMode decides where wildcards go: START with
	 * "Bacteria" matches values beginning with it, ANYWHERE matches it at any position. No match
	 * logs a warning and returns null.
	 */
	public List<SeqEntity> getSeqListByTaxon(String taxonName, MatchMode matchMode){
		Criteria criteria = getSessionAutoFlush().createCriteria(SeqEntity.class);
		criteria.add( Restrictions.like("taxonomy", taxonName, matchMode));
		
		List<SeqEntity> list = criteria.list();
		if (list.isEmpty()){
			log.warn("Empty result for [taxonomy:taxonName] [matchMode:matchMode]="+taxonName+"\t"+matchMode);
			return null;
		}
		
		return list;
	}
	
	
	/**
	 * The argument is appended verbatim after "SELECT * FROM seq ", so it may be a WHERE clause,
	 * ORDER BY or both; an empty string selects the whole table.
	 */
	public List<SeqEntity> getSeqEntityListBySQL(String sql){
		//sql should always start with "Where", for example, "Where genera = 'Sterolibacterium'"

		Session session = sessionFactory.getCurrentSession();
		// ALWAYS flushes pending session changes before the native query runs, so rows saved
		// earlier in this transaction are visible to it.
		session.setFlushMode(FlushMode.ALWAYS);
		// addEntity maps each row onto SeqEntity, so the selected columns are read through that
		// entity's mapping.
		Query query = session.createSQLQuery("SELECT * FROM seq "+sql).addEntity(SeqEntity.class); 
		List<SeqEntity> list = query.list();
		if (list.isEmpty()){
			return null;
		}		
		
		return query.list(); 		
	}

	/**
	 * Loads every row of the SeqEntity table at once; null when the table is empty.
	 */
	public List<SeqEntity> getSeqList(){
		Criteria criteria = getSessionAutoFlush().createCriteria(SeqEntity.class);
		
		List<SeqEntity> list = criteria.list();
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}	
		
		return list;
	}

	public List<PairSimEntity> getPairSimEntityAll(){
		Criteria criteria = getSessionAutoFlush().createCriteria(PairSimEntity.class);
		
		List<PairSimEntity> list = criteria.list();
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}	
		
		return list;
	}

	/**
	 * Same appended-clause scheme as getSeqEntityListBySQL, against pair_sim; an empty result is
	 * logged as an error and returns null.
	 */
	public List<PairSimEntity> getPairSimEntityBySQL(String sql){
		//sql should always start with "Where", for example, "Where genera = 'Sterolibacterium'"

		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		Query query = session.createSQLQuery("SELECT * FROM pair_sim "+sql).addEntity(PairSimEntity.class); 
		List<PairSimEntity> list = query.list();
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}	
		
		return query.list(); 
		
	}





	
	/**
	 * Loads every SeqCompleteEntity row; null when there are none.
	 */
	public List<SeqCompleteEntity> getSeqCompleteList(){
		Criteria criteria = getSessionAutoFlush().createCriteria(SeqCompleteEntity.class);
		
		List<SeqCompleteEntity> list = criteria.list();
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}		
		
		return list;
	}
	
	
	/**
	 * Builds a DnaSeqDomainList from every complete sequence, named by acc, then writes it to f as
	 * FASTA.
	 */
	public DnaSeqDomainList exportSeqCompleteAsFasta(File f){
		
		DnaSeqDomainList res = new DnaSeqDomainList();
			
		Criteria criteria = getSessionAutoFlush().createCriteria(SeqCompleteEntity.class);
		
		List<SeqCompleteEntity> list = criteria.list();
		// An empty table returns null before any file is written.
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}		
		
		for(SeqCompleteEntity e:list){
			res.add(e.getAcc(), e.getSequence());
		}
		
		// A write failure prints the stack trace and returns null, so the caller sees the same
		// result as for an empty table.
		try {
			res.writeAsFasta(f);
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}
		return res;
	}
	
	
	/**
	 * Returns the one row whose acc matches; none or several matches are each logged and return
	 * null.
	 */
	public SeqCompleteEntity getSeqCompleteListByAcc(String acc){
		Criteria criteria = getSessionAutoFlush().createCriteria(SeqCompleteEntity.class);
		
		criteria.add( Restrictions.eq("acc", acc));
		List<SeqCompleteEntity> list = criteria.list();
	
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}
		
		if (list.size()>1){
			log.error("Found more than 1 entities, " + list.size() +" entities detected.");
			return null;
		}
		
		return list.get(0);
		
	}
	
	/**
	 * Returns all rows for acc, or null after logging when there are none.
	 */
	public List<Match2EztaxonEntity> getMatch2EztaxonEntityByAcc(String acc){
		Criteria criteria = getSessionAutoFlush().createCriteria(Match2EztaxonEntity.class);
		
		criteria.add(Restrictions.eq("acc", acc));
		
		List<Match2EztaxonEntity> list = criteria.list();
	
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}
		
		return list;
	}
	
	public List<Match2Eztaxon3WayEntity> getMatch2Eztaxon3WayEntityByAcc_part_no(String acc,int part_no){
		Criteria criteria = getSessionAutoFlush().createCriteria(Match2Eztaxon3WayEntity.class);
		// Both conditions must hold; ordering by similarity descending puts the highest-similarity
		// row first. No rows returns null without logging.
		criteria.add( Restrictions.eq("acc", acc)).add( Restrictions.eq("part_no", part_no) ).addOrder(Order.desc("similarity"));
		
		List<Match2Eztaxon3WayEntity> list = criteria.list();
		if (list.isEmpty()){
			return null;
		}
		
		return list;
	}
	
	/**
	 * The two uids are swapped so the smaller is always queried as seq1_uid: (7,3) and (3,7) both
	 * look up seq1_uid=3, seq2_uid=7. A row stored with the larger uid in seq1_uid is therefore
	 * never found.
	 */
	public PairSimEntity getPairSimEntityByUid(int seq1_uid, int seq2_uid){
		if(seq1_uid>seq2_uid){
			int temp = seq1_uid;
			seq1_uid = seq2_uid;
			seq2_uid = temp;
		}
		Criteria criteria = getSessionAutoFlush().createCriteria(PairSimEntity.class);
		criteria.add(Restrictions.eq("seq1_uid", seq1_uid)).add(Restrictions.eq("seq2_uid", seq2_uid));

		List<PairSimEntity> list = criteria.list();
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}		
		
		if (list.size()>1){
			log.error("Found more than 1 entities, " + list.size() +" entities detected.");
			return null;
		}
		
		return list.get(0);
		
	}
	
	/**
	 * Looks up by field_name; null when it matches zero rows or more than one.
	 */
	public StatsEntity getStatsEntityByTitle(String field_name){
		Criteria criteria = getSessionAutoFlush().createCriteria(StatsEntity.class);
		
		criteria.add( Restrictions.eq("field_name", field_name));
		List<StatsEntity> list = criteria.list();
	
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}
		
		if (list.size()>1){
			log.error("Found more than 1 entities, " + list.size() +" entities detected.");
			return null;
		}
		
		return list.get(0);
		
	}
	
	/**
	 * Returns every stats row, or null when the table is empty.
	 */
	public List<StatsEntity> getStatsEntityListAll(){
		Criteria criteria = getSessionAutoFlush().createCriteria(StatsEntity.class);
		
		List<StatsEntity> list = criteria.list();
	
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}
		return list;
		
	}
	
	public List<StatsTaxonomyCompositionEntity> getStatsTaxonomyCompositionEntityListAll(){
		Criteria criteria = getSessionAutoFlush().createCriteria(StatsTaxonomyCompositionEntity.class);
		
		List<StatsTaxonomyCompositionEntity> list = criteria.list();
	
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}
		return list;
		
	}
	
	
	/**
	 * Rows come back in ascending year order.
	 */
	public List<StatsNewSpeciesYearEntity> getStatsNewSpeciesYearEntityListAll(){
		Criteria criteria = getSessionAutoFlush().createCriteria(StatsNewSpeciesYearEntity.class);
		criteria.addOrder(Order.asc("year"));
		
		List<StatsNewSpeciesYearEntity> list = criteria.list();
	
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}
		return list;
		
	}
	
	
	/**
	 * Returns the single sequence with this acc; duplicates log the acc and return null instead of
	 * picking one.
	 */
	public SeqEntity getSeqByAcc(String acc){
		Criteria criteria = getSessionAutoFlush().createCriteria(SeqEntity.class);
		criteria.add( Restrictions.eq("acc", acc));
		List<SeqEntity> list = criteria.list();
		
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}
		if (list.size()>1){
			log.error("Not unique [acc:acc]="+acc);
			return null;
		}
			
		return list.get(0);
	}
	
	/**
	 * Same rules as getSeqByAcc, keyed on uid.
	 */
	public SeqEntity getSeqByUid(int uid){
		Criteria criteria = getSessionAutoFlush().createCriteria(SeqEntity.class);
		criteria.add( Restrictions.eq("uid", uid));
		List<SeqEntity> list = criteria.list();
		
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}
		if (list.size()>1){
			log.error("Not unique [uid:uid]="+uid);
			return null;
		}
			
		return list.get(0);
	}
	
	
	
	/**
	 * Returns every NomenEntity row, or null when the table is empty.
	 */
	public List<NomenEntity> getNomenList(){
		Criteria criteria = getSessionAutoFlush().createCriteria(NomenEntity.class);
		
		List<NomenEntity> list = criteria.list();
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}		
		
		return list;
	}
	
	/**
	 * Both no match and several matches return null without logging, so callers cannot tell the
	 * two cases apart.
	 */
	public NomenEntity getNomenEntityByTaxonName(String taxon_name){
		Criteria criteria = getSessionAutoFlush().createCriteria(NomenEntity.class);
		
		criteria.add( Restrictions.eq("taxon_name", taxon_name));
		List<NomenEntity> list = criteria.list();
	
		if (list.isEmpty()){
			return null;
		}
		
		if (list.size()>1){
			return null;
		}
		
		return list.get(0);
		
	}


	/**
	 * Appended-clause query on nomen; an empty result returns null without logging.
	 */
	public List<NomenEntity> getNomenEntityListBySQL(String sql){
		//sql should always start with "Where", for example, "Where genera = 'Sterolibacterium'"

		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		Query query = session.createSQLQuery("SELECT * FROM nomen "+sql).addEntity(NomenEntity.class); 
		List<NomenEntity> list = query.list();
		if (list.isEmpty()){
			return null;
		}		
		
		return query.list(); 
		
	}

	/**
	 * Appended-clause query on waiting; an empty result returns null.
	 */
	public List<WaitingEntity> getWaitingEntityListBySQL(String sql){
		//sql should always start with "Where", for example, "Where genera = 'Sterolibacterium'"

		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		Query query = session.createSQLQuery("SELECT * FROM waiting "+sql).addEntity(WaitingEntity.class); 
		List<WaitingEntity> list = query.list();
		if (list.isEmpty()){
			return null;
		}		
		
		return query.list(); 
		
	}	
	/**
	 * Unlike most single-row finders, several matches return the first row. With no ordering
	 * given, which row comes first depends on the database.
	 */
	public WaitingEntity getWaitingEntityByAcc(String acc){
		Criteria criteria = getSessionAutoFlush().createCriteria(WaitingEntity.class);
		criteria.add( Restrictions.eq("acc", acc));
		
		List<WaitingEntity> list = criteria.list();
	
		if (list.isEmpty()){
			return null;
		}
		
		return list.get(0);
		
	}
	
	/**
	 * Returns every TaxGroupEntity row, or null when the table is empty.
	 */
	public List<TaxGroupEntity> getTaxGroupList(){
		Criteria criteria = getSessionAutoFlush().createCriteria(TaxGroupEntity.class);
		
		List<TaxGroupEntity> list = criteria.list();
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}		
		
		return list;
	}
	
	
	/**
	 * Same as getTaxGroupList for the full-length group table.
	 */
	public List<TaxGroupFullLengthEntity> getTaxGroupFullLengthList(){
		Criteria criteria = getSessionAutoFlush().createCriteria(TaxGroupFullLengthEntity.class);
		
		List<TaxGroupFullLengthEntity> list = criteria.list();
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}		
		
		return list;
	}
	
	/**
	 * Same as getTaxGroupList for the mtp group table.
	 */
	public List<TaxGroupMtpEntity> getTaxGroupMtpList(){
		Criteria criteria = getSessionAutoFlush().createCriteria(TaxGroupMtpEntity.class);
		
		List<TaxGroupMtpEntity> list = criteria.list();
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}		
		
		return list;
	}
	
	public List<TaxNodeEntity> getTaxNodeList(){
		Criteria criteria = getSessionAutoFlush().createCriteria(TaxNodeEntity.class);
		// Sorted by rank first, then by taxon_name within each rank.
		criteria.addOrder(Order.asc("rank")).addOrder(Order.asc("taxon_name"));
		
		List<TaxNodeEntity> list = criteria.list();
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}		
		
		return list;
	}
	
	
	/**
	 * Exact taxon_name match; zero or several matches are logged and return null.
	 */
	public TaxNodeEntity getTaxNodeByTaxonName(String taxon_name){
		Criteria criteria = getSessionAutoFlush().createCriteria(TaxNodeEntity.class);
		criteria.add(Restrictions.eq("taxon_name", taxon_name));
		
		List<TaxNodeEntity> list = criteria.list();

		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}
		
		if (list.size()>1){
			log.error("Found more than 1 entities, " + list.size() +" entities detected.");
			return null;
		}		
		return list.get(0);
	}
	
	/**
	 * Appended-clause query on tax_node, mapped to TaxNodeEntity.
	 */
	public List<TaxNodeEntity> getTaxNodeListBySQL(String sql){
		//sql should always start with "Where", for example, "Where rank >=9"

		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		Query query = session.createSQLQuery("SELECT * FROM tax_node "+sql).addEntity(TaxNodeEntity.class); 
		List<TaxNodeEntity> list = query.list();
		if (list.isEmpty()){
			return null;
		}		
		
		return query.list(); 
		
	}
	
	
	public List<TaxGroupEntity> getTaxGroupEntityListBySQL(String sql){
		//sql should always start with "Where", for example, "Where group_name like '%Ruminococcus_%'"

		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		Query query = session.createSQLQuery("SELECT * FROM tax_group "+sql).addEntity(TaxGroupEntity.class); 
		// The emptiness check and the returned list each run the query.
		if (query.list().isEmpty()){
			return null;			
		}
		
		return query.list(); 		
	}
	
	
	/**
	 * Same scheme as getTaxGroupEntityListBySQL against tax_group_full_length.
	 */
	public List<TaxGroupFullLengthEntity> getTaxGroupFullLengthEntityListBySQL(String sql){
		//sql should always start with "Where", for example, "Where group_name like '%Ruminococcus_%'"

		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		Query query = session.createSQLQuery("SELECT * FROM tax_group_full_length "+sql).addEntity(TaxGroupFullLengthEntity.class); 
		if (query.list().isEmpty()){
			return null;			
		}
		
		return query.list(); 		
	}
	
	

	
	public List<TaxNodeEntity> getTaxNodeListWithoutStrainRank(){
		Criteria criteria = getSessionAutoFlush().createCriteria(TaxNodeEntity.class);
		
		// rank 14 is the strain rank
		criteria.add(Restrictions.ne("rank", 14));
		
		List<TaxNodeEntity> list = criteria.list();
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}		
		
		return list;
	}
	
	/**
	 * Builds a fresh profile entity from the arguments and hands it to saveOrUpdate. Nothing is
	 * flushed here; the write reaches the database when the session is next flushed.
	 */
	public void saveProfile(String pfid, String dbUid, Byte[] profile) {
		Session session = sessionFactory.getCurrentSession();
		CommunityProfileEntity entity = new CommunityProfileEntity();
		entity.setDb_uid(dbUid);
		entity.setPfid(pfid);
		entity.setProfile(profile);
		session.saveOrUpdate(entity);
	}
	/**
	 * uniqueResult returns null when no row matches both pfid and db_uid, and Hibernate throws
	 * NonUniqueResultException when several do.
	 */
	public CommunityProfileEntity getProfile(String pfid, String dbUid){
		Session session = sessionFactory.getCurrentSession();
		Criteria criteria = session.createCriteria(CommunityProfileEntity.class);
		criteria.add(Restrictions.eq("pfid", pfid));
		criteria.add(Restrictions.eq("db_uid", dbUid));
		return (CommunityProfileEntity) criteria.uniqueResult();
	}


	/**
	 * Unlike the finders above, an empty table yields an empty list, not null. The session is left
	 * in MANUAL mode for the rest of the transaction.
	 */
	public List<CommunityProfileEntity> getAllProfile(){
		Session session = getSessionManualFlush();
		Criteria criteria = session.createCriteria(CommunityProfileEntity.class);
		List<CommunityProfileEntity> list = criteria.list();
		// The explicit flush pushes any pending changes, because MANUAL mode would not flush them
		// on its own.
		session.flush();
		return list;
	}
	

	
	/**
	 * Accepts any mapped entity object; the insert is queued in the session and goes out at the
	 * next automatic flush.
	 */
	public void saveByEntity(Object entity){
		getSessionAutoFlush().save(entity);
	}
	
	/**
	 * Queues every insert under MANUAL mode so no intermediate flush happens between saves, then
	 * sends them all with a single flush. Entities that map to no Hibernate class fail at save.
	 */
	public void saveByEntities(List entities){
		Session session = getSessionManualFlush();
		for(Object entity:entities){
			session.save(entity);
		}
		
		session.flush();		
	}

	/**
	 * Same single-flush batching as saveByEntities, but saveOrUpdate lets each element be either
	 * inserted or updated.
	 */
	public void saveOrUpdateByEntities(List entities){
		Session session = getSessionManualFlush();
		for(Object entity:entities){
			session.saveOrUpdate(entity);
		}
		
		session.flush();		
	}

	/**
	 * Reattaches a detached entity for update; the change is written at the next automatic flush.
	 */
	public void updateByEntity(Object entity){
		getSessionAutoFlush().update(entity);
	}
	
	/**
	 * Batched form of updateByEntity with one flush after every element has been queued.
	 */
	public void updateByEntities(List entities){
		Session session = getSessionManualFlush();
		for(Object entity:entities){
			session.update(entity);
		}
		
		session.flush();		
	}

	/**
	 * Maps the names of all taxon nodes with rank above 9 to their rank.
	 */
	public Hashtable<String,Integer> getHashGenusSpeicesSubspecies(){
		// Hashtable rejects null keys and values, so a node with a null taxon_name makes put throw
		// NullPointerException. When two nodes share a name, the later row's rank overwrites the
		// earlier one.
		Hashtable<String,Integer> hash = new Hashtable<String, Integer>();
	    	
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		Query query = session.createSQLQuery("SELECT * FROM tax_node where rank>9").addEntity(TaxNodeEntity.class); 
		if (query.list().isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		} 
		
		for(TaxNodeEntity e:(List<TaxNodeEntity>)query.list()){
			hash.put(e.getTaxon_name(), e.getRank());
		}
		
		return hash; 
	}
	
	
	/**
	 * Returns every SeqTagEntity row, or null when there are none.
	 */
	public List<SeqTagEntity> getAllSeqTagEntities(){
		Criteria criteria = getSessionAutoFlush().createCriteria(SeqTagEntity.class);
		
		List<SeqTagEntity> list = criteria.list();
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}		
		
		return list;
		
	}
	
	
	/**
	 * Expects exactly one tag row per acc; several rows are logged and return null.
	 */
	public SeqTagEntity getSeqTagEntityBySeqAcc(String acc){
		Criteria criteria = getSessionAutoFlush().createCriteria(SeqTagEntity.class);
		criteria.add(Restrictions.eq("acc", acc));
		
		List<SeqTagEntity> list = criteria.list();

		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}
		
		if (list.size()>1){
			log.error("Found more than 1 entities, " + list.size() +" entities detected.");
			return null;
		}		
		return list.get(0);
		
	}
	
	public SeqTagEntity getSeqTagEntityBySeqAcc_fieldUid_value(String acc,Integer field_uid,String value){
		Criteria criteria = getSessionAutoFlush().createCriteria(SeqTagEntity.class);
		
		// All three conditions must match; the result must be unique or null is returned.
		criteria.add(Restrictions.eq("acc", acc)).add(Restrictions.eq("field_uid", field_uid)).add(Restrictions.eq("value", value));
		
		List<SeqTagEntity> list = criteria.list();

		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}
		
		if (list.size()>1){
			log.error("Found more than 1 entities, " + list.size() +" entities detected.");
			return null;
		}		
		return list.get(0);
		

	}
	
	/**
	 * Every tag row for this acc and field_uid; none is logged and returns null.
	 */
	public List<SeqTagEntity> getSeqTagEntitiesBySeqAcc_fieldUid(String acc,Integer field_uid){
		Criteria criteria = getSessionAutoFlush().createCriteria(SeqTagEntity.class);
		criteria.add(Restrictions.eq("acc", acc)).add(Restrictions.eq("field_uid", field_uid));
		
		List<SeqTagEntity> list = criteria.list();

		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}
		else{
			return list;
		}
		
	}
	
	
	
	public CoordMetaEntity getCoordMetaEntityByTargetTaxon_rank_categoryRank(String target_taxon, Integer rank, Integer category_rank){
		Criteria criteria = getSessionAutoFlush().createCriteria(CoordMetaEntity.class);
		// The metadata row is keyed by target taxon, rank and category rank together; anything but
		// exactly one match returns null.
		criteria.add(Restrictions.eq("target_taxon", target_taxon)).add(Restrictions.eq("rank", rank)).add(Restrictions.eq("category_rank", category_rank));
		
		List<CoordMetaEntity> list = criteria.list();

		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}
		
		if (list.size()>1){
			log.error("Found more than 1 entities, " + list.size() +" entities detected.");
			return null;
		}		
		return list.get(0);
		
	}
	
	public List<CoordEntity> getCoordEntitiesByTargetTaxon_rank(String target_taxon, Integer rank){
		Criteria criteria = getSessionAutoFlush().createCriteria(CoordEntity.class);
		// All coordinate rows for a target taxon at a rank; null after logging when there are
		// none.
		criteria.add(Restrictions.eq("target_taxon", target_taxon)).add(Restrictions.eq("rank", rank));
		
		List<CoordEntity> list = criteria.list();

		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}		
		return list;
		
	}
	

	
	/**
	 * Returns every TaxNodeSsurrnCopyEntity row, or null when the table is empty.
	 */
	public List<TaxNodeSsurrnCopyEntity> getAllTaxNodeSsurrnCopyEntities(){
		Criteria criteria = getSessionAutoFlush().createCriteria(TaxNodeSsurrnCopyEntity.class);
		
		List<TaxNodeSsurrnCopyEntity> list = criteria.list();
		if (list.isEmpty()){
			log.error("Entity Not found, Empty result");
			return null;
		}		
		
		return list;
		
	}
	
	
	/**
	 * Appended-clause query on tax_node_ssurrn_copy, mapped to TaxNodeSsurrnCopyEntity.
	 */
	public List<TaxNodeSsurrnCopyEntity> getTaxNodeSsurrnCopyEntitiesBySQL(String sql){
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		Query query = session.createSQLQuery("SELECT * FROM tax_node_ssurrn_copy "+sql).addEntity(TaxNodeSsurrnCopyEntity.class); 
		List<TaxNodeSsurrnCopyEntity> list = query.list();
		if (list.isEmpty()){
			return null;
		}		
		
		return query.list(); 
		
	}
	
	public TaxNodeSsurrnCopyEntity getTaxNodeSsurrnCopyEntitybyTaxonName(String taxon_name){

		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		// The name is bound as the named parameter taxonName rather than spliced into the SQL
		// text. Several matches return the first row.
		Query query = session.createSQLQuery("SELECT * FROM tax_node_ssurrn_copy where taxon_name=:taxonName").addEntity(TaxNodeSsurrnCopyEntity.class); 
		query.setString("taxonName", taxon_name);
		List<TaxNodeSsurrnCopyEntity> list = query.list();
		if (list.isEmpty()){
			return null;
		}		
		
		return (TaxNodeSsurrnCopyEntity) query.list().get(0); 
	}

	
	public TaxNodeNomenEntity getTaxNodeNomenEntityByTaxonName(String taxon_name){
		
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		// A left join keeps tax nodes that have no nomen row; for those, status and authors come
		// back null. The backticks quote the status column name for MySQL.
		String sqlQuery="SELECT tax_node.uid,tax_node.taxon_name,tax_node.rank,tax_node.uplink,nomen.`status`,nomen.authors "
							+ "FROM tax_node "
							+ "left join nomen "
							+ "on tax_node.taxon_name = nomen.taxon_name "
							+ "WHERE tax_node.taxon_name=:taxonName";
		// aliasToBean fills TaxNodeNomenEntity by column label, so it needs properties named uid,
		// taxon_name, rank, uplink, status and authors. Only the first matching row is returned.
		Query query = session.createSQLQuery(sqlQuery).setResultTransformer(Transformers.aliasToBean(TaxNodeNomenEntity.class)); 
		query.setString("taxonName", taxon_name);
		
		List<TaxNodeNomenEntity> list = query.list();
		if (list.isEmpty()){
			return null;
		}		
		
		return list.get(0); 
		
	}
	
	
	public List<TaxNodeNomenEntity> getTaxNodeNomenEntitiesBySQL(String SQL){
		
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		// The caller's text follows the join, so columns present in both tables, such as
		// taxon_name, must be qualified (for example tax_node.taxon_name) to avoid an
		// ambiguous-column error.
		String sqlQuery="SELECT tax_node.uid,tax_node.taxon_name,tax_node.rank,tax_node.uplink,nomen.`status`,nomen.authors "
							+ "FROM tax_node "
							+ "left join nomen "
							+ "on tax_node.taxon_name = nomen.taxon_name "
							+ SQL;
		Query query = session.createSQLQuery(sqlQuery).setResultTransformer(Transformers.aliasToBean(TaxNodeNomenEntity.class)); 
		
		List<TaxNodeNomenEntity> list = query.list();
		if (list.isEmpty()){
			return null;
		}		
		
		return list; 
		
	}
	
	////////////////////////////////////////////////////////////////////////
	////Methods for taxonTree Table//////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////

	
	public TaxonTreeEntity getTaxonTreeEntitByTaxonName(String taxonName){

		// Looks up a taxon_tree row by bound name; null when none matches, and the first row when
		// several do.
		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		Query query = session.createSQLQuery("SELECT * FROM taxon_tree where taxon_name=:taxonName").addEntity(TaxonTreeEntity.class); 
		query.setString("taxonName", taxonName);
		List<TaxonTreeEntity> list = query.list();
		if (list.isEmpty()){
			return null;
		}		
		
		return (TaxonTreeEntity) query.list().get(0); 
	}


	/**
	 * Appended-clause query on taxon_tree, mapped to TaxonTreeEntity.
	 */
	public List<TaxonTreeEntity> getTaxonTreeEntityBySQL(String sql){
		//sql should always start with "Where", for example, "Where genera = 'Sterolibacterium'"

		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		Query query = session.createSQLQuery("SELECT * FROM taxon_tree "+sql).addEntity(TaxonTreeEntity.class); 
		List<TaxonTreeEntity> list = query.list();
		if (list.isEmpty()){
			return null;
		}		
		
		return query.list(); 
		
	}
	
	
	/**
	 * Appended-clause query on greengenes, mapped to GreenGenesEntity.
	 */
	public List<GreenGenesEntity> getGreenGenesEntitiesBySQL(String sql){
		//sql should always start with "Where", for example, "Where genera = 'Sterolibacterium'"

		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		Query query = session.createSQLQuery("SELECT * FROM greengenes "+sql).addEntity(GreenGenesEntity.class); 
		List<GreenGenesEntity> list = query.list();
		if (list.isEmpty()){
			return null;
		}		
		
		return query.list(); 
		
	}
	

	/**
	 * Appended-clause query on tax_node_bcg127, mapped to TaxNodeBcg127Entity.
	 */
	public List<TaxNodeBcg127Entity> getTaxNodeBcg127EntityListBySQL(String sql){
		//sql should always start with "Where", for example, "Where rank >=9"

		Session session = sessionFactory.getCurrentSession();
		session.setFlushMode(FlushMode.ALWAYS);
		Query query = session.createSQLQuery("SELECT * FROM tax_node_bcg127 "+sql).addEntity(TaxNodeBcg127Entity.class); 
		List<TaxNodeBcg127Entity> list = query.list();
		if (list.isEmpty()){
			return null;
		}		
		
		return query.list(); 
		
	}
	
	/**
	 * Requires TRUNCATE permission for the database user.
	 */
	public int truncateTable(String tableName){
		// The name is wrapped in backticks as a MySQL identifier, so a table name that contains a
		// backtick breaks the statement.
		Query query = getSessionAutoFlush().createSQLQuery("TRUNCATE TABLE `"+tableName+"`");
		return query.executeUpdate(); 
	}
	
	/**
	 * Loads only the summary columns of SeqEntity rows that satisfy the caller's condition and
	 * copies them into SeqEntityDomain objects; no match returns null.
	 */
	public ArrayList<SeqEntityDomain> getSeqEntityDomainList_Lite_bySQL(String sql){
		
		Criteria criteria = getSessionAutoFlush().createCriteria(SeqEntity.class);
		// sqlRestriction expects a bare condition that is ANDed into the generated WHERE, so a
		// leading "where " is cut off. For "  WHERE acc='X'" the trimmed text starts with "where "
		// in lower case, and substring(6) leaves "acc='X'". A null argument fails at trim.
		if(sql.trim().toLowerCase().startsWith("where ")){
			sql = sql.trim().substring(6);
		}
		criteria.add(Restrictions.sqlRestriction(sql));
		
		// The projection selects just these eight properties, and aliasToBean builds plain
		// SeqEntity objects with only them set. Every other property, sequence included, keeps its
		// default value.
		criteria.setProjection(Projections.projectionList()
				.add( Projections.property("uid"), "uid")
			    .add( Projections.property("acc"), "acc")
				.add( Projections.property("taxon_name"), "taxon_name")
				.add( Projections.property("strain_name"), "strain_name")
				.add( Projections.property("status"), "status")
				.add( Projections.property("method"), "method")
				.add( Projections.property("taxonomy"), "taxonomy")
				.add( Projections.property("completeness"), "completeness")
			    ).setResultTransformer( Transformers.aliasToBean(SeqEntity.class) );
		
		List<SeqEntity> list = criteria.list();
		if (list.isEmpty()){
			return null;
		}
		
		ArrayList<SeqEntityDomain> res = new ArrayList<SeqEntityDomain>();
		
		// Copies the eight projected values field by field into a new domain object per row,
		// keeping the database order.
		for(SeqEntity p:list){
			SeqEntityDomain d=new SeqEntityDomain();
			d.setUid(p.getUid());
			d.setAcc(p.getAcc());
			d.setTaxon_name(p.getTaxon_name());
			d.setStrain_name(p.getStrain_name());
			d.setStatus(p.getStatus());
			d.setMethod(p.getMethod());
			d.setTaxonomy(p.getTaxonomy());
			d.setCompleteness(p.getCompleteness());
			res.add(d);
		}
		return res;

	}
	

	/**
	 * Same as getSeqEntityDomainList_Lite_bySQL, but also loads the sequence. The method column is
	 * neither projected nor copied, so it stays unset on each SeqEntityDomain.
	 */
	public ArrayList<SeqEntityDomain> getSeqEntityDomainList_Lite_sequence_bySQL(String sql){
		
		Criteria criteria = getSessionAutoFlush().createCriteria(SeqEntity.class);
		// A leading "where " is stripped the same way, so "where completeness>0" becomes
		// "completeness>0".
		if(sql.trim().toLowerCase().startsWith("where ")){
			sql = sql.trim().substring(6);
		}
		criteria.add(Restrictions.sqlRestriction(sql));
		
		criteria.setProjection(Projections.projectionList()
				.add( Projections.property("uid"), "uid")
			    .add( Projections.property("acc"), "acc")
				.add( Projections.property("taxon_name"), "taxon_name")
				.add( Projections.property("strain_name"), "strain_name")
				.add( Projections.property("status"), "status")
				.add( Projections.property("taxonomy"), "taxonomy")
				.add( Projections.property("completeness"), "completeness")
				.add( Projections.property("sequence"), "sequence")
			    ).setResultTransformer( Transformers.aliasToBean(SeqEntity.class) );
		
		List<SeqEntity> list = criteria.list();
		if (list.isEmpty()){
			return null;
		}
		
		ArrayList<SeqEntityDomain> res = new ArrayList<SeqEntityDomain>();
		
		for(SeqEntity p:list){
			SeqEntityDomain d=new SeqEntityDomain();
			d.setUid(p.getUid());
			d.setAcc(p.getAcc());
			d.setTaxon_name(p.getTaxon_name());
			d.setStrain_name(p.getStrain_name());
			d.setStatus(p.getStatus());
			d.setTaxonomy(p.getTaxonomy());
			d.setCompleteness(p.getCompleteness());
			d.setSequence(p.getSequence());
			res.add(d);
		}
		return res;

	}
	
}
