/*
 * Holds one taxon record for persistence and XML binding: a database-generated id, a name, a level
 * string, three counts and the id of its parent. As a JPA mapped superclass it has no table of its
 * own; entity subclasses inherit these fields as columns.
 */
package leb.domain;

import java.io.Serializable;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.xml.bind.annotation.XmlRootElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name="taxon")
@MappedSuperclass
public class TaxonDomain  implements Serializable {

	private static final long serialVersionUID = 4472933389278106002L;

	private static final Logger log = LoggerFactory.getLogger(TaxonDomain.class);
	/**
	 * Stays null until the database's identity column assigns a value on insert.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer taxon_uid=null;
	/**
	 * Name and level default to empty strings, while the counts and parent default to null.
	 */
	private String taxon_name="";
	private  String taxon_level="";
	private  Integer count_genome;
	private  Integer count_feature;
	private  Integer count_taxon;
	/**
	 * Parent taxon held as an integer rather than as an object reference.
	 */
	private Integer parent;
	
	public Integer getTaxon_uid() {
		return taxon_uid;
	}
	public void setTaxon_uid(Integer taxon_uid) {
		this.taxon_uid = taxon_uid;
	}
	public String getTaxon_name() {
		return taxon_name;
	}
	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}
	public String getTaxon_level() {
		return taxon_level;
	}
	public void setTaxon_level(String taxon_level) {
		this.taxon_level = taxon_level;
	}
	public void setCount_taxon(Integer count_taxon) {
		this.count_taxon = count_taxon;
	}
	public Integer getCount_taxon() {
		return count_taxon;
	}
	public void setParent(Integer parent) {
		this.parent = parent;
	}
	public Integer getParent() {
		return parent;
	}
	public Integer getCount_feature() {
		return count_feature;
	}
	public Integer getCount_genome() {
		return count_genome;
	}
	public void setCount_feature(Integer count_feature) {
		this.count_feature = count_feature;
	}
	public void setCount_genome(Integer count_genome) {
		this.count_genome = count_genome;
	}
}
