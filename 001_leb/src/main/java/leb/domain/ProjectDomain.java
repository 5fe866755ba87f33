/*
 * Describes one genome project as a serializable record. As a JPA mapped superclass, its field
 * mappings carry into entity subclasses, and JAXB can marshal it as a "project" element. Enum
 * fields are stored by name and start at NA or NORMAL, and both timestamps start at construction
 * time. Status tags build up in one delimited string through addProject_status_tag. The helper
 * methods build display names from the taxon, strain and accession fields, or test taxonomy and
 * accession matches.
 */
package leb.domain;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import leb.database.genome.entity.enumclass.AssemblyType;
import leb.database.genome.entity.enumclass.MoleculeType;
import leb.database.genome.entity.enumclass.ProjectStatus;
import leb.database.genome.entity.enumclass.ProjectType;
import leb.database.genome.entity.enumclass.RefseqCategory;
import leb.database.genome.entity.enumclass.SourceType;
import leb.database.genome.entity.enumclass.StrainType;
import leb.database.genome.entity.enumclass.Superkingdom;

@XmlRootElement(name="project")
@MappedSuperclass
public class ProjectDomain implements Serializable{

	private static final long serialVersionUID = -8975926187301582580L;
	/**
	 * Each tag is wrapped in '|' on both sides, so several can be joined in project_status_tag and
	 * each one can still be found with a plain substring test, as addProject_status_tag does.
	 */
	public static final String STATUS_TAG_CONTEST16S = "|CONTEST16S|";
	public static final String STATUS_TAG_CHECKM = "|CHECKM|";
	public static final String STATUS_TAG_ABNORMAL_SIZE="|ABNORMAL_SIZE|";
	public static final String STATUS_TAG_MIS_ASSEMBLE="|MIS_ASSEMBLE|";
	public static final String STATUS_TAG_LOW_COVERAGE="|LOW_COVERAGE|";
	public static final String STATUS_TAG_LOW_BCG="|LOW_BCG|";

	/**
	 * Uses the same pipe-wrapped form as the status tags, so it can share a string with them under
	 * the same substring test.
	 */
	public static final String TAG_LOW_QUALTIY_16S="|LQ16S|";
	
	
	/**
	 * Marshals a Timestamp to XML as a java.util.Date (xs:dateTime) built from the same millisecond
	 * value, and converts back the same way. Precision finer than a millisecond does not survive
	 * the round trip.
	 */
	public static class TimestampAdapter extends XmlAdapter<java.util.Date, Timestamp>{
		@Override
		public java.util.Date marshal(Timestamp v){
			return new java.util.Date(v.getTime());
		}
		@Override
		public Timestamp unmarshal(java.util.Date v){
			return new Timestamp(v.getTime());
		}
	}
	
	/**
	 * Null until the persistence provider assigns a value on insert. With the AUTO strategy, the
	 * provider chooses how keys are generated.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	private Integer project_uid;
	
	/**
	 * When set, getFormatedName_with_property_acc appends it in parentheses at the end of the
	 * formatted name.
	 */
	private String project_acc;
	
	/**
	 * Stored as the constant's name, not its ordinal. Reordering ProjectStatus constants leaves
	 * stored rows valid, but renaming a constant does not.
	 */
	@Enumerated(EnumType.STRING)
	private ProjectStatus project_status = ProjectStatus.NORMAL;
	/**
	 * Null until the first tag is added. After that it is a run of pipe-wrapped tags such as
	 * "|CHECKM||LOW_BCG|".
	 */
	private String project_status_tag;
	
	/**
	 * Like project_status, these enum fields are stored by constant name and start at NA, not
	 * null. They are null only if a setter or loaded data puts null there.
	 */
	@Enumerated(EnumType.STRING)
	private ProjectType project_type = ProjectType.NA;
	
	private String bioproject_acc;
	
	@Enumerated(EnumType.STRING)
	private AssemblyType assembly_type = AssemblyType.NA;
	
	@Enumerated(EnumType.STRING)
	private SourceType source_type = SourceType.NA;
	
