/*
 * Edits one plan step: a brief text, a cover image and up to five data rows of item, group and
 * data fields, shown on two tabs. onCreate reads the mode and nodes from the Intent and binds the
 * views. In edit mode it then fills the form from the step and its stored data rows. The cover
 * comes from the camera or the album and is passed to a crop screen; only the cropped bitmap is
 * saved into the cover directory, and its file name is kept on the step node. Saving writes the
 * step first, then its data rows, then broadcasts so the step list and plan list screens reload.
 */
package coach.immdo.com;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nodemodel.PlanDataNode;
import nodemodel.PlanParentNode;
import nodemodel.PlanStepNode;

import cyteria.PlanDataControl;
import cyteria.PlanStepControl;

import util.BmpUtil;
import util.CalendarUtil;
import util.IMEUtil;
import util.LogUtil;
import util.StringUtil;
import util.SystemUtil;
import util.ToastUtil;

public class PlanStepDetailActivity extends BaseActivity implements View.OnClickListener {
	
	
	/**
	 * The plan the step belongs to, read from INTENT_PARAM; its ID becomes the new step's plan ID
	 * when adding.
	 */
	private PlanParentNode planNode;
	private PlanStepNode stepNode;
	/**
	 * Compared against COA_MODE_ADD and COA_MODE_EDIT throughout; each branch below tests for one
	 * of these two values.
	 */
	private String mEditMode;
	
	/**
	 * True while the brief and cover tab is shown, false while the data rows tab is;
	 * tabTextViewSwitch reads it.
	 */
	private boolean isOnLeft;
	private TextView txtLeft;
	private TextView txtRight;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	
	private EditText edtContent;
	private ImageView imgCover;
	
	/**
	 * Data rows stored for the step, loaded only in edit mode; entry i is shown in, and saved back
	 * from, viewList row i.
	 */
	private List<PlanDataNode> dataList;
	/**
	 * Five rows of three fields each, with item at index 0, group at 1 and data at 2, in on-screen
	 * order.
	 */
	private List<EditText[]> viewList;
	
	/**
	 * Number of data rows on screen, and so the end of the insert loop in insertAllListData.
	 */
	private static final int DETAIL_LIMIT = 5;
	
