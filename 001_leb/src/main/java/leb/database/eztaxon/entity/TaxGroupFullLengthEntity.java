/*
 * Holds the same group_name and ';'-separated tax_list as TaxGroupEntity, but is mapped to the
 * tax_group_full_length table.
 */
package leb.database.eztaxon.entity;

import java.util.ArrayList;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tax_group_full_length")
public class TaxGroupFullLengthEntity {
	@Id
	private String group_name;
	private String tax_list;
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getTax_list() {
		return tax_list;
	}
	public void setTax_list(String tax_list) {
		this.tax_list = tax_list;
	}
	/**
	 * A null tax_list gives null; otherwise the first ';' field is dropped, so "g;A;B" gives [A,
	 * B]. Because split drops trailing empty strings, "g;A;" gives [A].
	 */
	public ArrayList<String> getTaxonNameList(){
		if(tax_list ==null)
			return null;
		
		String parts[] = tax_list.split(";");
		ArrayList<String> res = new ArrayList<String>();
		for(int i=1; i<parts.length; i++){
			res.add(parts[i]);
		}
		return res;
	}
}
