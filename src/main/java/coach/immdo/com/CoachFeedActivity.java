/*
 * Shows one day's scheduled items, each linking a student to a plan or a class, as an expandable
 * list grouped by start time. From it the coach can set an item's absence status, edit its start
 * and end times, or open the body-data screen for its student. getRelatedFeedDataList reads the
 * day's RelatedNode rows, fills in titles, covers and student details, and then buildDataGroupList
 * splits them into groups and children. The adapter holds those same two lists. Tapping a child
 * stores it in mCurrentNode along with its position, and the save paths write that node back
 * through RelatedControl and put it back in place. Three overlay layouts are shown and hidden
 * through viewSwitch, and flags track them so the back key can close them.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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

import cyteria.BasicInfoController;
import cyteria.ClassControl;
import cyteria.PlanParentControl;
import cyteria.RelatedControl;

import util.CalendarUtil;
import util.LogUtil;
import util.StringUtil;
import util.SystemUtil;
import util.ToastUtil;

public class CoachFeedActivity extends BaseActivity implements View.OnClickListener {

	private TextView txtScreenTitle, txtCurrentDate;

	private LinearLayout actLayout, memoLayout, timeLayout;
	private Animation mAniIn, mAniOut;

	// 动态展开列表
	private ExpandableListView mExpListView;

	/**
	 * The selected day as an int. getRelatedFeedDataList reads its first six decimal digits as the
	 * year and month.
	 */
	private int mNowDate;
	/**
	 * absentID is the status picked in the memo layout: 1 for the busy box, 2 for sick, 0 for
	 * clear, and -1 before anything is chosen. selectedFather and selectedChild are the group and
	 * child positions of the last tapped row, and the save paths use them to put the node back.
	 */
	private int absentID, selectedFather, selectedChild;
	/**
	 * onKeyDown reads these flags to decide which overlay the back key closes.
	 */
	private boolean isShowingActLayout, isShowingMemoLayout,
			isShowingTimeLayout;
	/**
	 * Rebuilt on each load, in the order getByDate returned the rows. buildDataGroupList splits it
	 * into groups and children.
	 */
	private List<RelatedNode> feedList;
	/**
	 * The row the overlays act on, set by a child tap. hideMemoLayout and hideTimeLayout set it to
	 * null. The time dialogs, openTimeLayout and openAddBodyDataScreen all dereference it.
	 */
	private RelatedNode mCurrentNode;

	private TextView txtMemoBusy, txtMemoSick, txtMemoClear;

	private TextView txtNewTimeStart, txtNewTimeEnd;

	/**
	 * Parallel lists: groups.get(i) is the header map and children.get(i) is the rows under it.
	 * They are assigned once and handed to the adapter, so they are only ever cleared and refilled
	 * in place.
	 */
	private List<Map<String, String>> groups;
	private List<List<RelatedNode>> children;

	/**
	 * Keys of each group header map, read back in getGroupView.
	 */
	private static final String TAG_GROUP_TIME_START = "startTime";
	private static final String TAG_GROUP_PLAN_NAME = "planName";

	private CoachFeedAdapter mAdapter;

	private LayoutInflater mInflater;

	private String mAvatarPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_feed_cnt);

		// Parameters come first because initFeedViews attaches mAdapter and formats mNowDate.
		// Views come before loading because loading expands groups on mExpListView.
		initFeedParam();

		initFeedViews();

		getRelatedFeedDataList();

		viewSwitch(actLayout, false);
		viewSwitch(memoLayout, false);
		viewSwitch(timeLayout, false);
	}

	private void initFeedParam() {
		absentID = -1;
		isShowingActLayout = false;
		isShowingMemoLayout = false;
		isShowingTimeLayout = false;
		// The screen opens on today's date.
		mNowDate = CalendarUtil.getNowDateInt();

		groups = new ArrayList<Map<String, String>>();
		children = new ArrayList<List<RelatedNode>>();

		// The adapter gets the very lists this activity fills, so notifyDataSetChanged is enough
		// to show new data.
		mAdapter = new CoachFeedAdapter(getApplicationContext(), groups,
				children);

		mInflater = LayoutInflater.from(getApplicationContext());

		mAvatarPath = SystemUtil.getCoachPhotoPath();
	}

	private void initFeedViews() {
		findViewById(R.id.feed_back_btn).setOnClickListener(this);

		txtScreenTitle = (TextView) findViewById(R.id.feed_top_title);

		txtCurrentDate = (TextView) findViewById(R.id.feed_date_txt);
		txtCurrentDate.setText(CalendarUtil.getYmdString(mNowDate, true));
		txtCurrentDate.setOnClickListener(this);

		mExpListView = (ExpandableListView) findViewById(R.id.feed_timeline_lv);
		mExpListView.setAdapter(mAdapter);
		mExpListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// The positions are kept so the edited node can later be put back into
						// children at the same slot.
						selectedFather = groupPosition;
						selectedChild = childPosition;
						mCurrentNode = children.get(groupPosition).get(
								childPosition);
						LogUtil.ShowLog("Tap: " + mCurrentNode.toString());
						isShowingActLayout = true;
						openActionLayout();
						return false;
					}
				});
		mExpListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes group taps, so the user cannot collapse a group.
						// expandFeedExpListView opens them all after each load.
						return true;
					}
				});

		actLayout = (LinearLayout) findViewById(R.id.feed_home_act_lay);
		actLayout.setOnClickListener(this);

		memoLayout = (LinearLayout) findViewById(R.id.feed_home_memo_lay);
		memoLayout.setOnClickListener(this);
		findViewById(R.id.feed_home_memo_btn).setOnClickListener(this);

		findViewById(R.id.feed_home_edit_time_btn).setOnClickListener(this);
		findViewById(R.id.feed_home_cancel_btn).setOnClickListener(this);
		findViewById(R.id.feed_home_add_data_btn).setOnClickListener(this);

		// The same fade pair runs for all three overlays.
		mAniIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.umeng_socialize_fade_in);
		mAniOut = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.umeng_socialize_fade_out);

		findViewById(R.id.feed_home_memo_save_btn).setOnClickListener(this);
		findViewById(R.id.feed_memo_lay_cancel_btn).setOnClickListener(this);
		txtMemoBusy = (TextView) findViewById(R.id.feed_memo_busy);
		txtMemoBusy.setOnClickListener(this);
		txtMemoSick = (TextView) findViewById(R.id.feed_memo_sick);
		txtMemoSick.setOnClickListener(this);
		txtMemoClear = (TextView) findViewById(R.id.feed_memo_clear);
		txtMemoClear.setOnClickListener(this);

		timeLayout = (LinearLayout) findViewById(R.id.feed_new_time_lay);
		timeLayout.setOnClickListener(this);

		txtNewTimeStart = (TextView) findViewById(R.id.feed_new_start_time);
		txtNewTimeStart.setOnClickListener(this);
		txtNewTimeEnd = (TextView) findViewById(R.id.feed_new_end_time);
		txtNewTimeEnd.setOnClickListener(this);

		findViewById(R.id.feed_new_time_save_btn).setOnClickListener(this);
		findViewById(R.id.feed_new_time_cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each action-layout button hides that layout first and then opens the next step.
		// hideActionLayout does not clear mCurrentNode, so the tapped row is still there for that
		// step.
		switch (v.getId()) {
		case R.id.feed_back_btn:
			exitFeedScreen();
			break;
		case R.id.feed_date_txt:
			popChangeDateDialog();
			break;
		case R.id.feed_home_act_lay:
		case R.id.feed_home_cancel_btn:
			hideActionLayout();
			break;
		case R.id.feed_home_add_data_btn:// 显示添加身体记录的
			hideActionLayout();
			openAddBodyDataScreen();
			break;
		case R.id.feed_home_memo_btn:
			hideActionLayout();
			popAddMemoLayout();
			break;
		case R.id.feed_home_edit_time_btn:
			hideActionLayout();
			openTimeLayout();
			break;
		case R.id.feed_memo_busy:
			// Picking a status only redraws the checkboxes. Nothing is written until the memo save
			// button is pressed.
			absentID = 1;
			updateMemoTextViews();
			break;
		case R.id.feed_memo_sick:
			absentID = 2;
			updateMemoTextViews();
			break;
		case R.id.feed_memo_clear:
			absentID = 0;
			updateMemoTextViews();
			break;
		case R.id.feed_home_memo_save_btn:
			// The write must come first, because hideMemoLayout sets mCurrentNode to null.
			updateDailyAbsentValue();

			hideMemoLayout();
			break;
		case R.id.feed_memo_lay_cancel_btn:
			hideMemoLayout();
			break;
		case R.id.feed_new_start_time:
			popNewTimeStartDialog();
			break;
		case R.id.feed_new_end_time:
			popNewTimeEndDialog();
			break;
		case R.id.feed_new_time_save_btn:
			// Saving precedes hiding, because hideTimeLayout clears mCurrentNode and reloads the
			// day's list.
			saveNewTimeData();
			hideTimeLayout();
			break;
		case R.id.feed_new_time_cancel_btn:
			hideTimeLayout();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies absentID into the tapped node's status, persists it with RelatedControl.update, and
	 * puts the node back at its saved position before refreshing. It relies on mCurrentNode still
	 * holding the tapped row.
	 */
	private void updateDailyAbsentValue() {
		RelatedControl mControl = new RelatedControl(getApplicationContext());
		mCurrentNode.setExeStatus(absentID);
		mControl.update(mCurrentNode);

		mControl.close();

		children.get(selectedFather).set(selectedChild, mCurrentNode);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * DatePicker months count from zero, so one is added. Choosing the third month gives
	 * getMonth() = 2 and passes 3 to getDateNumber. Confirming updates the title and reloads the
	 * list for the new date.
	 */
	private void popChangeDateDialog() {
		DatePicker date = new DatePicker(this);
		new AlertDialog.Builder(this)
				.setTitle(R.string.fd_date_change)
				.setView(date)
				.setPositiveButton(R.string.ui_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								date.clearFocus();

								int mYear = date.getYear();
								int mMonth = date.getMonth() + 1;
								int mDay = date.getDayOfMonth();

								mNowDate = CalendarUtil.getDateNumber(mYear,
										mMonth, mDay);

								LogUtil.ShowLog("mNowDate=" + mNowDate);

								updateScreenTitle();

								getRelatedFeedDataList();
							}
						}).setNegativeButton(R.string.ui_cancel, null).create()
				.show();
	}

	/**
	 * Takes the day distance between today and the selected date from CalendarUtil. Distances 0
	 * through 3 each pick a fixed relative-day string, and any other distance shows the formatted
	 * date. In every case the daily-memo suffix is added and the date label is refreshed.
	 */
	private void updateScreenTitle() {
		int mCurrent = CalendarUtil.getNowDateInt();
		int mDist = CalendarUtil.getDateDistance(mCurrent, mNowDate);

		LogUtil.ShowLog("mDist=" + mDist);

		if (mDist == 2) {
			txtScreenTitle.setText(getString(R.string.fd_tomorrow)
					+ getString(R.string.fd_memo_daily));
		} else if (mDist == 3) {
			txtScreenTitle.setText(getString(R.string.fd_tomo_after)
					+ getString(R.string.fd_memo_daily));
		} else if (mDist == 0) {
			txtScreenTitle.setText(getString(R.string.fd_yesterday)
					+ getString(R.string.fd_memo_daily));
		} else if (mDist == 1) {
			txtScreenTitle.setText(getString(R.string.fd_lastday)
					+ getString(R.string.fd_memo_daily));
		} else {
			String mDate = CalendarUtil.getYmdString(mNowDate, false);
			txtScreenTitle.setText(mDate + getString(R.string.fd_memo_daily));
		}

		txtCurrentDate.setText(CalendarUtil.getYmdString(mNowDate, true));
	}

	/**
	 * The checkboxes start on the tapped row's current status, or on clear when no row is set.
	 */
	private void popAddMemoLayout() {
		viewSwitch(memoLayout, true);
		isShowingMemoLayout = true;
		if (mCurrentNode != null) {
			absentID = mCurrentNode.getExeStatus();
		} else {
			absentID = 0;
		}
		updateMemoTextViews();
	}

	private void hideMemoLayout() {
		memoLayout.startAnimation(mAniOut);
		isShowingMemoLayout = false;
		viewSwitch(memoLayout, false);
		// Hiding ends the edit, so the row is dropped here.
		mCurrentNode = null;
	}

	/**
	 * All three boxes are reset before one is checked. A value other than 0, 1 or 2, such as the
	 * initial -1, leaves all three unchecked.
	 */
	private void updateMemoTextViews() {
		txtMemoBusy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_off, 0, 0, 0);
		txtMemoSick.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_off, 0, 0, 0);
		txtMemoClear.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_off, 0, 0, 0);

		if (absentID == 1) {
			txtMemoBusy.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_on, 0, 0, 0);
		} else if (absentID == 2) {
			txtMemoSick.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_on, 0, 0, 0);
		} else if (absentID == 0) {
			txtMemoClear.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_on, 0, 0, 0);
		}
	}

	/**
	 * Looks up the tapped row's student and passes that student and the selected date to
	 * StudentBodyDailyActivity. If no student is found, or its id is not positive, only an error
	 * toast is shown.
	 */
	private void openAddBodyDataScreen() {
		Intent intent = new Intent();
		intent.setClass(this, StudentBodyDailyActivity.class);

		BasicInfoController mController = new BasicInfoController(
				getApplicationContext());
		BasicInfoNode mStudent = mController.getUserBasicInfo(mCurrentNode
				.getBasID());
		mController.close();

		if (mStudent == null || mStudent.getBasID() <= 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
		} else {
			intent.putExtra(INTENT_PARAM, mStudent);
			intent.putExtra(INTENT_ACTION, mNowDate);

			startActivity(intent);
		}
	}

	private void openActionLayout() {
		actLayout.startAnimation(mAniIn);
		viewSwitch(actLayout, true);
	}

	private void hideActionLayout() {
		actLayout.startAnimation(mAniOut);
		viewSwitch(actLayout, false);
		isShowingActLayout = false;
	}

	/**
	 * Fills both time labels from the tapped row. A null or empty time shows just the label text.
	 */
	private void openTimeLayout() {
		timeLayout.startAnimation(mAniIn);
		isShowingTimeLayout = true;
		viewSwitch(timeLayout, true);

		// 将计划的开始结束时间设置到新增的界面中去
		String mStart = mCurrentNode.getStartTime();
		String mEnd = mCurrentNode.getEndTime();

		if (StringUtil.isNullOrEmpty(mStart)) {
			mStart = "";
		}
		if (StringUtil.isNullOrEmpty(mEnd)) {
			mEnd = "";
		}

		txtNewTimeStart.setText(getString(R.string.plan_time_start) + mStart);
		txtNewTimeEnd.setText(getString(R.string.plan_time_end) + mEnd);
	}

	private void hideTimeLayout() {
		timeLayout.startAnimation(mAniOut);
		// The hide animation is started before the view is switched off, the same as for the other
		// overlays.
		viewSwitch(timeLayout, false);
		isShowingTimeLayout = false;
		mCurrentNode = null;
		// The pickers wrote on the listed node, so the list is read again for what was saved.
		getRelatedFeedDataList();
	}

	private void saveNewTimeData() {
		// A node without a positive related id has no row to update; times out of order are not
		// written.
		if (mCurrentNode == null || mCurrentNode.getRelatedID() <= 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
		} else if (isTimeStartedLessThanEnd()) {
			RelatedControl mControl = new RelatedControl(getApplicationContext());
			mControl.update(mCurrentNode);

			mControl.close();

			children.get(selectedFather).set(selectedChild, mCurrentNode);
			mAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * The shared lists are emptied before the activity finishes.
	 */
	private void exitFeedScreen() {
		groups.clear();
		children.clear();

		finish();
	}

	private void getRelatedFeedDataList() {
		String mLongDate = String.valueOf(mNowDate);

		// mNowDate must have at least six digits or substring throws. The query takes the
		// year-month string and the day number separately.
		String mYearMonth = mLongDate.substring(0, 6);
		String mDay = String.valueOf(CalendarUtil.getDay(mNowDate));

		RelatedControl mControl = new RelatedControl(getApplicationContext());
		List<RelatedNode> mList = mControl.getByDate(mYearMonth, mDay);
		mControl.close();

		// Both lists are cleared before either branch runs, so a day with no rows ends up as an
		// empty list plus a toast.
		groups.clear();
		children.clear();

		feedList = new ArrayList<RelatedNode>();

		if (mList == null || mList.size() <= 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.fd_no_plan);
		} else {
			int num = mList.size();

			// The three controllers are opened once for the whole loop and closed after it.
			PlanParentControl mPlanControl = new PlanParentControl(
					getApplicationContext());
			ClassControl mClassControl = new ClassControl(
					getApplicationContext());

			BasicInfoController mUserController = new BasicInfoController(
					getApplicationContext());

			for (int i = 0; i < num; ++i) {
				RelatedNode mFeed = mList.get(i);

				// The type decides where the title and cover come from. Both lookups use getPlanID
				// as the key, and rows of any other type keep their own title and cover.
				int mType = mFeed.getType();

				// 0: plan, 2: class
				if (mType == AppConst.TYPE_PLAN_RELATED) {
					PlanParentNode mPlan = mPlanControl.getPlanByID(mFeed
							.getPlanID());
					if (mPlan != null) {
						mFeed.setTitle(mPlan.getTitle());
						mFeed.setCover(mPlan.getCover());
					}
				} else if (AppConst.TYPE_CLASS_RELATED == mType) {
					ClassParentNode mClass = mClassControl.getClassNode(mFeed
							.getPlanID());
					if (mClass != null) {
						mFeed.setTitle(mClass.getName());
						mFeed.setCover(mClass.getCover());
					}
				}

				// Student id, avatar, real name and nickname are copied onto the row only when the
				// student is found.
				BasicInfoNode mUser = mUserController.getUserBasicInfo(mFeed
						.getBasID());
				if (mUser != null) {
					mFeed.setBasID(mUser.getBasID());
					mFeed.setAvatar(mUser.getAvatar());
					mFeed.setUserName(mUser.getRealName());
					mFeed.setNickname(mUser.getNickName());
				}

				feedList.add(mFeed);
			}// end for

			mUserController.close();
			mClassControl.close();
			mPlanControl.close();

			// 将list分别装到group和child的list中
			buildDataGroupList();

			// Expanding has to wait until the groups are built, since it loops over their count.
			expandFeedExpListView();
		}// end if

		// The refresh runs in both branches, so an empty day also clears the list on screen.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Maps a status to its memo text: 1 and 2 have strings, and any other value, including 0,
	 * gives an empty string.
	 */
	private String getAbsentValue(int mKey) {
		String mValue = "";
		if (mKey == 1) {
			mValue = getString(R.string.fd_memo1);
		} else if (mKey == 2) {
			mValue = getString(R.string.fd_memo2);
		}
		return mValue;
	}

	private void buildDataGroupList() {
		// The first node always opens a group, whatever its start time.
		String startTime = "";
		List<RelatedNode> dataNodeList = null;

		// Only consecutive rows with equal start times share a group, and each group is titled by
		// its first row. For start times A, A, B, A this gives groups A with 2 rows, B with 1 and
		// A with 1.
		for (RelatedNode node : feedList) {
			String mStartTime = node.getStartTime();

			if (dataNodeList == null || !startTime.equals(mStartTime)) {
				startTime = mStartTime;

				dataNodeList = new ArrayList<RelatedNode>();
				dataNodeList.add(node);
				children.add(dataNodeList);

				Map<String, String> group = new HashMap<String, String>();
				group.put(TAG_GROUP_TIME_START, startTime);
				group.put(TAG_GROUP_PLAN_NAME, node.getTitle());
				groups.add(group);
			} else {
				dataNodeList.add(node);
			}
		}
	}

	private void expandFeedExpListView() {
		// Every group is expanded after each load.
		int gNum = groups.size();

		for (int i = 0; i < gNum; ++i) {
			mExpListView.expandGroup(i);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes one overlay per press, in the order action, memo, time. The memo branch
		// hides without animation and keeps mCurrentNode, while the time branch also reloads the
		// list through hideTimeLayout.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShowingActLayout) {
				hideActionLayout();
			} else if (isShowingMemoLayout) {
				viewSwitch(memoLayout, false);
				isShowingMemoLayout = false;
			} else if (isShowingTimeLayout) {
				hideTimeLayout();
				mCurrentNode = null;
			} else {
				exitFeedScreen();
			}
		}
		// Back is consumed, so the default back handling never runs and leaving goes through
		// exitFeedScreen. Other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Presets the 24-hour picker from the row's start time when there is one. Pressing OK writes
	 * the padded time onto mCurrentNode and its label at once, but the row is only persisted when
	 * the time layout's save button is pressed.
	 */
	private void popNewTimeStartDialog() {
		final TimePicker timePicker = new TimePicker(this);
		timePicker.setIs24HourView(true);

		if (!StringUtil.isNullOrEmpty(mCurrentNode.getStartTime())) {
			int mHour = CalendarUtil.getHourFromTime(mCurrentNode
					.getStartTime());
			int mMinute = CalendarUtil.getMinuteFromTime(mCurrentNode
					.getStartTime());

			timePicker.setCurrentHour(mHour);
			timePicker.setCurrentMinute(mMinute);
		}

		new AlertDialog.Builder(this)
				.setTitle(R.string.plan_time_start)
				.setView(timePicker)
				.setPositiveButton(R.string.ui_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								timePicker.clearFocus();

								String mTime = StringUtil
										.padHourMinute(timePicker
												.getCurrentHour(), timePicker
												.getCurrentMinute());

								mCurrentNode.setStartTime(mTime);
								txtNewTimeStart.setText(getString(
										R.string.plan_time_start) + mTime);

								// Here the result is used only for the toast it shows when the
								// order is wrong.
								isTimeStartedLessThanEnd();
							}
						}).setNegativeButton(R.string.ui_cancel, null).create()
				.show();
	}

	/**
	 * Works the same way as the start dialog, for the end time.
	 */
	private void popNewTimeEndDialog() {
		final TimePicker timePicker = new TimePicker(this);

		if (!StringUtil.isNullOrEmpty(mCurrentNode.getEndTime())) {
			int mHour = CalendarUtil.getHourFromTime(mCurrentNode.getEndTime());
			int mMinute = CalendarUtil.getMinuteFromTime(mCurrentNode
					.getEndTime());

			timePicker.setCurrentHour(mHour);
			timePicker.setCurrentMinute(mMinute);
		}

		timePicker.setIs24HourView(true);
		new AlertDialog.Builder(this)
				.setTitle(R.string.plan_time_end)
				.setView(timePicker)
				.setPositiveButton(R.string.ui_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								timePicker.clearFocus();

								String mTime = StringUtil
										.padHourMinute(timePicker
												.getCurrentHour(), timePicker
												.getCurrentMinute());

								mCurrentNode.setEndTime(mTime);
								txtNewTimeEnd.setText(getString(
										R.string.plan_time_end) + mTime);

								// As with the start time, the check only warns the user and blocks
								// nothing.
								isTimeStartedLessThanEnd();
							}
						}).setNegativeButton(R.string.ui_cancel, null).create()
				.show();
	}

	/**
	 * 判断开始时间是否小于等于结束时间
	 */
	private boolean isTimeStartedLessThanEnd() {
		// A missing start or end time counts as valid. Otherwise String.compareTo compares
		// character by character, so it orders times correctly only when both have the same fixed
		// width, as padHourMinute produces. A padded 9 o'clock sorts before 10 o'clock, but an
		// unpadded "9" would sort after "10".
		boolean mReturn = false;
		if (StringUtil.isNullOrEmpty(mCurrentNode.getStartTime())
				|| StringUtil.isNullOrEmpty(mCurrentNode.getEndTime())) {
			mReturn = true;
		} else if (mCurrentNode.getStartTime().compareTo(mCurrentNode.getEndTime()) <= 0) {
			mReturn = true;
		} else {
			ToastUtil.ShowToast(getApplicationContext(),
					R.string.stu_req_time);
		}
		return mReturn;
	}

	/**
	 * Reads the activity's shared groups and children lists and inflates rows with the activity's
	 * mInflater.
	 */
	public class CoachFeedAdapter extends BaseExpandableListAdapter {

		private List<Map<String, String>> groupList;
		private List<List<RelatedNode>> childrenList;

		public CoachFeedAdapter(Context mContext,
				List<Map<String, String>> gListParam,
				List<List<RelatedNode>> cListParam) {
			groupList = gListParam;
			childrenList = cListParam;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Object o = null;
			if (groupList == null || childrenList == null) {
				o = null;
			} else {
				// A position out of range returns null instead of throwing.
				if (groupPosition >= 0 && groupPosition < groupList.size()) {
					int num = childrenList.get(groupPosition).size();
					if (childPosition >= 0 && childPosition < num) {
						o = childrenList.get(groupPosition).get(childPosition);
					}
				}
			}
			return o;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions, and hasStableIds reports them as stable.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childrenList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition < groupList.size() ? groupList
					.get(groupPosition) : null;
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

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			CoachFeedParentViewHolder holder = new CoachFeedParentViewHolder();

			// A new row is inflated only when there is no view to reuse, and its holder is kept as
			// the view's tag so reuse skips findViewById.
			if (convertView == null) {
				holder = new CoachFeedParentViewHolder();

				convertView = mInflater.inflate(R.layout.coach_feed_item_parent,
						null);

				holder.txtTimeStart = (TextView) convertView
						.findViewById(R.id.feed_item_start_time);

				holder.txtPlanName = (TextView) convertView
						.findViewById(R.id.feed_item_plan_name);

				convertView.setTag(holder);
			} else {
				holder = (CoachFeedParentViewHolder) convertView.getTag();
			}

			holder.txtTimeStart.setText(groupList.get(groupPosition).get(
					TAG_GROUP_TIME_START));

			holder.txtPlanName.setText(groupList.get(groupPosition).get(
					TAG_GROUP_PLAN_NAME));

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			CoachFeedChildViewHolder holder;
			if (convertView == null) {
				holder = new CoachFeedChildViewHolder();

				convertView = mInflater.inflate(R.layout.coach_feed_item_child,
						null);

				holder.imgAvatar = (ImageView) convertView
						.findViewById(R.id.feed_item_avatar);

				holder.txtUserName = (TextView) convertView
						.findViewById(R.id.feed_item_nickname);

				convertView.setTag(holder);
			} else {
				holder = (CoachFeedChildViewHolder) convertView.getTag();
			}

			// 将数据设置进view
			RelatedNode mNode = childrenList.get(groupPosition).get(
					childPosition);

			// Rows are reused, so the old picture is cleared and the default avatar set before an
			// avatar file is loaded.
			holder.imgAvatar.setImageBitmap(null);
			holder.imgAvatar.setBackgroundResource(R.drawable.avatar_male);
			if (!StringUtil.isNullOrEmpty(mNode.getAvatar())) {
				String mFile = "file://" + mAvatarPath + mNode.getAvatar();
				imageLoader.displayImage(mFile, holder.imgAvatar);
			}

			// The row text is the student's name, then the end time, then the status text from
			// getAbsentValue, each separated by two spaces.
			String mEndTime = "  " + mNode.getEndTime();

			int mMemoID = mNode.getExeStatus();
			String mMemo = "  " + getAbsentValue(mMemoID);

			holder.txtUserName.setText(mNode.getUserName() + mEndTime + mMemo);

			return convertView;
		}
	}

	/**
	 * Holds the views found in an inflated row so they are not looked up again on reuse.
	 */
	public class CoachFeedParentViewHolder {
		public TextView txtTimeStart, txtTimeEnd, txtPlanName;
	}

	public class CoachFeedChildViewHolder {
		public ImageView imgAvatar;
		public TextView txtUserName;
	}
}
