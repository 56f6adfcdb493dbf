/*
 * Robolectric tests for the class, plan scheme, student, body data, chart, history and progress
 * screens. Each test logs in first and seeds rows through the controllers or the student and plan
 * helpers. It then drives the screens by clicks and checks both the views and what the controllers
 * read back. Screens exchange data through intent extras: coa_param usually carries a node, and
 * coa_action carries a mode string, a number or, for the chart, the student. Pickers return their
 * choice in coa_value with RESULT_OK, and started screens are rebuilt with open from the captured
 * intent.
 */
package coach.immdo.com;

import static coach.immdo.com.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cyteria.BasicInfoController;
import cyteria.BodyDataControl;
import cyteria.ClassControl;
import cyteria.CoachUserControl;
import cyteria.PlanParentControl;
import cyteria.RelatedControl;
import cyteria.SchemeControl;
import nodemodel.BasicInfoNode;
import nodemodel.BodyDataNode;
import nodemodel.ClassParentNode;
import nodemodel.KeyValueNode;
import nodemodel.PlanParentNode;
import nodemodel.RelatedNode;
import nodemodel.SchemeNode;
import util.CalendarUtil;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClassStudentTest {

	@Before
	public void loggedIn() {
		logIn();
	}

	/**
	 * Inserts a class with a derived brief ("Noon" gives "Noon brief"). It keeps the id returned
	 * by insert on the node, so the node can be passed as coa_param or linked to schemes.
	 */
	private ClassParentNode aClass(String name) {
		ClassParentNode c = new ClassParentNode();
		c.setName(name);
		c.setBrief(name + " brief");
		c.setClassID(new ClassControl(app()).insert(c));
		return c;
	}

	@Test
	public void classListViewsListsStudentsSelectsAndDeletes() {
		aClass("Morning");
		aClass("Evening");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.main_txt_class);
		Activity home = open(ClassHomeActivity.class, shadowOf(main).getNextStartedActivity());
		ListView list = home.findViewById(R.id.class_home_data_lv);
		assertEquals(2, list.getAdapter().getCount());
		// The action buttons work on the selected row, so row 0 is selected again before every
		// button.
		list.performItemClick(null, 0, 0);
		click(home, R.id.class_view_btn);
		assertEquals(ClassViewActivity.class.getName(), nextStarted(home));
		list.performItemClick(null, 0, 0);
		click(home, R.id.class_users_btn);
		Intent users = shadowOf(home).getNextStartedActivity();
		// The users button passes the number 2 as coa_action to the next screen.
		assertEquals(2, users.getIntExtra("coa_action", 0));
		list.performItemClick(null, 0, 0);
		click(home, R.id.class_delete_btn);
		confirmDialog();
		// After confirming, the row leaves both the list (2 to 1) and the database.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, new ClassControl(app()).getAll().size());

		// In select mode the select button returns RESULT_OK with the chosen class node in
		// coa_value.
		Activity select = open(ClassHomeActivity.class, new Intent().putExtra("coa_action", "select"));
		((ListView) select.findViewById(R.id.class_home_data_lv)).performItemClick(null, 0, 0);
		click(select, R.id.class_select_btn);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertNotNull(shadowOf(select).getResultIntent().getSerializableExtra("coa_value"));
	}

	/**
	 * Clicking add starts a picker for a result in select mode. The test then delivers the plan as
	 * coa_value, the way the picker would reply.
	 */
	private void addPlan(Activity add, PlanParentNode p) {
		click(add, R.id.class_detail_add_btn);
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals("select", pick.getStringExtra("coa_action"));
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("coa_value", p));
	}

	@Test
	public void newClassSavesNameCoverAndPlans() {
		Activity add = open(ClassAddActivity.class, new Intent().putExtra("coa_action", "new"));
		click(add, R.id.class_detail_btn_save);
		// Saving with an empty name shows cla_tit_dup.
		assertEquals(add.getString(R.string.cla_tit_dup), toast());
		type(add, R.id.class_detail_edt_name, "Bootcamp");
		type(add, R.id.class_detail_edt_cont, "Hard work");
		click(add, R.id.class_detail_camera);
		cameraThenCrop(add);
		pickFromAlbum(add, R.id.class_detail_album);
		// The right tab reveals the plans layout, which holds the add button.
		click(add, R.id.class_detail_right);
		assertTrue(shown(add, R.id.class_detail_plans_lay));
		PlanParentNode p = plan("Push");
		// The same plan is accepted 13 times and the 14th add is refused with cla_plan_max. The 13
		// saved schemes show that repeats are kept, not merged.
		for (int i = 0; i < 13; i++) {
			addPlan(add, p);
		}
		click(add, R.id.class_detail_add_btn);
		assertEquals(add.getString(R.string.cla_plan_max), toast());
		click(add, R.id.class_detail_btn_save);
		// get(0) is this class because the test created no other.
		ClassParentNode saved = new ClassControl(app()).getAll().get(0);
		assertEquals("Bootcamp", saved.getName());
		assertFalse(saved.getCover().isEmpty());
		assertEquals(13, new SchemeControl(app()).getAll(saved.getClassID()).size());
	}

	@Test
	public void editedClassRemovesAPlanAddedInTheSameVisit() {
		ClassParentNode c = aClass("Noon");
		Activity edit = open(ClassAddActivity.class, new Intent().putExtra("coa_action", "edit").putExtra("coa_param", c));
		click(edit, R.id.class_detail_right);
		addPlan(edit, plan("Pull"));
		// In edit mode the scheme is written as soon as the plan is picked, before any save.
		assertEquals(1, new SchemeControl(app()).getAll(c.getClassID()).size());
		ListView plans = edit.findViewById(R.id.class_detail_data_lv);
		plans.performItemClick(null, 0, 0);
		// Clicking a plan row opens the action layout and cancel hides it. A second click followed
		// by delete and confirm removes the scheme from the database.
		assertTrue(shown(edit, R.id.class_detail_act_lay));
		click(edit, R.id.class_detail_plan_cancel_btn);
		assertFalse(shown(edit, R.id.class_detail_act_lay));
		plans.performItemClick(null, 0, 0);
		click(edit, R.id.class_detail_view_delete_btn);
		confirmDialog();
		assertEquals(0, new SchemeControl(app()).getAll(c.getClassID()).size());
	}

	@Test
	public void classViewShowsItsPlansAndOpensOne() {
		ClassParentNode c = aClass("Dusk");
		SchemeNode s = new SchemeNode();
		s.setClassID(c.getClassID());
		s.setPlanID(plan("Stretch").getPlanID());
		new SchemeControl(app()).insert(s);
		Activity view = open(ClassViewActivity.class, new Intent().putExtra("coa_param", c));
		assertEquals("Dusk", text(view, R.id.class_info_top_title));
		ListView list = view.findViewById(R.id.class_info_data_lv);
		assertEquals("Dusk brief", text(list, R.id.class_info_head_brief));
		// The brief sits in a list header, so the header views are subtracted from the count, and
		// the first plan is at position header.
		int header = list.getHeaderViewsCount();
		assertEquals(1, list.getAdapter().getCount() - header);
		list.performItemClick(null, header, 0);
		Intent detail = shadowOf(view).getNextStartedActivity();
		assertEquals(PlanDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the plan node itself, whose title came from plan("Stretch").
		assertEquals("Stretch", ((PlanParentNode) detail.getSerializableExtra("coa_param")).getTitle());
	}

	@Test
	public void studentIsAddedLinkedViewedEditedListedAndDeleted() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.main_txt_student);
		Activity home = open(StudentHomeActivity.class, shadowOf(main).getNextStartedActivity());
		volumeKeyPasses(home);
		click(home, R.id.stud_home_add_btn);
		Activity card = open(StudentBasicInfoActivity.class, shadowOf(home).getNextStartedActivity());
		click(card, R.id.stud_save_btn);
		// Saving without a name shows stu_one_name.
		assertEquals(card.getString(R.string.stu_one_name), toast());
		type(card, R.id.stud_basic_name_edt, "Ivy");
		type(card, R.id.stud_basic_birth_edt, "1990");
		type(card, R.id.stud_basic_height_edt, "170");
		type(card, R.id.stud_basic_weight_edt, "60");
		// Context item 1 sets the gender, shown as stu_gender3 and stored as 3.
		card.onContextItemSelected(new RoboMenuItem(1));
		assertEquals(card.getString(R.string.stu_gender3), text(card, R.id.stud_basic_gender_txt));
		click(card, R.id.stud_save_btn);
		// Running pending work before the checks. After it, the student exists, along with a
		// coach-user link with the same basID and one list row.
		idle();
		BasicInfoNode ivy = new BasicInfoController(app()).getByLength(1).get(0);
		assertEquals(3, ivy.getGender());
		assertEquals(170, ivy.getHeight());
		assertEquals(ivy.getBasID(), new CoachUserControl(app()).getByLength(1).get(0).getBasID());
		ListView list = home.findViewById(R.id.stud_home_lv);
		assertEquals(1, list.getAdapter().getCount());
		// A new student's stats row shows stu_stat formatted with 0, 0 and 0.
		assertEquals(home.getString(R.string.stu_stat, 0, 0, 0),
				text(list.getAdapter().getView(0, null, list), R.id.stud_homeitem_count));

		list.performItemClick(null, 0, 0);
		click(home, R.id.stud_home_open_btn);
		Activity view = open(StudentBasicInfoActivity.class, shadowOf(home).getNextStartedActivity());
		// Opened from the list, the card is read-only until the edit button is pressed. The saved
		// nickname is then read back through the controller.
		click(view, R.id.stud_basic_edit_btn);
		type(view, R.id.stud_basic_nick_edt, "ivy");
		click(view, R.id.stud_save_btn);
		assertEquals("ivy", new BasicInfoController(app()).getUserBasicInfo(ivy.getBasID()).getNickName());

		Activity select = open(StudentHomeActivity.class, new Intent().putExtra("coa_action", "select"));
		((ListView) select.findViewById(R.id.stud_home_lv)).performItemClick(null, 0, 0);
		click(select, R.id.stud_home_select_btn);
		// Select mode ends with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

		list.performItemClick(null, 0, 0);
		// Deletion goes through the first home screen; after confirm and idle, its list is empty.
		click(home, R.id.stud_home_delete_btn);
		confirmDialog();
		idle();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void studentPhotoComesFromCameraOrAlbumThroughTheCrop() {
		Activity card = open(StudentBasicInfoActivity.class, new Intent().putExtra("coa_action", "new"));
		card.onContextItemSelected(new RoboMenuItem(0x15));
		cameraThenCrop(card);
		card.onContextItemSelected(new RoboMenuItem(0x14));
		albumThenCrop(card);
		type(card, R.id.stud_basic_name_edt, "Jo");
		click(card, R.id.stud_save_btn);
		String avatar = new BasicInfoController(app()).getByLength(1).get(0).getAvatar();
		// The stored avatar is a file name relative to the coach photo path. Both the camera and
		// the album path go through the crop.
		assertTrue(new java.io.File(util.SystemUtil.getCoachPhotoPath() + avatar).isFile());
	}

	/**
	 * Opens the daily body-data screen for a student, with the day as an int such as 20240101 in
	 * coa_action.
	 */
	private Activity bodyData(BasicInfoNode s, int date) {
		return open(StudentBodyDailyActivity.class, new Intent().putExtra("coa_param", s).putExtra("coa_action", date));
	}

	/**
	 * Selects a measure row, opens its input, types the value and saves it.
	 */
	private void enterValue(Activity daily, int row, String value) {
		((ListView) daily.findViewById(R.id.data_daily_lv)).performItemClick(null, row, 0);
		click(daily, R.id.data_daily_edit_data_btn);
		type(daily, R.id.data_input_edit, value);
		click(daily, R.id.data_input_save_btn);
	}

	@Test
	public void bodyDataIsEnteredChangedClearedAndEnteredAgain() {
		BasicInfoNode s = student("Kim");
		int today = CalendarUtil.getNowDateInt();
		Activity daily = bodyData(s, today);
		ListView list = daily.findViewById(R.id.data_daily_lv);
		// The list has one row for each entry of body_data_kv.
		assertEquals(daily.getResources().getStringArray(R.array.body_data_kv).length, list.getAdapter().getCount());
		// Registered before the first save, which must broadcast getProcessData exactly once.
		BroadcastCounter sent = new BroadcastCounter("getProcessData");
		enterValue(daily, 0, "70");
		assertEquals(1, sent.count);
		// A second value for the same row and day replaces the first, so key "1" holds one record,
		// "69".
		enterValue(daily, 0, "69");
		BodyDataControl c = new BodyDataControl(app());
		List<BodyDataNode> weight = c.getBodyDataByKey(s.getBasID(), "1", 10);
		assertEquals(1, weight.size());
		assertEquals("69", weight.get(0).getDataValue());

		list.performItemClick(null, 0, 0);
		// Deleting with confirm clears the record. Entering a value again creates a new one, shown
		// with its unit as "68 kg".
		click(daily, R.id.data_daily_delete_btn);
		confirmDialog();
		assertEquals(0, c.getBodyDataByKey(s.getBasID(), "1", 10).size());
		enterValue(daily, 0, "68");
		assertEquals("68", c.getBodyDataByKey(s.getBasID(), "1", 10).get(0).getDataValue());
		assertEquals("68 kg", text(list.getAdapter().getView(0, null, list), R.id.dailydata_value_txt));

		click(daily, R.id.data_daily_date_txt);
		// Switching to a day with no data reloads the list with empty values.
		pickDate(2001, 0, 1);
		assertEquals("", ((KeyValueNode) list.getAdapter().getItem(0)).getValue());
	}

	/** Counts the broadcasts of one action that the app sends. */
	static class BroadcastCounter extends android.content.BroadcastReceiver {
		int count;

		/**
		 * Registers on the application context as soon as it is built, so only broadcasts sent
		 * afterwards are counted.
		 */
		BroadcastCounter(String action) {
			app().registerReceiver(this, new android.content.IntentFilter(action));
		}

		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			count++;
		}
	}

	@Test
	public void chartDrawsTheValuesOfAMeasure() {
		BasicInfoNode s = student("Lee");
		KeyValueNode weight = new KeyValueNode();
		weight.setKeyID("1");
		weight.setKeyName("Weight-kg");
		// Unlike bodyData, the chart takes the student in coa_action and the measure in coa_param.
		Intent intent = new Intent().putExtra("coa_action", s).putExtra("coa_param", weight);
		Activity empty = open(StudentGraphicActivity.class, intent);
		// With no stored values, the chart screen shows art_data_not.
		assertEquals(empty.getString(R.string.art_data_not), toast());
		Activity daily = bodyData(s, 20240101);
		enterValue(daily, 0, "70");
		daily = bodyData(s, 20240102);
		// Two days of weight, 70 and 71.5, give the art button data to plot, and the chart screen
		// then puts a GraphicalView first in its container.
		enterValue(daily, 0, "71.5");
		((ListView) daily.findViewById(R.id.data_daily_lv)).performItemClick(null, 0, 0);
		click(daily, R.id.data_daily_art_btn);
		Activity chart = open(StudentGraphicActivity.class, shadowOf(daily).getNextStartedActivity());
		LinearLayout container = chart.findViewById(R.id.data_art_container_lay);
		assertTrue(container.getChildAt(0) instanceof GraphicalView);
	}

	@Test
	public void historyGroupsRowsOpensInfoChangesTimeAndClears() {
		BasicInfoNode s = student("Max");
		PlanParentNode p = plan("Box");
		RelatedControl rc = new RelatedControl(app());
		// Both rows share saveMonth "202401" and differ only in day, so the history shows one
		// group with two children.
		for (int day = 1; day <= 2; day++) {
			RelatedNode r = new RelatedNode();
			r.setBasID(s.getBasID());
			r.setPlanID(p.getPlanID());
			r.setTitle("Box");
			r.setSaveMonth("202401");
			r.setSaveDay(day);
			rc.insert(r);
		}
		Activity history = open(StudentHistoryActivity.class, new Intent().putExtra("coa_param", s));
		ExpandableListView list = history.findViewById(R.id.stud_plan_hist_lv);
		android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(1, adapter.getGroupCount());
		assertEquals(2, adapter.getChildrenCount(0));
		// Clicking a child row selects it for the buttons that follow.
		adapter.getChildView(0, 0, false, null, list).findViewById(R.id.stud_hist_child_row).performClick();
		click(history, R.id.stud_hist_info_btn);
		assertEquals(PlanDetailActivity.class.getName(), nextStarted(history));

		adapter.getChildView(0, 0, false, null, list).findViewById(R.id.stud_hist_child_row).performClick();
		click(history, R.id.stud_hist_date_btn);
		click(history, R.id.stud_hist_assign_start_time);
		pickTime(18, 0);
		click(history, R.id.stud_hist_assign_end_time);
		// An end time of 17:00 before the 18:00 start is refused with stu_req_time.
		pickTime(17, 0);
		assertEquals(history.getString(R.string.stu_req_time), toast());
		click(history, R.id.stud_hist_assign_end_time);
		pickTime(19, 0);
		click(history, R.id.stud_hist_assign_save_btn);
		// The concatenation equals "19:00" only if one row got the end time and the other's is
		// empty. So the time change applies to the selected row alone.
		assertEquals("19:00", rc.getUserData(s.getBasID()).get(0).getEndTime()
				+ rc.getUserData(s.getBasID()).get(1).getEndTime());

		adapter.getChildView(0, 1, false, null, list).findViewById(R.id.stud_hist_child_row).performClick();
		// Clearing the second child removes one row from the adapter and from the database.
		click(history, R.id.stud_hist_clear_btn);
		confirmDialog();
		assertEquals(1, adapter.getChildrenCount(0));
		assertEquals(1, rc.getUserData(s.getBasID()).size());
	}

	@Test
	public void progressMarksDataDaysAndFollowsNewData() {
		BasicInfoNode s = student("Ned");
		Activity home = open(StudentHomeActivity.class, new Intent());
		((ListView) home.findViewById(R.id.stud_home_lv)).performItemClick(null, 0, 0);
		click(home, R.id.stud_home_process_btn);
		Activity progress = open(StudentProcessActivity.class, shadowOf(home).getNextStartedActivity());
		// first is the cell index of day 1. For example, if getWeekNo gives 3 for the 1st, first
		// is 2, so day 1 is in cells[2] and day 2 in cells[3].
		int first = CalendarUtil.getWeekNo(String.valueOf(CalendarUtil.getDateNumber(
				CalendarUtil.getYear(), CalendarUtil.getFixMonth(), 1))) - 1;
		int[] cells = { R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6, R.id.day7,
				R.id.day8, R.id.day9, R.id.day10 };
		TextView day2 = progress.findViewById(cells[first + 1]);
		assertEquals("2", day2.getText().toString());
		day2.performClick();
		// Selecting day 2 shows a count ending in 0 before any data exists.
		assertTrue(text(progress, R.id.stud_proc_info_proc).endsWith("0"));
		click(progress, R.id.stud_proc_add_data);
		Intent add = shadowOf(progress).getNextStartedActivity();
		// The add-data intent carries day 2's date as coa_action.
		int date = CalendarUtil.getDateNumber(CalendarUtil.getYear(), CalendarUtil.getFixMonth(), 2);
		assertEquals(date, add.getIntExtra("coa_action", 0));
		Activity daily = open(StudentBodyDailyActivity.class, add);
		enterValue(daily, 1, "80");
		idle();
		// After a value is entered for day 2 and work is idled, the count ends in 1, the button
		// reads pro_edit_data and day 2 gets the checked background.
		assertTrue(text(progress, R.id.stud_proc_info_proc).endsWith("1"));
		assertEquals(progress.getString(R.string.pro_edit_data),
				text(progress, R.id.stud_proc_add_data));
		android.graphics.drawable.Drawable marked = day2.getBackground();
		assertEquals(shadowOf(marked).getCreatedFromResId(), R.drawable.calendar_checked_ba);
	}
}
