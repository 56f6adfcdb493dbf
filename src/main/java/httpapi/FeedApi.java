package httpapi;

import httpbase.BindParam;
import httpbase.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds request parameters for the feed, sign-up and group actions. Each method puts fields into
 * a JSON object and passes its string to bindParams with the action name. The key names and action
 * strings are what the server receives, so renaming either one changes the request. JSONObject.put
 * with a null value drops the key, so a null token or device is left out of the payload.
 */
public class FeedApi extends BindParam {
    //Ask&Answer Module
    public static final String GET_USER_QUESTION_LIST = "getUserQuestionList";
    public static final String GET_USER_REPLY_LIST = "getUserReplyList";

    //Signup Module
    public static final String CHECK_IN_SUBJECT = "checkInSubject";
    public static final String GET_CHECK_IN_LIST = "getSubjectCheckInList";
    public static final String GET_SUBJECT_SIGN_LIST = "getSubjectSignUserList";
    //Group Module
    public static final String GET_HOT_GROUP_LIST = "getHotGroupList";
    public static final String GET_GROUP_LIST = "getGroupList";
    public static final String GET_MY_GROUP_LIST = "getUserCreatedGroupList";
    public static final String GET_IN_GROUP_LIST = "getUserJoinedGroupList";
    public static final String CREATE_NEW_GROUP = "createNewGroup";
    public static final String EDIT_GROUP_INFO = "editGroupInfo";
    public static final String JOIN_GROUP = "joinGroup";
    public static final String LEAVE_GROUP = "leaveGroup";
    public static final String JOIN_GROUP_AGAIN = "joinGroupAgain";
    public static final String CHECK_IN_GROUP = "checkInGroup";
    public static final String CHECK_IN_GROUP_DAILY = "dailyCheckinGroup";
    public static final String MANAGE_MEMBER_POWER = "memberManage";
    public static final String POST_CHAT = "postChat";
    public static final String GET_CHAT_LATEST = "getLatestChat";
    public static final String GET_CHAT_HISTORY = "getHistoryChat";
    public static final String CHECK_USER_AUTHORITY = "checkUserAuthority";
    public static final String GET_GROUP_MEMBER_LIST = "getGroupMemberList";
    public static final String GET_GROUP_CHECK_LIST = "getGroupCheckList";

    /**
     * 获取用户提问列表
     * @param uid 操作用户ID
     * @param objUid 目标用户ID
     * @param askID 最后一条数据ID值
     * @return 请求参数列表
     */
    public static ArrayList<RequestParameter> getUserQuestionList(int uid, int objUid, int askID, String device, String token, int length) throws JSONException{
        // objuid is the user whose questions are listed. askid is the last ID already held and
        // acts as the paging cursor together with length.
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        obj.put("objuid", objUid);
        obj.put("askid", askID);
        obj.put("length", length);
        obj.put("device", device);
        obj.put("token", token);
        return bindParams(FeedApi.GET_USER_QUESTION_LIST, obj.toString());
    }

    /**
     * 获取用户回复列表
     * @param uid 操作用户ID
     * @param objUid 目标用户ID
     * @param ansID 最后一条数据ID值
     * @return 请求参数列表
     */
    public static ArrayList<RequestParameter> getUserReplyList(int uid, int objUid, int ansID, String device, String token, int length) throws JSONException{
        // Same shape as getUserQuestionList, with the cursor sent under "ansid".
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        obj.put("objuid", objUid);
        obj.put("ansid", ansID);
        obj.put("length", length);
        obj.put("device", device);
        obj.put("token", token);
        return bindParams(FeedApi.GET_USER_REPLY_LIST, obj.toString());
    }

    /**
     * 执行话题打卡操作
     * @param uid	            用户ID
     * @param subID             话题ID
     * @param subType           话题类型
     * @return 请求参数列表
     */
    public static ArrayList<RequestParameter> doCheckInSubject(int uid, int subID, int subType, String token, String nickname) throws JSONException{

        // No device is sent. subType travels under "type", and nickname is included.
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        obj.put("subid", subID);
        obj.put("type", subType);
        obj.put("token", token);
        obj.put("nickname", nickname);

        return bindParams(FeedApi.CHECK_IN_SUBJECT, obj.toString());
    }

