package cyteria;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/*
 * 基类控制单元
 * */
public class DBManager {
	private SQLiteDatabase db;
	private DBHelper.DatabaseHelper dbHelper;

	/**
	 * Static, so this one lock serializes writes from every DBManager subclass instance in the
	 * process. Reads (existed, query, getCounts) never take it.
	 */
	private static final byte[] _writeLock = new byte[0];

	/**
	 * The database is opened here, before any subclass field initializer runs.
	 */
	public DBManager(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	public void close() {
		db.close();
		if (null != dbHelper)
			dbHelper.close();
	}

	/**
	 * Reopens after close(). Every helper below needs db open.
	 */
	public void open() {
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Table names for the subclasses, one per entity.
	 */
	protected String getNameBasicInfo() {
		return "basicinfo";
	}

	protected String getNameBodyData() {
		return "bodydata";
	}

	protected String getNameAuthHonhour() {
		return "authonour";
	}

	protected String getNameExperience() {
		return "expdata";
	}

	protected String getNameCoachStudend() {
		return "coachstud";
	}

	protected String getNamePlanList() {
		return "plandb";
	}

	protected String getNamePlanStep() {
		return "stepdb";
	}

	protected String getNamePlanData() {
		return "datadb";
	}

	protected String getNameRelated() {
		return "relatedb";
	}

	protected String getNameTutour() {
		return "tutourdb";
	}

	protected String getNameCard() {
		return "carddb";
	}

	protected String getNameClub() {
		return "clubdb";
	}

	protected String getNameVenue() {
		return "venuedb";
	}

	protected String getNameCourse() {
		return "coursedb";
	}

	protected String getNameSchedule() {
		return "scheduledb";
	}

	protected String getNameClass() {
		return "classdb";
	}

	protected String getNameScheme() {
		return "schemedb";
	}

	/**
	 * True if any row has this _id, whatever its status.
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

	protected long insert(ContentValues entityValue, String tableName) {
		long recordID = 0L;
		// endTransaction in finally always runs; if setTransactionSuccessful was not reached, it
		// rolls the insert back. Returns the new row ID, or -1 when SQLiteDatabase.insert fails.
		synchronized (_writeLock) {
			db.beginTransaction();
			try {
				recordID = db.insert(tableName, null, entityValue);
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

	protected Cursor query(String tableName, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {

		return db.query(tableName, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit);
	}

	/**
	 * Counts every row in the table, including soft-deleted ones.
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
