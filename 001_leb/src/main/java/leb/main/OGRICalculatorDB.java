/*
 * Computes one similarity value for each pair of integer project UIDs and appends one
 * tab-separated line per pair to an output file. main calls setArguments, which fills the parallel
 * UID lists, picks the task code and turns the comma-separated format string into column indexes
 * through getFormat(). run() starts only when that status is zero. For each pair, run hands the
 * UIDs to the ProjectUidPairUtil method chosen by the task and stores the result in the shared
 * ogri field. It then asks getFormat(int,int,int) for every requested column, and that method
 * reads taxonomy and AAI counts through a lazily created OgriDAO.
 */
package leb.main;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import leb.database.ogri.dao.OgriDAO;
import leb.database.ogri.entity.ProjectTaxonEntity;
import leb.database.ogri.util.ProjectUidPairUtil;
import leb.util.cli.Arguments;
import leb.util.common.ANSIHandler;
import leb.util.common.Prompt;
import leb.util.config.GenericConfig;

public class OGRICalculatorDB {
	
	// Class variables
	public static final int TASK_ANI = 1;
	/**
	 * These task codes are what setArguments stores in task, and both the switch in run and the
	 * "index" column compare against them.
	 */
	public static final int TASK_AAI = 2;
	public static final int TASK_UUCG = 3;
	public static final int TASK_UMED = 4;
	public static final int TASK_AAID = 5;
	/**
	 * The two lists are parallel, so the pair at index q is (uidList1.get(q), uidList2.get(q)),
	 * and both lists always grow together.
	 */
	private List<Integer> uidList1 = new ArrayList<Integer>();
	private List<Integer> uidList2 = new ArrayList<Integer>();
	/**
	 * Stays null until -m matches one of the five method names, and setArguments rejects a null
	 * value.
	 */
	private Integer task = null;
	/**
	 * Passed once to ProjectUidPairUtil.setThread before any pair is computed.
	 */
	private Integer thread = 20;
	private String output = null;
	/**
	 * Forwarded unchanged as the last argument of every pair calculation when -n is given.
	 */
	private Boolean ignore = false;
	private String outfmt = "id1,id2,s1,s2,ogri";
	/**
	 * Maps each valid column name to its position in the valid array, and that position is the
	 * case number in getFormat(int,int,int).
	 */
	private Map<String, Integer> formatMap = null;
	/**
	 * Column indexes in output order, built by getFormat() before run() uses them.
	 */
	private Integer[] fmtlist = null;
	private OgriDAO dao = null;
	/**
	 * Holds the value for the pair being processed, because run sets it before formatting and
	 * column 16 reads it.
	 */
	private Double ogri = null;
	
	public static void main(String[] args) throws Exception {
		// Configure GenericConfig
		GenericConfig.setHeaderLength(7);
		GenericConfig.TSTAMP = true;
		
		// Initialization
		OGRICalculatorDB query = new OGRICalculatorDB();
		// Status 0 means continue, 1 means a user error printed with a hint, and 2 means help was
		// shown or an exception occurred; both nonzero cases end the process with exit code 0.
		int status = query.setArguments(args);
		if(status > 0) {
			if(status == 1) {
				Prompt.error("Use -h option to get help.");
			}
			System.exit(0);
		}
		
		// Run
		query.run();
		
		
	}
	
