/*
 * Holds the qualifier values of one sequence feature as plain fields with paired getters and
 * setters. It is declared as a JPA mapped superclass, so any entity that extends it inherits these
 * fields as columns. Fields without @Transient map to columns; those with @Transient live only in
 * memory and are skipped by JPA, yet Java serialization still writes them because they lack the
 * transient keyword. Most values are strings left null when absent, flags default to false, and
 * two integer fields start at -1. No accessor checks or changes a value, so callers may set fields
 * in any order and to any value.
 */
package leb.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

@MappedSuperclass
class FeatureQualifier implements Serializable {

	/**
	 * Fixed stream version for Java serialization; previously serialized objects stay readable
	 * only while the field set remains compatible, so adding or retyping fields should be weighed
	 * against stored streams.
	 */
	private static final long serialVersionUID = -753932692253215392L;

	protected String artificial_location;
	protected String bound_moiety;

	protected String citation;

	/**
	 * Starts at -1 so an unset reading frame can be told apart from any start a caller stores; a
	 * primitive int cannot be null, so -1 is what gets stored when nothing was set.
	 */
	protected int codon_start = -1;

	protected String compare;
	/**
	 * A declaration naming several variables still gives each its own column, and each defaults to
	 * null.
	 */
	protected String db_xref, direction;
	protected String EC_number, estimated_length;
	protected String exception;
	protected String experiment;

	protected String frequency, function;

	protected String gene, gene_synonym;
	protected String inference;

	protected String locus_tag;

	protected String map;
	protected String mobile_element_type, mod_base;
	protected String ncRNA_class, note;

	protected String number;
	protected String old_locus_tag, operon;

	/**
	 * Flag qualifiers are primitives defaulting to false, so an absent flag and one explicitly set
	 * to false look the same to every reader.
	 */
	protected boolean partial=false;
	protected String phenotype;
	protected String product;
	protected String protein_id;

	protected boolean pseudo=false;

	protected String region_name;
	/**
	 * The backticks ask the persistence provider to quote this identifier in generated SQL, so a
	 * column whose name is also an SQL word such as REPLACE can still be used in statements.
	 */
	@Column(name="`replace`")
	protected String replace;
	protected boolean ribosomal_slippage=false;
	protected String rpt_family, rpt_type, rpt_unit_range;

	protected String rpt_unit_seq;

	protected String satellite;
	protected String site_type, standard_name;
	protected String tag_peptide, transcript_id, transl_except;
	/**
	 * Same -1 start as codon_start; any value passed to the setter, including 0 or negatives, is
	 * stored unchanged.
	 */
	protected int transl_table=-1;
	protected boolean trans_splicing=false;

	/**
	 * From here to transgenic the fields carry javax.persistence.Transient: they are not columns
	 * and come back as their defaults when an entity is loaded from the database, yet unlike
	 * Java's transient keyword they are still written by Serializable.
	 */
	@Transient
	protected String clone = null;
	@Transient
	protected String bio_material = null, cell_line = null, cell_type = null;
	@Transient
	protected String chromosome = null, clone_lib = null, collected_by = null,
			collection_date = null, country = null, cultivar = null,
			culture_collection = null, dev_stage = null;
	@Transient
	protected String ecotype = null;
	@Transient
	protected boolean environmental_sample = false;
	@Transient
	protected boolean focus = false; 
	@Transient
	protected String gap_type = null;
	@Transient
	protected boolean germline = false;
	@Transient
	protected String haplogroup = null, haplotype = null, host = null,
			identified_by = null;
	@Transient
	protected String isolate = null, isolation_source = null;
	@Transient
	protected String kegg = null, lab_host = null, lat_lon = null,
			linkage_evidence = null;
	@Transient
	protected boolean macronuclear = false;
	@Transient
	protected String mating_type = null, mol_type = null, organelle = null,
			organism = null;
	@Transient
	protected String PCR_conditions = null, PCR_primers = null,
			pop_variant = null, plasmid = null;
	@Transient
	protected boolean proviral = false;
	@Transient
	protected boolean rearranged = false;
	@Transient
	protected String segment = null, serotype = null, serovar = null,
			sex = null, specimen_voucher = null, strain = null,
			sub_clone = null, sub_species = null, sub_strain = null,
			tissue_lib = null, tissue_type = null;
	@Transient
	protected boolean transgenic = false;

