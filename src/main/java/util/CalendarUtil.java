/*
 * Wraps Calendar and SimpleDateFormat for dates held as ints in yyyyMMdd form, such as 20131201,
 * and for times of day held as HH:mm strings. Methods read the current time and convert between
 * int dates, formatted strings and UNIX seconds. Others shift dates by days or minutes, or render
 * a relative age from app string resources. Each call creates its own formatter, so none is shared
 * between threads. Several parse failures are printed and replaced by a fallback value.
 */
package util;

import android.annotation.SuppressLint;
import android.content.Context;

import coach.immdo.com.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtil {
	public final static String FORMAT_YYYYMMDD = "yyyyMMdd";
	public final static String FORMAT_HH_MM = "HH:mm";
	public final static String FORMAT_HH_MM_SS = "HH:mm:ss";
	public final static String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
	public final static String FORMAT_MM_DD = "MM-dd";
	public final static String FORMAT_MM_DD_HH_MM = "MM-dd HH:mm";
	public final static String FORMAT_YMD_HMS_FULL = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 获取当前的年份
	 * 
	 * @return
	 */
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	
	/**
	 * 获取当前的月份
	 * 
	 * @return
	 */
	public static int getMonth() {
		// Calendar.MONTH is zero-based, so December gives 11; getFixMonth returns 1 to 12.
		return Calendar.getInstance().get(Calendar.MONTH);
	}
	
	/**
	 * 获取当前的月份+1
	 * 
	 * @return
	 */
	public static int getFixMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}
	
	/**
	 * 获取今天是一个月中的某一天
	 * 
	 * @return
	 */
	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 返回当前的UNIX时间戳
	 * 
	 * @return
	 */
	public static long getTimestamp() {
		Calendar calendar = Calendar.getInstance();
		// Milliseconds divided by 1000 give whole seconds since the epoch, the unit that
		// getFormatedTime and getHumanDate expect.
		return calendar.getTimeInMillis() / 1000;
	}

	/**
	 * 返回当前的日期int值
	 * 
	 * @return
	 */
	public static int getNowDateInt() {
		SimpleDateFormat df = new SimpleDateFormat(FORMAT_YYYYMMDD,
				Locale.getDefault());
		String dateStr = df.format(new Date());

		// The yyyyMMdd text parses to a value such as 20131201, which fits easily in an int.
		return Integer.parseInt(dateStr);
	}

	/**
	 * 返回当前的小时时间 HH:mm
	 * 
	 * @return
	 */
	public static String getNowHour() {
		SimpleDateFormat df = new SimpleDateFormat(FORMAT_HH_MM,
				Locale.getDefault());
		String dateStr = df.format(new Date());

		return dateStr;
	}

	/**
	 * 按指定的格式返回当前时间的字符串
	 */
	public static String getNowFormatDate(String mFormat) {
		return new SimpleDateFormat(mFormat, Locale.getDefault())
				.format(new Date());
	}

	/**
	 * 根据date的整数值设定来获取推移N天之后的日期值
	 * 
	 * @param currentDate
	 *            20123456
	 * @param nDays
	 *            -1,+1
	 * @return currentDate+nDays
	 */
	public static int getModifiedDate(int currentDate, int nDays) {
		int result = currentDate;

		SimpleDateFormat df = new SimpleDateFormat(FORMAT_YYYYMMDD,
				Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		try {
			// On a parse failure result keeps the input value; add rolls over months and years, so
			// 20131231 with nDays 1 gives 20140101.
			calendar.setTime(df.parse(String.valueOf(currentDate)));
			calendar.add(Calendar.DATE, nDays);
			result = Integer.valueOf(df.format(calendar.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 算N分钟之后的时间
	 */
	public static String getLaterTime(int howManyMinutesLater) {
		Date date = new Date();
		int minute = date.getMinutes();
		minute += howManyMinutesLater;
		// Date is lenient, so minutes past 59 carry into the hour: at 23:50 with 20 minutes later
		// the text shows 00:10 plus seconds, and the day change is not visible in HH:mm:ss.
		date.setMinutes(minute);

		SimpleDateFormat df = new SimpleDateFormat(CalendarUtil.FORMAT_HH_MM_SS,
				Locale.getDefault());
		return df.format(date);
	}

	/**
	 * 按指定的格式显示时间戳对应的时间
	 * 
	 * @param timestamp
	 * @param timeFormat
	 * @return
	 */
	public static String getFormatedTime(long timestamp, String timeFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat,
				Locale.getDefault());
		// The timestamp is in seconds and is scaled to milliseconds for Date.
		Date date = new java.util.Date(timestamp * 1000L);

		return sdf.format(date);

	}

	/**
	 * 从int值中取年份 20131201 -> 2013
	 * 
	 * @param date
	 * @return
	 */
	public static int getYear(int date) {
		return date / 10000;
	}

	/**
	 * 从int日期时间中提取月份值int型 20131201 -> 12
	 * 
	 * @param date
	 * @return
	 */
	public static int getMonth(int date) {
		int month = -1;
		try {
			// Expects an eight-digit yyyyMMdd value; characters 4 and 5 hold the month, so
			// 20131201 gives "12" and then 12, and -1 comes back when the text is not a number.
			String monthStr = String.valueOf(date).substring(4, 6);
			month = Integer.parseInt(monthStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return month;
	}

	/**
	 * 从int中提取日: 20131201 --> 1
	 * 
	 * @param date
	 * @return
	 */
	public static int getDay(int date) {
		int mDay = -1;
		try {
			// Everything from index 6 is the day, so "01" parses to 1.
			String dayStr = String.valueOf(date).substring(6);
			mDay = Integer.parseInt(dayStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return mDay;
	}

	/**
	 * 计算字符串格式的某日期是星期几，返回周历的数字。
	 * 
	 * @param mDate
	 * @return 1,代表周日;...7代表周六
	 */
	public static int getWeekNo(String mDate) {
		SimpleDateFormat df = new SimpleDateFormat(FORMAT_YYYYMMDD,
				Locale.CHINA);
		Calendar calendar = Calendar.getInstance();

		int dayForWeek = 0;
		try {
			calendar.setTime(df.parse(mDate));
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; 0 is left in place when the
			// text does not parse.
			dayForWeek = calendar.get(Calendar.DAY_OF_WEEK);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dayForWeek;
	}

	/**
	 * 指定年月，返回此月的最大日期
	 * 
	 * @param mYear
	 * @param mMonth
	 * @return
	 */
	public static int getYearMonthMaxDay(int mYear, int mMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, mYear);
		calendar.set(Calendar.MONTH, mMonth - 1);
		calendar.set(Calendar.DATE, 1);
		// roll changes only the date field and wraps within the month, so stepping back from day 1
		// lands on the last day without changing the month: 2024 and 2 give 29, with mMonth taken
		// as 1 to 12.
		calendar.roll(Calendar.DATE, -1);

		return calendar.get(Calendar.DATE);
	}

	/**
	 * 根据年月日构造成一个整数值
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static int getDateNumber(int year, int month, int day) {
		// 2013, 12 and 1 give 20131201; month and day must stay below 100 or their digits overlap.
		return year * 10000 + month * 100 + day;
	}

	/**
	 * 根据YMD的合并数字获取带-号月份的日期String
	 * 
	 * @param ymd
	 * @return
	 */
	public static String getPadStandDate(int ymd) {
		int mYear = getYear(ymd);
		int mMonth = getMonth(ymd);
		int mDay = getDay(ymd);

		// No zero padding is added, so 20131201 becomes "2013-12-1", unlike padDashDate.
		return new StringBuilder().append(mYear).append("-").append(mMonth)
				.append("-").append(mDay).toString();
	}

	/**
	 * 日期组合成字符串
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static String getCombineDate(int year, int month, int day) {
		return new StringBuilder().append(year).append("-").append(month)
				.append("-").append(day).toString();
	}

	/**
	 * 时间组合成字符串
	 * 
	 * @param hour
	 * @param minute
	 * @param second
	 * @return
	 */
	public static String getCombineTime(int hour, int minute, int second) {
		return new StringBuilder().append(StringUtil.PadZero(hour))
				.append(":").append(StringUtil.PadZero(minute))
				.append(":").append(StringUtil.PadZero(second)).toString();
	}

	/**
	 * 读取当前的小时
	 * 
	 * @param bIs24Hours
	 *            : true, 24小时制; false, 12小时制
	 * @return
	 */
	public static int getNowHour(boolean bIs24Hours) {
		Calendar calendar = Calendar.getInstance();
		// HOUR is the 12-hour field from 0 to 11, so noon and midnight both give 0.
		return bIs24Hours ? calendar.get(Calendar.HOUR_OF_DAY) : calendar
				.get(Calendar.HOUR);
	}

	/**
	 * 获取N分钟之后的minute读数
	 * 
	 * @param delay
	 * @return
	 */
	public static int getNowMinute(int delay) {
		Calendar calendar = Calendar.getInstance();
		int minute = calendar.get(Calendar.MINUTE);
		minute += delay;
		// The calendar is lenient, so an overflow carries into the hour and only the minute is
		// returned: at minute 50 with delay 15 the result is 5.
		calendar.set(Calendar.MINUTE, minute);

		return calendar.get(Calendar.MINUTE);
	}

	/**
	 * 从标准时间HH:mm的字符串中读取小时
	 * 
	 * @param mTime
	 *            : 例：09:26
	 * @return
	 */
	public static int getTheHour(String mTime) {
		// Needs a two-digit hour in the first two characters, as in "09:26" giving 9.
		return Integer.valueOf(mTime.substring(0, 2));
	}

	/**
	 * 从标准时间HH:mm的字符串中读取分钟
	 * 
	 * @param mTime
	 *            : 例：09:26
	 * @return
	 */
	public static int getTheMinute(String mTime) {
		// Reads characters 3 and 4 only, so "09:26" gives 26 and any seconds part is ignored.
		return Integer.valueOf(mTime.substring(3, 5));
	}

	/**
	 * 将YYYYMMDD补齐成YYYY-MM-DD样式的字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String padDashDate(String date) {
		// Needs at least eight characters; "20131201" becomes "2013-12-01", keeping the original
		// zero padding.
		return new StringBuilder().append(date.substring(0, 4)).append("-")
				.append(date.substring(4, 6)).append("-")
				.append(date.substring(6, 8)).toString();
	}

	/**
	 * 将YYYYMMDD补齐成YYYY/MM/DD样式的字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String padSlashDate(String date) {
		return new StringBuilder().append(date.substring(0, 4)).append("/")
				.append(date.substring(4, 6)).append("/")
				.append(date.substring(6, 8)).toString();
	}

	/**
	 * 在某一天的基础上，递增N天的日期值
	 * 
	 * @param basicDate
	 *            ：基准日期（19910924）
	 * @param nIncrease
	 *            ：（0,1,2,3,4,....)
	 * @return
	 */
	public static String getAddedDate(int basicDate, int nIncrease) {
		SimpleDateFormat df = new SimpleDateFormat(FORMAT_YYYYMMDD,
				Locale.getDefault());
		Date tmpDate = null;
		try {
			tmpDate = df.parse(String.valueOf(basicDate));
		} catch (Exception e) {
		}
		// Integer division by one day gives a UTC day count; adding 1 plus nIncrease and
		// multiplying back yields the start of that UTC day. In a zone ahead of UTC, such as
		// UTC+8, local midnight falls in the previous UTC day, so the extra 1 brings nIncrease 0
		// back to basicDate, and 19910924 with 1 gives 19910925.
		long nDay = (((tmpDate.getTime() / (60 * 60 * 1000 * 24)) + 1 + nIncrease) * (60 * 60 * 1000 * 24));
		tmpDate.setTime(nDay);

		return df.format(tmpDate);
	}

	/**
	 * 数字日期转换成M月d日（或y年M月d日）格式
	 * 
	 * @param mDate
	 * @return
	 */
	public static String getYmdString(int mDate, boolean bFull) {
		SimpleDateFormat df = new SimpleDateFormat(FORMAT_YYYYMMDD,
				Locale.getDefault());
		Date tmpDate = null;
		try {
			tmpDate = df.parse(String.valueOf(mDate));
		} catch (Exception e) {
		}
		String mFormat = "M月d日";
		if (bFull) {
			// Prefixes the year, so 20131201 gives "12月1日", or "2013年12月1日" with bFull.
			mFormat = "y年" + mFormat;
		}

		return new SimpleDateFormat(mFormat, Locale.getDefault())
				.format(tmpDate);
	}

	/**
	 * 数字类型的日期转换成y年M月
	 * 
	 * @param mDate
	 * @return
	 */
	public static String getYearMonthString(String mDate) {
		SimpleDateFormat df = new SimpleDateFormat(FORMAT_YYYYMMDD,
				Locale.getDefault());
		Date tmpDate = null;
		try {
			tmpDate = df.parse(mDate);
		} catch (Exception e) {
		}
		// 20131201 gives "2013年12月".
		String mFormat = "y年M月";

		return new SimpleDateFormat(mFormat, Locale.getDefault())
				.format(tmpDate);
	}

	/**
	 * 数字日期转换成 yyyy-MM-dd格式
	 * 
	 * @param mDate
	 * @return
	 */
	public static String getYmdDashString(String mDate) {
		SimpleDateFormat df = new SimpleDateFormat(FORMAT_YYYYMMDD,
				Locale.getDefault());
		Date tmpDate = null;
		try {
			tmpDate = df.parse(mDate);
		} catch (Exception e) {
		}
		String mFormat = FORMAT_YYYY_MM_DD;

		return new SimpleDateFormat(mFormat, Locale.getDefault())
				.format(tmpDate);
	}

	/**
	 * 计算两个整数格式的日期的间隔天数,日期格式为20131201,包括计算的日期
	 * 
	 * @param smallDate
	 * @param bigDate
	 * @return
	 */
	@SuppressLint("UseValueOf")
	public static int getDateDistance(int smallDate, int bigDate) {
		DateFormat df = new SimpleDateFormat(FORMAT_YYYYMMDD,
				Locale.getDefault());
		int diff = 0;
		try {
			// The millisecond difference is divided by 86,400,000 and rounded, so a 23- or 25-hour
			// day across a daylight-saving change still counts as one. Adding 1 counts
			// both end dates: 20131201 to 20131203 gives 3. Math.abs is applied after the +1, so
			// reversed arguments give abs(-2 + 1) = 1.
			diff = new Long(Math.round(
					(df.parse(String.valueOf(bigDate)).getTime() - df.parse(
							String.valueOf(smallDate)).getTime())
							/ (24 * 60 * 60 * 1000.0))).intValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return Math.abs(diff + 1);
	}

	/**
	 * 将UNIX时间戳转化成人性化的时间文字： 1356509683, 例：6小时前
	 * 
	 * @param timestamp
	 * @param context
	 * @return
	 */
	public static String getHumanDate(long timestamp, Context context) {
		long currentSeconds = Calendar.getInstance().getTimeInMillis() / 1000;
		// A timestamp in the future gives a negative gap and falls through to the moment text.
		long timeGap = currentSeconds - timestamp;
		String timeStr;

		// 两天 => FORMAT_MM_DD HH:mm
		if (timeGap > 2 * 24 * 60 * 60) {
			timeStr = getFormatedTime(timestamp, FORMAT_MM_DD_HH_MM);
		} else if (timeGap > 24 * 60 * 60) { // 一天
			// Integer division truncates, and this branch covers gaps above one day up to two
			// days, so it shows 1, or 2 only at exactly two days.
			timeStr = String.valueOf(timeGap / (24 * 60 * 60))
					+ context.getResources().getString(R.string.time_days);
		} else if (timeGap > 60 * 60) { // 1小时
			// For example, a 7300-second gap gives 2 followed by the hours string.
			timeStr = String.valueOf(timeGap / (60 * 60))
					+ context.getResources().getString(R.string.time_hours);
		} else if (timeGap > 60) { // 1分钟
			timeStr = String.valueOf(timeGap / 60)
					+ context.getString(R.string.time_minutes);
		} else {
			timeStr = context.getResources().getString(R.string.time_moment);
		}

		return timeStr;
	}

	/**
	 * 根据时间字符串 HH:mm 中提取小时
	 * 
	 * @param mHourMinute
	 * @return
	 */
	public static int getHourFromTime(String mHourMinute) {
		String mHour = mHourMinute.substring(0, 2);
		return Integer.valueOf(mHour);
	}

	/**
	 * 根据时间字符串 HH:mm 中提取分钟
	 * 
	 * @param mHourMinute
	 * @return
	 */
	public static int getMinuteFromTime(String mHourMinute) {
		// Takes everything after index 3, so the input must be exactly HH:mm; "09:26" gives 26.
		String mMinute = mHourMinute.substring(3);
		return Integer.valueOf(mMinute);
	}

}
