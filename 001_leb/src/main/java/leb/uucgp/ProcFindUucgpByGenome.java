/*
 * Extracts a fixed set of core genes from one genome and writes them as an indented JSON .ucg
 * file. findUpcgSingleGenome picks one of three routes by the options present: contigs (-i) run
 * through Prodigal to get protein and nucleotide CDS files, a protein plus nucleotide CDS pair (-p
 * with -n), or proteins alone (-p). Each route runs hmmsearch against the HMM profile, parses its
 * hit table into hits per profile name, attaches matching sequences from the CDS FASTA files,
 * counts copies, writes the record to the UCG directory and deletes its intermediate files. The
 * constructor must run first, because it builds the option map, reads the tool paths and prepares
 * the output directory that every later step uses.
 */
package leb.uucgp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import leb.domain.DetectedGeneDomain;
import leb.domain.GeneSetByGenomeDomain;
import leb.seq.FastaSeq;
import leb.seq.FastaSeqList;
import leb.util.cli.Arguments;
import leb.wrapper.HmmSearchWrapper;
import leb.wrapper.ProdigalWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcFindUucgpByGenome {

	/**
	 * Input paths set by findUpcgSingleGenome according to the mode; in the contig mode only
	 * contigFile is set, and the CDS paths there are locals derived from the label instead.
	 */
	private String contigFile = null;
	private String cdsProFile = null;
	private String cdsNucFile = null;
	/**
	 * Output directory from -ucg_dir; after validateUcgDir it always ends with the file separator,
	 * so callers append file names to it directly.
	 */
	private String ucgDirectory = null;
	private String hmmProfilePath = null;
	private String prodigalPath = null;
	private String hmmSearchPath = null;
	/**
	 * Option map built once in the constructor; every later step reads options from it rather than
	 * from the raw arguments.
	 */
	private HashMap<String, String> parameters = null;

	public ProcFindUucgpByGenome(String[] params, HashMap<String, String> programPath) {
		// The map has to exist before the next lines read -ucg_dir and -hmm; -ucg_dir must be
		// given, since validateUcgDir calls endsWith on it.
		this.parameters = paramsHashMap(params);
		this.ucgDirectory = parameters.get("-ucg_dir");
		this.hmmProfilePath = parameters.get("-hmm");
		// Tool paths come from the separate programPath map under the keys 'prodigal' and
		// 'hmmsearch', not from the command line.
		this.prodigalPath = programPath.get("prodigal");
		this.hmmSearchPath = programPath.get("hmmsearch");
		validateUcgDir();
	}


	private void validateUcgDir() {
		// Appending the separator lets callers build paths such as ucgDirectory+label+".ucg"; on
		// Unix, "out" becomes "out/".
		if(!this.ucgDirectory.endsWith(File.separator)) ucgDirectory = ucgDirectory+File.separator;
		File ucgDir = new File(this.ucgDirectory);
		// Only the parent has to be writable, because mkdir below creates the last level alone; a
		// parent that does not exist also reports canWrite false, so the process exits before
		// trying.
		File ucgParDir = new File(ucgDir.getAbsoluteFile().getParent());
		if(!ucgParDir.canWrite()) {
			System.err.println("Error : Cannot write in the directory "+ucgParDir.getAbsolutePath());
			System.exit(1);
		}
		// An existing directory is reused as is; earlier .ucg files in it are protected by
		// checkResultFileAlreadyExist, not here.
		if(!ucgDir.exists()) ucgDir.mkdir();
	}


	/**
	 * Keeps only tokens that start with '-' and for which Arguments yields a non-null value, so a
	 * flag such as -type counts as present only if Arguments gives it a value; the containsKey
	 * checks throughout depend on this.
	 */
	private HashMap<String, String> paramsHashMap(String[] parameters) {
		HashMap<String, String> params = new HashMap<>();
		Arguments arg = new Arguments(parameters);
		for(String option : parameters) {
			if(option.startsWith("-") && arg.get(option) != null) {
				params.put(option, arg.get(option));
			}
		}

		return params;
	}


	/**
	 * Exits with status 1 when the path does not exist; it only tests existence, not whether the
	 * path is a readable regular file.
	 */
	private void validateFile(String filePath) {
		File file = new File(filePath);
		if(!file.exists()) {
			System.err.println("There is no file "+filePath+".");
			System.err.println("Exit.");
			System.exit(1);
		}
	}


	/**
	 * Protein-only route: hmmsearch on the -p file, then a record with amino acid sequences and no
	 * DNA. -label must be present; its spaces become underscores only in file names, so 'E coli'
	 * gives 'E_coli.ucg' while the JSON keeps 'E coli'.
	 */
	void cdsToJsonOnlyProtein() {
		validateFile(cdsProFile);// 0. validation file

		File file = new File(cdsProFile);
		// Intermediate files go into the input file's own directory, not into the UCG directory.
		String path = file.getAbsoluteFile().getParent()+File.separator;

		String label = parameters.get("-label");
		label = label.replaceAll(" ", "_");

		// 1. writing the output file path and file name
		String ucgFile = ucgDirectory+label+".ucg";
		// Checked before hmmsearch starts, so an existing result stops the run before any tool
		// work or intermediate file.
		checkResultFileAlreadyExist(ucgFile);
		String hmmResultFile = path+label+".result";// ex) /path/label.result

		// 2. run hmmsearch
		runHmmsearch(cdsProFile, hmmResultFile);

		// 3. parsing hmmsearch result (read hmmsearch result),
		//    children : 1) read cds_pro file and data structure
		//               2) read hmmsearch result and data structure
		parsingHmmResultToUcgFileOnlyProteins(hmmResultFile, cdsProFile, ucgFile); // delete hmmsearch result file at 4.
		System.out.println("The ucg file is written in '"+ucgFile+"'");

		// 4. delete unnecessary result files
		ArrayList<String> files = new ArrayList<>();// hmmsearch result
		// Only the hmmsearch result is removed; the user's -p file is kept.
		files.add(hmmResultFile);
		deleteFiles(files);
	}


	/**
	 * Same steps as the protein-only route but needs both -p and -n, and fills DNA as well; both
	 * files are checked before any output is produced.
	 */
	void cdsToJson() {
		validateFile(cdsProFile);// 0. validation file
		validateFile(cdsNucFile);

		File file = new File(cdsProFile);
		String path = file.getAbsoluteFile().getParent()+File.separator;

		String label = parameters.get("-label");
		label = label.replaceAll(" ", "_");

		// 1. writing the output file path and file name
		String ucgFile = ucgDirectory+label+".ucg";
		checkResultFileAlreadyExist(ucgFile);
		String hmmResultFile = path+label+".result";// ex) /path/label.result

		// 2. run hmmsearch
		runHmmsearch(cdsProFile, hmmResultFile);

		// 3. parsing hmmsearch result (read hmmsearch result),
		//    children : 1) read cds_pro && cds_nuc file and data structure
		//               2) read hmmsearch result and data structure
		parsingHmmResultToUcgFile(hmmResultFile, cdsProFile, cdsNucFile, ucgFile); // delete hmmsearch result file at 4.
		System.out.println("The ucg file is written in '"+ucgFile+"'");

		// 4. delete unnecessary result files
		ArrayList<String> files = new ArrayList<>();// hmmsearch result
		files.add(hmmResultFile);
		deleteFiles(files);
	}


	/**
	 * Contig route: Prodigal predicts CDS from the -i file into label-named protein and nucleotide
	 * files, which then feed the same hmmsearch and parsing as cdsToJson. With /data/g.fna and
	 * label 'E coli' the intermediates are /data/E_coli_pro, /data/E_coli_nuc,
	 * /data/E_coli.prodigal and /data/E_coli.result, and step 6 deletes all four.
	 */
	void contigsToJson() {
		validateFile(contigFile);

		File file = new File(contigFile);
		String path = file.getAbsoluteFile().getParent()+File.separator;

		String label = parameters.get("-label");
		label = label.replaceAll(" ", "_");

		// 1. writing the output file path and file name
		String ucgFile = ucgDirectory+label+".ucg";
		checkResultFileAlreadyExist(ucgFile);
		// These locals shadow the fields of the same name, so the fields stay null in this mode.
		String cdsProFile = path+label+"_pro";
		String cdsNucFile = path+label+"_nuc";
		String outFile = path+label+".prodigal";// ex) /path/label.prodigal

		// 2. run Prodigal
		int codonTable = 11;
		if(parameters.containsKey("-g")) {
			try{
				codonTable = Integer.parseInt(parameters.get("-g"));
				Integer[] codonTables = {1, 2, 3, 4, 5, 6, 9, 10, 11, 12, 13, 14, 16, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31};
				List<Integer> codonList = Arrays.asList(codonTables);
				if(!codonList.contains(codonTable)) {
					System.err.println("Error : Enter the proper translation table. Invalid table '"+codonTable+"'");
					System.exit(1);
				}
			}catch(NumberFormatException e){
				System.err.println(e.getMessage());
				System.err.println("Enter an integer for -g option.");
				System.err.println("Exit.");
				System.exit(1);
			}
		}

		// Must complete before hmmsearch, which reads the _pro file this step produces.
		runProdigal(contigFile, cdsProFile, cdsNucFile, outFile, codonTable);// delete prodigal output file at 6.

		// 3. result file path and result file name
		String hmmResultFile = path+label+".result";// ex) /path/label.result

		// 4. run hmmsearch
		runHmmsearch(cdsProFile, hmmResultFile);

		// 5. parsing hmmsearch result (read hmmsearch result),
		//    children : 1) read cds_pro && cds_nuc file and data structure
		//               2) read hmmsearch result and data structure
		parsingHmmResultToUcgFile(hmmResultFile, cdsProFile, cdsNucFile, ucgFile); // delete hmmsearch result file at 6.
		System.out.println("The ucg file is written in '"+ucgFile+"'");

		// 6. delete unnecessary result files
		ArrayList<String> files = new ArrayList<>();// cds, hmmsearch result, and prodigal output files
		// Removing the generated CDS files too leaves only the .ucg behind; the -i input itself is
		// kept.
		files.add(cdsProFile);
		files.add(cdsNucFile);
		files.add(hmmResultFile);
		files.add(outFile);
		deleteFiles(files);
	}


	/**
	 * Entry point after construction. -i wins even when -p or -n is also given, -p with -n selects
	 * both CDS files, -p alone selects proteins only, and anything else, including -n without -p,
	 * exits. The needed tools are probed before any file work, so a tool that cannot be run stops
	 * the process early.
	 */
	public void findUpcgSingleGenome(String version) {//0a. extract contigs, CDS, or CDS_pro
		System.out.println("     -------------------------------");
		System.out.println("       UUCGp ver."+version);
		System.out.println("     -------------------------------");
		System.out.println();
		System.out.println("Extracting the core genes from a genome sequence or CDS sequences of a single genome");
		System.out.println();
		String mode = null;
		if(parameters.containsKey("-i")){// -i
			mode = "extract_contigs";
			this.contigFile = parameters.get("-i");
			System.out.println("Extracting from input file '"+contigFile+"'");
			System.out.println();
			// Prodigal is probed only in the contig mode, the only route that runs it.
			testProdigal(prodigalPath);
			testHmmsearch(hmmSearchPath);
		}else if(parameters.containsKey("-p") && parameters.containsKey("-n")){// -p -n
			mode = "extract_cds";
			this.cdsProFile = parameters.get("-p");
			this.cdsNucFile = parameters.get("-n");
			System.out.println("Extracting from input file '"+cdsProFile+"' & '"+cdsNucFile+"'");
			System.out.println();
			testHmmsearch(hmmSearchPath);
		}else if(parameters.containsKey("-p") && !parameters.containsKey("-n")){
			mode = "extract_cds_pro";
			this.cdsProFile = parameters.get("-p");
			System.out.println("Extracting from input file '"+cdsProFile+"'");
			System.out.println();
			testHmmsearch(hmmSearchPath);
		}else{
			System.err.println("Error!");
			System.err.println("Enter proper parameters");
			System.err.println("Exit!");
			System.exit(1);
		}

		// mode is always set when this switch is reached, because the else branch above exits the
		// process.
		switch(mode){// 0b. extract contigs, CDS, or CDS_pro
			case "extract_contigs" :
				contigsToJson();
				break;
			case "extract_cds" :
				cdsToJson();
				break;
			case "extract_cds_pro" :
				cdsToJsonOnlyProtein();
				break;
		}
	}


	/**
	 * The -a and -d outputs are the protein and nucleotide FASTA files the parser later reads;
	 * outFile is only deleted afterwards.
	 */
	private void runProdigal(String inputContigsFile, String cdsProFile, String cdsNucFile, String outFile, int codonTable) {// 2. run Prodigal
		ProdigalWrapper prodigalWrapper =	new ProdigalWrapper(prodigalPath);
		prodigalWrapper.addArgument("-i", inputContigsFile);
		prodigalWrapper.addArgument("-g", codonTable);
		prodigalWrapper.addArgument("-a", cdsProFile);
		prodigalWrapper.addArgument("-d", cdsNucFile);
		prodigalWrapper.addArgument("-q");
		prodigalWrapper.addArgument("-o", outFile);
		System.out.println("Running Prodigal.. ");
		System.out.println("Command : ["+prodigalWrapper.getCommandLine()+"]");
		prodigalWrapper.executeWithStdOut();
		System.out.println("Prodigal finished..");
		System.out.println();
	}


	/**
	 * The output path passed here is the same file that the parsers read and the callers delete;
	 * the profile is the -hmm path fixed in the constructor.
	 */
	private void runHmmsearch(String cdsProFile, String outFilePath) {// 3. run hmmsearch
		HmmSearchWrapper hmmSearchWrapper = new HmmSearchWrapper(hmmSearchPath);
		hmmSearchWrapper.setTrustedCutoff();
		hmmSearchWrapper.setNoAlignment();
		hmmSearchWrapper.setOutFileName(outFilePath);
		hmmSearchWrapper.setHmmFileName(hmmProfilePath);
		hmmSearchWrapper.setSeqFileName(cdsProFile);
		System.out.println("Running hmmsearch.. ");
		System.out.println("Command : ["+hmmSearchWrapper.getCommandLine()+hmmProfilePath+" "+cdsProFile+" ]");
		hmmSearchWrapper.executeWithStdOut();
		System.out.println("Hmmsearch finished..");
		System.out.println();
	}


	/**
	 * Builds the JSON record for the protein-only route. Unlike parsingHmmResultToUcgFile it also
	 * reads -uid and leaves DNA unset. Optional metadata options are copied only when present;
	 * absent ones keep whatever GeneSetByGenomeDomain holds by default.
	 */
	private GeneSetByGenomeDomain parsingHmmResultToUcgFileOnlyProteins(String hmmResultFile, String cdsProFile, String ucgFile) {// output UCG format
		System.out.println("Parsing hmmsearch result..");
		GeneSetByGenomeDomain geneSetByGenomeDomain = new GeneSetByGenomeDomain();

		// 0. run_time (yyyy-MM-dd hh:mm:ss)
		long time = System.currentTimeMillis();
		SimpleDateFormat dayTime = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String timeString = dayTime.format(new Date(time));
		geneSetByGenomeDomain.setRunTime(timeString);
		// 1. target_taxon (targetTaxon)
		if(parameters.containsKey("-targ_taxon")) geneSetByGenomeDomain.setTargetTaxon(parameters.get("-targ_taxon"));
		// 2. target_genes (targetGenes)
		ArrayList<String> targetGeneList = readHmmProfilesToConfigureTargetGenes();
		StringBuilder targetGenes = new StringBuilder();
		for(String gene : targetGeneList) targetGenes.append(gene).append(",");
		// Drops the trailing comma, so [a, b] gives 'a,b'; the list is never empty here because
		// readHmmProfilesToConfigureTargetGenes exits on an empty list.
		targetGenes.deleteCharAt(targetGenes.length()-1);
		String targetGeneSet = targetGenes.toString();// target_gene_set (targetGeneSet)
		int targetGeneNum = targetGeneList.size();
		geneSetByGenomeDomain.setTargetGenes(targetGeneNum);
		// 3. used_hmm_profile (usedHmmProfile)
		geneSetByGenomeDomain.setUsedHmmProfile(new File(hmmProfilePath).getName());// only a name of the file (not including the path)
		// 4. target_gene_set (targetGeneSet)
		geneSetByGenomeDomain.setTargetGeneSet(targetGeneSet);
		// 5. data (dataMap)
		HashMap<String, ArrayList<DetectedGeneDomain>> dataMap = parsingDetectedGeneDataToMapOnlyProtein(hmmResultFile, cdsProFile);// parse hmmsearch result file & cds_pro fasta file
			// 5-1. detected_gene (geneName)
			// children : 1. e_value (eValue)
			//            2. bit_score (bitScore)
			//            3. amino_acid_sequence
		geneSetByGenomeDomain.setDataMap(dataMap);
		// 6. "uid" (uid)
		if(parameters.containsKey("-uid")) {
			String uidString = parameters.get("-uid");
			long uid = 0;
			try{
				// A non-numeric uid such as '12a' exits; without -uid no uid is set at all.
				uid = Long.parseLong(uidString);
			}catch(NumberFormatException e) {
				System.err.println("Error : uid must be an integer.");
				System.err.println("Exit!");
				System.exit(1);
			}
			geneSetByGenomeDomain.setUid(uid);
		}
		// 7. "label" (label)
		geneSetByGenomeDomain.setLabel(parameters.get("-label"));
		// 8. "is_type_strain" (isTypeStrain)
		if(parameters.containsKey("-type")) geneSetByGenomeDomain.setIsTpyeStrain(true);
		// 9. "accession" (accession)
		if(parameters.containsKey("-acc")) geneSetByGenomeDomain.setAccession(parameters.get("-acc"));
		// 10. "taxon_name" (taxonName)
		if(parameters.containsKey("-taxon_name")) geneSetByGenomeDomain.setTaxonName(parameters.get("-taxon_name"));
		// 11. "ncbi_name" (ncbiName)
		if(parameters.containsKey("-ncbi_name")) geneSetByGenomeDomain.setNcbiName(parameters.get("-ncbi_name"));
		// 12. "taxonomy" (taxonomy)
		if(parameters.containsKey("-taxonomy")) geneSetByGenomeDomain.setTaxonomy(parameters.get("-taxonomy"));
		// 13. "strain_name" (strainName)
		if(parameters.containsKey("-strain_name")) geneSetByGenomeDomain.setStrainName(parameters.get("-strain_name"));
		// 14. "strain_property" (strainProperty)
		if(parameters.containsKey("-strain_property")) geneSetByGenomeDomain.setStrainPproperty(parameters.get("-strain_property"));
		// 15. total_detected_genes, single_copy_genes, multiple_copy_genes, paralogs
		int totalDetectedGenes = 0;
		int singleCopyGenes = 0;// count the gene number in " else if(geneNum == 1) "
		int multipleCopyGenes = 0;// count the gene number in "else if(geneNum > 1) "
		int paralogs = 0;// it will be calculated
		for(String gene : dataMap.keySet()) {// count single copy genes, multiple copy genes, total detected genes
			int geneNum = dataMap.get(gene).size();
			// A profile whose hit list is empty adds to neither counter, yet stays in the data map
			// with its empty list.
			if(geneNum == 1) {
				singleCopyGenes ++;
			}else if(geneNum > 1) {
				multipleCopyGenes ++;
			}
			totalDetectedGenes = totalDetectedGenes + geneNum;
		}
		// With geneA at 1 hit, geneB at 3 hits and geneC at 0, total is 4, single 1, multiple 1,
		// so paralogs is 4-1-1 = 2, the copies beyond the first of each gene that has any hit.
		paralogs = totalDetectedGenes - singleCopyGenes - multipleCopyGenes;// count paralogs
		geneSetByGenomeDomain.setTotalDetectedGenes(totalDetectedGenes);
		geneSetByGenomeDomain.setSingleCopyGenes(singleCopyGenes);
		geneSetByGenomeDomain.setMultipleCopyGenes(multipleCopyGenes);
		geneSetByGenomeDomain.setParalogs(paralogs);
		// 16. write json file
		try {
			writeUcgFile(geneSetByGenomeDomain, ucgFile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return geneSetByGenomeDomain;
	}


	/**
	 * Same record layout as the protein-only builder but with DNA taken from the nucleotide file;
	 * -uid is not read on this route.
	 */
	private GeneSetByGenomeDomain parsingHmmResultToUcgFile(String hmmResultFile, String cdsProFile, String cdsNucFile, String ucgFile) {// output UCG format
		System.out.println("Parsing hmmsearch result..");
		GeneSetByGenomeDomain geneSetByGenomeDomain = new GeneSetByGenomeDomain();

		// 0. run_time (yyyy-MM-dd hh:mm:ss)
		long time = System.currentTimeMillis();
		SimpleDateFormat dayTime = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String timeString = dayTime.format(new Date(time));
		geneSetByGenomeDomain.setRunTime(timeString);
		// 1. target_taxon (targetTaxon)
		if(parameters.containsKey("-targ_taxon")) geneSetByGenomeDomain.setTargetTaxon(parameters.get("-targ_taxon"));
		// 2. target_genes (targetGenes)
		ArrayList<String> targetGeneList = readHmmProfilesToConfigureTargetGenes();
		StringBuilder targetGenes = new StringBuilder();
		for(String gene : targetGeneList) targetGenes.append(gene).append(",");
		targetGenes.deleteCharAt(targetGenes.length()-1);
		String targetGeneSet = targetGenes.toString();// target_gene_set (targetGeneSet)
		int targetGeneNum = targetGeneList.size();
		geneSetByGenomeDomain.setTargetGenes(targetGeneNum);
		// 3. used_hmm_profile (usedHmmProfile)
		geneSetByGenomeDomain.setUsedHmmProfile(new File(hmmProfilePath).getName());// only a name of the file (not including the path)
		// 4. target_gene_set (targetGeneSet)
		geneSetByGenomeDomain.setTargetGeneSet(targetGeneSet);
		// 5. data (dataMap)
		HashMap<String, ArrayList<DetectedGeneDomain>> dataMap = parsingDetectedGeneDataToMap(hmmResultFile, cdsProFile, cdsNucFile);// parse hmmsearch result file & cds_pro && cds_nuc fasta file
			// 5-1. detected_gene (geneName)
			// children : 1. e_value (eValue)
			//            2. bit_score (bitScore)
			//            3. amino_acid_sequence
			//            4. nucleotide_sequence
		geneSetByGenomeDomain.setDataMap(dataMap);
		// 6. "label" (label)
		geneSetByGenomeDomain.setLabel(parameters.get("-label"));
		// 7. "is_type_strain" (isTypeStrain)
		if(parameters.containsKey("-type")) geneSetByGenomeDomain.setIsTpyeStrain(true);
		// 8. "accession" (accession)
		if(parameters.containsKey("-acc")) geneSetByGenomeDomain.setAccession(parameters.get("-acc"));
		// 9. "taxon_name" (taxonName)
		if(parameters.containsKey("-taxon_name")) geneSetByGenomeDomain.setTaxonName(parameters.get("-taxon_name"));
		// 10. "ncbi_name" (ncbiName)
		if(parameters.containsKey("-ncbi_name")) geneSetByGenomeDomain.setNcbiName(parameters.get("-ncbi_name"));
		// 11. "taxonomy" (taxonomy)
		if(parameters.containsKey("-taxonomy")) geneSetByGenomeDomain.setTaxonomy(parameters.get("-taxonomy"));
		// 12. "strain_name" (strainName)
		if(parameters.containsKey("-strain_name")) geneSetByGenomeDomain.setStrainName(parameters.get("-strain_name"));
		// 13. "strain_property" (strainProperty)
		if(parameters.containsKey("-strain_property")) geneSetByGenomeDomain.setStrainPproperty(parameters.get("-strain_property"));
		// 14. total_detected_genes, single_copy_genes, multiple_copy_genes, paralogs
		int totalDetectedGenes = 0;
		int singleCopyGenes = 0;// count the gene number in " else if(geneNum == 1) "
		int multipleCopyGenes = 0;// count the gene number in "else if(geneNum > 1) "
		int paralogs = 0;// it will be calculated
		for(String gene : dataMap.keySet()) {// count single copy genes, multiple copy genes, total detected genes
			int geneNum = dataMap.get(gene).size();
			if(geneNum == 1) {
				singleCopyGenes ++;
			}else if(geneNum > 1) {
				multipleCopyGenes ++;
			}
			totalDetectedGenes = totalDetectedGenes + geneNum;
		}
		// Same arithmetic as in the protein-only builder: all hits minus one for every gene with
		// at least one hit.
		paralogs = totalDetectedGenes - singleCopyGenes - multipleCopyGenes;// count paralogs
		geneSetByGenomeDomain.setTotalDetectedGenes(totalDetectedGenes);
		geneSetByGenomeDomain.setSingleCopyGenes(singleCopyGenes);
		geneSetByGenomeDomain.setMultipleCopyGenes(multipleCopyGenes);
		geneSetByGenomeDomain.setParalogs(paralogs);
		// 15. write json file
		try {
			writeUcgFile(geneSetByGenomeDomain, ucgFile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return geneSetByGenomeDomain;
	}


	/**
	 * Serializes via toJsonObject with a 4-space indent and replaces any file at the path. An
	 * IOException exits the process, while a JSONException reaches the caller, which only prints
	 * it; since the writer opens after serialization, no .ucg is written then.
	 */
	private void writeUcgFile(GeneSetByGenomeDomain geneSetByGenomeDomain, String geneSetJsonFile) throws JSONException {
		JSONObject geneSetJsonObject = geneSetByGenomeDomain.toJsonObject();
		String geneSetJsonString = geneSetJsonObject.toString(4);
		FileWriter fileWriter;
		try{
			fileWriter = new FileWriter(geneSetJsonFile);
			fileWriter.append(geneSetJsonString);
			fileWriter.close();
		}catch(IOException e){
			System.err.println("Error");
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}


	/**
	 * Reads hmmsearch's text output block by block, one block per 'Query:' line, mapping the query
	 * name to its hits. The protein FASTA is loaded once up front and scanned in order for each
	 * hit.
	 */
	private HashMap<String, ArrayList<DetectedGeneDomain>> parsingDetectedGeneDataToMapOnlyProtein(String hmmResultFile, String cdsProFile) {// DetectedGeneDomain data collection
		HashMap<String, ArrayList<DetectedGeneDomain>> data = new HashMap<String, ArrayList<DetectedGeneDomain>>();// <gene name, list of detected genes(DetectedGeneDomain)>
		String line = null;
		FileReader outFr;
		try {
			outFr = new FileReader(hmmResultFile);
			BufferedReader outBr = new BufferedReader(outFr);
			FastaSeqList CdsProFastaSeqList = new FastaSeqList();
			CdsProFastaSeqList.importFile(cdsProFile);
			while((line=outBr.readLine()) != null){
				String sline[] = null;
				if(line.startsWith("Query:")){
					sline = line.split("\\s+");
					// The second whitespace token is the profile name, so 'Query:       geneX ...'
					// gives 'geneX'.
					String gene = sline[1];
					// skip the six lines before the hit table
					line = outBr.readLine();
					line = outBr.readLine();
					line = outBr.readLine();
					line = outBr.readLine();
					line = outBr.readLine();
					line = outBr.readLine();
					ArrayList<DetectedGeneDomain> detectedGeneDomains = new ArrayList<DetectedGeneDomain>();
					while(!(line = outBr.readLine()).startsWith("\n\n")){
						DetectedGeneDomain detectedGeneDomain = new DetectedGeneDomain();
						// Hit rows begin with spaces, so the split yields an empty token at index
						// 0 and the columns shift by one: index 1 is the E-value, 2 the bit score
						// and 9 the sequence name.
						String[] sHit = line.split("\\s+");
						if(sHit.length == 1) break;// a blank line ends the hit table
						double eValue = Double.valueOf(sHit[1]);
						double bitScore = Double.valueOf(sHit[2]);
						String seqName = sHit[9];// reading the sequence name
						detectedGeneDomain.seteValue(eValue);
						detectedGeneDomain.setBitScore(bitScore);
						detectedGeneDomain.setGeneName(gene);
						for(FastaSeq proFastaSeq : CdsProFastaSeqList.list) {// target cds in this loop
							// The first record in file order whose title begins with the hit name
							// supplies the protein; with no match the protein stays unset for this
							// hit.
							if(!proFastaSeq.title.startsWith(seqName)) continue;
							String seq_pro = proFastaSeq.sequence;
							// 'MKV*' becomes 'MKV'.
							if(seq_pro.charAt(seq_pro.length()-1) == '*') seq_pro = seq_pro.substring(0, seq_pro.length()-1);// remove "*" at the tail when exists
							detectedGeneDomain.setProtein(seq_pro);// input protein seq
							break;
						}
						detectedGeneDomains.add(detectedGeneDomain);
					}
					// A later block with the same query name replaces the earlier list.
					data.put(gene, detectedGeneDomains);
				}
			}
			outFr.close();
			outBr.close();
		} catch (IOException e) {
			System.err.println("Error : CDS fasta file is not available.");
			System.err.println(e.getMessage());
			System.exit(1);
		}

		return data;
	}


	/**
	 * Same block parsing as the protein-only method, but both FASTA files are loaded once up front
	 * and each hit gets DNA and protein.
	 */
	private HashMap<String, ArrayList<DetectedGeneDomain>> parsingDetectedGeneDataToMap(String hmmResultFile, String cdsProFile, String cdsNucFile) {// DetectedGeneDomain data collection
		HashMap<String, ArrayList<DetectedGeneDomain>> data = new HashMap<String, ArrayList<DetectedGeneDomain>>();// <gene name, list of detected genes(DetectedGeneDomain)>
		String line = null;
		FileReader outFr;
		try {
			outFr = new FileReader(hmmResultFile);
			BufferedReader outBr = new BufferedReader(outFr);
			FastaSeqList CdsNucFastaSeqList = new FastaSeqList();
			CdsNucFastaSeqList.importFile(cdsNucFile);
			FastaSeqList CdsProFastaSeqList = new FastaSeqList();
			CdsProFastaSeqList.importFile(cdsProFile);
			while((line=outBr.readLine()) != null){
				String sline[] = null;
				if(line.startsWith("Query:")){
					sline = line.split("\\s+");
					String gene = sline[1];
					// skip the six lines before the hit table
					line = outBr.readLine();
					line = outBr.readLine();
					line = outBr.readLine();
					line = outBr.readLine();
					line = outBr.readLine();
					line = outBr.readLine();
					ArrayList<DetectedGeneDomain> detectedGeneDomains = new ArrayList<DetectedGeneDomain>();
					while(!(line = outBr.readLine()).startsWith("\n\n")){
						DetectedGeneDomain detectedGeneDomain = new DetectedGeneDomain();
						String[] sHit = line.split("\\s+");
						if(sHit.length == 1) break;// a blank line ends the hit table
						double eValue = Double.valueOf(sHit[1]);
						double bitScore = Double.valueOf(sHit[2]);
						String seqName = sHit[9];// reading the sequence name
						detectedGeneDomain.seteValue(eValue);
						detectedGeneDomain.setBitScore(bitScore);
						detectedGeneDomain.setGeneName(gene);
						for(FastaSeq nucFastaSeq : CdsNucFastaSeqList.list) {
							// Requiring the exact name or a space after it keeps "x_1" from matching
							// a title that starts with "x_10". When no title matches, the DNA is left
							// unset for this hit.
							if(!(nucFastaSeq.title.equals(seqName) || nucFastaSeq.title.startsWith(seqName+" "))) continue;
							String seq_nuc = nucFastaSeq.sequence;
							// A sequence not ending in TAA, TAG or TGA gets TAA appended, so
							// 'ATGAAAGGC' ends in 'GGC' and becomes 'ATGAAAGGCTAA'; the comparison
							// is case-sensitive.
							String stopCodon = seq_nuc.substring(seq_nuc.length()-3);
							if(!(stopCodon.equals("TAA") || stopCodon.equals("TAG") || stopCodon.equals("TGA"))) {
								seq_nuc = seq_nuc + "TAA";
							}
							detectedGeneDomain.setDna(seq_nuc);// input nucleotide seq
							break;
						}
						for(FastaSeq proFastaSeq : CdsProFastaSeqList.list) {// target cds in this loop
							// Same exact-name-or-space rule as for DNA, so both sequences of a hit
							// come from records with the same name.
							if(!(proFastaSeq.title.equals(seqName) || proFastaSeq.title.startsWith(seqName+" "))) continue;
							String seq_pro = proFastaSeq.sequence;
							if(seq_pro.charAt(seq_pro.length()-1) == '*') seq_pro = seq_pro.substring(0, seq_pro.length()-1);// remove "*" at the tail when exists
							detectedGeneDomain.setProtein(seq_pro);// input protein seq
							break;
						}
						detectedGeneDomains.add(detectedGeneDomain);
					}
					data.put(gene, detectedGeneDomains);
				}
			}
			outFr.close();
			outBr.close();
		} catch (IOException e) {
			System.err.println("Error : CDS fasta file is not available.");
			System.err.println(e.getMessage());
			System.exit(1);
		}

		return data;
	}


	/**
	 * Paths that do not exist are skipped, so a file never created or already removed raises
	 * nothing.
	 */
	private void deleteFiles(ArrayList<String> files) {
		for(String fileS : files) {
			File file = new File(fileS);
			if(file.exists()) {
				try {
					file.delete();
				}catch(Exception e){
					System.err.println(e.getMessage());
					System.exit(1);
				}
			}
		}
	}


	/**
	 * Collects profile names from the HMM file: every line starting with NAME yields the text
	 * after its first six characters, so 'NAME  geneX' gives 'geneX'. The list's size becomes
	 * target_genes and its comma-joined form target_gene_set; an unreadable file or one with no
	 * NAME lines exits.
	 */
	private ArrayList<String> readHmmProfilesToConfigureTargetGenes(){
		ArrayList<String> targetGeneSets = new ArrayList<>();
		FileReader fr;
		try {
			fr = new FileReader(hmmProfilePath);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			while((line=br.readLine()) != null){
				if(line.startsWith("NAME")){
					String gene = line.substring(6); 
					targetGeneSets.add(gene);
				}
			}
			br.close();
			fr.close();
		} catch (IOException e) {
			System.err.println("Error occurred! Cannot read the file "+hmmProfilePath);
			System.err.println("Exit!");
			System.exit(1);
		}

		if(targetGeneSets.isEmpty()){
			System.err.println("No target genes in the HMM profile. Check the file");
			System.exit(1);
		}

		return targetGeneSets;
	}


	/**
	 * Runs the binary with -h and passes only if some stdout line contains '# HMMER '. stderr is
	 * read to its end so the child can finish, and an IOException, such as a path that cannot be
	 * started, leaves the flag false, which exits.
	 */
	private void testHmmsearch(String hmmsearchPath){
		boolean hmmsearch = false;
		List<String> argHmmsearch = new ArrayList<>();
		argHmmsearch.add(hmmsearchPath);
		argHmmsearch.add("-h");
		try{
			Process testHmmsearch = new ProcessBuilder(argHmmsearch).start();
			BufferedReader stdOut = new BufferedReader(new InputStreamReader(testHmmsearch.getInputStream()));
			BufferedReader stdError = new BufferedReader(new InputStreamReader(testHmmsearch.getErrorStream()));
			String line;
			while ((line = stdOut.readLine()) != null) {
				if(line.contains("# HMMER ")){
					hmmsearch = true;
				}
			}
			while((line=stdError.readLine()) != null){// reading stream
			}
			stdOut.close();
			stdError.close();
			try{
				testHmmsearch.waitFor();
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}catch(IOException e){
			System.err.println(e.getMessage());
		}

		if(!hmmsearch){
			System.err.println("Error : Check if Hmmsearch in HMMER 3.1b2 (February 2015) package is properly installed and check the program path in the 'programPath' file");
			System.exit(1);
		}
	}


	/**
	 * Same probe for Prodigal, but with -v, and the match on 'Prodigal ' is looked for in stderr;
	 * stdout is only read through.
	 */
	private void testProdigal(String prodigalPath){
		boolean prodigal = false;
		List<String> argProdigal = new ArrayList<>();
		argProdigal.add(prodigalPath);
		argProdigal.add("-v");
		try{
			Process testProdigal = new ProcessBuilder(argProdigal).start();
			BufferedReader stdOut = new BufferedReader(new InputStreamReader(testProdigal.getInputStream()));
			BufferedReader stdError = new BufferedReader(new InputStreamReader(testProdigal.getErrorStream()));
			String line;
			while ((line = stdOut.readLine()) != null) {// reading stream
			}
			while((line=stdError.readLine()) != null){
				if(line.contains("Prodigal ")){
					prodigal = true;
				}
			}
			stdOut.close();
			stdError.close();
			try{
				testProdigal.waitFor();
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}catch(IOException e){
			System.err.println(e.getMessage());
		}

		if(!prodigal){
			System.err.println("Error : Check if PRODIGAL v2.6.3 is properly installed and check the program path in the 'programPath' file");
			System.exit(1);
		}
	}


	/**
	 * Refuses to overwrite an earlier .ucg; every caller runs it before starting any external
	 * tool.
	 */
	private void checkResultFileAlreadyExist(String fileName) {
		if(new File(fileName).exists()) {
			System.err.println("Error");
			System.err.println(fileName + " already exists!");
			System.err.println("Exit!");
			System.exit(1);
		}
	}

}
