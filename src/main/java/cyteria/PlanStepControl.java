/*
 * Persists PlanStepNode rows in the plan-step table, each linked to a plan through the planid
 * column, using the DBManager write helpers for insert, hard delete and full-row update. Reads
 * select the live steps of one plan, status 0, and map each cursor row back into a node in
 * getListByWhere, which closes the cursor before returning.
 */
package cyteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nodemodel.PlanStepNode;

/*
 * 步骤数据-实体控制
 * */
public class PlanStepControl extends DBManager {
	private String mTableName = getNamePlanStep();

	public PlanStepControl(Context context) {
		super(context);
	}

	public int insert(PlanStepNode mNode) {
		ContentValues entityValue = new ContentValues();

		entityValue.put("planid", mNode.getPlanID());
		entityValue.put("brief", mNode.getBrief());
		entityValue.put("cover", mNode.getCover());
		entityValue.put("numark", mNode.getNumMark());
		entityValue.put("synctime", mNode.getSyncTime());
		entityValue.put("status", mNode.getStatus());

		return (int) insert(entityValue, mTableName);
	}

	/**
	 * Removes the row outright; unlike the plan and data controls, this class offers no
	 * soft-delete method.
	 */
	public void deleteRecord(int recordID) {
		delete(recordID, mTableName);
	}

	public void update(PlanStepNode mNode) {
		ContentValues entityValue = new ContentValues();

		entityValue.put("planid", mNode.getPlanID());
		entityValue.put("brief", mNode.getBrief());
		entityValue.put("cover", mNode.getCover());
		entityValue.put("numark", mNode.getNumMark());
		entityValue.put("synctime", mNode.getSyncTime());
		entityValue.put("status", mNode.getStatus());

		// The step id read back from _id picks the row, and all six columns are replaced from the
		// node.
		update(entityValue, mNode.getStepID(), mTableName);
	}

	public boolean isExisted(int recordId) {
		return existed(recordId, mTableName);
	}

	public List<PlanStepNode> getAll(int mPlanID) {
		List<PlanStepNode> mDataList = null;

		// Both the plan id and the status are bound as arguments, the status as the string 0.
		String where = "planid=? AND status=?";
		String[] args = { String.valueOf(mPlanID), "0" };

		String orderBy = "_id ASC";

		mDataList = getListByWhere(where, args, orderBy, null);
		return mDataList;
	}
	
	/**
	 * Same filter and ascending _id order as getAll, cut to the first recordLength steps: with 3,
	 * only the three earliest live steps come back.
	 */
	public List<PlanStepNode> getByLength(int mPlanID, int recordLength) {
		List<PlanStepNode> mDataList = null;

		String where = "planid=? AND status=?";
		String[] args = { String.valueOf(mPlanID), "0" };

		String orderBy = "_id ASC";
		String limit = String.valueOf(recordLength);

		mDataList = getListByWhere(where, args, orderBy, limit);
		return mDataList;
	}

	public List<PlanStepNode> getByPage(int mPlanID, int pageIndex, int pageSize) {
		List<PlanStepNode> mDataList = null;

		String where = "planid=? AND status=?";
		String[] args = { String.valueOf(mPlanID), "0" };
				
		// Offset is (pageIndex - 1) * pageSize: page 2 of size 4 gives "4, 4", rows five to eight
		// in descending _id order, so paging walks from the newest step back.
		String limit = String.valueOf((pageIndex - 1) * pageSize) + ", "
				+ String.valueOf(pageSize);
		String orderBy = "_id DESC";

		mDataList = getListByWhere(where, args, orderBy, limit);
		return mDataList;
	}

	private List<PlanStepNode> getListByWhere(String where, String[] args,
			String orderBy, String limit) {
		List<PlanStepNode> mDataList = new ArrayList<PlanStepNode>();
		Cursor cur = query(mTableName, null, where, args, null, null,
				orderBy, limit);

		if (null != cur) {
			while (cur.moveToNext()) {
				PlanStepNode entity = new PlanStepNode();

				entity.setStepID(cur.getInt(cur
						.getColumnIndexOrThrow("_id")));
				entity.setPlanID(cur.getInt(cur
						.getColumnIndexOrThrow("planid")));
				entity.setBrief(cur.getString(cur
						.getColumnIndexOrThrow("brief")));
				entity.setCover(cur.getString(cur
						.getColumnIndexOrThrow("cover")));
				entity.setNumMark(cur.getString(cur
						.getColumnIndexOrThrow("numark")));
				entity.setSyncTime(cur.getLong(cur
						.getColumnIndexOrThrow("synctime")));
				entity.setStatus(cur.getInt(cur
						.getColumnIndexOrThrow("status")));
				
				mDataList.add(entity);
			}
		}

		// Closed once all rows are copied; an empty result still returns an empty list, never
		// null.
		if (null != cur && !cur.isClosed()) {
			cur.close();
			cur = null;
		}

		return mDataList;
	}
}
