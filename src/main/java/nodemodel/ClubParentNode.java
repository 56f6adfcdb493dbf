package nodemodel;

import java.io.Serializable;

/**
 * Serializable value holder for a club record: ids, descriptive and contact text, cover, status
 * and sync time. Each field has a plain getter and setter and no checks.
 */
public class ClubParentNode implements Serializable {
	/**
	 * A fixed id, so Java serialization does not derive one from the class's fields.
	 */
	private static final long serialVersionUID = 1L;
	private int clubID;
	private int coachUid;
	/**
	 * Every String field starts as "" rather than null, and clubID, coachUid and status start at
	 * 0.
	 */
	private String name="";
	private String brief="";
	private String areacode="";
	/**
	 * distinct, areacode and address are separate free-text fields; setting one does not touch the
	 * others.
	 */
	private String distinct="";
	private String address="";
	private String phone="";
	private String cover="";
	private int status;
	private long syncTime;

	public int getClubID() {
		return clubID;
	}
	public void setClubID(int clubID) {
		this.clubID = clubID;
	}
	public int getCoachUid() {
		return coachUid;
	}
	public void setCoachUid(int coachUid) {
		this.coachUid = coachUid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public String getAreacode() {
		return areacode;
	}
	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}
	public String getDistinct() {
		return distinct;
	}
	public void setDistinct(String distinct) {
		this.distinct = distinct;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getSyncTime() {
		return syncTime;
	}
	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}
}
