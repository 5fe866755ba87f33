/*
 * Maps one row of the comm_profile table to a bean keyed by the string pfid, holding a db_uid
 * string and a profile as a boxed Byte array.
 */
package leb.database.eztaxon.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "comm_profile")
public class CommunityProfileEntity {
	@Id
	private String pfid;
	private String db_uid;
	/**
	 * Starts null, so getProfile returns null until setProfile is called.
	 */
	private Byte[] profile = null;

	public String getPfid() {
		return pfid;
	}

	public void setPfid(String pfid) {
		this.pfid = pfid;
	}

	public String getDb_uid() {
		return db_uid;
	}

	public void setDb_uid(String db_uid) {
		this.db_uid = db_uid;
	}

	public Byte[] getProfile() {
		return profile;
	}

	public void setProfile(Byte[] profile) {
		this.profile = profile;
	}

}
