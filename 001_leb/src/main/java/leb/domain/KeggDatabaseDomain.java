/*
 * Loads KEGG KO, module and pathway descriptions and the KO-to-module and KO-to-pathway links from
 * tab-separated text files into integer-keyed maps. It then uses those maps to label identifiers
 * and LefSe result rows, and to write module-to-KO and pathway-to-KO map files. Every key is the
 * numeric part of an identifier: prefixes are stripped on load and rebuilt by getKO, getModule and
 * getPathway. The populate methods only add to the maps, so getAnnotation, the LefSe methods and
 * genMinPathFile see whatever was loaded before them, usually through populateAll. main builds a
 * full instance and round-trips it through Java serialization.
 */
package leb.domain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import leb.util.Tools;

public class KeggDatabaseDomain implements Serializable {
	private static final long serialVersionUID = 4177111953346024686L;
	
	/**
	 * These default paths are public, non-final instance fields, so a caller can change them
	 * before calling the no-argument loaders, which read them at call time; they are also
	 * serialized with the object.
	 */
	public String FILE_KEGG_KO="/jc/db/kegg/ko.txt";
	public String FILE_KEGG_MODULE="/jc/db/kegg/module.txt";
	public String FILE_KEGG_PATHWAY="/jc/db/kegg/pathway.txt";
	
	public String FILE_KO_MODULE="/jc/db/kegg/ko_module.txt";
	public String FILE_KO_PATHWAY="/jc/db/kegg/ko_pathway.txt";

	
	/**
	 * Description maps keyed by the bare number, for example 844 for a KO written K00844; each
	 * value is the trimmed second column, and a repeated number keeps the last one read.
	 */
	HashMap<Integer,String> hashKoAnnotation=new HashMap<Integer,String>();
	HashMap<Integer,String> hashModuleAnnotation=new HashMap<Integer,String>();
	HashMap<Integer,String> hashPathwayAnnotation=new HashMap<Integer,String>();
	
	/**
	 * KO number to the modules or pathways it links to, in file order; a link line that appears
	 * twice adds the same number twice.
	 */
	HashMap<Integer,ArrayList<Integer>> hashKoModuleList = new HashMap<Integer,ArrayList<Integer>>();
	HashMap<Integer,ArrayList<Integer>> hashKoPathwayList = new HashMap<Integer,ArrayList<Integer>>();

	/**
	 * Reverse of the lists above: module or pathway number to its KO numbers, filled in the same
	 * pass.
	 */
	HashMap<Integer,ArrayList<Integer>> hashModuleKoList = new HashMap<Integer,ArrayList<Integer>>();
	HashMap<Integer,ArrayList<Integer>> hashPathwayKoList = new HashMap<Integer,ArrayList<Integer>>();

	/**
	 * Each link line adds one here and appends one KO to the matching reverse list, so after
	 * loading each count equals the size of that reverse list, repeats included.
	 */
	HashMap<Integer,Integer> hashModuleMaxKoNumber = new HashMap<Integer,Integer>();
	HashMap<Integer,Integer> hashPathwayMaxKoNumber = new HashMap<Integer,Integer>();

	/**
	 * Getters hand back the live map and setters store the caller's map itself, so edits on either
	 * side change this instance.
	 */
	public HashMap<Integer, ArrayList<Integer>> getHashModuleKoList() {
		return hashModuleKoList;
	}

	public void setHashModuleKoList(
			HashMap<Integer, ArrayList<Integer>> hashModuleKoList) {
		this.hashModuleKoList = hashModuleKoList;
	}

	public HashMap<Integer, ArrayList<Integer>> getHashPathwayKoList() {
		return hashPathwayKoList;
	}

	public void setHashPathwayKoList(
			HashMap<Integer, ArrayList<Integer>> hashPathwayKoList) {
		this.hashPathwayKoList = hashPathwayKoList;
	}

