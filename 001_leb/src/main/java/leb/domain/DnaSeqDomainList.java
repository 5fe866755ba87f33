/*
 * Keeps an ordered list of DnaSeqDomain records and moves them between FASTA or FASTQ text, files
 * and in-memory maps. The readers parse line by line and store each record through add, which
 * rejects empty sequences. Writers, printers and lookups walk the list in order. Alignment helpers
 * pad or trim the sequences to one common length. Imports append to the records already held, so
 * every returned count is the size of the whole list, not just the number of records read.
 */
package leb.domain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import leb.seq.Nucleotide;
import leb.seq.Seqtools;
import leb.util.Tools;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JAXB root element; because getList carries the annotation, each record is serialized as a dnaSeq
 * element.
 */
@XmlRootElement(name = "dnaSeqList")
public class DnaSeqDomainList {
	private final static Logger log = LoggerFactory.getLogger(DnaSeqDomainList.class);
	
	private ArrayList<DnaSeqDomain> list;

	public DnaSeqDomainList() {
		this.list = new ArrayList<DnaSeqDomain>();
	}

	@XmlElement(name = "dnaSeq")
	public ArrayList<DnaSeqDomain> getList() {
		return list;
	}

	/**
	 * Maps title to sequence. When titles repeat, the later record wins because put overwrites. A
	 * null title or sequence makes Hashtable throw NullPointerException.
	 */
	public Hashtable<String, String> getHashSequence() {
		Hashtable<String, String> hash = new Hashtable<String, String>();
		for (int i = 0; i < this.list.size(); i++) {
			hash.put(this.list.get(i).getTitle(), this.list.get(i).getSequence());
		}
		return hash;
	}

	/**
	 * Maps title to zero-based position in the list; when titles repeat, the later position wins.
	 */
	public Hashtable<String, Integer> getHashIndex() {
		Hashtable<String, Integer> hash = new Hashtable<String, Integer>();
		for (int i = 0; i < this.list.size(); i++) {
			hash.put(this.list.get(i).getTitle(), i);
		}
		return hash;
	}

	private String description = null;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Adds the other list's record objects themselves, so editing a record through either list
	 * shows in both.
	 */
	public void append(DnaSeqDomainList array) {
		for (int i = 0; i < array.getList().size(); i++) {
			this.list.add(array.getList().get(i));
		}
	}

	public void setList(ArrayList<DnaSeqDomain> list) {
		this.list = list;
	}

	public void printAsLine() {
		for (int i = 0; i < this.list.size(); i++) {
			this.list.get(i).printAsLine();
		}
	}

	public void printAsFasta() {
		for (int i = 0; i < this.list.size(); i++) {
			System.out.println(">" + this.list.get(i).getTitle());
			System.out.println(this.list.get(i).getSequence());
		}
	}

