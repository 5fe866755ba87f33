/*
 * Holds one annotated sequence feature (a gene, CDS, RNA and so on) placed on a contig, persisted
 * as a mapped superclass keyed by project and feature index, and serialisable as XML. Coordinates
 * come either from setters or from set_var, which parses the stored location string into begin,
 * end, strand and length and then fills in a fallback name. Instances sort by contig and start,
 * compare equal by coordinates, key and strand, and are written out as tab lines, CSV rows or the
 * feature's DNA taken from a supplied contig sequence. Static helpers test whether one location
 * lies inside another.
 */
package leb.domain;

import java.io.Serializable;
import java.util.ArrayList;

import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlRootElement;

import leb.seq.Location;
import leb.seq.Seqtools;
import leb.util.Tools;

@XmlRootElement(name="feature")
@MappedSuperclass
public class FeatureDomain extends FeatureQualifier implements Comparable<FeatureDomain>, Serializable {
	private static final long serialVersionUID = 4472933389278106002L;

	
	@Override
	public int compareTo(FeatureDomain o) {
		// A null argument also fails the instanceof test, so it throws ClassCastException rather
		// than NullPointerException.
		if(!(o instanceof FeatureDomain)) throw new ClassCastException("A FeatureDomain object expected.");

		// Orders by contig_index and then begin only, so features on the same contig with the same
		// start return 0 even when end, key or strand differ.
		if( this.getContig_index() >  o.getContig_index() ) return 1;
		else if( this.getContig_index() < o.getContig_index() ) return -1;
		else if( this.getContig_index() ==  o.getContig_index() ) {
			if( this.getBegin() >  o.getBegin() ) return 1;
			else if( this.getBegin() < o.getBegin() ) return -1;
		}
		
		return 0;
	}
	
	public static String delimited_1 = "@$";
	public static String delimited_2 = "@#";

	/**
	 * Transient, so this id is not stored with the entity; project_uid and feature_index below
	 * together form the persisted key.
	 */
	@Transient
    private long feature_uid = -1;
	@Id
	protected int project_uid = -1;
	private String feature_key = null;
	private String feature_name = null;
	@Id
	protected int feature_index = -1;
	private int sub_feature_index = -1;
	private int contig_index = -1;
	private String contig_acc = null;
	private String location = null;
	private int begin = -1;
	private int end = -1;
	private boolean iscomp = false;
	@Lob
	private String seq_dna = null; 
	@Lob
	private String translation = null;
	private int length = -1;
	
	/**
	 * These cross-references use 0 as their unset value, while the similarity, e-value and CDD
	 * fields use -1.
	 */
	private long db_xref_gi = 0L;
	private long db_xref_GeneID = 0L;
	
	
	private String ref_feature_name = null;
	private double ref_feature_sim = -1;
	
	private String ref_feature_name_genus = null;
	private double ref_feature_sim_genus = -1;
	private String ref_feature_name_phylum = null;
	private double ref_feature_sim_phylum = -1;
	private String ref_feature_name_domain = null;
	private double ref_feature_sim_domain = -1;

	private String go_id = null;
	private double go_evalue = -1;
	private String seed_figfam_id = null;

	protected String seed_function = null;
	private double seed_evalue = -1;
	private String eggnog_id = null;
	private double eggnog_evalue = -1;
	private int CDD_id = -1;
	private String kegg_id = null;
	private double kegg_evalue = -1;

	private String ann_source = null;
	private double ann_evalue = -1;
	private String cyc_id = null;
	private String others = null;
			
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses exactly the five fields that equals compares, so equal features always hash alike;
		// name, sequence and annotations do not count.
		result = prime * result + begin;
		result = prime * result + contig_index;
		result = prime * result + end;
		result = prime * result + ((feature_key == null) ? 0 : feature_key.hashCode());
		result = prime * result + (iscomp ? 1231 : 1237);
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		
		if (obj == null) return false;
		
		// Requires the exact runtime class, so a subclass instance never equals a plain
		// FeatureDomain with the same coordinates.
		if (getClass() != obj.getClass()) return false;
		FeatureDomain other = (FeatureDomain) obj;
		if (begin != other.begin) return false;
		if (contig_index != other.contig_index) return false;
		if (end != other.end) return false;
		if (feature_key == null) {
			if (other.feature_key != null) return false;
		} else if (!feature_key.equals(other.feature_key)) return false;
		if (iscomp != other.iscomp) return false;
		
