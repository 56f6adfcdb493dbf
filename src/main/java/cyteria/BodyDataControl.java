/*
 * Stores and queries body measurements in the body-data table, each row tied to a profile through
 * basid and to a measurement kind through datakey. insert and update send the same twelve columns.
 * The four queries differ only in their where clause, ordering and limit, and all of them read
 * rows through getListByWhere. Soft deletion sets status to 2, and every query asks for status 0,
 * so marked rows never come back.
 */
package cyteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nodemodel.BodyDataNode;

/**
 * 身体数据采集
 */
public class BodyDataControl extends DBManager {

	/**
	 * This is resolved after the DBManager constructor has run, because field initializers follow
	 * super(context).
	 */
	private String mTableName = getNameBodyData();

    public BodyDataControl(Context context) {
        super(context);
    }

    /**
     * The node's uid goes to the serveruid column and its basic id to basid, which links the
     * measurement to a profile row; returns the inherited insert's result narrowed to int.
     */
    public int insert (BodyDataNode mNode) {
		ContentValues values = new ContentValues();
		values.put("serveruid", mNode.getUid());
		values.put("basid", mNode.getBasicID());
		values.put("type", mNode.getType());
		values.put("savedate", mNode.getSaveDate());
		values.put("saveday", mNode.getSaveDay());
		values.put("savehour", mNode.getSaveHour());
		values.put("datakey", mNode.getDataKey());
		values.put("datavalue", mNode.getDataValue());
		values.put("synctime", mNode.getSyncTime());
		values.put("freq", mNode.getFreq());
		values.put("status", mNode.getStatus());
		values.put("photo", mNode.getPhoto());
		return (int)(insert(values, mTableName));
	}

	public void delete(int mRecordID) {
		delete(mRecordID, mTableName);
    }

	/**
	 * 标记删除（status=2）
	 */
	public void deleteMark(BodyDataNode mNode) {
		// This also changes the status on the caller's node before writing it back through update.
		mNode.setStatus(2);
		update(mNode);
    }

	/**
	 * The row is addressed by getBodyID, so only a node that came from a read, or was given that
	 * id, updates the intended row.
	 */
	public void update(BodyDataNode mNode) {
		ContentValues values = new ContentValues();
		values.put("serveruid", mNode.getUid());
		values.put("basid", mNode.getBasicID());
		values.put("type", mNode.getType());
		values.put("savedate", mNode.getSaveDate());
		values.put("saveday", mNode.getSaveDay());
		values.put("savehour", mNode.getSaveHour());
		values.put("datakey", mNode.getDataKey());
		values.put("datavalue", mNode.getDataValue());
		values.put("synctime", mNode.getSyncTime());
		values.put("freq", mNode.getFreq());
		values.put("status", mNode.getStatus());
		values.put("photo", mNode.getPhoto());
		update(values, mNode.getBodyID(), mTableName);
    }

	public boolean isExisted(int mRecordID) {
		return existed(mRecordID,mTableName);
	}

	 /**
     * 依据ID查询身体数据(按月)
     */
    public List<BodyDataNode> getBodyDataByMonth(int mStudentID, String date, int recordLength) {
		// The month is matched by comparing savedate with the date string; rows come back in
		// ascending saveday order, capped at recordLength rows.
		String selection = "basid=? AND savedate"
				+ "=? AND status=?";
		String[] selectionArgs = new String[] {String.valueOf(mStudentID),date,"0"};
		final String orderByClause = "saveday ASC";
        final String limitClause = String.valueOf(recordLength);
		return getListByWhere(selection, selectionArgs, orderByClause,limitClause);
	}

	/**
     * 依据code查询身体数据(按条数)
     */
    public List<BodyDataNode> getBodyDataByKey(int mStudentID, String mKeyID,int mLength) {
		String selection = "basid=? AND datakey"
				+ "=? AND status=?";
		String[] selectionArgs = new String[] {String.valueOf(mStudentID),mKeyID,"0"};
		// Sorting by savedate and then saveday, both descending, puts rows with the highest
		// savedate, and within it the highest saveday, first; mLength=7 keeps the first seven of
		// that order.
		final String orderByClause = "savedate DESC, saveday DESC";
        final String limitClause = String.valueOf(mLength);
		return getListByWhere(selection, selectionArgs, orderByClause,limitClause);
	}

