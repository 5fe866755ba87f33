/*
 * Computes OrthoANIu between two genomes by running an external OAU jar that uses usearch. It uses
 * each genome's FASTA file if it exists. Otherwise it writes the file from the contigs loaded from
 * the genome database. The jar writes a JSON file, and the orthoaniValue field is parsed from it
 * before the JSON is deleted. executePairWithProjectUid keeps FASTA files in FASTADIR, while
 * executePair(int,int) keeps them in TMPDIR. Both send the JSON to TMPDIR as uid1_uid2.json.
 */
package leb.process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import leb.database.genome.entity.ContigEntity;
import leb.main.GetSequenceFromGenomeDb;

public class ProcCalcPairwiseOAU {
	// ############################################################
	// # Constants
	// ############################################################
	static final String USEARCH_PATH = "/jc/bin/usearch/usearch10.0.240_i86linux64";
	static final String OAU_PATH = "/jc/bin/OAU.jar";
	
	static final String TMPDIR = "/tmp";
	static final String FASTADIR = "/storage/tool/db/fasta";
	
	// ############################################################
	// # Parameters
	// ############################################################
	private int threads = 1;
	
	/**
	 * Sent to the OAU jar as its -n argument.
	 */
	public void setThreads(int threads) {
		this.threads = threads;
	}
	
	private boolean verbose = false;
	
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	// ############################################################
	// # Methods
	// ############################################################
	public double executePairWithProjectUid(int project_uid1, int project_uid2) throws IOException{
		// Existing FASTA files are reused as they are and are never regenerated from the database.
		File f1 = new File(FASTADIR+File.separator+String.valueOf(project_uid1)+".fasta");
		File f2 = new File(FASTADIR+File.separator+String.valueOf(project_uid2)+".fasta");
		if(!f1.exists())
			writeFile(project_uid1, FASTADIR);
		if(!f2.exists())
			writeFile(project_uid2, FASTADIR);
		return executePair(f1.getAbsolutePath(), f2.getAbsolutePath(), 
				TMPDIR+File.separator+String.format("%d_%d.json",project_uid1,project_uid2));
	}
	
	public double executePair(int project_uid1, int project_uid2) throws IOException{	
		
		String f1Name = project_uid1 + ".fasta";
		String f2Name = project_uid2 + ".fasta";
		
		File f1 = new File(TMPDIR+File.separator+f1Name);
		File f2 = new File(TMPDIR+File.separator+f2Name);
		
		// Same rule as above, but the files are cached under TMPDIR.
		if(!f1.exists())
			writeFile(project_uid1);
		
		if(!f2.exists())
			writeFile(project_uid2);
		
		double orthoANIu = executePair(TMPDIR+File.separator+f1Name,
				TMPDIR+File.separator+f2Name,
				TMPDIR+File.separator+project_uid1+"_"+project_uid2+".json");
		
		return orthoANIu;
	}
	
	private void writeFile(int project_uid) throws IOException{
		writeFile(project_uid, TMPDIR);
	}
	
	/**
	 * Writes one record per contig with the header ">uid|contig_index" and the sequence on the
	 * next line, for example ">42|3". Any existing file is overwritten.
	 */
	private void writeFile(int project_uid, String dir) throws IOException{
		List<ContigEntity> contigList = GetSequenceFromGenomeDb.loadContigEntityFromSql(project_uid);
		ContigEntity contig = null;
		
		BufferedWriter bw = new BufferedWriter(new FileWriter(new File(dir+File.separator+project_uid+".fasta")));
		for(int i=0; i<contigList.size(); i++){
			contig = contigList.get(i);
			bw.write(">"+project_uid+"|"+contig.getContig_index()+"\n"+contig.getDecompSeq()+"\n");
		}
		bw.close();
	}

	/**
	 * Returns 0.0 if no field mentions orthoaniValue. Any exception is printed to stderr and gives
	 * null.
	 */
	private Double executePair(String f1Name, String f2Name, String outFileName) throws IOException {
		double orthoANIu = 0.0;
		try {
			
			File outJson = new File(outFileName);
			
			if(verbose)
				System.out.println("Executing orthoANIu");
			ProcessBuilder pb = new ProcessBuilder("java", "-jar", OAU_PATH, "-f1", f1Name, "-f2", f2Name,
					"-fmt", "json", "-n", String.valueOf(threads), "-u", USEARCH_PATH, "-o", outJson.getAbsolutePath());
			
			if(verbose)
				System.out.println(pb.command());
			
			// Stderr is merged into stdout so one loop drains both streams. If the pipe is not
			// drained, the child can block when the pipe fills.
			pb.redirectErrorStream(true);
			Process p = pb.start();
			BufferedReader pr = new BufferedReader(new InputStreamReader(p.getInputStream()));
			while (pr.readLine() != null) {
			}
			pr.close();
			// Waiting after the drain means the JSON has been written before it is read. The exit
			// code is ignored.
			p.waitFor();
			
			BufferedReader br = new BufferedReader(new FileReader(outJson));
			String line = br.readLine();
			
			// Only the first line is read. It is split on commas, and the text after the first
			// colon of the matching piece is parsed; for example "orthoaniValue":97.53 gives
			// 97.53.
			String[] sline = line.split(",");
			for (int k = 0; k < sline.length; k++) {
				if (sline[k].contains("orthoaniValue")) {
					orthoANIu = Double.valueOf(sline[k].split("\\:")[1]);
				}
			}
			br.close();
			// Only the JSON is deleted; the FASTA files stay for later runs.
			outJson.delete();
		} catch (Exception e) {
			System.err.println(e);
			return null;
		}
		return orthoANIu;
	}
}
