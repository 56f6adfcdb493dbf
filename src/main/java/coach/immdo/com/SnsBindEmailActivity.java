/*
 * Lets the user enter or change the email bound to the account, prefilled with the current one,
 * and sends it through UserControl. A basic shape check runs before the request. The reply comes
 * back through the Handler to handleMessage, which on 205148 copies the new address into the
 * shared user info in CoaObject and closes the screen. The skip link is visible only when the
 * starting Intent sets INTENT_ACTION to true.
 */
package coach.immdo.com;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import config.BaseActivity;
import config.CoaObject;

import httpcontrol.ErrorMsg;
import httpcontrol.UserControl;

import nodemodel.UserInfoNode;

import util.IMEUtil;
import util.StringUtil;
import util.ToastUtil;

@SuppressLint("HandlerLeak")
public class SnsBindEmailActivity extends BaseActivity implements OnClickListener, Callback{
	private boolean isAfterRegister;
	private EditText edtInput;
	private TextView txtTips;
	private ProgressDialog waitingDialog;
	private UserControl mControl;
	private String oldEmail, newEmail;
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_bind_email);
		initBindEmailParam();
		initBindEmailViews();
		// Opens the soft keyboard on the input after 800 ms, once the layout has had time to show.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				IMEUtil.ShowIMEPanel(SnsBindEmailActivity.this, edtInput, true);				
			}
		}, 800);
	}
	
	private void initBindEmailParam(){
		isAfterRegister = true;
		Intent intent = getIntent();
		if(intent!=null){
			// The extra defaults to false, so a plain launch hides the skip link; the true set
			// above only holds if there is no Intent.
			isAfterRegister = intent.getBooleanExtra(INTENT_ACTION, false);
		}	
		oldEmail = myNode.getEmail();
		// A null email becomes an empty string, so the input starts empty instead of receiving
		// null.
		oldEmail = StringUtil.isNullOrEmpty(oldEmail)?"":oldEmail;
		mHandler = new Handler(this);
		mControl = new UserControl(this, mHandler);
	}
	
	private void initBindEmailViews(){
		findViewById(R.id.sns_bind_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_bind_email_btn).setOnClickListener(this);
		TextView txtSkip = (TextView)findViewById(R.id.sns_bind_email_skip);
		txtSkip.setOnClickListener(this);
		if(isAfterRegister){
			txtSkip.setVisibility(View.VISIBLE);
		}else{
			txtSkip.setVisibility(View.GONE);
		}
		
		txtTips = (TextView)findViewById(R.id.sns_bing_email_tip);
		edtInput = (EditText)findViewById(R.id.sns_bind_email_edt);
		edtInput.setText(oldEmail);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sns_bind_back_btn:
			exitBindScreen();
			break;
		case R.id.sns_bind_email_skip:
			exitBindScreen();
			break;
		case R.id.sns_bind_email_btn:
			startBindEmail();
			break;
		}		
	}
	
	private void exitBindScreen(){
		mControl.cancelRequest();
		finish();
	}
	
	private void startBindEmail(){
		newEmail = edtInput.getText().toString().trim();
		if(StringUtil.isNullOrEmpty(newEmail)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_email_need);
			edtInput.requestFocus();
		}else if(newEmail.indexOf("@") < 1  || newEmail.lastIndexOf(".") < newEmail.indexOf("@") + 2){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_email_need);
		}else{
			UserInfoNode mNode = CoaObject.getInstance().getUserInfo();
			// Reads the user from CoaObject rather than myNode and sends only when the uid is
			// positive; the dialog then waits for handleMessage.
			if(mNode.getUid()>0){
				showWaitingDialog(getString(R.string.sns_binding), false);
				mControl.userbindEmail(mNode.getUid(), mNode.getToken(), mNode.getDevice(), newEmail);
			}else{
				ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			}
		}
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
		// Any reply closes the dialog. 1001 and 205149 show ErrorMsg text, and 205150 shows the
		// String in msg.obj as is.
		dismissWaitingDialog();
		switch(msg.what){
		case 1001:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case 205148:
			UserInfoNode myNewNode = CoaObject.getInstance().getUserInfo();
			// newEmail was stored by startBindEmail, so the address written here is the one that
			// was sent.
			myNewNode.setEmail(newEmail);
			CoaObject.getInstance().setUserInfo(myNewNode);
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_bind_ok);
			txtTips.setText(getString(R.string.sns_bind_ok));
			exitBindScreen();
			break;
		case 205149:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case 205150:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		}
		return false;
	}

}
