/*
 * Signs the user in with an account name and password and links to registration and password
 * recovery. The account field is prefilled with the stored nickname. doLoginAction checks the
 * fields, passes the password through SecurityUtil and calls UserControl, whose reply reaches
 * handleMessage through the Handler. On success the returned user replaces the shared one in
 * CoaObject, an UPDATE_ONLINE_STATUS broadcast is sent, and the screen closes.
 */
package coach.immdo.com;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import config.AppConst;
import config.BaseActivity;
import config.CoaObject;

import httpcontrol.ErrorMsg;
import httpcontrol.UserControl;

import nodemodel.UserInfoNode;

import util.ApkUtil;
import util.IMEUtil;
import util.SPUtil;
import util.SecurityUtil;
import util.StringUtil;
import util.ToastUtil;

@SuppressLint("HandlerLeak")
public class SnsLoginActivity extends BaseActivity implements OnClickListener, Callback{
	private EditText edtAccount, edtPasswd;
	private ProgressDialog waitingDialog;
	private UserControl mUserControl;
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_login);
		initLoginParam();
		initLoginViews();
	}
	
	private void initLoginParam(){
		mHandler = new Handler(this);
		mUserControl = new UserControl(getApplicationContext(), mHandler);
	}

	private void initLoginViews(){
		findViewById(R.id.sns_login_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_login_login_btn).setOnClickListener(this);
		findViewById(R.id.sns_login_reg_txt).setOnClickListener(this);
		findViewById(R.id.sns_login_lost_txt).setOnClickListener(this);
		// Tapping the background layout hides the keyboard through hideIMEPanel.
		findViewById(R.id.sns_login_bg_lay).setOnClickListener(this);
		
		edtAccount = (EditText)findViewById(R.id.sns_login_acc);
		edtPasswd =  (EditText)findViewById(R.id.sns_login_pwd);
		
		SharedPreferences sp = SPUtil.getDefaultSP(this);
		edtAccount.setText(SPUtil.getString(sp, SPUtil.NICKNAME));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sns_login_back_btn:
			exitLoginScreen();
			break;
		case R.id.sns_login_login_btn:
			doLoginAction();
			break;
		case R.id.sns_login_reg_txt:
			openRegisterScreen();
			break;
		case R.id.sns_login_lost_txt:
			openFetchPasswdScreen();
			break;
		case R.id.sns_login_bg_lay:
			hideIMEPanel();
			break;
		}
	}
	
	private void hideIMEPanel(){
		IMEUtil.ShowIMEPanel(SnsLoginActivity.this, edtAccount, false);
	}
	
	private void openFetchPasswdScreen(){
		startActivity(new Intent(this, SnsPasswdFetchActivity.class));
	}
	
	private void openRegisterScreen(){
		startActivity(new Intent(this, SnsRegisterActivity.class));
		// The login screen closes when registration opens, so going back from registration does
		// not return here; password recovery keeps it open.
		exitLoginScreen();
	}
	
	private void doLoginAction(){
		String mAccount = edtAccount.getText().toString().trim();
		// Unlike the account, the password is not trimmed, so surrounding spaces count.
		String mPasswd = edtPasswd.getText().toString();
		if(StringUtil.isNullOrEmpty(mAccount)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_need_nick);
		}else if(StringUtil.isNullOrEmpty(mPasswd)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_need_pwd);
		}else{
			String appVersion = ApkUtil.GetVersionName(getApplicationContext());
			// Only the output of EncryptToMD5 is passed to userloginNow, never the typed text. The
			// app version and myNode's device go along with it.
			mPasswd = SecurityUtil.EncryptToMD5(mPasswd);
			showWaitingDialog(getString(R.string.sns_logining), false);
			mUserControl.userloginNow(mAccount, mPasswd, myNode.getDevice(), appVersion);
		}		
	}
	
	private void exitLoginScreen(){
		mUserControl.cancelRequest();
		finish();
	}
	
	private void addLoggedUpdateNotification(){
		Intent intent = new Intent();
		// The broadcast names this class in INTENT_PARAM as its sender.
		intent.putExtra(INTENT_PARAM, this.getComponentName().getClassName());
		intent.setAction(AppConst.UPDATE_ONLINE_STATUS);
		sendBroadcast(intent);
	}
	
	private void showWaitingDialog(String message, boolean bCancelable) {
		waitingDialog = ProgressDialog.show(this, null, message);
		waitingDialog.setCancelable(bCancelable);
		waitingDialog.show();
	}
	
	private void dismissWaitingDialog() {
		if (waitingDialog != null) {
			waitingDialog.dismiss();
		}
		waitingDialog = null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every reply closes the dialog. 1001 and 205143 use the ErrorMsg lookup, and 205144 shows
		// the String in msg.obj as sent.
		dismissWaitingDialog();
		switch(msg.what){
		case 1001:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case 205142:
			UserInfoNode mNewNode = (UserInfoNode)msg.obj;
			if(mNewNode!=null && mNewNode.getUid()>0){
				//save userInfo
				UserInfoNode oldNode = myNode;
				// Email, phone and device are copied from the current myNode onto the returned
				// node before it replaces the stored user, so these values carry over through the
				// login. A missing node or a uid of 0 or less is reported as a parameter error
				// instead.
				mNewNode.setEmail(oldNode.getEmail());
				mNewNode.setPhone(oldNode.getPhone());
				mNewNode.setDevice(oldNode.getDevice());
				CoaObject.getInstance().setUserInfo(mNewNode);
				addLoggedUpdateNotification();
				exitLoginScreen();
			}else{
				ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			}
			break;
		case 205143:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case 205144:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		}
		return false;
	}

	
	
}
