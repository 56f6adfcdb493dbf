/*
 * Builds request parameter lists for subject actions. Each method fills a new JSONObject, turns it
 * into a string and passes it with one action constant to the inherited bindParams. No state is
 * shared between calls.
 */
package httpapi;

import httpbase.BindParam;
import httpbase.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectApi extends BindParam {
    public static final String GET_SUBJECT_HOME_LIST = "getSubjectHomeList";  //获取首页列表
    public static final String GET_SUBJECT_DETAILS = "getSubjectDetail";//获取某食物细节
    public static final String EXPORT_TO_WEB = "exportToWeb";//导出至网站

    /**
     * lastSubID goes under "subid" next to "length", so paging moves subid while length fixes the
     * page size.
     */
    public static ArrayList<RequestParameter> getSubjectHomeList(int uid, int lastSubID, String device, int length)
            throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        obj.put("device", device);
        obj.put("subid", lastSubID);
        obj.put("length", length);
        return bindParams(GET_SUBJECT_HOME_LIST, obj.toString());
    }

    /**
     * Here "subid" names one subject rather than a paging position, and appver is sent as an int.
     */
    public static ArrayList<RequestParameter> getSubjectDetail(int uid, int subID, String device, int appver)
            throws JSONException{
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        obj.put("device", device);
        obj.put("subid", subID);
        obj.put("appver", appver);
        return bindParams(GET_SUBJECT_DETAILS, obj.toString());
    }

    /**
     * calorieNum is a String, so "calorie" holds a JSON string, not a number. locId goes under
     * "sqliteid", and category, unit and type pass through without checks.
     */
    public static ArrayList<RequestParameter> exportToWeb(int uid, int locId, String device, String name,
                                                          String calorieNum, int category, int unit, int type)
            throws JSONException{
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        obj.put("device", device);
        obj.put("name", name);
        obj.put("calorie", calorieNum);
        obj.put("sqliteid", locId);
        obj.put("category", category);
        obj.put("unit", unit);             //单位
        obj.put("type", type);
        return bindParams(EXPORT_TO_WEB, obj.toString());
    }

}
