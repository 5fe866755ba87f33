/*
 * Runs FastTreeMP on a nucleotide alignment given with -nt, optionally with -gtr and -gamma, and
 * captures the tree from its output: execute reads the process output and stores the tree text,
 * which getNewick then returns.
 */
package leb.wrapper;

import java.io.BufferedReader;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper for FastTreeMP.
 */
public class FastTreeMPWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	private static final Logger log = LoggerFactory.getLogger(FastTreeMPWrapper.class);

	private String newick = null;

	public FastTreeMPWrapper() {
		super("FastTreeMP");
	}

	public void setNucleotideInputFastaFile(String fileName) {
		this.addArgument("-nt", fileName);
	}

	public void setGTR_model() {
		this.addArgument("-gtr");
	}

	public void setGamma() {
		this.addArgument("-gamma");
	}

	public void setProgramPath(String path) {
		this.exec = path;
	}

	@Override
	public boolean execute() {
		BufferedReader br = executeToBufferedReader();
		String line = null;
		StringBuffer sb = new StringBuffer();
		// From the first line starting with "(" onward, every line is trimmed and joined without
		// separators, so a tree split across lines becomes one string.
		boolean isNwk = false;
		try {
			// collect everything from the first line starting the Newick tree
			while ((line = br.readLine()) != null) {
				if (line.startsWith("(")) {
					isNwk = true;
				}
				if (isNwk) {
					sb.append(line.trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			IOUtils.closeQuietly(br);
		}
		// If no line starts with "(", newick becomes an empty string and true is still returned.
		this.newick = new String(sb);

		return true;
	}

	@Override
	public String getVersion() {
		return "2.9.1";
	}

	public String getNewick() {
		return newick;
	}

	public void setNewick(String newick) {
		this.newick = newick;
	}

}
