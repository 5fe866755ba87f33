/*
 * Maps one row of the ssu_main table to a JPA entity that describes a sample. It holds host
 * taxonomy and common name, diet, environment, disease and demographic fields, three enum
 * attributes, sequencing accessions, and counts of valid reads and KEGG ids. The @Id is on a
 * field, so the provider uses field access, and the accessors serve application code. Every setter
 * here takes a reference type, so any field, bmi and age included, can be set back to null.
 * ssu_project_uid links to SsuProjectEntity by value only, with no JPA relationship to load or
 * enforce it.
 */
package leb.database.leb.entity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import leb.database.leb.entity.enumclass.CaptivityType;
import leb.database.leb.entity.enumclass.GenderType;
import leb.database.leb.entity.enumclass.LifeStageType;

@Entity
@Table(name = "ssu_main")
public class SsuMainEntity {

    /**
     * With IDENTITY, the database assigns the key when the row is inserted, so the key is only
     * known after that insert, and the field is null before it.
     */
    @Id()
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer ssu_main_uid = null;

    /**
     * Key of the owning SsuProjectEntity row, held as a plain value; nothing here loads that
     * project or confirms it exists.
     */
    private Integer ssu_project_uid = null;
    private String sample_name = null;
    private String subject = null;
    private String host = null;
    /**
     * The three taxonomy fields and common_name are free text, and no code in this class ties them
     * to each other or to host.
     */
    private String taxonomy_family = null;
    private String taxonomy_order = null;
    private String taxonomy_class = null;
    private String common_name = null;
    private String diet = null;
    private String environment = null;
    private String disease = null;
    private String race = null;
    private String country = null;
    /**
     * The getter and setter use Double, so null passes through.
     */
    private Double bmi = null;

    /**
     * All three enum fields are stored by constant name, so renaming a constant breaks existing
     * rows, while reordering constants does not. Each field starts at NA on a new instance, and
     * passing null to its setter replaces NA with null.
     */
    @Enumerated(EnumType.STRING)
    private GenderType gender = GenderType.NA;
    @Enumerated(EnumType.STRING)
    private LifeStageType life_stage = LifeStageType.NA;
    @Enumerated(EnumType.STRING)
    private CaptivityType captivity = CaptivityType.NA;

    private String antibiotics = null;
    private String sra_run = null;
    private String sra_experiment = null;
    private String sra_study = null;
    private String sra_sample = null;
    private String biosample_acc = null;
    private String region = null;
    private String publication_region = null;
    private String check_amdb = null;
    private String metadata = null;
    private String comment = null;

    /**
     * Age is a Double here, unlike the Integer age in ShotgunMainEntity, while age_min and age_max
     * stay Integer. No code in this class checks that age lies between them or that age_min is not
     * above age_max.
     */
    private Double age = null;
    private Integer age_min = null;
    private Integer age_max = null;
    private Integer n_valid_reads = null;
    /**
     * The count is stored as given, and no code in this class computes or updates it.
     */
    private Integer n_kegg_id = null;

    /**
     * JPA creates instances through this no-argument constructor when loading rows, then
     * overwrites the field defaults above with the stored values.
     */
    public SsuMainEntity() {}

    public Integer getSsu_main_uid() {
        return ssu_main_uid;
    }

    public void setSsu_main_uid(Integer ssu_main_uid) {
        this.ssu_main_uid = ssu_main_uid;
    }

    public Integer getSsu_project_uid() {
        return ssu_project_uid;
    }

    public void setSsu_project_uid(Integer ssu_project_uid) {
        this.ssu_project_uid = ssu_project_uid;
    }

    public String getSample_name() {
        return sample_name;
    }

    public void setSample_name(String sample_name) {
        this.sample_name = sample_name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getTaxonomy_family() {
        return taxonomy_family;
    }

    public void setTaxonomy_family(String taxonomy_family) {
        this.taxonomy_family = taxonomy_family;
    }

    public String getTaxonomy_order() {
        return taxonomy_order;
    }

    public void setTaxonomy_order(String taxonomy_order) {
        this.taxonomy_order = taxonomy_order;
    }

    public String getTaxonomy_class() {
        return taxonomy_class;
    }

    public void setTaxonomy_class(String taxonomy_class) {
        this.taxonomy_class = taxonomy_class;
    }

    public String getCommon_name() {
        return common_name;
    }

    public void setCommon_name(String common_name) {
        this.common_name = common_name;
    }

    public String getDiet() {
        return diet;
    }

    public void setDiet(String diet) {
        this.diet = diet;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Double getBmi() {
        return bmi;
    }

    public void setBmi(Double bmi) {
        this.bmi = bmi;
    }

    public GenderType getGender() {
        return gender;
    }

    public void setGender(GenderType gender) {
        this.gender = gender;
    }

    public LifeStageType getLife_stage() {
        return life_stage;
    }

    public void setLife_stage(LifeStageType life_stage) {
        this.life_stage = life_stage;
    }

    public CaptivityType getCaptivity() {
        return captivity;
    }

    public void setCaptivity(CaptivityType captivity) {
        this.captivity = captivity;
    }

    public String getAntibiotics() {
        return antibiotics;
    }

    public void setAntibiotics(String antibiotics) {
        this.antibiotics = antibiotics;
    }

    public String getSra_run() {
        return sra_run;
    }

    public void setSra_run(String sra_run) {
        this.sra_run = sra_run;
    }

    public String getSra_experiment() {
        return sra_experiment;
    }

    public void setSra_experiment(String sra_experiment) {
        this.sra_experiment = sra_experiment;
    }

    public String getSra_study() {
        return sra_study;
    }

    public void setSra_study(String sra_study) {
        this.sra_study = sra_study;
    }

    public String getSra_sample() {
        return sra_sample;
    }

    public void setSra_sample(String sra_sample) {
        this.sra_sample = sra_sample;
    }

    public String getBiosample_acc() {
        return biosample_acc;
    }

    public void setBiosample_acc(String biosample_acc) {
        this.biosample_acc = biosample_acc;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPublication_region() {
        return publication_region;
    }

    public void setPublication_region(String publication_region) {
        this.publication_region = publication_region;
    }

    public String getCheck_amdb() {
        return check_amdb;
    }

    public void setCheck_amdb(String check_amdb) {
        this.check_amdb = check_amdb;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Double getAge() {
        return age;
    }

    /**
     * Accepts null, which clears the age. A value such as 2.5 keeps its fraction here, which the
     * Integer bounds age_min and age_max cannot hold.
     */
    public void setAge(Double age) {
        this.age = age;
    }

    public Integer getAge_min() {
        return age_min;
    }

    public void setAge_min(Integer age_min) {
        this.age_min = age_min;
    }

    public Integer getAge_max() {
        return age_max;
    }

    public void setAge_max(Integer age_max) {
        this.age_max = age_max;
    }

    public Integer getN_valid_reads() {
        return n_valid_reads;
    }

    public void setN_valid_reads(Integer n_valid_reads) {
        this.n_valid_reads = n_valid_reads;
    }

    public Integer getN_kegg_id() {
        return n_kegg_id;
    }

    public void setN_kegg_id(Integer n_kegg_id) {
        this.n_kegg_id = n_kegg_id;
    }

}
