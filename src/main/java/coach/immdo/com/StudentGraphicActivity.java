/*
 * Draws a chart of one body-data item's stored history for one student. The intent carries the
 * student under INTENT_ACTION and the item under INTENT_PARAM, and invalid input ends the screen
 * with a toast. onCreate builds a key-to-name map from body_data_kv for the y-axis label, sets a
 * two-line title, then fetches rows through BodyDataControl with LIMIT_DATA_SIZE as the limit.
 * ArtViewBuilder draws those rows into chartLayout, or a toast reports that there is no data.
 */
package coach.immdo.com;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import chartengine.ArtViewBuilder;

import config.BaseActivity;

import java.util.HashMap;
import java.util.List;

import nodemodel.BasicInfoNode;
import nodemodel.BodyDataNode;
import nodemodel.KeyValueNode;

import cyteria.BodyDataControl;

import util.StringUtil;
import util.ToastUtil;

public class StudentGraphicActivity extends BaseActivity implements
		View.OnClickListener {

	private static final int LIMIT_DATA_SIZE = 100; // 最多获取的数据条

	private TextView txtTitle;
	private LinearLayout chartLayout; // 图表架子

	private BasicInfoNode mStudent;
	private KeyValueNode mKeyValueNode;
	private HashMap<String, String> mapUnit;
	private List<BodyDataNode> bodyDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stud_data_graph_cnt);
		initGraphParam();
		// 参数无效时已结束页面
		if (isFinishing())
			return;
		initGraphViews();
		buildUnitHashMaps();
		updateTitleContent();
		getBodyTypeDataList();
	}

	/**
	 * Finishes without returning. onCreate checks isFinishing so that later steps never read the
	 * null or invalid fields.
	 */
	private void initGraphParam() {
		if (getIntent() != null) {
			mStudent = (BasicInfoNode) getIntent().getSerializableExtra(
					INTENT_ACTION);
			mKeyValueNode = (KeyValueNode) getIntent().getSerializableExtra(
					INTENT_PARAM);
		}
		if (mStudent == null || mStudent.getBasID() == 0
				|| mKeyValueNode == null
				|| StringUtil.isNullOrEmpty(mKeyValueNode.getKeyID())) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			this.finish();
		}
	}

	private void initGraphViews() {
		findViewById(R.id.data_graph_back_btn).setOnClickListener(this);
		findViewById(R.id.data_graph_share_btn).setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.data_graph_top_title);
		chartLayout = (LinearLayout) findViewById(R.id.data_art_container_lay);
		// The container is emptied so that it holds only the chart that getBodyTypeDataList adds
		// later.
		chartLayout.removeAllViews();
	}

	private void updateTitleContent() {
		String mTitle = mStudent.getNickName();
		if (StringUtil.isNullOrEmpty(mTitle)) {
			mTitle = mStudent.getRealName();
		} else {
			mTitle = mStudent.getRealName() + "/" + mTitle;
		}
		// The second line names the charted item through the data_graph_tit format string.
		mTitle += "\n" + getString(R.string.data_graph_tit, mKeyValueNode.getKeyName());
		txtTitle.setText(mTitle);
		txtTitle.setTextSize(14);
	}

	/**
	 * Parses the same resource as the daily screen: the key ID is the first field and the name is
	 * the second. If a key appears twice, the later entry overwrites the earlier one.
	 */
	private void buildUnitHashMaps() {
		mapUnit = new HashMap<String, String>();
		String[] mUnit = getResources().getStringArray(R.array.body_data_kv);
		final int num = mUnit.length;
		for (int i = 0; i < num; i++) {
			String[] row = mUnit[i].split(",");
			mapUnit.put(row[0], row[1]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.data_graph_back_btn:
			exitGraphScreen();
			break;

		case R.id.data_graph_share_btn: // 图片分享功能
			shareGraphAction();
			break;

		default:
			break;
		}
	}

	// 分享数据
	private void shareGraphAction() {

	}

	// 退出当前图的页面
	private void exitGraphScreen() {
		this.finish();
	}

	// 获取某一项数据项的全程数据
	private void getBodyTypeDataList() {
		BodyDataControl mControl = new BodyDataControl(getApplicationContext());
		bodyDataList = mControl.getBodyDataByKey(mStudent.getBasID(),
				mKeyValueNode.getKeyID(), LIMIT_DATA_SIZE);
		// A null or empty result shows a toast instead of a chart, which leaves the container
		// empty.
		if (bodyDataList != null && bodyDataList.size() > 0) {
			String xTitle = getString(R.string.art_date);
			// The y-axis title is null when the item's key ID is missing from mapUnit.
			String yTitle = mapUnit.get(mKeyValueNode.getKeyID());
			ArtViewBuilder mView = new ArtViewBuilder(getApplicationContext());
			mView.getDataArtGraph(bodyDataList, chartLayout, xTitle, yTitle);
		} else
			ToastUtil.ShowToast(getApplicationContext(), R.string.art_data_not);
	}

}
