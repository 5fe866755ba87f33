/*
 * A persistence base class for one sequence record: its accession, names, sequence text, taxonomy
 * strings and quality and hit figures, with the enum fields stored by name. Besides plain
 * accessors, it has string overloads that map text onto the enum fields case-insensitively.
 * get_formated_name builds a display label from taxon_name, strain_name, location, status and an
 * optional NomenEntity. The tag string doubles as a set of flags: marker substrings are appended
 * once and later found with indexOf.
 */
package leb.domain;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;
import javax.xml.bind.annotation.XmlRootElement;

import leb.database.eztaxon.entity.NomenEntity;
import leb.database.eztaxon.entity.enumclass.NomenStatus;
import leb.database.eztaxon.entity.enumclass.SeqChimera;
import leb.database.eztaxon.entity.enumclass.SeqLocation;
import leb.database.eztaxon.entity.enumclass.SeqMethod;
import leb.database.eztaxon.entity.enumclass.SeqStatus;

/**
 * This class presents domain entity of a sequence in database
 */
@XmlRootElement(name="seq")
@MappedSuperclass
public class SeqEntityDomain{
	/** intron */
	static public final int INTRON_NA = 0;
	/**
	 * Each intron code here is also its index into INTRON_STRING, so INTRON_STRING[INTRON_TRIM] is
	 * the label for code 2.
	 */
	static public final int INTRON_CONTAIN = 1;
	static public final int INTRON_TRIM = 2;
	static public final String [] INTRON_STRING = {"N/A","intron-included", "intron-trimed"};
	static public final String INTRON_EXPLAIN = "0=Not assigned, 1=With intron, 2=Intronless(processed)";
	
	/** TAG */
	static public String TAG_DIR = "|DIR|";
	/**
	 * Each marker is wrapped in pipes so several can be joined into the tag field and found by
	 * substring search. These fields are not final: reassigning one at runtime changes what the
	 * check methods look for, while tags already stored keep the old text.
	 */
	static public String TAG_V3V4_TAX_GROUP = "|V3V4/G|";
	static public String TAG_GREENGENES = "|GG|";
	static public String TAG_97 = "|97|";
	
	static public int SSU_4P_BEGIN = 23;
	static public int SSU_4P_END = 1125;
	
	/**
	 * Stays null until the persistence provider assigns a generated key on save.
	 */
	@Id
	@GeneratedValue
	private Integer uid;
	
	private String acc = null;
	private String acc_ver = null;
	private Integer ncbi_gi = null;
	private Integer ncbi_taxid = null;
	
	private String taxon_name = null;
	private String name_formated = null;
	private String strain_name = null;
	
	/**
	 * EnumType.STRING stores the constant's name, so renaming a constant in SeqStatus or the other
	 * enums leaves stored rows unreadable. Reordering constants does no harm.
	 */
	@Enumerated(EnumType.STRING)
	private SeqStatus status = SeqStatus.NA;
	@Enumerated(EnumType.STRING)
	private SeqLocation location = SeqLocation.NA;
	
	@Enumerated(EnumType.STRING)
	private SeqMethod method = SeqMethod.PCR;
	@Enumerated(EnumType.STRING)
	private SeqChimera chimera = SeqChimera.NA;
	
	/**
	 * The three sequence strings are mapped as large objects, so their columns are not limited to
	 * ordinary string widths.
	 */
	@Lob
	private String sequence=null;
	@Lob
	private String sequence_orig=null;
	@Lob
	private String aligned_seq;
	
	private String taxonomy;	
	private String ncbi_taxonomy;
	
	/**
	 * These three start at 0 rather than null. intron is meant to hold an INTRON_* code, but
	 * setIntron accepts any Integer.
	 */
	private Integer representative=0;
	
	private Integer intron=0;
	
	private Integer improved=0;
		
	private Integer length;
	private Double completeness=null;
	
	private Integer lack_begin=null;
	private Integer lack_end=null;
	
	private Integer ambigous_bases=null;
	
