/*
 * Lists every stored class and, after a row tap, shows a fade-animated action panel whose buttons
 * act on the tapped row. onCreate sets up state, wires the views, loads the list through
 * ClassControl and registers a receiver for NOTIFY_GET_ALL_LIST, which reloads the same list
 * whenever it arrives; onDestroy unregisters it. The tapped position is kept in selectedIndex and
 * read by the select, view, edit, members and delete actions, so it indexes into whatever
 * mClassList holds at click time. When the launching intent carries the select mode, a select
 * button returns the tapped class to the caller as the activity result.
 */
package coach.immdo.com;

import adapter.ClassHomeAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import config.AppConst;
import config.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import nodemodel.ClassParentNode;

import cyteria.ClassControl;

import util.ToastUtil;

public class ClassHomeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Action the receiver registered in watchClassNotification listens for; any broadcast with it
	 * reloads the list from storage.
	 */
	public static final String NOTIFY_GET_ALL_LIST="getClassList";
	private List<ClassParentNode> mClassList;
	private ClassHomeAdapter mAdapter;
	/**
	 * Position of the last tapped row, set on item click; it only means something after a tap.
	 */
	private int selectedIndex;
	private LinearLayout actLayout;
	/**
	 * True while the action panel is open; onKeyDown uses it to decide whether Back closes the
	 * panel or leaves the screen.
	 */
	private boolean isShowingActLayout;
	private Animation mAniIn,mAniOut;
	/**
	 * Mode from the launching intent, possibly null; here only the select mode changes anything,
	 * by showing btnSelect.
	 */
	private String mActionMode;
	private Button btnSelect;
	private ReceiveUpdateClassBroadCast getClassBroadCast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_home_cnt);
		initClassHomeParam();
		initClassHomeViews();
		getAllClassDataList();
		watchClassNotification();
		// The panel starts hidden and is only shown after a row tap.
		viewSwitch(actLayout, false);
	}
	
	private void initClassHomeParam(){
		if(getIntent()!=null){
			mActionMode=getIntent().getStringExtra(INTENT_ACTION);
		}
		isShowingActLayout=false;
		mClassList=new ArrayList<ClassParentNode>();
		// The adapter starts on an empty list; getAllClassDataList later replaces mClassList and
		// hands the new list over through forceRefresh.
		mAdapter=new ClassHomeAdapter(getApplicationContext(),mClassList);
	}
	private void initClassHomeViews(){
		findViewById(R.id.class_back_btn).setOnClickListener(this);
		findViewById(R.id.class_add_btn).setOnClickListener(this);
		findViewById(R.id.class_view_btn).setOnClickListener(this);
		findViewById(R.id.class_edit_btn).setOnClickListener(this);
		findViewById(R.id.class_delete_btn).setOnClickListener(this);
		findViewById(R.id.class_cancel_btn).setOnClickListener(this);
		findViewById(R.id.class_users_btn).setOnClickListener(this);

		actLayout=(LinearLayout)findViewById(R.id.class_home_act_lay);
		actLayout.setOnClickListener(this);
		
		ListView mListView=(ListView)findViewById(R.id.class_home_data_lv);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectedIndex=position;
				// The flag is set before opening so that a Back press now closes the panel instead
				// of leaving.
				isShowingActLayout=true;
				openActionLayout();
			}
		});
		
		mAniIn=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.umeng_socialize_fade_in);
		mAniOut=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.umeng_socialize_fade_out);
		btnSelect=(Button)findViewById(R.id.class_select_btn);
		btnSelect.setOnClickListener(this);
		// The constant is on the left, so a missing mode extra compares as not equal and the
		// button stays hidden.
		if(COA_MODE_SELECT.equals(mActionMode)){
			viewSwitch(btnSelect, true);
		}else{
			viewSwitch(btnSelect, false);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.class_back_btn:
			exitClassHomeScreen();
			break;
		case R.id.class_add_btn:
			openClassAddScreen(COA_MODE_ADD);
			break;
		// A tap on the panel's own background dismisses it the same way Cancel does.
		case R.id.class_home_act_lay:
		case R.id.class_cancel_btn:
			hideActionLayout();
			break;
		case R.id.class_select_btn:
			// Each action hides the panel first, which also clears isShowingActLayout.
			hideActionLayout();
			selectThisClass();
			break;
		case R.id.class_view_btn:
			hideActionLayout();
			viewClassDetailScreen();
			break;
		case R.id.class_edit_btn:
			hideActionLayout();
			openClassAddScreen(COA_MODE_EDIT);
			break;
		case R.id.class_users_btn:
			hideActionLayout();
			openMemberScreen();
			break;
		case R.id.class_delete_btn:
			hideActionLayout();
			popDeleteClassConfirmDialog();
			break;
		}
	}
	
	private void selectThisClass(){
		Intent intent=new Intent();
		// The tapped node goes back as INTENT_VALUE and the screen closes with RESULT_OK.
		intent.putExtra(INTENT_VALUE, mClassList.get(selectedIndex));
		this.setResult(Activity.RESULT_OK,intent);
		finish();
	}
	
	private void openMemberScreen(){
		Intent intent=new Intent();
		intent.setClass(ClassHomeActivity.this, PlanStudentActivity.class);
		intent.putExtra(INTENT_ACTION, AppConst.TYPE_CLASS_RELATED);
		// The members screen gets only the class ID and the TYPE_CLASS_RELATED action, not the
		// whole node.
		intent.putExtra(INTENT_PARAM, mClassList.get(selectedIndex).getClassID());
		startActivity(intent);
	}
	
	private void popDeleteClassConfirmDialog(){
		final AlertDialog.Builder builderCls = new AlertDialog.Builder(this);
		builderCls.setMessage(getString(R.string.ui_del_ask));
		builderCls.setPositiveButton(getString(R.string.ui_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// This removes the class from storage by ID, then reloads mClassList.
				deleteSelectedClassNode();
			}
		});
		builderCls.setNegativeButton(getString(R.string.ui_cancel), null);
		builderCls.show();
	}
	
	protected void deleteSelectedClassNode() {
		// A ClassControl is opened just for this delete and closed before the reload, which opens
		// its own.
		ClassControl mControl=new ClassControl(getApplicationContext());
		ClassParentNode mNode=mClassList.get(selectedIndex);
		mControl.deleteMark(mNode);
		mControl.close();
		getAllClassDataList();
	}
	
	private void openClassAddScreen(String coaMode){
		Intent intent=new Intent();
		intent.setClass(this, ClassAddActivity.class);
		intent.putExtra(INTENT_ACTION, coaMode);
		// Only edit mode passes the tapped node; add mode starts ClassAddActivity with no node.
		if(coaMode.equals(COA_MODE_EDIT)){
			intent.putExtra(INTENT_PARAM, mClassList.get(selectedIndex));
		}
		startActivity(intent);
	}
	
	private void viewClassDetailScreen(){
		Intent intent=new Intent();
		intent.setClass(this, ClassViewActivity.class);
		intent.putExtra(INTENT_PARAM, mClassList.get(selectedIndex));
		startActivity(intent);
	}
	
	private void openActionLayout(){
		actLayout.startAnimation(mAniIn);
		viewSwitch(actLayout, true);
	}
	
	private void hideActionLayout(){
		actLayout.startAnimation(mAniOut);
		viewSwitch(actLayout, false);
		isShowingActLayout=false;
	}
	
	private void exitClassHomeScreen(){
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back closes an open panel and a second Back leaves. Other keys go to the
		// default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(isShowingActLayout){
				hideActionLayout();
			}else{
				exitClassHomeScreen();
			}
			break;
		default:
			break;
		}
		// Back is reported as handled so the default Back handling does not also run; other keys
		// return whatever the superclass returns.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	private void getAllClassDataList(){
		ClassControl mControl=new ClassControl(getApplicationContext());
		mClassList=mControl.getAll();
		mControl.close();
		// A null or empty result becomes a new empty list, so the adapter and later get calls
		// never receive null, and a toast reports that there is nothing to show.
		if(mClassList==null || mClassList.size()<=0){
			mClassList=new ArrayList<ClassParentNode>();
			ToastUtil.ShowToast(getApplicationContext(), R.string.do_empty);
		}
		// The adapter is handed the new list object, because mClassList was replaced rather than
		// filled in place.
		mAdapter.forceRefresh(mClassList);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		unregisterReceiver(getClassBroadCast);
	}
	
	private void watchClassNotification(){
		getClassBroadCast=new ReceiveUpdateClassBroadCast();
		IntentFilter filter=new IntentFilter();
		filter.addAction(NOTIFY_GET_ALL_LIST);
		registerReceiver(getClassBroadCast, filter);
	}
	
	private class ReceiveUpdateClassBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloading replaces mClassList, so a position tapped earlier now indexes the freshly
			// loaded list.
			getAllClassDataList();
		}
		
	}
}
