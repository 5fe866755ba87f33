/*
 * Command-line tools that turn per-sample SSU MTP profiles into KEGG profiles and build KEGG, OTU
 * and LefSe files from them. convert_all_mtp2kegg walks ssu_main rows, derives a KEGG JSON from
 * each MTP JSON and stores summary counts back in the row. The table and LefSe generators then
 * load those KEGG profiles by uid list. The group-aware methods parse a name|uids|name|uids string
 * into parallel lists of group names and per-sample group indexes, which the writers receive with
 * the tables. main runs each handled command flag it finds, in a fixed order, and all of them
 * share the -i, -o, -uid_list and -cutoff values.
 */
package leb.main;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import leb.common.LebCommon;
import leb.database.leb.dao.LebDAO;
import leb.database.leb.entity.SsuMainEntity;
import leb.domain.KeggDatabaseDomain;
import leb.domain.KeggTableDomain;
import leb.domain.MtpDomain;
import leb.domain.MtpKeggDomain;
import leb.domain.TaxonKeggMapDomain;
import leb.domain.UidListDomain;
import leb.util.cli.Arguments;

import org.json.simple.parser.ParseException;

public class proc_ssu_main {
  
  // convert all ssu_mtp to kegg
  public static void convert_all_mtp2kegg () throws IOException{

    LebDAO lebDAO = LebDAO.getInstance();
    List<SsuMainEntity> list = lebDAO.getSsuMainEntityListBySQL("");
    System.out.println(list.size() +" records in ssu_main table");

    System.out.println("Loading MTP-KEGG map data");
    // The MTP-KEGG map and the full KEGG database are loaded once before the loop and reused for
    // every row.
    TaxonKeggMapDomain kt = TaxonKeggMapDomain.loadFromFile();
    KeggDatabaseDomain kd = new KeggDatabaseDomain();
    kd.populateAll();

    for (int i=0;i<list.size();i++){
      SsuMainEntity en = list.get(i);
      System.out.println("processing "+en.getSsu_main_uid());

      String mtpFileName = LebCommon.getMtpJsonFileName(en.getSsu_main_uid());
      // A row without an MTP JSON is reported and skipped, and it is only processed on a later run
      // once that file exists.
      if (!new File(mtpFileName).exists()){
        System.out.println("error ->" + mtpFileName +" does not exist. please generate first");
        continue;
      }

      String keggFileName = LebCommon.getMtpKeggJsonFileName(en.getSsu_main_uid());
      // An existing KEGG JSON marks the row as already converted, so a rerun only processes rows
      // that still lack one.
      if (!new File(keggFileName).exists()){
        MtpDomain  mtp = new MtpDomain();
        mtp.importFromJsonFile(mtpFileName, true);
        // The region and valid read count come from the MTP profile and are set on the entity
        // before the update below.
        en.setRegion(mtp.getRegion());
        en.setN_valid_reads(mtp.getTotal_profile());

        MtpKeggDomain k = new MtpKeggDomain();
        k.importFromMtpJson(kt, kd, mtpFileName);
        en.setN_kegg_id(k.getKoCount().getKeggIdNumberWithValue());
        // The row is updated before the KEGG file is written. If writing fails, the file stays
        // absent, so the next run recomputes the profile and updates the row again.
        lebDAO.update(en);

        k.setName(mtp.getName());
        System.out.println("getTotal_reads()=" + k.getTotal_reads());
        k.writeToJson(keggFileName);
        
        System.out.println(LebCommon.getMtpKeggJsonFileName(en.getSsu_main_uid().intValue()) + " was generated.");
      }   
      
    }
  }

