/*
 * Keeps RelatedNode records in the related table, rows that tie a coach uid, a basid and a plan id
 * to a day given by savemonth and saveday, with start and end times. Writes use the locked
 * transactional helpers of DBManager with the same fifteen columns on insert and update. Reads
 * build a where clause, an order and an optional group, pass them to getListByWhere, and get back
 * nodes copied from the cursor. Except for getAllTest, each read keeps only rows with status 0, so
 * rows marked by deleteMark vanish from them.
 */
package cyteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nodemodel.RelatedNode;

/*
 * 关联操作-实体控制
 * */
public class RelatedControl extends DBManager {
	private String mTableName = getNameRelated();

	public RelatedControl(Context context) {
		super(context);
	}

	public int insert(RelatedNode mNode) {
		ContentValues entityValue = new ContentValues();

		entityValue.put("coauid", mNode.getCoachUID());
		entityValue.put("basid", mNode.getBasID());
		entityValue.put("planid", mNode.getPlanID());
		entityValue.put("type", mNode.getType());

		// The month and day go into separate columns, which getByMonth and getByDate match by
		// plain equality.
		entityValue.put("savemonth", mNode.getSaveMonth());
		entityValue.put("saveday", mNode.getSaveDay());

		entityValue.put("title", mNode.getTitle());
		entityValue.put("username", mNode.getUserName());
		entityValue.put("startime", mNode.getStartTime());
		entityValue.put("endtime", mNode.getEndTime());

		entityValue.put("status", mNode.getStatus());
		entityValue.put("exestatus", mNode.getExeStatus());

		entityValue.put("savetime", mNode.getSavetime());

		entityValue.put("synctime", mNode.getSyncTime());
		entityValue.put("memo", mNode.getMemo());

		return (int) insert(entityValue, mTableName);
	}

	public void delete(int mRecordID) {
		delete(mRecordID, mTableName);
	}

	public void deleteMark(RelatedNode mNode) {
		// Status 2 marks the row as deleted; the full node is then rewritten through update.
		mNode.setStatus(2);
		update(mNode);
	}

	public void update(RelatedNode mNode) {
		ContentValues entityValue = new ContentValues();

		entityValue.put("coauid", mNode.getCoachUID());
		entityValue.put("basid", mNode.getBasID());
		entityValue.put("planid", mNode.getPlanID());
		entityValue.put("type", mNode.getType());

		entityValue.put("savemonth", mNode.getSaveMonth());
		entityValue.put("saveday", mNode.getSaveDay());

		entityValue.put("title", mNode.getTitle());
		entityValue.put("username", mNode.getUserName());
		entityValue.put("startime", mNode.getStartTime());
		entityValue.put("endtime", mNode.getEndTime());

		entityValue.put("status", mNode.getStatus());
		entityValue.put("exestatus", mNode.getExeStatus());

		entityValue.put("savetime", mNode.getSavetime());

		entityValue.put("synctime", mNode.getSyncTime());
		entityValue.put("memo", mNode.getMemo());

		// The related id, read from _id, chooses the row; every other column takes the node's
		// current values.
		update(entityValue, mNode.getRelatedID(), mTableName);
	}

	public boolean isExisted(int mRecordID) {
		return existed(mRecordID, mTableName);
	}

	/**
	 * No filter, order or limit: returns every row in the table whatever its status.
	 */
	public List<RelatedNode> getAllTest() {
		List<RelatedNode> mDataList = null;

		String where = null;
		String[] args = null;
		String orderBy = null;
		String limit = null;
		String groupBy = null;

		mDataList = getListByWhere(where, args, orderBy, limit, groupBy);
		return mDataList;
	}

	public List<RelatedNode> getByMonth(String mYearMonth) {
		List<RelatedNode> mDataList = null;

		// mYearMonth must match savemonth exactly as stored, since it is compared as a bound
		// string.
		String where = "savemonth=? AND status=?";
		String[] args = { mYearMonth, "0" };

		// Sorted by day, then by start time within a day.
		String orderBy = "saveday ASC, startime ASC";
		String limit = null;
		String groupBy = null;

		mDataList = getListByWhere(where, args, orderBy, limit, groupBy);
		return mDataList;
	}

