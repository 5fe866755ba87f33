/*
 * Builds and runs a tRNAscan-SE command line on top of SimpleExecTemplate. Each setter calls
 * addArgument with one flag, sometimes with a value, in the order the setters are called. The
 * domain type is fixed by the constructor and defaults to bacteria. It decides which domain flag
 * setDomain adds, and whether the archaeal-only setters add anything. The exec and
 * executeToBufferedReader overrides append the sequence file name after every option already
 * added, then delegate to the parent to run the program.
 */
package leb.wrapper;

import java.io.BufferedReader;
import java.io.File;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrnascanWrapper extends SimpleExecTemplate implements GeneralExecInfo{
	private static final Logger log = LoggerFactory.getLogger(TrnascanWrapper.class);
	/**
	 * Holds one of the DOMAIN_ constants. It is read by setDomain, setArchIntron and
	 * setArchaeaFragmentedTrna, so it must be set through the constructor before those are called.
	 */
	private int domain_type = DOMAIN_BACTERIA;
	private String workingDir = null;
	private String seqFileName = null;
	public static int DOMAIN_BACTERIA = 0;
	public static int DOMAIN_ARCHAEA = 1;
	public static int DOMAIN_ORGANELLE = 2;
	public static int DOMAIN_GENERAL = 3;
	public static int DOMAIN_EUKARYA = 4;

	public TrnascanWrapper(){
		super("tRNAscan-SE");
	}

	public TrnascanWrapper(int domain_type){
		super("tRNAscan-SE");
		this.domain_type = domain_type;
	}

	public TrnascanWrapper(String exec, String argument, File dir) {
		super(exec, argument, dir);
		this.exec = exec;
		this.argument = argument;
	}

	/**
	 * The directory is the path with its last 12 characters cut off, whether or not they spell
	 * "/tRNAscan-SE". For example, "/opt/trna/tRNAscan-SE" gives "/opt/trna". A path shorter than
	 * 12 characters makes substring throw StringIndexOutOfBoundsException.
	 */
	public void setProgramPath(String path){
		this.exec = path;
		// strip the trailing "/tRNAscan-SE" to get the program directory
		this.setWorkingDir(new File( path.substring(0, path.length()-"/tRNAscan-SE".length()) ));
	}
	
	public String getWorkingDir() {
		return this.workingDir;
	}
	
	public String getSeqFileName() {
		return this.seqFileName;
	}
	
	public void setSeqFileName(String seqFileName) {
		this.seqFileName = seqFileName;
	}
	
	
	// parameter setting, default is Bacteria
	// for domain type, exactly one must be selected
	public void setDomain() {
		// DOMAIN_EUKARYA and any value outside 0 to 3 match no branch, so no domain flag is added
		// for them.
		if (domain_type==DOMAIN_BACTERIA) {
			this.addArgument("--bact");
		} else if (domain_type==DOMAIN_ARCHAEA) {
			this.addArgument("--arch");
		} else if (domain_type==DOMAIN_ORGANELLE) {
			this.addArgument("--organ");
		} else if (domain_type==DOMAIN_GENERAL) {
			this.addArgument("--general");
		}
	}
	
	public void setArchIntron() {
		// For any domain other than archaea this call does nothing.
		if (domain_type==DOMAIN_ARCHAEA){
			this.addArgument("--ncintron");
		}
	}
	
	public void setArchaeaFragmentedTrna(String outFileName) {
		if (domain_type==DOMAIN_ARCHAEA){
			this.addArgument("--frag", outFileName);
		}
	}

	public void setUsingCovarianceModelOnly(){
		this.addArgument("--cove");	
	}

	public void setUsingInfernalCMAnalysisOnly(){
		this.addArgument("--infernal");	
	}

	public void setUsingInfernalAndNewCMInsteadOfCove(){
		this.addArgument("--newscan");	
	}

	public void setShowBreakDown(){
		this.addArgument("--breakdown");	
	}

	public void setDisablePseudoGeneChecking(){
		this.addArgument("--nopseudo");	
	}

	// output parameter
	public void setOutFile(String outFile){
		this.addArgument("--output", outFile);	
	}

	public void setSecondlyStructureFile(String secFile){
		this.addArgument("--struct", secFile);	
	}

	// only "acedb" is accepted
	public void setAceDbOutput(String acedb){
		// The match ignores case and the value is passed on as given, so "AceDB" is forwarded as
		// "AceDB". A null argument throws NullPointerException.
		if ( acedb.equalsIgnoreCase("acedb")) {
			this.addArgument("--acedb", acedb);	
		}
	}

	public void setStatisticsSummaryFile(String statSummaryFile){
		this.addArgument("--stats", statSummaryFile);	
	}

	public void setDisplayProgress(){
		this.addArgument("--progress");	
	}

	public void setLogFile(String logFile){
		this.addArgument("--log", logFile);	
	}

	public void setIsQuietMode(){
		this.addArgument("--quiet");	
	}

	// only show tRNA gene(Row)
	public void setBriefOutput(){
		this.addArgument("--brief");	
	}

	// display tRNA sequence with codon extension
	public void setShowCodon(){
		this.addArgument("--codons");	
	}

	public void setPrefix(String prefix){
		this.addArgument("--prefix", prefix);	
	}

	public void setScore(String score){
		this.addArgument("--score", score);	
	}

	public void setIntronVariableLength(String length){
		this.addArgument("--len", length);	
	}

	public void setUseAlternativeGeneticCode(String alternativeGeneticCodelFile){
		this.addArgument("--gencode", alternativeGeneticCodelFile);	
	}

	public void setUseAlternativeCM(String alternativeCovarianceModelFile){
		this.addArgument("--cm", alternativeCovarianceModelFile);	
	}

	public void setForceOverWrite(){
		this.addArgument("--forceow");	
	}

	public void setTRNAscanOnly(String mode){
		// Both flags are added before the mode is checked. An invalid mode is still passed to the
		// program, and the check only writes a debug log line.
		this.addArgument("--tscan");	
		this.addArgument("--tmode", mode);	
		if (!mode.equals("R") && !mode.equals("S")) {
			log.debug("choose one of mode : R or S");
		}
	}

	public void setEufindtRNA(String mode){
		this.addArgument("--eufind");	
		this.addArgument("--emode", mode);	
		// As in setTRNAscanOnly, the mode is forwarded even when it is not R, N or S.
		if (!mode.equals("R") && !mode.equals("S") && !mode.equals("N")) {
			log.debug("choose one of mode : R, N or S");
		}
	}

	public void setSaveFirstScanFile(String saveFile){
		this.addArgument("--fsres", saveFile);
	}

	public void setSearchCoveOnly(String filterFile){
		this.addArgument("--filter", filterFile);
	}

	public void setSaveFalsePositiveByCove(String saveFile){
		this.addArgument("--falsepos", saveFile);	
	}

	public void setSaveMissedSeqs(String missedSeqFile){
		this.addArgument("--missed", missedSeqFile);	
	}

	public void setSaveVerbose(String verboseFile){
		this.addArgument("--verbose", verboseFile);	
	}

	// accepted: 1.3, 1.39, 2.0; anything else falls back to 1.4
	public void setRunAlternativeVersionTrnascan(String version){
		// Matching is exact string equality, so "2" or "1.30" both end up as "--version 1.4".
		if ( version.equals("1.3") ){
			this.addArgument("--version", "1.3");	
		}
		else if ( version.equals("1.39") ) {
			this.addArgument("--version", "1.39");	
		}
		else if ( version.equals("2.0") ) {
			this.addArgument("--version", "2.0");	
		}
		else {  // this one is default
			this.addArgument("--version", "1.4");	
		}
	}
	
	@Override
	public String exec() {
		// The sequence file goes last so that it follows every option added by the setters.
		// setSeqFileName must be called before this.
		addArgument(seqFileName);
		return super.exec();
	}
	
	@Override
	public BufferedReader executeToBufferedReader() {
		addArgument(seqFileName);
		return super.executeToBufferedReader();
	}

	@Override
	public String getVersion() {
		// A fixed string; the installed program is not queried.
		return "1.3.1";
	}
}
