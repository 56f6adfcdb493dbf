/*
 * First step of creating or editing a training plan: it collects a title, a brief and an optional
 * cover, saves the plan and moves on to PlanStepListActivity. The intent's mode decides whether a
 * new PlanParentNode is built or the passed one is edited, and later whether saving inserts or
 * updates. A cover comes from the camera or a content picker, and both go through the system crop
 * activity. The returned bitmap is written as a timestamped JPEG in the cover folder, and its file
 * name is stored in the node. Saving broadcasts NOTIFY_GET_PLAN_LIST so the plan list reloads,
 * then this screen finishes.
 */
package coach.immdo.com;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import config.BaseActivity;

import java.io.File;

import nodemodel.PlanParentNode;

import cyteria.PlanParentControl;

import util.BmpUtil;
import util.CalendarUtil;
import util.IMEUtil;
import util.LogUtil;
import util.StringUtil;
import util.SystemUtil;
import util.ToastUtil;

public class PlanBasicActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell apart the crop, album and camera results.
	 */
	private static final int COVER_CROP = 1101155;
	private static final int COVER_ALBUM = 1101156;
	private static final int COVER_CAMERA = 1101157;
	private PlanParentNode mPlanNode;

	private String mActionMode;

	private TextView txtTitle;

	private EditText edtTitle;

	private ImageView imgCover;

	/**
	 * Image the crop activity reads: the camera's output file, the picked album file, or the
	 * picked URI itself.
	 */
	private Uri mCropUri;

	/**
	 * Cover folder; nodes store only a cover file name relative to it.
	 */
	private String mCoverRootPath;

	/**
	 * Full path of the last camera output file; it is deleted after its crop is saved.
	 */
	private String mStartedFile;

	private EditText edtBrief;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_basic_cnt);
		initPlanBasicParam();
		initPlanBasicViews();
	}

	private void initPlanBasicParam() {
		mActionMode = getIntent().getStringExtra(INTENT_ACTION);

		// Only ADD and EDIT are handled: ADD starts an empty node, and EDIT uses the node passed
		// in INTENT_PARAM.
		if (mActionMode.equals(COA_MODE_ADD)) {
			mPlanNode = new PlanParentNode();
		} else if (mActionMode.equals(COA_MODE_EDIT)) {
			mPlanNode = (PlanParentNode) getIntent().getSerializableExtra(INTENT_PARAM);
		}

		mCoverRootPath = SystemUtil.getCoachCoverPath();
		LogUtil.ShowLog("PlanBasicActivity. mCoverRootPath===" + mCoverRootPath);
	}

	private void initPlanBasicViews() {
		findViewById(R.id.plan_basic_back_btn).setOnClickListener(this);
		findViewById(R.id.plan_basic_help_btn).setOnClickListener(this);

		findViewById(R.id.plan_basic_btn_next).setOnClickListener(this);
		findViewById(R.id.plan_basic_bg_lay).setOnClickListener(this);
		findViewById(R.id.plan_basic_cover_album).setOnClickListener(this);
		findViewById(R.id.plan_basic_cover_camera).setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.plan_basic_top_title);

		edtTitle = (EditText) findViewById(R.id.plan_basic_edt_title);
		edtBrief = (EditText) findViewById(R.id.plan_basic_edt_brief);
		imgCover = (ImageView) findViewById(R.id.plan_basic_cover);

		if (mActionMode.equals(COA_MODE_ADD)) {
			txtTitle.setText(getString(R.string.plan_new));
		} else if (mActionMode.equals(COA_MODE_EDIT)) {
			txtTitle.setText(getString(R.string.plan_edit));

			edtTitle.setText(mPlanNode.getTitle());
			edtBrief.setText(mPlanNode.getBrief());

			String mCoverPath = "file://" + mCoverRootPath + mPlanNode.getCover();
			imageLoader.displayImage(mCoverPath, imgCover);
		}

		LogUtil.ShowLog("mActionMode=" + mActionMode);
		LogUtil.ShowLog(mPlanNode.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plan_basic_back_btn:
			exitBasicPlanScreen();
			break;
		case R.id.plan_basic_help_btn:
			openHelpScreen();
			break;
		case R.id.plan_basic_bg_lay:
			IMEUtil.ShowIMEPanel(this, edtTitle, false);
			break;
		case R.id.plan_basic_btn_next:
			saveAndNext();
			break;

		case R.id.plan_basic_cover_album:
			getPhotoFromAlbum(COVER_ALBUM);
			break;
		case R.id.plan_basic_cover_camera:
			changeCameraCover();
			break;
		default:
			break;
		}
	}

	private void openHelpScreen() {
		Intent intent = new Intent();
		intent.setClass(this, SettingWebPageActivity.class);
		intent.putExtra(INTENT_ACTION, getString(R.string.plan_new));
		intent.putExtra(INTENT_PARAM, "http://www.coach-site.example/help/coa_guide_plan.html");
		startActivity(intent);
	}

	private void exitBasicPlanScreen() {
		finish();
	}

	/**
	 * Both trimmed fields must be non-empty; the first blank one is reported and nothing is saved.
	 */
	private void saveAndNext() {
		String mTitle = edtTitle.getText().toString().trim();
		String mBrief = edtBrief.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(mTitle)) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.plan_blank_title);
		} else if (StringUtil.isNullOrEmpty(mBrief)) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.plan_blank_brief);
		} else {

			mPlanNode.setTitle(mTitle);
			mPlanNode.setBrief(mBrief);

			PlanParentControl mControl = new PlanParentControl(getApplicationContext());
			if (mActionMode.equals(COA_MODE_EDIT)) {
				mControl.update(mPlanNode);
			} else if (mActionMode.equals(COA_MODE_ADD)) {
				// The id returned by insert is stored on the node, so the steps screen receives
				// the saved plan with its id.
				int newID = mControl.insert(mPlanNode);
				mPlanNode.setPlanID(newID);
				LogUtil.ShowLog("Added new plan id=" + newID);
			}
			mControl.close();
			LogUtil.ShowLog("saveAndNext. " + mPlanNode.toString());
			// The plan list is told to reload before moving on, and this screen finishes so Back
			// from the steps screen skips it.
			sendPlanHomeListUpdateBroad();

			openNextStepScreen();
			finish();
		}
	}

	private void openNextStepScreen() {
		Intent intent = new Intent();
		intent.setClass(this, PlanStepListActivity.class);
		intent.putExtra(INTENT_ACTION, mActionMode);
		intent.putExtra(INTENT_PARAM, mPlanNode);
		startActivity(intent);
	}

	private void sendPlanHomeListUpdateBroad() {
		Intent intent = new Intent();
		intent.setAction(PlanHomeActivity.NOTIFY_GET_PLAN_LIST);
		sendBroadcast(intent);
	}

	/*
	 * 更换背景
	 */
	private void changeCameraCover() {
		// The camera writes to a timestamped PNG in the cover folder, and the same file URI later
		// becomes the crop source.
		mStartedFile = mCoverRootPath + CalendarUtil.getTimestamp() + ".png";
		LogUtil.ShowLog("mStartedFile=" + mStartedFile);
		mCropUri = Uri.fromFile(new File(mStartedFile));
		takePhotoFromCamera(mStartedFile, mCropUri, COVER_CAMERA);
	}

	/*
	 * 从相册获取图片
	 */
	private void getPhotoFromAlbum(int myRequestCode) {
		Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
		albumIntent.setType("image/*");
		startActivityForResult(albumIntent, myRequestCode);
	}

	/*
	 * 拍照并输出至文件
	 */
	private void takePhotoFromCamera(String strSavedFile, Uri mCropUri, int myRequestCode) {
		Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
		cameraIntent.putExtra("return-data", true);
		startActivityForResult(cameraIntent, myRequestCode);
	}

	/**
	 * Asks the system crop activity for a 3:1 crop, output 630 by 250 and returned as a bitmap in
	 * the result extras under data. An exception from starting it, such as when no activity
	 * handles the action, is only printed, and no cover changes.
	 */
	private void doCropImage(int myRequestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mCropUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("outputX", 630);
		intent.putExtra("outputY", 250);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 1);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		try {
			startActivityForResult(intent, myRequestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results and results without data are ignored, but for the camera's, whose photo
		// is in the output file.
		if (resultCode == Activity.RESULT_OK && (data != null || requestCode == COVER_CAMERA)) {
			switch (requestCode) {

			case COVER_CROP:
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					if (photo != null) {

						// The new cover is a timestamp plus .jpg under the cover folder; only the
						// bare name goes into the node.
						String mFilePath = CalendarUtil.getTimestamp() + ".jpg";
						String mSavedCoverFile = mCoverRootPath + mFilePath;
						BmpUtil.saveBitmapToFile(mSavedCoverFile, photo);
						imageLoader.displayImage("file://" + mSavedCoverFile, imgCover);
						LogUtil.ShowLog("Saved mSavedCoverFile=" + mSavedCoverFile);
						// 删除原始的文件
						try {
							// After an album pick mStartedFile may be null, and the exception from new
							// File is caught.
							File mOld = new File(mStartedFile);
							mOld.delete();
						} catch (Exception e) {
							LogUtil.ShowLog("Started file not exist");
						}

						// When editing, the previous cover file is only scheduled for deletion
						// when the VM exits, not deleted at once.
						if (mActionMode.equals(COA_MODE_EDIT)) {
							String mOldCover = mCoverRootPath + mPlanNode.getCover();
							new File(mOldCover).deleteOnExit();
						}

						// The node changes only in memory; it is written to storage when Next is
						// pressed.
						mPlanNode.setCover(mFilePath);
					}
				}
				break;
			case COVER_ALBUM:
				Uri uri = data.getData();
				// The picked URI is queried for its image file path, and the cursor is closed
				// whether or not a row was found.
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// The image's file path column is cropped; without one, the picked URI itself.
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String fileName = index < 0 ? null : cursor.getString(index);
						mCropUri = fileName == null ? uri : Uri.fromFile(new File(fileName));
						doCropImage(COVER_CROP);
					}
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
				break;

			case COVER_CAMERA:
				// The camera has already written to mCropUri, so cropping starts on that file.
				doCropImage(COVER_CROP);
				break;
			default:
				break;
			}
		}
	}
}
