/*
 * Launches other apps through implicit intents: opening a URL with whatever handles ACTION_VIEW,
 * and sending an email through a chooser dialog.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {

	public static void OpenWebpage(Context ctxContext, String strURL) {
		Uri uri = Uri.parse(strURL);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		ctxContext.startActivity(it);
	}
	
	public static void SendEmail(Context ctxContext, String [] recverEmails, 
			String popDialogTitle, String emailSubject, String emailBody) {
				
		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		// The MIME type decides which apps the chooser lists as possible senders.
		mailIntent.setType("application/octet-stream");

		mailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		mailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
		mailIntent.putExtra(Intent.EXTRA_EMAIL, recverEmails);
		ctxContext.startActivity(Intent.createChooser(mailIntent, popDialogTitle));
		
	}

	
}
