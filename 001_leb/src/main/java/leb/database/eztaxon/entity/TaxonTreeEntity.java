/*
 * Maps one row of the taxon_tree table, keyed by taxon_name. It holds taxonomy, rank, sequence
 * count and checksum, plus raxml_tree and alignment as byte arrays, and a checked flag.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "taxon_tree")
public class TaxonTreeEntity {

    @Id String taxon_name = null;
            String taxonomy = null;
            Integer rank = null;
            Integer n_seq = null;
            String checksum = null;
            /**
             * Getters and setters hand over the array reference itself, so changing a returned
             * array changes this entity's state.
             */
            byte[] raxml_tree = null;
            byte[] alignment = null;
            /**
             * Primitive, so it is false when not set and cannot hold null.
             */
            boolean checked = false;
            
    public String getTaxon_name() {
		return taxon_name;
	}
	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}
	public Integer getRank() {
		return rank;
	}
	public void setRank(Integer rank) {
		this.rank = rank;
	}
	public Integer getN_seq() {
		return n_seq;
	}
	public void setN_seq(Integer n_seq) {
		this.n_seq = n_seq;
	}
	public String getChecksum() {
		return checksum;
	}
	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}
	public byte[] getRaxml_tree() {
		return raxml_tree;
	}
	public void setRaxml_tree(byte[] raxml_tree) {
		this.raxml_tree = raxml_tree;
	}
	public String getTaxonomy() {
		return taxonomy;
	}
	public void setTaxonomy(String taxonomy) {
		this.taxonomy = taxonomy;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public byte[] getAlignment() {
		return alignment;
	}
	public void setAlignment(byte[] alignment) {
		this.alignment = alignment;
	}
    
}
