/*
 * Builds a genus-by-sample CSV from per-sample tab files, with one column per run accession and
 * one row per genus name. Each cell holds the genus proportion in percent. main first calls
 * extractTaxonProp for every accession, which parses the genus block of that sample's file into a
 * name-to-percent map. It also appends any unseen genus name to the static taxon_name_list. Only
 * after all samples are parsed does main walk that shared list, so the rows cover the union of
 * genera across all runs, in order of first appearance.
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

public class ProcParseKraken {
	
	/**
	 * File names are the accession plus ".tab" appended directly, so this path must end with a
	 * slash.
	 */
	public static String PATH_KRAKEN_RESULT = "/lab/home/user01/project/T2D/healthy/metahit/kraken/result/";
	/**
	 * main opens this with a plain FileWriter, replacing any existing file.
	 */
	public static String OUTFILE_PATH = "/lab/home/user01/project/T2D/healthy/metahit/healthy_kraken_result_genus.csv";

	/**
	 * Fixes both the column order of the output and the order in which sample files are read.
	 */
	public static final String[] run_accession_list = { "ERR011087", "ERR011088", "ERR011089", "ERR011090", "ERR011091", "ERR011092", "ERR011093", "ERR011094", "ERR011095", "ERR011096", "ERR011097", "ERR011098", "ERR011099", "ERR011100", "ERR011101", "ERR011102", "ERR011103", "ERR011104", "ERR011105", "ERR011106", "ERR011107", "ERR011108", "ERR011109", "ERR011110", "ERR011111", "ERR011112", "ERR011113", "ERR011114", "ERR011115", "ERR011116", "ERR011117", "ERR011118", "ERR011119", "ERR011120", "ERR011121", "ERR011122", "ERR011123", "ERR011124", "ERR011125", "ERR011126", "ERR011127", "ERR011128", "ERR011129", "ERR011130", "ERR011131", "ERR011132", "ERR011133", "ERR011134", "ERR011135", "ERR011136", "ERR011137", "ERR011138", "ERR011139", "ERR011140", "ERR011141", "ERR011142", "ERR011143", "ERR011144", "ERR011145", "ERR011146", "ERR011147", "ERR011148", "ERR011149", "ERR011150", "ERR011151", "ERR011152", "ERR011153", "ERR011154", "ERR011155", "ERR011156", "ERR011157", "ERR011158", "ERR011159", "ERR011160", "ERR011161", "ERR011162", "ERR011163", "ERR011164", "ERR011165", "ERR011166", "ERR011167", "ERR011168", "ERR011169", "ERR011170", "ERR011171", "ERR011172", "ERR011173", "ERR011174", "ERR011175", "ERR011176", "ERR011177", "ERR011178", "ERR011179", "ERR011180", "ERR011181", "ERR011182", "ERR011183", "ERR011184", "ERR011185", "ERR011186", "ERR011187", "ERR011188", "ERR011189", "ERR011190", "ERR011191", "ERR011192", "ERR011193", "ERR011194", "ERR011195", "ERR011196", "ERR011197", "ERR011198", "ERR011199", "ERR011200", "ERR011201", "ERR011202", "ERR011203", "ERR011204", "ERR011205", "ERR011206", "ERR011207", "ERR011208", "ERR011209", "ERR011210", "ERR011211", "ERR011212", "ERR011213", "ERR011214", "ERR011215", "ERR011216", "ERR011217", "ERR011218", "ERR011219", "ERR011220", "ERR011221", "ERR011222", "ERR011223", "ERR011224", "ERR011225", "ERR011226", "ERR011227", "ERR011228", "ERR011229", "ERR011230", "ERR011231", "ERR011232", "ERR011233", "ERR011234", "ERR011235", "ERR011236", "ERR011237", "ERR011238", "ERR011239", "ERR011240", "ERR011241", "ERR011242", "ERR011243", "ERR011244", "ERR011245", "ERR011246", "ERR011247", "ERR011248", "ERR011249", "ERR011250", "ERR011251", "ERR011252", "ERR011253", "ERR011254", "ERR011255", "ERR011256", "ERR011257", "ERR011258", "ERR011259", "ERR011260", "ERR011261", "ERR011262", "ERR011263", "ERR011264", "ERR011265", "ERR011266", "ERR011267", "ERR011268", "ERR011269", "ERR011270", "ERR011271", "ERR011272", "ERR011273", "ERR011274", "ERR011275", "ERR011276", "ERR011277", "ERR011278", "ERR011279", "ERR011280", "ERR011281", "ERR011282", "ERR011283", "ERR011284", "ERR011285", "ERR011286", "ERR011287", "ERR011288", "ERR011289", "ERR011290", "ERR011291", "ERR011292", "ERR011293", "ERR011294", "ERR011295", "ERR011296", "ERR011297", "ERR011298", "ERR011299", "ERR011300", "ERR011301", "ERR011302", "ERR011303", "ERR011304", "ERR011305", "ERR011306", "ERR011307", "ERR011308", "ERR011309", "ERR011310", "ERR011311", "ERR011312", "ERR011313", "ERR011314", "ERR011315", "ERR011316", "ERR011317", "ERR011318", "ERR011319", "ERR011320", "ERR011321", "ERR011322", "ERR011323", "ERR011324", "ERR011325", "ERR011326", "ERR011327", "ERR011328", "ERR011329", "ERR011330", "ERR011331", "ERR011332", "ERR011333", "ERR011334", "ERR011335", "ERR011336", "ERR011337", "ERR011338", "ERR011339", "ERR011340", "ERR011341", "ERR011342", "ERR011343", "ERR011344", "ERR011345", "ERR011346", "ERR011347", "ERR011348", "ERR011349", "ERR011350" };
	private int threads = 8;

	/**
	 * Shared across calls and never cleared: it accumulates names from every sample read in this
	 * JVM and gives the row order of the output.
	 */
	static ArrayList<String> taxon_name_list = new ArrayList<String>();

    /**
     * @return the KRAKEN_RESULT
     */
    public static String getPATH_KRAKEN_RESULT() {
        return PATH_KRAKEN_RESULT;
    }
    /**
     * @param pATH_KRAKEN_RESULT the KRAKEN_RESULT to set
     */
    public static void setKRAKEN_RESULT(String pATH_KRAKEN_RESULT) {
        PATH_KRAKEN_RESULT = pATH_KRAKEN_RESULT;
    }	
    
    public static HashMap<String, Double> extractTaxonProp(String run_accession) throws IOException {
    	String tabbedFileName = PATH_KRAKEN_RESULT + run_accession + ".tab";
		BufferedReader br;
		boolean index = false;
	
		HashMap<String,Double> taxonProp = new HashMap<String,Double>();
		br = new BufferedReader(new FileReader(new File(tabbedFileName)));
		String line = null;
		System.out.println("<< run_accession: "+run_accession+">>");

		// collect taxa between the Genus and Species sections
		while((line = br.readLine()) != null) {
			// The line after the Genus marker is read at once and parsed in this same pass, so the
			// marker line itself is never parsed as data.
			if(line.startsWith("######Genus######")){
				line = br.readLine();
				String[] sline = line.split("\t");
				index = true;
			}
			// Rows from the Species marker onward are ignored until another Genus marker appears.
			if(line.startsWith("######Species######")) {
				index = false;
			}
			
			if(index == true) {
				String[] sline = line.split("\t");						
				// Lines with fewer than two tab fields are skipped; any other row needs five
				// fields (id, name, coverage, abundance, rank) or the parsing below throws.
				if (sline.length < 2) continue;
				int tax_id = Integer.valueOf(sline[0]);
				String taxon_name = sline[1];
				Double coverage = Double.valueOf(sline[2]);
				double abundance = Double.valueOf(sline[3]);			
				// Abundance is a fraction scaled to percent, e.g. 0.0425 becomes 4.25.
				double proportion = abundance*100;
				int rank = Integer.valueOf(sline[4]);

				// A name repeated within one file keeps the value of its last row.
				taxonProp.put(taxon_name, proportion);

				// This check keeps the shared list free of duplicates, at the cost of a linear
				// scan per row.
				if (taxon_name_list.contains(taxon_name))
					continue;
				taxon_name_list.add(taxon_name);	
	
			}					
    	} // while
		
		// The loop below only prints each genus, its percent and a total to the console; the
		// returned map is not changed.
		int prop_sum=0;
		for (int i=0;i<taxonProp.size();i++) {
			String taxon_name = taxonProp.keySet().toArray()[i].toString();
			System.out.println(taxon_name+"\t"+taxonProp.get(taxon_name));
			prop_sum += taxonProp.get(taxon_name);
		}
		System.out.println("Sum of Proportion: "+prop_sum);
		
		br.close();
		
		br.close();
		System.out.println("Size of taxonProp in "+run_accession+" : "+taxonProp.size());
		return taxonProp;
    }
    
	/*
	 * @return - comprehensive list (genus)  
	 */
	public static void main(final String[] args) throws IOException {
	    BufferedWriter bw;
	    bw = new BufferedWriter(new FileWriter(new File(OUTFILE_PATH))) ;
		boolean index = false;
		
		HashMap<String,HashMap<String, Double>> taxonMap = new HashMap<String,HashMap<String, Double>>();
		
		// write first row of run accessions in the result file
		for (String run_accession : run_accession_list) {
			// Parsing happens inside this header loop so that taxon_name_list is complete before
			// any data row is written; the leading comma leaves the corner cell empty.
			bw.write(","+run_accession);
			HashMap<String, Double> taxonProp = extractTaxonProp(run_accession);
			taxonMap.put(run_accession, taxonProp);
		}
		bw.write("\n");		
		
		// Each row holds the genus name and then one cell per run in run_accession_list order,
		// empty when that run lacks the genus; every cell ends in a comma, so rows carry a
		// trailing comma.
		for (int i=0;i<taxon_name_list.size();i++) {
			String taxon_name = taxon_name_list.get(i);
			bw.write(taxon_name+",");
			for (String run_accession : run_accession_list) {
				HashMap<String, Double> taxonInfo = taxonMap.get(run_accession);
				// Genera first seen in other samples are absent from this run's map, which is why
				// rows contain empty cells.
				if(taxonInfo.containsKey(taxon_name)){
					Double taxon_prop = taxonInfo.get(taxon_name);
					bw.write(Double.toString(taxon_prop)+",");
				} else {
					bw.write(",");
				}
			}
			bw.write("\n");
		}
	
		// Adds one blank line after the last row before the writer is closed.
		bw.write("\n");		
		System.out.println();
		bw.close();
	}// main
	

}
