/*
 * Runs USearchWrapper once per call with the configured database, identity cutoff and thread
 * count, then reads its blast6 output back into a list of parsed hits, one per line in file order.
 * Call the setters first: the defaults are one thread, no database and identity 0.
 */
package leb.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import leb.domain.Blast6FormatHitDomain;
import leb.wrapper.USearchWrapper;

/**
 * Global alignment of query sequences to a USEARCH database (usearch -usearch_global) and its
 * blast6 hits.
 */
public class ProcFuncAnnoByUSearch {

	private int threads = 1;
	private String dbFileName = null;
	private double identity = 0;

	public List<Blast6FormatHitDomain> executeUsearchGlobal(String queryFileName) throws IOException {
		// Each call gets a new temporary file, so separate runs never read each other's output.
		File out = File.createTempFile("usearch", ".b6");
		USearchWrapper usearch = new USearchWrapper();
		usearch.setGlobalAlignment(queryFileName);
		usearch.setDBFile(dbFileName);
		usearch.setSequenceIdentity(identity);
		usearch.setThreads(threads);
		usearch.setBlast6OutFmt(out.getAbsolutePath());
		usearch.execute();

		List<Blast6FormatHitDomain> hitList = new ArrayList<Blast6FormatHitDomain>();
		BufferedReader br = new BufferedReader(new FileReader(out));
		String line;
		while ((line = br.readLine()) != null) {
			hitList.add(Blast6FormatHitDomain.parse(line));
		}
		br.close();
		// The file is removed only after every line is parsed, and the returned hits do not refer
		// to it.
		out.delete();
		return hitList;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}

	public void setDbFileName(String dbFileName) {
		this.dbFileName = dbFileName;
	}

	public void setIdentity(double identity) {
		this.identity = identity;
	}
}