	protected String allele = null;

	/**
	 * Also persisted, for the same reason as allele.
	 */
	protected String anticodon = null;

	/**
	 * The translation string is kept only in memory; a feature read back from the database has
	 * null here until a caller sets it again.
	 */
	@Transient
	protected String translation = null;

	/**
	 * Unmapped like translation; variety has no persisted column.
	 */
	@Transient
	protected String variety = null;

	/**
	 * Accessors follow the JavaBean naming pattern field by field, so bean-based tools can find
	 * each value by property name; none copies, trims or validates what it returns.
	 */
	public String getAllele() {
		return allele;
	}

	public String getAnticodon() {
		return anticodon;
	}

	public String getArtificial_location() {
		return artificial_location;
	}

	public String getBio_material() {
		return bio_material;
	}

	public String getBound_moiety() {
		return bound_moiety;
	}

	public String getCell_line() {
		return cell_line;
	}

	public String getCell_type() {
		return cell_type;
	}

	public String getChromosome() {
		return chromosome;
	}

	public String getCitation() {
		return citation;
	}

	public String getClone() {
		return clone;
	}

	public String getClone_lib() {
		return clone_lib;
	}

	/**
	 * Returns -1 when no start was stored; callers should treat that as absent rather than as a
	 * position.
	 */
	public int getCodon_start() {
		return codon_start;
	}

	public String getCollected_by() {
		return collected_by;
	}

	public String getCollection_date() {
		return collection_date;
	}

	public String getCompare() {
		return compare;
	}

	public String getCountry() {
		return country;
	}

	public String getCultivar() {
		return cultivar;
	}

	public String getCulture_collection() {
		return culture_collection;
	}

	public String getDb_xref() {
		return db_xref;
	}

	public String getDev_stage() {
		return dev_stage;
	}

	public String getDirection() {
		return direction;
	}

	public String getEC_number() {
		return EC_number;
	}

	public String getEcotype() {
		return ecotype;
	}

	/**
	 * Boolean getters use the is prefix, so bean tools expose the property with a primitive false
	 * when it is absent.
	 */
	public boolean isEnvironmental_sample() {
		return environmental_sample;
	}

	public String getEstimated_length() {
		return estimated_length;
	}

	public String getException() {
		return exception;
	}

	public String getExperiment() {
		return experiment;
	}

	public boolean isFocus() {
		return focus;
	}

	public String getFrequency() {
		return frequency;
	}

	public String getFunction() {
		return function;
	}

	public String getGap_type() {
		return gap_type;
	}

	public String getGene() {
		return gene;
	}

	public String getGene_synonym() {
		return gene_synonym;
	}

	public boolean isGermline() {
		return germline;
	}

	public String getHaplogroup() {
		return haplogroup;
	}

	public String getHaplotype() {
		return haplotype;
	}

	public String getHost() {
		return host;
	}

	public String getIdentified_by() {
		return identified_by;
	}

	public String getInference() {
		return inference;
	}

	public String getIsolate() {
		return isolate;
	}

	public String getIsolation_source() {
		return isolation_source;
	}

	public String getKegg() {
		return kegg;
	}

	public String getLab_host() {
		return lab_host;
	}

	public String getLat_lon() {
		return lat_lon;
	}

	public String getLinkage_evidence() {
		return linkage_evidence;
	}

	public String getLocus_tag() {
		return locus_tag;
	}

	public String getMap() {
		return map;
	}

	public boolean isMacronuclear() {
		return macronuclear;
	}

	public String getMating_type() {
		return mating_type;
	}

