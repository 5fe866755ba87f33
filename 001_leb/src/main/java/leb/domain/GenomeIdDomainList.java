/*
 * Gathers the GenomeIdDomain candidates for one query, together with the query project and its
 * 16S, recA and gyrB sequences. A Hashtable from taxon name to list index keeps one entry per name
 * and gives direct lookup. Callers add entries by name or by object, then fill scores on the
 * returned objects, then call sort(), which orders the list through compareTo and rebuilds the
 * index. getTopByAni and getTopBySsurrn scan the list directly, so they work in any order.
 * getString emits a version header line, then one line per entry.
 */
package leb.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import leb.database.genome.entity.ProjectEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenomeIdDomainList implements Serializable {

	private static final long serialVersionUID = 1728109742743031954L;
	
	private static final Logger log=LoggerFactory.getLogger(GenomeIdDomainList.class);
	
	/**
	 * Written as the "ver:" header line by getString.
	 */
	private String version = "1.0";
	
	private ProjectEntity q_proj = null;
	private String q_16s = null; // origin seq
	private String q_recA = null; // origin seq
	private String q_gyrB = null; // origin seq

	private ArrayList<GenomeIdDomain> list = null;
	
	/**
	 * Hashtable rejects null keys, so adding or looking up a null taxon name throws
	 * NullPointerException.
	 */
	private Hashtable<String, Integer> hash = null; // <taxon_name, offset>

	public GenomeIdDomainList(ProjectEntity q_proj,
			String q_16s, String q_recA,
			String q_gyrB) {

		if(q_proj!=null)
			this.q_proj = q_proj;
		if(q_16s!=null)
			this.q_16s = q_16s;
		if(q_recA!=null)
			this.q_recA = q_recA;
		if(q_gyrB!=null)
			this.q_gyrB = q_gyrB;
		this.list = new ArrayList<GenomeIdDomain>();
		this.hash = new Hashtable<String, Integer>();
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuilder()
			.append("ver:")
			.append(this.version)
			.append("\n")
			.toString());
		for(GenomeIdDomain d : this.list)
		{
			sb.append(new StringBuilder()
				.append(d.getString())
				.append("\n")
				.toString());
		}
		return new String(sb);
	}
	
	// debugging
	public void print() {
		for(GenomeIdDomain d:this.list)
		{
			d.print();
		}
	}

	public void sort() {
		Collections.sort(this.list);
		// offsets change with the new order
		this.hash.clear();
		for(int i = 0; i < this.list.size(); i++)
		{
			String name = this.list.get(i).getTaxon_name();
			// Only the first index of a name is kept, so a list that setList filled with duplicate
			// names resolves each name to its earliest position after sorting.
			if(name!=null && !this.hash.containsKey(name))
				this.hash.put(name, i);
		}
	}
	
	/**
	 * The result is correct only while the index matches the list positions; after setList, or
	 * after reordering getList() directly, call sort() first.
	 */
	public GenomeIdDomain getIdDomainByTaxonName(String taxon_name)
	{
		Integer res = this.hash.get(taxon_name);
		if(res==null)
			return null;
		return this.list.get(res);
	}
	
    /**
     * Linear scan that returns the first match in list order; a null argument never matches,
     * because equals(null) is false.
     */
    public GenomeIdDomain getIdDomainByAniProjectUid(Integer project_uid)
    {
    	for(GenomeIdDomain id : this.list)
    	{
    		if(id.getProject_uid()!=null)
    		{
    			if(id.getProject_uid().equals(project_uid))
            		return id;
    		}
    	}
    	return null;
    }
    
    public void addGenomIdDomain(GenomeIdDomain id) {
    	// A repeated name is ignored, so the object added first stays and the new one is dropped.
    	Integer res = this.hash.get(id.getTaxon_name());
    	if(res==null)
    	{
    		this.list.add(id);
    		this.hash.put(id.getTaxon_name(), list.size()-1);
    	}
	}
    
    public void addTaxonName(String taxon_name, String taxonomy) {
		Integer res = this.hash.get(taxon_name);
		if(res!=null)
			return ;
		
		GenomeIdDomain d = new GenomeIdDomain(taxon_name, taxonomy);
		this.list.add(d);
		this.hash.put(taxon_name, list.size()-1);
	}
    
    public GenomeIdDomain getTopByAni()
    {
    	// Starting at 0 with a strict comparison means only positive ANI counts and ties keep the
    	// earliest entry: for 95.0, 97.2, 97.2 the second entry is returned, and with no positive
    	// ANI the result is null.
    	double max = 0;
    	GenomeIdDomain res = null;
    	for(GenomeIdDomain d : list)
    	{
    		if(d.getProject_ani()!=null)
    		{ 			
				if(d.getProject_ani()>max)
				{
					max = d.getProject_ani();
					res = d;
				}
    		}
    	}
    	return res;
    }
    
  public GenomeIdDomain getTopBySsurrn()
  {
  	// Same scan as getTopByAni, applied to 16S similarity.
  	double max = 0;
  	GenomeIdDomain res = null;
  	for(GenomeIdDomain d : list)
  	{
  		if(d.getSsurrn_sim()!=null)
  		{ 			
			if(d.getSsurrn_sim()>max)
			{
				max = d.getSsurrn_sim();
				res = d;
			}
  		}
  	}
  	return res;
  }    

	public ArrayList<String> getTaxonNameList()
	{
		ArrayList<String> res = new ArrayList<>();
		for(GenomeIdDomain d : this.list)
		{
			res.add(d.getTaxon_name());
		}
		return res;
	}

	/**
	 * Returns the live list, so any additions or reordering made through it bypass the name index.
	 */
	public ArrayList<GenomeIdDomain> getList() {
		return list;
	}

	/**
	 * The index is not rebuilt here; sort() must run before the next name lookup.
	 */
	public void setList(ArrayList<GenomeIdDomain> list) {
		this.list = list;
	}
	
    public int size()
    {
    	return this.list.size();
    }

  public String getQ_16s() {
		return q_16s;
	}

	public void setQ_16s(String q_16s) {
		this.q_16s = q_16s;
	}

	public String getQ_recA() {
		return q_recA;
	}

	public void setQ_recA(String q_recA) {
		this.q_recA = q_recA;
	}

	public String getQ_gyrB() {
		return q_gyrB;
	}

	public void setQ_gyrB(String q_gyrB) {
		this.q_gyrB = q_gyrB;
	}

	public ProjectEntity getQ_proj() {
		return q_proj;
	}

	public void setQ_proj(ProjectEntity q_proj) {
		this.q_proj = q_proj;
	}

	
}
