/*
 * Maps one row of the shotgun_main table to a mutable JPA entity: a sample's descriptive fields,
 * its sequencing accessions and read count, and two plain Integer references, shotgun_project_uid
 * and ssu_main_uid. The @Id sits on a field, so the provider reads and writes the fields directly,
 * and the getters and setters serve application code only. No relationship annotations are
 * present, so JPA neither joins nor checks those two uid values. Whoever saves a row must supply
 * ids that exist.
 */
package leb.database.leb.entity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import leb.database.leb.entity.enumclass.GenderType;

@Entity
@Table(name = "shotgun_main")
public class ShotgunMainEntity {

    /**
     * GenerationType.AUTO leaves the choice of key generator to the provider, unlike the IDENTITY
     * key of SsuMainEntity. The field is null on a new instance until the provider assigns a key
     * during persist or flush.
     */
    @Id()
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Integer shotgun_main_uid = null;

    /**
     * Holds a ShotgunProjectEntity key by value only; nothing in this class loads that project or
     * confirms it exists.
     */
    private Integer shotgun_project_uid = null;
    private String sample_name = null;
    private String subject = null;
    private String host = null;
    private String environment = null;
    private String disease = null;
    private String race = null;
    private String country = null;

    /**
     * Stored as the constant's name, so renaming a GenderType constant breaks reading old rows,
     * while reordering constants does not. New instances start at NA, and a loaded row replaces
     * that with the stored value.
     */
    @Enumerated(EnumType.STRING)
    private GenderType gender = GenderType.NA;
    private String antibiotics = null;
    private Double bmi = null;

    private String sra_run = null;
    private String sra_experiment = null;
    private String sra_study = null;
    private String sra_sample = null;
    private String biosample_acc = null;
    private String region = null;
    private String metadata = null;
    private String comment = null;

    private Integer age = null;
    private Integer age_min = null;
    private Integer age_max = null;
    private Integer n_valid_reads = null;

    /**
     * Key of a related SsuMainEntity row, held by value; it stays null unless a caller sets it.
     */
    private Integer ssu_main_uid = null;

    /**
     * These Integer overloads accept null and so can clear a value; the int overloads further down
     * cannot. A call with a literal null argument resolves to these, since null cannot become an
     * int.
     */
    public void setAge(Integer age) { this.age = age; }
    public void setAge_min(Integer age_min) { this.age_min = age_min; }
    public void setAge_max(Integer age_max) { this.age_max = age_max; }
    public void setN_valid_reads(Integer n_valid_reads) { this.n_valid_reads = n_valid_reads; }

    /**
     * JPA needs a no-argument constructor to create instances when loading rows.
     */
    public ShotgunMainEntity() {}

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

    /**
     * Returns null while age is unset, as do the other Integer getters and getBmi.
     */
    public Integer getAge() {
        return age;
    }

    /**
     * Takes a primitive, so the stored value is boxed and is never null after this call; to clear
     * age, use the Integer overload near the top of the class.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public Integer getAge_min() {
        return age_min;
    }

    public void setAge_min(int age_min) {
        this.age_min = age_min;
    }

    public Integer getAge_max() {
        return age_max;
    }

    public void setAge_max(int age_max) {
        this.age_max = age_max;
    }

    public Integer getN_valid_reads() {
        return n_valid_reads;
    }

    public void setN_valid_reads(int n_valid_reads) {
        this.n_valid_reads = n_valid_reads;
    }

    public Integer getShotgun_main_uid() {
        return shotgun_main_uid;
    }

    public void setShotgun_main_uid(Integer shotgun_main_uid) {
        this.shotgun_main_uid = shotgun_main_uid;
    }

    public Integer getShotgun_project_uid() {
        return shotgun_project_uid;
    }

    public void setShotgun_project_uid(Integer shotgun_project_uid) {
        this.shotgun_project_uid = shotgun_project_uid;
    }

    public Integer getSsu_main_uid() {
        return ssu_main_uid;
    }

    public void setSsu_main_uid(Integer ssu_main_uid) {
        this.ssu_main_uid = ssu_main_uid;
    }

    public GenderType getGender() {
        return gender;
    }

    public void setGender(GenderType gender) {
        this.gender = gender;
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

    /**
     * Takes a primitive double, so bmi can be set here but not cleared back to null; no setter in
     * this class can clear it.
     */
    public void setBmi(double bmi) {
        this.bmi = bmi;
    }
}
