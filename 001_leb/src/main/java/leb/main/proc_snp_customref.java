/*
 * Command-line entry point for SNP processing that reads options into static and local variables,
 * then dispatches on which command flag is present. The -snp_set_fasttree flag is checked on its
 * own before the main chain, so it can run alongside one other command. The remaining flags form
 * an if/else chain in which only the first match acts. Label replacement goes to LabelReplacer and
 * RAxML runs go to ProcSnp, which uses the custom-reference variant when -custom_ref was given.
 */
package leb.main;

import java.io.IOException;

import leb.database.genome.dao.GenomeDAO;
import leb.process.ProcSnp;
import leb.util.LabelReplacer;
import leb.util.cli.Arguments;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class proc_snp_customref {

  /**
   * Static initializers run when the class loads, so this DAO instance is obtained before main
   * starts, even for a run that only prints usage.
   */
  static GenomeDAO genDAO = GenomeDAO.getGenomeDAOInstance();
  private static final Logger log = LoggerFactory.getLogger(proc_snp_customref.class);

  static String dir = "/data/chunlab/tmp/snp";
  static String tmpDir = "/tmp";
 
  static String out_filename = null;
  static String in_filename = null;
  static String option = null;

  public static void main ( String[] args ) throws IOException, InterruptedException {

    Integer ref_project_uid = null;
    String sql_str = null;
    String project_uid_list = null; 
    String custom_ref = null;
    
    // With no arguments the usage text is printed, but main does not return here, so execution
    // goes on with an empty argument set and ends by printing Done.
    if ( args.length == 0 ) {
      System.out.println("To process SNP");
      System.out.println("Arguments:");
      System.out.println("-o  output file name ");
    	System.out.println("-i  input file name ");
      System.out.println("-option option");
      System.out.println("-sql_str sql");
      System.out.println("-pl [project_uid_list]\t\t\t: project_uid (ex. 1:2:3)");
      System.out.println("-ref_project_uid uid");
      System.out.println("-custom_ref filename");
      System.out.println("-replace_label\t\t\t\t\t: -o,-i,option=full,strain_full,strain_full_project_uid");
      System.out.println("-run_nucmer \t\t\t\t\t\t: define -ref_project_uid (e.g. 26) and -sql_str (\"where taxonomy like '%;Vibrio cholerae;%'\")");
      System.out.println("-snp_set_raxml \tsnp_set_uid\t\t: run raxml for a snp_set");
      System.out.println("-snp_set_fasttree set_uid         : run FastTree for a snp set");
	    System.out.println("-cg_snp         : calculate snp against ref and list relevant genomes with respect to query genome");
      System.out.println("-snp_set_snp_matrix set_uid       : generate SNP matrix for a snp set (No. of ref. can be 1 or 2)");
      System.out.println("-get_snp_set_snp_matrix set_uid       : get SNP matrix for a snp set ");
      System.out.println("-import_raxml_tree set_uid        : Import raxML tree -i nwk file name");
      System.out.println("-write_fasta_set\tsnp_set_uid\t\t: write fasta containing SNP alignment (-o outfile name)");
      System.out.println("-cal_snp_matrix 1:2:3\t\t\t\t: project_uid");
      System.out.println("-remove_snps 1:2:3 project_uid");
    }
    
    Arguments arg = new Arguments(args);    
    if (arg.get("-o")!=null) out_filename = arg.get("-o");    
	  if (arg.get("-i")!=null) in_filename = arg.get("-i");    
    if (arg.get("-sql_str")!=null) sql_str = arg.get("-sql_str");    
    if (arg.get("-pl")!=null) project_uid_list = arg.get("-pl");  
    // Integer.valueOf throws NumberFormatException on a non-numeric value such as -ref_project_uid
    // abc, which ends the run before any command executes.
    if (arg.get("-ref_project_uid")!=null) ref_project_uid = Integer.valueOf(arg.get("-ref_project_uid")); 
    if (arg.get("-custom_ref")!=null) custom_ref = arg.get("-custom_ref");     
	  if (arg.get("-option")!=null) option = arg.get("-option"); 
      
    // This is a separate if, not part of the else-if chain below, so for example -snp_set_fasttree
    // 5 -snp_set_raxml 5 runs FastTree and then RAxML for set 5.
    if (arg.get("-snp_set_fasttree")!=null) {
	    ProcSnp proc = new ProcSnp();
	    proc.run_FastTreeMP(Integer.valueOf(arg.get("-snp_set_fasttree")));	    
    }    
    
    if (arg.get("-replace_label") != null) {

      System.out.println("Processing replace_label");    
      LabelReplacer proc = new LabelReplacer();
      // The option value picks the label format. strain_full and strain_full_project_uid both use
      // OPTION_FULL_STRAIN, and the latter sets the first flag, the one replace_label fills from
      // -uid. equalsIgnoreCase on a null option is false, so an absent -option falls through to
      // OPTION_FULL.
      if ("strain_full".equalsIgnoreCase(option)) proc.replace_name(in_filename,out_filename,LabelReplacer.OPTION_FULL_STRAIN,false,false,false);
      else if ("strain_full_project_uid".equalsIgnoreCase(option)) proc.replace_name(in_filename,out_filename,LabelReplacer.OPTION_FULL_STRAIN,true,false,false);
      else proc.replace_name(in_filename,out_filename,LabelReplacer.OPTION_FULL,false,false,false);
    } 
    else if (arg.get("-run_nucmer") != null) {
      // -run_nucmer is not handled by this tool
    }
	   else if (arg.get("-snp_set_raxml") != null) {

    		 ProcSnp proc = new ProcSnp();
    		 int lib_uid = Integer.valueOf(arg.get("-snp_set_raxml"));
      	 // -custom_ref is read above for every command, and here its presence alone selects the
      	 // custom-reference RAxML run for the given set uid.
      	 if ( custom_ref != null ) {
    	     proc.snp_set_raxml_with_customref(lib_uid,custom_ref); // run raxml with custom_ref
         }
      	 else {
      		 proc.snp_set_raxml(lib_uid);
      	 }
    	
       } else if (arg.get("-import_raxml_tree") != null) {
      	 ProcSnp proc = new ProcSnp();
       } else if (arg.get("-snp_set_snp_matrix") != null) {
			
         ProcSnp proc = new ProcSnp();
       } else if (arg.get("-cal_snp_matrix") != null) {
	
      		ProcSnp proc = new ProcSnp();			
   		}
		 else if (arg.get("-write_fasta_set") != null) {    
		 }
	  else if (arg.get("-generate_snp_matrix") != null) {

		   ProcSnp proc = new ProcSnp();
	  }
    else if (arg.get("-cg_snp") != null) {
        // The value must have the form ref:wgs, so 12:3 gives ref_id 12 and wgs 3. A value without
        // a colon makes split[1] throw ArrayIndexOutOfBoundsException.
        String[] split = arg.get("-cg_snp").split(":");
        int ref_id = Integer.parseInt(split[0]);
        int wgs = Integer.parseInt(split[1]);
    }
    else if(arg.get("-remove_snps") != null){
        String[] parts = arg.get("-remove_snps").split(":"); 
    }
    System.out.println("Done.");	   
    
	}

}