	public String getMobile_element_type() {
		return mobile_element_type;
	}

	public String getMod_base() {
		return mod_base;
	}

	public String getMol_type() {
		return mol_type;
	}

	public String getNcRNA_class() {
		return ncRNA_class;
	}

	public String getNote() {
		return note;
	}

	public String getNumber() {
		return number;
	}

	public String getOld_locus_tag() {
		return old_locus_tag;
	}

	public String getOperon() {
		return operon;
	}

	public String getOrganelle() {
		return organelle;
	}

	public String getOrganism() {
		return organism;
	}

	/**
	 * Returns the persisted flag; false covers both "not partial" and "never set".
	 */
	public boolean isPartial() {
		return partial;
	}

	public String getPCR_conditions() {
		return PCR_conditions;
	}

	public String getPCR_primers() {
		return PCR_primers;
	}

	public String getPhenotype() {
		return phenotype;
	}

	public String getPop_variant() {
		return pop_variant;
	}

	public String getPlasmid() {
		return plasmid;
	}

	public String getProduct() {
		return product;
	}

	public String getProtein_id() {
		return protein_id;
	}

	public boolean isProviral() {
		return proviral;
	}

	public boolean isPseudo() {
		return pseudo;
	}

	public boolean isRearranged() {
		return rearranged;
	}

	public String getRegion_name() {
		return region_name;
	}

	/**
	 * Reads the field whose column name is quoted in the mapping; the Java property name is
	 * unaffected by that quoting.
	 */
	public String getReplace() {
		return replace;
	}

	public boolean isRibosomal_slippage() {
		return ribosomal_slippage;
	}

	public String getRpt_family() {
		return rpt_family;
	}

	public String getRpt_type() {
		return rpt_type;
	}

	public String getRpt_unit_range() {
		return rpt_unit_range;
	}

	public String getRpt_unit_seq() {
		return rpt_unit_seq;
	}

	public String getSatellite() {
		return satellite;
	}

	public String getSegment() {
		return segment;
	}

	public String getSerotype() {
		return serotype;
	}

	public String getSerovar() {
		return serovar;
	}

	public String getSex() {
		return sex;
	}

	public String getSite_type() {
		return site_type;
	}

	public String getSpecimen_voucher() {
		return specimen_voucher;
	}

	public String getStandard_name() {
		return standard_name;
	}

	public String getStrain() {
		return strain;
	}

	public String getSub_clone() {
		return sub_clone;
	}

	public String getSub_species() {
		return sub_species;
	}

	public String getSub_strain() {
		return sub_strain;
	}

	public String getTag_peptide() {
		return tag_peptide;
	}

	public String getTissue_lib() {
		return tissue_lib;
	}

	public String getTissue_type() {
		return tissue_type;
	}

	public String getTranscript_id() {
		return transcript_id;
	}

	public boolean isTransgenic() {
		return transgenic;
	}

	/**
	 * Yields null on any instance rebuilt from the database, since this field is not persisted.
	 */
	public String getTranslation() {
		return translation;
	}

	public String getTransl_except() {
		return transl_except;
	}

	/**
	 * Returns -1 for an unset table, the same starting value as getCodon_start.
	 */
	public int getTransl_table() {
		return transl_table;
	}

	public boolean isTrans_splicing() {
		return trans_splicing;
	}

	public String getVariety() {
		return variety;
	}

	/**
	 * Setters store the argument exactly as given, and passing null clears the qualifier; no
	 * setter checks format or range.
	 */
	public void setAllele(String allele) {
		this.allele = allele;
	}

	public void setAnticodon(String anticodon) {
		this.anticodon = anticodon;
	}

	public void setArtificial_location(String artificial_location) {
		this.artificial_location = artificial_location;
	}

	public void setBio_material(String bio_material) {
		this.bio_material = bio_material;
	}

	public void setBound_moiety(String bound_moiety) {
		this.bound_moiety = bound_moiety;
	}

