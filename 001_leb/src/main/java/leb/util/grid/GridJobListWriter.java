package leb.util.grid;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;

/**
 * 명령어 목록 파일을 만들어주는 객체
 */
public class GridJobListWriter {
	final private String path;
	final private PrintStream writer;
	
	private GridJobListWriter(File file, PrintStream writer) {
		this.path = (file != null) ? file.getAbsolutePath() : "";
		this.writer = writer;
	}
	
	public GridJobListWriter(PrintStream writer) {
		this(null, writer);
	}
	
	public void write(GridJobList jobList) {
		for (String job : jobList.getList()) {
			// One command per line, so a command holding a newline would shift every later task's
			// number.
			writer.print(job + "\n");
		}
		// A write failure is passed to the caller as an unchecked exception.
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
