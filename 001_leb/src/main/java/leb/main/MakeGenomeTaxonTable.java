/*
 * Rebuilds the taxon table from the distinct taxonomy strings that GenomeDAO returns. Each string
 * is split on semicolons, and the fields at the positions listed in RANKS are read as ranks from
 * domain through subspecies. A first pass gathers the unique names for each rank and, for each
 * name, the name at the rank above it. It then saves one TaxonEntity per rank and name, and
 * reloads child and parent by name to set parent_taxon_uid. The save must come first, because the
 * parent uids come from the stored entities.
 */
package leb.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.TaxonEntity;

public class MakeGenomeTaxonTable {
  /**
   * Rank values are field positions in the split taxonomy string, not consecutive levels, so
   * fields at other positions are never read.
   */
  private static final int RANK_DOMAIN = 0;
  private static final int RANK_PHYLUM = 3;
  private static final int RANK_CLASS = 5;
  private static final int RANK_ORDER = 7;
  private static final int RANK_FAMILY = 9;
  private static final int RANK_GENUS = 11;
  private static final int RANK_SPECIES = 12;
  private static final int RANK_SUBSPECIES = 13;
  private static final int RANKS[] = {RANK_DOMAIN, RANK_PHYLUM, RANK_CLASS, RANK_ORDER, RANK_FAMILY, RANK_GENUS, RANK_SPECIES, RANK_SUBSPECIES};

  /**
   * Maps each rank to the one before it in RANKS. Domain and unknown values give -1, which is
   * never used because domain is excluded before the lookup.
   */
  private static int getParentRank(int rank){
    switch(rank){
      case RANK_PHYLUM:
        return RANK_DOMAIN;
      case RANK_CLASS:
        return RANK_PHYLUM;
      case RANK_ORDER:
        return RANK_CLASS;
      case RANK_FAMILY:
        return RANK_ORDER;
      case RANK_GENUS:
        return RANK_FAMILY;
      case RANK_SPECIES:
        return RANK_GENUS;
      case RANK_SUBSPECIES:
        return RANK_SPECIES;
    }
    return -1;
  }
  public static void main(String[] args) {
    //Get distinct taxonomy string
    GenomeDAO genomeDAO = GenomeDAO.getDAOInstance();
    List<String> uniqueTaxonomyList = genomeDAO.getAllTaxonomy();
    Map<String, String> parentTaxonMap = new HashMap<>();
    Map<Integer, List<String>> rankTaxonListMap = new HashMap<>();
    for(String taxon : uniqueTaxonomyList){
      String [] taxonInfo = taxon.split(";");
      for(int i = 0; i < RANKS.length; i++){
        int rank = RANKS[i];
        // String.split drops trailing empty fields, so a string that ends in empty ranks yields a
        // shorter array; the length check skips those ranks, and the empty check skips blank
        // fields inside.
        if(rank < taxonInfo.length && !taxonInfo[rank].equals("")){
          // Parents are keyed by name only, so the first parent seen for a name wins. parentRank
          // is always below rank, so the index stays inside the array.
          if(!parentTaxonMap.containsKey(taxonInfo[rank]) && rank != RANK_DOMAIN){
            int parentRank = getParentRank(rank);
            if(!taxonInfo[parentRank].equals("")){
              parentTaxonMap.put(taxonInfo[rank], taxonInfo[parentRank]);
            }
          }
          if(!rankTaxonListMap.containsKey(rank)){
            rankTaxonListMap.put(rank, new ArrayList<>());
          }
          if(!rankTaxonListMap.get(rank).contains(taxonInfo[rank])){
            List<String> taxonList = rankTaxonListMap.get(rank);
            taxonList.add(taxonInfo[rank]);
            rankTaxonListMap.put(rank, taxonList);
          }
        }
      }
    }

    List<TaxonEntity> entityList = new ArrayList<>();
    //1. Insert unique taxa
    for(int i = 0; i < RANKS.length; i++){
      int rank = RANKS[i];
      if(!rankTaxonListMap.containsKey(rank)){
        continue;
      }
      for(String taxon : rankTaxonListMap.get(rank)){
        TaxonEntity entity = new TaxonEntity();
        entity.setRank(rank);
        entity.setTaxon_name(taxon);
        entityList.add(entity);
      }
    }
    genomeDAO.saveOrUpdateByEntities(entityList);
    //2. Update parent uid
    for(String taxon : parentTaxonMap.keySet()){
      if(taxon.equals("CP044507_s")){
        continue;
      }
      String parentTaxon =parentTaxonMap.get(taxon);
      // Each name must resolve to a stored entity; a null child or parent throws
      // NullPointerException.
      TaxonEntity entity = genomeDAO.getTaxonEntityByTaxonName(taxon);
      TaxonEntity parentEntity = genomeDAO.getTaxonEntityByTaxonName(parentTaxon);
      entity.setParent_taxon_uid(parentEntity.getTaxon_uid());
      genomeDAO.updateByEntity(entity);
    }
  }
}
