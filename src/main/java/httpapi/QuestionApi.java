/*
 * Builds the request parameter lists for question-and-answer actions. Each static method puts its
 * arguments into a new JSONObject under fixed lowercase keys, turns it into a string and passes
 * that string, with one action-name constant, to the inherited bindParams, whose list it returns
 * unchanged. Nothing is kept between calls, so the methods can be called in any order. List
 * methods take an ID named as the last item seen, plus a length. The two posting methods add a
 * JSONArray under "connected" only when it holds entries.
 */
package httpapi;

import httpbase.BindParam;
import httpbase.RequestParameter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionApi extends BindParam {
    /**
     * Each of these nine action names is used by exactly one method below as the first argument to
     * bindParams. The string values are what get sent, so a renamed constant keeps working but an
     * edited value changes the request.
     */
    public static final String GET_HOME_TOPIC_LIST = "getHomeTopicList";
    public static final String POST_NEW_QUESTION = "postNewQuestion";          //发表新的问题
    public static final String GET_QUESTION_PARENT = "getQuestionParent";      //获取问题父贴
    public static final String ALSO_ASK_QUESTION = "alsoAsk";                  //也想问
    public static final String POST_QUESTION_REPLY = "postQuestionReply";    //回复某一问题
    public static final String GET_QUESTION_REPLY_LIST = "getQuestionReplyList";    //获取问题回复列表
    public static final String ACTION_ON_REPLY = "actionOnReply";            //顶一下或踩一下回复
    public static final String GET_ASKERS_LIST = "getAskersList";//获取某topic的提问者列表
    public static final String GET_SELECTED_QUESTION = "getSelectedQuestion";//获取精选帖子列表



    /**
     * The topic ID goes under "qaid", the same key getQuestionParent uses for a question ID. For
     * uid 5, lastTopicID 0, device "d" and length 20, the payload holds uid 5, qaid 0, device "d"
     * and length 20. getSelectedQuestionList builds a payload with the same keys, so only the
     * action name tells the two requests apart.
     */
    public static ArrayList<RequestParameter> getHomeTopicList(int uid, int lastTopicID, String deviceCode, int length)
    throws JSONException{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("qaid", lastTopicID);
        jsonObject.put("device", deviceCode);
        jsonObject.put("length", length);
        String strJsonParam = jsonObject.toString();
        return bindParams(GET_HOME_TOPIC_LIST, strJsonParam);
    }

    /**
     * The question text goes under "question", and board and attachment flag under "boardid" and
     * "hasattach".
     */
    public static ArrayList<RequestParameter> askNewQuestion(int uid, String nickname, String device, String question, int boardID,
                                                             int hasAttach, JSONArray mList) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        // With org.json, putting a null String removes the key instead of storing null, so a null
        // nickname, device or question leaves that field out of the payload.
        jsonObject.put("nickname", nickname);
        jsonObject.put("device", device);
        jsonObject.put("question", question);
        jsonObject.put("boardid", boardID);
        jsonObject.put("hasattach", hasAttach);
        // Both checks matter: calling length() on null would throw, and skipping an empty array
        // keeps "connected" absent rather than sending []. hasAttach is sent as passed and is not
        // derived from mList. For an empty mList with hasAttach 1, the payload carries hasattach 1
        // and no "connected".
        if (mList != null && mList.length()>0){
            jsonObject.put("connected", mList);
        }
        String strJsonParam = jsonObject.toString();
        return bindParams(POST_NEW_QUESTION, strJsonParam);
    }

    /**
     * Unlike the list methods, qaID here names the question itself rather than a paging position,
     * yet a length is still sent with it.
     */
    public static ArrayList<RequestParameter> getQuestionParent(int uid, int qaID, String device, int length)
            throws JSONException{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("qaid", qaID);
        jsonObject.put("length", length);
        jsonObject.put("device", device);
        String strJsonParam = jsonObject.toString();
        return bindParams(GET_QUESTION_PARENT, strJsonParam);
    }

    /**
     * Two IDs travel together: "qaid" fixes the question and "repid" carries lastReplyID. A caller
     * fetching the next page keeps qaID and passes the ID of the last reply already received.
     */
    public static ArrayList<RequestParameter> getQuestionReplyList(int uid, int qaID, int lastReplyID,
                                                                   String device, int length) throws JSONException{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("qaid", qaID);
        jsonObject.put("repid", lastReplyID);
        jsonObject.put("length", length);
        jsonObject.put("device", device);
        String strJsonParam = jsonObject.toString();
        return bindParams(GET_QUESTION_REPLY_LIST, strJsonParam);
    }

    /**
     *  顶一下或踩一下回复
     */
    public static ArrayList<RequestParameter> actionOnReply(int uid, int qaID, int replyID, int actionFlag,
                                                            String device, int objUID) throws JSONException{
        // actionFlag is sent under "action" without any range check, so whatever int the caller
        // passes reaches the request as is.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("qaid", qaID);
        jsonObject.put("repid", replyID);
        jsonObject.put("action", actionFlag);
        jsonObject.put("device", device);
        jsonObject.put("objuid", objUID);    //被顶或者踩的回复的回复人ID
        String strJsonParam = jsonObject.toString();
        return bindParams(ACTION_ON_REPLY, strJsonParam);
    }

    public static ArrayList<RequestParameter> alsoAskTheQuestion(int uid, int qaID, String nickname, String device)
            throws JSONException{
        // No length or paging ID is sent; the payload holds only the user, the question under
        // "qaid", a nickname and the device.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("qaid", qaID);
        jsonObject.put("nickname", nickname);
        jsonObject.put("device", device);
        String strJsonParam = jsonObject.toString();
        return bindParams(ALSO_ASK_QUESTION, strJsonParam);
    }

    /**
     *  回复问题贴
     */
    public static ArrayList<RequestParameter> postQuestionReply(int uid, int qaID, String nickname, String replyCont,
                                                                String device, int hasAttach, JSONArray mList) throws JSONException{
        // The payload matches askNewQuestion's, except that the text goes under "content", "qaid"
        // names the question being answered, and no "boardid" is sent.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("qaid", qaID);
        jsonObject.put("nickname", nickname);
        jsonObject.put("content", replyCont);
        jsonObject.put("device", device);
        jsonObject.put("hasattach", hasAttach);
        // Same rule as in askNewQuestion: a null or empty mList leaves "connected" out, while
        // "hasattach" is still sent as given.
        if (mList != null && mList.length()>0){
            jsonObject.put("connected", mList);
        }
        String strJsonParam = jsonObject.toString();
        return bindParams(POST_QUESTION_REPLY, strJsonParam);
    }

    public static ArrayList<RequestParameter> getAskersPage(int uid, int qaID, int alsoID, String device, int length)
            throws JSONException{
        // alsoID goes under its own key "alsoid", next to "qaid", so paging through askers moves
        // alsoID while qaID stays fixed.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("qaid", qaID);
        jsonObject.put("alsoid", alsoID);
        jsonObject.put("device", device);
        jsonObject.put("length", length);
        String strJsonParam = jsonObject.toString();
        return bindParams(GET_ASKERS_LIST, strJsonParam);
    }

    /**
     * 获取精选帖子列表
     */
    public static ArrayList<RequestParameter> getSelectedQuestionList(int uid, int lastTopicID, String deviceCode, int length)
            throws JSONException{
        // Same keys as getHomeTopicList, with the paging ID under "qaid"; only
        // GET_SELECTED_QUESTION differs.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        jsonObject.put("qaid", lastTopicID);
        jsonObject.put("device", deviceCode);
        jsonObject.put("length", length);
        String strJsonParam = jsonObject.toString();
        return bindParams(GET_SELECTED_QUESTION, strJsonParam);
    }
}
