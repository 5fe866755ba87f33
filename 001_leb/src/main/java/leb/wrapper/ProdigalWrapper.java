/*
 * Runs Prodigal with only the arguments its caller adds; the one-argument constructor takes the
 * executable to run in place of the plain name prodigal.
 */
package leb.wrapper;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

/**
 * Wrapper for Prodigal, the prokaryotic gene finder. Callers add its options (-i, -a, -d, -o, -g,
 * -p, -q) with addArgument.
 */
public class ProdigalWrapper extends SimpleExecTemplate implements GeneralExecInfo {

	public ProdigalWrapper() {
		super("prodigal");
	}

	public ProdigalWrapper(String path) {
		super(path);
	}

	@Override
	public String getVersion() {
		return "Prodigal V2.6.3";
	}
}