	/**
	 * Returns null for a module or pathway that had no link lines loaded; unboxing the result into
	 * an int would then throw.
	 */
	public Integer getMaxKoNumberForModule(int moduleId) {
		return hashModuleMaxKoNumber.get(moduleId);
	}
	public Integer getMaxKoNumberForPathway(int pathwayId) {
		return hashPathwayMaxKoNumber.get(pathwayId);
	}


	public void setHashModuleMaxKoNumber(
			HashMap<Integer, Integer> hashModuleMaxKoNumber) {
		this.hashModuleMaxKoNumber = hashModuleMaxKoNumber;
	}

	public void setHashPathwayMaxKoNumber(
			HashMap<Integer, Integer> hashPathwayMaxKoNumber) {
		this.hashPathwayMaxKoNumber = hashPathwayMaxKoNumber;
	}

	public HashMap<Integer, String> getHashKoAnnotation() {
		return hashKoAnnotation;
	}

	public void setHashKoAnnotation(HashMap<Integer, String> hashKoAnnotation) {
		this.hashKoAnnotation = hashKoAnnotation;
	}

	public HashMap<Integer, String> getHashModuleAnnotation() {
		return hashModuleAnnotation;
	}

	public void setHashModuleAnnotation(
			HashMap<Integer, String> hashModuleAnnotation) {
		this.hashModuleAnnotation = hashModuleAnnotation;
	}

	public HashMap<Integer, String> getHashPathwayAnnotation() {
		return hashPathwayAnnotation;
	}

	public void setHashPathwayAnnotation(
			HashMap<Integer, String> hashPathwayAnnotation) {
		this.hashPathwayAnnotation = hashPathwayAnnotation;
	}

	public HashMap<Integer, ArrayList<Integer>> getHashKoModuleList() {
		return hashKoModuleList;
	}

	public void setHashKoModuleList(
			HashMap<Integer, ArrayList<Integer>> hashKoModuleList) {
		this.hashKoModuleList = hashKoModuleList;
	}

	public HashMap<Integer, ArrayList<Integer>> getHashKoPathwayList() {
		return hashKoPathwayList;
	}

	public void setHashKoPathwayList(
			HashMap<Integer, ArrayList<Integer>> hashKoPathwayList) {
		this.hashKoPathwayList = hashKoPathwayList;
	}

	public HashMap<Integer, Integer> getHashModuleMaxKoNumber() {
		return hashModuleMaxKoNumber;
	}

	public HashMap<Integer, Integer> getHashPathwayMaxKoNumber() {
		return hashPathwayMaxKoNumber;
	}

	public void popuplateKoPathwayLink() {
		popuplateKoPathwayLink(null);
	}
	
	/**
	 * A null name falls back to FILE_KO_PATHWAY. Each call appends to the existing lists and
	 * counts, so loading the same file twice doubles every entry.
	 */
	public void popuplateKoPathwayLink(String fileName) {
		if(fileName==null) fileName=FILE_KO_PATHWAY;
        try {
        	FileReader fr = new FileReader(new File(fileName));
            BufferedReader br = new BufferedReader(fr);

            String line;
			while ((line = br.readLine()) != null) {
				// Only link lines are used; headers or other lines are skipped silently.
				if(line.startsWith("path:map")) {
					//path:map00010	ko:K00844
					String[] s=line.split("\t");
					// For "path:map00010\tko:K00844", substring(8) drops "path:map" to give 10,
					// and substring(4) on the second column drops "ko:K" to give 844.
					Integer pathway=Integer.valueOf(s[0].substring(8));
					Integer ko=Integer.valueOf(s[1].substring(4));
					// Get-or-create: the list is created on first sight of the KO and put back
					// each time, which is harmless for an existing list.
					ArrayList<Integer> pathwayList=hashKoPathwayList.get(ko);
					if(pathwayList==null) pathwayList=new ArrayList<Integer>();
					pathwayList.add(pathway);
					hashKoPathwayList.put(ko, pathwayList);
					
					Integer koMax=hashPathwayMaxKoNumber.get(pathway);
					if(koMax==null) {
						hashPathwayMaxKoNumber.put(pathway, 1);
					} else {
						hashPathwayMaxKoNumber.put(pathway, koMax+1);
					}
					
					ArrayList<Integer> koList=hashPathwayKoList.get(pathway);
					if(koList==null) koList=new ArrayList<Integer>();
					koList.add(ko);
					hashPathwayKoList.put(pathway, koList);
					
				}
			}
            br.close();
            fr.close();
        } catch (Exception e) {
			e.printStackTrace();
        	System.out.println("Error while parsing "+fileName);
        }
        // This counts distinct KOs with at least one pathway, not link lines.
        System.out.println(hashKoPathwayList.size()+" KO -> pathway were loaded.");
	}

