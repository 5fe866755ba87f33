package leb.process;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import leb.common.LebCommon;
import leb.database.genome_service.dao.GenomeServiceDAO;
import leb.database.genome_service.entity.GenomeMtpDeployEntity;
import leb.database.leb.dao.LebDAO;
import leb.database.leb.entity.SsuMainEntity;
import leb.domain.KeggIdCountDomain;
import leb.domain.MinPathOutputUnitDomain;
import leb.domain.MtpDomain;
import leb.domain.TaxonKeggMapDomain;
import leb.wrapper.MinPathWrapper;

public class ProcKeggId_for_db {

	/**
	 * Predicts the KEGG IDs of an unclassified (_uc) taxon as the average of its
	 * descendant taxa and stores them in genome_mtp_deploy
	 */
	void setUcTaxon(String taxon_name_uc) {
		System.out.println("Processing: "+ taxon_name_uc);

		// Drops the 3-character "_uc" suffix, so "Firmicutes_uc" becomes "Firmicutes".
		String taxon_name = taxon_name_uc.substring(0, taxon_name_uc.length()-3);
		// quotes escaped for use inside SQL string literals
		String taxon_name_sql = taxon_name.replace("'", "''");
		GenomeServiceDAO srvDAO = GenomeServiceDAO.getDAOInstance();
		ArrayList<KeggIdCountDomain> cList = new ArrayList<KeggIdCountDomain>();

		// ";name;" matches the taxon as an inner part of a lineage. Other _uc rows are excluded,
		// only rows with rank above 11 are used, and only annotated kegg_id values are taken.
		List<GenomeMtpDeployEntity> list = srvDAO
		.getGenomeMtpDeployEntityListBySQL("where taxonomy like '%;"+ taxon_name_sql
				+";%' and taxon_name not like '%\\_uc' and kegg_id is not null and rank>11");

		// Predicted IDs are used only when the DAO returns null for annotated descendants.
		if(list == null) {
			list = srvDAO
			.getGenomeMtpDeployEntityListBySQL("where taxonomy like '%;"
					+ taxon_name_sql
					+";%' and taxon_name not like '%\\_uc' and kegg_id_predicted is not null and rank>11");
		}
		// Bacteria starts the taxonomy string without a leading ';', so it is matched as a prefix.
		// This replaces any list built above.
		if(taxon_name_uc.equalsIgnoreCase("Bacteria_uc")) {
			list = srvDAO
			.getGenomeMtpDeployEntityListBySQL("where taxonomy like '" + taxon_name_sql
					+ ";%' and taxon_name not like '%\\_uc' and kegg_id is not null and rank>11");
		}

		for(int i=0;i<list.size();i++) {
			// An annotated kegg_id takes priority over a predicted one.
			String kegg_str = list.get(i).getKegg_id();
			if(kegg_str == null) {
				kegg_str = list.get(i).getKegg_id_predicted();
			}

			KeggIdCountDomain c = KeggIdCountDomain.pupulate(kegg_str);
			c.setName(list.get(i).getTaxon_name());;
			cList.add(c);
			System.out.println(list.get(i).getTaxon_name() +" has "+c.getKeggIdNumberWithValue());
		}

		// get average
		KeggIdCountDomain normalizedCount = KeggIdCountDomain.normalize_roundup(cList);
		System.out.println(taxon_name+"_uc ====> "+normalizedCount.getKeggIdNumberWithValue());

		// write into db 
		srvDAO.updateBySQL("update genome_mtp_deploy set kegg_id_predicted='"+normalizedCount.getKeggIdCountStr()+"',"
				+ "n_kegg_id_predicted="+normalizedCount.getKeggIdNumberWithValue()+" where taxon_name='"+taxon_name_sql+"_uc'");

	}

	/**
	 * Predicts IDs for every bacterial _uc row that still has no kegg_id_predicted. SQL is
	 * appended as-is after the where clause, so it must begin with something like "and ..." or
	 * "order by". Null means no extra condition.
	 */
	public void setUcTaxonFromTable(String SQL) {
		if(SQL == null) {
			SQL = "";
		}
		GenomeServiceDAO srvDAO = GenomeServiceDAO.getDAOInstance();
		// The Java "\\_" becomes \_ in LIKE, so this matches a literal "_uc" suffix and not any
		// character followed by "uc".
		String SQL_str = "where taxon_name like '%\\_uc' and taxonomy like 'B%' and kegg_id_predicted is null "+SQL;
		System.out.println("SQL="+SQL_str);

		List<GenomeMtpDeployEntity> list = srvDAO.getGenomeMtpDeployEntityListBySQL(SQL_str);

		System.out.println(list.size()+" to go");

		for(int i=0;i<list.size();i++) {
			System.out.println(i+"/"+list.size());
			GenomeMtpDeployEntity e = list.get(i);
			setUcTaxon(e.getTaxon_name());
		}
	}

