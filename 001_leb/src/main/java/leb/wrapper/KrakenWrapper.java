/*
 * Assembles a kraken command line from setter calls and runs it. Each option setter appends its
 * flag at once, in call order. The read files are held back and appended in execute, so they
 * always follow every option, --paired included.
 */
package leb.wrapper;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

/**
 * Wrapper for Kraken (version 1): classifies reads against a Kraken database. The read files are
 * appended last.
 */
public class KrakenWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	private String[] inFileNames = null;

	public KrakenWrapper() {
		super("kraken");
	}

	public void setProgramPath(String path) {
		this.exec = path;
	}

	public void setDB(String db) {
		this.addArgument("--db", db);
	}

	public void setThreads(int threads) {
		this.addArgument("--threads", threads);
	}

	public void setFastaInput() {
		this.addArgument("--fasta-input");
	}

	public void setFastqInput() {
		this.addArgument("--fastq-input");
	}

	public void setNoKrakenOutputForUnclassifiedSeqs() {
		this.addArgument("--only-classified-output");
	}

	public void setOutFileName(String outFileName) {
		this.addArgument("--output", outFileName);
	}

	public void setSingleInFileName(String inFileName) {
		this.inFileNames = new String[] { inFileName };
	}

	public void setPairedInFileName(String inFileName1, String inFileName2) {
		this.addArgument("--paired");
		this.inFileNames = new String[] { inFileName1, inFileName2 };
	}

	@Override
	public boolean execute() {
		// inFileNames stays null until setSingleInFileName or setPairedInFileName is called, so
		// one of them must come before execute; paired files are appended in the order given.
		for (String f : inFileNames) {
			this.addArgument(f);
		}
		return super.execute();
	}

	@Override
	public String getVersion() {
		return "Kraken 1";
	}
}
