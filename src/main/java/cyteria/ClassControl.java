/*
 * Keeps class records in the class table through the inherited DBManager helpers; each record
 * holds a coach uid, name, brief, cover and display order. insert and update write the same eight
 * columns, all queries go through getListByWhere, and soft deletion marks status 2. getAll and
 * getByPage list only status 0 rows, whereas getClassNode looks up by _id alone and can return a
 * marked row.
 */
package cyteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import nodemodel.ClassParentNode;

/**
 * 班级有关操作类
 */
public class ClassControl extends DBManager {

	/**
	 * The table name is fetched after super(context) returns, because field initializers run after
	 * the superclass constructor.
	 */
	private String mTableName = getNameClass();

    public ClassControl(Context context) {
        super(context);
    }

    /**
     * _id is not among the written columns; the inherited insert's result is narrowed to int and
     * returned.
     */
    public int insert (ClassParentNode mNode) {
		ContentValues values = new ContentValues();
		values.put("coauid", mNode.getCoachUID());
		values.put("name", mNode.getName());
		values.put("brief", mNode.getBrief());
		values.put("status", mNode.getStatus());
		values.put("synctime", mNode.getSyncTime());
		values.put("savetime", mNode.getSavetime());
		values.put("cover", mNode.getCover());
		values.put("disporder", mNode.getDisplayOrder());
		return (int)(insert(values, mTableName));
	}

	public void delete(int mRecordID) {
		delete(mRecordID, mTableName);
    }

	/**
	 * 标记删除（status=2）
	 */
	public void deleteMark(ClassParentNode mNode) {
		// The passed node is changed in place, and then every column is rewritten through update.
		mNode.setStatus(2);
		update(mNode);
    }

	/**
	 * The display order is stored in the column disporder, and getListByWhere reads the same name,
	 * so both must change together; the row is chosen by getClassID.
	 */
	public void update(ClassParentNode mNode) {
		ContentValues values = new ContentValues();
		values.put("coauid", mNode.getCoachUID());
		values.put("name", mNode.getName());
		values.put("brief", mNode.getBrief());
		values.put("status", mNode.getStatus());
		values.put("synctime", mNode.getSyncTime());
		values.put("savetime", mNode.getSavetime());
		values.put("cover", mNode.getCover());
		values.put("disporder", mNode.getDisplayOrder());
		update(values, mNode.getClassID(), mTableName);
    }

	public boolean isExisted(int mRecordID) {
		return existed(mRecordID,mTableName);
	}

	/**
     * 获取单个班级详情
     */
    public ClassParentNode getClassNode(int mClassID) {
		// There is no status filter and no limit, so a soft-deleted class is still returned; null
		// means no row has this _id.
		String selection = "_id=?";
		String[] selectionArgs = new String[] { String.valueOf(mClassID) };
		final String orderByClause = null;
        final String limitClause = null;
		List<ClassParentNode> classNodes = getListByWhere(selection,
                selectionArgs, orderByClause,limitClause);

		if (classNodes != null && classNodes.size() > 0) {
			return classNodes.get(0);
		}
		return null;
	}

   /**
    * 获取全部班级列表
    */
	public List<ClassParentNode> getAll() {
		// Returns an unpaged list of every live class, highest _id first.
		String selection = "status=?";
		String[] selectionArgs = new String[] { "0" };
		final String orderByClause = "_id DESC";
        final String limitClause = null;
		List<ClassParentNode> classList = getListByWhere(selection, selectionArgs, orderByClause,limitClause);
		return classList;
	}

   /**
    * 获取列表（按分页）
    * @param pageIndex 第几页（从1开始） pageSize 每页的记录数
    */
	public List<ClassParentNode> getByPage(int pageIndex, int pageSize) {
		String selection = "status=?";
		String[] selectionArgs = new String[] { "0" };
		StringBuilder sb = new StringBuilder();
		// The offset is (pageIndex - 1) * pageSize, so pageIndex 2 with pageSize 20 gives "20,
		// 20", which is rows 21 to 40 of the live list.
		sb.append((pageIndex - 1) * pageSize);
		sb.append(", ");
		sb.append(pageSize);
		String limit = sb.toString();
		final String orderByClause = "_id DESC";
		List<ClassParentNode> classList = getListByWhere(selection, selectionArgs, orderByClause,limit);
		return classList;
	}

    /**
     * Maps each cursor row to a ClassParentNode, finding columns by name with
     * getColumnIndexOrThrow, so a renamed column throws instead of filling the wrong field.
     */
    private List<ClassParentNode> getListByWhere(String selection, String[] selectionArgs, String orderby,String limit) {
        List<ClassParentNode> classList = new ArrayList<ClassParentNode>();
        Cursor cursor = null;
		cursor = query(mTableName, null, selection, selectionArgs, null, null, orderby,
               limit);
		// A null cursor skips the loop and yields an empty list.
		while (cursor != null && cursor.moveToNext()) {
			ClassParentNode classNode = new ClassParentNode();
			classNode.setClassID(cursor.getInt(cursor
					.getColumnIndexOrThrow("_id")));
			classNode.setCoachUID(cursor.getInt(cursor
					.getColumnIndexOrThrow("coauid")));
			classNode.setName(cursor.getString(cursor
					.getColumnIndexOrThrow("name")));
			classNode.setBrief(cursor.getString(cursor
					.getColumnIndexOrThrow("brief")));
			classNode.setStatus(cursor.getInt(cursor
					.getColumnIndexOrThrow("status")));
			classNode.setSyncTime(cursor.getLong(cursor
					.getColumnIndexOrThrow("synctime")));
			classNode.setSavetime(cursor.getLong(cursor
                    .getColumnIndexOrThrow("savetime")));
            classNode.setCover(cursor.getString(cursor
                    .getColumnIndexOrThrow("cover")));
			classNode.setDisplayOrder(cursor.getInt(cursor
                    .getColumnIndexOrThrow("disporder")));
			classList.add(classNode);
		}
		// The cursor is closed before returning, since the nodes already hold the row values.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return classList;
	}
}