	public void popuplateKoModuleLink() {
		popuplateKoModuleLink(null);
	}
	
	public void popuplateKoModuleLink(String fileName) {
		if(fileName==null) fileName=FILE_KO_MODULE;
        try {
	    FileReader fr = new FileReader(new File(fileName));
            BufferedReader br = new BufferedReader(fr);
            
            String line;
			while ((line = br.readLine()) != null) {
				// substring(4) removes a four-character prefix from both columns, so a first
				// column such as md:M00001 yields module 1.
				if(line.startsWith("md")) {
					String[] s=line.split("\t");
					Integer module=Integer.valueOf(s[0].substring(4));
					Integer ko=Integer.valueOf(s[1].substring(4));
					ArrayList<Integer> moduleList=hashKoModuleList.get(ko);
					if(moduleList==null) moduleList=new ArrayList<Integer>();
					moduleList.add(module);
					hashKoModuleList.put(ko, moduleList);
					
					Integer koMax=hashModuleMaxKoNumber.get(module);
					if(koMax==null) {
						hashModuleMaxKoNumber.put(module, 1);
					} else {
						hashModuleMaxKoNumber.put(module, koMax+1);
					}
					
					ArrayList<Integer> koList=hashModuleKoList.get(module);
					if(koList==null) koList=new ArrayList<Integer>();
					koList.add(ko);
					hashModuleKoList.put(module, koList);
				}
			}
            br.close();
            fr.close();
        } catch (Exception e) {
			e.printStackTrace();
        	System.out.println("Error while parsing "+fileName);
        }

		System.out.println(hashKoModuleList.size()+" KO -> module were loaded.");


	}
	
	public  void popuplateKo() {
		popuplateKo(null);
		
	}
	
	public  void popuplateKo(String fileName) {
        if(fileName==null) fileName=FILE_KEGG_KO;
        try {
            FileReader fr = new FileReader(new File(fileName));
            BufferedReader br = new BufferedReader(fr);

            String line;
			while ((line = br.readLine()) != null) {
				// For "ko:K00844\t..." the number is 844 and the trimmed second column becomes its
				// description. A line starting with ko but with no tab throws and ends the load.
				if(line.startsWith("ko")) {
					String[] s=line.split("\t");
					Integer number=Integer.valueOf(s[0].substring(4));
					hashKoAnnotation.put(number, s[1].trim());
				}
			}
            br.close();
            fr.close();
        } catch (Exception e) {
			e.printStackTrace();
        	System.out.println("Error while parsing "+fileName);
        }

		System.out.println(hashKoAnnotation.size()+" KOs were loaded.");

	}
	
	public  void popuplateModule() {
		popuplateModule(null);
	}
	
