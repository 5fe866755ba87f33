package leb.wrapper;

import java.io.BufferedReader;
import java.io.File;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unlike TrnascanWrapper, the input file goes in with the flag of each mode setter such as
 * setGlobalAlignment. The seqFileName field is not added to the command.
 */
public class USearchWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	private static final Logger log = LoggerFactory.getLogger(USearchWrapper.class);
	private String seqFileName = "";
	private String outFileName = "";

	public USearchWrapper(){
		super("usearch"); 
	}
	
	public USearchWrapper(String exec, String argument, File dir) {
		super(exec, argument, dir);
		this.exec = exec;
		this.argument = argument;
	}
	
	public void setProgramPath(String path){
		this.exec = path;
	}
	
	public String getSeqFileName() {
		return seqFileName;
	}
	
	public void setSeqFileName(String seqFileName) {
		this.seqFileName = seqFileName;
	}
	
	public String getOutFileName() {
		return outFileName;
	}
	
	public void setOutFileName(String outFileName) {
		this.outFileName = outFileName;
	}
	
	/*
	 * make a database for USEARCH
	 * 
	 * usearch -makeudb_usearch ref.fasta -output ref.udb
	 */
	public void executeMakeUdbUSearch(String inFileName, String dbFileName) {
		// Adds its two options and runs at once. Options set earlier on this instance are part of
		// the same command line.
		addArgument("-makeudb_usearch", inFileName);
		addArgument("-output", dbFileName);
		super.execute();
	}
	
	/*
	 * make a database for UBLAST
	 * 
	 * usearch -makeudb_ublast ref.fasta -output ref.udb
	 */
	public void executeMakeUdbUblast(String inFileName, String dbFileName) {
		// Same as executeMakeUdbUSearch, but builds the database for -ublast.
		addArgument("-makeudb_ublast", inFileName);
		addArgument("-output", dbFileName);
		super.execute();
	}
	
	/* === alignment === */
	
	/*
	 * Global alignment
	 */
	public void setGlobalAlignment(String seqFileName) {
		addArgument("-usearch_global", seqFileName);
	}

	/*
	 * Local alignment
	 */
	public void setLocalAlignment(String seqFileName) {
		addArgument("-usearch_local", seqFileName);
	}
	
	/*
	 * Input database
	 * reference sequence file
	 */
	public void setDBFile(String dbFile) {
		addArgument("-db", dbFile);
	}

	
	/*
	 * Pairwise alignment output (plain text).
	 */
	public void setAlignmentOutput(String outFileName) {
		addArgument("-alnout", outFileName);
	}
	
	/*
	 * Global alignment identity threshold
	 * 
	 * -id 0.80    - range 0.0 to 1.0
	 */
	public void setSequenceIdentity(double identity) {
		// The fraction is passed as given, so 0.97 means 97% identity, not 97.
		addArgument("-id", identity);
	}
	
	/*
	 * De-replicate, sort by size, write unique sequences only
	 *
	 * usearch -derep_fulllength amplicons.fasta -sizeout -fastaout uniques.fasta
	 */
	public void setDerepFullLength(String seqFileName) {
		// Pair with setFastaOut and setSizeOut, as in the usage above, to write the uniques with
		// size annotations.
		addArgument("-derep_fulllength", seqFileName);
	}
	
	/*
	 * De-replicate, sort by size, ignore/strip abundances
	 */
	public void setDerepPrefix(String seqFileName) {
		addArgument("-derep_prefix", seqFileName);
	}
	
	
	/*
	 * output
	 */
	public void setFastaOut(String outFileName) {
		addArgument("-fastaout", outFileName);
	}
	
	/*
	 * sort input sequences by length from longest to shortest
	 */
	public void setSortLength(String seqFileName) {
		addArgument("-sortbylength", seqFileName);
	}
	
	/*
	 * set Minimum sequence length (bp)
	 * 
	 * -minseqlength 64
	 */
	public void setMinSeqLength(int length) {
		addArgument("-minseqlength", length);
	}
	
	
	/*
	 * sort clusters by size, write to fasta with size= annotation
	 * 
	 * -sortbysize merged.fasta -fastaout large.fasta -minsize 10 
	 */
	public void setSortSize(String seqFileName) {
		// Usually paired with setMinSize and setFastaOut, as in the usage above.
		addArgument("-sortbysize", seqFileName);
	}
	
	
	/*
	 * Minimum cluster size (abundance)
	 */
	public void setMinSize(int length) {
		addArgument("-minsize", length);
	}
	
	/*
	 * OTU clustering
	 */
	public void setClusterOTUs(String seqFileName) {
		addArgument("-cluster_otus", seqFileName);
	}

	/*
	 * OTU sequences
	 */
	public void setOTUs(String outFileName) {
		addArgument("-otus", outFileName);
	}
	

	/*
	 * UPARSE OTU clustering output
	 */
	public void setUParseOutput(String outFile) {
		addArgument("-uparseout", outFile);
	}
	
	// =======
	
	public void setReLabel(String prefix) {
		addArgument("-relabel", prefix);
	}
	
	public void setSizeOut() {
		addArgument("-sizeout");
	}
	
	public void setStrandPlus() {
		// setStrandPlus and setStrandBoth both add -strand, so calling both adds it twice.
		String value = "plus";
		addArgument("-strand", value);
	}
	
	public void setStrandBoth() {
		String value = "both";
		addArgument("-strand", value);
	}
	
	// =======
	
	/*
	 * utax
	 */
	public void setUTax(String seqFileName) {
		addArgument("-utax", seqFileName);
	}
	
	/*
	 * utax confidence
	 */
	public void setTaxConfs(String tcFile) {
		addArgument("-taxconfs", tcFile);
	}
	
	/*
	 * utax output
	 */
	public void setUTaxOut(String taxFile) {
		addArgument("-utaxout", taxFile);
	}
	
	/*
	 * strict heuristic clustering
	 */
	public void setClusterFast(String seqFileName) {
		addArgument("-cluster_fast", seqFileName);
	}
	
	/*
	 * high-speed, low-memory
	 */
	public void setClusterSmallMem(String seqFileName) {
		addArgument("-cluster_smallmem", seqFileName);
	}

	/*
	 * centroids output
	 */
	public void setCentroidOutput(String outFileName) {
		addArgument("-centroids", outFileName);
	}

	/*
	 * set consensus out
	 */
	public void setConsensusOutput(String outFileName) {
		addArgument("-consout", outFileName);
	}
	

	/*
	 * set msa out
	 */
	public void setMSAOutput(String outFileName) {
		addArgument("-msaout", outFileName);
	}
	
	/*
	 * set .uc output filepath
	 */
	public void setUc(String outFileName) {
		addArgument("-uc", outFileName);
	}
	
	/*
	 * set .uc output filepath (all hits)
	 */
	public void setUcAll(String outFileName) {
		addArgument("-uc_allhits", outFileName);
	}
	
	/*
	 * UBLAST
	 */
	public void setUBlast(String seqFileName, String dbFile){
		// Adds -db as well, so don't also call setDBFile.
		addArgument("-ublast", seqFileName);
		addArgument("-db", dbFile);
	}
	
	/*
	 * e-value cutoff
	 */
	public void setEvalue(double evalue){
		addArgument("-evalue", evalue);
	}

	/*
	 * minimum score cutoff
	 */
	public void setScore(double score) {
		addArgument("-bits", score);
	}

	/*
	 * Acceleration factor
	 */
	public void setAccel(double accel) {
		addArgument("-accel", accel);
	}

	/*
	 * Effective size of the database
	 */
	public void setDbSize(int dbSize){
		addArgument("-ka_dbsize", dbSize);
	}
	
	/*
	 * Output file (plain text blast6-like)
	 */
	public void setBlast6OutFmt(String outFileName){
		addArgument("-blast6out", outFileName);
	}
	
	/*
	 * Only output best alignment to each target.
	 */
	public void setTopHitsOnly() {
		addArgument("-top_hits_only");
	}

	/*
	 * Maximum number of hits to show per query sequence
	 */
	public void setMaxHits(int numHits){
		addArgument("-maxhits", numHits);
	}
	
	/*
	 * uchime referenced with DB file
	 */
	public void setUChimeRef(String seqFileName, String dbFile){
		addArgument("-uchime_ref", seqFileName);
		// Reuses setDBFile, so a separate setDBFile call would add -db a second time.
		setDBFile(dbFile);
	}
	
	/*
	 * uchime de novo chimera detection
	 */
	public void setUChimeDenovo(String seqFileName){
		addArgument("-uchime_denovo", seqFileName);
	}

	/*
	 * Non-chimeric sequence output
	 */
	public void setNonChimeraOut(String outFileName) {
		addArgument("-nonchimeras", outFileName);
	}
	
	/*
	 * number of threads
	 */
	public void setThreads(int threads) {
		addArgument("-threads", threads);
	}
	
	/*
	 * Maximum number of hits to accept
	 */
	public void setHits(int hits) {
		addArgument("-maxaccepts", hits);
	}
	
	@Override
	public String exec() {
		// Only delegates; no input file is appended here, unlike TrnascanWrapper.exec.
		return super.exec();
	}

	@Override
	public BufferedReader executeToBufferedReader() {
		return super.executeToBufferedReader();
	}

	@Override
	public String getVersion() {
		// A fixed string; the installed usearch is not queried.
		return "v8.0.1517";
	}

}