	@Enumerated(EnumType.STRING)
	private MoleculeType molecule_type = MoleculeType.NA;
	
	private Integer ncbi_tax_id;
	private String ncbi_name;
	
	/**
	 * Leads every formatted name. Only getFormatedName_with_property_acc falls back to ncbi_name
	 * when it is null. The other builders print "null" through string concatenation.
	 */
	private String taxon_name;

	/**
	 * Inserted untrimmed after the taxon name by the two _with_property builders.
	 */
	private String strain_property;
	/**
	 * Stored as given, but every builder that uses it trims it first.
	 */
	private String strain_name;

	/**
	 * Must stay non-null, because every name builder calls equals on it. Only TYPE adds a marker,
	 * and the marker text differs between builders.
	 */
	@Enumerated(EnumType.STRING)
	private StrainType strain_type = StrainType.NA;
	
	@Enumerated(EnumType.STRING)
	private Superkingdom superkingdom = Superkingdom.NA;
	
	/**
	 * Read by isMatchedTaxonomy as a semicolon-separated lineage string.
	 */
	private String taxonomy;
	private String ncbi_taxonomy;
	
	private String prefix;

	private String WGS;
	
	private String tag;
	
	private Integer ref_species_project_uid;
	private Integer ref_genus_project_uid;
	private Integer ref_phylum_project_uid;
	
	private Long genome_size;
	private Double gc_content;
	
	private Integer n_chromosomes;
	private Integer n_plasmids;
	private Integer n_organelles;
	private Integer n_contigs;
	
	private Integer N25;
	private Integer N50;
	private Integer N75;
	
	/**
	 * These java.sql.Date fields map to SQL DATE columns under JPA.
	 */
	private Date genbank_released_date;
	private Date genbank_created_date;
	private Date genbank_modified_date;
	
	private Date clg_created_date_internal;
	private Date clg_created_date_external;
	
	private String publications;
	
	private String biosample_acc;
	
	@Enumerated(EnumType.STRING)
	private RefseqCategory refseq_category = RefseqCategory.NA;
	
	private String ssurrn_contig_acc;
	private String ssurrn_seq;
	
	private Double ssurrn_completeness;
	private Integer ssurrn_lack_begin;
	private Integer ssurrn_lack_end;
	
	private String ssurrn_hit_acc;
	private Double ssurrn_hit_sim;
	private String ssurrn_hit_tax;
	
	private Integer n_ssurrn_copy;
	private String ssurrn_match_eztaxon_version;
	
	private String year;
	private String source;
	private String geo_origin;
	private String country;
	private String coordinate;
	private String altitude;
	private String acc_others;

	
	private String checksum;
	
	/**
	 * Both timestamps take the clock time when the object is built. Nothing in this class
	 * refreshes modified_time when other fields change, so callers must set it themselves.
	 */
	private Timestamp created_time=new Timestamp(System.currentTimeMillis());
	private Timestamp modified_time=new Timestamp(System.currentTimeMillis());
	
	private String comment;
	
	private String chunlab_tag;
	private String assembler;
	
	private Double coverage;
	
	private String method;
	private String method_coverage;
	private String method_mapped_reads;
	private String method_rawreads;
	
	private String order_info;
	
	private Integer user_id;
	
	private String agp;
	
	
	// getter setter methods

	public Integer getProject_uid() {
		return project_uid;
	}

	public void setProject_uid(Integer project_uid) {
		this.project_uid = project_uid;
	}

	public String getProject_acc() {
		return project_acc;
	}

	public void setProject_acc(String project_acc) {
		this.project_acc = project_acc;
	}

	public String getBioproject_acc() {
		return bioproject_acc;
	}

	public void setBioproject_acc(String bioproject_acc) {
		this.bioproject_acc = bioproject_acc;
	}

	public RefseqCategory getRefseq_category() {
		return refseq_category;
	}

	public void setRefseq_category(RefseqCategory refseq_category) {
		this.refseq_category = refseq_category;
	}

	public ProjectStatus getProject_status() {
		return project_status;
	}

