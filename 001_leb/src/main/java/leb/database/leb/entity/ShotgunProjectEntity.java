/*
 * Maps one row of the shotgun_project table to a JPA entity with a name, description, keywords, a
 * numeric pid, a bioproject accession and a URL, each reached through a plain getter and setter.
 * Sample rows in ShotgunMainEntity refer to it by value through shotgun_project_uid.
 */
package leb.database.leb.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "shotgun_project")
public class ShotgunProjectEntity {

    /**
     * AUTO lets the provider pick the key generator, and the key is null on a new instance until
     * the entity is persisted.
     */
    @Id()
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Integer shotgun_project_uid = null;

    private String name = null;
    private String description = null;
    private String keywords = null;
    private Integer pid = null;
    private String bioproject_acc = null;
    /**
     * The column name derives from this upper-case field name, and the accessors are getURL and
     * setURL.
     */
    private String URL = null;

    /**
     * JPA uses this no-argument constructor to create instances when reading rows.
     */
    public ShotgunProjectEntity(){}

    public Integer getShotgun_project_uid() {
        return shotgun_project_uid;
    }

    public void setShotgun_project_uid(Integer shotgun_project_uid) {
        this.shotgun_project_uid = shotgun_project_uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getBioproject_acc() {
        return bioproject_acc;
    }

    public void setBioproject_acc(String bioproject_acc) {
        this.bioproject_acc = bioproject_acc;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
