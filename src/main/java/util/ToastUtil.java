/*
 * Shows a short toast from either a string resource id, resolved through the context, or a literal
 * string.
 */
package util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void ShowToast(Context context, int stringResourceID) {
		Toast.makeText(context, context.getString(stringResourceID),
				Toast.LENGTH_SHORT).show();
	}

	public static void ShowToast(Context context, String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}
}
