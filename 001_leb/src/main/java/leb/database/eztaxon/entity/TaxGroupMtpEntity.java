/*
 * Maps one row of the tax_group_mtp table, keyed by group_name, and keeps two semicolon-separated
 * taxon lists as raw strings. The two list methods turn those strings into lists of names, and
 * each one drops the first field of the split.
 */
package leb.database.eztaxon.entity;

import java.util.ArrayList;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tax_group_mtp")
public class TaxGroupMtpEntity {

	@Id private String group_name;
	
	
	private String v3v4_tax_list;
	private String full_tax_list;
	


    public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

    public String getV3v4_tax_list() {
		return v3v4_tax_list;
	}

	public void setV3v4_tax_list(String v3v4_tax_list) {
		this.v3v4_tax_list = v3v4_tax_list;
	}

	public String getFull_tax_list() {
		return full_tax_list;
	}

	public void setFull_tax_list(String full_tax_list) {
		this.full_tax_list = full_tax_list;
	}
	
	
	/**
	 * Splits on ';' and skips index 0, so "g;A;B" gives [A, B]. A null column gives null, and an
	 * empty string gives an empty list.
	 */
	public ArrayList<String> getTaxonNameListForV3V4() {
		if (v3v4_tax_list == null) return null;
		String[] s = v3v4_tax_list.split(";");
		ArrayList<String> res = new ArrayList<>();
		for (int i = 1; i < s.length; i++) {
			res.add(s[i]);
		}
		return res;
	}
	
	public ArrayList<String> getTaxonNameListForFullLength() {
		if (full_tax_list == null) return null;
		
		String[] s = full_tax_list.split(";");
		ArrayList<String> res = new ArrayList<>();
		for (int i = 1; i < s.length; i++) {
			res.add(s[i]);
		}
		return res;
	}
    

}
