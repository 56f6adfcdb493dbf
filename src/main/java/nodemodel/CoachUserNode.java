package nodemodel;

import java.io.Serializable;

/**
 * Serializable link record that ties a member id, a coach id and a basID together with a link
 * time, status and sync time. All fields are int or long, default to 0 and are stored as given.
 */
public class CoachUserNode implements Serializable {
	/**
	 * A fixed id, so Java serialization does not derive one from the class's fields.
	 */
	private static final long serialVersionUID = 1L;
	private int memberID;
	private int coachID;
	private int basID;
	private long linkTime;
	private int status;
	private long syncTime;

	public int getMemberID() {
		return memberID;
	}
	public void setMemberID(int memberID) {
		this.memberID = memberID;
	}
	public int getCoachID() {
		return coachID;
	}
	public void setCoachID(int coachID) {
		this.coachID = coachID;
	}
	public int getBasID() {
		return basID;
	}
	public void setBasID(int basID) {
		this.basID = basID;
	}
	public long getLinkTime() {
		return linkTime;
	}
	public void setLinkTime(long linkTime) {
		this.linkTime = linkTime;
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
