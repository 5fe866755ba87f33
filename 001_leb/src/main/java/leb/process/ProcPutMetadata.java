/*
 * Computes pairwise DNA similarity of marker genes between genome projects and stores the results
 * through GenomeServiceDAO. main takes one project uid from its argument, loads the gene sequences
 * of every listed project with extractDnaSeq, and pairs the given uid with each larger uid in
 * project_uid_list. executePair aligns each gene the two projects share using calSim, then adds
 * mean and median rows. main drops entities the DAO lookup already returns and saves the rest in
 * one call, so running it once per uid covers each pair once.
 */
package leb.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import leb.database.genome_service.dao.GenomeServiceDAO;
import leb.database.genome_service.entity.GeneSimUBCG2Entity;
import leb.seq.AlignPair;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcPutMetadata {
	
    private final static Logger log = LoggerFactory.getLogger(ProcPutMetadata.class);
    
    /**
     * Directory of the per-project ".bcg" files; extractDnaSeq adds File.separator after it.
     */
    public static String PATH_UPCG_JSON = "/srv/home/user01/project/UBCG2/bcg93/";

    /**
     * Genes read from each file and compared for each pair, in this order; genes absent from this
     * array are ignored.
     */
    final static String[] UBCG = {"rplC","rpsH","rpsF","rpsB","rplW","rpsP","rplB","cgtA","rplE","rpsI",
			"rplJ","tsf","rpsO","rpsJ","rpsQ","rplN","rpsL","rplS","rpsM","rplF","rpsE","rplM",
			"rplD","rpmA","rpmC","infB","rplL","rplI","rpsC","rplO","rplV","rplU","rplX","ksgA",
			"rpoA","rplQ","gcp","dnaX","rpoB","ybeY","rplK","trmD","rsmH","rpsG","rplT","engA",
			"rplP","rpmI","tsaD","rpsS","frr","rplA","leuS","pheS","lepA","tilS","smpB","prfA",
			"rplR","alaS","secY","nusA","ftsY","infC","ffh","ychF","proS","dnaG","gmk","secA",
			"secG","truB","rpoC","serS","hisS","ileS","fmt","aspS","rpsK","uvrC","rpsD","recA",
			"ruvB","rpsR","uvrB","rbfA","argS","rpsT","metG","dnaA","coaE","pheT","nusG"};
	
	/**
	 * main sorts this array in place before binary-searching it, and the sorted order decides
	 * which pairs each uid handles.
	 */
	public static final int[] project_uid_list = {1,8,13,16};
	
	/**
	 * Builds one entity per gene present in both maps. It then adds two summary entities,
	 * "UBCG93avg" and "UBCG93md", computed over all similarities found, if any.
	 */
	public static List<GeneSimUBCG2Entity> executePair(int project_uid1, int project_uid2, HashMap<String, String> ubcg1, HashMap<String, String> ubcg2) throws IOException {	
		
		String bcgFileName= null;
		String geneId = null;
		String dna_seq = null;

		GeneSimUBCG2Entity gene = new GeneSimUBCG2Entity();
		List<GeneSimUBCG2Entity> geneList = new ArrayList<GeneSimUBCG2Entity>();
		
		gene.setProject_uid1(project_uid1);
		gene.setProject_uid2(project_uid2);
		
		double similarity;
		List<Double> simList = new ArrayList<Double>();
		
		for (String geneName : UBCG) {

			// A gene that is null or absent in either map is left out of the rows and out of the
			// mean and median.
			if ((ubcg1.get(geneName) != null) && (ubcg2.get(geneName) != null)) {
				similarity = calSim(ubcg1.get(geneName), ubcg2.get(geneName));
				simList.add(similarity);
				
				gene = new GeneSimUBCG2Entity();
				gene.setGene(geneName);
				gene.setProject_uid1(project_uid1);
				gene.setProject_uid2(project_uid2);
				gene.setDna_sim(similarity);
				
				geneList.add(gene);
			}
		}

		// Without a gene found in both, mean and median are undefined, so the pair gets no rows.
		if (simList.isEmpty()) {
			return geneList;
		}

		GeneSimUBCG2Entity gene1 = new GeneSimUBCG2Entity();

		gene1 = new GeneSimUBCG2Entity();
		gene1.setGene("UBCG93avg");
		gene1.setProject_uid1(project_uid1);
		gene1.setProject_uid2(project_uid2);
		// With similarities 0.8, 0.9 and 1.0 the average row holds 0.9; with 0.8 and 1.0, both the
		// average and the median rows hold 0.9.
		gene1.setDna_sim(mean(simList));

		geneList.add(gene1);
		
		GeneSimUBCG2Entity gene2 = new GeneSimUBCG2Entity();

		gene2 = new GeneSimUBCG2Entity();
		gene2.setGene("UBCG93md");
		gene2.setProject_uid1(project_uid1);
		gene2.setProject_uid2(project_uid2);
		gene2.setDna_sim(median(simList));

		geneList.add(gene2);
		
		return geneList;
	}
	
	/**
	 * Returns a map from gene name to DNA sequence for one project, reading only the first line of
	 * its ".bcg" file as a JSON array. Objects with a "data" member supply the sequences, and a
	 * later object overwrites an earlier one for the same gene.
	 */
	public static HashMap<String, String> extractDnaSeq(int project_uid) throws IOException {

		String bcgFileName = PATH_UPCG_JSON+ File.separator + project_uid + ".bcg";

		String dna_seq = null;

		BufferedReader br = new BufferedReader(new FileReader(new File(bcgFileName)));
		String line = br.readLine();
		
		HashMap<String, String> ubcg = new HashMap<String, String>();

		// Any failure inside this block, such as invalid JSON, a gene key missing from "data" or
		// an unexpected type, is printed to standard error, and the map is returned holding
		// whatever genes were stored before it.
		try {
				JSONParser parser = new JSONParser();
				JSONArray arr = (JSONArray) parser.parse(line);
				JSONObject obj;
				for (int j = 0; j < arr.size(); j++) {
					obj = (JSONObject) arr.get(j);
					JSONObject obj2;
					JSONArray arr2;
					if (obj.get("data") != null) {
						obj2 = (JSONObject) obj.get("data");

						for (int k = 0; k < UBCG.length; k++) {

							arr2 = (JSONArray) obj2.get(UBCG[k]);
							// A one-element entry means no hit; otherwise the sequence is the
							// second item of the entry's second element.
							if(arr2.size()==1) {
								// gene not detected: no sequence
								ubcg.put(UBCG[k], null);
							}
							else {
								dna_seq = ((JSONArray) arr2.get(1)).get(1).toString();
								ubcg.put(UBCG[k], dna_seq);
							}
						}
					}
				}
		} catch (Exception e) {
			System.err.println(e);
		}
		br.close();

		return ubcg;
	}
	
	/**
	 * Aligns the two sequences with AlignPair, then returns the similarity score it reports.
	 */
	public static double calSim(String dna_seq1, String dna_seq2) throws IOException{
		
		String[] seqs_unaligned = {dna_seq1, dna_seq2};
		AlignPair align = new AlignPair(seqs_unaligned);
		align.doAlign();
		double similarity = align.calSim();
		return similarity;
		
	}
	
	public static double mean(List<Double> simList) {
		double sum = 0;
			
		for(int i=0; i < simList.size(); i++) {
				sum+= simList.get(i);
		}
		// An empty list yields NaN from 0/0; executePair calls this only with at least one value.
		return sum/simList.size();
	}
	
	public static double median(List<Double> simList) {
		// Middle of the sorted values: size 5 returns the third smallest, and size 4 averages the
		// second and third. An empty list throws.
		simList = new ArrayList<Double>(simList);
		// Sorting the copy leaves the caller's list in gene order.
		Collections.sort(simList);
		int middle = simList.size()/2;
		if (simList.size() % 2 == 1) {
			return simList.get(middle);
			}else {
				return (simList.get(middle-1) + simList.get(middle)) / 2.0;
			}
	}
	
	/**
	 * Uses a linear scan, so it works on the array before main sorts it.
	 */
	public static boolean contains(int[] arr, int item) {
	    for (int n : arr) {
	        if (item == n) {
	            return true;
	        }
	    }
	    return false;
	}
	
	public static void main(String[] args) throws IOException{
		
		// args[0] must parse as an integer; a uid not in project_uid_list ends the run without
		// writing anything.
		int uid1 = Integer.parseInt(args[0]);
		if(!contains(project_uid_list, uid1)) {return;}
				
		HashMap<Integer, HashMap<String, String>> ubcgMap = new HashMap<Integer, HashMap<String, String>>();
		
		for(int project_uid: project_uid_list) {
			// Sequences are loaded for every listed project, including those below uid1 that no
			// pair here uses.
			HashMap<String, String> ubcg = extractDnaSeq(project_uid);
			ubcgMap.put(project_uid, ubcg);

		}
		
		List<GeneSimUBCG2Entity> geneAllList = new ArrayList<GeneSimUBCG2Entity>();
		
		Arrays.sort(project_uid_list);
		GenomeServiceDAO gsDAO = GenomeServiceDAO.getDAOInstance();
		// uid1 is known to be in the array, so binarySearch returns its index and the loop starts
		// just after it; uid "8" gives the pairs (8,13) and (8,16), while uid "16" gives none and
		// saves an empty list.
		for(int i = Arrays.binarySearch(project_uid_list, uid1)+1; i < project_uid_list.length; i++) {
			int uid2 = project_uid_list[i];
			// Because uid2 comes later in the sorted array, project_uid1 equals uid1 and
			// project_uid2 equals uid2 here.
			int project_uid1 = Math.min(uid1, uid2);
			int project_uid2 = Math.max(uid1, uid2);
	
			List<GeneSimUBCG2Entity> geneList = executePair(uid1, uid2, ubcgMap.get(uid1), ubcgMap.get(uid2));
			
			for(GeneSimUBCG2Entity gene : geneList) {
				String selectedGene = gene.toString();
				// An entity is skipped when the DAO lookup returns a result for this ordered pair
				// and the entity's toString value; otherwise it is queued for saving.
				if(gsDAO.getGeneSimEntityBySQL(project_uid1, project_uid2, selectedGene) != null) {
					continue;
				}
				geneAllList.add(gene);
			}
			
			
		}
		// The new entities for all pairs are saved together in one call after the loop.
		gsDAO.saveOrUpdateByEntities(geneAllList);
		
	}

}
