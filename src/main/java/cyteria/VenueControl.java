/*
 * Maintains venue records belonging to a club, in a table named by DBManager, converting between
 * VenueNode objects and columns. Insert and update write the same six columns, and both getAll and
 * getVenueNode read through getListByWhere. deleteMark sets status 2, so the club listing, which
 * asks for status 0, hides the row.
 */
package cyteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nodemodel.VenueNode;

public class VenueControl extends DBManager {
	private String mTableName;

	public VenueControl(Context context) {
		super(context);
		this.mTableName = getNameVenue();
	}

	/**
	 * 插入一条记录
	 */
	public int insert(VenueNode mNode) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("clubid", mNode.getClubID());
		initialValues.put("name", mNode.getName());
		initialValues.put("brief", mNode.getBrief());
		initialValues.put("cover", mNode.getCover());
		initialValues.put("status", mNode.getStatus());
		initialValues.put("synctime", mNode.getSyncTime());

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
	public void deleteMark(VenueNode mNode) {
		// The node is changed in place and then written by update with all its fields.
		mNode.setStatus(2);

		update(mNode);
	}

	/**
	 * 更新一条记录
	 * 
	 * @param mNode
	 */
	public void update(VenueNode mNode) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("clubid", mNode.getClubID());
		initialValues.put("name", mNode.getName());
		initialValues.put("brief", mNode.getBrief());
		initialValues.put("cover", mNode.getCover());
		initialValues.put("status", mNode.getStatus());
		initialValues.put("synctime", mNode.getSyncTime());

		// The row is chosen by the venue id read from _id.
		update(initialValues, mNode.getVenueID(), mTableName);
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
	 * 利用clubID条件查询场馆记录
	 * 
	 * @param mClubID
	 * @return
	 */
	public List<VenueNode> getAll(int mClubID) {
		String mWhere = "clubid=? AND status=?";
		String[] where = { String.valueOf(mClubID), "0" };
		// Newest venues first, with no limit on the count.
		String mOrder = "_id DESC";

		return getListByWhere(mWhere, where, mOrder, null);
	}
	
	/**
	 * 利用venueID条件查询场馆记录
	 * 
	 * @param mVenueID
	 * @return
	 */
	public VenueNode getVenueNode(int mVenueID) {
		// Unlike getAll, this lookup has no status filter, so a venue marked with status 2 is
		// still returned by its id.
		String mWhere = "_id=?";
		String[] where = { String.valueOf(mVenueID) };
		String mLimit = "1";
		List<VenueNode> nodes = getListByWhere(mWhere, where, null, mLimit);
		// getListByWhere always returns a new list, so an id with no row reaches the null branch
		// through an empty list.
		if ((nodes != null) && (nodes.size() > 0)) {
			return nodes.get(0);
		} else {
			return null;
		}

	}

	/**
	 * 根据SQL的查询条件返回对应的场馆记录列表
	 * 
	 * @param mWhere
	 * @param where
	 * @param mOrder
	 * @param mLimit
	 * @return
	 */
	private List<VenueNode> getListByWhere(String mWhere, String[] where,
			String mOrder, String mLimit) {
		List<VenueNode> mListData = new ArrayList<VenueNode>();
		VenueNode mNode;
		Cursor mCursor = null;

		mCursor = query(mTableName, null, mWhere, where, null, null, mOrder,
				mLimit);

		// Rows are copied column by column by name; a null cursor simply yields an empty list.
		while ((mCursor != null) && (mCursor.moveToNext())) {
			mNode = new VenueNode();

			mNode.setVenueID(mCursor.getInt(mCursor
					.getColumnIndexOrThrow("_id")));
			mNode.setClubID(mCursor.getInt(mCursor
					.getColumnIndexOrThrow("clubid")));
			mNode.setName(mCursor
					.getString(mCursor.getColumnIndexOrThrow("name")));
			mNode.setBrief(mCursor
					.getString(mCursor.getColumnIndexOrThrow("brief")));
			mNode.setCover(mCursor
					.getString(mCursor.getColumnIndexOrThrow("cover")));
			mNode.setStatus(mCursor
					.getInt(mCursor.getColumnIndexOrThrow("status")));
			mNode.setSyncTime(mCursor.getLong(mCursor
					.getColumnIndexOrThrow("synctime")));

			mListData.add(mNode);
		}

		// Closed once every row is copied into plain nodes.
		if ((mCursor != null) && (!mCursor.isClosed()))
			mCursor.close();

		return mListData;
	}

}
