package nodemodel;

import java.io.Serializable;

/**
 * Serializable value holder for one data entry of a plan step: ids, name, group, data text, status
 * and sync time. Getters and setters only, with no checks.
 */
public class PlanDataNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int dataID;
	private int stepID;
	private String name="";
	private String group="";
	/**
	 * data is free text stored exactly as given; nothing here parses it.
	 */
	private String data="";
	private int status;
	private long syncTime;

	public int getDataID() {
		return dataID;
	}
	public void setDataID(int dataID) {
		this.dataID = dataID;
	}
	public int getStepID() {
		return stepID;
	}
	public void setStepID(int stepID) {
		this.stepID = stepID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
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
