/*
 * Reads the normal bacterial projects from the genome database and writes one project-taxon row
 * per project into the OGRI database. Each rank name in the project's semicolon-separated taxonomy
 * is mapped to a taxon uid. A name-to-uid map is loaded once from the OGRI taxon table and shared
 * across all projects. A name missing from the map is saved as a new taxon entry, read back for
 * its uid and added to the map, so later projects reuse it. Seven ranks are taken from fixed
 * positions in the taxonomy, from domain down to species, and main runs the whole update once.
 */
package leb.database.ogri.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ProjectEntity;
import leb.database.ogri.dao.OgriDAO;
import leb.database.ogri.entity.ProjectTaxonEntity;
import leb.database.ogri.entity.TaxonMetaEntity;

/**
 * 게놈 통합 데이터의 프로젝트 정보를 이용하여 OGRI 정보의 프로젝트 분류 정보를
 * 갱신한다.
 * 
 * I. 갱신 규칙
 * 1. 게놈 통합 데이터의 프로젝트 정보에서 성상이 NORMAL이고 BACTERIA인 프로젝트만 갱신한다.
 * 2. 게놈 통합 데이터에서 새로운 분류표가 출현할 경우 자동으로 OGRI 분류표에 등록한다.
 * 
 * 
 */
public class UpdateProjectTaxonByGenomeDb {		
	/**
	 * Does its work in one pass: one query for projects, one for taxon entries, then for each
	 * project up to seven taxon inserts with re-reads and one save of the project-taxon row.
	 */
	private void updateProjectTaxon() {
		GenomeDAO genomeDAO = GenomeDAO.getDAOInstance();		
		List<ProjectEntity> normalProjectEntityList = genomeDAO.getProjectEntityListBySQL("WHERE project_status = 'NORMAL' AND superkingdom = 'BACTERIA'");
		// No matching project leaves nothing to update.
		if (normalProjectEntityList == null) return;
		
		OgriDAO ogriDAO = OgriDAO.getInstance();
		List<TaxonMetaEntity> taxonMetaEntityList = ogriDAO.getTaxonMetaEntityEntityListBySQL("");
		
		// Keyed by name alone, not by rank, so a name already known at one rank supplies its uid
		// at any other rank; if the list holds a name twice, the later entry's uid wins.
		Map<String, Integer> taxonMap = new HashMap<>();
		for (TaxonMetaEntity taxonMetaEntity : taxonMetaEntityList) {			
			taxonMap.put(taxonMetaEntity.getTaxon_name(), taxonMetaEntity.getTaxon_uid());
		}
		
		// Each project gets a fresh row, so ranks not set below stay unset rather than carrying
		// over an earlier project's values.
		for (ProjectEntity projectEntity : normalProjectEntityList) {
			ProjectTaxonEntity projectTaxonEntity = new ProjectTaxonEntity();
			
			projectTaxonEntity.setProject_uid(projectEntity.getProject_uid());
			projectTaxonEntity.setStrain_type(projectEntity.getStrain_type());
			
			// String.split drops trailing empty strings, so "Bacteria;;X;;" gives three parts, and
			// the blank second part stays an empty string that falls to the empty-name warning.
			String []split = projectEntity.getTaxonomy().split(";");
			
			// Thirteen slots pad short taxonomies with empty strings so the fixed indices below
			// stay in bounds; with a 5-part taxonomy, slots 5 to 12 are empty and class through
			// species are all reported as empty. Parts beyond the thirteenth are dropped, except
			// in the 14-part case.
			String []taxonSplit = new String[13];
			for (int i = 0; i < taxonSplit.length; i++) {
				if (i >= split.length) taxonSplit[i] = "";
				else taxonSplit[i] = split[i];
			}
			// 14단계 분류일 경우 마지막 항목을 종(species)으로 사용
			if (split.length == 14)
				taxonSplit[12] = split[13];
			
			// Holds each rank's map lookup in turn; the assignment inside each condition lets one
			// lookup serve both the test and the setter.
			Integer val;
			
			// Domain comes from index 0, the next ranks from indices 3, 5, 7, 9 and 11 with the
			// slots between them skipped, and species from index 12.
			if ((val = taxonMap.get(taxonSplit[0])) != null)
				projectTaxonEntity.setTaxon_domain(val);
			else if (taxonSplit[0].length() > 0) {
				// A new name is registered, added to the map and set on this project, as later
				// projects with the same name get it from the map.
				System.out.println(String.format("SYSTEM : [Project #%d - Unknown domain name : %s]", projectEntity.getProject_uid(), taxonSplit[0]));
								
				TaxonMetaEntity newTaxonMetaEntity = new TaxonMetaEntity();
				newTaxonMetaEntity.setTaxon_name(taxonSplit[0]);
				newTaxonMetaEntity.setTaxon_level("Domain");
				// The new entry carries only a name and a level; its uid is not read from this
				// object but fetched again below.
				ogriDAO.saveOrUpdate(newTaxonMetaEntity);			
				
				// Doubling single quotes keeps a name that contains an apostrophe inside the SQL
				// string literal; the returned row supplies the uid assigned when the entry was
				// saved.
				TaxonMetaEntity updatedTaxonMetaEntity = ogriDAO.getTaxonMetaEntityBySQL("WHERE taxon_name = '" + taxonSplit[0].replace("'", "''") + "'");
				// Keyed by the stored row's name, so the map holds the name as the taxon table
				// returns it.
				taxonMap.put(updatedTaxonMetaEntity.getTaxon_name(), updatedTaxonMetaEntity.getTaxon_uid());
				projectTaxonEntity.setTaxon_domain(updatedTaxonMetaEntity.getTaxon_uid());
			} else System.out.println(String.format("WARNING : [Project #%d - Empty domain name]", projectEntity.getProject_uid()));
			
			// Phylum follows the same three-way rule as domain: a known name, a new name
			// registered with level Phylum, or an empty name logged as a warning and left unset.
			if ((val = taxonMap.get(taxonSplit[3])) != null)
				projectTaxonEntity.setTaxon_phylum(val);
			else if (taxonSplit[3].length() > 0) {
				System.out.println(String.format("SYSTEM : [Project #%d - Unknown phylum name : %s]", projectEntity.getProject_uid(), taxonSplit[3]));
								
				TaxonMetaEntity newTaxonMetaEntity = new TaxonMetaEntity();
				newTaxonMetaEntity.setTaxon_name(taxonSplit[3]);
				newTaxonMetaEntity.setTaxon_level("Phylum");
				ogriDAO.saveOrUpdate(newTaxonMetaEntity);			
				
				TaxonMetaEntity updatedTaxonMetaEntity = ogriDAO.getTaxonMetaEntityBySQL("WHERE taxon_name = '" + taxonSplit[3].replace("'", "''") + "'");
				taxonMap.put(updatedTaxonMetaEntity.getTaxon_name(), updatedTaxonMetaEntity.getTaxon_uid());
				projectTaxonEntity.setTaxon_phylum(updatedTaxonMetaEntity.getTaxon_uid());
			} else System.out.println(String.format("WARNING : [Project #%d - Empty phylum name]", projectEntity.getProject_uid()));
			
			if ((val = taxonMap.get(taxonSplit[5])) != null)
				projectTaxonEntity.setTaxon_class(val);
			else if (taxonSplit[5].length() > 0) {
				System.out.println(String.format("SYSTEM : [Project #%d - Unknown class name : %s]", projectEntity.getProject_uid(), taxonSplit[5]));
								
				TaxonMetaEntity newTaxonMetaEntity = new TaxonMetaEntity();
				newTaxonMetaEntity.setTaxon_name(taxonSplit[5]);
				newTaxonMetaEntity.setTaxon_level("Class");
				ogriDAO.saveOrUpdate(newTaxonMetaEntity);			
				
				TaxonMetaEntity updatedTaxonMetaEntity = ogriDAO.getTaxonMetaEntityBySQL("WHERE taxon_name = '" + taxonSplit[5].replace("'", "''") + "'");
				taxonMap.put(updatedTaxonMetaEntity.getTaxon_name(), updatedTaxonMetaEntity.getTaxon_uid());
				projectTaxonEntity.setTaxon_class(updatedTaxonMetaEntity.getTaxon_uid());
			} else System.out.println(String.format("WARNING : [Project #%d - Empty class name]", projectEntity.getProject_uid()));

			if ((val = taxonMap.get(taxonSplit[7])) != null)
				projectTaxonEntity.setTaxon_order(val);
			else if (taxonSplit[7].length() > 0) {
				System.out.println(String.format("SYSTEM : [Project #%d - Unknown order name : %s]", projectEntity.getProject_uid(), taxonSplit[7]));
								
				TaxonMetaEntity newTaxonMetaEntity = new TaxonMetaEntity();
				newTaxonMetaEntity.setTaxon_name(taxonSplit[7]);
				newTaxonMetaEntity.setTaxon_level("Order");
				ogriDAO.saveOrUpdate(newTaxonMetaEntity);			
				
				TaxonMetaEntity updatedTaxonMetaEntity = ogriDAO.getTaxonMetaEntityBySQL("WHERE taxon_name = '" + taxonSplit[7].replace("'", "''") + "'");
				taxonMap.put(updatedTaxonMetaEntity.getTaxon_name(), updatedTaxonMetaEntity.getTaxon_uid());
				projectTaxonEntity.setTaxon_order(updatedTaxonMetaEntity.getTaxon_uid());
			} else System.out.println(String.format("WARNING : [Project #%d - Empty order name]", projectEntity.getProject_uid()));
			
			if ((val = taxonMap.get(taxonSplit[9])) != null)
				projectTaxonEntity.setTaxon_family(val);
			else if (taxonSplit[9].length() > 0) {
				System.out.println(String.format("SYSTEM : [Project #%d - Unknown family name : %s]", projectEntity.getProject_uid(), taxonSplit[9]));
								
				TaxonMetaEntity newTaxonMetaEntity = new TaxonMetaEntity();
				newTaxonMetaEntity.setTaxon_name(taxonSplit[9]);
				newTaxonMetaEntity.setTaxon_level("Family");
				ogriDAO.saveOrUpdate(newTaxonMetaEntity);			
				
				TaxonMetaEntity updatedTaxonMetaEntity = ogriDAO.getTaxonMetaEntityBySQL("WHERE taxon_name = '" + taxonSplit[9].replace("'", "''") + "'");
				taxonMap.put(updatedTaxonMetaEntity.getTaxon_name(), updatedTaxonMetaEntity.getTaxon_uid());
				projectTaxonEntity.setTaxon_family(updatedTaxonMetaEntity.getTaxon_uid());
			} else System.out.println(String.format("WARNING : [Project #%d - Empty family name]", projectEntity.getProject_uid()));
			
			if ((val = taxonMap.get(taxonSplit[11])) != null)
				projectTaxonEntity.setTaxon_genus(val);
			else if (taxonSplit[11].length() > 0) {
				System.out.println(String.format("SYSTEM : [Project #%d - Unknown genus name : %s]", projectEntity.getProject_uid(), taxonSplit[11]));
								
				TaxonMetaEntity newTaxonMetaEntity = new TaxonMetaEntity();
				newTaxonMetaEntity.setTaxon_name(taxonSplit[11]);
				newTaxonMetaEntity.setTaxon_level("Genus");
				ogriDAO.saveOrUpdate(newTaxonMetaEntity);			
				
				TaxonMetaEntity updatedTaxonMetaEntity = ogriDAO.getTaxonMetaEntityBySQL("WHERE taxon_name = '" + taxonSplit[11].replace("'", "''") + "'");
				taxonMap.put(updatedTaxonMetaEntity.getTaxon_name(), updatedTaxonMetaEntity.getTaxon_uid());
				projectTaxonEntity.setTaxon_genus(updatedTaxonMetaEntity.getTaxon_uid());
			} else System.out.println(String.format("WARNING : [Project #%d - Empty genus name]", projectEntity.getProject_uid()));
			
			// Species reads slot 12, which holds the fourteenth part when the taxonomy has exactly
			// 14 parts and the thirteenth part otherwise.
			if ((val = taxonMap.get(taxonSplit[12])) != null)
				projectTaxonEntity.setTaxon_species(val);
			else if (taxonSplit[12].length() > 0) {
				System.out.println(String.format("SYSTEM : [Project #%d - Unknown species name : %s]", projectEntity.getProject_uid(), taxonSplit[12]));
								
				TaxonMetaEntity newTaxonMetaEntity = new TaxonMetaEntity();
				newTaxonMetaEntity.setTaxon_name(taxonSplit[12]);
				newTaxonMetaEntity.setTaxon_level("Species");
				ogriDAO.saveOrUpdate(newTaxonMetaEntity);			
				
				TaxonMetaEntity updatedTaxonMetaEntity = ogriDAO.getTaxonMetaEntityBySQL("WHERE taxon_name = '" + taxonSplit[12].replace("'", "''") + "'");
				taxonMap.put(updatedTaxonMetaEntity.getTaxon_name(), updatedTaxonMetaEntity.getTaxon_uid());
				projectTaxonEntity.setTaxon_species(updatedTaxonMetaEntity.getTaxon_uid());
			} else System.out.println(String.format("WARNING : [Project #%d - Empty species name]", projectEntity.getProject_uid()));
		
			// The project row is saved even when some ranks are empty; those rank fields are left
			// unset.
			ogriDAO.saveOrUpdate(projectTaxonEntity);
		}
	}
	
	/**
	 * The arguments are not read; the update runs once and returns.
	 */
	public static void main(String[] args) {
		UpdateProjectTaxonByGenomeDb update = new UpdateProjectTaxonByGenomeDb();
		update.updateProjectTaxon();
	}

}
