/*
 * Finds the user's city code with AMap location, shows it for editing and sends it to the server.
 * initLocationParam starts location updates and posts this activity as a Runnable that acts as a
 * 12 second timeout. Whichever comes first, a fix in onLocationChanged or the timeout in run,
 * clears isFetching and so unlocks saving. A fix writes the code into the shared user info at
 * once, and saving writes the edited code again before calling UserControl, whose reply reaches
 * handleMessage through the same Handler.
 */
package coach.immdo.com;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import config.BaseActivity;
import config.CoaObject;

import httpcontrol.ErrorMsg;
import httpcontrol.UserControl;

import nodemodel.UserInfoNode;

import util.StringUtil;
import util.ToastUtil;

@SuppressLint("HandlerLeak")
public class SnsCityActivity extends BaseActivity implements OnClickListener
	,AMapLocationListener, Runnable, Callback{
	private UserControl mControl;
	private LocationManagerProxy aMapLocManager = null;
	private TextView txtInfo;
	private EditText edtNumber;
	private Button btnFetch;
	private AMapLocation aMapLocation;// 用于判断定位超时
	private String mCityCode;
	/**
	 * Built when the field is initialized, so it exists before initCityViews hands it to
	 * UserControl and initLocationParam posts the timeout.
	 */
	private Handler handler = new Handler(this);
	private boolean isFetching;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_cnt_city);
		initCityViews();
		initLocationParam();
	}
	
	private void initCityViews(){
		findViewById(R.id.sns_city_btn_back).setOnClickListener(this);
		btnFetch = (Button) findViewById(R.id.sns_city_fetch_btn);
		btnFetch.setOnClickListener(this);
		edtNumber = (EditText) findViewById(R.id.sns_city_edt);
		txtInfo = (TextView) findViewById(R.id.sns_city_info);
		mControl = new UserControl(this.getApplicationContext(), handler);
		mCityCode = myNode.getAreaCode();
		edtNumber.setText(mCityCode);
		// Saving is refused while this is true. The field starts true here, and only a fix or the
		// timeout clears it.
		isFetching = true;
		txtInfo.setText("");
	}
	
	private void exitCityScreen(){
		stopLocation();
		finish();
	}
	
	private void doUpdateCityCode(){
		if(isFetching){
			ToastUtil.ShowToast(getApplicationContext(), R.string.sns_lbs_check);
		}else{
			String mCode = edtNumber.getText().toString().trim();
			if(StringUtil.isNullOrEmpty(mCode)){
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_lbs_needed);
			}else{
				// The edited code is stored in CoaObject before the request and is not reverted by
				// handleMessage, so it stays even when the server call fails. Both inputs stay
				// disabled until a reply arrives.
				UserInfoNode myNode = CoaObject.getInstance().getUserInfo();
				myNode.setAreaCode(mCode);
				CoaObject.getInstance().setUserInfo(myNode);
				
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_lbs_save_sd_ok);
				mControl.updateUserCityCode(myNode.getUid(), mCode, myNode.getDevice(), myNode.getToken());
				btnFetch.setEnabled(false);
				edtNumber.setEnabled(false);
			}			
		}
	}
	
	private void initLocationParam(){
		aMapLocManager = LocationManagerProxy.getInstance(this);			
		// Asks the "lbs" provider for updates no more often than every 2000 ms or every 10 m of
		// movement.
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		handler.postDelayed(this, 12000);//设置超过12秒还没有定位到就停止定位
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
	}
	
	/**
	 * Can be called more than once: after the first call the manager is null, so onPause, the
	 * timeout and exit can all call it.
	 */
	private void stopLocation(){
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sns_city_btn_back:
			exitCityScreen();
			break;
		case R.id.sns_city_fetch_btn:
			doUpdateCityCode();
			break;
		}
	}
	
	/**
	 * The plain Location callbacks from the listener interface do nothing; only the AMapLocation
	 * overload below acts on a fix.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {			
			aMapLocation = location;// 判断超时机制	
			String cityCode = "";
			// The city code comes from the "citycode" extra; with no extras, the field is filled
			// with an empty string.
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
			}	
			txtInfo.setText(location.getCity() + " " + location.getDistrict());
			edtNumber.setText(cityCode);
			btnFetch.setText(getString(R.string.sns_lbs_save_code));
			mCityCode = cityCode;
			isFetching = false;
			//save city code 
			UserInfoNode myNode = CoaObject.getInstance().getUserInfo();
			myNode.setAreaCode(cityCode);
			CoaObject.getInstance().setUserInfo(myNode);
		}
	}
	
	@Override
	public void run() {
		// If a fix arrived before 12 s, this does nothing. Otherwise location is stopped and
		// manual entry is allowed, keeping whatever code the field already holds.
		if (aMapLocation == null) {
			txtInfo.setText(getString(R.string.sns_lbs_timeout));
			btnFetch.setText(getString(R.string.sns_lbs_save_code));
			stopLocation();// 销毁掉定位
			isFetching = false;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Any answer lets the code be sent again; success leaves the screen.
		btnFetch.setEnabled(true);
		edtNumber.setEnabled(true);
		switch(msg.what){
		case 1001:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case 205187:
			// Here the reply object is an Integer. Only a value above zero closes the screen;
			// otherwise the inputs are just re-enabled.
			int mID = (Integer)msg.obj;
			if(mID>0){
				ToastUtil.ShowToast(getApplicationContext(), R.string.sns_lbs_save_ok);
				exitCityScreen();
			}
			break;
		case 205188:
			ToastUtil.ShowToast(getApplicationContext(), ErrorMsg.getErrorMessage((String)msg.obj));
			break;
		case 205189:
			ToastUtil.ShowToast(getApplicationContext(), (String)msg.obj);
			break;
		}
		return false;
	}
}
