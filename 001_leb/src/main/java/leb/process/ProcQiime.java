/*
 * Holds only an entry point whose main method does nothing.
 */
package leb.process;

public class ProcQiime {

	public static void main(String[] args) {
	}

}
