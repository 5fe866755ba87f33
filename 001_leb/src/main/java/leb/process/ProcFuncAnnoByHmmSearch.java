/*
 * Runs hmmsearch on a protein FASTA against an HMM file and turns its per-sequence table output
 * into a list of hit objects. Settings held in the fields are copied onto a HmmSearchWrapper in
 * execute, and only when they differ from their defaults. The wrapper's output stream is read to
 * its end to wait for the run, then the table file named by outTblFileName is read back and
 * parsed. Each execute call on one instance reads the same table path.
 */
package leb.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import leb.domain.Blast6FormatHitDomain;
import leb.wrapper.HmmSearchWrapper;

public class ProcFuncAnnoByHmmSearch {

	private String tmpDir = "/tmp";

	/**
	 * The random suffix keeps the default name distinct between instances, and the name is
	 * resolved against the working directory.
	 */
	private String outTblFileName = "result_" + Math.random() + ".tbl";

	private String hmmSearchPath = "hmmsearch";

	private boolean isNoali = false;
	private boolean isCutTc = false;
	private boolean isCutGa = false;
	private boolean isCutNc = false;
	/**
	 * Zero score cutoffs and E-values of 10 serve as "not set" markers: execute forwards a score
	 * only when it is above 0 and an E-value only when it is not exactly 10.
	 */
	private double sequence_score_cutoff = 0;
	private double domain_score_cutoff = 0;
	private double sequence_evalue = 10;
	private double domain_evalue = 10;

	public String getTmpDir() {
		return tmpDir;
	}

	public void setTmpDir(String tmpDir) {
		this.tmpDir = tmpDir;
	}

	public String getOutTblFileName() {
		return outTblFileName;
	}

	public void setOutTblFileName(String outTblFileName) {
		this.outTblFileName = outTblFileName;
	}

	public String getHmmSearchPath() {
		return hmmSearchPath;
	}

	public void setHmmSearchPath(String hmmSearchPath) {
		this.hmmSearchPath = hmmSearchPath;
	}

	public boolean isNoali() {
		return isNoali;
	}

	public void setNoali(boolean isNoali) {
		this.isNoali = isNoali;
	}

	public boolean isCutTc() {
		return isCutTc;
	}

	public void setCutTc(boolean isCutTc) {
		this.isCutTc = isCutTc;
	}

	public boolean isCutGa() {
		return isCutGa;
	}

	public void setCutGa(boolean isCutGa) {
		this.isCutGa = isCutGa;
	}

	public boolean isCutNc() {
		return isCutNc;
	}

	public void setCutNc(boolean isCutNc) {
		this.isCutNc = isCutNc;
	}

	public double getSequence_score_cutoff() {
		return sequence_score_cutoff;
	}

	public void setSequence_score_cutoff(double sequence_score_cutoff) {
		this.sequence_score_cutoff = sequence_score_cutoff;
	}

	public double getDomain_score_cutoff() {
		return domain_score_cutoff;
	}

	public void setDomain_score_cutoff(double domain_score_cutoff) {
		this.domain_score_cutoff = domain_score_cutoff;
	}

	public double getSequence_evalue() {
		return sequence_evalue;
	}

	public void setSequence_evalue(double sequence_evalue) {
		this.sequence_evalue = sequence_evalue;
	}

	public double getDomain_evalue() {
		return domain_evalue;
	}

	public void setDomain_evalue(double domain_evalue) {
		this.domain_evalue = domain_evalue;
	}

	/**
	 * Returns one hit per table row, in file order, and noCore is passed on as the thread count;
	 * read errors propagate as IOException.
	 */
	@SuppressWarnings("deprecation")
	public List<Blast6FormatHitDomain> execute(String proteinFasta,
			String hmmFileName, int noCore) throws IOException {
		String line = null;
		List<Blast6FormatHitDomain> hmmHitList = new ArrayList<Blast6FormatHitDomain>();

		HmmSearchWrapper hmm = new HmmSearchWrapper(hmmSearchPath);

		hmm.setHmmFileName(hmmFileName);

		hmm.setSeqFileName(proteinFasta);
		hmm.setCoreForMultiThread(noCore);
		if (sequence_score_cutoff > 0) {
			hmm.setScore(sequence_score_cutoff);
		}

		if (domain_score_cutoff > 0) {
			hmm.setDomainScore(domain_score_cutoff);
		}

		if (sequence_evalue != 10) {
			hmm.setEvalue(sequence_evalue);
		}

		if (domain_evalue != 10) {
			hmm.setDomainEvalue(domain_evalue);
		}

		// Only one model-defined cutoff is applied, with TC taking precedence over GA and GA over
		// NC, even if several flags are set.
		if (isCutTc) {
			hmm.setCutTc();
			System.out.println("TC cutoff was applied");
		} else if (isCutGa) {
			hmm.setCutGa();
			System.out.println("GA cutoff was applied");
		} else if (isCutNc) {
			hmm.setCutNc();
			System.out.println("NC cutoff was applied");
		}

		hmm.setTblOut(outTblFileName);
		if (isNoali) {
			hmm.setNoAlignment();
		}

		
		BufferedReader br_exec = hmm.executeToBufferedReader();
		
		// drain the process output until hmmsearch finishes
		line = null;
		// Reading to end of stream blocks until the process closes its output, so the table file
		// is complete before it is parsed.
		while ((line = br_exec.readLine()) != null) {
		}
		br_exec.close();
		
    BufferedReader br = new BufferedReader(new FileReader(new File(outTblFileName)));
    int i;
    // skip the three header lines of the table
    for(i = 0; i <3; ++i){line = br.readLine();}
    
    // Rows are parsed until the first line starting with "#". For example, the row "seqA - PF00001
    // PF00001.2 1e-10 35.2" gives target seqA, query PF00001, accession PF00001.2, E-value 1e-10
    // and bit score 35.2.
    while(!((line = br.readLine()).startsWith("#"))) {
      String[] sline = line.split("\\s+");
      Blast6FormatHitDomain hmmHit = new Blast6FormatHitDomain();
      hmmHit.setTarget(sline[0]);
      hmmHit.setQuery(sline[2]);
      hmmHit.setPfamAccession(sline[3]);
      hmmHit.setEvalue(Double.valueOf(sline[4]));
      hmmHit.setBitScore(Double.valueOf(sline[5]));
      hmmHitList.add(hmmHit);
    }
    br.close();
		return hmmHitList;
	}

}