	 /**
     * 依据code查询身体数据(按日)
     */
    public List<BodyDataNode> getDailyDataByKey(int mStudentID, String mKeyID,String mYearMonth,String mDay) {
		String selection = "basid=? AND datakey"
				+ "=? AND savedate=? AND saveday=? AND "
				+ "status=?";
		String[] selectionArgs = new String[] {String.valueOf(mStudentID),mKeyID,mYearMonth,mDay,"0"};
		final String orderByClause = "savedate DESC, saveday DESC";
        // A null limit returns every matching reading of this key for the given day.
        final String limitClause = null;
		return getListByWhere(selection, selectionArgs, orderByClause,limitClause);
	}

	/**
     * 取某日的身体数据
     */
    public List<BodyDataNode> getBodayDataDaily(int mStudentID,String mYearMonth,String mDay) {
		// This uses the same day filter as getDailyDataByKey but across every datakey, giving all
		// live readings of one profile for that day.
		String selection = "basid=? AND savedate=? AND "
				+ "saveday=? AND status=?";
		String[] selectionArgs = new String[] {String.valueOf(mStudentID),mYearMonth,mDay,"0"};
		final String orderByClause = "saveday ASC";
        final String limitClause = null;
		return getListByWhere(selection, selectionArgs, orderByClause,limitClause);
	}

    /**
     * Each row becomes a new BodyDataNode; savedate, saveday and datakey are read back with
     * getInt, while savehour and datavalue are read with getString.
     */
    private List<BodyDataNode> getListByWhere(String selection, String[] selectionArgs, String orderby,String limit) {
        List<BodyDataNode> bodyList = new ArrayList<BodyDataNode>();
        Cursor cursor = null;
		cursor = query(mTableName, null, selection, selectionArgs, null, null, orderby,
               limit);
		// When query returns null the loop never runs, and an empty list comes back.
		while (cursor != null && cursor.moveToNext()) {
			BodyDataNode bodyData = new BodyDataNode();
			// getColumnIndexOrThrow fails fast if a column name here drifts from the ones insert
			// writes.
			bodyData.setBodyID(cursor.getInt(cursor
					.getColumnIndexOrThrow("_id")));
			bodyData.setUid(cursor.getInt(cursor
					.getColumnIndexOrThrow("serveruid")));
			bodyData.setBasicID(cursor.getInt(cursor
					.getColumnIndexOrThrow("basid")));
			bodyData.setType(cursor.getInt(cursor
					.getColumnIndexOrThrow("type")));
			bodyData.setSaveDate(cursor.getInt(cursor
					.getColumnIndexOrThrow("savedate")));
			bodyData.setSaveDay(cursor.getInt(cursor
					.getColumnIndexOrThrow("saveday")));
			bodyData.setSaveHour(cursor.getString(cursor
					.getColumnIndexOrThrow("savehour")));
			bodyData.setDataKey(cursor.getInt(cursor
					.getColumnIndexOrThrow("datakey")));
			bodyData.setDataValue(cursor.getString(cursor
					.getColumnIndexOrThrow("datavalue")));
            bodyData.setSyncTime(cursor.getLong(cursor
                    .getColumnIndexOrThrow("synctime")));
            bodyData.setFreq(cursor.getInt(cursor
                    .getColumnIndexOrThrow("freq")));
            bodyData.setStatus(cursor.getInt(cursor
                    .getColumnIndexOrThrow("status")));
            bodyData.setPhoto(cursor.getString(cursor
                    .getColumnIndexOrThrow("photo")));
			bodyList.add(bodyData);
		}
		// The cursor is closed here because the nodes are fully copied and the cursor is never
		// handed to the caller.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return bodyList;
	}
}
