/*
 * Loads one sample's taxonomic profile from a JSON file and builds OTU count tables from many
 * loaded samples. importFromJsonFile reads the "profile" and "generalized_profile" arrays into two
 * sets of parallel lists of names, raw counts and normalized counts, each with a map from name to
 * list index. The count getters read through that map, so they return null until an import has
 * filled it. The static generateOtuTable and generateOtuTable_lefse take the union of names across
 * samples, look up each sample's count per name, write zero where it is absent, and return the
 * table text. Importing twice into one instance appends to the lists and adds to the totals.
 */
package leb.domain;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class MtpDomain {
	String name = null;
	String pipeline_version = null;
	String db_version = null;
	String region = null;
	
	/**
	 * Maps each profile taxon whose name ends in " group" to the names listed in its "g" array;
	 * filled during import.
	 */
	HashMap<String, ArrayList<String>> hashGroup = new HashMap<String, ArrayList<String>>();
	
	/**
	 * nameList, countList and countNormList are parallel, so index i in each refers to the same
	 * taxon, and hashProfile maps a name to that index; replacing one of them through a setter
	 * must keep the sizes and indexes aligned.
	 */
	ArrayList<String> nameList = new ArrayList<String>();
	ArrayList<Integer> countList = new ArrayList<Integer>();
	ArrayList<Integer> countNormList = new ArrayList<Integer>();
	HashMap<String, Integer> hashProfile = new HashMap<String, Integer>();
	/**
	 * Sums of the int-cast counts of every entry kept by the import, including duplicates.
	 */
	int total_profile = 0;
	int total_profile_norm = 0;

	/**
	 * Mirror of the fields above for the "generalized_profile" array, with the same index
	 * alignment between nameList_gen, the count lists and hashProfile_gen.
	 */
	HashMap<String, ArrayList<String>> hashGroup_gen = new HashMap<String, ArrayList<String>>();
	ArrayList<String> nameList_gen = new ArrayList<String>();
	ArrayList<Integer> countList_gen = new ArrayList<Integer>();
	ArrayList<Integer> countNormList_gen = new ArrayList<Integer>();
	HashMap<String, Integer> hashProfile_gen = new HashMap<String, Integer>();
	int total_profile_gen = 0;
	int total_profile_gen_norm = 0;
	
	public void print(){
		System.out.println("Name: " + name);
		System.out.println("db_version:       " + db_version);
		System.out.println("pipeline_version: " + pipeline_version);
		System.out.println("region: " + region);
		
		System.out.println("Terminal nodes (profile): " + nameList.size());
		System.out.println("Total counts (profile): " + total_profile + "\tNormalized: " + total_profile_norm);
		
		System.out.println("Terminal nodes(generalized profile): " + nameList_gen.size());
		System.out.println("Total counts (generalized profile): " + total_profile_gen + "\tNormalized: " + total_profile_gen_norm);
	}
	
	/**
	 * Returns null rather than 0 when the name was not kept (absent, or dropped by speciesOnly),
	 * so callers can tell missing from zero; the table builders turn null into 0.
	 */
	public Integer getCountProfile(String taxon_name){
		Integer index = hashProfile.get(taxon_name);
		if(index==null){
			return null;
		}
		else{
			return countList.get(index);
		}
	}

	public Integer getCountNormProfile(String taxon_name){
		Integer index = hashProfile.get(taxon_name);
		if(index==null){
			return null;
		}
		else{
			return countNormList.get(index);
		}
	}
	
	public Integer getCountProfile_gen(String taxon_name){
		Integer index = hashProfile_gen.get(taxon_name);
		if(index==null){
			return null;
		}
		else{
			return countList_gen.get(index);
		}
	}
	
	public Integer getCountNormProfile_gen(String taxon_name){
		Integer index = hashProfile_gen.get(taxon_name);
		if(index==null){
			return null;
		}
		else{
			return countNormList_gen.get(index);
		}
	}
	
	/**
	 * A name missing from a profile prints as "null" for both of that profile's values.
	 */
	public void printCountTaxonName(String taxon_name){
		System.out.println("Profile: " + getCountProfile(taxon_name) + "\t" + getCountNormProfile(taxon_name));
		System.out.println("Generalized profile: " + getCountProfile_gen(taxon_name) + "\t" + getCountNormProfile_gen(taxon_name));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public ArrayList<String> getNameList() {
		return nameList;
	}

	public void setNameList(ArrayList<String> nameList) {
		this.nameList = nameList;
	}

	public ArrayList<Integer> getCountList() {
		return countList;
	}

	public void setCountList(ArrayList<Integer> countList) {
		this.countList = countList;
	}

	public ArrayList<Integer> getCountNormList() {
		return countNormList;
	}

	public void setCountNormList(ArrayList<Integer> countNormList) {
		this.countNormList = countNormList;
	}

	public HashMap<String, Integer> getHashProfile() {
		return hashProfile;
	}

	public void setHashProfile(HashMap<String, Integer> hashProfile) {
		this.hashProfile = hashProfile;
	}

	public int getTotal_profile() {
		return total_profile;
	}

	public void setTotal_profile(int total_profile) {
		this.total_profile = total_profile;
	}

	public int getTotal_profile_norm() {
		return total_profile_norm;
	}

	public void setTotal_profile_norm(int total_profile_norm) {
		this.total_profile_norm = total_profile_norm;
	}

	public ArrayList<String> getNameList_gen() {
		return nameList_gen;
	}

	public void setNameList_gen(ArrayList<String> nameList_gen) {
		this.nameList_gen = nameList_gen;
	}

	public ArrayList<Integer> getCountList_gen() {
		return countList_gen;
	}

	public void setCountList_gen(ArrayList<Integer> countList_gen) {
		this.countList_gen = countList_gen;
	}

	public ArrayList<Integer> getCountNormList_gen() {
		return countNormList_gen;
	}

	public void setCountNormList_gen(ArrayList<Integer> countNormList_gen) {
		this.countNormList_gen = countNormList_gen;
	}

	public HashMap<String, Integer> getHashProfile_gen() {
		return hashProfile_gen;
	}

	public void setHashProfile_gen(HashMap<String, Integer> hashProfile_gen) {
		this.hashProfile_gen = hashProfile_gen;
	}

	public int getTotal_profile_gen() {
		return total_profile_gen;
	}

	public void setTotal_profile_gen(int total_profile_gen) {
		this.total_profile_gen = total_profile_gen;
	}

	public int getTotal_profile_gen_norm() {
		return total_profile_gen_norm;
	}

	public void setTotal_profile_gen_norm(int total_profile_gen_norm) {
		this.total_profile_gen_norm = total_profile_gen_norm;
	}

	/**
	 * Expects name, pipeline.meta with db_version, region and pipeline_version, and profile and
	 * generalized_profile arrays of nodes with "nm", a string "lvl" and "cnt" as [count,
	 * normalized]. I/O and parse errors end the process with status 1. A missing key ends up as a
	 * null and raises a runtime exception that this method does not catch.
	 */
	public void importFromJsonFile(String fileName, boolean speciesOnly){
		JSONParser parser = new JSONParser();
		
		try{
			FileReader fr = new FileReader(fileName);
			JSONObject json = (JSONObject)parser.parse(fr);
			
			name = (String)json.get("name");
			
			JSONObject pipelineArray = (JSONObject)json.get("pipeline");
			JSONObject metaArray = (JSONObject)pipelineArray.get("meta");
			db_version = (String)metaArray.get("db_version");
			region = (String)metaArray.get("region");
			pipeline_version = (String)metaArray.get("pipeline_version");
			
			JSONArray profileArray = (JSONArray)json.get("profile");
			for(int i=0;i<profileArray.size();i++){
				JSONObject node = (JSONObject)profileArray.get(i);
				String taxon_name = (String)node.get("nm");
				// lvl is stored as a JSON string and parsed here; a non-numeric value throws
				// NumberFormatException.
				int rank = Integer.valueOf((String)node.get("lvl"));
				
				JSONArray countArray = (JSONArray)node.get("cnt");
				// json-simple returns whole numbers as Long, hence the long cast; the later (int)
				// casts keep only the low 32 bits, so 3000000000 becomes -1294967296.
				long count = (long)countArray.get(0);
				long count_normalized = (long)countArray.get(1);
				
				// In this loop a group node must carry "g"; without it groupArray is null and
				// size() throws.
				if(taxon_name.endsWith(" group")){
					ArrayList<String> groupTaxonList = new ArrayList<String>();
					JSONArray groupArray = (JSONArray)node.get("g");
					for(int n=0;n<groupArray.size();n++){
						groupTaxonList.add((String) groupArray.get(n));
					}
					hashGroup.put(taxon_name, groupTaxonList);
				}
				
				// With speciesOnly, a node is kept only if lvl is 12 or its name ends in "_uc";
				// skipped nodes get no index, so their lookups return null.
				if(speciesOnly){
					// Species only
					if(rank==12 || taxon_name.endsWith("_uc")){
						nameList.add(taxon_name);
						countList.add((int) count);
						countNormList.add((int) count_normalized);
						// size()-1 right after add is the index of the entry just appended. A
						// repeated name keeps both list entries and both in the totals, but the
						// map points only at the later one.
						hashProfile.put(taxon_name, nameList.size()-1);
						total_profile += (int) count;
						total_profile_norm += (int) count_normalized;
					}
				}
				else{
					nameList.add(taxon_name);
					countList.add((int) count);
					countNormList.add((int) count_normalized);
					hashProfile.put(taxon_name, nameList.size()-1);
					total_profile += (int) count;
					total_profile_norm += (int) count_normalized;
				}
			}
			
			// Same pass over the generalized profile, filling the _gen fields; this array must
			// also be present or the loop throws.
			profileArray = (JSONArray)json.get("generalized_profile");
			for(int i=0;i<profileArray.size();i++){
				JSONObject node = (JSONObject)profileArray.get(i);
				String taxon_name = (String)node.get("nm");
				int rank = Integer.valueOf((String)node.get("lvl"));
				
				JSONArray countArray = (JSONArray)node.get("cnt");
				long count = (long)countArray.get(0);
				long count_normalized = (long)countArray.get(1);
				
				if(taxon_name.endsWith(" group")){
					ArrayList<String> groupTaxonList = new ArrayList<String>();
					JSONArray groupArray = (JSONArray)node.get("g");
					// Unlike the plain profile, a group node without "g" is accepted here and
					// simply left out of hashGroup_gen.
					if(groupArray!=null){
						for(int n=0;n<groupArray.size();n++){
							groupTaxonList.add((String) groupArray.get(n));
						}
						hashGroup_gen.put(taxon_name, groupTaxonList);
					}
				}
				
				if(speciesOnly){
					// Species only
					if(rank==12 || taxon_name.endsWith("_uc")){
						nameList_gen.add(taxon_name);
						countList_gen.add((int) count);
						countNormList_gen.add((int) count_normalized);
						hashProfile_gen.put(taxon_name, nameList_gen.size()-1);
						total_profile_gen += (int) count;
						total_profile_gen_norm += (int) count_normalized;
					}
				}
				else{
					nameList_gen.add(taxon_name);
					countList_gen.add((int) count);
					countNormList_gen.add((int) count_normalized);
					hashProfile_gen.put(taxon_name, nameList_gen.size()-1);
					total_profile_gen += (int) count;
					total_profile_gen_norm += (int) count_normalized;
				}
			}
			
		}
		catch (IOException e) {
			System.out.println(e.getMessage());
			System.exit(1);
		}
		catch (ParseException e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Rows are the union of names from each sample's plain profile list, even when
	 * isGeneralizedProfile is set; a name missing from the chosen profile of a sample prints 0.
	 * Row order follows HashMap iteration, not input order.
	 */
	public static StringBuffer generateOtuTable(ArrayList<MtpDomain> mtpList, boolean isGeneralizedProfile, boolean isNormalizedCount, boolean isCSV, boolean noSpace){
		HashMap<String, Integer> hashTaxonName = new HashMap<String, Integer>();
		String seperator = "\t";
		if(isCSV){
			seperator = ",";
		}
		
		for(int i=0;i<mtpList.size();i++){
			for (String taxon_name : mtpList.get(i).getNameList() ){
				if(hashTaxonName.get(taxon_name)==null){
					hashTaxonName.put(taxon_name, 1);
				}
			}
		}
		// Reports the number of distinct names on standard output as a side effect.
		System.out.println(hashTaxonName.size() + " OTUs");
		
		StringBuffer sb = new StringBuffer();
		// Header row: "#OTU ID" then one column per sample name, in mtpList order, matching the
		// value columns below.
		sb.append("#OTU ID");
		
		for (int i=0;i<mtpList.size();i++) {
			MtpDomain mtp = mtpList.get(i);
			sb.append(seperator + mtp.getName());
		}
		sb.append("\n");

		Set<String> keys = hashTaxonName.keySet();
		Iterator<String> key = keys.iterator();
		while(key.hasNext()){
			String taxon_name = key.next();
			
			if(noSpace){
				// Each space becomes "!"; replaceAll takes a regex, but a single space matches
				// only itself.
				sb.append(taxon_name.replaceAll(" ","!"));
			}
			else{
				sb.append(taxon_name);
			}
			
			for (int i=0;i<mtpList.size();i++) {
				MtpDomain mtp = mtpList.get(i);
				Integer v = null;
				// The four branches cover every combination of the two flags, choosing which of
				// the four getters supplies the cell.
				if(isGeneralizedProfile && isNormalizedCount){
					v = mtp.getCountNormProfile_gen(taxon_name);
				}
				else if(!isGeneralizedProfile && isNormalizedCount){
					v = mtp.getCountNormProfile(taxon_name);
				}
				else if(!isGeneralizedProfile && !isNormalizedCount){
					v = mtp.getCountProfile(taxon_name);
				}
				else{ // isGeneralizedProfile + !isNormalizedCount
					v = mtp.getCountProfile_gen(taxon_name);
				}
				
				if(v==null){
					v = 0;
				}
				// ".0" is appended as text so counts read as decimals, e.g. 5 becomes "5.0"; the
				// separator is a tab or, with isCSV, a comma.
				sb.append(seperator + v + ".0");
			}
			sb.append("\n");
		}
		return (sb);
	}
	
	/**
	 * Transposed layout: one row per sample and one column per taxon. groupIndexList.get(y) picks
	 * the group name for sample y, so both lists must line up with mtpList, and an index out of
	 * range throws IndexOutOfBoundsException.
	 */
	public static String generateOtuTable_lefse(ArrayList<String> groupNameList, ArrayList<Integer> groupIndexList, ArrayList<MtpDomain> mtpList, boolean isGeneralizedProfile, boolean isNormalizedCount, boolean noSpace){
		HashMap<String, Integer> hashTaxonName = new HashMap<String, Integer>();
		
		for(int i=0;i<mtpList.size();i++){
			for (String taxon_name : mtpList.get(i).getNameList() ){
				if(hashTaxonName.get(taxon_name)==null){
					hashTaxonName.put(taxon_name, 1);
				}
			}
		}
		System.out.println(hashTaxonName.size() + " OTUs");
		
		StringBuffer sb = new StringBuffer();

		Set<String> keys = hashTaxonName.keySet();
		Iterator<String> key = keys.iterator();
		// taxon_nameList records the HashMap iteration order once so the header and every sample
		// row use the same column order.
		ArrayList<String> taxon_nameList = new ArrayList<String>();
		HashMap<String, ArrayList<Integer>> hashTaxonNameCounts = new HashMap<String, ArrayList<Integer>>();
		while(key.hasNext()){
			String taxon_name = key.next();
			taxon_nameList.add(taxon_name);
			
			// Counts are gathered per taxon in mtpList order, so cList.get(y) below is sample y's
			// value; null lookups are stored as 0.
			ArrayList<Integer> cList = new ArrayList<Integer>();
			for (int i=0;i<mtpList.size();i++) {
				MtpDomain mtp = mtpList.get(i);
				Integer v = null;
				if(isGeneralizedProfile && isNormalizedCount){
					v = mtp.getCountNormProfile_gen(taxon_name);
				}
				else if(!isGeneralizedProfile && isNormalizedCount){
					v = mtp.getCountNormProfile(taxon_name);
				}
				else if(!isGeneralizedProfile && !isNormalizedCount){
					v = mtp.getCountProfile(taxon_name);
				}
				else{ // isGeneralizedProfile + !isNormalizedCount
					v = mtp.getCountProfile_gen(taxon_name);
				}
				if(v==null){
					v = 0;
				}
				cList.add(v);
			}
			hashTaxonNameCounts.put(taxon_name, cList);
		}
		
		// The header begins with the fixed "Group" and "Sample" columns, then one column per
		// taxon.
		sb.append("Group\tSample");
		for(int i=0;i<taxon_nameList.size();i++){
			if(noSpace){
				// This layout writes each space as "__" instead of "!", and its cells carry no
				// ".0" suffix.
				sb.append("\t" + taxon_nameList.get(i).replaceAll(" ","__"));
			}
			else{
				sb.append("\t" + taxon_nameList.get(i));
			}
		}
		sb.append("\n");
		for(int y=0;y<mtpList.size();y++){
			MtpDomain mtp = mtpList.get(y);
			sb.append(groupNameList.get(groupIndexList.get(y)) + "\t" + mtp.getName());
			
			for(int x=0;x<taxon_nameList.size();x++){
				String taxon_name = taxon_nameList.get(x);
				ArrayList<Integer> cList = hashTaxonNameCounts.get(taxon_name);
				sb.append("\t" + cList.get(y));
			}
			sb.append("\n");
		}
		return(new String(sb));
	}
	
	public HashMap<String, ArrayList<String>> getHashGroup() {
		return hashGroup;
	}

	public void setHashGroup(HashMap<String, ArrayList<String>> hashGroup) {
		this.hashGroup = hashGroup;
	}
	
	public HashMap<String, ArrayList<String>> getHashGroup_gen() {
		return hashGroup_gen;
	}

	public void setHashGroup_gen(HashMap<String, ArrayList<String>> hashGroup_gen) {
		this.hashGroup_gen = hashGroup_gen;
	}
	
	public static void main(String[] args) {
	}

}
