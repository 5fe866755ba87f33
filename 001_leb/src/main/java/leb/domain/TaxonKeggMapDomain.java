/*
 * Holds three lookup tables keyed by taxon code, built from tab-separated map files: KEGG id
 * counts per taxon, and module and pathway numbers per taxon. The loaders fill these tables from
 * text and skip lines that start with "#". main runs all three loaders, writes the whole object
 * with Java serialization to a fixed path, and reads it back. loadFromFile later restores that
 * saved object. Any KeggIdCountDomain values stored in the map are written along with it, so that
 * class must be serializable for writeObject to succeed.
 */
package leb.domain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * store kegg map file for leb app run-time use
 *
 */
public class TaxonKeggMapDomain implements Serializable {
	/**
	 * Must stay unchanged for loadFromFile to read an object saved by an earlier build; a
	 * different value makes readObject throw InvalidClassException.
	 */
	private static final long serialVersionUID = -1347160938793408611L;
	/**
	 * header line ("#") of the taxon-kegg map file
	 */
	String kegg_db_note=null;

	/**
	 * Default input paths, used when no file name is given; they are public and non-final, so
	 * callers can repoint them before loading.
	 */
	public static String MAP_FILE = "/jc/db/kegg/taxon_kegg_id.map";
	public static String MAP_FILE_TAXON_MODULE = "/jc/db/kegg/taxon_kegg_module.map";
	public static String MAP_FILE_TAXON_PATHWAY = "/jc/db/kegg/taxon_kegg_pathway.map";

	/**
	 * Taxon code to KEGG id counts; through put, the first entry for a taxon wins.
	 */
	HashMap<String, KeggIdCountDomain> hash = new HashMap<String, KeggIdCountDomain>();
	/**
	 * Taxon code to module numbers; a later file line for the same taxon replaces the earlier
	 * list, unlike hash.
	 */
	HashMap<String,ArrayList<Integer>> hashTaxonModuleList = new HashMap<String,ArrayList<Integer>>();
	HashMap<String,ArrayList<Integer>> hashTaxonPathwayList = new HashMap<String,ArrayList<Integer>>();
	
	public HashMap<String, ArrayList<Integer>> getHashTaxonModuleList() {
		return hashTaxonModuleList;
	}
	public void setHashTaxonModuleList(
			HashMap<String, ArrayList<Integer>> hashTaxonModuleList) {
		this.hashTaxonModuleList = hashTaxonModuleList;
	}
	
	public HashMap<String, ArrayList<Integer>> getHashTaxonPathwayList() {
		return hashTaxonPathwayList;
	}

	public void setHashTaxonPathwayList(
			HashMap<String, ArrayList<Integer>> hashTaxonPathwayList) {
		this.hashTaxonPathwayList = hashTaxonPathwayList;
	}

	/**
	 * add an entry for a taxon unless one is already present
	 * 
	 * @param taxon_code
	 * @param d
	 */
	public void put(String taxon_code, KeggIdCountDomain d) {
		// A later duplicate taxon is ignored; because the test is get() == null, a key already
		// mapped to null would still be replaced.
		if (hash.get(taxon_code) == null) {
			hash.put(taxon_code, d);
		}
	}

	/**
	 * get the kegg id counts of a taxon
	 * 
	 * @param taxon_code
	 * @return
	 */
	public KeggIdCountDomain get(String taxon_code) {
		return hash.get(taxon_code);
	}

	/**
	 * get hash value
	 * @return
	 */
	public HashMap<String, KeggIdCountDomain> getHash() {
		return hash;
	}

	public void setHash(HashMap<String, KeggIdCountDomain> hash) {
		this.hash = hash;
	}

	/**
	 * number of entries loaded
	 * 
	 * @return
	 */
	public int size() {
		return hash.size();
	}

	public String getKegg_db_note() {
		return kegg_db_note;
	}

	public void setKegg_db_note(String kegg_db_note) {
		this.kegg_db_note = kegg_db_note;
	}

	/*
	 *Read the default map file (MAP_FILE) to initialize the hashmap 
	 */
	public void loadTaxonKeggDomain() throws IOException {
		loadTaxonKeggDomain(MAP_FILE);
	}

