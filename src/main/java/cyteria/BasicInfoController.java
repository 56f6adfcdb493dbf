/*
 * Maps BasicInfoNode profile objects to and from rows of the basic-info table through the
 * inherited DBManager helpers. insert and update build the same eighteen-column ContentValues, and
 * every read goes through getListByWhere, which turns cursor rows back into nodes. Rows are
 * soft-deleted by setting status to 2. The list queries return only status 0 rows, so marked rows
 * drop out of lists, while getUserBasicInfo filters by _id alone and still finds them.
 */
package cyteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nodemodel.BasicInfoNode;

/**
 * 基本信息
 */
public class BasicInfoController extends DBManager {

	/**
	 * Instance field initializers run after super(context) returns, so the table name is fetched
	 * once the DBManager constructor has finished; every method here reads this one name.
	 */
	private String mTableName = getNameBasicInfo();

    public BasicInfoController(Context context) {
        super(context);
    }

    /**
     * Copies every field except the row id into column values, so _id is never written here;
     * returns the inherited insert's result narrowed to int.
     */
    public int insert (BasicInfoNode mNode) {
		ContentValues values = new ContentValues();
		values.put("uid", mNode.getServerUid());
		values.put("nickname", mNode.getNickName());
		values.put("realname", mNode.getRealName());
		values.put("gender", mNode.getGender());
		values.put("birth", mNode.getBirth());
		values.put("weight", mNode.getWeight());
		values.put("height", mNode.getHeight());
		values.put("areacode", mNode.getAreaCode());
		values.put("savetime", mNode.getSavetime());
		values.put("synctime", mNode.getSyncTime());
		values.put("type", mNode.getType());
		values.put("disorder", mNode.getDisplayOrder());
		values.put("status", mNode.getStatus());
		values.put("avatar", mNode.getAvatar());
		values.put("phone", mNode.getPhone());
		values.put("mobile", mNode.getMobile());
		values.put("address", mNode.getAddress());
		values.put("email", mNode.getEmail());
		return (int)(insert(values, mTableName));
	}

	/**
	 * Removes the row outright by its _id, unlike deleteMark, which keeps the row and only flags
	 * it.
	 */
	public void delete(int mRecordID) {
		delete(mRecordID, mTableName);
    }

	/**
	 * 标记删除（status=2）
	 */
	public void deleteMark(BasicInfoNode mNode) {
		// This mutates the caller's node as well, so the object passed in carries status 2 after
		// the call.
		mNode.setStatus(2);
		update(mNode);
    }

	/**
	 * Writes all eighteen columns, so whatever the node currently holds replaces the stored
	 * values; the row is chosen by getBasID, so the node must carry the _id it was read with.
	 */
	public void update(BasicInfoNode mNode) {
		ContentValues values = new ContentValues();
		values.put("uid", mNode.getServerUid());
		values.put("nickname", mNode.getNickName());
		values.put("realname", mNode.getRealName());
		values.put("gender", mNode.getGender());
		values.put("birth", mNode.getBirth());
		values.put("weight", mNode.getWeight());
		values.put("height", mNode.getHeight());
		values.put("areacode", mNode.getAreaCode());
		values.put("savetime", mNode.getSavetime());
		values.put("synctime", mNode.getSyncTime());
		values.put("type", mNode.getType());
		values.put("disorder", mNode.getDisplayOrder());
		values.put("status", mNode.getStatus());
		values.put("avatar", mNode.getAvatar());
		values.put("phone", mNode.getPhone());
		values.put("mobile", mNode.getMobile());
		values.put("address", mNode.getAddress());
		values.put("email", mNode.getEmail());
		update(values, mNode.getBasID(), mTableName);
    }

	public boolean isExisted(int mRecordID) {
		return existed(mRecordID,mTableName);
	}

	/**
	 * 获取列表（按条数）
	 */
 	public List<BasicInfoNode> getByLength(int recordLength) {
 		// Only live rows (status 0) are returned, so rows soft-deleted with status 2 are skipped;
 		// highest _id first, capped at recordLength rows.
 		String selection = "status=?";
		String[] selectionArgs = new String[] { "0" };
		final String orderByClause = "_id DESC";
        final String limitClause = String.valueOf(recordLength);
		return getListByWhere(selection, selectionArgs, orderByClause,limitClause);
	}

