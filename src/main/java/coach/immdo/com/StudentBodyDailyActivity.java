/*
 * Shows one student's body measurements for a single day as a list holding one row per item in the
 * body_data_kv resource, with values filled in from rows stored through BodyDataControl. The
 * intent supplies the student and an optional date. Tapping a row records selectedIndex and opens
 * an action panel whose buttons open a chart screen, an edit panel or a delete confirmation, each
 * acting on keyValueNodes.get(selectedIndex). Saving updates the matching stored row or inserts a
 * new one and then broadcasts "getProcessData", while clearing gives the stored row status 2.
 * bodyDataList and keyValueNodes are rebuilt together whenever the date changes, and the Back key
 * closes an open panel before it leaves the screen.
 */
package coach.immdo.com;

import adapter.DailyDataAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import config.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import nodemodel.BasicInfoNode;
import nodemodel.BodyDataNode;
import nodemodel.KeyValueNode;

import cyteria.BodyDataControl;

import util.AppUtil;
import util.CalendarUtil;
import util.IMEUtil;
import util.LogUtil;
import util.StringUtil;
import util.SystemUtil;
import util.ToastUtil;

public class StudentBodyDailyActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView imgAvatar;
	private TextView txtNickname, txtDate;
	private DailyDataAdapter mAdapter;
	private LinearLayout actionLayout, inputLayout;
	private EditText edtInput;
	private TextView txtInputTitle;
	private Button btnRefer;

	/**
	 * mCurrentDate is the shown day as an int that CalendarUtil builds and splits. selectedIndex
	 * is the last tapped list position, and the chart, edit and delete actions use it as the index
	 * into keyValueNodes.
	 */
	private int mCurrentDate, selectedIndex;
	/**
	 * onKeyDown reads these flags to decide whether Back closes a panel or leaves the screen.
	 */
	private boolean isShowingActlay, isShowingInputLay;

	private BasicInfoNode mStudentNode;
	/**
	 * Stored rows for the shown day. New inserts are appended here so that a later save or clear
	 * on the same item finds its row.
	 */
	private List<BodyDataNode> bodyDataList;
	/**
	 * Holds one entry per body_data_kv item, in resource order. A record ID of 0 marks an item
	 * with no stored row.
	 */
	private List<KeyValueNode> keyValueNodes;

	private Animation mAniIn, mAniOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stud_data_daily_cnt);
		initDailyDataParam();
		// 参数无效时已结束页面
		if (isFinishing())
			return;
		// Views are set up only after the parameters check passes, because the name and avatar
		// read mStudentNode.
		initDailyDataViews();
		displayAvatar();
		updateDateView();
		getCurrentDayBodyDataList();
		// The action panel, the input panel and the refer button all start switched off, so only
		// the list shows until a row is tapped.
		viewSwitch(actionLayout, false);
		viewSwitch(inputLayout, false);
		viewSwitch(btnRefer, false);
	}

	/**
	 * Reads the student from INTENT_PARAM and the date from INTENT_ACTION. A missing student or a
	 * basic ID of 0 ends the screen with a toast, and a missing date extra arrives as 0 and falls
	 * back to today.
	 */
	private void initDailyDataParam() {
		if (getIntent() != null) {
			mStudentNode = (BasicInfoNode) getIntent().getSerializableExtra(
					INTENT_PARAM);
			mCurrentDate = getIntent().getIntExtra(INTENT_ACTION, 0);
		}
		if (mStudentNode == null || mStudentNode.getBasID() == 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			this.finish();
			return;
		}
		mCurrentDate = mCurrentDate == 0 ? CalendarUtil.getNowDateInt()
				: mCurrentDate;
		isShowingActlay = false;
		isShowingInputLay = false;
		LogUtil.ShowLog("mCurrentDate=" + mCurrentDate);
		LogUtil.ShowLog(mStudentNode.toString());
	}

	private void initDailyDataViews() {
		// 头部视图
		findViewById(R.id.data_daily_back_btn).setOnClickListener(this);
		findViewById(R.id.data_daily_art_btn).setOnClickListener(this);
		findViewById(R.id.data_daily_edit_data_btn).setOnClickListener(this);
		findViewById(R.id.data_daily_delete_btn).setOnClickListener(this);
		findViewById(R.id.data_daily_cancel_btn).setOnClickListener(this);
		btnRefer = (Button) findViewById(R.id.data_daily_refer_btn);
		btnRefer.setOnClickListener(this);
		imgAvatar = (ImageView) findViewById(R.id.data_daily_avatar);
		inputLayout = (LinearLayout) findViewById(R.id.data_input_area_lay);
		inputLayout.setOnClickListener(this);
		actionLayout = (LinearLayout) findViewById(R.id.data_daily_act_lay);
		actionLayout.setOnClickListener(this);
		txtDate = (TextView) findViewById(R.id.data_daily_date_txt);
		txtDate.setOnClickListener(this);
		txtNickname = (TextView) findViewById(R.id.data_daily_nickname_txt);
		edtInput = (EditText) findViewById(R.id.data_input_edit);
		txtInputTitle = (TextView) findViewById(R.id.data_input_title);
		findViewById(R.id.data_input_save_btn).setOnClickListener(this);
		findViewById(R.id.data_input_cancel_btn).setOnClickListener(this);

		// ListView
		keyValueNodes = new ArrayList<KeyValueNode>();
		mAdapter = new DailyDataAdapter(getApplicationContext(), keyValueNodes);
		ListView mListView = (ListView) findViewById(R.id.data_daily_lv);
		// A tap stores the position before the panel opens, because every panel action reads
		// selectedIndex.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedIndex = position;
				isShowingActlay = true;
				openActionLayout();
			}

		});
		mListView.setAdapter(mAdapter);

		// 动画对象
		mAniIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.umeng_socialize_fade_in);
		mAniOut = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.umeng_socialize_fade_out);

		// 昵称/真实姓名
		String mNick = mStudentNode.getNickName();
		if (StringUtil.isNullOrEmpty(mNick)) {
			mNick = mStudentNode.getRealName();
		} else {
			mNick = mStudentNode.getRealName() + "/" + mNick;
		}
		txtNickname.setText(mNick);
	}

	// 显示学生头像图片
	private void displayAvatar() {
		if (!StringUtil.isNullOrEmpty(mStudentNode.getAvatar())) {
			String mPath = "file://"
					+ SystemUtil.getCoachPhotoPath() + mStudentNode.getAvatar();
			DisplayImageOptions opts = AppUtil.getRoundImageOptions(10);
			imageLoader.displayImage(mPath, imgAvatar, opts);
		}
	}

	// 退出体侧数据当天屏幕
	private void exitDailyScreen() {
		this.finish();
	}

	// 监听器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_daily_back_btn: // 返回
			exitDailyScreen();
			break;

		case R.id.data_daily_date_txt: // 打开切换日期视图
			popDateSelectDialog();
			break;

		// A tap on the action panel's own background also dismisses it, just like its cancel
		// button.
		case R.id.data_daily_act_lay:
		case R.id.data_daily_cancel_btn: // 隐藏功能操作视图
			hideActionLayout();
			break;

		case R.id.data_daily_refer_btn: // 打开数据分享页面
			openReferScreen();
			break;

		case R.id.data_daily_art_btn: // 打开数据图表页面
			hideActionLayout();
			openDataGraphScreen();
			break;

		case R.id.data_daily_edit_data_btn: // 编辑数据
			hideActionLayout();
			openInputLayout(); // 打开数据编辑视图
			isShowingInputLay = true;
			break;

		case R.id.data_daily_delete_btn: // 确认删除当前的数据
			hideActionLayout();
			popConfirmDeleteDialog();
			break;

		// updateKeyValue runs after the panel hides, and it still reads the typed text from
		// edtInput.
		case R.id.data_input_save_btn: // 保存数据并隐藏编辑视图
			hideInputLayout();
			updateKeyValue();
			break;

		case R.id.data_input_cancel_btn: // 隐藏编辑视图
			hideInputLayout();
			break;

		default:
			break;
		}
	}

	// 打开数据图表页面
	private void openDataGraphScreen() {
		Intent intent = new Intent();
		intent.setClass(this, StudentGraphicActivity.class);
		intent.putExtra(INTENT_ACTION, mStudentNode);// 学生基本信息
		// The extras swap keys compared with this screen's input: the student goes under
		// INTENT_ACTION and the item under INTENT_PARAM, which is where StudentGraphicActivity
		// reads them.
		intent.putExtra(INTENT_PARAM, keyValueNodes.get(selectedIndex)); // 数据项
		startActivity(intent);
	}

	// 显示动画-运动选项
	private void openActionLayout() {
		actionLayout.startAnimation(mAniIn);
		viewSwitch(actionLayout, true);
	}

	// 隐藏动画-运动选项
	private void hideActionLayout() {
		actionLayout.startAnimation(mAniOut);
		viewSwitch(actionLayout, false);
		isShowingActlay = false;
	}

	// 显示动画-输入视图
	private void openInputLayout() {
		// Prefills the editor with the selected item's name and current value, then focuses it and
		// raises the keyboard.
		KeyValueNode mNode = keyValueNodes.get(selectedIndex);
		txtInputTitle.setText(getString(R.string.data_input, mNode.getKeyName()));
		edtInput.setText(mNode.getValue());
		edtInput.requestFocus();
		inputLayout.startAnimation(mAniIn);
		viewSwitch(inputLayout, true);
		IMEUtil.ShowIMEPanel(this, edtInput, true);
	}

	// 隐藏动画-输入视图
	private void hideInputLayout() {
		// Clears the flag and hides the keyboard along with the panel, so Back no longer targets
		// it.
		isShowingInputLay = false;
		inputLayout.startAnimation(mAniOut);
		IMEUtil.ShowIMEPanel(this, edtInput, false);
		viewSwitch(inputLayout, false);
	}

	// 弹出日期选择对话框
	private void popDateSelectDialog() {
		final DatePicker date = new DatePicker(this);
		new AlertDialog.Builder(this).setTitle(R.string.pro_new_date)
				.setView(date)
				.setPositiveButton(R.string.ui_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						date.clearFocus();
						int mYear = date.getYear();
						// DatePicker months are zero-based, so the month gets 1 added before
						// getDateNumber combines year, month and day.
						int mMonth = date.getMonth() + 1;
						int mDay = date.getDayOfMonth();
						mCurrentDate = CalendarUtil.getDateNumber(mYear,
								mMonth, mDay);
						// The list is reloaded before the label changes. Cancel leaves both the
						// date and the list as they were.
						getCurrentDayBodyDataList(); // 获取当天的数据
						updateDateView(); // 显示当天的日期
					}
				}).setNegativeButton(R.string.ui_cancel, null).create().show();
	}

	// 显示当前日期
	private void updateDateView() {
		String mDate = CalendarUtil.getYmdString(mCurrentDate, true);
		txtDate.setText(mDate);
	}

	// 确认删除某个日常的数据
	private void popConfirmDeleteDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.data_del_ask))
				.setPositiveButton(getString(R.string.ui_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								deleteDailyKeyData(); // 执行删除操作
							}
						})
				.setNegativeButton(getString(R.string.ui_cancel), null).show();
	}

	// 删除指定的数据项
	private void deleteDailyKeyData() {
		// The displayed value is always cleared. Only an item with a record ID above 0 touches the
		// database, and its stored row is kept with an empty value and status 2 instead of being
		// removed.
		KeyValueNode mNode = keyValueNodes.get(selectedIndex);
		mNode.setValue(""); // 更改显示
		if (mNode.getRecordID() > 0) {
			BodyDataControl mControl = new BodyDataControl(
					getApplicationContext());
			BodyDataNode mBodyData = getKVFromBodyData(bodyDataList,
					mNode.getKeyID());
			if (mBodyData != null) {
				LogUtil.ShowLog("Update body data");
				mBodyData.setDataValue(mNode.getValue());
				mBodyData.setStatus(2); // 需要同步删除数据
				mControl.update(mBodyData);
				ToastUtil.ShowToast(getApplicationContext(),R.string.do_del_ok);
			}
			// The item keeps its record ID, so a later save on it updates the same row. Unlike a
			// save, this path sends no calendar broadcast.
			mControl.close();
		}
		keyValueNodes.set(selectedIndex, mNode);
		mAdapter.forceRefresh(keyValueNodes);
	}

	// 分享数据
	private void openReferScreen() {

	}

	// 获取当天的所有数据列表（GET DATA）
	private void getCurrentDayBodyDataList() {
		LogUtil.ShowLog("get mCurrentDate=" + mCurrentDate);
		BodyDataControl mControl = new BodyDataControl(getApplicationContext());
		// The first six digits of mCurrentDate form the year-month key, and CalendarUtil.getDay
		// supplies the day. Both are passed as strings to the daily query.
		String mYearMonth = String.valueOf(mCurrentDate).substring(0, 6);
		String mDay = CalendarUtil.getDay(mCurrentDate) + "";
		LogUtil.ShowLog("mYearMonth=" + mYearMonth + ", mDay=" + mDay);
		bodyDataList = mControl.getBodayDataDaily(mStudentNode.getBasID(),
				mYearMonth, mDay);
		mControl.close();

		// The new list has the same length and order on every load, so selectedIndex keeps
		// pointing at the same item after a date change.
		keyValueNodes = new ArrayList<KeyValueNode>();
		String[] mUnit = getResources().getStringArray(R.array.body_data_kv);
		final int num = mUnit.length;
		for (int i = 0; i < num; i++) {
			// Each resource entry is comma-separated text with the key ID first and the display
			// name second.
			String[] row = mUnit[i].split(",");
			String mKeyID = row[0];
			KeyValueNode mKey = new KeyValueNode();
			BodyDataNode mData = getKVFromBodyData(bodyDataList, mKeyID);
			mKey.setKeyName(row[1]);
			mKey.setIconResID(0);
			// With no stored row, the item gets record ID 0, the resource key and an empty value.
			// Otherwise it takes the stored row's ID, key and value.
			if (mData == null) {
				mKey.setRecordID(0);
				mKey.setKeyID(row[0]);
				mKey.setValue("");
			} else {
				mKey.setRecordID(mData.getBodyID());
				mKey.setKeyID(mData.getDataKey() + "");
				mKey.setValue(mData.getDataValue());
			}
			keyValueNodes.add(mKey);
		}
		mAdapter.forceRefresh(keyValueNodes);
	}

	// 从mList中获取设定ID的BodyDataNode对象 -- 短算法
	private BodyDataNode getKVFromBodyData(List<BodyDataNode> mList,
			String mKeyID) {
		// A linear scan compares the wanted key with each row's getDataKey() turned into a string,
		// and returns the first match or null.
		final int num = mList.size();
		int pos = -1;
		for (int i = 0; i < num; i++) {
			BodyDataNode mData = mList.get(i);
			String mBodyKeyID = mData.getDataKey() + "";
			if (mKeyID.equals(mBodyKeyID)) {
				pos = i;
				break;
			}
		}
		return (pos > -1) ? mList.get(pos) : null;
	}

	// 保存数据
	private void updateKeyValue() {
		KeyValueNode mNode = keyValueNodes.get(selectedIndex);
		// The trimmed text is saved as it is, so an empty input is stored as an empty value.
		mNode.setValue(edtInput.getText().toString().trim()); // 更改显示，关键方法，直接决定内容显示
		BodyDataControl mControl = new BodyDataControl(getApplicationContext());
		if (mNode.getRecordID() > 0) {
			// 更新已有的记录
			BodyDataNode mBodyData = getKVFromBodyData(bodyDataList,
					mNode.getKeyID());
			if (mBodyData != null) {
				LogUtil.ShowLog("Update body data");
				mBodyData.setDataValue(mNode.getValue()); // 更新数据值
				// Status goes back to 0 so that the edited row counts as unsynced again.
				mBodyData.setStatus(0);
				mControl.update(mBodyData);
			}
		} else {
			// 插入新的记录
			LogUtil.ShowLog("Insert body data");
			BodyDataNode mBodyData = new BodyDataNode();
			// The date is split the same way as on load, so the inserted row matches the query
			// that reloads this day.
			String mYearMonth = String.valueOf(mCurrentDate).substring(0, 6);
			int mDay = CalendarUtil.getDay(mCurrentDate);
			mBodyData.setBasicID(mStudentNode.getBasID());
			mBodyData.setSaveDate(Integer.valueOf(mYearMonth));
			mBodyData.setSaveDay(mDay);
			mBodyData
					.setSaveHour(CalendarUtil.getNowFormatDate("HH:mm"));
			// The key ID must be numeric text, as the resource's first fields are, or
			// Integer.valueOf throws.
			mBodyData.setDataKey(Integer.valueOf(mNode.getKeyID())); // 设定数据项
			mBodyData.setDataValue(mNode.getValue());
			mBodyData.setSyncTime(0L);
			mBodyData.setStatus(0); // 0: 设置为未同步
			int mNewID = mControl.insert(mBodyData);
			// Storing the new ID, on the item and in the day's rows, makes the next save or clear
			// of this item an update.
			mNode.setRecordID(mNewID); // 设置新的RecordID, 表示值已经更新至数据库
			mBodyData.setBodyID(mNewID);
			bodyDataList.add(mBodyData);
		}
		mControl.close();
		keyValueNodes.set(selectedIndex, mNode);
		mAdapter.forceRefresh(keyValueNodes); // 刷新ListView
		// Sent after both updates and inserts, so anything listening for "getProcessData" can
		// redraw.
		sendCalendarUpdateBroad(); // 发送广播，更新日历
		
	}

	// 发送广播更新日历
	private void sendCalendarUpdateBroad() {
		Intent intent = new Intent();
		intent.setAction("getProcessData");
		sendBroadcast(intent);
	}

	// 测试用
	public void testData() {
		// Logs every stored row for the day, or a single notice when there are none.
		if (bodyDataList == null || bodyDataList.size() == 0)
			LogUtil.ShowLog("No boday data");
		else {
			final int num = bodyDataList.size();
			LogUtil.ShowLog("Boday data:");
			for (int i = 0; i < num; i++)
				LogUtil.ShowLog(bodyDataList.get(i).toString());
		}
	}

	// 测试用
	public void testKeyValue() {
		// Logs every list entry, or a single notice when the list is empty.
		if (keyValueNodes == null || keyValueNodes.size() == 0)
			LogUtil.ShowLog("No key value");
		else {
			final int num = keyValueNodes.size();
			LogUtil.ShowLog("Key value:");
			for (int i = 0; i < num; i++)
				LogUtil.ShowLog(keyValueNodes.get(i).toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KeyEvent.KEYCODE_BACK. The action panel is checked before the input panel,
		// and the screen finishes only when neither is open.
		if (keyCode == 4) {
			if (isShowingActlay)
				hideActionLayout();
			else if (isShowingInputLay)
				hideInputLayout();
			else
				exitDailyScreen();
		}
		// Back is consumed; other keys reach the default handling.
		return keyCode == 4 || super.onKeyDown(keyCode, event);
	}

}
