/*
 * Lists the venues stored for the club passed in the intent and lets the user add a venue or,
 * after tapping a row, view, edit, delete or (in select mode) return that venue to the caller. A
 * row tap stores its position in selectIndex and fades in an action panel. Each panel button hides
 * the panel first and then acts on venueNodes.get(selectIndex). The list is read from VenueControl
 * at creation and read again whenever a broadcast with the action getVenueList arrives. The
 * receiver for that broadcast is registered in onCreate and unregistered in onDestroy.
 */
package coach.immdo.com;

import adapter.VenueHomeAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import config.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import nodemodel.ClubParentNode;
import nodemodel.VenueNode;

import cyteria.VenueControl;

import util.LogUtil;
import util.ToastUtil;

public class ClubVenueListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Broadcast action this screen listens for to reload its venues from storage; it is public so
	 * senders can use the same string.
	 */
	public static final String NOTIFY_UPDATE_VENUE_LIST = "getVenueList";

	/**
	 * Mode string from the intent; only COA_MODE_SELECT changes anything here, showing the select
	 * button and a club-specific title.
	 */
	private String mActionMode;

	/**
	 * Club whose venues are listed; it is required, and the screen finishes at once without it.
	 */
	private ClubParentNode mClubNode;

	private TextView txtTitle;

	private Button btnSelect;

	private List<VenueNode> venueNodes;

	private VenueHomeAdapter mAdapter;

	/**
	 * Position in venueNodes of the last tapped row, read by the view, edit, select and delete
	 * actions.
	 */
	private int selectIndex;
	private LinearLayout actionLayout;
	private Animation mAniIn;
	private Animation mAniOut;
	/**
	 * True while the action panel is shown, so Back closes the panel instead of the screen.
	 */
	private boolean isShowingActLay;

	private ReceiveUpdateVenueListBroadCast getVenueAllBroadCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_venue_list_cnt);
		// initVenueListParam calls finish when the club is missing; the isFinishing check then
		// stops view setup, receiver registration and loading, all of which use the club.
		initVenueListParam();
		if (isFinishing())
			return;
		initVenueListViews();
		watchVenueListNotify();
		getVenueAllList();

		// The action panel starts hidden until a row is tapped.
		viewSwitch(actionLayout, false);
	}

	private void initVenueListParam() {
		if (getIntent() != null) {
			mActionMode = getIntent().getStringExtra(INTENT_ACTION);
			mClubNode = (ClubParentNode) getIntent().getSerializableExtra(INTENT_PARAM);
		}

		if (mClubNode == null) {
			ToastUtil.ShowToast(getApplicationContext(), R.string.ui_param_err);
			finish();
			return;
		}
		isShowingActLay = false;

		LogUtil.ShowLog("ClubVenueListActivity." + mClubNode.toString());
		// An empty list is given to the adapter, so it has data before getVenueAllList supplies
		// the real one.
		venueNodes = new ArrayList<VenueNode>();
	}

	private void initVenueListViews() {
		findViewById(R.id.venue_list_back_btn).setOnClickListener(this);
		findViewById(R.id.venue_list_add_btn).setOnClickListener(this);

		txtTitle = (TextView) findViewById(R.id.venue_list_top_title);

		btnSelect = (Button) findViewById(R.id.venue_list_select_btn);
		btnSelect.setOnClickListener(this);
		findViewById(R.id.venue_list_view_btn).setOnClickListener(this);
		findViewById(R.id.venue_list_edit_btn).setOnClickListener(this);
		findViewById(R.id.venue_list_delete_btn).setOnClickListener(this);
		findViewById(R.id.venue_list_cancel_btn).setOnClickListener(this);
		actionLayout = (LinearLayout) findViewById(R.id.venue_list_act_lay);
		actionLayout.setOnClickListener(this);

		mAdapter = new VenueHomeAdapter(getApplicationContext(), venueNodes);
		ListView mListView = (ListView) findViewById(R.id.venue_list_data_lv);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectIndex = position;
				isShowingActLay = true;
				openActionLayout();
			}
		});

		mAniIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.umeng_socialize_fade_in);
		mAniOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.umeng_socialize_fade_out);

		// In select mode the title names the club, e.g. the tab_venue_to_select format filled with
		// mClubNode.getName(); in other modes the layout's own title stays.
		if (COA_MODE_SELECT.equals(mActionMode)) {
			btnSelect.setVisibility(View.VISIBLE);
			txtTitle.setText(getString(R.string.tab_venue_to_select, mClubNode.getName()));
		} else {
			btnSelect.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces venueNodes with every venue stored for the club and passes the new list to the
	 * adapter; runs on creation and on each update broadcast.
	 */
	private void getVenueAllList() {
		VenueControl mControl = new VenueControl(getApplicationContext());
		venueNodes = mControl.getAll(mClubNode.getClubID());
		mControl.close();
		mAdapter.forceRefresh(venueNodes);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.venue_list_back_btn:
			exitVenueListScreen();
			break;
		case R.id.venue_list_add_btn:
			openVenueInfoScreen(COA_MODE_ADD);
			break;
		// A tap on the panel area outside its buttons closes the panel like Cancel.
		case R.id.venue_list_act_lay:
		case R.id.venue_list_cancel_btn:
			hideActionLayout();
			break;

		case R.id.venue_list_select_btn:
			hideActionLayout();
			selectThisVenue();
			break;
		case R.id.venue_list_view_btn:
			hideActionLayout();
			openVenueInfoScreen(COA_MODE_VIEW);
			break;
		case R.id.venue_list_edit_btn:
			hideActionLayout();
			openVenueInfoScreen(COA_MODE_EDIT);
			break;
		// Deletion waits for the dialog's OK.
		case R.id.venue_list_delete_btn:
			hideActionLayout();
			popConfirmDeleteDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * ADD passes only the club; VIEW and EDIT also pass the venue at selectIndex.
	 */
	private void openVenueInfoScreen(String mMode) {
		Intent intent = new Intent();
		intent.setClass(this, ClubVenueInfoActivity.class);
		intent.putExtra(INTENT_ACTION, mMode);
		intent.putExtra(INTENT_PARAM, mClubNode);
		if (!mMode.equals(COA_MODE_ADD)) {
			intent.putExtra(INTENT_VALUE, venueNodes.get(selectIndex));
		}
		startActivity(intent);
	}

	/**
	 * Returns the selected venue to the caller with RESULT_OK and closes the list.
	 */
	private void selectThisVenue() {
		Intent intent = new Intent();
		intent.putExtra(INTENT_VALUE, venueNodes.get(selectIndex));
		setResult(Activity.RESULT_OK, intent);
		exitVenueListScreen();
	}

	/**
	 * The row is marked deleted first, then the same index is removed in memory, so the list
	 * matches without a reload.
	 */
	private void deleteSelectedVenueNode() {
		VenueControl mControl = new VenueControl(getApplicationContext());
		mControl.deleteMark(venueNodes.get(selectIndex));
		mControl.close();
		venueNodes.remove(selectIndex);
		mAdapter.forceRefresh(venueNodes);
	}

	private void exitVenueListScreen() {
		finish();
	}

	private void openActionLayout() {
		actionLayout.startAnimation(mAniIn);
		viewSwitch(actionLayout, true);
	}

	/**
	 * Also clears isShowingActLay; openActionLayout does not set it, so the row click sets it
	 * before opening.
	 */
	private void hideActionLayout() {
		actionLayout.startAnimation(mAniOut);
		viewSwitch(actionLayout, false);
		isShowingActLay = false;
	}

	private void popConfirmDeleteDialog() {
		new AlertDialog.Builder(this).setMessage(getString(R.string.ui_del_ask))
				.setPositiveButton(getString(R.string.ui_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						deleteSelectedVenueNode();
					}
				})
				.setNegativeButton(getString(R.string.ui_cancel), null).show();
	}

	private class ReceiveUpdateVenueListBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the whole list from storage instead of applying a single change.
			getVenueAllList();
		}
	}

	private void watchVenueListNotify() {
		// The receiver is kept in a field so onDestroy can unregister the same instance.
		getVenueAllBroadCast = new ReceiveUpdateVenueListBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(NOTIFY_UPDATE_VENUE_LIST);
		registerReceiver(getVenueAllBroadCast, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// onCreate stops before registering when the club is missing.
		if (getVenueAllBroadCast != null)
			unregisterReceiver(getVenueAllBroadCast);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the action panel when it is open and leaves the screen only otherwise.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isShowingActLay) {
				hideActionLayout();
			} else {
				exitVenueListScreen();
			}
		}
		// Back is reported as handled; other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
