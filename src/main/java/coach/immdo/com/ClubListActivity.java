/*
 * Shows the stored clubs in a list and lets the user act on one of them. A tap on a row records
 * its position in selectedIndex and opens an action panel. Each panel button closes the panel and
 * then uses clubNodes.get(selectedIndex) to view, edit, open the venues of, pick or delete that
 * club. Clubs are read through ClubHomeControl up to AppConst.DEFAULT_LIMIT and reloaded whenever
 * a NOTIFY_CLUB_LIST broadcast arrives, through a receiver registered in onCreate and unregistered
 * in onDestroy.
 */
package coach.immdo.com;

import adapter.ClubHomeListAdapter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import config.AppConst;
import config.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import nodemodel.ClubParentNode;
import nodemodel.CourseParentNode;

import cyteria.ClubHomeControl;

public class ClubListActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Broadcast action that makes this screen reload its clubs; the receiver listens for it from
	 * onCreate until onDestroy.
	 */
	public final static String NOTIFY_CLUB_LIST = "getClubList";

	private ListView mListView;

	private List<ClubParentNode> clubNodes;

	private TextView txtTitle;

	private LinearLayout actionLayout;

	private Button btnSelect;

	/**
	 * True while the action panel is open; onKeyDown reads it to decide whether Back closes the
	 * panel or the screen.
	 */
	private boolean isShowingActLay;

	/**
	 * Position of the last tapped row, used by every panel action as the index into clubNodes.
	 * Only a row tap sets it, so those actions rely on the panel having been opened from the list.
	 */
	private int selectedIndex;

	private Animation mAniIn, mAniOut;

	private ClubHomeListAdapter mAdapter;

	private CourseParentNode mCourseNode;

	private ReceiveUpdateClubHomeBroadCast getClubsBroadCast;

	/**
	 * Mode passed by the caller; when it equals COA_MODE_SELECT the select button is shown, and
	 * picking a club ends the screen with a result.
	 */
	private String mActionMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_list_home_cnt);
		// Order matters here. Params come first because the views read mActionMode and clubNodes.
		// Views must exist before the data load, since getClubDataList refreshes mAdapter.
		initClubHomeParam();
		initClubHomeViews();
		getClubDataList();
		watchClubDataNotification();
		// The panel starts closed, matching isShowingActLay, which initClubHomeParam already set
		// to false.
		viewSwitch(actionLayout, false);
	}

	private void initClubHomeParam() {
		if (getIntent() != null) {
			mActionMode = getIntent().getStringExtra(INTENT_ACTION);
			mCourseNode = (CourseParentNode) getIntent().getSerializableExtra(
					INTENT_PARAM);
			if (mCourseNode == null) {
				// A missing course extra is replaced with an empty node, so the field is not null
				// whenever an intent is present.
				mCourseNode = new CourseParentNode();
			}
		}
		// The adapter is first handed this empty list; getClubDataList later swaps in the loaded
		// one.
		clubNodes = new ArrayList<ClubParentNode>();
		isShowingActLay = false;
	}

	private void initClubHomeViews() {
		txtTitle = (TextView) findViewById(R.id.club_home_top_title);

		actionLayout = (LinearLayout) findViewById(R.id.club_home_act_lay);
		// A click on the panel's own background counts as cancel and closes the panel (see
		// onClick).
		actionLayout.setOnClickListener(this);

		findViewById(R.id.club_home_top_back_btn).setOnClickListener(this);
		findViewById(R.id.club_home_add_btn).setOnClickListener(this);
		findViewById(R.id.club_home_view_btn).setOnClickListener(this);
		findViewById(R.id.club_home_edit_btn).setOnClickListener(this);
		findViewById(R.id.club_home_delete_btn).setOnClickListener(this);
		findViewById(R.id.club_home_cancel_btn).setOnClickListener(this);
		findViewById(R.id.club_home_venues_btn).setOnClickListener(this);

		btnSelect = (Button) findViewById(R.id.club_home_select_btn);
		btnSelect.setOnClickListener(this);

		mAdapter = new ClubHomeListAdapter(getApplicationContext(), clubNodes);
		mListView = (ListView) findViewById(R.id.club_home_data_lv);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				selectedIndex = position;
				isShowingActLay = true;
				openActionLayout();
			}

		});
		mListView.setAdapter(mAdapter);

		// The constant is on the left, so a null action mode falls into the plain list branch.
		if (COA_MODE_SELECT.equals(mActionMode)) {
			txtTitle.setText(getString(R.string.tab_course_select));
			btnSelect.setVisibility(View.VISIBLE);
		} else {
			btnSelect.setVisibility(View.GONE);
			txtTitle.setText(getString(R.string.tab_course_list_tit));
		}

		mAniIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.umeng_socialize_fade_in);
		mAniOut = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.umeng_socialize_fade_out);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.club_home_top_back_btn:
			exitClubListScreen();
			break;
		case R.id.club_home_add_btn:
			openClubInfoScreen(COA_MODE_ADD);
			break;
		case R.id.club_home_act_lay:
		case R.id.club_home_cancel_btn:
			hideActionLayout();
			break;
		case R.id.club_home_select_btn:
			hideActionLayout();
			selectThisClub();
			break;
		case R.id.club_home_view_btn:
			hideActionLayout();
			openClubInfoScreen(COA_MODE_VIEW);
			break;
		case R.id.club_home_venues_btn:
			hideActionLayout();
			openClubVenueScreen();
			break;
		case R.id.club_home_edit_btn:
			hideActionLayout();
			openClubInfoScreen(COA_MODE_EDIT);
			break;
		case R.id.club_home_delete_btn:
			hideActionLayout();
			popConfirmDeleteDialog();
			break;
		default:
			break;
		}

	}

	private void exitClubListScreen() {
		finish();
	}

	private void openClubInfoScreen(String mMode) {
		Intent intent = new Intent();
		intent.setClass(this, ClubInfoActivity.class);
		intent.putExtra(INTENT_ACTION, mMode);
		// Add opens an empty form, so only view and edit pass the selected club along.
		if (!mMode.equals(COA_MODE_ADD)) {
			intent.putExtra(INTENT_PARAM, clubNodes.get(selectedIndex));
		}
		startActivity(intent);
	}

	private void selectThisClub() {
		Intent intent = new Intent();
		// The chosen club goes back under INTENT_VALUE with RESULT_OK, for a caller that started
		// this screen for a result.
		intent.putExtra(INTENT_VALUE, clubNodes.get(selectedIndex));
		setResult(RESULT_OK, intent);
		finish();
	}

	private void openClubVenueScreen() {
		Intent intent = new Intent();
		intent.setClass(this, ClubVenueListActivity.class);
		intent.putExtra(INTENT_PARAM, clubNodes.get(selectedIndex));
		startActivity(intent);
	}

	private void getClubDataList() {
		ClubHomeControl mControl = new ClubHomeControl(getApplicationContext());
		// The list reference is replaced outright rather than refilled, so the adapter must be
		// handed the new list by forceRefresh below.
		clubNodes = mControl.getByLength(AppConst.DEFAULT_LIMIT);
		mControl.close();
		mAdapter.forceRefresh(clubNodes);
	}

	private void openActionLayout() {
		actionLayout.startAnimation(mAniIn);
		viewSwitch(actionLayout, true);
	}

	private void hideActionLayout() {
		actionLayout.startAnimation(mAniOut);
		viewSwitch(actionLayout, false);
		isShowingActLay = false;
	}

	private void popConfirmDeleteDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.ui_del_ask))
				.setPositiveButton(getString(R.string.ui_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								deleteSelectedClubNode();
							}
						}).setNegativeButton(getString(R.string.ui_cancel), null)
				.show();
	}

	private void deleteSelectedClubNode() {
		ClubHomeControl mControl = new ClubHomeControl(getApplicationContext());
		// The club is marked deleted before it is removed from the list. Reversing these steps
		// would mark a different club.
		mControl.deleteMark(clubNodes.get(selectedIndex));
		mControl.close();
		// Removal by int position takes out row selectedIndex; the rows after it shift up by one.
		clubNodes.remove(selectedIndex);
		mAdapter.forceRefresh(clubNodes);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in watchClubDataNotification.
		unregisterReceiver(getClubsBroadCast);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the open panel first and leaves the screen only on a second press. Other keys
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShowingActLay) {
				hideActionLayout();
			} else {
				exitClubListScreen();
			}
		}
		// Back is always reported as handled, so the default handling does not also act on it. For
		// example, Back with the panel open closes the panel and returns true, and a later Back
		// finishes the screen.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/* ----------------- watch broadcast ----------------- */
	private void watchClubDataNotification() {
		getClubsBroadCast = new ReceiveUpdateClubHomeBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NOTIFY_CLUB_LIST);
		registerReceiver(getClubsBroadCast, filter);
	}

	private class ReceiveUpdateClubHomeBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast reloads the clubs from storage, and getClubDataList then refreshes
			// the adapter.
			getClubDataList();
		}
	}

}
