/*
 * Holds one name per taxonomic rank, from domain to strain, filled from TaxNodeDomain objects one
 * rank at a time or from a semicolon-separated string. It writes the ranks back out as delimited
 * text in three layouts: a compact one that skips null ranks, a fixed 15-field one, and a 14-field
 * one ending in an empty field. A null field means the rank is absent, and the compact layout
 * relies on that. subgenus is never filled by setWithTaxNodeDomain or setWithTaxString, nor
 * written by the string builders; only its accessors and print touch it.
 */
package leb.domain;

import javax.xml.bind.annotation.XmlRootElement;

import leb.util.Tools;

/**
 * This class presents taxonomic information with string and numeric rank mapping
 *
 */
@XmlRootElement(name="taxon_hierarchy")
public class TaxHierarchyDomain {
	/**
	 * null marks an absent rank. setWithTaxString never stores an empty string, so a parsed
	 * hierarchy keeps null in every field whose position was blank.
	 */
	private String domain=null;
	private String kingdom=null;
	private String subkingdom=null;
	private String phylum=null;
	private String subphylum=null;
	/**
	 * The trailing underscore is needed because class is a reserved word in Java.
	 */
	private String class_=null;
	private String subclass=null;
	private String order=null;
	private String suborder=null;
	private String family=null;
	private String subfamily=null;
	private String genus=null;
	private String subgenus=null;
	private String species=null;
	private String subspecies=null;
	private String strain=null;
	
	/**
	 * Prefers the finer rank: if both are set, subspecies wins, and null is returned only when
	 * both are null.
	 */
	public String getSpeciesOrSubspecies() {
		if (subspecies != null) return subspecies;
		if (species != null) return species;
		return null;
	}
	
	/**
	 * Copies the node's name into the one field matching its rank. Nodes are applied one at a
	 * time, so walking a lineage fills the hierarchy, and a second node of the same rank
	 * overwrites the first. A rank matching none of these branches changes nothing, and no branch
	 * writes subgenus.
	 */
	public void setWithTaxNodeDomain(TaxNodeDomain this_node){
		if (this_node.getRank() == TaxNodeDomain.RANK_DOMAIN){
			this.domain = this_node.getName();
		}else if (this_node.getRank() == TaxNodeDomain.RANK_KINGDOM){
			this.kingdom = this_node.getName();
		}else if (this_node.getRank() == TaxNodeDomain.RANK_SUBKINGDOM){
			this.subkingdom = this_node.getName();
		}else if (this_node.getRank() == TaxNodeDomain.RANK_PHYLUM){
			this.phylum = this_node.getName();
		}else if (this_node.getRank() == TaxNodeDomain.RANK_SUBPHYLUM){
			this.subphylum = this_node.getName();
		}else if (this_node.getRank() == TaxNodeDomain.RANK_CLASS){
			this.class_ = this_node.getName();
		}else if (this_node.getRank() == TaxNodeDomain.RANK_SUBCLASS){
			this.subclass = this_node.getName();
		}else if (this_node.getRank() == TaxNodeDomain.RANK_ORDER){
			this.order = this_node.getName();
		}else if (this_node.getRank() == TaxNodeDomain.RANK_SUBORDER){
			this.suborder = this_node.getName();
		}else if (this_node.getRank() == TaxNodeDomain.RANK_FAMILY){
			this.family = this_node.getName();
		}else if (this_node.getRank() == TaxNodeDomain.RANK_SUBFAMILY){
			this.subfamily = this_node.getName();
		}else if (this_node.getRank() == TaxNodeDomain.RANK_GENUS){
			this.genus = this_node.getName();
		}else if (this_node.getRank() == TaxNodeDomain.RANK_SPECIES){
			this.species = this_node.getName();
		}else if (this_node.getRank() == TaxNodeDomain.RANK_SUBSPECIES){
			this.subspecies = this_node.getName();
		}else if (this_node.getRank() == TaxNodeDomain.RANK_STRAIN){
			this.strain = this_node.getName();
		}
	}
	
