/*
 * Adds, views or edits one venue of a club, depending on the mode in the INTENT_ACTION extra. The
 * club comes from INTENT_PARAM and, outside add mode, the venue from INTENT_VALUE; in add mode a
 * new venue is tied to the club's ID. A cover can come from the gallery or the camera, and either
 * path goes through the system crop activity, whose returned bitmap is written under the cover
 * root and stored on the venue by file name only. Saving writes the venue through VenueControl,
 * broadcasts ClubVenueListActivity.NOTIFY_UPDATE_VENUE_LIST so that list reloads, and closes the
 * screen.
 */
package coach.immdo.com;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import config.BaseActivity;

import java.io.File;

import nodemodel.ClubParentNode;
import nodemodel.VenueNode;

import cyteria.VenueControl;

import util.BmpUtil;
import util.CalendarUtil;
import util.IMEUtil;
import util.LogUtil;
import util.StringUtil;
import util.SystemUtil;
import util.ToastUtil;

public class ClubVenueInfoActivity extends BaseActivity implements
		OnClickListener {

	private VenueNode mVenueNode;

	private ClubParentNode mClubNode;

	private String mActionMode;

	private TextView txtScreenTitle;

	private EditText edtTitle, edtBrief;

	private Button btnEdit, btnSave;

	private ImageView imgCover;

	/**
	 * Directory prefix for cover files; the venue stores only the file name, so display and
	 * deletion join this prefix to it.
	 */
	private String mCoverRootPath;

	/* ----------------- properties for local camera/gallery ----------------- */
	private static final int COVER_CROP = 1101190;

	/**
	 * Request codes tell onActivityResult which started activity is returning, so the three values
	 * must differ.
	 */
	private static final int COVER_ALBUM = 1101191;

	private static final int COVER_CAMERA = 1101192;

	/**
	 * Full path the camera is asked to write its photo to; after a successful crop this file is
	 * deleted, since only the cropped copy is kept.
	 */
	private String mStartedFile;

	/**
	 * Image the crop step works on: either the camera's output file or the gallery pick as
	 * resolved in onActivityResult.
	 */
	private Uri mCropUri;

	/* ----------------- initial method ----------------- */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_venue_cnt);
		initVenueParam();
		initVenueViews();
	}

	private void initVenueParam() {
		if (getIntent() != null) {
			mActionMode = getIntent().getStringExtra(INTENT_ACTION);
			mClubNode = (ClubParentNode) getIntent().getSerializableExtra(
					INTENT_PARAM);

			// Only add mode builds a fresh venue; view and edit use the one sent by the caller.
			if (!COA_MODE_ADD.equals(mActionMode)) {
				mVenueNode = (VenueNode) getIntent().getSerializableExtra(
						INTENT_VALUE);
			} else {
				mVenueNode = new VenueNode();
				mVenueNode.setClubID(mClubNode.getClubID());
			}
		}

		if (mClubNode == null) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			finish();
		}

		mCoverRootPath = SystemUtil.getCoachCoverPath();

		LogUtil.ShowLog("ClubVenueInfoActivity." + mClubNode.toString());
		LogUtil.ShowLog("ClubVenueInfoActivity." + mVenueNode.toString());
	}

	private void initVenueViews() {
		findViewById(R.id.clubvenue_top_back_btn).setOnClickListener(this);
		findViewById(R.id.clubvenue_cover_album).setOnClickListener(this);
		findViewById(R.id.clubvenue_cover_camera).setOnClickListener(this);
		findViewById(R.id.clubvenue_bg_lay).setOnClickListener(this);

		txtScreenTitle = (TextView) findViewById(R.id.clubvenue_top_title);

		btnEdit = (Button) findViewById(R.id.clubvenue_edit_btn);
		btnEdit.setOnClickListener(this);

		btnSave = (Button) findViewById(R.id.clubvenue_info_save);
		btnSave.setOnClickListener(this);

		edtTitle = (EditText) findViewById(R.id.clubvenue_edt_title);
		edtBrief = (EditText) findViewById(R.id.clubvenue_edt_brief);

		imgCover = (ImageView) findViewById(R.id.clubvenue_cover);

		// Add mode leaves the fields empty and editable. View mode disables them until Edit is
		// pressed, which switches the mode to edit in onClick.
		if (COA_MODE_ADD.equals(mActionMode)) {
			viewSwitch(btnEdit, false);
			viewSwitch(btnSave, true);
			txtScreenTitle.setText(getString(R.string.ven_add));
		} else if (COA_MODE_EDIT.equals(mActionMode)) {
			displayCurrentValue();
			switchEditTextEnable(true);
			viewSwitch(btnEdit, false);
			viewSwitch(btnSave, true);
			txtScreenTitle.setText(getString(R.string.ven_edit));
		} else if (COA_MODE_VIEW.equals(mActionMode)) {
			displayCurrentValue();
			switchEditTextEnable(false);
			viewSwitch(btnEdit, true);
			viewSwitch(btnSave, false);
			txtScreenTitle.setText(getString(R.string.ven_tit));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clubvenue_top_back_btn:
			exitVenueScreen();
			break;
		case R.id.clubvenue_edit_btn:
			// Switching the mode here makes saveAndExit call update, and makes a later crop
			// schedule the old cover file for removal.
			mActionMode = COA_MODE_EDIT;
			viewSwitch(btnEdit, false);
			viewSwitch(btnSave, true);
			switchEditTextEnable(true);
			txtScreenTitle.setText(getString(R.string.ven_edit));
			break;
		case R.id.clubvenue_bg_lay:
			IMEUtil.ShowIMEPanel(this, edtTitle, false);
			break;
		case R.id.clubvenue_cover_album:
			getPhotoFromAlbum(COVER_ALBUM);
			break;
		case R.id.clubvenue_cover_camera:
			changeCameraCover();
			break;
		case R.id.clubvenue_info_save:
			saveAndExit();
			break;
		default:
			break;
		}
	}

	private void switchEditTextEnable(boolean isEnabled) {
		edtTitle.setEnabled(isEnabled);
		edtBrief.setEnabled(isEnabled);
	}

	private void exitVenueScreen() {
		finish();
	}

	private void displayCurrentValue() {
		edtTitle.setText(mVenueNode.getName());
		edtBrief.setText(mVenueNode.getBrief());
		if (!StringUtil.isNullOrEmpty(mVenueNode.getCover())) {
			String mPath = "file://" + mCoverRootPath
					+ mVenueNode.getCover();
			imageLoader.displayImage(mPath, imgCover);
		}
	}

	private void saveAndExit() {
		String mName = edtTitle.getText().toString().trim();
		String mBrief = edtBrief.getText().toString().trim();
		// An empty or whitespace-only name keeps the screen open with a toast, and nothing is
		// saved.
		if (StringUtil.isNullOrEmpty(mName)) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ven_name_not);
		} else {
			mVenueNode.setName(mName);
			mVenueNode.setBrief(mBrief);

			VenueControl mControl = new VenueControl(getApplicationContext());
			// The mode picks insert or update; the broadcast below then tells the venue list to
			// reload.
			if (COA_MODE_ADD.equals(mActionMode)) {
				mControl.insert(mVenueNode);
			} else if (COA_MODE_EDIT.equals(mActionMode)) {
				mControl.update(mVenueNode);
			}
			mControl.close();
			sendUpdateVenueListBroadcast();
			exitVenueScreen();
		}
	}

	private void sendUpdateVenueListBroadcast() {
		Intent intent = new Intent();
		intent.setAction(ClubVenueListActivity.NOTIFY_UPDATE_VENUE_LIST);
		sendBroadcast(intent);
	}

	/* ----------------- select to change cover ----------------- */
	private void changeCameraCover() {
		// A timestamp names the file so each capture gets its own path, and its URI is passed to
		// the camera as EXTRA_OUTPUT.
		mStartedFile = mCoverRootPath + CalendarUtil.getTimestamp() + ".png";
		LogUtil.ShowLog("mStartedFile=" + mStartedFile);
		mCropUri = Uri.fromFile(new File(mStartedFile));
		takePhotoFromCamera(mStartedFile, mCropUri, COVER_CAMERA);
	}

	// get photo from local gallery
	private void getPhotoFromAlbum(int myRequestCode) {
		Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);

		albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
		albumIntent.setType("image/*");
		startActivityForResult(albumIntent, myRequestCode);
	}

	private void takePhotoFromCamera(String strSavedFile, Uri mCropUri,
			int myRequestCode) {
		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
		cameraIntent.putExtra("return-data", true);
		startActivityForResult(cameraIntent, myRequestCode);
	}

	private void doCropImage(int myRequestCode) {
		// Asks the system crop action to crop mCropUri to a 3:1 frame and return the result as a
		// bitmap in the data extra, which the COVER_CROP branch reads back.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mCropUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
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
		// Cancelled picks and results with no intent are ignored, but for the camera's, whose photo
		// is in the output file.
		if (resultCode == RESULT_OK && (data != null || requestCode == COVER_CAMERA)) {
			switch (requestCode) {
			case COVER_ALBUM:
				Uri uri = data.getData();
				// Queries the picked content URI to find a file path for it.
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// The file path column is what the crop step reads; without one, the picked
						// URI itself.
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String fileName = index < 0 ? null : cursor.getString(index);
						LogUtil.ShowLog("Selected=" + fileName);
						mCropUri = fileName == null ? uri : Uri.fromFile(new File(fileName));
						doCropImage(COVER_CROP);
					}
					// The cursor is closed whether or not it had a row.
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
				break;
			case COVER_CAMERA:
				// The photo is already at mCropUri, so cropping starts on it directly.
				doCropImage(COVER_CROP);
				break;
			case COVER_CROP:
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						// The cover gets a new timestamp name ending in .jpg, matching the JPEG
						// format asked of the crop step; the venue keeps only this name.
						String mFilePath = CalendarUtil.getTimestamp()
								+ ".jpg";
						String mSavedCoverFile = mCoverRootPath + mFilePath;
						BmpUtil.saveBitmapToFile(mSavedCoverFile, photo);
						imageLoader
								.displayImage("file://" + mSavedCoverFile,
										imgCover);
						LogUtil.ShowLog("Saved mSavedCoverFile="
								+ mSavedCoverFile);

						try {
							// Deletes the camera's raw capture, if one was started, now that the
							// cropped copy has been saved.
							if (!StringUtil.isNullOrEmpty(mStartedFile)) {
								File mNewFile = new File(mStartedFile);
								mNewFile.delete();
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.ShowLog("mNewFile.delete() error");
						}

						// try delete last file...
						if (mActionMode.equals(COA_MODE_EDIT)) {
							String mOldCover = mCoverRootPath
									+ mVenueNode.getCover();
							LogUtil.ShowLog("COA_MODE_EDIT. new File(mOldCover).deleteOnExit()");
							new File(mOldCover).deleteOnExit();
						}
						// Only the node in memory changes here; the new cover name reaches storage
						// when Save runs.
						mVenueNode.setCover(mFilePath);
					}
				}
				break;
			default:
				break;
			}
		}

	}
}