	public  void popuplateModule(String fileName) {
        
		if(fileName==null) fileName=FILE_KEGG_MODULE;
        
		try {
        	FileReader fr = new FileReader(new File(fileName));
            
        	BufferedReader br = new BufferedReader(fr);

            String line;
			while ((line = br.readLine()) != null) {
				if(line.startsWith("md")) {
					String[] s=line.split("\t");
					Integer number=Integer.valueOf(s[0].substring(4));
					hashModuleAnnotation.put(number, s[1].trim());
				}
			}
            br.close();
            fr.close();
        } catch (Exception e) {
			e.printStackTrace();
        	System.out.println("Error while parsing "+fileName);
        }

		System.out.println(hashModuleAnnotation.size()+" Kegg Modules were loaded.");
	}
	
	public  void popuplatePathway() {

		popuplatePathway(null);
		
	}

	public  void popuplatePathway(String fileName) {
        if(fileName==null) fileName=FILE_KEGG_PATHWAY;
        try {
        	FileReader fr = new FileReader(new File(fileName));
            BufferedReader br = new BufferedReader(fr);

            String line;
			while ((line = br.readLine()) != null) {
				// The test is looser than the link loader's "path:map", but the same eight
				// characters are cut, so both loaders key pathways by the same number.
				if(line.startsWith("path")) {
					
					String[] s=line.split("\t");
					Integer number=Integer.valueOf(s[0].substring(8));
					hashPathwayAnnotation.put(number, s[1].trim());
					
				}
			}
            br.close();
            fr.close();
        } catch (Exception e) {
			e.printStackTrace();
        	System.out.println("Error while parsing "+fileName);
        }

		System.out.println(hashPathwayAnnotation.size()+" Kegg pathways were loaded.");
	}
	

	/**
	 * The pad count is five minus the digit count, e.g. 844 gives "844" and a count of 2.
	 * getModule and getPathway build their identifiers the same way behind a different prefix.
	 */
	public static String getKO(int number) {
		String number_str=number+"";
		return "K"+Tools.padString(number_str, 5-number_str.length(), '0', true);
	}
	
	public static String getModule(int number) {
		String number_str=number+"";
		return "M"+Tools.padString(number_str, 5-number_str.length(), '0', true);
	}

	public static String getPathway(int number) {
		String number_str=number+"";
		return "map"+Tools.padString(number_str, 5-number_str.length(), '0', true);
	}

	/**
	 * Dispatches on a case-sensitive prefix and parses the rest as an int, e.g. "map00010" becomes
	 * 10 and "K00844" becomes 844. Unknown prefixes, unloaded numbers, non-numeric suffixes and a
	 * null argument all return null; the last two also print a message to stderr.
	 */
	public String getAnnotation(String id_str) {
		
		try {
			if(id_str.startsWith("map")) {
				Integer number = Integer.valueOf(id_str.substring(3)); 
				if(hashPathwayAnnotation.get(number)!=null) return hashPathwayAnnotation.get(number);
				return null;
			} else if(id_str.startsWith("M")) {
				
				Integer number = Integer.valueOf(id_str.substring(1)); 
				if(hashModuleAnnotation.get(number)!=null) return hashModuleAnnotation.get(number);
				return null;
			} else if(id_str.startsWith("K")) {
				Integer number = Integer.valueOf(id_str.substring(1)); 
				if(hashKoAnnotation.get(number)!=null) return hashKoAnnotation.get(number);
				return null;
			}
		} catch (Exception e){
			System.err.println("Error while parsing "+id_str);
			return null;
		}
		return null;
	}

	/**
	 * Descriptions load first, then links; the link loaders do not read the description maps.
	 * Calling this twice leaves descriptions unchanged but doubles every link list and count.
	 */
	public void populateAll() {
		popuplateKo();
		popuplateModule();
		popuplatePathway();
		popuplateKoModuleLink();
		popuplateKoPathwayLink();
	}