  /**
   * Loads KEGG profiles for a uid list and writes KO, module and pathway tables as three TSV files
   * that share one prefix.
   */
  public static void gen_kegg_tables (  String uidListStr, String outFilePrefix) throws IOException {

    // main passes the -op value as the prefix, so run1 gives run1_ko.tsv, run1_module.tsv and
    // run1_pathway.tsv. A null prefix yields names starting with null_ through string
    // concatenation.
    String fileName_ko = outFilePrefix + "_ko.tsv";
    String fileName_module = outFilePrefix + "_module.tsv";
    String fileName_pathway = outFilePrefix + "_pathway.tsv";

    ArrayList<MtpKeggDomain> keggList = MtpKeggDomain.importFromUidListDomain(uidListStr);
    System.out.println(keggList.size()+" kegg profiles were loaded.");

    KeggTableDomain table_ko = KeggTableDomain.getKeggTableDomain_KeggId(keggList);
    KeggTableDomain table_module = KeggTableDomain.getKeggTableDomain_module(keggList);
    KeggTableDomain table_pathway = KeggTableDomain.getKeggTableDomain_pathway(keggList);

    table_ko.writeAsTableTsvFile(fileName_ko, true);
    table_module.writeAsTableTsvFile(fileName_module, true);
    table_pathway.writeAsTableTsvFile(fileName_pathway, true);
    
    System.out.println(fileName_ko + " is created for Kegg ID");
    System.out.println(fileName_module + " is created for Kegg Module");
    System.out.println(fileName_pathway + " is created for Kegg Pathway");
  }

  /**
   * Builds LefSe inputs for grouped samples by writing five tables, KO, module, pathway and the
   * MinPath-based module and pathway, each with per-sample group labels.
   */
  public static void gen_kegg_lefse_input_files (  String uidListStr_g, String outFilePrefix) throws IOException {

    System.out.println("generating LefSe input file");

    ArrayList<String> groupNameList = new ArrayList<String>();
    ArrayList<Integer> groupIndexList = new ArrayList<Integer>();
    ArrayList<MtpKeggDomain> keggList = new ArrayList<MtpKeggDomain>();

    // Tokens alternate group name and uid list, so G1|1:2|G2|3:4 splits into G1, 1:2, G2, 3:4 and
    // i steps by two. An odd token count makes s[i+1] throw ArrayIndexOutOfBoundsException.
    String[] s = uidListStr_g.split("\\|");
    for (int i=0;i<s.length;i+=2) {
      groupNameList.add(s[i]);
      UidListDomain uidList = UidListDomain.setFromStringToDomain(s[i+1]);  
       
      // Each uid gets the position of the current group, so if the two lists above hold two uids
      // each, the result is 0,0,1,1.
      for (int n=0;n<uidList.getList().size();n++){
        groupIndexList.add(groupNameList.size()-1);
      } 
      // Profiles are appended group by group, so groupIndexList lines up with keggList position by
      // position only when this import returns one profile per uid, in list order.
      ArrayList<MtpKeggDomain> keggList_tmp = MtpKeggDomain.importFromUidListDomain(s[i+1]);
      keggList.addAll(keggList_tmp);
    }
    System.out.println(keggList.size()+" samples, "+groupNameList.size()+ " groups\t" + groupIndexList);

    String fileName_ko = outFilePrefix + "_ko.tsv";
    String fileName_module = outFilePrefix + "_module.tsv";
    String fileName_pathway = outFilePrefix + "_pathway.tsv";
    String fileName_module_min_path = outFilePrefix + "_module_min_path.tsv";
    String fileName_pathway_min_path = outFilePrefix + "_pathway_min_path.tsv";

    System.out.println(keggList.size()+" kegg profiles were loaded.");

    KeggTableDomain table_ko = KeggTableDomain.getKeggTableDomain_KeggId(keggList);
    KeggTableDomain table_module = KeggTableDomain.getKeggTableDomain_module(keggList);
    KeggTableDomain table_pathway = KeggTableDomain.getKeggTableDomain_pathway(keggList);
    KeggTableDomain table_module_min_path = KeggTableDomain.getKeggTableDomain_module_min_path(keggList);
    KeggTableDomain table_pathway_min_path = KeggTableDomain.getKeggTableDomain_pathway_min_path(keggList);

    // The same group name and index lists go to every writer, so all five files carry the same
    // sample-to-group assignment.
    table_ko.writeAsLeftseInputFile(fileName_ko, true, groupNameList, groupIndexList);
    table_module.writeAsLeftseInputFile(fileName_module, true, groupNameList, groupIndexList);
    table_pathway.writeAsLeftseInputFile(fileName_pathway, true, groupNameList, groupIndexList);
    table_module_min_path.writeAsLeftseInputFile(fileName_module_min_path, true, groupNameList, groupIndexList);
    table_pathway_min_path.writeAsLeftseInputFile(fileName_pathway_min_path, true, groupNameList, groupIndexList);
    
    System.out.println(fileName_ko + " is created for Kegg ID");
    System.out.println(fileName_module + " is created for Kegg Module");
    System.out.println(fileName_pathway + " is created for Kegg Pathway");
    System.out.println(fileName_module_min_path + " is created for Kegg Module by MinPath");
    System.out.println(fileName_pathway_min_path + " is created for Kegg Pathway  by MinPath");  
  }
 
