/*
 * Wraps BLAST+ for one search. execute builds the database with makeblastdb if its index file is
 * missing, runs the program with tabular output 6 into a temporary file and parses the rows into
 * hits. The setters hold optional settings that execute passes only when set, so they must be
 * called before execute, and once set they cannot be cleared.
 */
package leb.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import leb.domain.Blast6FormatHitDomain;
import leb.util.exec.SimpleExecTemplate;

/**
 * Searches a FASTA query against a FASTA database with a BLAST+ program (blastp, blastx, psiblast,
 * ...) and returns its tabular hits. The database is formatted by makeblastdb next to the FASTA
 * file when it has not been.
 */
public class ProcFuncAnnoByBlastPlus {

	private String blastType;

	/**
	 * Null means the option is left out and the program's default applies.
	 */
	private Integer maxTargetSeqs = null;
	private Double evalue = null;
	private int threads = 1;
	private Double inclusionEvalue = null;
	private Integer stat = null;
	private String msaFileName = null;
	private String inPssmFileName = null;
	private String outPssmFileName = null;
	private Integer iteration = null;

	public ProcFuncAnnoByBlastPlus(String blastType) {
		this.blastType = blastType;
	}

	public List<Blast6FormatHitDomain> execute(String dbFileName, String queryFileName) throws IOException {
		// the protein programs search a protein database
		boolean protein = blastType.equals("blastp") || blastType.equals("blastx") || blastType.equals("psiblast");
		// Example: blastp with database x.faa checks for x.faa.pin, while blastn or tblastn check
		// for x.faa.nin.
		if (!new File(dbFileName + (protein ? ".pin" : ".nin")).exists()) {
			SimpleExecTemplate makeDb = new SimpleExecTemplate("makeblastdb");
			makeDb.addArgument("-in", dbFileName);
			// makeblastdb writes its index next to dbFileName, so that directory must be writable,
			// and later calls on the same file skip this step.
			makeDb.addArgument("-dbtype", protein ? "prot" : "nucl");
			makeDb.execute();
		}

		// The table goes to the system temporary directory and is deleted after parsing.
		File out = File.createTempFile("blast", ".tsv");
		SimpleExecTemplate blast = new SimpleExecTemplate(blastType);
		// psiblast takes its query from the MSA or PSSM when one is given
		if (msaFileName != null) blast.addArgument("-in_msa", msaFileName);
		else if (inPssmFileName != null) blast.addArgument("-in_pssm", inPssmFileName);
		else blast.addArgument("-query", queryFileName);
		blast.addArgument("-db", dbFileName);
		// Format 6 gives twelve tab-separated columns per hit, the count that the parsing loop
		// below checks.
		blast.addArgument("-outfmt", 6);
		blast.addArgument("-out", out.getAbsolutePath());
		// threads defaults to 1.
		blast.addArgument("-num_threads", threads);
		if (maxTargetSeqs != null) blast.addArgument("-max_target_seqs", maxTargetSeqs);
		if (evalue != null) blast.addArgument("-evalue", evalue);
		if (inclusionEvalue != null) blast.addArgument("-inclusion_ethresh", inclusionEvalue);
		if (stat != null) blast.addArgument("-comp_based_stats", stat);
		if (outPssmFileName != null) blast.addArgument("-out_pssm", outPssmFileName);
		if (iteration != null) blast.addArgument("-num_iterations", iteration);
		blast.execute();

		List<Blast6FormatHitDomain> hitList = new ArrayList<Blast6FormatHitDomain>();
		BufferedReader br = new BufferedReader(new FileReader(out));
		String line;
		while ((line = br.readLine()) != null) {
			// psiblast adds lines such as "Search has CONVERGED!" between its rounds
			if (line.split("\t").length == 12) hitList.add(Blast6FormatHitDomain.parse(line));
		}
		br.close();
		out.delete();
		return hitList;
	}

	public void setMaxTargetSeqs(int maxTargetSeqs) {
		this.maxTargetSeqs = maxTargetSeqs;
	}

	public void setEvalue(double evalue) {
		this.evalue = evalue;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}

	public void setInclusionEvalue(double inclusionEvalue) {
		this.inclusionEvalue = inclusionEvalue;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public void setMsaFileName(String msaFileName) {
		this.msaFileName = msaFileName;
	}

	public void setInPssmFileName(String inPssmFileName) {
		this.inPssmFileName = inPssmFileName;
	}

	public void setOutPssmFileName(String outPssmFileName) {
		this.outPssmFileName = outPssmFileName;
	}

	public void setIteration(int iteration) {
		this.iteration = iteration;
	}
}
