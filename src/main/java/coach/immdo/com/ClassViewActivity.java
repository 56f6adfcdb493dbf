/*
 * Shows one class passed in as INTENT_PARAM: its name as the screen title, a header with its brief
 * and optional cover, and below it the list of its schemes. onCreate reads and checks the node,
 * loads the schemes for its class ID through SchemeControl, attaches to each the plan fetched by
 * its plan ID through PlanParentControl, then builds the header and the list. Tapping a scheme row
 * opens PlanDetailActivity with that scheme's plan.
 */
package coach.immdo.com;

import adapter.ClassEditAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import config.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import nodemodel.ClassParentNode;
import nodemodel.PlanParentNode;
import nodemodel.SchemeNode;

import cyteria.PlanParentControl;
import cyteria.SchemeControl;

import util.LogUtil;
import util.StringUtil;
import util.SystemUtil;
import util.ToastUtil;

public class ClassViewActivity extends BaseActivity implements View.OnClickListener{
	private ClassParentNode classParentNode;
	private List<SchemeNode> schemeNodes;
	private ClassEditAdapter mAdapter;
	private TextView txtScreenTitle;
	private View mHeadView;
	private String mCoverPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_info_cnt);
		initClassInfoParam();
		initClassInfoViews();
		// Loading happens before the list is built, so the single forceRefresh in
		// buildSchemeListViewWithHeader gets the filled list.
		getSchemeDataList();
		buildListViewHeader();
		buildSchemeListViewWithHeader();
	}
	
	private void initClassInfoParam(){
		if(getIntent()!=null){
			classParentNode = (ClassParentNode)getIntent().getSerializableExtra(INTENT_PARAM);
		}
		// A class ID of 0 is treated as bad input, the same as a missing node.
		if(classParentNode==null || classParentNode.getClassID()==0){
			LogUtil.ShowLog("initClassInfoParam");
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			finish();
		}

		mCoverPath=SystemUtil.getCoachCoverPath();
		schemeNodes=new ArrayList<SchemeNode>();
		// The adapter starts empty; getSchemeDataList replaces schemeNodes and the new list
		// reaches the adapter through forceRefresh.
		mAdapter=new ClassEditAdapter(getApplicationContext(), schemeNodes);
	}

	private void initClassInfoViews(){
		findViewById(R.id.class_info_back_btn).setOnClickListener(this);
		findViewById(R.id.class_info_share_btn).setOnClickListener(this);
		txtScreenTitle=(TextView)findViewById(R.id.class_info_top_title);
	}
	private void buildListViewHeader(){
		txtScreenTitle.setText(classParentNode.getName());
		mHeadView=LayoutInflater.from(this).inflate(R.layout.sub_class_info_head, null);
		TextView txtBrief=(TextView)mHeadView.findViewById(R.id.class_info_head_brief);
		ImageView imgCover=(ImageView)mHeadView.findViewById(R.id.class_info_head_cover);
		
		txtBrief.setText(classParentNode.getBrief());
		// Without a cover the image is removed from the layout and the brief is drawn in white
		// instead.
		if(StringUtil.isNullOrEmpty(classParentNode.getCover())){
			imgCover.setVisibility(View.GONE);
			txtBrief.setTextColor(getResources().getColor(R.color.white));
		}else{
			// The node keeps only a file name; the full URI is the file scheme plus the coach
			// cover directory plus that name.
			String mFile="file://"+mCoverPath+classParentNode.getCover();
			imageLoader.displayImage(mFile, imgCover);
		}
		
	}
	
	private void getSchemeDataList(){
		SchemeControl mControl=new SchemeControl(getApplicationContext());
		schemeNodes=mControl.getAll(classParentNode.getClassID());
		mControl.close();
		if(schemeNodes!=null && schemeNodes.size()>0){
			int num=schemeNodes.size();
			PlanParentControl mParentControl=new PlanParentControl(getApplicationContext());
			for(int i=0;i<num;i++){
				// One plan lookup per scheme; the result is stored on the scheme, where
				// openPlanViewScreen reads it back.
				PlanParentNode mNode=mParentControl.getPlanByID(schemeNodes.get(i).getPlanID());
				schemeNodes.get(i).setPlanNode(mNode);
			}
			mParentControl.close();
		}else{
			// A null or empty result is swapped for an empty list so later size and get calls do
			// not fail on null.
			schemeNodes=new ArrayList<SchemeNode>();
		}
	}
	
	private void buildSchemeListViewWithHeader(){
		ListView mListView=(ListView)findViewById(R.id.class_info_data_lv);
		// The header is added before setAdapter, which older Android versions require.
		mListView.addHeaderView(mHeadView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The header takes position 0, so rows are shifted by one: tapping the first
				// scheme gives position 1 and opens index 0, and taps on the header do nothing.
				if(position>0){
					openPlanViewScreen(position-1);
				}
			}
		});
		mAdapter.forceRefresh(schemeNodes);
	}
	
	protected void openPlanViewScreen(int index) {
		Intent intent=new Intent();
		intent.setClass(ClassViewActivity.this, PlanDetailActivity.class);
		intent.putExtra(INTENT_PARAM, schemeNodes.get(index).getPlanNode());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.class_info_back_btn:
			exitClassInfoScreen();
			break;
		}
	}
	
	private void exitClassInfoScreen(){
		finish();
	}
}