  /**
   * Loads the full KEGG database before parsing the LefSe output, then prints what
   * getParsed_from_LefSeOutputFile returns for the given LDA cutoff.
   */
  public static void print_lefse_output (  String inFileName, double ldaCutoff) throws IOException {
    
    KeggDatabaseDomain kegg = new KeggDatabaseDomain();
    kegg.populateAll();
    System.out.println(kegg.getParsed_from_LefSeOutputFile(inFileName, ldaCutoff));
  }
  
  /**
   * Works the same way as print_lefse_output, but writes an annotated copy to outFileName and
   * prints the value the annotation call returns.
   */
  public static void annotate_lefse_output_file (  String inFileName, String outFileName, double ldaCutoff) throws IOException {
    
    KeggDatabaseDomain kegg = new KeggDatabaseDomain();
    kegg.populateAll();
    System.out.println(kegg.annotate_LefSeOutputFile(inFileName, outFileName, ldaCutoff));
  }

  /**
   * Groups samples the same way as gen_kegg_lefse_input_files, but reads each uid's MTP JSON
   * directly from DIR_MTP_SSU_JSON/<uid>.ssu_mtp.json and writes a single LefSe-style OTU table.
   */
  public static void gen_otu_table_lefse (  String uidListStr_g, String outFileName) throws IOException {

    ArrayList<String> groupNameList = new ArrayList<String>();
    ArrayList<Integer> groupIndexList = new ArrayList<Integer>();
    ArrayList<MtpDomain> mtpList = new ArrayList<MtpDomain>();

    String[] s = uidListStr_g.split("\\|");
    for (int i=0;i<s.length;i+=2) {
      groupNameList.add(s[i]);
      UidListDomain uidList = UidListDomain.setFromStringToDomain(s[i+1]);  
       
      // The index and the profile are added in the same iteration, so the two lists keep equal
      // length and aligned positions, and the two sizes printed below are always equal.
      for (int n=0;n<uidList.getList().size();n++){
        groupIndexList.add(groupNameList.size()-1);
        MtpDomain mtp = new MtpDomain();
        mtp.importFromJsonFile(LebCommon.DIR_MTP_SSU_JSON + "/" + uidList.getList().get(n) + ".ssu_mtp.json",false);
	      mtpList.add(mtp);
      } 
    }
    
    System.out.println(groupIndexList.size());
    System.out.println(mtpList.size());
    // The whole table is built as one string by generateOtuTable_lefse before anything is written
    // to outFileName.
    FileWriter fw = new FileWriter(outFileName);
    fw.write(MtpDomain.generateOtuTable_lefse(groupNameList, groupIndexList, mtpList, false, true, true));
    fw.close();
  }

  /**
   * Populates the KEGG database, then writes the module and pathway MinPath map files to fixed
   * paths under /jc/db/kegg.
   */
  public static void gen_MinPath_map(){

    KeggDatabaseDomain kegg_db = new KeggDatabaseDomain();
    kegg_db.populateAll();
    kegg_db.genMinPathFile("/jc/db/kegg/MinPath_module.map", "/jc/db/kegg/MinPath_pathway.map");
  }

