/*
 * Drives the club, venue and timetable screens end to end under Robolectric, and also checks the
 * rows they leave in the database. Each test starts from a logged-in state. It creates data either
 * through the screens or directly through the control classes, then moves between activities by
 * reading the intent each screen started. Picker screens are answered by feeding back a result
 * intent that carries the chosen node under "coa_value". The assertions read both the adapters on
 * screen and the stored rows, so each step is checked in the UI and in storage.
 */
package coach.immdo.com;

import static coach.immdo.com.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import config.CoaObject;
import cyteria.ClubHomeControl;
import cyteria.CourseControl;
import cyteria.ScheduleControl;
import cyteria.VenueControl;
import nodemodel.ClubParentNode;
import nodemodel.CourseParentNode;
import nodemodel.VenueNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClubCourseTest {

	/**
	 * Runs before every test, because the home screen's section buttons route to the login screen
	 * when nobody is logged in (see MainActivityTest).
	 */
	@Before
	public void loggedIn() {
		logIn();
	}

	/**
	 * Stores a club through ClubHomeControl and returns the node with its generated ID filled in,
	 * so later helpers and lookups can refer to it.
	 */
	private ClubParentNode club(String name) {
		ClubParentNode c = new ClubParentNode();
		c.setName(name);
		c.setAreacode("0571");
		ClubHomeControl control = new ClubHomeControl(app());
		control.insert(c);
		// The ID is read back from the first row that getByLength(1) returns, so this helper
		// relies on that row being the club just inserted.
		c.setClubID(control.getByLength(1).get(0).getClubID());
		return c;
	}

	/**
	 * Stores a venue under the given club directly, without opening any screen, and keeps the ID
	 * that insert returns.
	 */
	private VenueNode venue(ClubParentNode c, String name) {
		VenueNode v = new VenueNode();
		v.setClubID(c.getClubID());
		v.setName(name);
		v.setVenueID(new VenueControl(app()).insert(v));
		return v;
	}

	/**
	 * Walks the whole club flow from the home screen: add with validation and photos, view, edit,
	 * pick in select mode, and delete after confirming.
	 */
	@Test
	public void clubsAreAddedViewedEditedSelectedAndDeleted() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each screen is reached by clicking a button and then opening the intent the previous
		// activity started, so the navigation path itself is under test.
		click(main, R.id.main_txt_course);
		Activity tables = open(TableHomeActivity.class, shadowOf(main).getNextStartedActivity());
		click(tables, R.id.tab_home_top_clublist_btn);
		Activity clubs = open(ClubListActivity.class, shadowOf(tables).getNextStartedActivity());
		click(clubs, R.id.club_home_add_btn);
		Activity add = open(ClubInfoActivity.class, shadowOf(clubs).getNextStartedActivity());
		type(add, R.id.club_info_name_edt, "Gym One");
		click(add, R.id.club_info_save_btn);
		// A name alone is not enough, so the first save is rejected with this toast before any of
		// the other fields are typed.
		assertEquals(add.getString(R.string.tab_name_not), toast());
		type(add, R.id.club_info_code_edt, "0571");
		type(add, R.id.club_info_brief_edt, "Downtown");
		type(add, R.id.club_info_phone_edt, "123");
		type(add, R.id.club_info_dist_edt, "West");
		type(add, R.id.club_info_addr_edt, "Main St 1");
		// Both cover sources are exercised: the camera capture followed by a crop, then an album
		// pick.
		click(add, R.id.club_info_camera);
		cameraThenCrop(add);
		pickFromAlbum(add, R.id.club_info_album);
		click(add, R.id.club_info_save_btn);
		// The assertion reads the list that belongs to the clubs screen opened earlier, so that
		// screen must already show the new club once the save has finished.
		idle();
		ListView list = clubs.findViewById(R.id.club_home_data_lv);
		assertEquals(1, list.getAdapter().getCount());
		ClubParentNode saved = new ClubHomeControl(app()).getByLength(1).get(0);
		assertEquals("Main St 1", saved.getAddress());
		// A cover name must have been stored, which shows the photo steps reached the saved row.
		assertFalse(saved.getCover().isEmpty());

		// Selecting row 0 first gives the view, delete and select buttons a current club to act
		// on.
		list.performItemClick(null, 0, 0);
		click(clubs, R.id.club_home_view_btn);
		Activity view = open(ClubInfoActivity.class, shadowOf(clubs).getNextStartedActivity());
		assertEquals("Downtown", text(view, R.id.club_info_brief_edt));
		click(view, R.id.club_info_edit_btn);
		type(view, R.id.club_info_name_edt, "Gym Two");
		click(view, R.id.club_info_save_btn);
		idle();
		assertEquals("Gym Two", new ClubHomeControl(app()).getByLength(1).get(0).getName());

		// In "select" mode the list returns the chosen club instead of opening it, and the caller
		// reads it back from the result intent under "coa_value".
		Activity select = open(ClubListActivity.class, new Intent().putExtra("coa_action", "select"));
		((ListView) select.findViewById(R.id.club_home_data_lv)).performItemClick(null, 0, 0);
		click(select, R.id.club_home_select_btn);
		assertEquals("Gym Two", ((ClubParentNode) shadowOf(select).getResultIntent().getSerializableExtra("coa_value")).getName());

		// The original clubs screen is reused for the delete step, and its adapter is expected to
		// drop to zero only after the confirmation dialog is accepted.
		list.performItemClick(null, 0, 0);
		click(clubs, R.id.club_home_delete_btn);
		confirmDialog();
		assertEquals(0, list.getAdapter().getCount());
	}

	/**
	 * Binds a club with a cover, then reuses that same row view for a club without one. The row
	 * must not keep the previous image.
	 */
	@Test
	public void aClubWithoutCoverShowsNoOtherClubsCover() {
		ListView parent = new ListView(app());
		ClubParentNode withCover = new ClubParentNode();
		withCover.setCover("x.png");
		ClubParentNode without = new ClubParentNode();
		adapter.ClubHomeListAdapter a = new adapter.ClubHomeListAdapter(app(),
				new java.util.ArrayList<ClubParentNode>(java.util.Arrays.asList(withCover, without)));
		View row = a.getView(0, null, parent);
		ImageView cover = row.findViewById(R.id.clubhome_item_cover);
		// A 2x2 bitmap stands for an image that was already loaded into the recycled row.
		cover.setImageBitmap(android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888));
		// Passing row as convertView makes the adapter rebind the existing view instead of
		// inflating a new one.
		a.getView(1, row, parent);
		// The drawable has to be a BitmapDrawable whose bitmap is null; a leftover image would
		// leave the 2x2 bitmap in place.
		assertNull(((android.graphics.drawable.BitmapDrawable) cover.getDrawable()).getBitmap());
	}

	/**
	 * Covers the venue list of one club: adding with validation, reloading after rows are inserted
	 * elsewhere, single deletion, editing, select mode, and a screen opened without a club.
	 */
	@Test
	public void venuesAreAddedEditedSelectedAndDeletedOneAtATime() {
		ClubParentNode c = club("Gym");
		// The club is stored directly, so only the venue screens are driven through the UI.
		Activity clubs = open(ClubListActivity.class, new Intent());
		((ListView) clubs.findViewById(R.id.club_home_data_lv)).performItemClick(null, 0, 0);
		click(clubs, R.id.club_home_venues_btn);
		Activity venues = open(ClubVenueListActivity.class, shadowOf(clubs).getNextStartedActivity());
		click(venues, R.id.venue_list_add_btn);
		Activity add = open(ClubVenueInfoActivity.class, shadowOf(venues).getNextStartedActivity());
		click(add, R.id.clubvenue_info_save);
		// An empty title is rejected before anything is stored.
		assertEquals(add.getString(R.string.ven_name_not), toast());
		type(add, R.id.clubvenue_edt_title, "Hall A");
		click(add, R.id.clubvenue_cover_camera);
		cameraThenCrop(add);
		pickFromAlbum(add, R.id.clubvenue_cover_album);
		click(add, R.id.clubvenue_info_save);
		idle();
		assertFalse(new VenueControl(app()).getAll(c.getClubID()).get(0).getCover().isEmpty());
		// Hall B and Hall C bypass the screen, so the list only learns about them from the
		// broadcast that follows.
		venue(c, "Hall B");
		venue(c, "Hall C");
		// NOTIFY_UPDATE_VENUE_LIST makes the open list reload; without it the count would still be
		// 1.
		venues.sendBroadcast(new Intent(ClubVenueListActivity.NOTIFY_UPDATE_VENUE_LIST));
		idle();
		ListView list = venues.findViewById(R.id.venue_list_data_lv);
		assertEquals(3, list.getAdapter().getCount());

		// Position 2 is the last of the three venues.
		list.performItemClick(null, 2, 0);
		click(venues, R.id.venue_list_delete_btn);
		// The action panel is hidden as soon as delete is pressed, before the dialog is answered,
		// and the row count only changes after confirming.
		assertFalse(shown(venues, R.id.venue_list_act_lay));
		confirmDialog();
		assertEquals(2, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		// The edit intent must carry the venue that was selected at row 0, matched by ID rather
		// than by object identity.
		VenueNode first = (VenueNode) list.getAdapter().getItem(0);
		click(venues, R.id.venue_list_edit_btn);
		Intent edit = shadowOf(venues).getNextStartedActivity();
		assertEquals(first.getVenueID(), ((VenueNode) edit.getSerializableExtra("coa_value")).getVenueID());
		Activity editor = open(ClubVenueInfoActivity.class, edit);
		type(editor, R.id.clubvenue_edt_brief, "Big hall");
		click(editor, R.id.clubvenue_info_save);
		assertEquals("Big hall", new VenueControl(app()).getVenueNode(first.getVenueID()).getBrief());

		// In select mode with a club under "coa_param", the title is formatted with that club's
		// name, for example "Gym".
		Activity select = open(ClubVenueListActivity.class, new Intent().putExtra("coa_action", "select").putExtra("coa_param", c));
		assertEquals(select.getString(R.string.tab_venue_to_select, "Gym"), text(select, R.id.venue_list_top_title));
		((ListView) select.findViewById(R.id.venue_list_data_lv)).performItemClick(null, 0, 0);
		click(select, R.id.venue_list_select_btn);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// Opened with no extras, the venue list has no club to show and is expected to have
		// finished itself.
		assertTrue(Robolectric.buildActivity(ClubVenueListActivity.class, new Intent()).setup().destroy().get().isFinishing());
	}

	/** Picks the club or venue of the course through the menu and the list screen's answer. */
	private void pick(Activity info, int item, java.io.Serializable value) {
		// The menu item opens a list screen for a result. The answer is delivered with RESULT_OK
		// and the chosen node under "coa_value", just as a real picker would return it.
		click(info, R.id.course_info_menu_btn);
		click(info, item);
		Intent list = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("coa_value", value));
	}

	/**
	 * Builds a timetable step by step, checking every validation message in order: dates, then
	 * items, then club, then venue. It then previews, saves, lists, previews again from the list,
	 * and deletes it.
	 */
	@Test
	public void timetableIsCheckedBuiltSavedListedPreviewedAndDeleted() {
		ClubParentNode c = club("Gym");
		VenueNode v = venue(c, "Hall");
		Activity tables = open(TableHomeActivity.class, new Intent());
		volumeKeyPasses(tables);
		click(tables, R.id.tab_home_add_course_btn);
		Activity info = open(TableInfoActivity.class, shadowOf(tables).getNextStartedActivity());
		// The first save fails on the missing dates before any other check is reached.
		click(info, R.id.course_info_save_btn);
		assertEquals(info.getString(R.string.ven_date_not), toast());
		click(info, R.id.course_info_start_txt);
		// Months are zero-based here: pickDate(2025, 2, 3) is the start date that later appears as
		// 20250303 in the saved title.
		pickDate(2025, 2, 3);
		click(info, R.id.course_info_end_txt);
		pickDate(2025, 5, 30);
		type(info, R.id.course_info_memo_edt, "Spring");
		click(info, R.id.course_info_save_btn);
		assertEquals(info.getString(R.string.ven_item_not), toast());

		// Moving right and opening the time editor adds one 07:00 to 08:00 slot, which becomes the
		// single row in the items list.
		click(info, R.id.course_info_right);
		click(info, R.id.course_info_time_txt);
		click(info, R.id.course_info_time_start_txt);
		pickTime(7, 0);
		click(info, R.id.course_info_time_end_txt);
		pickTime(8, 0);
		click(info, R.id.course_info_time_save_btn);
		ListView items = info.findViewById(R.id.course_info_items_lv);
		assertEquals(1, items.getAdapter().getCount());
		// An item's detail editor opens from the content text in its row, not from the row itself.
		items.getAdapter().getView(0, null, items).findViewById(R.id.course_item_item_cont_txt).performClick();
		type(info, R.id.course_info_name_edt, "Spin");
		type(info, R.id.course_info_teacher_edt, "Ola");
		click(info, R.id.course_info_detail_save_btn);
		// Moving to the next week gives the same slot a second entry, named Yoga, so the preview
		// must show entries from both weeks.
		click(info, R.id.course_info_week_next);
		items.getAdapter().getView(0, null, items).findViewById(R.id.course_item_item_cont_txt).performClick();
		type(info, R.id.course_info_name_edt, "Yoga");
		click(info, R.id.course_info_detail_save_btn);

		click(info, R.id.course_info_save_btn);
		assertEquals(info.getString(R.string.ven_cub_link), toast());
		click(info, R.id.course_info_menu_btn);
		click(info, R.id.pop_course_venue);
		// A venue cannot be picked until a club has been chosen.
		assertEquals(info.getString(R.string.ven_club_first), toast());
		click(info, R.id.course_info_menu_btn);
		click(info, R.id.pop_course_club);
		Intent pickClub = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(ClubListActivity.class.getName(), pickClub.getComponent().getClassName());
		shadowOf(info).receiveResult(pickClub, Activity.RESULT_OK, new Intent().putExtra("coa_value", c));
		click(info, R.id.course_info_save_btn);
		assertEquals(info.getString(R.string.ven_ven_link), toast());
		click(info, R.id.course_info_menu_btn);
		click(info, R.id.pop_course_venue);
		Intent pickVenue = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(pickVenue, Activity.RESULT_OK, new Intent().putExtra("coa_value", v));
		// Switching to a different club after the venue was picked leaves the form unsaveable, so
		// no course row is stored.
		pick(info, R.id.pop_course_club, club("Pool"));
		click(info, R.id.course_info_save_btn);
		assertEquals(0, new CourseControl(app()).getAll().size());
		// Picking Gym and then its Hall again brings the form back to a state that can be saved.
		pick(info, R.id.pop_course_club, c);
		pick(info, R.id.pop_course_venue, v);

		click(info, R.id.course_info_menu_btn);
		click(info, R.id.pop_course_preview);
		Activity preview = open(TablePreviewActivity.class, shadowOf(info).getNextStartedActivity());
		// The preview renders HTML into a WebView, and the test reads the last data that was
		// loaded with a base URL.
		String html = shadowOf((android.webkit.WebView) preview.findViewById(R.id.tab_preview_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("Spin") && html.contains("Yoga") && html.contains("07:00"));

		click(info, R.id.course_info_save_btn);
		idle();
		CourseParentNode saved = new CourseControl(app()).getAll().get(0);
		// The title is built from the club name, the venue name and the start date, so 20250303
		// goes through getYmdString before it is compared.
		assertEquals(info.getString(R.string.tab_final_tit, "Gym", "Hall", util.CalendarUtil.getYmdString(20250303, true)),
				saved.getTitle());
		assertEquals("Spin", new ScheduleControl(app()).getCourseItems(saved.getCourseID(), 1).get(0).getName());
		// Saving is expected to write exactly seven schedule rows; the delete at the end checks
		// that they all go again.
		assertEquals(7, new ScheduleControl(app()).getByLength(100).size());
		ListView list = tables.findViewById(R.id.table_home_data_lv);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The list row shows the start month, so month index 2 from the picker is displayed as
		// "3".
		assertEquals(info.getString(R.string.ui_demo_month, "3"), ((TextView) row.findViewById(R.id.tablehome_item_month)).getText().toString());
		assertEquals("Gym", ((TextView) row.findViewById(R.id.tablehome_item_club)).getText().toString());

		list.performItemClick(null, 0, 0);
		click(tables, R.id.table_home_view_btn);
		Activity fromList = open(TablePreviewActivity.class, shadowOf(tables).getNextStartedActivity());
		String listHtml = shadowOf((android.webkit.WebView) fromList.findViewById(R.id.tab_preview_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(listHtml.contains("Spin"));
		// Opened with an empty intent, the preview has nothing to show and finishes.
		assertTrue(open(TablePreviewActivity.class, new Intent()).isFinishing());
		// Clears the shared singleton's temp object so this preview cannot reuse what the earlier
		// steps left there. With only the course under "coa_param" it is then expected to show the
		// tab_no_data toast.
		CoaObject.getInstance().setTempObject(null);
		open(TablePreviewActivity.class, new Intent().putExtra("coa_param", saved));
		assertEquals(info.getString(R.string.tab_no_data), toast());

		list.performItemClick(null, 0, 0);
		click(tables, R.id.table_home_delete_btn);
		confirmDialog();
		assertEquals(0, list.getAdapter().getCount());
		// Deleting the course through the list also removes its schedule rows.
		assertEquals(0, new ScheduleControl(app()).getByLength(100).size());
	}

	/**
	 * Deletes the venue and then the club that a stored course points to. The timetable list must
	 * still show their names.
	 */
	@Test
	public void timetableListStillNamesItsDeletedClubAndVenue() {
		ClubParentNode c = club("Gym");
		VenueNode v = venue(c, "Hall");
		CourseParentNode course = new CourseParentNode();
		course.setClubID(c.getClubID());
		course.setVenueID(v.getVenueID());
		new CourseControl(app()).insert(course);
		// The venue list is opened with the club under "coa_param", so it shows only that club's
		// single venue.
		Activity venues = open(ClubVenueListActivity.class, new Intent().putExtra("coa_param", c));
		((ListView) venues.findViewById(R.id.venue_list_data_lv)).performItemClick(null, 0, 0);
		click(venues, R.id.venue_list_delete_btn);
		confirmDialog();
		Activity clubs = open(ClubListActivity.class, new Intent());
		ListView clubList = clubs.findViewById(R.id.club_home_data_lv);
		clubList.performItemClick(null, 0, 0);
		click(clubs, R.id.club_home_delete_btn);
		confirmDialog();
		// A freshly opened club list confirms the club is really gone, not just removed from the
		// old adapter.
		assertEquals(0, open(ClubListActivity.class, new Intent()).<ListView>findViewById(R.id.club_home_data_lv).getAdapter().getCount());

		Activity tables = open(TableHomeActivity.class, new Intent());
		ListView list = tables.findViewById(R.id.table_home_data_lv);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Gym", ((TextView) row.findViewById(R.id.tablehome_item_club)).getText().toString());
		assertEquals("Hall", ((TextView) row.findViewById(R.id.tablehome_item_venue)).getText().toString());
	}

	/**
	 * Each of these activities is opened with an empty intent and must stay open, showing that it
	 * needs no extras to start.
	 */
	@Test
	public void pagesThatNothingStartsOpenOnTheirLayouts() {
		for (Class<? extends Activity> c : java.util.Arrays.asList(CoachExperienceActivity.class,
				CoachHonourActivity.class, LocerActivity.class, SettingMoreAppActivity.class, SettingNDAActivity.class)) {
			Activity a = open(c, new Intent());
			assertFalse(a.isFinishing());
		}
	}
}
