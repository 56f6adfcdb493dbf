/*
 * Maps PlanDataNode objects to rows of the plan-data table through the DBManager helpers, writing
 * the same six columns on insert and update and rebuilding nodes from cursor rows on read. Reads
 * are filtered to status 0, so a node marked by deleteMark stays in the table but drops out of
 * getAllData.
 */
package cyteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nodemodel.PlanDataNode;

/*
 * 领域数据-实体控制
 * */
public class PlanDataControl extends DBManager {
	/**
	 * Field initializers run after the super constructor has opened the database, so the name is
	 * set before any method of this object is used.
	 */
	private String mTableName = getNamePlanData();

	public PlanDataControl(Context context) {
		super(context);
	}

	public int insert(PlanDataNode mNode) {
		ContentValues entityValue = new ContentValues();

		entityValue.put("stepid", mNode.getStepID());
		entityValue.put("name", mNode.getName());
		entityValue.put("mgroup", mNode.getGroup());
		entityValue.put("mdata", mNode.getData());
		entityValue.put("status", mNode.getStatus());
		entityValue.put("synctime", mNode.getSyncTime());

		// The long row id is narrowed to int; -1 from a failed insert stays -1.
		return (int) insert(entityValue, mTableName);
	}

	public void delete(int mRecordID) {
		delete(mRecordID, mTableName);
	}

	public void deleteMark(PlanDataNode mNode) {
		// Status 2 is the soft-delete value; the whole node is then written back through update,
		// not just the status column.
		mNode.setStatus(2);
		update(mNode);
	}

	public void update(PlanDataNode mNode) {
		ContentValues entityValue = new ContentValues();

		entityValue.put("stepid", mNode.getStepID());
		entityValue.put("name", mNode.getName());
		entityValue.put("mgroup", mNode.getGroup());
		entityValue.put("mdata", mNode.getData());
		entityValue.put("status", mNode.getStatus());
		entityValue.put("synctime", mNode.getSyncTime());

		// The node's data id selects the row to overwrite, so it must come from an earlier insert
		// or read.
		update(entityValue, mNode.getDataID(), mTableName);
	}

	public boolean isExisted(int mRecordID) {
		return existed(mRecordID, mTableName);
	}

	public List<PlanDataNode> getAllData(int stepID) {
		List<PlanDataNode> mDataList = null;

		// Rows of one step with status 0, oldest first by _id; an unknown step gives an empty
		// list.
		String where = "stepid=? AND status=0";
		String[] args = { String.valueOf(stepID) };

		String orderBy = "_id ASC";

		mDataList = getListByWhere(where, args, orderBy, null);
		return mDataList;
	}

	private List<PlanDataNode> getListByWhere(String where, String[] args,
			String orderBy, String limit) {
		List<PlanDataNode> mDataList = new ArrayList<PlanDataNode>();
		Cursor cur = query(mTableName, null, where, args, null, null, orderBy,
				limit);

		if (null != cur) {
			while (cur.moveToNext()) {
				PlanDataNode entity = new PlanDataNode();
				entity.setDataID(cur.getInt(cur
						.getColumnIndexOrThrow("_id")));
				entity.setStepID(cur.getInt(cur
						.getColumnIndexOrThrow("stepid")));
				entity.setName(cur.getString(cur
						.getColumnIndexOrThrow("name")));
				entity.setGroup(cur.getString(cur
						.getColumnIndexOrThrow("mgroup")));
				entity.setData(cur.getString(cur
						.getColumnIndexOrThrow("mdata")));
				entity.setStatus(cur.getInt(cur
						.getColumnIndexOrThrow("status")));
				entity.setSyncTime(cur.getLong(cur
						.getColumnIndexOrThrow("synctime")));
				mDataList.add(entity);
			}
		}

		if (null != cur && !cur.isClosed()) {
			cur.close();
			cur = null;
		}

		return mDataList;
	}
}
