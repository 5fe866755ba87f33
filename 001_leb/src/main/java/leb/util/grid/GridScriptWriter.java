/*
 * Writes a bash array-job script from a GridJobParameter: directives set the output file, queue
 * and task range, and each task runs line $SGE_TASK_ID of the job-list file through bash. A failed
 * write raises UncheckedIOException.
 */
package leb.util.grid;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;

/**
 * 스크립트 파일을 만들어주는 객체
 *
 */
public class GridScriptWriter {
	final private String path;
	final private PrintStream writer;
	
	private GridScriptWriter(File file, PrintStream writer) {
		this.path = (file != null) ? file.getAbsolutePath() : "";
		this.writer = writer;
	}
	
	public GridScriptWriter(PrintStream writer) {
		this(null, writer);
	}
	
	public void write(GridJobParameter job) {
		writer.print("#!/bin/bash\n");
		writer.print("# \n");
		writer.print("#$ -V\n");
		writer.print("#$ -j y\n");
		writer.print("#$ -o " + job.getOutputStreamFile().getAbsolutePath() + "\n");
		writer.print("#$ -q " + job.getQList() + "\n");
		// Example: range 2 yields tasks 1-2, so task 2 runs the second listed command.
		writer.print("#$ -t 1-" + job.getRange() + "\n");
		writer.print("sed -n -e \"$SGE_TASK_ID p\" " + job.getJobListFile().getAbsolutePath() + " | bash\n");
		if(writer.checkError()) {
			throw new UncheckedIOException(new IOException("Error in writing script file " + path));
		}
	}
	
	public void flush() {
		writer.flush();
	}
	
	public void close() {
		writer.close();
	}
}
