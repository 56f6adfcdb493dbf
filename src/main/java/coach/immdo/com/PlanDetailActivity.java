/*
 * Shows one plan's title and brief, then adds one view for each of the plan's steps, built from
 * the step and its detail rows. onCreate reads the plan from the intent and stops early if it is
 * missing or its ID is 0. It then fills the header, loads the steps and each step's data from
 * storage, and draws. Loading must come before drawing, because drawing reads stepList and
 * dataList at the same index.
 */
package coach.immdo.com;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import config.BaseActivity;
import config.ViewBuilder;

import java.util.ArrayList;
import java.util.List;

import nodemodel.PlanDataNode;
import nodemodel.PlanParentNode;
import nodemodel.PlanStepNode;

import cyteria.PlanDataControl;
import cyteria.PlanStepControl;

import util.LogUtil;
import util.ToastUtil;

public class PlanDetailActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout contLayout;
	private TextView txtPlanTitle, txtPlanBrief;

	private PlanParentNode mPlanNode;
	private List<PlanStepNode> stepList;// 步骤的list
	/**
	 * Entry i holds the detail rows of stepList entry i. The field stays null when the plan has no
	 * steps, which is why drawing repeats the empty check before reading it.
	 */
	private List<List<PlanDataNode>> dataList;// 每个步骤对应的一个子项目的方案细节的List

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.plan_detail_cnt);

		initPlanDetailParam();//读取activity最初的数据
		// finish() inside initPlanDetailParam only schedules closing. This return keeps the later
		// steps from reading a null or zero-ID plan.
		if (isFinishing()) {
			return;
		}

		initPlanDetailViews();//初始化页面组件，为每个组件赋值

		getPlanAllData();//获取该方案的所有数据

		drawStepDetailViews();//画出该方案相应的所有视图
	}

	/**
	 * Description: 读取activity最初的数据
	 **/
	private void initPlanDetailParam() {
		// 方案基本信息
		if (getIntent() != null) {
			mPlanNode = (PlanParentNode) getIntent().getSerializableExtra(INTENT_PARAM);
		}
		// A plan ID of 0 is rejected the same way as a missing extra: the screen shows an error
		// toast and closes.
		if (mPlanNode == null || mPlanNode.getPlanID() == 0) {
			LogUtil.ShowLog("initPlanDetailParam");
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			finish();
		}
	}

	/**
	 * Description: 初始化页面组件，为每个组件赋值
	 **/
	private void initPlanDetailViews() {
		findViewById(R.id.plan_detail_top_back_btn).setOnClickListener(this);

		txtPlanTitle = (TextView) findViewById(R.id.plan_detail_top_title);
		txtPlanBrief = (TextView) findViewById(R.id.plan_detail_brief);
		contLayout = (LinearLayout) findViewById(R.id.plan_detail_container);
		
		txtPlanTitle.setText(mPlanNode.getTitle());
		txtPlanBrief.setText(mPlanNode.getBrief());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plan_detail_top_back_btn:
			exitPlanDetailScreen();
			break;
		default:
			break;
		}
	}

	/**
	 * Description: 退出，即结束当前activity，，kill掉当前对象
	 **/
	private void exitPlanDetailScreen() {
		finish();
	}

	/**
	 * Description: 获取该方案的所有数据
	 **/
	private void getPlanAllData() {
		// 获取step步骤数据列表
		PlanStepControl mStepControl = new PlanStepControl(getApplicationContext());
		stepList = mStepControl.getAll(mPlanNode.getPlanID());

		// The step list is already in memory, so the control can be closed before the per-step
		// queries begin.
		mStepControl.close();

		if(stepList==null||stepList.size()==0 ){
			return;
		}
		int num = stepList.size();
		dataList = new ArrayList<List<PlanDataNode>>();
		// 每个step下属的，子项data数据列表
		PlanDataControl mDataControl = new PlanDataControl(
				getApplicationContext());
		for (int i = 0; i < num; i++) {

			PlanStepNode mNode = stepList.get(i);

			// There is one query per step, and every result is added, even null. This keeps the
			// index alignment with stepList that drawStepDetailViews depends on.
			List<PlanDataNode> temp = mDataControl
					.getAllData(mNode.getStepID());

			dataList.add(temp);

		}
		mDataControl.close();
	}

	/**
	 * Description: 画出该方案相应的所有视图
	 **/
	private void drawStepDetailViews() {
		if(stepList==null||stepList.size()==0 ){
			return;
		}
		ViewBuilder mViewBuilder = new ViewBuilder(getApplicationContext());
		
		int num = stepList.size();
		for (int i = 0; i < num; i++) {

			PlanStepNode mStepNode = stepList.get(i);

			List<PlanDataNode> mDataList = dataList.get(i);

			// A step whose query returned null is drawn with no detail rows instead of being
			// skipped.
			if (mDataList == null) {
				mDataList = new ArrayList<PlanDataNode>();
			}

			View mStepView = mViewBuilder.buildStepViews(mStepNode, mDataList);

			// Step views are appended in the order getAll returned the steps.
			contLayout.addView(mStepView);
		}

	}

}
