/*
 * Defines the local SQLite database "coach_db", its nineteen tables, and a small wrapper that
 * opens and closes it. DBHelper holds an Android SQLiteOpenHelper subclass, and OpenDB asks it for
 * a writable database. On the first open of a fresh file, that request runs onCreate, which calls
 * one private method per table; each builds a CREATE TABLE statement and runs it with execSQL.
 * Callers must call OpenDB before the database is used and CloseDB to release it. The public
 * TABLE_ constants hold the same names that the SQL literals create.
 */
package cyteria;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Manager of local databases.
 * 
 */

public class DBHelper {

	// db name
	public static final String COA_DB_FILE_NAME = "coach_db";

	// basic info
	public static final String TABLE_BASIC_INFO = "basicinfo";
	// body data
	public static final String TABLE_BODY_DATA = "bodydata";
	// author honour
	public static final String TABLE_AUTH_HONR = "authonour";
	// exp data
	public static final String TABLE_EXP_DATA = "expdata";

	// plan list
	public static final String TABLE_PLAN_LIST = "plandb";
	// plan step
	public static final String TABLE_PLAN_STEP = "stepdb";
	// plan data
	public static final String TABLE_PLAN_DATA = "datadb";
	// plan related
	public static final String TABLE_RELATED = "relatedb";
	// coach student
	public static final String TABLE_COA_STUD = "coachstud";

	// club info
	public static final String TABLE_CLUB = "clubdb";
	// venue info
	public static final String TABLE_VENUE = "venuedb";
	// course info
	public static final String TABLE_COURSE = "coursedb";
	// schedule info
	public static final String TABLE_SCHEDULE = "scheduledb";
	// class info
	public static final String TABLE_CLASS = "classdb";
	// scheme info
	public static final String TABLE_SCHEME = "schemedb";

	// card info
	public static final String TABLE_CARD_LIST = "carddb";
	// card sold info
	public static final String TABLE_CARD_SOLD = "cardsoldb";
	// club and card info
	public static final String TABLE_CLUB_CARD = "clubcardb";

	// tutour info
	public static final String TABLE_TUTOUR = "tutourdb";

