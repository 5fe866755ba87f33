/*
 * Holds one member's values as primitives, so unset fields read as defaults. A clusterIndex of -1
 * means no cluster yet, while length and identity read 0.
 */
package leb.domain;

/**
 * One sequence of a cluster: its name, cluster index, length and identity to the centroid.
 */
public class ClusterMemberDomain {

	private String memberName = null;
	private int clusterIndex = -1;
	private int sequenceLength = 0;
	/**
	 * Stays 0 until set, which a caller cannot tell apart from a real zero identity.
	 */
	private double identity = 0;

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public int getClusterIndex() {
		return clusterIndex;
	}

	public void setClusterIndex(int clusterIndex) {
		this.clusterIndex = clusterIndex;
	}

	public int getSequenceLength() {
		return sequenceLength;
	}

	public void setSequenceLength(int sequenceLength) {
		this.sequenceLength = sequenceLength;
	}

	public double getIdentity() {
		return identity;
	}

	public void setIdentity(double identity) {
		this.identity = identity;
	}
}
