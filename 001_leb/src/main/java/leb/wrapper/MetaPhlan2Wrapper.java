/*
 * Builds a metaphlan2.py command around one input string and runs it. The constructors only store
 * the input and its type, and option setters append in call order. execute puts the input first
 * and the input type last, so the options always sit between them.
 */
package leb.wrapper;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

/**
 * Wrapper for MetaPhlAn2 (metaphlan2.py): profiles the taxa of a metagenome from single or paired
 * reads; paired files go in as one comma-joined input.
 */
public class MetaPhlan2Wrapper extends SimpleExecTemplate implements GeneralExecInfo {

	private String input = null;

	private String inputType = null;

	public MetaPhlan2Wrapper(String single, String inputType) {
		super("metaphlan2.py");
		this.input = single;
		this.inputType = inputType;
	}

	public MetaPhlan2Wrapper(String forward, String reverse, String inputType) {
		// Paired reads become one argument joined by a comma, so r1.fq and r2.fq give r1.fq,r2.fq.
		this(forward + "," + reverse, inputType);
	}

	public void setProgramPath(String path) {
		this.exec = path;
	}

	// Intermediate bowtie2 mapping; without it MetaPhlAn2 writes <input>.bowtie2out.txt.
	public void setBowtie2OutFileName(String fileName) {
		this.addArgument("--bowtie2out", fileName);
	}

	public void setVerySensitiveBowtie() {
		this.addArgument("--bt2_ps", "very-sensitive");
	}

	public void setSensitiveBowtie() {
		this.addArgument("--bt2_ps", "sensitive");
	}

	public void setNoCore(int noCore) {
		this.addArgument("--nproc", noCore);
	}

	public void setOutFileName(String outFileName) {
		this.addArgument("-o", outFileName);
	}

	@Override
	public boolean execute() {
		this.argList.add(0, input);
		this.addArgument("--input_type", inputType);
		return super.execute();
	}

	@Override
	public String getVersion() {
		return "MetaPhlAn 2";
	}
}
