/*
 * Creates a new class or edits an existing one: its name, brief, cover image and a list of plans
 * held as scheme entries. onCreate reads the action mode from the intent and, in edit mode, also
 * the class node. In edit mode it loads that class's scheme rows and attaches each one's plan,
 * then fills the form. A cover comes from the album or the camera, goes through a crop activity,
 * and is saved as a timestamped JPEG under the cover root path; the node keeps only the file name.
 * In edit mode, plan additions and deletions are written to storage at once. In add mode they stay
 * in memory until save has inserted the class and obtained its new id. A successful save
 * broadcasts a list refresh and closes the screen.
 */
package coach.immdo.com;

import adapter.ClassEditAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import config.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nodemodel.ClassParentNode;
import nodemodel.PlanParentNode;
import nodemodel.SchemeNode;

import cyteria.ClassControl;
import cyteria.PlanParentControl;
import cyteria.SchemeControl;

import util.BmpUtil;
import util.CalendarUtil;
import util.IMEUtil;
import util.LogUtil;
import util.StringUtil;
import util.SystemUtil;
import util.ToastUtil;

public class ClassAddActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout leftLayout, rightLayout;
	private TextView txtLeft, txtRight;
	
	private ImageView imgCover;
	private EditText edtName, edtBrief;
	private Button btnAddPlan;
	
	/**
	 * The class being created or edited. It is a new empty node unless edit mode supplied one. Its
	 * cover holds only a file name relative to mCoverRootPath.
	 */
	private ClassParentNode mClassParentNode;
	/**
	 * Backs the plans tab. getCurrentSchemeList replaces this reference, so the adapter must be
	 * handed the new list.
	 */
	private List<SchemeNode> mSchemeList;
	private ClassEditAdapter mAdapter;
	
	/**
	 * isLeft picks the detail tab over the plans tab. isShowingActLayout tells onKeyDown whether
	 * Back should close the plan action overlay.
	 */
	private boolean isLeft, isShowingActLayout;
	/**
	 * mStartedFile is the camera's output file; it is deleted once a crop result is saved.
	 */
	private String mActionMode, mCoverRootPath, mStartedFile;// 封面图片等地址
	/**
	 * Row position of the last tapped plan, read by both the view action and the delete action.
	 */
	private int selectedIndex;
	private Animation mAniIn, mAniOut;
	private LinearLayout actLayout;
	
	/**
	 * Input image for the crop activity, set by the camera or the album path before doCropImage
	 * runs.
	 */
	private Uri mCropUri;
	/**
	 * These request codes select the branch taken in onActivityResult.
	 */
	private final static int COVER_CROP = 1101175;
	private final static int COVER_ALBUM = 1101176;
	private final static int COVER_CAMERA = 1101177;
	private final static int REQUEST_PLAN_ADD_SELECTED = 1406301;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_add_cnt);
		
		// Order matters: the adapter is built here, attached to the list in initClassAddViews, and
		// refreshed by getCurrentSchemeList. parseDefaultValue needs the views already found.
		initClassAddparam();
		initClassAddViews();
		updateTopTabViews();

		getCurrentSchemeList();

		// restore the values
		parseDefaultValue();
		viewSwitch(actLayout, false);
	}
	
	
	private void initClassAddparam() {
		if (getIntent() != null) {
			mActionMode = getIntent().getStringExtra(INTENT_ACTION);
			if (COA_MODE_EDIT.equals(mActionMode))
				mClassParentNode = (ClassParentNode) getIntent().getSerializableExtra(INTENT_PARAM);
			mClassParentNode = (mClassParentNode == null) ? new ClassParentNode() : mClassParentNode;
		}
		// finish only schedules the close, so the rest of onCreate still runs after the error
		// toast.
		if (StringUtil.isNullOrEmpty(mActionMode))
		{
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			finish();
		}
		
		isLeft = true; isShowingActLayout = false;
		mSchemeList = new ArrayList<SchemeNode>();
		mCoverRootPath = SystemUtil.getCoachCoverPath();
		// The adapter starts on the empty list; edit mode swaps in the stored rows later.
		mAdapter = new ClassEditAdapter(getApplicationContext(), mSchemeList);
	}

	
	private void initClassAddViews() {
		findViewById(R.id.class_detail_top_back_btn).setOnClickListener(this);
		btnAddPlan = (Button)findViewById(R.id.class_detail_add_btn);
		btnAddPlan.setOnClickListener(this);
		findViewById(R.id.class_detail_btn_save).setOnClickListener(this);
		
		edtName = (EditText)findViewById(R.id.class_detail_edt_name);
		edtBrief = (EditText)findViewById(R.id.class_detail_edt_cont);
		imgCover = (ImageView)findViewById(R.id.class_detail_cover);
		findViewById(R.id.class_detail_album).setOnClickListener(this);
		findViewById(R.id.class_detail_camera).setOnClickListener(this);
		
		txtLeft = (TextView)findViewById(R.id.class_detail_left);
		txtLeft.setOnClickListener(this);
		txtRight = (TextView)findViewById(R.id.class_detail_right);
		txtRight.setOnClickListener(this);
		
		leftLayout = (RelativeLayout)findViewById(R.id.class_detail_cont_lay);
		leftLayout.setOnClickListener(this);
		rightLayout = (RelativeLayout)findViewById(R.id.class_detail_plans_lay);
		
		ListView mListView = (ListView)findViewById(R.id.class_detail_data_lv);
		mListView.setAdapter(mAdapter);
		// A tap records the row and shows the overlay with view, delete and cancel.
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedIndex = position;
				isShowingActLayout = true;
				openActionLayout();
			}
		});
		
		mAniIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.umeng_socialize_fade_in);
		mAniOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.umeng_socialize_fade_out);
		actLayout = (LinearLayout)findViewById(R.id.class_detail_act_lay);
		actLayout.setOnClickListener(this);
		findViewById(R.id.class_detail_plan_view_btn).setOnClickListener(this);
		findViewById(R.id.class_detail_view_delete_btn).setOnClickListener(this);
		findViewById(R.id.class_detail_plan_cancel_btn).setOnClickListener(this);
	}

	
	/**
	 * restoring default value * 
	 */
	private void parseDefaultValue() {
		// Only a node with a positive class id is copied into the form. Its cover is shown through
		// a file URI built from the root path plus the stored name.
		if (mClassParentNode != null && mClassParentNode.getClassID() > 0) {
			edtName.setText(mClassParentNode.getName());
			edtBrief.setText(mClassParentNode.getBrief());
			if (!StringUtil.isNullOrEmpty(mClassParentNode.getCover())) {
				String mFile = "file://" + mCoverRootPath + mClassParentNode.getCover();
				imageLoader.displayImage(mFile, imgCover);
			}
		}		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.class_detail_left:
				isLeft = true; updateTopTabViews();
				break;

			case R.id.class_detail_right:
				isLeft = false; updateTopTabViews();
				break;

			case R.id.class_detail_top_back_btn:
				exitClassAddScreen();							
				break;
			
			case R.id.class_detail_add_btn:
				openPlanSelectScreen();
				break;

			case R.id.class_detail_btn_save:
				saveAndUpdateAction();
				break;
			case R.id.class_detail_cont_lay:
				hideImePanel();
				break;				
			case R.id.class_detail_album:
				getPhotoFromAlbum(COVER_ALBUM);
				break;

			case R.id.class_detail_camera:
				changeCameraCover();
				break;
			
			// Tapping the overlay's background and pressing cancel both just close it.
			case R.id.class_detail_act_lay:
			case R.id.class_detail_plan_cancel_btn:
				hideActionLayout();
				break;
				
			// The overlay is closed first; selectedIndex still holds the row to act on.
			case R.id.class_detail_plan_view_btn:
				hideActionLayout();
				openPlanViewScreen();
				break;
				
			case R.id.class_detail_view_delete_btn:
				hideActionLayout();
				popConfirmDeletePlanDialog();
				break;
				
			default:
				break;
		}
	}
	
	
	private void hideImePanel() {
		IMEUtil.ShowIMEPanel(this, edtName, false);
	}


	private void openPlanViewScreen() {
		Intent intent = new Intent();
		intent.setClass(this, PlanDetailActivity.class);
		// Passes the plan node that getCurrentSchemeList or a plan pick attached to this entry.
		intent.putExtra(INTENT_PARAM, mSchemeList.get(selectedIndex).getPlanNode());
		startActivity(intent);
	}


	private void openPlanSelectScreen() {		
		// The check is size > 12, so with 12 entries one more may still be added; at 13 the limit
		// toast is shown.
		if (mSchemeList != null && mSchemeList.size() > 12) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.cla_plan_max);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, PlanHomeActivity.class);
			// Opens the plan list in select mode. The chosen plan comes back under
			// REQUEST_PLAN_ADD_SELECTED.
			intent.putExtra(INTENT_ACTION, COA_MODE_SELECT);
			startActivityForResult(intent, REQUEST_PLAN_ADD_SELECTED);
		}
	}


	private void exitClassAddScreen() {
		finish();
	}

	
	private void getCurrentSchemeList() {
		// Only edit mode loads stored rows. One PlanParentControl serves every lookup, and each
		// entry gets the plan whose id it stores.
		if (COA_MODE_EDIT.equals(mActionMode)) {
			LogUtil.ShowLog("getCurrentSchemeList");
			SchemeControl mControl = new SchemeControl(getApplicationContext());
			mSchemeList = mControl.getAll(mClassParentNode.getClassID());
			mControl.close();
			if (mSchemeList != null && mSchemeList.size() > 0) {
				PlanParentControl mPlanControl = new PlanParentControl(getApplicationContext());
				int num = mSchemeList.size();
				for (int i = 0; i < num; i++) {
					PlanParentNode mPlan = mPlanControl.getPlanByID(mSchemeList.get(i).getPlanID());
					mSchemeList.get(i).setPlanNode(mPlan);
				}
				mPlanControl.close();
			} else {
				// A null or empty result becomes a fresh list, so later adds and removes have
				// something to work on.
				mSchemeList = new ArrayList<SchemeNode>();
			}
			mAdapter.forceRefresh(mSchemeList);
		}
	}
	

	private void saveAndUpdateAction() {
		String mName = edtName.getText().toString();
		// The brief is trimmed but the name is taken as typed.
		String mBrief = edtBrief.getText().toString().trim();
		
		if (StringUtil.isNullOrEmpty(mName)) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.cla_tit_dup);
			return;
		} else {
			mClassParentNode.setName(mName);
			mClassParentNode.setBrief(mBrief);
			mClassParentNode.setSavetime(CalendarUtil.getTimestamp());
			
			ClassControl mClassControl = new ClassControl(getApplicationContext());
			// In add mode the insert returns the new id. Only a positive id lets the pending
			// scheme entries be written with it.
			if (COA_MODE_ADD.equals(mActionMode)) {
				int mNewID = mClassControl.insert(mClassParentNode);
				if (mNewID > 0) {
					updateSchemeClassID(mNewID);
				} else {
					// On failure the control is closed and the screen stays open, so the user can
					// retry.
					ToastUtil.ShowToast(getApplicationContext(), R.string.do_err);
					mClassControl.close();
					return;
				}
			} else if (COA_MODE_EDIT.equals(mActionMode)) {
				// In edit mode, scheme rows were already written as they changed, so only the
				// class row is updated here.
				mClassControl.update(mClassParentNode);
			}
			mClassControl.close();
		
			// Tells the class list screen to reload; a failed insert has kept the screen open.
			sendClassHomeListUpdateBroad();
			
			exitClassAddScreen();
		}
	}
	
	
	/**
	 * Gives each pending entry the new class id and inserts it. The returned scheme ids are not
	 * kept, since the screen closes right after.
	 */
	private void updateSchemeClassID(int mClassID) {
		if (mSchemeList != null && mSchemeList.size() > 0) {
			int num = mSchemeList.size();
			SchemeControl mControl = new SchemeControl(getApplicationContext());
			for (int i = 0; i < num; i++) {
				SchemeNode mNode = mSchemeList.get(i);
				mNode.setClassID(mClassID);
				mControl.insert(mNode);
			}
			mControl.close();
		}
	}
	
	
	/**
	 * Tells the class list screen, which listens for this action, to reload all classes.
	 */
	private void sendClassHomeListUpdateBroad() {
		Intent intent = new Intent();
		//设置Intent的action属性
		intent.setAction(ClassHomeActivity.NOTIFY_GET_ALL_LIST);
		//发送广播
		sendBroadcast(intent);
	}
	
	
	private void updateTopTabViews() {
		// The left tab shows the detail form and hides the plan list and add button. The right tab
		// shows them, and the keyboard is hidden there.
		if (isLeft) {
			txtLeft.setTextColor(getResources().getColor(R.color.apple_blue));
			txtLeft.setBackgroundResource(R.drawable.tab_left_ab);
			txtRight.setTextColor(getResources().getColor(R.color.white));
			txtRight.setBackgroundResource(R.drawable.tab_right_ba);
			
			viewSwitch(leftLayout, true);
			viewSwitch(rightLayout, false);
			viewSwitch(btnAddPlan, false);
		} else {
			txtLeft.setTextColor(getResources().getColor(R.color.white));
			txtLeft.setBackgroundResource(R.drawable.tab_left_ba);
			txtRight.setTextColor(getResources().getColor(R.color.apple_blue));
			txtRight.setBackgroundResource(R.drawable.tab_right_ab);
			
			viewSwitch(leftLayout, false);
			viewSwitch(rightLayout, true);
			viewSwitch(btnAddPlan, true);
			hideImePanel();
		}
	}
	

	/**
	 * animation  *
	 */
	private void openActionLayout() {
		// Callers set isShowingActLayout themselves; only hideActionLayout clears it.
		actLayout.startAnimation(mAniIn);
		viewSwitch(actLayout, true);
	}
	private void hideActionLayout() {
		actLayout.startAnimation(mAniOut);
		viewSwitch(actLayout, false);
		isShowingActLayout = false;
	}

	
	/**
	 * Deletion happens only on the positive button; cancel just dismisses.
	 */
	private void popConfirmDeletePlanDialog() {
		new AlertDialog.Builder(this).setMessage(getString(R.string.ui_del_ask))
				.setPositiveButton(getString(R.string.ui_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						deleteSelectedPlanNode();
					}
				}).setNegativeButton(getString(R.string.ui_cancel), null).show();
	}	
	
	
	protected void deleteSelectedPlanNode() {
		// The bounds check guards against a stale index. In add mode the removal is in memory
		// only, because nothing is stored yet.
		if (mSchemeList != null && selectedIndex < mSchemeList.size()) {
			SchemeNode mNode = mSchemeList.get(selectedIndex);
			mSchemeList.remove(selectedIndex);
			mAdapter.notifyDataSetChanged();
			if (COA_MODE_EDIT.equals(mActionMode)) {
				SchemeControl mControl = new SchemeControl(getApplicationContext());
				mControl.delete(mNode.getSchemeID());
				mControl.close();
				ToastUtil.ShowToast(getApplicationContext(), R.string.do_del_ok);
			}
		}
	}


	/**
	 * Back closes the overlay first and only exits when it is not showing. Other keys fall through
	 * to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    if (keyCode == KeyEvent.KEYCODE_BACK) { 
	    	if (isShowingActLayout) {
	    		hideActionLayout();
	    	} else {
	    		exitClassAddScreen();
	    	}
	    }
	    // Back is always consumed, whether it closed the overlay or exited the screen.
	    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	
	/**
	 * taking photo  *
	 */
	private void changeCameraCover() {
		// The camera writes to root + timestamp + ".png". mCropUri points at the same file, so the
		// crop reads the camera's output.
		mStartedFile = mCoverRootPath + CalendarUtil.getTimestamp() + ".png";
		mCropUri = Uri.fromFile(new File(mStartedFile));
		takePhotoFromCamera(mStartedFile, mCropUri, COVER_CAMERA);
	}

	
	private void getPhotoFromAlbum(int myRequestCode) {
		// Lets the user pick any openable image.
		Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		albumIntent.addCategory(Intent.CATEGORY_OPENABLE);  
	    albumIntent.setType("image/*");
		startActivityForResult(albumIntent, myRequestCode);
	}
	
	
	private void takePhotoFromCamera(String strSavedFile, Uri mCropUri, int myRequestCode) {
		// capture big-size photo
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// With EXTRA_OUTPUT the full-size photo goes to the file, so the result intent may lack
		// data; onActivityResult allows that for COVER_CAMERA.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
		cameraIntent.putExtra("return-data", true);
		startActivityForResult(cameraIntent, myRequestCode);
	}

	
	/**
	 * Asks for a 630 x 250 crop at a 3:1 aspect, returned as a bitmap in the "data" extra.
	 */
	private void doCropImage(int myRequestCode) {
		// 进行图片的剪切
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mCropUri, "image/*");
		intent.putExtra("crop", "true"); // 开启剪裁
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("outputX", 630);
		intent.putExtra("outputY", 250);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 1);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);

		// If no activity handles the crop action, the exception is printed and the cover stays as
		// it was.
		try {
			startActivityForResult(intent, myRequestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled pick or a result without data changes nothing, but for the camera's, whose
		// photo is in the output file.
		if (resultCode != Activity.RESULT_OK || (data == null && requestCode != COVER_CAMERA)) {
			return;
		}
		switch (requestCode) {
			case COVER_CROP:
				// The cropped bitmap is saved as timestamp.jpg under the cover root and shown at
				// once.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						String mFilePath = CalendarUtil.getTimestamp() + ".jpg";
						String mSavedCoverFile = mCoverRootPath + mFilePath;
						BmpUtil.saveBitmapToFile(mSavedCoverFile, photo);
						imageLoader.displayImage("file://" + mSavedCoverFile, imgCover);
						// 删除原来的文件
						try {
							// After an album pick, mStartedFile may still be unset; the resulting
							// exception is swallowed.
							File mOld = new File(mStartedFile);
							mOld.delete();
						} catch (Exception e) {
						}
						// In edit mode the previous cover file is only marked for deletion at VM
						// exit, not removed now.
						if (mActionMode.equals(COA_MODE_EDIT)) {
							String mOldCover = mCoverRootPath + mClassParentNode.getCover();
							new File(mOldCover).deleteOnExit();
						}
						// The new name lives only in the node until save writes it.
						mClassParentNode.setCover(mFilePath);
					}
				}
				break;

			case COVER_ALBUM:
				Uri uri = data.getData();
				// If the picked URI's row has a file path column, that path is cropped; otherwise
				// the URI itself is.
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				if (cursor != null) {
				// 移动到第一行
					if (cursor.moveToFirst()) {
						// The image's file path column is cropped; without one, the picked URI itself.
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String fileName = index < 0 ? null : cursor.getString(index);
						mCropUri = fileName == null ? uri : Uri.fromFile(new File(fileName));
						doCropImage(COVER_CROP);
					}
					if (!cursor.isClosed())
						cursor.close();
				}
				break;

			case COVER_CAMERA:
				// The photo is already at mCropUri, so the result goes straight to crop.
				doCropImage(COVER_CROP);
				break;
				
			case REQUEST_PLAN_ADD_SELECTED:
				// A valid pick becomes a new entry with status 0, appended to the end of the list.
				// In add mode its class id is replaced on save by updateSchemeClassID.
				PlanParentNode mPlan = (PlanParentNode) data.getSerializableExtra(INTENT_VALUE);
				if (mPlan != null && mPlan.getPlanID() > 0)
				{
					SchemeNode mNode = new SchemeNode();
					mNode.setStatus(0);
					mNode.setPlanID(mPlan.getPlanID());
					mNode.setSavetime(CalendarUtil.getTimestamp());
					mNode.setClassID(mClassParentNode.getClassID());
					mNode.setPlanNode(mPlan);
					mSchemeList.add(mSchemeList.size(), mNode);
					mAdapter.notifyDataSetChanged();
					// In edit mode the entry is inserted at once, and the returned id is kept so a
					// later delete can find the row.
					if (COA_MODE_EDIT.equals(mActionMode))
					{
						SchemeControl mControl = new SchemeControl(getApplicationContext());
						mNode.setSchemeID(mControl.insert(mNode));
						mControl.close();
					}						
				}
				else
				{
					ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
				}
				break;
				
			default:
				break;
		}
	}
}
