/*
 * Turns Java values into lines of R code, writes them to a temporary script file and runs that
 * script with Rscript, echoing the script's standard output to the console. writeRsource or
 * writeTempRsource must run first: it creates the file and records its path in tempFilePath. The
 * execute methods then start Rscript through startRscript with rscriptBinPath, that path and the
 * entries of args, read all of stdout, wait for the exit code, and delete the script depending on
 * the variant. Three of the four execute methods end the JVM on a nonzero exit code, while
 * executeRscriptCatchError returns the code instead. The string builders such as numericVectors,
 * stringVectors and doubleMatrix each return one R assignment, meant to be collected into the list
 * given to writeRsource.
 */
package leb.wrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

import leb.util.common.Property;

public class RscriptWrapperInPipeline {
	/**
	 * Loaded once for the class; in this class only getRscriptToR reads it, to find the directory
	 * that holds stored R scripts.
	 */
	private static Property property = Property.load("wrapper.properties");
	
	String rscriptBinPath = null;
	String dirPath = System.getProperty("user.dir");
	/**
	 * Extra command-line values placed after the script path. The field is package-private and no
	 * method here assigns it, so it stays null unless code in the same package sets it;
	 * startRscript splits each entry on whitespace.
	 */
	String[] args = null;
	
	/**
	 * Set by writeRsource and read by every execute method, so a script must be written before any
	 * run. If it is still null, ProcessBuilder.start throws NullPointerException on the null
	 * command element.
	 */
	String tempFilePath = null;
	
	// Constructor
	public RscriptWrapperInPipeline(){
		// Relies on an executable named Rscript being found on the system PATH.
		this.rscriptBinPath = "Rscript";
	}

	
	/**
	 * With inWindow true, the path is built from the version string, so Rversion "X.Y" gives
	 * C:/Program Files/R/R-X.Y/bin/x64/Rscript.exe; otherwise the PATH lookup of "Rscript" is
	 * used.
	 */
	public RscriptWrapperInPipeline(boolean inWindow, String Rversion){
		if (inWindow){
			this.rscriptBinPath = "C:/Program Files/R/R-" + Rversion + "/bin/x64/Rscript.exe";
		}else{
			this.rscriptBinPath = "Rscript";
		}
		
	}
	
	public RscriptWrapperInPipeline(String rbinPath){
		this.rscriptBinPath = rbinPath;
	}
	
	// Starts Rscript with the binary and script paths as single tokens; R's stderr goes to ours.
	private Process startRscript() throws IOException{
		ArrayList<String> command = new ArrayList<String>();
		// A null binary path falls back to "Rscript", the same fallback the execute methods use
		// when they print the command.
		command.add(rscriptBinPath != null ? rscriptBinPath : "Rscript");
		command.add(this.tempFilePath);
		if (args != null){
			for (int i=0 ; i<args.length ; i++){
				// StringTokenizer with default delimiters splits on spaces, tabs and line breaks
				// and ignores quotes, so the entry "--in my file.txt" becomes the three arguments
				// "--in", "my" and "file.txt".
				StringTokenizer st = new StringTokenizer(args[i]);
				while (st.hasMoreTokens()){
					command.add(st.nextToken());
				}
			}
		}
		ProcessBuilder pb = new ProcessBuilder(command);
		// Only stdout is piped back to Java. Sending stderr to this process's stderr means the
		// child cannot block on a full stderr pipe while the callers read stdout to its end.
		pb.redirectError(ProcessBuilder.Redirect.INHERIT);
		return pb.start();
	}
	

