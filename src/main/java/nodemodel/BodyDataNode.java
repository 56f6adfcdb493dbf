/*
 * Holds one serializable data record with plain getters and setters and no validation or derived
 * values. The String fields start as empty strings and freq starts at 0, so a new instance returns
 * null from a String getter only after a setter is passed null. The class implements Serializable
 * with a fixed serialVersionUID of 1. Adding, removing or retyping fields therefore changes what
 * earlier serialized instances can be read back into without the id telling them apart.
 */
package nodemodel;

import java.io.Serializable;

public class BodyDataNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int bodyID;
	private int uid;
	private int basicID;
	private int type;
	/**
	 * saveDate and saveDay are ints while saveHour is a String, so the three are set and read
	 * separately, and nothing here keeps them consistent.
	 */
	private int saveDate;
	private int saveDay;
	private String saveHour = "";
	private int dataKey;
	private String dataValue = "";
	/**
	 * syncTime is the only long field, and nothing in this class sets it apart from the setter.
	 */
	private long syncTime;
	private int status;
	private int freq = 0;
	private String photo = ""; // 数据相关的照片
	
	public int getBodyID() {
		return bodyID;
	}

	public void setBodyID(int bodyID) {
		this.bodyID = bodyID;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getBasicID() {
		return basicID;
	}

	public void setBasicID(int basicID) {
		this.basicID = basicID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getSaveHour() {
		return saveHour;
	}

	public void setSaveHour(String saveHour) {
		this.saveHour = saveHour;
	}

	public int getDataKey() {
		return dataKey;
	}

	public void setDataKey(int dataKey) {
		this.dataKey = dataKey;
	}

	public String getDataValue() {
		return dataValue;
	}

	public void setDataValue(String dataValue) {
		this.dataValue = dataValue;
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

	public int getFreq() {
		return freq;
	}

	public void setFreq(int freq) {
		this.freq = freq;
	}
	
	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
		
	@Override
	public String toString() {
		// The text starts with "BodyData", not the class name, and lists every field, including
		// photo.
		return "BodyData [bodyID=" + bodyID + ", uid=" + uid + ", basicID="
				+ basicID + ", type=" + type + ", saveDate=" + saveDate
				+ ", saveDay=" + saveDay + ", saveHour=" + saveHour
				+ ", dataKey=" + dataKey + ", dataValue=" + dataValue
				+ ", syncTime=" + syncTime + ", status=" + status + ", freq="
				+ freq + ", photo=" + photo + "]";
	}

	

}