    /**
     * 获取话题打卡列表
     * @param uid	            用户ID
     * @param subID             话题ID
     * @param subType           话题类型
     * @param yearMonth         查询年月
     * @return 请求参数列表
     */
    public static ArrayList<RequestParameter> getSubjectCheckList(int uid, int subID, int subType, String yearMonth, String token) throws JSONException{

        // No cursor or length is sent. yearMonth goes out exactly as given, so the caller decides
        // its format.
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        obj.put("subid", subID);
        obj.put("type", subType);
        obj.put("yearmonth", yearMonth);
        obj.put("token", token);

        return bindParams(FeedApi.GET_CHECK_IN_LIST, obj.toString());
    }

    /**
     * 话题签到用户列表
     * @param uid	            用户ID
     * @param subID             话题ID
     * @param subType           话题类型
     * @param lastSignID        最后一条数据ID值
     * @param yearMonth         查询年月
     * @param day               查询日
     * @param token             登录返回的Token信息
     * @param length            需要返回的数据条数
     * @return 请求参数列表
     */
    public static ArrayList<RequestParameter> getSubjectSignUserList(int uid, int subID, int subType,
                                                              int lastSignID, String yearMonth, int day, String token, int length) throws JSONException{

        // Paged by signid and length, within the day given by yearMonth plus the separate day
        // value.
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        obj.put("subid", subID);
        obj.put("type", subType);
        obj.put("signid", lastSignID);
        obj.put("yearmonth", yearMonth);
        obj.put("day", day);
        obj.put("token", token);
        obj.put("length", length);

        return bindParams(FeedApi.GET_SUBJECT_SIGN_LIST, obj.toString());
    }

    /**
     * 获取热点小组列表
     * @param uid       用户ID
     * @param token     登录返回的Token值
     * @param length    需要返回的数据条数
     * @return 请求参数列表
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> getHotGroupList(int uid, String token, int length) throws JSONException{

        // No cursor is sent; only the first length entries are requested.
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        obj.put("token", token);
        obj.put("length", length);

        return bindParams(FeedApi.GET_HOT_GROUP_LIST, obj.toString());
    }

    /**
     * 小组列表数据获取
     * @param uid	            用户id
     * @param lastGroupID	    最后一条数据id值
     * @param token	            登陆返回的token信息
     * @param length	        需要返回的数据条数
     * @return 请求参数列表
     */
    public static ArrayList<RequestParameter> getAllGroupList(int uid, int lastGroupID, String token, int length) throws JSONException{

        // Here "groupid" carries the paging cursor, not a target group.
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        obj.put("groupid", lastGroupID);
        obj.put("token", token);
        obj.put("length", length);

        return bindParams(FeedApi.GET_GROUP_LIST, obj.toString());
    }

    /**
     * 创建训练小组
     * @param uid	        用户ID
     * @param nickname      用户昵称
     * @param groupName	    小组名称
     * @param brief	        简介
     * @param coverUrl	    封面地址
     * @param token	        登录返回的Token值
     * @return 请求参数列表
     */
    public static ArrayList<RequestParameter> createNewGroup(int uid, String nickname, String groupName,
             String brief, String coverUrl, String token) throws JSONException{

        // The group name goes under "name" and the cover URL under "cover". No device is sent.
        JSONObject obj = new JSONObject();

        obj.put("uid", uid);
        obj.put("nickname", nickname);
        obj.put("name", groupName);
        obj.put("brief", brief);
        obj.put("cover", coverUrl);
        obj.put("token", token);

        return bindParams(FeedApi.CREATE_NEW_GROUP, obj.toString());
    }

    /**
     * 编辑小组信息
     * @param uid	    用户ID
     * @param groupID	小组ID
     * @param brief	    简介
     * @param coverUrl	封面图片
     * @param token	    登录返回的Token值
     * @param device	客户端设备信息
     * @return 请求参数列表
     */
    public static ArrayList<RequestParameter> updateGroup(int uid, int groupID, String brief,
            String coverUrl, String token, String device) throws JSONException{

        // Only brief and cover are sent; the group name is not part of this request.
        JSONObject obj = new JSONObject();

        obj.put("uid", uid);
        obj.put("groupid", groupID);
        obj.put("brief", brief);
        obj.put("cover", coverUrl);
        obj.put("token", token);
        obj.put("device", device);

        return bindParams(FeedApi.EDIT_GROUP_INFO, obj.toString());
    }