	private String genus;
	
	private String tag;
	private String comment;

	private Integer greengenes_hit_uid=null;
	private Double greengenes_hit_sim=null;
	private String greengenes_hit_taxonomy=null;
	private Integer greengenes_hit_compared=null;
	private Integer greengenes_hit_diff=null;
	
	
	
	
	
	
	//
	//Getters and Setters
	//
	public Integer getUid(){
		return this.uid;
	}
	public void setUid(Integer uid){
		this.uid = uid;
	}
	public String getAcc(){
		return this.acc;
	}
	public void setAcc(String acc){
		this.acc = acc;
	}
	public String getAcc_ver(){
		return this.acc_ver;
	}
	public void setAcc_ver(String acc_ver){
		this.acc_ver = acc_ver;
	}
	public String getTaxon_name(){
		return this.taxon_name;
	}
	public void setTaxon_name(String taxon_name){
		this.taxon_name = taxon_name;
	}
	public String getName_formated(){
		return this.name_formated;
	}
	public void setName_formated(String name_formated){
		this.name_formated = name_formated;
	}
	public String getStrain_name(){
		return this.strain_name;
	}
	public void setStrain_name(String strain_name){
		this.strain_name = strain_name;
	}
	public void setStatus(SeqStatus status){
		this.status = status;		
	}
	public SeqLocation getLocation(){
		return this.location;
	}
	public void setLocation(SeqLocation location){
		this.location = location;
	}
	public String getSequence(){
		return this.sequence;
	}
	public void setSequence(String sequence){
		this.sequence = sequence;
	}
	public String getAligned_seq(){
		return this.aligned_seq;
	}
	public void setAligned_seq(String aligned_seq){
		this.aligned_seq = aligned_seq;
	}
	public Integer getIntron(){
		return this.intron;
	}
	public void setIntron(Integer intron){
		this.intron = intron;
	}
	public Integer getImproved(){
		return this.improved;
	}
	public void setImproved(Integer improved){
		this.improved = improved;
	}
	public SeqMethod getMethod(){
		return this.method;
	}
	public void setMethod(SeqMethod method){
		this.method = method;
	}
	public Integer getLength(){
		return this.length;
	}
	public void setLength(Integer length){
		this.length = length;
	}
	public Double getCompleteness(){
		return this.completeness;
	}
	public void setCompleteness(Double completeness){
		this.completeness = completeness;
	}

	public Integer getLack_begin() {
		return lack_begin;
	}
	public void setLack_begin(Integer lack_begin) {
		this.lack_begin = lack_begin;
	}
	public Integer getLack_end() {
		return lack_end;
	}
	public void setLack_end(Integer lack_end) {
		this.lack_end = lack_end;
	}
	public Integer getAmbigous_bases() {
		return ambigous_bases;
	}
	public void setAmbigous_bases(Integer ambigous_bases) {
		this.ambigous_bases = ambigous_bases;
	}
	
	public String getGenus(){
		return this.genus;
	}
	public void setGenus(String genus){
		this.genus = genus;
	}
	public String getTag(){
		return this.tag;
	}
	public void setTag(String tag){
		this.tag = tag;
	}
	public String getComment(){
		return this.comment;
	}
	public void setComment(String comment){
		this.comment = comment;
	}
	public Integer getNcbi_gi() {
		return ncbi_gi;
	}
	public void setNcbi_gi(Integer ncbi_gi) {
		this.ncbi_gi = ncbi_gi;
	}
	public Integer getNcbi_taxid() {
		return ncbi_taxid;
	}
	public void setNcbi_taxid(Integer ncbi_taxid) {
		this.ncbi_taxid = ncbi_taxid;
	}
	public String getTaxonomy() {
		return taxonomy;
	}
	public void setTaxonomy(String taxonomy) {
		this.taxonomy = taxonomy;
	}
	public String getNcbi_taxonomy() {
		return ncbi_taxonomy;
	}
	public void setNcbi_taxonomy(String ncbi_taxonomy) {
		this.ncbi_taxonomy = ncbi_taxonomy;
	}
	public Integer getRepresentative() {
		return representative;
	}
	public void setRepresentative(Integer representative) {
		this.representative = representative;
	}
	public SeqStatus getStatus() {
		return status;
	}
	public SeqChimera getChimera() {
		return chimera;
	}
	public void setChimera(SeqChimera chimera) {
		this.chimera = chimera;
	}
	
	

	
	
