package httpapi;

import httpbase.BindParam;
import httpbase.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds request parameters for notices and private messages the same way FeedApi does: JSON
 * fields plus an action name passed to bindParams. None of these requests sends a token.
 */
public class NoticeApi extends BindParam {

    /* Indicate Action */
    public static final String GET_USER_MESSAGE_CHAT = "getMessageChatList";
    public static final String GET_SYSTEM_NOTICE = "getSystemNotice";
    public static final String GET_USER_MESSAGE_TOPIC = "getMessageTopicList";
    public static final String POST_USER_MESSAGE = "postUserMessage";

    /**
     * 获取系统通知列表
     * @param uid                   用户ID
     * @param lastSysID             最后一条通知id值
     * @param deviceCode            客户端硬件号
     * @param length                需要返回的数据条数
     * @return ArrayList<RequestParameter> List对象
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> getSystemNotice(int uid, int lastSysID,
                                     String deviceCode, int length) throws JSONException {

        // deviceCode is sent under the same "device" key the other methods use. sysid is the
        // paging cursor.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("sysid", lastSysID);
        jsonObject.put("device", deviceCode);
        jsonObject.put("length", length);

        String strJsonParam = jsonObject.toString();

        return bindParams(GET_SYSTEM_NOTICE, strJsonParam);
    }

    /**
     * 获取消息信息列表
     * @param uid                   用户ID
     * @param lastBoxID             最后一条消息id值
     * @param device                客户端硬件号
     * @param length                需要返回的数据条数
     * @return ArrayList<RequestParameter> List对象
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> getMessageTopicList(int uid, int lastBoxID,
                                                                  String device, int length) throws JSONException {

        // Message topics page by "boxid".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("boxid", lastBoxID);
        jsonObject.put("device", device);
        jsonObject.put("length", length);

        String strJsonParam = jsonObject.toString();

        return bindParams(GET_USER_MESSAGE_TOPIC, strJsonParam);
    }

    /**
     * 获取聊天消息数据列表
     * @param uid                   用户ID
     * @param lastMessageID         最后一条数据对象ID
     * @param device                客户端硬件号
     * @param length                返回数据条数
     * @return ArrayList<RequestParameter> List对象
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> getMessageChatList(int uid, int lastMessageID,
                                                          String device, int length) throws JSONException {

        // Chat messages page by "msgid".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("msgid", lastMessageID);
        jsonObject.put("device", device);
        jsonObject.put("length", length);

        String strJsonParam = jsonObject.toString();

        return bindParams(GET_USER_MESSAGE_CHAT, strJsonParam);
    }
}