	public void setProject_status(ProjectStatus project_status) {
		this.project_status = project_status;
	}

	public String getProject_status_tag() {
		return project_status_tag;
	}

	/**
	 * Replaces the whole tag string, dropping any tags added earlier. Use addProject_status_tag to
	 * keep them.
	 */
	public void setProject_status_tag(String project_status_tag) {
		this.project_status_tag = project_status_tag;
	}

	
	/**
	 * Stores the tag directly when none exist yet. Otherwise it appends the tag unless the current
	 * string already contains it. For example, with "|CHECKM|" stored, adding "|LOW_BCG|" gives
	 * "|CHECKM||LOW_BCG|", and adding "|CHECKM|" again changes nothing. The test is a raw
	 * substring check, which is why each tag carries its own delimiters.
	 */
	public void addProject_status_tag(String project_status_tag) {
		if(this.project_status_tag==null)
			setProject_status_tag(project_status_tag);
		else{
			if(this.project_status_tag.contains(project_status_tag))
				return;
			else{
				this.project_status_tag+=project_status_tag;
			}
		}
	}
	public ProjectType getProject_type() {
		return project_type;
	}

	public void setProject_type(ProjectType project_type) {
		this.project_type = project_type;
	}

	public String getAcc_others() {
		return acc_others;
	}