	/**
	 * Position i fills the i-th rank from domain (0) to strain (14). A blank position leaves the
	 * field as it was, so values set earlier survive a sparse string. Any other field count
	 * returns false with nothing changed. A null argument throws NullPointerException from split.
	 */
	public boolean setWithTaxString(String tax_string){
		// Trailing empty fields are kept, so "…;species;;" yields 15 entries even when species,
		// subspecies and strain are all empty.
		String [] taxa = tax_string.split(";", -1);
		// 13 entries fill domain to species. 14 add subspecies, as in the
		// getTaxStringFullVersionForOldClc layout, and 15 add strain, as in
		// getTaxStringFullVersion with ";".
		if (taxa.length != 13 && taxa.length != 14 && taxa.length != 15) return false;
		
		for(int i=0; i<taxa.length; i++){
			if (i == 0){
				if(taxa[i].length() > 0) this.domain = taxa[i];
			}else if (i == 1){
				if(taxa[i].length() > 0) this.kingdom = taxa[i];
			}else if (i == 2){
				if(taxa[i].length() > 0) this.subkingdom = taxa[i];
			}else if (i == 3){
				if(taxa[i].length() > 0) this.phylum = taxa[i];
			}else if (i == 4){
				if(taxa[i].length() > 0) this.subphylum = taxa[i];
			}else if (i == 5){
				if(taxa[i].length() > 0) this.class_ = taxa[i];
			}else if (i == 6){
				if(taxa[i].length() > 0) this.subclass = taxa[i];
			}else if (i == 7){
				if(taxa[i].length() > 0) this.order = taxa[i];
			}else if (i == 8){
				if(taxa[i].length() > 0) this.suborder = taxa[i];
			}else if (i == 9){
				if(taxa[i].length() > 0) this.family = taxa[i];
			}else if (i == 10){
				if(taxa[i].length() > 0) this.subfamily = taxa[i];
			}else if (i == 11){
				if(taxa[i].length() > 0) this.genus = taxa[i];
			}else if (i == 12){
				if(taxa[i].length() > 0) this.species = taxa[i];
			}else if (i == 13){
				if(taxa[i].length() > 0) this.subspecies = taxa[i];
			}else if (i == 14){
				if(taxa[i].length() > 0) this.strain = taxa[i];
			}
		}
		return true;
	}
	
	public String getTaxString(){
		return getTaxString(";");
	}
	
	public String getTaxStringFullVersion(){
		return getTaxStringFullVersion(";");
	}
	
	/**
	 * Only non-null ranks after domain are appended, so a field's position depends on which ranks
	 * are present, and this text cannot be parsed back with setWithTaxString. strain is never
	 * written. Example: kingdom "K", genus "G", and every other rank after domain null, gives
	 * domain's text followed by ";K;G".
	 */
	public String getTaxString(String delim){
		String res = Tools.getNullString(this.domain);
		if (this.kingdom != null) res += delim + kingdom;
		if (this.subkingdom != null) res += delim + subkingdom;
		if (this.phylum != null) res += delim + phylum;
		if (this.subphylum != null) res += delim + subphylum;
		if (this.class_ != null) res += delim + class_;
		if (this.subclass != null) res += delim + subclass;
		if (this.order != null) res += delim + order;
		if (this.suborder != null) res += delim + suborder;
		if (this.family != null) res += delim + family;
		if (this.subfamily != null) res += delim + subfamily;
		if (this.genus != null) res += delim + genus;
		if (this.species != null) res += delim + species;
		if (this.subspecies != null) res += delim + subspecies;

		return res;
	}
	
	/**
	 * Writes all 15 ranks from domain to strain with exactly 14 delimiters, so every field keeps a
	 * fixed position. With ";" as delim, splitting the result gives 15 entries, one of the counts
	 * setWithTaxString accepts, as long as no name contains ";".
	 */
	public String getTaxStringFullVersion(String delim){
		String res = Tools.getNullString(this.domain) + delim + Tools.getNullString(kingdom)
						+ delim + Tools.getNullString(subkingdom)
						+ delim + Tools.getNullString(phylum)
						+ delim + Tools.getNullString(subphylum)
						+ delim + Tools.getNullString(class_)
						+ delim + Tools.getNullString(subclass)
						+ delim + Tools.getNullString(order)
						+ delim + Tools.getNullString(suborder)
						+ delim + Tools.getNullString(family)
						+ delim + Tools.getNullString(subfamily)
						+ delim + Tools.getNullString(genus)
						+ delim + Tools.getNullString(species)
						+ delim + Tools.getNullString(subspecies)
						+ delim + Tools.getNullString(strain);
		return res;
	}
	
