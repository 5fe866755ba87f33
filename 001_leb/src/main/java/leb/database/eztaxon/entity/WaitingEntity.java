/*
 * Maps one row of the waiting table: a generated uid plus a taxon name with its status, authors,
 * strain, acc and acc_ver, reference and sequence, and the fields trimmed_seq, match_acc1 and
 * match_sim1. The class only stores and returns these values, and every field except status starts
 * as null.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import leb.database.eztaxon.entity.enumclass.NomenStatus;

@Entity
@Table(name = "waiting")
public class WaitingEntity {

	/**
	 * The persistence provider assigns this on persist, so it is null on a new instance until it
	 * is saved.
	 */
	@Id @GeneratedValue private Integer uid;
	
	private String taxon_name = null;
	/**
	 * Written as the NomenStatus constant's name, so renaming a constant breaks reading rows that
	 * hold the old name; defaults to NA.
	 */
	@Enumerated(EnumType.STRING)
	private NomenStatus status = NomenStatus.NA;
	private String authors = null;
	private String strain = null;
	private String acc = null;
	private String acc_ver = null;
	private String reference = null;
	private String sequence = null;
	
	private String trimmed_seq = null;
	private String match_acc1 = null;
	/**
	 * Boxed, so a missing value stays null rather than 0.0.
	 */
	private Double match_sim1 = null;
	
	
	public Integer getUid() {
		return uid;
	}
	public void setUid(Integer uid) {
		this.uid = uid;
	}
	public String getTaxon_name() {
		return taxon_name;
	}
	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}
	public NomenStatus getStatus() {
		return status;
	}
	public void setStatus(NomenStatus status) {
		this.status = status;
	}
	public String getAuthors() {
		return authors;
	}
	public void setAuthors(String authors) {
		this.authors = authors;
	}
	public String getStrain() {
		return strain;
	}
	public void setStrain(String strain) {
		this.strain = strain;
	}
	public String getAcc() {
		return acc;
	}
	public void setAcc(String acc) {
		this.acc = acc;
	}
	public String getAcc_ver() {
		return acc_ver;
	}
	public void setAcc_ver(String acc_ver) {
		this.acc_ver = acc_ver;
	}
	public String getReference() {
		return reference;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	public String getSequence() {
		return sequence;
	}
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
	public String getMatch_acc1() {
		return match_acc1;
	}
	public void setMatch_acc1(String match_acc1) {
		this.match_acc1 = match_acc1;
	}
	public String getTrimmed_seq() {
		return trimmed_seq;
	}
	public void setTrimmed_seq(String trimmed_seq) {
		this.trimmed_seq = trimmed_seq;
	}
	public Double getMatch_sim1() {
		return match_sim1;
	}
	public void setMatch_sim1(Double match_sim1) {
		this.match_sim1 = match_sim1;
	}

	
}