	/**
	 * Returns true only when the DAO returns null, meaning no bacterial row lacks both kegg_id and
	 * kegg_id_predicted.
	 */
	public boolean checkKeggIdPredictionStatus() {
		GenomeServiceDAO srvDAO = GenomeServiceDAO.getDAOInstance();
		List<GenomeMtpDeployEntity> list = srvDAO
		.getGenomeMtpDeployEntityList_LiteBySQL("where taxonomy like 'B%' and (kegg_id is null and kegg_id_predicted is null)");

		if(list == null) {
			System.out.println("Prediction is all done.");
			return true;
		}

		System.out.println("Prediction is not done -> to go: "+list.size());
		return false;
	}


	/**
	 * Export all "bacteria" names with their KEGG ID counts from genome_mtp_deploy table
	 * @param fileName
	 * @param db_ver
	 * @throws IOException 
	 */
	public void writeToTaxonKeggFile(String fileName, String db_ver) throws IOException {
		GenomeServiceDAO srvDAO = GenomeServiceDAO.getDAOInstance();

		// Nothing is written while any bacterial row still lacks both ID columns.
		if(checkKeggIdPredictionStatus() == false) {
			return;
		}

		// The two counts are independent, so a row that has both columns adds to both.
		int annotated=0;
		int predicted=0;
		List<GenomeMtpDeployEntity> list = srvDAO
		.getGenomeMtpDeployEntityListBySQL("where taxonomy like 'B%'");
		for(int i=0;i<list.size();i++) {
			if(list.get(i).getKegg_id() != null) {
				annotated++;
			}
			if(list.get(i).getKegg_id_predicted() != null) {
				predicted++;
			}
		}

		FileWriter fw = new FileWriter(new File(fileName));
		fw.write("# KEGG_MAX_ARRAY=22933\tannotated="+annotated+"\tpredicted="+predicted+"\tDB version="+db_ver+"\n");
		for(int i=0;i<list.size();i++) {
			GenomeMtpDeployEntity e = list.get(i);
			String kegg_str = e.getKegg_id();
			if(kegg_str == null) {
				kegg_str = e.getKegg_id_predicted();
			}
			// Rows with neither ID column set are skipped.
			if(kegg_str != null) {
				KeggIdCountDomain c = KeggIdCountDomain.pupulate(kegg_str);
				fw.write(e.getTaxon_name()+"\t"+e.getRank()+"\t"+c.toString()+"\n");
				System.out.println(e.getTaxon_name()+"\t"+e.getRank()+"\t"+c.getKeggIdNumberWithValue()+" KEGG IDs");
			}
		}
		fw.close();
	}

	/**
	 * kegg_module mapping tsv file
	 * kegg_pathway mapping tsv file
	 * @param db_ver
	 * @throws IOException
	 */
	public void write_taxon_kegg_module_pathway_map_file(String db_ver) throws IOException {

		GenomeServiceDAO srvDAO = GenomeServiceDAO.getDAOInstance();

		if(checkKeggIdPredictionStatus() == false) {
			return;
		}

		int annotated=0;
		int predicted=0;
		List<GenomeMtpDeployEntity> list = srvDAO
		.getGenomeMtpDeployEntityListBySQL("where taxonomy like 'B%'");
		for(int i=0;i<list.size();i++) {
			if(list.get(i).getKegg_id() != null) {
				annotated++;
			}
			if(list.get(i).getKegg_id_predicted() != null) {
				predicted++;
			}
		}

		// module
		FileWriter fw = 
			new FileWriter(new File(TaxonKeggMapDomain.MAP_FILE_TAXON_MODULE));
		// Module strings are written exactly as stored, to a fixed path that is overwritten on
		// each run.
		fw.write("# KEGG MODULE22933\tannotated="+annotated+"\tpredicted="+predicted+"\tDB version="+db_ver+"\n");
		int count = 0;
		for(int i=0;i<list.size();i++) {
			GenomeMtpDeployEntity e = list.get(i);
			String kegg_str = e.getKegg_module();
			if(kegg_str != null) {
				fw.write(e.getTaxon_name()+"\t"+kegg_str+"\n");
				count++;
			}
		}
		fw.close();
		System.out.println(TaxonKeggMapDomain.MAP_FILE_TAXON_MODULE+" was created with "+count+" taxa");
		
		// pathway
		fw = 
			new FileWriter(new File(TaxonKeggMapDomain.MAP_FILE_TAXON_PATHWAY));
		fw.write("# KEGG PATHWAY22933\tannotated="+annotated+"\tpredicted="+predicted+"\tDB version="+db_ver+"\n");
		count = 0;
		for(int i=0;i<list.size();i++) {
			GenomeMtpDeployEntity e = list.get(i);
			String kegg_str = e.getKegg_pathway();
			if(kegg_str != null) {
				fw.write(e.getTaxon_name()+"\t"+kegg_str+"\n");
				count++;
			}
		}
		fw.close();
		System.out.println(TaxonKeggMapDomain.MAP_FILE_TAXON_PATHWAY+" was created with "+count+" taxa");
	}

