/*
 * Computes the AAI of two genome projects. writeFaa dumps each project's translated CDS from the
 * genome database into a FASTA in a temporary directory, and search runs the chosen program in
 * both directions. bestHits keeps one filtered hit per protein, and calculate averages identity
 * and aligned length over the kept pairs. The mode field picks the program and is read by every
 * search call; benchmarkCDSPair switches it for a while. The temporary directory is removed
 * afterwards unless GenericConfig.KEEP is set.
 */
package leb.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import leb.database.genome.entity.FeatureInternalEntity;
import leb.domain.Blast6FormatHitDomain;
import leb.main.GetSequenceFromGenomeDb;
import leb.util.common.Prompt;
import leb.util.config.GenericConfig;
import leb.util.exec.SimpleExecTemplate;

import org.apache.commons.io.FileUtils;

/**
 * Average amino acid identity (AAI) of two genome projects from the proteins of their CDS. Each
 * proteome is searched against the other (mode 1 BLAST+ blastp, 2 USEARCH ublast, 3 MMseqs2, 5
 * DIAMOND); the best hit of a protein counts when it has at least 30% identity over at least 70%
 * of the protein's length. The AAI is the mean identity of the reciprocal best hits (of all best
 * hits of genome 1 when not reciprocal).
 */
public class ProcCalcPairwiseAAI {

	public static final int MODE_BLASTP = 1;
	public static final int MODE_USEARCH = 2;
	public static final int MODE_MMSEQS = 3;
	public static final int MODE_DIAMOND = 5;

	private static final double MIN_IDENTITY = 30.0;
	private static final double MIN_COVERAGE = 0.7;

	/**
	 * Defaults to MMseqs2; a value other than the four modes makes search throw
	 * IllegalArgumentException.
	 */
	private int mode = MODE_MMSEQS;
	private int nthread = 1;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setNthread(int nthread) {
		this.nthread = nthread;
	}

	/**
	 * @return CDS count of genome 1 and 2, counts of their proteins with a best hit, reciprocal
	 *         best-hit count, average aligned length and AAI, in this order as text.
	 */
	public List<String> calculateCDSPair(int project_uid1, int project_uid2, boolean reciprocal) throws IOException {
		// A fresh directory per call keeps the FASTA files, databases and tables of different
		// pairs apart.
		File dir = Files.createTempDirectory("aai_" + project_uid1 + "_" + project_uid2 + "_").toFile();
		try {
			File faa1 = new File(dir, project_uid1 + ".faa");
			File faa2 = new File(dir, project_uid2 + ".faa");
			Map<String, Integer> len1 = writeFaa(project_uid1, faa1);
			Map<String, Integer> len2 = writeFaa(project_uid2, faa2);
			return calculate(faa1, faa2, len1, len2, reciprocal, dir);
		} finally {
			if (!GenericConfig.KEEP) FileUtils.deleteQuietly(dir);
		}
	}

	/**
	 * @return AAI and seconds of BLAST+ and of USEARCH, then the list of calculateCDSPair in the
	 *         set mode followed by its seconds.
	 */
	public List<String> benchmarkCDSPair(int project_uid1, int project_uid2) throws IOException {
		File dir = Files.createTempDirectory("aai_" + project_uid1 + "_" + project_uid2 + "_").toFile();
		try {
			File faa1 = new File(dir, project_uid1 + ".faa");
			File faa2 = new File(dir, project_uid2 + ".faa");
			Map<String, Integer> len1 = writeFaa(project_uid1, faa1);
			Map<String, Integer> len2 = writeFaa(project_uid2, faa2);
			List<String> res = new ArrayList<String>();
			// The set mode is saved, BLAST+ and USEARCH are run in turn, and then the mode is
			// restored for the final run.
			int setMode = mode;
			for (int m : new int[] { MODE_BLASTP, MODE_USEARCH }) {
				mode = m;
				long start = System.currentTimeMillis();
				List<String> r = calculate(faa1, faa2, len1, len2, true, dir);
				// Index 6 of calculate's list is the AAI. Times are wall-clock seconds from
				// milliseconds, so 2500 ms gives 2.5.
				res.add(r.get(6));
				res.add(String.valueOf((System.currentTimeMillis() - start) / 1000.0));
			}
			mode = setMode;
			long start = System.currentTimeMillis();
			res.addAll(calculate(faa1, faa2, len1, len2, true, dir));
			res.add(String.valueOf((System.currentTimeMillis() - start) / 1000.0));
			return res;
		} finally {
			if (!GenericConfig.KEEP) FileUtils.deleteQuietly(dir);
		}
	}

