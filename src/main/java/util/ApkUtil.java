/*
 * Reads facts about the running app from the package manager: the version name, the version code,
 * and a channel string from manifest meta-data. Each method returns an empty or zero value instead
 * of throwing when the lookup fails.
 */
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ApkUtil {
	public static String GetVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int GetVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * The install channel from the manifest's UMENG_CHANNEL meta-data, or "" when none is set.
	 */
	public static String getAppChannel(Context context) {
		try {
			// GET_META_DATA is required; without it metaData stays null and the method always
			// returns "".
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				// String.valueOf is used rather than a cast, because the manifest parser can store
				// a numeric-looking value as a number.
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
