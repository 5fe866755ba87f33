/*
 * Holds what a grid script needs: the output file, the task count and the job-list file, all fixed
 * by the constructor, plus a queue list that setQList may replace.
 */
package leb.util.grid;

import java.io.File;

/**
 * 그리드 작업에 필요한 여러 변수를 저장하고 있는 객체
 *
 */
public class GridJobParameter {
	/**
	 * Queue used when setQList is never called.
	 */
	private String qList = "all.q";
	private File outputStreamFile;
	private long range;
	private File jobListFile;
	
	public GridJobParameter(final File outputStreamFile, final long range, final File jobListFile) {
		this.outputStreamFile = outputStreamFile;
		this.range = range;
		this.jobListFile = jobListFile;
	}
	
	public void setQList(String qList) {
		this.qList = qList;
	}
	
	public String getQList() {
		return this.qList;
	}
	
	public File getOutputStreamFile() {
		return this.outputStreamFile;
	}
	
	public long getRange() {
		return this.range;
	}
	
	public File getJobListFile() {
		return this.jobListFile;
	}
}
