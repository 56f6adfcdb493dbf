/*
 * Stores course schedule items in a SQLite table whose name comes from the DBManager base class,
 * mapping each CourseItemNode field to a column and back. Writes build a ContentValues with the
 * same ten columns in both insert and update. Every read goes through getListByWhere, which turns
 * each cursor row into a node. A row is either deleted by id or soft-marked with status 2; both
 * queries ask only for status 0, so marked rows stay in the table but drop out of reads.
 */
package cyteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nodemodel.CourseItemNode;

public class ScheduleControl extends DBManager {
	/**
	 * Set once in the constructor from the base class and passed to every inherited helper call.
	 */
	private String mTableName;

	public ScheduleControl(Context context) {
		super(context);
		this.mTableName = getNameSchedule();
	}

	/**
	 * 插入一条记录
	 */
	public int insert(CourseItemNode mNode) {
		// This column set must match update and getListByWhere; the start column is spelled
		// "startime" in all three places, so renaming it in only one of them breaks the round
		// trip.
		ContentValues initialValues = new ContentValues();
		initialValues.put("courseid", mNode.getCourseID());
		initialValues.put("startime", mNode.getTimeStart());
		initialValues.put("endtime", mNode.getTimeEnd());
		initialValues.put("week", mNode.getWeek());
		initialValues.put("name", mNode.getName());
		initialValues.put("english", mNode.getEnglish());
		initialValues.put("teacher", mNode.getTeacher());
		initialValues.put("status", mNode.getStatus());
		initialValues.put("photo", mNode.getPhoto());
		initialValues.put("synctime", mNode.getSyncTime());

		// The inherited insert returns a long row id, which is narrowed to int here.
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
	public void deleteMark(CourseItemNode mNode) {
		// Changes the caller's node in place before saving, so the caller sees status 2
		// afterwards; the row is kept but no longer matches the status 0 filter used by the
		// queries below.
		mNode.setStatus(2);

		update(mNode);
	}

	/**
	 * 删除某个课程的所有课程记录
	 * 
	 * @param mCourseID
	 */
	public void deleteCourseItems(String mCourseID) {
		// Removes the course's rows outright; the id is passed as a String here, while
		// getCourseItems binds it from an int.
		deleteField("courseid", mCourseID, mTableName);
	}

	/**
	 * 更新一条记录
	 * 
	 * @param mNode
	 */
	public void update(CourseItemNode mNode) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("courseid", mNode.getCourseID());
		initialValues.put("startime", mNode.getTimeStart());
		initialValues.put("endtime", mNode.getTimeEnd());
		initialValues.put("week", mNode.getWeek());
		initialValues.put("name", mNode.getName());
		initialValues.put("english", mNode.getEnglish());
		initialValues.put("teacher", mNode.getTeacher());
		initialValues.put("status", mNode.getStatus());
		initialValues.put("photo", mNode.getPhoto());
		initialValues.put("synctime", mNode.getSyncTime());

		// The row is matched by the node's item id, which getListByWhere fills from the _id
		// column, so a node built by the caller needs that id set.
		update(initialValues, mNode.getItemID(), mTableName);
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
	 * 利用where条件查询某课程某一周的所有课程记录
	 * 
	 * @param mCourseID
	 * @param weekID
	 * @return
	 */
	public List<CourseItemNode> getCourseItems(int mCourseID, int weekID) {
		// Binds course id, week and status as selection arguments so only live rows of that week
		// count; ordering by start time compares text, so times sort correctly only if they share
		// one fixed-width form such as HH:mm.
		String mWhere = "courseid=? AND week=? AND status=?";
		String[] where = { String.valueOf(mCourseID), String.valueOf(weekID),
				"0" };

		String mOrder = "startime ASC";
		String mLimit = null;

		return getListByWhere(mWhere, where, mOrder, mLimit);
	}

	/**
	 * 利用where条件查询最新的N条课程记录
	 * 
	 * @param recordLength
	 * @return
	 */
	public List<CourseItemNode> getByLength(int recordLength) {
		String mWhere = "status=?";
		String[] where = { "0" };

		// Newest first by row id, with the limit passed as text: for recordLength 5 the query
		// returns at most the five highest ids among status 0 rows.
		String mOrder = "_id DESC";
		String mLimit = String.valueOf(recordLength);

		return getListByWhere(mWhere, where, mOrder, mLimit);
	}

	/**
	 * 根据SQL的查询条件返回对应的记录列表
	 * 
	 * @param mWhere
	 * @param where
	 * @param mOrder
	 * @param mLimit
	 * @return
	 */
	private List<CourseItemNode> getListByWhere(String mWhere, String[] where,
			String mOrder, String mLimit) {
		List<CourseItemNode> mListData = new ArrayList<CourseItemNode>();
		CourseItemNode mNode;
		Cursor mCursor = null;

		// A null column list selects every column; groupBy and having are not used.
		mCursor = query(mTableName, null, mWhere, where, null, null, mOrder,
				mLimit);

		// A null cursor yields an empty list instead of an exception.
		while ((mCursor != null) && (mCursor.moveToNext())) {
			mNode = new CourseItemNode();
			// getColumnIndexOrThrow raises IllegalArgumentException when a column is missing, so a
			// schema change without matching edits here fails on the first row.
			mNode.setItemID(mCursor.getInt(mCursor.getColumnIndexOrThrow("_id")));
			mNode.setCourseID(mCursor.getInt(mCursor
					.getColumnIndexOrThrow("courseid")));
			mNode.setTimeStart(mCursor.getString(mCursor
					.getColumnIndexOrThrow("startime")));
			mNode.setTimeEnd(mCursor.getString(mCursor
					.getColumnIndexOrThrow("endtime")));
			mNode.setWeek(mCursor.getInt(mCursor.getColumnIndexOrThrow("week")));
			mNode.setName(mCursor.getString(mCursor.getColumnIndexOrThrow("name")));
			mNode.setEnglish(mCursor.getString(mCursor.getColumnIndexOrThrow("english")));
			mNode.setTeacher(mCursor.getString(mCursor
					.getColumnIndexOrThrow("teacher")));
			mNode.setStatus(mCursor
					.getInt(mCursor.getColumnIndexOrThrow("status")));
			mNode.setPhoto(mCursor.getString(mCursor.getColumnIndexOrThrow("photo")));
			mNode.setSyncTime(mCursor.getLong(mCursor
					.getColumnIndexOrThrow("synctime")));

			mListData.add(mNode);
		}

		// Closed once all rows are copied into plain nodes, which need no open cursor.
		if ((mCursor != null) && (!mCursor.isClosed()))
			mCursor.close();

		return mListData;
	}

}
