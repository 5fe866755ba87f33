/*
 * Assembles one or two Illumina read files with SPAdes and returns the contigs as a
 * ContigDomainList. Set the inputs first: the forward read is needed in both modes, and a non-null
 * reverse read switches to paired-end mode. execute builds the SPAdes command in a fresh directory
 * under tmpDir and echoes its output until the stream ends. It then loads contigs.fasta, numbers
 * the contigs from 1, and deletes the directory before returning.
 */
package leb.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import leb.domain.ContigDomain;
import leb.domain.ContigDomainList;
import leb.wrapper.SPAdesWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcAssemblyBySPAdes {
	// ############################################################
	// # Constants
	// ############################################################
	private static final Logger log = LoggerFactory.getLogger(ProcAssemblyBySPAdes.class);

	// ############################################################
	// # Inputs
	// ############################################################
	private String tmpDir = "/tmp";
	
	/**
	 * Passed to SPAdes as its thread count.
	 */
	private int threads = 1;

	public int getThreads() {
		return threads;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}
	
	/**
	 * Passed unchanged to the wrapper's k-mer setting.
	 */
	private String kmerSet = "77";
	
	public String getKmerSet() {
		return kmerSet;
	}

	public void setKmerSet(String kmerSet) {
		this.kmerSet = kmerSet;
	}

	// ############################################################
	// # Paired-end Sequencing
	// ############################################################
	private String forward_raw_read = null;

	public String getForward_raw_read() {
		return forward_raw_read;
	}

	public void setForward_raw_read(String forward_raw_read) {
		this.forward_raw_read = forward_raw_read;
	}

	/**
	 * Left null for single-end input; execute checks this field to choose the mode.
	 */
	private String reverse_raw_read = null;

	public String getReverse_raw_read() {
		return reverse_raw_read;
	}

	public void setReverse_raw_read(String reverse_raw_read) {
		this.reverse_raw_read = reverse_raw_read;
	}

	private boolean reduceMismatch = true;

	public boolean isReduceMismatch() {
		return reduceMismatch;
	}

	public void setReduceMismatch(boolean reduceMismatch) {
		this.reduceMismatch = reduceMismatch;
	}

	// ############################################################
	// # Method
	// ############################################################
	public ContigDomainList execute() throws IOException, InterruptedException {

		// Step 1: Assembly by SPAdes
		SPAdesWrapper spades = new SPAdesWrapper();
		// The random suffix gives each call its own output directory, because that directory is
		// removed after each run.
		String outDir = tmpDir + File.separator + "SPAdes_" + Math.random();
		spades.setProgramPath("spades.py");
		spades.setOutDir(outDir);
		spades.setThreads(threads);
		spades.setKMer(kmerSet);
		if (reverse_raw_read != null) {
			spades.setPairedEndIlluminaSeqFile(forward_raw_read, reverse_raw_read);
		} else {
			spades.setSingleEndIlluminaSeqFile(forward_raw_read);
		}
		if (reduceMismatch)
			spades.setReduceMismatches();

		spades.setSkipErrorCorrection();

		BufferedReader br_assembly = spades.executeToBufferedReader();

		String line = null;
		// The loop reads SPAdes output until the stream ends, and only then is contigs.fasta read.
		while ((line = br_assembly.readLine()) != null) {
			System.out.println(line);
		}
		br_assembly.close();
		log.info("Success!");

		String contigFile = outDir + File.separator + "contigs.fasta";
		ContigDomainList contigList = new ContigDomainList();
		contigList.importFile(contigFile);

		// Parse Contig index
		for (int i = 0; i < contigList.getListSize(); i++) {
			ContigDomain contig = contigList.getList().get(i);
			contig.setContig_index(i + 1);
		}

		// Removes the whole output directory, contigs.fasta included, so it must run after
		// importFile. waitFor makes the removal finish before returning. The exit status is not
		// checked.
		ProcessBuilder pb = new ProcessBuilder("rm", "-r", outDir);
		Process p = pb.start();
		p.waitFor();

		return contigList;
	}
}
