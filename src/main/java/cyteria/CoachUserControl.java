/*
 * Maps coach-student link records between CoachUserNode objects and a table of the database that
 * DBManager manages. The table name comes from getNameCoachStudend. Writes copy the node's five
 * data columns into ContentValues and pass them to the base class's insert or update. Reads go
 * through getListByWhere, which turns each cursor row into a node. The paged and length-limited
 * reads keep only status 0, so rows that deleteMark sets to status 2 drop out of them.
 */
package cyteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nodemodel.CoachUserNode;

public class CoachUserControl extends DBManager
{
	/**
	 * This is a field initializer, so it runs only after the DBManager constructor returns, and
	 * the base class is set up before the name is asked for.
	 */
	private String mTableName = getNameCoachStudend();

	public CoachUserControl(Context context)
	{
		super(context);
	}

	/**
	 * 添加新的用户
	 * 
	 * @param mNode
	 */
	public int insert(CoachUserNode mNode)
	{
		ContentValues cv = new ContentValues();
		cv.put("coauid", mNode.getCoachID());
		cv.put("basid", mNode.getBasID());
		cv.put("linktime", mNode.getLinkTime());
		cv.put("status", mNode.getStatus());
		cv.put("synctime", mNode.getSyncTime());

		// The long row ID from the base insert is narrowed to int for callers.
		return (int)insert(cv, mTableName);
	}

	/**
	 * 依据主键处理用户删除
	 * 
	 * @param mRecordID
	 */
	public void delete(int mRecordID)
	{
		delete(mRecordID, mTableName);
	}

	/**
	 * 标记用户为已删除
	 * 
	 * @param mNode
	 */
	public void deleteMark(CoachUserNode mNode)
	{
		// This is a soft delete: the row stays in the table with status 2, which the status-0
		// queries skip. The caller's node is changed as well.
		mNode.setStatus(2);
		update(mNode);
	}

	public void update(CoachUserNode mNode)
	{
		ContentValues cv = new ContentValues();
		cv.put("coauid", mNode.getCoachID());
		cv.put("basid", mNode.getBasID());
		cv.put("linktime", mNode.getLinkTime());
		cv.put("status", mNode.getStatus());
		cv.put("synctime", mNode.getSyncTime());

		// The key is the node's member ID, which getListByWhere fills from the _id column, so the
		// node must carry the ID of the row it came from.
		update(cv, mNode.getMemberID(), mTableName);
	}

	public boolean isExisted(int mRecordID)
	{
		return existed(mRecordID, mTableName);
	}

	/**
	 * 依据键值查询用户信息
	 * 
	 * @param mMemberID
	 */
	public CoachUserNode getMemberNode(int mMemberID)
	{
		String selection = "_id=?";
		
		String[] selectionArgs = new String[]{String.valueOf(mMemberID)};
		
		String limit = "1";
		
		String sortOrder = null;

		List<CoachUserNode> mList = getListByWhere(selection, 
				selectionArgs, sortOrder, limit);
		
		// Returns null when no row has that _id. This lookup does not filter on status, so a
		// soft-deleted row is still returned.
		return (mList != null && mList.size() > 0)? mList.get(0): null;
	}

	/**
	 * 依据参数查询用户列表(逆序)
	 * 
	 * @param recordLength
	 */
	public List<CoachUserNode> getByLength(int recordLength)
	{
		String selection = "status=?";
		
		String[] selectionArgs = new String[]{"0"};
		
		String sortOrder = "_id DESC"; // 逆序
		
		// Returns at most recordLength rows, highest _id first.
		String limit = String.valueOf(recordLength);

		return getListByWhere(selection, 
				selectionArgs, sortOrder, limit);
	}

	/**
	 * 依据分页查询数据列表(逆序)
	 * 
	 * @param pageIndex
	 * @param pageSize
	 */
	public List<CoachUserNode> getByPage(int pageIndex, int pageSize)
	{
		String selection = "status=?";
		
		String[] selectionArgs = new String[]{"0"};
		
		// Uses the SQLite "offset, count" form with a 1-based pageIndex. For example, pageIndex 3
		// and pageSize 10 give "20, 10", which is rows 21 to 30 of the newest-first order; page 1
		// gives "0, 10".
		String limit = String.valueOf((pageIndex - 1) * pageSize) + ", "
				+ String.valueOf(pageSize);
		
		String sortOrder = "_id DESC"; // 逆序

		return getListByWhere(selection, selectionArgs, sortOrder, limit);
	}

	/**
	 * 由参数返回查询的数据列表
	 */
	private List<CoachUserNode> getListByWhere(String selection,
			String[] selectionArgs, String sortOrder, String limit)
	{
		List<CoachUserNode> list = new ArrayList<CoachUserNode>();
		
		Cursor result = query(mTableName, null, selection,
				selectionArgs, null, null, sortOrder, limit);

		// Each row becomes one node, and getColumnIndexOrThrow throws if a named column is absent.
		// A null cursor skips the loop, so callers get an empty list, never null.
		while (result != null && result.moveToNext())
		{
			CoachUserNode entity = new CoachUserNode();

			entity.setMemberID(result.getInt(result.getColumnIndexOrThrow(
					"_id")));
			entity.setCoachID(result.getInt(result.getColumnIndexOrThrow(
					"coauid")));
			entity.setBasID(result.getInt(result.getColumnIndexOrThrow(
					"basid")));
			entity.setLinkTime(result.getLong(result.getColumnIndexOrThrow(
					"linktime")));
			entity.setStatus(result.getInt(result.getColumnIndexOrThrow(
					"status")));
			entity.setSyncTime(result.getLong(result.getColumnIndexOrThrow(
					"synctime")));

			list.add(entity);
		}
		if (result != null && !result.isClosed())
		{
			result.close();
		}
		
		return list;
	}
}
