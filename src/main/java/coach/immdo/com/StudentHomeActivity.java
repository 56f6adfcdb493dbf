/*
 * Lists stored students, each annotated with counts derived from its related records, and lets the
 * user act on one of them through an overlay of action buttons. Tapping a row records its position
 * and fades the overlay in. Every overlay button first hides the overlay and then reads that
 * position to open another screen for the chosen student, return it to the caller, or delete it.
 * The list is loaded in onCreate and reloaded whenever a broadcast with the NOTIFY_STUD_HOME
 * action arrives; the receiver registered in onCreate is unregistered in onDestroy.
 */
package coach.immdo.com;

import adapter.StudentHomeAdapter;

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

import nodemodel.BasicInfoNode;
import nodemodel.RelatedNode;

import cyteria.BasicInfoController;
import cyteria.RelatedControl;

public class StudentHomeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Action read from the launching intent; it is compared with COA_MODE_SELECT to decide whether
	 * the select button is shown.
	 */
	private String mActionMode;
	/**
	 * Index into studDataList of the last tapped row; every overlay action reads it, so a row tap
	 * sets it before any of them can run.
	 */
	private int selectedPosition;
	private Button btnSelect;
	private StudentHomeAdapter mAdapter;
	private List<BasicInfoNode> studDataList;
	private Animation mAniIn, mAniOut;
	private LinearLayout actionLayout;
	/**
	 * True while the action overlay is open; onKeyDown uses it to decide whether back closes the
	 * overlay or the screen.
	 */
	private boolean isShowingActLay;
	
	/**
	 * Any broadcast with this action makes the receiver reload the whole list.
	 */
	public static final String NOTIFY_STUD_HOME = "getHomeStudNotify";
	private ReceiveStudHomeBroadCast studHomeCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stud_home_cnt);
		// Runs first because the view setup attaches mAdapter to the list view and the data load
		// refreshes that same adapter.
		initStudentHomeParam();
		initStudentHomeViews();
		getStudentBasicDataList();
		watchStudentHomeNotify();
		// The overlay starts hidden until a row is tapped.
		viewSwitch(actionLayout, false);
	}
	
	private void initStudentHomeParam(){
		if(getIntent() != null){
			// Without this extra the action stays null, COA_MODE_SELECT.equals(null) is false, and
			// the select button stays hidden.
			mActionMode = getIntent().getStringExtra(INTENT_ACTION);
		}
		isShowingActLay = false;
		// An empty list gives the adapter data to show before the database load replaces it.
		studDataList = new ArrayList<BasicInfoNode>();
		mAdapter = new StudentHomeAdapter(getApplicationContext(), studDataList);
	}
	
	private void initStudentHomeViews(){
		findViewById(R.id.stud_home_back_btn).setOnClickListener(this);
		findViewById(R.id.stud_home_add_btn).setOnClickListener(this);
		findViewById(R.id.stud_home_open_btn).setOnClickListener(this);
		findViewById(R.id.stud_home_process_btn).setOnClickListener(this);
		findViewById(R.id.stud_home_plan_asign_btn).setOnClickListener(this);
		findViewById(R.id.stud_home_delete_btn).setOnClickListener(this);
		findViewById(R.id.stud_home_cancel_btn).setOnClickListener(this);
		findViewById(R.id.stud_home_data_btn).setOnClickListener(this);
		
		btnSelect = (Button)findViewById(R.id.stud_home_select_btn);
		btnSelect.setOnClickListener(this);
		actionLayout = (LinearLayout)findViewById(R.id.stud_home_act_lay);
		// A click on the overlay's own background, outside its buttons, closes it the same way
		// cancel does.
		actionLayout.setOnClickListener(this);
		
		ListView mListView = (ListView)findViewById(R.id.stud_home_lv);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				isShowingActLay = true;
				openActionLayout();
			}
		});
		
		// Fade animations shared by openActionLayout and hideActionLayout.
		mAniIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.umeng_socialize_fade_in);
		mAniOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.umeng_socialize_fade_out);
		
		// Only a screen opened in select mode offers the button that returns a student to the
		// caller.
		if(COA_MODE_SELECT.equals(mActionMode)){
			viewSwitch(btnSelect, true);
		}else{
			viewSwitch(btnSelect, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.stud_home_back_btn:
			exitStudentBasicScreen();
			break; 
		case R.id.stud_home_add_btn:
			openStudentBasicScreen(COA_MODE_ADD);
			break;
		case R.id.stud_home_act_lay:
		case R.id.stud_home_cancel_btn:
			hideActionLayout();
			break;
		case R.id.stud_home_select_btn:
			// Each action hides the overlay first, so it is already closed when the user comes
			// back from the opened screen.
			hideActionLayout();
			selectThisStudent();
			break;
		case R.id.stud_home_open_btn:
			hideActionLayout();
			openStudentBasicScreen(COA_MODE_VIEW);
			break;
		case R.id.stud_home_process_btn:
			hideActionLayout();
			openStudentProcessScreen();
			break;
		case R.id.stud_home_plan_asign_btn:
			hideActionLayout();
			openStudentHistoryScreen();
			break;
		case R.id.stud_home_data_btn:
			hideActionLayout();
			openStudenDataScreen();
			break;
		case R.id.stud_home_delete_btn:
			hideActionLayout();
			popConfirmDeleteDialog();
			break;
		default: break;
		}
	}
	
	/**
	 * 动作: 从SQLite数据库中获取学生基础数据列表
	 */
	private void getStudentBasicDataList(){
		BasicInfoController mController = new BasicInfoController(getApplicationContext());
		// At most AppConst.DEFAULT_LIMIT students are loaded; the list reference is replaced, and
		// the adapter receives the new list through forceRefresh at the end.
		studDataList = mController.getByLength(AppConst.DEFAULT_LIMIT);
		mController.close();
		//对于有数据的列表需要获取其相关联的数据计数,例如计划数量,考试数量
		if(studDataList != null && studDataList.size() > 0){
			int num = studDataList.size();
			RelatedControl mControl = new RelatedControl(getApplicationContext());
			for(int i=0; i<num; i++){
				BasicInfoNode mNode = studDataList.get(i);
				// One query runs per student for its related records.
				List<RelatedNode> mDataList = mControl.getUserData(mNode.getBasID());
				int[] mList = statUserData(mDataList);
				/**
				 * 数组格式:
				 * 0,1,2分别代表了:
				 * 计划数量,考试科目数量,课时数量
				 */
				mNode.setPlanCount(mList[0]);
				// Slot 1 counts class-related records and slot 2 is the total of all related
				// records, so a student with 2 plan, 1 class and 2 other records gets 2, 1 and 5.
				mNode.setClassCount(mList[1]);
				mNode.setCourseCount(mList[2]);
				studDataList.set(i, mNode);
			}
			mControl.close();
		}else{
			// A null or empty result becomes an empty list, so the adapter never receives null
			// from this path.
			studDataList = new ArrayList<BasicInfoNode>();
		}
		mAdapter.forceRefresh(studDataList);
	}
	
	/**
	 * 动作: 统计关联数据列表, 返回计划数量(Type=0)、Type=2的数量以及总数
	 */
	private int[] statUserData(List<RelatedNode> mParam){
		/**
		 * 数组格式:
		 * 0,1,2分别代表了:
		 * 0:计划数量 1:考试科目数量 2:课时数量 
		 */
		int[] mList = new int[3];
		// Null or empty input returns all three counts as zero.
		if(mParam == null || mParam.size() <= 0){
			return mList;
		}else{
			int num = mParam.size();
			// The total counts every record, including types that neither branch below matches.
			mList[2] = num;
			for(int i=0; i<num; i++){
				RelatedNode mNode = mParam.get(i);
				if(mNode.getType() == AppConst.TYPE_PLAN_RELATED){
					mList[0]++;
				}else if(mNode.getType() == AppConst.TYPE_CLASS_RELATED){
					mList[1]++;
				}
			}
			return mList;
		}
	}
	
	/**
	 * 动作: 退出学生基础数据的主控制界面
	 */
	private void exitStudentBasicScreen(){
		finish();
	}
	
	/**
	 * 动作: 打开学生计划安排列表控制
	 */
	private void openStudentHistoryScreen(){
		Intent intent = new Intent();
		intent.setClass(this, StudentHistoryActivity.class);
		intent.putExtra(INTENT_PARAM, studDataList.get(selectedPosition));
		startActivity(intent);
	}
	
	/**
	 * 动作: 打开该学生所有已经做完的课程进度信息列表
	 */
	private void openStudentProcessScreen(){
		Intent intent = new Intent();
		intent.setClass(this, StudentProcessActivity.class);
		intent.putExtra(INTENT_PARAM, studDataList.get(selectedPosition));
		startActivity(intent);
	}
	
	/**
	 * 动作: 打开学生资料信息界面(新增或查看)
	 */
	private void openStudentBasicScreen(String mMode){
		Intent intent = new Intent();
		intent.setClass(this, StudentBasicInfoActivity.class);
		intent.putExtra(INTENT_ACTION, mMode);
		// Add mode opens a blank form; any other mode, such as view, also passes the selected
		// student.
		if(!mMode.equals(COA_MODE_ADD)){
			intent.putExtra(INTENT_PARAM, studDataList.get(selectedPosition));
		}
		startActivity(intent);
	}
	
	/**
	 * 动作: 打开学生数据的管理界面
	 */
	private void openStudenDataScreen(){
		Intent intent = new Intent();
		intent.setClass(this, StudentBodyDailyActivity.class);
		intent.putExtra(INTENT_ACTION, 0);
		intent.putExtra(INTENT_PARAM, studDataList.get(selectedPosition));
		startActivity(intent);
	}
	
	/**
	 * 动作: 将选中的学生节点返回给调用此界面的控制器
	 */
	private void selectThisStudent(){
		Intent intent = new Intent();
		// The selected student goes back under INTENT_VALUE with RESULT_OK, and the screen then
		// closes so the caller receives it.
		intent.putExtra(INTENT_VALUE, studDataList.get(selectedPosition));
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 动作: 弹出对话框询问是否删除该节点,如果是则从数据库中刷除该节点的信息
	 */
	private void popConfirmDeleteDialog(){
		// The cancel button has no listener, so it only closes the dialog; deletion runs only from
		// the confirm button.
		new AlertDialog.Builder(this)
		.setMessage(getString(R.string.stu_delete))
		.setPositiveButton(getString(R.string.ui_ok), new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int whichButton) {
		        dialog.dismiss();
		        deleteSelectedStudentNode();
		    }
		})
		.setNegativeButton(getString(R.string.ui_cancel), null)
		.show();
	}
	
	/**
	 * 动作: 删除当前选中学生的节点信息
	 */
	private void deleteSelectedStudentNode(){
		BasicInfoController mController = new BasicInfoController(getApplicationContext());
		// The database row is deleted first, using the ID read from the list element at
		// selectedPosition, before that element is removed.
		mController.delete(studDataList.get(selectedPosition).getBasID());
		mController.close();
		// The entry is removed by its index, and the adapter is refreshed with the shortened list.
		studDataList.remove(selectedPosition);
		mAdapter.forceRefresh(studDataList);
	}
	
	/**
	 * 动作: 弹出该节点相关操作的按钮列表
	 */
	private void openActionLayout(){
		actionLayout.startAnimation(mAniIn);
		viewSwitch(actionLayout, true);
	}
	
	/**
	 * 动作: 隐藏节点相关操作的按钮列表
	 */
	private void hideActionLayout(){
		actionLayout.startAnimation(mAniOut);
		viewSwitch(actionLayout, false);
		// Cleared so the next back press finishes the screen instead of trying to close an overlay
		// that is already hidden.
		isShowingActLay = false;
	}
	
	/**
	 * 动作: 添加一个观察者,观察是否有新的学生信息数据进行了变动
	 */
    private void watchStudentHomeNotify(){
		studHomeCast = new ReceiveStudHomeBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NOTIFY_STUD_HOME);
		registerReceiver(studHomeCast, filter);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registration in watchStudentHomeNotify; without it the receiver would
		// stay registered after the screen is gone.
		unregisterReceiver(studHomeCast);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isShowingActLay){
				hideActionLayout();
			}else{
				exitStudentBasicScreen();
			}
		}
		// Back is handled here; other keys reach the base class.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	private class ReceiveStudHomeBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the whole list, including all related counts, rather than updating a single
			// row.
			getStudentBasicDataList();
		}
	}
}