    /**
     * 加入小组
     * @param uid	    用户ID
     * @param nickname  用户昵称
     * @param groupID	小组ID
     * @param token	    登录返回的Token值
     * @param device	客户端设备信息
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> joinGroup(int uid, String nickname, int groupID, String token, String device) throws JSONException{

        // Unlike joinGroupAgain, this request sends nickname.
        JSONObject obj = new JSONObject();

        obj.put("uid", uid);
        obj.put("nickname", nickname);
        obj.put("groupid", groupID);
        obj.put("token", token);
        obj.put("device", device);

        return bindParams(FeedApi.JOIN_GROUP, obj.toString());
    }

    /**
     * 离开小组
     * @param uid	    用户ID
     * @param groupID	小组ID
     * @param token	    登录返回的Token值
     * @param device	客户端设备信息
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> leaveGroup(int uid, int groupID, String token, String device) throws JSONException{

        JSONObject obj = new JSONObject();

        obj.put("uid", uid);
        obj.put("groupid", groupID);
        obj.put("token", token);
        obj.put("device", device);

        return bindParams(FeedApi.LEAVE_GROUP, obj.toString());
    }

    /**
     * 重新申请加入小组
     * @param uid	    用户ID
     * @param groupID	小组ID
     * @param token	    登录返回的Token值
     * @param device	客户端设备信息
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> joinGroupAgain(int uid, int groupID, String token, String device) throws JSONException{

        // Same payload as leaveGroup; only the action differs.
        JSONObject obj = new JSONObject();

        obj.put("uid", uid);
        obj.put("groupid", groupID);
        obj.put("token", token);
        obj.put("device", device);

        return bindParams(FeedApi.JOIN_GROUP_AGAIN, obj.toString());
    }


    /**
     * 小组打卡
     * @param uid	    用户ID
     * @param groupID	小组ID
     * @param nickname  用户昵称
     * @param message	留言信息
     * @param token	    登录返回的Token值
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> checkInGroup(int uid, String nickname, int groupID, String message, String token) throws JSONException{

        // Same fields as dailyCheckInGroup minus device, under a different action.
        JSONObject obj = new JSONObject();

        obj.put("uid", uid);
        obj.put("groupid", groupID);
        obj.put("nickname", nickname);
        obj.put("message", message);
        obj.put("token", token);

        return bindParams(FeedApi.CHECK_IN_GROUP, obj.toString());
    }

    /**
     * 小组管理成员
     * @param uid	    用户ID
     * @param objUID    对象用户ID
     * @param groupID	小组ID
     * @param status	禁言，踢人操作标识
     * @param token	    登录返回的Token值
     * @param device	客户端设备信息
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> manageGroupMember(int uid, int objUID, int groupID, int status, String token, String device) throws JSONException{

        // status is passed through unchanged as the mute or remove flag.
        JSONObject obj = new JSONObject();

        obj.put("uid", uid);
        obj.put("objuid", objUID);
        obj.put("groupid", groupID);
        obj.put("status", status);
        obj.put("token", token);
        obj.put("device", device);

        return bindParams(FeedApi.MANAGE_MEMBER_POWER, obj.toString());
    }

    /**
     * 发送小组聊天信息
     * @param uid	    用户ID
     * @param groupID	小组ID
     * @param nickname  用户昵称
     * @param message	发送信息
     * @param attType	附件类型
     * @param attUrl	附件地址
     * @param token	    登录返回的Token值
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> postChat(int uid, int groupID, String nickname, String message,
                int attType, String attUrl, String token) throws JSONException{

        // attType is always sent. attUrl is dropped from the payload when it is null.
        JSONObject obj = new JSONObject();

        obj.put("uid", uid);
        obj.put("nickname", nickname);
        obj.put("message", message);
        obj.put("groupid", groupID);
        obj.put("atttype", attType);
        obj.put("atturl", attUrl);
        obj.put("token", token);

        return bindParams(FeedApi.POST_CHAT, obj.toString());
    }

    /**
     * 增量获取小组聊天信息
     * @param uid	        用户ID
     * @param groupID	    小组ID
     * @param lastChatID	最后一条聊天id值
     * @param length        返回数据条数
     * @param token	        登录返回的Token值
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> getLatestChatList(int uid, int groupID, int lastChatID, int length, String token) throws JSONException{

        // The payload is identical to getHistoryChatList. Only the action tells the server which
        // side of chatid to return.
        JSONObject obj = new JSONObject();

        obj.put("uid", uid);
        obj.put("groupid", groupID);
        obj.put("chatid", lastChatID);
        obj.put("length", length);
        obj.put("token", token);

        return bindParams(FeedApi.GET_CHAT_LATEST, obj.toString());
    }

    /**
     * 获取小组历史聊天信息
     * @param uid	        用户ID
     * @param groupID	    小组ID
     * @param lastChatID	最后一条聊天id值
     * @param length        返回数据条数
     * @param token	        登录返回的Token值
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> getHistoryChatList(int uid, int groupID, int lastChatID, int length, String token) throws JSONException{

        JSONObject obj = new JSONObject();

        obj.put("uid", uid);
        obj.put("groupid", groupID);
        obj.put("chatid", lastChatID);
        obj.put("length", length);
        obj.put("token", token);

        return bindParams(FeedApi.GET_CHAT_HISTORY, obj.toString());
    }

    /**
     * 判断用户权限
     * @param uid	    用户ID
     * @param groupID	小组ID
     * @param token	    登录返回的Token值
     * @param device	客户端设备信息
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> checkUserAuthority(int uid, int groupID, String token, String device) throws JSONException{

        JSONObject obj = new JSONObject();

        obj.put("uid", uid);
        obj.put("groupid", groupID);
        obj.put("token", token);
        obj.put("device", device);

        return bindParams(FeedApi.CHECK_USER_AUTHORITY, obj.toString());
    }

    /**
     * 增量获取成员列表
     * @param uid	            用户ID
     * @param groupID	        小组ID
     * @param lastMemberID	    最后一条成员id值
     * @param length            返回数据条数
     * @param token	            登录返回的Token值
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> getMembersList(int uid, int groupID, int lastMemberID, int length, String token) throws JSONException{

        // The member paging cursor goes under "memberid".
        JSONObject obj = new JSONObject();

        obj.put("uid", uid);
        obj.put("groupid", groupID);
        obj.put("memberid", lastMemberID);
        obj.put("length", length);
        obj.put("token", token);

        return bindParams(FeedApi.GET_GROUP_MEMBER_LIST, obj.toString());
    }

    /**
     * 增量获取打卡列表
     * @param uid	        用户ID
     * @param groupID	    小组ID
     * @param lastActID	    最后一条打卡id值
     * @param yearMonth     查询年月
     * @param day           查询日
     * @param token	        登录返回的Token值
     * @param length        返回数据条数
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> getGroupCheckInList(int uid, int groupID, int lastActID,
                               String yearMonth, int day, String token, int length) throws JSONException{

        // The check-in paging cursor goes under "activid", filtered by yearMonth and day.
        JSONObject obj = new JSONObject();

        obj.put("uid", uid);
        obj.put("groupid", groupID);
        obj.put("activid", lastActID);
        obj.put("yearmonth", yearMonth);
        obj.put("day", day);
        obj.put("token", token);
        obj.put("length", length);

        return bindParams(FeedApi.GET_GROUP_CHECK_LIST, obj.toString());
    }

    /**
     * 获取创建小组列表
     * @param uid	    用户ID
     * @param token	    登录返回的Token值
     * @param device	客户端设备信息
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> getCreatedGroupList(int uid, String token, String device) throws JSONException{

        // No paging fields are sent.
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        obj.put("token", token);
        obj.put("device", device);

        return bindParams(FeedApi.GET_MY_GROUP_LIST, obj.toString());
    }

    /**
     * 获取加入小组列表
     * @param uid	    用户ID
     * @param token	    登录返回的Token值
     * @param device	客户端设备信息
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> getJoinedGroupList(int uid, String token, String device) throws JSONException{

        // Same payload as getCreatedGroupList; only the action differs.
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        obj.put("token", token);
        obj.put("device", device);

        return bindParams(FeedApi.GET_IN_GROUP_LIST, obj.toString());
    }

    /**
     * 用户每日一帖
     * @param uid	    用户ID
     * @param groupID	小组ID
     * @param nickname  用户昵称
     * @param message	留言信息
     * @param token	    登录返回的Token值
     * @param device	客户端设备信息
     * @throws JSONException
     */
    public static ArrayList<RequestParameter> dailyCheckInGroup(int uid, int groupID, String nickname, String message, String token, String device) throws JSONException{

        // Same fields as checkInGroup plus device, under the daily action.
        JSONObject obj = new JSONObject();
        obj.put("uid", uid);
        obj.put("groupid", groupID);
        obj.put("nickname", nickname);
        obj.put("message", message);
        obj.put("token", token);
        obj.put("device", device);

        return bindParams(FeedApi.CHECK_IN_GROUP_DAILY, obj.toString());
    }

}