	//
	//additional methods
	//
	public String get_formated_name(NomenEntity nomen){
		// Builds the label in steps. First taxon_name is decorated from the nomen status:
		// CANDIDATUS gives "Candidatus X", INVALID_NAME gives "'X'", and anything else or a null
		// nomen gives plain X. A PLASTID or MITOCHONDRIA location then rebuilds res from the bare
		// taxon_name, which discards that decoration. Strain and "(T)" are appended last. Example:
		// CANDIDATUS, taxon "Ab cd", strain "S1", status TYPE gives "Candidatus Ab cd S1(T)"; the
		// same record with location PLASTID gives "(plastid) Ab cd S1(T)".
		String res = "";
		//check candidatus name
		if (nomen != null){
			if(nomen.getStatus() == NomenStatus.CANDIDATUS) {
				res = "Candidatus " + this.taxon_name;
			}else if(nomen.getStatus() == NomenStatus.INVALID_NAME) {
				res = "'" + this.taxon_name + "'";
			}else {
				res = this.taxon_name;
			}
		}else {
			res = this.taxon_name;
		}
		// location holds a single value, so at most one of these two prefixes can apply.
		if (this.location == SeqLocation.PLASTID){
			res = "(plastid) " + this.taxon_name;
		}
		if (this.location == SeqLocation.MITOCHONDRIA){
			res = "(mitochondria) " + this.taxon_name;
		}
		// The strain is joined with a space, but "(T)" is joined with no space. If taxon_name is
		// null and nothing is appended, the method returns null; if something is appended, the
		// text starts with "null".
		if (this.strain_name != null){
			res += " " + this.strain_name;
		}
		if ( this.status == SeqStatus.TYPE ){
			res += "(T)";
		}
		
		return res;
	}
	/**
	 * Matching ignores case, so "pcr" sets PCR. A null or unrecognised string leaves the current
	 * value unchanged instead of resetting it. The checks are separate ifs, not else-ifs, but the
	 * names are distinct, so at most one can match. setStatus, setLocation and setChimera below
	 * follow the same rules.
	 */
	public void setMethod(String method){
		if (method==null) return;
		if (method.equalsIgnoreCase("PCR")) this.method = SeqMethod.PCR;
		if (method.equalsIgnoreCase("GENOME_SHOTGUN")) this.method = SeqMethod.GENOME_SHOTGUN;
		if (method.equalsIgnoreCase("METAGENOME_SHOTGUN")) this.method = SeqMethod.METAGENOME_SHOTGUN;
	}
	/**
	 * This overload sits beside setStatus(SeqStatus), so a call with a bare null literal does not
	 * compile until the argument is cast.
	 */
	public void setStatus(String status){
		if (status==null) return;
		if (status.equalsIgnoreCase("NA")) this.status = SeqStatus.NA;
		if (status.equalsIgnoreCase("NOT_TYPE")) this.status = SeqStatus.NOT_TYPE;
		if (status.equalsIgnoreCase("TYPE")) this.status = SeqStatus.TYPE;
		if (status.equalsIgnoreCase("UNCULTURED")) this.status = SeqStatus.UNCULTURED;
	}
	/**
	 * No mapping sets a default here, so any string other than the four names listed keeps the
	 * location already stored.
	 */
	public void setLocation(String location){
		if (location==null) return;
		if (location.equalsIgnoreCase("NA")) this.location = SeqLocation.NA;
		if (location.equalsIgnoreCase("NUCLEAR")) this.location = SeqLocation.NUCLEAR;
		if (location.equalsIgnoreCase("MITOCHONDRIA")) this.location = SeqLocation.MITOCHONDRIA;
		if (location.equalsIgnoreCase("PLASTID")) this.location = SeqLocation.PLASTID;
	}
	public void setChimera(String chimera){
		if (chimera==null) return;
		if (chimera.equalsIgnoreCase("NA")) this.chimera = SeqChimera.NA;
		if (chimera.equalsIgnoreCase("CHIMERA")) this.chimera = SeqChimera.CHIMERA;
		if (chimera.equalsIgnoreCase("NOT_CHIMERA")) this.chimera = SeqChimera.NOT_CHIMERA;
		if (chimera.equalsIgnoreCase("NOT_CHIMERA_4P")) this.chimera = SeqChimera.NOT_CHIMERA_4P;
	}
	
	
	/**
	 * Marks the record as checked, and is safe to call more than once. A null tag becomes "|DIR|".
	 * A tag of "|GG|" becomes "|GG||DIR|", and a second call finds the marker and leaves it
	 * unchanged.
	 */
	public void setDirectionChecked(){
		if (this.tag == null){
			this.tag = TAG_DIR;
		}else{
			if (this.tag.indexOf(TAG_DIR) == -1) 
				this.tag += TAG_DIR;
		}
	}
	/**
	 * True only when TAG_DIR occurs somewhere in tag; a null tag counts as unchecked.
	 */
	public boolean isDirectionChecked(){
		if (this.tag == null) return false;
		if (this.tag.indexOf(TAG_DIR) == -1) 
			return false;
		else 
			return true;
	}

