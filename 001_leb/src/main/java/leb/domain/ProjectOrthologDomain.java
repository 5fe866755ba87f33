/*
 * Pairs a project uid and taxon name with two count maps: one keyed by integer cluster id, one by
 * string ortholog key. Both maps start empty, and the getters return the live maps, so callers
 * fill them in place.
 */
package leb.domain;

import java.util.HashMap;

public class ProjectOrthologDomain {
	/**
	 * Primitive int that defaults to 0, so an unset uid reads as 0, never null.
	 */
	private int project_uid=0;
	private String taxon_name=null;
	
	private HashMap<Integer,Integer> clusterCountMap = new HashMap<Integer,Integer>();
	private HashMap<String,Integer> orthologCountMap = new HashMap<String,Integer>();
	public int getProject_uid() {
		return project_uid;
	}
	public void setProject_uid(int project_uid) {
		this.project_uid = project_uid;
	}
	public String getTaxon_name() {
		return taxon_name;
	}
	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}
	public HashMap<Integer, Integer> getClusterCountMap() {
		return clusterCountMap;
	}
	public void setClusterCountMap(HashMap<Integer, Integer> clusterCountMap) {
		this.clusterCountMap = clusterCountMap;
	}
	public HashMap<String, Integer> getOrthologCountMap() {
		return orthologCountMap;
	}
	public void setOrthologCountMap(HashMap<String, Integer> orthologCountMap) {
		this.orthologCountMap = orthologCountMap;
	}
	
}
