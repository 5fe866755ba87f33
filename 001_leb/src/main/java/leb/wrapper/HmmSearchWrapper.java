/*
 * Each option setter appends its flag to the inherited argument list at once, so flags appear in
 * the order the setters are called. The output, profile and sequence names wait in fields instead.
 * All three run methods call addInputs first, which puts -o and the two positional files after
 * every option.
 */
package leb.wrapper;

import java.io.BufferedReader;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

/**
 * Wrapper for hmmsearch of HMMER 3: options are added by the setters, and the output file, the
 * HMM file and the sequence file are appended when it runs.
 */
public class HmmSearchWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	private String hmmFileName = null;

	private String seqFileName = null;

	private String outFileName = null;

	public HmmSearchWrapper() {
		super("hmmsearch");
	}

	public HmmSearchWrapper(String path) {
		super(path);
	}

	public void setProgramPath(String path) {
		// Replaces the program given to the constructor for later runs.
		this.exec = path;
	}

	@Override
	public String getVersion() {
		// A fixed string; the installed binary is never asked for its version.
		return "HMMER 3.1b2";
	}

	public void setHmmFileName(String hmmFileName) {
		this.hmmFileName = hmmFileName;
	}

	public void setSeqFileName(String seqFileName) {
		this.seqFileName = seqFileName;
	}

	// Direct the main output to a file instead of stdout.
	public void setOutFileName(String outFileName) {
		this.outFileName = outFileName;
	}

	// Save the per-sequence hits as a parseable table.
	public void setTblOut(String tblFileName) {
		this.addArgument("--tblout", tblFileName);
	}

	// Suppress the alignment section of the output.
	public void setNoAlignment() {
		this.addArgument("--noali");
	}

	public void setCoreForMultiThread(int noCore) {
		// --cpu sets the number of worker threads.
		this.addArgument("--cpu", noCore);
	}

	// Report sequences with E-values below <x>.
	public void setEvalue(double cutoff) {
		this.addArgument("-E", cutoff);
	}

	// Report sequences with bit scores above <x>.
	public void setScore(double cutoff) {
		this.addArgument("-T", cutoff);
	}

	public void setDomainEvalue(double cutoff) {
		// --domE and --domT set per-domain thresholds, as -E and -T do per sequence.
		this.addArgument("--domE", cutoff);
	}

	public void setDomainScore(double cutoff) {
		this.addArgument("--domT", cutoff);
	}

	// Use the profile's trusted cutoff (TC line) as the threshold.
	public void setTrustedCutoff() {
		// Adds the same flag as setCutTc, so calling both adds it twice.
		setCutTc();
	}

	public void setCutTc() {
		this.addArgument("--cut_tc");
	}

	public void setCutGa() {
		this.addArgument("--cut_ga");
	}

	public void setCutNc() {
		this.addArgument("--cut_nc");
	}

	/**
	 * Appended on each run, so one instance runs once.
	 */
	private void addInputs() {
		// -o is an option, so it must go before the positional files.
		if (outFileName != null) {
			this.addArgument("-o", outFileName);
		}
		// The profile file comes before the sequence file, the order hmmsearch expects.
		this.addArgument(hmmFileName);
		this.addArgument(seqFileName);
	}

	@Override
	public BufferedReader executeToBufferedReader() {
		addInputs();
		return super.executeToBufferedReader();
	}

	@Override
	public void executeWithStdOut() {
		addInputs();
		super.executeWithStdOut();
	}

	@Override
	public String exec() {
		addInputs();
		return super.exec();
	}
}
