/*
 * Lets a user ask for their password to be sent by email. The field is pre-filled with the stored
 * user's email, and a tap on the ask button checks it, shows a progress dialog the user cannot
 * cancel, and hands the uid, email and device to UserControl. UserControl replies through
 * mHandler, whose callback is this activity, so handleMessage always closes the dialog and then
 * either locks the form or toasts an error. The back button cancels any pending request on
 * mControl before finishing.
 */
package coach.immdo.com;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import config.BaseActivity;
import config.CoaObject;

import httpcontrol.ErrorMsg;
import httpcontrol.UserControl;

import nodemodel.UserInfoNode;

import util.StringUtil;
import util.ToastUtil;

public class SnsPasswdFetchActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{
	private TextView txtTips;
	private EditText edtEmail;
	private Button btnAsk;
	
	private ProgressDialog waitingDialog;
	/**
	 * Built with this activity as its Callback, so every reply UserControl posts lands in
	 * handleMessage on the thread that ran onCreate, which is the main thread.
	 */
	private Handler mHandler;
	private UserControl mControl;	
	//======================================================================================
	// Overrided Methods
	//======================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_pwd_ask);
		
		initAskParam();
		initAskViews();
	}
	
	/**
     * 初始化参数
     */
	private void initAskParam(){
        //实例化控制器
        mHandler = new Handler(this);
        mControl = new UserControl(this,mHandler);
	}
	
	private void initAskViews(){
		findViewById(R.id.sns_pwdask_back_btn).setOnClickListener(this);
		
		btnAsk = (Button)findViewById(R.id.sns_pwd_ask_btn);
		btnAsk.setOnClickListener(this);
		
		txtTips = (TextView)findViewById(R.id.sns_pwdask_tip);
		edtEmail = (EditText)findViewById(R.id.sns_pwdask_edt);
		
		UserInfoNode mNode = CoaObject.getInstance().getUserInfo();
		edtEmail.setText(mNode.getEmail());
	}
	
	private void exitAskScreen(){
		mControl.cancelRequest();
		
		finish();
	}
	
	private void fetchPasswdRequest(){
		// Trimmed, so an entry of only spaces counts as empty and gets the toast instead of a
		// request.
		String mEmail = edtEmail.getText().toString().trim();
		if(StringUtil.isNullOrEmpty(mEmail)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_email_need);
			
			edtEmail.requestFocus();
		}else{
			UserInfoNode mNode = CoaObject.getInstance().getUserInfo();
			// Passing false means the back key cannot close the dialog while the request runs, so
			// only handleMessage dismisses it.
			showWaitingDialog(getString(R.string.sns_pwd_doing), false);
			mControl.fetchEmailPasswd(mNode.getUid(), mEmail, mNode.getDevice());
		}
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
  	
  	private void fetchPasswdSuccess(){
  		// Disabling both the field and the button after success stops the same request from being
  		// sent again from this screen.
  		edtEmail.setEnabled(false);
  		btnAsk.setEnabled(false);
  		//更改显示
  		txtTips.setText(getString(R.string.sns_pwd_sent));
  	}
  	//======================================================================================
  	// Interface :  OnClickListener
	//======================================================================================
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sns_pwdask_back_btn:
			exitAskScreen();
			break;
		case R.id.sns_pwd_ask_btn:
			fetchPasswdRequest();
			break;
		}
	}
	//======================================================================================
  	// Interface :  Callback
	//======================================================================================
	@Override
	public boolean handleMessage(Message msg) {
		// The dialog is closed before the switch, so every reply ends the waiting state, including
		// codes not listed below.
		dismissWaitingDialog();
		switch(msg.what){
		// Codes 1001 and 205152 pass the string in msg.obj through ErrorMsg.getErrorMessage, while
		// 205153 shows msg.obj as it is. Only 205151 changes the screen.
		case 1001:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case 205151:
			fetchPasswdSuccess();
			break;
		case 205152:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case 205153:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		}
		return false;
	}
}
