/*
 * Builds a nucmer command from a prefix and two FASTA paths, runs it and reports success from the
 * exit status. The setters only store values. execute appends -p with the prefix, then the
 * reference, then the query, so the two FASTA setters must not be swapped.
 */
package leb.wrapper;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

/**
 * Wrapper for nucmer of MUMmer 3: aligns the query FASTA to the reference FASTA and writes
 * <prefix>.delta in the working directory.
 */
public class NucmerWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	/**
	 * With this default, the alignment goes to out.delta.
	 */
	private String prefix = "out";
	private String ref_fasta_file_name = null;
	private String query_fasta_file_name = null;

	public NucmerWrapper() {
		super("nucmer");
	}

	public void setProgramPath(String path) {
		this.exec = path;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setRef_fasta_file_name(String ref_fasta_file_name) {
		this.ref_fasta_file_name = ref_fasta_file_name;
	}

	public void setQuery_fasta_file_name(String query_fasta_file_name) {
		this.query_fasta_file_name = query_fasta_file_name;
	}

	/**
	 * Waits for nucmer and returns whether it exited with status 0.
	 */
	@Override
	public boolean execute() {
		this.addArgument("-p", prefix);
		this.addArgument(ref_fasta_file_name);
		this.addArgument(query_fasta_file_name);
		super.exec();
		return process == null || process.exitValue() == 0;
	}

	@Override
	public String getVersion() {
		return "MUMmer3.23";
	}
}
