/*
 * Builds a bowtie2 command line from the executable given to the constructor: each setter hands
 * the index, read files or SAM output path with its bowtie2 flag to the inherited addArgument, and
 * both execute methods only call the base class.
 */
package leb.wrapper;

import java.io.BufferedReader;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

/**
 * Wrapper for bowtie2.
 */
public class Bowtie2Wrapper extends SimpleExecTemplate implements GeneralExecInfo {

	/**
	 * @param bowtie2
	 *            bowtie2 executable
	 */
	public Bowtie2Wrapper(String bowtie2) {
		super(bowtie2);
	}

	/**
	 * Adds the file name alone with no flag before it, so nothing marks it apart from the other
	 * arguments.
	 */
	public void setRefSeqFileName(String refSeqFileName) {this.addArgument(refSeqFileName);}

	public void setBt2Idx(String bt2Idx) {this.addArgument("-x", bt2Idx);}

	public void setPairedEndReadFastq(String forward, String reverse) {
		this.addArgument("-1", forward);
		this.addArgument("-2", reverse);
	}

	public void setUnpairedReadFastq(String read) {
		this.addArgument("-U", read);
	}

	public void setSamOutFileName(String samOutFileName) {
		this.addArgument("-S", samOutFileName);
	}

	@Override
	public String getVersion() {
		return "bowtie2";
	}

	@Override
	public boolean execute() {
		return super.execute();
	}

	@Override
	public BufferedReader executeToBufferedReader() {
		return super.executeToBufferedReader();
	}

}
