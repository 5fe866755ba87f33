/*
 * Maps one row of the mmdb_main table to a JPA entity. The row holds a generated integer key, a
 * project uid, sra_* identifiers, descriptive sample fields, and the n_valid_reads and n_kegg_id
 * counts. Fields without annotations map to columns of the same name by JPA defaults. MmdbDAO
 * loads these rows with SELECT * native queries through addEntity.
 */
package leb.database.mmdb.entity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import leb.database.mmdb.entity.enumclass.OriginType;
import leb.database.mmdb.entity.enumclass.SexType;

@Entity
@Table(name = "mmdb_main")
public class MmdbMainEntity {

	/**
	 * Stays null until Hibernate assigns a key on save. GenerationType.AUTO leaves the choice of
	 * strategy to the configured dialect.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Integer ssu_main_uid = null;

	/**
	 * Wrapper types let a missing column value stay null instead of becoming zero.
	 */
	private Integer ssu_project_uid = null;
	private String sra_sample = null;
	private String sra_experiment = null;
	private String sra_run = null;
	private String environment = null;
	private String strain = null;
	private String collection_date = null;
	private String country = null;
	/**
	 * Stored as the constant's name, not its ordinal. New entities start at NA rather than null.
	 */
	@Enumerated(EnumType.STRING)
	private SexType sex = SexType.NA;
	/**
	 * Uses the same string storage and NA default as sex.
	 */
	@Enumerated(EnumType.STRING)
	private OriginType origin = OriginType.NA;
	private Integer age = null;
	private String life_stage = null;
	private String vendor = null;
	private String region = null;
	private String metadata = null;
	private String comment = null;
	private Integer n_valid_reads = null;
	private Integer n_kegg_id = null;

	/**
	 * JPA needs a no-argument constructor to build entities from result rows.
	 */
	public MmdbMainEntity() {
		super();
	}

	public Integer getN_kegg_id() {
		return n_kegg_id;
	}

	public void setN_kegg_id(Integer n_kegg_id) {
		this.n_kegg_id = n_kegg_id;
	}

	public Integer getSsu_project_uid() {
		return ssu_project_uid;
	}

	public void setSsu_project_uid(Integer ssu_project_uid) {
		this.ssu_project_uid = ssu_project_uid;
	}

	/**
	 * The Integer overload accepts null. The int overload below autoboxes into the same field.
	 */
	public void setSsu_main_uid(Integer ssu_main_uid) {
		this.ssu_main_uid = ssu_main_uid;
	}

	/**
	 * Integer overload of setAge. setAge(int) boxes its argument into this same field.
	 */
	public void setAge(Integer age) {
		this.age = age;
	}

	public void setN_valid_reads(Integer n_valid_reads) {
		this.n_valid_reads = n_valid_reads;
	}

	public Integer getSsu_main_uid() {
		return ssu_main_uid;
	}

	/**
	 * A primitive argument can never clear the id back to null.
	 */
	public void setSsu_main_uid(int ssu_main_uid) {
		this.ssu_main_uid = ssu_main_uid;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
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

	public String getSra_sample() {
		return sra_sample;
	}

	public void setSra_sample(String sra_sample) {
		this.sra_sample = sra_sample;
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

	public Integer getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public Integer getN_valid_reads() {
		return n_valid_reads;
	}

	public void setN_valid_reads(int n_valid_reads) {
		this.n_valid_reads = n_valid_reads;
	}

	/**
	 * Starts as NA, but may be null after setSex(null) or after loading a row whose column is
	 * null.
	 */
	public SexType getSex() {
		return sex;
	}

	public void setSex(SexType sex) {
		this.sex = sex;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCollection_date() {
		return collection_date;
	}

	public void setCollection_date(String collection_date) {
		this.collection_date = collection_date;
	}

	public String getStrain() {
		return strain;
	}

	public void setStrain(String strain) {
		this.strain = strain;
	}

	public String getLife_stage() {
		return life_stage;
	}

	public void setLife_stage(String life_stage) {
		this.life_stage = life_stage;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public OriginType getOrigin() {
		return origin;
	}

	/**
	 * Accepts null; nothing here restores the NA default.
	 */
	public void setOrigin(OriginType origin) {
		this.origin = origin;
	}
}
