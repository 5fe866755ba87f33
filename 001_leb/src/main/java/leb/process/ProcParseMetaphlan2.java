/*
 * Builds a CSV table of per-sample taxon proportions from tab-separated profile text files, with
 * one column per run accession in the fixed list. main first calls extractTaxonProp for every run,
 * which sums proportions per taxon name and records each new name in the shared static
 * taxon_name_list. Only after all runs are read does main write one row per recorded name, so rows
 * follow the order in which names were first seen. Each cell holds either that run's sum or 0.
 * Input and output locations come from the two static path fields, which must be set before main
 * runs.
 */
package leb.process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ProcParseMetaphlan2 {

	/**
	 * Directory prefix joined directly to the accession and ".txt", so it needs its trailing
	 * separator.
	 */
	public static String PATH_METAPHLAN2_RESULT = "/lab/home/user01/project/T2D/healthy/metahit/metaphlan2_result/";
	/**
	 * Output file that main overwrites each time it runs.
	 */
	public static String OUTFILE_PATH = "/lab/home/user01/project/T2D/healthy/metahit/healthy_metaphlan2_result_class.csv";

	/**
	 * The order of this array sets both the header columns and the order of values in every row.
	 */
	public final static String[] run_accession_list = {"ERR011087","ERR011088","ERR011089",
			"ERR011090","ERR011091","ERR011092","ERR011093","ERR011094","ERR011095","ERR011096",
			"ERR011097","ERR011098","ERR011099","ERR011100","ERR011101","ERR011102","ERR011103",
			"ERR011104","ERR011105","ERR011106","ERR011107","ERR011108","ERR011109","ERR011110",
			"ERR011111","ERR011112","ERR011113","ERR011114","ERR011115","ERR011116","ERR011117",
			"ERR011118","ERR011119","ERR011120","ERR011121","ERR011122","ERR011123","ERR011124",
			"ERR011125","ERR011126","ERR011127","ERR011128","ERR011129","ERR011130","ERR011131",
			"ERR011132","ERR011133","ERR011134","ERR011135","ERR011136","ERR011137","ERR011138",
			"ERR011139","ERR011140","ERR011141","ERR011142","ERR011143","ERR011144","ERR011145",
			"ERR011146","ERR011147","ERR011148","ERR011149","ERR011150","ERR011151","ERR011152",
			"ERR011153","ERR011154","ERR011155","ERR011156","ERR011157","ERR011158","ERR011159",
			"ERR011160","ERR011161","ERR011162","ERR011163","ERR011164","ERR011165","ERR011166",
			"ERR011167","ERR011168","ERR011169","ERR011170","ERR011171","ERR011172","ERR011173",
			"ERR011174","ERR011175","ERR011176","ERR011177","ERR011178","ERR011179","ERR011180",
			"ERR011181","ERR011182","ERR011183","ERR011184","ERR011185","ERR011186","ERR011187",
			"ERR011188","ERR011189","ERR011190","ERR011191","ERR011192","ERR011193","ERR011194",
			"ERR011195","ERR011196","ERR011197","ERR011198","ERR011199","ERR011200","ERR011201",
			"ERR011202","ERR011203","ERR011204","ERR011205","ERR011206","ERR011207","ERR011208",
			"ERR011209","ERR011210","ERR011211","ERR011212","ERR011213","ERR011214","ERR011215",
			"ERR011216","ERR011217","ERR011218","ERR011219","ERR011220","ERR011221","ERR011222",
			"ERR011223","ERR011224","ERR011225","ERR011226","ERR011227","ERR011228","ERR011229",
			"ERR011230","ERR011231","ERR011232","ERR011233","ERR011234","ERR011235","ERR011236",
			"ERR011237","ERR011238","ERR011239","ERR011240","ERR011241","ERR011242","ERR011243",
			"ERR011244","ERR011245","ERR011246","ERR011247","ERR011248","ERR011249","ERR011250",
			"ERR011251","ERR011252","ERR011253","ERR011254","ERR011255","ERR011256","ERR011257",
			"ERR011258","ERR011259","ERR011260","ERR011261","ERR011262","ERR011263","ERR011264",
			"ERR011265","ERR011266","ERR011267","ERR011268","ERR011269","ERR011270","ERR011271",
			"ERR011272","ERR011273","ERR011274","ERR011275","ERR011276","ERR011277","ERR011278",
			"ERR011279","ERR011280","ERR011281","ERR011282","ERR011283","ERR011284","ERR011285",
			"ERR011286","ERR011287","ERR011288","ERR011289","ERR011290","ERR011291","ERR011292",
			"ERR011293","ERR011294","ERR011295","ERR011296","ERR011297","ERR011298","ERR011299",
			"ERR011300","ERR011301","ERR011302","ERR011303","ERR011304","ERR011305","ERR011306",
			"ERR011307","ERR011308","ERR011309","ERR011310","ERR011311","ERR011312","ERR011313",
			"ERR011314","ERR011315","ERR011316","ERR011317","ERR011318","ERR011319","ERR011320",
			"ERR011321","ERR011322","ERR011323","ERR011324","ERR011325","ERR011326","ERR011327",
			"ERR011328","ERR011329","ERR011330","ERR011331","ERR011332","ERR011333","ERR011334",
			"ERR011335","ERR011336","ERR011337","ERR011338","ERR011339","ERR011340","ERR011341",
			"ERR011342","ERR011343","ERR011344","ERR011345","ERR011346","ERR011347","ERR011348",
			"ERR011349","ERR011350"};

	private int threads = 8;
	/**
	 * Shared by all extractTaxonProp calls and never cleared, so it collects the union of taxon
	 * names across runs in first-seen order; every further call adds to it.
	 */
	static ArrayList<String> taxon_name_list = new ArrayList<String>();

	/**
	 * Getter of the property <tt>PATH_METAPHLAN2_RESULT</tt>
	 * @return  Returns the PATH_METAPHLAN2_RESULT.
	 */
	public static String getPATH_KRAKEN_RESULT() {
		return PATH_METAPHLAN2_RESULT;
	}
	
	/**
	 * Setter of the property <tt>PATH_METAPHLAN2_RESULT</tt>
	 * @param path  The PATH_METAPHLAN2_RESULT to set.
	 */
	public static void setMETAPHLAN_RESULT(String path) {
		// Takes effect for later extractTaxonProp calls, because the path is read again at each
		// call.
		PATH_METAPHLAN2_RESULT = path;
	}
	
	/**
	 * Reads one run's file and returns a map from taxon name to summed proportion, printing each
	 * taxon and its sum to standard output. A missing file throws from the FileReader, and a
	 * non-numeric second field throws NumberFormatException.
	 */
	public static HashMap<String, Double> extractTaxonProp(String run_accession) throws IOException{
		 
		String textFileName = PATH_METAPHLAN2_RESULT + run_accession + ".txt";
		String[] sline, split;
		// Stays false until the first line that contains both "|s__" and "|t__"; from that line
		// on, every remaining line is parsed, whatever it contains.
		boolean index = false;
		
		HashMap<String, Double> taxonProp = new HashMap<String, Double>();
		BufferedReader br = new BufferedReader(new FileReader(new File(textFileName)));
		String line = null;
		
		System.out.println("<< run_accession: " + run_accession+">>");
		
		while ((line = br.readLine()) != null) {
			if(line.contains("|s__") && (line.contains("|t__"))){
				split = line.split("\t");
				index = true;
			}
			if(index){
				sline = line.split("\t");
				// Lines without a tab-separated value column are skipped.
				if(sline.length < 2) { continue;}
				String taxonomy = sline[0];
				double proportion = Double.valueOf(sline[1]);
				split = taxonomy.split("\\|");
				// Takes the third pipe-separated level and drops its first three characters, so
				// "k__A|p__B|c__C|o__D" gives "C"; a parsed line with fewer than three levels
				// throws ArrayIndexOutOfBoundsException.
				taxonomy = taxonomy.split("\\|")[2].substring(3);
				// A repeated name adds to the earlier entry, so each class holds the sum of its lines.
				taxonProp.merge(taxonomy, proportion, Double::sum);
				// The linear search keeps each name once in the shared list, even when it appears
				// in many runs.
				if(taxon_name_list.contains(taxonomy)) {continue;}
				taxon_name_list.add(taxonomy);
			}
		}
	
		int propSum = 0;
		// Prints every taxon of this run with its summed proportion.
		for(int i=0; i<taxonProp.size(); i++) {
			String taxon_name = taxonProp.keySet().toArray()[i].toString();
			System.out.println(taxon_name+"\t"+taxonProp.get(taxon_name));
			propSum += taxonProp.get(taxon_name);
		}
		br.close();
	
		return taxonProp;
	}
	
	public static void main(String[] args) throws IOException {
		BufferedWriter bw = new BufferedWriter(
				new FileWriter(new File(ProcParseMetaphlan2.OUTFILE_PATH)));
		
		boolean index = false;
		
		HashMap<String, HashMap<String, Double>> taxonMap = new HashMap<String, HashMap<String, Double>>();
		
		for(String run_accession: run_accession_list) {
			// The header row starts with a comma, so the accessions sit above the value columns
			// and the first column is left for taxon names.
			bw.write(","+run_accession);
			// Every run must be parsed here before any row is written, because the row loop below
			// reads taxon_name_list, which is complete only afterwards.
			HashMap<String, Double> taxonProp = extractTaxonProp(run_accession);
			taxonMap.put(run_accession, taxonProp);
		}
		bw.write("\n");
		// Example: if taxon "C" occurs only in the second run, its row is "C,0,<sum>,0,..." with
		// one cell per accession, each followed by a comma.
		for(int i=0; i<taxon_name_list.size(); i++) {
			String taxon_name = taxon_name_list.get(i);
			bw.write(taxon_name+",");
			
			for(String run_accession: run_accession_list) {
				HashMap<String, Double> taxonInfo = taxonMap.get(run_accession);
				if(taxonInfo.containsKey(taxon_name)){
					Double taxon_prop = taxonInfo.get(taxon_name);
					bw.write(Double.toString(taxon_prop)+",");
				}
				else {
					// keep the columns aligned for runs without this taxon
					bw.write("0,");
				}
			}
			
			bw.write("\n");
		}
		bw.write("\n");
		
		System.out.println();
		bw.close();
	}

}
