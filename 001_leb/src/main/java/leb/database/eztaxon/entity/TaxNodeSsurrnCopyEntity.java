/*
 * Maps one row of the tax_node_ssurrn_copy table, keyed by taxon_name, holding a count, a median
 * and four median_est values as boxed numbers. Every numeric field starts as null, so callers must
 * tell a missing value from zero before unboxing.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "tax_node_ssurrn_copy")
public class TaxNodeSsurrnCopyEntity {

	@Id private String taxon_name = null;
				/**
				 * Boxed types let the column hold null; assigning a null getter result to an int
				 * or double throws NullPointerException.
				 */
				private Integer count = null;
				private Double median = null;
				/**
				 * The four median_est fields are separate columns, and none of them is derived
				 * from median or count here.
				 */
				private Double median_est_ml = null;
				private Double median_est_picrust = null;
				private Double median_est_reml = null;
				private Double median_est_wagner = null;
				
	public String getTaxon_name() {
		return taxon_name;
	}
	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public Double getMedian() {
		return median;
	}
	public void setMedian(Double median) {
		this.median = median;
	}
	public Double getMedian_est_ml() {
		return median_est_ml;
	}
	public void setMedian_est_ml(Double median_est_ml) {
		this.median_est_ml = median_est_ml;
	}
	public Double getMedian_est_picrust() {
		return median_est_picrust;
	}
	public void setMedian_est_picrust(Double median_est_picrust) {
		this.median_est_picrust = median_est_picrust;
	}
	public Double getMedian_est_reml() {
		return median_est_reml;
	}
	public void setMedian_est_reml(Double median_est_reml) {
		this.median_est_reml = median_est_reml;
	}
	public Double getMedian_est_wagner() {
		return median_est_wagner;
	}
	public void setMedian_est_wagner(Double median_est_wagner) {
		this.median_est_wagner = median_est_wagner;
	}
	
}