	public List<RelatedNode> getByDate(String mYearMonth, String mDay) {
		List<RelatedNode> mDataList = null;

		String where = "savemonth=? AND saveday=? AND status=?";
		String[] args = { mYearMonth, mDay, "0" };

		// saveday is already fixed by the filter, so only startime decides the order here.
		String orderBy = "saveday ASC, startime ASC";
		String limit = null;
		String groupBy = null;

		mDataList = getListByWhere(where, args, orderBy, limit, groupBy);
		return mDataList;
	}

	public List<RelatedNode> getUserDistinctData(int mPlanID, int mType) {
		List<RelatedNode> mDataList = null;

		String where = "planid=? AND status=? AND type=?";
		String[] args = { String.valueOf(mPlanID), "0", String.valueOf(mType) };

		String orderBy = "savemonth DESC, saveday DESC";

		String limit = null;
		// Grouping on basid returns one row per basid; for columns that are not aggregated SQLite
		// takes values from one row of each group, and the ORDER BY then sorts the grouped rows,
		// not the rows inside a group.
		String groupBy = "basid";

		mDataList = getListByWhere(where, args, orderBy, limit, groupBy);

		return mDataList;
	}

	public List<RelatedNode> getUserData(int mUserID) {
		List<RelatedNode> mDataList = null;

		String where = "basid=? AND status=?";
		String[] args = { String.valueOf(mUserID), "0" };

		// One basid's live rows ordered by saveday only, so rows from different months with the
		// same day number sort next to each other.
		String orderBy = "saveday ASC";

		String limit = null;
		String groupBy = null;

		mDataList = getListByWhere(where, args, orderBy, limit, groupBy);

		return mDataList;
	}

	private List<RelatedNode> getListByWhere(String where, String[] args,
			String orderBy, String limit, String groupBy) {
		List<RelatedNode> mDataList = new ArrayList<RelatedNode>();
		// groupBy fills the group-by slot of query and having stays null, so only
		// getUserDistinctData collapses rows.
		Cursor cur = query(mTableName, null, where, args, groupBy, null,
				orderBy, limit);

		if (null != cur) {
			while (cur.moveToNext()) {
				RelatedNode entity = new RelatedNode();
				entity.setRelatedID(cur.getInt(cur
						.getColumnIndexOrThrow("_id")));
				entity.setCoachUID(cur.getInt(cur
						.getColumnIndexOrThrow("coauid")));
				entity.setBasID(cur.getInt(cur
						.getColumnIndexOrThrow("basid")));
				entity.setPlanID(cur.getInt(cur
						.getColumnIndexOrThrow("planid")));
				entity.setType(cur.getInt(cur
						.getColumnIndexOrThrow("type")));
				entity.setSaveMonth(cur.getString(cur
						.getColumnIndexOrThrow("savemonth")));
				entity.setSaveDay(cur.getInt(cur
						.getColumnIndexOrThrow("saveday")));
				entity.setTitle(cur.getString(cur
						.getColumnIndexOrThrow("title")));
				entity.setUserName(cur.getString(cur
						.getColumnIndexOrThrow("username")));
				entity.setStartTime(cur.getString(cur
						.getColumnIndexOrThrow("startime")));

				entity.setEndTime(cur.getString(cur
						.getColumnIndexOrThrow("endtime")));
				entity.setStatus(cur.getInt(cur
						.getColumnIndexOrThrow("status")));
				entity.setExeStatus(cur.getInt(cur
						.getColumnIndexOrThrow("exestatus")));

				entity.setSavetime(cur.getLong(cur
						.getColumnIndexOrThrow("savetime")));

				entity.setSyncTime(cur.getLong(cur
						.getColumnIndexOrThrow("synctime")));
				entity.setMemo(cur.getString(cur
						.getColumnIndexOrThrow("memo")));

				mDataList.add(entity);
			}
		}

		// The cursor is closed after copying, so the returned list does not depend on it.
		if (null != cur && !cur.isClosed()) {
			cur.close();
			cur = null;
		}
		return mDataList;
	}
}
