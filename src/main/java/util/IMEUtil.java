/*
 * Shows or hides the soft keyboard for a view through the activity's InputMethodManager.
 */
package util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class IMEUtil {
	public static void ShowIMEPanel(Activity mActivity, View view,
			boolean bShow) {
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);

		try {
			if (bShow) {
				imm.showSoftInput(view, 0);
			} else {
				// Hides by the view's window token; HIDE_NOT_ALWAYS leaves open a keyboard that
				// was shown with SHOW_FORCED.
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, so the call never throws to its caller.
			e.printStackTrace();
		}

	}
}
