/*
 * Lets the signed-in user pick a new avatar from the camera or a gallery, crop it to a square,
 * preview it and upload it. Every picture path ends in onActivityResult. A camera or album result
 * starts the crop activity, and the crop result is written to the per-user local avatar file and
 * shown. Saving uploads that same local file through UpyunControl, whose replies, like those of
 * UserControl, reach handleMessage through the shared Handler. mCropUri is shared between picking
 * and cropping and must be set before doCropImage runs; isUploaded decides on exit whether the
 * local file is kept.
 */
package coach.immdo.com;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import config.BaseActivity;

import httpcontrol.ErrorMsg;
import httpcontrol.UpyunControl;
import httpcontrol.UserControl;

import java.io.File;

import util.AppUtil;
import util.BmpUtil;
import util.SystemUtil;
import util.ToastUtil;

@SuppressLint("HandlerLeak")
public class SnsAvatarActivity extends BaseActivity implements OnClickListener, Callback{
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the three returning screens
	 * apart by these values. AVATAR_SIZE is the crop output width and height in pixels.
	 */
	private static final int AVATAR_CROP 		= 1101190;
	private static final int AVATAR_ALBUM		= 1101191;
	private static final int AVATAR_CAMERA		= 1101192;
	private static final int AVATAR_SIZE		= 150;
	private ProgressDialog waitingDialog = null;
	private UserControl mControl;
	private Handler mHandler;
	private ImageView imgAvatar;
	private Uri mCropUri;
	private boolean isUploaded;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_avatar);
		initAvatarParam();
		initAvatarViews();
		getLocalAvatar();
	}
	
	private void initAvatarParam(){
		isUploaded = false;
		mHandler = new Handler(this);
		mControl = new UserControl(SnsAvatarActivity.this, mHandler);
	}
	
	private void initAvatarViews(){
		findViewById(R.id.sns_avatar_back_btn).setOnClickListener(this);
		findViewById(R.id.sns_avatar_camera_btn).setOnClickListener(this);
		findViewById(R.id.sns_avatar_album_btn).setOnClickListener(this);
		findViewById(R.id.sns_avatar_save_btn).setOnClickListener(this);
		imgAvatar = (ImageView)findViewById(R.id.sns_avatar_img);
	}
	
	/**
	 * Prefers the local file when it exists, so a freshly cropped picture that is not yet uploaded
	 * is shown. Otherwise it loads from the remote avatar URL, and a uid of 0 or less gets the
	 * bundled default drawable.
	 */
	private void getLocalAvatar(){
		if(myNode.getUid()>0){
			String pathUrl = SystemUtil.getLocalAvatarPath(myNode.getUid());
			if(SystemUtil.isExisted(pathUrl)){
				imageLoader.displayImage("file://"+pathUrl, imgAvatar);
			}else{
				imageLoader.displayImage(AppUtil.getUserAvatarUrl(myNode.getUid()), imgAvatar);
			}
		}else{
			imgAvatar.setBackgroundResource(R.drawable.avatar_male);
		}
	}
	
	private void showWaitingDialog(String message, boolean bCancelable) {
		waitingDialog = ProgressDialog.show(this, null, message);
		waitingDialog.setCancelable(bCancelable);
		waitingDialog.show();
	}
	
	private void dismissWaitingDialog() {
		if (waitingDialog != null) {
			waitingDialog.dismiss();
		}
		waitingDialog = null;
	}
	
	/**
	 * Leaving without an upload from this screen deletes the local avatar file, so the next
	 * getLocalAvatar falls back to the remote URL. Any running UserControl request is cancelled
	 * before the activity finishes.
	 */
	private void exitAvatarScreen(){
		if(!isUploaded){
			String pathUrl = SystemUtil.getLocalAvatarPath(myNode.getUid());
			if(SystemUtil.isExisted(pathUrl)){
				File fMe = new File(pathUrl);
				fMe.delete();
			}
		}
		mControl.cancelRequest();
		finish();
	}

	private void startUpdateAvatar(){
		// The dialog cannot be cancelled by the user; it closes only when handleMessage dismisses
		// it, which happens for any message.
		showWaitingDialog(getString(R.string.sns_avatar_loading), false);
		requestUploadAvatar();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sns_avatar_save_btn: 
			startUpdateAvatar();
			break;
		case R.id.sns_avatar_back_btn: 
			exitAvatarScreen();
			break;
		case R.id.sns_avatar_camera_btn: 
			changeCameraAvatar();
			break;
		case R.id.sns_avatar_album_btn:
			getPhotoFromAlbum(AVATAR_ALBUM);
			break;
		}
	}
	
	private void changeCameraAvatar(){
		// A camera capture starts only for a known user, because the output file path is built
		// from the uid; otherwise the tap does nothing.
		if(myNode.getUid()>0){
			String fileName = SystemUtil.getLocalAvatarPath(myNode.getUid());
			// mCropUri points to the local avatar file, so the camera writes there and doCropImage
			// later crops that same file.
			mCropUri = Uri.fromFile(new File(fileName));		
			takePhotoFromCamera(fileName,mCropUri, AVATAR_CAMERA);
		}
	}
	
	private void getPhotoFromAlbum(int myRequestCode){
		Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
		albumIntent.setType("image/*");
		startActivityForResult(albumIntent, myRequestCode);
	}
	
	private void takePhotoFromCamera(String strSavedFile, Uri mCropUri, int myRequestCode){
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the picture goes to the given file, and camera apps may return a null
		// Intent; that is why onActivityResult lets AVATAR_CAMERA through without data.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
		cameraIntent.putExtra("return-data", true);
		startActivityForResult(cameraIntent, myRequestCode);
	}
	
	private void doCropImage(int myRequestCode){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mCropUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputFormat", "JPEG");
		// Asks for a 150 by 150 square at 1:1 aspect. Through return-data it also asks for the
		// cropped bitmap in the result extras under "data", which the AVATAR_CROP branch reads.
		intent.putExtra("outputX", AVATAR_SIZE);
		intent.putExtra("outputY", AVATAR_SIZE);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("noFaceDetection", true);// no face detection
		intent.putExtra("return-data", true);
		// If no app handles the crop action, startActivityForResult throws; the exception is only
		// printed and the screen stays as it was.
		try{
			startActivityForResult(intent, myRequestCode);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void requestUploadAvatar(){
		UpyunControl upyun = new UpyunControl(SnsAvatarActivity.this, mHandler);
		// The uploaded file is always the per-user local avatar path that the crop step wrote,
		// stored under the web path derived from the same uid.
		String webFilename = AppUtil.getAvatarWebPath(myNode.getUid());
		upyun.uploadAvatar(SystemUtil.getLocalAvatarPath(myNode.getUid()), webFilename);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){		
		super.onActivityResult(requestCode, resultCode, data);
		// Camera results are accepted with a null Intent because the image is already in the
		// output file. Album and crop results need data, so they are dropped when it is missing.
		if (resultCode ==RESULT_OK && (data != null || requestCode == AVATAR_CAMERA)) {
			switch(requestCode){
			case AVATAR_CAMERA:
				doCropImage(AVATAR_CROP);
				break;
			case AVATAR_ALBUM:
				Uri uri = data.getData();
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				if(cursor!=null){
					if(cursor.moveToFirst()){
						// When the provider exposes a DATA column, the crop works on a file Uri
						// built from that path. When the column is absent or null, the picker's
						// content Uri is cropped directly, and an empty cursor starts no crop.
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String fileName = index < 0 ? null : cursor.getString(index);
						mCropUri = fileName == null ? uri : Uri.fromFile(new File(fileName));
						doCropImage(AVATAR_CROP);
					}
					if(!cursor.isClosed()){
						cursor.close();
					}
				}
				break;
			case AVATAR_CROP:
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					if(photo!=null){						
						// The view's bitmap and background are cleared before reloading, so the
						// default drawable does not show behind the new image. The bitmap is saved
						// to the file first, so the loader reads the new picture.
						imgAvatar.setImageBitmap(null);
						imgAvatar.setBackgroundResource(0);
						String avatarLocFile = SystemUtil.getLocalAvatarPath(myNode.getUid());
						BmpUtil.saveBitmapToFile(avatarLocFile, photo);
						imageLoader.displayImage("file://"+avatarLocFile, imgAvatar);
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every reply closes the waiting dialog first. 205100 sets isUploaded before calling
		// exitAvatarScreen, so the local file is kept. 1001 and 205102 show ErrorMsg text for the
		// String in msg.obj, and 205101 shows that String as sent.
		dismissWaitingDialog();
		switch(msg.what){
		case 1001:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case 205100:
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_avatar_ok);
			isUploaded = true;
			exitAvatarScreen();
			break;
		case 205101:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		case 205102:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		}
		return false;
	}
}