  public static void main(String[] args) throws IOException, ParseException {

    String in_file_name = null;
    String out_file_name  = null;
    String uid_list_str = null;

    // Usage is printed only when there are no arguments, and main then returns without running any
    // command.
    if (args.length == 0) {
      System.out.println("==== common parameters");
      System.out.println("-i file name\t\t: input file name");
      System.out.println("-o file name\t  \t: outut file name");
      System.out.println("-op file name\t  \t: outut file name prefix for multiple output files");
      System.out.println("-uid_list 1:2:3\t\t: uid list (for groups-> 'G1|1:2:|G2|3:4')");
      System.out.println("-cutoff \t\t    : uid list (for groups-> 'G1|1:2:|G2|3:4')");

      System.out.println("==== run commands");
      System.out.println("-gen_otu_table_lefse -uid_list -o \t      : convert all TMPs to KEGG json");
      System.out.println("-convert_all_mtp2kegg \t                  : convert all TMPs to KEGG json");
      System.out.println("-gen_kegg_tables -uid_list -o\t          : generate KEGG table from uid list ");
      System.out.println("-gen_lefse_input_files -uid_list -o  : generate KEGG table from uid list (for groups-> 'G1|1:2:|G2|3:4')");
      System.out.println("-annotate_lefse_output_file -i -o -cutoff   :  annotate KO, MODULE, PATHWAY cutoff=default is 2.0");
      System.out.println("-print_lefse_output -i -cutoff            :  parse & print lefse output file, cutoff=default is 2.0");
      System.out.println("-print_lefse_output_ko -i -cutoff         :  parse & print output file from ko, cutoff=default is 2.0");
      System.out.println("-print_lefse_output_ko -i -cutoff         :  parse & print output file from ko, cutoff=default is 2.0");
      System.out.println("-convert_lefse_input2biom -i -o [-add]    :  Convert Lefse input TSV to biom (e.g. OTU, KO table to biom), -add for adding class label to sample names"); 
      System.out.println("===== DB manage                           :  ");
      System.out.println("-gen_MinPath_map                          :  generate MinPath map file from kegg");

      return;
    }

    Arguments arg = new Arguments(args);
    if (arg.get("-i")!=null) in_file_name = arg.get("-i");
    if (arg.get("-o")!=null) out_file_name = arg.get("-o");
    if (arg.get("-uid_list")!=null) uid_list_str = arg.get("-uid_list");

    // default LDA cutoff
    Double cutoff = 2.0;
    // Double.valueOf throws NumberFormatException for a non-numeric -cutoff, which ends the run
    // before any command executes.
    if (arg.get("-cutoff")!=null) cutoff = Double.valueOf(arg.get("-cutoff"));

    // The commands are independent ifs, so several flags in one call run in this order. For
    // example, -convert_all_mtp2kegg together with -gen_kegg_tables converts first and then builds
    // the tables.
    if (arg.get("-convert_all_mtp2kegg")!=null) convert_all_mtp2kegg();
    // These two commands take their output prefix from -op, not from -o.
    if (arg.get("-gen_kegg_tables")!=null) gen_kegg_tables(uid_list_str, arg.get("-op"));
    if (arg.get("-gen_kegg_lefse_input_files")!=null) gen_kegg_lefse_input_files(uid_list_str, arg.get("-op"));
    if (arg.get("-print_lefse_output")!=null) print_lefse_output(in_file_name, cutoff);
    if (arg.get("-annotate_lefse_output_file")!=null) annotate_lefse_output_file(in_file_name, out_file_name, cutoff);
    if (arg.get("-gen_otu_table_lefse")!=null) gen_otu_table_lefse(uid_list_str, out_file_name);
    if (arg.get("-gen_MinPath_map")!=null) gen_MinPath_map();

    if (arg.get("-convert_lefse_input2biom")!=null) {
       // Only the presence of -add matters, and it sets the last argument to true.
       if (arg.get("-add")!=null) KeggTableDomain.convert_lefse_input2biom(in_file_name, out_file_name, true);
       else KeggTableDomain.convert_lefse_input2biom(in_file_name, out_file_name, false);
    }
 
    if (arg.get("-test")!=null){
      // This debug path loads and prints the KEGG JSON for uid 1.
      MtpKeggDomain k = MtpKeggDomain.importFromJson(LebCommon.getMtpKeggJsonFileName(1));
      k.print();
    }
 
    System.out.println("Done.");

  }

}
