/*
 * Collects NucmerSnpDomain records, and finalizeDomain then indexes them by reference contig and
 * position and counts insertions, deletions and SNPs. getSnpInfo and the three counters reflect
 * the list only as of the last finalizeDomain call, so it must be rerun after the list changes.
 */
package leb.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class NucmerSnpDomainList implements Serializable {
	private static final long serialVersionUID = 5820471065684618030L;
	ArrayList<NucmerSnpDomain> list = new ArrayList<NucmerSnpDomain>();
	/**
	 * Maps "contigIdRef:posRef" to a list index; when two variants share a key, the later index
	 * wins.
	 */
	HashMap<String, Integer> hash = new HashMap<String, Integer>();
	int n_snp = 0;
	int n_insert = 0;
	int n_deletion = 0;
	
	//-------- setters & getters
	public ArrayList<NucmerSnpDomain> getList() {
		return list;
	}
	public void setList(ArrayList<NucmerSnpDomain> list) {
		this.list = list;
	}
	
	//------- functions
	
	public Integer size(){
		if(list==null) return 0;
		return list.size();
	}
	
	/**
	 * return number of SNP from NucmerSnpDomainList
	 * update n_snp, n_insert, n_deletion
	 * @return -- number of total SNPs; return NULL if the list is empty
	 */
	public Integer finalizeDomain(){
		// An empty or null list returns null and leaves the counters and hash as they were;
		// otherwise the counters restart from zero, so repeat calls do not double them.
		if(this.size()==0) return null;
		n_snp = 0;
		n_insert = 0;
		n_deletion = 0;
		
		// make hash and count variants
		for(int i=0; i<list.size(); i++){
			NucmerSnpDomain n = list.get(i);
			hash.put(n.getContigIdRef() + ":" + n.getPosRef(), i);
			// A '.' as the first character of seqRef marks an insertion, and in seqQry a deletion.
			// For example, "." against "A" is an insertion, "G" against "." a deletion, and "G"
			// against "A" a SNP. Both strings must be non-empty.
			if(n.getSeqRef().toCharArray()[0]=='.'){
				n_insert++;
			}else if(n.getSeqQry().toCharArray()[0]=='.'){
				n_deletion++;
			}else{
				n_snp++;
			}
		}
	
		return n_insert+n_deletion+n_snp;
	}
	
	/**
	 * Returns null when no variant is indexed at that reference contig and position.
	 */
	public NucmerSnpDomain getSnpInfo(int contigIndex, int podIndex){
		Integer index = hash.get(contigIndex+":"+podIndex);
		if(index==null) return null;		
		return list.get(index);
	}
	
	public void print(){
		System.out.println("variants = "+list.size()+" SNP,Ins,Del="+n_snp+","+n_insert+","+n_deletion);
	}
	public void print_snp(){
		System.out.println("variants = "+list.size()+" SNP,Ins,Del="+n_snp+","+n_insert+","+n_deletion);
		for(NucmerSnpDomain snp : list) snp.print();
	}
	public int getN_snp() {
		return n_snp;
	}
	public void setN_snp(int n_snp) {
		this.n_snp = n_snp;
	}
	public int getN_insert() {
		return n_insert;
	}
	public void setN_insert(int n_insert) {
		this.n_insert = n_insert;
	}
	public int getN_deletion() {
		return n_deletion;
	}
	public void setN_deletion(int n_deletion) {
		this.n_deletion = n_deletion;
	}
	public NucmerSnpDomain get(int i) {return list.get(i);}
}
