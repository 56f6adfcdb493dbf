/*
 * Shows one student's month as a 42-cell calendar and marks each day that has saved body data.
 * onCreate takes the student from the Intent, then getMonthBodyData loads the month's records
 * through BodyDataControl, counts them per day into dayDataCount, and redraws the grid and the
 * summary lines. Tapping a day only changes selectedDay and redraws from the same counts. The add
 * and view buttons open StudentBodyDailyActivity for the selected date. A "getProcessData"
 * broadcast reloads the whole month, so data saved on another screen shows up here.
 */
package coach.immdo.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import config.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nodemodel.BasicInfoNode;
import nodemodel.BodyDataNode;

import cyteria.BodyDataControl;

import util.CalendarUtil;
import util.ToastUtil;

/**
 * 学生进度: 当月日历, 有身体数据的日子被标出; 点选某日可查看或录入该日数据
 */
public class StudentProcessActivity extends BaseActivity implements OnClickListener {
	/**
	 * Upper bound on records fetched for one month; records past it are not counted.
	 */
	private static final int MAX_MONTH_DATA = 1000;
	/**
	 * Six rows of seven cells are enough for any month whatever weekday it starts on: a 31-day
	 * month starting in the last column needs 6 + 31 = 37 cells.
	 */
	private static final int[] DAY_IDS = { R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5,
			R.id.day6, R.id.day7, R.id.day8, R.id.day9, R.id.day10, R.id.day11, R.id.day12,
			R.id.day13, R.id.day14, R.id.day15, R.id.day16, R.id.day17, R.id.day18, R.id.day19,
			R.id.day20, R.id.day21, R.id.day22, R.id.day23, R.id.day24, R.id.day25, R.id.day26,
			R.id.day27, R.id.day28, R.id.day29, R.id.day30, R.id.day31, R.id.day32, R.id.day33,
			R.id.day34, R.id.day35, R.id.day36, R.id.day37, R.id.day38, R.id.day39, R.id.day40,
			R.id.day41, R.id.day42 };

