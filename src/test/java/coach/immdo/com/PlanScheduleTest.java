/*
 * Exercises plans, plan steps, the monthly schedule and the daily feed, from the screens down to
 * the rows stored through the control classes. Each test logs in first, builds fixture rows with
 * the plan(), student() and scheduled() helpers, and then drives the activities by clicking,
 * answering pickers with result intents and confirming dialogs. Broadcasts stand in for
 * notifications from other screens, and the main looper is idled so their receivers run before the
 * counts are read. The schedule and feed tests depend on the current date, so their expectations
 * are computed through CalendarUtil rather than fixed.
 */
package coach.immdo.com;

import static coach.immdo.com.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import cyteria.BasicInfoController;
import cyteria.PlanDataControl;
import cyteria.PlanParentControl;
import cyteria.PlanStepControl;
import cyteria.RelatedControl;
import nodemodel.BasicInfoNode;
import nodemodel.PlanDataNode;
import nodemodel.PlanParentNode;
import nodemodel.PlanStepNode;
import nodemodel.RelatedNode;
import util.CalendarUtil;
import util.StringUtil;
import util.SystemUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlanScheduleTest {

	@Before
	public void loggedIn() {
		logIn();
	}

	/**
	 * Checks that the plan list shows the newest plan first, deletes only after the user confirms,
	 * and reloads when it receives a broadcast.
	 */
	@Test
	public void planListOpensPanelDeletesAfterAskingAndReloads() {
		plan("Older");
		plan("Newer");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.main_txt_plan);
		Activity home = open(PlanHomeActivity.class, shadowOf(main).getNextStartedActivity());
		volumeKeyPasses(home);
		ListView list = home.findViewById(R.id.plan_home_data_listview);
		assertEquals(2, list.getAdapter().getCount());
		// "Newer" was inserted second but is listed first, so the list is ordered newest first.
		assertEquals("Newer", ((PlanParentNode) list.getAdapter().getItem(0)).getTitle());
		list.performItemClick(null, 0, 0);
		assertTrue(shown(home, R.id.plan_home_act_lay));
		click(home, R.id.plan_home_delete_btn);
		// The delete button opens a dialog asking ui_del_ask; nothing is removed until the dialog
		// is confirmed.
		assertEquals(home.getString(R.string.ui_del_ask),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirmDialog();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, new PlanParentControl(home).getByLength(10).size());
		plan("Third");
		// The "getPlanList" broadcast makes the open list reload, and idling the main looper lets
		// its receiver run before the count is read.
		home.sendBroadcast(new Intent("getPlanList"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
	}

	/**
	 * The basic plan form checks its fields in order, title then brief, saves the plan with a
	 * cover image, and moves on to the step list. It is then reopened in edit mode.
	 */
	@Test
	public void newPlanIsCheckedSavedWithCoverAndEdited() {
		Activity home = open(PlanHomeActivity.class, new Intent());
		click(home, R.id.plan_home_add_btn);
		Intent add = shadowOf(home).getNextStartedActivity();
		Activity basic = open(PlanBasicActivity.class, add);
		click(basic, R.id.plan_basic_btn_next);
		assertEquals(basic.getString(R.string.plan_blank_title), toast());
		type(basic, R.id.plan_basic_edt_title, "Core");
		click(basic, R.id.plan_basic_btn_next);
		assertEquals(basic.getString(R.string.plan_blank_brief), toast());
		type(basic, R.id.plan_basic_edt_brief, "Planks and bridges");
		click(basic, R.id.plan_basic_cover_camera);
		cameraThenCrop(basic);
		pickFromAlbum(basic, R.id.plan_basic_cover_album);
		click(basic, R.id.plan_basic_btn_next);
		Intent steps = shadowOf(basic).getNextStartedActivity();
		assertEquals(PlanStepListActivity.class.getName(), steps.getComponent().getClassName());
		PlanParentNode saved = new PlanParentControl(basic).getByLength(1).get(0);
		assertEquals("Core", saved.getTitle());
		assertEquals("Planks and bridges", saved.getBrief());
		// The stored cover is a file name that is resolved under getCoachCoverPath(), and that
		// file must exist after saving.
		assertTrue(new File(SystemUtil.getCoachCoverPath() + saved.getCover()).exists());

		// In edit mode with the plan under "coa_param", the form is prefilled, and pressing next
		// updates the existing row found by its plan ID.
		Activity edit = open(PlanBasicActivity.class, new Intent().putExtra("coa_action", "edit").putExtra("coa_param", saved));
		assertEquals("Core", ((TextView) edit.findViewById(R.id.plan_basic_edt_title)).getText().toString());
		type(edit, R.id.plan_basic_edt_title, "Core 2");
		click(edit, R.id.plan_basic_btn_next);
		assertEquals("Core 2", new PlanParentControl(edit).getPlanByID(saved.getPlanID()).getTitle());
	}

	/**
	 * Covers adding, editing and deleting plan steps, and the cap on how many steps one plan may
	 * hold.
	 */
	@Test
	public void stepsAreAddedEditedDeletedAndLimited() {
		PlanParentNode p = plan("Legs");
		Activity list = open(PlanStepListActivity.class, new Intent().putExtra("coa_action", "edit").putExtra("coa_param", p));
		click(list, R.id.plan_step_btn_new);
		Activity detail = open(PlanStepDetailActivity.class, shadowOf(list).getNextStartedActivity());
		// Saving with empty content is rejected with the content hint toast.
		click(detail, R.id.plan_stepdetail_btn_save);
		assertEquals(detail.getString(R.string.plan_step_cont_hint), toast());
		type(detail, R.id.plan_stepdetail_edt_cont, "Squats");
		type(detail, R.id.plan_stepdetail_item1, "squat");
		// Row 1 gets a name, a "zu" value of 3 and a "ci" value of 12; row 2 gets only a name.
		// Together they make two data rows for this step.
		type(detail, R.id.plan_stepdetail_zu1, "3");
		type(detail, R.id.plan_stepdetail_ci1, "12");
		type(detail, R.id.plan_stepdetail_item2, "lunge");
		click(detail, R.id.plan_stepdetail_camera);
		cameraThenCrop(detail);
		pickFromAlbum(detail, R.id.plan_stepdetail_album);
		click(detail, R.id.plan_stepdetail_btn_save);
		ListView steps = list.findViewById(R.id.plan_step_data_lv);
		assertEquals(1, steps.getAdapter().getCount());
		PlanStepNode step = new PlanStepControl(list).getAll(p.getPlanID()).get(0);
		assertEquals(2, new PlanDataControl(list).getAllData(step.getStepID()).size());

		steps.performItemClick(null, 0, 0);
		click(list, R.id.plan_step_edit_btn);
		Activity edit = open(PlanStepDetailActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("lunge", ((TextView) edit.findViewById(R.id.plan_stepdetail_item2)).getText().toString());
		// Emptying item 2 and filling item 3 leaves two rows, squat then jump. Blank slots are
		// dropped and the remaining rows keep their slot order.
		type(edit, R.id.plan_stepdetail_item2, "");
		type(edit, R.id.plan_stepdetail_item3, "jump");
		click(edit, R.id.plan_stepdetail_btn_save);
		List<PlanDataNode> rows = new PlanDataControl(list).getAllData(step.getStepID());
		assertEquals(2, rows.size());
		assertEquals("squat", rows.get(0).getName());
		assertEquals("jump", rows.get(1).getName());

		steps.performItemClick(null, 0, 0);
		click(list, R.id.plan_step_delete_btn);
		confirmDialog();
		assertEquals(0, steps.getAdapter().getCount());
		click(list, R.id.plan_step_btn_new);
		// After deletion the list starts its detail screen with the "new" action.
		assertEquals("new", shadowOf(list).getNextStartedActivity().getStringExtra("coa_action"));

		PlanStepControl c = new PlanStepControl(list);
		// Thirteen more steps are inserted behind the screen's back, which puts the plan at or
		// above the step cap.
		for (int i = 0; i < 13; i++) {
			PlanStepNode s = new PlanStepNode();
			s.setPlanID(p.getPlanID());
			s.setBrief("s" + i);
			c.insert(s);
		}
		// The broadcast reloads the step list so it sees the thirteen steps; the new button then
		// refuses with plan_step_max.
		list.sendBroadcast(new Intent(PlanStepListActivity.NOTIFY_PLAN_STEP_LIST));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(list, R.id.plan_step_btn_new);
		assertEquals(list.getString(R.string.plan_step_max), toast());
		// Opened without a plan, the step list has nothing to show and is expected to have
		// finished itself.
		assertTrue(Robolectric.buildActivity(PlanStepListActivity.class, new Intent()).setup().destroy().get().isFinishing());
	}

	/**
	 * The detail screen lists every step of the plan together with its data rows below the title
	 * and brief.
	 */
	@Test
	public void planDetailShowsTitleBriefAndEveryStepWithItsRows() {
		PlanParentNode p = plan("Arms");
		PlanStepControl steps = new PlanStepControl(app());
		PlanDataControl data = new PlanDataControl(app());
		for (String brief : new String[] { "Curls", "Dips" }) {
			PlanStepNode s = new PlanStepNode();
			s.setPlanID(p.getPlanID());
			s.setBrief(brief);
			PlanDataNode d = new PlanDataNode();
			// Each step ID that insert returns is used straight away to attach one data row to
			// that step.
			d.setStepID(steps.insert(s));
			d.setName(brief + " row");
			data.insert(d);
		}
		Activity detail = open(PlanDetailActivity.class, new Intent().putExtra("coa_param", p));
		assertEquals("Arms", text(detail, R.id.plan_detail_top_title));
		// "Arms brief" is the brief the plan() fixture stores for the "Arms" plan.
		assertEquals("Arms brief", text(detail, R.id.plan_detail_brief));
		LinearLayout container = detail.findViewById(R.id.plan_detail_container);
		String all = dump(container);
		assertTrue(all, all.contains("Curls") && all.contains("Dips") && all.contains("Curls row") && all.contains("Dips row"));
	}

	/**
	 * Joins the text of every TextView under a view, depth first, each followed by "|". For
	 * example, a layout holding "Curls" and "Curls row" gives "Curls|Curls row|". Views that are
	 * neither text nor groups add nothing.
	 */
	private static String dump(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				sb.append(dump(g.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/**
	 * Only students linked to the plan by a relation row appear on its students grid, and tapping
	 * one opens that student's history.
	 */
	@Test
	public void planStudentsAreTheScheduledOnesAndOpenTheirHistory() {
		PlanParentNode p = plan("Run");
		BasicInfoNode ann = student("Ann");
		student("Bea");
		RelatedNode r = new RelatedNode();
		r.setPlanID(p.getPlanID());
		r.setBasID(ann.getBasID());
		r.setType(0);
		// Only Ann gets a relation, so Bea must not appear in the grid.
		new RelatedControl(app()).insert(r);
		Activity home = open(PlanHomeActivity.class, new Intent());
		((ListView) home.findViewById(R.id.plan_home_data_listview)).performItemClick(null, 0, 0);
		click(home, R.id.plan_home_students_btn);
		Activity students = open(PlanStudentActivity.class, shadowOf(home).getNextStartedActivity());
		GridView grid = students.findViewById(R.id.plan_stud_members_gv);
		assertEquals(1, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("Ann", text(cell, R.id.plan_assigned_realname));
		// The cell view is passed to performItemClick, and the history intent must carry Ann under
		// "coa_param".
		grid.performItemClick(cell, 0, 0);
		Intent history = shadowOf(students).getNextStartedActivity();
		assertEquals(StudentHistoryActivity.class.getName(), history.getComponent().getClassName());
		assertEquals(ann.getBasID(), ((BasicInfoNode) history.getSerializableExtra("coa_param")).getBasID());
	}

	/**
	 * Covers the monthly schedule: one group per day with weekend shading, picking a plan, a
	 * student and a time for day 1, deleting with two different outcomes, and moving to another
	 * month.
	 */
	@Test
	public void scheduleRowsPickPlanStudentAndTimeAndAreDeleted() {
		PlanParentNode p = plan("Swim");
		BasicInfoNode ann = student("Ann");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.main_txt_scheme);
		Activity scheme = open(RelatedManageActivity.class, shadowOf(main).getNextStartedActivity());
		volumeKeyPasses(scheme);
		ExpandableListView list = scheme.findViewById(R.id.scheme_home_data_lv);
		android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The group count follows the current month: a 30-day month gives 30 groups.
		int days = CalendarUtil.getYearMonthMaxDay(CalendarUtil.getYear(), CalendarUtil.getFixMonth());
		assertEquals(days, adapter.getGroupCount());
		for (int g = 0; g < days; g++) {
			String full = CalendarUtil.getYear() + StringUtil.PadZero(CalendarUtil.getFixMonth()) + StringUtil.PadZero(g + 1);
			int week = CalendarUtil.getWeekNo(full);
			View row = adapter.getGroupView(g, true, null, list).findViewById(R.id.related_item_parent_lay);
			int color = ((ColorDrawable) row.getBackground()).getColor();
			// Days whose getWeekNo is 1 or 7 are shaded gray_lighter, and every other day is
			// white.
			assertEquals(scheme.getColor(week == 1 || week == 7 ? R.color.gray_lighter : R.color.white), color);
		}

		View day1 = adapter.getGroupView(0, true, null, list);
		day1.findViewById(R.id.related_item_plan_class).performClick();
		assertTrue(shown(scheme, R.id.scheme_home_act_lay));
		click(scheme, R.id.scheme_new_plan_btn);
		// Choosing a plan opens PlanHomeActivity in "select" mode for a result, and the answer is
		// stored as a relation for day "1" of the current month.
		Intent pick = shadowOf(scheme).getNextStartedActivityForResult().intent;
		assertEquals("select", pick.getStringExtra("coa_action"));
		assertEquals(PlanHomeActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(scheme).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("coa_value", p));
		List<RelatedNode> saved = new RelatedControl(scheme).getByDate(
				CalendarUtil.getYear() + StringUtil.PadZero(CalendarUtil.getFixMonth()), "1");
		assertEquals(1, saved.size());
		assertEquals(p.getPlanID(), saved.get(0).getPlanID());
		// After a plan is assigned, day 1 is expected to have two child rows.
		assertEquals(2, adapter.getChildrenCount(0));

		adapter.getGroupView(0, true, null, list).findViewById(R.id.related_item_username).performClick();
		click(scheme, R.id.scheme_new_user_btn);
		pick = shadowOf(scheme).getNextStartedActivityForResult().intent;
		assertEquals(StudentHomeActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(scheme).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("coa_value", ann));

		adapter.getGroupView(0, true, null, list).findViewById(R.id.related_item_time).performClick();
		click(scheme, R.id.scheme_home_time_start_txt);
		pickTime(9, 0);
		click(scheme, R.id.scheme_home_time_end_txt);
		pickTime(10, 0);
		click(scheme, R.id.scheme_home_time_save_btn);
		RelatedNode row = new RelatedControl(scheme).getByDate(
				CalendarUtil.getYear() + StringUtil.PadZero(CalendarUtil.getFixMonth()), "1").get(0);
		assertEquals(ann.getBasID(), row.getBasID());
		// Picked times are stored zero-padded, so pickTime(9, 0) is saved as "09:00".
		assertEquals("09:00", row.getStartTime());
		assertEquals("10:00", row.getEndTime());

		adapter.getChildView(0, 1, true, null, list).findViewById(R.id.related_item_child_item).performClick();
		click(scheme, R.id.scheme_home_delete_btn);
		confirmDialog();
		// Deleting from a child row only shows the cla_del_hint toast. The plan row's own delete
		// is what removes the relation and shows do_del_ok.
		assertEquals(scheme.getString(R.string.cla_del_hint), toast());
		adapter.getGroupView(0, true, null, list).findViewById(R.id.related_item_plan_class).performClick();
		click(scheme, R.id.scheme_home_delete_btn);
		confirmDialog();
		assertEquals(scheme.getString(R.string.do_del_ok), toast());
		assertEquals(0, new RelatedControl(scheme).getByMonth(
				CalendarUtil.getYear() + StringUtil.PadZero(CalendarUtil.getFixMonth())).size());
		click(scheme, R.id.scheme_date_btn);
		// pickDate(2001, 1, 1) selects February of a non-leap year, so the list rebuilds with 28
		// groups.
		pickDate(2001, 1, 1);
		assertEquals(28, adapter.getGroupCount());
		assertTrue(text(scheme, R.id.scheme_top_title).startsWith(scheme.getString(R.string.cla_sch_tit)));
	}

	/**
	 * Stores a relation for today through RelatedControl. The month is the first six digits of
	 * today's date int, so 20250303 gives "202503", and the day is stored separately.
	 */
	private RelatedNode scheduled(PlanParentNode p, BasicInfoNode who, String start, String end) {
		RelatedNode r = new RelatedNode();
		r.setPlanID(p.getPlanID());
		r.setBasID(who.getBasID());
		r.setSaveMonth(String.valueOf(CalendarUtil.getNowDateInt()).substring(0, 6));
		r.setSaveDay(CalendarUtil.getDay());
		r.setStartTime(start);
		r.setEndTime(end);
		RelatedControl c = new RelatedControl(app());
		r.setRelatedID(c.insert(r));
		// The control is closed right after the insert, because the rows are read back later
		// through other instances.
		c.close();
		return r;
	}

	/**
	 * Covers the daily feed: grouping today's relations, setting the memo status, checking and
	 * saving times, opening body data, and changing the date. It ends with a date-distance check
	 * across a daylight-saving change.
	 */
	@Test
	public void feedGroupsTheDayAndEditsMemoTimeAndOpensBodyData() {
		PlanParentNode p = plan("Yoga");
		BasicInfoNode ann = student("Ann");
		RelatedNode noTime = scheduled(p, ann, "", "");
		scheduled(p, student("Bea"), "08:00", "09:00");
		scheduled(p, student("Cid"), "08:00", "09:00");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.main_txt_feed);
		Activity feed = open(CoachFeedActivity.class, shadowOf(main).getNextStartedActivity());
		ExpandableListView list = feed.findViewById(R.id.feed_timeline_lv);
		android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The two relations that share 08:00 to 09:00 fall into one group and the untimed one into
		// another, which gives two groups with two children in group 1.
		assertEquals(2, adapter.getGroupCount());
		assertEquals(2, adapter.getChildrenCount(1));
		assertEquals("Yoga", text(adapter.getGroupView(0, true, null, list), R.id.feed_item_plan_name));

		// Flat position 1 is the first child of group 0, which is the untimed relation for Ann.
		list.performItemClick(adapter.getChildView(0, 0, true, null, list), 1, 0);
		assertTrue(shown(feed, R.id.feed_home_act_lay));
		click(feed, R.id.feed_home_memo_btn);
		click(feed, R.id.feed_memo_sick);
		click(feed, R.id.feed_home_memo_save_btn);
		RelatedControl c = new RelatedControl(feed);
		// Choosing the sick memo stores exeStatus 2 on that relation.
		assertEquals(2, c.getByDate(noTime.getSaveMonth(), String.valueOf(noTime.getSaveDay())).get(0).getExeStatus());

		list.performItemClick(adapter.getChildView(0, 0, true, null, list), 1, 0);
		click(feed, R.id.feed_home_edit_time_btn);
		click(feed, R.id.feed_new_start_time);
		pickTime(10, 0);
		click(feed, R.id.feed_new_end_time);
		pickTime(9, 0);
		// An end time earlier than the start time is refused with stu_req_time, and the end time
		// stays empty even after save is pressed.
		assertEquals(feed.getString(R.string.stu_req_time), toast());
		click(feed, R.id.feed_new_time_save_btn);
		assertEquals("", c.getUserData(ann.getBasID()).get(0).getEndTime());
		list.performItemClick(adapter.getChildView(0, 0, true, null, list), 1, 0);
		click(feed, R.id.feed_home_edit_time_btn);
		click(feed, R.id.feed_new_start_time);
		pickTime(10, 0);
		click(feed, R.id.feed_new_end_time);
		pickTime(11, 30);
		click(feed, R.id.feed_new_time_save_btn);
		// Once it has a time, Ann's relation is expected third in the list that getByDate returns,
		// and it keeps the same related ID.
		RelatedNode saved = c.getByDate(noTime.getSaveMonth(), String.valueOf(noTime.getSaveDay())).get(2);
		assertEquals(noTime.getRelatedID(), saved.getRelatedID());
		assertEquals("11:30", saved.getEndTime());

		list.performItemClick(adapter.getChildView(0, 0, true, null, list), 1, 0);
		click(feed, R.id.feed_home_add_data_btn);
		Intent data = shadowOf(feed).getNextStartedActivity();
		assertEquals(StudentBodyDailyActivity.class.getName(), data.getComponent().getClassName());
		// The body-data screen receives today's date int as its "coa_action" extra.
		assertEquals(CalendarUtil.getNowDateInt(), data.getIntExtra("coa_action", 0));

		click(feed, R.id.feed_date_txt);
		pickDate(CalendarUtil.getYear(), CalendarUtil.getMonth(), CalendarUtil.getDay());
		// Picking today's date sets the title to the fd_lastday text followed by fd_memo_daily.
		assertEquals(feed.getString(R.string.fd_lastday) + feed.getString(R.string.fd_memo_daily),
				text(feed, R.id.feed_top_title));
		click(feed, R.id.feed_date_txt);
		// A date with no scheduled plans shows the fd_no_plan toast and empties the adapter.
		pickDate(2001, 0, 1);
		assertEquals(feed.getString(R.string.fd_no_plan), toast());
		assertEquals(0, adapter.getGroupCount());

		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		// In this zone the range crosses a daylight-saving shift, so one day is shorter than 24
		// hours, yet the distance must still come out as 3. The default zone is restored in
		// finally so later tests are not affected.
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
		try {
			assertEquals(3, CalendarUtil.getDateDistance(20240309, 20240311));
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
	}
}
