/*
 * NEW_LINE is a bare LF on every platform; FileUtils ends each line it reads with it.
 */
package leb.util.common;

/**
 * Separators shared by the string and file helpers.
 */
public class StringConsts {

	public static final String NEW_LINE = "\n";

	public static final String SLASH = "/";

}