	/**
	 * 13 values, from domain to species, followed by a trailing delimiter, which gives 14 fields
	 * with the last one empty. subspecies and strain are dropped. Split back on ";", the trailing
	 * empty field is kept, leaving 14 entries, which setWithTaxString accepts.
	 */
	public String getTaxStringFullVersionForOldClc(String delim){
		String res = Tools.getNullString(this.domain) + delim + Tools.getNullString(kingdom)
				+ delim + Tools.getNullString(subkingdom)
				+ delim + Tools.getNullString(phylum)
				+ delim + Tools.getNullString(subphylum)
				+ delim + Tools.getNullString(class_)
				+ delim + Tools.getNullString(subclass)
				+ delim + Tools.getNullString(order)
				+ delim + Tools.getNullString(suborder)
				+ delim + Tools.getNullString(family)
				+ delim + Tools.getNullString(subfamily)
				+ delim + Tools.getNullString(genus)
				+ delim + Tools.getNullString(species)
				+ delim;
		return res;
	}
	
	/**
	 * Prints one line per rank to standard output, including subgenus, which the string layouts
	 * leave out. Null fields print as "null".
	 */
	public void print(){
		System.out.println("domain = " + domain);
		System.out.println("kingdom = " + kingdom);
		System.out.println("subkingdom = " + subkingdom);
		System.out.println("phylum = " + phylum);
		System.out.println("subphylum = " + subphylum);
		System.out.println("class = " + class_);
		System.out.println("subclass = " + subclass);
		System.out.println("order = " + order);
		System.out.println("suborder = " + suborder);
		System.out.println("family = " + family);
		System.out.println("subfamily = " + subfamily);
		System.out.println("genus = " + genus);
		System.out.println("subgenus = " + subgenus);
		System.out.println("species = " + species);
		System.out.println("subspecies = " + subspecies);
		System.out.println("strain = " + strain);
	}
	
	
	/*** getters and setters ***/
	public String getDomain(){
		return this.domain;
	}
	public String getKingdom(){
		return this.kingdom;
	}
	public String getSubkingdom(){
		return this.subkingdom;
	}
	public String getPhylum(){
		return this.phylum;
	}
	public String getSubphylum(){
		return this.subphylum;
	}
	public String getClass_(){
		return this.class_;
	}
	public String getSubclass(){
		return this.subclass;
	}
	public String getOrder(){
		return this.order;
	}
	public String getSuborder(){
		return this.suborder;
	}
	public String getFamily(){
		return this.family;
	}
	public String getSubfamily(){
		return this.subfamily;
	}
	public String getGenus(){
		return this.genus;
	}
	public String getSubgenus(){
		return this.subgenus;
	}
	public String getSpecies(){
		return this.species;
	}
	public String getSubspecies(){
		return this.subspecies;
	}
	public String getStrain(){
		return this.strain;
	}
	/**
	 * Unlike setWithTaxString, these setters store whatever they are given, including an empty
	 * string, which getTaxString would then append as an empty field.
	 */
	public void setDomain(String domain){
		this.domain = domain;
	}
	public void setKingdom(String kingdom){
		this.kingdom = kingdom;
	}
	public void setSubkingdom(String subkingdom){
		this.subkingdom = subkingdom;
	}
	public void setPhylum(String phylum){
		this.phylum = phylum;
	}
	public void setSubphylum(String subphylum){
		this.subphylum = subphylum;
	}
	public void setClass_(String class_){
		this.class_ = class_;
	}
	public void setSubclass(String subclass){
		this.subclass = subclass;
	}
	public void setOrder(String order){
		this.order = order;
	}
	public void setSuborder(String suborder){
		this.suborder = suborder;
	}
	public void setFamily(String family){
		this.family = family;
	}
	public void setSubfamily(String subfamily){
		this.subfamily = subfamily;
	}
	public void setGenus(String genus){
		this.genus = genus;
	}
	/**
	 * This setter is the only way subgenus gets a value; neither parsing method writes it.
	 */
	public void setSubgenus(String subgenus){
		this.subgenus = subgenus;
	}
	public void setSpecies(String species){
		this.species = species;
	}
	public void setSubspecies(String subspecies){
		this.subspecies = subspecies;
	}
	public void setStrain(String strain){
		this.strain = strain;
	}
}