	private Map<String, Integer> writeFaa(int project_uid, File faa) throws IOException {
		Map<String, Integer> lengths = new HashMap<String, Integer>();
		FileWriter fw = new FileWriter(faa);
		for (FeatureInternalEntity cds : GetSequenceFromGenomeDb.loadCdsFeatureEntityFromSql(project_uid)) {
			if (cds.getTranslation() == null || cds.getTranslation().isEmpty()) continue;
			// Proteins are named by feature index so the hit tables' query names map back to these
			// lengths. CDS without a translation are left out, so the returned counts are of
			// proteins, not of all CDS.
			String name = String.valueOf(cds.getFeature_index());
			fw.write(">" + name + "\n" + cds.getTranslation() + "\n");
			lengths.put(name, cds.getTranslation().length());
		}
		fw.close();
		return lengths;
	}

	private List<String> calculate(File faa1, File faa2, Map<String, Integer> len1, Map<String, Integer> len2,
			boolean reciprocal, File dir) throws IOException {
		// Both directions are always searched; best2 is used only for the reciprocal check and for
		// its size.
		Map<String, Blast6FormatHitDomain> best1 = bestHits(search(faa1, faa2, dir), len1);
		Map<String, Blast6FormatHitDomain> best2 = bestHits(search(faa2, faa1, dir), len2);

		int count = 0;
		double identity = 0, length = 0;
		for (Blast6FormatHitDomain hit : best1.values()) {
			if (reciprocal) {
				Blast6FormatHitDomain back = best2.get(hit.getTarget());
				// A pair counts only when the target's own best hit points back to the same query.
				if (back == null || !back.getTarget().equals(hit.getQuery())) continue;
				// Example: protein 5 of genome 1 best-hits 17 at 80% over 300 residues, and 17
				// best-hits 5 at 84% over 302; the pair adds 82 to identity and 301 to length.
				identity += (hit.getIdentity() + back.getIdentity()) / 2;
				length += (hit.getAlignmentLength() + back.getAlignmentLength()) / 2.0;
			} else {
				identity += hit.getIdentity();
				length += hit.getAlignmentLength();
			}
			count++;
		}
		if (GenericConfig.VERB) {
			Prompt.print_univ("AAI", String.format("%d/%d proteins with hits, %d pairs", best1.size(), best2.size(), count), 'G');
		}

		List<String> res = new ArrayList<String>();
		res.add(String.valueOf(len1.size()));
		res.add(String.valueOf(len2.size()));
		res.add(String.valueOf(best1.size()));
		res.add(String.valueOf(best2.size()));
		res.add(String.valueOf(count));
		// With no counted pairs both averages are 0/0 in double arithmetic, which gives NaN.
		res.add(String.valueOf(length / count));
		res.add(String.valueOf(identity / count));
		return res;
	}