	/** 保存图片根路径 */
	private String mCoverRootPath;
	/** Album selected file */
	private static final int COVER_ALBUM = 1101161;
	/** Camera temp save file */
	private static final int COVER_CAMERA = 1101162;
	/** Crop save file */
	private static final int COVER_CROP = 1101160;
	/** 拍照保存图 */
	private String mStartedFile;
    /** Crop图片使用，包含拍摄源文件、相册原文件*/
    private Uri mCropUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_step_detail_cnt);
		
		initPlanStepDetailParam();
		
		initPlanStepDetailViews();
		
		tabTextViewSwitch();
		
		getStepDetailData();
	}
	
	/**
	 * Must run before initPlanStepDetailViews, which reads mEditMode, stepNode and mCoverRootPath.
	 * In add mode the step starts as a fresh node; in edit mode it is the node the list screen
	 * attached under INTENT_VALUE.
	 */
	private void initPlanStepDetailParam(){
		mEditMode = getIntent().getStringExtra(INTENT_ACTION);
		planNode = (PlanParentNode) getIntent().getSerializableExtra(INTENT_PARAM);
		
		if (mEditMode.equals(COA_MODE_ADD)) {
			stepNode = new PlanStepNode();
		}else {
			if (mEditMode.equals(COA_MODE_EDIT)) {
				stepNode = (PlanStepNode) getIntent().getSerializableExtra(INTENT_VALUE);
			}
		}
		
		mCoverRootPath = SystemUtil.getCoachCoverPath();
		isOnLeft = true;
		
		LogUtil.ShowLog("PlanStepDetailActivity mEditMode=" + mEditMode);
		LogUtil.ShowLog(planNode.toString());
		LogUtil.ShowLog(stepNode.toString());
	}
	
	private void initPlanStepDetailViews(){
		findViewById(R.id.plan_stepdetail_back_btn).setOnClickListener(this);
		findViewById(R.id.plan_stepdetail_btn_save).setOnClickListener(this);
		findViewById(R.id.plan_stepdetail_album).setOnClickListener(this);
		findViewById(R.id.plan_stepdetail_camera).setOnClickListener(this);
		
		txtLeft = (TextView) findViewById(R.id.plan_stepdetail_left);
		txtLeft.setOnClickListener(this);
		txtRight = (TextView) findViewById(R.id.plan_stepdetail_right);
		txtRight.setOnClickListener(this);
		
		edtContent = (EditText) findViewById(R.id.plan_stepdetail_edt_cont);
		imgCover = (ImageView) findViewById(R.id.plan_stepdetail_cover);
		
		leftLayout = (RelativeLayout) findViewById(R.id.plan_stepdetail_cont_lay);
		leftLayout.setOnClickListener(this);
		rightLayout = (RelativeLayout) findViewById(R.id.plan_stepdetail_data_lay);
		rightLayout.setOnClickListener(this);
		
		if (mEditMode.equals(COA_MODE_ADD)) {
			txtLeft.setText(getString(R.string.plan_step_add));
		}else {
			if (mEditMode.equals(COA_MODE_EDIT)) {
				txtLeft.setText(getString(R.string.plan_step_edit));
				
				edtContent.setText(stepNode.getBrief());
				String mFile = "file://" + mCoverRootPath + stepNode.getCover();
				imageLoader.displayImage(mFile, imgCover);
			}
		}
		
		EditText edtItem1 = (EditText) findViewById(R.id.plan_stepdetail_item1);
		EditText edtGroup1 = (EditText) findViewById(R.id.plan_stepdetail_zu1);
		EditText edtData1 = (EditText) findViewById(R.id.plan_stepdetail_ci1);
		
		EditText edtItem2 = (EditText) findViewById(R.id.plan_stepdetail_item2);
		EditText edtGroup2 = (EditText) findViewById(R.id.plan_stepdetail_zu2);
		EditText edtData2 = (EditText) findViewById(R.id.plan_stepdetail_ci2);
		
		EditText edtItem3 = (EditText) findViewById(R.id.plan_stepdetail_item3);
		EditText edtGroup3 = (EditText) findViewById(R.id.plan_stepdetail_zu3);
		EditText edtData3 = (EditText) findViewById(R.id.plan_stepdetail_ci3);
		
		EditText edtItem4 = (EditText) findViewById(R.id.plan_stepdetail_item4);
		EditText edtGroup4 = (EditText) findViewById(R.id.plan_stepdetail_zu4);
		EditText edtData4 = (EditText) findViewById(R.id.plan_stepdetail_ci4);
		
		EditText edtItem5 = (EditText) findViewById(R.id.plan_stepdetail_item5);
		EditText edtGroup5 = (EditText) findViewById(R.id.plan_stepdetail_zu5);
		EditText edtData5 = (EditText) findViewById(R.id.plan_stepdetail_ci5);
		
		// Each row array is ordered item, group, data, the order that hasContent and both save
		// loops rely on.
		EditText[] row1 = new EditText[]{edtItem1,edtGroup1,edtData1};
		EditText[] row2 = new EditText[]{edtItem2,edtGroup2,edtData2};
		EditText[] row3 = new EditText[]{edtItem3,edtGroup3,edtData3};
		EditText[] row4 = new EditText[]{edtItem4,edtGroup4,edtData4};
		EditText[] row5 = new EditText[]{edtItem5,edtGroup5,edtData5};
		
		viewList = new ArrayList<EditText[]>();
		viewList.add(row1);
		viewList.add(row2);
		viewList.add(row3);
		viewList.add(row4);
		viewList.add(row5);
	}
	
	/**
	 * Gives the selected tab the blue text and its matching background, then passes true to
	 * viewSwitch for that tab's layout and false for the other.
	 */
	private void tabTextViewSwitch(){
		if (isOnLeft) {
			txtLeft.setTextColor(getResources().getColor(R.color.apple_blue));
			txtLeft.setBackgroundResource(R.drawable.tab_left_ab);
			
			txtRight.setTextColor(getResources().getColor(R.color.white));
			txtRight.setBackgroundResource(R.drawable.tab_right_ba);
			
			viewSwitch(leftLayout, true);
			viewSwitch(rightLayout, false);
		}else {
			txtLeft.setTextColor(getResources().getColor(R.color.white));
			txtLeft.setBackgroundResource(R.drawable.tab_left_ba);
			
			txtRight.setTextColor(getResources().getColor(R.color.apple_blue));
			txtRight.setBackgroundResource(R.drawable.tab_right_ab);
			
			viewSwitch(leftLayout, false);
			viewSwitch(rightLayout, true);
		}
	}
	
	/**
	 * Only edit mode has stored rows. Entry i fills row i, so a step with two stored rows fills
	 * rows 1 and 2 and leaves rows 3 to 5 empty.
	 */
	private void getStepDetailData(){
		LogUtil.ShowLog("getStepDetailData");
		if (mEditMode.equals(COA_MODE_EDIT)) {
			PlanDataControl mControl = new PlanDataControl(getApplicationContext());
			dataList = mControl.getAllData(stepNode.getStepID());
			LogUtil.ShowLog("Step dataList.size=" + dataList.size());
			mControl.close();
			
			if ((dataList != null) && (dataList.size() > 0)) {
				int num = dataList.size();
				for (int i = 0; i < num; i++) {
					PlanDataNode mNode = dataList.get(i);
					EditText[] row = viewList.get(i);
					row[0].setText(mNode.getName());
					row[1].setText(mNode.getGroup());
					row[2].setText(mNode.getData());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plan_stepdetail_left:
			isOnLeft = true;
			tabTextViewSwitch();
			break;
		case R.id.plan_stepdetail_right:
			isOnLeft = false;
			tabTextViewSwitch();
			break;
		case R.id.plan_stepdetail_back_btn:
			exitStepDetailScreen();
			break;
		case R.id.plan_stepdetail_btn_save:
			saveAndExitStep();
			break;
		case R.id.plan_stepdetail_cont_lay:
		case R.id.plan_stepdetail_data_lay:
			IMEUtil.ShowIMEPanel(PlanStepDetailActivity.this, edtContent, false);
			break;
		case R.id.plan_stepdetail_album:
			getPhotoFromAlbum(COVER_ALBUM);
			break;
		case R.id.plan_stepdetail_camera:
			changeCameraCover();
			break;
		default:
			break;
		}
	}
	
	private void exitStepDetailScreen(){
		finish();
	}

	/**
	 * An empty or blank brief stops the save with a hint toast and keeps the screen open. The step
	 * is written before any data row because new rows take stepNode's ID.
	 */
	private void saveAndExitStep(){
		String mCont = edtContent.getText().toString().trim();
		if (StringUtil.isNullString(mCont)) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.plan_step_cont_hint);
		}else {
			//保存步骤
			stepNode.setBrief(mCont);
			LogUtil.ShowLog("Save Step=" + stepNode.toString());
			
			PlanStepControl mStepControl = new PlanStepControl(getApplicationContext());
			if (mEditMode.equals(COA_MODE_ADD)) {
				stepNode.setPlanID(planNode.getPlanID());
				// The insert's return value becomes the step ID that insertAllListData copies into
				// each new row, which is why rows are inserted only after this.
				int newStepID = mStepControl.insert(stepNode);
				stepNode.setStepID(newStepID);
			}else {
				if (mEditMode.equals(COA_MODE_EDIT)) {
					mStepControl.update(stepNode);
				}
			}
			mStepControl.close();
			
			PlanDataControl mDataControl = new PlanDataControl(getApplicationContext());
			//保存数据（如果有的话）
			if (mEditMode.equals(COA_MODE_ADD)) {
				insertAllListData(0);
			}else {
				if (mEditMode.equals(COA_MODE_EDIT)) {
					//分三种情况，可能有增加，可能有删除，可能编辑
					//已有的数据逐项更新或者是删除
					LogUtil.ShowLog("这个时候会有编辑，可能有增加，可能有删除");
					// Stored rows are matched to screen rows by index: a filled row updates its
					// record, and an emptied row deletes it. Example: with two stored rows, the
					// user clears row 2 and types in row 4. Row 1 is updated, record 2 is deleted,
					// and insertAllListData(2) scans rows 3 to 5 and inserts row 4.
					int num = dataList.size();
					for (int i = 0; i < num; i++) {
						EditText[] mRow = viewList.get(i);
						boolean bCheck = hasContent(mRow[0], mRow[1], mRow[2]);
						PlanDataNode mOld = dataList.get(i);
						if (bCheck) {
							mOld.setName(mRow[0].getText().toString().trim());
							mOld.setGroup(mRow[1].getText().toString().trim());
							mOld.setData(mRow[2].getText().toString().trim());
							mDataControl.update(mOld);
						}else{
							//之前存在的，后面没有内容，执行删除
							mDataControl.delete(mOld.getDataID());
						}
					}
					
					//上面遍历至list的尽头，如果尽头<5，则说明存在新增的情况。
					//其余各行有内容的话就新增
					if (num < DETAIL_LIMIT) {
						insertAllListData(num);
					}
				}
			}
			mDataControl.close();
			
			// Both broadcasts are sent after the writes so the list screens reload from the
			// database.
			sendUpdateStepListBroadcast();
			sendUpdatePlanListBroadcast();
			
			exitStepDetailScreen();
		}
	}
	
	/**
	 * Inserts a new record, with stepNode's current ID and status 0, for each filled row from pos
	 * through the last row; blank rows are skipped. Add mode scans from row 0, edit mode from just
	 * past the stored rows.
	 */
	private void insertAllListData(int pos){
		PlanDataControl mDataControl = new PlanDataControl(getApplicationContext());
		for (int i = pos; i < DETAIL_LIMIT; i++) {
			EditText[] mRow = viewList.get(i);
			boolean bCheck = hasContent(mRow[0], mRow[1], mRow[2]);
			if (bCheck) {
				PlanDataNode mNewData = new PlanDataNode();
				mNewData.setStepID(stepNode.getStepID());
				mNewData.setName(mRow[0].getText().toString().trim());
				mNewData.setGroup(mRow[1].getText().toString().trim());
				mNewData.setData(mRow[2].getText().toString().trim());
				mNewData.setStatus(0);
				mDataControl.insert(mNewData);
			}
		}
		mDataControl.close();
	}
	
	/**
	 * The three trimmed texts are joined, so one non-blank field is enough: fields "", "  " and
	 * "3" join to "3", and the row counts as filled.
	 */
	private boolean hasContent(EditText edtItem,EditText edtGroup, EditText edtData){
		String mItem = edtItem.getText().toString().trim();
		String mGroup = edtGroup.getText().toString().trim();
		String mData = edtData.getText().toString().trim();
		String mResult = mItem + mGroup + mData;
		return !(StringUtil.isNullOrEmpty(mResult));
	}
	
	/**
	 * PlanStepListActivity listens for this action and reloads its step list.
	 */
	private void sendUpdateStepListBroadcast(){
		Intent intent = new Intent();
		intent.setAction(PlanStepListActivity.NOTIFY_PLAN_STEP_LIST);
		sendBroadcast(intent);
	}
	
	private void sendUpdatePlanListBroadcast(){
		Intent intent = new Intent();
		intent.setAction(PlanHomeActivity.NOTIFY_GET_PLAN_LIST);
		sendBroadcast(intent);
	}
	
	/** * 拍摄获取图片 */
	private void changeCameraCover() {
		// The camera writes to a timestamped .png in the cover directory. The same path becomes
		// mCropUri, which the crop step reads, and mStartedFile, which is deleted once the crop is
		// saved.
		mStartedFile = mCoverRootPath + CalendarUtil.getTimestamp() + ".png"; 
		LogUtil.ShowLog("mStartedFile="+mStartedFile);
		mCropUri = Uri.fromFile(new File(mStartedFile));
		takePhotoFromCamera(mStartedFile, mCropUri, COVER_CAMERA);
	}
	
	/** * 打开相册 */ 
	private void getPhotoFromAlbum(int myRequestCode) {
		// The picked image returns under myRequestCode, which onActivityResult routes to cropping.
		Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT); 
		intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);  
        intentFromGallery.setType("image/*"); // 设置文件类型   
        startActivityForResult(intentFromGallery, myRequestCode); 
	}
	
	/** * 打开相机 */ 
	private void takePhotoFromCamera(String strSavedFile, Uri mCropUri, int myRequestCode) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		
		// The photo is written to the file behind mCropUri, which doCropImage then opens.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri); 
		cameraIntent.putExtra("return-data", true);
		startActivityForResult(cameraIntent, myRequestCode); 
	}
	
	/*** Crop image * */
	private void doCropImage(int myRequestCode) {
		//指定裁剪区域  

		Intent intent = new Intent("com.android.camera.action.CROP"); 
		// Crops whatever mCropUri points to at this moment: either the camera file or the album
		// pick.
		intent.setDataAndType(mCropUri, "image/*");
		intent.putExtra("crop", "true"); 
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("outputX", 630); 
		intent.putExtra("outputY", 250); 
		//固定裁剪比例 3:1
		intent.putExtra("aspectX", 3); 
		intent.putExtra("aspectY", 1); 
		
		intent.putExtra("noFaceDetection", true); // no face detection   
		// return-data asks for the result as a Bitmap in the Intent extras under "data", which the
		// COVER_CROP branch reads.
		intent.putExtra("return-data", true); 
		
		// If no activity handles the crop action, the exception is printed and no crop result
		// arrives, so the cover stays as it was.
		try{
		    startActivityForResult(intent, myRequestCode);    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		// Cancelled results and results without an Intent are ignored, but for the camera's, whose
		// photo is in the output file.
		if (resultCode == RESULT_OK && (data != null || requestCode == COVER_CAMERA)) { 
			// Request codes chain: the camera and album results both lead to a crop request, and
			// only the crop result produces the cover.
			switch (requestCode) {
			case COVER_ALBUM:
				// The picked image's file path column, or else its URI, is passed on to cropping.
				Uri uri = data.getData(); 
				Cursor cursor = getContentResolver().query(uri, null, null, null, null); 
				if (cursor != null) {
					if (cursor.moveToFirst()) { 
						// A provider without the DATA column gives index -1; fileName is then null
						// and the original content URI is cropped instead.
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String fileName = index < 0 ? null : cursor.getString(index);
						LogUtil.ShowLog("Selected=" + fileName);
						
						mCropUri = fileName == null ? uri : Uri.fromFile(new File(fileName));
						doCropImage(COVER_CROP);
					} 
					if (!cursor.isClosed()) { 
						cursor.close(); 
					} 
				} 
				break;
			case COVER_CROP:
				//直接取出Crop出来的图片
				Bundle extras = data.getExtras(); 
				if (extras != null) { 
					Bitmap photo = extras.getParcelable("data"); 
					if (photo != null) {
						// The new cover gets its own timestamped .jpg name. Only this bare name
						// goes onto the step, and saveAndExitStep persists it.
						String mFilePath = CalendarUtil.getTimestamp() + ".jpg";
						String mSavedCoverFile = mCoverRootPath + mFilePath;
						BmpUtil.saveBitmapToFile(mSavedCoverFile, photo);
						imageLoader.displayImage("file://"+ mSavedCoverFile, imgCover);

						LogUtil.ShowLog("Saved mSavedCoverFile=" + mSavedCoverFile);
						
						//先删除刚才拍摄的临时照片
						try {
							// Removes the camera's temporary .png once its cropped copy is saved.
							if (!StringUtil.isNullOrEmpty(mStartedFile)) {
								File mNewFile = new File(mStartedFile);
								mNewFile.delete();
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.ShowLog("mNewFile.delete() error");
						}
						
						//编辑模式下删除旧的封面
						if (mEditMode.equals(COA_MODE_EDIT)) {
							String mOldCover = mCoverRootPath + stepNode.getCover();
							LogUtil.ShowLog("COA_MODE_EDIT. new File(mOldCover).deleteOnExit()");
							// deleteOnExit only marks the old file for deletion when the VM exits,
							// so the file still exists while the screen is open.
							new File(mOldCover).deleteOnExit();
						}
						
						//保存页面使用
						stepNode.setCover(mFilePath);
					} 
				} 
				break;
			case COVER_CAMERA:
				doCropImage(COVER_CROP);
				break;
			default:
				break;
			}
		}
	}
}
