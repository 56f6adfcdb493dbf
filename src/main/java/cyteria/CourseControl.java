/*
 * Stores and loads course records as CourseParentNode objects in a table of the database handled
 * by DBManager. Insert and update copy the same twelve columns from the node, and update targets
 * the row whose _id equals the node's course ID. Both list reads pass through getListByWhere,
 * filter to status 0 and sort by start date, newest first. deleteMark hides a course by setting
 * status 2 and writing it back through update, so it leaves those lists without the row being
 * removed.
 */
package cyteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nodemodel.CourseParentNode;

public class CourseControl extends DBManager
{
	private String mTableName;

	public CourseControl(Context context)
	{
		super(context);

		// The table name is read after super(context), because it comes from the base class.
		mTableName = getNameCourse();
	}

	/**
	 * 添加新的课程
	 * 
	 * @param mNode
	 */
	public int insert(CourseParentNode mNode)
	{
		ContentValues cv = new ContentValues();
		cv.put("coauid", mNode.getUid());
		cv.put("clubid", mNode.getClubID());
		cv.put("venueid", mNode.getVenueID());
		cv.put("startdate", mNode.getStartDate());
		cv.put("enddate", mNode.getEndDate());
		cv.put("savetime", mNode.getSavetime());
		cv.put("status", mNode.getStatus());
		cv.put("synctime", mNode.getSyncTime());
		cv.put("title", mNode.getTitle());
		cv.put("memo", mNode.getMemo());
		cv.put("clubname", mNode.getClubName());
		cv.put("venuename", mNode.getVenueName());

		// The base insert returns a long row ID, which is cast to int here.
		return (int)insert(cv, mTableName);
	}

	/**
	 * 依据主键处理课程删除
	 * 
	 * @param mRecordID
	 */
	public void delete(int mRecordID)
	{
		// This is a hard delete by primary key, unlike deleteMark, which keeps the row.
		delete(mRecordID, mTableName);
	}

	/**
	 * 标记课程为已删除
	 * 
	 * @param mNode
	 */
	public void deleteMark(CourseParentNode mNode)
	{
		// Status 2 excludes the row from getAll and getByPage, which ask for status 0. The passed
		// node is modified in place.
		mNode.setStatus(2);
		update(mNode);
	}

	public void update(CourseParentNode mNode)
	{
		ContentValues cv = new ContentValues();
		cv.put("coauid", mNode.getUid());
		cv.put("clubid", mNode.getClubID());
		cv.put("venueid", mNode.getVenueID());
		cv.put("startdate", mNode.getStartDate());
		cv.put("enddate", mNode.getEndDate());
		cv.put("savetime", mNode.getSavetime());
		cv.put("status", mNode.getStatus());
		cv.put("synctime", mNode.getSyncTime());
		cv.put("title", mNode.getTitle());
		cv.put("memo", mNode.getMemo());
		cv.put("clubname", mNode.getClubName());
		cv.put("venuename", mNode.getVenueName());

		// The course ID is used as the key; getListByWhere fills it from _id, so nodes read from
		// this class update their own row.
		update(cv, mNode.getCourseID(), mTableName);
	}

	public boolean isExisted(int mRecordID)
	{
		return existed(mRecordID, mTableName);
	}

	/**
	 * 返回全部
	 */
	public List<CourseParentNode> getAll()
	{
		String selection = "status=?";
		
		String[] selectionArgs = new String[]{"0"};
		
		// getAll passes a null limit, so every status-0 course is returned, ordered by startdate
		// descending.
		String sortOrder = "startdate DESC"; // 逆序

		return getListByWhere(selection, selectionArgs, sortOrder, null);
	}

	/**
	 * 依据分页查询数据列表(逆序)
	 * 
	 * @param pageIndex
	 * @param pageSize
	 */
	public List<CourseParentNode> getByPage(int pageIndex, int pageSize)
	{
		String selection = "status=?";
		
		String[] selectionArgs = new String[]{"0"};
		
		// The limit is built as offset and count from a 1-based page: pageIndex 2 and pageSize 15
		// give "15, 15", skipping the first 15 courses.
		String limit = String.valueOf((pageIndex - 1) * pageSize) + ", "
				+ String.valueOf(pageSize);
		
		String sortOrder = "startdate DESC"; // 逆序

		List<CourseParentNode> list = getListByWhere(selection, selectionArgs, sortOrder, limit);

		return list;
	}

	/**
	 * 由参数返回查询的数据列表
	 */
	private List<CourseParentNode> getListByWhere(String selection,
			String[] selectionArgs, String sortOrder, String limit)
	{
		List<CourseParentNode> list = new ArrayList<CourseParentNode>();
		
		Cursor result = query(mTableName, null, selection,
				selectionArgs, null, null, sortOrder, limit);

		// The loop runs once per row; a null cursor leaves the list empty, so callers get an empty
		// list rather than null.
		while (result != null && result.moveToNext())
		{
			CourseParentNode entity = new CourseParentNode();

			entity.setCourseID(result.getInt(result.getColumnIndexOrThrow(
					"_id")));
			entity.setUid(result.getInt(result.getColumnIndexOrThrow(
					"coauid")));
			entity.setClubID(result.getInt(result.getColumnIndexOrThrow(
					"clubid")));
			entity.setVenueID(result.getInt(result.getColumnIndexOrThrow(
					"venueid")));
			// startdate and enddate are read with getInt, while savetime and synctime are read
			// with getLong.
			entity.setStartDate(result.getInt(result.getColumnIndexOrThrow(
					"startdate")));
			entity.setEndDate(result.getInt(result.getColumnIndexOrThrow(
					"enddate")));
			entity.setSavetime(result.getLong(result.getColumnIndexOrThrow(
					"savetime")));
			entity.setStatus(result.getInt(result.getColumnIndexOrThrow(
					"status")));
			entity.setSyncTime(result.getLong(result.getColumnIndexOrThrow(
					"synctime")));
			entity.setTitle(result.getString(result.getColumnIndexOrThrow(
					"title")));
			entity.setMemo(result.getString(result.getColumnIndexOrThrow(
					"memo")));
			entity.setClubName(result.getString(result.getColumnIndexOrThrow(
					"clubname")));
			entity.setVenueName(result.getString(result.getColumnIndexOrThrow(
					"venuename")));

			list.add(entity);
		}
		// The cursor is closed once all rows are copied, so the returned nodes do not depend on
		// it.
		if (result != null && !result.isClosed())
		{
			result.close();
		}
		
		return list;
	}
}
