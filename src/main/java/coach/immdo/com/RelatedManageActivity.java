/*
 * Shows one month of scheduled entries as an expandable list with one group per day of the month.
 * Each group holds that day's entries, read through RelatedControl, plus empty placeholder rows.
 * getRelatedDataList loads the month, pads it with placeholders, splits it into groups and
 * children, and refreshes the adapter. Taps in the adapter record selectedParent and selectedChild
 * and open either the action panel or the time panel. Picking a plan, class or user (the one
 * remembered from before, or a new one returned through onActivityResult) or saving times ends in
 * updateNodeValue, which writes the entry to the database. groups and children are shared by
 * reference with the adapter, so they are cleared and refilled in place, never replaced.
 */
package coach.immdo.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import config.AppConst;
import config.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nodemodel.BasicInfoNode;
import nodemodel.ClassParentNode;
import nodemodel.PlanParentNode;
import nodemodel.RelatedNode;

import cyteria.RelatedControl;

import util.CalendarUtil;
import util.LogUtil;
import util.StringUtil;
import util.ToastUtil;

public class RelatedManageActivity extends BaseActivity implements View.OnClickListener {

	// request code
	private static final int REQUEST_SELECT_PLAN = 1406291;
	/**
	 * Together with REQUEST_SELECT_PLAN, these codes serve both as startActivityForResult request
	 * codes and as the mode argument of updateNodeValue and openDynamicMenuLayout.
	 * REQUEST_SELECT_ITEM and REQUEST_SELECT_TIME are only ever used as modes.
	 */
	private static final int REQUEST_SELECT_CLASS = 1406292;
	private static final int REQUEST_SELECT_USER = 1406293;
	private static final int REQUEST_SELECT_ITEM = 1406295;
	private static final int REQUEST_SELECT_TIME = 1406296;
	/**
	 * Keys of each group map built in buildDataGroupList: the day number, the weekday name, and a
	 * weekend mark. TAG_REST holds TAG_MARK_WEEKEND for weekend days and null for all other days.
	 */
	private static final String TAG_DATE = "tagDate";
	private static final String TAG_WEEK = "tagWeek";
	private static final String TAG_REST = "tagWeekEnd";
	private static final String TAG_MARK_WEEKEND = "1";

	/**
	 * Built over the same groups and children list objects that this activity fills, so
	 * notifyDataSetChanged is enough to show a rebuild.
	 */
	private RelatedHomeAdapter mAdapter;

	private TextView txtScreenTitle;
	private ExpandableListView expListView;
	private LinearLayout actLayout;
	private LinearLayout timeLayout;
	private TextView txtStartTime;
	private TextView txtEndTime;
	private Button btnLastPlan;
	private Button btnLastUser;
	private Button btnLastClass;
	private Button btnNewPlan;
	private Button btnNewClass;
	private Button btnNewUser;
	private Animation mAniIn;
	private Animation mAniOut;
	/**
	 * Flat list of the month's entries; after loading it is replaced by a padded list in which
	 * every day of the month appears at least once.
	 */
	private List<RelatedNode> relatedList;
	/**
	 * Index i of groups and index i of children describe the same day. The group row displays
	 * children.get(i).get(0).
	 */
	private List<Map<String, String>> groups;
	private List<List<RelatedNode>> children;

