/*
 * Builds a RAxML tree from the .ucg files of database projects given as colon-separated uids.
 * parseInputString loads each project through GenomeDAO. main then makes sure <uid>.ucg exists in
 * the UCG directory, generating missing ones with ProcFindUcgByGenome, and copies each into a
 * per-run temp directory. ProcPhylogenyForGeneSets builds the tree from that temp directory, which
 * is then deleted.
 */
package leb.main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ProjectEntity;
import leb.database.genome.entity.enumclass.Superkingdom;
import leb.process.ProcFindUcgByGenome;
import leb.process.ProcPhylogenyForGeneSets;
import leb.process.enumclass.PhylogenyTool;
import leb.util.cli.Arguments;

public class UUCGTreeByProjectUid {
	public static void main(String[] args) throws InterruptedException, IOException {
		
		String uidList_str = null;
		String ucg_dir = "/storage/tool/db/uucg";
		String out_dir = null;
		String tmp_dir = "/storage/tmp";
		String prodigalPath = "/jc/bin/64bit/prodigal";
		String hmmSearchPath = "/jc/bin/64bit/hmmsearch";
		String mafftPath = "/jc/bin/mafft/mafft";
		String raxmlPath = "/jc/bin/raxmlHPC-PTHREADS-AVX";
		int nThreads = 1;
		
		Arguments arg = new Arguments(args);
		// -h and each missing mandatory option print help and return from main, so none of the
		// later steps run.
		if(arg.get("-h") != null){
			printHelp();
			return;
		}else if((uidList_str = arg.get("-uid_list")) == null){
			System.err.println("Need -uid_list argument.");
			printHelp();
			return;
		}else if((out_dir = arg.get("-out_dir")) == null){
			System.err.println("Need -out_dir argument.");
			printHelp();
			return;
		}
		
		if(arg.get("-ucg_dir") != null) ucg_dir = arg.get("-ucg_dir");
		if(arg.get("-tmp_dir") != null) tmp_dir = arg.get("-tmp_dir");
		if(arg.get("-prodigal") != null) prodigalPath = arg.get("-prodigal");
		if(arg.get("-hmmsearch") != null) hmmSearchPath = arg.get("-hmmsearch");
		if(arg.get("-mafft") != null) mafftPath = arg.get("-mafft");
		if(arg.get("-raxml") != null) raxmlPath = arg.get("-raxml");
		if(arg.get("-t") != null) nThreads = Integer.parseInt(arg.get("-t"));
		
		// Appends a random subdirectory such as /0.123457 (Math.random formatted with %f). Runs
		// sharing the base temp directory thus keep their copied files apart, and the final rm -rf
		// removes only this run's directory.
		tmp_dir += String.format("/%f", Math.random());
		if(!new File(tmp_dir).exists()){
			if(!new File(tmp_dir).mkdirs()){
				System.err.println("Error: Fail to make tmp directory.");
				return;
			}
		}
		
		List<ProjectEntity> projectList = parseInputString(uidList_str);
		if(projectList.isEmpty()){
			System.err.println("Error: Cannot load project list.");
			System.err.println("The input string should be formatted as 'uid1:uid2:uid3:...:uidN' with valid uids.");
			return;
		}else{
			for(ProjectEntity project: projectList){
				// One trailing slash is stripped before forming the path, so /db/uucg/ with uid
				// 248 gives /db/uucg/248.ucg.
				String ucgFile = String.format("%s/%d.ucg", (ucg_dir.endsWith("/")) ? ucg_dir.substring(0, ucg_dir.length()-1): ucg_dir, project.getProject_uid());
				
				if(!(new File(ucgFile)).exists()){
					System.out.println(String.format("Cannot find ucg file for project uid %d. Try to generate.", project.getProject_uid()));
					String targetTaxon = null;
					String hmmProfilePath = null;
					
					// The superkingdom picks both the taxon label and the HMM profile used for
					// generation. A project of any other superkingdom is skipped, so it is neither
					// generated nor copied.
					if(project.getSuperkingdom() == Superkingdom.BACTERIA){
						targetTaxon = "bacteria";
						hmmProfilePath = "/storage/tool/db/uucg_hmm/ubcg_v2.hmm";
						
					}else if(project.getSuperkingdom() == Superkingdom.ARCHAEA){
						targetTaxon = "archaea";
						hmmProfilePath = "/storage/tool/db/uucg_hmm/UACG_67.hmm";
					}else{
						System.err.println(String.format("Error: Superkingdom should be bacteria or archaea. (Project uid %d: %s). Skip.", project.getProject_uid(), project.getSuperkingdom()));
						continue;
					}
					
					ProcFindUcgByGenome procUcg = new ProcFindUcgByGenome(ucg_dir, prodigalPath, hmmSearchPath, hmmProfilePath, targetTaxon, false);
					procUcg.findUbcgSingleGenome(project.getProject_uid());
				}
				
				// The copy runs as an external cp, and waitFor blocks, so each file is in place
				// before the tree step reads the temp directory.
				ProcessBuilder pb = new ProcessBuilder("cp", ucg_dir+File.separator+Integer.toString(project.getProject_uid())+".ucg", tmp_dir);
				Process p = pb.start();
				p.waitFor();
			}
		}
		
		// The tree input is exactly the set of .ucg files copied above, with RAxML chosen as the
		// tree tool.
		ProcPhylogenyForGeneSets procTree = new ProcPhylogenyForGeneSets(tmp_dir, out_dir, mafftPath, raxmlPath, null);
		procTree.jsonsToTree(nThreads, PhylogenyTool.raxml);
		
		System.out.println("\nRemoving tmp files.");
		ProcessBuilder pb = new ProcessBuilder("rm", "-rf", tmp_dir);
		Process p = pb.start();
		p.waitFor();
		System.out.println("Done.");
	}
	
