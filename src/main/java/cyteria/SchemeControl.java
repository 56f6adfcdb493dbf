/*
 * Keeps scheme records that link a class to a plan with a display order, in a table named by
 * DBManager. Insert and update write the same six columns, and getListByWhere turns cursor rows
 * into SchemeNode objects. deleteMark soft-deletes a record by setting status 2, so getAll, which
 * asks only for status 0, no longer returns it.
 */
package cyteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nodemodel.SchemeNode;

public class SchemeControl extends DBManager {
	/**
	 * Set once in the constructor and used for every inherited call.
	 */
	private String mTableName;

	public SchemeControl(Context context) {
		super(context);
		this.mTableName = getNameScheme();
	}

	/**
	 * 插入一条记录
	 * 
	 * @param mNode
	 * @return
	 */
	public int insert(SchemeNode mNode) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("classid", mNode.getClassID());
		initialValues.put("planid", mNode.getPlanID());
		initialValues.put("disporder", mNode.getDisplayOrder());
		initialValues.put("status", mNode.getStatus());
		initialValues.put("synctime", mNode.getSyncTime());
		initialValues.put("savetime", mNode.getSavetime());

		// The long row id from the base insert is narrowed to int.
		return (int) insert(initialValues, mTableName);
	}

	/**
	 * 删除一条记录
	 * 
	 * @param mRecordID
	 */
	public void delete(int mRecordID) {
		delete(mRecordID, mTableName);
	}

	/**
	 * 标记一条记录为已删除状态
	 * 
	 * @param mNode
	 */
	public void deleteMark(SchemeNode mNode) {
		// Mutates the caller's node and then reuses update, so all six columns are rewritten, not
		// just status.
		mNode.setStatus(2);

		update(mNode);
	}

	/**
	 * 更新一条记录
	 * 
	 * @param mNode
	 */
	public void update(SchemeNode mNode) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("classid", mNode.getClassID());
		initialValues.put("planid", mNode.getPlanID());
		initialValues.put("disporder", mNode.getDisplayOrder());
		initialValues.put("status", mNode.getStatus());
		initialValues.put("synctime", mNode.getSyncTime());
		initialValues.put("savetime", mNode.getSavetime());

		// Rows are matched by the scheme id that getListByWhere reads from _id.
		update(initialValues, mNode.getSchemeID(), mTableName);
	}

	/**
	 * 检查一条记录是否已经存在
	 * 
	 * @param mRecordID
	 * @return
	 */
	public boolean isExisted(int mRecordID) {
		return existed(mRecordID, mTableName);
	}

	/**
	 * 利用classID条件查询封装成的所有计划记录
	 * 
	 * @param mClassID
	 * @return
	 */
	public List<SchemeNode> getAll(int mClassID) {
		// Only live rows of the class, oldest id first; the disporder column is read into each
		// node but plays no part in this ordering.
		String mWhere = "classid=? AND status=?";
		String[] where = { String.valueOf(mClassID), "0" };

		String mOrder = "_id ASC";
		String mLimit = null;

		return getListByWhere(mWhere, where, mOrder, mLimit);
	}

	/**
	 * @param mWhere
	 * @param where
	 * @param mOrder
	 * @param mLimit
	 * @return
	 */
	private List<SchemeNode> getListByWhere(String mWhere, String[] where,
			String mOrder, String mLimit) {
		List<SchemeNode> mListData = new ArrayList<SchemeNode>();
		SchemeNode mNode;
		Cursor mCursor = null;

		mCursor = query(mTableName, null, mWhere, where, null, null, mOrder,
				mLimit);

		// A null cursor gives an empty list; each column is fetched by name and throws if absent.
		while ((mCursor != null) && (mCursor.moveToNext())) {
			mNode = new SchemeNode();

			mNode.setSchemeID(mCursor
					.getInt(mCursor.getColumnIndexOrThrow("_id")));
			mNode.setClassID(mCursor.getInt(mCursor
					.getColumnIndexOrThrow("classid")));
			mNode.setPlanID(mCursor.getInt(mCursor
					.getColumnIndexOrThrow("planid")));
			mNode.setDisplayOrder(mCursor.getInt(mCursor
					.getColumnIndexOrThrow("disporder")));
			mNode.setStatus(mCursor
					.getInt(mCursor.getColumnIndexOrThrow("status")));
			mNode.setSyncTime(mCursor.getLong(mCursor
					.getColumnIndexOrThrow("synctime")));
			mNode.setSavetime(mCursor.getLong(mCursor
					.getColumnIndexOrThrow("savetime")));

			mListData.add(mNode);
		}

		// Closed after copying, since the returned nodes hold plain values.
		if ((mCursor != null) && (!mCursor.isClosed()))
			mCursor.close();

		return mListData;
	}

}
