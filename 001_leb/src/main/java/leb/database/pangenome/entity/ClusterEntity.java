/*
 * Maps cluster rows into a tree of clusters, held together by plain integers for the parent and
 * the taxon.
 */
package leb.database.pangenome.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Maps table cluster: a pan-genome cluster of a taxon, below its parent cluster.
 */
@Entity
@Table(name = "cluster")
public class ClusterEntity {

	/**
	 * Generated on the first save.
	 */
	@Id @GeneratedValue private Integer cluster_uid;

	/**
	 * Not a mapped association, so fetching the parent cluster takes a separate lookup. Stays null
	 * until set.
	 */
	private Integer parent = null;
	private Integer taxon_uid = null;

	public Integer getCluster_uid() {
		return cluster_uid;
	}
	public void setCluster_uid(Integer cluster_uid) {
		this.cluster_uid = cluster_uid;
	}
	public Integer getParent() {
		return parent;
	}
	public void setParent(Integer parent) {
		this.parent = parent;
	}
	public Integer getTaxon_uid() {
		return taxon_uid;
	}
	public void setTaxon_uid(Integer taxon_uid) {
		this.taxon_uid = taxon_uid;
	}
}
