/*
 * Wraps one writable SQLite database opened through DBHelper.DatabaseHelper and gives subclasses
 * table-name lookups plus generic row helpers keyed on the _id column. Each write runs inside its
 * own transaction while holding a lock shared by every instance, whereas reads and the cursors
 * they return go straight to the database without that lock. The constructor opens the database,
 * so a caller that invokes close must call open again before using any helper.
 */
package cyteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/*
 * 基类控制单元
 * */
public class DBManager {
	/**
	 * Reassigned by open; after close it still refers to the closed handle until open runs again.
	 */
	private SQLiteDatabase db;
	private DBHelper.DatabaseHelper dbHelper;

	/**
	 * Static, so writes from all DBManager subclasses in the process are serialized on this one
	 * monitor; an empty array is enough since only its identity is used.
	 */
	private static final byte[] _writeLock = new byte[0];

	public DBManager(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	public void close() {
		db.close();
		if (null != dbHelper)
			dbHelper.close();
	}

	public void open() {
		db = dbHelper.getWritableDatabase();
	}

	protected String getNameBasicInfo() {
		return DBHelper.TABLE_BASIC_INFO;
	}

	protected String getNameBodyData() {
		return DBHelper.TABLE_BODY_DATA;
	}

	protected String getNameAuthHonhour() {
		return DBHelper.TABLE_AUTH_HONR;
	}

	protected String getNameExperience() {
		return DBHelper.TABLE_EXP_DATA;
	}

	protected String getNameCoachStudend() {
		return DBHelper.TABLE_COA_STUD;
	}

	protected String getNamePlanList() {
		return DBHelper.TABLE_PLAN_LIST;
	}

	protected String getNamePlanStep() {
		return DBHelper.TABLE_PLAN_STEP;
	}

	protected String getNamePlanData() {
		return DBHelper.TABLE_PLAN_DATA;
	}

	protected String getNameRelated() {
		return DBHelper.TABLE_RELATED;
	}

	protected String getNameTutour() {
		return DBHelper.TABLE_TUTOUR;
	}

	protected String getNameCard() {
		return DBHelper.TABLE_CARD_LIST;
	}

	protected String getNameClub() {
		return DBHelper.TABLE_CLUB;
	}

	protected String getNameVenue() {
		return DBHelper.TABLE_VENUE;
	}

	protected String getNameCourse() {
		return DBHelper.TABLE_COURSE;
	}

	protected String getNameSchedule() {
		return DBHelper.TABLE_SCHEDULE;
	}

	protected String getNameClass() {
		return DBHelper.TABLE_CLASS;
	}

	protected String getNameScheme() {
		return DBHelper.TABLE_SCHEME;
	}

	/**
	 * Selects every column of rows whose _id matches and reports true as soon as the cursor has a
	 * first row; only the id is checked, so rows whose status marks them deleted still count as
	 * existing.
	 */
	protected boolean existed(int recordId, String tableName) {
		boolean flag = false;

		String where = "_id=?";
		String[] args = { String.valueOf(recordId) };

		Cursor cur = db.query(tableName, null, where, args, null, null, null);

		if (null != cur && cur.moveToNext()) {
			flag = true;
		}
		if (null != cur && !cur.isClosed()) {
			cur.close();
			cur = null;
		}

		return flag;
	}

	/**
	 * Returns the new row id from SQLiteDatabase.insert, which is -1 when the row could not be
	 * inserted.
	 */
	protected long insert(ContentValues entityValue, String tableName) {
		long recordID = 0L;
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				recordID = db.insert(tableName, null, entityValue);
				// Marking success before endTransaction is what commits the write; if the call
				// above throws, endTransaction rolls the transaction back instead.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return recordID;
	}

	protected void delete(int recordID, String tableName) {
		String where = "_id=?";
		String[] args = { String.valueOf(recordID) };

		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				db.delete(tableName, where, args);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Deletes every row whose named column equals the value; the column name is placed into the
	 * clause text and only the value is passed as a bound argument.
	 */
	protected void deleteField(String FieldName, String FieldValue,
			String tableName) {
		String where = FieldName + "=?";
		String[] args = { FieldValue };

		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				db.delete(tableName, where, args);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	protected void update(ContentValues entityValue, int recordID,
			String tableName) {

		String where = "_id=?";
		String[] args = { String.valueOf(recordID) };

		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				db.update(tableName, entityValue, where, args);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Returns the open cursor as is; the caller owns it and has to close it.
	 */
	protected Cursor query(String tableName, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {

		return db.query(tableName, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit);
	}

	/**
	 * Counts by loading all rows of the table into a cursor rather than running COUNT; an empty
	 * table gives 0.
	 */
	protected int getCounts(String tableName) {
		int intCounts = 0;
		String where = null;
		String[] args = null;
		Cursor cur = db.query(tableName, null, where, args, null, null, null);
		if (null != cur) {
			intCounts = cur.getCount();
			cur.close();
		}
		return intCounts;
	}
}
