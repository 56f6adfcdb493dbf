/*
 * Serializable holder keyed by planID and stepID, with plain accessors and no validation. cover,
 * brief and numMark default to empty strings and syncTime and status to 0, so an unset field reads
 * as empty or zero rather than null.
 */
package nodemodel;

import java.io.Serializable;

public class PlanStepNode implements Serializable {
	/**
	 * A fixed serialVersionUID of 1 means changing the field list does not change the stream id.
	 */
	private static final long serialVersionUID = 1L;
	private String cover="";
	private int planID;
	private int stepID;
	private String brief="";
	private String numMark="";
	private long syncTime=0;
	private int status=0;
	
	public int getStepID() {
		return stepID;
	}
	public void setStepID(int stepID) {
		this.stepID = stepID;
	}
	public int getPlanID() {
		return planID;
	}
	public void setPlanID(int planID) {
		this.planID = planID;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public String getNumMark() {
		return numMark;
	}
	public void setNumMark(String numMark) {
		this.numMark = numMark;
	}
	
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public long getSyncTime() {
		return syncTime;
	}
	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	@Override
	public String toString() {
		// stepID is printed before planID, which differs from the declaration order.
		return "PlanStepNode [stepID=" + stepID + ", planID=" + planID
				+ ", brief=" + brief + ", cover=" + cover + ", numMark="
				+ numMark + ", syncTime=" + syncTime + ", status=" + status
				+ "]";
	}
	
	
}
