/*
 * Shows one student's basic details for adding, editing or viewing, based on the mode string
 * passed in the launching Intent. onCreate reads the mode and the student node, then builds the
 * views and fills them for edit and view modes. The gender and avatar context menus change the
 * shared mStudentNode directly; avatar changes go through camera or album, then crop, then
 * onActivityResult. Saving copies the edited fields into the node, inserts or updates it through
 * BasicInfoController, broadcasts a refresh to the student home screen and closes.
 */
package coach.immdo.com;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import config.BaseActivity;

import java.io.File;

import nodemodel.BasicInfoNode;
import nodemodel.CoachUserNode;

import cyteria.BasicInfoController;
import cyteria.CoachUserControl;

import util.BmpUtil;
import util.CalendarUtil;
import util.IMEUtil;
import util.LogUtil;
import util.StringUtil;
import util.SystemUtil;
import util.ToastUtil;

/**
 *  修改或新增学生基本信息
 */
public class StudentBasicInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to route
	 * each returning result.
	 */
	private final static int COVER_CROP = 1101185; // 剪切头像
	private final static int COVER_ALBUM = 1101186; // A/V 进入相册头像
	private final static int COVER_CAMERA = 1101187; // A/V 进入摄像头 头像

	/** 顶部标题 */
	private TextView txtTitle;

	/** 半透明事件遮置，仅在阅读模式下需要 */
	private View mEventMaskView;

	/** 头像 */
	private ImageView imgAvatar;

	/** 姓名 */
	private EditText edtRealName;

	/** 生日 */
	private EditText edtBirth;

	/** 身高 */
	private EditText edtHeight;

	/** 性别 */
	private TextView txtGender;

	/** 昵称 */
	private EditText edtNickName;

	/** 体重 */
	private EditText edtWeight;

	/** 编辑 */
	private Button btnEdit;

	/** 保存 */
	private Button btnSave;

	/** 学生 */
	private BasicInfoNode mStudentNode;

	/** 执行模式 new / edit / view */
	private String mActionMode;

	/** A/V 照片目录 */
	private String mCoverRootPath;

	// A/V 照片临时文件
	private Uri mCropUri;
	/**
	 * Full path of the camera output file; set only in changeCameraCover and deleted once cropping
	 * succeeds.
	 */
	private String mStartedFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stud_basic_info_cnt);
		
		initStudentBasicParam();
		initStudentBasicViews();
	}

	/**
	 * Must run before initStudentBasicViews, which reads mActionMode and mStudentNode.
	 */
	private void initStudentBasicParam() {

		if (getIntent() != null) {
			mActionMode = getIntent().getStringExtra(INTENT_ACTION);
			// Add mode starts from an empty node; every other mode expects a serialized
			// BasicInfoNode under INTENT_PARAM.
			if (mActionMode.equals(COA_MODE_ADD)) {
				// 新增
				mStudentNode = new BasicInfoNode();
			} else {
				// 编辑/浏览
				mStudentNode = (BasicInfoNode) getIntent().getSerializableExtra(
						INTENT_PARAM);
			}
		} else {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			finish();
		}
		
		// Root directory for both reading the current avatar and writing new camera and crop
		// files.
		mCoverRootPath = SystemUtil.getCoachPhotoPath();

		LogUtil.ShowLog("StudentBasicInfoActivity."+mStudentNode.toString());
	}

	private void initStudentBasicViews() {

		findViewById(R.id.stud_basic_back_btn).setOnClickListener(this);
		findViewById(R.id.stud_basic_bg_lay).setOnClickListener(this);

		txtTitle = (TextView) findViewById(R.id.stud_basic_top_title);

		mEventMaskView = (View) findViewById(R.id.stud_basic_eventmask_lay);
		mEventMaskView.setOnClickListener(this);

		imgAvatar = (ImageView) findViewById(R.id.stud_basic_avatar);
		// The avatar and gender views open context menus; onClick calls showContextMenu so a plain
		// tap works as well as a long press.
		imgAvatar.setOnCreateContextMenuListener(avatarContextMenu);
		imgAvatar.setOnClickListener(this);

		edtRealName = (EditText) findViewById(R.id.stud_basic_name_edt);
		edtNickName = (EditText) findViewById(R.id.stud_basic_nick_edt);
		edtHeight = (EditText) findViewById(R.id.stud_basic_height_edt);
		edtWeight = (EditText) findViewById(R.id.stud_basic_weight_edt);
		edtBirth = (EditText) findViewById(R.id.stud_basic_birth_edt);

		txtGender = (TextView) findViewById(R.id.stud_basic_gender_txt);
		txtGender.setOnClickListener(this);
		txtGender.setOnCreateContextMenuListener(genderListContextMenu);

		btnEdit = (Button) findViewById(R.id.stud_basic_edit_btn);
		btnEdit.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.stud_save_btn);
		btnSave.setOnClickListener(this);

		// Add and edit show Save and hide Edit and the mask; view mode does the reverse and hides
		// the name cursor. Only edit and view fill fields from the node.
		if (mActionMode.equals(COA_MODE_ADD)) {
			// 新增
			txtTitle.setText(getString(R.string.stu_add));
			// 保存按钮
			viewSwitch(btnSave, true);
			// 浏览状态
			viewSwitch(btnEdit, false);
			viewSwitch(mEventMaskView, false);
			// 默认焦点在姓名上
			edtRealName.setCursorVisible(true);
			
		} else if (mActionMode.equals(COA_MODE_EDIT)) {
			// 编辑
			txtTitle.setText(getString(R.string.stu_edit));
			viewSwitch(btnSave, true);
			viewSwitch(btnEdit, false);
			viewSwitch(mEventMaskView, false);
			edtRealName.setCursorVisible(true);
			displayAvatar();
			displayCurrentValue();
			
		} else if (mActionMode.equals(COA_MODE_VIEW)) {
			// 浏览
			txtTitle.setText(getString(R.string.stu_info));
			viewSwitch(btnSave, false);
			viewSwitch(btnEdit, true);
			viewSwitch(mEventMaskView, true);
			edtRealName.setCursorVisible(false);
			displayAvatar();
			displayCurrentValue();

		}
		// Runs in every mode so the keyboard stays closed when the screen opens.
		hideKeyboardPanel();
	}

	private void displayCurrentValue() {
		// 当前值
		edtRealName.setText(mStudentNode.getRealName());
		edtNickName.setText(mStudentNode.getNickName());
		// Birth and height are stored as numbers and converted to text here; weight is already a
		// string.
		edtBirth.setText(""+mStudentNode.getBirth());
		edtWeight.setText(mStudentNode.getWeight());
		edtHeight.setText(""+mStudentNode.getHeight());
		// Also writes the gender back into the node, which is harmless because the value comes
		// from it.
		updateGenderValue(mStudentNode.getGender());
	}

	private void hideKeyboardPanel() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		IMEUtil.ShowIMEPanel(this, edtRealName, false);
	}

	@Override
	public void onClick(View v) {

		// Dispatches by view id; ids not listed are ignored.
		switch (v.getId()) {
		case R.id.stud_basic_back_btn:
			exitStudBasicScreen();
			break;
			
		case R.id.stud_basic_edit_btn:
			enterEditMode();
			break;
			
		case R.id.stud_save_btn:
			saveBasicInfo();
			break;
			
		case R.id.stud_basic_bg_lay:
			hideKeyboardPanel();
			break;
			
		case R.id.stud_basic_avatar:
			imgAvatar.showContextMenu();
			break;
			
		case R.id.stud_basic_gender_txt:
			popGenderMenu();
			break;
		}

	}

	/** 加载最近一次头像 */
	private void displayAvatar() {
		// The node stores only a file name, so the full path is the photo root plus that name.
		String mPath = SystemUtil.getCoachPhotoPath() + mStudentNode.getAvatar();
		File mFile = new File(mPath);
		if (mFile.exists()) {
			// imageLoader is not declared here, so it comes from BaseActivity.
			imageLoader.displayImage("file://" + mPath, imgAvatar);
		}else{
			// 无头像
			imgAvatar.setBackgroundResource(R.drawable.avatar_male);
		}
	}

	/** 退出 */
	private void exitStudBasicScreen() {
		this.finish();
	}

	private void popGenderMenu() {
		txtGender.showContextMenu();
	}

	/** 切换到编辑状态 */
	private void enterEditMode() {

		// Switching the mode makes saveBasicInfo take the update branch instead of doing nothing.
		mActionMode = COA_MODE_EDIT;

		viewSwitch(btnSave, true);
		viewSwitch(btnEdit, false);
		viewSwitch(mEventMaskView, false);

		edtRealName.setCursorVisible(true);
		edtRealName.requestFocus();

		txtTitle.setText(getString(R.string.stu_edit));
	}

	/** 保存 */
	private void saveBasicInfo() {

		String mNick = edtNickName.getText().toString().trim();
		String mReal = edtRealName.getText().toString().trim();
		
		//昵称或者姓名必需其一
		if (StringUtil.isNullOrEmpty(mReal) && StringUtil.isNullOrEmpty(mNick)) {
			ToastUtil.ShowToast(getApplicationContext(),
					R.string.stu_one_name);
			return;
		}

		// 年龄
		String mBirth = edtBirth.getText().toString().trim();
		if (!StringUtil.isNullOrEmpty(mBirth)) {
			// Empty text leaves the node's existing birth unchanged; "2005" is stored as 2005.
			mStudentNode.setBirth(Integer.valueOf(mBirth));
		}
		
		// 体重
		String mWeight = edtWeight.getText().toString().trim();
		String mHeight =  edtHeight.getText().toString().trim();

		// Unlike birth and height, weight is always written, so clearing the field clears the
		// stored weight.
		if(StringUtil.isNullOrEmpty(mWeight)){
			mWeight = "";	
		}
		mStudentNode.setWeight(mWeight);
		
		//身高
		if (!StringUtil.isNullOrEmpty(mHeight)) {
			mStudentNode.setHeight(Integer.valueOf(mHeight));
		}
		

		BasicInfoController mController = new BasicInfoController(
				getApplicationContext());

		mStudentNode.setRealName(mReal);
		mStudentNode.setNickName(mNick);

		// Add mode resets server and sync fields to zero and stamps the save time before
		// inserting.
		if (mActionMode.equals(COA_MODE_ADD)) {
			// 新增
			mStudentNode.setServerUid(0);
			mStudentNode.setType(0);
			mStudentNode.setDisplayOrder(0);
			mStudentNode.setSavetime(CalendarUtil.getTimestamp());
			mStudentNode.setSyncTime(0L);

			int mNewID = mController.insert(mStudentNode);
			// The id returned by insert must be set before linkCoachAndStudent, which reads it
			// through getBasID.
			mStudentNode.setBasID(mNewID);

			linkCoachAndStudent();

		} else if (mActionMode.equals(COA_MODE_EDIT)) {
			// 编辑
			mController.update(mStudentNode);
		}

		// The controller is closed in both branches once the single write is done.
		mController.close();

		// The broadcast goes out before finish so the home screen can reload the saved student.
		sendUpdateStudHomeNotify();
		exitStudBasicScreen();

	}

	/** 学生和教练建立关系 */
	private void linkCoachAndStudent() {

		// Creates the coach link row for a newly inserted student, with status 0 and sync time 0.
		CoachUserNode mNode = new CoachUserNode();
		mNode.setBasID(mStudentNode.getBasID());
		mNode.setLinkTime(CalendarUtil.getTimestamp());
		mNode.setStatus(0);
		mNode.setSyncTime(0L);

		CoachUserControl mControl = new CoachUserControl(
				getApplicationContext());
		mControl.insert(mNode);
		mControl.close();

	}

	/** 通知主页面刷新 */
	private void sendUpdateStudHomeNotify() {
		Intent intent = new Intent();
		intent.setAction(StudentHomeActivity.NOTIFY_STUD_HOME);
		sendBroadcast(intent);
	}

	/** 2、3 为两种性别，其余为未设置 */
	private void updateGenderValue(int mValue) {
		mStudentNode.setGender(mValue);
		// Stored gender codes differ from the menu item ids: the first item, id 0, stores 2, and
		// the second, id 1, stores 3.
		if (mValue == 2) {
			txtGender.setText(getString(R.string.stu_gender2));
		} else if (mValue == 3) {
			txtGender.setText(getString(R.string.stu_gender3));
		} else {
			txtGender.setText(getString(R.string.stu_gender0));
		}
	}

	// =====================
	// 性别快捷菜单
	// =====================
	private static final int ID_GENDER_BOY = 0x0;
	private static final int ID_GENDER_GIRL = 0x1;
	private static final int ID_GENDER_NONE = 0x2;
	private static final int ID_GENDER_CLOSE = 0x3;

	/**
	 * Items appear in this order: two genders, unset, close. The close item has no case in
	 * onContextItemSelected, so it just dismisses the menu.
	 */
	private View.OnCreateContextMenuListener genderListContextMenu = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu aMenuList, View aView,
				ContextMenu.ContextMenuInfo menuInfo) {

			aMenuList.setHeaderTitle(R.string.stu_gender);
			aMenuList.add(0, ID_GENDER_BOY, 0, getString(R.string.stu_gender2));
			aMenuList.add(0, ID_GENDER_GIRL, 1, getString(R.string.stu_gender3));
			aMenuList.add(0, ID_GENDER_NONE, 2, getString(R.string.stu_gender0));
			aMenuList.add(0, ID_GENDER_CLOSE, 3, getString(R.string.ui_close));
		}
	};

	// =====================
	// A/V 快捷菜单
	// =====================
	private static final int ID_AVATOR_ALBUM = 0x14;// A/V相册
	private static final int ID_AVATOR_CAMERA = 0x15;// A/V摄像头
	private static final int ID_AVATOR_CLOSE = 0x16;// 关闭

	/**
	 * The close item likewise has no handler and only dismisses the menu.
	 */
	private View.OnCreateContextMenuListener avatarContextMenu = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu aMenuList, View aView,
				ContextMenu.ContextMenuInfo menuInfo) {

			aMenuList.setHeaderTitle(R.string.ui_avatar);
			aMenuList
					.add(0, ID_AVATOR_ALBUM, 0, getString(R.string.ui_album));
			aMenuList.add(0, ID_AVATOR_CAMERA, 1,
					getString(R.string.ui_camera));
			aMenuList.add(0, ID_AVATOR_CLOSE, 2, getString(R.string.ui_close));
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem aItem) {

		// Gender and avatar menus share this handler, so their item ids must not overlap: 0 to 3
		// versus 0x14 to 0x16.
		switch (aItem.getItemId()) {
		case ID_GENDER_BOY:
			updateGenderValue(2);
			break;

		case ID_GENDER_GIRL:
			updateGenderValue(3);
			break;

		case ID_GENDER_NONE:
			updateGenderValue(0);
			break;

		case ID_AVATOR_ALBUM:
			getPhotoFromAlbum(COVER_ALBUM);
			break;

		case ID_AVATOR_CAMERA:
			changeCameraCover();
			break;

		}

		// Returns false for every item, including handled ones.
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only delegates; Android calls it only for configuration changes that the manifest
		// declares this activity handles.
		super.onConfigurationChanged(newConfig); // 捕捉横竖屏
	}

	/** 拍照 */
	private void changeCameraCover() {
		// The camera writes to a timestamped .png in the photo root, and mCropUri points at it so
		// the crop step reads that file.
		mStartedFile = mCoverRootPath + CalendarUtil.getTimestamp() + ".png";
		LogUtil.ShowLog("mStartedFile=" + mStartedFile);
		mCropUri = Uri.fromFile(new File(mStartedFile));
		takePhotoFromCamera(mStartedFile, mCropUri, COVER_CAMERA);
	}

	/** 从相册选取 */
	private void getPhotoFromAlbum(int myRequestCode) {
		// GET_CONTENT with an image type lets the user pick from any app that offers openable
		// images.
		Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
		albumIntent.setType("image/*");
		startActivityForResult(albumIntent, myRequestCode);
	}

	/** 打开摄像头拍照 */
	private void takePhotoFromCamera(String strSavedFile, Uri mCropUri,
			int myRequestCode) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);// 指定存储路径，这样就可以保存原图了
		// The output file is named through EXTRA_OUTPUT, which is why onActivityResult accepts a
		// camera result whose data is null.
		cameraIntent.putExtra("return-data", true);
		startActivityForResult(cameraIntent, myRequestCode);
	}

	/** 裁剪图片方法实现 */
	private void doCropImage(int myRequestCode) {

		// Asks a crop activity for a square 200 by 200 JPEG and, through return-data, for the
		// bitmap in the "data" extra that the COVER_CROP case reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mCropUri, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);

		// If no activity handles the crop action, the exception is printed and the avatar stays
		// unchanged.
		try {
			startActivityForResult(intent, myRequestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 用于接收startActivityForResult */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 返回结果
		if (resultCode != -1 || (data == null && requestCode != COVER_CAMERA)) {
			return;
		}

		switch (requestCode) {

		// 从相册中选照片
		case COVER_ALBUM:
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();

			// Queries the picked URI so its file path column can be read.
			Cursor cursor = cr.query(uri, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// The file path column, or else the picked URI, is what the crop step reads
					// through mCropUri.
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					String fileName = index < 0 ? null : cursor.getString(index);
					mCropUri = fileName == null ? uri : Uri.fromFile(new File(fileName));
					doCropImage(COVER_CROP);
				}
				// The cursor is closed even when it has no rows.
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
			break;

		// 摄像头拍摄后获取图片文件
		case COVER_CAMERA:
			doCropImage(COVER_CROP);
			break;

		// 剪切图片并存储
		case COVER_CROP:
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap photo = (Bitmap) extras.getParcelable("data");
				if (photo != null) {

					// A new timestamped .jpg name is used for the cropped image, so it never
					// overwrites the camera .png.
					String mFilePath = CalendarUtil.getTimestamp() + ".jpg";
					String mSavedCoverFile = mCoverRootPath + mFilePath;
					BmpUtil.saveBitmapToFile(mSavedCoverFile, photo);

					imageLoader.displayImage("file://" + mSavedCoverFile,
							imgAvatar);

					try {
						// mStartedFile is null after an album pick, so new File throws, and the
						// catch absorbs it.
						File mOld = new File(mStartedFile);
						// After a camera shot this removes the uncropped .png, leaving only the
						// cropped .jpg.
						mOld.delete();
					} catch (Exception e) {
						LogUtil.ShowLog("Started file not exist");
					}

					// Only edit mode has an earlier saved cover to clear; deleteOnExit removes it
					// when the VM exits, not right away.
					if (mActionMode.equals(COA_MODE_EDIT)) {
						// 编辑模式下，原有图片删除
						String mOldCover = mCoverRootPath
								+ mStudentNode.getAvatar();
						File mFile = new File(mOldCover);
						mFile.deleteOnExit();
					}

					// Only the bare file name is kept, matching how displayAvatar builds paths; it
					// is stored in the database only when the user saves.
					mStudentNode.setAvatar(mFilePath);
				}
			}
			break;
		}
	}
}
