/*
 * Holds one variant between a reference and a query sequence as plain fields: the bases on each
 * side, each side's position and contig id, and the buff, dist and frame values, all null until
 * set. print writes one tab-separated line that leads with the reference contig:position and puts
 * the query's contig:position after the two base strings.
 */
package leb.domain;

import java.io.Serializable;

public class NucmerSnpDomain implements Serializable {
	/**
	 * A fixed id keeps stored serialized objects readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -7878403895434896820L;
	String seqRef;
	String seqQry;
	Integer posRef = null;
	Integer posQry = null;
	Integer buff = null;
	Integer dist = null;
	Integer FrameRef = null;
	Integer FrameQry = null;
	Integer ContigIdRef = null;
	Integer ContigIdQry = null;
	
	//---------- setters & getters
	
	public void print(){
		System.out.println(ContigIdRef + ":" + posRef + "\t" + seqRef + "\t" + seqQry + "\t" + ContigIdQry + ":" + posQry + "\t" + buff + "\t" + dist + "\t" + FrameRef + "\t" + FrameQry);
	}
	public String getSeqRef() {
		return seqRef;
	}
	public void setSeqRef(String seqRef) {
		this.seqRef = seqRef;
	}
	public String getSeqQry() {
		return seqQry;
	}
	public void setSeqQry(String seqQry) {
		this.seqQry = seqQry;
	}
	public Integer getPosRef() {
		return posRef;
	}
	public void setPosRef(Integer posRef) {
		this.posRef = posRef;
	}
	public Integer getPosQry() {
		return posQry;
	}
	public void setPosQry(Integer posQry) {
		this.posQry = posQry;
	}
	public Integer getBuff() {
		return buff;
	}
	public void setBuff(Integer buff) {
		this.buff = buff;
	}
	public Integer getDist() {
		return dist;
	}
	public void setDist(Integer dist) {
		this.dist = dist;
	}
	public Integer getFrameRef() {
		return FrameRef;
	}
	public void setFrameRef(Integer frameRef) {
		FrameRef = frameRef;
	}
	public Integer getFrameQry() {
		return FrameQry;
	}
	public void setFrameQry(Integer frameQry) {
		FrameQry = frameQry;
	}
	public Integer getContigIdRef() {
		return ContigIdRef;
	}
	public void setContigIdRef(Integer contigIdRef) {
		ContigIdRef = contigIdRef;
	}
	public Integer getContigIdQry() {
		return ContigIdQry;
	}
	public void setContigIdQry(Integer contigIdQry) {
		ContigIdQry = contigIdQry;
	}
}
