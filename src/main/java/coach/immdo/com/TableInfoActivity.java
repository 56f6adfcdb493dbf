/*
 * Edits one course and its weekly timetable, then writes both through CourseControl and
 * ScheduleControl. The course header (dates, memo, club, venue, title) lives in courseNode, and
 * the time slots live in itemNodes as seven per-day lists; adding a slot appends a node to every
 * day, so slots created here line up by row across days. The left tab edits the header, while the
 * right tab pages through days with the adapter bound to the list for weekID. Overlay layers for
 * slot times and slot details share selectedRow and tempItem. saveAndExit validates the input,
 * stores the course, stamps its ID on the slots, inserts them and, when editing, deletes by ID the
 * rows loaded at start.
 */
package coach.immdo.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import config.BaseActivity;
import config.CoaObject;

import java.util.ArrayList;
import java.util.List;

import nodemodel.ClubParentNode;
import nodemodel.CourseItemNode;
import nodemodel.CourseParentNode;
import nodemodel.VenueNode;

import cyteria.ClubHomeControl;
import cyteria.CourseControl;
import cyteria.ScheduleControl;

import util.CalendarUtil;
import util.IMEUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * Screen that handles clicks for its own buttons, the day arrows, the overlay layers and the
 * pop-up menu items through the single onClick switch below.
 */
