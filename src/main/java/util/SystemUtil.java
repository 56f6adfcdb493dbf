/*
 * Gathers device facts and storage paths for the app. It builds a text block describing the build,
 * client ids hashed through SecurityUtil.EncryptToMD5 from device identifiers, external-storage
 * checks, and paths under AppConst.APP_SD_PATH. It also copies text to the clipboard. The path
 * getters build on GetDeviceSDCardRoot and create their directory when it is absent, so calling
 * them touches the file system.
 */
package util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import config.AppConst;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class SystemUtil {

	public static String GetDeviceInfo() {
		// Builds a multi-line report of build constants, one "label: value" per line.
		StringBuffer sb = new StringBuffer();

		sb.append("\n\n\n-----------------------------------------\n");
		sb.append("Model: " + android.os.Build.MODEL + "\n");
		sb.append("Device: " + android.os.Build.DEVICE + "\n");
		sb.append("Brand: " + android.os.Build.BRAND + "\n");
		sb.append("Display: " + android.os.Build.DISPLAY + "\n");
		sb.append("Board: " + android.os.Build.BOARD + "\n");
		sb.append("Build.ID: " + android.os.Build.ID + "\n");
		sb.append("SDK: " + android.os.Build.VERSION.SDK_INT + "\n");
		sb.append("Release: " + android.os.Build.VERSION.RELEASE + "\n");
		sb.append("--- PRIVATED NOT PUBLIC ---\n");
		return sb.toString();
	}

	public static String GetSoleClientID(Context context) {
		String androidId = null;
		String deviceNumber = null;
		String deviceToken = null;

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		androidId = Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		deviceNumber = tm.getLine1Number();
		deviceToken = tm.getDeviceId();

		StringBuilder sb = new StringBuilder();
		// StringBuilder.append turns a null part into the text "null", so the concatenation is
		// still formed and gives the same hash while the inputs don't change.
		sb.append(androidId);
		sb.append(deviceNumber);
		sb.append(deviceToken);

		String rawString = sb.toString();
		String encodeString = SecurityUtil.EncryptToMD5(rawString);
		// Upper-cased with the default locale; makeSoleClientID skips this step, so the two
		// methods differ in letter case for the same input.
		encodeString = encodeString.toUpperCase(Locale.getDefault());

		return encodeString;
	}

	/**
	 * 判断SDCard是否可用
	 */
	public static boolean isSDCanWrite() {
		boolean result = false;

		String sd_state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(sd_state)) { // 已挂载
			File sdFile = Environment.getExternalStorageDirectory();// 取得扩展存储路径

			// The card counts as usable only when it is mounted and its root exists and is both
			// readable and writable.
			if (sdFile.exists() && sdFile.canRead() && sdFile.canWrite()) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * 获取SDCard根路径，不可用时则返回""
	 * 
	 * @return SDCard根路径，以/结尾
	 */
	public static String GetDeviceSDCardRoot() {
		String sd_state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(sd_state)
				&& Environment.getExternalStorageDirectory().canWrite()) {
			// Appends "/" so callers can concatenate a folder name directly.
			return Environment.getExternalStorageDirectory().getPath() + "/";
		} else {
			// With this empty result, getAppPath and the other path getters build a relative path
			// such as APP_SD_PATH + "/".
			return "";
		}
	}

	public static String getAppPath() {
		String appPath = GetDeviceSDCardRoot() + AppConst.APP_SD_PATH + "/";
		File mFile = new File(appPath);
		// mkdirs also creates any missing parent folders; the path is returned whatever its
		// result.
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		return appPath;
	}

	public static String getCoachCoverPath() {
		// Same as getAppPath, with a cover subfolder appended.
		String appPath = GetDeviceSDCardRoot() + AppConst.APP_SD_PATH + "/" + "cover" + "/";
		File mFile = new File(appPath);
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		return appPath;
	}

	public static String getCoachPhotoPath() {
		String appPath = GetDeviceSDCardRoot() + AppConst.APP_SD_PATH + "/" + "stuphoto" + "/";
		File mFile = new File(appPath);
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		return appPath;
	}

	public static String makeSoleClientID(Context context) {
		String androidId = null;
		String deviceNumber = null;
		String deviceToken = null;

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		androidId = Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		deviceNumber = tm.getLine1Number();
		deviceToken = tm.getDeviceId();

		StringBuilder sb = new StringBuilder();
		sb.append(androidId);
		sb.append(deviceNumber);
		sb.append(deviceToken);
		String rawString = sb.toString();
		// When the device id is all zeros, as on an emulator, a random UUID is hashed instead. The
		// id then changes on every call.
		if (rawString == null || "000000000000000".equals(deviceToken)
				|| "0".equals(deviceToken)) {
			rawString = UUID.randomUUID().toString();
		}

		String encodeString = SecurityUtil.EncryptToMD5(rawString);
		return encodeString;
	}

	public static String getLocalAvatarPath(int mId) {
		// Calls getAppPath, so the folder is created if needed; id 7 gives the app path followed
		// by "a_7.png".
		String path = getAppPath() + "a_" + mId + ".png";
		return path;
	}

	public static boolean isExisted(String mFile) {
		return new File(mFile).exists();
	}

	/**
	 * @return -1,0,1,2
	 */
	@TargetApi(11)
	public static int copyMessageClipboard(Context context, String msg) {
		// Result codes: 0 means copied, 1 means the API is below Honeycomb and nothing is copied,
		// and 2 means the clipboard call threw; -1 is returned only from the catch below.
		int mResult = -1;

		int apiVersion = 0;
		try {
			apiVersion = Integer.valueOf(Build.VERSION.SDK_INT);
		} catch (NumberFormatException e) {
			return -1;
		}
		// ClipboardManager in android.content and ClipData exist from Honeycomb (API 11), matching
		// @TargetApi(11).
		if (apiVersion >= Build.VERSION_CODES.HONEYCOMB) {
			mResult = 2;
			try {
				ClipboardManager cbm = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText(null, msg);
				cbm.setPrimaryClip(clipData);
				mResult = 0;
			} catch (Exception e2) {
				return 2;
			}

		} else {
			mResult = 1;
		}
		return mResult;
	}

}