	/**
	 *  Set kegg_module from kegg_id
	 *  Set kegg_pathway from kegg_id
	 * @param g
	 * @throws IOException 
	 */
	void procMinPathForModule_Pathway(GenomeMtpDeployEntity g) throws IOException
	{
		HashMap<String, String> hashKegg = new HashMap<String, String>();

		// The uid in the name keeps input files for different taxa apart.
		String fileName = "/tmp/writeMinPathInputFile."+g.getUid();
		String outFileName = fileName+".report";
		String [] s;

		// make a new KEGG_ID list w/o repetition
		if(g.getKegg_id() != null) {
			// "|" is escaped because split takes a regex. A row with no kegg_id falls back to
			// kegg_id_predicted.
			s = g.getKegg_id().split("\\|");
		}
		else {
			s = g.getKegg_id_predicted().split("\\|");
		}
		for(String id:s)
		{
			if(id.startsWith("K"))
			{
				// Only tokens starting with "K" are kept. The map removes duplicate IDs.
				hashKegg.put(id, id);
			}
		}

		// write into a input file for minPath
		int count = 1;
		Set<String> keys = hashKegg.keySet();
		Iterator<String> itr = keys.iterator();

		FileWriter fw = new FileWriter(fileName);

		while(itr.hasNext())
		{
			String id = itr.next();			
			// Lines look like "1\tK00001", numbered from 1.
			fw.write((count++) + "\t" + id + "\n");
		}
		fw.close();

		MinPathWrapper mp = new MinPathWrapper();
		mp.setAnyInput(fileName);
		mp.setMapFile(LebCommon.DIR_MINPATH_MODULE_MAP);
		mp.setReportFile(outFileName);
		mp.execute();

		ArrayList<MinPathOutputUnitDomain> outList = MinPathOutputUnitDomain.importFromMinPathOutputFile(outFileName);
		// The report is deleted after it is read, so the pathway run can write a new report under
		// the same name.
		new File(outFileName).delete();

		// With no module output, the method returns before the pathway run, and nothing is saved.
		if(outList == null ) {
			System.out.println("No MinPath output");
			return;
		}
		if(outList.size() == 0) {
			System.out.println("No MinPath output");
			return;
		}
		// count ends one above the number of IDs written. For example, 3 IDs print as 4.
		System.out.println(g.getTaxon_name()+"'s KEGG ID="+count+" -> MinPath -> outputs "+outList.size());

		// The result looks like "|M00001|M00002|", with a bar at both ends.
		StringBuffer sb = new StringBuffer();
		sb.append("|");
		for(int i=0;i<outList.size();i++) {
			sb.append(outList.get(i).getName()+"|");
		}
		g.setKegg_module(new String(sb));


		// pathway

		mp.setMapFile(LebCommon.DIR_MINPATH_PATHWAY_MAP);

		// Same input file and report file as before, now with the pathway map.
		mp.execute();

		outList = MinPathOutputUnitDomain.importFromMinPathOutputFile(outFileName);
		new File(outFileName).delete();

		if(outList == null ) {
			System.out.println("No MinPath output");
			return;
		}
		if(outList.size() == 0) {
			System.out.println("No MinPath output");
			return;
		}
		System.out.println(g.getTaxon_name()+"'s KEGG ID="+count+" -> MinPath -> outputs "+outList.size());

		sb = new StringBuffer();
		sb.append("|");
		for(int i=0;i<outList.size();i++) {
			sb.append(outList.get(i).getName()+"|");
		}
		g.setKegg_pathway(new String(sb));

		GenomeServiceDAO srvDAO = GenomeServiceDAO.getDAOInstance();
		// Module and pathway are saved together, and only when both runs produced output.
		srvDAO.updateByEntity(g);

		new File(fileName).delete();
	}

