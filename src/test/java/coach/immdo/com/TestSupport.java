package coach.immdo.com;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void confirmDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String nextStarted(Activity a) {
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
		await(reg::isFinishing);
		return CoaObject.getInstance().getUserInfo();
	}

	/** A logged-in coach, as after a login, for the screens that need one. */
	static void logIn() {
		UserInfoNode node = CoaObject.getInstance().getUserInfo();
		node.setUid(7);
		node.setNickname("coach");
		node.setToken("t");
		CoaObject.getInstance().setUserInfo(node);
	}
}
