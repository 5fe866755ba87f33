/*
 * Prints a tab-separated table of how many entries each listed gene has in each genome's .bcg
 * file. It prints a header row of gene names first, then one row per id in project_uid_list order,
 * with no id column. Each file is loaded through UbcgDomain, whose map from gene name to entry
 * list supplies the counts. Genes absent from the map print 0.
 */
package leb.process;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import leb.domain.UbcgDomain;
import leb.domain.UbcgGeneDomain;

import org.json.simple.JSONArray;

public class ProcParseJson {
	
	/**
	 * Ids are appended directly with no separator, so this path must end with a slash;
	 * setPATH_UBCG_JSON changes it for later runs of main.
	 */
	public static String PATH_UPCG_JSON = "/jc/home/user01/project/Lactobacillus/170_Lactobacillus_paracasei/bcg/";

	/**
	 * Sets the column order of both the header line and every data row.
	 */
	public static final String[] UBCG = { "alaS", "argS", "aspS", "cgtA", "coaE", "cysS", "dnaA", "dnaG", "dnaX", "engA", "ffh", "fmt", "frr", "ftsY", "gmk", "hisS", "ileS", "infB", "infC", "ksgA", "lepA", "leuS", "ligA", "nusA", "nusG", "pgk", "pheS", "pheT", "prfA", "pyrG", "recA", "rbfA", "rnc", "rplA", "rplB", "rplC", "rplD", "rplE", "rplF", "rplI", "rplJ", "rplK", "rplL", "rplM", "rplN", "rplO", "rplP", "rplQ", "rplR", "rplS", "rplT", "rplU", "rplV", "rplW", "rplX", "rpmA", "rpmC", "rpmI", "rpoA", "rpoB", "rpoC", "rpsB", "rpsC", "rpsD", "rpsE", "rpsF", "rpsG", "rpsH", "rpsI", "rpsJ", "rpsK", "rpsL", "rpsM", "rpsO", "rpsP", "rpsQ", "rpsR", "rpsS", "rpsT", "secA", "secG", "secY", "serS", "smpB", "tig", "tilS", "truB", "tsaD", "tsf", "uvrB", "ybeY", "ychF" }; 
	
	/**
	 * Rows are printed in this array's written order, which is not sorted, so a row's position is
	 * the only link back to its id.
	 */
	public static final int project_uid_list[] = { 402, 602, 1232, 1557, 1558, 2460, 2612, 3339, 3625, 5237, 5348, 7073, 7085, 8657, 10052, 10860, 10863, 10869, 10871, 10874, 10877, 10880, 10884, 10887, 11852, 11860, 11871, 11882, 11927, 11936, 11946, 11959, 11967, 11999, 12015, 12031, 12039, 12046, 12057, 12064, 12068, 12074, 12079, 12083, 12088, 12096, 12100, 12105, 12113, 12116, 13555, 13571, 13593, 13601, 13614, 13629, 20044, 46095, 29600, 29726, 33243, 37713, 37718, 38591, 40364, 40395, 43535, 65231, 66437, 68063, 73479, 78068, 78242, 81795, 82770, 83788, 87105, 91510, 91512, 92572, 94478, 95786, 95854, 95908, 95917, 95927, 95936, 101055, 104017, 107671, 107717, 107823, 124607, 125324, 125572, 125575, 128386, 134656, 134657, 134927, 134928, 134929, 134930, 134931, 134932, 135617, 138003, 138009, 139012, 139572, 141791, 159443, 159445, 159457, 160171, 162157, 167035, 168234, 170063, 170714, 173217, 173218, 173219, 173220, 173221, 173222, 173223, 173224, 173225, 173226, 173227, 173228, 173229, 173231, 173232, 173233, 173234, 173235, 173236, 173237, 173238, 173239, 173240, 173241, 173242, 173243, 173244, 173245, 173246, 173247, 173248, 173249, 173250, 173251, 173252, 173253, 173254, 173255, 173256, 176858, 189905, 190747, 190748, 195310, 195682, 199950, 199951, 199953, 62807, 75812 }; // Lactobacillus paracasei, 170
    private int threads = 8;

    /**
     * @return the PATH_UBCG_JSON
     */
    public static String getPATH_UBCG_JSON() {
        return PATH_UPCG_JSON;
    }
    /**
     * @param pATH_UBCG_JSON the PATH_UBCG_JSON to set
     */
    public static void setPATH_UBCG_JSON(String pATH_UBCG_JSON) {
        PATH_UPCG_JSON = pATH_UBCG_JSON;
    }	
    
	/*
	 * @return - gene abundance vector for each geome 
	 */
	public static void main(final String[] args) throws IOException {
		for (String gene: UBCG) {
			System.out.print(gene+"\t");
		}
		System.out.println();
		
		for (int project_uid : project_uid_list) {
			// Each file name is the directory plus the id plus ".bcg".
			String jsonFileName = PATH_UPCG_JSON + project_uid + ".bcg";
			
			// JSON file to Java object
			UbcgDomain ubcg2 = UbcgDomain.loadFrom_json_file(jsonFileName);
			
			// get HashMap from UbcgDomain
			HashMap<String, ArrayList<UbcgGeneDomain>> map = ubcg2.getMap();			
			// Membership in this key set decides whether a gene prints its entry count or 0.
			Set<String> mappedGeneList = map.keySet();	 // genes discovered				
			
			for (String query: UBCG) {
				if (mappedGeneList.contains(query)) {
	        		ArrayList<UbcgGeneDomain> ubcgList = map.get(query);
	        		if (ubcgList == null) {
	        			JSONArray arr = new JSONArray();
	        			arr.add(0);
	        		}
	        		JSONArray arr = new JSONArray();
	    			// The list size passes through a one-element JSONArray and is printed from it,
	    			// e.g. a gene with three entries prints 3.
	    			arr.add(ubcgList.size());	
	    			System.out.print(arr.get(0) + "\t");
				}
				else System.out.print("0"+"\t");
			}			
			// Ends the row for this id, after one tab-terminated cell per gene.
			System.out.println();
		} // for
	}// main
	

}