	public void setCell_line(String cell_line) {
		this.cell_line = cell_line;
	}

	public void setCell_type(String cell_type) {
		this.cell_type = cell_type;
	}

	public void setChromosome(String chromosome) {
		this.chromosome = chromosome;
	}

	public void setCitation(String citation) {
		this.citation = citation;
	}

	public void setClone(String clone) {
		this.clone = clone;
	}

	public void setClone_lib(String clone_lib) {
		this.clone_lib = clone_lib;
	}

	/**
	 * Accepts any int; passing -1 restores the unset state.
	 */
	public void setCodon_start(int codon_start) {
		this.codon_start = codon_start;
	}

	public void setCollected_by(String collected_by) {
		this.collected_by = collected_by;
	}

	public void setCollection_date(String collection_date) {
		this.collection_date = collection_date;
	}

	public void setCompare(String compare) {
		this.compare = compare;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCultivar(String cultivar) {
		this.cultivar = cultivar;
	}

	public void setCulture_collection(String culture_collection) {
		this.culture_collection = culture_collection;
	}

	public void setDb_xref(String db_xref) {
		this.db_xref = db_xref;
	}

	public void setDev_stage(String dev_stage) {
		this.dev_stage = dev_stage;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * The parameter differs from the field only in case, so the plain assignment targets EC_number
	 * without needing this.
	 */
	public void setEC_number(String eC_number) {
		EC_number = eC_number;
	}

	public void setEcotype(String ecotype) {
		this.ecotype = ecotype;
	}

	public void setEnvironmental_sample(boolean environmental_sample) {
		this.environmental_sample = environmental_sample;
	}

	public void setEstimated_length(String estimated_length) {
		this.estimated_length = estimated_length;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public void setExperiment(String experiment) {
		this.experiment = experiment;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public void setGap_type(String gap_type) {
		this.gap_type = gap_type;
	}

	public void setGene(String gene) {
		this.gene = gene;
	}

	public void setGene_synonym(String gene_synonym) {
		this.gene_synonym = gene_synonym;
	}

	public void setGermline(boolean germline) {
		this.germline = germline;
	}

	public void setHaplogroup(String haplogroup) {
		this.haplogroup = haplogroup;
	}

	public void setHaplotype(String haplotype) {
		this.haplotype = haplotype;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setIdentified_by(String identified_by) {
		this.identified_by = identified_by;
	}

	public void setInference(String inference) {
		this.inference = inference;
	}

	public void setIsolate(String isolate) {
		this.isolate = isolate;
	}

	public void setIsolation_source(String isolation_source) {
		this.isolation_source = isolation_source;
	}

	public void setKegg(String kegg) {
		this.kegg = kegg;
	}

	public void setLab_host(String lab_host) {
		this.lab_host = lab_host;
	}

	public void setLat_lon(String lat_lon) {
		this.lat_lon = lat_lon;
	}

	public void setLinkage_evidence(String linkage_evidence) {
		this.linkage_evidence = linkage_evidence;
	}

	public void setLocus_tag(String locus_tag) {
		this.locus_tag = locus_tag;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public void setMacronuclear(boolean macronuclear) {
		this.macronuclear = macronuclear;
	}

	public void setMating_type(String mating_type) {
		this.mating_type = mating_type;
	}

	public void setMobile_element_type(String mobile_element_type) {
		this.mobile_element_type = mobile_element_type;
	}

	public void setMod_base(String mod_base) {
		this.mod_base = mod_base;
	}

	public void setMol_type(String mol_type) {
		this.mol_type = mol_type;
	}

	public void setNcRNA_class(String ncRNA_class) {
		this.ncRNA_class = ncRNA_class;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setOld_locus_tag(String old_locus_tag) {
		this.old_locus_tag = old_locus_tag;
	}

	public void setOperon(String operon) {
		this.operon = operon;
	}

	public void setOrganelle(String organelle) {
		this.organelle = organelle;
	}

	public void setOrganism(String organism) {
		this.organism = organism;
	}

	public void setPartial(boolean partial) {
		this.partial = partial;
	}

	/**
	 * Same pattern as setEC_number: a lower-case parameter assigned to the upper-case field.
	 */
	public void setPCR_conditions(String pCR_conditions) {
		PCR_conditions = pCR_conditions;
	}

	/**
	 * Same case-differing parameter as setPCR_conditions.
	 */
	public void setPCR_primers(String pCR_primers) {
		PCR_primers = pCR_primers;
	}

	public void setPhenotype(String phenotype) {
		this.phenotype = phenotype;
	}

	public void setPop_variant(String pop_variant) {
		this.pop_variant = pop_variant;
	}

	public void setPlasmid(String plasmid) {
		this.plasmid = plasmid;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setProtein_id(String protein_id) {
		this.protein_id = protein_id;
	}

	public void setProviral(boolean proviral) {
		this.proviral = proviral;
	}

	public void setPseudo(boolean pseudo) {
		this.pseudo = pseudo;
	}

	public void setRearranged(boolean rearranged) {
		this.rearranged = rearranged;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	/**
	 * Writes the field behind the quoted column; nothing in the assignment depends on that
	 * quoting.
	 */
	public void setReplace(String replace) {
		this.replace = replace;
	}

	public void setRibosomal_slippage(boolean ribosomal_slippage) {
		this.ribosomal_slippage = ribosomal_slippage;
	}

	public void setRpt_family(String rpt_family) {
		this.rpt_family = rpt_family;
	}

	public void setRpt_type(String rpt_type) {
		this.rpt_type = rpt_type;
	}

	public void setRpt_unit_range(String rpt_unit_range) {
		this.rpt_unit_range = rpt_unit_range;
	}

	public void setRpt_unit_seq(String rpt_unit_seq) {
		this.rpt_unit_seq = rpt_unit_seq;
	}

	public void setSatellite(String satellite) {
		this.satellite = satellite;
	}

	public void setSegment(String segment) {
		this.segment = segment;
	}

	public void setSerotype(String serotype) {
		this.serotype = serotype;
	}

	public void setSerovar(String serovar) {
		this.serovar = serovar;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSite_type(String site_type) {
		this.site_type = site_type;
	}

	public void setSpecimen_voucher(String specimen_voucher) {
		this.specimen_voucher = specimen_voucher;
	}

	public void setStandard_name(String standard_name) {
		this.standard_name = standard_name;
	}

	public void setStrain(String strain) {
		this.strain = strain;
	}

	public void setSub_clone(String sub_clone) {
		this.sub_clone = sub_clone;
	}

	public void setSub_species(String sub_species) {
		this.sub_species = sub_species;
	}

	public void setSub_strain(String sub_strain) {
		this.sub_strain = sub_strain;
	}

	public void setTag_peptide(String tag_peptide) {
		this.tag_peptide = tag_peptide;
	}

	public void setTissue_lib(String tissue_lib) {
		this.tissue_lib = tissue_lib;
	}

	public void setTissue_type(String tissue_type) {
		this.tissue_type = tissue_type;
	}

	public void setTranscript_id(String transcript_id) {
		this.transcript_id = transcript_id;
	}

	public void setTransgenic(boolean transgenic) {
		this.transgenic = transgenic;
	}

	/**
	 * Affects only the in-memory object; the value is not saved through the persistence mapping.
	 */
	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public void setTransl_except(String transl_except) {
		this.transl_except = transl_except;
	}

	/**
	 * Any int is stored as is, with no range check.
	 */
	public void setTransl_table(int transl_table) {
		this.transl_table = transl_table;
	}

	public void setTrans_splicing(boolean trans_splicing) {
		this.trans_splicing = trans_splicing;
	}

	/**
	 * Like every setter here, its only effect is the single assignment.
	 */
	public void setVariety(String variety) {
		this.variety = variety;
	}

}
