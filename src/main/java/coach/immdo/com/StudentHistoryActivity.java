/*
 * Shows one student's history of plan and class assignments as an always-expanded list, and lets
 * the user open, reschedule or delete an entry. onCreate reads the student node from the intent
 * and loads its records through RelatedControl. It fills each record's title, cover and brief from
 * the plan or class store, then groups consecutive records with the same type and plan ID. A tap
 * on a group cover or a child row stores selectedParent/selectedChild and opens the action
 * overlay; the info, date-edit and delete actions then work on that shared selection. The date
 * overlay keeps the pending date and times in fields until save writes them back to the store.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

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

import cyteria.ClassControl;
import cyteria.PlanParentControl;
import cyteria.RelatedControl;

import util.AppUtil;
import util.CalendarUtil;
import util.LogUtil;
import util.StringUtil;
import util.SystemUtil;
import util.ToastUtil;

/**
 * 	学生个人课表历史记录
 */
public class StudentHistoryActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Map key under which each group header stores its type-plus-plan-ID grouping string.
	 */
	private static final String TAG_DATA_TYPE_ID = "tagTypeAndID";
	private LayoutInflater mInflater;
	/**
	 * groups and children are parallel lists: groups.get(i) is the header for children.get(i).
	 * mAdapter holds these same objects, so they are cleared and refilled in place, never
	 * reassigned, while the screen is live.
	 */
	private List<Map<String, String>> groups;
	private List<List<RelatedNode>> children;
	/**
	 * Flat record list in the order the store returns it; buildDataGroupList depends on that
	 * order.
	 */
	private List<RelatedNode> relatedList;

	private String mCoverPath;
	private StudentRelatedCourseAdapter mAdapter;
	private Animation mAniIn, mAniOut;
	/**
	 * Set by the cover and row tap listeners and read later by the info, date-edit and delete
	 * actions; a group cover tap always sets the child to 0.
	 */
	private int selectedParent, selectedChild;
	private LinearLayout actionLayout, dateLayout;
	/**
	 * Mirror the overlays' visibility so the back key can close the top one before leaving the
	 * screen.
	 */
	private boolean isActionLay, isDateLay;
	private Button btnEditDate, btnDelete;
	private ImageView imgAvatar;
	private TextView txtNewDate, txtTimeStart, txtTimeEnd;
	/**
	 * Pending times for the date overlay, compared as strings; they start empty so the comparison
	 * never meets null.
	 */
	private String mStartTime, mEndTime;
	private String mNewDate;
	private int mCurrentDay;
	/**
	 * Pending year-month string and day number; save copies them onto the record as its save month
	 * and save day.
	 */
	private String mYearMonth;
	private BasicInfoNode mStudentNode;

	private ExpandableListView expListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initHistoryParam must run before initHistoryViews, because the views read mStudentNode.
		// The isFinishing check stops setup when the parameter check has already called finish.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stud_history_cnt);
		initHistoryParam();
		if (isFinishing())
			return;
		initHistoryViews();
		getRelatedHistoryPlanAndClass();
		viewSwitch(actionLayout, false);
		viewSwitch(dateLayout, false);
	}

	/**
	 * 	初始化参数
	 */
	private void initHistoryParam() {
		if (getIntent() != null) {
			mStudentNode = (BasicInfoNode) getIntent().getSerializableExtra(INTENT_PARAM);
		}
		// A missing node or a basID of 0 ends the screen with an error toast before any view is
		// set up.
		if (mStudentNode == null || mStudentNode.getBasID() == 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			finish();
			return;
		}
		LogUtil.ShowLog("StudentHistoryActivity mStudentNode."
				+ mStudentNode.toString());
		isActionLay = false;
		isDateLay = false;
		mStartTime = "";
		mEndTime = "";
		// Seeded with today's date number; the date dialog overwrites it.
		mNewDate = String.valueOf(CalendarUtil.getNowDateInt());
		mCoverPath = SystemUtil.getCoachCoverPath();
		mInflater = LayoutInflater.from(getApplicationContext());
		groups = new ArrayList<Map<String, String>>();
		children = new ArrayList<List<RelatedNode>>();
		// The adapter wraps the same list objects, so later in-place edits appear after
		// notifyDataSetChanged.
		mAdapter = new StudentRelatedCourseAdapter(getApplicationContext(),
				groups, children);

	}

	/**
	 * 	初始化控件
	 */
	private void initHistoryViews() {
		findViewById(R.id.stud_hist_back_btn).setOnClickListener(this);
		findViewById(R.id.stud_hist_info_btn).setOnClickListener(this);
		findViewById(R.id.stud_hist_close_btn).setOnClickListener(this);
		btnDelete = (Button) findViewById(R.id.stud_hist_clear_btn);
		btnDelete.setOnClickListener(this);
		btnEditDate = (Button) findViewById(R.id.stud_hist_date_btn);
		btnEditDate.setOnClickListener(this);

		actionLayout = (LinearLayout) findViewById(R.id.stud_hist_plan_act_lay);
		actionLayout.setOnClickListener(this);
		dateLayout = (LinearLayout) findViewById(R.id.stud_hist_assign_date_lay);
		dateLayout.setOnClickListener(this);
		txtNewDate = (TextView) findViewById(R.id.stud_hist_new_date_txt);
		txtNewDate.setOnClickListener(this);
		txtTimeStart = (TextView) findViewById(R.id.stud_hist_assign_start_time);
		txtTimeStart.setOnClickListener(this);
		txtTimeEnd = (TextView) findViewById(R.id.stud_hist_assign_end_time);
		txtTimeEnd.setOnClickListener(this);
		findViewById(R.id.stud_hist_assign_save_btn).setOnClickListener(this);
		findViewById(R.id.stud_hist_assign_cancel_btn).setOnClickListener(this);

		imgAvatar = (ImageView) findViewById(R.id.stud_hist_avatar);
		TextView txtNickname = (TextView) findViewById(R.id.stud_hist_nickname);
		// Shows "realName/nickName" when a nickname exists, otherwise only the real name; nickname
		// "Li" and real name "Wang" give "Wang/Li".
		String mName = mStudentNode.getNickName();
		if (StringUtil.isNullOrEmpty(mName)) {
			mName = mStudentNode.getRealName();
		} else {
			mName = mStudentNode.getRealName() + "/" + mName;
		}
		txtNickname.setText(mName);
		if (!StringUtil.isNullOrEmpty(mStudentNode.getAvatar())) {
			final String mFile = "file://"
					+ SystemUtil.getCoachPhotoPath() + mStudentNode.getAvatar();
			DisplayImageOptions opts = AppUtil.getRoundImageOptions(10);
			imageLoader.displayImage(mFile, imgAvatar, opts);
		}
		mAniIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.umeng_socialize_fade_in);
		mAniOut = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.umeng_socialize_fade_out);

		expListView = (ExpandableListView) findViewById(R.id.stud_plan_hist_lv);
		// Returning true consumes group clicks, so groups can't be collapsed; they are all
		// expanded after loading.
		expListView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		expListView.setAdapter(mAdapter);
	}

	/**
	 * 	显示Item按钮
	 * @param isShowing
	 */
	private void showChildActionButtons(boolean isShowing) {
		// Date-edit and delete are shown only for a child row; a group cover tap hides them, which
		// leaves info and close.
		viewSwitch(btnEditDate, isShowing);
		viewSwitch(btnDelete, isShowing);
	}

	/**
	 * 	退出此界面
	 */
	private void exitHistoryScreen() {
		// The lists are dropped just before finish; the adapter still holds its own references to
		// them.
		groups = null;
		children = null;
		relatedList = null;
		finish();
	}

	@Override
	public void onClick(View v) {
		// A tap on the action overlay's own background also closes it. The info, date and delete
		// actions each hide the overlay first and then act on the stored selection.
		switch (v.getId()) {
		case R.id.stud_hist_back_btn:
			exitHistoryScreen();
			break;
		case R.id.stud_hist_plan_act_lay:
		case R.id.stud_hist_close_btn:
			hideActionLayout();
			break;
		case R.id.stud_hist_info_btn:
			hideActionLayout();
			viewPlanClassInfoScreen();
			break;
		case R.id.stud_hist_date_btn:
			hideActionLayout();
			openDateLayout();
			break;
		case R.id.stud_hist_clear_btn:
			hideActionLayout();
			popConfirmDeleteDialog();
			break;
		case R.id.stud_hist_new_date_txt:
			popAssignNewDateDialog();
			break;
		case R.id.stud_hist_assign_start_time:
			popAssignTimeStartDialog();
			break;
		case R.id.stud_hist_assign_end_time:
			popAssignTimeEndDialog();
			break;
		case R.id.stud_hist_assign_save_btn:
			// updateRowDateTime hides the editor once the times pass its check.
			updateRowDateTime();
			break;
		case R.id.stud_hist_assign_cancel_btn:
			hideDateLayout();
			break;

		default:
			break;
		}
	}

	/**
	 * 	查看对应的计划内容界面
	 */
	private void viewPlanClassInfoScreen() {
		Intent intent = new Intent();
		// Builds a small node holding only ID, title and brief. For a class record, getPlanID is
		// used as the class ID, because both kinds keep their target ID in that field.
		RelatedNode mRelated = children.get(selectedParent).get(selectedChild);
		LogUtil.ShowLog("viewPlanClassInfoScreen " + mRelated.toString());
		if (mRelated.getType() == AppConst.TYPE_PLAN_RELATED) {
			intent.setClass(StudentHistoryActivity.this,
					PlanDetailActivity.class);
			PlanParentNode mPlan = new PlanParentNode();
			mPlan.setPlanID(mRelated.getPlanID());
			mPlan.setTitle(mRelated.getTitle());
			mPlan.setBrief(mRelated.getBrief());
			intent.putExtra(INTENT_PARAM, mPlan);
		} else if (AppConst.TYPE_CLASS_RELATED == mRelated.getType()) {
			intent.setClass(StudentHistoryActivity.this,
					ClassViewActivity.class);
			ClassParentNode mClass = new ClassParentNode();
			mClass.setClassID(mRelated.getPlanID());
			mClass.setName(mRelated.getTitle());
			mClass.setBrief(mRelated.getBrief());
			intent.putExtra(INTENT_PARAM, mClass);
		}
		startActivity(intent);
	}

	/**
	 * 	获取历史课程
	 */
	private void getRelatedHistoryPlanAndClass() {
		// The store returns this student's records; the control is closed right after the read.
		RelatedControl mControl = new RelatedControl(getApplicationContext());
		relatedList = mControl.getUserData(mStudentNode.getBasID());
		mControl.close();

		// Cleared first so that a reload doesn't duplicate groups.
		groups.clear();
		children.clear();
		if (relatedList != null && relatedList.size() > 0) {
			int num = relatedList.size();
			// Both stores are opened once for the whole loop and closed after it. Each record is
			// looked up by getPlanID in the plan or the class store, depending on its type.
			PlanParentControl mPlanControl = new PlanParentControl(
					getApplicationContext());
			ClassControl mClassControl = new ClassControl(
					getApplicationContext());
			for (int i = 0; i < num; i++) {
				RelatedNode mRelated = relatedList.get(i);
				if (mRelated.getType() == AppConst.TYPE_PLAN_RELATED) { // 获取对应的计划内容
					PlanParentNode mPlan = mPlanControl.getPlanByID(mRelated
							.getPlanID());
					mRelated.setTitle(mPlan.getTitle());
					mRelated.setCover(mPlan.getCover());
					mRelated.setBrief(mPlan.getBrief());
				} else if (AppConst.TYPE_CLASS_RELATED == mRelated.getType()) {
					ClassParentNode mClass = mClassControl.getClassNode(mRelated
							.getPlanID());
					mRelated.setTitle(mClass.getName());
					mRelated.setCover(mClass.getCover());
					mRelated.setBrief(mClass.getBrief());
				}
				relatedList.set(i, mRelated);
			}
			mClassControl.close();
			mPlanControl.close();
			buildDataGroupList();
			expandRelatedGroupList();
		} else {
			// An empty list replaces null, so buildDataGroupList and later code never meet a null
			// relatedList.
			relatedList = new ArrayList<RelatedNode>();
			ToastUtil.ShowToast(getApplicationContext(), R.string.stu_his_not);
		}
		// Runs in both branches, so the list also shows the cleared state when there are no
		// records.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 	解析数据源
	 */
	private void buildDataGroupList() {
		// A group key is the type followed by the plan ID. Only consecutive records with equal
		// keys share a group: keys A, A, B, A give three groups, [A,A], [B], [A]. mID starts
		// empty, so the first record always opens a group, and dataNodeList is set before the else
		// branch can run.
		String mID = "";
		List<RelatedNode> dataNodeList = null;
		for (RelatedNode node : relatedList) {
			String tempID = String.valueOf(node.getType()) + node.getPlanID();
			if (!mID.equals(tempID)) {
				// 创建新的分组
				mID = tempID;
				dataNodeList = new ArrayList<RelatedNode>();
				dataNodeList.add(node);
				children.add(dataNodeList);

				Map<String, String> group = new HashMap<String, String>();
				group.put(TAG_DATA_TYPE_ID, mID);
				groups.add(group);
			} else {
				dataNodeList.add(node);
			}
		}
	}

	/**
	 * Expands every group, because group clicks are consumed and the user can't expand them.
	 */
	private void expandRelatedGroupList() {
		final int gNum = groups.size();
		for (int i = 0; i < gNum; i++) {
			expListView.expandGroup(i);
		}
	}

	/**
	 * 	显示时间调整控件
	 */
	private void openDateLayout() {
		// Fills the overlay from the selected record. The save month plus the zero-padded save day
		// is formatted as a dashed date, and the stored times are copied into mStartTime/mEndTime.
		// Saving without picking new values therefore keeps the old ones. When relatedID is 0 or
		// less, the fields keep their previous values.
		dateLayout.startAnimation(mAniIn);
		viewSwitch(dateLayout, true);
		isDateLay = true;
		RelatedNode mCurr = children.get(selectedParent).get(selectedChild);
		if (mCurr != null && mCurr.getRelatedID() > 0) {
			mYearMonth = mCurr.getSaveMonth();
			mCurrentDay = mCurr.getSaveDay();
			String mOldDate = CalendarUtil.getYmdDashString(mYearMonth
					+ StringUtil.PadZero(mCurrentDay));
			txtNewDate.setText(getString(R.string.pro_new_date) + mOldDate);
			mStartTime = mCurr.getStartTime();
			mEndTime = mCurr.getEndTime();
			txtTimeStart.setText(getString(R.string.plan_time_start)
					+ mStartTime);
			txtTimeEnd.setText(getString(R.string.plan_time_end) + mEndTime);
		}
	}

	/**
	 * 	删除选中的计划弹出框
	 */
	private void popConfirmDeleteDialog() {
		// Only the positive button deletes; cancel just closes the dialog.
		new AlertDialog.Builder(StudentHistoryActivity.this)
				.setMessage(getString(R.string.plan_del_ask))
				.setPositiveButton(getString(R.string.ui_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								deleteCurrentRelatedCourse();
							}
						})
				.setNegativeButton(getString(R.string.ui_cancel), null).show();
	}

	/**
	 * 	修改对应的保存的时间
	 */
	private void updateRowDateTime() {
		// When the check fails, the overlay stays open so the times can be corrected;
		// isTimeStartedLessThanEnd has already shown its toast.
		if (!isTimeStartedLessThanEnd()) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.stu_req_time);
		} else {
			hideDateLayout();
			RelatedNode mCurr = children.get(selectedParent).get(selectedChild);
			LogUtil.ShowLog("更新日期或者时间" + mCurr.toString());
			if (mCurr != null && mCurr.getRelatedID() > 0) {
				RelatedControl mControl = new RelatedControl(
						getApplicationContext());
				// Edits the selected record object in place, writes it through
				// RelatedControl.update, and then redraws the list.
				mCurr.setStartTime(mStartTime);
				mCurr.setEndTime(mEndTime);
				mCurr.setSaveMonth(mYearMonth);
				mCurr.setSaveDay(mCurrentDay);
				mControl.update(mCurr);
				mControl.close();
				children.get(selectedParent).set(selectedChild, mCurr);
				mAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.ShowToast(getApplicationContext(),
						R.string.ui_param_err);
			}
		}
	}

	/**
	 * 	删除对应的关联计划
	 */
	private void deleteCurrentRelatedCourse() {
		// Deletes by relatedID in the store first, then removes the row from the in-memory list.
		RelatedNode mCurr = children.get(selectedParent).get(selectedChild);
		LogUtil.ShowLog("删除当前的计划关联对象" + mCurr.toString());
		if (mCurr != null && mCurr.getRelatedID() > 0) {
			RelatedControl mControl = new RelatedControl(getApplicationContext());
			mControl.delete(mCurr.getRelatedID());
			mControl.close();
			children.get(selectedParent).remove(selectedChild);
			// 分组内已无记录时移除该分组
			if (children.get(selectedParent).isEmpty()) {
				children.remove(selectedParent);
				groups.remove(selectedParent);
			}
			mAdapter.notifyDataSetChanged();
			// A deletion changes data shown on the home screen, so that screen is told to refresh.
			sendUpdateHomeListNotify();
		} else {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
		}

	}

	/**
	 * 	显示历史操作界面
	 */
	private void openActionLayout() {
		// Starts the fade-in and then makes the overlay visible; the flag lets the back key find
		// it.
		actionLayout.startAnimation(mAniIn);
		viewSwitch(actionLayout, true);
		isActionLay = true;
	}

	/**
	 * 	隐藏历史操作界面
	 */
	private void hideActionLayout() {
		actionLayout.startAnimation(mAniOut);
		viewSwitch(actionLayout, false);
		isActionLay = false;
	}

	/**
	 * 	隐藏分配时间和日期的布局
	 */
	private void hideDateLayout() {
		dateLayout.startAnimation(mAniOut);
		viewSwitch(dateLayout, false);
		isDateLay = false;
	}

	/**
	 * 	广播消息到我的主页更新列表数据
	 */
	private void sendUpdateHomeListNotify() {
		Intent intent = new Intent();
		// Sends a broadcast with the home screen's action string; that screen is expected to
		// reload its list when it gets it.
		intent.setAction(StudentHomeActivity.NOTIFY_STUD_HOME);
		sendBroadcast(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the action overlay first, then the date overlay, and only then leaves. It is
		// always consumed here, and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isActionLay) {
				hideActionLayout();
			} else if (isDateLay) {
				hideDateLayout();
			} else {
				exitHistoryScreen();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 	弹出新建计划日期分配
	 */
	private void popAssignNewDateDialog() {
		final DatePicker date = new DatePicker(this);
		new AlertDialog.Builder(this)
				.setTitle(R.string.plan_assign_date)
				.setView(date)
				.setPositiveButton(R.string.ui_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// clearFocus commits any value typed into the picker before it is
								// read.
								date.clearFocus();
								final int mYear = date.getYear();
								// DatePicker months are zero-based, so 1 is added. For example,
								// year 2020, month index 2, day 5 gives month 3, mYearMonth "2020"
								// + padded 3, and mCurrentDay 5.
								final int mMonth = date.getMonth() + 1;
								final int mDay = date.getDayOfMonth();
								mNewDate = String.valueOf(CalendarUtil
										.getDateNumber(mYear, mMonth, mDay));
								mYearMonth = mYear + StringUtil.PadZero(mMonth);
								mCurrentDay = mDay;
								LogUtil.ShowLog("mNewDate=" + mNewDate);
								final String mDate = CalendarUtil
										.getCombineDate(mYear, mMonth, mDay);
								txtNewDate.setText(getString(R.string.pro_start)
										+ mDate);
							}
						}).setNegativeButton(R.string.ui_cancel, null).create()
				.show();
	}

	/**
	 * 	弹出开始时间选择对话框
	 */
	private void popAssignTimeStartDialog() {
		// A 24-hour picker. Confirming stores the value even when the check below fails, because
		// the check only shows a toast.
		final TimePicker timePicker = new TimePicker(this);
		timePicker.setIs24HourView(true);
		new AlertDialog.Builder(this)
				.setTitle(R.string.plan_time_start)
				.setView(timePicker)
				.setPositiveButton(R.string.ui_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								timePicker.clearFocus();
								mStartTime = StringUtil.padHourMinute(
										timePicker.getCurrentHour(),
										timePicker.getCurrentMinute());
								txtTimeStart.setText(getString(R.string.plan_time_start) + mStartTime);
								isTimeStartedLessThanEnd();
							}
						}).setNegativeButton(R.string.ui_cancel, null).create()
				.show();
	}

	/**
	 * 	弹出结束时间对话框
	 */
	private void popAssignTimeEndDialog() {
		// Mirrors the start-time dialog for mEndTime; the order check again only warns.
		final TimePicker timePicker = new TimePicker(this);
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
								mEndTime = StringUtil.padHourMinute(
										timePicker.getCurrentHour(),
										timePicker.getCurrentMinute());
								txtTimeEnd.setText(getString(R.string.plan_time_end) + mEndTime);
								isTimeStartedLessThanEnd();
							}
						}).setNegativeButton(R.string.ui_cancel, null).create()
				.show();
	}
	
	/**
	 * 	判断开始时间是否不晚于结束时间，否则提示
	 * @return true:开始时间不晚于结束时间 false:开始时间晚于结束时间
	 */
	private boolean isTimeStartedLessThanEnd() {
		// Compares the strings lexicographically, so equal times pass. An empty start passes
		// against any end, and an empty end fails against any non-empty start. This matches time
		// order only when both strings have the same zero-padded layout.
		if (mStartTime.compareTo(mEndTime) <= 0) {
			return true;
		} else {
			ToastUtil.ShowToast(getApplicationContext(), R.string.stu_req_time);
		}
		return false;
	}

	/**
	 * 	个人计划课表Adapter类
	 */
	private class StudentRelatedCourseAdapter extends BaseExpandableListAdapter {
		/**
		 * References to the activity's groups and children lists, not copies.
		 */
		private List<Map<String, String>> groupList;
		private List<List<RelatedNode>> childrenList;

		public StudentRelatedCourseAdapter(Context ctx,
				List<Map<String, String>> groupParm,
				List<List<RelatedNode>> childrenParam) {
			groupList = groupParm;
			childrenList = childrenParam;
		}

		/**
		 * @param groupPosition
		 * @param childPosition
		 * @return 获取Child节点
		 */
		public Object getChild(int groupPosition, int childPosition) {
			// Only this getter checks bounds and returns null when out of range; the other getters
			// index directly.
			if (groupList == null || childrenList == null) {
				return null;
			}
			if (groupPosition < 0 || groupPosition >= groupList.size()) {
				return null;
			}
			final int num = childrenList.get(groupPosition).size();
			if (childPosition < 0 || childPosition >= num) {
				return null;
			}
			return childrenList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions, so they change when a row or group is deleted.
			return childPosition;
		}

		/**
		 * @param groupPosition
		 * @return 获取该第几组里子节点的个数
		 */
		public int getChildrenCount(int groupPosition) {
			return childrenList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition < groupList.size() ? groupList
					.get(groupPosition) : null;
		}

		/**
		 * @return 获取组的个数
		 */
		public int getGroupCount() {
			return groupList.size();
		}

		/**
		 * @param groupPosition
		 * @return 获取第几组的位置ID
		 */
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * @return 分组和子项是否会使用相同的Id
		 */
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * 子项是否可选中，如果要设置子项的点击事件，需要返回true
		 * @param groupPosition
		 * @param childPosition
		 * @return
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returns false because taps are handled by the row's own listener in getChildView,
			// not by the list's child-click callback.
			return false;
		}

		/**
		 * The cover listener is set again on every call so that it captures the current
		 * groupPosition; a recycled view would otherwise act on a stale group.
		 */
		public View getGroupView(final int groupPosition,
				boolean isExpanded, View convertView, ViewGroup parent) {
			UserRelatedParentViewHolder holder = new UserRelatedParentViewHolder();
			if (convertView == null) {
				holder = new UserRelatedParentViewHolder();
				convertView = mInflater.inflate(
						R.layout.stud_history_item_parent, null);
				holder.txtName = (TextView) convertView
						.findViewById(R.id.stud_hist_item_name);
				holder.imgCover = (ImageView) convertView
						.findViewById(R.id.stud_hist_cover);
				convertView.setTag(holder);
			} else {
				holder = (UserRelatedParentViewHolder) convertView.getTag();
			}

			holder.imgCover.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openActionLayout();
					selectedChild = 0;
					selectedParent = groupPosition;
					showChildActionButtons(false);
				}
			});
			// A group's header shows the title and cover of its first record; delete never leaves
			// a group empty.
			final RelatedNode mFirstChild = childrenList.get(groupPosition).get(0);
			String mTypeName = "";
			holder.txtName.setText(mTypeName+mFirstChild.getTitle());
			// Clears any previous image first, so a recycled header with no cover shows no old
			// picture.
			holder.imgCover.setImageBitmap(null);
			if (!StringUtil.isNullString(mFirstChild.getCover())) {
				final String mCover = "file://" + mCoverPath
						+ mFirstChild.getCover();
				imageLoader.displayImage(mCover, holder.imgCover);
			}
			return convertView;
		}

		/**
		 * Rebinds the row listener on each call for the same recycling reason as the group header.
		 */
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			UserRelatedChildViewHolder holder;
			if (convertView == null) {
				holder = new UserRelatedChildViewHolder();
				convertView = mInflater.inflate(
						R.layout.stud_history_item_child, null);
				holder.layChild = (LinearLayout) convertView
						.findViewById(R.id.stud_hist_child_row);
				holder.txtChildDate = (TextView) convertView
						.findViewById(R.id.stud_hist_child_date);
				holder.txtChildTime = (TextView) convertView
						.findViewById(R.id.stud_hist_child_time);
				convertView.setTag(holder);
			} else {
				holder = (UserRelatedChildViewHolder) convertView.getTag();
			}

			holder.layChild.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openActionLayout();
					showChildActionButtons(true);
					selectedChild = childPosition;
					selectedParent = groupPosition;
				}
			});

			RelatedNode mNode = childrenList.get(groupPosition).get(
					childPosition);

			String mStart = mNode.getStartTime();
			String mEnd = mNode.getEndTime();
			// Missing times become "-". A start of "08:00" with no end shows "08:00--", and both
			// missing shows "---".
			if (StringUtil.isNullString(mStart)) {
				mStart = "-";
			}

			if (StringUtil.isNullString(mEnd)) {
				mEnd = "-";
			}
			// The save month plus the zero-padded day is formatted the same way as in
			// openDateLayout.
			String mDate = mNode.getSaveMonth()
					+ StringUtil.PadZero(mNode.getSaveDay());
			mDate = CalendarUtil.getYmdDashString(mDate);
			holder.txtChildDate.setText(mDate);
			holder.txtChildTime.setText(mStart + "-" + mEnd);
			return convertView;
		}
	}

	/**
	 * Stored in the row view's tag so recycled group views skip findViewById.
	 */
	public class UserRelatedParentViewHolder {
		public ImageView imgCover;
		public TextView txtName;
	}

	/**
	 * Child-row views kept in the tag; imgAvatar is never bound.
	 */
	public class UserRelatedChildViewHolder {
		public LinearLayout layChild;
		public TextView txtChildDate;
		public TextView txtChildTime;
		public ImageView imgAvatar;
	}

}
