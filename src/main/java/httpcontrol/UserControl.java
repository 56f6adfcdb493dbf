/*
 * Sends user-account requests to the server and turns each reply into a numeric message code plus
 * payload through the inherited callMessageBack. Every public method follows the same path. It
 * builds parameters with UserApi, or sends code 101 and stops if that throws. It then creates an
 * AsyncHttpPost whose callback parses or forwards the result, submits it to DefaultThreadPool, and
 * records it in the inherited baseRequestList. Server error codes that start with "ST" skip the
 * per-request error code and go to sendSystemMaintance. Two parsers serve the success paths:
 * parseUserInfo builds a UserInfoNode and parseIntegerString pulls out one int.
 */
package httpcontrol;

import android.content.Context;
import android.os.Handler;

import httpapi.UserApi;

import httpbase.AsyncHttpPost;
import httpbase.DefaultThreadPool;
import httpbase.RequestParameter;
import httpbase.RequestResultCallback;

import java.util.ArrayList;

import nodemodel.UserInfoNode;

import org.json.JSONException;
import org.json.JSONObject;

//线程交互管理类
public class UserControl extends BaseControl {
	
	/**
	 * Starts the inherited baseRequestList empty; each public method below appends the request it
	 * submitted.
	 */
	public UserControl(Context ctx, Handler mHandler) {
		super(ctx, mHandler);
		baseRequestList = new ArrayList<>();
	}
	
