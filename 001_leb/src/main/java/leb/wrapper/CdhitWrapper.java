package leb.wrapper;

import java.io.BufferedReader;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

/**
 * This is wrapper for CD-HIT.
 */
public class CdhitWrapper extends SimpleExecTemplate implements GeneralExecInfo {
	public static int PROGRAM_CDHIT = 0;
	public static int PROGRAM_CDHIT_EST = 1;
	public static int PROGRAM_CDHIT_454 = 2;

	private int programType = 0;

	/**
	 * @param programType
	 *            selects the executable; unknown values keep "cd-hit".
	 */
	public CdhitWrapper(int programType) {
		// Unknown programType values keep "cd-hit" as the executable, while the field still
		// records the given value.
		super("cd-hit");
		this.programType = programType;
		if (programType == PROGRAM_CDHIT) {
			this.exec = "cd-hit";
		} else if (programType == PROGRAM_CDHIT_EST) {
			this.exec = "cd-hit-est";
		} else if (programType == PROGRAM_CDHIT_454) {
			this.exec = "cd-hit-454";
		}
	}

	/**
	 * This replaces the executable chosen by the constructor, whatever programType says.
	 */
	public void setProgramPath(String path) {
		this.exec = path;
	}

	/**
	 * 
	 * @param inFileName
	 * @param outFileName
	 * @param cuttOff
	 * @return app output
	 */
	public BufferedReader executeToBufferedReader(String inFileName, String outFileName, double cuttOff) {
		// -i, -o and -c are appended on every call, so reusing one instance adds a second set of
		// them.
		this.addArgument("-i", inFileName);
		this.addArgument("-o", outFileName);
		this.addArgument("-c", cuttOff);
		return super.executeToBufferedReader();
	}

	/**
	 * @param inFileName
	 * @param outFileName
	 * @param cuttOff
	 * @return whether execution succeeded
	 */
	public boolean execute(String inFileName, String outFileName, double cuttOff) {
		this.addArgument("-i", inFileName);
		this.addArgument("-o", outFileName);
		this.addArgument("-c", cuttOff);
		return super.execute();
	}

	@Override
	public String getVersion() {
		return null;
	}

	public int getProgramType() {
		return programType;
	}

	/**
	 * This only records the value; exec keeps the executable chosen in the constructor.
	 */
	public void setProgramType(int programType) {
		this.programType = programType;
	}

}
