/*
 * Builds and runs a spades.py assembly command on top of SimpleExecTemplate. Each setter appends
 * its flags at once through addArgument, so flags appear in the order the setters are called. The
 * output directory is kept apart in outDir and added as "-o" at the start of each of the three run
 * methods, after every earlier flag.
 */
package leb.wrapper;

import java.io.BufferedReader;
import java.io.File;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SPAdesWrapper extends SimpleExecTemplate implements GeneralExecInfo {
	private static final Logger log = LoggerFactory.getLogger(SPAdesWrapper.class);
	private String workingDir = null;
	private String outDir = null;
	
	/**
	 * The inherited exec and argument fields are assigned again right after the super call.
	 */
	public SPAdesWrapper(String exec, String argument, File dir) {
		super(exec, argument, dir);
		this.exec = exec;
		this.argument = argument;
	}	
	
	public SPAdesWrapper(){
		// Passes "SPAdes" as the name, then sets the program to the spades.py script through
		// setProgramPath.
		super("SPAdes");
		//executable name
		setProgramPath("spades.py");
	}
	
	public String getWorkingDir(){return this.workingDir;}	

	
	public void setProgramPath(String path) {
		this.exec = path;
	}
	
	public void setOutDir(String outDir){
		this.outDir=outDir;
	}
	
	public void setMDA_Assembly(){
		this.addArgument("--sc");
	}
	
	public void setIon_Torrent_Assembly(){
		this.addArgument("--iontorrent");
	}
		
	public void setPairedEndIlluminaSeqFile(String forward_raw_read, String reverse_raw_read ){
		this.addArgument("-1", forward_raw_read);
		this.addArgument("-2", reverse_raw_read);
	}
	
	public void setSingleEndIlluminaSeqFile(String raw_read){
		this.addArgument("-s", raw_read);
	}
	
	public void setInterlacedPairedEndIlluminaSeqFile(String raw_read){
		this.addArgument("-12", raw_read);
	}
	
	public void setSangerFile(String file){
		this.addArgument("--sanger", file);
	}
	
	public void setPacBioFile(String file){
		this.addArgument("--pacbio", file);
	}
	
	public void setNanoPoreFile(String file){
		this.addArgument("--nanopore", file);
	}
	
	public void setSkipAssembly(){
		this.addArgument("--only-error-correction");
	}
	public void setSkipErrorCorrection(){
		this.addArgument("--only-assembler");
	}
	
	public void setReduceMismatches(){
		this.addArgument("--careful");
	}
	
	public void setThreads(int threads){
		// The thread count is handed to addArgument as an int, next to "-t".
		this.addArgument("-t",threads);
	}
	
	public void setKMer(String kmerSet){
		this.addArgument("-k", kmerSet);
	}
	
	@Override
	public String exec() {
		// setOutDir must be called before running. Each call appends another "-o" pair, so running
		// the same instance twice repeats the flag.
		this.addArgument("-o", this.outDir);
		return super.exec();
	}
	@Override
	public boolean execute() {
		this.addArgument("-o", this.outDir);
		return super.execute();
	};
	
	@Override
	public BufferedReader executeToBufferedReader() {
		this.addArgument("-o", this.outDir);
		return super.executeToBufferedReader();
	};
	@Override
	public String getVersion() {
		// A fixed string; the installed binary is never asked for its version.
		return "v.3.5.0";
	}
}
