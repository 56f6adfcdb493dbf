/*
 * Persists club records in the club table through the inherited DBManager helpers: coach uid,
 * name, brief, area and district codes, address, phone, cover, status and sync time. insert and
 * update share the same ten columns, and every read is mapped from cursor rows in getListByWhere.
 * deleteMark flags a row with status 2 rather than removing it. The list queries return only
 * status 0 rows, highest _id first, while getClubNode reads by _id alone.
 */
package cyteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nodemodel.ClubParentNode;

/**
 * 俱乐部首页
 */
public class ClubHomeControl extends DBManager {

	/**
	 * The table name is initialized after the DBManager constructor has run, since field
	 * initializers follow super(context).
	 */
	private String mTableName = getNameClub();

    public ClubHomeControl(Context context) {
        super(context);
    }

    /**
     * The district value comes from getDistinct and is stored in the discode column; the inherited
     * insert's result is returned narrowed to int.
     */
    public int insert (ClubParentNode mNode) {
		ContentValues values = new ContentValues();
		values.put("coauid", mNode.getCoachUid());
		values.put("name", mNode.getName());
		values.put("brief", mNode.getBrief());
		values.put("areacode", mNode.getAreacode());
		values.put("discode", mNode.getDistinct());
		values.put("address", mNode.getAddress());
		values.put("phone", mNode.getPhone());
		values.put("cover", mNode.getCover());
		values.put("status", mNode.getStatus());
		values.put("synctime", mNode.getSyncTime());
		return (int)(insert(values, mTableName));
	}

	/**
	 * Hard delete by _id, in contrast to deleteMark, which keeps the row.
	 */
	public void delete(int mRecordID) {
		delete(mRecordID, mTableName);
    }

	/**
	 * 标记删除（status=2）
	 */
	public void deleteMark(ClubParentNode mNode) {
		// This sets status on the caller's node too, and then rewrites the whole row.
		mNode.setStatus(2);
		update(mNode);
    }

	/**
	 * The row is selected by getClubID, and all ten columns are overwritten with whatever the node
	 * holds.
	 */
	public void update(ClubParentNode mNode) {
		ContentValues values = new ContentValues();
		values.put("coauid", mNode.getCoachUid());
		values.put("name", mNode.getName());
		values.put("brief", mNode.getBrief());
		values.put("areacode", mNode.getAreacode());
		values.put("discode", mNode.getDistinct());
		values.put("address", mNode.getAddress());
		values.put("phone", mNode.getPhone());
		values.put("cover", mNode.getCover());
		values.put("status", mNode.getStatus());
		values.put("synctime", mNode.getSyncTime());
		update(values, mNode.getClubID(), mTableName);
    }

	public boolean isExisted(int mRecordID) {
		return existed(mRecordID,mTableName);
	}

	/**
     * 获取单个俱乐部详情
     */
    public ClubParentNode getClubNode(int mClubID) {
		String selection = "_id=?";
		String[] selectionArgs = new String[] { String.valueOf(mClubID) };
		final String orderByClause = null;
        // A limit of 1 stops after the first match; status is not checked, so a soft-deleted club
        // is still found, and null is returned when no row matches.
        final String limitClause = "1";
		List<ClubParentNode> clubNodes = getListByWhere(selection, selectionArgs, orderByClause,limitClause);

		if (clubNodes != null && clubNodes.size() > 0) {
			return clubNodes.get(0);
		}
		return null;
	}

	/**
    * 获取俱乐部列表（按条数）
    */
	public List<ClubParentNode> getByLength(int recordLength) {
		// Returns at most recordLength live clubs, highest _id first, with status 2 rows excluded.
		String selection = "status=?";
		String[] selectionArgs = new String[] { "0" };
		final String orderByClause = "_id DESC";
        final String limitClause = String.valueOf(recordLength);
		List<ClubParentNode> clubList = getListByWhere(selection, selectionArgs, orderByClause,limitClause);
		return clubList;
	}

   /**
    * 获取列表（按分页）
    * @param pageIndex 第几页（从1开始） pageSize 每页的记录数
    */
	public List<ClubParentNode> getByPage(int pageIndex, int pageSize) {
		String selection = "status=?";
		String[] selectionArgs = new String[] { "0" };
		StringBuilder sb = new StringBuilder();
		// For pageIndex 4 and pageSize 5 the limit is "15, 5", which skips 15 live clubs and
		// returns the next five.
		sb.append((pageIndex - 1) * pageSize);
		sb.append(", ");
		sb.append(pageSize);
		String limit = sb.toString();
		final String orderByClause = "_id DESC";
		List<ClubParentNode> clubList = getListByWhere(selection, selectionArgs, orderByClause,limit);
		return clubList;
	}

    /**
     * Common reader for all club queries: null columns fetch whole rows, and each row is mapped to
     * a fresh ClubParentNode in cursor order.
     */
    private List<ClubParentNode> getListByWhere(String selection, String[] selectionArgs, String orderby,String limit) {
        List<ClubParentNode> clubList = new ArrayList<ClubParentNode>();
        Cursor cursor = null;
		cursor = query(mTableName, null, selection, selectionArgs, null, null, orderby,
               limit);
		// The null check covers a query that returns no cursor, which yields an empty list.
		while (cursor != null && cursor.moveToNext()) {
			ClubParentNode clubNode = new ClubParentNode();
			clubNode.setClubID(cursor.getInt(cursor
					.getColumnIndexOrThrow("_id")));
			clubNode.setCoachUid(cursor.getInt(cursor
					.getColumnIndexOrThrow("coauid")));
			clubNode.setName(cursor.getString(cursor
					.getColumnIndexOrThrow("name")));
			clubNode.setBrief(cursor.getString(cursor
					.getColumnIndexOrThrow("brief")));
			clubNode.setAreacode(cursor.getString(cursor
					.getColumnIndexOrThrow("areacode")));
			// discode is read back through setDistinct, mirroring how insert stores getDistinct in
			// that column.
			clubNode.setDistinct(cursor.getString(cursor
					.getColumnIndexOrThrow("discode")));
			clubNode.setAddress(cursor.getString(cursor
					.getColumnIndexOrThrow("address")));
			clubNode.setPhone(cursor.getString(cursor
                    .getColumnIndexOrThrow("phone")));
            clubNode.setCover(cursor.getString(cursor
                    .getColumnIndexOrThrow("cover")));
			clubNode.setStatus(cursor.getInt(cursor
                    .getColumnIndexOrThrow("status")));
            clubNode.setSyncTime(cursor.getLong(cursor
                    .getColumnIndexOrThrow("synctime")));
			clubList.add(clubNode);
		}
		// The cursor is closed once every row has been copied into a node.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return clubList;
	}

}