	// Get arguments
	private int setArguments(String[] args) {
		// Returns 0 when every required option is valid, 1 for a reported user error and 2 after
		// help or an exception.
		try {
			// Initialization
			Arguments arg = new Arguments(args);
			
			// Method to calculate
			if(arg.get("-h") != null) {
				// Checked before anything else, so -h works without -m or any input.
				printHelp();
				return 2;
			}
			if(arg.get("-m") == null) {
				Prompt.error("Method not specified.");
				return 1;
			}
			// Only exact lowercase names match, and each test is independent, so an unmatched
			// value leaves task null.
			if(arg.get("-m").equals("ani")) {
				task = TASK_ANI;
			}
			if(arg.get("-m").equals("aai")) {
				task = TASK_AAI;
			}
			if(arg.get("-m").equals("uucg")) {
				task = TASK_UUCG;
			}
			if(arg.get("-m").equals("umed")) {
				task = TASK_UMED;
			}
			if(arg.get("-m").equals("aaid")) {
				task = TASK_AAID;
			}
			if(task == null) {
				Prompt.error("Unknown method given.");
				return 1;
			}
			
			// Input project UIDs - single pair or pair list
			if(arg.get("-id1") == null || arg.get("-id2") == null) {
				if(arg.get("-l") == null) {
					Prompt.error("Input project UIDs are not given.");
					return 1;
				}
				else {
					BufferedReader in = new BufferedReader(new FileReader(arg.get("-l")));
					String buf;
					while((buf = in.readLine()) != null) {
						// Each line is split on tabs and its first two fields are parsed, so a
						// line with fewer fields or non-integer text throws, and the catch below
						// turns that into status 2.
						uidList1.add(Integer.parseInt(buf.split("\t")[0]));
						uidList2.add(Integer.parseInt(buf.split("\t")[1]));
					}
					in.close();
				}
			}
			else {
				// For example, -id1 12 -id2 34 yields one pair (12, 34).
				uidList1.add(Integer.parseInt(arg.get("-id1")));
				uidList2.add(Integer.parseInt(arg.get("-id2")));
			}
			
			// Check output
			if(arg.get("-o") == null) {
				Prompt.error("Output file is not given.");
				return 1;
			}
			else {
				output = arg.get("-o");
				// Only a warning, because run opens the file in append mode and keeps earlier
				// lines.
				if(new File(output).exists()) {
					Prompt.warning("Given output file exists. Results will be appended on the existing file.");
				}
			}
			
			// Number of threads
			if(arg.get("-t") != null) {
				thread = Integer.parseInt(arg.get("-t"));
			}
			
			// Report NA for missing values (without calculation)
			if(arg.get("-n") != null) {
				ignore = true;
			}
			
			// Keep intermediate files from deletion
			if(arg.get("-k") != null) {
				GenericConfig.KEEP = true;
			}
			
			// Output format
			if(arg.get("-f") != null) {
				// Set to parameter
				outfmt = arg.get("-f");
			}
			// Runs even without -f, so fmtlist is also built for the default format.
			if(getFormat() > 0) {
				Prompt.error("Invalid output format.");
				return 1;
			}
			
			// Verbose
			if(arg.get("-v") != null) {
				GenericConfig.VERB = true;
			}
			
			
			return 0;
		} catch (Exception e) {
			// Status 2 skips the "Use -h" hint in main and exits after the stack trace.
			Prompt.error("Exception occurred while parsing arguments: ");
			e.printStackTrace();
			return 2;
		}
	}
	
