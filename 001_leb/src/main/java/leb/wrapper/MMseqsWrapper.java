/*
 * Builds an mmseqs command from a module code plus file and option arguments added in call order,
 * then runs it and returns a reader over its output. The module name is looked up in TASKS and put
 * at the very front only at run time, so setTask may come before or after the files.
 */
package leb.wrapper;

import java.io.BufferedReader;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

/**
 * Wrapper for MMseqs2. setTask picks the module, setNewFile adds its databases and files in the
 * order the module takes them, and the module name goes first when it runs.
 */
public class MMseqsWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	/**
	 * Task codes: 0 createdb (fasta, db), 1 createtsv (query db, target db, result db, tsv),
	 * 2 createsubdb (subset db, db, out db), 4 linclust (db, cluster db, tmp dir),
	 * 6 convert2fasta (db, fasta).
	 */
	public static final String[] TASKS = { "createdb", "createtsv", "createsubdb", null, "linclust", null, "convert2fasta" };

	/**
	 * Index into TASKS; left at 0, the run is createdb.
	 */
	private int task = 0;

	public MMseqsWrapper() {
		super("mmseqs");
	}

	public void setProgramPath(String path) {
		this.exec = path;
	}

	@Override
	public String getVersion() {
		return "MMseqs2";
	}

	public void setTask(int task) {
		this.task = task;
	}

	public void setNewFile(String fileName) {
		this.addArgument(fileName);
	}

	// 0: auto, 1: amino acid, 2: nucleotides
	public void setDbtype(int dbtype) {
		this.addArgument("--dbtype", dbtype);
	}

	public void setVerbosity(int level) {
		this.addArgument("-v", level);
	}

	public void setMinIdentity(double minIdentity) {
		this.addArgument("--min-seq-id", minIdentity);
	}

	public void setMinCoverage(double minCoverage) {
		this.addArgument("-c", minCoverage);
	}

	public void setKMerPerSeq(int kMerPerSeq) {
		this.addArgument("--kmer-per-seq", kMerPerSeq);
	}

	public void setAdjustKmerLen() {
		this.addArgument("--adjust-kmer-len");
	}

	public void setThreads(int threads) {
		this.addArgument("--threads", threads);
	}

	@Override
	public BufferedReader executeToBufferedReader() {
		// Inserting at index 0 puts the module before everything added earlier: setTask(4),
		// setNewFile for db, clu and tmp, then setThreads(8) gives linclust, db, clu, tmp, then
		// the threads option; setTask must use 0, 1, 2, 4 or 6, the indices that hold a module
		// name.
		this.argList.add(0, TASKS[task]);
		return super.executeToBufferedReader();
	}
}
