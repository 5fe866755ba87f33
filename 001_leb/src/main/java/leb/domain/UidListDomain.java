/*
 * Keeps integer uids in insertion order and converts them to and from colon-joined text. getString
 * of a parsed list gives the same uids back, and an empty list gives "", which parses back to an
 * empty list.
 */
package leb.domain;

import java.util.ArrayList;

/**
 * A list of uids written as "1:2:3".
 */
public class UidListDomain {
	private ArrayList<Integer> list = new ArrayList<Integer>();

	public ArrayList<Integer> getList() {
		return list;
	}

	public void add(Integer uid) {
		list.add(uid);
	}

	/**
	 * "1:2:3" gives 1, 2 and 3; empty parts, as from a trailing ':', are skipped.
	 */
	public static UidListDomain setFromStringToDomain(String str) {
		UidListDomain res = new UidListDomain();
		for (String s : str.split(":")) {
			if (!s.trim().isEmpty()) {
				// A non-numeric part makes Integer.valueOf throw NumberFormatException.
				res.add(Integer.valueOf(s.trim()));
			}
		}
		return res;
	}

	/**
	 * The uids joined with ':', "" for an empty list.
	 */
	public String getString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) sb.append(":");
			sb.append(list.get(i));
		}
		return sb.toString();
	}
}
