/*
 * Builds and runs a kraken-translate command for one Kraken output file and returns a reader over
 * what it prints. Options from the setters come first. The MPA-format flag and the input file are
 * appended only when the command runs, so the file name always ends the argument list.
 */
package leb.wrapper;

import java.io.BufferedReader;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

/**
 * Wrapper for kraken-translate: turns Kraken's output into one line per classified sequence,
 * "name<TAB>d__...|p__...|...|g__...", on stdout (MetaPhlAn-style lineages).
 */
public class KrakenTranslateWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	private String inFileName = null;

	public KrakenTranslateWrapper() {
		super("kraken-translate");
	}

	public void setProgramPath(String path) {
		this.exec = path;
	}

	public void setDB(String db) {
		this.addArgument("--db", db);
	}

	public void setInFileName(String inFileName) {
		this.inFileName = inFileName;
	}

	@Override
	public BufferedReader executeToBufferedReader() {
		this.addArgument("--mpa-format");
		this.addArgument(inFileName);
		return super.executeToBufferedReader();
	}

	@Override
	public String getVersion() {
		return "Kraken 1";
	}
}