	private LayoutInflater mInflater;
	/**
	 * Indexes into children, set by the adapter's click handlers before a panel opens. They are
	 * read later by updateNodeValue and deleteSelectedRelatedNode, so they must still point at a
	 * valid row when those run.
	 */
	private int selectedParent;
	private int selectedChild;
	/**
	 * mNowMonth is 1-based (June is 6); StringUtil.PadZero turns it into "06" for month keys.
	 */
	private int mNowYear;
	private int mNowMonth;
	/**
	 * Last plan, user and class picked on another screen. They are kept across rows so the "last"
	 * buttons can apply them again; a null value keeps the matching button hidden.
	 */
	private PlanParentNode mLastPlan;
	private BasicInfoNode mLastUser;
	private ClassParentNode mLastClass;
	/**
	 * Times picked in the time panel. They persist between rows and pre-fill the next picker.
	 */
	private String mLastStartTime;
	private String mLastEndTime;
	/**
	 * Consulted by onKeyDown to decide whether BACK closes a panel or leaves the screen.
	 */
	private boolean isShowingActlay;
	private boolean isShowTimelayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.related_cnt);
		// Order matters: the adapter must exist before initRelatedViews attaches it to
		// expListView, and getRelatedDataList needs expListView in order to expand the groups.
		initRelatedParam();
		initRelatedViews();
		getRelatedDataList();

		// Both panels and the "last" buttons start hidden; openDynamicMenuLayout and
		// openTimeLayout show them on demand.
		viewSwitch(actLayout, false);
		viewSwitch(timeLayout, false);
		viewSwitch(btnLastPlan, false);
		viewSwitch(btnLastUser, false);
		viewSwitch(btnLastClass, false);
	}

	private void initRelatedParam() {
		this.isShowingActlay = false;
		this.isShowTimelayout = false;
		this.mLastPlan = null;
		this.mLastUser = null;
		this.mLastClass = null;
		this.mLastStartTime = null;
		this.mLastEndTime = null;
		this.mNowYear = CalendarUtil.getYear();
		// CalendarUtil.getMonth is shifted by one here, the same way the DatePicker month is
		// shifted in popDateChangeDialog.
		this.mNowMonth = CalendarUtil.getMonth() + 1;
		this.mInflater = LayoutInflater.from(getApplicationContext());
		this.groups = new ArrayList<Map<String, String>>();
		this.children = new ArrayList<List<RelatedNode>>();
		// The adapter's LayoutInflater (mInflater) is created before the adapter, because
		// getGroupView and getChildView use it.
		this.mAdapter = new RelatedHomeAdapter(getApplicationContext(), groups, children);
	}

	private void initRelatedViews() {
		findViewById(R.id.scheme_back_btn).setOnClickListener(this);
		findViewById(R.id.scheme_home_cancel_btn).setOnClickListener(this);
		findViewById(R.id.scheme_home_delete_btn).setOnClickListener(this);
		findViewById(R.id.scheme_date_btn).setOnClickListener(this);
		this.txtScreenTitle = (TextView) findViewById(R.id.scheme_top_title);

		this.mAniIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.umeng_socialize_fade_in);
		this.mAniOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.umeng_socialize_fade_out);
		this.actLayout = (LinearLayout) findViewById(R.id.scheme_home_act_lay);
		this.actLayout.setOnClickListener(this);
		this.btnLastPlan = (Button) findViewById(R.id.scheme_plan_select_btn);
		this.btnLastUser = (Button) findViewById(R.id.scheme_user_select_btn);
		this.btnLastClass = (Button) findViewById(R.id.scheme_class_select_btn);
		this.btnNewPlan = (Button) findViewById(R.id.scheme_new_plan_btn);
		this.btnNewClass = (Button) findViewById(R.id.scheme_new_class_btn);
		this.btnNewUser = (Button) findViewById(R.id.scheme_new_user_btn);
		this.btnLastUser.setOnClickListener(this);
		this.btnLastClass.setOnClickListener(this);
		this.btnLastPlan.setOnClickListener(this);
		this.btnNewPlan.setOnClickListener(this);
		this.btnNewClass.setOnClickListener(this);
		this.btnNewUser.setOnClickListener(this);

		this.expListView = (ExpandableListView) findViewById(R.id.scheme_home_data_lv);
		this.expListView.setAdapter(mAdapter);
		// Returning true consumes group clicks, so groups cannot be collapsed; together with
		// expandRelatedGroupList this keeps every day open.
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				return true;
			}
		});

		this.timeLayout = (LinearLayout) findViewById(R.id.scheme_home_time_lay);
		this.timeLayout.setOnClickListener(this);
		this.txtStartTime = (TextView) findViewById(R.id.scheme_home_time_start_txt);
		this.txtEndTime = (TextView) findViewById(R.id.scheme_home_time_end_txt);
		this.txtStartTime.setOnClickListener(this);
		this.txtEndTime.setOnClickListener(this);
		findViewById(R.id.scheme_home_time_save_btn).setOnClickListener(this);
		findViewById(R.id.scheme_home_time_cancel_btn).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scheme_back_btn:
			this.exitRelatedScreen();
			break;
		case R.id.scheme_date_btn:
			this.popDateChangeDialog();
			break;

		// Tapping the panel's background dismisses it, just like the cancel button.
		case R.id.scheme_home_act_lay:
		case R.id.scheme_home_cancel_btn:
			this.hideActionLayout();
			break;
		// The "select" buttons apply the remembered item straight away, while the "new" buttons
		// open a picker screen whose result comes back through onActivityResult.
		case R.id.scheme_plan_select_btn:
			this.hideActionLayout();
			this.updateNodeValue(REQUEST_SELECT_PLAN);
			break;
		case R.id.scheme_new_plan_btn:
			this.hideActionLayout();
			this.openPlanSelectScreen();
			break;
		case R.id.scheme_class_select_btn:
			this.hideActionLayout();
			this.updateNodeValue(REQUEST_SELECT_CLASS);
			break;
		case R.id.scheme_new_class_btn:
			this.hideActionLayout();
			this.openClassSelectScreen();
			break;
		case R.id.scheme_user_select_btn:
			this.hideActionLayout();
			this.updateNodeValue(REQUEST_SELECT_USER);
			break;
		case R.id.scheme_new_user_btn:
			this.hideActionLayout();
			this.openUserSelectScreen();
			break;
		case R.id.scheme_home_delete_btn:
			this.hideActionLayout();
			this.popDeleteRelatedDialog();
			break;

		case R.id.scheme_home_time_start_txt:
			this.popStartTimeDialog();
			break;
		case R.id.scheme_home_time_end_txt:
			this.popEndTimeDialog();
			break;
		// Save writes both panel times into the selected entry; cancel only hides the panel and
		// leaves the entry unchanged.
		case R.id.scheme_home_time_save_btn:
			this.hideTimeLayout();
			this.updateNodeValue(REQUEST_SELECT_TIME);
			break;
		case R.id.scheme_home_time_cancel_btn:
			this.hideTimeLayout();
			break;
		}
	}

	/**
	 * Only year and month are read from the picker; the chosen day is ignored. Confirming reloads
	 * the list for the new month.
	 */
	private void popDateChangeDialog() {
		final DatePicker date = new DatePicker(this);
		new AlertDialog.Builder(this)
				.setTitle(R.string.cla_month)
				.setView(date)
				.setPositiveButton(R.string.ui_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						date.clearFocus();
						mNowYear = date.getYear();
						mNowMonth = date.getMonth() + 1;
						updateScreenTitleView();
						getRelatedDataList();
					}
				}).setNegativeButton(R.string.ui_cancel, null).create().show();
	}

	private void updateScreenTitleView() {
		// Builds a yyyyMMdd-style key for the first day of the month; month 6 becomes "06",
		// followed by "01".
		String mDateNum = mNowYear + StringUtil.PadZero(mNowMonth) + "01";
		String mDate = CalendarUtil.getYearMonthString(mDateNum);
		this.txtScreenTitle.setText(getString(R.string.cla_sch_tit) + " " + mDate);
	}

	private void exitRelatedScreen() {
		this.finish();
	}

	/**
	 * All six buttons are hidden first, then the pair for the mode is shown, then any "last"
	 * button whose remembered value is null is hidden again. Because the null checks run last,
	 * they override the mode.
	 */
	private void openDynamicMenuLayout(int mCode) {
		this.viewSwitch(this.btnLastClass, false);
		this.viewSwitch(this.btnNewClass, false);
		this.viewSwitch(this.btnLastPlan, false);
		this.viewSwitch(this.btnNewPlan, false);
		this.viewSwitch(this.btnLastUser, false);
		this.viewSwitch(this.btnNewUser, false);

		// REQUEST_SELECT_ITEM shows the class and plan pairs, and REQUEST_SELECT_USER shows the
		// user pair; any other code leaves all six buttons hidden.
		if (REQUEST_SELECT_ITEM == mCode) {
			this.viewSwitch(this.btnLastClass, true);
			this.viewSwitch(this.btnNewClass, true);
			this.viewSwitch(this.btnLastPlan, true);
			this.viewSwitch(this.btnNewPlan, true);
		} else if (REQUEST_SELECT_USER == mCode) {
			this.viewSwitch(this.btnLastUser, true);
			this.viewSwitch(this.btnNewUser, true);
		}

		if (null == this.mLastClass) {
			this.viewSwitch(this.btnLastClass, false);
		} else {
			this.btnLastClass.setText(getString(R.string.cla_sch_class_dup) + this.mLastClass.getName());
		}
		if (null == this.mLastPlan) {
			this.viewSwitch(this.btnLastPlan, false);
		} else {
			this.btnLastPlan.setText(getString(R.string.cla_sch_plan_dup) + this.mLastPlan.getTitle());
		}
		if (null == this.mLastUser) {
			this.viewSwitch(this.btnLastUser, false);
		} else {
			this.btnLastUser.setText(getString(R.string.cla_sch_user_dup) + this.mLastUser.getRealName());
		}

		this.openActionLayout();
	}

	private void openPlanSelectScreen() {
		Intent intent = new Intent();
		intent.setClass(this, PlanHomeActivity.class);
		// Opens the plan screen in select mode; the picked plan comes back under INTENT_VALUE with
		// request code REQUEST_SELECT_PLAN.
		intent.putExtra(INTENT_ACTION, COA_MODE_SELECT);
		startActivityForResult(intent, REQUEST_SELECT_PLAN);
	}

	private void openClassSelectScreen() {
		Intent intent = new Intent();
		intent.setClass(this, ClassHomeActivity.class);
		intent.putExtra(INTENT_ACTION, COA_MODE_SELECT);
		startActivityForResult(intent, REQUEST_SELECT_CLASS);
	}

	private void openUserSelectScreen() {
		Intent intent = new Intent();
		intent.setClass(this, StudentHomeActivity.class);
		intent.putExtra(INTENT_ACTION, COA_MODE_SELECT);
		startActivityForResult(intent, REQUEST_SELECT_USER);
	}

	private void popDeleteRelatedDialog() {

		new AlertDialog.Builder(this).setMessage(getString(R.string.ui_del_ask))
				.setPositiveButton(getString(R.string.ui_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						deleteSelectedRelatedNode();
					}
				}).setNegativeButton(getString(R.string.ui_cancel), null).show();
	}

	private void deleteSelectedRelatedNode() {
		// Uses the row recorded by the last tap. Placeholders have relatedID 0 and no database
		// row, so deleting one only shows a hint.
		RelatedNode mSelected = this.children.get(this.selectedParent).get(this.selectedChild);
		LogUtil.ShowLog("To delete " + mSelected.toString());
		if (null != mSelected && mSelected.getRelatedID() > 0) {
			RelatedControl mControl = new RelatedControl(this.getApplicationContext());
			mControl.delete(mSelected.getRelatedID());
			mControl.close();
			ToastUtil.ShowToast(this.getApplicationContext(), R.string.do_del_ok);

			// Removes the row from children only; relatedList is rebuilt on the next load.
			this.children.get(this.selectedParent).remove(this.selectedChild);
			this.mAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.ShowToast(this.getApplicationContext(), R.string.cla_del_hint);
		}
	}

	/**
	 * Does not set isShowingActlay; the adapter's click handlers set it themselves before calling
	 * openDynamicMenuLayout.
	 */
	private void openActionLayout() {
		this.actLayout.startAnimation(this.mAniIn);
		this.viewSwitch(this.actLayout, true);
	}

	private void hideActionLayout() {
		// Hiding also clears the flag, so the next BACK press falls through to the time panel or
		// to leaving the screen.
		this.actLayout.startAnimation(this.mAniOut);
		this.viewSwitch(this.actLayout, false);
		this.isShowingActlay = false;
	}

	private void openTimeLayout() {
		this.timeLayout.startAnimation(this.mAniIn);
		this.viewSwitch(this.timeLayout, true);
	}

	private void hideTimeLayout() {
		this.timeLayout.startAnimation(this.mAniOut);
		this.viewSwitch(this.timeLayout, false);
		this.isShowTimelayout = false;
	}

	/**
	 * Uses a 24-hour picker, pre-filled from the last start time whenever one has been chosen.
	 */
	private void popStartTimeDialog() {
		final TimePicker timePicker = new TimePicker(this);
		timePicker.setIs24HourView(true);
		if (!StringUtil.isNullString(mLastStartTime)) {
			int mHour = CalendarUtil.getHourFromTime(mLastStartTime);
			int mMinute = CalendarUtil.getMinuteFromTime(mLastStartTime);
			timePicker.setCurrentHour(mHour);
			timePicker.setCurrentMinute(mMinute);
		}
		new AlertDialog.Builder(this).setTitle(R.string.plan_time_start).setView(timePicker)
				.setPositiveButton(R.string.ui_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						timePicker.clearFocus();
						String mTime = StringUtil
								.padHourMinute(timePicker.getCurrentHour(), timePicker.getCurrentMinute());

						// Only kept in the field and shown in the panel; the entry itself changes
						// when the save button runs updateNodeValue(REQUEST_SELECT_TIME).
						mLastStartTime = mTime;
						txtStartTime.setText(getString(R.string.plan_time_start) + mTime);
					}
				}).setNegativeButton(R.string.ui_cancel, null).create().show();
	}

	private void popEndTimeDialog() {
		final TimePicker timePicker = new TimePicker(this);
		timePicker.setIs24HourView(true);
		// Same flow as popStartTimeDialog, but for the end time.
		if (!StringUtil.isNullString(mLastEndTime)) {
			int mHour = CalendarUtil.getHourFromTime(mLastEndTime);
			int mMinute = CalendarUtil.getMinuteFromTime(mLastEndTime);
			timePicker.setCurrentHour(mHour);
			timePicker.setCurrentMinute(mMinute);
		}
		new AlertDialog.Builder(this).setTitle(R.string.plan_time_end).setView(timePicker)
				.setPositiveButton(R.string.ui_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						timePicker.clearFocus();
						String mTime = StringUtil
								.padHourMinute(timePicker.getCurrentHour(), timePicker.getCurrentMinute());

						mLastEndTime = mTime;
						txtEndTime.setText(getString(R.string.plan_time_end) + mTime);
					}
				}).setNegativeButton(R.string.ui_cancel, null).create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
			if (this.isShowingActlay) {
				// 如果selected项卡正显示，则隐藏
				this.hideActionLayout();
			} else if (this.isShowTimelayout) {
				this.hideTimeLayout();
			} else {
				this.exitRelatedScreen();
			}
		}
		// BACK is consumed here: an open action panel closes first, then an open time panel, and
		// only then does the screen exit. Other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	// DB operate functions

	private void getRelatedDataList() {
		// Loads the current month by a key of the year followed by the zero-padded month. groups
		// and children are cleared in place because the adapter holds these same lists.
		LogUtil.ShowLog("getRelatedDataList");
		RelatedControl mControl = new RelatedControl(this.getApplicationContext());
		String mNowYearMonth = this.mNowYear + StringUtil.PadZero(this.mNowMonth);
		this.relatedList = mControl.getByMonth(mNowYearMonth);
		mControl.close();
		this.groups.clear();
		this.children.clear();

		// fill up the gap day
		if (null != this.relatedList && this.relatedList.size() > 0) {
			this.insertEmptyDataNode();
		} else {
			ToastUtil.ShowToast(this.getApplicationContext(), R.string.cla_sch_not);
			this.buildAllEmptyGroupDataList();
		}

		// Grouping runs only after padding, so every day of the month gets a group.
		this.buildDataGroupList();

		this.expandRelatedGroupList();
		this.mAdapter.notifyDataSetChanged();
	}

	/**
	 * Produces one slot per day in which each day's entries are followed by one placeholder. Days
	 * with no entries keep their single placeholder.
	 */
	private void insertEmptyDataNode() {
		int maxDay = CalendarUtil.getYearMonthMaxDay(this.mNowYear, this.mNowMonth);

		List<RelatedNode> tempList = new ArrayList<RelatedNode>();
		int i = 0;
		// Index day-1 holds that day's placeholder, e.g. index 0 is day 1.
		for (i = 0; i < maxDay; i++) { // create temp list with all day
			RelatedNode mNode = this.getEmptyNode();
			mNode.setSaveDay(i + 1);
			tempList.add(mNode);
		}

		// add many class to parent node
		int num = this.relatedList.size();
		int mLastDay = 0; // control sub list first sub
		// The walk goes backward so that inserts at day-1 shift only higher days, which have
		// already been placed. This assumes relatedList is grouped by day in ascending order. For
		// entries A(day 3), B(day 3), C(day 5): C replaces index 4, B replaces index 2, and A is
		// inserted at index 2, giving A, B in their original order.
		for (i = (num - 1); i >= 0; i--) { // update recorded days
			RelatedNode mCurr = this.relatedList.get(i);
			int mDay = mCurr.getSaveDay();
			if (mDay != mLastDay) {
				tempList.set(mDay - 1, mCurr);
				mLastDay = mDay;
			} else {
				tempList.add(mDay - 1, mCurr);
			}
		}

		mLastDay = 0;
		// Walking backward, the first real entry met for a day is that day's last one, so the
		// placeholder is inserted right after it. Elements at i+1 and beyond have already been
		// visited, so the insert does not disturb the walk. With A and B on day 3, this gives A,
		// B, placeholder; mLastDay stops a second placeholder from being added at A.
		for (i = (tempList.size() - 1); i >= 0; i--) {
			RelatedNode mCurr = tempList.get(i);
			int mDay = mCurr.getSaveDay();
			if (mCurr.getRelatedID() > 0 && mDay != mLastDay) {
				RelatedNode mEmpty = this.getEmptyNode();
				mEmpty.setSaveDay(mDay);
				tempList.add(i + 1, mEmpty);

				mLastDay = mDay;
			}
		}

		this.relatedList = tempList;
	}

	/**
	 * Used when the month has no entries; getByMonth may return null, so a list is created here
	 * first.
	 */
	private void buildAllEmptyGroupDataList() {
		if (this.relatedList == null) {
			this.relatedList = new ArrayList<RelatedNode>();
		}
		int maxDay = CalendarUtil.getYearMonthMaxDay(mNowYear, mNowMonth);
		for (int i = 0; i < maxDay; i++) {
			RelatedNode mNode = this.getEmptyNode();
			mNode.setSaveDay(i + 1);
			this.relatedList.add(mNode);
		}
	}

	/**
	 * A placeholder is recognised everywhere by relatedID 0; it is tied to the current month and
	 * has no user or times.
	 */
	private RelatedNode getEmptyNode() {
		RelatedNode mNode = new RelatedNode();
		mNode.setRelatedID(0);
		mNode.setSaveMonth(this.mNowYear + StringUtil.PadZero(this.mNowMonth));
		mNode.setBasID(0);
		mNode.setStatus(0);
		mNode.setSavetime(0L);
		mNode.setSyncTime(0L);

		return mNode;
	}

	/**
	 * Starts a new group whenever the day changes while walking relatedList. Since the list is in
	 * day order, each day gets exactly one group, and all of that day's rows go into the matching
	 * children list.
	 */
	private void buildDataGroupList() {
		LogUtil.ShowLog("buildDatagroupList");
		String[] mWeekNameList = this.getResources().getStringArray(R.array.list_week_num);
		String mDay = "";
		List<RelatedNode> dataNodeList = null;

		for (RelatedNode node : this.relatedList) {
			String tempDay = String.valueOf(node.getSaveDay());
			if (!mDay.equals(tempDay)) {
				mDay = tempDay;
				dataNodeList = new ArrayList<RelatedNode>();
				dataNodeList.add(node);

				this.children.add(dataNodeList);
				Map<String, String> group = new HashMap<String, String>();
				group.put(TAG_DATE, mDay);
				String theFullDate = this.mNowYear
						+ StringUtil.PadZero(this.mNowMonth) + StringUtil.PadZero(node.getSaveDay());
				// getWeekNo is 1-based here and is shifted to index the list_week_num array.
				int mWeekID = CalendarUtil.getWeekNo(theFullDate) - 1;
				String mWeekName = mWeekNameList[mWeekID];
				group.put(TAG_WEEK, mWeekName);

				if (mWeekID != 0 && mWeekID != 6) { // 0 means Sunday, 6 means
													// Saturday
					group.put(TAG_REST, null);
				} else {
					group.put(TAG_REST, TAG_MARK_WEEKEND);
				}

				this.groups.add(group);
			} else {
				dataNodeList.add(node);
			}
		}
	}

	/**
	 * Re-expands every group after each rebuild or edit, since newly added groups start collapsed.
	 */
	private void expandRelatedGroupList() {
		int gNum = this.groups.size();
		for (int i = 0; i < gNum; i++) {
			this.expListView.expandGroup(i);
		}
	}

	/**
	 * Stamps the selected row with the current month, its group's day and the current timestamp,
	 * then sets the fields for the mode. A class and a plan are both stored through setPlanID, and
	 * setType tells them apart.
	 */
	private void updateNodeValue(int mCode) {
		String mNowYearMonth = this.mNowYear + StringUtil.PadZero(this.mNowMonth);
		String mDay = this.groups.get(this.selectedParent).get(TAG_DATE);
		RelatedNode mSelected = this.children.get(this.selectedParent).get(this.selectedChild);
		mSelected.setSaveMonth(mNowYearMonth);
		mSelected.setSaveDay(Integer.valueOf(mDay));
		mSelected.setSavetime(CalendarUtil.getTimestamp());

		// The remembered value for the mode must be non-null here. The "last" buttons stay hidden
		// while it is null, and onActivityResult sets it just before calling this method.
		if (REQUEST_SELECT_CLASS == mCode) {
			mSelected.setType(AppConst.TYPE_CLASS_RELATED);
			mSelected.setPlanID(this.mLastClass.getClassID());
			mSelected.setTitle(this.mLastClass.getName());
		} else if (REQUEST_SELECT_PLAN == mCode) {
			mSelected.setType(AppConst.TYPE_PLAN_RELATED);
			mSelected.setPlanID(this.mLastPlan.getPlanID());
			mSelected.setTitle(this.mLastPlan.getTitle());
		} else if (REQUEST_SELECT_USER == mCode) {
			mSelected.setBasID(this.mLastUser.getBasID());
			mSelected.setUserName(this.mLastUser.getRealName());
		} else if (REQUEST_SELECT_TIME == mCode) {
			// A null or empty time is saved as "".
			this.mLastStartTime = (StringUtil.isNullString(this.mLastStartTime)) ? "" : this.mLastStartTime;
			this.mLastEndTime = (StringUtil.isNullString(this.mLastEndTime)) ? "" : this.mLastEndTime;
			mSelected.setStartTime(this.mLastStartTime);
			mSelected.setEndTime(this.mLastEndTime);
		}

		// update db
		this.updateItemDatabase(mSelected);
		// A placeholder (ID 0) is inserted and takes the new database ID. If the insert fails, a
		// toast is shown and the row keeps ID 0, so it is still treated as a placeholder.
		if (mSelected.getRelatedID() == 0) {
			int mNewID = this.insertItemDatabase(mSelected);
			if (mNewID > 0) {
				mSelected.setRelatedID(mNewID);
			} else {
				ToastUtil.ShowToast(this.getApplicationContext(), R.string.do_err);
			}
		} else {
			this.updateItemDatabase(mSelected);
		}

		// update ui on list
		this.children.get(this.selectedParent).set(this.selectedChild, mSelected);
		int num = this.children.get(this.selectedParent).size();
		// Keeps a "+" row at the end of the day. A day holding only its placeholder becomes one
		// real row after saving, so a fresh placeholder is appended, giving two rows.
		if (this.children.get(this.selectedParent).get(num - 1).getRelatedID() != 0) { // keep an empty
																						// node at the end
			this.children.get(this.selectedParent).add(this.getEmptyNode());
		}

		this.expandRelatedGroupList();
		this.mAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the ID reported by RelatedControl.insert; updateNodeValue treats only a positive
	 * value as success.
	 */
	private int insertItemDatabase(RelatedNode mNode) {
		RelatedControl mControl = new RelatedControl(this.getApplicationContext());
		int mID = mControl.insert(mNode);
		mControl.close();
		return mID;
	}

	/**
	 * Opens a RelatedControl, writes the node's current fields and closes it again, the same
	 * open-use-close pattern used in every database call here.
	 */
	private void updateItemDatabase(RelatedNode mNode) {
		RelatedControl mControl = new RelatedControl(this.getApplicationContext());
		mControl.update(mNode);
		mControl.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, missing data and non-positive IDs are ignored, so the remembered value
		// and the list stay unchanged.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == REQUEST_SELECT_PLAN) {
				PlanParentNode mPlan = (PlanParentNode) data.getSerializableExtra(INTENT_VALUE);

				if (mPlan != null && mPlan.getPlanID() > 0) {
					this.mLastPlan = mPlan;
					this.updateNodeValue(REQUEST_SELECT_PLAN);
				}
			} else if (requestCode == REQUEST_SELECT_CLASS) {
				ClassParentNode mClass = (ClassParentNode) data.getSerializableExtra(INTENT_VALUE);

				if (mClass != null && mClass.getClassID() > 0) {
					this.mLastClass = mClass;
					this.updateNodeValue(REQUEST_SELECT_CLASS);
				}
			} else if (requestCode == REQUEST_SELECT_USER) {
				BasicInfoNode mUser = (BasicInfoNode) data.getSerializableExtra(INTENT_VALUE);

				if (mUser != null && mUser.getBasID() > 0) {
					this.mLastUser = mUser;
					this.updateNodeValue(REQUEST_SELECT_USER);
				}
			}
		}
	}

	/**
	 * Cached views of one day row, stored in the row view's tag so a recycled row skips the
	 * findViewById lookups.
	 */
	public class RelatedParentViewholder {
		public LinearLayout rowLayout;
		public TextView txtWeekName;
		public TextView txtDayNumber;
		public TextView txtTime;
		public TextView txtClassName;
		public TextView txtUserName;
	}

	/**
	 * Cached views of one child row; txtChildEmptyHolder stands in for the content of the first
	 * child.
	 */
	public class RelatedChildViewholder {
		public LinearLayout childLayout;
		public TextView txtChildTime;
		public TextView txtChildClassName;
		public TextView txtChildUsername;
		public TextView txtChildEmptyHolder;
	}

	/**
	 * Reads groupList and childrenList by reference, so it always shows the activity's current
	 * groups and children.
	 */
	private class RelatedHomeAdapter extends BaseExpandableListAdapter {

		private List<Map<String, String>> groupList;
		private List<List<RelatedNode>> childrenList;

		public RelatedHomeAdapter(Context ctx, List<Map<String, String>> groupParm,
				List<List<RelatedNode>> childrenParam) {
			groupList = groupParm;
			childrenList = childrenParam;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if (null != groupList && null != childrenList) {
				if (0 <= groupPosition && groupPosition < groupList.size()) {
					int num = childrenList.get(groupPosition).size();
					if (0 <= childPosition && childPosition < num) {
						return childrenList.get(groupPosition).get(childPosition);
					}
				}
			}
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childrenList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition < groupList.size() ? groupList.get(groupPosition) : null;
		}

		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Rows are never selectable as a whole; all interaction goes through the click listeners
		 * set on individual text views.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			RelatedParentViewholder holder = new RelatedParentViewholder();
			if (convertView == null) {
				holder = new RelatedParentViewholder();

				convertView = mInflater.inflate(R.layout.related_item_parent, null);
				holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.related_item_parent_lay);
				holder.txtWeekName = (TextView) convertView.findViewById(R.id.related_item_week);
				holder.txtDayNumber = (TextView) convertView.findViewById(R.id.related_item_day);
				holder.txtClassName = (TextView) convertView.findViewById(R.id.related_item_plan_class);
				holder.txtUserName = (TextView) convertView.findViewById(R.id.related_item_username);
				holder.txtTime = (TextView) convertView.findViewById(R.id.related_item_time);

				convertView.setTag(holder);
			} else {
				holder = (RelatedParentViewholder) convertView.getTag();
			}

			// Listeners are set again on every bind because a recycled view may now show a
			// different groupPosition. The group row's controls act on child 0, whose data the row
			// displays.
			holder.txtTime.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					openTimeLayout();
					isShowTimelayout = true;
					selectedChild = 0;// use the first child, this must be assigned to 0
					selectedParent = groupPosition; // this must be assigned to
													// groupPosition
				}
			});

			holder.txtClassName.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedChild = 0;// use the first child, this must be assigned to 0
					selectedParent = groupPosition; // this must be assigned to
													// groupPosition

					isShowingActlay = true;
					openDynamicMenuLayout(REQUEST_SELECT_ITEM);
				}
			});

			holder.txtUserName.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedChild = 0;// use the first child, this must be assigned to 0
					selectedParent = groupPosition; // this must be assigned to
													// groupPosition

					isShowingActlay = true;
					openDynamicMenuLayout(REQUEST_SELECT_USER);
				}
			});

			Map<String, String> mGroup = groupList.get(groupPosition);
			// Every group has at least one child, because buildDataGroupList starts each group
			// with a node, so get(0) is always valid.
			RelatedNode mFirstChild = this.childrenList.get(groupPosition).get(0);

			holder.txtWeekName.setText(mGroup.get(TAG_WEEK));
			holder.txtDayNumber.setText(mGroup.get(TAG_DATE));
			if (0 == mFirstChild.getRelatedID()) {
				holder.txtClassName.setText("+");
				holder.txtUserName.setText("+");
				holder.txtTime.setText(getString(R.string.time_qishi));
			} else {
				holder.txtClassName.setText(mFirstChild.getTitle());
				holder.txtUserName.setText(mFirstChild.getUserName());
				holder.txtTime.setText(mFirstChild.getStartTime() + "\n" + mFirstChild.getEndTime());
			}
			// Weekend days get a grey background and all other days get white; the background is
			// set on every bind so recycled rows do not keep the wrong color.
			if (TAG_MARK_WEEKEND.equals(mGroup.get(TAG_REST))) {
				holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.gray_lighter));
			} else {
				holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.white));
			}

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			RelatedChildViewholder holder = null;
			if (convertView == null) {
				holder = new RelatedChildViewholder();
				convertView = mInflater.inflate(R.layout.related_item_child, null);
				holder.childLayout = (LinearLayout) convertView.findViewById(R.id.related_item_child_lay);
				holder.txtChildClassName = (TextView) convertView.findViewById(R.id.related_item_child_item);
				holder.txtChildUsername = (TextView) convertView.findViewById(R.id.related_item_child_username);
				holder.txtChildTime = (TextView) convertView.findViewById(R.id.related_item_child_time);
				holder.txtChildEmptyHolder = (TextView) convertView.findViewById(R.id.related_item_child_holder);
				convertView.setTag(holder);
			} else {
				holder = (RelatedChildViewholder) convertView.getTag();
			}

			// Same as the group row, except these controls act on this child's own position.
			holder.txtChildTime.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					openTimeLayout();
					isShowTimelayout = true;
					selectedChild = childPosition;
					selectedParent = groupPosition;
				}
			});

			holder.txtChildClassName.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					isShowingActlay = true;
					selectedChild = childPosition;
					selectedParent = groupPosition;

					openDynamicMenuLayout(REQUEST_SELECT_ITEM);
				}
			});

			holder.txtChildUsername.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					isShowingActlay = true;
					selectedChild = childPosition;
					selectedParent = groupPosition;

					openDynamicMenuLayout(REQUEST_SELECT_USER);
				}
			});

			RelatedNode mNode = this.childrenList.get(groupPosition).get(childPosition);
			String mStart = mNode.getStartTime();
			String mEnd = mNode.getEndTime();
			if (StringUtil.isNullString(mStart))
				mStart = "-";
			if (StringUtil.isNullString(mEnd))
				mEnd = "-";

			// Child 0 is already shown in the group row, so its child view collapses to the holder
			// and only later children show content.
			if (childPosition == 0) {
				holder.childLayout.setVisibility(View.GONE);
				holder.txtChildEmptyHolder.setVisibility(View.VISIBLE);
			} else {
				holder.childLayout.setVisibility(View.VISIBLE);
				holder.txtChildEmptyHolder.setVisibility(View.GONE);
			}

			// Placeholders show "+" prompts and a time hint instead of values; real rows show "-"
			// for a missing start or end time.
			if (mNode.getRelatedID() == 0) {
				holder.txtChildTime.setText(getString(R.string.time_qishi));
				holder.txtChildClassName.setText("+");
				holder.txtChildUsername.setText("+");
			} else {
				holder.txtChildTime.setText(mStart + "\n" + mEnd);
				holder.txtChildClassName.setText(mNode.getTitle());
				holder.txtChildUsername.setText(mNode.getUserName());
			}

			return convertView;
		}
	}

}
