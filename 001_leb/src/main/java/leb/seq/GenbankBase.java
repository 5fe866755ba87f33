/*
 * Only a data holder: its fields are public and are read or written directly, and dbsource alone
 * also has a setter.
 */
package leb.seq;

import java.util.ArrayList;

import leb.domain.FeatureDomain;

/**
 * The values of one GenBank record that Genbank parses and writes: the header (LOCUS to WGS lines),
 * the source qualifiers copied to the record, the features and the ORIGIN sequence. Unset values
 * stay null (0 for length and gi, -1 for contig_index).
 */
public class GenbankBase {

	// LOCUS
	public String locus = null;
	public int length = 0;
	public String mol_type = null;
	public String mol_shape = null;
	public String division = null;
	public String updateDate = null;
	public String createDate = null;

	public String definition = null;
	public String accession = null;
	public String accession_version = null;
	public int gi = 0;
	public String keywords = null;
	public String source = null;
	public String organism = null;
	public String taxonomy = null;
	public String project = null;
	public String bioproject = null;
	public String biosample = null;
	public String dbsource = null;
	public String pubmed = null;

	// CONTIG, WGS and WGS_SCAFLD lines
	public String contig = null;
	/**
	 * Kept as the raw range text; Seqtools.get_wgs_acc_list expands such a range into single
	 * accessions.
	 */
	public String WGS_range = null;
	public String WGS_SCAFLD_range = null;
	public boolean isWGS = false;

	// qualifiers of the source feature
	public String strain = null;
	public String isolate = null;
	public String clone = null;
	public String host = null;
	public String country = null;
	public String collection_date = null;
	public String isolation_source = null;
	public String specimen_voucher = null;
	public String note = null;
	public String bio_material = null;
	public String culture_collection = null;
	public String tissue_lib = null;
	/**
	 * An Integer rather than an int, so null tells an absent taxon cross-reference apart from a
	 * value of 0.
	 */
	public Integer db_xref_taxon = null;

	// index of the record's contig in its genome, given to every feature
	public int contig_index = -1;

	/**
	 * Starts as an empty list, so features can be appended without a null check.
	 */
	public ArrayList<FeatureDomain> feature_list = new ArrayList<FeatureDomain>();
	public String sequence = null;

	public void setDbsource(String dbsource) {
		this.dbsource = dbsource;
	}

}
