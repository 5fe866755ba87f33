/*
 * Runs the multithreaded RAxML executable on an alignment file and retries up to ten times, taking
 * a new seed from Tools.getTimeStampNow for each try. Callers set the input file, the thread count
 * and an optional model argument, then call execute. The seed left in the field after that names
 * the output files that getBestMLTreeFileName, getResultFiles and both cleanup methods build their
 * paths from.
 */
package leb.wrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import leb.util.Tools;
import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RaxMlSnpWrapper extends SimpleExecTemplate implements
		GeneralExecInfo {

	private static final Logger log = LoggerFactory
			.getLogger(RaxMlWrapper.class);

	private int n_threads;
	/**
	 * execute overwrites this before each try, so a value given to setSeed only affects the
	 * file-name methods when they are called without a run.
	 */
	private long seed;
	private String inputFileName;

	public RaxMlSnpWrapper() {
		super("raxmlHPC-PTHREADS");
		n_threads = 8;
		seed = 0;
		inputFileName = null;
	}

	public void setProgramPath(String path) {
		this.exec = path;
	}

	public void setThreads(int threads) {
		this.n_threads = threads;
	}

	public void setInputFile(String fileName) {
		this.inputFileName = fileName;
	}

	public void setDefaultForDna() {
		this.addArgument("-m", "GTRCAT");
	}

	public String getBestMLTreeFileName() {
		return "RAxML_bestTree." + this.seed;
	}

	/**
	 * inputFileName must be set first, because new File(null) throws NullPointerException. The
	 * input path is used as given, while RAxML outputs are looked for under getDir.
	 */
	public void cleanUpFiles() {
		new File(inputFileName).delete();
		new File(inputFileName + ".reduced").delete();
		new File(this.getDir() + "/RAxML_bestTree." + this.seed).delete();
		new File(this.getDir() + "/RAxML_info." + this.seed).delete();
		new File(this.getDir() + "/RAxML_parsimonyTree." + this.seed).delete();
		new File(this.getDir() + "/RAxML_log." + this.seed).delete();
		new File(this.getDir() + "/RAxML_result." + this.seed).delete();

	}

	public void cleanUpOutputFiles() {
		new File(this.getDir() + "/RAxML_bestTree." + this.seed).delete();
		new File(this.getDir() + "/RAxML_info." + this.seed).delete();
		new File(this.getDir() + "/RAxML_parsimonyTree." + this.seed).delete();
		new File(this.getDir() + "/RAxML_log." + this.seed).delete();
		new File(this.getDir() + "/RAxML_result." + this.seed).delete();
	}

	/**
	 * Indexes 0 and 1 hold the input and reduced-input paths, and 2 to 6 hold the outputs named by
	 * the seed. No file is checked for existence.
	 */
	public File[] getResultFiles() {
		File[] files = new File[7];
		files[0] = new File(inputFileName);
		files[1] = new File(inputFileName + ".reduced");
		files[2] = new File(this.getDir() + "/RAxML_bestTree." + this.seed);
		files[3] = new File(this.getDir() + "/RAxML_info." + this.seed);
		files[4] = new File(this.getDir() + "/RAxML_parsimonyTree." + this.seed);
		files[5] = new File(this.getDir() + "/RAxML_log." + this.seed);
		files[6] = new File(this.getDir() + "/RAxML_result." + this.seed);
		return files;
	}

	@Override
	public boolean execute() {

		boolean res = false;
		boolean rerun = false;
		List<String> callerArgs = new ArrayList<>(this.argList);
		// The seed is kept after the loop, so after a success the output names match the try that
		// wrote them.
		for (int i = 0; i < 10; i++) {
			log.info("RAxML Run Try Number (" + (i + 1) + "/10)");

			// set seed
			this.seed = Tools.getTimeStampNow();

			this.addArgument("-n", this.seed);
			this.addArgument("-p", this.seed);
			this.addArgument("-s", inputFileName);
			this.addArgument("-T", this.n_threads);

			BufferedReader br = executeToBufferedReader();
			String line = null;
			try {
				// Any line printed before the success marker sets rerun, so a run that prints
				// nothing leaves rerun false and the loop ends as an unknown error. Once the
				// marker is seen, reading stops.
				while ((line = br.readLine()) != null) {

					if (line.startsWith("Best-scoring ML tree written to:")) {
						res = true;
						break;
					} else {
						res = false;
						rerun = true;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException ends execute at once, skipping the remaining tries and the
				// cleanup.
				return res;
			} finally {
				IOUtils.closeQuietly(br);
			}

			if (res) {
				break;
			} else if (!rerun) {
				log.error("Unknown Error with RAxML");
				break;
			} else {
				// initArgument drops every argument, so a retry carries the caller's arguments
				// again plus the four set above.
				this.initArgument();
				this.argList.addAll(callerArgs);
				log.info("RAxML failed with SEED value. Try Again.");

				// Deletes the outputs named by the failed seed before the next try replaces it.
				this.cleanUpOutputFiles();
			}
		}

		return res;
	}

	@Override
	public String getVersion() {
		return "8";
	}

	public long getSeed() {
		return seed;
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}
}