	/**
	 * Run MinPath  and get KEGG_module and KEGG_pathway IDs for all bacterial taxa
	 * @throws IOException
	 */
	public void proc_min_hash_module_pathway(String SQL) throws IOException 
	{
		if(SQL == null) {
			SQL = "";
		}
		GenomeServiceDAO srvDAO = GenomeServiceDAO.getDAOInstance();

		// The lite list supplies only uids. The full entity is reloaded for each row before
		// MinPath runs.
		List<GenomeMtpDeployEntity> list = srvDAO
		.getGenomeMtpDeployEntityList_LiteBySQL("where (kegg_module is null or kegg_pathway is null) and taxonomy like 'B%' "+SQL);
		if(list == null) {
			System.out.println("All done.");
			return;
		}
		System.out.println(list.size()+" taxa to go.");

		for(int i=0;i<list.size();i++) {
			// get the complete entity
			List<GenomeMtpDeployEntity> moduleList2 = srvDAO
			.getGenomeMtpDeployEntityListBySQL("where uid="+list.get(i).getUid());
			GenomeMtpDeployEntity g = moduleList2.get(0);

			procMinPathForModule_Pathway(g);
		}
	}

	/**
	 * Goes through ssu_main records with the highest uid first. For each one that has an MTP JSON
	 * file, it runs MinPath for every individual and group-member taxon that has no kegg_module
	 * yet.
	 */
	public void temp() throws IOException {
		LebDAO lebDAO = LebDAO.getInstance();
		GenomeServiceDAO srvDAO = GenomeServiceDAO.getDAOInstance();
		List<SsuMainEntity> list = lebDAO.getSsuMainEntityListBySQL(" order by ssu_main_uid desc");

		System.out.println(list.size()+" records in ssu_main table");

		// loading MTP-KEGG ID files
		System.out.println("Loading MTP-KEGG map data");
		for(int i=0;i<list.size();i++) {
			SsuMainEntity en = list.get(i);
			System.out.println("\n\n\nprocessing "+en.getSsu_main_uid()+"\n\n\n\n\n");
			String mtpFileName = LebCommon.getMtpJsonFileName(en.getSsu_main_uid());

			if(new File(mtpFileName).exists() == false) {
				continue;
			}
			MtpDomain mtp = new MtpDomain();
			mtp.importFromJsonFile(mtpFileName, true);

			// for individual taxon
			for(String taxon_name:mtp.getNameList()) {
				// Names ending in " group" are groups, not taxa, so they have no row of their own.
				if(taxon_name.endsWith(" group")) {
					continue;
				}
				List<GenomeMtpDeployEntity> keggList = 
					srvDAO.getGenomeMtpDeployEntityListBySQL("where taxon_name='"+taxon_name.replace("'", "''")+"'");

				// A genome_mtp_deploy row with exactly this taxon_name is expected to exist.
				if(keggList.get(0).getKegg_module() != null) {
					continue;
				}

				procMinPathForModule_Pathway(keggList.get(0));
			}

			// for group
			Set<String> keys = mtp.getHashGroup().keySet();
			Iterator<String> itr = keys.iterator();

			while(itr.hasNext())
			{
				String group_name = itr.next();

				ArrayList<String> taxon_name_list = 
					mtp.getHashGroup().get(group_name);


				for(String taxon_name:taxon_name_list) {
					if(taxon_name.endsWith(" group")) {
						continue;
					}

					List<GenomeMtpDeployEntity> keggList = 
						srvDAO.getGenomeMtpDeployEntityListBySQL("where taxon_name='"+taxon_name.replace("'", "''")+"'");

					if(keggList.get(0).getKegg_module() != null) {
						continue;
					}
					procMinPathForModule_Pathway(keggList.get(0));
				}
			}


		}
	}
}
