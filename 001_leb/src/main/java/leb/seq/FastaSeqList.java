/*
 * Reads FASTA files into a public list of FastaSeq records; each import appends to the same list.
 */
package leb.seq;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class FastaSeqList {

	public ArrayList<FastaSeq> list = new ArrayList<FastaSeq>();

	/**
	 * Appends the records of a FASTA file in file order. Sequence lines are joined with their
	 * white space removed; lines before the first header are skipped.
	 */
	public int importFile(String fileName) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(fileName));
		try {
			String title = null;
			StringBuilder seq = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith(">")) {
					if (title != null) list.add(new FastaSeq(title, seq.toString()));
					// The title keeps everything after '>', spaces included.
					title = line.substring(1);
					seq = new StringBuilder();
				} else if (title != null) {
					seq.append(line.replaceAll("\\s+", ""));
				}
			}
			// The last record has no header after it, so it is added once the loop ends. A header
			// with no sequence lines gives an empty sequence.
			if (title != null) list.add(new FastaSeq(title, seq.toString()));
		} finally {
			br.close();
		}
		// This is the size of the whole list, so after a second import the count includes the
		// earlier records.
		return list.size();
	}

}
