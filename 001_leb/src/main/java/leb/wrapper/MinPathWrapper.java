/*
 * Runs MinPath on a KEGG ID list, a pathway map and a report path. The setters only store the
 * three paths, so they can be called in any order. execute turns them into -any, -map and -report
 * arguments after clearing what an earlier run added, so a second run with only setMapFile changed
 * reuses the other two paths.
 */
package leb.wrapper;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

/**
 * Wrapper for MinPath: the minimal set of pathways (or modules) that explains a list of KEGG IDs.
 * The arguments are rebuilt on each run, so one instance can run again after setMapFile.
 */
public class MinPathWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	private String anyInput = null;
	private String mapFile = null;
	private String reportFile = null;

	public MinPathWrapper() {
		super("MinPath1.4.py");
	}

	public void setProgramPath(String path) {
		this.exec = path;
	}

	// Input lines "<read id><TAB><KEGG id>".
	public void setAnyInput(String anyInput) {
		this.anyInput = anyInput;
	}

	// Lines "<pathway id><TAB><KEGG id>".
	public void setMapFile(String mapFile) {
		this.mapFile = mapFile;
	}

	public void setReportFile(String reportFile) {
		this.reportFile = reportFile;
	}

	@Override
	public boolean execute() {
		this.initArgument();
		this.addArgument("-any", anyInput);
		this.addArgument("-map", mapFile);
		this.addArgument("-report", reportFile);
		return super.execute();
	}

	@Override
	public String getVersion() {
		return "MinPath 1.4";
	}
}
