/*
 * Serializable value holder for one item of a course, with times, weekday number, names and
 * status. It has plain getters and setters plus getTime, which joins the two time strings for a
 * table cell.
 */
package nodemodel;

import java.io.Serializable;

public class CourseItemNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int itemID;
	private int courseID;
	/**
	 * The times are kept as text and never parsed; getTime only joins them.
	 */
	private String timeStart="";
	private String timeEnd="";
	/**
	 * week is stored as given with no range check.
	 */
	private int week;
	private String name="";
	private String english="";
	private String teacher="";
	private int status;
	private String photo="";
	private long syncTime;

	public int getItemID() {
		return itemID;
	}
	public void setItemID(int itemID) {
		this.itemID = itemID;
	}
	public int getCourseID() {
		return courseID;
	}
	public void setCourseID(int courseID) {
		this.courseID = courseID;
	}
	public String getTimeStart() {
		return timeStart;
	}
	public void setTimeStart(String timeStart) {
		this.timeStart = timeStart;
	}
	public String getTimeEnd() {
		return timeEnd;
	}
	public void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
	}
	public int getWeek() {
		return week;
	}
	public void setWeek(int week) {
		this.week = week;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEnglish() {
		return english;
	}
	public void setEnglish(String english) {
		this.english = english;
	}
	public String getTeacher() {
		return teacher;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public long getSyncTime() {
		return syncTime;
	}
	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}
	/**
	 * The time cell's text: start and end, one per line of the table cell.
	 */
	public String getTime() {
		// Joins with a literal "<br>": "08:00" and "09:30" give "08:00<br>09:30", and two empty
		// times give just "<br>".
		return timeStart + "<br>" + timeEnd;
	}
}
