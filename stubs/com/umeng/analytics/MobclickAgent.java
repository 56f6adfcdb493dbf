/*
 * Stand-in for the Umeng analytics SDK, which no registry serves. It keeps the called members
 * and sends nothing: no data leaves the machine.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
