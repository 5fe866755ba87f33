/*
 * Aggregates a sample's taxon profile into KEGG KO, module and pathway abundances, and writes them
 * to and reads them from a JSON file. importFromMtpJson reads the profile through MtpDomain and
 * sums each taxon's KO table into koCount, weighted by the taxon's read count; group names go
 * through procGroup. It also counts, in the _MinPath hashes, how many single-species taxa map to
 * each module and pathway. Last, it spreads each nonzero KO count over that KO's modules and
 * pathways through addModuleCount and addPathwayCount. writeToJson stores the five tables with the
 * header fields, importFromJson rebuilds an instance from such a file, and importFromUidListDomain
 * does so for a list of uids. The module and pathway hashes are never cleared, so a second
 * importFromMtpJson on one instance adds onto the earlier totals.
 */
package leb.domain;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import leb.common.LebCommon;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/*
 * generate list of KEGG objects
 * for each KEGG ID / module / pathway
 * 
 * variant of KeggIdCount
 * - modules
 * - pathways
 * - saved in json
 */

public class MtpKeggDomain {
	/**
	 * KO abundance table. importFromMtpJson replaces it whole, and importFromJson fills it by
	 * index, so count[i] holds the abundance of KO id i.
	 */
	KeggIdCountDomain koCount = new KeggIdCountDomain();
	/**
	 * Module id to summed KO abundance. Every KO with a nonzero count adds that count to each
	 * module it belongs to, so a KO listed under two modules counts toward both.
	 */
	HashMap<Integer, Integer> hashModuleCount = new HashMap<Integer, Integer>();
	HashMap<Integer, Integer> hashPathwayCount = new HashMap<Integer, Integer>();

	// from MinPath
	HashMap<Integer, Integer> hashModuleCount_MinPath = new HashMap<Integer, Integer>();
	/**
	 * Like hashModuleCount_MinPath, keyed by id and counting single-species taxa, not reads, whose
	 * taxon map lists that id; taxa named as groups add nothing here.
	 */
	HashMap<Integer, Integer> hashPathwayCount_MinPath = new HashMap<Integer, Integer>();

	/**
	 * When this is null, writeToJson takes the name from koCount and keeps it set afterwards.
	 */
	String name = null; // name of the project / sample
	// mirror-variables of KeggIdCount
	Integer total_reads = null;
	String pipeline_version = null;
	String db_version = null;
	String kegg_db_note = null;
	/**
	 * n_ko, n_module and n_pathway change only through their setters; writeToJson computes its
	 * counts from the tables instead of reading these fields.
	 */
	Integer n_ko = null;
	Integer n_module = null;
	Integer n_pathway = null;
	
	//------------------------- setters & getters

	public void printModule_MinPath() {
		// Prints each module with its taxon count, then the number of modules and the sum of all
		// counts; lines follow HashMap iteration order, which is unsorted.
		Set<Integer> keys = hashModuleCount_MinPath.keySet();
		Iterator<Integer> itr = keys.iterator();
		int total = 0;
		while (itr.hasNext()) {
			Integer id = itr.next();
			System.out
					.println(KeggDatabaseDomain.getModule(id) + "\t" + hashModuleCount_MinPath.get(id));
			total += hashModuleCount_MinPath.get(id);
		}
		System.out.println(hashModuleCount_MinPath.size() + " Modules with "
				+ total + " abundances.");
	}

	/**
	 * Same report as printModule_MinPath, over the pathway taxon counts.
	 */
	public void printPathway_MinPath() {
		Set<Integer> keys = hashPathwayCount_MinPath.keySet();
		Iterator<Integer> itr = keys.iterator();
		int total = 0;
		while (itr.hasNext()) {
			Integer id = itr.next();
			System.out.println(KeggDatabaseDomain.getPathway(id) + "\t"
					+ hashPathwayCount_MinPath.get(id));
			total += hashPathwayCount_MinPath.get(id);
		}
		System.out.println(hashPathwayCount_MinPath.size()
				+ " Pathways with " + total + " abundances.");
	}