public class TableInfoActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell a returned club pick from a returned venue
	 * pick.
	 */
	private static final int REQUEST_CHANGE_CLUB = 1406231;
	private static final int REQUEST_CHANGE_VENUE = 1406232;

	private Animation mAniIn;
	private Animation mAniOut;
	private String mActionMode; // 操作模式，new = 新建, edit = 修改
	private CourseParentNode courseNode;
	/**
	 * Day currently shown, from 1 to 7; it is used as weekID - 1 to index itemNodes and weekName.
	 */
	private int weekID;
	private List<List<CourseItemNode>> itemNodes; // 共7组，0-6分别存入不同周上课课程
	private List<List<CourseItemNode>> oldItemNodes; // 之前（未修改的）的课程，保存时删除
	private CourseInfoAdapter mAdapter;
	/**
	 * Row of the slot being edited in the shown day's list; -1 means the time layer is creating a
	 * new slot.
	 */
	private int selectedRow;
	/**
	 * The three isShowing flags let onKeyDown close whichever overlay is open before leaving the
	 * screen.
	 */
	private boolean isShowingMenu;
	private boolean isShowingTimelay;
	private boolean isShowingItemLay;
	private CourseItemNode tempItem; // for add or edit one item

	private View mMenuView; // 菜单
	private RelativeLayout menuLayout; // 菜单

	private boolean isLeft; // 左 -- 安排管理
	private TextView txtLeft; // 左 -- 安排管理
	private RelativeLayout leftLayout;
	private TextView txtTitle; // 课程标题
	private TextView txtStart; // 课程开始日期
	private TextView txtEnd; // 课程结束日期
	private EditText edtMemo; // 课程说明
	private RelativeLayout timeLayout; // 右 -- 时间
	private RelativeLayout detailLayout; // 右 -- 课程细节
	private EditText edtName; // 课程名称
	private EditText edtEnglish; // 课程英文名
	private EditText edtTeacher; // 课程老师
	private RelativeLayout rightLayout; // 右 -- 课程安排
	private TextView txtRight; // 右 -- 课程安排
	private TextView txtLastWeek; // 上一周
	private TextView txtWeekName; // 当前周名称
	private String[] weekName;
	private TextView txtNextWeek; // 下一周
	private TextView txtTimeAction; // 时间表任务
	private TextView txtTimeStart; // 上课开始时间，例如：13:00
	private TextView txtTimeEnd; // 上课结束时间，例如：14:00

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here: itemNodes must exist before the adapter is built on it, and the
		// adapter must exist before getCurrentCourseItems refreshes it.
		setContentView(R.layout.club_course_info_cnt);

		initCourseInfoParam();
		initCourseInfoViews();
		getCurrentCourseItems();

		updateTopTabViews();
		updateWeekName();
		// Both overlay layers start hidden; they appear only from a list row or the new-slot
		// button.
		viewSwitch(timeLayout, false);
		viewSwitch(detailLayout, false);
		parseDefaultValue();
	}

	private void initCourseInfoParam() {
		if (getIntent() != null) {
			mActionMode = getIntent().getStringExtra(INTENT_ACTION);
			courseNode = (CourseParentNode) getIntent().getSerializableExtra(
					INTENT_PARAM);
			// In add mode the incoming node is replaced by a fresh one, so any course passed in
			// the intent is ignored.
			if (COA_MODE_ADD.equals(mActionMode)) {
				courseNode = new CourseParentNode();
				ToastUtil.ShowToast(getApplicationContext(),
						R.string.tab_add_cos);
			}
		}
		// The screen always opens on day 1 with the header tab selected.
		weekID = 1;
		isLeft = true;
		isShowingMenu = false;
		// Seven empty day lists, index 0 to 6, so the adapter and the save code can index them
		// before anything is loaded.
		itemNodes = new ArrayList<List<CourseItemNode>>();
		for (int i = 0; i < 7; i++) {
			List<CourseItemNode> temp = new ArrayList<CourseItemNode>();
			itemNodes.add(temp);
		}
		printTestValueTest();

		LogUtil.ShowLog("mActionMode=" + mActionMode + ", courseNode="
				+ courseNode.toString());
		// Read as weekName[weekID - 1] by updateWeekName, so it needs at least seven entries.
		weekName = getResources().getStringArray(R.array.list_cn_week_day);
	}

	private void initCourseInfoViews() {
		findViewById(R.id.course_info_back_btn).setOnClickListener(this);
		findViewById(R.id.course_info_menu_btn).setOnClickListener(this);
		findViewById(R.id.course_info_save_btn).setOnClickListener(this);

		leftLayout = (RelativeLayout) findViewById(R.id.course_info_date_lay);
		rightLayout = (RelativeLayout) findViewById(R.id.course_info_items_lay);
		menuLayout = (RelativeLayout) findViewById(R.id.course_info_detail_menu_lay);
		txtLeft = (TextView) findViewById(R.id.course_info_left);
		txtLeft.setOnClickListener(this);
		txtRight = (TextView) findViewById(R.id.course_info_right);
		txtRight.setOnClickListener(this);

		// The adapter keeps a reference to the list it is given; later day changes swap that
		// reference through forceUpdate.
		mAdapter = new CourseInfoAdapter(getApplicationContext(), itemNodes.get(weekID - 1));
		ListView mListView = (ListView) findViewById(R.id.course_info_items_lv);
		mListView.setAdapter(mAdapter);
		edtMemo = (EditText) findViewById(R.id.course_info_memo_edt);
		txtStart = (TextView) findViewById(R.id.course_info_start_txt);
		txtStart.setOnClickListener(this);
		txtEnd = (TextView) findViewById(R.id.course_info_end_txt);
		txtEnd.setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.course_info_title_txt);
		txtLastWeek = (TextView) findViewById(R.id.course_info_week_left);
		txtLastWeek.setOnClickListener(this);
		txtNextWeek = (TextView) findViewById(R.id.course_info_week_next);
		txtNextWeek.setOnClickListener(this);
		txtWeekName = (TextView) findViewById(R.id.course_info_items_txt);

		txtTimeAction = (TextView) findViewById(R.id.course_info_time_txt);
		txtTimeAction.setOnClickListener(this);
		timeLayout = (RelativeLayout) findViewById(R.id.course_info_time_lay);
		txtTimeStart = (TextView) findViewById(R.id.course_info_time_start_txt);
		txtTimeStart.setOnClickListener(this);
		txtTimeEnd = (TextView) findViewById(R.id.course_info_time_end_txt);
		txtTimeEnd.setOnClickListener(this);
		findViewById(R.id.course_info_time_save_btn).setOnClickListener(this);
		findViewById(R.id.course_info_time_cancel_btn)
				.setOnClickListener(this);

		detailLayout = (RelativeLayout) findViewById(R.id.course_info_details_lay);
		edtName = (EditText) findViewById(R.id.course_info_name_edt);
		edtEnglish = (EditText) findViewById(R.id.course_info_english_edt);
		edtTeacher = (EditText) findViewById(R.id.course_info_teacher_edt);
		findViewById(R.id.course_info_detail_save_btn)
				.setOnClickListener(this);
		findViewById(R.id.course_info_detail_canc_btn)
				.setOnClickListener(this);

		// Shared fade animations for showing and hiding the overlay layers and panels.
		mAniIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.umeng_socialize_fade_in);
		mAniOut = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.umeng_socialize_fade_out);
	}

	private void parseDefaultValue() {
		// Only an existing course has values to show; the end date is filled in only when it is
		// positive, so an unset end keeps the layout's default text.
		if (!mActionMode.equals(COA_MODE_ADD)) {
			edtMemo.setText(courseNode.getMemo());
			txtStart.setText(getString(R.string.pro_start)
					+ CalendarUtil.padDashDate(courseNode.getStartDate() + ""));
			if (courseNode.getEndDate() > 0)
				txtEnd.setText(getString(R.string.pro_end)
						+ CalendarUtil.padDashDate(courseNode.getEndDate() + ""));
			txtTitle.setText(courseNode.getTitle());
		} else {
			// A new course has no club yet, so a placeholder title is shown until
			// updateCourseTitle rebuilds it.
			txtTitle.setText(getString(R.string.ven_no_club));
		}
	}

	/**
	 * 获取当前课程7天的时间表，保存到数组，切换周显示时无需查询数据库
	 */
	private void getCurrentCourseItems() {
		// Only edit mode loads rows; day numbers passed to getCourseItems are 1 to 7 (i + 1) while
		// list indexes are 0 to 6.
		if (COA_MODE_EDIT.equals(mActionMode)) {
			ScheduleControl mControl = new ScheduleControl(getApplicationContext());
			oldItemNodes = new ArrayList<List<CourseItemNode>>();
			for (int i = 0; i < 7; i++) {
				List<CourseItemNode> mList = mControl.getCourseItems(
						courseNode.getCourseID(), i + 1);
				oldItemNodes.add(mList);
				// The same list object is stored in both oldItemNodes and itemNodes, so later
				// changes made through itemNodes are also seen through oldItemNodes.
				itemNodes.set(i, mList);
			}
			mControl.close();
			// The adapter was built on the empty list from initCourseInfoParam, so it must be
			// pointed at the loaded list for the shown day.
			mAdapter.forceUpdate(itemNodes.get(weekID - 1));
		}
	}

	private void updateCourseTitle() {
		// The date part stays empty until a start date is set, so the title can show club and
		// venue alone.
		String mDate = "";
		if (courseNode.getStartDate() > 0) {
			mDate = CalendarUtil.getYmdString(courseNode.getStartDate(), true);
		}
		txtTitle.setText(getString(R.string.tab_final_tit,
				courseNode.getClubName(), courseNode.getVenueName(), mDate));
		LogUtil.ShowLog(courseNode.toString());
	}

	private void updateTopTabViews() {
		// The selected tab gets blue text on the highlighted background and its panel is shown;
		// the other tab and panel are reset.
		if (isLeft) {
			txtLeft.setTextColor(getResources().getColor(R.color.apple_blue));
			txtLeft.setBackgroundResource(R.drawable.tab_left_ab);
			txtRight.setTextColor(getResources().getColor(R.color.white));
			txtRight.setBackgroundResource(R.drawable.tab_right_ba);
			viewSwitch(leftLayout, true);
			viewSwitch(rightLayout, false);
		} else {
			txtLeft.setTextColor(getResources().getColor(R.color.white));
			txtLeft.setBackgroundResource(R.drawable.tab_left_ba);
			txtRight.setTextColor(getResources().getColor(R.color.apple_blue));
			txtRight.setBackgroundResource(R.drawable.tab_right_ab);
			viewSwitch(leftLayout, false);
			viewSwitch(rightLayout, true);
			// The memo field belongs to the left panel, so its keyboard is closed when the right
			// tab takes over.
			IMEUtil.ShowIMEPanel(TableInfoActivity.this, edtMemo, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_info_left:
			isLeft = true;
			updateTopTabViews();
			break;
		case R.id.course_info_right:
			isLeft = false;
			updateTopTabViews();
			break;
		case R.id.course_info_back_btn:
			exitCourseInfoScreen();
			break;
		case R.id.course_info_menu_btn: // 显示右上角菜单
			// hidePopMenuPanel clears isShowingMenu itself, so only the opening path sets the flag
			// here.
			if (isShowingMenu) {
				hidePopMenuPanel();
			} else {
				openPopMenuPanel();
				isShowingMenu = true;
			}
			break;
		case R.id.course_info_save_btn: // 保存
			saveAndExit();
			break;
		case R.id.course_info_start_txt: // 课程开始日期
			popCourseStartDateDialog();
			break;
		case R.id.course_info_end_txt: // 课程结束日期
			popCourseEndDateDialog();
			break;
		case R.id.course_info_time_txt: // 新建时间表
			isShowingTimelay = true;
			popCourseItemNewTimeLayer();
			break;
		case R.id.course_info_week_left: // 上一周
			showPriorWeek();
			break;
		case R.id.course_info_week_next: // 下一周
			showNextWeek();
			break;
		case R.id.course_info_time_start_txt: // 课程开始时间
			popItemStartTimeDialog();
			break;
		case R.id.course_info_time_end_txt: // 课程结束时间
			popItemEndTimeDialog();
			break;
		case R.id.course_info_time_save_btn: // 课程保存时间
			// The times must be saved before hideTimeLayout runs, because hiding sets tempItem to
			// null.
			saveCourseItemTime();
			hideTimeLayout();
			break;
		case R.id.course_info_time_cancel_btn: // 课程取消修改时间
			hideTimeLayout();
			break;
		case R.id.course_info_detail_save_btn: // 课程保存细节
			saveCourseItemDetails();
			hideItemInputLayout();
			break;
		case R.id.course_info_detail_canc_btn: // 课程取消修改细节
			hideItemInputLayout();
			IMEUtil.ShowIMEPanel(TableInfoActivity.this, edtName, false);
			break;
		/** 弹出菜单 **/
		case R.id.pop_course_club:
			hidePopMenuPanel();
			changeClub();
			break;
		case R.id.pop_course_venue:
			hidePopMenuPanel();
			changeVenue();
			break;
		case R.id.pop_course_preview:
			hidePopMenuPanel();
			openCoursePreviewScreen();
			break;
		case R.id.pop_course_close:
			hidePopMenuPanel();
			break;
		default:
			break;
		}
	}

	private void changeClub() {
		Intent intent = new Intent();
		intent.setClass(TableInfoActivity.this, ClubListActivity.class);
		intent.putExtra(INTENT_ACTION, COA_MODE_SELECT);
		intent.putExtra(INTENT_PARAM, courseNode);
		startActivityForResult(intent, REQUEST_CHANGE_CLUB);
	}

	private void changeVenue() {
		// A venue list needs a club, so the user is asked to choose a club first while clubID is
		// 0.
		if (courseNode.getClubID() == 0) {
			ToastUtil.ShowToast(getApplicationContext(),
					R.string.ven_club_first);
		} else {
			Intent intent = new Intent();
			intent.setClass(TableInfoActivity.this, ClubVenueListActivity.class);
			intent.putExtra(INTENT_ACTION, COA_MODE_SELECT);
			ClubHomeControl mControl = new ClubHomeControl(
					getApplicationContext());
			// The selected club is loaded from storage and passed on, so the venue list can show
			// that club's venues.
			ClubParentNode mClub = mControl.getClubNode(courseNode.getClubID());
			mControl.close();
			intent.putExtra(INTENT_PARAM, mClub);
			startActivityForResult(intent, REQUEST_CHANGE_VENUE);
		}
	}

	private void openCoursePreviewScreen() {
		Intent intent = new Intent();
		intent.setClass(TableInfoActivity.this, TablePreviewActivity.class);
		intent.putExtra(INTENT_PARAM, courseNode);
		// The seven day lists are handed to the preview through the CoaObject singleton rather
		// than through the intent.
		CoaObject.getInstance().setTempObject(itemNodes);
		startActivity(intent);
	}

	private void saveAndExit() {
		// Checks run in this order, and each failure shows its own toast and stops the save: start
		// date, at least one slot on the first day, club, then venue.
		if (courseNode.getStartDate() == 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ven_date_not);
		} else if (itemNodes.get(0).size() == 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ven_item_not);
		} else if (courseNode.getClubID() == 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ven_cub_link);
		} else if (courseNode.getVenueID() == 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ven_ven_link);
		} else {
			/** 保存课程 **/
			String mDate = CalendarUtil.getYmdString(courseNode.getStartDate(), true);
			String mTitle = getString(R.string.tab_final_tit, courseNode.getClubName(),
					courseNode.getVenueName(), mDate);
			LogUtil.ShowLog("mTitle=" + mTitle);
			courseNode.setTitle(mTitle);
			courseNode.setMemo(edtMemo.getText().toString().trim());

			/** Save datas **/
			CourseControl mControl = new CourseControl(getApplicationContext());
			// In add mode the ID returned by insert becomes the course ID, which the slot rows
			// need next.
			if (COA_MODE_ADD.equals(mActionMode)) {
				int newID = mControl.insert(courseNode);
				courseNode.setCourseID(newID);
			} else if (COA_MODE_EDIT.equals(mActionMode)) {
				mControl.update(courseNode);
			}
			mControl.close();

			/** 更新每个列表中 ParentID为当前课程ID，无论新建或修改模式 **/
			updateAllCourseItemParentID();
			
			/** Insert new item list **/
			LogUtil.ShowLog("Insert new item list");
			ScheduleControl mScheduleControl = new ScheduleControl(
					getApplicationContext());
			int i;
			int j;
			int rows;
			// Every slot on every day is inserted as a new row, whether or not it came from
			// storage.
			for (i = 0; i < 7; i++) {
				List<CourseItemNode> mList = itemNodes.get(i);
				rows = mList.size();
				for (j = 0; j < rows; j++) {
					mScheduleControl.insert(mList.get(j));
				}
			}

			/** Delete old item list **/
			LogUtil.ShowLog("Delete old item list");
			// oldItemNodes exists only in edit mode, so deleting the rows loaded at start is
			// skipped for a new course.
			if (!COA_MODE_ADD.equals(mActionMode)) {
				for (i = 0; i < 7; i++) {
					List<CourseItemNode> oldList = oldItemNodes.get(i);
					rows = oldList.size();
					for (j = 0; j < rows; j++) {
						mScheduleControl.delete(oldList.get(j).getItemID());
					}
				}
			}

			/** Close **/
			mScheduleControl.close();
			printTestValueTest();

			// 通知列表更新
			sendUpdateCourseListBroadcast();

			LogUtil.ShowLog("exitCourseInfoScreen");
			exitCourseInfoScreen();
		}
	}

	/**
	 * 更新每个列表中 ParentID为当前课程ID，无论新建或修改模式
	 */
	private void updateAllCourseItemParentID() {
		// The row count is taken from the first day and used for all seven lists.
		int rows = itemNodes.get(0).size();
		List<CourseItemNode> oneList;
		for (int i = 0; i < 7; i++) {
			oneList = itemNodes.get(i);
			for (int j = 0; j < rows; j++) {
				CourseItemNode mNode = oneList.get(j);
				// Each node gets the current course ID so its stored row points at this course.
				mNode.setCourseID(courseNode.getCourseID());
				oneList.set(j, mNode);
			}
			itemNodes.set(i, oneList);
		}
	}

	/**
	 * 新建时间表
	 */
	private void popCourseItemNewTimeLayer() {
		// -1 makes saveCourseItemTime append a new slot instead of changing an existing row.
		selectedRow = -1;
		timeLayout.startAnimation(mAniIn);
		viewSwitch(timeLayout, true);
		// A new tempItem collects the start and end times from the two time dialogs before they
		// are saved.
		tempItem = new CourseItemNode();
		txtTimeStart.setText(getString(R.string.plan_time_start));
		txtTimeEnd.setText(getString(R.string.plan_time_end));
	}

	/**
	 * 修改课程安排时间
	 */
	private void popEditItemTimeLayer() {
		// Opened from a tapped row; the adapter sets selectedRow before calling here.
		CourseItemNode mNode = itemNodes.get(weekID - 1).get(
				selectedRow);

		// The times are copied into a separate tempItem, so cancelling leaves the row itself
		// unchanged.
		tempItem = new CourseItemNode();
		tempItem.setTimeStart(mNode.getTimeStart());
		tempItem.setTimeEnd(mNode.getTimeEnd());

		txtTimeStart.setText(getString(R.string.plan_time_start)
				+ mNode.getTimeStart());
		txtTimeEnd.setText(getString(R.string.plan_time_end)
				+ mNode.getTimeEnd());
		viewSwitch(timeLayout, true);
		timeLayout.startAnimation(mAniIn);
	}

	/**
	 * 新建和保存时间，同时保存7组（每组1节课）
	 */
	private void saveCourseItemTime() {
		// New slot: one node per day with week set to i + 1. For example, after the first save
		// each of the seven lists holds one node with the same times, and their week values run
		// from 1 to 7.
		if (selectedRow == -1) { // 增加新条目
			for (int i = 0; i < 7; i++) {
				CourseItemNode newNode = new CourseItemNode();
				newNode.setTimeStart(tempItem.getTimeStart());
				newNode.setTimeEnd(tempItem.getTimeEnd());
				newNode.setWeek(i+1);
				itemNodes.get(i).add(newNode);
			}
		} else { // 修改已存在条目
			// Editing changes the same row on all seven days, so one time edit moves that slot for
			// the whole week.
			for (int i = 0; i < 7; i++) {
				CourseItemNode curNode = itemNodes.get(i).get(selectedRow);
				curNode.setTimeStart(tempItem.getTimeStart());
				curNode.setTimeEnd(tempItem.getTimeEnd());
				itemNodes.get(i).set(selectedRow, curNode);
			}
		}
		// The shown day's list is re-bound so the new or changed times appear.
		mAdapter.forceUpdate(itemNodes.get(weekID - 1));
		printTestValueTest();
	}

	private void hideTimeLayout() {
		timeLayout.startAnimation(mAniOut);
		viewSwitch(timeLayout, false);
		isShowingTimelay = false;
		// tempItem is cleared here, so the time dialogs work only while a layer has set it again.
		tempItem = null;
	}
	private void hideItemInputLayout() {
		detailLayout.startAnimation(mAniOut);
		viewSwitch(detailLayout, false);
		isShowingItemLay = false;
		tempItem = null;
	}
	private void printTestValueTest() {
		// Only the outer list count is written to the log; the inner loop reads each day's size
		// but logs nothing.
		int num = itemNodes.size();
		LogUtil.ShowLog("printTestValue. Parent size=" + num);
		for (int i = 0; i < num; i++) {
			List<CourseItemNode> cols = itemNodes.get(i);
			int size = cols.size();
			for (int j = 0; j < size; j++) {
			}
		}
	}

	/**
	 * 修改课程项目细节
	 */
	private void popEditItemDetailLayer() {
		// Unlike the time layer, details are edited straight on the stored node when saved; no
		// tempItem copy is made.
		CourseItemNode mNode = itemNodes.get(weekID - 1).get(
				selectedRow);
		viewSwitch(detailLayout, true);
		detailLayout.startAnimation(mAniIn);
		edtName.setText(mNode.getName());
		edtEnglish.setText(mNode.getEnglish());
		edtTeacher.setText(mNode.getTeacher());
		// The name field gets focus and the keyboard so typing can start at once.
		edtName.requestFocus();
		IMEUtil.ShowIMEPanel(TableInfoActivity.this, edtName, true);
	}

	/**
	 * 保存课程细节 -- 目前只保存修改后的当前周数据（因同时只显示1周）
	 */
	private void saveCourseItemDetails() {
		// Only the shown day's node changes, so the same row on other days keeps its own name,
		// English name and teacher.
		CourseItemNode mNode = itemNodes.get(weekID - 1).get(
				selectedRow);
		mNode.setName(edtName.getText().toString().trim());
		mNode.setEnglish(edtEnglish.getText().toString().trim());
		mNode.setTeacher(edtTeacher.getText().toString().trim());
		// The week is set from the shown day, which matches the week set when the slot was
		// created.
		mNode.setWeek(weekID);
		itemNodes.get(weekID - 1).set(selectedRow, mNode);
		mAdapter.forceUpdate(itemNodes.get(weekID - 1));
		viewSwitch(detailLayout, false);
		IMEUtil.ShowIMEPanel(TableInfoActivity.this, edtName, false);
		printTestValueTest();
	}

	private void sendUpdateCourseListBroadcast() {
		Intent intent = new Intent();
		intent.setAction(TableHomeActivity.NOTIFY_COURSE_HOME);
		sendBroadcast(intent);
	}

	private void showPriorWeek() {
		// Wraps below 1 to 7; for example, stepping back from day 1 gives 0, which becomes 7.
		weekID--;
		if (weekID < 1) {
			weekID = 7;
		}
		updateWeekName();

		/** 更新列表 **/
		mAdapter.forceUpdate(itemNodes.get(weekID - 1));
	}

	private void showNextWeek() {
		// Wraps above 7 to 1; for example, stepping forward from day 7 gives 8, which becomes 1.
		weekID++;
		if (weekID > 7) {
			weekID = 1;
		}
		updateWeekName();

		/** 更新列表 **/
		mAdapter.forceUpdate(itemNodes.get(weekID - 1));
	}

	private void updateWeekName() {
		// The label shows the fixed tab text and, on a second line, the name of the shown day.
		txtWeekName.setText(getString(R.string.tab_cont) + "\n"
				+ weekName[weekID - 1]);
	}

	private void openPopMenuPanel() {
		// The menu view is inflated and wired once, then reused on later openings until
		// exitCourseInfoScreen clears it.
		if (mMenuView == null) {
			mMenuView = LayoutInflater.from(this).inflate(
					R.layout.sub_course_pop, null);
			TextView txtClub = (TextView) mMenuView
					.findViewById(R.id.pop_course_club);
			TextView txtVenue = (TextView) mMenuView
					.findViewById(R.id.pop_course_venue);
			TextView txtPreview = (TextView) mMenuView
					.findViewById(R.id.pop_course_preview);
			TextView txtClose = (TextView) mMenuView
					.findViewById(R.id.pop_course_close);
			txtClub.setOnClickListener(this);
			txtVenue.setOnClickListener(this);
			txtPreview.setOnClickListener(this);
			txtClose.setOnClickListener(this);
		}
		mMenuView.setVisibility(View.VISIBLE);
		// A view can have only one parent, so the container is emptied before the menu view is
		// added.
		menuLayout.removeAllViews();
		menuLayout.addView(mMenuView);
	}

	private void hidePopMenuPanel() {
		// Expects mMenuView to exist, which openPopMenuPanel ensures before any menu item or menu
		// flag can call this.
		mMenuView.setVisibility(View.GONE);
		menuLayout.removeAllViews();
		isShowingMenu = false;
	}

	private void exitCourseInfoScreen() {
		// Drops the menu view and the day lists before finish, so nothing else may touch them
		// after this call.
		mMenuView = null;
		itemNodes = null;
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the topmost overlay first: menu, then time layer, then detail layer. Only
		// when none is open does it leave the screen. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShowingMenu) {
				hidePopMenuPanel();
			} else if (isShowingTimelay) {
				hideTimeLayout();
			} else if (isShowingItemLay) {
				hideItemInputLayout();
			} else {
				exitCourseInfoScreen();
			}
		}
		// Back is always reported as handled, so the system never performs its own back action on
		// this screen.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result leaves the course unchanged.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_CHANGE_CLUB) {
				ClubParentNode mSelectedClub = (ClubParentNode) data
						.getSerializableExtra(INTENT_VALUE);
				LogUtil.ShowLog("Selected: " + mSelectedClub.toString());
				// A venue of another club no longer fits the course.
				if (mSelectedClub.getClubID() != courseNode.getClubID()) {
					courseNode.setVenueID(0);
					courseNode.setVenueName("");
				}
				// Club ID and name are copied from the pick, and the title is rebuilt with the new
				// names.
				courseNode.setClubID(mSelectedClub.getClubID());
				courseNode.setClubName(mSelectedClub.getName());
				updateCourseTitle();
			} else if (requestCode == REQUEST_CHANGE_VENUE) {
				VenueNode mSelectedVenue = (VenueNode) data
						.getSerializableExtra(INTENT_VALUE);
				// Venue ID and name are copied from the pick, and the title is rebuilt.
				courseNode.setVenueID(mSelectedVenue.getVenueID());
				courseNode.setVenueName(mSelectedVenue.getName());
				updateCourseTitle();
			}
		}
	}

	/*** Popup dialogs ********************************************************************/

	private void popCourseStartDateDialog() {
		final DatePicker date = new DatePicker(TableInfoActivity.this);
		// The picker is preset only when a start date exists; otherwise it opens on its default
		// date.
		if (courseNode.getStartDate() > 0) {
			final int mYear = CalendarUtil.getYear(courseNode.getStartDate());
			// DatePicker months run from 0, so the stored month is lowered by one here and raised
			// by one when read back; June is read as 5 and stored as 6.
			final int mMonth = CalendarUtil.getMonth(courseNode.getStartDate()) - 1;
			final int mDay = CalendarUtil.getDay(courseNode.getStartDate());
			date.init(mYear, mMonth, mDay, null);
		}
		new AlertDialog.Builder(TableInfoActivity.this)
				.setTitle(R.string.tab_date_long).setView(date)
				.setPositiveButton(R.string.ui_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// clearFocus commits any value still being typed in the picker before it
						// is read.
						date.clearFocus();
						final int mYear = date.getYear();
						final int mMonth = date.getMonth() + 1;
						final int mDay = date.getDayOfMonth();
						courseNode.setStartDate(CalendarUtil.getDateNumber(mYear, mMonth, mDay));
						final String mDate = CalendarUtil.getCombineDate(mYear, mMonth, mDay);
						txtStart.setText(getString(R.string.pro_start) + mDate);
						// The title includes the start date, so it is rebuilt; changing the end
						// date does not touch the title.
						updateCourseTitle();
					}
				}).setNegativeButton(R.string.ui_cancel, null).create().show();
	}

	private void popCourseEndDateDialog() {
		final DatePicker date = new DatePicker(TableInfoActivity.this);
		if (courseNode.getEndDate() > 0) {
			final int mYear = CalendarUtil.getYear(courseNode.getEndDate());
			final int mMonth = CalendarUtil.getMonth(courseNode.getEndDate()) - 1;
			final int mDay = CalendarUtil.getDay(courseNode.getEndDate());
			date.init(mYear, mMonth, mDay, null);
		}
		new AlertDialog.Builder(TableInfoActivity.this)
				.setTitle(R.string.tab_date_long).setView(date)
				.setPositiveButton(R.string.ui_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						date.clearFocus();
						final int mYear = date.getYear();
						final int mMonth = date.getMonth() + 1;
						final int mDay = date.getDayOfMonth();
						courseNode.setEndDate(CalendarUtil.getDateNumber(mYear, mMonth, mDay));
						final String mDate = CalendarUtil.getCombineDate(mYear, mMonth, mDay);
						txtEnd.setText(getString(R.string.pro_end) + mDate);
					}
				}).setNegativeButton(R.string.ui_cancel, null).create().show();
	}

	private void popItemStartTimeDialog() {
		final TimePicker timePicker = new TimePicker(TableInfoActivity.this);
		timePicker.setIs24HourView(true);
		// tempItem was set when the time layer opened; a saved start time presets the picker,
		// otherwise it opens on its default time.
		if (!StringUtil.isNullOrEmpty(tempItem.getTimeStart())) {
			final int mHour = CalendarUtil.getHourFromTime(tempItem.getTimeStart());
			final int mMinute = CalendarUtil.getMinuteFromTime(tempItem.getTimeStart());
			timePicker.setCurrentHour(mHour);
			timePicker.setCurrentMinute(mMinute);
		}
		new AlertDialog.Builder(TableInfoActivity.this)
				.setTitle(R.string.plan_time_start).setView(timePicker)
				.setPositiveButton(R.string.ui_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						timePicker.clearFocus();
						// Hour and minute are formatted by padHourMinute and stored as text in
						// tempItem, not in the list, until the time layer is saved.
						final String mTime = StringUtil.padHourMinute(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						tempItem.setTimeStart(mTime);
						txtTimeStart.setText(getString(R.string.plan_time_start) + mTime);
					}
				}).setNegativeButton(R.string.ui_cancel, null).create().show();
	}

	private void popItemEndTimeDialog() {
		final TimePicker timePicker = new TimePicker(TableInfoActivity.this);
		// Same as the start-time dialog but for the end time; here 24-hour view is set after the
		// preset instead of before.
		if (!StringUtil.isNullOrEmpty(tempItem.getTimeEnd())) {
			final int mHour = CalendarUtil.getHourFromTime(tempItem.getTimeEnd());
			final int mMinute = CalendarUtil.getMinuteFromTime(tempItem.getTimeEnd());
			timePicker.setCurrentHour(mHour);
			timePicker.setCurrentMinute(mMinute);
		}
		timePicker.setIs24HourView(true);
		new AlertDialog.Builder(TableInfoActivity.this)
				.setTitle(R.string.plan_time_end).setView(timePicker)
				.setPositiveButton(R.string.ui_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						timePicker.clearFocus();
						final String mTime = StringUtil.padHourMinute(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						tempItem.setTimeEnd(mTime);
						txtTimeEnd.setText(getString(R.string.plan_time_end) + mTime);
					}
				}).setNegativeButton(R.string.ui_cancel, null).create().show();
	}

	/**
	 * Shows one day's slots: a time line and a details block per row, each opening its own edit
	 * layer when tapped.
	 */
	private class CourseInfoAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<CourseItemNode> data;

		public CourseInfoAdapter(Context ctx, List<CourseItemNode> parm) {
			this.data = parm;
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return this.data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for an empty list instead of reading position 0.
			return this.data.size() > 0 ? this.data.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the ID, since slots may not have a stored ID yet.
			return position;
		}

		public void forceUpdate(List<CourseItemNode> newList) {
			// Swapping the reference is how the list follows day changes; no items are copied.
			this.data = newList;
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CourseItemViewHolder holder;
			// Rows are inflated only when no recycled view is offered; recycled ones reuse the
			// holder stored in their tag.
			if (convertView == null) {
				holder = new CourseItemViewHolder();
				convertView = mInflater.inflate(R.layout.club_course_item_item, null);
				holder.txtTime = (TextView) convertView
						.findViewById(R.id.course_item_item_time_txt);
				holder.txtItem = (TextView) convertView
						.findViewById(R.id.course_item_item_cont_txt);
				convertView.setTag(holder);
			} else {
				holder = (CourseItemViewHolder) convertView.getTag();
			}
			
			CourseItemNode mNode = this.data.get(position);
			holder.txtTime.setText(mNode.getTimeStart() + " - "
					+ mNode.getTimeEnd());
			String mEnglish = mNode.getEnglish();
			// A blank English name adds nothing, so the text is name and teacher on two lines;
			// otherwise the English name takes a middle line.
			if (StringUtil.isNullOrEmpty(mEnglish)) {
				mEnglish = "";
			} else {
				mEnglish = "\n" + mEnglish;
			}
			holder.txtItem.setText(mNode.getName() + mEnglish + "\n"
					+ mNode.getTeacher());

			holder.txtTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is final so each listener remembers its own row; tapping sets
					// selectedRow before the layer reads it.
					selectedRow = position;
					isShowingTimelay = true;
					popEditItemTimeLayer();
				}
			});
			holder.txtItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedRow = position;
					isShowingItemLay = true;
					popEditItemDetailLayer();
				}
			});
			return convertView;
		}

	}

	/**
	 * Holds the two text views of a row so recycled rows skip findViewById.
	 */
	private class CourseItemViewHolder {
		public TextView txtTime; // 上课开始和结束时间， 如：13:00 - 14:00
		public TextView txtItem; // 课程名称、英文名和老师，各占一行
	}
}
