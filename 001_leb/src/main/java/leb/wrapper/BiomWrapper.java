/*
 * Each setter passes the convert subcommand, a flag, or a flag with its value to the inherited
 * addArgument; execute and executeToBufferedReader only hand the call on to the base class, which
 * runs the assembled biom command.
 */
package leb.wrapper;

import java.io.BufferedReader;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper for the biom command line tool.
 */
public class BiomWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	private static final Logger log = LoggerFactory.getLogger(BiomWrapper.class);

	public BiomWrapper() {
		super("biom");
	}

	// required
	public void setConvert() {
		addArgument("convert");
	}

	// required
	public void setInputFileName(String fileName) {
		addArgument("-i", fileName);
	}

	// required
	public void setOutputFileName(String fileName) {
		addArgument("-o", fileName);
	}

	// optional
	public void setTableType_OTU() {
		addArgument("--table-type", "OTU table");
	}

	// optional
	public void setJson() {
		addArgument("--to-json");
	}

	@Override
	public boolean execute() {
		return super.execute();
	}

	@Override
	public BufferedReader executeToBufferedReader() {
		return super.executeToBufferedReader();
	}

	@Override
	public String getVersion() {
		// Returns the tool name, not a version number.
		return "biom";
	}

}