	private BasicInfoNode mStudentNode;
	private TextView[] dayCells = new TextView[DAY_IDS.length];
	private TextView txtTitle, txtDate, txtStart, txtEnd, txtProcess, txtAddData;
	// 当月每一天的数据条数
	private Map<Integer, Integer> dayDataCount = new HashMap<Integer, Integer>();
	/**
	 * mFirstCell is the grid index holding day 1. updateCalendarViews sets it, and selectDayCell
	 * reuses it to turn a tapped cell back into a day, so both must use the same formula.
	 */
	private int mYear, mMonth, mFirstCell, selectedDay;
	private ReceiveProcessBroadCast processCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stud_process_cnt);
		mStudentNode = (BasicInfoNode) getIntent().getSerializableExtra(INTENT_PARAM);
		// basID 0 counts as no student, since the month query is keyed on it. Finishing here
		// leaves processCast null, which the check in onDestroy relies on.
		if (mStudentNode == null || mStudentNode.getBasID() == 0) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			finish();
			return;
		}
		// Order matters: the views must exist and the year, month and day be set before
		// getMonthBodyData draws into them.
		initProcessViews();
		mYear = CalendarUtil.getYear();
		mMonth = CalendarUtil.getFixMonth();
		// The selection starts on today's day of the month.
		selectedDay = CalendarUtil.getDay();
		getMonthBodyData();
		watchProcessNotify();
	}

	private void initProcessViews() {
		findViewById(R.id.stud_proc_back_btn).setOnClickListener(this);
		findViewById(R.id.stud_proc_view_data).setOnClickListener(this);
		txtAddData = (TextView) findViewById(R.id.stud_proc_add_data);
		txtAddData.setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.stud_proc_top_title);
		txtDate = (TextView) findViewById(R.id.stud_proc_info_planname);
		txtStart = (TextView) findViewById(R.id.stud_proc_info_start);
		txtEnd = (TextView) findViewById(R.id.stud_proc_info_end);
		txtProcess = (TextView) findViewById(R.id.stud_proc_info_proc);
		for (int i = 0; i < DAY_IDS.length; i++) {
			dayCells[i] = (TextView) findViewById(DAY_IDS[i]);
			dayCells[i].setOnClickListener(this);
		}
		String name = mStudentNode.getRealName();
		// Falls back to nickName when realName is null or empty.
		if (name == null || name.length() == 0) {
			name = mStudentNode.getNickName();
		}
		txtTitle.setText(name + " " + getString(R.string.pro_tit));
	}

	/**
	 * 读取当月的身体数据, 按日统计条数后刷新日历
	 */
	private void getMonthBodyData() {
		BodyDataControl mControl = new BodyDataControl(getApplicationContext());
		// The key is year times 100 plus month, so month 7 lands in the last two digits as 07 and
		// any month from 1 to 12 gives six digits.
		String mYearMonth = String.valueOf(mYear * 100 + mMonth);
		List<BodyDataNode> mList = mControl.getBodyDataByMonth(mStudentNode.getBasID(),
				mYearMonth, MAX_MONTH_DATA);
		// The control is closed before counting, because the list is already fully read.
		mControl.close();
		// Cleared first so a reload from the broadcast replaces the earlier counts instead of
		// adding to them.
		dayDataCount.clear();
		for (BodyDataNode mNode : mList) {
			Integer count = dayDataCount.get(mNode.getSaveDay());
			// Counts records per save day: three records on day 5 and one on day 12 give {5: 3,
			// 12: 1}.
			dayDataCount.put(mNode.getSaveDay(), count == null ? 1 : count + 1);
		}
		updateCalendarViews();
		updateDetailViews();
	}

	private void updateCalendarViews() {
		int firstDate = CalendarUtil.getDateNumber(mYear, mMonth, 1);
		// 1代表周日, 第一格是周日
		mFirstCell = CalendarUtil.getWeekNo(String.valueOf(firstDate)) - 1;
		int maxDay = CalendarUtil.getYearMonthMaxDay(mYear, mMonth);
		for (int i = 0; i < dayCells.length; i++) {
			// With mFirstCell 3 in a 30-day month, cell 32 is day 30 and cell 33 works out to day
			// 31, which is past maxDay and left blank.
			int mDay = i - mFirstCell + 1;
			if (mDay < 1 || mDay > maxDay) {
				dayCells[i].setText("");
				dayCells[i].setBackgroundResource(R.drawable.calendar_cell_ab);
				continue;
			}
			dayCells[i].setText(String.valueOf(mDay));
			boolean hasData = dayDataCount.containsKey(mDay);
			// Four backgrounds come from crossing selected or not with has data or not.
			if (mDay == selectedDay) {
				dayCells[i].setBackgroundResource(hasData ? R.drawable.calendar_checked_ba
						: R.drawable.calendar_cell_ba);
			} else {
				dayCells[i].setBackgroundResource(hasData ? R.drawable.calendar_checked_ab
						: R.drawable.calendar_cell_ab);
			}
		}
	}

	private void updateDetailViews() {
		int mDay = 0, lastDay = 0;
		// Finds the earliest and latest days with records, using 0 for none found: days {5, 12,
		// 20} give 5 and 20, and an empty month shows "-" for both.
		for (Integer day : dayDataCount.keySet()) {
			mDay = (mDay == 0) ? day : Math.min(mDay, day);
			lastDay = Math.max(lastDay, day);
		}
		txtDate.setText(getString(R.string.pro_curr) + CalendarUtil.getYmdString(getSelectedDate(), true));
		txtStart.setText(getString(R.string.pro_start) + (mDay > 0 ? String.valueOf(mDay) : "-"));
		txtEnd.setText(getString(R.string.pro_end) + (lastDay > 0 ? String.valueOf(lastDay) : "-"));
		// The selected day's record count picks the button text: add when the day has none, edit
		// when it has some.
		Integer count = dayDataCount.get(selectedDay);
		txtProcess.setText(getString(R.string.pro_process) + (count == null ? 0 : count));
		txtAddData.setText(count == null ? R.string.pro_add_data : R.string.pro_edit_data);
	}

	private int getSelectedDate() {
		// Folds the viewed month and selectedDay into the date number handed to the daily screen.
		return CalendarUtil.getDateNumber(mYear, mMonth, selectedDay);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stud_proc_back_btn:
			finish();
			break;
		case R.id.stud_proc_view_data:
		case R.id.stud_proc_add_data:
			openBodyDataScreen();
			break;
		default:
			// Every other view with this listener is a day cell; selectDayCell ignores ids that
			// match no cell.
			selectDayCell(v.getId());
			break;
		}
	}

	private void selectDayCell(int viewID) {
		for (int i = 0; i < DAY_IDS.length; i++) {
			int mDay = i - mFirstCell + 1;
			// Blank cells before day 1 or after the last day are skipped, so tapping one keeps the
			// current selection.
			if (DAY_IDS[i] == viewID && mDay >= 1
					&& mDay <= CalendarUtil.getYearMonthMaxDay(mYear, mMonth)) {
				selectedDay = mDay;
				// Redraws from dayDataCount only; the month is not queried again.
				updateCalendarViews();
				updateDetailViews();
			}
		}
	}

	/**
	 * 打开该日的身体数据, 参数与CoachFeedActivity相同
	 */
	private void openBodyDataScreen() {
		Intent intent = new Intent();
		intent.setClass(this, StudentBodyDailyActivity.class);
		intent.putExtra(INTENT_PARAM, mStudentNode);
		// The date number tells the daily screen which day to open.
		intent.putExtra(INTENT_ACTION, getSelectedDate());
		startActivity(intent);
	}

	private void watchProcessNotify() {
		processCast = new ReceiveProcessBroadCast();
		IntentFilter filter = new IntentFilter();
		// Any broadcast with this action triggers a full reload of the month.
		filter.addAction("getProcessData");
		registerReceiver(processCast, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when onCreate finished early without registering the receiver.
		if (processCast != null) {
			unregisterReceiver(processCast);
		}
	}

	private class ReceiveProcessBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getMonthBodyData();
		}
	}
}
