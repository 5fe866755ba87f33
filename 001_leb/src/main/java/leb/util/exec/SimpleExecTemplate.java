/*
 * Runs an external command through one shared ProcessBuilder and collects its output as a string,
 * a file, a reader or a print writer. The constructor splits the command line on spaces and merges
 * stderr into stdout. Before each start, exe and exe_stdout rebuild the command from getExec plus
 * argList, but only when arguments were added. Every public run method goes through exe or
 * exe_stdout and stores the started Process in a field, which getExitValue reads later. The
 * string-returning runs leave their text in outResult and errResult for getOut. With the system
 * property exec.test set to true, exe and exe_stdout start nothing and return null, and the
 * methods built on exe return early.
 */
package leb.util.exec;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import leb.util.common.StringUtil;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleExecTemplate {

	private static final Logger log = LoggerFactory.getLogger(SimpleExecTemplate.class);

	/**
	 * Created once in the constructor and reused for every run, so the working dir, command list
	 * and redirects set on it carry over between runs.
	 */
	protected ProcessBuilder processBuilder;

	/**
	 * The most recently started process; null before any run and in test mode.
	 */
	protected Process process;

	/**
	 * Text used only for logging; exe rewrites it when arguments were added.
	 */
	protected String commandLine = null;

	/**
	 * The whole command line given to the constructor, including any argument passed there, e.g.
	 * 'ls -l'; exe splits it on whitespace to get the leading command words.
	 */
	protected String exec = null;

	protected String argument = null;

	protected File dir = null;

	/**
	 * Stdout lines joined with '\n' by the last in-memory run; runs that write to a file do not
	 * set it.
	 */
	protected String outResult = null;

	/**
	 * Stderr text read by checkError, or the formatted exception message after a failed run.
	 */
	protected String errResult = null;

	protected int exitValue = -1;

	/**
	 * Each element becomes exactly one process argument, so a value containing spaces stays whole,
	 * unlike ArgFactory.toArray.
	 */
	protected List<String> argList = new ArrayList<>();

	boolean isTest = false;

	boolean printCommand = true;

	public Process getProcess() {
		return process;
	}

	public SimpleExecTemplate(String exec) {
		this(exec, null);
	}

	/**
	 * Joins exec and argument with one space, so a null argument becomes the word 'null'.
	 */
	public SimpleExecTemplate(String exec, String argument, File dir) {
		this(exec + " " + argument, dir);
	}

	public SimpleExecTemplate(String commandLine, File dir) {

		this.exec = commandLine;
		this.commandLine = commandLine;
		this.dir = dir;

		String test = System.getProperty("exec.test");

		isTest = Boolean.parseBoolean(test);

		processBuilder = new ProcessBuilder();
		// The split is on single spaces, so 'ls  -l' gives an empty middle argument; this list is
		// used only while argList stays empty.
		processBuilder.command(commandLine.split(" "));
		processBuilder.directory(dir);
		// Stderr is merged into stdout, so error text arrives through getInputStream together with
		// normal output.
		processBuilder.redirectErrorStream(true);
	}

	public static void main(String... args) {
		// Sample run: the bare name out.txt is resolved against the working dir, so the listing
		// goes to /temp/out.txt.
		SimpleExecTemplate exec = new SimpleExecTemplate("ls");
		exec.setWorkingDir(new File("/temp"));
		String out = exec.exec("out.txt");
		System.out.println(out);
	}

	/**
	 * Adds name and value as two separate process arguments; String.valueOf turns a null value
	 * into 'null'.
	 */
	public void addArgument(String name, Object value) {

		this.argList.add(name);
		this.argList.add(String.valueOf(value));
	}

	/**
	 * Glues name and value into one argument, e.g. ('-Xmx', '4g') gives '-Xmx4g'.
	 */
	public void addNoSpaceArgument(String name, Object value) {
		this.argList.add(name + String.valueOf(value));
	}

	/**
	 * A flag built with ArgFactory.addArg(option) carries "", so an empty string is passed as its
	 * own argument.
	 */
	public void addArgument(ArgFactory.Argument arg) {

		this.argList.add(arg.getName());
		this.argList.add(String.valueOf(arg.getValue()));
	}

	public void addArgument(String parameter) {

		this.argList.add(parameter);
	}

	public String exec() {
		return _exec(null);
	}

	public String exec(String outPath) {
		return _exec(outPath);
	}

	public String exec_err() {
		return _exec_err(null);
	}

	public String exec_err(String outPath) {
		return _exec_err(outPath);
	}

	public String execStdOut(String outPath) {
		return _execStdOut(outPath);
	}

	/**
	 * Closes the parent's ends of all three pipes before waiting, so nothing is read from the
	 * child. A start failure or an interrupt is logged, stored in errResult and rethrown
	 * unchecked.
	 */
	public void executeNoOutput() {
		try {
			process = exe();
			if (isTest)
				return;

			process.getErrorStream().close();
			process.getInputStream().close();
			process.getOutputStream().close();
			process.waitFor();
		} catch (IOException | InterruptedException e) {
			log.error(exec + " failed with error:", e.getMessage(), e);
			errResult = StringUtil.prettyPrintExceptionMessage(e.getMessage(), e);
			throw new RuntimeException(errResult, e);
		}
	}

	/**
	 * Returns a reader over the merged output without waiting, so the caller owns the reader;
	 * getExitValue reports -1 until the child exits.
	 */
	public BufferedReader executeToBufferedReader() {
		BufferedReader reader = null;
		try {
			process = exe();
			if (isTest)
				return null;

			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			return reader;
		} catch (IOException e) {
			log.error(exec + " failed with error:", e.getMessage(), e);
			errResult = StringUtil.prettyPrintExceptionMessage(e.getMessage(), e);
			throw new RuntimeException(errResult, e);
		}
	}

	/**
	 * Starts with inherited IO, so the child writes straight to this JVM's console; an interrupt
	 * while waiting is printed and swallowed, not rethrown.
	 */
	public BufferedReader executeToBufferedReaderWithStdOut() {
		BufferedReader reader = null;
		try {
			process = exe_stdout();
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			process.waitFor();
		} catch (IOException e) {
			log.error(exec + " failed with error:", e.getMessage(), e);
			errResult = StringUtil.prettyPrintExceptionMessage(e.getMessage(), e);
			throw new RuntimeException(errResult, e);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return reader;
	}

	public void executeWithStdOut() {
		try {
			process = exe_stdout();
			process.waitFor();
		} catch (IOException e) {
			log.error(exec + " failed with error:", e.getMessage(), e);
			errResult = StringUtil.prettyPrintExceptionMessage(e.getMessage(), e);
			throw new RuntimeException(errResult, e);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs like exec() but discards the output; it returns true whenever no exception was thrown.
	 */
	public boolean execute() {
		_exec(null);
		return true;
	}

	/**
	 * Copies each line with print, not println, so line breaks are dropped: lines 'a' and 'b'
	 * arrive as 'ab'. pw is closed in the finally, and the method does not wait for the process to
	 * end.
	 */
	public void exec(PrintWriter pw) {
		BufferedReader reader = null;
		try {
			process = exe();

			if (isTest)
				return;

			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				log.debug(line);
				pw.print(line);
			}
			log.debug("{} end successfully", exec);

		} catch (IOException e) {
			log.error(exec + " failed with error:", e.getMessage(), e);
			errResult = StringUtil.prettyPrintExceptionMessage(e.getMessage(), e);
			throw new RuntimeException(errResult, e);
		} finally {
			IOUtils.closeQuietly(reader);
			IOUtils.closeQuietly(pw);
		}
	}

	/**
	 * @return stderr
	 */
	private String _exec_err(String outPath) {

		// Follows the same steps as _exec and returns getOut.
		OutputStream outStream = null;
		File outFile = null;
		try {

			if (outPath != null) {
				outFile = new File(outPath);
				if (outFile.getParentFile() == null) {
					outFile = new File(dir, outPath).getAbsoluteFile();
				}

				if (!outFile.getParentFile().exists())
					outFile.getParentFile().mkdirs();

				outStream = new FileOutputStream(outFile);

			} else {
				outStream = new ByteArrayOutputStream();
			}

			process = exe();
			if (isTest)
				return "test";

			if (outPath != null) {
				copyStream(process.getInputStream(), process.getErrorStream(), outStream);
			} else {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line = null;
					while ((line = reader.readLine()) != null) {
						log.trace(line);
						builder.append(line).append("\n");
					}
					errResult = checkError(process.getErrorStream());
				} finally {
					IOUtils.closeQuietly(reader);
				}
				outResult = builder.toString();
			}
			process.waitFor();

			if (outFile == null)
				log.debug("{} end successfully", exec);
			else
				log.debug("{} created successfully", outFile.getAbsolutePath());

		} catch (Exception e) {
			log.error(exec + " failed with error:", e.getMessage(), e);
			errResult = StringUtil.prettyPrintExceptionMessage(e.getMessage(), e);
			throw new RuntimeException(errResult, e);
		} finally {
			IOUtils.closeQuietly(outStream);
		}

		return getOut();
	}

	/**
	 * @return stdout
	 */
	private String _exec(String outPath) {

		OutputStream outStream = null;
		File outFile = null;
		try {

			// A bare file name such as 'out.txt' has no parent, so it is resolved against dir,
			// e.g. /work/out.txt; with dir null it resolves against the JVM's current directory.
			// Missing parent directories are then created.
			if (outPath != null) {
				outFile = new File(outPath);
				if (outFile.getParentFile() == null) {
					outFile = new File(dir, outPath).getAbsoluteFile();
				}

				if (!outFile.getParentFile().exists())
					outFile.getParentFile().mkdirs();

				outStream = new FileOutputStream(outFile);

			} else {
				// In an in-memory run this stream receives nothing and is only closed in the
				// finally.
				outStream = new ByteArrayOutputStream();
			}

			// In test mode no process starts, and the literal 'test' is returned while outResult
			// is left unchanged.
			process = exe();
			if (isTest)
				return "test";

			if (outPath != null) {
				// Writes stdout and then any stderr text into the file; outResult is not updated
				// here, so the returned value is whatever an earlier run left, null at first.
				copyStream(process.getInputStream(), process.getErrorStream(), outStream);
			} else {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line = null;
					while ((line = reader.readLine()) != null) {
						log.trace(line);
						builder.append(line).append("\n");
					}
					// Because stderr is merged, error text has already come through the loop
					// above; checkError throws if the remaining stderr text is judged an error.
					errResult = checkError(process.getErrorStream());
				} finally {
					IOUtils.closeQuietly(reader);
				}
				outResult = builder.toString();
			}
			// Waiting only after stdout has been drained keeps the child from blocking on a full
			// pipe buffer.
			process.waitFor();

			if (outFile == null)
				log.debug("{} end successfully", exec);
			else
				log.debug("{} created successfully", outFile.getAbsolutePath());

		} catch (Exception e) {
			// Every failure, including the RuntimeException from checkError, is wrapped again,
			// with the formatted message kept in errResult.
			log.error(exec + " failed with error:", e.getMessage(), e);
			errResult = StringUtil.prettyPrintExceptionMessage(e.getMessage(), e);
			throw new RuntimeException(errResult, e);
		} finally {
			IOUtils.closeQuietly(outStream);
		}
		return getOut();
	}

	/**
	 * @return stdout
	 */
	private String _execStdOut(String outPath) {

		OutputStream outStream = null;
		File outFile = null;
		try {

			if (outPath != null) {
				outFile = new File(outPath);
				if (outFile.getParentFile() == null) {
					outFile = new File(dir, outPath).getAbsoluteFile();
				}

				if (!outFile.getParentFile().exists())
					outFile.getParentFile().mkdirs();

				outStream = new FileOutputStream(outFile);

			} else {
				outStream = new ByteArrayOutputStream();
			}

			process = exe();
			if (isTest)
				return "test";

			// Unlike _exec, stderr is read separately after stdout and kept out of the file, and
			// both branches set errResult through checkError, which can throw.
			if (outPath != null) {
				copyStream(process.getInputStream(), outStream);
				errResult = checkError(process.getErrorStream());
			} else {
				StringBuilder builder = new StringBuilder();
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line = null;
					while ((line = reader.readLine()) != null) {
						log.trace(line);
						builder.append(line).append("\n");
					}
				} finally {
					IOUtils.closeQuietly(reader);
				}
				outResult = builder.toString();
				errResult = checkError(process.getErrorStream());
			}
			process.waitFor();

			if (outFile == null)
				log.debug("{} end successfully", exec);
			else
				log.debug("{} created successfully", outFile.getAbsolutePath());

		} catch (Exception e) {
			log.error(exec + " failed with error:", e.getMessage(), e);
			errResult = StringUtil.prettyPrintExceptionMessage(e.getMessage(), e);
			throw new RuntimeException(errResult, e);
		} finally {
			IOUtils.closeQuietly(outStream);
		}
		return getOut();
	}

	protected Process exe() throws IOException {

		Process p = null;
		List<String> cmdList = new ArrayList<>();

		// The command is rebuilt only when arguments were added: exec split on whitespace, then
		// each argList element. E.g. exec 'samtools view' plus ('-b', 1) gives [samtools, view,
		// -b, 1] and commandLine 'samtools view -b 1 '.
		if (argList.size() > 0) {

			StringBuilder paramBuff = new StringBuilder();
			for (String param : argList) {
				paramBuff.append(param).append(" ");
			}

			this.commandLine = this.getExec() + " " + paramBuff.toString();

			for (String cmd : this.getExec().split("\\s+")) {
				cmdList.add(cmd);
			}

			cmdList.addAll(argList);
			// This list replaces the builder's command, so a later run after initArgument has
			// emptied argList still uses it.
			processBuilder.command(cmdList);
		}

		log.debug("----------------------------");
		log.debug("cmd :{}", commandLine);
		log.debug("dir :{}", dir);
		if (printCommand) {
			log.info("----------------------------");
			log.info("cmd :{}", commandLine);
			log.info("dir :{}", dir);
			log.info("----------------------------");
		}
		if (isTest) {
			log.debug("test mode execute... ");
		} else {
			// Starts with the builder's current redirects: stdout piped, with stderr merged into
			// it.
			p = processBuilder.start();
		}

		return p;
	}

	protected Process exe_stdout() throws IOException {

		Process p = null;
		List<String> cmdList = new ArrayList<>();

		if (argList.size() > 0) {

			StringBuilder paramBuff = new StringBuilder();
			for (String param : argList) {
				paramBuff.append(param).append(" ");
			}

			this.commandLine = this.getExec() + " " + paramBuff.toString();

			for (String cmd : this.getExec().split("\\s+")) {
				cmdList.add(cmd);
			}

			cmdList.addAll(argList);
			processBuilder.command(cmdList);
		}

		log.debug("----------------------------");
		log.debug("cmd :{}", commandLine);
		log.debug("dir :{}", dir);

		if (printCommand) {
			log.info("----------------------------");
			log.info("cmd :{}", commandLine);
			log.info("dir :{}", dir);
			log.info("----------------------------");
		}

		if (isTest) {
			log.debug("test mode execute... ");
		} else {
			try {
				// inheritIO points all three streams at this JVM's own. The finally puts pipes
				// back even if start fails, so later exe runs on the same builder can read output
				// again.
				p = processBuilder.inheritIO().start();
			} finally {
				processBuilder.redirectInput(ProcessBuilder.Redirect.PIPE)
						.redirectOutput(ProcessBuilder.Redirect.PIPE)
						.redirectError(ProcessBuilder.Redirect.PIPE);
			}
		}

		return p;
	}

	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		// Copies in 4 KB chunks until EOF and closes input, leaving output open for the caller.
		byte[] buffer = new byte[4096];
		int bytesRead;
		try {
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		} finally {
			IOUtils.closeQuietly(input);
		}
	}

	public static void copyStream(InputStream input, String err, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[4096];
		int bytesRead;
		try {
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
			// Appends err after the copied bytes, encoded with the platform default charset.
			output.write(err.getBytes());
		} finally {
			IOUtils.closeQuietly(input);
		}
	}

	public static void copyStream(InputStream input, InputStream err, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[4096];
		int bytesRead;
		try {
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}

			// checkError throws before anything is written if the stderr text is judged an error;
			// otherwise non-blank text is appended after stdout. Both inputs are closed.
			String errResult = checkError(err);
			if (!StringUtil.isBlank(errResult)) {
				output.write(errResult.getBytes());
			}

		} finally {
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(err);
		}
	}

	private static String checkError(InputStream err) throws IOException {
		// Reads the stream to its end with the platform charset. The text, possibly empty, is
		// returned unless StringUtil.containsError flags it; flagged text is logged and thrown.
		String errResult = IOUtils.toString(err);
		if (!StringUtil.isBlank(errResult) && StringUtil.containsError(errResult)) {
			log.error(errResult);
			throw new RuntimeException(errResult);
		}
		return errResult;
	}

	public String getExec() {
		return exec;
	}

	public String getArgument() {

		// Rebuilds argument from argList on each call while argList is non-empty; otherwise it
		// returns the last value built, or null if none was ever built.
		if (argList.size() > 0) {

			StringBuilder paramBuff = new StringBuilder();
			for (String param : argList) {
				paramBuff.append(param).append(" ");
			}

			this.argument = paramBuff.toString();
		}

		return this.argument;
	}

	public String getCommandLine() {

		// Unlike exe, this always joins exec and argList, so with no arguments the result ends in
		// one space: 'ls '.
		StringBuilder sb = new StringBuilder();

		for (String param : argList) {
			sb.append(param).append(" ");
		}

		return this.getExec() + " " + sb.toString();
	}

	/**
	 * Removes every element equal to arg and returns the count. The i-- re-checks the same index
	 * after the shift, e.g. removing '-a' from [-a, -a, x] leaves [x] and returns 2.
	 */
	public Integer removeArgument(String arg) {
		Integer n = 0;
		for (int i = 0; i < argList.size(); i++)
			if (argList.get(i).equals(arg)) {
				argList.remove(i--);
				n++;
			}

		return n;
	}

	public File getDir() {
		return dir;
	}

	public String getOut() {
		// The error text is appended only when containsError flags it, e.g. 'out\n' plus 'msg'
		// gives 'out\n\n(error)\nmsg'.
		if (!StringUtil.isBlank(errResult) && StringUtil.containsError(errResult))
			return outResult + "\n(error)\n" + errResult;
		return outResult;
	}

	public void setWorkingDir(File dir) {
		// Also updates the builder, so the next start uses this dir, and bare output file names
		// resolve against it.
		this.dir = dir;
		this.processBuilder.directory(dir);
	}

	public void initArgument() {
		// Replaces the list with a new one; the builder keeps whatever command the last exe set.
		this.argList = new ArrayList<>();
	}

	public boolean isPrintCommand() {
		return printCommand;
	}

	public void setPrintCommand(boolean printCommand) {
		this.printCommand = printCommand;
	}

	public int getExitValue() {
		// Queries the process on every call: -1 while it is still running, since exitValue then
		// throws IllegalThreadStateException, and -1 before any start.
		if (process != null) {
			try {
				exitValue = process.exitValue();
			} catch (IllegalThreadStateException e) {
				exitValue = -1;
			}
		}
		return exitValue;
	}

}
