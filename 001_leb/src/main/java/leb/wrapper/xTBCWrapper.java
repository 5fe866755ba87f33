/*
 * Runs the xTBC program with four positional arguments: input file, cutoff, thread count and
 * output file, in that order. Output can come back either as a reader or as a boolean result from
 * the parent's execute.
 */
package leb.wrapper;

import java.io.BufferedReader;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class xTBCWrapper extends SimpleExecTemplate implements GeneralExecInfo{

	
	private static final Logger log = LoggerFactory.getLogger(xTBCWrapper.class);

	/* Constructor */
	public xTBCWrapper(){
		super("xTBC"); 
	}
	
	public void setProgramPath(String path){
		this.exec = path;
	}
	
	public BufferedReader executeToBufferedReader(String inFileName, double cuttOff, int noThreads, String outFileName) {
		// The order here is the order the program receives. The double becomes text by string
		// concatenation, so 0.9 is passed as "0.9".
		this.addArgument(inFileName);
		this.addArgument( cuttOff + "" );
		this.addArgument( noThreads + "");
		this.addArgument( outFileName);
		
		return super.executeToBufferedReader();
	}
	
	public boolean execute(String inFileName, double cuttOff, int noThreads, String outFileName) {
		this.addArgument(inFileName);
		this.addArgument( cuttOff + "" );
		this.addArgument( noThreads + "");
		this.addArgument( outFileName);
		
		return super.execute();
	}
	
	

	@Override
	public String getVersion() {
		// No version is known, so callers receive null.
		return null;
	}



}
