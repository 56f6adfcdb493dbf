package nodemodel;

import java.io.Serializable;

/**
 * Serializable holder of one key and value entry with a record id and an int icon field. Plain
 * getters and setters store whatever they are given.
 */
public class KeyValueNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private int recordID;
	/**
	 * Text fields default to "" and the int fields to 0 until set.
	 */
	private String keyID="";
	private String keyName="";
	private String value="";
	private int iconResID;

	public int getRecordID() {
		return recordID;
	}
	public void setRecordID(int recordID) {
		this.recordID = recordID;
	}
	public String getKeyID() {
		return keyID;
	}
	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}
	public String getKeyName() {
		return keyName;
	}
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public int getIconResID() {
		return iconResID;
	}
	public void setIconResID(int iconResID) {
		this.iconResID = iconResID;
	}
}
