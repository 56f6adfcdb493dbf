/*
 * Lists course timetables, showing each one with the names of its club and venue looked up by ID,
 * and offers an action overlay for the tapped row. Tapping a row stores its index and fades the
 * overlay in. Each overlay button hides the overlay and then opens the edit or preview screen, or
 * asks before deleting the course and its schedule items. Preview hands the course's schedule
 * items to TablePreviewActivity through the CoaObject singleton instead of the intent. The list
 * loads in onCreate and reloads whenever a NOTIFY_COURSE_HOME broadcast arrives; that receiver is
 * unregistered in onDestroy.
 */
package coach.immdo.com;

import adapter.TableHomeAdapter;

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

import config.BaseActivity;
import config.CoaObject;

import java.util.ArrayList;
import java.util.List;

import nodemodel.ClubParentNode;
import nodemodel.CourseItemNode;
import nodemodel.CourseParentNode;
import nodemodel.VenueNode;

import cyteria.ClubHomeControl;
import cyteria.CourseControl;
import cyteria.ScheduleControl;
import cyteria.VenueControl;

import util.LogUtil;

public class TableHomeActivity extends BaseActivity implements View.OnClickListener{
	private List<CourseParentNode> courseNodes;
	private TableHomeAdapter mAdapter;
	private LinearLayout actionLayout;
	/**
	 * True while the overlay is open; onKeyDown reads it to choose between closing the overlay and
	 * finishing the screen.
	 */
	private boolean isShowingActLay;
	/**
	 * Index into courseNodes of the last tapped row, read by edit, preview and delete.
	 */
	private int selectedIndex;
	private Animation mAniIn, mAniOut;
	
