package leb.process;

import java.io.IOException;

import leb.wrapper.Bowtie2Wrapper;

/**
 * This program align reads to reference sequences by BOWTIE2
 * Before running this program, Bowtie2Index must be created by bowtie2-build
 */

public class ProcMappingByBowtie2 {

	private String outDir = null;
	private String bt2Idx = null;
	
	/* 
	 * Setters and Getters
	 */
	public String getOutDir() {
		return outDir;
	}
	public void setOutDir(String outDir) {
		this.outDir = outDir;
	}
	public String getBt2Idx() {
		return bt2Idx;
	}
	public void setBt2Idx(String bt2Idx) {
		this.bt2Idx = bt2Idx;
	}

	/**
	 * Builds the Bowtie2 index from the reference sequences at the bt2Idx prefix. bt2Idx must be
	 * set first, because the aligning methods read that same prefix.
	 */
	public void executeBowtie2Build(String refSeqFileName) {
		// bowtie2-build wrapper
		Bowtie2Wrapper bt = new Bowtie2Wrapper("bowtie2-build");
		bt.setRefSeqFileName(refSeqFileName);;
		// bowtie2-build takes the index prefix after the reference, with no flag
		bt.addArgument(bt2Idx);
		bt.execute();
	}
	/**
	 * Aligns trimmed paired reads, plus the unpaired leftovers from both mates, to the bt2Idx
	 * index and writes SAM output.
	 */
	public void executeTrimmedPE(String trimmedFastqP1, String trimmedFastqU1,
			String trimmedFastqP2, String trimmedFastqU2, String samOutFileName)
			throws IOException {
		// bowtie2 wrapper
				Bowtie2Wrapper bt = new Bowtie2Wrapper("bowtie2");
				bt.setBt2Idx(bt2Idx);
				bt.setPairedEndReadFastq(trimmedFastqP1, trimmedFastqP2);
				bt.setUnpairedReadFastq(trimmedFastqU1);
				bt.setUnpairedReadFastq(trimmedFastqU2);
				bt.setSamOutFileName(samOutFileName);
				bt.execute();
		
	}
	/**
	 * Single-end alignment against the index set by setBt2Idx.
	 */
	public void executeSE(String read, String samOutFileName)
			throws IOException {
		// bowtie2 wrapper
				Bowtie2Wrapper bt = new Bowtie2Wrapper("bowtie2");
				bt.setBt2Idx(bt2Idx);
				bt.setUnpairedReadFastq(read);
				bt.setSamOutFileName(samOutFileName);
				bt.execute();
		
	}

}