	/**
	 * 依据_ID查用户资料
	 */
 	public BasicInfoNode getUserBasicInfo(int mStudentID) {
		// There is no status filter here, so a soft-deleted profile is still returned; null means
		// no row has this _id.
		String selection = "_id=?";
		String[] selectionArgs = new String[] { String.valueOf(mStudentID) };
		final String orderByClause = "_id DESC";

		List<BasicInfoNode> personalBasicList = getListByWhere(selection, selectionArgs, orderByClause,null);
		if (personalBasicList != null && personalBasicList.size() > 0) {
			return personalBasicList.get(0);
		}
		return null;
	}

	/**
	 * 获取列表（按分页）
     *
	 * @param pageIndex 第几页（从1开始） pageSize 每页的记录数
	 */
 	public List<BasicInfoNode> getByPage(int pageIndex, int pageSize) {
		String selection = "status=?";
		String[] selectionArgs = new String[] { "0" };
		StringBuilder sb = new StringBuilder();
		// Builds an SQLite "offset, count" limit: pageIndex 3 with pageSize 10 gives "20, 10",
		// which skips 20 rows and returns the next 10; pageIndex 1 gives "0, 10".
		sb.append((pageIndex - 1) * pageSize);
		sb.append(", ");
		sb.append(pageSize);
		String limit = sb.toString();
		final String orderByClause = "_id DESC";
		List<BasicInfoNode> personalBasicList = getListByWhere(selection, selectionArgs, orderByClause,limit);
		return personalBasicList;
	}

    /**
     * Shared reader for every query here: null columns, group-by and having fetch whole rows, and
     * each row becomes a new node in cursor order.
     */
    private List<BasicInfoNode> getListByWhere(String selection, String[] selectionArgs, String orderby,String limit) {
        List<BasicInfoNode> personalBasicList = new ArrayList<BasicInfoNode>();
        Cursor cursor = null;
		cursor = query(mTableName, null, selection, selectionArgs, null, null, orderby,
               limit);
		// A null cursor means the loop never runs, so the caller gets an empty list rather than
		// null.
		while (cursor != null && cursor.moveToNext()) {
			BasicInfoNode personalBasicInfo = new BasicInfoNode();
			// getColumnIndexOrThrow throws if a column is absent, so these names must match the
			// ones insert and update write; _id is read back so that update and delete can address
			// the row later.
			personalBasicInfo.setBasID(cursor.getInt(cursor
					.getColumnIndexOrThrow("_id")));
			personalBasicInfo.setServerUid(cursor.getInt(cursor
					.getColumnIndexOrThrow("uid")));
			personalBasicInfo.setNickName(cursor.getString(cursor
					.getColumnIndexOrThrow("nickname")));
			personalBasicInfo.setRealName(cursor.getString(cursor
					.getColumnIndexOrThrow("realname")));
			personalBasicInfo.setGender(cursor.getInt(cursor
					.getColumnIndexOrThrow("gender")));
			personalBasicInfo.setBirth(cursor.getInt(cursor
					.getColumnIndexOrThrow("birth")));
			personalBasicInfo.setWeight(cursor.getString(cursor
					.getColumnIndexOrThrow("weight")));
			personalBasicInfo.setHeight(cursor.getInt(cursor
					.getColumnIndexOrThrow("height")));
			personalBasicInfo.setAreaCode(cursor.getString(cursor
					.getColumnIndexOrThrow("areacode")));
			personalBasicInfo.setSavetime(cursor.getLong(cursor
                    .getColumnIndexOrThrow("savetime")));
            personalBasicInfo.setSyncTime(cursor.getLong(cursor
                    .getColumnIndexOrThrow("synctime")));
            personalBasicInfo.setType(cursor.getInt(cursor
                    .getColumnIndexOrThrow("type")));
            personalBasicInfo.setDisplayOrder(cursor.getInt(cursor
                    .getColumnIndexOrThrow("disorder")));
            personalBasicInfo.setStatus(cursor.getInt(cursor
                    .getColumnIndexOrThrow("status")));
            personalBasicInfo.setAvatar(cursor.getString(cursor
                    .getColumnIndexOrThrow("avatar")));
            personalBasicInfo.setPhone(cursor.getString(cursor
                    .getColumnIndexOrThrow("phone")));
            personalBasicInfo.setMobile(cursor.getString(cursor
                    .getColumnIndexOrThrow("mobile")));
            personalBasicInfo.setAddress(cursor.getString(cursor
                    .getColumnIndexOrThrow("address")));
            personalBasicInfo.setEmail(cursor.getString(cursor
                    .getColumnIndexOrThrow("email")));
			personalBasicList.add(personalBasicInfo);
		}
		// The cursor is closed once the rows are copied, because the returned nodes keep no
		// reference to it.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return personalBasicList;
	}
}
