/*
 * Scores how similar two genomes are by aligning each gene that both gene sets contain, then
 * summarising the per-gene similarities. The public methods return the mean or the median times
 * 100. A genome can be given as a project uid (mapped to UCGDIR/uid.ucg), as a UCG file path
 * parsed from JSON, or as a GeneSetByGenomeDomain. Each call aligns the shared genes in a fixed
 * pool of nthread threads, one task per gene. alignMode decides whether DNA or protein is aligned,
 * and it persists on the instance between calls.
 */
package leb.process;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import leb.domain.DetectedGeneDomain;
import leb.domain.GeneSetByGenomeDomain;
import leb.seq.AlignPair;
import leb.util.common.ANSIHandler;
import leb.util.common.FileUtils;
import leb.util.common.Prompt;
import leb.util.config.GenericConfig;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class ProcCalcPairwiseUucgSimilarity {
	// Constants
	static final String UCGDIR = "/storage/tool/db/uucg/";
	/**
	 * Sets the pool size for every alignUcgPair call, so it must be at least 1 or creating the
	 * pool throws.
	 */
	private int nthread = 1;
	
	public void setNthread(int nthread){
		this.nthread = nthread;
	}
	
	private enum AlignMode{
		nucleotide, protein
	}
	
	/**
	 * Starts as nucleotide. switchAlignMode toggles it, so two calls restore the original mode.
	 */
	private AlignMode alignMode = AlignMode.nucleotide;
	
	public void switchAlignMode(){
		if(alignMode == AlignMode.nucleotide){
			alignMode = AlignMode.protein;
		}else{
			alignMode = AlignMode.nucleotide;
		}
	}
	
	/**
	 * Sets static GenericConfig fields, so the change applies beyond this instance.
	 */
	public ProcCalcPairwiseUucgSimilarity(){
		GenericConfig.setHeader("ProcUsim");
		GenericConfig.TSTAMP = true;
	}
		
	// Single value
	public double uucgAverageFromUcgPair(int project_uid1, int project_uid2) throws Exception{
		// UCGDIR ends in a slash, so uid 12 maps to /storage/tool/db/uucg/12.ucg.
		String path1 = UCGDIR + String.valueOf(project_uid1) + ".ucg";
		String path2 = UCGDIR + String.valueOf(project_uid2) + ".ucg";
		return uucgAverageFromUcgPair(path1, path2);
	}
	
	// Single value
	public double uucgAverageFromUcgPair(String path1, String path2) throws Exception{
		// Sanity check
		if(!new File(path1).exists()){
			Prompt.error("Could not find UCG file " + path1);
			return -1;
		}
		if(!new File(path2).exists()){
			Prompt.error("Could not fine UCG file " + path2);
			return -1;
		}
		
		GeneSetByGenomeDomain geneSetDomain1 = GeneSetByGenomeDomain.jsonToDomain(FileUtils.readTextFile2StringWithCR(path1));
		GeneSetByGenomeDomain geneSetDomain2 = GeneSetByGenomeDomain.jsonToDomain(FileUtils.readTextFile2StringWithCR(path2));
		
		return uucgAverageFromUcgPair(geneSetDomain1, geneSetDomain2);
	}
	
	// Single value
	public double uucgAverageFromUcgPair(GeneSetByGenomeDomain geneSetDomain1, GeneSetByGenomeDomain geneSetDomain2) throws Exception{
		
		Map<String, Double> alignResult = alignUcgPair(geneSetDomain1, geneSetDomain2);
		Map<String, Double> statResult = calcStat(alignResult);
		
		// Similarities 0.98 and 0.96 give a mean of 0.97, returned as 97.0. With no common genes
		// the map is empty and the mean is NaN.
		return statResult.get("Mean")*100;
	}
	
	// Single value
	public double uucgMedianFromUcgPair(int project_uid1, int project_uid2) throws Exception{
		String path1 = UCGDIR + String.valueOf(project_uid1) + ".ucg";
		String path2 = UCGDIR + String.valueOf(project_uid2) + ".ucg";
		return uucgMedianFromUcgPair(path1, path2);
	}
	
	// Single value
	public double uucgMedianFromUcgPair(String path1, String path2) throws Exception{
		// Sanity check
		if(!new File(path1).exists()){
			Prompt.error("Could not find UCG file " + path1);
			return -1;
		}
		if(!new File(path2).exists()){
			Prompt.error("Could not fine UCG file " + path2);
			return -1;
		}
		
		GeneSetByGenomeDomain geneSetDomain1 = GeneSetByGenomeDomain.jsonToDomain(FileUtils.readTextFile2StringWithCR(path1));
		GeneSetByGenomeDomain geneSetDomain2 = GeneSetByGenomeDomain.jsonToDomain(FileUtils.readTextFile2StringWithCR(path2));
		
		return uucgMedianFromUcgPair(geneSetDomain1, geneSetDomain2);
	}
	
	// Single value
	public double uucgMedianFromUcgPair(GeneSetByGenomeDomain geneSetDomain1, GeneSetByGenomeDomain geneSetDomain2) throws Exception{
		
		Map<String, Double> alignResult = alignUcgPair(geneSetDomain1, geneSetDomain2);
		Map<String, Double> statResult = calcStat(alignResult);
		
		// The median is the 50th percentile; with 0.90, 0.95 and 0.99 it returns 95.0.
		return statResult.get("Median")*100;
	}

	private Map<String, Double> alignUcgPair(GeneSetByGenomeDomain geneSetDomain1,
			GeneSetByGenomeDomain geneSetDomain2) throws InterruptedException, ExecutionException {
		// Step 1. Checking which set of UCG can be aligned
		List<String> commonGeneList = extractCommonUcgList(geneSetDomain1, geneSetDomain2);

		// With no shared genes it prints an error and returns an empty map instead of throwing.
		if(!commonGeneList.isEmpty()){
			// Step 2. Submit job and multicore
			ExecutorService executorService = Executors.newFixedThreadPool(nthread);		
			List<Future<Map.Entry<String, Double>>> futures = new ArrayList<Future<Map.Entry<String, Double>>>();
			 
			for (int i = 0; i < commonGeneList.size(); i++){
				String gene = commonGeneList.get(i);
				String seq1, seq2;
				
				if(alignMode.equals(AlignMode.nucleotide)){
					// Only the first entry of each gene's list is aligned. DNA is uppercased here,
					// and AlignCall uppercases both modes again.
					seq1 = geneSetDomain1.getDataMap().get(gene).get(0).getDna().toUpperCase();
					seq2 = geneSetDomain2.getDataMap().get(gene).get(0).getDna().toUpperCase();
				}else{
					seq1 = geneSetDomain1.getDataMap().get(gene).get(0).getProtein();
					seq2 = geneSetDomain2.getDataMap().get(gene).get(0).getProtein();
				}
				
				AlignCall task = new AlignCall(seq1, seq2, gene);
				futures.add(executorService.submit(task));
			}
			executorService.shutdown();
			
			// Getting info
			Map<String, Double> simMap = new HashMap<String, Double>();
			for (Future<Map.Entry<String, Double>> future : futures) {
				// get blocks in submission order. A failed alignment surfaces as an
				// ExecutionException from this method. Gene names are unique, so no entry is
				// overwritten.
				Map.Entry<String, Double> entry = future.get();
				simMap.put(entry.getKey(), entry.getValue());
			}
			return simMap;
		}else{
			// Invalid return, printed via STDERR
			System.err.println(String.format(ANSIHandler.wrapper("ERROR!", 'r')+" Task %s and %s have no common UCG genes.", 
					geneSetDomain1.getAccession(), geneSetDomain2.getAccession()));
			return new HashMap<String, Double>();
		}
	}
	
	private List<String> extractCommonUcgList(GeneSetByGenomeDomain geneSetDomain1, GeneSetByGenomeDomain geneSetDomain2){
		List<String> commonGeneList = new ArrayList<String>();
		
		// Only genes from the first set are visited. A gene is kept when both lists are non-empty.
		// A gene absent from either map raises a NullPointerException, which is caught, and the
		// gene is skipped.
		for(String uucg:geneSetDomain1.getDataMap().keySet()){
			try{
				if(geneSetDomain1.getDataMap().get(uucg).size() > 0 &&
						geneSetDomain2.getDataMap().get(uucg).size() > 0){
					commonGeneList.add(uucg);
				}
			}catch(NullPointerException e){
				// Gene missing in the second set
			}
		}
		
		// Sorting fixes the order in which the tasks are submitted.
		Collections.sort(commonGeneList);
		return commonGeneList;
	}
	
	// Build Mean, Median, etc
	private Map<String, Double> calcStat(Map<String, Double> alignResult){
		// Copies the similarity values into a primitive array for DescriptiveStatistics.
		DescriptiveStatistics stat = new DescriptiveStatistics(ArrayUtils.toPrimitive(new ArrayList<Double>(alignResult.values()).toArray(new Double[alignResult.values().size()])));
		Map<String, Double> statResult = new HashMap<String, Double>();
		statResult.put("Max", stat.getMax());
		statResult.put("Min", stat.getMin());
		statResult.put("Mean", stat.getMean());
		// The quartiles, Max and Min are computed, but the methods here read only Mean and Median.
		statResult.put("Q1", stat.getPercentile(25));
		statResult.put("Median", stat.getPercentile(50));
		statResult.put("Q3", stat.getPercentile(75));
		return statResult;
	}
	
	/**
	 * One task per gene, returning the gene name paired with the similarity of its two sequences.
	 */
	private class AlignCall implements Callable<Map.Entry<String,Double>> {
		 
        private final String seq1;
		private final String seq2;
		private final String geneName;
		
		public AlignCall(String seq1, String seq2, String geneName) {
			// Uppercasing here gives protein sequences the same case handling that DNA already
			// gets in alignUcgPair.
			this.seq1 = seq1.toUpperCase();
			this.seq2 = seq2.toUpperCase();
			this.geneName = geneName;
		}

		@Override
		public Map.Entry<String, Double> call() throws Exception {
			String[] seqPair = new String[2];
			seqPair[0] = seq1;
			seqPair[1] = seq2;
			
			AlignPair alignPair = new AlignPair(seqPair);
			alignPair.doAlign();
			
			// calSim is read only after doAlign has run on the pair.
			return new AbstractMap.SimpleEntry<String, Double>(geneName, alignPair.calSim());
		}
    }
}
