/*
 * Decides which of two data sources serves a project and forwards lookups to it.
 * isServiceByProjectUid splits on the project uid: above 10000000 the call goes to
 * GenomeServiceDAO, otherwise to GenomeDAO. The contig and CDS lookups return the DAO result, or
 * log an error and return null when that result is null. The feature lookup also loads the
 * feature's contig from the same source and fills in the feature's DNA from it.
 */
package leb.database.genome.util;

import java.util.List;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.FeatureInternalEntity;
import leb.database.genome_service.dao.GenomeServiceDAO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EzGenomeProkUtil {
  private static final Logger log = LoggerFactory
      .getLogger(EzGenomeProkUtil.class);

  // use project uid number to decide the database
  // return boolean for true service
  public static boolean isServiceByProjectUid(int project_uid) {
    // The test is strictly greater, so uid 10000000 stays with GenomeDAO and 10000001 goes to the
    // service source.
    if (project_uid > 10000000) {
      return true;
    }
    return false;
  }

  // get ContigEntity from Genome or GenomeService
  public static ContigEntity getContigEntityByProjectUidContigIndex(
      GenomeDAO genDAO, GenomeServiceDAO srvDAO, Integer project_uid,
      Integer contig_index) {
    ContigEntity res = null;
    if (isServiceByProjectUid(project_uid)) {
      res = srvDAO.getContigEntitiesByProjectUid_contig_index(project_uid,
          contig_index);
    } else {
      res = genDAO.getContigEntitiesByProjectUid_contig_index(project_uid,
          contig_index);
    }
    // A null DAO result is logged with the uid and contig index, then returned as null.
    if (res == null) {
      log.error(project_uid + ":" + contig_index + " -> no contig");
      return null;
    }
    return res;
  }

  // get List<ContigEntity> from Genome or GenomeService
  public static List<ContigEntity> getContigEntitiesByProjectUid(
      GenomeDAO genDAO, GenomeServiceDAO srvDAO, Integer project_uid) {
    List<ContigEntity> res = null;
    if (isServiceByProjectUid(project_uid)) {
      res = srvDAO.getContigEntitiesByProjectUid(project_uid);
    } else {
      res = genDAO.getContigEntitiesByProjectUid(project_uid);
    }
    // Only a null result is logged; an empty list is returned as is.
    if (res == null) {
      log.error(project_uid + "-> no contig");
      return null;
    }
    return res;
  }

  /**
   * Returns the project's CDS internal features from the source chosen by its uid, or null after
   * logging when the DAO gives null.
   */
  public static List<FeatureInternalEntity> getAllCdsListListByProjectUid(
      GenomeDAO genDAO, GenomeServiceDAO srvDAO, Integer project_uid) {
    List<FeatureInternalEntity> ftList = null;
    if (isServiceByProjectUid(project_uid)) {
      ftList = srvDAO.getCdsFeatureInternalEntitiesByProjectUid(project_uid);
    } else {
      ftList = genDAO.getCdsFeatureInternalEntitiesByProjectUid((project_uid));
    }
    if (ftList == null) {
      log.error(project_uid + " does not have fetaure_internal in DB");
      return null;
    }
    return ftList;
  }

  public static FeatureInternalEntity getFeatureInternalEntityByProjectUidFeatureIndex(
      GenomeDAO genDAO, GenomeServiceDAO srvDAO, Integer project_uid,
      Integer feature_index) {
    FeatureInternalEntity f = null;
    ContigEntity c = null;
    if (isServiceByProjectUid(project_uid)) {
      f = srvDAO.getFeatureInternalEntityByProjectUidFeatureIndex(project_uid,
          feature_index);
      // The contig comes from the same source, using the contig index stored on the feature. Both
      // lookups must find a row, because their results are used without a null check.
      c = srvDAO.getContigEntitiesByProjectUid_contig_index(project_uid,
          f.getContig_index());
      f.setSeq_dna(f.getFeatureDNA(c.getDecompSeq()));
    } else {
      f = genDAO.getFeatureInternalEntityByProjectUidFeatureIndex(project_uid,
          feature_index);
      c = genDAO.getContigEntitiesByProjectUid_contig_index(project_uid,
          f.getContig_index());
      f.setSeq_dna(f.getFeatureDNA(c.getDecompSeq()));
    }
    return f;
  }

}
