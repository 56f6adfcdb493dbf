/*
 * Plain holder for one course entry with three ints (basID, dataType, dataID) plus a cover, a
 * title and date and time fields. Unlike the other node classes here, its String fields have no
 * initial value. getCover, getDataTitle, getStartTime and getEndTime therefore return null until
 * set, and toString prints them as "null". The class is not Serializable and does no validation.
 */
package nodemodel;

public class UserCourseNode {
	private int basID;
	private int dataType;
	private int dataID;
	private String cover;
	private String dataTitle;
	/**
	 * saveDate and saveDay are ints while startTime and endTime are Strings; no conversion or
	 * range check is applied to any of them.
	 */
	private int saveDate;
	private int saveDay;
	private String startTime;
	private String endTime;
	
	public int getBasID() {
		return basID;
	}
	public void setBasID(int basID) {
		this.basID = basID;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public int getDataID() {
		return dataID;
	}
	public void setDataID(int dataID) {
		this.dataID = dataID;
	}
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getDataTitle() {
		return dataTitle;
	}
	public void setDataTitle(String dataTitle) {
		this.dataTitle = dataTitle;
	}
	public int getSaveDate() {
		return saveDate;
	}
	public void setSaveDate(int saveDate) {
		this.saveDate = saveDate;
	}
	public int getSaveDay() {
		return saveDay;
	}
	public void setSaveDay(int saveDay) {
		this.saveDay = saveDay;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		// Unset String fields show as null here, so a printed entry can look like "cover=null,
		// dataTitle=null".
		return "UserCourseNode [basID=" + basID + ", dataType=" + dataType
				+ ", dataID=" + dataID + ", cover=" + cover + ", dataTitle="
				+ dataTitle + ", saveDate=" + saveDate + ", saveDay=" + saveDay
				+ ", startTime=" + startTime + ", endTime=" + endTime + "]";
	}
	
}
