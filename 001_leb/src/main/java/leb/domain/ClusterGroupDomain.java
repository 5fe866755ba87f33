/*
 * Groups one cluster's members with its centroid sequence. clusterIndex is -1 until set, and the
 * member list starts empty.
 */
package leb.domain;

import java.util.ArrayList;

/**
 * One cluster: its index, its members and the centroid's sequence.
 */
public class ClusterGroupDomain {

	private int clusterIndex = -1;
	private ArrayList<ClusterMemberDomain> clusterMemberList = new ArrayList<ClusterMemberDomain>();
	private String centroidSequence = null;

	public int getClusterIndex() {
		return clusterIndex;
	}

	public void setClusterIndex(int clusterIndex) {
		this.clusterIndex = clusterIndex;
	}

	/**
	 * Returns the live list, so callers add members through it; setClusterMemberList swaps in
	 * another list entirely.
	 */
	public ArrayList<ClusterMemberDomain> getClusterMemberList() {
		return clusterMemberList;
	}

	public void setClusterMemberList(ArrayList<ClusterMemberDomain> clusterMemberList) {
		this.clusterMemberList = clusterMemberList;
	}

	public String getCentroidSequence() {
		return centroidSequence;
	}

	public void setCentroidSequence(String centroidSequence) {
		this.centroidSequence = centroidSequence;
	}
}
