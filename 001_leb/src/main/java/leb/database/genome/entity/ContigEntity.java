/*
 * Maps contig rows and keeps the bases compressed. The raw sequence accessors move the stored gzip
 * bytes, while getDecompSeq and setDecompSeq translate to and from plain text through StringUtil.
 * The key is the pair project_uid and contig_index, so both must be set before a save or a lookup.
 */
package leb.database.genome.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import leb.util.common.StringUtil;

/**
 * Table contig, keyed by project_uid and contig_index together. sequence holds the gzip of the
 * contig's bases; tetra_nucleotide_frequency holds bytes as updateContig writes them.
 */
@Entity
@Table(name = "contig")
public class ContigEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private Integer project_uid;
	@Id
	private Integer contig_index;
	private String mol_type;
	private String mol_shape;
	private Integer gi;
	private String acc_ver;
	private String definition;
	private String title;
	/**
	 * Compressed bytes, not text; read it through getDecompSeq to get the bases.
	 */
	private byte[] sequence;
	private Integer contig_length;
	private Double gc_ratio;
	private byte[] tetra_nucleotide_frequency;

	public Integer getProject_uid() {
		return project_uid;
	}
	public void setProject_uid(Integer project_uid) {
		this.project_uid = project_uid;
	}
	public Integer getContig_index() {
		return contig_index;
	}
	public void setContig_index(Integer contig_index) {
		this.contig_index = contig_index;
	}
	public String getMol_type() {
		return mol_type;
	}
	public void setMol_type(String mol_type) {
		this.mol_type = mol_type;
	}
	public String getMol_shape() {
		return mol_shape;
	}
	public void setMol_shape(String mol_shape) {
		this.mol_shape = mol_shape;
	}
	public Integer getGi() {
		return gi;
	}
	public void setGi(Integer gi) {
		this.gi = gi;
	}
	public String getAcc_ver() {
		return acc_ver;
	}
	public void setAcc_ver(String acc_ver) {
		this.acc_ver = acc_ver;
	}
	public String getDefinition() {
		return definition;
	}
	public void setDefinition(String definition) {
		this.definition = definition;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public byte[] getSequence() {
		return sequence;
	}
	public void setSequence(byte[] sequence) {
		this.sequence = sequence;
	}
	public Integer getContig_length() {
		return contig_length;
	}
	public void setContig_length(Integer contig_length) {
		this.contig_length = contig_length;
	}
	public Double getGc_ratio() {
		return gc_ratio;
	}
	public void setGc_ratio(Double gc_ratio) {
		this.gc_ratio = gc_ratio;
	}
	public byte[] getTetra_nucleotide_frequency() {
		return tetra_nucleotide_frequency;
	}
	public void setTetra_nucleotide_frequency(byte[] tetra_nucleotide_frequency) {
		this.tetra_nucleotide_frequency = tetra_nucleotide_frequency;
	}

	/**
	 * Decompresses on every call, so a caller that uses the text repeatedly should keep the
	 * result.
	 */
	public String getDecompSeq() {
		return StringUtil.ungzip(sequence);
	}

	/**
	 * Replaces only the stored bytes. contig_length and gc_ratio are left untouched, so set them
	 * separately to keep the row consistent.
	 */
	public void setDecompSeq(String sequence) {
		this.sequence = StringUtil.gzip(sequence);
	}
}
