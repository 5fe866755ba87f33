/*
 * Prints a tab-separated table counting detected marker genes for each project in the fixed uid
 * list. main first prints the gene names in UCG as a header. For each uid it then loads
 * PATH_M_avium_JSON + uid + ".ucg" through UcgDomain and prints, in UCG order, how many detected
 * entries its data map holds for each gene. On standard output, each count row is preceded by
 * status lines and the map's key set.
 */
package leb.process;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import leb.domain.DetectedGeneDomain;
import leb.domain.UcgDomain;

import org.json.simple.JSONArray;

public class ProcParseUCG {
	/**
	 * Directory prefix joined directly to the uid and ".ucg", so it keeps its trailing separator.
	 */
	public static String PATH_M_avium_JSON = "/srv/home/user01/project/UBCG2/subspecies/Mycobacterium/M_avium_outgroup_195/ucg92/";
	
	/**
	 * Sets the column order for the header and for every count row.
	 */
	public final static String[] UCG = {"pgk","rplW","rplE","rplC","rplF",
			"rpsQ","rpsI","rpsH","rpsK","rpsM","rplJ","argS","rpmI","rpsP","rpmC","prfA","rpsT","ybeY","rplQ",
			"rplR","rplU","rpmA","ftsY","rbfA","smpB","ychF","tig","tsf","coaE","rplI","rpsR","rpsF","infC",
			"pyrG","alaS","dnaA","ileS","leuS","serS","truB","cysS","hisS","aspS","fmt","pheS","pheT","infB",
			"frr","uvrB","ksgA","secG","rplL","nusG","rpsO","ffh","secA","secY","rpsL","rpsC","rpsB","rpsD",
			"rpsE","rplS","rpsG","rplT","rplV","rpsJ","rpsS","rplM","rplN","rplO","rplX","rplP","rplA","rplB",
			"dnaG","lepA","rplK","nusA","recA","rpoB","rpoA","rnc","rpoC","dnaX","tilS","cgtA","gmk","engA",
			"tsaD","rplD","ligA"};
	
	/**
	 * Projects are processed in this order, and each produces one count row.
	 */
	public final static int[] project_uid_list = {112, 425, 2221, 2974, 3211, 3290, 3305, 3329, 3350, 3363,
		3399, 3423, 3861, 3888, 3908, 6827, 6833, 6848, 6856, 7570, 7788, 8662, 8866, 9308, 9316, 10677,
		18904, 18943, 18963, 18978, 19026, 19063, 19124, 19140, 21456, 22691, 28855, 29763, 30617, 31363,
		31368, 31380, 31401, 31405, 49491, 51931, 51932, 51933, 51934, 51937, 51938, 51939, 51940, 51941,
		51943, 51945, 51947, 51948, 51950, 51951, 51952, 51953, 51954, 51955, 51956, 51961, 51967, 51973,
		51976, 51982, 51987, 51992, 51998, 52008, 52022, 52037, 52052, 52084, 52091, 52097, 73345, 73412,
		73481, 73622, 73630, 74372, 76630, 78383, 78384, 78396, 78406, 78407, 81368, 87260, 89138, 94709,
		96208, 96219, 96223, 96234, 96236, 96247, 96248, 96257, 96258, 96265, 96266, 96272, 96273, 96279,
		96280, 96285, 96287, 96291, 96295, 96303, 96311, 96314, 96324, 96325, 96335, 96336, 96346, 96347,
		96357, 96358, 96368, 96369, 96382, 96383, 96394, 96396, 96410, 96411, 96423, 96426, 96438, 96439,
		96452, 96454, 96462, 96464, 96472, 100755, 101503, 104229, 106349, 106456, 106457, 106458, 106459,
		106460, 106461, 106462, 106463, 106464, 106465, 106466, 106467, 106468, 106469, 106470, 106505,
		106680, 106682, 107708, 107709, 107710, 107711, 107712, 111541, 111543, 111544, 111943, 112263,
		116645, 117128, 128244, 128245, 128247, 128932, 128933, 128934, 128935, 132256, 136636, 146458,
		170706, 173257, 173258, 177249, 177250, 177261, 197999};

	private int threads = 8;

	/**
	 * Getter of the property <tt>PATH_M_avium_JSON</tt>
	 * @return  Returns the PATH_M_avium_JSON.
	 */
	public static String getPATH_M_avium_JSON() {
		return PATH_M_avium_JSON;
	}
	
	/**
	 * Setter of the property <tt>PATH_M_avium_JSON</tt>
	 * @param path  The PATH_M_avium_JSON to set.
	 */
	public static void setPATH_M_avium_JSON(String path) {
		PATH_M_avium_JSON = path;
	}

	public static void main(String[] args) throws IOException {
		
		for(String gene: UCG) {
			System.out.print(gene+"\t");
		}
		System.out.println();
		
		for(int project_uid : project_uid_list) {
			
			String jsonFileName = PATH_M_avium_JSON + project_uid + ".ucg";
			
			System.out.println("Load from JSON file");
			UcgDomain ucg = UcgDomain.loadFrom_json_file(jsonFileName);

			System.out.println("project_uid: " + project_uid);
			HashMap<String, ArrayList<DetectedGeneDomain>> map = ucg.getDataMap();
			Set<String> mappedGeneList = map.keySet();
			JSONArray arr; 
			System.out.println(mappedGeneList);
			
			// A gene missing from the map, or mapped to null, prints 0; otherwise the size of its
			// list is printed, so two detected entries print "2".
			for(String query: UCG) {
				if(mappedGeneList.contains(query)) {
					ArrayList<DetectedGeneDomain> ucgList = map.get(query);
					// The one-element JSONArray only carries the count to the print statement
					// below.
					if(ucgList == null) {arr = new JSONArray(); arr.add(0);}
					else {
					arr = new JSONArray();
					arr.add(ucgList.size());
					}
					
					System.out.print(arr.get(0)+"\t");
				}
				else{
					System.out.print("0\t");
				}
			}
			
			System.out.println();
		}
		
	}

}