	// Run query
	private void run() throws Exception {
		// Initialization
		ProjectUidPairUtil.setThread(thread);
		// The true flag appends to the file instead of truncating it.
		PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(output, true)));
		
		// Run for all pair
		for(int q = 0; q < uidList1.size(); q ++) {
			// Run
			switch (task) {
			case TASK_ANI:
				ogri = ProjectUidPairUtil.automatedAniByPair(uidList1.get(q), uidList2.get(q), ignore);
				break;
			case TASK_AAI:
				ogri = ProjectUidPairUtil.automatedAaiByPair(uidList1.get(q), uidList2.get(q), ignore);
				break;
			case TASK_UUCG:
				ogri = ProjectUidPairUtil.automatedUucgSimilarityByPair(uidList1.get(q), uidList2.get(q), ignore);
				break;
			case TASK_UMED:
				ogri = ProjectUidPairUtil.automatedUucgMedianByPair(uidList1.get(q), uidList2.get(q), ignore);
				break;
			case TASK_AAID:
				ogri = ProjectUidPairUtil.automatedAaiDiamondByPair(uidList1.get(q), uidList2.get(q), ignore);
				break;
			default:
				break;
			}
			
			// Write on output file
			String[] res = new String[fmtlist.length];
			for(int i = 0; i < fmtlist.length; i ++) {
				res[i] = getFormat(fmtlist[i], uidList1.get(q), uidList2.get(q));
			}
			// Joins the columns with tabs, e.g. ["12","34","0.97"] becomes "12\t34\t0.97".
			String resBuf = res[0];
			for(int i = 1; i < res.length; i ++) {
				resBuf += "\t" + res[i];
			}
			out.println(resBuf);
		}
		
		// Finish loop for all pairs
		System.out.println("");
		out.close();
	}
	
	private int getFormat() {
		// Initialize
		formatMap = new HashMap<String, Integer>();
		
		// Set values
		String[] valid = new String[] { "id1", "id2", "s1", "s2", "g1", "g2", "f1", "f2", "o1", "o2", "c1", "c2", "p1", "p2", "d1", "d2", "ogri", "index", "relation", "cds1", "cds2", "rechit", "cov"};
		for(int i = 0; i < valid.length; i ++) {
			formatMap.put(valid[i], i);
		}
		
		// Find corresponding ID
		fmtlist = new Integer[outfmt.split(",").length];
		for(int i = 0; i < fmtlist.length; i ++) {
			// Initialize
			String fmt = outfmt.split(",")[i];
			
			// Find a format that corresponds
			Integer id = formatMap.get(fmt);
			
			// Check format validity
			if(id == null) {
				// Stops at the first unknown name, and setArguments then reports an invalid
				// format.
				return 1;
			}
			else {
				fmtlist[i] = id;
			}
		}
		
		return 0;
	}
	
	// Append format for output line
	private String getFormat(int fmt, int project_uid1, int project_uid2) {
		// Initialize DAO if not initialized
		if(dao == null) {
			dao = OgriDAO.getInstance();
		}
		
		// Get parameters
		try {
			switch (fmt) {
			case 0:
				return String.valueOf(project_uid1);
			case 1:
				return String.valueOf(project_uid2);
			case 2:
				// Cases 2 to 15 use two lookups: project UID to ProjectTaxonEntity, then that
				// rank's taxon UID to its TaxonMetaEntity name. Even cases use uid1 and odd cases
				// uid2, for the ranks species, genus, family, order, class, phylum and domain.
				return dao.getTaxonMetaEntityBySQL("WHERE taxon_uid = " + String.valueOf(dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid1)).getTaxon_species())).getTaxon_name();
			case 3:
				return dao.getTaxonMetaEntityBySQL("WHERE taxon_uid = " + String.valueOf(dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid2)).getTaxon_species())).getTaxon_name();
			case 4:
				return dao.getTaxonMetaEntityBySQL("WHERE taxon_uid = " + String.valueOf(dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid1)).getTaxon_genus())).getTaxon_name();
			case 5:
				return dao.getTaxonMetaEntityBySQL("WHERE taxon_uid = " + String.valueOf(dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid2)).getTaxon_genus())).getTaxon_name();
			case 6:
				return dao.getTaxonMetaEntityBySQL("WHERE taxon_uid = " + String.valueOf(dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid1)).getTaxon_family())).getTaxon_name();
			case 7:
				return dao.getTaxonMetaEntityBySQL("WHERE taxon_uid = " + String.valueOf(dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid2)).getTaxon_family())).getTaxon_name();
			case 8:
				return dao.getTaxonMetaEntityBySQL("WHERE taxon_uid = " + String.valueOf(dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid1)).getTaxon_order())).getTaxon_name();
			case 9:
				return dao.getTaxonMetaEntityBySQL("WHERE taxon_uid = " + String.valueOf(dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid2)).getTaxon_order())).getTaxon_name();
			case 10:
				return dao.getTaxonMetaEntityBySQL("WHERE taxon_uid = " + String.valueOf(dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid1)).getTaxon_class())).getTaxon_name();
			case 11:
				return dao.getTaxonMetaEntityBySQL("WHERE taxon_uid = " + String.valueOf(dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid2)).getTaxon_class())).getTaxon_name();
			case 12:
				return dao.getTaxonMetaEntityBySQL("WHERE taxon_uid = " + String.valueOf(dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid1)).getTaxon_phylum())).getTaxon_name();
			case 13:
				return dao.getTaxonMetaEntityBySQL("WHERE taxon_uid = " + String.valueOf(dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid2)).getTaxon_phylum())).getTaxon_name();
			case 14:
				return dao.getTaxonMetaEntityBySQL("WHERE taxon_uid = " + String.valueOf(dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid1)).getTaxon_domain())).getTaxon_name();
			case 15:
				return dao.getTaxonMetaEntityBySQL("WHERE taxon_uid = " + String.valueOf(dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid2)).getTaxon_domain())).getTaxon_name();
			case 16:
				return String.valueOf(ogri);
			case 17:
				// task is an Integer compared with an int constant, so it is unboxed before the
				// comparison.
				if(task == TASK_ANI) {
					return "ANI"; 
				}
				else if(task == TASK_AAI) {
					return "AAI";
				}
				else if(task == TASK_AAID) {
					return "AAIds";
				}
				else if(task == TASK_UUCG) {
					return "UUCGsim";
				}
				else if(task == TASK_UMED) {
					return "UUCGmed";
				}
				// Leaving the switch here or from case 18 falls through to getRelation, so
				// "relation" is computed after the switch.
				break;
			case 18:
				break;
			case 19:
				return String.valueOf(dao.getAaiEntityByProject_uid(project_uid1, project_uid2).getCds_count_uid1());
			case 20:
				return String.valueOf(dao.getAaiEntityByProject_uid(project_uid1, project_uid2).getCds_count_uid2());
			case 21:
				return String.valueOf(dao.getAaiEntityByProject_uid(project_uid1, project_uid2).getReciprocal_hit_count());
			case 22:
				// Coverage is 2 × reciprocal hits divided by the sum of both CDS counts. For
				// example, 900 hits with counts 1000 and 1200 gives 1800 / 2200 ≈ 0.818.
				return String.valueOf(((double) dao.getAaiEntityByProject_uid(project_uid1, project_uid2).getReciprocal_hit_count() * 2) / ((double) (dao.getAaiEntityByProject_uid(project_uid1, project_uid2).getCds_count_uid1() + dao.getAaiEntityByProject_uid(project_uid1, project_uid2).getCds_count_uid2())));
			default:
				return null;
			}
			
			// Search for relation
			return getRelation(project_uid1, project_uid2);
		} catch (Exception e) {
			// Any failed lookup, such as a missing entity, makes only this column "NA", and the
			// rest of the line is still written.
			return "NA";
		}
	}
	
	/**
	 * Walks the ranks from domain down to species. The first rank that differs gives
	 * "inter-<rank>", a rank missing on either side gives "intra-<rank above>", and a full match
	 * gives "intra-species". For example, equal domain and phylum with one class null gives
	 * "intra-phylum".
	 */
	private String getRelation(int project_uid1, int project_uid2) {
		// Get taxon entities
		ProjectTaxonEntity taxon1 = dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid1));
		ProjectTaxonEntity taxon2 = dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid2));
		
		// Get relation of each entity
		if(taxon1.getTaxon_domain() == null || taxon2.getTaxon_domain() == null) {
			// Without a domain on both sides no relation can be stated, so "NA" is returned.
			return "NA";
		}
		// Subtracting the Integer values unboxes them, so a nonzero difference means the taxon
		// UIDs differ at this rank.
		if(taxon1.getTaxon_domain() - taxon2.getTaxon_domain() != 0) {
			return "inter-domain";
		}
		if(taxon1.getTaxon_phylum() == null || taxon2.getTaxon_phylum() == null) {
			return "intra-domain";
		}
		if(taxon1.getTaxon_phylum() - taxon2.getTaxon_phylum() != 0) {
			return "inter-phylum";
		}
		if(taxon1.getTaxon_class() == null || taxon2.getTaxon_class() == null) {
			return "intra-phylum";
		}
		if(taxon1.getTaxon_class() - taxon2.getTaxon_class() != 0) {
			return "inter-class";
		}
		if(taxon1.getTaxon_order() == null || taxon2.getTaxon_order() == null) {
			return "intra-class";
		}
		if(taxon1.getTaxon_order() - taxon2.getTaxon_order() != 0) {
			return "inter-order";
		}
		if(taxon1.getTaxon_family() == null || taxon2.getTaxon_family() == null) {
			return "intra-order";
		}
		if(taxon1.getTaxon_family() - taxon2.getTaxon_family() != 0) {
			return "inter-family";
		}
		if(taxon1.getTaxon_genus() == null || taxon2.getTaxon_genus() == null) {
			return "intra-family";
		}
		if(taxon1.getTaxon_genus() - taxon2.getTaxon_genus() != 0) {
			return "inter-genus";
		}
		if(taxon1.getTaxon_species() == null || taxon2.getTaxon_species() == null) {
			return "intra-genus";
		}
		if(taxon1.getTaxon_species() - taxon2.getTaxon_species() != 0) {
			return "inter-species";
		}
		
		return "intra-species";
	}
	
	// Prompt help
	private static void printHelp() {
		// METHOD OPTIONS
		System.out.println(ANSIHandler.wrapper("\n Method to calculate", 'Y'));
		// Lists the -m values that setArguments accepts.
		System.out.println(ANSIHandler.wrapper(" Argument\tOptions", 'c'));
		System.out.println(String.format(" %s\t\t%s", "-m", "ani  [ANI / OrthoANIu]"));
		System.out.println(String.format("   \t\t%s", "aai  [AAI / MMSeqs2]"));
		System.out.println(String.format("   \t\t%s", "aaid [AAI / DIAMOND]"));
		System.out.println(String.format("   \t\t%s", "uucg [UUCG similarity average]"));
		System.out.println(String.format("   \t\t%s", "umed [UUCG similarity median]"));
		System.out.println("");
		
		// INPUT / OUTPUT OPTIONS
		System.out.println(ANSIHandler.wrapper("\n Input 1. Single project UID pair", 'Y'));
		System.out.println(ANSIHandler.wrapper(" Argument\tDescription", 'c'));
		System.out.println(String.format(" %s\t\t%s", "-id1", "Project UID 1 (integer)"));
		System.out.println(String.format(" %s\t\t%s", "-id2", "Project UID 2 (integer)"));
		System.out.println("");
		System.out.println(ANSIHandler.wrapper("\n Input 2. Project UID pair list", 'Y'));
		System.out.println(ANSIHandler.wrapper(" Argument\tDescription", 'c'));
		// Each line of the list file holds two UIDs separated by a tab, the format the reader in
		// setArguments parses.
		System.out.println(String.format(" %s\t\t%s", "-l", "File with tab-separated pairs of UIDs"));
		System.out.println("");
		System.out.println(ANSIHandler.wrapper("\n Output file", 'Y'));
		System.out.println(ANSIHandler.wrapper(" Argument\tDescription", 'c'));
		System.out.println(String.format(" %s\t\t%s", "-o", "Output file path"));
		System.out.println("");
		
		// ADDITIONAL OPTIONS
		System.out.println(ANSIHandler.wrapper("\n Additional options", 'y'));
		System.out.println(ANSIHandler.wrapper(" Argument\tDefault\t\t\tDescription", 'c'));
		// The default shown here matches the initial value of the thread field.
		System.out.println(String.format(" %s\t\t%d\t\t\t%s", "-t", 20, "Number of threads"));
		System.out.println(String.format(" %s\t\t%s\t\t\t%s", "-n", "false", "Report NaN for missing values (without calculation)"));
		System.out.println(String.format(" %s\t\t%s\t\t\t%s", "-k", "false", "Keep temporary files from deletion"));
		// The default shown here matches the initial value of outfmt, and the lines below
		// summarize the names accepted by getFormat().
		System.out.println(String.format(" %s\t\t%s\t%s", "-f", "id1,id2,s1,s2,ogri", "Output format"));
		System.out.println(String.format("   \t\t%s - %s", "* id(12)        ", "Project UIDs"));
		System.out.println(String.format("   \t\t%s - %s", "* (sgfocpd)(12) ", "Taxonomic names"));
		System.out.println(String.format("   \t\t%s - %s", "* ogri          ", "OGRI value"));
		System.out.println(String.format("   \t\t%s - %s", "* index         ", "Index used (aai, ani, uucg)"));
		System.out.println(String.format("   \t\t%s - %s", "* relation      ", "Taxonomic relation of pair"));
		System.out.println(String.format("   \t\t%s - %s", "* cds(12)       ", "CDS counts (AAI)"));
		System.out.println(String.format("   \t\t%s - %s", "* rechit        ", "Reciprocal hit count (AAI)"));
		System.out.println(String.format("   \t\t%s - %s", "* cov           ", "Proteome coverage (AAI)"));
		System.out.println("");
		
		// MISCELLANEOUS
		System.out.println(ANSIHandler.wrapper("\n Miscellaneous", 'y'));
		// -v sets GenericConfig.VERB in setArguments.
		System.out.println(ANSIHandler.wrapper(" Argument\tDescription", 'c'));
		System.out.println(String.format(" %s\t\t%s", "-h", "Print help"));
		System.out.println(String.format(" %s\t\t%s", "-v", "Go verbose"));
		System.out.println("");
	}
	
}