	public void setAcc_others(String acc_others) {
		this.acc_others = acc_others;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public AssemblyType getAssembly_type() {
		return assembly_type;
	}

	public void setAssembly_type(AssemblyType assembly_type) {
		this.assembly_type = assembly_type;
	}

	public SourceType getSource_type() {
		return source_type;
	}

	public void setSource_type(SourceType source_type) {
		this.source_type = source_type;
	}

	public MoleculeType getMolecule_type() {
		return molecule_type;
	}

	public void setMolecule_type(MoleculeType molecule_type) {
		this.molecule_type = molecule_type;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public Integer getNcbi_tax_id() {
		return ncbi_tax_id;
	}

	public void setNcbi_tax_id(Integer ncbi_tax_id) {
		this.ncbi_tax_id = ncbi_tax_id;
	}

	public String getNcbi_name() {
		return ncbi_name;
	}

	public void setNcbi_name(String ncbi_name) {
		this.ncbi_name = ncbi_name;
	}

	public String getTaxon_name() {
		return taxon_name;
	}

	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}

	public String getStrain_property() {
		return strain_property;
	}

	public void setStrain_property(String strain_property) {
		this.strain_property = strain_property;
	}

	public String getStrain_name() {
		return strain_name;
	}

	public void setStrain_name(String strain_name) {
		this.strain_name = strain_name;
	}

	public StrainType getStrain_type() {
		return strain_type;
	}

	public void setStrain_type(StrainType strain_type) {
		this.strain_type = strain_type;
	}

	public Superkingdom getSuperkingdom() {
		return superkingdom;
	}

	public void setSuperkingdom(Superkingdom superkingdom) {
		this.superkingdom = superkingdom;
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

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getWGS() {
		return WGS;
	}

	public void setWGS(String wGS) {
		WGS = wGS;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Integer getRef_species_project_uid() {
		return ref_species_project_uid;
	}

	public void setRef_species_project_uid(Integer ref_species_project_uid) {
		this.ref_species_project_uid = ref_species_project_uid;
	}

	public Integer getRef_genus_project_uid() {
		return ref_genus_project_uid;
	}

	public void setRef_genus_project_uid(Integer ref_genus_project_uid) {
		this.ref_genus_project_uid = ref_genus_project_uid;
	}

	public Integer getRef_phylum_project_uid() {
		return ref_phylum_project_uid;
	}

	public void setRef_phylum_project_uid(Integer ref_phylum_project_uid) {
		this.ref_phylum_project_uid = ref_phylum_project_uid;
	}

	public Long getGenome_size() {
		return genome_size;
	}

	public void setGenome_size(Long genome_size) {
		this.genome_size = genome_size;
	}

	public Double getGc_content() {
		return gc_content;
	}

	public void setGc_content(Double gc_content) {
		this.gc_content = gc_content;
	}

	public Integer getN_chromosomes() {
		return n_chromosomes;
	}

	public void setN_chromosomes(Integer n_chromosomes) {
		this.n_chromosomes = n_chromosomes;
	}

	public Integer getN_plasmids() {
		return n_plasmids;
	}

	public void setN_plasmids(Integer n_plasmids) {
		this.n_plasmids = n_plasmids;
	}

	public Integer getN_organelles() {
		return n_organelles;
	}

	public void setN_organelles(Integer n_organelles) {
		this.n_organelles = n_organelles;
	}

	public Integer getN_contigs() {
		return n_contigs;
	}

	public void setN_contigs(Integer n_contigs) {
		this.n_contigs = n_contigs;
	}

	public Integer getN25() {
		return N25;
	}

	public void setN25(Integer n25) {
		N25 = n25;
	}

	public Integer getN50() {
		return N50;
	}

	public void setN50(Integer n50) {
		N50 = n50;
	}

	public Integer getN75() {
		return N75;
	}

	public void setN75(Integer n75) {
		N75 = n75;
	}

	public Date getGenbank_released_date() {
		return genbank_released_date;
	}

	public void setGenbank_released_date(Date genbank_released_date) {
		this.genbank_released_date = genbank_released_date;
	}

	public Date getGenbank_created_date() {
		return genbank_created_date;
	}

	public void setGenbank_created_date(Date genbank_created_date) {
		this.genbank_created_date = genbank_created_date;
	}

	public Date getGenbank_modified_date() {
		return genbank_modified_date;
	}

	public void setGenbank_modified_date(Date genbank_modified_date) {
		this.genbank_modified_date = genbank_modified_date;
	}

	public Date getClg_created_date_internal() {
		return clg_created_date_internal;
	}

	public void setClg_created_date_internal(Date clg_created_date_internal) {
		this.clg_created_date_internal = clg_created_date_internal;
	}

	public Date getClg_created_date_external() {
		return clg_created_date_external;
	}

	public void setClg_created_date_external(Date clg_created_date_external) {
		this.clg_created_date_external = clg_created_date_external;
	}

	public String getPublications() {
		return publications;
	}

	public void setPublications(String publications) {
		this.publications = publications;
	}

	public String getSsurrn_contig_acc() {
		return ssurrn_contig_acc;
	}

	public void setSsurrn_contig_acc(String ssurrn_contig_acc) {
		this.ssurrn_contig_acc = ssurrn_contig_acc;
	}

	public String getSsurrn_seq() {
		return ssurrn_seq;
	}

	public void setSsurrn_seq(String ssurrn_seq) {
		this.ssurrn_seq = ssurrn_seq;
	}

	public Double getSsurrn_completeness() {
		return ssurrn_completeness;
	}

	public void setSsurrn_completeness(Double ssurrn_completeness) {
		this.ssurrn_completeness = ssurrn_completeness;
	}

	public Integer getSsurrn_lack_begin() {
		return ssurrn_lack_begin;
	}

	public void setSsurrn_lack_begin(Integer ssurrn_lack_begin) {
		this.ssurrn_lack_begin = ssurrn_lack_begin;
	}

	public Integer getSsurrn_lack_end() {
		return ssurrn_lack_end;
	}

	public void setSsurrn_lack_end(Integer ssurrn_lack_end) {
		this.ssurrn_lack_end = ssurrn_lack_end;
	}

	public String getSsurrn_hit_acc() {
		return ssurrn_hit_acc;
	}

	public void setSsurrn_hit_acc(String ssurrn_hit_acc) {
		this.ssurrn_hit_acc = ssurrn_hit_acc;
	}

	public Double getSsurrn_hit_sim() {
		return ssurrn_hit_sim;
	}

	public void setSsurrn_hit_sim(Double ssurrn_hit_sim) {
		this.ssurrn_hit_sim = ssurrn_hit_sim;
	}

	public String getSsurrn_hit_tax() {
		return ssurrn_hit_tax;
	}

	public void setSsurrn_hit_tax(String ssurrn_hit_tax) {
		this.ssurrn_hit_tax = ssurrn_hit_tax;
	}

	public Integer getN_ssurrn_copy() {
		return n_ssurrn_copy;
	}

	public void setN_ssurrn_copy(Integer n_ssurrn_copy) {
		this.n_ssurrn_copy = n_ssurrn_copy;
	}

	public String getSsurrn_match_eztaxon_version() {
		return ssurrn_match_eztaxon_version;
	}

	public void setSsurrn_match_eztaxon_version(String ssurrn_match_eztaxon_version) {
		this.ssurrn_match_eztaxon_version = ssurrn_match_eztaxon_version;
	}



	public String getBiosample_acc() {
		return biosample_acc;
	}

	public void setBiosample_acc(String biosample_acc) {
		this.biosample_acc = biosample_acc;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getGeo_origin() {
		return geo_origin;
	}

	public void setGeo_origin(String geo_origin) {
		this.geo_origin = geo_origin;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public String getAltitude() {
		return altitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	/**
	 * JAXB reads the adapter from this getter, so the XML value of created_time goes through
	 * TimestampAdapter both ways, together with setCreated_time.
	 */
	@XmlJavaTypeAdapter(TimestampAdapter.class)
	public Timestamp getCreated_time() {
		return created_time;
	}

	public void setCreated_time(Timestamp created_time) {
		this.created_time = created_time;
	}
	
	/**
	 * Uses the same adapter as created_time, so both timestamps appear in XML in the same form.
	 */
	@XmlJavaTypeAdapter(TimestampAdapter.class)
	public Timestamp getModified_time() {
		return modified_time;
	}

	public void setModified_time(Timestamp modified_time) {
		this.modified_time = modified_time;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getChunlab_tag() {
		return chunlab_tag;
	}

	public void setChunlab_tag(String chunlab_tag) {
		this.chunlab_tag = chunlab_tag;
	}

	public String getAssembler() {
		return assembler;
	}

	public void setAssembler(String assembler) {
		this.assembler = assembler;
	}

	public Double getCoverage() {
		return coverage;
	}

	public void setCoverage(Double coverage) {
		this.coverage = coverage;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod_coverage() {
		return method_coverage;
	}

	public void setMethod_coverage(String method_coverage) {
		this.method_coverage = method_coverage;
	}

	public String getMethod_mapped_reads() {
		return method_mapped_reads;
	}

	public void setMethod_mapped_reads(String method_mapped_reads) {
		this.method_mapped_reads = method_mapped_reads;
	}

	public String getMethod_rawreads() {
		return method_rawreads;
	}

	public void setMethod_rawreads(String method_rawreads) {
		this.method_rawreads = method_rawreads;
	}

	public String getOrder_info() {
		return order_info;
	}

	public void setOrder_info(String order_info) {
		this.order_info = order_info;
	}

	public String getAgp() {
		return agp;
	}

	public void setAgp(String agp) {
		this.agp = agp;
	}

	// auxiliary methods
	
	/**
	 * Check if the given taxonName is in the project's taxonomy list.
	 */
	public boolean isMatchedTaxonomy(String taxonNameQeury){
	
		// With no taxonomy string, no query matches.
		if(taxonomy==null)
			return false;
		
		// A match needs the query right before a ';', between two ';', or at the end after a ';',
		// optionally followed by " sp.". With "Genus1;Genus2;Genus3", the query "Genus3" matches
		// by the end test and "Genus1" matches by the first test. A taxonomy that is a single name
		// with no ';' never matches. The first test does not check what comes before the query, so
		// the tail of a longer name followed by ';' also counts.
		if(
				(
						(getTaxonomy().indexOf(taxonNameQeury+";")>-1)
						||
						(getTaxonomy().indexOf(";"+taxonNameQeury+";")>-1)
						||
						(getTaxonomy().endsWith(";"+taxonNameQeury))
						||
						(getTaxonomy().endsWith(";"+taxonNameQeury+" sp."))
				)
		)
			
			return true;
		else
			return false;
	}
	
	
	/**
	 * Joins the taxon name, the trimmed strain name and "(T)" for type strains. For example,
	 * "Genus species" with strain " A1 " and TYPE gives "Genus species A1(T)". A null strain name
	 * is left out entirely.
	 */
	public String getFormatedName(){
		String res=taxon_name;
		
		if(strain_name!=null)
			res+=(" "+strain_name.trim());
		
		if(strain_type.equals(StrainType.TYPE))
			res+="(T)";
		
		return res;
	}
	
	/**
	 * Returns "" when there is no strain name. Otherwise it trims the name, turns round brackets
	 * into curly ones and appends "<Type>" for type strains. For example, " X (1) " with TYPE
	 * gives "X {1}<Type>".
	 */
	public String getFormatedStrainName(){
		if(strain_name==null)
			return "";
		
		String res=strain_name.trim();
		
		res = res.replace("(", "{");
		res = res.replace(")", "}");
		
		if(strain_type.equals(StrainType.TYPE))
			res+="<Type>";
		
		return res;
	}
	
	
	/**
	 * Builds the same name as getFormatedName, but puts strain_property between the taxon and
	 * strain names. For example, "Genus species" with property "p", strain "A1" and TYPE gives
	 * "Genus species p A1(T)".
	 */
	public String getFormatedName_with_property(){
		String res=taxon_name;
		
		if(strain_property!=null)
			res+=(" "+strain_property);
		
		if(strain_name!=null)
			res+=(" "+strain_name.trim());
		
		if(strain_type.equals(StrainType.TYPE))
			res+="(T)";
		
		return res;
	}
	/**
	 * Formatted name with strain property, followed by the project accession
	 */
	public String getFormatedName_with_property_acc(){
		String res="";
		
		// Falls back to ncbi_name when taxon_name is null. It marks type strains with "(Type)" and
		// adds the accession last, for example "Genus species A1(Type)(GCF_0001.1)". If both names
		// are null, the result starts with "null".
		if(taxon_name==null)
			res=ncbi_name;
		else
			res=taxon_name;
		
		if(strain_property!=null)
			res+=(" "+strain_property);
		
		if(strain_name!=null)
			res+=(" "+strain_name.trim());
		
		if(strain_type.equals(StrainType.TYPE))
			res+="(Type)";
		
		if(project_acc!=null)
			res+="("+project_acc+")";
		
		return res;
	}
	
	/**
	 * Returns false if either accession is null. Two accessions match when they are equal, when
	 * they are equal after GCA is rewritten as GCF, or when the parts before the first '.' agree
	 * after that rewrite. For example, "GCA_0001.1" and "GCF_0001.2" fail the first two tests.
	 * Their split prefixes "GCA_0001" and "GCF_0001" both become "GCF_0001", so the method returns
	 * true.
	 */
	public static boolean isMatchedProjectAccNCBI(String project_acc1,String project_acc2){
		if((project_acc1==null)||(project_acc2==null))
			return false;
		
		if(project_acc1.equals(project_acc2))
			return true;
		
		else{
			
			if(project_acc1.replace("GCA","GCF").equals(project_acc2.replaceAll("GCA", "GCF")))
				return true;
		}
		
		String[] s1=project_acc1.split("\\.");
		String[] s2=project_acc2.split("\\.");
		
		if(s1[0].replace("GCA", "GCF").equals(s2[0].replace("GCA", "GCF")))
			return true;
		
		else if(s1[0].replace("GCA", "GCF").equals(s2[0].replace("GCF", "GCA")))
			return true;
		else
			return false;
	}

	/**
	 * Prints uid, accession, NCBI name, taxon name, strain name and contig count as one
	 * tab-separated line on standard output. Null fields print as "null".
	 */
	public void printAsLine(){
		System.out.println(
				this.project_uid
				+"\t"+this.project_acc
				
				+"\t"+this.ncbi_name
				+"\t"+this.taxon_name
				
				+"\t"+this.strain_name
				
				+"\t"+this.n_contigs
				
				);
	}
	
	
}
