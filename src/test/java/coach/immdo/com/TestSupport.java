/*
 * Static helpers for the Robolectric tests. They build screens, seed the database, type and click,
 * and play the album, camera and crop apps by feeding results into the screen's onActivityResult.
 * Everything runs on the test thread, so work the app posts to the main looper runs only when a
 * helper idles that looper; click, confirmDialog and await all idle it after they act. The picture
 * helpers must come after the click that starts the album or camera, because they take the
 * started-for-result intents in order: the source app's intent first, then the crop app's.
 */
package coach.immdo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import java.io.File;
import java.util.function.BooleanSupplier;

import config.CoaObject;
import nodemodel.UserInfoNode;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers for driving the screens: typing, waiting for replies from other threads, dialogs.
 */
final class TestSupport {
	private TestSupport() {
	}

	/**
	 * External storage mounted, so covers and photos go to the host's temporary card, with a media
	 * scanner for the camera's output file.
	 */
	static void mountCard() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Album answers every query and call on the media store authority with its one fixed row
		// or its echoed file URI.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
	}

	static Activity open(Class<? extends Activity> c, Intent intent) {
		// setup takes the activity from create through resume, and visible attaches its window so
		// that views can be measured and clicked.
		return Robolectric.buildActivity(c, intent).setup().visible().get();
	}

	static android.content.Context app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Keeps insert's return value as the plan's id so tests can refer to the row. For example,
	 * plan("Run") stores a plan with the brief "Run brief". student does the same with
	 * BasicInfoController.
	 */
	static nodemodel.PlanParentNode plan(String title) {
		nodemodel.PlanParentNode p = new nodemodel.PlanParentNode();
		p.setTitle(title);
		p.setBrief(title + " brief");
		p.setPlanID(new cyteria.PlanParentControl(app()).insert(p));
		return p;
	}

	static nodemodel.BasicInfoNode student(String name) {
		nodemodel.BasicInfoNode s = new nodemodel.BasicInfoNode();
		s.setRealName(name);
		s.setBasID(new cyteria.BasicInfoController(app()).insert(s));
		return s;
	}

	/**
	 * Unlike click, this leaves the main looper alone, so anything posted to it waits for the next
	 * click or await.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs what the click posted to the main thread, so the screen's new state can be
		// checked right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void await(BooleanSupplier condition) {
		// The deadline is ten seconds from now; fail throws AssertionError, which ends both the
		// loop and the test.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Each round runs the tasks posted to the main looper, such as callbacks from other
			// threads, then sleeps 10 ms so those threads can move on.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and keeps polling; the deadline still bounds the
				// wait.
				Thread.currentThread().interrupt();
			}
		}
	}

	static void awaitToast(String text) {
		// Only the latest toast's exact text counts. text.equals(null) is false, so the wait goes
		// on until a toast with this text appears.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * If no dialog has been shown, getButton is called on null and throws NullPointerException.
	 */
	static void confirmDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a time in the latest dialog, a TimePicker one, and confirms it. */
	static void pickTime(int hour, int minute) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's own view must be the TimePicker itself; a layout that wraps it fails this
		// cast.
		TimePicker picker = (TimePicker) shadowOf(dialog).getView();
		// setCurrentHour takes 0 to 23 whatever the display mode, so pickTime(18, 5) sets 6:05 PM.
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		confirmDialog();
	}

	/** Picks a date in the latest dialog, a DatePicker one, and confirms it. */
	static void pickDate(int year, int month, int day) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.DatePicker) shadowOf(dialog).getView()).updateDate(year, month, day);
		confirmDialog();
	}

	/**
	 * The album app picks a picture and the crop app returns it as a bitmap: the two results the
	 * screen's onActivityResult gets from the other apps.
	 */
	static void pickFromAlbum(Activity a, int albumButton) {
		click(a, albumButton);
		albumThenCrop(a);
	}

	static void albumThenCrop(Activity a) {
		Robolectric.setupContentProvider(Album.class, "album");
		// The next intent started for result must be the album's; if nothing was started,
		// null.intent throws NullPointerException.
		Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://album/1")));
		crop(a, Uri.fromFile(new File("/sdcard/DCIM/picked.jpg")));
	}

	/** The camera app writes the photo to the output file and, as many do, returns no intent. */
	static void cameraThenCrop(Activity a) {
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// Because no data intent comes back, the screen must remember its own output URI, and the
		// crop request is checked against the EXTRA_OUTPUT the screen put in the camera intent.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		crop(a, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	private static void crop(Activity a, Uri source) {
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		// The crop app must be asked for exactly the picked file; any other URI fails the test
		// here.
		assertEquals(source, crop.getData());
		// An 8x8 bitmap in one solid colour stands for the cropped picture and comes back in the
		// "data" extra.
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff3366cc);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	/** A volume key is left to the system. */
	static void volumeKeyPasses(Activity a) {
		// false means the screen did not consume the key.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	/** The album app's answer to a query for the picked picture: its id, name and file path. */
	public static class Album extends android.content.ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] { "_id", "_display_name", "_data" });
			cursor.addRow(new Object[] { 1, "picked.jpg", "/sdcard/DCIM/picked.jpg" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/** As the media scanner: the scanned file keeps its own URI. */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Writes are refused: insert gives no URI, and delete and update touch no rows.
		 */
		@Override
		public Uri insert(Uri uri, android.content.ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	static boolean shown(Activity a, int id) {
		// Only VISIBLE counts; INVISIBLE and GONE both give false.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String nextStarted(Activity a) {
		// Each call takes the next started activity off the queue, so a second call sees the one
		// after it; the result is null when none is left.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Registers an account through the register screen; the user is then logged in. */
	static UserInfoNode register(String name, String password) {
		SnsRegisterActivity reg = Robolectric.buildActivity(SnsRegisterActivity.class).setup().get();
		type(reg, R.id.sns_reg_acc, name);
		type(reg, R.id.sns_reg_pwd, password);
		type(reg, R.id.sns_reg_pwd_cfm, password);
		click(reg, R.id.sns_reg_reg_btn);
		// The reply arrives on another thread, so this waits for the screen to finish; if it never
		// does, await fails after ten seconds.
		await(reg::isFinishing);
		// The user is read back from the CoaObject singleton, where the screen left it.
		return CoaObject.getInstance().getUserInfo();
	}

	/** A logged-in coach, as after a login, for the screens that need one. */
	static void logIn() {
		mountCard();
		UserInfoNode node = CoaObject.getInstance().getUserInfo();
		// AppServer gives uids from 1000 upward, so uid 7 is never an account there and its
		// token-checked actions answer ER1004.
		node.setUid(7);
		node.setNickname("coach");
		node.setToken("t");
		CoaObject.getInstance().setUserInfo(node);
	}
}