	/**
	 * read the taxon-kegg map file and load all taxa into run-time
	 * memory
	 * 
	 * @param mapFileName
	 * @throws IOException
	 */
	public void loadTaxonKeggDomain(String mapFileName) throws IOException {
		FileReader fr = new FileReader(new File(mapFileName));
		BufferedReader br = new BufferedReader(fr);
		String line;
		// Only drives the progress counter; the leading "\r" makes each number overwrite the
		// previous one on the same console line.
		int count = 1;
		while ((line = br.readLine()) != null) {
			if (line.startsWith("#")){
				// Each "#" line overwrites the note, so only the last header line read is kept.
				setKegg_db_note(line);
				continue;
			}
			String[] s = line.split("\\t"); // it is equal to tab
			// Column 0 is the taxon code and column 2 the encoded counts, and column 1 is not
			// read; a line with fewer than three fields throws an unchecked exception that leaves
			// this method.
			KeggIdCountDomain c = KeggIdCountDomain.fromString(s[2]);
			put(s[0], c);
			System.out.print("\r" + (count++));
		}
		System.out.println();
		br.close();
		fr.close();
		System.out.println(size() + " taxa loaded in memory from " + mapFileName);
	}//end loadTaxonKeggDomain()
	
	public void loadTaxonModuleMap_MinPath() {
			loadTaxonModuleMap_MinPath(null);
	}

	public void loadTaxonModuleMap_MinPath(String fileName) {
		if (fileName == null)
			fileName = MAP_FILE_TAXON_MODULE;
		try {
			FileReader fr = new FileReader(new File(fileName));
			BufferedReader br = new BufferedReader(fr);
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("#"))
					continue;
				String[] s = line.split("\t");
				// Column 1 holds ids separated by "|"; for example "M00001|M00002|K1" yields [1,
				// 2], and the token without the "M" prefix is dropped.
				String[] ids = s[1].split("\\|");
				ArrayList<Integer> idList = new ArrayList<Integer>();
				for (String id : ids) {
					if (id.startsWith("M"))
						idList.add(Integer.valueOf(id.substring(1)));
				}
				hashTaxonModuleList.put(s[0], idList);
			}
			br.close();
			fr.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error while parsing " + fileName);
		}
		System.out.println(hashTaxonModuleList.size() + " Kegg Modules were loaded from MinPath prediction.");
	}
	
	public void loadTaxonPathwayMap_MinPath() {
		loadTaxonPathwayMap_MinPath(null);
	}
	public void loadTaxonPathwayMap_MinPath(String fileName) {
		if (fileName == null)
			fileName = MAP_FILE_TAXON_PATHWAY;
		try {
			FileReader fr = new FileReader(new File(fileName));
			BufferedReader br = new BufferedReader(fr);
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("#"))
					continue;
				String[] s = line.split("\t");
				String[] ids = s[1].split("\\|");
				ArrayList<Integer> idList = new ArrayList<Integer>();
				for (String id : ids) {
					if (id.startsWith("map"))
						idList.add(Integer.valueOf(id.substring(3)));
				}
				hashTaxonPathwayList.put(s[0], idList);
			}
			br.close();
			fr.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error while parsing " + fileName);
		}
		System.out.println(hashTaxonPathwayList.size() + " Kegg Pathways were loaded from MinPath prediction.");
	}
	
	public static TaxonKeggMapDomain loadFromFile() {	
		TaxonKeggMapDomain result;
		try {
			// Reads the object that main writes to this path; on any failure it prints the stack
			// trace and returns null, so callers must check the result.
			FileInputStream fis = new FileInputStream("/jc/db/kegg/TaxonKeggMapDomain");
			ObjectInputStream ois = new ObjectInputStream(fis);
			result= (TaxonKeggMapDomain)ois.readObject();
			ois.close();
			System.out.println("getHash().size():"+result.getHash().size());  
			return result;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * load all map files, serialize the result and read it back
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			TaxonKeggMapDomain m = new TaxonKeggMapDomain();
			m.loadTaxonKeggDomain();
			m.loadTaxonModuleMap_MinPath();
			m.loadTaxonPathwayMap_MinPath();
			// Same path that loadFromFile reads.
			FileOutputStream fos = new FileOutputStream("/jc/db/kegg/TaxonKeggMapDomain");
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(m);
			oos.close();

			
			// Reads the file back to confirm the round trip and prints the restored taxon count.
			FileInputStream fis = new FileInputStream("/jc/db/kegg/TaxonKeggMapDomain");
			ObjectInputStream ois = new ObjectInputStream(fis);
			TaxonKeggMapDomain result= (TaxonKeggMapDomain)ois.readObject();
			ois.close();
			System.out.println("getHash().size():"+result.getHash().size());
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