	/**
	 * Reads LefSe rows using column 0 as the id, column 2 as the class and column 3 as the LDA
	 * score. Rows with an empty score, a score below cutoffLDA or a blank class are dropped. A
	 * line with fewer than four columns or a non-numeric score throws out of the method. The
	 * result has one line per kept row, "class\tid\tannotation\tLDA", grouped by class in HashMap
	 * key order and in file order within each class. An unknown id prints as the text null.
	 */
	public String getParsed_from_LefSeOutputFile(String fileName, double cutoffLDA) throws IOException {

		StringBuffer sb=new StringBuffer();
		FileReader fr = new FileReader(new File(fileName));
		BufferedReader br = new BufferedReader(fr);
		
		HashMap<String,ArrayList<Integer>> hashClassIndexes=new HashMap<String,ArrayList<Integer>>();
		ArrayList<String> idList=new ArrayList<String>();
		ArrayList<Double> ldaList=new ArrayList<Double>();
		
		String line;
		while ((line = br.readLine()) != null) {
			String[] s=line.split("\t");
			if(s[3].isEmpty()) continue;
			double LDA=Double.valueOf(s[3]);
			if(LDA<cutoffLDA) continue;
			
			String classStr=s[2].trim();

			if(!classStr.isEmpty()) {
				ArrayList<Integer> indexList=hashClassIndexes.get(classStr);
				if(indexList==null) indexList=new ArrayList<Integer>();
				idList.add(s[0]);
				ldaList.add(LDA);
				// The stored value is the row's position in idList and ldaList, which grow
				// together, so one index finds both the id and its score.
				indexList.add(idList.size()-1);
				hashClassIndexes.put(classStr,indexList);
			}
		}

		Set<String> keys=hashClassIndexes.keySet();
		Iterator<String> itr=keys.iterator();
		while(itr.hasNext()) {
			String classStr=itr.next();
			ArrayList<Integer> indexList=hashClassIndexes.get(classStr);
			
			for (int i=0; i<indexList.size();i++) {
				sb.append(classStr+"\t"+idList.get(indexList.get(i))+"\t"+this.getAnnotation(idList.get(indexList.get(i)))+"\t"+ldaList.get(indexList.get(i))+"\n");
			}
			
		}
		
		br.close();
		fr.close();
		
		return new String(sb);
	}
	
	
	/**
	 * Applies the same filters as getParsed_from_LefSeOutputFile and returns the same grouped
	 * summary. It also writes each kept row to outFileName at once, in input order, with the first
	 * column replaced by id:annotation. Spaces in the annotation become underscores, so "K00844"
	 * with "a b" becomes "K00844:a_b"; an id with no annotation is written unchanged.
	 */
	public String annotate_LefSeOutputFile(String inFileName, String outFileName, double cutoffLDA) throws IOException {

		StringBuffer sb=new StringBuffer();
		FileReader fr = new FileReader(new File(inFileName));
		BufferedReader br = new BufferedReader(fr);
		
		HashMap<String,ArrayList<Integer>> hashClassIndexes=new HashMap<String,ArrayList<Integer>>();
		ArrayList<String> idList=new ArrayList<String>();
		ArrayList<Double> ldaList=new ArrayList<Double>();

		FileWriter fw=new FileWriter(outFileName);
		
		String line;int count=0;
		while ((line = br.readLine()) != null) {
			String[] s=line.split("\t");
			if(s[3].isEmpty()) continue;
			double LDA=Double.valueOf(s[3]);
			if(LDA<cutoffLDA) continue;
			
			String classStr=s[2].trim();

			if(!classStr.isEmpty()) {
				ArrayList<Integer> indexList=hashClassIndexes.get(classStr);
				if(indexList==null) indexList=new ArrayList<Integer>();
				idList.add(s[0]);
				ldaList.add(LDA);
				indexList.add(idList.size()-1);
				hashClassIndexes.put(classStr,indexList);

				String new_line="";
				String annotation = this.getAnnotation(s[0]);
				if(annotation!=null) {
					new_line=s[0]+":"+annotation.replace(' ','_');
				} else {
					new_line=s[0];
				}
				// The other columns are joined back with tabs. split drops trailing empty strings,
				// so empty columns at the end of an input line are not written out.
				for(int n=1; n<s.length; n++) {//skip the first column
					new_line += "\t" + s[n];
					
				}
				fw.write(new_line+"\n");
				count++;
			}
		}

		Set<String> keys=hashClassIndexes.keySet();
		Iterator<String> itr=keys.iterator();
		while(itr.hasNext()) {
			String classStr=itr.next();
			ArrayList<Integer> indexList=hashClassIndexes.get(classStr);
			
			for (int i=0; i<indexList.size();i++) {
				sb.append(classStr+"\t"+idList.get(indexList.get(i))+"\t"+this.getAnnotation(idList.get(indexList.get(i)))+"\t"+ldaList.get(indexList.get(i))+"\n");
			}
			
		}
		
		br.close();
		fr.close();

		fw.close();
		
		System.out.println("LefSe output file was annotated from "+inFileName+" to "+outFileName+" with cutoff="+ cutoffLDA+" IDs included="+count);		
		
		return new String(sb);
	}

	
	/**
	 * Writes one "module\tKO" line per entry of hashModuleKoList, then one "pathway\tKO" line per
	 * entry of hashPathwayKoList. Identifiers come from getModule, getPathway and getKO; keys
	 * follow HashMap order and repeated links are written again. Link loading must come first, or
	 * both files are empty. An IOException prints a stack trace and skips the closing messages.
	 */
	public void genMinPathFile(String module_map_file_name, String pathway_map_file_name) {
		
		try {
			
			FileWriter fw=new FileWriter(module_map_file_name);
			Set<Integer> keys=hashModuleKoList.keySet();
			Iterator<Integer> itr=keys.iterator();
			while(itr.hasNext()) {
				Integer module_number=itr.next();
				ArrayList<Integer> koList=hashModuleKoList.get(module_number);
				for(Integer ko_number:koList) {
					fw.write(KeggDatabaseDomain.getModule(module_number)+"\t"+
							KeggDatabaseDomain.getKO(ko_number)+"\n");
				}
			}
			fw.close();
			
			
			fw=new FileWriter(pathway_map_file_name);
			keys=hashPathwayKoList.keySet();
			itr=keys.iterator();
			while(itr.hasNext()) {
				Integer pathway_number=itr.next();
				ArrayList<Integer> koList=hashPathwayKoList.get(pathway_number);
				for(Integer ko_number:koList) {
					fw.write(KeggDatabaseDomain.getPathway(pathway_number)+"\t"+
							KeggDatabaseDomain.getKO(ko_number)+"\n");
				}
			}
			fw.close();
			
			System.out.println("Module-KO map for MinPath-> "+module_map_file_name);
			System.out.println("Pathway-KO map for MinPath-> "+pathway_map_file_name);
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		
	}
	
	/**
	 * Loads all five default files, serializes the instance to a fixed path and reads it back,
	 * printing the KO count as a check. Every field is a String, HashMap or ArrayList, so
	 * writeObject can store the whole object.
	 */
	public static void main(String[] arg) {
		try {
			KeggDatabaseDomain kd = new KeggDatabaseDomain();
			kd.populateAll();
			FileOutputStream fos = new FileOutputStream("/jc/db/kegg/KeggDatabaseDomain");
			ObjectOutputStream oos = new ObjectOutputStream(fos);
	        oos.writeObject(kd);
	        oos.close();
	      
	        FileInputStream fis = new FileInputStream("/jc/db/kegg/KeggDatabaseDomain");
	        ObjectInputStream ois = new ObjectInputStream(fis);

	         
	        KeggDatabaseDomain result = (KeggDatabaseDomain)ois.readObject();
	        ois.close();
	         
	        System.out.println("hashKoAnnotation.size():"+result.hashKoAnnotation.size());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
	}
}
