/*
 * Shows, in a grid, the students linked to a plan named by two int intent extras, and opens a
 * student's history screen when one is tapped. onCreate reads the extras, wires the back button,
 * then asks RelatedControl for distinct related records and looks up each record's basic info
 * through BasicInfoController. The resulting list mUserInfoNodes backs both the grid adapter and
 * the item click handler, so a grid position indexes straight into it.
 */
package coach.immdo.com;

import adapter.PlanStudentAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import config.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import nodemodel.BasicInfoNode;
import nodemodel.RelatedNode;

import cyteria.BasicInfoController;
import cyteria.RelatedControl;

import util.LogUtil;
import util.ToastUtil;

/**
 * Activity for display list of students who are assigned with certain plan
 * Data needed:
 * 1st: data type (int, "coa_action")
 * 2nd: data value, must be positive (int, "coa_param")
 */
public class PlanStudentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from INTENT_ACTION with a default of 0 and passed as the second argument of
     * getUserDistinctData.
     */
    private int mDataType;
    /**
     * Read from INTENT_PARAM and passed first to getUserDistinctData; a missing extra yields 0,
     * which the positive check below rejects.
     */
    private int mDataValue;
    /**
     * Holds only nodes with a positive id, in query order, so its size and order match the grid
     * positions.
     */
    private List<BasicInfoNode> mUserInfoNodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_student_cnt);

        // Init parameters and UI views
        initPlanStudentParam();
        initPlanStudentViews();
        
        // Retrieve data from database
        getPlanAssignedToStudents();
    }

    private void initPlanStudentParam() {
        LogUtil.ShowLog("initPlanStudentParam");
        if (getIntent() != null) {
            mDataType = getIntent().getIntExtra(INTENT_ACTION, 0);
            mDataValue = getIntent().getIntExtra(INTENT_PARAM, 0);
        }

        // For example, an intent without INTENT_PARAM gives 0 here, which shows the parameter
        // error toast and calls finish().
        if (mDataValue <= 0) {
            ToastUtil.ShowToast(getApplicationContext(), 
                    R.string.ui_param_err);
            finish();
        }
    }

    private void initPlanStudentViews() {
        findViewById(R.id.plan_stud_back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.plan_stud_back_btn:
            finish();
            break;
        default:
            break;

        }
    }

    private void getPlanAssignedToStudents() {
        // Init parameters and UI
        GridView mGridView = (GridView)findViewById(R.id.plan_stud_members_gv);

        // Retrieve students who are assigned to this plan
        RelatedControl mControl = new RelatedControl(getApplicationContext());
        List<RelatedNode> relatedNodes = mControl.getUserDistinctData(mDataValue, mDataType);
        // The query controller is closed before the per-student lookups begin.
        mControl.close();

        // Retrieve students basic information one by one
        mUserInfoNodes = new ArrayList<BasicInfoNode>();
        // With a null or empty result the lookups are skipped and the adapter still gets an empty
        // list, never null.
        if (relatedNodes != null && relatedNodes.size() > 0) {
            BasicInfoController mController = new BasicInfoController(getApplicationContext());
            int num = relatedNodes.size();
            for (int i = 0; i < num; i++) {
                // One lookup per related record; with 3 records where one lookup returns null or
                // an id of 0, the list ends with 2 entries.
                BasicInfoNode mNode = mController.getUserBasicInfo(relatedNodes.get(i).getBasID());
                LogUtil.ShowLog("At:"+ relatedNodes.get(i).getBasID());
                if (mNode != null && mNode.getBasID() > 0) {
                    mUserInfoNodes.add(mNode);
                    LogUtil.ShowLog(mNode.toString());
                }
            }
            // Closed inside this branch because it is only opened when there were records to look
            // up.
            mController.close();
        }

        PlanStudentAdapter mAdapter = new PlanStudentAdapter(getApplicationContext(), mUserInfoNodes);
        mGridView.setAdapter(mAdapter); 

        // Set GridView OnclickListener
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The position indexes mUserInfoNodes directly because the adapter was built from
                // that same list.
                openStudentHistoryScreen(position);
            }
        });
    }

    /**
     * Method for open student history activity screen
     */
    protected void openStudentHistoryScreen(int position) {
        // Extract clicked student object
        BasicInfoNode mStudent = mUserInfoNodes.get(position);

        // open student history screen
        if (mStudent != null && mStudent.getBasID() > 0) {
            Intent intent = new Intent();
            intent.setClass(this, StudentHistoryActivity.class);
            // The whole node goes in as the extra, so BasicInfoNode must be Serializable or
            // Parcelable for putExtra to accept it.
            intent.putExtra(INTENT_PARAM, mStudent);
            startActivity(intent);
        } else {
            // Reached when the entry is null or lacks a positive id.
            ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
        }
    }

}
