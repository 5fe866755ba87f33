package leb.wrapper;

import java.io.BufferedReader;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmSearchWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	private static final Logger log = LoggerFactory.getLogger(CmSearchWrapper.class);

	/**
	 * This default model file is used unless the constructor or setCmFileName replaces it.
	 */
	private String cmFileName = "/jc/bin/rfam/rfam12.0/Rfam.cm";

	private String seqFileName;

	private String outFileName = null;

	public CmSearchWrapper() {
		super("cmsearch");
	}

	public CmSearchWrapper(String cmFileName) {
		super("cmsearch");
		this.cmFileName = cmFileName;
	}

	public void setProgramPath(String path) {
		this.exec = path;
	}

	@Override
	public String getVersion() {
		return "INFERNAL 1.1.1";
	}

	public String getOutFileName() {
		return outFileName;
	}

	// Suppress the optional alignment section in the output. This can greatly
	// reduce the size of the output file if you are analyzing a lot of hits.
	public void setNoAlignment() {
		this.addArgument("--noali");
	}

	// Give the number of CPU cores in the parallel implementation.
	public void setCoreForMultiThread(int noCore) {
		this.addArgument("--cpu", noCore);
	}

	// Report hits with E-values below <x>. Note that the output file can get
	// extremely large.
	public void setEvalue(double cutoff) {
		this.addArgument("-E", cutoff);
	}

	// Use the raw score cutoff <x> (in bits) as the reporting threshold for
	// hits.
	public void setScoreCutOff(double cutoff) {
		this.addArgument("-T", cutoff);
	}

	// Perform global alignment of each hit rather than the default local
	// alignment.
	public void setGlobalAlignment() {
		this.addArgument("-g");
	}

	// Pretend the size of the database is <x> Mb instead of the actual
	// size.
	public void setDbSize(int dbsize) {
		this.addArgument("-Z", dbsize);
	}

	public String getCmFileName() {
		return cmFileName;
	}

	public void setCmFileName(String cmFileName) {
		this.cmFileName = cmFileName;
	}

	public String getSeqFileName() {
		return seqFileName;
	}

	public void setSeqFileName(String seqFileName) {
		this.seqFileName = seqFileName;
	}

	@Override
	public String exec() {
		// The model file and then the sequence file go last, as positional arguments. Options
		// added after this call would follow them.
		this.addArgument(cmFileName);
		this.addArgument(seqFileName);
		return super.exec();
	}

	@Override
	public BufferedReader executeToBufferedReader() {

		// -o is added only when an output file name is held. Otherwise nothing is added for the
		// output.
		if (outFileName != null) {
			this.addArgument("-o", outFileName);
		}

		// Arguments accumulate on each call, so running twice on one instance repeats the model
		// and sequence arguments.
		this.addArgument(cmFileName);

		this.addArgument(seqFileName);

		return super.executeToBufferedReader();
	}

}
