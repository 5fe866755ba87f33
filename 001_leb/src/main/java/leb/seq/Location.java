/*
 * Parses GenBank-style location strings such as join(...) and complement(...) into lists of
 * 1-based inclusive Location parts, where a part on the complement strand is stored with begin
 * above end. The parsers normalize the string, split it on commas and hand each part to proc_each,
 * which applies any strand swap and coordinate offset; get_locations_from_genbank_line also orders
 * the parts. These lists then drive sequence extraction from a full sequence and the comparison of
 * two location strings. They also drive the merge of several location lines into one, which calls
 * overlapsWith to absorb overlapping parts.
 */
package leb.seq;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Location {
	/**
	 * Coordinates are 1-based and inclusive; -1 means unset, and begin above end marks the
	 * complement strand.
	 */
	public int begin = -1;
	public int end = -1;
	public String acc = null;
	
	/**
	 * Length counts both ends on either strand: begin 10, end 5 gives 6.
	 */
	public int getSize() {
		if(begin == -1 || end == -1) return -1;
		int res = begin - end;
		if(res < 0) res *= -1;
		return res + 1;
	}
	
	/**
	 * The begin - 1 start index turns 1-based inclusive coordinates into a substring range; a part
	 * with begin == end also takes the complement branch.
	 */
	public String getSeq(String sequence) {
		if(begin < end) {
			return sequence.substring(begin - 1, end);
		} else {
			return Seqtools.invertComplementary(sequence.substring(end - 1, begin));
		}
	}
	
	/**
	 * Parses one part such as 5..9 or complement(5..9); the 11 stripped characters are complement(
	 * and the last one is its closing parenthesis. A single number gives begin == end and returns
	 * before any swap, and non-numeric text makes Integer.valueOf throw NumberFormatException.
	 */
	public static Location proc_each(String str, boolean iscomp_whole) {
		boolean is_comp = false;
		if(str.startsWith("complement")) {
			is_comp = true;
			str = str.substring(11, str.length() - 1);
		}
		String[] s = str.split("\\.\\.");
		Location n = new Location();
		if(s.length == 1) {
			n.begin = n.end = Integer.valueOf(str);
			return n;
		}
		if(is_comp) {
			n.end = Integer.valueOf(s[0]);
			n.begin = Integer.valueOf(s[1]);
		} else {
			n.begin = Integer.valueOf(s[0]);
			n.end = Integer.valueOf(s[1]);
		}
		// A complement part comes out with begin above end.
		if(iscomp_whole) {
			int temp = n.begin;
			n.begin = n.end;
			n.end = temp;
		}
		
		return n;
	}
	
	/**
	 * Same as the two-argument form but shifts every coordinate by add, so 3..7 with add 100 gives
	 * 103..107.
	 */
	public static Location proc_each(String str, boolean iscomp_whole, int add) {
		boolean is_comp = false;
		if(str.startsWith("complement")) {
			is_comp = true;
			str = str.substring(11, str.length() - 1);
		}
		String[] s = str.split("\\.\\.");
		Location n = new Location();
		if(s.length == 1) {
			n.begin = Integer.valueOf(str)+add;
			n.end = Integer.valueOf(str)+add;
			return n; 
		}
		if(is_comp) {
			n.end = Integer.valueOf(s[0])+add;
			n.begin = Integer.valueOf(s[1])+add;
		} else {
			n.begin = Integer.valueOf(s[0])+add;
			n.end = Integer.valueOf(s[1])+add;
		}
		if(iscomp_whole) {
			int temp = n.begin;
			n.begin = n.end;
			n.end = temp;
		}
		return n;
	}
	
	
	public void print() {
		if(acc != null) {
			System.out.println(begin + ".." + end + "\t" + acc);
		} else {
			System.out.println(begin + ".." + end);
		}
		
	}
	
	public static ArrayList<Location> checkAndSortLocation(ArrayList<Location> locList) {
		return locList;
	}
	
	public static ArrayList<Location> get_locations_from_genbank_line_add_int(String loc, int add) {
		// A ^ site becomes a range, the < and > partial markers are dropped, and order is parsed
		// like join.
		loc = loc.replaceAll("\\^", "\\.\\.");
		loc = loc.replaceAll(">", "");
		loc = loc.replaceAll("<", "");
		loc = loc.replaceAll("order", "join");
		
		ArrayList<Location> res = new ArrayList<Location>();
		boolean iscomp = false;
		boolean isensembl = false;
		if(loc.contains("complement(")) {
			// A complement( inside the line, as in join(complement(1..5),complement(10..20)),
			// keeps the written part order; in both cases every part is passed with the flag set
			// and is flipped.
			if(!loc.startsWith("complement(")) {
				isensembl = true;
			} 
			iscomp = true;
			loc = loc.replaceAll("complement\\(", "");
		}
		loc = loc.replaceAll("join\\(", "");
		loc = loc.replaceAll("\\)", "");

		String[] s = loc.split(",");
		if(iscomp && !isensembl) {
			for(int i = s.length - 1; i > -1; i --) { // whole line is complement: take the parts in reverse order
				res.add(Location.proc_each(s[i], iscomp, add));
			}
		} else {
			for(int i = 0; i < s.length; i ++) {
				res.add(Location.proc_each(s[i], iscomp, add));	
			}
		}
		
		if(res.size() == 0) return null;
		return res;
	}
	
	/**
	 * Adds add to every number and keeps the text between numbers: splitting on digits gives the
	 * text pieces, splitting on non-digits gives the numbers, and the two are interleaved again.
	 */
	public static String add_int_to_genbank_line(String loc, int add) {
		StringBuilder loc_added = new StringBuilder();
		String[] integer_list = null;
		String[] noninteger_list = null;
		noninteger_list = loc.split("[0-9]+");
		
		integer_list = loc.split("[^0-9]+");
		
		int n = integer_list.length;
		// For 1..5 the text pieces are an empty string and .., the numbers 1 and 5, so add 10
		// gives 11..15.
		if("".equals(noninteger_list[0])) {
			// the line starts with a number
			loc_added.append(String.valueOf(Integer.valueOf(integer_list[0]) + add));
			for(int i = 1; i < n; i ++) {
				loc_added.append(noninteger_list[i]);
				loc_added.append(String.valueOf(Integer.valueOf(integer_list[i]) + add));
			}
		} else {
			// the line starts with a non-numeric part
			loc_added.append(noninteger_list[0]);
			// For join(1..5,8..9) the numbers list opens with an empty entry because the string
			// starts with text, so reading starts at index 1; add 10 gives join(11..15,18..19).
			for(int i = 1; i < n; i ++) {
				loc_added.append(String.valueOf(Integer.valueOf(integer_list[i]) + add));
				if (i < noninteger_list.length)
					loc_added.append(noninteger_list[i]);
			}
		}
		return loc_added.toString();
	}

	public static ArrayList<Location> get_locations_from_genbank_line(String loc) {
		loc = loc.replaceAll("\\^", "\\.\\.");
		loc = loc.replaceAll(">", "");
		loc = loc.replaceAll("<", "");
		loc = loc.replaceAll("order", "join");
		
		ArrayList<Location> res = new ArrayList<Location>();
		boolean iscomp = false;
		boolean isensembl = false;
		// Same parsing as the add variant; parts are then ordered along the strand.
		if(loc.contains("complement(")) {
			if(!loc.startsWith("complement(")) {
				isensembl = true;
			} 
			iscomp = true;
			loc = loc.replaceAll("complement\\(", "");
		}
		loc = loc.replaceAll("join\\(", "");
		loc = loc.replaceAll("\\)", "");

		String[] s = loc.split(",");
		if(iscomp && !isensembl) {
			for(int i = s.length - 1; i > -1; i --) { // whole line is complement: take the parts in reverse order
				res.add(Location.proc_each(s[i], iscomp));
			}
		} else {
			for(int i = 0; i < s.length; i ++) {
				res.add(Location.proc_each(s[i], iscomp));	
			}
		}
		
		// Parts end up ascending by position, descending for the complement strand.
		Collections.sort(res, new Comparator<Location>() {
			// Orders parts by comparing one part's begin with the other part's end.
			@Override
			public int compare(Location arg0, Location arg1) {
				//based on increase
				if(arg0.begin > arg1.end) {
					return 1;
				} else if(arg0.begin < arg1.end) {
					return -1;
				} else {
					return 0;
				}
			}		
		});
		// Example: complement(join(1..5,10..20)) is read as 20..10 then 5..1; the sort gives 5..1,
		// 20..10 and the reverse restores 20..10, 5..1.
		if(iscomp) Collections.reverse(res);

		if(res.size() == 0) return null;
		return res;
	}
	
	/**
	 * Strips only an outer complement(, so a complement(...) part inside join is handled by
	 * proc_each's own complement branch; a line without join is parsed as one part, and no sort is
	 * applied.
	 */
	public static ArrayList<Location> get_locations_from_genbank_line_old(String loc) {
		loc = loc.replaceAll("\\^", "\\.\\.");
		loc = loc.replaceAll(">", "");
		loc = loc.replaceAll("<", "");
		loc = loc.replaceAll("order", "join");
		ArrayList<Location> res = new ArrayList<Location>();
		boolean iscomp = false;
		if(loc.startsWith("complement(")) {
			iscomp = true;
			loc = loc.substring(11, loc.length() - 1);
		}
		if(loc.startsWith("join")) {
			loc = loc.substring(5, loc.length() - 1);
		} else {
			res.add(Location.proc_each(loc, iscomp));
			if(res.size() == 0) return null;
			return res;
		}
		
		String[] s = loc.split(",");
		if(iscomp) {
			for(int i = s.length - 1; i > -1; i --) { // whole line is complement: take the parts in reverse order
				res.add(Location.proc_each(s[i], iscomp));
			}
		} else {
			for(int i = 0; i < s.length; i ++) {
				res.add(Location.proc_each(s[i], iscomp));	
			}
		}
		
		if(res.size() == 0) return null;
		return res;
	}
	
	/**
	 * Parts are joined in parsed order, so a complement line yields its reverse-complemented parts
	 * from the highest position down.
	 */
	public static String get_seq_from_genbank_line(String location, String seq) {
		ArrayList<Location> list = get_locations_from_genbank_line(location);
		String res = get_seq_from_location_list(list, seq);
		if(res.length() == 0) return null;
		return res;
	}
	
	public static String get_seq_from_location_list(ArrayList<Location> list, String seq) {
		StringBuffer res = new StringBuffer();
		String str;
		if(list.size() == 0) {
			return null;
		}
		
		for(int i = 0; i < list.size(); i ++) {
			// Unlike getSeq, a part with begin == end is read forward here.
			if(list.get(i).begin <= list.get(i).end) {
				res.append(seq.substring(list.get(i).begin - 1, list.get(i).end));
			}
			else {
				str = Seqtools.invertComplementary(seq.substring(list.get(i).end - 1, list.get(i).begin));
				res.append(str);
			}
		}
		if(res.length() == 0) {
			return null;
		}
		else {
			return new String(res);
		}
	}
	
	/**
	 * The first line's parts are taken as they stand and fix the strand; each later part must
	 * share that strand, or an Exception is thrown.
	 */
	public static String combineToGenerateGenBankLine(ArrayList<String> genebankLineList) throws Exception {
		String result = "";
		ArrayList<Location> list = new ArrayList<Location>(64);
		int inputTotal = 0;
		boolean isComp = false;
		
		for(int i = 0; i < genebankLineList.size(); i ++) {
			String str = genebankLineList.get(i);
			str = str.trim();
			ArrayList<Location> locs = get_locations_from_genbank_line(str);
			inputTotal += locs.size();
			
			if(i == 0) {
				isComp = locs.get(0).begin <= locs.get(0).end ? false : true;
				for(int j = 1; j < locs.size(); j ++) {
					boolean comp = locs.get(j).begin <= locs.get(j).end ? false : true;
					if(isComp != comp) {
						throw new Exception("Complement status do not agree between locations");
					}
				}
				list.addAll(locs);
			} else {
				for(int j = 0; j < locs.size(); j ++) {
					Location cur = locs.get(j);
					boolean comp = locs.get(j).begin <= locs.get(j).end ? false : true;
					if(isComp != comp) {
						throw new Exception("Complementary status do not agree between locations");
					}
					int numOfOverlaps = 0;
					int pos = list.size();
					// Each stored part that overlaps cur is removed and absorbed into cur, which
					// widens to span it; k-- keeps the element that shifts into slot k from being
					// skipped. Stored 1..10 and a new 5..20 leave a single part 1..20.
					for(int k = 0; k < list.size(); k ++) {
						if(cur.overlapsWith(list.get(k), true)) { //absorb is set to true
							numOfOverlaps ++;
							list.remove(k);
							if(pos > k) {
								pos = k; //get the lowest position among deleted positions
							}
							k --;
						}
					}
					// A part with no overlap goes before the first stored part whose begin is at
					// or above its own (forward) or at or below its own (complement), or else at
					// the end, which keeps forward parts ascending and complement parts
					// descending.
					if(numOfOverlaps == 0) {
						if(!isComp) {
							for(int k = 0; k < list.size(); k ++) {
								if(cur.begin <= list.get(k).begin) {
									list.add(k, cur);
									break;
								}
								if(k == list.size() - 1) {
									list.add(cur);
									break;
								}
							}
						} else {
							for(int k = 0; k < list.size(); k ++) {
								if(cur.begin >= list.get(k).begin) {
									list.add(k, cur);
									break;
								}
								if(k == list.size() - 1) {
									list.add(cur);
									break;
								}
							}
						}
					} else {
						// The merged part takes the lowest index among the parts it replaced.
						list.add(pos, cur);
					}
				}
			}
		}
		// A single part is written bare and several are wrapped in join(...); complement parts are
		// written low to high as complement(end..begin).
		if(list.size() > 1) result = "join(";
		for(int i = 0; i < list.size(); i ++) {
			Location loc = list.get(i);
			if(loc.begin <= loc.end) result += loc.begin + ".." + loc.end;
			else {
				result += "complement(" + loc.end + ".." + loc.begin + ")";
			}
			if(i < list.size() - 1) result += ",";
		}
		if(list.size() > 1) result += ")";
		return result;
	}
	
	/**
	 * 
	 * @param other: other Location
	 * @param absorb: whether absorb the other one
	 * @return: if two locations are overlapped
	 */
	public boolean overlapsWith(Location other, boolean absorb) {
		// Parts on different strands never overlap; here begin == end counts as complement.
		boolean isCompA = begin >= end; //A is on the complement strand
		boolean isCompB = other.begin >= other.end; //B is on the complement strand
		if(isCompA != isCompB) return false;
		
		int minA = begin;
		int maxA = end;
		int minB = other.begin;
		int maxB = other.end;
		
		if(isCompA) {
			minA = end;
			maxA = begin;
			minB = other.end;
			maxB = other.begin;
		}
		
		// Parts overlap if B's low end or high end lies within A, or if A lies strictly inside B;
		// touching counts, so 1..5 and 5..9 overlap while 1..5 and 6..9 do not.
		if((minA <= minB && maxA >= minB)
				|| (minA <= maxB && maxA >= maxB)
					|| (minA > minB && maxA < maxB)) {
			// Only this object is widened to the union, keeping its strand order, and the other
			// part is left unchanged; complement 20..10 absorbing 15..5 becomes 20..5.
			if(absorb) {
				if(!isCompA) {
					begin = Math.min(minA, minB);
					end = Math.max(maxA, maxB);
				}
				else {
					begin = Math.max(maxA, maxB);
					end = Math.min(minA, minB);
				}
				
			}
			return true;
		}
		else return false;
	}
	
	/**
	 * Both strings pass through the sorting parser, so join(10..20,1..5) equals join(1..5,10..20);
	 * the parts must then match pairwise on begin and end.
	 */
	public static boolean isSameLocation(String locStr1, String locStr2) {
		ArrayList<Location> list1 = get_locations_from_genbank_line(locStr1);
		ArrayList<Location> list2 = get_locations_from_genbank_line(locStr2);
		if(list1.size() < 1) return false;
		if(list1.size() != list2.size()) return false;
		for(int i = 0; i < list1.size(); i ++) {
			if(list1.get(i).begin != list2.get(i).begin) return false;
			if(list1.get(i).end != list2.get(i).end) return false;
		}
		return true;
	}
	
	/**
	 * Merges one sample line and prints join(155222..155222,155311..155765).
	 */
	public static void main(String[] args) throws IOException {
		new Location();
		ArrayList<String > list = new ArrayList<String> ();
		list.add("join(155222..155222,155311..155765)");
		try {
			System.out.println(Location.combineToGenerateGenBankLine(list));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