		return true;
	}
	
	/**
	 * Derives the computed fields and should run after location, seq_dna and the qualifiers are
	 * set; its results depend on that order.
	 */
	public void set_var(){
		// Length starts as the DNA length but is overwritten below whenever coordinates are
		// derived from the location.
		if (seq_dna != null)
			this.length =  seq_dna.length();

		// Parses only when a location exists and a coordinate is still -1, so coordinates set
		// explicitly are never overwritten; an empty parse result would make get(0) throw.
		if (this.location != null && (this.begin == -1 || this.end == -1) ){
			ArrayList<Location> list = Location.get_locations_from_genbank_line(this.location);
			// Takes the start of the first range and the end of the last, so a joined location
			// spans every part, introns included.
			this.begin = list.get(0).begin;
			this.end = list.get(list.size()-1).end;
						
			// The swap keeps begin <= end, which getFeatureDNA and the containment checks rely on;
			// strand is recorded separately in iscomp.
			if (begin > end) {
				int temp = begin;
				begin = end;
				end = temp;
			}
			
			if (this.location.indexOf("complement") > -1 )
				this.iscomp = true;
			else
				this.iscomp = false;
			
			// Inclusive span: if the ranges run from 100 to 250, length becomes 250 - 100 + 1 =
			// 151.
			this.length = this.end - this.begin + 1;
		}
		
		// Name fallback order is locus tag, then gene, then contig accession with coordinates, for
		// example "ctg_100-250".
		if (this.feature_name == null) {
			this.feature_name = this.getLocus_tag();
		}
		if (this.feature_name == null) {
			this.feature_name = this.getGene();
		}
		if (this.feature_name == null) {
			this.feature_name =  this.getContig_acc()+"_"+this.getBegin()+"-"+this.getEnd();
		}
	}
	
	
	
	public void printAsLine(){
		// Optional fields are appended only when present, so column positions after the eighth
		// vary from feature to feature.
		System.out.print(feature_index+"\t"+contig_index+"\t"+contig_acc+"\t"+feature_key+"\t"+location+"\t"+begin+"\t"+end+"\t"+iscomp);
		
		if ( this.feature_name != null)
			System.out.print("\t"+this.feature_name);
		if ( this.getAnticodon() != null)
			System.out.print("\t"+this.getAnticodon());
		if ( this.isPseudo() )
			System.out.print("\tPseudogene");
		if ( this.getProduct() != null)
			System.out.print("\t"+this.getProduct());
		if ( this.getNote() != null )
			System.out.print("\t"+this.getNote());
		if ( this.getTranslation() != null )
			System.out.print("\t"+this.getTranslation());
		
		System.out.println();
	}
	
	public String getFeatureUniqueStr(){
		// Combines the two key fields, for example project 3 and index 17 give "3:17".
		return project_uid+":"+feature_index;
	}
	
	public long getFeature_uid() {
		return feature_uid;
	}
	public void setFeature_uid(long feature_uid) {
		this.feature_uid = feature_uid;
	}
	public int getProject_uid() {
		return project_uid;
	}
	public String getFeature_key() {
		return feature_key;
	}
	public String getFeature_name() {
		return feature_name;
	}
	public int getFeature_index() {
		return feature_index;
	}
	public int getSub_feature_index() {
		return sub_feature_index;
	}
	public int getContig_index() {
		return contig_index;
	}
	public String getContig_acc() {
		return contig_acc;
	}
	public String getLocation() {
		return location;
	}
	public int getBegin() {
		return begin;
	}
	public int getEnd() {
		return end;
	}
	public boolean isIscomp() {
		return iscomp;
	}
	public String getSeq_dna() {
		return seq_dna;
	}
	@Override
	public String getTranslation() {
		return translation;
	}
	public int getLength() {
		return length;
	}
	public long getDb_xref_gi() {
		return db_xref_gi;
	}
	public long getDb_xref_GeneID() {
		return db_xref_GeneID;
	}
	public String getRef_feature_name() {
		return ref_feature_name;
	}
	public double getRef_feature_sim() {
		return ref_feature_sim;
	}
	
	public String getRef_feature_name_genus() {
		return ref_feature_name_genus;
	}
	public double getRef_feature_sim_genus() {
		return ref_feature_sim_genus;
	}
	public String getRef_feature_name_phylum() {
		return ref_feature_name_phylum;
	}
	
	public double getRef_feature_sim_phylum() {
		return ref_feature_sim_phylum;
	}
	public String getRef_feature_name_domain() {
		return ref_feature_name_domain;
	}
	public double getRef_feature_sim_domain() {
		return ref_feature_sim_domain;
	}
	
	public String getGo_id() {
		return go_id;
	}
	public double getGo_evalue() {
		return go_evalue;
	}
	public String getSeed_figfam_id() {
		return seed_figfam_id;
	}
	
	public String getSeed_function() {
		return seed_function;
	}
	public double getSeed_evalue() {
		return seed_evalue;
	}
	public String getEggnog_id() {
		return eggnog_id;
	}
	public double getEggnog_evalue() {
		return eggnog_evalue;
	}
	public int getCDD_id() {
		return CDD_id;
	}
	public String getKegg_id() {
		return kegg_id;
	}
	public double getKegg_evalue() {
		return kegg_evalue;
	}
	public String getAnn_source() {
		return ann_source;
	}
	public double getAnn_evalue() {
		return ann_evalue;
	}
	public String getCyc_id() {
		return cyc_id;
	}
	public String getOthers() {
		return others;
	}
	public void setProject_uid(int project_uid) {
		this.project_uid = project_uid;
	}
	public void setFeature_key(String feature_key) {
		this.feature_key = feature_key;
	}
	public void setFeature_name(String feature_name) {
		this.feature_name = feature_name;
	}
	public void setFeature_index(int feature_index) {
		this.feature_index = feature_index;
	}
	public void setSub_feature_index(int sub_feature_index) {
		this.sub_feature_index = sub_feature_index;
	}
	public void setContig_index(int contig_index) {
		this.contig_index = contig_index;
	}
	public void setContig_acc(String contig_acc) {
		this.contig_acc = contig_acc;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setBegin(int begin) {
		this.begin = begin;
	}
	public void setEnd(int end) {
		this.end = end;
	}
	public void setIscomp(boolean iscomp) {
		this.iscomp = iscomp;
	}
	public void setSeq_dna(String seq_dna) {
		this.seq_dna = seq_dna;
	}
	@Override
	public void setTranslation(String translation) {
		this.translation = translation;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public void setDb_xref_gi(long db_xref_gi) {
		this.db_xref_gi = db_xref_gi;
	}
	public void setDb_xref_GeneID(long db_xref_GeneID) {
		this.db_xref_GeneID = db_xref_GeneID;
	}
	public void setRef_feature_name(String ref_feature_name) {
		this.ref_feature_name = ref_feature_name;
	}
	public void setRef_feature_sim(double ref_feature_sim) {
		this.ref_feature_sim = ref_feature_sim;
	}
	public void setRef_feature_name_genus(String ref_feature_name_genus) {
		this.ref_feature_name_genus = ref_feature_name_genus;
	}
	public void setRef_feature_sim_genus(double ref_feature_sim_genus) {
		this.ref_feature_sim_genus = ref_feature_sim_genus;
	}
	public void setRef_feature_name_phylum(String ref_feature_name_phylum) {
		this.ref_feature_name_phylum = ref_feature_name_phylum;
	}
	public void setRef_feature_sim_phylum(double ref_feature_sim_phylum) {
		this.ref_feature_sim_phylum = ref_feature_sim_phylum;
	}
	public void setRef_feature_name_domain(String ref_feature_name_domain) {
		this.ref_feature_name_domain = ref_feature_name_domain;
	}
	public void setRef_feature_sim_domain(double ref_feature_sim_domain) {
		this.ref_feature_sim_domain = ref_feature_sim_domain;
	}
	

	
	public void setGo_id(String go_id) {
		this.go_id = go_id;
	}
	public void setGo_evalue(double go_evalue) {
		this.go_evalue = go_evalue;
	}
	public void setSeed_figfam_id(String seed_figfam_id) {
		this.seed_figfam_id = seed_figfam_id;
	}
	public void setSeed_function(String seed_function) {
		this.seed_function = seed_function;
	}
	public void setSeed_evalue(double seed_evalue) {
		this.seed_evalue = seed_evalue;
	}
	public void setEggnog_id(String eggnog_id) {
		this.eggnog_id = eggnog_id;
	}
	public void setEggnog_evalue(double eggnog_evalue) {
		this.eggnog_evalue = eggnog_evalue;
	}
	
	public void setCDD_id(int cDD_id) {
		CDD_id = cDD_id;
	}
	public void setKegg_id(String kegg_id) {
		this.kegg_id = kegg_id;
	}
	public void setKegg_evalue(double kegg_evalue) {
		this.kegg_evalue = kegg_evalue;
	}
	public void setAnn_source(String ann_source) {
		this.ann_source = ann_source;
	}
	public void setAnn_evalue(double ann_evalue) {
		this.ann_evalue = ann_evalue;
	}
	public void setCyc_id(String cyc_id) {
		this.cyc_id = cyc_id;
	}
	public void setOthers(String others) {
		this.others = others;
	}
	
	/**
	 * A location split on ".." into anything but exactly two parts, in either argument, is handled
	 * by the wrapping branch.
	 */
	public static boolean isWithinLocationOfmRNA(String mRNA_location, String CDS_location){
		//determining location includes any wrapping around the origin.
		String s[] = CDS_location.split("\\.\\.");
		String s_mRNA[] = mRNA_location.split("\\.\\.");
		boolean wrapping_around = true;
		if ( s.length != 2 || s_mRNA.length != 2 )
			wrapping_around = true;
		else
			wrapping_around = false;
		
		if (wrapping_around) {
			// Joins the inner pieces of the CDS location and checks that the mRNA location text
			// contains them. For "join(4500..4600,1..50)" the pieces are "join(4500", "4600,1" and
			// "50)", so the test is for "4600,1". A CDS location with no ".." has no s[1] and
			// throws ArrayIndexOutOfBoundsException.
			StringBuffer sb = new StringBuffer(s[1]);
			for (int i = 2; i < (s.length - 1); i++) {
				sb.append(".." + s[i]);
			}
			if (mRNA_location.indexOf(sb.toString()) == -1)
				return false;
			else
				return true;
		}
		else {
			// Identical locations, ignoring case, count as contained without being parsed.
			if (mRNA_location.equalsIgnoreCase(CDS_location))
				return true;
			ArrayList<Location> mRNA_loc_list = Location.get_locations_from_genbank_line(mRNA_location);
			ArrayList<Location> CDS_loc_list = Location.get_locations_from_genbank_line(CDS_location);
			// Only single-range locations are compared numerically; multi-range pairs reaching
			// here fall through to false.
			if (mRNA_loc_list.size() == 1 && CDS_loc_list.size() == 1) {
				// A forward mRNA must enclose the CDS inclusively, for example 100..500 holds
				// 120..480.
				if (mRNA_loc_list.get(0).begin < mRNA_loc_list.get(0).end) {
					if ( mRNA_loc_list.get(0).begin <= CDS_loc_list.get(0).begin
							&& mRNA_loc_list.get(0).end >= CDS_loc_list.get(0).end)
						return true;
				} else {
					// With begin greater than end, the bounds are compared the opposite way round
					// against the CDS range.
					if (mRNA_loc_list.get(0).begin >= CDS_loc_list.get(0).begin
							&& mRNA_loc_list.get(0).end <= CDS_loc_list.get(0).end)
						return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Begin and end are 1-based and inclusive, so begin 3 and end 5 take substring(2, 5), three
	 * bases. Unset coordinates (-1) or an end beyond the contig length throw
	 * StringIndexOutOfBoundsException.
	 */
	public String getFeatureDNA(String contig_seq){
		// Complement features are returned reverse-complemented, so the result reads in the
		// feature's own direction.
		if (this.iscomp)
			return Seqtools.invertComplementary(contig_seq.substring(this.begin-1, this.end));
		else
			return contig_seq.substring(this.begin-1, this.end);
	}
	
	
	/**
	 * Both bounds are inclusive, so a part sharing an endpoint with full still counts as within
	 * it.
	 */
	public static boolean isWithinLocation(Location full, Location part) {
		//whether part lies within full
		if ( full.begin <= part.begin && full.end >= part.end)
			return true;
		else
			return false;
	}
	
	/**
	 * Compares only begin and end; contig and strand are not checked, so callers must compare
	 * features on the same contig.
	 */
	public static boolean isWithinLocation(FeatureDomain full, FeatureDomain part) {
		//whether part lies within full
		if ( full.begin <= part.begin && full.end >= part.end)
			return true;
		else
			return false;
	}
	
	/**
	 * Keys match case-insensitively; a plain gene counts only when marked pseudo, so a normal gene
	 * with a CDS is not counted twice.
	 */
	public boolean isMeaningfulFeatureKey(){
		if ( this.feature_key == null)
			return false;
		else if ( this.feature_key.equalsIgnoreCase("CDS"))
			return true;
		else if ( this.feature_key.equalsIgnoreCase("rRNA"))
			return true;
		else if ( this.feature_key.equalsIgnoreCase("tRNA") )
			return true;
		else if ( this.feature_key.equalsIgnoreCase("tmRNA") )
			return true;
		else if ( this.feature_key.equalsIgnoreCase("ncRNA") )
			return true;
		else if ( this.feature_key.equalsIgnoreCase("gene") && this.isPseudo() )
			return true;
		return false;
	}
	
	
	/**
	 * Wider than isMeaningfulFeatureKey: it also accepts every gene, mRNA, misc_RNA and
	 * precursor_RNA.
	 */
	public boolean isFeatureKeyWithDbXrefGeneid(){
		if ( this.feature_key == null)
			return false;
		else if ( this.feature_key.equalsIgnoreCase("gene"))
			return true;
		else if ( this.feature_key.equalsIgnoreCase("mRNA"))
			return true;
		else if ( this.feature_key.equalsIgnoreCase("CDS"))
			return true;
		
		else if ( this.feature_key.equalsIgnoreCase("rRNA"))
			return true;
		else if ( this.feature_key.equalsIgnoreCase("tRNA") )
			return true;
		else if ( this.feature_key.equalsIgnoreCase("tmRNA") )
			return true;
		else if ( this.feature_key.equalsIgnoreCase("ncRNA") )
			return true;
		else if ( this.feature_key.equalsIgnoreCase("misc_RNA") )
			return true;
		else if ( this.feature_key.equalsIgnoreCase("precursor_RNA") )
			return true;
		return false;
	}
	
	/**
	 * Writes no trailing newline, so the caller ends the line; the last column name depends on
	 * includeDNA.
	 */
	public static void appendCsvTitleLine( StringBuilder sb, boolean includeDNA ){
		sb.append("Feature name,Feature type,Contig index,Contig Accession,Location,Begin,End,Length(bp),Gene name," +
				"Synonym,KEEG ID,KEGG hit e value,COG Category:EggNog ID,EggNog hit e value,SEED FigFam ID," +
				"SEED function level 1,SEED function level 2,SEED function level 3,SEED hit e value,Product," +
				"Function,Note,");
		if ( includeDNA )
			sb.append("DNA sequence");
		else
			sb.append("Protein sequence");
	}
	
	public void appendCsvLine(StringBuilder sb, String dna_seq){
		// The three SEED levels stay empty, and unquoted, when seed_function is null or has fewer
		// tab-separated parts.
		String seed_1 = "";
		String seed_2 = "";
		String seed_3 = "";
		if (seed_function != null) {
			// Splits the tab-joined levels, for example "A\tB\tC" gives level 1 "A", level 2 "B"
			// and level 3 "C"; any parts after the third are dropped.
			String s[] = seed_function.split("\t");
			if (s.length > 0)
				seed_1 = "\"" + Tools.getNullString(s[0]) + "\"";
			if (s.length > 1)
				seed_2 = "\"" + Tools.getNullString(s[1]) + "\"";
			if (s.length > 2)
				seed_3 = "\"" + Tools.getNullString(s[2]) + "\"";
		}
		
		// Free-text fields such as location, product, function and note are wrapped in double
		// quotes so that commas inside them stay within one CSV field. Feature name, key and
		// accession are written as they are.
		sb.append(feature_name + "," + feature_key
				+ "," + contig_index + "," + contig_acc + "," + "\"" + location + "\""
				+ "," + begin + "," + end + "," + length
				+ "," + Tools.getNullString(gene)
				+ "," + Tools.getNullString(gene_synonym)
				+ "," + Tools.getNullString(kegg_id)
				+ "," + Tools.getNullDoubleWithMinusOne(kegg_evalue) + "," + Tools.getNullString(eggnog_id)
				+ "," + Tools.getNullDoubleWithMinusOne(eggnog_evalue) + "," + Tools.getNullString(seed_figfam_id)
				+ "," + seed_1 + "," + seed_2
				+ "," + seed_3
				+ "," + Tools.getNullDoubleWithMinusOne(seed_evalue)
				+ "," + "\"" + Tools.getNullString(product) + "\""
				+ "," + "\"" + Tools.getNullString(function) + "\""
				+ "," + "\"" + Tools.getNullString(note) + "\"" );
		// The DNA column is added only when a sequence is passed; the translation column is always
		// written last, and no newline is appended.
		if ( dna_seq != null)
			sb.append("," + dna_seq);
		sb.append("," + Tools.getNullString(translation) );
	}
	

}
