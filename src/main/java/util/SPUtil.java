/*
 * Wraps one private SharedPreferences file with typed save and get helpers, plus the key names
 * stored in it. Callers get the preferences from getDefaultSP and pass them to each helper. Saves
 * use apply on API 9 and above and commit below it. Reads fall back to fixed or caller-given
 * defaults.
 */
package util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

@SuppressLint("NewApi")
public class SPUtil {

	public static final String AREA_CODE = "areacode";
	public static final String DEVICE = "device";
	public static final String EMAIL = "email";
	public static final String GENDER = "gender";
	public static final String LEVEL = "level";
	public static final String NICKNAME = "nickname";
	public static final String PASSWD = "passwd";
	public static final String PHONE = "phone";
	/**
	 * Name of the single preferences file that getDefaultSP opens, so every key above lives in the
	 * same file.
	 */
	private static final String SP_FILE = "coa_dorid";
	/**
	 * 第一次进入app
	 */
	public static final String TAG_FIRST_START = "first_start";
	public static final String TOKEN = "token";
	public static final String UID = "uid";
	
	
	public static SharedPreferences getDefaultSP(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_FILE,
				Context.MODE_PRIVATE);
		return sp;
	}

	// 保存int
	public static boolean saveInt(SharedPreferences sp, String key, int value) {
		boolean result = false;

		if (Build.VERSION.SDK_INT >= 9) {// 2.3
			Editor editor = sp.edit();
			editor.putInt(key, value);
			// apply updates the in-memory map at once and writes to disk in the background, so the
			// contains check just after sees the key. A true result therefore reports the
			// in-memory change, not a finished disk write.
			editor.apply();
			if (sp.contains(key)) {
				result = true;
			}
		} else {
			Editor editor = sp.edit();
			editor.putInt(key, value);
			// Below API 9, commit writes synchronously and its return value reports whether the
			// write succeeded.
			result = editor.commit();
		}
		return result;
	}

	// 获取int
	public static int getInt(SharedPreferences sp, String key) {
		// A missing key reads as 0, so it cannot be told apart from a stored 0.
		int value = sp.getInt(key, 0);
		return value;
	}

	// 保存String
	public static boolean saveString(SharedPreferences sp, String key,
			String value) {
		boolean result = false;

		if (Build.VERSION.SDK_INT >= 9) {// 2.3
			Editor editor = sp.edit();
			editor.putString(key, value);
			editor.apply();
			if (sp.contains(key)) {
				result = true;
			}
		} else {
			Editor editor = sp.edit();
			editor.putString(key, value);
			result = editor.commit();
		}
		return result;
	}

	// 获取String
	public static String getString(SharedPreferences sp, String key) {
		// Returns null when the key was never saved.
		String value = sp.getString(key, null);
		return value;
	}

	// 保存boolean
	public static boolean saveBoolean(SharedPreferences sp, String key,
			boolean value) {
		boolean result = false;

		if (Build.VERSION.SDK_INT >= 9) {// 2.3
			Editor editor = sp.edit();
			editor.putBoolean(key, value);
			editor.apply();
			if (sp.contains(key)) {
				result = true;
			}
		} else {
			Editor editor = sp.edit();
			editor.putBoolean(key, value);
			result = editor.commit();
		}
		return result;
	}

	// 获取boolean
	public static boolean getBoolean(SharedPreferences sp, String key,
			boolean initValue) {
		boolean value = sp.getBoolean(key, initValue);
		return value;
	}

	// 保存Long
	public static boolean saveLong(SharedPreferences sp, String key,
			long value) {
		boolean result = false;

		if (Build.VERSION.SDK_INT >= 9) {// 2.3
			Editor editor = sp.edit();
			editor.putLong(key, value);
			editor.apply();
			if (sp.contains(key)) {
				result = true;
			}
		} else {
			Editor editor = sp.edit();
			editor.putLong(key, value);
			result = editor.commit();
		}

		return result;
	}

	// 获取Long
	public static long getLong(SharedPreferences sp, String key,
			long defaultValue) {
		return sp.getLong(key, defaultValue);
	}

}
