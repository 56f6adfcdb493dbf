/*
 * Adds, shows or edits one club, with the mode taken from INTENT_ACTION: add starts from a new
 * node, the other modes use the node in INTENT_PARAM. View mode keeps the fields disabled until
 * the edit button switches the screen to edit mode. Save checks name and area code, writes the
 * node through ClubHomeControl (insert for add, update for edit), broadcasts NOTIFY_CLUB_LIST and
 * finishes. A cover can come from the album or the camera; both go through the system crop
 * activity, whose returned bitmap is saved as a timestamped JPEG in the cover directory and
 * recorded on the node by file name.
 */
package coach.immdo.com;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import config.BaseActivity;

import java.io.File;

import nodemodel.ClubParentNode;

import cyteria.ClubHomeControl;

import util.BmpUtil;
import util.CalendarUtil;
import util.IMEUtil;
import util.LogUtil;
import util.StringUtil;
import util.SystemUtil;
import util.ToastUtil;

public class ClubInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for the three startActivityForResult calls; onActivityResult switches on them.
	 */
	private static final int COVER_CROP=1101170;
	private static final int COVER_ALBUM=1101171;
	private static final int COVER_CAMERA=1101172;
	private ClubParentNode mClubParentNode;
	private String mActionMode;
	private TextView txtTitle;
	private ImageView imgCover;
	private EditText edtName,edtBrief,edtCode,edtPhone,edtDist,edtAddress;
	private Button btnAlbum,btnSave,btnEdit,btnCamera;
	private String mCoverRootPath;
	/**
	 * Image the crop step works on: the camera's output file, or the album pick's file path or
	 * URI.
	 */
	private Uri mCropUri;
	/**
	 * Full path the camera writes to; it is deleted once a cropped cover is saved, since only the
	 * cropped copy is kept.
	 */
	private String mStartedFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_info_cnt);
		initClubInfoParam();
		initClubInfoViews();
		parseDefaultViews();
	}
	
	private void initClubInfoParam(){
		if(getIntent()!=null){
			mActionMode=getIntent().getStringExtra(INTENT_ACTION);
			// Add mode builds a fresh node; every other mode expects one in INTENT_PARAM.
			if(mActionMode.equals(COA_MODE_ADD)){
				mClubParentNode=new ClubParentNode();
			}else{
				mClubParentNode=(ClubParentNode)getIntent().getSerializableExtra(INTENT_PARAM);
			}
		}
		if(mClubParentNode==null){
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			finish();
		}
		LogUtil.ShowLog("mActionMode="+mActionMode);
		mCoverRootPath=SystemUtil.getCoachCoverPath();
	}
	
	private void initClubInfoViews(){
		findViewById(R.id.club_info_top_back_btn).setOnClickListener(this);
		btnAlbum=(Button)findViewById(R.id.club_info_album);
		btnAlbum.setOnClickListener(this);
		btnCamera=(Button)findViewById(R.id.club_info_camera);
		btnCamera.setOnClickListener(this);
		
		txtTitle=(TextView)findViewById(R.id.club_info_top_title);
		btnEdit=(Button)findViewById(R.id.club_info_edit_btn);
		btnEdit.setOnClickListener(this);
		btnSave=(Button)findViewById(R.id.club_info_save_btn);
		btnSave.setOnClickListener(this);

		edtName=(EditText)findViewById(R.id.club_info_name_edt);
		edtBrief=(EditText)findViewById(R.id.club_info_brief_edt);
		edtCode=(EditText)findViewById(R.id.club_info_code_edt);
		edtPhone=(EditText)findViewById(R.id.club_info_phone_edt);
		edtAddress=(EditText)findViewById(R.id.club_info_addr_edt);
		edtDist=(EditText)findViewById(R.id.club_info_dist_edt);
		imgCover=(ImageView)findViewById(R.id.club_info_cover_img);
		findViewById(R.id.club_info_bg_lay).setOnClickListener(this);
	}
	
	private void parseDefaultViews(){
		// Covers are stored as names relative to mCoverRootPath, so the loader URI is built by
		// prefixing the file scheme and that directory.
		String mCover="file://"+mCoverRootPath+mClubParentNode.getCover();
		// Add and edit unlock the fields and show Save; view locks them, shows Edit and keeps the
		// keyboard hidden. Only edit and view fill the fields from the node.
		if(mActionMode.equals(COA_MODE_ADD)){
			txtTitle.setText(getString(R.string.tab_add));
			viewSwitch(btnEdit, false);
			viewSwitch(btnSave, true);
			editTextEnableStatus(true);
		}else if(mActionMode.equals(COA_MODE_EDIT)){
			txtTitle.setText(getString(R.string.tab_edit));
			viewSwitch(btnEdit, false);
			viewSwitch(btnSave, true);
			editTextEnableStatus(true);
			if(!StringUtil.isNullOrEmpty(mClubParentNode.getCover())){
				imageLoader.displayImage(mCover, imgCover);
			}
			displayCurrentValue();
		}else if(mActionMode.equals(COA_MODE_VIEW)){
			viewSwitch(btnSave, false);
			viewSwitch(btnEdit, true);
			editTextEnableStatus(false);
			if(!StringUtil.isNullOrEmpty(mClubParentNode.getCover())){
				imageLoader.displayImage(mCover, imgCover);
			}
			getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			displayCurrentValue();
		}
	}
	private void editTextEnableStatus(boolean isEnable){
		edtName.setEnabled(isEnable);
		edtBrief.setEnabled(isEnable);
		edtCode.setEnabled(isEnable);
		edtPhone.setEnabled(isEnable);
		edtDist.setEnabled(isEnable);
		edtAddress.setEnabled(isEnable);
		// The cover buttons follow the same state as the text fields, so the cover cannot be
		// changed while the fields are locked.
		btnAlbum.setEnabled(isEnable);
		btnCamera.setEnabled(isEnable);
	}
	private void displayCurrentValue(){
		edtName.setText(mClubParentNode.getName());
		edtBrief.setText(mClubParentNode.getBrief());
		edtCode.setText(mClubParentNode.getAreacode());
		edtPhone.setText(mClubParentNode.getPhone());
		edtDist.setText(mClubParentNode.getDistinct());
		edtAddress.setText(mClubParentNode.getAddress());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.club_info_top_back_btn:
			exitClubInfoScreen();
			break;
		case R.id.club_info_edit_btn:
			editTextEnableStatus(true);
			// Changing the mode here makes saveAndExit take the update branch.
			mActionMode=COA_MODE_EDIT;
			viewSwitch(btnSave, true);
			viewSwitch(btnEdit, false);
			txtTitle.setText(getString(R.string.tab_edit));
			break;
		case R.id.club_info_save_btn:
			saveAndExit();
			break;
		case R.id.club_info_bg_lay:
			IMEUtil.ShowIMEPanel(this, edtName, false);
			break;
			
		case R.id.club_info_album:
			getPhotoFromAlbum(COVER_ALBUM);
			break;
		case R.id.club_info_camera:
			changeCameraCover();
			break;
		}
	}
	
	private void saveAndExit(){
		String mName=edtName.getText().toString().trim();
		String mBrief=edtBrief.getText().toString().trim();
		String mCode=edtCode.getText().toString().trim();
		String mPhone=edtPhone.getText().toString().trim();
		String mAddr=edtAddress.getText().toString().trim();
		String mDist=edtDist.getText().toString().trim();
		// Name and area code are both required; if either is blank the screen stays open with a
		// toast and nothing is written.
		if(StringUtil.isNullOrEmpty(mName) || StringUtil.isNullOrEmpty(mCode)){
			ToastUtil.ShowToast(getApplicationContext(), R.string.tab_name_not);
			return;
		}
		mClubParentNode.setName(mName);
		mClubParentNode.setBrief(mBrief);
		mClubParentNode.setAreacode(mCode);
		mClubParentNode.setDistinct(mDist);
		mClubParentNode.setAddress(mAddr);
		mClubParentNode.setPhone(mPhone);
		// Status and sync time are zeroed on every save, whether adding or editing.
		mClubParentNode.setStatus(0);
		mClubParentNode.setSyncTime(0L);
		
		ClubHomeControl mControl=new ClubHomeControl(getApplicationContext());
		if(COA_MODE_ADD.equals(mActionMode)){
			mControl.insert(mClubParentNode);
		}else if(COA_MODE_EDIT.equals(mActionMode)){
			mControl.update(mClubParentNode);
		}
		mControl.close();
		// The broadcast goes out after the write and close, then the screen finishes.
		sendUpdateClubInfoBroadcast();
		exitClubInfoScreen();
	}
	
	private void sendUpdateClubInfoBroadcast(){
		Intent intent = new Intent();
		intent.setAction(ClubListActivity.NOTIFY_CLUB_LIST);
		sendBroadcast(intent);
	}
	
	private void exitClubInfoScreen(){
		finish();
	}
	private void changeCameraCover(){
		// Timestamped PNG path in the cover directory; the camera writes there, and the same URI
		// then feeds the crop.
		mStartedFile=mCoverRootPath+CalendarUtil.getTimestamp()+".png";
		mCropUri=Uri.fromFile(new File(mStartedFile));
		takePhotoFromCamera(mStartedFile,mCropUri,COVER_CAMERA);
	}
	private void getPhotoFromAlbum(int myRequestCode) {
		Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
		albumIntent.setType("image/*");
		startActivityForResult(albumIntent, myRequestCode);
	}
	private void takePhotoFromCamera(String strSavedFile,Uri mCropUri,int myRequestCode){
		Intent cameraIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
		cameraIntent.putExtra("return-data", true);
		startActivityForResult(cameraIntent, myRequestCode);
	}
	private void doCropImage(int myRequestCode){
		Intent intent=new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mCropUri,"image/*");
		intent.putExtra("crop","true");
		intent.putExtra("outputFormat","JPEG");
		// The crop asks for a 630 by 250 output at a 3:1 aspect, and return-data makes the bitmap
		// come back in the result extras, read under COVER_CROP.
		intent.putExtra("outputX", 630);
		intent.putExtra("outputY", 250);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 1);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		try{
			startActivityForResult(intent,myRequestCode);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results are ignored, but for the camera's, whose photo is in the
		// output file.
		if(resultCode!=Activity.RESULT_OK || (data==null && requestCode!=COVER_CAMERA)){
			return;
		}
		switch (requestCode) {
		case COVER_ALBUM://通过相册修改封面图片
			Uri uri = data.getData();  
			ContentResolver resolver = getContentResolver();  
			Cursor cursor = resolver.query(uri, null, null, null, null);
			if(cursor!=null) {
			    if (cursor.moveToFirst()) {
					// The file path column is the crop input; without one, the picked URI itself.
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					String fileName = index < 0 ? null : cursor.getString(index);
					mCropUri=fileName == null ? uri : Uri.fromFile(new File(fileName));
					doCropImage(COVER_CROP);
			    }
			    if(!cursor.isClosed()){
			    	cursor.close();
			    }
			}
			break;
		case COVER_CAMERA:
			doCropImage(COVER_CROP);
			break;

		case COVER_CROP:
			// data is not null here, because the guard above lets a null result through only for
			// the camera code.
			Bundle extras = data.getExtras();
			if(extras!=null){
				Bitmap photo = extras.getParcelable("data");
				if(photo!=null){
					// The cropped copy gets its own timestamped JPEG name, and only that relative
					// name goes on the node, matching how covers are read back through
					// mCoverRootPath.
					String mFilePath=CalendarUtil.getTimestamp()+".jpg";
					String mSavedCoverFile=mCoverRootPath+mFilePath;
					BmpUtil.saveBitmapToFile(mSavedCoverFile, photo);
					String mCover="file://"+mSavedCoverFile;
					imageLoader.displayImage(mCover, imgCover);
					try{
						// After an album pick mStartedFile can be null. The resulting exception is
						// swallowed here.
						File mOld=new File(mStartedFile);
						mOld.delete();
					}catch(Exception e){
						;
					}
					// In edit mode the previous cover is only marked with deleteOnExit rather than
					// deleted at once.
					if(mActionMode.equals(COA_MODE_EDIT)){
						String mOldCover=mCoverRootPath+mClubParentNode.getCover();
						File mFile=new File(mOldCover);
						mFile.deleteOnExit();
					}
					// The new cover reaches storage only when Save is pressed; leaving by Back
					// keeps the stored record as it was.
					mClubParentNode.setCover(mFilePath);
				}
			}
			break;
		}
	}
}
