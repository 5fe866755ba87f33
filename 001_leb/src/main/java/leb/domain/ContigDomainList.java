/*
 * Holds an ordered list of contigs (title plus sequence), reads them from FASTA-style text, writes
 * them back out, and cuts them into fixed-length fragments. importFile opens a file and passes the
 * reader to importBufferedReader, which builds entries through add. chop reads that list and
 * produces a DnaSeqDomainList whose titles carry a running fragment number. resetContigIndex
 * numbers the entries from 1, and writeAsFastaWithIndex uses those numbers as headers, so calling
 * it first gives headers 1 to n.
 */
package leb.domain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.DuplicateFormatFlagsException;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="contig_list")
public class ContigDomainList implements Cloneable, Serializable
{
	private static final long serialVersionUID = -1165559910011331840L;
	private String filePath;
	private ArrayList<ContigDomain> contigList = new ArrayList<ContigDomain>();
	/**
	 * Option values for chop, which tests the literals 0 and 1 that these hold.
	 */
	public static int CHOP_INCLUDE_SMALL_FRAGMENTS = 0;
	public static int CHOP_EXCLUDE_SMALL_FRAGMENTS = 1;
	
	/**
	 * Returns null when size is not positive, and contigs shorter than size give no fragments. For
	 * a 250-base contig with size 100, full pieces start at 0 and 100. At offset 200 the last 50
	 * bases are added as a short fragment under option 0 and dropped under option 1.
	 */
	public DnaSeqDomainList chop(int size, int option)
	{
		final int CHOP_LENGTH = size;
		String sequence = "";
		DnaSeqDomainList choppedList = new DnaSeqDomainList();
		ArrayList<ContigDomain> original = this.contigList;
		Set<String> titleSet = new HashSet<String>();
		int index = 0;
		
		if(size <= 0)
		{
			System.out.println("chopping size must be a positive number.");
			return null;
		}
		
		for(int i = 0; i < original.size(); i++)
		{
			sequence = original.get(i).getSequence();
			
			if(sequence.length() >= CHOP_LENGTH)
			{
				for(int j = 0; j < sequence.length(); j+=CHOP_LENGTH)
				{
					// The prefix is the accession when present, otherwise the title. index is
					// never reset between contigs, so numbering continues from the previous
					// contig.
					String title = (original.get(i).getAcc_ver() == null? original.get(i).getTitle() : original.get(i).getAcc_ver()) + "|" + index;
					if(titleSet.contains(title))
						throw new DuplicateFormatFlagsException("title " + title + " is duplicated.");
					titleSet.add(title);
					if(j + CHOP_LENGTH > sequence.length())
					{
						if(option == 0)
						{
							choppedList.add(title, sequence.substring(j));
							index++;
							break;
						}
						else if(option == 1)
						{
							break;
						}
					}	
					
					String temp = new String(sequence.substring(j, j+CHOP_LENGTH));
					//check NNN region
					int countN = 0;
					for(int k = 0; k < temp.length(); k++)
					{
						if(temp.charAt(k) == 'N' 
								|| temp.charAt(k) == 'n')
						{
							countN++;
						}
					}
					
					// With size 10 and 8 N bases, 8/10*100 = 80, so the piece is skipped. index
					// still advances, which leaves gaps in the fragment numbers.
					if(((double)countN/temp.length())*100 >= 80) // if it has at least 80% N, it will not add to list.
					{
						index++;
						continue;
					}
					choppedList.add(title, temp);
					index++;
				}
			}
		}
		
		return choppedList;
	}

	public ArrayList<ContigDomain> getList() {
		return contigList;
	}
	
	private String description = null;
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFilePath() {
		return filePath;
	}
	
	public void append(ContigDomainList array)
	{
		for(int i = 0; i < array.getList().size(); i++)
		{
			this.contigList.add(array.getList().get(i));
		}
	}
	
	@XmlElement(name="contig")
	public void setList(ArrayList<ContigDomain> contigList)
	{
		this.contigList = contigList;
	}
	
	public void printAsLine()
	{
		for(int i = 0; i < contigList.size(); i++)
		{
			contigList.get(i).printAsLine();
		}
	}
	
	// returns list's size if list is null, it will return -1 
	public int getListSize()
	{
		if(contigList == null)
			return -1;
		return contigList.size();
	}
	public void add(String title, String sequence)
	{
		ContigDomain e = new ContigDomain();
		e.setTitle(title);
		e.setSequence(sequence);
		
		contigList.add(e);
	}
	
	public void add(ContigDomain contig)
	{
		this.contigList.add(contig);
	}
	
	/**
	 * Writes one header line and one unwrapped sequence line per contig, replacing any existing
	 * file content.
	 */
	public void writeAsFasta(File f) throws IOException
	{
		FileWriter fw = new FileWriter(f);
		
		for(int i = 0; i < contigList.size(); i++)
		{
			fw.write(">"+contigList.get(i).getTitle() + "\n" + contigList.get(i).getSequence() + "\n");
		}
		fw.close();
	}

	public void writeAsFastaWithIndex(File f) throws IOException
	{
		FileWriter fw = new FileWriter(f);
		
		for(int i = 0; i < contigList.size(); i++)
		{
			fw.write(">"+ contigList.get(i).getContig_index() + "\n" + contigList.get(i).getSequence() + "\n");
		}
		fw.close();
	}
	
	/**
	 * Parsed entries are appended to the current list, so the returned count includes contigs that
	 * were already there.
	 */
	public int importFile(String fileName) throws IOException
	{
		FileReader fr = new FileReader(fileName);
		BufferedReader br = new BufferedReader(fr);
		importBufferedReader(br);
		br.close();
		fr.close();
		filePath = fileName;
		
		return contigList.size();
	}
	
	// sequences are stored in upper case
	public int importBufferedReader(BufferedReader br) throws IOException
	{
		String line = null;

		boolean isFirst = true;
		String tmpTitle = null;
		StringBuffer tmpSeq = new StringBuffer("");
		boolean isFirstLineFound = false;
		
		while ((line = br.readLine()) != null)
		{
			//for sequence line.
			if(isFirst && !line.startsWith(">"))
			{
				tmpSeq.append(line);
				isFirstLineFound = true;
				isFirst = false;
				continue;
			}
			
			if(line.startsWith(">") || line.startsWith("#"))
			{
				if(isFirst)
				{
					isFirst = false;
					tmpTitle = line.substring(1);
					isFirstLineFound = true;
				}
				else
				{
					add(tmpTitle, new String(tmpSeq).toUpperCase());						
					tmpTitle = line.substring(1);
					tmpSeq = new StringBuffer("");
				}
			}
			else
			{
				if(isFirstLineFound)
					tmpSeq = tmpSeq.append(line);
			}
		}
		
		// This runs even when nothing was read, so empty input adds one entry with a null title
		// and an empty sequence.
		add(tmpTitle, new String(tmpSeq).toUpperCase());
		return contigList.size();
	}
	
	public void resetContigIndex()
	{
		for(int i = 0; i < contigList.size(); i++)
		{
			// Numbers run from 1 in list order.
			contigList.get(i).setContig_index(i+1);
		}
	}
	
}
