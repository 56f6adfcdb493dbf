/*
 * Serializable value holder for a class record: identifiers, text, status, ordering and two
 * timestamps. Each field has a plain getter and setter that stores any value as given, with no
 * checks.
 */
package nodemodel;

import java.io.Serializable;

public class ClassParentNode implements Serializable {
	/**
	 * A fixed id, so Java serialization does not derive one from the class's fields.
	 */
	private static final long serialVersionUID = 1L;
	private int classID;
	private int coachUID;
	/**
	 * Text fields default to "" so getters return empty text until a setter stores something else;
	 * numbers default to 0.
	 */
	private String name="";
	private String brief="";
	private int status;
	private int displayOrder;
	private long syncTime;
	private long savetime;
	private String cover="";

	public int getClassID() {
		return classID;
	}
	public void setClassID(int classID) {
		this.classID = classID;
	}
	public int getCoachUID() {
		return coachUID;
	}
	public void setCoachUID(int coachUID) {
		this.coachUID = coachUID;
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
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	public long getSyncTime() {
		return syncTime;
	}
	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}
	public long getSavetime() {
		return savetime;
	}
	public void setSavetime(long savetime) {
		this.savetime = savetime;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
}
