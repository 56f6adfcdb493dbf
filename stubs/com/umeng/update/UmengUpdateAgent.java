/*
 * Stand-in for the Umeng update SDK, which no registry serves. There is no update service here,
 * so a check never finds a newer version.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void update(Context context) {
	}
}
