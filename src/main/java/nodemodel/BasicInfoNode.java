/*
 * Serializable profile record of one person, passed whole between screens as an Intent extra:
 * StudentProcessActivity reads it with getSerializableExtra and forwards it with putExtra. Every
 * field is a plain value with a getter and a setter and no checks. String fields start as "" so a
 * fresh node returns empty text, not null, and number fields start at 0.
 */
package nodemodel;

import java.io.Serializable;

public class BasicInfoNode implements Serializable {
	/**
	 * A fixed id, so Java serialization does not derive one from the class's fields.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * StudentProcessActivity rejects a node whose basID is 0 and uses basID as the key for body
	 * data queries.
	 */
	private int basID;
	private int serverUid;
	private String nickName="";
	/**
	 * StudentProcessActivity shows realName in its title and switches to nickName when realName is
	 * null or empty.
	 */
	private String realName="";
	private int gender;
	private int birth;
	/**
	 * weight is held as text while height is an int; each is stored exactly as given.
	 */
	private String weight="";
	private int height;
	private String areaCode="";
	private long savetime;
	private long syncTime;
	private int type;
	private int displayOrder;
	private int status;
	private String avatar="";
	private String phone="";
	private String mobile="";
	private String address="";
	private String email="";
	/**
	 * The counters are stored as given; nothing here keeps them in step with any list.
	 */
	private int planCount;
	private int classCount;
	private int courseCount;

	public int getBasID() {
		return basID;
	}
	public void setBasID(int basID) {
		this.basID = basID;
	}
	public int getServerUid() {
		return serverUid;
	}
	public void setServerUid(int serverUid) {
		this.serverUid = serverUid;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		// Storing null or "" here makes the title fall back to nickName.
		this.realName = realName;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getBirth() {
		return birth;
	}
	public void setBirth(int birth) {
		this.birth = birth;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getPlanCount() {
		return planCount;
	}
	public void setPlanCount(int planCount) {
		this.planCount = planCount;
	}
	public int getClassCount() {
		return classCount;
	}
	public void setClassCount(int classCount) {
		this.classCount = classCount;
	}
	public int getCourseCount() {
		return courseCount;
	}
	public void setCourseCount(int courseCount) {
		this.courseCount = courseCount;
	}
}
