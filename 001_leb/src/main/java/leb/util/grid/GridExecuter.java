package leb.util.grid;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public class GridExecuter {
	private static String qList = "test.q@grid-node.example";
	
	/**
	 * GridExecuter Test
	 */
	public static void main(String[] args) throws IOException, InterruptedException {
		GridExecuter ge = new GridExecuter();
		
		GridJobList list = new GridJobList();
		list.add("java test1");
		list.add("java test2");
		
		ge.executeGrid("./", null, null, null, list);
	}
	
	/**
	 * GridJob을 Grid Engine에 던진다.
	 * @param dirname 명령어를 내릴 디렉토리명
	 * @param jobListFilename jobList가 쓰일 파일이름 (null 일경우 자동 생성)
	 * @param scriptFilename scriptFile이 쓰일 파일이름 (null 일경우 자동 생성)
	 * @param outFilename output 파일이름 (null 일경우 자동 생성)
	 * @param jobs 돌릴 명령어들
	 * @throws IOException 
	 */
	public boolean executeGrid(String dirname, String jobListFilename, String scriptFilename, String outFilename, GridJobList jobs) throws IOException, InterruptedException {
		// An empty list submits nothing and writes no files; it also avoids writing a script with
		// the task range 1-0.
		if (jobs.getSize() == 0) return true;
		
		long start = System.currentTimeMillis();
		System.out.println("GRID : START");
		
		if (jobListFilename == null) jobListFilename = "joblist.txt";
		if (scriptFilename == null) scriptFilename = "script.sh";
		if (outFilename == null) outFilename = "output.txt";
		
		File dir = new File(dirname);
		File listFile = new File(dir, jobListFilename);
		GridJobListWriter gjwriter = new GridJobListWriter(new PrintStream(listFile));
		gjwriter.write(jobs);
		gjwriter.flush();
		gjwriter.close();
		
		File outFile = new File(dir, outFilename);
		System.out.println(outFile.getAbsolutePath());
		// The task count equals the job count, so task IDs 1..N map to lines 1..N of the list
		// file.
		GridJobParameter param = new GridJobParameter(outFile, jobs.getSize(), listFile);
		param.setQList(qList);
		
		File scriptFile = new File(dir, scriptFilename);
		GridScriptWriter gwriter = new GridScriptWriter(new PrintStream(scriptFile));
		gwriter.write(param);
		gwriter.flush();
		gwriter.close();
		
		GridLauncher launch = new GridLauncher(scriptFile);
		boolean safeEnd = true;
		launch.run();
		// Empties the caller's list after submission so it can be refilled for the next call.
		jobs.clear();
		
		long end = System.currentTimeMillis();
		// Elapsed wall time in minutes, e.g. 90000 ms gives 1.5.
		double rTime = ((double)(end-start)/1000/60);
		System.out.println("GRID : DONE - " + rTime + " min.");
		return safeEnd;
	}
}