	/**
	 * The hit of highest bit score of each query that passes the identity and coverage cutoffs.
	 */
	private Map<String, Blast6FormatHitDomain> bestHits(List<Blast6FormatHitDomain> hits, Map<String, Integer> queryLengths) {
		Map<String, Blast6FormatHitDomain> best = new HashMap<String, Blast6FormatHitDomain>();
		for (Blast6FormatHitDomain hit : hits) {
			if (hit.getIdentity() < MIN_IDENTITY) continue;
			// Coverage is aligned length over query length: a 400-residue query needs at least
			// 280, so an alignment of 270 is dropped.
			if (hit.getAlignmentLength() < MIN_COVERAGE * queryLengths.get(hit.getQuery())) continue;
			Blast6FormatHitDomain old = best.get(hit.getQuery());
			// Strictly greater keeps the first of equal bit scores.
			if (old == null || hit.getBitScore() > old.getBitScore()) best.put(hit.getQuery(), hit);
		}
		return best;
	}

	/**
	 * Searches the query proteins against the target proteins and returns the BLAST tabular hits.
	 */
	private List<Blast6FormatHitDomain> search(File query, File target, File dir) throws IOException {
		if (mode == MODE_BLASTP) {
			// BLAST+ uses the target FASTA as the database, formatted beside it in the temporary
			// directory.
			ProcFuncAnnoByBlastPlus blastp = new ProcFuncAnnoByBlastPlus("blastp");
			blastp.setThreads(nthread);
			return blastp.execute(target.getAbsolutePath(), query.getAbsolutePath());
		}
		// The mode in the file name keeps tables of different modes and directions apart, for
		// example 1.faa_2.faa.3.tsv.
		File out = new File(dir, query.getName() + "_" + target.getName() + "." + mode + ".tsv");
		String db = new File(dir, target.getName() + ".db").getAbsolutePath();
		SimpleExecTemplate exec;
		switch (mode) {
		case MODE_USEARCH:
			exec = new SimpleExecTemplate("usearch");
			exec.addArgument("-ublast", query.getAbsolutePath());
			exec.addArgument("-db", target.getAbsolutePath());
			exec.addArgument("-evalue", 1e-5);
			exec.addArgument("-blast6out", out.getAbsolutePath());
			exec.addArgument("-threads", nthread);
			break;
		case MODE_MMSEQS:
			exec = new SimpleExecTemplate("mmseqs");
			exec.addArgument("easy-search");
			exec.addArgument(query.getAbsolutePath());
			exec.addArgument(target.getAbsolutePath());
			exec.addArgument(out.getAbsolutePath());
			exec.addArgument(new File(dir, "mmseqs_tmp").getAbsolutePath());
			// These are the twelve BLAST tabular columns in order, so the same parser reads
			// MMseqs2 output.
			exec.addArgument("--format-output", "query,target,pident,alnlen,mismatch,gapopen,qstart,qend,tstart,tend,evalue,bits");
			exec.addArgument("--threads", nthread);
			exec.addArgument("-v", 1);
			break;
		case MODE_DIAMOND:
			exec = new SimpleExecTemplate("diamond");
			exec.addArgument("makedb");
			exec.addArgument("--in", target.getAbsolutePath());
			exec.addArgument("-d", db);
			exec.addArgument("--quiet");
			// DIAMOND needs its database built from the target before the search, so makedb runs
			// here and the blastp command then replaces exec.
			exec.execute();
			exec = new SimpleExecTemplate("diamond");
			exec.addArgument("blastp");
			exec.addArgument("-q", query.getAbsolutePath());
			exec.addArgument("-d", db);
			exec.addArgument("-o", out.getAbsolutePath());
			exec.addArgument("-p", nthread);
			exec.addArgument("--quiet");
			break;
		default:
			throw new IllegalArgumentException("Unknown AAI mode " + mode);
		}
		exec.setPrintCommand(GenericConfig.VERB);
		exec.execute();
		List<Blast6FormatHitDomain> hits = new ArrayList<Blast6FormatHitDomain>();
		BufferedReader br = new BufferedReader(new FileReader(out));
		String line;
		while ((line = br.readLine()) != null) {
			hits.add(Blast6FormatHitDomain.parse(line));
		}
		br.close();
		return hits;
	}
}
