/*
 * Lists saved plans. Tapping a row stores its index and opens an action panel whose buttons open,
 * edit, delete, or show the students of that plan. A separate select button, shown only in select
 * mode, returns the plan to the caller. onCreate reads the mode, wires the views, loads at most
 * AppConst.DEFAULT_LIMIT plans, registers a receiver that reloads the list on each
 * NOTIFY_GET_PLAN_LIST broadcast, and hides the panel. isShowingActLay tracks the panel so that
 * Back closes it before leaving the screen. The receiver registered in onCreate is unregistered in
 * onDestroy.
 */
package coach.immdo.com;

import adapter.PlanHomeAdapter;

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
import android.widget.TextView;

import config.AppConst;
import config.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import nodemodel.PlanParentNode;

import cyteria.PlanParentControl;

import util.LogUtil;

public class PlanHomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This is the broadcast action the receiver listens for. Sending it makes an open list reload
	 * from storage.
	 */
	public static final String NOTIFY_GET_PLAN_LIST = "getPlanList";

	private Animation mAniIn;
	private Animation mAniOut;

	private PlanHomeAdapter mAdapter;
	private LinearLayout actionLayout;
	private Button btnSelect;
	/**
	 * Index of the last tapped row, and -1 until the first tap. Every panel action and select read
	 * planData at this index.
	 */
	private int selectedPosition;
	/**
	 * Set when a row is tapped and cleared by hideActionLayout. Only Back handling reads it.
	 */
	private boolean isShowingActLay;

	private TextView txtTitle;

	private List<PlanParentNode> planData;// 显示的方案列表

	/**
	 * Read from INTENT_ACTION. Only COA_MODE_SELECT changes the screen: it shows the select button
	 * and the select title.
	 */
	private String mActionMode;
	private ReceiveUpdateBroadCast getDataBroadCast;// 获取数据广播

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.plan_home_cnt);

		initPlanListParam();

		initPlanListViews();

		getPlanListData();

		watchDataNotification();
		
		// The panel starts hidden. viewSwitch is called directly here, so no fade-out plays on
		// start.
		viewSwitch(actionLayout, false);
	}

	/**
	 * Description: 获取activity最初的数据
	 **/
	private void initPlanListParam() {
		if (getIntent() != null)
			mActionMode = getIntent().getStringExtra(INTENT_ACTION);
		isShowingActLay = false;
	}

	/**
	 * Description: 初始化页面组件，为每个组件赋值
	 **/
	private void initPlanListViews() {
		selectedPosition = -1;
		planData = new ArrayList<PlanParentNode>();
		// The adapter starts on an empty list. getPlanListData later swaps in a new list through
		// forceRefresh.
		mAdapter = new PlanHomeAdapter(getApplicationContext(), planData);

		findViewById(R.id.plan_home_top_back_btn).setOnClickListener(this);
		findViewById(R.id.plan_home_add_btn).setOnClickListener(this);
		btnSelect = (Button) findViewById(R.id.plan_home_select_btn);
		btnSelect.setOnClickListener(this);

		txtTitle = (TextView) findViewById(R.id.plan_home_top_title);

		ListView mListView = (ListView) findViewById(R.id.plan_home_data_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tap only records the position. The action the user then picks reads planData
				// at it.
				selectedPosition = position;
				isShowingActLay = true;
				openActionLayout();
			}
		});
		mListView.setAdapter(mAdapter);

		actionLayout = (LinearLayout) findViewById(R.id.plan_home_act_lay);
		actionLayout.setOnClickListener(this);
		findViewById(R.id.plan_home_open_btn).setOnClickListener(this);
		findViewById(R.id.plan_home_edit_btn).setOnClickListener(this);
		findViewById(R.id.plan_home_delete_btn).setOnClickListener(this);
		findViewById(R.id.plan_home_cancel_btn).setOnClickListener(this);
        findViewById(R.id.plan_home_students_btn).setOnClickListener(this);
		mAniIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.umeng_socialize_fade_in);
		mAniOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.umeng_socialize_fade_out);
		
		// Calling equals on the constant means a null mode safely falls to the else branch.
		if (COA_MODE_SELECT.equals(mActionMode)) {
			viewSwitch(btnSelect, true);
			txtTitle.setText(getString(R.string.plan_to_select));
		} else {
			viewSwitch(btnSelect, false);
		}
	}

	/**
	 * Description: 选择该方案，意味着使用该方案
	 **/
	protected void selectThisPlan() {
		Intent intent = new Intent();
		// The chosen plan goes back under INTENT_VALUE with RESULT_OK, and the screen then closes.
		intent.putExtra(INTENT_VALUE, planData.get(selectedPosition));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plan_home_top_back_btn:
			exitPlanListScreen();
			break;
		case R.id.plan_home_add_btn:
			addNewPlan();
			break;
		// Tapping the panel background dismisses it, just like the cancel button.
		case R.id.plan_home_act_lay:
			hideActionLayout();
			break;
		case R.id.plan_home_select_btn:
            hideActionLayout();
            selectThisPlan();
			break;
		case R.id.plan_home_open_btn:
			hideActionLayout();
			openPlanDetailScreen();
			break;
        case R.id.plan_home_students_btn:
            hideActionLayout();
            openPlanStudents();
            break;
		case R.id.plan_home_edit_btn:
			hideActionLayout();
			openEditPlanScreen();
			break;
		case R.id.plan_home_delete_btn:
			hideActionLayout();
			popConfirmDeleteDialog();
			break;
		case R.id.plan_home_cancel_btn:
			hideActionLayout();
			break;
		default:
			break;
		}
	}

    private void openPlanStudents() {
        Intent intent = new Intent();
        intent.setClass(this, PlanStudentActivity.class);
        intent.putExtra(INTENT_ACTION, AppConst.TYPE_PLAN_RELATED);
        // Only the plan ID is passed here, not the whole node, and TYPE_PLAN_RELATED is passed as
        // the action.
        intent.putExtra(INTENT_PARAM, planData.get(selectedPosition).getPlanID());
        startActivity(intent);
    }


    /**
	 * Description: 转至添加方案页面
	 **/
	private void addNewPlan() {
		Intent intent = new Intent();
		intent.setClass(this,PlanBasicActivity.class);
		// Add mode passes no INTENT_PARAM. Edit mode below passes the selected plan node.
		intent.putExtra(INTENT_ACTION, COA_MODE_ADD);
		startActivity(intent);
	}

	/**
	 * Description: 打开编辑该方案页面
	 **/
	private void openEditPlanScreen() {
		// This keeps the index inside the list, for example after a broadcast reload returned
		// fewer plans than before.
		if (selectedPosition < planData.size()) {
			Intent intent = new Intent();
			intent.setClass(this, PlanBasicActivity.class);
			intent.putExtra(INTENT_ACTION, COA_MODE_EDIT);
			intent.putExtra(INTENT_PARAM,planData.get(selectedPosition));
			startActivity(intent);
		}
	}

	/**
	 * Description: 打开该方案详情页面
	 **/
	private void openPlanDetailScreen() {
		if (selectedPosition < planData.size()) {
			Intent intent = new Intent();
			intent.setClass(this, PlanDetailActivity.class);
			intent.putExtra(INTENT_PARAM,planData.get(selectedPosition));
			startActivity(intent);
		}
	}

	/**
	 * Description: 询问是否删除
	 **/
	private void popConfirmDeleteDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.ui_del_ask))
				.setPositiveButton(getString(R.string.ui_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// Deletion runs only from the positive button. The negative button
								// has no listener, so it just closes the dialog.
								deleteSelectedPlanNode();
							}
						})
				.setNegativeButton(getString(R.string.ui_cancel), null).show();
	}

	/**
	 * Description: 删除该方案
	 **/
	private void deleteSelectedPlanNode() {
		PlanParentControl mControl = new PlanParentControl(
				getApplicationContext());
		// The row is marked deleted before the list entry goes, while the index still points at
		// it.
		mControl.deleteMark(planData.get(selectedPosition));
		mControl.close();
		planData.remove(selectedPosition);
		// Refreshing with the shortened list shows the removal without another storage read. Later
		// rows shift down by one.
		mAdapter.forceRefresh(planData);
	}

	/**
	 * Description: 退出，即结束当前activity，，kill掉当前对象
	 **/
	private void exitPlanListScreen() {
		finish();
	}

	/**
	 * Description: 打开actionlayout
	 **/
	private void openActionLayout() {
		actionLayout.startAnimation(mAniIn);
		viewSwitch(actionLayout, true);
	}

	/**
	 * Description: 隐藏actionlayout
	 **/
	private void hideActionLayout() {
		actionLayout.startAnimation(mAniOut);
		viewSwitch(actionLayout, false);
		isShowingActLay = false;
	}

	/**
	 * Description: 获取方案列表数据
	 **/
	private void getPlanListData() {
		PlanParentControl mControl = new PlanParentControl(getApplicationContext());
		// planData is replaced by a new list object rather than filled in place. forceRefresh is
		// what hands that new list to the adapter.
		planData = mControl.getByLength(AppConst.DEFAULT_LIMIT);
		LogUtil.ShowLog("planData size="+planData.size());
		mControl.close();
		mAdapter.forceRefresh(planData);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with watchDataNotification, which onCreate always calls, so a receiver is
		// always registered by this point.
		unregisterReceiver(getDataBroadCast);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the panel open, the first Back press hides it and the second one finishes the
			// screen.
			if (isShowingActLay) {
				hideActionLayout();
			} else {
				exitPlanListScreen();
			}
		}
		// Back is consumed; other key events reach the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void watchDataNotification() {
		getDataBroadCast = new ReceiveUpdateBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NOTIFY_GET_PLAN_LIST);
		registerReceiver(getDataBroadCast, filter);
	}

	private class ReceiveUpdateBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each matching broadcast reloads the whole list from storage and refreshes the
			// adapter.
			getPlanListData();
		}
	}

}
