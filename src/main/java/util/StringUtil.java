/*
 * Small string helpers: zero-padding clock parts, finding an item's index in an array, and blank
 * checks.
 */
package util;

public class StringUtil {
	public static String PadZero(int num) {
		String strRetTime = "";
		// Only values below 10 get a leading zero: 7 gives "07", while 12 stays "12".
		if (num < 10) {
			strRetTime = "0" + String.valueOf(num);
		} else {
			strRetTime = String.valueOf(num);
		}

		return strRetTime;
	}
	
	public static String padHourMinute(int mHour, int mMinute) {
		// For example, hour 9 and minute 5 give "09:05".
		final String strTimePadded = new StringBuilder()
				.append(PadZero(mHour)).append(":")
				.append(PadZero(mMinute)).toString();
		return strTimePadded;
	}
	
	public static int getIndexFromStringList(String[] list, String toFind) {
		int num = list.length;
		int pos = -1;
		for(int i = 0; i < num; i++) {
			// Returns the first match; each array element must be non-null, and -1 means no match.
			if(list[i].equals(toFind)) {
				pos = i;
				break;
			}
		}
		
		return pos;
	}
	/**
	 * 字符串为空或者为字符串"null"
	 */
	public static boolean isNullString(String targetString) {
		return isNullOrEmpty(targetString) || "null".equals(targetString);
	}
	/**
	 * 字符串为null或者只含空白字符
	 */
	public static boolean isNullOrEmpty(String targetString) {
		return (targetString == null || targetString.trim().length() == 0);
	}
}
