/*
 * Changes the signed-in user's password. The three fields are checked in a fixed order, both
 * passwords are run through SecurityUtil.EncryptToMD5, and UserControl is called with the uid,
 * token and device from CoaObject's user info while a progress dialog the user cannot cancel
 * waits. Replies come back through mHandler to handleMessage, which always closes the dialog
 * first. On success it shows a toast and leaves the screen the same way the back button does,
 * cancelling any request on mControl before finish. A mask label toggles whether the new password
 * is shown in clear text.
 */
package coach.immdo.com;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import config.BaseActivity;
import config.CoaObject;

import httpcontrol.ErrorMsg;
import httpcontrol.UserControl;

import nodemodel.UserInfoNode;

import util.IMEUtil;
import util.SecurityUtil;
import util.StringUtil;
import util.ToastUtil;

/**
 * 修改密码
 */
public class SnsPasswdResetActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{
	private TextView txtMask;
	private EditText edtOld;
	private EditText edtNew;
	private EditText edtConfirm;
	/**
	 * True while edtNew shows its text unmasked. It starts false, so the first tap on the mask
	 * label reveals the text.
	 */
	private boolean isHuman;
	
	private ProgressDialog waitingDialog;
	private Handler mHandler;
	private UserControl mControl;	
	
	//======================================================================================
	// Overrided Methods
	//======================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_pwd_edit);
		
		initPwdEditParam();
		initPwdEditViews();
	}
	
	/**
     * 初始化参数
     */
	private void initPwdEditParam(){
		isHuman = false;
		
        mHandler = new Handler(this);
        mControl = new UserControl(this,mHandler);
	}
	
	private void initPwdEditViews(){
		findViewById(R.id.sns_pwd_edit_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_pwd_edit_btn).setOnClickListener(this);
		findViewById(R.id.sns_pwd_edit_bg_lay).setOnClickListener(this);
		
		txtMask = (TextView)findViewById(R.id.sns_pwd_edit_mask);
		txtMask.setOnClickListener(this);
		
		edtOld = (EditText)findViewById(R.id.sns_pwd_edit_old);
		edtNew = (EditText)findViewById(R.id.sns_pwd_edit_new);
		edtConfirm = (EditText)findViewById(R.id.sns_pwd_edit_new_cfm);
	}
	
	private void exitEditScreen(){
		mControl.cancelRequest();
		
		finish();
	}
	
	private void resetPasswd(){
		// Passwords are not trimmed, so leading or trailing spaces are part of what gets compared
		// and hashed.
		String oldPwd = edtOld.getText().toString();
		String newPwd = edtNew.getText().toString();
		// Checks run in order and only the first failure is reported. For example, new "abc" with
		// confirm "abd" stops at the mismatch toast. Old "abc" with new and confirm both "abc"
		// passes that check and stops at the same-password toast. Only failures on the old and new
		// fields move focus.
		String cfmPwd = edtConfirm.getText().toString();
		//判断各个字段是否为空时候合法
		if(StringUtil.isNullOrEmpty(oldPwd)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_pwd_old);
			edtOld.requestFocus();
		}else if(StringUtil.isNullOrEmpty(newPwd)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_pwd_new);
			edtNew.requestFocus();
		}else if(StringUtil.isNullOrEmpty(cfmPwd)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_pwd_newcfm);
		}else if(!newPwd.equals(cfmPwd)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_need_pwd_same);
		}else if(oldPwd.equals(newPwd)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_pwd_samepwd);
			edtNew.requestFocus();
		}else{
			//加密
			oldPwd = SecurityUtil.EncryptToMD5(oldPwd);
			// Hashing happens only after every check has passed, so the comparisons above work on
			// the typed text.
			newPwd = SecurityUtil.EncryptToMD5(newPwd);
			
			UserInfoNode mNode = CoaObject.getInstance().getUserInfo();
			//与服务器交互
			showWaitingDialog(getString(R.string.sns_pwd_edit), false);
			mControl.editUserPasswd(mNode.getUid(), oldPwd, newPwd, mNode.getToken(),mNode.getDevice());
		}
	}
	
	/**
	 * Flips isHuman and applies it. A true value gets the checked box icon and
	 * HideReturnsTransformationMethod for clear text; a false value gets the normal box and
	 * PasswordTransformationMethod to mask the text again. Only edtNew is affected, so the old and
	 * confirm fields keep the layout's setting.
	 */
	private void switchPasswdMask(){
		//改变值
		isHuman = !isHuman;
		//设置密码显示属性
    	if(isHuman){
    		txtMask.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_box_checked,0,0,0);
    		//隐藏掩码	
    		edtNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    	}else{
    		txtMask.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_box_norm,0,0,0);
    		//恢复掩码
    		edtNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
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
	
	//======================================================================================
	// Interface :  OnClickListener
	//======================================================================================

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sns_pwd_edit_bg_lay:
			IMEUtil.ShowIMEPanel(this, edtOld, false);
			break;
		case R.id.sns_pwd_edit_back_btn:
			exitEditScreen();
			break;
		case R.id.sns_pwd_edit_mask:
			switchPasswdMask();
			break;
		case R.id.sns_pwd_edit_btn:
			resetPasswd();
			break;
		}
	}



	//======================================================================================
	// Interface :  Callback
	//======================================================================================
	@Override
	public boolean handleMessage(Message msg) {
		dismissWaitingDialog();
		switch(msg.what){
		case 1001:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		// On 205154 the toast uses the activity as context, then exitEditScreen cancels the
		// request and finishes. Codes 1001 and 205155 translate msg.obj through ErrorMsg and
		// 205156 shows it raw; in those cases the screen stays open for another try.
		case 205154:
			//更新完毕
			ToastUtil.ShowToast(this,R.string.sns_pwd_changed);
			//退出该界面
			exitEditScreen();
			break;
		case 205155:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case 205156:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		}
		return false;
	}
}
