package nodemodel;

import java.io.Serializable;

/**
 * Serializable value holder for a course record, with owner and club and venue ids, start and end
 * dates, status, timestamps and display text. Each field has a plain getter and setter and no
 * checks.
 */
public class CourseParentNode implements Serializable {
	/**
	 * A fixed id, so Java serialization does not derive one from the class's fields.
	 */
	private static final long serialVersionUID = 1L;
	private int courseID;
	private int uid;
	private int clubID;
	private int venueID;
	/**
	 * startDate and endDate are accepted as given; no ordering between them is enforced.
	 */
	private int startDate;
	private int endDate;
	private long savetime;
	private int status;
	private long syncTime;
	private String title="";
	private String memo="";
	/**
	 * The names are stored beside clubID and venueID; setting an id does not update its name, so
	 * callers set both.
	 */
	private String clubName="";
	private String venueName="";

	public int getCourseID() {
		return courseID;
	}
	public void setCourseID(int courseID) {
		this.courseID = courseID;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getClubID() {
		return clubID;
	}
	public void setClubID(int clubID) {
		this.clubID = clubID;
	}
	public int getVenueID() {
		return venueID;
	}
	public void setVenueID(int venueID) {
		this.venueID = venueID;
	}
	public int getStartDate() {
		return startDate;
	}
	public void setStartDate(int startDate) {
		this.startDate = startDate;
	}
	public int getEndDate() {
		return endDate;
	}
	public void setEndDate(int endDate) {
		this.endDate = endDate;
	}
	public long getSavetime() {
		return savetime;
	}
	public void setSavetime(long savetime) {
		this.savetime = savetime;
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getClubName() {
		return clubName;
	}
	public void setClubName(String clubName) {
		this.clubName = clubName;
	}
	public String getVenueName() {
		return venueName;
	}
	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}
}
