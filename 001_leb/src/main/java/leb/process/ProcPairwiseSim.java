/*
 * Computes per-gene sequence similarity between one genome id from the command line and every
 * listed genome with a larger id, writing one CSV row per pair. main first loads every genome's
 * gene-to-sequence map into memory through extractDnaSeq. For each gene present in both genomes it
 * aligns the two sequences via calSim and appends the value to the row. The mean of the collected
 * values ends the row. The gene array fixes the column order, and project_uid_list fixes which
 * genomes are read and which pairs exist.
 */
package leb.process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import leb.seq.AlignPair;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Pairwise Similarity Calculation
 */
public class ProcPairwiseSim {
	
	private final static Logger log = LoggerFactory.getLogger(ProcPairwiseSim.class);		
	
	/**
	 * Directory holding one <uid>.bcg file per genome; extractDnaSeq appends a separator and the
	 * file name to it.
	 */
	public static String PATH_UPCG_JSON = "/jc/home/user01/project/UBCG2/bcg93/";
	/**
	 * main opens this with a plain FileWriter, so any existing file at this path is replaced on
	 * each run.
	 */
	public static String OUTFILE_PATH = "/jc/home/user01/project/UBCG2/gene_sim/pair_sim_93genes.csv";

	/**
	 * Order here is the column order of every data row; the header literal in main lists the same
	 * names in the same order, so the two must be edited together.
	 */
	static final String[] UBCG = { "rplC", "rpsH", "rpsF", "rpsB", "rplW", "rpsP", "rplB", "cgtA", "rplE", "rpsI",
			"rplJ", "tsf", "rpsO", "rpsJ", "rpsQ", "rplN", "rpsL", "rplS", "rpsM", "rplF", "rpsE", "rplM", "rplD",
			"rpmA", "rpmC", "infB", "rplL", "rplI", "rpsC", "rplO", "rplV", "rplU", "rplX", "ksgA", "rpoA", "rplQ",
			"gcp", "dnaX", "rpoB", "ybeY", "rplK", "trmD", "rsmH", "rpsG", "rplT", "engA", "rplP", "rpmI", "tsaD",
			"rpsS", "frr", "rplA", "leuS", "pheS", "lepA", "tilS", "smpB", "prfA", "rplR", "alaS", "secY", "nusA",
			"ftsY", "infC", "ffh", "ychF", "proS", "dnaG", "gmk", "secA", "secG", "truB", "rpoC", "serS", "hisS",
			"ileS", "fmt", "aspS", "rpsK", "uvrC", "rpsD", "recA", "ruvB", "rpsR", "uvrB", "rbfA", "argS", "rpsT",
			"metG", "dnaA", "coaE", "pheT", "nusG" };

	/**
	 * Every id here needs a readable .bcg file, because main loads all of them before pairing;
	 * main sorts this array in place because binarySearch needs sorted input.
	 */
	public static final int[] project_uid_list = { 1, 8, 13, 16 };
	
	/*
	 * @param - int proect_uid
	 * @return - HashMap<String, String> UBCG, mapping gene-to-DNA sequence for each geome
	 */
	public static HashMap<String, String> extractDnaSeq(int project_uid) throws IOException {
		String bcgFileName = PATH_UPCG_JSON + File.separator + project_uid + ".bcg";
		String dna_seq = null;
		BufferedReader br;
		br = new BufferedReader(new FileReader(new File(bcgFileName)));
		// Only the first line is read, so the whole file is expected to be a single JSON array on
		// that line.
		String line = br.readLine();
		HashMap<String, String> ubcg = new HashMap<String, String>();
		try{
			JSONParser parser = new JSONParser();
			JSONArray arr = (JSONArray) parser.parse(line);           
			for(int j=0;j<arr.size();j++){
				JSONObject obj = (JSONObject) arr.get(j);
	            // Array elements without a "data" object are skipped; if several carry one, later
	            // ones overwrite the genes set by earlier ones.
	            if(obj.get("data") != null) {
	            	JSONObject obj2 = (JSONObject) obj.get("data");
	            	for(int k = 0; k < UBCG.length; k++) {
	            		// A gene name missing from "data" yields null here and the size() call
	            		// throws; the catch below prints it and the map is returned holding only
	            		// the genes handled before that point.
	            		JSONArray arr2 = (JSONArray) obj2.get(UBCG[k]);
            			// A one-element gene array means no sequence: dna_seq is null here, so the
            			// gene maps to null, which main treats as a missing value.
            			if(arr2.size() == 1) {
            				ubcg.put(UBCG[k], dna_seq);
            			}
            			else {
	            			// The sequence is item 1 of the array at index 1, e.g. [x, [id,
	            			// "ATG..."]] yields "ATG..."; dna_seq is reset afterwards so the
	            			// one-element branch keeps storing null.
	            			dna_seq = ((JSONArray) arr2.get(1)).get(1).toString();
	            			ubcg.put(UBCG[k], dna_seq);
	            			dna_seq = null;
	            		}
	            	} // for - UBCG
	            } 
			} // for
		} // try			
		catch(Exception e){
			// Any parse or cast failure is printed and swallowed; the caller gets whatever was
			// filled so far, possibly an empty map.
			System.err.println(e);
		}
	  	br.close();
	  	return ubcg;
	}	
	
	/*
	 * @param - DNA sequences obtained from extractDnaSeq
	 * @return - AlignPair class를 이용해 DNA 시퀀스쌍 Align, percent identity 값 구함
	 */
	public static double calSim(String dna_seq1, String dna_seq2) throws IOException {	
		String[] seqs_unaligned = {dna_seq1, dna_seq2};
		// doAlign must run before calSim, which reads the alignment that doAlign produced.
		AlignPair align = new AlignPair(seqs_unaligned);
		align.doAlign();
		double similarity = align.calSim();
		return similarity;
	}
	