	/**
	 * Writable handle assigned only by OpenDB; it stays null until then, which is why CloseDB
	 * checks it before closing.
	 */
	private SQLiteDatabase db;
	/**
	 * Assigned in the constructor and replaced on every OpenDB call, so it is non-null for the
	 * object's whole life and CloseDB can close it without a check.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * Building the helper does not touch disk: SQLiteOpenHelper defers creating or opening the
	 * file until a database is first requested, so constructing DBHelper is cheap and cannot fail
	 * on schema errors.
	 */
	public DBHelper(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void OpenDB(Context ctx) {
		// A new helper bound to ctx is built here, so the context passed to OpenDB, not the
		// constructor's, is the one used to locate and open the file.
		dbHelper = new DatabaseHelper(ctx);
		// Creates the file if absent. Trace for a fresh install: no schema, so stored version 0
		// differs from DB_VERSION 1, onCreate builds all nineteen tables, and the version becomes
		// 1. On later launches the stored 1 equals DB_VERSION, so only onOpen runs. Errors opening
		// or creating the file surface here as SQLite exceptions.
		db = dbHelper.getWritableDatabase();
	}

	public void CloseDB() {
		// The helper is closed first, then the handle from OpenDB if there is one; calling CloseDB
		// without OpenDB only closes a helper that has opened nothing.
		dbHelper.close();
		if (db != null)
			db.close();
	}

	/*
	 * DatabaseHelper just a inner helper of DBHelper
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Stored in the database file and compared on every open. Raising it to 2 would send
		 * existing version-1 files to onUpgrade(db, 1, 2) instead of onCreate, while fresh
		 * installs still go through onCreate.
		 */
		private static final int DB_VERSION = 1;

		public DatabaseHelper(Context context) {
			// The null factory selects the default cursor implementation; the file name comes from
			// COA_DB_FILE_NAME and is resolved inside the app's private databases directory.
			super(context, COA_DB_FILE_NAME, null, DB_VERSION);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			// Runs after any create or upgrade step on every open; it adds nothing to the base
			// behaviour.
			super.onOpen(db);
		}

		/**
		 * Invoked only when the stored version is below DB_VERSION. Because onCreate never reruns
		 * on an existing file, a table changed in a create method below reaches existing databases
		 * only through statements run from this method.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		// on create
		@Override
		public void onCreate(SQLiteDatabase db) {
			// basic info
			createBasicInfoDB(db);
			// body data
			createBodyDataDB(db);
			// author honour
			createAuthorHonourDB(db);
			// exp data
			createExpDataDB(db);
			// coach student
			createCoachStudendDB(db);

			// plan list
			createPlanListDB(db);
			// plan step
			createPlanStepDB(db);
			// plan data
			createPlanDataDB(db);
			// plan related
			createPlanRelatedDB(db);

			// card list
			createCardDB(db);
			// tutour list
			createTutourDB(db);

			// sold card list
			createClubSoldDB(db);
			// club list
			createClubDB(db);
			// club and card
			createClubCardDB(db);
			// venue list
			createVenueDB(db);
			// course list
			createCourseDB(db);
			// schedule list
			createScheduleDB(db);

			// class list
			createClassDB(db);
			// scheme list
			createSchemeDB(db);
		}

		/****
		 * create database helper
		 */

		// basic info
		private void createBasicInfoDB(SQLiteDatabase db) {
			// Each create method follows one pattern: build a single CREATE TABLE string, then run
			// it once. They are called only from onCreate, which SQLiteOpenHelper runs inside one
			// transaction, so a failure in any of them rolls back every table and the next open
			// retries the whole creation.
			StringBuilder sb = new StringBuilder();
			// Square brackets are SQLite's accepted identifier quoting. The literal table name
			// must stay identical to TABLE_BASIC_INFO, or code that queries through the constant
			// will hit a missing table.
			sb.append("CREATE TABLE [basicinfo] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[uid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[nickname] NVARCHAR(32) DEFAULT (''), ")
					.append("[realname] NVARCHAR(16) DEFAULT (''), ")
					.append("[gender] INTEGER DEFAULT (0), ")
					.append("[birth] INTEGER DEFAULT (0), ")
					.append("[height] INTEGER DEFAULT (0), ")
					.append("[weight] NVARCHAR(6) DEFAULT (''), ")
					.append("[areacode] NVARCHAR(6) DEFAULT (''), ")
					.append("[savetime] INTEGER NOT NULL DEFAULT (0), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[type] INTEGER DEFAULT (0), ")
					.append("[disorder] INTEGER DEFAULT (0), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[avatar] NVARCHAR(128) DEFAULT (''), ")
					.append("[phone] NVARCHAR(16) DEFAULT (''), ")
					.append("[mobile] NVARCHAR(12) DEFAULT (''), ")
					.append("[address] NVARCHAR(128) DEFAULT (''), ")
					.append("[email] NVARCHAR(64) DEFAULT (''), ")
					.append("[memo] NVARCHAR(128) DEFAULT (''), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			// execSQL runs one statement and returns nothing. A missing comma or parenthesis in
			// the appended fragments throws an SQLException here; each fragment but the last ends
			// with ", " and the last closes with "))".
			db.execSQL(sb.toString());
		}

		// body data
		private void createBodyDataDB(SQLiteDatabase db) {
			// The name NOT NULL on serveruid, basid, type, savedate and saveday means an explicit
			// null insert into any of them fails, while an omitted column falls back to its
			// declared default of 0.
			StringBuilder sb = new StringBuilder();
			// SQLite ignores the length in NVARCHAR(n) and gives these columns text affinity, so a
			// value longer than n is stored whole; the limits are not enforced by the database.
			sb.append("CREATE TABLE [bodydata] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[serveruid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[basid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[type] INTEGER NOT NULL DEFAULT (0), ")
					.append("[savedate] INTEGER NOT NULL DEFAULT (0), ")
					.append("[saveday] INTEGER NOT NULL DEFAULT (0), ")
					.append("[savehour] NVARCHAR(6) DEFAULT (''), ")
					.append("[datakey] INTEGER DEFAULT (0), ")
					.append("[datavalue] NVARCHAR(16) DEFAULT (''), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[freq] INTEGER DEFAULT (0), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[photo] NVARCHAR(128) DEFAULT (''), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			// Each table's "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, which aliases the rowid
			// and, through the sqlite_sequence table, never reuses an id after its row is deleted.
			// The name _id is the one Android cursor adapters look for.
			db.execSQL(sb.toString());
		}

		// author honour
		private void createAuthorHonourDB(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// coauid is declared without a FOREIGN KEY clause, as is every link column in this
			// schema, so its values are plain integers that SQLite does not check against another
			// table.
			sb.append("CREATE TABLE [authonour] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[coauid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[name] NVARCHAR(96) DEFAULT (''), ")
					.append("[savetime] INTEGER DEFAULT (0), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			// Like every table here, this one carries mbackupa and mbackupb, short text columns
			// with no other reference in this class.
			db.execSQL(sb.toString());
		}

		// exp data
		private void createExpDataDB(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// startyear and endyear are independent integers; nothing in the schema orders them,
			// so any range check must happen in code that writes them.
			sb.append("CREATE TABLE [expdata] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[uid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[company] NVARCHAR(96) DEFAULT (''), ")
					.append("[job] NVARCHAR(16) DEFAULT (''), ")
					.append("[startyear] INTEGER DEFAULT (0), ")
					.append("[endyear] INTEGER DEFAULT (0), ")
					.append("[honour] NVARCHAR(32) DEFAULT (''), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(sb.toString());
		}
		
		// coach student
		private void createCoachStudendDB(SQLiteDatabase db) {
			// Pairs a coauid with a basid; with no UNIQUE constraint, the same pair can be
			// inserted more than once.
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE [coachstud] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[coauid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[basid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[linktime] INTEGER DEFAULT (0), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(sb.toString());
		}

		// plan list
		private void createPlanListDB(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// brief allows 512 characters in its declaration, but as with every NVARCHAR here the
			// bound is only declared, not checked.
			sb.append("CREATE TABLE [plandb] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[coauid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[title] NVARCHAR(96) DEFAULT (''), ")
					.append("[savetime] INTEGER DEFAULT (0), ")
					.append("[during] INTEGER DEFAULT (0), ")
					.append("[brief] NVARCHAR(512) DEFAULT (''), ")
					.append("[cover] NVARCHAR(128) DEFAULT (''), ")
					.append("[viewnum] INTEGER DEFAULT (0), ")
					.append("[serverid] INTEGER DEFAULT (0), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(sb.toString());
		}

		// plan step
		private void createPlanStepDB(SQLiteDatabase db) {
			// Rows reach plandb only through planid, an integer that defaults to 0 when omitted;
			// since deletions do not cascade, removing a plandb row leaves its stepdb rows in
			// place.
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE [stepdb] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[planid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[brief] NVARCHAR(512) DEFAULT (''), ")
					.append("[cover] NVARCHAR(128) DEFAULT (''), ")
					.append("[numark] NVARCHAR(6) DEFAULT (''), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(sb.toString());
		}

		// plan data
		private void createPlanDataDB(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// Rows refer to stepdb through stepid, completing the plandb to stepdb to datadb
			// chain, held together only by integer values written by callers.
			sb.append("CREATE TABLE [datadb] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[stepid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[name] NVARCHAR(64) DEFAULT (''), ")
					.append("[mgroup] NVARCHAR(16) DEFAULT (''), ")
					.append("[mdata] NVARCHAR(16) DEFAULT (''), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(sb.toString());
		}

		// related
		private void createPlanRelatedDB(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// Combines coauid, basid and planid in one row. startime and endtime are six-character
			// text rather than integers, unlike the integer time columns, so comparisons on them
			// follow text ordering.
			sb.append("CREATE TABLE [relatedb] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[coauid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[basid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[planid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[type] INTEGER DEFAULT (0), ")
					.append("[savemonth] INTEGER DEFAULT (0), ")
					.append("[saveday] INTEGER DEFAULT (0), ")
					.append("[title] NVARCHAR(96) DEFAULT (''), ")
					.append("[username] NVARCHAR(32) DEFAULT (''), ")
					.append("[startime] NVARCHAR(6) DEFAULT (''), ")
					.append("[endtime] NVARCHAR(6) DEFAULT (''), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[exestatus] INTEGER DEFAULT (0), ")
					.append("[savetime] INTEGER DEFAULT (0), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[memo] NVARCHAR(128) DEFAULT (''), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(sb.toString());
		}

		// tutour info
		private void createTutourDB(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// content is the widest text column in the schema at a declared 4096, and still not
			// enforced.
			sb.append("CREATE TABLE [tutourdb] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[uid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[title] NVARCHAR(96) DEFAULT (''), ")
					.append("[content] NVARCHAR(4096) DEFAULT (''), ")
					.append("[savedate] INTEGER DEFAULT (0), ")
					.append("[savehour] NVARCHAR(6) DEFAULT (''), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(sb.toString());
		}

		// coach card
		private void createCardDB(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// startdate and validate are integers defaulting to 0, so an unset date reads back as
			// 0, not NULL.
			sb.append("CREATE TABLE [carddb] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[coauid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[cardno] NVARCHAR(32) DEFAULT (''), ")
					.append("[name] NVARCHAR(32) DEFAULT (''), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[startdate] INTEGER DEFAULT (0), ")
					.append("[validate] INTEGER DEFAULT (0), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[memo] NVARCHAR(128) DEFAULT (''), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(sb.toString());
		}

		// sold card info
		private void createClubSoldDB(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// Refers to carddb through cardid and to a basid, and repeats startdate and validate,
			// so a sold row keeps its own dates separate from the card's.
			sb.append("CREATE TABLE [cardsoldb] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[cardid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[basid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[savetime] INTEGER DEFAULT (0), ")
					.append("[newtime] INTEGER DEFAULT (0), ")
					.append("[startdate] INTEGER DEFAULT (0), ")
					.append("[validate] INTEGER DEFAULT (0), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[memo] NVARCHAR(128) DEFAULT (''), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(sb.toString());
		}

		// club card assigned
		private void createClubCardDB(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// Holds only clubid and cardid plus status and sync columns; with no UNIQUE
			// constraint, duplicate club and card pairs are possible.
			sb.append("CREATE TABLE [clubcardb] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[clubid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[cardid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(sb.toString());
		}

		// club info
		private void createClubDB(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// Carries areacode like basicinfo, both declared as six-character text.
			sb.append("CREATE TABLE [clubdb] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[coauid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[name] NVARCHAR(64) DEFAULT (''), ")
					.append("[brief] NVARCHAR(512) DEFAULT (''), ")
					.append("[areacode] NVARCHAR(6) DEFAULT (''), ")
					.append("[discode] NVARCHAR(16) DEFAULT (''), ")
					.append("[address] NVARCHAR(64) DEFAULT (''), ")
					.append("[phone] NVARCHAR(16) DEFAULT (''), ")
					.append("[cover] NVARCHAR(128) DEFAULT (''), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(sb.toString());
		}

		// venue info
		private void createVenueDB(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// Rows refer to clubdb through clubid, which is NOT NULL with default 0, so a venue
			// inserted without a club gets 0, not NULL.
			sb.append("CREATE TABLE [venuedb] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[clubid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[name] NVARCHAR(32) DEFAULT (''), ")
					.append("[brief] NVARCHAR(512) DEFAULT (''), ")
					.append("[cover] NVARCHAR(128) DEFAULT (''), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(sb.toString());
		}

		// course info
		private void createCourseDB(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// Stores clubname and venuename as text next to clubid and venueid, so the names stay
			// as written even if the referenced rows change later.
			sb.append("CREATE TABLE [coursedb] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[coauid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[clubid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[venueid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[startdate] INTEGER DEFAULT (0), ")
					.append("[enddate] INTEGER DEFAULT (0), ")
					.append("[savetime] INTEGER DEFAULT (0), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[clubname] NVARCHAR(96) DEFAULT (''), ")
					.append("[venuename] NVARCHAR(96) DEFAULT (''), ")
					.append("[title] NVARCHAR(96) DEFAULT (''), ")
					.append("[memo] NVARCHAR(128) DEFAULT (''), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(sb.toString());
		}

		// course schedule info
		private void createScheduleDB(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// week is an integer and startime and endtime are six-character text; rows refer to
			// coursedb through courseid.
			sb.append("CREATE TABLE [scheduledb] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[courseid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[startime] NVARCHAR(6) DEFAULT (''), ")
					.append("[endtime] NVARCHAR(6) DEFAULT (''), ")
					.append("[week] INTEGER DEFAULT (0), ")
					.append("[name] NVARCHAR(32) DEFAULT (''), ")
					.append("[english] NVARCHAR(32) DEFAULT (''), ")
					.append("[teacher] NVARCHAR(32) DEFAULT (''), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[photo] NVARCHAR(128) DEFAULT (''), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(sb.toString());
		}

		// coach class info
		private void createClassDB(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// disporder is a plain integer; the schema enforces no ordering or uniqueness on it.
			sb.append("CREATE TABLE [classdb] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[coauid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[name] NVARCHAR(96) DEFAULT (''), ")
					.append("[brief] NVARCHAR(256) DEFAULT (''), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[disporder] INTEGER DEFAULT (0), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[savetime] INTEGER DEFAULT (0), ")
					.append("[cover] NVARCHAR(128) DEFAULT (''), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(sb.toString());
		}

		// class scheme info
		private void createSchemeDB(SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			// Links classid and planid with its own disporder; like every table here, it is
			// created in onCreate with no foreign keys, so the order of the create calls there
			// does not matter.
			sb.append("CREATE TABLE [schemedb] (")
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
					.append("[classid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[planid] INTEGER NOT NULL DEFAULT (0), ")
					.append("[disporder] INTEGER DEFAULT (0), ")
					.append("[status] INTEGER DEFAULT (0), ")
					.append("[synctime] INTEGER DEFAULT (0), ")
					.append("[savetime] INTEGER DEFAULT (0), ")
					.append("[mbackupa] NVARCHAR(16) DEFAULT (''), ")
					.append("[mbackupb] NVARCHAR(16) DEFAULT (''))");
			// The last statement of onCreate; once it succeeds, the transaction commits and the
			// stored version becomes DB_VERSION.
			db.execSQL(sb.toString());
		}

	}

}
