/*
 * Builds server paths and full URLs for user avatars and group covers, placing each file in a
 * two-level directory derived from an MD5 digest of a user id. Also supplies a display option set
 * for the image loader that draws rounded corners.
 */
package util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Locale;

public class AppUtil {
	public static final String AVATAR_WEB_PATH = "http://images.example";

	/**
	 * 根据用户ID提取出在网络上的路径值: /ab/12/
	 * 
	 * @return
	 */
	public static String getUIDPathNode(int uid) {
		// Hashes the decimal text of the id; the last two digest characters form the first
		// directory and the two before them the second, so a digest ending in "c3f9" gives
		// "/f9/c3/".
		String mdString = SecurityUtil.EncryptToMD5(String.valueOf(uid));
		int len = mdString.length();
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("/").append(mdString.substring(len - 2, len))
				.append("/").append(mdString.substring(len - 4, len - 2))
				.append("/");

		// Lowercased with a fixed locale so the path does not depend on the device language.
		return sbBuilder.toString().toLowerCase(Locale.US);
	}

	/**
	 * 获取用户服务器上的头像路径: /avatar/ab/12/用户ID.png
	 * 
	 * @return
	 */
	public static String getAvatarWebPath(int uid) {
		return "/avatar" + getUIDPathNode(uid) + uid + ".png";
	}

	/**
	 * 获取用户在网络上的完整头像地址: http://images.example/avatar/ab/12/用户ID.png
	 * 
	 * @return
	 */
	public static String getUserAvatarUrl(int uid) {
		return AppUtil.AVATAR_WEB_PATH + getAvatarWebPath(uid);
	}

	/*********************************** 群组相关路径系列方法 **************************************/
	/**
	 * 获取群组在服务器上的封面路径: /group/ab/12/时间戳.png
	 * 
	 * @return
	 */
	public static String getGroupServerCoverUrl(int createrUID, long savetime) {
		// The cover file is named by its save time, so two covers saved by one creator with the
		// same timestamp share a path.
		return "/group" + getUIDPathNode(createrUID) + savetime + ".png";
	}

	/**
	 * 获取群组在网络上的完整封面地址: http://images.example/group/ab/12/时间戳.png
	 * 
	 * @return
	 */
	public static String getGroupFullCoverUrl(String serverUrl) {
		// Expects serverUrl to start with a slash, as values from getGroupServerCoverUrl do.
		return AppUtil.AVATAR_WEB_PATH + serverUrl;
	}

	/**
	 * 获取一个圆形的图片方案
	 * 
	 * @return
	 */
	public static DisplayImageOptions getRoundImageOptions(int defaultImageSize) {
		// Scales to the exact target size, caches on disk and decodes to RGB_565, which drops
		// alpha and uses two bytes per pixel; the argument is the corner radius given to
		// RoundedBitmapDisplayer.
		return new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new RoundedBitmapDisplayer(defaultImageSize))
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