	/**
	 * Splits on ':' and looks up each uid. Uids with no project are reported and dropped, so the
	 * list may be shorter than the input, or empty. A token that is not an integer, such as the
	 * empty one in '1::2', raises NumberFormatException.
	 */
	private static List<ProjectEntity> parseInputString(String uidList_str){
		String[] uidList = uidList_str.split(":");
		GenomeDAO genomeDAO = GenomeDAO.getDAOInstance();
		List<ProjectEntity> projectList = new ArrayList<ProjectEntity>();
		for(String uid_str: uidList){
			ProjectEntity project = genomeDAO.getProjectEntityByProjectUid(Integer.parseInt(uid_str));
			if(project == null){
				System.err.println(String.format("Cannot get project entity (uid: %s). Skip.", uid_str));
				continue;
			}else{
				projectList.add(project);
			}
		}
		
		return projectList;
	}

	/**
	 * Defaults shown here are literals repeated from main's initial values.
	 */
	private static void printHelp(){
		System.out.println("Example usage");
		System.out.println("java leb.main.UUCGTreeByProjectUid " + 
					"-uid_list 248:325:1472:1510:1717:7102:15357:21674:21678:29184:29222:29224:29330:29675:31698:34356:106710:77522 " + 
					"-out_dir output");
		
		System.out.println("\nMandatory\nArgument\tDescription");
		System.out.println(String.format("%s\t%s", "-uid_list", "List of project uids. Should be formatted as 'uid1:uid2:uid3:...:uidN'"));
		System.out.println(String.format("%s\t%s", "-out_dir", "Output directory"));
		
		System.out.println("\nOptional\nArgument\tDefault\t\t\t\tDescription");
		System.out.println(String.format("%s\t%s\t\t%s", "-ucg_dir", "/storage/tool/db/uucg", "UCG storage directory"));
		System.out.println(String.format("%s\t%s\t\t\t%s", "-tmp_dir", "/storage/tmp", "Temp directory to save input ucg files"));
		System.out.println(String.format("%s\t%s\t\t%s", "-prodigal", "/jc/bin/64bit/prodigal", "Prodigal path"));
		System.out.println(String.format("%s\t%s\t\t%s", "-hmmsearch", "/jc/bin/64bit/hmmsearch", "Hmmsearch path"));
		System.out.println(String.format("%s\t\t%s\t\t%s", "-mafft", "/jc/bin/mafft/mafft", "Mafft path"));
		System.out.println(String.format("%s\t\t%s\t%s", "-raxml", "/jc/bin/raxmlHPC-PTHREADS-AVX", "RaxML path"));
		System.out.println(String.format("%s\t\t%d\t\t\t\t%s", "-t", 1, "Number of threads"));
		
		System.out.println("\nMiscellaneous\nArgument\tDescription");
		System.out.println(String.format("%s\t\t%s", "-h", "Print help"));
	}
}
