package leb.domain;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import leb.util.Tools;

/**
 * Stores how often each KO number occurs, in an int array indexed by that number, and converts it
 * to and from pipe-separated strings, input files and MinPath input files.
 */
public class KeggIdCountDomain implements Serializable

{
	private static final long serialVersionUID = -5156308277919887034L;

	public static final int MAX_KO_NUMBER = 22932;
	/**
	 * One more than the largest KO number, so index MAX_KO_NUMBER is valid.
	 */
	public static final int MAX_ARRAY = MAX_KO_NUMBER + 1;

	public int[] count = new int[MAX_ARRAY];

	public static final int TYPE_NA = 0;
	public static final int TYPE_ANNOTATION = 1;
	public static final int TYPE_PREDICTED = 2;
	public static final int TYPE_NORMALIZED = 3;

	int type = TYPE_NA;
	String name = null;
	
	int totalReads = 0;
	
	public int getTotalReads() {
		return totalReads;
	}

	public void setTotalReads(int totalReads) {
		this.totalReads = totalReads;
	}

	public KeggIdCountDomain() {
		for (int i = 0; i < count.length; i++) {
			count[i] = 0;
		}
	}
	
	/**
	 * Same count as getNoIdsWithValue: array slots above zero.
	 */
	public int getKeggIdNumberWithValue()
	{
		int res = 0;
		
		for (int i = 0; i < count.length; i++) {
			if(count[i] > 0) res++;
		}

		return res;
	}

	// 34504 -> K34504, 42 -> K00042
	public static String getKO(int number) {
		// Pads the number with leading zeros to five digits after "K".
		String number_str = String.valueOf(number);
		return "K" + Tools.padString(number_str, 5 - number_str.length(), '0', true);
	}


	// K0123 -> 123
	public static KeggIdCountDomain pupulate(String kegg_id_str) {

		KeggIdCountDomain d = new KeggIdCountDomain();

		// A null input gives null; tokens not starting with "K" are ignored.
		if (kegg_id_str == null)
			return null;

		String a[] = kegg_id_str.split("\\|");

		for (String id : a) {
			if (id.startsWith("K")) {
				// Any K token whose rest is not an integer or lies outside the array makes the
				// whole result null. Example: "K00042|K00042|x" gives count[42] = 2.
				try {
					Integer number = Integer.valueOf(id.substring(1));

					d.count[number]++;

				} catch (Exception e) {
					return null;
				}
			}
		}

		return d;
	}

	public void print() {
		for (int i = 0; i < count.length; i++) {
			if (count[i] > 0) {
				System.out.println(getKO(i) + "\t" + count[i]);
			}
		}
	}
	
	public void print_stat()
	{
		int total_with_value = 0;
		int total_ids = 0;
		for (int i = 0; i < count.length; i++) {
			if (count[i] > 0) {
				total_with_value++;
				total_ids = total_ids + count[i];
			}
		}
		System.out.println("total_with_value=" + total_with_value + "\t" + "total_ids=" + total_ids);
	}
	
	/**
	 * Sums the lists slot by slot, then divides each positive sum by the list size, rounding half
	 * up. Example: 1 and 2 over two lists give 3/2 = 1.5, stored as 2. An empty list gives all
	 * zeros, because only positive sums are divided.
	 */
	public static KeggIdCountDomain normalize_roundup(ArrayList<KeggIdCountDomain> list)
	{
		KeggIdCountDomain res = new KeggIdCountDomain();
		
		for (int i = 0; i < list.size(); i++) 
		{
			for (int n = 0; n < res.count.length; n++) {
				res.count[n] = res.count[n] + list.get(i).count[n];
			}	
		}
		
		for (int i = 0; i < MAX_ARRAY; i++) {
			if (res.count[i] > 0) {
				long v = Math.round(res.count[i] / (double)list.size());
				res.count[i] = (int) v;
			}
		}
		
		return res;
	}
	
	public static KeggIdCountDomain addAll(ArrayList<KeggIdCountDomain> list)
	{
		KeggIdCountDomain res = new KeggIdCountDomain();

		for (int i = 0; i < list.size(); i++) {
			for (int n = 0; n < res.count.length; n++) {
				res.count[n] = res.count[n] + list.get(i).count[n];
			}
		}

		return res;
	}
	
	/**
	 * Writes every slot, zeros included, joined by '|', in index order, the form fromString reads
	 * back.
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append(count[0]);
		
		for (int i = 1; i < count.length; i++) {
			sb.append("|" + count[i]);
		}
		
		return new String(sb);
	}
	
	public static KeggIdCountDomain fromString(String str)
	{
		KeggIdCountDomain res = new KeggIdCountDomain();
		
		String s[] = str.split("\\|");
		
		for (int i = 0; i < s.length; i++) {
			// Part i goes into slot i, so the string must hold no more parts than the array has
			// slots.
			res.count[i] = Integer.valueOf(s[i]);
		}
		
		return res;
	}

	public int[] getCount() {
		return count;
	}

	public void setCount(int[] count) {
		this.count = count;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public int getNoIdsWithValue()
	{
		int res = 0;
		
		for (int n = 0; n < count.length; n++) {
			if (count[n] > 0) res++;
		}
		
		return res;
	}
	
	/**
	 * Adds each positive count of d times n_reads, e.g. count 2 with n_reads 10 adds 20.
	 */
	public void append(KeggIdCountDomain d, int n_reads) {
		for (int i = 0; i < count.length; i++) {
			if (d.count[i] > 0) {
				this.count[i] = this.count[i] + (d.count[i] * n_reads);
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Repeats each KO once per count, with '|' before and after each, e.g. count[42] = 2 gives
	 * "|K00042|K00042|".
	 */
	public String getKeggIdCountStr()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("|");
		
		for (int i = 0; i < count.length; i++) {
			for (int n = 0; n < count[i]; n++) {
				sb.append(KeggIdCountDomain.getKO(i) + "|");				
			}
		}
		
		return new String(sb);
	}
	
	/**
	 * Adds to the counts already held, using the first whitespace-separated field of each line,
	 * and returns the number of KO lines read, or null on an I/O error.
	 */
	public Integer importKeggIdListFromFile(String fileName)
	{
		int res = 0;
		
		try {
			FileReader fr = new FileReader(fileName);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			
			while((line = br.readLine())!=null)
			{
				String s[] = line.split("\\s+");
				
				if (s[0].startsWith("K"))
				{
					Integer number = Integer.valueOf(s[0].substring(1));
					count[number] ++;
					res++;
					
				}
			}
			
			br.close();
			fr.close();
			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return res;
	}
	
	/**
	 * Writes one numbered line per occurrence, numbered from 1, and returns the number of lines
	 * written, or null on an I/O error.
	 */
	public Integer writeKeggIdCountStr_for_MinPath(String fileName)
	{
		int index = 1;
		try {
			FileWriter fw = new FileWriter(fileName);

			for (int i = 0; i < count.length; i++) {

				if (count[i] == 0)
					continue;

				System.out.println(getKO(i) + "\t" + count[i]);

				for (int n = 0; n < count[i]; n++) {
					fw.write((index++) + "\t" + getKO(i) + "\n");
				}
			}

			fw.close();
		} catch (IOException e) {
			e.printStackTrace();

			return null;
		}

		return (index - 1);
	}
}
