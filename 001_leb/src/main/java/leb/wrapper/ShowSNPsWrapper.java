/*
 * Runs show-snps from MUMmer and reports the SNPs it prints. execute adds "-Clr" and the filter
 * file, copies every output line into a .snps file next to it, and returns false if any line
 * starts with "ERROR:" or an IOException occurs. executeToBufferedReader(String) adds "-T" as
 * well, turns off command printing, and returns the output stream itself for the caller to read.
 */
package leb.wrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import leb.util.exec.GeneralExecInfo;
import leb.util.exec.SimpleExecTemplate;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowSNPsWrapper extends SimpleExecTemplate implements GeneralExecInfo {
	private static final Logger log = LoggerFactory.getLogger(ShowSNPsWrapper.class);

	/**
	 * Must be set before execute, which uses it both as the show-snps input and as the base of the
	 * output file name.
	 */
	private String filterFile = null;

	public String getFilterFile() {
		return filterFile;
	}

	public void setFilterFile(String filterFile) {
		this.filterFile = filterFile;
	}

	public ShowSNPsWrapper(){
		super("show-snps");
	}

	public void setProgramPath(String path) {
		this.exec = path;
	}
	@Override
	public boolean execute() {
		this.addArgument("-Clr");
		this.addArgument(this.filterFile);

		boolean res = true;
		BufferedWriter bw = null;
		// The process is started before the output file is opened. closeQuietly in the finally
		// block closes both even if one is null or the write fails.
		BufferedReader br = executeToBufferedReader();
		String line = null;

		try{
			// "a.filter" becomes "a.snps"; every ".filter" in the path is replaced.
			// A path without ".filter" gets ".snps" appended instead.
			String snpsFile = this.filterFile.replace(".filter", ".snps");
			if (snpsFile.equals(this.filterFile)) {
				snpsFile = this.filterFile + ".snps";
			}
			bw = new BufferedWriter(new FileWriter(new File(snpsFile)));
			while((line=br.readLine())!=null){
				bw.append(line+"\n");

				// A line starting with "ERROR:" is still written to the .snps file, but the method
				// then returns false.
				if (line.startsWith("ERROR:")){
					res = false;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}	finally{
			IOUtils.closeQuietly(br);
			IOUtils.closeQuietly(bw);
		}

		return res;
	};

	/**
	 * Uses the same "-Clr" as execute plus "-T", takes the input name directly, and leaves reading
	 * and closing the stream to the caller.
	 */
	public BufferedReader executeToBufferedReader(String inputFileName) {
		this.addArgument("-Clr");
		this.addArgument("-T");
		this.addArgument(inputFileName);
		this.setPrintCommand(false);
		return executeToBufferedReader();
	}

	@Override
	public String getVersion() {
		return "MUMmer3.23";
	}
}
