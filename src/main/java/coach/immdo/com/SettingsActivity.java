package coach.immdo.com;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import config.AppConst;
import config.BaseActivity;
import config.CoaObject;

import nodemodel.UserInfoNode;

import util.ApkUtil;
import util.IntentUtil;
import util.SystemUtil;
import util.ToastUtil;

/**
 * Setting screen for user to configure all miscellaneous settings
 * including version info, weixin, email, umeng feedback and so on
 * other app config, etc.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The nickname view is kept as a field so updateCoachName can refresh it after sign-off.
     */
    private TextView txtCoachName;

    private ReceiveLoggedBroadCast loggedCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_cnt);

        // Init and set on click listener for views
        initSettingViews();
        updateCoachName();
        watchLoggedNotification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loggedCast);
    }

    private void watchLoggedNotification() {
        loggedCast = new ReceiveLoggedBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConst.UPDATE_ONLINE_STATUS);
        registerReceiver(loggedCast, filter);
    }

    /**
     * Refreshes the nickname when login, register or sign-off sends UPDATE_ONLINE_STATUS.
     */
    private class ReceiveLoggedBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCoachName();
        }
    }

    private void initSettingViews() {
        // Exit button
        findViewById(R.id.settings_back_btn).setOnClickListener(this);

        // Version
        TextView txtVersion = ((TextView) findViewById(R.id.setting_txt_ver));
        // The installed version name is formatted into R.string.ui_version.
        txtVersion.setText(getString(R.string.ui_version, ApkUtil.GetVersionName(getApplicationContext())));

        // Communication
        findViewById(R.id.settings_lay_weixin).setOnClickListener(this);
        findViewById(R.id.settings_txt_umeng_fb).setOnClickListener(this);
        findViewById(R.id.settings_lay_site).setOnClickListener(this);
        findViewById(R.id.settings_lay_email).setOnClickListener(this);

        // Account
        findViewById(R.id.settings_txt_bind_email).setOnClickListener(this);
        findViewById(R.id.settings_txt_bind_avatar).setOnClickListener(this);
        findViewById(R.id.settings_txt_pwd).setOnClickListener(this);
        findViewById(R.id.settings_txt_city).setOnClickListener(this);
        findViewById(R.id.settings_txt_logoff).setOnClickListener(this);
        findViewById(R.id.settings_txt_sync).setOnClickListener(this);

        // Miscellaneous
        findViewById(R.id.settings_lay_app_ver).setOnClickListener(this);
        findViewById(R.id.setting_txt_nda).setOnClickListener(this);
        findViewById(R.id.setting_txt_more).setOnClickListener(this);

        // Help
        findViewById(R.id.setting_txt_biz).setOnClickListener(this);
        findViewById(R.id.setting_txt_help).setOnClickListener(this);

        // Coach nickname
        txtCoachName = (TextView) findViewById(R.id.settings_coach_nick);
    }

    private void updateCoachName() {
        // Set user nickname
        UserInfoNode myNode = CoaObject.getInstance().getUserInfo();
        // In this class, uid > 0 is the test for a signed-in user. Signed in, the view shows the
        // nickname, a space, then the set_coa_tit text. Signed out, it shows only the set_coa_tit
        // text.
        if (myNode.getUid() > 0) {
            txtCoachName.setText(myNode.getNickname() +" "+ getString(R.string.set_coa_tit));
        } else {
            txtCoachName.setText(getString(R.string.set_coa_tit));
        }

    }

    @Override
    public void onClick(View v) {
        // Each view id set up in initSettingViews maps to one action here. An id without a case
        // does nothing.
        switch (v.getId()) {
        case R.id.settings_back_btn:
            exitSettingScreen();
            break;

        case R.id.settings_lay_app_ver:
            checkNewVersion();
            break;
        case R.id.settings_lay_weixin:    
            openCoachWeixin();
            break;
        case R.id.settings_txt_umeng_fb:
            feedbackToUmeng();
            break;
        case R.id.settings_lay_site:
            openWebSite();
            break;
        case R.id.settings_lay_email:
            openEmailApp();
            break;
        case R.id.settings_txt_bind_email:
            bindUserEmail();
            break;
        case R.id.settings_txt_bind_avatar:
            changeUserAvatar();
            break;
        case R.id.settings_txt_pwd:
            changeUserPassword();
            break;
        case R.id.settings_txt_city:
            changeUserCity();
            break;
        case R.id.settings_txt_logoff:
            doActionSignOff();
            break;
        case R.id.settings_txt_sync:
            openSyncSettingsScreen();
            break;
        case R.id.setting_txt_nda:
            openSoftwareNDAScreen();
            break;
        case R.id.setting_txt_biz:
            openBusinessScreen();
            break;
        case R.id.setting_txt_help:
            openHelpScreen();
            break;
        case R.id.setting_txt_more:
            openMoreAppScreen();
            break;
        default:
            break;
        }
    }

    /**
     * Method to open help web page about this APP
     */
    private void openHelpScreen() {
        // Open online help web page
        Intent intent = new Intent();
        intent.setClass(this, SettingWebPageActivity.class);
        // Every web page is opened with the title under "coa_action" and the URL under
        // "coa_param", the keys SettingWebPageActivity reads. An empty URL would close that screen
        // at once.
        intent.putExtra(INTENT_ACTION, getString(R.string.set_help));
        intent.putExtra(INTENT_PARAM, "http://www.fitcoach.example/help/index.html");
        startActivity(intent);
    }

    /**
     * Method to open online business promotion page
     */
    private void openBusinessScreen() {
        // Open coach business online web page
        Intent intent = new Intent();
        intent.setClass(this, SettingWebPageActivity.class);
        intent.putExtra(INTENT_ACTION, getString(R.string.set_biz));
        intent.putExtra(INTENT_PARAM, "http://www.fitcoach.example/help/biz.html");
        startActivity(intent);
    }

    /**
     * Method to open more 3rd APP page
     */
    private void openMoreAppScreen() {
        // Open more application suggestions online
        Intent intent = new Intent();
        intent.setClass(this, SettingWebPageActivity.class);
        intent.putExtra(INTENT_ACTION, getString(R.string.set_more_app));
        intent.putExtra(INTENT_PARAM, "http://www.fitcoach.example/help/app_android.html");
        startActivity(intent);
    }

    /**
     * Method to open software legal NDA web page
     */
    private void openSoftwareNDAScreen() {
        // Open NDA web page
        Intent intent = new Intent();
        intent.setClass(this, SettingWebPageActivity.class);
        intent.putExtra(INTENT_ACTION, getString(R.string.set_nda));
        intent.putExtra(INTENT_PARAM, "http://www.fitcoach.example/help/nda_coa.html");
        startActivity(intent);
    }

    private void checkNewVersion() {
        UmengUpdateAgent.update(this);
    }

    /**
     * Method to open sync settings
     */
    private void openSyncSettingsScreen() {
        // Open sync settings screen
        startActivity(new Intent(this, SettingSyncActivity.class));
    }

    /**
     * Logout current user and reset the displayed coach name
     */
    private void doActionSignOff() {
        // Check whether user already logged in
        UserInfoNode myNode = CoaObject.getInstance().getUserInfo();
        // Popup AlertDialog to ask for confirmation and then delete account
        // information from APP
        if (myNode.getUid() > 0) {
            // Sign-off waits for the user to confirm. Cancel only closes the dialog and leaves the
            // user data unchanged.
            new AlertDialog.Builder(this)
            .setMessage(getString(R.string.sns_sign_off))
            .setPositiveButton(getString(R.string.ui_ok),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                        int whichButton) {
                    // The order matters. The user fields are cleared first, so the broadcast and
                    // updateCoachName both see uid 0 and the name falls back to the bare title.
                    dialog.dismiss();

                    // Wipe local variable of user info node
                    delUserLocalVariables();

                    // Add notification for user signed in or signed off
                    addOffUpdateNotification();

                    // Update display coach name
                    updateCoachName();
                }
            }).setNegativeButton(getString(R.string.ui_cancel), null).show();
        } else {
            ToastUtil.ShowToast(getApplicationContext(), R.string.set_offline_not);
        }

    }

    /**
     * Reset the current user information held in memory
     */
    private void delUserLocalVariables() {
        // Remove current user information from system and update UI
        UserInfoNode myInfo = CoaObject.getInstance().getUserInfo();
        // Uid 0 is what makes every uid > 0 check treat the user as signed out. The other fields
        // are blanked so the old account's values are not shown.
        myInfo.setUid(0);
        myInfo.setNickname("");
        myInfo.setToken("");
        myInfo.setGender(0);
        myInfo.setEmail("");
        CoaObject.getInstance().setUserInfo(myInfo);
    }

    /**
     *  Send broadcast for UI update
     *  After users signed in/signed off by user
     */
    private void addOffUpdateNotification() {
        Intent intent = new Intent();
        // The same "loggedin" action is sent for sign-in and sign-off. Receivers must re-read the
        // user info, not assume a login happened.
        intent.setAction(AppConst.UPDATE_ONLINE_STATUS);
        sendBroadcast(intent);
    }

    /**
     * Open city selection screen for user
     */
    private void changeUserCity() {
        UserInfoNode myInfo = CoaObject.getInstance().getUserInfo();
        // Account actions need a signed-in user. Otherwise the user is sent to the login screen.
        if (myInfo.getUid() > 0) {
            startActivity(new Intent(this, SnsCityActivity.class));
        } else {
            loginNeeded();
        }
    }

    /**
     * Method to change user password from current active app
     */
    private void changeUserPassword() {
        UserInfoNode myInfo = CoaObject.getInstance().getUserInfo();
        if (myInfo.getUid() > 0) {
            startActivity(new Intent(this, SnsPasswdResetActivity.class));
        } else {
            loginNeeded();
        }
    }

    /**
     * Method to change user avatar from current active app
     */
    private void changeUserAvatar() {
        UserInfoNode myInfo = CoaObject.getInstance().getUserInfo();
        if (myInfo.getUid() > 0) {
            startActivity(new Intent(this, SnsAvatarActivity.class));
        } else {
            loginNeeded();
        }
    }

    /**
     * Method to bind user new email address from current active app
     */
    private void bindUserEmail() {
        // Do user account binding with brand new email address
        UserInfoNode myInfo = CoaObject.getInstance().getUserInfo();
        if (myInfo.getUid() > 0) {
            Intent intent = new Intent(this, SnsBindEmailActivity.class);
            // The bind-email screen receives false under "coa_action".
            intent.putExtra(INTENT_ACTION, false);
            startActivity(intent);
        } else {
            loginNeeded();
        }
    }

    /**
     * Ask login need and jump to SNS login activity screen
     */
    private void loginNeeded() {
        // Ask offline and jump to login activity screen
        ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login_need);
        // The settings screen stays underneath, so returning from login comes back here.
        startActivity(new Intent(this, SnsLoginActivity.class));
    }

    /**
     * Opens email app to send feedback to our mailbox
     */
    private void openEmailApp() {
        // Send feedback email
        String[] recv = { getString(R.string.set_email) };
        // The subject carries the app version code and the body carries the device info, so each
        // feedback mail identifies the build and the device.
        String sSubject = getString(R.string.set_feedback, ApkUtil.GetVersionCode(this));
        String sText = SystemUtil.GetDeviceInfo();
        IntentUtil.SendEmail(this, recv, "", sSubject, sText);
    }

    /**
     * Open the website
     */
    private void openWebSite() {
        IntentUtil.OpenWebpage(this, getString(R.string.set_site));
    }

    /**
     * Share user message/quote/something to WeiXin Timeline
     */
    public void shareWeiXinTimeline() {
        // An explicit component is used, so startActivity throws if that WeiXin activity is not
        // installed. The catch turns that into a toast.
        try {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, "我是文字");
            startActivity(intent);
        }catch (Exception e) {
            ToastUtil.ShowToast(getApplicationContext(), R.string.set_weixin_err);
        }
    }

    /**
     * Open Umeng feedback UI for users to send feedback
     */
    private void feedbackToUmeng() {
        // Umeng Feedback SDK setup
        FeedbackAgent agent = new FeedbackAgent(this);
        // Feedback is synced before the feedback screen is opened.
        agent.sync();
        agent.startFeedbackActivity();
    }

    private void openCoachWeixin() {
        // Show hint for adding coach on weixin
        ToastUtil.ShowToast(getApplicationContext(), R.string.set_weixin_add);
    }

    /**
     * Exit current setting page
     */
    private void exitSettingScreen() {
        finish();
    }
}
