/*
 * Stores and reads PlanParentNode records in the plan-list table, one row per plan keyed by _id.
 * Writes go through the locked, transactional helpers in DBManager, and every read funnels into
 * getListByWhere, which turns a cursor into a list of nodes and closes it. The listing methods
 * return only rows with status 0, so deleteMark hides a plan from them while getPlanByID and
 * isExisted still find it by id.
 */
package cyteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nodemodel.PlanParentNode;

import util.LogUtil;

/*
 * 主计划-实体控制
 * */
public class PlanParentControl extends DBManager {
	private String mTableName = getNamePlanList();

	public PlanParentControl(Context context) {
		super(context);
		// By the time this runs the field initializer has already set mTableName, so the logged
		// value is the real table name.
		LogUtil.ShowLog("mTableName=" + mTableName);
	}

	public int insert(PlanParentNode mNode) {
		ContentValues entityValue = new ContentValues();

		entityValue.put("coauid", mNode.getUid());
		entityValue.put("title", mNode.getTitle());
		entityValue.put("savetime", mNode.getSavetime());
		entityValue.put("during", mNode.getDuring());
		entityValue.put("brief", mNode.getBrief());
		entityValue.put("cover", mNode.getCover());
		entityValue.put("viewnum", mNode.getViewNum());

		entityValue.put("serverid", mNode.getServerID());
		entityValue.put("synctime", mNode.getSyncTime());
		entityValue.put("status", mNode.getStatus());

		// Returns the new _id narrowed to int, or -1 when the insert failed.
		return (int) insert(entityValue, mTableName);
	}

	public void delete(int mRecordID) {
		delete(mRecordID, mTableName);
	}

	public void deleteMark(PlanParentNode mNode) {
		mNode.setStatus(2); // 标记为删除
		update(mNode);
	}

	public void update(PlanParentNode mNode) {
		ContentValues entityValue = new ContentValues();

		entityValue.put("coauid", mNode.getUid());
		entityValue.put("title", mNode.getTitle());
		entityValue.put("savetime", mNode.getSavetime());
		entityValue.put("during", mNode.getDuring());
		entityValue.put("brief", mNode.getBrief());
		entityValue.put("cover", mNode.getCover());
		entityValue.put("viewnum", mNode.getViewNum());

		entityValue.put("serverid", mNode.getServerID());
		entityValue.put("synctime", mNode.getSyncTime());
		entityValue.put("status", mNode.getStatus());

		// Every column is rewritten from the node, so fields left unset on it overwrite the stored
		// values.
		update(entityValue, mNode.getPlanID(), mTableName);
	}

	public boolean isExisted(int mRecordID) {
		return existed(mRecordID, mTableName);
	}
	
	// 逐个对象请求调用
	public PlanParentNode getPlanByID(int mPlanID) {
		PlanParentNode entity = null;
		
		String where = "_id=?";
		String[] args = { String.valueOf(mPlanID) };
		
		// Looks up by _id with no status filter; an id that matches nothing yields an empty list
		// and this method then returns null.
		List<PlanParentNode> mListData = getListByWhere(where, args, null, null);
		if(mListData != null && mListData.size() > 0) {
			entity = mListData.get(0);
		}
		
		return entity;
	}

	public List<PlanParentNode> getByLength(int recordLength) {
		List<PlanParentNode> mDataList = null;

		String where = "status=?";
		String[] args = { "0" };

		// Newest first by _id, capped at recordLength rows: 5 gives the five latest live plans.
		String orderBy = "_id DESC";
		String limit = String.valueOf(recordLength);

		mDataList = getListByWhere(where, args, orderBy, limit);
		return mDataList;
	}

	public List<PlanParentNode> getByPage(int pageIndex, int pageSize) {
		List<PlanParentNode> mDataList = null;

		String where = "status=?";
		String[] args = { "0" };
		
		// pageIndex counts from 1: page 3 with pageSize 10 builds "20, 10", which SQLite reads as
		// skip 20 rows and return the next 10.
		String limit = String.valueOf((pageIndex - 1) * pageSize) + ", "
				+ String.valueOf(pageSize);
		String orderBy = "_id DESC";

		mDataList = getListByWhere(where, args, orderBy, limit);
		return mDataList;
	}

	private List<PlanParentNode> getListByWhere(String where, String[] args,
			String orderBy, String limit) {
		List<PlanParentNode> mDataList = new ArrayList<PlanParentNode>();
		Cursor cur = query(mTableName, null, where, args, null, null, orderBy,
				limit);

		if (null != cur) {
			// Each column is looked up by name, so a missing column throws
			// IllegalArgumentException rather than reading the wrong field.
			while (cur.moveToNext()) {
				PlanParentNode entity = new PlanParentNode();
				entity.setPlanID(cur.getInt(cur
						.getColumnIndexOrThrow("_id")));
				entity.setUid(cur.getInt(cur
						.getColumnIndexOrThrow("coauid")));
				entity.setTitle(cur.getString(cur
						.getColumnIndexOrThrow("title")));
				entity.setSavetime(cur.getLong(cur
						.getColumnIndexOrThrow("savetime")));
				entity.setDuring(cur.getInt(cur
						.getColumnIndexOrThrow("during")));
				entity.setBrief(cur.getString(cur
						.getColumnIndexOrThrow("brief")));
				entity.setCover(cur.getString(cur
						.getColumnIndexOrThrow("cover")));
				entity.setViewNum(cur.getInt(cur
						.getColumnIndexOrThrow("viewnum")));
				entity.setServerID(cur.getInt(cur
						.getColumnIndexOrThrow("serverid")));
				entity.setSyncTime(cur.getLong(cur
						.getColumnIndexOrThrow("synctime")));
				entity.setStatus(cur.getInt(cur
						.getColumnIndexOrThrow("status")));
				mDataList.add(entity);
			}
		}

		// The cursor is closed once the loop finishes, so callers receive a plain list of nodes
		// and never a live cursor; no match gives an empty list, not null.
		if (null != cur && !cur.isClosed()) {
			cur.close();
			cur = null;
		}

		return mDataList;
	}	
}
