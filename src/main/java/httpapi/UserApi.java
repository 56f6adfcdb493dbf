/*
 * Builds request parameter lists for account actions such as profile lookup, login, registration,
 * email binding, password change and area code update. Each method puts its arguments into a new
 * JSONObject, turns it into a string and passes it with one action constant to the inherited
 * bindParams. Login and registration send an account name and no uid or token. Most other methods
 * send uid, device and token together, except fetchEmailPasswd, which sends no token.
 */
package httpapi;

import httpbase.BindParam;
import httpbase.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends BindParam {
    public static final String GET_USER_PROFILE = "getUserProfile";    //获取用户资料
    public static final String GET_USER_HOME_DATA = "getUserHomeData";  //用户详细资料
    public static final String LOGIN_USER = "userLogin";                //用户登录
    public static final String REGISTER_NEW_USER = "registerNewUser";   //注册新用户
    public static final String BIND_EMAIL = "bindEmail";
    public static final String FETCH_EMAIL_PASSWD = "fetchEmailPasswd";
    public static final String CHANGE_USER_PASSWD = "changeUserPasswd";
    public static final String BIND_CITY_CODE = "bindCityCode";

    public static ArrayList<RequestParameter> getUserProfile(int uid, String device, String token)
            throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        obj.put("device", device);
        obj.put("token", token);
        return bindParams(GET_USER_PROFILE, obj.toString());
    }

    /**
     * uid and objUid go under separate keys, "uid" and "objuid", in one payload.
     */
    public static ArrayList<RequestParameter> getUserHomeData(int uid, int objUid, String device, String token)
            throws JSONException{
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        obj.put("objuid", objUid);
        obj.put("device", device);
        obj.put("token", token);
        return bindParams(GET_USER_HOME_DATA, obj.toString());
    }

    /**
     * The nickname argument is sent under "account" and the password under "password".
     * registerNewUser uses "passwd" for the password, so the two keys differ.
     */
    public static ArrayList<RequestParameter> userLogin(String nickname, String passwd, String device, String appVersion)
            throws JSONException{
        JSONObject obj = new JSONObject();
        obj.put("account", nickname);
        obj.put("password", passwd);
        obj.put("device", device);
        obj.put("appversion", appVersion);
        return bindParams(LOGIN_USER, obj.toString());
    }

    /**
     * osFlag and platform are ints passed through without checks, and channel is a String. A null
     * String argument drops its key, as org.json put does for null.
     */
    public static ArrayList<RequestParameter> registerNewUser(String nickname, String passwd, String device, String appVersion,
                                                              String channel, int osFlag, int platform) throws JSONException{
        JSONObject obj = new JSONObject();
        obj.put("account", nickname);
        obj.put("passwd", passwd);
        obj.put("device", device);
        obj.put("appversion", appVersion);
        obj.put("channel", channel);
        obj.put("osflag", osFlag);
        obj.put("platform", platform);
        return bindParams(REGISTER_NEW_USER, obj.toString());
    }

    /**
     * 绑定邮箱
     */
    public static ArrayList<RequestParameter> bindEmail(int uid,String token, String device, String email)throws JSONException{
        // uid, device and token are sent with the email, in the same shape as the other calls that
        // carry a token.
        JSONObject obj = new JSONObject();
        obj.put("uid",uid);
        obj.put("device",device);
        obj.put("token",token);
        obj.put("email",email);
        return bindParams(BIND_EMAIL,obj.toString());
    }

    /**
     * 通过邮箱找回密码
     */
    public static ArrayList<RequestParameter> fetchEmailPasswd(int uid, String email, String device) throws JSONException {
        // Sends uid, device and email but no token.
        JSONObject obj = new JSONObject();
        obj.put("uid" , uid);
        obj.put("device", device);
        obj.put("email", email);
        return bindParams(FETCH_EMAIL_PASSWD, obj.toString());
    }

    /**
     * 修改密码
     */
    public static ArrayList<RequestParameter> changeUserPasswd(int uid, String oldPwd, String newPwd, String token, String device)
            throws JSONException{
        // The old password goes under "passwd" and the new one under "passnew". Both are sent as
        // given, with no check that they differ.
        JSONObject obj = new JSONObject();
        obj.put("uid",uid);
        obj.put("passwd",oldPwd);
        obj.put("passnew",newPwd);
        obj.put("token",token);
        obj.put("device", device);
        return bindParams(CHANGE_USER_PASSWD, obj.toString());
    }

    /**
     * 更新城市编码
     */
    public static ArrayList<RequestParameter> updateUserCityCode(int uid, String mCityCode, String device, String token)
            throws JSONException {
        // The request uses the BIND_CITY_CODE action, and the code is sent under "areacode".
        JSONObject obj = new JSONObject();
        obj.put("uid",uid);
        obj.put("areacode",mCityCode);
        obj.put("device",device);
        obj.put("token",token);
        return bindParams(BIND_CITY_CODE, obj.toString());
    }
}
