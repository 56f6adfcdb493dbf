/*
 * Plain mutable holder that pairs several ids with text fields, two status values and two
 * timestamps, read and written only through getters and setters. Every String field starts as an
 * empty string and every number as 0, so a new instance has no nulls until a setter is passed one.
 * Unlike BodyDataNode and PlanStepNode it does not implement Serializable, so it cannot be written
 * through Java serialization, or passed where a Serializable is required, without changing its
 * declaration.
 */
package nodemodel;

public class RelatedNode{
	
	private int status;
	private int relatedID;
	private int coachUID;
	private int basID;
	private int planID;
	private int type;
	/**
	 * saveMonth is a String while saveDay is an int; the class does no conversion between them.
	 */
	private String saveMonth="";	
    private int saveDay;
    private String title="";
    private String userName = "";
    /**
     * startTime and endTime are kept as plain strings with no parsing or ordering check, so an
     * endTime before startTime is accepted.
     */
    private String startTime="";
	private String endTime="";
	private String memo="";
	/**
	 * exeStatus is a separate field from status, and each has its own setter, so updating one
	 * never changes the other.
	 */
	private int exeStatus;
	/**
	 * savetime and syncTime are both longs, and their getters differ in case: getSavetime but
	 * getSyncTime.
	 */
	private long savetime;
	private long syncTime;
	private String cover="";
	private String avatar="";
	private String brief="";
	private String nickname="";
	
	public int getRelatedID() {
		return relatedID;
	}
	public void setRelatedID(int relatedID) {
		this.relatedID = relatedID;
	}
	public int getCoachUID() {
		return coachUID;
	}
	public void setCoachUID(int coachUID) {
		this.coachUID = coachUID;
	}
	public int getBasID() {
		return basID;
	}
	public void setBasID(int basID) {
		this.basID = basID;
	}
	public int getPlanID() {
		return planID;
	}
	public void setPlanID(int planID) {
		this.planID = planID;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getSaveMonth() {
		return saveMonth;
	}
	public void setSaveMonth(String saveMonth) {
		this.saveMonth = saveMonth;
	}
	public int getSaveDay() {
		return saveDay;
	}
	public void setSaveDay(int saveDay) {
		this.saveDay = saveDay;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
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
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getExeStatus() {
		return exeStatus;
	}
	public void setExeStatus(int exeStatus) {
		this.exeStatus = exeStatus;
	}
	public long getSavetime() {
		return savetime;
	}
	public void setSavetime(long savetime) {
		this.savetime = savetime;
	}
	public long getSyncTime() {
		return syncTime;
	}
	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}
	
	
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public String getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	@Override
	public String toString() {
		// Prints every field, including the display strings cover, avatar, brief and nickname, in
		// a fixed order that begins with relatedID.
		return "RelatedNode [relatedID=" + relatedID + ", coachUID="
				+ coachUID + ", basID=" + basID + ", planID=" + planID
				+ ", type=" + type + ", saveMonth=" + saveMonth + ", saveDay="
				+ saveDay + ", title=" + title + ", userName=" + userName
				+ ", startTime=" + startTime + ", endTime=" + endTime
				+ ", memo=" + memo + ", status=" + status + ", exeStatus="
				+ exeStatus + ", savetime=" + savetime + ", syncTime="
				+ syncTime + ", cover=" + cover + ", avatar=" + avatar
				+ ", brief=" + brief + ", nickname=" + nickname + "]";
	}
	
	
}