	/*
	 * @param - List<Double> contains similarity of each UBCG pair
	 * @return - average similarity
	 */
	public static double mean (List<Double> simList) {
		double sum = 0.0;
		for (int i = 0; i < simList.size(); i++)
			sum = sum + simList.get(i);
		// An empty list gives 0.0 / 0 = NaN, which main writes as "NaN" when the two genomes share
		// no gene.
		return sum / simList.size();
	}
	
	/*
	 * @param - List<Double> contains similarity of each UBCG pair
	  * @return - median similarity
	 */
	public static double median (List<Double> simList) {
		// Picks elements by position without sorting, so the result is a median only for an
		// ordered list; e.g. size 4 averages indices 1 and 2, and size 3 returns index 1.
		int middle = simList.size()/2;
		if (simList.size() % 2 == 1)
			return simList.get(middle);
		else
			return ((double)simList.get(middle-1) + (double)simList.get(middle)) / 2.0;
	}
	
	/*
	 * @param - int arr[] 
	 * @param - int x
	 * @return - boolean
	 */
	public static boolean contains(final int[] arr, final int item) {
        for (final int n : arr)
            if (item == n)
                return true;
        return false;
	}
	
	/*
	 * @param - int uid 입력
	 * @return - uid와 pairwise similarity 계산
	 */
	public static void main(final String[] args) throws IOException {
	    BufferedWriter bw;
	    bw = new BufferedWriter(new FileWriter(new File(OUTFILE_PATH))) ;
	    bw.write("project_uid1,project_uid2, rplC, rpsH, rpsF, rpsB, rplW, rpsP, rplB, cgtA, rplE, rpsI, rplJ, tsf, rpsO, rpsJ, rpsQ, rplN, rpsL, rplS, rpsM, rplF, rpsE, rplM, rplD, rpmA, rpmC, infB, rplL, rplI, rpsC, rplO, rplV, rplU, rplX, ksgA, rpoA, rplQ, gcp, dnaX, rpoB, ybeY, rplK, trmD, rsmH, rpsG, rplT, engA, rplP, rpmI, tsaD, rpsS, frr, rplA, leuS, pheS, lepA, tilS, smpB, prfA, rplR, alaS, secY, nusA, ftsY, infC, ffh, ychF, proS, dnaG, gmk, secA, secG, truB, rpoC, serS, hisS, ileS, fmt, aspS, rpsK, uvrC, rpsD, recA, ruvB, rpsR, uvrB, rbfA, argS, rpsT, metG, dnaA, coaE, pheT, nusG, UBCG93avg");
	    bw.newLine();

		// args[0] must parse as an integer; an id not in the list leaves the output with only the
		// header row.
		int uid = Integer.parseInt(args[0]);
		if(contains(project_uid_list,uid)){
	    	int uid1 = uid;
			
			HashMap<Integer, HashMap<String,String>> ubcgMap = new HashMap<Integer, HashMap<String,String>>();
			for(int project_uid : project_uid_list){
				HashMap<String,String> ubcg = extractDnaSeq(project_uid);
				ubcgMap.put(project_uid, ubcg);
			}
			// Sorting mutates the shared static array; binarySearch below relies on that order.
			Arrays.sort(project_uid_list);			
			
			// pair uid1 only with the uids that follow it in sorted order
			for(int j = Arrays.binarySearch(project_uid_list, uid1)+1;j<project_uid_list.length;j++){				
				
				// Example: with {1, 8, 13, 16} and uid 8 the search finds index 1, so rows are
				// written for (8,13) and (8,16), while uid 16 writes none; uid2 always follows
				// uid1 in sorted order, so min and max keep uid1 first.
				int uid2 = project_uid_list[j];
				int project_uid1 = Math.min(uid1, uid2);
				int project_uid2 = Math.max(uid1, uid2);	
								
				bw.write(Integer.toString(project_uid1)); bw.write(","); // write uid1
				bw.write(Integer.toString(project_uid2)); bw.write(","); // write uid2
				
				HashMap<String, String> ubcg1 = ubcgMap.get(project_uid1);
				HashMap<String, String> ubcg2 = ubcgMap.get(project_uid2);				
				
				// Holds only the values of genes present in both genomes, so the row average
				// ignores empty cells.
				List<Double> simList = new ArrayList<Double>();			
				System.out.println("project_uid1: "+project_uid1);
				System.out.println("project_uid2: "+project_uid2);
				
				// Calculate the similarity for each gene
				for (final String geneName: UBCG) {
					System.out.println("gene: "+geneName);
					// A gene missing from either genome, as an absent key or a null sequence, gets
					// an empty cell, which keeps later cells under the right header columns.
					if(ubcg1.get(geneName) != null && ubcg2.get(geneName) != null) {
						double similarity = calSim(ubcg1.get(geneName), ubcg2.get(geneName));
						simList.add(similarity);
						bw.write(Double.toString(similarity)); bw.write(",");
						System.out.println("similarity : "+similarity);
					} else if(ubcg1.get(geneName) == null || ubcg2.get(geneName) == null) {
						System.out.println("similarity : NULL");
						bw.write(",");
					}
					System.out.println();
				
				} // for
				System.out.println();
				// The average closes the row without a trailing comma, matching the UBCG93avg
				// header column.
				bw.write(Double.toString(mean(simList))); // write average similarity of project_uid1 and project_uid2
				bw.newLine();
			} // for	
		} // if
		bw.close();
	}

}
