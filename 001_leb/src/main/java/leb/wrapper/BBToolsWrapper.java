package leb.wrapper;

import java.io.File;
import java.util.Locale;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

/**
 * Wrapper for the BBTools shell scripts.
 */
public class BBToolsWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	/**
	 * Task codes pick the script that setTask appends. Any value outside 0 to 4 makes setTask
	 * throw IllegalArgumentException.
	 */
	public static final int TASK_BBMERGE = 0;

	public static final int TASK_BBDUK = 1;

	public static final int TASK_BBMAP = 2;
	
	public static final int TASK_BBSPLIT = 3;
	
	public static final int TASK_REFORMAT = 4;

	/**
	 * @param task
	 */
	public BBToolsWrapper(int task) {
		super("bbduk.sh");
		setProgramPath("");
		setTask(task);
		this.exec = this.exec.substring(File.separator.length());
	}

	/**
	 * @param path
	 *            directory holding the BBTools scripts
	 * @param task
	 */
	public BBToolsWrapper(String path, int task) {
		super("bbduk.sh");
		// The directory has to be set before setTask, because setTask appends the script name to
		// whatever exec already holds.
		setProgramPath(path);
		setTask(task);
	}

	/**
	 * This replaces exec entirely, so calling it after setTask drops the script name until setTask
	 * is called again.
	 */
	public void setProgramPath(String path) {
		this.exec = path;
	}

	/**
	 * Appends the script for the given task to the current program path.
	 * 
	 * @param task
	 */
	public void setTask(int task) {
		// Each call adds a separator and a script name to exec. For example, "/opt/bbmap" with
		// TASK_BBMAP becomes "/opt/bbmap/bbmap.sh" on Unix, and a second call appends another
		// script name after that.
		switch (task) {
		case TASK_BBMERGE: {
			this.exec += File.separator + "bbmerge.sh";
			break;
		}
		case TASK_BBDUK: {
			this.exec += File.separator + "bbduk.sh";
			break;
		}
		case TASK_BBMAP: {
			this.exec += File.separator + "bbmap.sh";
			break;
		}
		case TASK_BBSPLIT: {
			this.exec += File.separator + "bbsplit.sh";
			break;
		}
		case TASK_REFORMAT: {
			this.exec += File.separator + "reformat.sh";
			break;
		}
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Unpaired fastq sequences.
	 * 
	 * @param input
	 */
	public void setInputSingle(String input) {
		addArgument(String.format("in=%s", input));
	}

	/**
	 * Separate files for paired input reads.
	 * 
	 * @param input1
	 * @param input2
	 */
	public void setInputPaired(String input1, String input2) {
		addArgument(String.format("in1=%s", input1));
		addArgument(String.format("in2=%s", input2));
	}

	public void setInputQ33() {
		addArgument("qin=33");
	}

	/**
	 * Unpaired fastq sequences.
	 * 
	 * @param output
	 */
	public void setOutputSingle(String output) {
		addArgument(String.format("out=%s", output));
	}

	/**
	 * Filename for paired reads.
	 * 
	 * @param output1
	 * @param output2
	 */
	public void setOutputPaired(String output1, String output2) {
		addArgument(String.format("out1=%s", output1));
		addArgument(String.format("out2=%s", output2));
	}

	/**
	 * Fastq for unmatched, unmerged reads.
	 * 
	 * @param outputUnmatched
	 */
	public void setOutputUnmatched(String outputUnmatched) {
		addArgument(String.format("outu=%s", outputUnmatched));
	}

	/**
	 * Fastq files for unmatched, unmerged reads.
	 * 
	 * @param output1
	 * @param output2
	 */
	public void setOutputUnmatchedPaired(String output1, String output2) {
		addArgument(String.format("outu1=%s", output1));
		addArgument(String.format("outu2=%s", output2));
	}

	/**
	 * Set to number of threads to actually use.
	 * 
	 * @param threads
	 */
	public void setThreads(int threads) {
		addArgument(String.format("threads=%d", threads));
	}

	public void setOverwrite() {
		addArgument("overwrite=true");
	}

	/**
	 * Filename to print statistics to.
	 * 
	 * @param stats
	 */
	public void setStats(String stats) {
		addArgument(String.format("stats=%s", stats));
	}

	/**
	 * Specify the memory used by java, in gigabytes.
	 * 
	 * @param memory
	 */
	public void setMemory(int memory) {
		// The value is in whole gigabytes, so 8 gives "-Xmx8g".
		addArgument(String.format("-Xmx%dg", memory));
	}

	/**
	 * Reads longer than this after trimming will be discarded.
	 * 
	 * @param maxLen
	 */
	public void setMaxLen(int maxLen) {
		addArgument(String.format("maxlen=%d", maxLen));
	}

	/**
	 * Comma-delimited list of reference files.
	 * 
	 * @param ref
	 */
	public void setRef(String ref) {
		addArgument(String.format("ref=%s", ref));
	}

	/**
	 * Trim reads to remove bases matching reference kmers.
	 * 
	 * @param kTrim
	 */
	public void setKTrim(String kTrim) {
		addArgument(String.format("ktrim=%s", kTrim));
	}

	/**
	 * Kmer length used for finding contaminants. Contaminants shorter than k
	 * will not be found.
	 * 
	 * @param k
	 */
	public void setK(int k) {
		addArgument(String.format("k=%d", k));
	}

	/**
	 * Look for shorter kmers at read tips down to this length.
	 * 
	 * @param minK
	 */
	public void setMinK(int minK) {
		addArgument(String.format("mink=%d", minK));
	}

	/**
	 * Max Hamming distance for finding kmer matches.
	 * 
	 * @param hDist
	 */
	public void setHDist(int hDist) {
		addArgument(String.format("hdist=%d", hDist));
	}

	public void setTPE() {
		addArgument("tpe");
	}

	public void setTBO() {
		addArgument("tbo");
	}

	/**
	 * Trim read ends to remove bases with low quality.
	 * 
	 * @param qTrim
	 */
	public void setQTrim(String qTrim) {
		addArgument(String.format("qtrim=%s", qTrim));
	}

	/**
	 * Reads shorter than this after trimming will be discarded.
	 * 
	 * @param minLen
	 */
	public void setMinLen(int minLen) {
		addArgument(String.format("minlen=%d", minLen));
	}

	/**
	 * Quality threshold used for quality trimming.
	 * 
	 * @param trimQ
	 */
	public void setTrimQ(int trimQ) {
		addArgument(String.format("trimq=%d", trimQ));

	}

	/**
	 * Minimum average quality of reads to keep.
	 * 
	 * @param maq
	 */
	public void setMAQ(int maq) {
		addArgument(String.format("maq=%d", maq));
	}

	/**
	 * Shortcut parameter for faster mapping.
	 */
	public void setFast() {
		addArgument("fast");
	}

	/**
	 * Improves mapping speed and memory use with small references.
	 */
	public void setUseModulo() {
		addArgument("usemodulo");
	}
	
	public void setNoDisk() {
		addArgument("nodisk");
	}
	
	public void setPrintUnmappedCount() {
		addArgument("printunmappedcount");
	}
	
	public void setMinIdentity(double minIdentity) {
		// %f uses six decimals with a dot as the decimal point, so 0.97 gives "minid=0.970000".
		addArgument(String.format(Locale.ROOT, "minid=%f", minIdentity));
	}
	
	public void setPath(String path) {
		addArgument(String.format("path=%s", path));
	}
	
	public void setUseJNI() {
		addArgument("usejni");
	}
	
	public void setVInt() {
		addArgument("vint");
	}
	
	public void setTRD() {
		addArgument("trd");
	}
	
	public void setDeleteInput() {
		addArgument("deleteinput");
	}
	

	/**
	 * This is a fixed string; the installed scripts are never queried for it.
	 */
	@Override
	public String getVersion() {
		return "38.21";
	}

}