	/**
	 * Works like setDirectionChecked, but with the TAG_V3V4_TAX_GROUP marker, so both flags can
	 * share one tag string.
	 */
	public void setV3V4Checked(){
		if (this.tag == null){
			this.tag = TAG_V3V4_TAX_GROUP;
		}else{
			if (this.tag.indexOf(TAG_V3V4_TAX_GROUP) == -1) 
				this.tag += TAG_V3V4_TAX_GROUP;
		}
	}
	/**
	 * True only when TAG_V3V4_TAX_GROUP occurs in tag; a null tag returns false.
	 */
	public boolean isV3V4Checked(){
		if (this.tag == null) return false;
		if (this.tag.indexOf(TAG_V3V4_TAX_GROUP) == -1) 
			return false;
		else 
			return true;
	}
	

	/**
	 * Each greengenes_hit_* field starts null and is only set through these setters; this class
	 * computes none of them.
	 */
	public Integer getGreengenes_hit_uid() {
		return greengenes_hit_uid;
	}
	public void setGreengenes_hit_uid(Integer greengenes_hit_uid) {
		this.greengenes_hit_uid = greengenes_hit_uid;
	}
	public Double getGreengenes_hit_sim() {
		return greengenes_hit_sim;
	}
	public void setGreengenes_hit_sim(Double greengenes_hit_sim) {
		this.greengenes_hit_sim = greengenes_hit_sim;
	}

	public String getSequence_orig() {
		return sequence_orig;
	}
	public void setSequence_orig(String sequence_orig) {
		this.sequence_orig = sequence_orig;
	}
	public String getGreengenes_hit_taxonomy() {
		return greengenes_hit_taxonomy;
	}
	public void setGreengenes_hit_taxonomy(String greengenes_hit_taxonomy) {
		this.greengenes_hit_taxonomy = greengenes_hit_taxonomy;
	}
	public Integer getGreengenes_hit_compared() {
		return greengenes_hit_compared;
	}
	public void setGreengenes_hit_compared(Integer greengenes_hit_compared) {
		this.greengenes_hit_compared = greengenes_hit_compared;
	}
	public Integer getGreengenes_hit_diff() {
		return greengenes_hit_diff;
	}
	public void setGreengenes_hit_diff(Integer greengenes_hit_diff) {
		this.greengenes_hit_diff = greengenes_hit_diff;
	}


	
}
