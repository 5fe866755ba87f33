/*
 * Submits a script file to the grid scheduler by running qsub with a priority flag, and reads the
 * command's standard output on a separate thread. run prints that output once the reader finishes.
 * runAndWait also waits for the process and destroys it, then reports failure when an output line
 * mentions a nonzero exit code. Each call starts a new process, so each call submits the script
 * again.
 */
package leb.util.grid;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 스크립트 파일을 Grid로 실행시키는 객체
 * runAndWait()는 qsub 프로세스가 끝날 때까지 기다린다.
 *
 */
public class GridLauncher {
	private File scriptFile;
	/**
	 * Passed to qsub -p; it stays 0 unless the two-argument constructor sets it.
	 */
	private int priority = 0;
	
	public GridLauncher(File scriptFile) {
		this.scriptFile = scriptFile;
	}
	
	public GridLauncher(File scriptFile, int priority) {
		this.scriptFile = scriptFile;
		this.priority = priority;
	}
	
	public boolean runAndWait() throws IOException {
		boolean safe = true;
		Process process = null;
		List<String> command = new ArrayList<String>();
		command.add("qsub");
		command.add("-p");
		command.add(priority + "");
		command.add(scriptFile.getAbsolutePath());
		
		System.out.println(command);
		ProcessBuilder pb = new ProcessBuilder(command);
		process = pb.start();
		
		// The reader thread drains stdout so the child cannot stall on a full pipe buffer while
		// this thread waits.
		IOThreadHandler outputHandler = new IOThreadHandler(process.getInputStream());
        outputHandler.start();
        
        try {
			process.waitFor();
			// wait until all of the process output has been collected
			outputHandler.join();
        } catch (InterruptedException e) {
        	e.printStackTrace();
        } finally {
			if (process != null) {
				process.destroy();
			}
        }
        
        // Example: a line "task exit code 1" sets safe to false, while "task exit code 0" does not
        // match.
        String[] tmp = outputHandler.getOutput().toString().split("\\n");
        StringBuilder sb = new StringBuilder();
        for (final String cand : tmp) {
        	if (cand.matches(".*exit code [1-9].*")) {
        		System.out.println("\t" + cand);
        		sb.append(cand + "\n");
        		safe = false;
        	}
        }
        if (!safe) {
        	System.out.println("Problem in grid run : " + command);
        	System.out.println(sb);
        }
        return safe;
	}
	
	public void run() throws InterruptedException, IOException {
		Process process = null;
		List<String> command = new ArrayList<String>();
		command.add("qsub");
		command.add("-p");
		command.add(priority + "");
		command.add(scriptFile.getAbsolutePath());
		
		ProcessBuilder pb = new ProcessBuilder(command);
		process = pb.start();
		
		IOThreadHandler outputHandler = new IOThreadHandler(process.getInputStream());
        outputHandler.start();
        // Joining the reader returns once qsub's stdout reaches end of stream; unlike runAndWait,
        // this method neither awaits nor destroys the process.
        outputHandler.join();
        System.out.println(outputHandler.getOutput());
	}
	
    private static class IOThreadHandler extends Thread {
        
    	private InputStream inputStream;
        private StringBuilder output = new StringBuilder();
        
        IOThreadHandler(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        @Override
        public void run() {
            Scanner br = null;
            try {
            	br = new Scanner(new InputStreamReader(inputStream));
                String line = null;
                while (br.hasNextLine()) {
                	line = br.nextLine();
                    // Each line gets the platform line separator, so the buffer ends with one even
                    // if the stream did not.
                    output.append(line + System.getProperty("line.separator"));
                }
            } finally {
                br.close();
            }
        }
        
        public StringBuilder getOutput(){
            return output;
        }
    }
}
