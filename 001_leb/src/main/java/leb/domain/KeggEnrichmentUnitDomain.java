/*
 * Holds one module or pathway id for one class, plus the KO entries attributed to it. Each addKo
 * call appends a new entry without merging, so koList size is the number of additions.
 */
package leb.domain;

import java.util.ArrayList;

public class KeggEnrichmentUnitDomain {
	ArrayList<KeggIdValueDomain> koList;
	Integer id;
	String classStr;
	
	public KeggEnrichmentUnitDomain()
	{
		koList = new ArrayList<KeggIdValueDomain> ();
	}
	
	public void addKo(int ko_number, double value)
	{
		KeggIdValueDomain e = new KeggIdValueDomain();
		e.setId(ko_number);
		e.setValue(value);
		koList.add(e);
	}
	public String getClassStr() {
		return classStr;
	}
	public void setClassStr(String classStr) {
		this.classStr = classStr;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public ArrayList<KeggIdValueDomain> getKoList() {
		return koList;
	}
	public void setKoList(ArrayList<KeggIdValueDomain> koList) {
		this.koList = koList;
	}
}
