package leb.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import leb.wrapper.MMseqsWrapper;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Runs MMseqsWrapper five times in a fixed order. Each step reads files written by earlier steps,
 * so the steps cannot be reordered.
 */
public class ProcClusteringByLinclust {

	private String outDir= "/tmp";
	private String mmseqsPath = "/jc/bin/mmseqs";

	public String getOutDir() {
		return outDir;
	}

	public void setOutDir(String outDir) {
		this.outDir = outDir;
	}

	public String getMmseqsPath() {
		return mmseqsPath;
	}

	public void setMmseqsPath(String mmseqsPath) {
		this.mmseqsPath = mmseqsPath;
	}

	/**
	 * This overload always uses verbose mode.
	 */
	public void execute(String inputFileName, String outputCluFileName, String outputRepSeqFileName, double minIdentity, double minCoverage, int kMerPerSeq, int threads) throws IOException, InterruptedException{
		this.execute(inputFileName, outputCluFileName, outputRepSeqFileName, minIdentity, minCoverage, kMerPerSeq, threads, true);
	}
	
	public void execute(String inputFileName, String outputCluFileName, String outputRepSeqFileName, double minIdentity, double minCoverage, int kMerPerSeq, int threads, boolean verbose) throws IOException, InterruptedException{

		// Create directory if not exists 
		File dir = new File(outDir);
		// mkdir creates only the last directory level, so the parent of outDir must already exist.
		if(!dir.exists()){
			dir.mkdir();
		}
		
		// Set random ID
		String randCode = Double.toString(Math.random()).substring(2);
		
		// 1) Create DB from fasta 
		MMseqsWrapper mmseqs = new MMseqsWrapper();
		mmseqs.setProgramPath(mmseqsPath);
		mmseqs.setPrintCommand(verbose);
		// Set task 
		mmseqs.setTask(0);
		// Set an input sequence file (must be in fasta format) 
		mmseqs.setNewFile(inputFileName);
		// Set an output file name
		mmseqs.setNewFile(outDir + File.separator + randCode + "_" + FilenameUtils.getBaseName(inputFileName) + "_db");
		// Choose input file type
		mmseqs.setDbtype(2);
		if(!verbose){
			mmseqs.setVerbosity(1);
		}
		// Execute the tool 
		String line = null;
		BufferedReader br = mmseqs.executeToBufferedReader();
		// Each step's output is read to the end before the next step is built. It is printed even
		// when verbose is false.
		while( (line = br.readLine()) != null){
			System.out.println(line);
		}
		br.close();
		
		mmseqs = new MMseqsWrapper();
		mmseqs.setProgramPath(mmseqsPath);
		mmseqs.setPrintCommand(verbose);
		// Set task 
		mmseqs.setTask(4);
		// Set an input database
		mmseqs.setNewFile(outDir + File.separator + randCode + "_" + FilenameUtils.getBaseName(inputFileName) + "_db");
		// Set an output file name
		mmseqs.setNewFile(outDir + File.separator + randCode + "_" + FilenameUtils.getBaseName(inputFileName) + "_clu");
		// This is a scratch location with the same run prefix, so the cleanup below removes it
		// too.
		mmseqs.setNewFile(outDir + File.separator + randCode + "_tmp");
		mmseqs.setMinIdentity(minIdentity);
		mmseqs.setMinCoverage(minCoverage);
		mmseqs.setKMerPerSeq(kMerPerSeq);
		mmseqs.setAdjustKmerLen();
		mmseqs.setThreads(threads);
		if(!verbose){
			mmseqs.setVerbosity(1);
		}
		// Execute the tool 
		line = null;
		br = mmseqs.executeToBufferedReader();
				
		while( (line = br.readLine()) != null){
			System.out.println(line);
		}
		br.close();
		
		mmseqs = new MMseqsWrapper();
		mmseqs.setProgramPath(mmseqsPath);
		mmseqs.setPrintCommand(verbose);
		// Set task 
		mmseqs.setTask(1);
		// Set input databases
		mmseqs.setNewFile(outDir + File.separator + randCode + "_" + FilenameUtils.getBaseName(inputFileName) + "_db");
		mmseqs.setNewFile(outDir + File.separator + randCode + "_" + FilenameUtils.getBaseName(inputFileName) + "_db");
		mmseqs.setNewFile(outDir + File.separator + randCode + "_" + FilenameUtils.getBaseName(inputFileName) + "_clu");
		// Set an output file name
		mmseqs.setNewFile(outputCluFileName);
		if(!verbose){
			mmseqs.setVerbosity(1);
		}
		// Execute the tool 
		line = null;
		br = mmseqs.executeToBufferedReader();
		
		while( (line = br.readLine()) != null){
			System.out.println(line);
		}
		br.close();
		
		mmseqs = new MMseqsWrapper();
		mmseqs.setProgramPath(mmseqsPath);
		mmseqs.setPrintCommand(verbose);
		// Set task 
		mmseqs.setTask(2);
		// Set input databases
		mmseqs.setNewFile(outDir + File.separator + randCode + "_" + FilenameUtils.getBaseName(inputFileName) + "_clu");
		mmseqs.setNewFile(outDir + File.separator + randCode +"_" + FilenameUtils.getBaseName(inputFileName) + "_db");
		// Set an output file name
		mmseqs.setNewFile(outDir + File.separator + randCode + "_" + FilenameUtils.getBaseName(inputFileName) + "_clu_rep");
		if(!verbose){
			mmseqs.setVerbosity(1);
		}
		// Execute the tool 
		line = null;
		br = mmseqs.executeToBufferedReader();
		
		while( (line = br.readLine()) != null){
			System.out.println(line);
		}
		br.close();
		
		mmseqs = new MMseqsWrapper();
		mmseqs.setProgramPath(mmseqsPath);
		mmseqs.setPrintCommand(verbose);
		// Set task 
		mmseqs.setTask(6);
		// Set an input database
		mmseqs.setNewFile(outDir + File.separator + randCode + "_" + FilenameUtils.getBaseName(inputFileName) + "_clu_rep");
		// Set an output file name
		mmseqs.setNewFile(outputRepSeqFileName);
		if(!verbose){
			mmseqs.setVerbosity(1);
		}
		// Execute the tool 
		line = null;
		br = mmseqs.executeToBufferedReader();
		
		while( (line = br.readLine()) != null){
			System.out.println(line);
		}
		br.close();
		
		
		// Delete intermediate files (all entries starting with randCode + "_")
		File[] tmpFiles = dir.listFiles();
		if (tmpFiles != null) {
			for (File tmpFile : tmpFiles) {
				if (tmpFile.getName().startsWith(randCode + "_")) {
					// deleteQuietly also removes directories and ignores failures.
					FileUtils.deleteQuietly(tmpFile);
				}
			}
		}
		
	}
	

}
