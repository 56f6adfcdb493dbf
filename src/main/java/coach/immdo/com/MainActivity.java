/*
 * Home screen that sends taps on its settings button and six feature entries to their activities.
 * Each feature entry reads the current user from the CoaObject singleton and opens its screen only
 * when the uid is positive. Otherwise it shows a login prompt and opens SnsLoginActivity. Settings
 * opens without that check. On creation the screen also sets up Umeng: it configures update
 * checking, refreshes online configuration, syncs feedback and starts an update check.
 */
package coach.immdo.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import config.BaseActivity;
import config.CoaObject;

import nodemodel.UserInfoNode;

import util.ToastUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_cnt);
		initMainViews();
		addUmengFunctions();
	}

	private void addUmengFunctions() {
		// The update check configuration is set before the update call at the end of this method,
		// so that call runs with it.
		UmengUpdateAgent.setUpdateCheckConfig(false);
		MobclickAgent.updateOnlineConfig(this);
		new FeedbackAgent(this).sync();
		UmengUpdateAgent.update(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_settings_btn:
			openSettingScreen();
			break;
		// Entry names and targets differ: course opens TableHomeActivity and scheme opens
		// RelatedManageActivity.
		case R.id.main_txt_plan:
			openPlanHomeScreen();
			break;
		case R.id.main_txt_class:
			openClassHomeScreen();
			break;
		case R.id.main_txt_student:
			openStudentHomeScreen();
			break;
		case R.id.main_txt_scheme:
			openSchemeScreen();
			break;
		case R.id.main_txt_feed:
			openFeedHomeScreen();
			break;
		case R.id.main_txt_course:
			openCourseHomeScreen();
			break;
		default:
			break;
		}
	}

	private void initMainViews() {
		findViewById(R.id.main_settings_btn).setOnClickListener(this);
		findViewById(R.id.main_txt_plan).setOnClickListener(this);
		findViewById(R.id.main_txt_student).setOnClickListener(this);
		findViewById(R.id.main_txt_course).setOnClickListener(this);
		findViewById(R.id.main_txt_feed).setOnClickListener(this);
		findViewById(R.id.main_txt_class).setOnClickListener(this);
		findViewById(R.id.main_txt_scheme).setOnClickListener(this);
	}

	/**
	 * A uid of zero or below means no user is logged in; every feature entry below repeats this
	 * same check.
	 */
	private void openPlanHomeScreen() {
		UserInfoNode myInfo = CoaObject.getInstance().getUserInfo();
		if (myInfo.getUid() > 0) {
			Intent intent = new Intent();
			intent.setClass(this, PlanHomeActivity.class);
			startActivity(intent);
		} else {
			openLoginScreen();
		}
	}

	private void openStudentHomeScreen() {
		UserInfoNode myInfo = CoaObject.getInstance().getUserInfo();
		if (myInfo.getUid() > 0) {
			Intent intent = new Intent();
			intent.setClass(this, StudentHomeActivity.class);
			startActivity(intent);
		} else {
			openLoginScreen();
		}
	}

	private void openCourseHomeScreen() {
		UserInfoNode myInfo = CoaObject.getInstance().getUserInfo();
		if (myInfo.getUid() > 0) {
			Intent intent = new Intent();
			intent.setClass(this, TableHomeActivity.class);
			startActivity(intent);
		} else {
			openLoginScreen();
		}
	}

	private void openFeedHomeScreen() {
		UserInfoNode myInfo = CoaObject.getInstance().getUserInfo();
		if (myInfo.getUid() > 0) {
			Intent intent = new Intent();
			intent.setClass(this, CoachFeedActivity.class);
			startActivity(intent);
		} else {
			openLoginScreen();
		}
	}

	private void openClassHomeScreen() {
		UserInfoNode myInfo = CoaObject.getInstance().getUserInfo();
		if (myInfo.getUid() > 0) {
			Intent intent = new Intent();
			intent.setClass(this, ClassHomeActivity.class);
			startActivity(intent);
		} else {
			openLoginScreen();
		}
	}

	private void openSchemeScreen() {
		UserInfoNode myInfo = CoaObject.getInstance().getUserInfo();
		if (myInfo.getUid() > 0) {
			Intent intent = new Intent();
			intent.setClass(this, RelatedManageActivity.class);
			startActivity(intent);
		} else {
			openLoginScreen();
		}
	}

	private void openSettingScreen() {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	/**
	 * Shows the login prompt toast and then opens the login screen; the feature the user asked for
	 * is not opened afterwards.
	 */
	private void openLoginScreen() {
		ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login_ask);
		Intent intent = new Intent();
		intent.setClass(this, SnsLoginActivity.class);
		startActivity(intent);
	}
}
