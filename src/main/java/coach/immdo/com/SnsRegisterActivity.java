/*
 * Registers a new account. Once the account and both password fields pass their checks, the
 * password is hashed with SecurityUtil.EncryptToMD5 and sent through UserControl with myNode's
 * device, the app version name, the channel and PLATFORM_ID_APP. The reply arrives in
 * handleMessage through mHandler. A returned UserInfoNode with a positive uid is stored in
 * CoaObject, the bind-email screen is opened, an AppConst.UPDATE_ONLINE_STATUS broadcast is sent
 * and this screen closes. Every way out goes through exitRegisterScreen, which cancels the pending
 * request before finish.
 */
package coach.immdo.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import config.AppConst;
import config.BaseActivity;
import config.CoaObject;

import httpcontrol.ErrorMsg;
import httpcontrol.UserControl;

import nodemodel.UserInfoNode;

import util.ApkUtil;
import util.SecurityUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * SNS 注册页面
 */
public class SnsRegisterActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{
	private EditText edtAccount;
	private EditText edtPasswd;
	private EditText edtPasswdCfm;
	private TextView txtTips;
	
	private Handler mHandler;
	private UserControl mUserControl;
	private ProgressDialog waitingDialog;
	private static final int PLATFORM_ID_APP = 9;//本登录平台标识

	//======================================================================================
	// Override Methods
	//======================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_register);
		
		initRegisterParam();
		initRegisterViews();
	}
	
	private void initRegisterParam(){
		 mHandler = new Handler(this);
		 // Unlike on the two password screens, this controller is given the application context
		 // rather than the activity.
		 mUserControl = new UserControl(getApplicationContext(), mHandler);
	}
	
	private void initRegisterViews(){
		findViewById(R.id.sns_reg_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_reg_reg_btn).setOnClickListener(this);
		findViewById(R.id.sns_reg_to_login_txt).setOnClickListener(this);
		
		edtAccount = (EditText)findViewById(R.id.sns_reg_acc);
		edtPasswd = (EditText)findViewById(R.id.sns_reg_pwd);
		edtPasswdCfm = (EditText)findViewById(R.id.sns_reg_pwd_cfm);
		
		txtTips = (TextView)findViewById(R.id.sns_reg_tips);
	}
	
	//======================================================================================
	// Interface : OnClickListener
	//======================================================================================
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sns_reg_back_btn:
			exitRegisterScreen();
			break;
		case R.id.sns_reg_reg_btn:
			doRegisterAction();
			break;
		case R.id.sns_reg_to_login_txt:
			openLoginScreen();
			break;
		}
	}
	
	private void openLoginScreen(){
		Intent intent = new Intent(this, SnsLoginActivity.class);
		startActivity(intent);
		
		// Finishing after starting the login screen means pressing back on the login screen does
		// not return here. It also cancels any pending registration request.
		exitRegisterScreen();
	}
	
	private void doRegisterAction(){
		//判断合法性
		String account = edtAccount.getText().toString().trim();
		// The account is trimmed but the password fields are not, so they are compared and hashed
		// exactly as typed, spaces included.
		String pwd = edtPasswd.getText().toString();
		String pwd2 = edtPasswdCfm.getText().toString();
		// Each failed check both toasts and writes the same text into txtTips, so the reason stays
		// on screen after the toast fades. Only the empty-account case moves focus.
		if(StringUtil.isNullOrEmpty(account)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_login_nick);
			txtTips.setText(getString(R.string.sns_login_nick));
			edtAccount.requestFocus();
		}else if(StringUtil.isNullOrEmpty(pwd) || StringUtil.isNullOrEmpty(pwd2)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_need_pwd);
			txtTips.setText(getString(R.string.sns_need_pwd));
		}else if(!pwd.equals(pwd2)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_need_pwd_same);
			txtTips.setText(getString(R.string.sns_need_pwd_same));
		}else{
			showWaitingDialog(getString(R.string.sns_reg_ing), false);
			//加密
			pwd = SecurityUtil.EncryptToMD5(pwd);
			String appVersion = ApkUtil.GetVersionName(getApplicationContext());
			String channel = ApkUtil.getAppChannel(getApplicationContext());
			//与服务器交互进行注册
			mUserControl.userRegisterNow(account, pwd, myNode.getDevice(), appVersion, channel, 0, PLATFORM_ID_APP);
		}
	}
	
	private void exitRegisterScreen(){
		mUserControl.cancelRequest();
		
		finish();
	}
	
	private void showWaitingDialog(String message,boolean bCancelable){
  		waitingDialog = ProgressDialog.show(this, null, message);
  		waitingDialog.setCancelable(bCancelable);
  		waitingDialog.show();
  	}
  	
  	private void dismissWaitingDialog(){
  		if(waitingDialog  != null){
  			waitingDialog.dismiss();
  		}
  		waitingDialog = null;
  	}
  	
  	//======================================================================================
  	// Logic Methods
  	//======================================================================================
  	
  	private void saveInfoAndMore(UserInfoNode mNode){
  		//保存用户信息
		mNode.setDevice(myNode.getDevice());
		// The node gets myNode's device before it is stored, so the shared user info keeps the
		// device this screen registered with.
		CoaObject.getInstance().setUserInfo(mNode);
		//打开绑定邮箱画面
		Intent intent = new Intent(this,SnsBindEmailActivity.class);
		intent.putExtra(INTENT_ACTION, true);
		startActivity(intent);
		//发送广播
		addRegisterBroadcast();
		// Runs last, after the new user info is stored, the next screen is started and the
		// broadcast is sent.
		exitRegisterScreen();
  	}
  	
  	//发送广播
  	private void addRegisterBroadcast(){
  		Intent intent = new Intent();
  		intent.setAction(AppConst.UPDATE_ONLINE_STATUS);
  		sendBroadcast(intent);
  	}

	//======================================================================================
	// Interface : Callback
	//======================================================================================
  	
	@Override
	public boolean handleMessage(Message msg) {
		dismissWaitingDialog();
		switch(msg.what){
		// Codes 1001 and 205146 translate msg.obj through ErrorMsg and 205147 shows it as is; none
		// of them leave the screen.
		case 1001:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case 205145:
			UserInfoNode mNode =  (UserInfoNode)msg.obj;
			// A reply counts as success only with a non-null node whose uid is above zero. For
			// example, a node with uid 0 gets the ui_param_err toast, nothing is saved and the
			// screen stays open.
			if(mNode != null && mNode.getUid() > 0){
				//保存
				saveInfoAndMore(mNode);
			}else{
				ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			}
			break;
		case 205146:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case 205147:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		}
		return false;
	}

}
