/*
 * Robolectric tests that drive the account screens end to end: registering, logging in and off,
 * binding an email, fetching and changing a password, setting a city code, uploading an avatar,
 * and the other settings rows. Each test gets a fresh AppServer in startServer and stops it in
 * stopServer. Steps that go through the server are waited for with await or awaitToast, while
 * local input checks are read at once with toast. User state is read back from the CoaObject
 * singleton and the default SharedPreferences, and a screen started by another is rebuilt from the
 * captured intent.
 */
package coach.immdo.com;

import static coach.immdo.com.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import config.CoaObject;
import httpcontrol.ErrorMsg;
import nodemodel.UserInfoNode;
import stubserver.AppServer;
import util.AppUtil;
import util.SPUtil;
import util.SystemUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private AppServer server;

	@Before
	public void startServer() throws Exception {
		mountCard();
		server = AppServer.startAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void registerCreatesAccountAndOpensBindEmail() {
		// Read before registering, so the test can check afterwards that registration kept the
		// same device value.
		String device = CoaObject.getInstance().getUserInfo().getDevice();
		SnsRegisterActivity reg = Robolectric.buildActivity(SnsRegisterActivity.class).setup().get();
		type(reg, R.id.sns_reg_acc, "anna");
		type(reg, R.id.sns_reg_pwd, "secret");
		type(reg, R.id.sns_reg_pwd_cfm, "secret");
		click(reg, R.id.sns_reg_reg_btn);
		// The screen finishing is the sign that the server's reply was handled, so the test polls
		// for it before reading the user.
		await(reg::isFinishing);
		UserInfoNode me = CoaObject.getInstance().getUserInfo();
		assertTrue(me.getUid() > 0);
		assertEquals("anna", me.getNickname());
		assertEquals(device, me.getDevice());
		// Registration starts the bind-email screen next. Building that screen from the captured
		// intent gives it the same extras, and under them the skip button is shown.
		Intent bind = shadowOf(reg).getNextStartedActivity();
		assertEquals(SnsBindEmailActivity.class.getName(), bind.getComponent().getClassName());
		Activity bindScreen = Robolectric.buildActivity(SnsBindEmailActivity.class, bind).setup().get();
		assertEquals(View.VISIBLE, bindScreen.findViewById(R.id.sns_bind_email_skip).getVisibility());

		// The same account name with a new password is refused, and the screen shows the ErrorMsg
		// text for ER1002.
		SnsRegisterActivity again = Robolectric.buildActivity(SnsRegisterActivity.class).setup().get();
		type(again, R.id.sns_reg_acc, "anna");
		type(again, R.id.sns_reg_pwd, "other");
		type(again, R.id.sns_reg_pwd_cfm, "other");
		click(again, R.id.sns_reg_reg_btn);
		awaitToast(ErrorMsg.getErrorMessage("ER1002"));
	}

	@Test
	public void registerChecksItsInput() {
		SnsRegisterActivity reg = Robolectric.buildActivity(SnsRegisterActivity.class).setup().get();
		// Each click fills one more field, so each toast proves the previous check passed. The
		// account is checked first, then the password, then that the two password fields match
		// ("a" against "b").
		click(reg, R.id.sns_reg_reg_btn);
		assertEquals(reg.getString(R.string.sns_login_nick), toast());
		type(reg, R.id.sns_reg_acc, "bob");
		click(reg, R.id.sns_reg_reg_btn);
		assertEquals(reg.getString(R.string.sns_need_pwd), toast());
		type(reg, R.id.sns_reg_pwd, "a");
		type(reg, R.id.sns_reg_pwd_cfm, "b");
		click(reg, R.id.sns_reg_reg_btn);
		assertEquals(reg.getString(R.string.sns_need_pwd_same), toast());
	}

	@Test
	public void loginSavesTheUserAndRefusesWrongPassword() {
		register("carl", "pass1");
		// Clearing the uid makes the user look logged out. The phone set here is a local value
		// that the login must carry into the saved preferences.
		CoaObject.getInstance().getUserInfo().setUid(0);
		CoaObject.getInstance().getUserInfo().setPhone("5550100");
		SnsLoginActivity login = Robolectric.buildActivity(SnsLoginActivity.class).setup().get();
		click(login, R.id.sns_login_login_btn);
		// The account field is emptied before the first asserted click, so the need-nick toast
		// does not depend on any prefilled account.
		type(login, R.id.sns_login_acc, "");
		click(login, R.id.sns_login_login_btn);
		assertEquals(login.getString(R.string.sns_need_nick), toast());
		type(login, R.id.sns_login_acc, "carl");
		click(login, R.id.sns_login_login_btn);
		assertEquals(login.getString(R.string.sns_need_pwd), toast());
		type(login, R.id.sns_login_pwd, "wrong");
		click(login, R.id.sns_login_login_btn);
		// A wrong password is refused with ER1003, which arrives later, hence awaitToast.
		awaitToast(ErrorMsg.getErrorMessage("ER1003"));
		type(login, R.id.sns_login_pwd, "pass1");
		click(login, R.id.sns_login_login_btn);
		await(login::isFinishing);
		UserInfoNode me = CoaObject.getInstance().getUserInfo();
		assertTrue(me.getUid() > 0);
		// A successful login saves uid, token, nickname, device and phone to the default
		// preferences, each matching the in-memory user.
		SharedPreferences sp = SPUtil.getDefaultSP(login);
		assertEquals(me.getUid(), SPUtil.getInt(sp, "uid"));
		assertEquals(me.getToken(), SPUtil.getString(sp, "token"));
		assertEquals("carl", SPUtil.getString(sp, "nickname"));
		assertEquals(me.getDevice(), SPUtil.getString(sp, "device"));
		assertEquals("5550100", SPUtil.getString(sp, "phone"));
	}

	@Test
	public void settingsShowVersionAndFollowLoginAndLogOff() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// While logged out, the version line shows the version name "1.0" and the coach heading is
		// the bare title without a nickname.
		assertEquals(settings.getString(R.string.ui_version, "1.0"), text(settings, R.id.setting_txt_ver));
		assertEquals(settings.getString(R.string.set_coa_tit), text(settings, R.id.settings_coach_nick));
		click(settings, R.id.settings_txt_logoff);
		// While logged out, log-off only shows a toast and opens no confirmation dialog.
		assertEquals(settings.getString(R.string.set_offline_not), toast());

		register("dora", "pw");
		// Running the main looper lets the already open settings screen pick up the login made by
		// register, which puts the nickname in front of the title.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("dora " + settings.getString(R.string.set_coa_tit), text(settings, R.id.settings_coach_nick));

		click(settings, R.id.settings_txt_logoff);
		// Confirming log-off resets the user to uid 0 with an empty token, and the heading drops
		// the nickname again.
		confirmDialog();
		assertEquals(0, CoaObject.getInstance().getUserInfo().getUid());
		assertEquals("", CoaObject.getInstance().getUserInfo().getToken());
		assertEquals(settings.getString(R.string.set_coa_tit), text(settings, R.id.settings_coach_nick));
	}

	@Test
	public void accountRowsNeedLoginWhenLoggedOut() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		for (int id : new int[] { R.id.settings_txt_bind_email, R.id.settings_txt_bind_avatar,
				R.id.settings_txt_pwd, R.id.settings_txt_city }) {
			// While logged out, each of the four rows shows the need-login toast and starts the
			// login screen. nextStarted takes one started intent per pass, so each row is checked
			// on its own.
			click(settings, id);
			assertEquals(settings.getString(R.string.sns_login_need), toast());
			assertEquals(SnsLoginActivity.class.getName(), nextStarted(settings));
		}
	}

	@Test
	public void bindEmailThenFetchLostPassword() {
		register("emil", "pw");
		SnsBindEmailActivity bind = Robolectric.buildActivity(SnsBindEmailActivity.class).setup().get();
		type(bind, R.id.sns_bind_email_edt, "e");
		click(bind, R.id.sns_bind_email_btn);
		// "e" is refused locally with the need-email toast, with no server round trip awaited.
		assertEquals(bind.getString(R.string.sns_email_need), toast());
		// The two addresses are bound in turn on fresh screens. The second replaces the first as
		// the user's email, and it is the one the password fetch below must know.
		for (String address : new String[] { "e@mail.example", "e.mil@mail.example" }) {
			SnsBindEmailActivity screen = Robolectric.buildActivity(SnsBindEmailActivity.class).setup().get();
			type(screen, R.id.sns_bind_email_edt, address);
			click(screen, R.id.sns_bind_email_btn);
			await(screen::isFinishing);
			assertEquals(address, CoaObject.getInstance().getUserInfo().getEmail());
		}

		SnsPasswdFetchActivity fetch = Robolectric.buildActivity(SnsPasswdFetchActivity.class).setup().get();
		type(fetch, R.id.sns_pwdask_edt, "nobody@mail.example");
		click(fetch, R.id.sns_pwd_ask_btn);
		// An address bound to no account gets ER1006.
		awaitToast(ErrorMsg.getErrorMessage("ER1006"));
		type(fetch, R.id.sns_pwdask_edt, "e.mil@mail.example");
		click(fetch, R.id.sns_pwd_ask_btn);
		// Success shows in the tip text rather than a toast, so the test polls that text.
		await(() -> fetch.getString(R.string.sns_pwd_sent).equals(text(fetch, R.id.sns_pwdask_tip)));
	}

	@Test
	public void changePasswordChecksInputAndMovesTheLogin() {
		register("fred", "old1");
		SnsPasswdResetActivity edit = Robolectric.buildActivity(SnsPasswdResetActivity.class).setup().get();
		// Each row holds: old field filled, new field filled, confirm field state, and the
		// expected toast. A confirm of 0 leaves the field empty and any other value types "x", so
		// row {1,1,2} fills "old1", "new2" and "x", and only the match check fails.
		int[][] steps = { { 0, 0, 0, R.string.sns_pwd_old }, { 1, 0, 0, R.string.sns_pwd_new },
				{ 1, 1, 0, R.string.sns_pwd_newcfm }, { 1, 1, 2, R.string.sns_need_pwd_same } };
		for (int[] s : steps) {
			type(edit, R.id.sns_pwd_edit_old, s[0] == 1 ? "old1" : "");
			type(edit, R.id.sns_pwd_edit_new, s[1] == 1 ? "new2" : "");
			type(edit, R.id.sns_pwd_edit_new_cfm, s[2] == 0 ? "" : "x");
			click(edit, R.id.sns_pwd_edit_btn);
			assertEquals(edit.getString(s[3]), toast());
		}
		// The old field still holds "old1" from the last row, so a new password equal to it is
		// refused with samepwd.
		type(edit, R.id.sns_pwd_edit_new, "old1");
		type(edit, R.id.sns_pwd_edit_new_cfm, "old1");
		click(edit, R.id.sns_pwd_edit_btn);
		assertEquals(edit.getString(R.string.sns_pwd_samepwd), toast());
		type(edit, R.id.sns_pwd_edit_new, "new2");
		type(edit, R.id.sns_pwd_edit_new_cfm, "new2");
		click(edit, R.id.sns_pwd_edit_btn);
		awaitToast(edit.getString(R.string.sns_pwd_changed));

		// Logging in with the new password shows that the change reached the server.
		SnsLoginActivity login = Robolectric.buildActivity(SnsLoginActivity.class).setup().get();
		type(login, R.id.sns_login_acc, "fred");
		type(login, R.id.sns_login_pwd, "new2");
		click(login, R.id.sns_login_login_btn);
		await(login::isFinishing);
	}

	@Test
	public void cityCodeIsTypedAfterTheLocationTimeout() {
		register("gina", "pw");
		SnsCityActivity city = Robolectric.buildActivity(SnsCityActivity.class).setup().get();
		// The first click on this button starts a location lookup, which shows the checking toast.
		click(city, R.id.sns_city_fetch_btn);
		assertEquals(city.getString(R.string.sns_lbs_check), toast());
		// Advancing the main looper 13 seconds passes the lookup timeout. The info text then
		// reports it, and from then on the same button saves the typed code.
		ShadowLooper.idleMainLooper(13, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(city.getString(R.string.sns_lbs_timeout), text(city, R.id.sns_city_info));
		type(city, R.id.sns_city_edt, "");
		click(city, R.id.sns_city_fetch_btn);
		// An empty code is refused locally, while "0571" is saved as the user's area code.
		assertEquals(city.getString(R.string.sns_lbs_needed), toast());
		type(city, R.id.sns_city_edt, "0571");
		click(city, R.id.sns_city_fetch_btn);
		await(city::isFinishing);
		assertEquals(city.getString(R.string.sns_lbs_save_ok), toast());
		assertEquals("0571", CoaObject.getInstance().getUserInfo().getAreaCode());
	}

	@Test
	public void avatarFromTheCropIsUploadedAndServed() throws Exception {
		UserInfoNode me = register("hugo", "pw");
		SnsAvatarActivity avatar = Robolectric.buildActivity(SnsAvatarActivity.class).setup().get();
		click(avatar, R.id.sns_avatar_camera_btn);
		// The camera and album flows both go through the crop and leave a file at the local avatar
		// path for this uid.
		cameraThenCrop(avatar);
		pickFromAlbum(avatar, R.id.sns_avatar_album_btn);
		File local = new File(SystemUtil.getLocalAvatarPath(me.getUid()));
		assertTrue(local.exists());
		click(avatar, R.id.sns_avatar_save_btn);
		await(avatar::isFinishing);
		assertEquals(avatar.getString(R.string.sns_avatar_ok), toast());
		// Downloading the avatar URL for the uid must return exactly the bytes of the local file,
		// which proves the upload round trip.
		try (InputStream in = new URL(AppUtil.getUserAvatarUrl(me.getUid())).openStream()) {
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			in.transferTo(got);
			assertArrayEquals(Files.readAllBytes(local.toPath()), got.toByteArray());
		}
	}

	@Test
	public void webPagesAndOtherSettingRows() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Each pair is a settings row and the title its web page must show.
		int[][] rows = { { R.id.setting_txt_help, R.string.set_help }, { R.id.setting_txt_biz, R.string.set_biz },
				{ R.id.setting_txt_more, R.string.set_more_app }, { R.id.setting_txt_nda, R.string.set_nda } };
		for (int[] row : rows) {
			click(settings, row[0]);
			Intent page = shadowOf(settings).getNextStartedActivity();
			Activity web = Robolectric.buildActivity(SettingWebPageActivity.class, page).setup().get();
			assertEquals(settings.getString(row[1]), text(web, R.id.webview_top_title));
			ShadowWebView shadow = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview_html_webview));
			// The page loads the URL carried in the coa_param extra of the intent the row started.
			assertEquals(page.getStringExtra("coa_param"), shadow.getLastLoadedUrl());
		}
		// An intent with an action but no coa_param makes the page show the parameter error and
		// finish at once.
		Activity noUrl = Robolectric.buildActivity(SettingWebPageActivity.class,
				new Intent().putExtra("coa_action", "x")).setup().get();
		assertEquals(noUrl.getString(R.string.ui_param_err), toast());
		assertTrue(noUrl.isFinishing());

		click(settings, R.id.settings_lay_email);
		Intent mail = shadowOf(settings).getNextStartedActivity();
		// The email row starts a chooser whose EXTRA_INTENT is the send intent. That intent is
		// addressed to set_email, with set_feedback formatted with 1 as the subject.
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(settings.getString(R.string.set_email), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(settings.getString(R.string.set_feedback, 1), send.getStringExtra(Intent.EXTRA_SUBJECT));
		click(settings, R.id.settings_lay_site);
		// The site row's intent carries set_site as its data, and the weixin row only shows a
		// toast.
		assertEquals(settings.getString(R.string.set_site), shadowOf(settings).getNextStartedActivity().getDataString());
		click(settings, R.id.settings_lay_weixin);
		assertEquals(settings.getString(R.string.set_weixin_add), toast());
		click(settings, R.id.settings_txt_sync);
		// The sync row opens the sync screen, and its back button finishes it.
		Activity sync = Robolectric.buildActivity(SettingSyncActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		click(sync, R.id.sync_back_btn);
		assertTrue(sync.isFinishing());
	}
}
