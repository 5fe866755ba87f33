/*
 * Declares accessors for an executable's command and its version string.
 */
package leb.util.exec;

public interface GeneralExecInfo {
	String getExec();

	String getVersion();
}