	/**
	 * A broadcast with this action triggers a full reload of the course list.
	 */
	public static final String NOTIFY_COURSE_HOME = "updateHomeCourseList";
	private UpdateCourseListBroadCast updateAllNotify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_home_list_cnt);
		initTableHomeViews();
		getHomeTableDataList();
		addDataChangedNotify();
		// The overlay starts hidden until a row is tapped.
		viewSwitch(actionLayout, false);
	}
	
	/**
	 * 动作: 初始化界面的Views参数
	 */
	private void initTableHomeViews(){
		isShowingActLay = false;
		courseNodes = new ArrayList<CourseParentNode>();
		// Created here, before setAdapter below and before getHomeTableDataList refreshes it.
		mAdapter = new TableHomeAdapter(getApplicationContext(), courseNodes);
		
		findViewById(R.id.tab_home_top_back_btn).setOnClickListener(this);
		findViewById(R.id.tab_home_add_course_btn).setOnClickListener(this);
		findViewById(R.id.table_home_view_btn).setOnClickListener(this);
		findViewById(R.id.table_home_share_btn).setOnClickListener(this);
		findViewById(R.id.table_home_edit_btn).setOnClickListener(this);
		findViewById(R.id.table_home_delete_btn).setOnClickListener(this);
		findViewById(R.id.tab_home_top_clublist_btn).setOnClickListener(this);
		findViewById(R.id.table_home_cancel_btn).setOnClickListener(this);
		
		actionLayout = (LinearLayout)findViewById(R.id.table_home_act_lay);
		// A tap on the overlay background outside its buttons closes it like cancel.
		actionLayout.setOnClickListener(this);
		mAniIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.umeng_socialize_fade_in);
		mAniOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.umeng_socialize_fade_out);
		
		ListView mListView = (ListView)findViewById(R.id.table_home_data_lv);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedIndex = position;
				isShowingActLay = true;
				openActionLayout();
			}
		});
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tab_home_top_back_btn:
			exitTableHomeScreen();
			break;
		case R.id.tab_home_top_clublist_btn:
			openClubListScreen();
			break;
		case R.id.tab_home_add_course_btn:
			openSelectCourseScreen(COA_MODE_ADD);
			break;
		case R.id.table_home_act_lay:
		case R.id.table_home_cancel_btn:
			hideActionLayout();
			break;
		case R.id.table_home_view_btn:
			hideActionLayout();
			openTableDetailScreen();
			break;
		case R.id.table_home_share_btn:
			hideActionLayout();
			doShareAction();
			break;
		case R.id.table_home_edit_btn:
			hideActionLayout();
			openSelectCourseScreen(COA_MODE_EDIT);
			break;
		case R.id.table_home_delete_btn:
			hideActionLayout();
			popConfirmDeleteDialog();
			break;
		default: break;
		}
	}
	
	/**
	 * 动作: 打开课程安排的编辑界面(新增或编辑)
	 */
	private void openSelectCourseScreen(String mMode){
		Intent intent = new Intent();
		intent.setClass(this, TableInfoActivity.class);
		intent.putExtra(INTENT_ACTION, mMode);
		// Add mode sends only the mode; edit mode also sends the selected course.
		if(mMode.equals(COA_MODE_EDIT)){
			intent.putExtra(INTENT_PARAM, courseNodes.get(selectedIndex));
		}
		startActivity(intent);
	}
	
	private void openClubListScreen(){
		Intent mIntent = new Intent(this, ClubListActivity.class);
		startActivity(mIntent);
	}
	
	/**
	 * 动作: 获取当前所有的课程列表数据
	 */
	private void getHomeTableDataList(){
		CourseControl mControl = new CourseControl(getApplicationContext());
		// Every course is loaded, with no length limit.
		courseNodes = mControl.getAll();
		mControl.close();
		/**
		 * 有多少个课程表格安排,就会有相应的分类对应,因此需要读取多个信息字段
		 */
		if(courseNodes != null && courseNodes.size() > 0){
			int num = courseNodes.size();
			ClubHomeControl clubCtrl = new ClubHomeControl(getApplicationContext());
			VenueControl venueCtrl = new VenueControl(getApplicationContext());
			for(int i=0; i<num; i++){
				CourseParentNode mNode = courseNodes.get(i);
				// The club and venue names are looked up by the IDs stored on each course and
				// copied onto its node so the adapter can show them.
				ClubParentNode mClub = clubCtrl.getClubNode(mNode.getClubID());
				mNode.setClubName(mClub.getName());
				
				VenueNode mVenue = venueCtrl.getVenueNode(mNode.getVenueID());
				mNode.setVenueName(mVenue.getName());
				courseNodes.set(i, mNode);
			}
			// Both controls are closed only after the loop, so one of each serves every course.
			clubCtrl.close();
			venueCtrl.close();
		}
		mAdapter.forceRefresh(courseNodes);
	}
	
	/**
	 * 动作: 退出此界面
	 */
	private void exitTableHomeScreen(){
		finish();
	}
	
	/**
	 * 动作: 弹出选中节点的操作按钮列表
	 */
	private void openActionLayout(){
		actionLayout.startAnimation(mAniIn);
		viewSwitch(actionLayout, true);
	}
	
	/**
	 * 动作: 隐藏选中节点的操作按钮列表
	 */
	private void hideActionLayout(){
		actionLayout.startAnimation(mAniOut);
		viewSwitch(actionLayout, false);
		isShowingActLay = false;
	}
	
	/**
	 * 动作: 弹出对话框询问是否确认要删除当前选中的节点选项
	 */
	private void popConfirmDeleteDialog(){
		new AlertDialog.Builder(this)
		.setMessage(getString(R.string.ui_del_ask))
		.setPositiveButton(getString(R.string.ui_ok), new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int whichButton) {
		        dialog.dismiss();
		        deleteSelectedTableRow();
		    }
		})
		.setNegativeButton(getString(R.string.ui_cancel), null)
		.show();
	}
	
	/**
	 * 动作: 删除当前所选中的课程记录,同时从数据库中作出反映
	 */
	private void deleteSelectedTableRow(){
		CourseControl mCourse = new CourseControl(getApplicationContext());
		// The node is kept before its removal so its course ID is still available for the schedule
		// cleanup below.
		CourseParentNode mDeleted = courseNodes.get(selectedIndex);
		mCourse.delete(mDeleted.getCourseID());
		mCourse.close();
		courseNodes.remove(selectedIndex);
		
		mAdapter.forceRefresh(courseNodes);
		ScheduleControl mSchedule = new ScheduleControl(getApplicationContext());
		// Schedule items are deleted by the course ID converted to a string, after the course row
		// itself has been deleted.
		mSchedule.deleteCourseItems(mDeleted.getCourseID() + "");
		mSchedule.close();
	}
	
	private void doShareAction(){
		
	}
	
	/**
	 * 动作: 打开该课程安排的详细列表界面,供用户预览信息
	 */
	private void openTableDetailScreen(){
		// Only logs how many schedule items exist; it does not change what is passed on.
		getAllItemsTest();
		Intent intent = new Intent();
		intent.setClass(this, TablePreviewActivity.class);
		CourseParentNode mParent = courseNodes.get(selectedIndex);
		LogUtil.ShowLog("openTableDetailScreen Param: " + mParent.toString());
		intent.putExtra(INTENT_PARAM, mParent);
		/**
		 * 首先从数据库中拿出某个课程表的所有课程安排数据
		 */
		List<List<CourseItemNode>> mList = new ArrayList<List<CourseItemNode>>();
		ScheduleControl mSchedule = new ScheduleControl(getApplicationContext());
		// Seven lists are fetched by passing indexes 1 through 7 to getCourseItems and are stored
		// in that order, so list i holds the items for index i+1.
		for(int i=0; i<7; i++){
			List<CourseItemNode> mItems = mSchedule.getCourseItems(mParent.getCourseID(), i+1);
			mList.add(mItems);
		}
		mSchedule.close();
		// Set before startActivity because TablePreviewActivity reads it in onCreate; the
		// preview's back button clears it again.
		CoaObject.getInstance().setTempObject(mList);
		startActivity(intent);
	}
	
	public void getAllItemsTest(){
		ScheduleControl mControl = new ScheduleControl(getApplicationContext());
		// Reads up to 1000 schedule items and logs only their count.
		List<CourseItemNode> mData = mControl.getByLength(1000);
		mControl.close();
		int num = mData.size();
		LogUtil.ShowLog("All course items size=" + num);
		for(int i=0; i<num; i++){
		}
	}
	
	public void deleteAllCourseItemsTest(){
		ScheduleControl mSchedule = new ScheduleControl(getApplicationContext());
		List<CourseItemNode> mData = mSchedule.getByLength(1000);
		int num = mData.size();
		for(int i=0; i<num; i++){
			// Deletes every schedule item read above, one call per item ID.
			mSchedule.delete(mData.get(i).getItemID());
		}
		mSchedule.close();
	}
	
    /**
	 * 动作: 注册一个观察者,观察数据的更新
	 */
    private void addDataChangedNotify(){
		updateAllNotify = new UpdateCourseListBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NOTIFY_COURSE_HOME);
		registerReceiver(updateAllNotify, filter);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateAllNotify);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isShowingActLay){
				hideActionLayout();
			}else{
				exitTableHomeScreen();
			}
		}
		// Back is handled here; other keys reach the base class.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	private class UpdateCourseListBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads every course together with its club and venue names.
			getHomeTableDataList();
		}
	}
}
