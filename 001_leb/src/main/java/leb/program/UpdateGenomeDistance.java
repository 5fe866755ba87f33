/*
 * Computes OrthoANIu values for every pair of given genome projects by writing one
 * ProcCalGenomeDistance command per pair into a job list, generating a grid script and launching
 * it. After the launch returns, it reads the shared grid output file and stores each reported
 * value in the genome_misc distance table. The job list, script and output files are named from
 * tmpDir and id and are deleted at the end, so two runs with the same id at once would overwrite
 * each other's files.
 */
package leb.program;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;

import leb.database.genome_misc.dao.GenomeMiscDAO;
import leb.database.genome_misc.entity.OrthoAniLebEntity;
import leb.util.grid.GridJobList;
import leb.util.grid.GridJobListWriter;
import leb.util.grid.GridJobParameter;
import leb.util.grid.GridLauncher;
import leb.util.grid.GridScriptWriter;

/*
 * Calculates pairwise genome distances by submitting
 * ProcCalGenomeDistance jobs to the grid.
 */

public class UpdateGenomeDistance {
	private final String USEARCH_PATH =  "/jc/bin/usearch/usearch10.0.240_i86linux64";
	private final String OAU_PATH = "/jc/bin/OAU.jar";
	/**
	 * Directory for the job list, script and output files; all three names begin with the id
	 * field.
	 */
	private String tmpDir =  "/examplelab/tmp";
	
	
	/**
	 * Queue list given to the grid job parameters.
	 */
	private String qlist =  "1-49.q";
	private String id = "examplelab";
	
	
	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}




	private String getNewickByPhangorn() throws IOException{
		File rScriptFile = new File(tmpDir+File.separator+id+"_oau.R");
		BufferedWriter bw = new BufferedWriter( new FileWriter( rScriptFile ));
		// write RScript file
		
		
		
		bw.close();
		
		
		String newick = null;
		
		// try to launch R
		try{
			ProcessBuilder pb = new ProcessBuilder("R");
			Process p = pb.start();
			
			p.waitFor();
		} catch(IOException e){
			
		} catch( InterruptedException e){
			
		}
		
		
		return newick;
		
	}
	
	

	/**
	 * Takes project uids joined by colons; each uid must parse as an integer, or Integer.valueOf
	 * throws before any job is written.
	 */
	public void execute(String uidList_str) throws IOException, InterruptedException{
		String[] uids = uidList_str.split("\\:");
		// Duplicates are dropped through the set, so "3:5:3" yields two uids, and the list order
		// follows the set's iteration order.
		HashSet<String> uidSet = new HashSet<String>();
		for(int i=0;i<uids.length;i++) uidSet.add(uids[i]);
		ArrayList<String> uidList = new ArrayList<String>(uidSet);
		double[][] result = new double[uidList.size()][uidList.size()];
		double orthoANIu = 0.0;
		
		GridJobList jobList = new GridJobList();
		String command = null;
		// Only pairs with j greater than i are added, so n uids give n(n-1)/2 jobs; for example
		// "3:5:7" produces 3 jobs.
		for (int i = 0; i < uidList.size(); i++) {
			int project_uid1 = Integer.valueOf(uidList.get(i));
			result[i][i] = 100.0;
			for (int j = i + 1; j < uidList.size(); j++) {
				int project_uid2 = Integer.valueOf(uidList.get(j));
				command = "java leb.process.ProcCalGenomeDistance "+project_uid1+" "+project_uid2;
				jobList.add(command);
			}
		}
	
		File jobListFile = new File(tmpDir+File.separator+id+"_oau_joblist.txt");
		FileOutputStream jobout = new FileOutputStream(jobListFile);
		PrintStream jobwriter = new PrintStream(jobout);
		GridJobListWriter job = new GridJobListWriter(jobwriter);
		job.write(jobList);
		
		File outputStreamFile = new File(tmpDir+File.separator+id+"_oau_output.txt");
		// The job count and job list file tell the grid script how many tasks to run and where to
		// read their commands.
		GridJobParameter param = new GridJobParameter(outputStreamFile, jobList.getSize(), jobListFile);
		param.setQList(qlist);
		
	
		
		
		File scriptFile = new File(tmpDir+File.separator+id+"_oau_script.sh");
		FileOutputStream scriptout = new FileOutputStream(scriptFile);
		PrintStream scriptwriter = new PrintStream(scriptout);
		GridScriptWriter script = new GridScriptWriter(scriptwriter);
		script.write(param);
		
		
		long start = System.currentTimeMillis();
		GridLauncher launch = new GridLauncher(scriptFile);
		// Parsing below relies on this call returning only after the grid jobs have written their
		// output.
		launch.run();

		jobList.clear();
		long end = System.currentTimeMillis();
		// Milliseconds converted to minutes; for example 90000 ms prints 1.5 min.
		double rTime = (end-start)/1000.0/60.0;
		System.out.println("GRID : DONE - "+rTime+" min.");
		
		
		System.out.println("Grid run finished");
		
		String[] sline = null;
		GenomeMiscDAO dao = GenomeMiscDAO.getInstance();
		BufferedReader br = new BufferedReader( new FileReader (outputStreamFile));
		String line = null;
		while((line=br.readLine())!=null){
			// Only lines of the form "OrthoANIu:<tab>uid1<tab>uid2<tab>value" are used, and all
			// other output lines are ignored.
			if(line.startsWith("OrthoANIu:")) {
				sline = (line.split("\t"));
				int project_uid1 = Integer.valueOf(sline[1]);
				int project_uid2 = Integer.valueOf(sline[2]);
				orthoANIu = Double.valueOf(sline[3]);

				// The value goes to the genome distance row of the pair, smaller uid first.
				int smaller = Math.min(project_uid1, project_uid2), larger = Math.max(project_uid1, project_uid2);
				// A new row is created when the pair has none, so a rerun updates the existing row
				// instead of adding a duplicate.
				OrthoAniLebEntity distance = dao.getGenomeDistanceEntityByPairUid(smaller, larger);
				if (distance == null) {
					distance = new OrthoAniLebEntity();
					distance.setProject_uid1(smaller);
					distance.setProject_uid2(larger);
				}
				distance.setValue(orthoANIu);
				dao.saveOrUpdateByEntity(distance);
			}
		}
		br.close();
		
		// Deleted only after a complete run; if an exception occurs earlier, the files stay in
		// tmpDir.
		jobListFile.delete();
		scriptFile.delete();
		outputStreamFile.delete();
	}
}
