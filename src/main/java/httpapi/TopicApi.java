/*
 * Builds request parameter lists for topic, reply and picture-score actions. Each method puts its
 * arguments into a new JSONObject, turns it into a string and hands it with one action constant to
 * the inherited bindParams, returning that list. The methods share no state. The list methods
 * carry a last-seen ID for paging, under "replyid", "topicid" or "markid". Every payload also
 * carries "groupid", and device serials go under "devicesn" rather than the "device" key used
 * elsewhere.
 */
package httpapi;

import httpbase.BindParam;
import httpbase.RequestParameter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicApi extends BindParam{
    public static final String GET_REPLY_LIST = "getReplyList";     //获取某topic下的回复信息
    public static final String GET_TOPIC_BY_CLASS = "getCategoryTopic";     //获取某几类topic
    public static final String POST_REPLY = "postReply";            //回复某一topic
    public static final String POST_TOPIC = "postTopic";            //发表新的topic
    public static final String POST_MARK = "postMark";              //图片评分
    public static final String GET_MARK_LIST = "getMarkList";       //获取图片评分列表

    /**
     * Unlike the other list methods here, no "length" is sent; the page size is left to whatever
     * bindParams and the receiver apply. lastReplyID goes under "replyid" as the paging position
     * within topicID.
     */
    public static ArrayList<RequestParameter> getReplyList(int uid, int topicID, int groupID,
                                                           int lastReplyID) throws JSONException{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        jsonObject.put("topicid", topicID);
        jsonObject.put("groupid", groupID);
        jsonObject.put("replyid", lastReplyID);
        String strJsonParam = jsonObject.toString();
        return bindParams(GET_REPLY_LIST, strJsonParam);
    }

    /**
     * classID is sent under "type" as an int, while postTopic sends a String under that same key.
     * lastTopicID goes under "topicid" as the paging position.
     */
    public static ArrayList<RequestParameter> getClassedTopicList(int uid, int lastTopicID, int groupID,
                                                                  int classID, int length) throws JSONException{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid",uid);
        jsonObject.put("topicid",lastTopicID);
        jsonObject.put("groupid", groupID);
        jsonObject.put("type",classID);
        jsonObject.put("length",length);
        String strJsonParam = jsonObject.toString();
        return bindParams(GET_TOPIC_BY_CLASS, strJsonParam);
    }

    /**
     * attachType and attachPath are always put, but with org.json a null attachPath removes the
     * key. A reply with no attachment therefore lacks "attachpath" if null is passed, and keeps it
     * if an empty string is passed.
     */
    public static ArrayList<RequestParameter> postReply(int uid, int topicID, int groupID, String nickname, String content, String deviceSn,
                                                        int attachType, String attachPath) throws JSONException{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("topicid", topicID);
        jsonObject.put("groupid", groupID);
        jsonObject.put("content", content);
        jsonObject.put("nickname", nickname);
        jsonObject.put("devicesn", deviceSn);
        jsonObject.put("attachtype", attachType);
        jsonObject.put("attachpath", attachPath);
        String strJsonParam = jsonObject.toString();
        return bindParams(POST_REPLY, strJsonParam);
    }

    /**
     * topicType is a String put under "type". Title and content travel separately, and the
     * attachment fields follow the same null rule as postReply.
     */
    public static ArrayList<RequestParameter> postTopic(int uid, int groupID, String topicType, String nickname, String title,
                                                        String content, String deviceSn, int attachType, String attachPath)
            throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("groupid", groupID);
        jsonObject.put("type", topicType);
        jsonObject.put("title", title);
        jsonObject.put("content", content);
        jsonObject.put("nickname", nickname);
        jsonObject.put("devicesn", deviceSn);
        jsonObject.put("attachtype", attachType);
        jsonObject.put("attachpath", attachPath);
        String strJsonParam = jsonObject.toString();
        return bindParams(POST_TOPIC, strJsonParam);
    }

    /**
     * Both scores are sent as ints under "appear" and "charm" with no range check, and the review
     * text goes under "content".
     */
    public static ArrayList<RequestParameter> postUserMark(int uid, String nickname, int topicID,
                                                           int groupID, int mAppearScore,
                                                           int mCharmScore, String mReview) throws JSONException{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("topicid", topicID);
        jsonObject.put("groupid", groupID);
        jsonObject.put("appear", mAppearScore);
        jsonObject.put("charm", mCharmScore);
        jsonObject.put("nickname", nickname);
        jsonObject.put("content", mReview);

        String strJsonParam = jsonObject.toString();
        return bindParams(POST_MARK, strJsonParam);
    }

    /**
     * mLastMarkID goes under "markid" as the paging position within one topic, and length sets how
     * many entries are asked for.
     */
    public static ArrayList<RequestParameter> getUserMarkScoreList(int uid, int topicID, int groupID,
                                                                   int mLastMarkID, int length)
            throws JSONException{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("topicid",topicID);
        jsonObject.put("groupid",groupID);
        jsonObject.put("markid",mLastMarkID);
        jsonObject.put("length", length);
        String strJsonParam = jsonObject.toString();
        return bindParams(GET_MARK_LIST, strJsonParam);
    }
}
