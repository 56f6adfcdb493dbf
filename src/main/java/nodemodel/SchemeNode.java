/*
 * Holds one ordered entry that links a class id to a plan. It keeps both a planID and a
 * PlanParentNode reference, and setPlanID and setPlanNode are independent, so the two can point at
 * different plans unless the caller sets both. planNode starts null, and displayOrder, syncTime,
 * savetime and status start at 0. The class has no toString and is not Serializable.
 */
package nodemodel;

public class SchemeNode {
	
	private int schemeID; // 行程ID
	private int classID; // 运动课程ID
	/**
	 * This stays null until setPlanNode is called, so getPlanNode can return null even when planID
	 * is set.
	 */
	private PlanParentNode planNode; //运动日记实体
	private int planID; // 运动日记ID
	/**
	 * Starts at 0, so entries whose order was never set all compare equal on this field.
	 */
	private int displayOrder=0;	// 排序
	private long syncTime=0;
	private long savetime=0;
	private int status=0;
	
	public int getSchemeID() {
		return schemeID;
	}
	public void setSchemeID(int schemeID) {
		this.schemeID = schemeID;
	}
	public int getClassID() {
		return classID;
	}
	public void setClassID(int classID) {
		this.classID = classID;
	}
	public int getPlanID() {
		return planID;
	}
	public void setPlanID(int planID) {
		this.planID = planID;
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
	
	public long getSyncTime() {
		return syncTime;
	}
	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}
	public long getSavetime() {
		return savetime;
	}
	public void setSavetime(long savetime) {
		this.savetime = savetime;
	}
	public PlanParentNode getPlanNode() {
		return planNode;
	}
	public void setPlanNode(PlanParentNode planNode) {
		this.planNode = planNode;
	}
	
	
}
