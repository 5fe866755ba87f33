/*
 * Maps sample rows to a bean with a generated key, an integer sra_sample and a host string.
 */
package leb.database.gene_catalog.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Maps table sample, one row per sample of the gene catalog.
 */
@Entity
@Table(name = "sample")
public class SampleEntity {

	/**
	 * Null on new samples until the first save assigns it.
	 */
	@Id @GeneratedValue private Integer sample_uid;

	/**
	 * An Integer, not text, and null until set.
	 */
	private Integer sra_sample = null;
	private String host = null;

	public Integer getSample_uid() {
		return sample_uid;
	}
	public void setSample_uid(Integer sample_uid) {
		this.sample_uid = sample_uid;
	}
	public Integer getSra_sample() {
		return sra_sample;
	}
	public void setSra_sample(Integer sra_sample) {
		this.sra_sample = sra_sample;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
}