	public void getUserProfile(int uid, String device, String token) {
		
		ArrayList<RequestParameter> params;
		
		// If UserApi cannot build the JSON parameters, only code 101 is sent, with no payload, and
		// no request is made, so none of this method's three reply codes will follow.
		try {
			params = UserApi.getUserProfile(uid, device, token);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(101);
			return;
		}
		
		AsyncHttpPost request = new AsyncHttpPost("http://www.sample-host.example/api/food.php?do=getUserProfile", params, new RequestResultCallback() {
			
			// Callbacks for getUserProfile: 205130 on success, 205131 on a server error not
			// starting with "ST", and 205132 with the exception message on a network failure.
			@Override
			public void onSuccess(String response) {
				
				UserInfoNode mNode = parseUserInfo(response);
				
				// mNode is never null: on a malformed or result-less response it is a fresh
				// UserInfoNode on which no setter was called, so receivers must check its fields,
				// not just the code.
				callMessageBack(205130, mNode);
			}
			
			@Override
			public void onNetFail(Exception e) {
				
				callMessageBack(205132, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode) {
				
				// An "ST" code goes only to sendSystemMaintance, so for that case the caller never
				// receives 205131.
				if(errorCode.startsWith("ST")) {
				
					sendSystemMaintance(errorCode);
				}
				else callMessageBack(205131, errorCode);
			}
		});
		
		// The request is handed to the pool before it is added to baseRequestList, and none of the
		// callbacks touch the list.
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
	}
	
	/**
	 * Same flow as getUserProfile with objUid added to the parameters. It replies 205133 on
	 * success, 205134 on a server error not starting with "ST", and 205135 on a network failure.
	 */
	public void getUserHomeData(int uid, int objUid, String device, String token) {
		
		ArrayList<RequestParameter> params;
		
		try {
			params = UserApi.getUserHomeData(uid, objUid, device, token);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(101);
			return;
		}
		
		AsyncHttpPost request = new AsyncHttpPost("http://www.sample-host.example/api/food.php?do=getUserHomeData", params, new RequestResultCallback() {
			
			@Override
			public void onSuccess(String response) {
				
				UserInfoNode mNode = parseUserInfo(response);
				callMessageBack(205133, mNode);
			}
			
			@Override
			public void onNetFail(Exception e) {
				
				callMessageBack(205135, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode) {
				
				if(errorCode.startsWith("ST")) {
				
					sendSystemMaintance(errorCode);
				}
				else callMessageBack(205134, errorCode);
			}
		});
		
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
		
	}
	
	// 用户登录
	public void userloginNow(String nickname, String passwd, String device, String appVersion) {
		
		// Login replies 205142 with a parsed UserInfoNode, 205143 for a server error not starting
		// with "ST", and 205144 for a network failure.
		ArrayList<RequestParameter> params;
		
		try {
			params = UserApi.userLogin(nickname, passwd, device, appVersion);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(101);
			return;
		}
		   
		// Login, registration and password change are posted over https, while the profile,
		// home-data, email and city-code requests use plain http.
		AsyncHttpPost request = new AsyncHttpPost("https://www.sample-host.example/api/food.php?do=userLogin", params, new RequestResultCallback() {
			
			@Override
			public void onSuccess(String response) {
				
				// 成功读取到JSON，并判断得到成功返回
				UserInfoNode mParsed = parseUserInfo(response);
				// 205142 is sent even if parsing yields an empty node, for example when result is
				// missing, so a uid of whatever UserInfoNode defaults to must be treated as a
				// failed login by the receiver.
				callMessageBack(205142, mParsed);
				
			}
			
			@Override
			public void onNetFail(Exception e) {
				
				callMessageBack(205144, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode) {
				
				if(errorCode.startsWith("ST")) {
					
					sendSystemMaintance(errorCode);
				} else callMessageBack(205143, errorCode);
			}
		});
	
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
	}
	
	/**
	 * channel, osFlag and platform are passed through unchanged to UserApi.registerNewUser; the
	 * reply codes are 205145 success, 205146 server error, 205147 network failure.
	 */
	public void userRegisterNow(String nickname, String passwd, String device, String appVersion, String channel, int osFlag, int platform) {

		
		ArrayList<RequestParameter> params;
		
		try {
			params = UserApi.registerNewUser(nickname, passwd, device, appVersion, channel, osFlag, platform);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(101);
			return;
		}
		
		AsyncHttpPost request = new AsyncHttpPost("https://www.sample-host.example/api/food.php?do=registerNewUser", params, new RequestResultCallback() {
			
			@Override
			public void onSuccess(String response) {
				
				// 成功读取到JSON，并判断得到成功返回
				UserInfoNode mParsed = parseUserInfo(response);
				callMessageBack(205145, mParsed);
			}
			
			@Override
			public void onNetFail(Exception e) {
				
				callMessageBack(205147, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode) {
				
				if(errorCode.startsWith("ST")) {
					
					sendSystemMaintance(errorCode);
				} else callMessageBack(205146, errorCode);
			}
		});
	
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
	}
	
	/**
	 * Email binding, password recovery, password change and city-code update all answer success
	 * with the single int under result.qaid, parsed by parseIntegerString.
	 */
	public void userbindEmail(int uid, String token, String device, String newEmail) {
		
		ArrayList<RequestParameter> params;
		
		try {
			params = UserApi.bindEmail(uid, token, device, newEmail);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(101);
			return;
		}
		
		AsyncHttpPost request = new AsyncHttpPost("http://www.sample-host.example/api/food.php?do=bindEmail", params, new RequestResultCallback() {
			
			@Override
			public void onSuccess(String response) {
				
				// 成功读取到JSON，并判断得到成功返回
				int mParsed = parseIntegerString(response, "qaid");
				// mParsed is 0 when qaid is absent, non-numeric or the JSON is malformed, so a
				// 205148 with 0 does not prove the server returned a real id.
				callMessageBack(205148, mParsed);
			}
			
			@Override
			public void onNetFail(Exception e) {
				
				callMessageBack(205150, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode) {
				
				if(errorCode.startsWith("ST")) {
					
					sendSystemMaintance(errorCode);
				} else callMessageBack(205149, errorCode);
			}
		});
	
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
	}
	
	/**
	 * Codes for this request are 205151 success, 205152 server error not starting with "ST", and
	 * 205153 network failure.
	 */
	public void fetchEmailPasswd(int uid, String email, String device) {
		
		ArrayList<RequestParameter> params;
		
		try {
			params = UserApi.fetchEmailPasswd(uid, email, device);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(101);
			return;
		}
		
		AsyncHttpPost request = new AsyncHttpPost("http://www.sample-host.example/api/food.php?do=fetchEmailPasswd", params, new RequestResultCallback() {
			
			@Override
			public void onSuccess(String response) {
				
				// 成功读取到JSON，并判断得到成功返回
				int mParsed = parseIntegerString(response, "qaid");
				callMessageBack(205151, mParsed);
			}
			
			@Override
			public void onNetFail(Exception e) {
				
				callMessageBack(205153, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode) {
				
				if(errorCode.startsWith("ST")) {
					
					sendSystemMaintance(errorCode);
				} else callMessageBack(205152, errorCode);
			}
		});
	
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
	}
	
	/**
	 * Both oldPwd and newPwd go into one parameter list; the codes are 205154 success, 205155
	 * server error, 205156 network failure.
	 */
	public void editUserPasswd(int uid, String oldPwd, String newPwd, String token, String device) {
		
		ArrayList<RequestParameter> params;
		
		try {
			params = UserApi.changeUserPasswd(uid, oldPwd, newPwd, token, device);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(101);
			return;
		}
		
		AsyncHttpPost request = new AsyncHttpPost("https://www.sample-host.example/api/food.php?do=changeUserPasswd", params, new RequestResultCallback() {
			
			@Override
			public void onSuccess(String response) {
				
				// 成功读取到JSON，并判断得到成功返回
				int mParsed = parseIntegerString(response, "qaid");
				callMessageBack(205154, mParsed);
			}
			
			@Override
			public void onNetFail(Exception e) {
				
				callMessageBack(205156, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode) {
				
				if(errorCode.startsWith("ST")) {
					
					sendSystemMaintance(errorCode);
				} else callMessageBack(205155, errorCode);
			}
		});
	
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
		
	}
	
	/**
	 * The codes here, 205187 to 205189, are not next to the other UserControl codes, and the
	 * request goes to the bindCityCode action.
	 */
	public void updateUserCityCode(int uid, String mCityCode, String device, String token) {
		
		ArrayList<RequestParameter> params;
		
		try {
			params = UserApi.updateUserCityCode(uid, mCityCode, device, token);
		} catch (JSONException e) {
			e.printStackTrace();
			callEmptyMessageBack(101);
			return;
		}
		
		AsyncHttpPost request = new AsyncHttpPost("http://www.sample-host.example/api/food.php?do=bindCityCode", params, new RequestResultCallback() {
			
			@Override
			public void onSuccess(String response) {
				
				// 成功读取到JSON，并判断得到成功返回
				int mParsed = parseIntegerString(response, "qaid");
				callMessageBack(205187, mParsed);
			}
			
			@Override
			public void onNetFail(Exception e) {
				
				callMessageBack(205189, e.getMessage());
			}
			
			@Override
			public void onError(String errorCode) {
				
				if(errorCode.startsWith("ST")) {
					
					sendSystemMaintance(errorCode);
				} else callMessageBack(205188, errorCode);
			}
		});
	
		DefaultThreadPool.getInstance().execute(request);
		baseRequestList.add(request);
	}
	
	/**
	 * Reads uid, token, account and areacode from the "result" object of a JSON reply into a new
	 * UserInfoNode and always returns a node, never null.
	 */
	private UserInfoNode parseUserInfo(String response) {
		
		UserInfoNode mNode = new UserInfoNode();
		
		try {
			JSONObject jObject= new JSONObject(response);
			
			// isNull is true both when "result" is absent and when it is JSON null, and in either
			// case the node is returned untouched.
			if(!jObject.isNull("result")) {
					
				// optJSONObject returns null when "result" is present but not an object, for
				// example a string or an array, which the next check catches.
				JSONObject jsonData = jObject.optJSONObject("result");
				
				if(jsonData != null) {
					
					// The opt getters never throw: a missing uid gives 0 and a missing string
					// gives an empty string. The nickname is taken from the "account" key, not a
					// "nickname" key.
					mNode.setUid(jsonData.optInt("uid"));
					mNode.setToken(jsonData.optString("token"));
					mNode.setNickname(jsonData.optString("account"));
					mNode.setAreaCode(jsonData.optString("areacode"));
				}
			}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mNode;
		
	}
	
	/**
	 * Returns the int stored under mFieldName inside the reply's "result" object, or 0 on any
	 * miss. For example, {"result":{"qaid":42}} gives 42, {"result":{"qaid":"42"}} also gives 42
	 * because optInt converts numeric strings, and {"result":[]} or a body that is not JSON gives
	 * 0.
	 */
	public static int parseIntegerString(String response,String mFieldName){
		
		int mID = 0;
		
		try {
			JSONObject jsonData = new JSONObject(response).optJSONObject("result");
			
			if(jsonData != null)
				
				mID =  jsonData.optInt(mFieldName);
			
		} catch (JSONException e) {
			
			// Only JSONException is caught; the stack trace is printed and the initial 0 is
			// returned.
			e.printStackTrace();
		}
		
		return mID;
	}
	

}