	public void writeTempRsource(ArrayList<String> rlines) throws IOException{
		// Writes the script into /tmp/, so this variant needs that directory to exist.
		writeRsource(rlines, "/tmp/");
	}
	
	
	public void writeRsource(ArrayList<String> rlines, String dir) throws IOException{
		
		File workDir = new File(dir);
		// The name is "temp" plus random digits, with the nanoTime digits as suffix, so it has no
		// .R extension. If dir does not exist, createTempFile throws an IOException, which
		// propagates because this call sits outside the try block.
		File tempFile = File.createTempFile("temp", Long.toString(System.nanoTime()), workDir);
		String TempPath = tempFile.getAbsolutePath();
		// Recorded before the file is filled, so the execute methods pick up this newest script;
		// each call replaces the previously stored path.
		this.tempFilePath = TempPath;
		
		// tempFile 쓰기
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(TempPath));
		    // Every script starts by binding args to R's full commandArgs() vector, which also
		    // holds Rscript's own options, so the values passed after the script path sit at its
		    // end.
		    bw.write("args <- commandArgs()");
		    bw.newLine();
		    for (int i=0 ; i<rlines.size() ; i++ ){
		    	bw.write(rlines.get(i));
		    	bw.newLine();
		    }
		    bw.flush();
		    bw.close();
		} catch (IOException ex) {
		    ex.printStackTrace();
		    // A write failure ends the whole JVM with status 1 instead of throwing to the caller.
		    System.exit(1);
		}
	}	
	
	
	
	/**
	 * On exit code 0 the script is deleted only when removeTempFile is true. A nonzero code calls
	 * System.exit with that code, so the deletion is never reached. An IOException while starting
	 * or reading is printed, and the method returns normally.
	 */
	public void executeRscript(boolean removeTempFile) throws InterruptedException{

		// Make Rscript command
		StringBuffer cmd = new StringBuffer();
		if (rscriptBinPath != null){
			cmd.append(rscriptBinPath);
		}else{
			cmd.append("Rscript");
		}
		cmd.append(" ");
		cmd.append(this.tempFilePath);
		// If arguments was set...
		if (args != null){
			for (int i=0 ; i<args.length ; i++){
				cmd.append(" ");
				cmd.append(args[i]);
			}
		}
		// for Debugging.....
		System.out.println(cmd.toString());
		System.out.println();	
		
		
		// Call Rscript
		try {
			// The binary and script paths are passed whole; each argument is still split on
			// whitespace.
			Process proc = startRscript();
			// Read Rscript Output
			StringBuffer rOut;
			// Reads stdout as UTF-8 until end of stream, which is normally when R exits. Only then
			// is waitFor called, so the child never stalls on a full stdout pipe.
			BufferedReader inputBuf = new BufferedReader(new InputStreamReader(proc.getInputStream(),"UTF-8"));
			rOut=new StringBuffer();
			String inputLine;
			while ((inputLine = inputBuf.readLine()) != null) {
				rOut.append(inputLine);
				rOut.append("\n");
			}
	    	inputBuf.close();

	    	System.out.println(rOut.toString());
	    	
	    	int resultSign = proc.waitFor();
	    	
	    	if (resultSign == 0){
	    		System.out.println("R operation success");
	    		System.out.println();	    		
	    	}else{
	    		System.out.println("R error : " + resultSign);
	    		System.out.println();
	    		// Ends the JVM with R's own exit code, for example 1 after an R error, so callers
	    		// never get control back on failure.
	    		System.exit(resultSign);
	    	}

	    	// remove tempFile
	    	if (removeTempFile){
		    	File tempFile = new File(tempFilePath);
		    	tempFile.delete();
	    	}	    	
	    	
		} catch (IOException e) {
			e.printStackTrace();
		}

		
	}	
	
	
	/**
	 * Same flow as executeRscript(boolean) with removal always on: the script is deleted after
	 * exit code 0 and left in place when System.exit ends the run.
	 */
	public void executeRscript() throws InterruptedException{

		// Make Rscript command
		StringBuffer cmd = new StringBuffer();
		if (rscriptBinPath != null){
			cmd.append(rscriptBinPath);
		}else{
			cmd.append("Rscript");
		}
		cmd.append(" ");
		cmd.append(this.tempFilePath);
		// If arguments was set...
		if (args != null){
			for (int i=0 ; i<args.length ; i++){
				cmd.append(" ");
				cmd.append(args[i]);
			}
		}
		// for Debugging.....
		System.out.println(cmd.toString());
		System.out.println();	
		
		
		// Call Rscript
		try {
			Process proc = startRscript();
			// Read Rscript Output
			StringBuffer rOut;
			BufferedReader inputBuf = new BufferedReader(new InputStreamReader(proc.getInputStream(),"UTF-8"));
			rOut=new StringBuffer();
			String inputLine;
			while ((inputLine = inputBuf.readLine()) != null) {
				rOut.append(inputLine);
				rOut.append("\n");
			}
	    	inputBuf.close();

	    	System.out.println(rOut.toString());
	    	
	    	int resultSign = proc.waitFor();
	    	
	    	if (resultSign == 0){
	    		System.out.println("R operation success");
	    		System.out.println();	    		
	    	}else{
	    		System.out.println("R error : " + resultSign);
	    		System.out.println();
	    		System.exit(resultSign);
	    	}

	    	// remove tempFile
	    	File tempFile = new File(tempFilePath);
	    	tempFile.delete();
	    	
	    	
		} catch (IOException e) {
			e.printStackTrace();
		}

		
	}
	
	
	/**
	 * Returns R's exit code instead of ending the JVM. The script is deleted only when the code is
	 * 0 and stays on disk otherwise. -999 means an IOException occurred while starting Rscript or
	 * reading its output.
	 */
	public int executeRscriptCatchError() throws InterruptedException{

		// Make Rscript command
		StringBuffer cmd = new StringBuffer();
		if (rscriptBinPath != null){
			cmd.append(rscriptBinPath);
		}else{
			cmd.append("Rscript");
		}
		cmd.append(" ");
		cmd.append(this.tempFilePath);
		// If arguments was set...
		if (args != null){
			for (int i=0 ; i<args.length ; i++){
				cmd.append(" ");
				cmd.append(args[i]);
			}
		}
		// for Debugging.....
		System.out.println(cmd.toString());
		System.out.println();	
		
		
		// Call Rscript
		try {
			Process proc = startRscript();
			// Read Rscript Output
			StringBuffer rOut;
			BufferedReader inputBuf = new BufferedReader(new InputStreamReader(proc.getInputStream(),"UTF-8"));
			rOut=new StringBuffer();
			String inputLine;
			while ((inputLine = inputBuf.readLine()) != null) {
				rOut.append(inputLine);
				rOut.append("\n");
			}
	    	inputBuf.close();

	    	System.out.println(rOut.toString());
	    	
	    	int resultSign = proc.waitFor();
	    	
	    	if (resultSign == 0){
	    		System.out.println("R operation success");
	    		System.out.println();	    		
	    		
				// remove tempFile only on success
				File tempFile = new File(tempFilePath);
				tempFile.delete();
	    		
	    		
	    	}else{
	    		System.out.println("R error : " + resultSign);
	    		System.out.println();
	    	}

	    	return resultSign;
	    	
	    	
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -999;
		
	}
	
	
	
	/**
	 * Returns the last line R printed to stdout. For output lines "a" and "[1] 3", the result is
	 * "[1] 3", including R's print prefix. With no output, the result is the empty string created
	 * at the start.
	 */
	public String executeRscriptAndgetString() throws InterruptedException{
		String result = new String();
		
		// Make Rscript command
		StringBuffer cmd = new StringBuffer();
		if (rscriptBinPath != null){
			cmd.append(rscriptBinPath);
		}else{
			cmd.append("Rscript");
		}
		cmd.append(" ");
		cmd.append(this.tempFilePath);
		// If arguments was set...
		if (args != null){
			for (int i=0 ; i<args.length ; i++){
				cmd.append(" ");
				cmd.append(args[i]);
			}
		}
		// for Debugging.....
		System.out.println(cmd.toString());
		System.out.println();	
		
		
		// Call Rscript
		try {
			Process proc = startRscript();
			// Read Rscript Output; the last line is kept as the result
			
			BufferedReader pBuf = new BufferedReader(new InputStreamReader(proc.getInputStream(),"UTF-8"));
			
			StringBuffer pOutput = new StringBuffer();
			String procLine;
			
			while ((procLine = pBuf.readLine()) != null) {
				pOutput.append(procLine);
				pOutput.append("\n");
				// Overwritten on each line, so after the loop it holds only the final line.
				result = procLine;
			}
	    	pBuf.close();

	    	System.out.println(pOutput.toString());

	    	
	    	int resultSign = proc.waitFor();
	    	
	    	if (resultSign == 0){
	    		System.out.println("R operation : Completed !!");
	    		System.out.println();	    		
	    	}else{
	    		System.out.println("R error : " + resultSign);
	    		System.out.println();
	    		// Ends the JVM on a nonzero exit code, so a captured result is never returned
	    		// after an R failure.
	    		System.exit(resultSign);
	    	}

	    	// remove tempFile
	    	File tempFile = new File(tempFilePath);
	    	tempFile.delete();
	    	
	    	
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
		
	}	
	
	
	
	/**
	 * Uses Java's double-to-text conversion, so ("x", 2.5) gives "x <- 2.5" and 1e10 gives "x <-
	 * 1.0E10", which R also reads as a number.
	 */
	public String numericObject(String objectName, double doubleNum){
		StringBuffer rline = new StringBuffer();
		rline.append( objectName + " <- " + doubleNum);
		return rline.toString();
	}

	
	/**
	 * The value is written between single quotes as given, so ("n", "ab") yields "n <- 'ab'".
	 */
	public String stringObject(String objectName, String str){
		StringBuffer rline = new StringBuffer();
		rline.append( objectName + " <- '" + str + "'");
		return rline.toString();
	}	
	
	/**
	 * The first element is written before the loop, so an empty array throws
	 * ArrayIndexOutOfBoundsException. For example, ("v", {1.0, 2.5}) gives "v <- c(1.0, 2.5)".
	 */
	public String numericVectors(String objectName, double[] doubleArray) {
		StringBuffer rline = new StringBuffer();
		
		rline.append( objectName + " <- c(" + doubleArray[0]);		
		
		for (int i=1 ; i<doubleArray.length ; i++){
			rline.append(", " + doubleArray[i]);
		}
		rline.append(")");
		return rline.toString();
	}	
	
	/**
	 * List version of the above: an empty list throws IndexOutOfBoundsException at get(0).
	 */
	public String numericVectors(String objectName, ArrayList<Double> doubleArrayList) {
		StringBuffer rline = new StringBuffer();
		
		rline.append( objectName + " <- c(" + doubleArrayList.get(0));		
		
		for (int i=1 ; i<doubleArrayList.size() ; i++){
			rline.append(", " + doubleArrayList.get(i));
		}
		rline.append(")");
		return rline.toString();
	}	

	/**
	 * Produces exactly the same text as numericVectors for the same input.
	 */
	public String doubleVectors(String objectName, double[] doubleArray) {
		StringBuffer rline = new StringBuffer();
		
		rline.append( objectName + " <- c(" + doubleArray[0]);		
		
		for (int i=1 ; i<doubleArray.length ; i++){
			rline.append(", " + doubleArray[i]);
		}
		rline.append(")");
		return rline.toString();
	}	
	
	public String doubleVectors(String objectName, ArrayList<Double> doubleArrayList) {
		StringBuffer rline = new StringBuffer();
		
		rline.append( objectName + " <- c(" + doubleArrayList.get(0));		
		
		for (int i=1 ; i<doubleArrayList.size() ; i++){
			rline.append(", " + doubleArrayList.get(i));
		}
		rline.append(")");
		return rline.toString();
	}	
	
	public String doubleVectorsDecimal(String objectName, ArrayList<Double> doubleArrayList, int decimal) {
		StringBuffer rline = new StringBuffer();
		
		// Locale.ROOT keeps '.' as the decimal separator whatever the default locale is. With
		// decimal 2, the value 3.14159 is written as 3.14.
		rline.append( objectName + " <- c(" + String.format(Locale.ROOT, "%." + decimal + "f", doubleArrayList.get(0))); 
		
		
		for (int i=1 ; i<doubleArrayList.size() ; i++){
			rline.append(", " + String.format(Locale.ROOT, "%." + decimal + "f", doubleArrayList.get(i)));
		}
		rline.append(")");
		return rline.toString();
	}	
	
	/**
	 * Writes the values column by column because R's matrix() fills by column by default. Row 0's
	 * length sets ncol, so a shorter later row throws ArrayIndexOutOfBoundsException. For
	 * {{1,2},{3,4}} the result is "m <- matrix(c(1.0, 3.0, 2.0, 4.0),nrow=2,ncol=2)".
	 */
	public String doubleMatrix(String objectName, double[][] doubleArray) {
		StringBuffer rline = new StringBuffer();
		
		rline.append( objectName + " <- matrix(c(" + doubleArray[0][0] );	
		
		// input vars by column
		for (int j=0 ; j<doubleArray[0].length ; j++){
			for (int i=0 ; i<doubleArray.length ; i++){
				boolean notFirst = true;
				
				// Element [0][0] was already written before the loops, so it is skipped here to
				// avoid writing it twice.
				if (i==0 && j==0){
					notFirst=false;
				}	
				if (notFirst) {
					rline.append(", " + doubleArray[i][j]);					
				}
				
			}
		}
		
		rline.append("),nrow=" + doubleArray.length + ",ncol=" + doubleArray[0].length + ")");
		
		return rline.toString();
	}		
	
	/**
	 * Each array in the list is one row of the R matrix, and the first array's length gives the
	 * column count.
	 */
	public String doubleMatrix(String objectName, ArrayList<double[]> listDoubleArray) {
		StringBuffer rline = new StringBuffer();
		
		rline.append( objectName + " <- matrix(c(" + listDoubleArray.get(0)[0]);	
		
		// input vars by column
		for (int j=0 ; j<listDoubleArray.get(0).length ; j++){
			for (int i=0 ; i<listDoubleArray.size() ; i++){
				boolean notFirst = true;
				
				if (i==0 && j==0){
					notFirst=false;
				}	
				if (notFirst) {
					rline.append(", " + listDoubleArray.get(i)[j]);					
				}
				
			}
		}
		
		rline.append("),nrow=" + listDoubleArray.size() + ",ncol=" + listDoubleArray.get(0).length + ")");
		
		return rline.toString();
	}	
	
	
	
	/**
	 * Puts two R statements on one line, separated by "; ". Two arrays of length 3 first form a
	 * 2x3 matrix, and t() turns it into a 3x2 one whose columns are the arrays.
	 */
	public String doubleMatrixTranspose(String objectName, ArrayList<double[]> listDoubleArray) {
		StringBuffer rline = new StringBuffer();

		rline.append(this.doubleMatrix(objectName, listDoubleArray));
		rline.append("; ");
		// Transpose !!
		rline.append( objectName + " <- t(" + objectName + ")" );
		return rline.toString();
	}			
	
	
	/**
	 * Values are written without an L suffix, so R stores c(1, 2) as a double vector, not an
	 * integer one.
	 */
	public String integerVectors(String objectName, int[] intArray) {
		StringBuffer rline = new StringBuffer();
		
		rline.append( objectName + " <- c(" + intArray[0]);		
		
		for (int i=1 ; i<intArray.length ; i++){
			rline.append(", " + intArray[i]);
		}
		rline.append(")");
		return rline.toString();
	}	
	
	public String integerVectors(String objectName, ArrayList<Integer> intArrayList) {
		StringBuffer rline = new StringBuffer();
		
		rline.append( objectName + " <- c(" + intArrayList.get(0));		
		
		for (int i=1 ; i<intArrayList.size() ; i++){
			rline.append(", " + intArrayList.get(i));
		}
		rline.append(")");
		return rline.toString();
	}	
	
	/**
	 * Same column-major layout as the double[][] doubleMatrix, for int values.
	 */
	public String integerMatrix(String objectName, int[][] doubleArray) {
		StringBuffer rline = new StringBuffer();
		
		rline.append( objectName + " <- matrix(c(" + doubleArray[0][0] );	
		
		// input vars by column
		for (int j=0 ; j<doubleArray[0].length ; j++){
			for (int i=0 ; i<doubleArray.length ; i++){
				boolean notFirst = true;
				
				if (i==0 && j==0){
					notFirst=false;
				}	
				if (notFirst) {
					rline.append(", " + doubleArray[i][j]);					
				}
				
			}
		}
		
		rline.append("),nrow=" + doubleArray.length + ",ncol=" + doubleArray[0].length + ")");
		
		return rline.toString();
	}		
	
	/**
	 * Each int array is one row. An empty list or a row shorter than the first one throws an index
	 * exception.
	 */
	public String integerMatrix(String objectName, ArrayList<int[]> listDoubleArray) {
		StringBuffer rline = new StringBuffer();
		
		rline.append( objectName + " <- matrix(c(" + listDoubleArray.get(0)[0]);	
		
		// input vars by column
		for (int j=0 ; j<listDoubleArray.get(0).length ; j++){
			for (int i=0 ; i<listDoubleArray.size() ; i++){
				boolean notFirst = true;
				
				if (i==0 && j==0){
					notFirst=false;
				}	
				if (notFirst) {
					rline.append(", " + listDoubleArray.get(i)[j]);					
				}
				
			}
		}
		
		rline.append("),nrow=" + listDoubleArray.size() + ",ncol=" + listDoubleArray.get(0).length + ")");
		
		return rline.toString();
	}	
	
	
	
	/**
	 * Each element gets single quotes, so {"a", "b"} gives "s <- c('a', 'b')". An empty array
	 * throws at index 0.
	 */
	public String stringVectors(String objectName, String[] stringArray) {
		StringBuffer rline = new StringBuffer();
		
		rline.append( objectName + " <- c('" + stringArray[0] + "'");		
		
		for (int i=1 ; i<stringArray.length ; i++){
			rline.append(", '" + stringArray[i] + "'");
		}
		rline.append(")");
		return rline.toString();
	}	
	
	public String stringVectors(String objectName, ArrayList<String> stringArrayList) {
		StringBuffer rline = new StringBuffer();
		
		rline.append( objectName + " <- c('" + stringArrayList.get(0) + "'");		
		
		for (int i=1 ; i<stringArrayList.size() ; i++){
			rline.append(", '" + stringArrayList.get(i) + "'");
		}
		rline.append(")");
		return rline.toString();
	}		
	
	
	
	/**
	 * require() returns FALSE when the package cannot be loaded. Only then does the line install
	 * it from a fixed CRAN mirror and attach it with library().
	 */
	public String loadRpackage(String packageName){
		String line = "if(!require('" + packageName + "'))" + 
						"{" + 
						"install.packages('" + packageName + "',repos='https://cran.nexr.com');" + 
						"library(" + packageName + ");" +
						"}";
		return line;
	}
	
	/**
	 * Same require-first pattern, but a missing package is installed through the Bioconductor
	 * biocLite installer script.
	 */
	public String loadBioConductorPackage(String packageName){
		String line = "if(!require('" + packageName + "'))" + 
						"{" + 
						"source('https://bioconductor.org/biocLite.R');" +
						"biocLite('" + packageName + "');" +
						"library(" + packageName + ");" +
						"}";
		return line;		
		
	}
	
	
	/**
	 * Joins the configured rscripts.dir.path with the file name, so directory "/r" and "f.R" give
	 * "source('/r/f.R')".
	 */
	public String getRscriptToR(String rscriptFileName) {
		String rscriptDir = property.getProperty("rscripts.dir.path");
		String rscriptFilePath = rscriptDir + File.separator + rscriptFileName;
		String line = "source('" + rscriptFilePath + "')";
		return line;
	}
	
	
	
	
	
	
	
	// getter/setter
	public String getRscripbintPath() {
		return rscriptBinPath;
	}


	/**
	 * Passing null makes command construction fall back to "Rscript".
	 */
	public void setRscriptbinPath(String rscriptbinPath) {
		this.rscriptBinPath = rscriptbinPath;
	}
	
	public String getDirPath() {
		return dirPath;
	}


	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}	
	
	
	
	
	
	
	
	
	

}
