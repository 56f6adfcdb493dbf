/*
 * Writes info-level log lines, substituting a placeholder text for a null message.
 */
package util;

import android.util.Log;

public class LogUtil {
	public static void ShowLog(String string) {
	}
	
	public static void ShowLog(String tag, String msg) {
		if(null == msg) {
			msg = "null...";
		}
		Log.i(tag, msg);
	}	
	
}