	public HashMap<Integer, Integer> getHashModuleCount_MinPath() {
		return hashModuleCount_MinPath;
	}

	public void setHashModuleCount_MinPath(
			HashMap<Integer, Integer> hashModuleCount_MinPath) {
		this.hashModuleCount_MinPath = hashModuleCount_MinPath;
	}

	public HashMap<Integer, Integer> getHashPathwayCount_MinPath() {
		return hashPathwayCount_MinPath;
	}

	public void setHashPathwayCount_MinPath(
			HashMap<Integer, Integer> hashPathwayCount_MinPath) {
		this.hashPathwayCount_MinPath = hashPathwayCount_MinPath;
	}

	public String getKegg_db_note() {
		return kegg_db_note;
	}

	public void setKegg_db_note(String kegg_db_note) {
		this.kegg_db_note = kegg_db_note;
	}

	public String getPipeline_version() {
		return pipeline_version;
	}

	public void setPipeline_version(String pipeline_version) {
		this.pipeline_version = pipeline_version;
	}

	public String getDb_version() {
		return db_version;
	}

	public void setDb_version(String db_version) {
		this.db_version = db_version;
	}

	public Integer getTotal_reads() {
		return total_reads;
	}

	public void setTotal_reads(Integer total_reads) {
		this.total_reads = total_reads;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getN_ko() {
		return n_ko;
	}

	public void setN_ko(Integer n_ko) {
		this.n_ko = n_ko;
	}

	public Integer getN_module() {
		return n_module;
	}

	public void setN_module(Integer n_module) {
		this.n_module = n_module;
	}

	public Integer getN_pathway() {
		return n_pathway;
	}

	public void setN_pathway(Integer n_pathway) {
		this.n_pathway = n_pathway;
	}

	public HashMap<Integer, Integer> getHashModuleCount() {
		return hashModuleCount;
	}

	public void setHashModuleCount(HashMap<Integer, Integer> hashModuleCount) {
		this.hashModuleCount = hashModuleCount;
	}

	public HashMap<Integer, Integer> getHashPathwayCount() {
		return hashPathwayCount;
	}

	public void setHashPathwayCount(HashMap<Integer, Integer> hashPathwayCount) {
		this.hashPathwayCount = hashPathwayCount;
	}

	public KeggIdCountDomain getKoCount() {
		return koCount;
	}

	public void setKoCount(KeggIdCountDomain koCount) {
		this.koCount = koCount;
	}

	/**
	 * Reports header fields and table sizes only; total_reads here is the field, which
	 * importFromMtpJson sets from the protein profile's normalized total.
	 */
	public void print() {
		System.out.println("total_reads (normalized by copy number) = "
				+ total_reads);
		System.out.println("db_version = " + db_version);
		System.out.println("pipeline_version = " + pipeline_version);
		System.out.println("kegg_db_note = " + kegg_db_note);

		System.out.println("KEGG IDs with values = "
				+ koCount.getKeggIdNumberWithValue());
		System.out.println("KEGG Modules = " + hashModuleCount.size());
		System.out.println("KEGG Pathways = " + hashPathwayCount.size());
		System.out.println("KEGG Modules from MinPath prediction = "
				+ hashModuleCount_MinPath.size());
		System.out.println("KEGG Pathways from MinPath prediction = "
				+ hashPathwayCount_MinPath.size());
	}
	
	//------------------------- initialization methods

	public void importFromMtpJson(TaxonKeggMapDomain kt, KeggDatabaseDomain kd,
			String jsonFileName, boolean isGen) throws IOException {
		// The steps must run in this order: KO sums are built and assigned to koCount first, and
		// only then is koCount scanned to fill the module and pathway hashes. isGen picks the
		// general profile's names, normalized counts, group hash and total instead of the protein
		// ones.
		System.out.println("parsing " + jsonFileName);
		
		setKegg_db_note(kt.getKegg_db_note());

		MtpDomain mtp = new MtpDomain();
		mtp.importFromJsonFile(jsonFileName, true);

		// sum's total reads come from the profile chosen by isGen, while the total_reads field set
		// below comes from the protein profile in both modes.
		KeggIdCountDomain sum = new KeggIdCountDomain();
		// set db_version, total_reads and count will be added in the procedure
		// below
		
		// read prot or gen
		if(!isGen) sum.setTotalReads(mtp.getTotal_profile_norm());
		else sum.setTotalReads(mtp.getTotal_profile_gen_norm());

		// get taxon names
		ArrayList<String> taxonNameList = null;
		if(!isGen) taxonNameList = mtp.getNameList();
		else taxonNameList = mtp.getNameList_gen();
		if (mtp.getName() != null)
			sum.setName(mtp.getName());

		// The name list and the count list are read at the same index i, so they must match in
		// length and order.
		for (int i = 0; i < taxonNameList.size(); i++) {
			int n_reads = -1;
			if(!isGen) n_reads = mtp.getCountNormList().get(i);
			else n_reads = mtp.getCountNormList_gen().get(i);
			
			// get name
			String taxon_name = taxonNameList.get(i);

			// check if group
			if (!taxon_name.endsWith(" group")) { // is single species
				KeggIdCountDomain cd = kt.get(taxon_name);
				if (cd == null) {
					System.out.println(taxon_name + " not in db");
					System.exit(1);
				}
				sum.append(cd, n_reads);

				// Modules
				ArrayList<Integer> moduleList = kt.getHashTaxonModuleList().get(
						taxon_name);
				if (moduleList == null) {
					System.out.println("No taxon-module map data -> abort");
					System.exit(1);
				}
				// Each taxon adds 1 for every module it lists. For example, two species that both
				// list module 5 leave it at 2, whatever their read counts.
				for (Integer id : moduleList) {
					Integer count = hashModuleCount_MinPath.get(id);
					if (count == null)
						hashModuleCount_MinPath.put(id, 1);
					else
						hashModuleCount_MinPath.put(id, count + 1);
				}
				// Pathways
				ArrayList<Integer> pathwayList = kt.getHashTaxonPathwayList()
						.get(taxon_name);
				if (pathwayList == null) {
					System.out.println("No taxon-pathway map data -> abort");
					System.exit(1);
				}
				for (Integer id : pathwayList) {
					Integer count = hashPathwayCount_MinPath.get(id);
					if (count == null)
						hashPathwayCount_MinPath.put(id, 1);
					else
						hashPathwayCount_MinPath.put(id, count + 1);
				}
			} else {
				// is group, so w/ #group in it
				if ((!isGen && mtp.getHashGroup().get(taxon_name) != null) ||
					(isGen && mtp.getHashGroup_gen().get(taxon_name) != null)) {
					sum = procGroup(taxon_name, n_reads, mtp, kt, sum, isGen);
				} else {
					sum = procGroup(taxon_name, n_reads, mtp, kt, sum, false);
				}
			}
		} // for

		// assign to object
		koCount = sum;
		db_version = mtp.getDb_version();
		pipeline_version = mtp.getPipeline_version();
		total_reads = mtp.getTotal_profile_norm();
		System.out.println(db_version + "\t" + pipeline_version + "\t"
				+ total_reads);

		// add counts of KEGG KOs with values to their modules and pathways
		for (int i = 0; i < this.getKoCount().count.length; i++) {
			int koId = i;
			int count = this.getKoCount().count[i];

			if (count != 0) {
				// Modules
				ArrayList<Integer> moduleList = kd.getHashKoModuleList().get(
						koId);
				if (moduleList != null)
					for (Integer moduleId : moduleList)
						addModuleCount(moduleId, count);

				// Pathways
				ArrayList<Integer> pathwayList = kd.getHashKoPathwayList().get(
						koId);
				if (pathwayList != null)
					for (Integer pathwayId : pathwayList)
						addPathwayCount(pathwayId, count);
			}
		}
	}
	
	/**
	 * Protein-profile form; same as passing isGen false.
	 */
	public void importFromMtpJson(TaxonKeggMapDomain kt, KeggDatabaseDomain kd,
			String jsonFileName) throws IOException {
		importFromMtpJson(kt, kd, jsonFileName, false);
	}

	/**
	 * Each entry is a one-key object {id: value}. json-simple writes the integer key in its string
	 * form, which importFromJson turns back into a number with Integer.valueOf.
	 */
	void addJsonObject(JSONArray json, Integer title, Integer value) {
		JSONObject obj = new JSONObject();
		obj.put(title, value);
		json.add(obj);
	}

	/**
	 * Only nonzero KO counts are written, so absent ids read back as zero. The file's total_reads
	 * comes from koCount, while the line printed below shows the total_reads field.
	 */
	public void writeToJson(String fileName) throws IOException {
		JSONObject main_obj = new JSONObject();

		if (name == null)
			name = koCount.getName();

		main_obj.put("name", name);
		main_obj.put("total_reads", koCount.getTotalReads());
		main_obj.put("db_version", db_version);
		main_obj.put("pipeline_version", pipeline_version);
		main_obj.put("kegg_db_note", kegg_db_note);
		main_obj.put("n_ko", koCount.getNoIdsWithValue());
		main_obj.put("n_module", hashModuleCount.size());
		main_obj.put("n_pathway", hashPathwayCount.size());
		System.out.println(name + "\t" + "total_reads=" + total_reads);

		JSONArray arr = new JSONArray();
		for (int i = 0; i < koCount.getCount().length; i++) {
			if (koCount.getCount()[i] != 0)
				addJsonObject(arr, i, koCount.getCount()[i]);
		}
		main_obj.put("ko", arr);

		// write hash of module/pathway - abundance
		arr = new JSONArray();
		Set<Integer> keys = hashModuleCount.keySet();
		Iterator<Integer> itr = keys.iterator();
		while (itr.hasNext()) {
			Integer id = itr.next();
			addJsonObject(arr, id, hashModuleCount.get(id));
		}
		main_obj.put("module", arr);

		arr = new JSONArray();
		keys = hashPathwayCount.keySet();
		itr = keys.iterator();
		while (itr.hasNext()) {
			Integer id = itr.next();
			addJsonObject(arr, id, hashPathwayCount.get(id));
		}
		main_obj.put("pathway", arr);

		// data from MinPath
		arr = new JSONArray();
		keys = hashModuleCount_MinPath.keySet();
		itr = keys.iterator();
		while (itr.hasNext()) {
			Integer id = itr.next();
			addJsonObject(arr, id, hashModuleCount_MinPath.get(id));
		}
		main_obj.put("module_min_path", arr);

		arr = new JSONArray();
		keys = hashPathwayCount_MinPath.keySet();
		itr = keys.iterator();
		while (itr.hasNext()) {
			Integer id = itr.next();
			addJsonObject(arr, id, hashPathwayCount_MinPath.get(id));
		}
		main_obj.put("pathway_min_path", arr);

		FileWriter fw = new FileWriter(fileName);
		fw.write(main_obj.toJSONString());
		fw.close();

		System.out.println("Written to " + fileName);
	}

	/**
	 * Returns null when the file cannot be opened or parsed. json-simple yields integers as Long,
	 * hence the casts through long to int. A file lacking total_reads or any of the five arrays
	 * fails with an exception instead of returning null.
	 */
	public static MtpKeggDomain importFromJson(String fileName)
			throws ParseException {
		MtpKeggDomain res = new MtpKeggDomain();

		// read json
		JSONParser parser = new JSONParser();
		JSONObject main_obj = null;
		FileReader fr;
		try {
			fr = new FileReader(fileName);
			main_obj = (JSONObject) parser.parse(fr);
		} catch (Exception e) {
			return null;
		}

		res.setName((String) main_obj.get("name"));
		res.setTotal_reads((int) (long) ((Long) main_obj.get("total_reads")));
		res.setKegg_db_note((String) main_obj.get("kegg_db_note"));
		res.setDb_version((String) main_obj.get("db_version"));
		res.setPipeline_version((String) main_obj.get("pipeline_version"));

		JSONArray id_array = (JSONArray) main_obj.get("ko");
		for (int i = 0; i < id_array.size(); i++) {
			JSONObject pair = (JSONObject) id_array.get(i);
			java.util.Set<String> keys = pair.keySet();
			String id = keys.iterator().next();
			// The id must fall within koCount's count array, whose length KeggIdCountDomain
			// decides.
			int id_number = Integer.valueOf(id);
			int count = (int) (long) (Long) pair.get(id);
			res.getKoCount().count[id_number] = count;
		}

		// load hash
		id_array = (JSONArray) main_obj.get("module");
		for (int i = 0; i < id_array.size(); i++) {
			JSONObject pair = (JSONObject) id_array.get(i);
			java.util.Set<String> keys = pair.keySet();
			String id = keys.iterator().next();
			int id_number = Integer.valueOf(id);
			int count = (int) (long) (Long) pair.get(id);
			res.getHashModuleCount().put(id_number, count);
		}

		id_array = (JSONArray) main_obj.get("pathway");
		for (int i = 0; i < id_array.size(); i++) {
			JSONObject pair = (JSONObject) id_array.get(i);
			java.util.Set<String> keys = pair.keySet();
			String id = keys.iterator().next();
			int id_number = Integer.valueOf(id);
			int count = (int) (long) (Long) pair.get(id);
			res.getHashPathwayCount().put(id_number, count);
		}

		// data from MinPath
		id_array = (JSONArray) main_obj.get("module_min_path");
		for (int i = 0; i < id_array.size(); i++) {
			JSONObject pair = (JSONObject) id_array.get(i);
			java.util.Set<String> keys = pair.keySet();
			String id = keys.iterator().next();
			int id_number = Integer.valueOf(id);
			int count = (int) (long) (Long) pair.get(id);
			res.getHashModuleCount_MinPath().put(id_number, count);
		}

		id_array = (JSONArray) main_obj.get("pathway_min_path");
		for (int i = 0; i < id_array.size(); i++) {
			JSONObject pair = (JSONObject) id_array.get(i);
			java.util.Set<String> keys = pair.keySet();
			String id = keys.iterator().next();
			int id_number = Integer.valueOf(id);
			int count = (int) (long) (Long) pair.get(id);
			res.getHashPathwayCount_MinPath().put(id_number, count);
		}

		// If closing the reader fails, the parsed result is dropped and null is returned.
		try {
			fr.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return res;
	}

	/**
	 * Looks up the group's member names in the group hash chosen by isGen, merges the members' KO
	 * tables with KeggIdCountDomain.normalize_roundup, and appends the result to sum with weight
	 * n_reads. It returns the same sum object it was given.
	 */
	public static KeggIdCountDomain procGroup(String taxon_name, int n_reads,
			MtpDomain mtp, TaxonKeggMapDomain kt, KeggIdCountDomain sum,
			boolean isGen) {

		// allocate group member array
		ArrayList<KeggIdCountDomain> cList = new ArrayList<KeggIdCountDomain>();
		ArrayList<String> taxonNameList;
		
		if(isGen) taxonNameList = mtp.getHashGroup_gen().get(taxon_name);
		else taxonNameList = mtp.getHashGroup().get(taxon_name);
		
		for (String name : taxonNameList) {
			cList.add(kt.get(name));
		}

		KeggIdCountDomain c = KeggIdCountDomain.normalize_roundup(cList);

		sum.append(c, n_reads);
		return sum;
	}

	/**
	 * Loads each uid's file in list order, from the path LebCommon.getMtpKeggJsonFileName gives,
	 * and any exception ends the process with status 1. importFromJson returns null instead of
	 * throwing for a missing or unparsable file, so such a uid adds a null element.
	 */
	public static ArrayList<MtpKeggDomain> importFromUidListDomain(
			String uidListStr) {
		ArrayList<MtpKeggDomain> res = new ArrayList<MtpKeggDomain>();

		// create UidListDomain
		UidListDomain uidListDomain = UidListDomain
				.setFromStringToDomain(uidListStr);
		ArrayList<Integer> uidList = uidListDomain.getList();

		for (Integer uid : uidList) {
			MtpKeggDomain kegg = null;
			try {
				kegg = importFromJson(LebCommon.getMtpKeggJsonFileName(uid));
				// append to res
				res.add(kegg);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(LebCommon.getMtpKeggJsonFileName(uid)
						+ " not exist -> abort");
				System.exit(1);
			}
		}

		return res;
	}

	/**
	 * 
	 * @param mtp
	 * @param kt
	 * @param isNorm
	 * @param isGen - The method returns general data or protein profile
	 * @return
	 */
	public KeggIdCountDomain getKeggIdCountForMtp(MtpDomain mtp,
			TaxonKeggMapDomain kt, boolean isNorm, boolean isGen) {
		
		// Builds a new KO table from the profile and leaves this object's fields untouched; isNorm
		// and isGen together pick one of four count lists. Unlike importFromMtpJson, group names
		// always use the group hash matching isGen, no module or pathway counts are made, and res
		// gets no total reads.
		KeggIdCountDomain res = new KeggIdCountDomain();

		if (mtp.getName() != null)
			res.setName(mtp.getName());

		// taxon names matching the chosen count list
		ArrayList<String> taxonNameList;
		if (isGen) taxonNameList = mtp.getNameList_gen();
		else taxonNameList = mtp.getNameList();

		for (int i = 0; i < taxonNameList.size(); i++) {
			// get n_reads
			int n_reads = -1;
			if (isNorm && isGen)
				n_reads = mtp.getCountNormList_gen().get(i);
			else if(!isNorm && isGen)
				n_reads = mtp.getCountList_gen().get(i);
			else if(isNorm && !isGen)
				n_reads = mtp.getCountNormList().get(i);
			else
				n_reads = mtp.getCountList().get(i);

			// get name
			String taxon_name = taxonNameList.get(i);

			// check if group
			if (taxon_name.endsWith(" group")) {
				res = procGroup(taxon_name, n_reads, mtp, kt, res, isGen);
			} else {
				// is single species
				KeggIdCountDomain c = kt.get(taxon_name);
				if (c == null) {
					System.out.println(taxon_name + " not in db");
					System.exit(1);
				}
				res.append(c, n_reads);
			}
		} // for
		return res;
	}

	// --------------------- functions

	/**
	 * add this module ID to hashModuleCount
	 * 
	 * @param moduleId
	 * @param count
	 */
	public void addModuleCount(int moduleId, int count) {
		// Adds count to the module's running total, starting from count when the id is new; for
		// example, calls with 7 then 3 leave 10.
		Integer count_pre = hashModuleCount.get(moduleId);
		if (count_pre == null) {
			hashModuleCount.put(moduleId, count);
		} else {
			hashModuleCount.put(moduleId, count_pre + count);
		}
	}

	/**
	 * add this pathway ID to hashPathwayCount; add more to pathwayCount if exist
	 * this pathway ID
	 * 
	 * @param pathwayId
	 * @param count
	 */
	public void addPathwayCount(int pathwayId, int count) {
		// Same accumulation as addModuleCount, into hashPathwayCount.
		Integer count_pre = hashPathwayCount.get(pathwayId);
		if (count_pre == null) {
			hashPathwayCount.put(pathwayId, count);
		} else {
			hashPathwayCount.put(pathwayId, count_pre + count);
		}
	}

	public static void main(String[] args) throws IOException, ParseException {
		
	}

}
