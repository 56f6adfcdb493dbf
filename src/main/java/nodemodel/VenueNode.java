/*
 * Serializable value holder for one venue record: venue and club ids, three text fields, a status
 * code and a sync timestamp. Each field has a plain getter and setter, and no setter checks its
 * value.
 */
package nodemodel;

import java.io.Serializable;

public class VenueNode implements Serializable {
	/**
	 * Fixed so that serialized copies stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int venueID;
	private int clubID;
	/**
	 * The text fields start as "", so their getters return non-null until a setter is given null.
	 */
	private String name="";
	private String brief="";
	private String cover="";
	private int status;
	private long syncTime;

	public int getVenueID() {
		return venueID;
	}
	public void setVenueID(int venueID) {
		this.venueID = venueID;
	}
	public int getClubID() {
		return clubID;
	}
	public void setClubID(int clubID) {
		this.clubID = clubID;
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
