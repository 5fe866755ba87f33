/*
 * Holds one node of a taxonomy tree: its name, an integer rank and the list index of its parent.
 * The rank constants double as positions in TAX_RANK_STR. Nodes are the elements of
 * TaxTreeDomain's node list, where upLink points back into that same list.
 */
package leb.domain;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "tax_node")

public class TaxNodeDomain {
	public static final int RANK_DOMAIN = 0;
	public static final int RANK_KINGDOM = 1;
	public static final int RANK_SUBKINGDOM = 2;
	public static final int RANK_PHYLUM = 3;
	public static final int RANK_SUBPHYLUM = 4;
	public static final int RANK_CLASS = 5;
	public static final int RANK_SUBCLASS = 6;
	public static final int RANK_ORDER = 7;
	public static final int RANK_SUBORDER = 8;
	public static final int RANK_FAMILY = 9;
	public static final int RANK_SUBFAMILY = 10;
	public static final int RANK_GENUS = 11;
	public static final int RANK_SPECIES = 12;
	public static final int RANK_SUBSPECIES = 13;
	public static final int RANK_STRAIN = 14;

	/**
	 * Indexed by the rank constants above, so TAX_RANK_STR[RANK_GENUS] is "genus"; the order here
	 * must match their values.
	 */
	public static final String[] TAX_RANK_STR = {"domain", "kingdom", "subkingdom",  
			"phylum", "subphylum", "class", "subclass", "order", "suborder",  
			"family", "subfamily", "genus", "species", "subspecies", "strain"};
	
	private String name = null;
	/**
	 * Index of the parent in the owning tree's node list; -1 means the node has no parent.
	 */
	private int upLink = -1;
	private int rank = -1;
	
	public TaxNodeDomain() {
	}
	public TaxNodeDomain(String name, int rank, int upLink) {
		this.name = name;
		this.rank = rank;
		this.upLink = upLink;
	}
	public void print() {
		System.out.println(name + "\t" + rank + "\t" + upLink);
	}
	/**
	 * Steps to the next main rank, skipping kingdom and every sub-rank: domain (0) gives phylum
	 * (3), and genus (11) gives species (12). Species, strain, kingdom and each sub-rank give -1.
	 */
	public int getRankOneLevelDown() {
		if(rank==RANK_DOMAIN) return TaxNodeDomain.RANK_PHYLUM;
		else if(rank==RANK_PHYLUM) return TaxNodeDomain.RANK_CLASS;
		else if(rank==RANK_CLASS) return TaxNodeDomain.RANK_ORDER;
		else if(rank==RANK_ORDER) return TaxNodeDomain.RANK_FAMILY;
		else if(rank==RANK_FAMILY) return TaxNodeDomain.RANK_GENUS;
		else if(rank==RANK_GENUS) return TaxNodeDomain.RANK_SPECIES;
		else return -1;
	}
	public String getName() {
		return name;
	}
	public int getUpLink() {
		return upLink;
	}
	public int getRank() {
		return rank;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setUpLink(int upLink) {
		this.upLink = upLink;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	
}
