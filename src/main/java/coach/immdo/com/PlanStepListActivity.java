/*
 * Lists the steps of the plan passed in through the Intent and lets the user add, edit, delete or
 * preview them. Tapping a row stores its position in selectedPosition and shows an action panel,
 * whose edit and delete buttons act on that position. New and edit open PlanStepDetailActivity,
 * which broadcasts NOTIFY_PLAN_STEP_LIST after saving. The receiver registered here then reloads
 * stepList from the database and refreshes the adapter.
 */
package coach.immdo.com;

import adapter.PlanStepAdapter;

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
import android.widget.LinearLayout;
import android.widget.ListView;

import config.AppConst;
import config.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import nodemodel.PlanParentNode;
import nodemodel.PlanStepNode;

import cyteria.PlanStepControl;

import util.LogUtil;
import util.ToastUtil;

public class PlanStepListActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Action the step detail screen broadcasts after a save.
	 */
	public static final String NOTIFY_PLAN_STEP_LIST = "getPlanStepList";
	
	private LinearLayout actLayout;
	
	/**
	 * True while the action panel is open; onKeyDown uses it to decide what Back does.
	 */
	private boolean isShowingActlay;

	private String mActionMode;
	private PlanParentNode mPlanNode;
	private List<PlanStepNode> stepList;
	
	/**
	 * Position of the last tapped row, shared by the edit and delete actions.
	 */
	private int selectedPosition;
	
	private Animation mAniIn;
	private Animation mAniOut;
	
	private PlanStepAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_step_list_cnt);
		
		initStepParam();
		// initStepParam finishes the activity when the plan is missing. Returning here skips view
		// setup and receiver registration.
		if (isFinishing())
			return;
		
		initStepViews();
		
		watchStepListNotification();
		
		viewSwitch(actLayout, false);
	}

	private void initStepParam(){
		mActionMode = getIntent().getStringExtra(INTENT_ACTION);
		mPlanNode = (PlanParentNode) getIntent().getSerializableExtra(INTENT_PARAM);
		
		// A plan ID of 0 means there is no stored plan to list steps for; onCreate then stops.
		if ((mPlanNode == null) || (mPlanNode.getPlanID() == 0)) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			finish();
			return;
		}
		isShowingActlay = false;
		
		LogUtil.ShowLog("initStepParam. mActionMode=" +mActionMode);
		LogUtil.ShowLog("initStepParam. " + mPlanNode.toString());
	}
	
	private void initStepViews(){
		actLayout = (LinearLayout) findViewById(R.id.plan_steps_act_lay);
		actLayout.setOnClickListener(this);
		
		findViewById(R.id.plan_step_back_btn).setOnClickListener(this);
		findViewById(R.id.plan_step_btn_new).setOnClickListener(this);
		findViewById(R.id.plan_step_edit_btn).setOnClickListener(this);
		findViewById(R.id.plan_step_delete_btn).setOnClickListener(this);
		findViewById(R.id.plan_step_cancel_btn).setOnClickListener(this);
		findViewById(R.id.plan_step_preview_btn).setOnClickListener(this);
		
		mAniIn = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.umeng_socialize_fade_in);
		mAniOut = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.umeng_socialize_fade_out);
		
		stepList = new ArrayList<PlanStepNode>();
        mAdapter = new PlanStepAdapter(getApplicationContext(), stepList);
        
        // Add mode starts with an empty list; edit mode loads the stored steps before the adapter
        // is attached to the ListView.
        if (mActionMode.equals(COA_MODE_ADD)) {
			
		}else {
			if (mActionMode.equals(COA_MODE_EDIT)) {
				getPlanStepList();
			}
		}
        
        if (stepList == null) {
			stepList = new ArrayList<PlanStepNode>();
		}
		
		ListView mListView = (ListView) findViewById(R.id.plan_step_data_lv);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				selectedPosition = pos;
				isShowingActlay = true;
				openActionLayout();
			}
		});
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Replaces stepList with a fresh query for this plan's steps and hands it to the adapter. This
	 * also runs on each NOTIFY_PLAN_STEP_LIST broadcast.
	 */
	private void getPlanStepList(){
		PlanStepControl mControl = new PlanStepControl(getApplicationContext());
		stepList = mControl.getAll(mPlanNode.getPlanID());
		mControl.close();
		
		mAdapter.forceRefresh(stepList);
	}
	
	private void exitStepScreen(){
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plan_step_back_btn:
			exitStepScreen();
			break;
		case R.id.plan_step_preview_btn:
			openPreviewScreen();
			break;
		case R.id.plan_step_btn_new:
			openStepDetailScreen(COA_MODE_ADD);
			break;
		case R.id.plan_steps_act_lay:
		case R.id.plan_step_cancel_btn:
			hideActionLayout();
			break;
		case R.id.plan_step_edit_btn:
			hideActionLayout();
			openStepDetailScreen(COA_MODE_EDIT);
			break;
		case R.id.plan_step_delete_btn:
			hideActionLayout();
			popConfirmDeleteDialog();
			break;
		default:
			break;
		}
	}
	
	private void openPreviewScreen(){
		Intent intent = new Intent();
		intent.setClass(this, PlanDetailActivity.class);
		intent.putExtra(INTENT_PARAM, mPlanNode);
		startActivity(intent);
	}
	
	private void openStepDetailScreen(String mMode){
		// The limit check applies to both new and edit: the detail screen is refused only once the
		// list holds more than AppConst.MAX_STEP_OF_PLAN steps.
		if ((stepList != null) && (stepList.size() > AppConst.MAX_STEP_OF_PLAN)) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.plan_step_max);
		}else {
			Intent intent = new Intent();
			intent.setClass(this, PlanStepDetailActivity.class);
			intent.putExtra(INTENT_ACTION, mMode);
			intent.putExtra(INTENT_PARAM, mPlanNode);
			
			// The step at selectedPosition is attached in "edit" mode, the only mode in which the
			// detail screen reads it.
			if (mMode.equals(COA_MODE_EDIT) && (stepList != null) && (stepList.size() > 0)){
				intent.putExtra(INTENT_VALUE, stepList.get(selectedPosition));
			}
			
			startActivity(intent);
		}
	}
	
	private void popConfirmDeleteDialog(){
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.ui_del_ask))
				.setPositiveButton(getString(R.string.ui_ok),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int whichButton){
							dialog.dismiss();
							deleteSelectedPlanStep();
						}
					}).setNegativeButton(getString(R.string.ui_cancel), null).show();
	}
	
	/**
	 * The record is deleted first, then the same index is removed from the local list. This keeps
	 * the adapter matching the database without a new query.
	 */
	private void deleteSelectedPlanStep(){
		PlanStepControl mStepControl = new PlanStepControl(getApplicationContext());
		mStepControl.deleteRecord(stepList.get(selectedPosition).getStepID());
		mStepControl.close();
		
		//刷新列表删除Item
		stepList.remove(selectedPosition);
		mAdapter.forceRefresh(stepList);		
	}
	
	private void openActionLayout(){
		actLayout.startAnimation(mAniIn);
		viewSwitch(actLayout, true);
	}
	
	/**
	 * Clears isShowingActlay here; setting it is left to the item click handler rather than
	 * openActionLayout.
	 */
	private void hideActionLayout(){
		actLayout.startAnimation(mAniOut);
		viewSwitch(actLayout, false);
		isShowingActlay = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in watchStepListNotification, which a missing plan skips.
		if (getStepListBroadCast != null)
			unregisterReceiver(getStepListBroadCast);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the action panel if it is showing, otherwise leaves the screen. Other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShowingActlay) {
				hideActionLayout();
			}else {
				exitStepScreen();
			}
		}
		// Returning true for Back marks the key as consumed, so the default Back handling does not
		// run as well.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	private ReceiveStepUpdateBroadCast getStepListBroadCast;
	/**
	 * 监听StepList重刷
	 */
	private void watchStepListNotification(){
		getStepListBroadCast = new ReceiveStepUpdateBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NOTIFY_PLAN_STEP_LIST);
		registerReceiver(getStepListBroadCast, filter);
	}
	
	/**
	 * Reloads the list on each NOTIFY_PLAN_STEP_LIST broadcast received while the receiver is
	 * registered.
	 */
	private class ReceiveStepUpdateBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getPlanStepList();
		}
	}
}