	public String getAsFasta() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < this.list.size(); i++) {
			sb.append(">" + this.list.get(i).getTitle() + "\n");
			sb.append(this.list.get(i).getSequence() + "\n");
		}
		return new String(sb);
	}

	public void printAsLineNoSequence() {
		for (int i = 0; i < this.list.size(); i++) {
			this.list.get(i).printAsLineNoSequence();
		}
	}

	/**
	 * Returns -1 only after setList was given null.
	 */
	public int getListSize() {
		if (this.list == null) {
			return -1;
		}
		return this.list.size();
	}

	public void add(DnaSeqDomain seq) {
		this.list.add(seq);
	}

	public void add(String title, String sequence) {
		DnaSeqDomain e = new DnaSeqDomain();
		e.setTitle(title);
		e.setSequence(sequence);
		// The record is built before this check, so an empty sequence throws without being stored.
		// A null sequence throws NullPointerException here.
		if (sequence.length() == 0) {
			log.error("Sequence length = 0 with " + title);
			throw new RuntimeException();
		}
		this.list.add(e);
	}

	public void add(String title, String sequence, String quality) {
		DnaSeqDomain e = new DnaSeqDomain();
		e.setTitle(title);
		e.setSequence(sequence);
		e.setQuality(quality);
		if (sequence.length() == 0) {
			log.error("Sequence length = 0 with " + title);
			throw new RuntimeException();
		}
		this.list.add(e);
	}

	/**
	 * FASTA parser. For the lines ">a", "AC", "GT", ">b", "TT" it stores ("a","ACGT") when ">b"
	 * arrives and stores ("b","TT") at the end. Sequences are upper-cased. Later headers may start
	 * with '>' or '#'. A first line that does not start with '>', even one starting with '#',
	 * becomes sequence text with a null title.
	 */
	public int importBufferedReader(BufferedReader br) throws IOException {
		String line = null;
		boolean isFirst = true;
		String tmpTitle = null;
		StringBuffer tmpSeq = new StringBuffer("");
		boolean isFirstLineFound = false;

		while ((line = br.readLine()) != null) {
			if (isFirst && !line.startsWith(">")) {
				tmpSeq.append(line);
				isFirstLineFound = true;
				isFirst = false;
			} else if (line.startsWith(">") || line.startsWith("#")) {
				if (isFirst == true) {
					isFirst = false;
					tmpTitle = line.substring(1);
					isFirstLineFound = true;
					continue;
				}
				// A header line closes the previous record, so a header followed by no sequence
				// lines makes add throw.
				this.add(tmpTitle, new String(tmpSeq).toUpperCase());
				tmpTitle = line.substring(1);
				tmpSeq = new StringBuffer("");
			} else if (isFirstLineFound == false){
			} else {
				tmpSeq = tmpSeq.append(line);
			}
		}

		// Throws when nothing is stored yet and no header was seen, which covers empty input and
		// text without a header.
		if ((this.list.size() == 0) && (tmpTitle == null)) {
			log.error("File has no Sequence");
			throw new RuntimeException();
		}

		// The last record has no following header to trigger its add, so it is stored here.
		this.add(tmpTitle, new String(tmpSeq).toUpperCase());

		return this.list.size();
	}

	/**
	 * FASTQ parser. After each '@' line, sequence lines are collected until a '+' line. Quality
	 * lines are then read until their total length equals the sequence length. Lines outside a
	 * record that do not start with '@' are skipped.
	 */
	public int importBufferedReaderFastq(BufferedReader br) throws IOException {
		String line = null;
		while ((line = br.readLine()) != null) {
			String title = null;
			StringBuilder sbSeq = new StringBuilder();
			StringBuilder sbQual = new StringBuilder();
			if (line.startsWith("@")) {
				title = line.substring(1);
				// If the input ends before a '+' line, readLine returns null and startsWith throws
				// NullPointerException.
				while (!(line = br.readLine()).startsWith("+")) {
					sbSeq.append(line);
				}
				while (true) {
					// Because lengths are compared before any quality line is read, an empty
					// sequence reaches add at once and throws. With a 4-base sequence, the quality
					// lines "II" then "II" complete the record; a total of 5 quality characters
					// throws.
					if (sbQual.length() == sbSeq.length()) {
						this.add(title, sbSeq.toString(), sbQual.toString());
						break;
					} else {
						line = br.readLine();
						sbQual.append(line);
						if (sbQual.length() > sbSeq.length()) {
							log.error("Quality length is different with sequence length! Abort!!");
							log.error(title);
							throw new RuntimeException();
						}
					}
				}
			}
		}
		return this.list.size();
	}

	/**
	 * Only IOException is caught and printed. Parse RuntimeExceptions propagate, and the result is
	 * the list size after whatever was stored.
	 */
	public int importFile(File f) {
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(f);
			br = new BufferedReader(fr);
			this.importBufferedReader(br);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(br);
			IOUtils.closeQuietly(fr);
		}
		return this.list.size();
	}
	
	/**
	 * Returns null when the read reports failure or throws. Otherwise each stored sequence is
	 * replaced by the result of Seqtools.checkBase.
	 */
	public static DnaSeqDomainList importFromFastaFile(String fileName) {
		DnaSeqDomainList seqList = new DnaSeqDomainList();
		try {
			Integer size = seqList.importFile(fileName);
			if (size == null) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		// upper-case each sequence and check its bases
		for (int i = 0; i < seqList.getListSize(); i++) {
			String seq = seqList.getList().get(i).getSequence().toUpperCase();
			seqList.getList().get(i).setSequence(Seqtools.checkBase(seq));
		}
		return seqList;
	}

	/**
	 * Unlike the File overload, this catches every exception, including the parser's
	 * RuntimeException, and returns null, so callers can tell failure from a result.
	 */
	public Integer importFile(String fileName) {
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(fileName);
			br = new BufferedReader(fr);
			this.importBufferedReader(br);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.closeQuietly(br);
			IOUtils.closeQuietly(fr);
		}
		return this.list.size();
	}

	/**
	 * Only IOException is caught; a quality-length mismatch still propagates as a
	 * RuntimeException.
	 */
	public int importFileFastq(File f) {
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(f);
			br = new BufferedReader(fr);
			this.importBufferedReaderFastq(br);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(br);
			IOUtils.closeQuietly(fr);
		}
		return this.list.size();
	}

	/**
	 * Behaves like the File overload but opens the file by name.
	 */
	public int importFileFastq(String fileName) {
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(fileName);
			br = new BufferedReader(fr);
			this.importBufferedReaderFastq(br);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(br);
			IOUtils.closeQuietly(fr);
		}
		return this.list.size();
	}

	/**
	 * Runs the same FASTA parsing over in-memory text; the count includes records that were
	 * already held.
	 */
	public int importString(String input_str) throws IOException {
		StringReader sr = new StringReader(input_str);
		BufferedReader br = new BufferedReader(sr);
		this.importBufferedReader(br);
		br.close();
		sr.close();

		return this.list.size();
	}

	/**
	 * Overwrites f. Each record becomes one header line and one sequence line that is not wrapped.
	 */
	public void writeAsFasta(File f) throws IOException {
		FileWriter fw = new FileWriter(f);
		for (int i = 0; i < this.list.size(); i++) {
			fw.write(">" + this.list.get(i).getTitle() + "\n" + this.list.get(i).getSequence() + "\n");
		}
		fw.close();
	}

	/**
	 * Each header is the record's index, or its 1-based position when the index is -1, so a third
	 * record with index -1 is written as ">3". makeHashIndexWithTitle numbers records the same
	 * way, so its map turns these headers back into titles.
	 */
	public void writeAsFastaWithIndex(File f) throws IOException {
		FileWriter fw = new FileWriter(f);
		for (int i = 0; i < this.list.size(); i++) {
			int index = this.list.get(i).getIndex();
			if (index == -1) {
				index = i + 1;
			}
			fw.write(">" + index + "\n" + this.list.get(i).getSequence() + "\n");
		}
		fw.close();
	}

	/**
	 * Always numbers by 1-based position and ignores any stored index.
	 */
	public void writeAsFastaWithArrayIndex(File f) throws IOException {
		FileWriter fw = new FileWriter(f);
		for (int i = 0; i < this.list.size(); i++) {
			fw.write(">" + (i + 1) + "\n" + this.list.get(i).getSequence() + "\n");
		}
		fw.close();
	}

	public HashMap<Integer, String> makeHashIndexWithTitle() {
		HashMap<Integer, String> titleMap = new HashMap<Integer, String>();
		for (int i = 0; i < this.list.size(); i++) {
			int index = this.list.get(i).getIndex();
			if (index == -1) {
				index = i + 1;
			}
			titleMap.put(index, this.list.get(i).getTitle());
		}
		return titleMap;
	}

	/**
	 * Any exception, such as a null sequence, gives null instead of a partial sum.
	 */
	public Integer getSizeOfAllContigs() {
		Integer res = 0;
		try {
			for (int i = 0; i < this.list.size(); i++) {
				res = res + this.list.get(i).getSequence().length();
			}
			return res;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * With prefix "ctg", the third record becomes "ctg.00003". Numbers past 99999 are not padded
	 * and simply grow longer.
	 */
	public void renameWithIndex(String prefix) {
		for (int i = 0; i < this.list.size(); i++) {
			this.list.get(i).setTitle(prefix + "." + padString(i + 1, 5));
		}
	}

	/**
	 * A negative padCount skips the loop, so long numbers come back unchanged.
	 */
	private String padString(int s, int n) {
		String str = "" + s;
		int padCount = n - str.length();
		for (int i = 0; i < padCount; i++) {
			str = "0" + str;
		}
		return str;
	}

	/**
	 * Returns -1 for an empty list, and null as soon as any record reports a null length.
	 */
	public Integer getMaxLength() {
		int maxLen = -1;
		for (DnaSeqDomain seq : this.list) {
			if (seq.length() == null) {
				return null;
			}
			if (seq.length() > maxLen) {
				maxLen = seq.length();
			}
		}
		return maxLen;
	}

	private String pad(String seq, int length, char gapChar) {
		if (seq.length() >= length) {
			return seq;
		}
		StringBuffer sb = new StringBuffer(seq);
		for (int i = 0; i < (length - seq.length()); i++) {
			sb.append(gapChar);
		}
		return new String(sb);
	}

	/**
	 * After padding, every '.' and '~' becomes '-', so padding done with '.' also ends up as '-'.
	 * With '.', "AC" and "ACGT" become "AC--" and "ACGT". Returns the common length, or null when
	 * getMaxLength does.
	 */
	public Integer padForMultipleAlignment(char gapChar) {
		Integer maxLen = getMaxLength();
		if (maxLen == null) {
			return null;
		}
		for (DnaSeqDomain seq : this.list) {
			seq.setSequence(pad(seq.getSequence(), maxLen, gapChar).replaceAll("\\.", "-").replaceAll("~", "-"));
		}
		return maxLen;
	}

	/**
	 * Concatenates all sequences and computes a single composition over the combined text.
	 */
	public Nucleotide getBaseComposition() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < this.list.size(); i++) {
			sb.append(this.list.get(i).getSequence());
		}
		return Seqtools.calBaseComposition(new String(sb));
	}

	/**
	 * Needs an alignment of equal lengths and returns null otherwise. A column is kept when its
	 * share of bases reaches cutoff; with cutoff 0 it is kept if any record has a base there.
	 * Example: with 4 records and 3 bases in a column the ratio is 0.75, which is kept at cutoff
	 * 0.5 and dropped at 0.8.
	 */
	public DnaSeqDomainList filterByPosition(double cutoff) {
		if (this.list.size() == 0) {
			return null;
		}
		int size = this.list.get(0).length();
		for (DnaSeqDomain seq : this.list) {
			if (seq.length() != size) {
				log.error("not equal size of alignment:" + size + " vs. " + seq.length());
				return null;
			}
		}

		int[] count = new int[size];

		for (int i = 0; i < size; i++) {
			for (DnaSeqDomain seq : list) {
				if (Seqtools.isBase(seq.getSequence().charAt(i))) {
					count[i]++;
				}
			}
		}
		DnaSeqDomainList res = new DnaSeqDomainList();
		// From here on count is reused to hold keep flags, 1 or 0.
		for (int i = 0; i < size; i++) {
			double ratio = (double) count[i] / this.list.size();
			if (cutoff == 0) {
				if (ratio > 0.0) {
					count[i] = 1;
				} else {
					count[i] = 0;
				}
			} else if (ratio >= cutoff) {
				count[i] = 1;
			} else {
				count[i] = 0;
			}
		}

		for (DnaSeqDomain seq : list) {
			StringBuffer sb = new StringBuffer();
			char[] seq_c = seq.getSequence().toCharArray();
			for (int i = 0; i < seq_c.length; i++) {
				if (count[i] == 1) {
					sb.append(seq_c[i]);
				}
			}
			// If every column is dropped, the filtered sequence is empty and add throws.
			res.add(seq.getTitle(), new String(sb));
		}
		return res;
	}

	/**
	 * An empty list counts as all the same length.
	 */
	public boolean isSameLength() {
		if (this.list.size() == 0) {
			return true;
		}

		int len = this.list.get(0).getSequence().length();
		for (DnaSeqDomain seq : this.list) {
			if (len != seq.getSequence().length()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Pads each shorter sequence with '-' up to the longest one and always returns true. Unlike
	 * padForMultipleAlignment, it leaves '.' and '~' as they are.
	 */
	public boolean setSameLength() {
		if (this.list.size() == 0) {
			return true;
		}

		int max = this.list.get(0).getSequence().length();
		for (DnaSeqDomain seq : this.list) {
			if (max < seq.getSequence().length()) {
				max = seq.getSequence().length();
			}
		}

		for (DnaSeqDomain seq : this.list) {
			if (seq.getSequence().length() < max) {
				seq.setSequence(Tools.padString(seq.getSequence(), max - seq.getSequence().length(), '-', false));
			}
		}
		return true;
	}

	/**
	 * Scans in list order and returns the first match, or null when no title matches. A record
	 * with a null title throws NullPointerException.
	 */
	public String getSequenceByTitle(String title) {
		for (DnaSeqDomain seq : this.list) {
			if (seq.getTitle().equals(title)) {
				return seq.getSequence();
			}
		}
		return null;
	}
}
