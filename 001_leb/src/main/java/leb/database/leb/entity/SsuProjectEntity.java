/*
 * Maps one row of the ssu_project table to a JPA entity. It holds a project accession, title,
 * subtitle and description, the title, DOI and pid of a publication, and a sample count.
 * SsuMainEntity rows refer to it by value through ssu_project_uid, and no JPA relationship links
 * the two classes.
 */
package leb.database.leb.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ssu_project")
public class SsuProjectEntity {

    /**
     * IDENTITY means the database assigns the key when the row is inserted; until then the field
     * is null on a new instance.
     */
    @Id()
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer ssu_project_uid = null;

    private String project_acc = null;
    private String project_title = null;
    private String project_subtitle = null;
    private String project_description = null;

    private String publication_title = null;
    private String publication_doi = null;
    /**
     * Held as a String, unlike the Integer pid of ShotgunProjectEntity, so a value containing
     * non-digit characters fits without conversion.
     */
    private String publication_pid = null;

    /**
     * A stored number that changes only through setN_samples. No code in this class counts the
     * SsuMainEntity rows that refer here, so callers must keep it in step with them.
     */
    private Integer n_samples = null;

    /**
     * JPA needs this no-argument constructor to create instances when reading rows from
     * ssu_project.
     */
    public SsuProjectEntity() {}

    public Integer getSsu_project_uid() {
        return ssu_project_uid;
    }

    public void setSsu_project_uid(Integer ssu_project_uid) {
        this.ssu_project_uid = ssu_project_uid;
    }

    public String getProject_acc() {
        return project_acc;
    }

    public void setProject_acc(String project_acc) {
        this.project_acc = project_acc;
    }

    public String getProject_title() {
        return project_title;
    }

    public void setProject_title(String project_title) {
        this.project_title = project_title;
    }

    public String getProject_subtitle() {
        return project_subtitle;
    }

    public void setProject_subtitle(String project_subtitle) {
        this.project_subtitle = project_subtitle;
    }

    public String getProject_description() {
        return project_description;
    }

    public void setProject_description(String project_description) {
        this.project_description = project_description;
    }

    public String getPublication_title() {
        return publication_title;
    }

    public void setPublication_title(String publication_title) {
        this.publication_title = publication_title;
    }

    public String getPublication_doi() {
        return publication_doi;
    }

    public void setPublication_doi(String publication_doi) {
        this.publication_doi = publication_doi;
    }

    public String getPublication_pid() {
        return publication_pid;
    }

    public void setPublication_pid(String publication_pid) {
        this.publication_pid = publication_pid;
    }

    public Integer getN_samples() {
        return n_samples;
    }

    public void setN_samples(Integer n_samples) {
        this.n_samples = n_samples;
    }

}
