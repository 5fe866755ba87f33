/*
 * Holds one candidate's match results against a query for several markers: whole-genome ANI and
 * tetra values, 16S rRNA, recA, gyrB and pheT, each with an identifier, a formatted name and a
 * score. Callers fill each field through its setter after construction. compareTo lets
 * GenomeIdDomainList sort candidates by ANI and then by 16S similarity. getString renders most of
 * the fields as one tab-separated line for output and debugging.
 */
package leb.domain;

import java.io.Serializable;

/**
 * One candidate taxon with its scores against the query. Every score starts null, comparisons
 * place entries lacking a score after those that have it, and top lookups skip nulls.
 */
public class GenomeIdDomain implements Comparable<GenomeIdDomain>,
		Serializable {

	/**
	 * Fixed so that serialized instances keep loading while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 464963978585848933L;
	/**
	 * GenomeIdDomainList uses this value as its key for de-duplication and lookup.
	 */
	private String taxon_name = null;
	private String taxonomy = null;
	
	// ANI
	private Integer project_uid = null;
	private String project_formated_name = null;
	/**
	 * This is the primary sort key in compareTo and the value that GenomeIdDomainList.getTopByAni
	 * scans.
	 */
	private Double project_ani = null;
	private Double project_tetra = null;

	// rrnas
	private String ssurrn_acc = null;
	private String ssurrn_name_formated = null;
	/**
	 * This is the secondary sort key, consulted only when neither side has ANI, and the value that
	 * getTopBySsurrn scans.
	 */
	private Double ssurrn_sim = null;

	// recA
	private Integer recA_project_uid = null;
	private String recA_name_formated = null;
	private Double recA_sim = null;

	// gyrB
	private Double gyrB_sim = null;
	private Integer gyrB_project_uid = null;
	private String gyrB_name_formated = null;
	
	// pheT
	private Double pheT_sim = null;
	private Integer pheT_project_uid = null;
	private String pheT_name_formated = null;

	/**
	 * Only the name and taxonomy are set here; every score and identifier stays null until its
	 * setter runs.
	 */
	public GenomeIdDomain(String taxon_name, String taxonomy) {
		this.taxon_name = taxon_name;
		this.taxonomy = taxonomy;
	}

	// descending by ANI, otherwise by 16S similarity
	@Override
	public int compareTo(GenomeIdDomain o) {
		// The parameter is already typed, so this branch fires only for a null argument, which
		// throws ClassCastException rather than NullPointerException.
		if (!(o instanceof GenomeIdDomain)) {
			throw new ClassCastException("A GenomeIdDomain object is expected.");
		}
		
		// ANI decides first, with entries lacking ANI placed after those that have it; among
		// entries without ANI, 16S similarity decides the same way. Both sort descending, so ANI
		// 98.5 against 97.0 returns -1 and the 98.5 entry comes first.
		if(this.project_ani!=null && o.project_ani!=null)
		{
			if (this.project_ani < o.project_ani) {
				return 1;
			} else if (this.project_ani > o.project_ani) {
				return -1;
			} else {
				// Equal ANI returns 0 without looking at 16S, so a stable sort keeps such ties in
				// their insertion order.
				return 0;
			}
		}
		else if(this.project_ani!=null || o.project_ani!=null)
		{
			// A present ANI beats any missing one regardless of 16S: ANI 80.0 against no ANI with
			// 16S 99.9 still returns -1.
			return this.project_ani!=null ? -1 : 1;
		}
		else if(this.ssurrn_sim!=null && o.ssurrn_sim!=null)
		{
			if (this.ssurrn_sim < o.ssurrn_sim) {
				return 1;
			} else if (this.ssurrn_sim > o.ssurrn_sim) {
				return -1;
			} else {
				return 0;
			}
		}
		else if(this.ssurrn_sim!=null || o.ssurrn_sim!=null)
		{
			// This branch is reached only when both lack ANI; 16S 98.0 against no 16S returns -1.
			return this.ssurrn_sim!=null ? -1 : 1;
		}
		else
		{
			// Pairs with neither score compare equal, so the stable Collections.sort keeps
			// them in their existing order.
			return 0;
		}
	}

	// debugging
	public void print() {
		System.out.println(this.getString());
	}

	/**
	 * Null fields print as "null" through StringBuilder.append. The column order is name, ANI uid,
	 * name, ANI, tetra, 16S accession, name, similarity, then recA and gyrB uid, name and
	 * similarity.
	 */
	public String getString() {
		return new StringBuilder().append(taxon_name).append("\t")
				.append(project_uid).append("\t").append(project_formated_name)
				.append("\t").append(project_ani).append("\t")
				.append(project_tetra).append("\t").append(ssurrn_acc)
				.append("\t").append(ssurrn_name_formated).append("\t")
				.append(ssurrn_sim).append("\t").append(recA_project_uid)
				.append("\t").append(recA_name_formated).append("\t")
				.append(recA_sim).append("\t").append(gyrB_project_uid)
				.append("\t").append(gyrB_name_formated).append("\t")
				.append(gyrB_sim).toString();
	}

	public String getTaxon_name() {
		return taxon_name;
	}

	/**
	 * Renaming an entry already in a GenomeIdDomainList leaves that list's index keyed by the old
	 * name until its sort() rebuilds it.
	 */
	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}

	public String getSsurrn_acc() {
		return ssurrn_acc;
	}

	public void setSsurrn_acc(String ssurrn_acc) {
		this.ssurrn_acc = ssurrn_acc;
	}

	public String getSsurrn_name_formated() {
		return ssurrn_name_formated;
	}

	public void setSsurrn_name_formated(String ssurrn_name_formated) {
		this.ssurrn_name_formated = ssurrn_name_formated;
	}

	public Double getSsurrn_sim() {
		return ssurrn_sim;
	}

	public void setSsurrn_sim(Double ssurrn_sim) {
		this.ssurrn_sim = ssurrn_sim;
	}

	public Integer getRecA_project_uid() {
		return recA_project_uid;
	}

	public void setRecA_project_uid(Integer recA_project_uid) {
		this.recA_project_uid = recA_project_uid;
	}

	public String getRecA_name_formated() {
		return recA_name_formated;
	}

	public void setRecA_name_formated(String recA_name_formated) {
		this.recA_name_formated = recA_name_formated;
	}

	public Double getRecA_sim() {
		return recA_sim;
	}

	public void setRecA_sim(Double recA_sim) {
		this.recA_sim = recA_sim;
	}

	public Double getGyrB_sim() {
		return gyrB_sim;
	}

	public void setGyrB_sim(Double gyrB_sim) {
		this.gyrB_sim = gyrB_sim;
	}

	public Integer getGyrB_project_uid() {
		return gyrB_project_uid;
	}

	public void setGyrB_project_uid(Integer gyrB_project_uid) {
		this.gyrB_project_uid = gyrB_project_uid;
	}

	public String getGyrB_name_formated() {
		return gyrB_name_formated;
	}

	public void setGyrB_name_formated(String gyrB_name_formated) {
		this.gyrB_name_formated = gyrB_name_formated;
	}

	public Integer getProject_uid() {
		return project_uid;
	}

	public void setProject_uid(Integer project_uid) {
		this.project_uid = project_uid;
	}

	public String getProject_formated_name() {
		return project_formated_name;
	}

	public void setProject_formated_name(String project_formated_name) {
		this.project_formated_name = project_formated_name;
	}

	public Double getProject_ani() {
		return project_ani;
	}

	/**
	 * Changing ANI after GenomeIdDomainList.sort() does not reorder the list; call sort() again.
	 */
	public void setProject_ani(Double project_ani) {
		this.project_ani = project_ani;
	}

	public Double getProject_tetra() {
		return project_tetra;
	}

	public void setProject_tetra(Double project_tetra) {
		this.project_tetra = project_tetra;
	}

	public Double getPheT_sim() {
		return pheT_sim;
	}

	public void setPheT_sim(Double pheT_sim) {
		this.pheT_sim = pheT_sim;
	}

	public Integer getPheT_project_uid() {
		return pheT_project_uid;
	}

	public void setPheT_project_uid(Integer pheT_project_uid) {
		this.pheT_project_uid = pheT_project_uid;
	}

	public String getPheT_name_formated() {
		return pheT_name_formated;
	}

	public void setPheT_name_formated(String pheT_name_formated) {
		this.pheT_name_formated = pheT_name_formated;
	}

	public String getTaxonomy() {
		return taxonomy;
	}

	public void setTaxonomy(String taxonomy) {
		this.taxonomy = taxonomy;
	}

}
