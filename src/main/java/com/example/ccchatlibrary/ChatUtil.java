/*
 * Turns server JSON into chat beans and checks the result of room-setting replies for ChatService.
 * Incoming chat and history entries are read into a CCUser sender and a ChatMsg body, then
 * combined into a ChatPublic; text messages get type 0 and image messages type 1. Image URLs are
 * cut out of bracketed markers by transformPicMsg or transformPicUrlMsg. The setting parsers share
 * isEmptyAndLog, which rejects empty input, and getJsonObj, which turns a non-OK result into an
 * ApiException. Every method is static and keeps no state.
 */
package com.example.ccchatlibrary;

import android.text.TextUtils;

import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.ChatMsg;
import com.bokecc.sskt.base.bean.ChatMsgHistory;
import com.bokecc.sskt.base.bean.ChatPublic;
import com.bokecc.sskt.base.bean.PicToken;
import com.bokecc.sskt.base.common.exception.ApiException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：Parsing some JSON data
 */
@Deprecated
public class ChatUtil {

    /**
     * Role strings that the chat parsers compare against with equals, so matching is
     * case-sensitive.
     */
    private static final String ASSISTANT = "assistant"; // 助教
    private static final String PRESNETER = "presenter"; // 老师
    private static final String TALKER = "talker";
    /**
     * Values of the result field that getJsonObj treats as success or as an explained failure.
     */
    private static final String OK = "OK";
    private static final String FAILED = "FAIL";
    private static final String TAG = "ChatUtil";
    private static final String ANDROID = "2";
    private static final String IOS = "3";

    /**
     * Throwing here stops even reflective instantiation from producing an instance.
     */
    private ChatUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws JSONException naming the calling method when json is null or empty; otherwise it logs
     * the raw text under TAG if asked. Every caller here passes true, so every parsed reply is
     * logged.
     */
    private static void isEmptyAndLog(String methodName, String json, boolean needLogInfo) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            throw new JSONException("[ " + methodName + " ] json data is empty");
        } else {
            if (needLogInfo) {
                Tools.log(TAG, json);
            }
        }
    }

    /**
     * Parses a server result; returns it when the result is OK, otherwise throws an ApiException.
     *
     * @param attachJSONStr
     * @throws Exception
     */
    private static JSONObject getJsonObj(String attachJSONStr) throws Exception {
        // Empty input fails before parsing. A non-empty string that is not JSON, or lacks a result
        // field, fails with JSONException from the constructor or from getString.
        if (TextUtils.isEmpty(attachJSONStr)) {
            throw new JSONException("[ " + attachJSONStr + " ] json data is empty");
        } else {
            JSONObject jsonObject = new JSONObject(attachJSONStr);
            String result = jsonObject.getString("result");
            switch (result) {
                case OK:
                    return jsonObject;
                // The failure message comes from errorMsg, then string, then reason, whichever is
                // first non-empty. With none of them the whole reply text becomes the message, so
                // {"result":"FAIL"} is reported verbatim.
                case FAILED:
                    String errorMsg = jsonObject.optString("errorMsg");
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = jsonObject.optString("string");
                    }
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = jsonObject.optString("reason");
                    }
                    throw new ApiException(TextUtils.isEmpty(errorMsg) ? attachJSONStr : errorMsg);
                // Any other result value, including a lowercase "ok", is treated as an error.
                default:
                    throw new ApiException("unknown error");
            }
        }
    }

    /**
     * Stores the live start time in the given object and returns it.
     *
     * @param jsonobj
     * @return
     * @throws JSONException
     */
    public static String parseHistoryData(JSONObject jsonobj, String liveBeginTime) throws JSONException {
        // Writes liveBeginTime into the caller's object under startLiveTime and reads it straight
        // back, so the input object is changed as a side effect.
        jsonobj.put("startLiveTime", liveBeginTime);
        return jsonobj.getString("startLiveTime");
    }

    /**
     * Parsing the historical chat.
     *
     * @return
     * @throws JSONException
     */
    public static ChatMsgHistory parseChatMsgHistroy(JSONArray jSONArray) throws JSONException {
        ArrayList<ChatPublic> chatHistorData = new ArrayList<>();
        // Entries keep their array order, and an empty array gives a history with an empty list.
        for (int i = 0; i < jSONArray.length(); i++) {
            // The test runs on the whole serialized entry, not only its content field, and picks
            // the image parser when "[img_https" appears anywhere in it.
            if (jSONArray.getJSONObject(i).toString().contains("[img_https")) {
                chatHistorData.add(ChatUtil.parseImgChatMsgHistroyData(jSONArray.getJSONObject(i)));
            } else {
                chatHistorData.add(ChatUtil.parseChatMsgHistroyData(jSONArray.getJSONObject(i)));
            }
        }
        ChatMsgHistory chatMsgHistroy = new ChatMsgHistory();
        chatMsgHistroy.setChatHistoryData(chatHistorData);
        return chatMsgHistroy;
    }


    /**
     * Reads a text history entry. Every field is required, so a missing one throws JSONException
     * and aborts the whole history parse.
     */
    private static ChatPublic parseChatMsgHistroyData(JSONObject jsonObject) throws JSONException {
        // Get user information
        String userId = jsonObject.getString("userId");
        String userName = jsonObject.getString("userName");
        String userRole = jsonObject.getString("userRole");
        String userAvatar = jsonObject.getString("userAvatar");
        int role = jsonObject.getInt("role");
        String chatText = jsonObject.getString("content");
        String time = jsonObject.getString("time");
        // host information
        CCUser callUser = new CCUser();
        callUser.setUserId(userId);
        callUser.setUserName(userName);
        // The numeric role field decides the user role: 10 through 14 map to 0 through 4, so 12
        // becomes 2. Any other value leaves the role unset on CCUser.
        if (role == 10) {
            callUser.setUserRole(0);
        } else if (role == 11) {
            callUser.setUserRole(1);
        } else if (role == 12) {
            callUser.setUserRole(2);
        } else if (role == 13) {
            callUser.setUserRole(3);
        } else if (role == 14) {
            callUser.setUserRole(4);
        }
        callUser.setUserAvatar(userAvatar);

        // Chat information
        ChatMsg chatMsg = new ChatMsg();
        //消息
        chatMsg.setMsg(chatText);
        //时间
        chatMsg.setTime(time);
        //类型
        chatMsg.setType(0);
        // Putting together to generate a chat object
        ChatPublic chatPublic = new ChatPublic();
        //消息体
        chatPublic.setMsg(chatMsg);
        //用户
        chatPublic.setFrom(callUser);
        return chatPublic;
    }


    /**
     * Reads an image history entry with the same required fields, but the user role comes from the
     * userRole string instead of the numeric role field.
     */
    private static ChatPublic parseImgChatMsgHistroyData(JSONObject jsonObject) throws JSONException {
        // Get user information
        String userId = jsonObject.getString("userId");
        String userName = jsonObject.getString("userName");
        String userRole = jsonObject.getString("userRole");
        String userAvatar = jsonObject.getString("userAvatar");
        int role = jsonObject.getInt("role");
        // Content must look like "[img_...]" to yield a URL; otherwise transformPicMsg returns
        // null and the message body is null.
        String chatImageMsg = transformPicMsg(jsonObject.getString("content"));
        String time = jsonObject.getString("time");
        // host information
        CCUser callUser = new CCUser();
        callUser.setUserId(userId);
        callUser.setUserName(userName);
        // presenter maps to 0, talker to 1 and assistant to 4; any other string, including an
        // empty one or one in different case, maps to 2.
        if (userRole.equals(ChatUtil.PRESNETER)) {
            callUser.setUserRole(0);
        } else if (userRole.equals(ChatUtil.TALKER)) {
            callUser.setUserRole(1);
        } else if (userRole.equals(ChatUtil.ASSISTANT)) {
            callUser.setUserRole(4);
        } else {
            callUser.setUserRole(2);
        }
        callUser.setUserAvatar(userAvatar);

        // Chat information
        ChatMsg chatMsg = new ChatMsg();
        //消息
        chatMsg.setMsg(chatImageMsg);
        //时间
        chatMsg.setTime(time);
        //类型
        chatMsg.setType(1);
        // Putting together to generate a chat object
        ChatPublic chatPublic = new ChatPublic();
        //消息体
        chatPublic.setMsg(chatMsg);
        //用户
        chatPublic.setFrom(callUser);
        return chatPublic;
    }

    /**
     * Parsing chat data
     *
     * @param attachJSONStr
     */
    public static ChatPublic parseChatMsg(String attachJSONStr) throws JSONException {
        // Empty input throws before parsing, and the raw text is logged.
        isEmptyAndLog("parseChatMsg", attachJSONStr, true);
        JSONObject jsonObject = new JSONObject(attachJSONStr);
        // Get user information
        String userId = jsonObject.optString("userid");
        String userName = jsonObject.optString("username");
        String userRole = jsonObject.optString("userrole");
        String userAvatar = jsonObject.optString("useravatar");
        // isFilterChat becomes 0 when it is absent or not numeric.
        int filterChat = jsonObject.optInt("isFilterChat");
        String msg = jsonObject.getString("msg");
        //If it's an image, try to strip the URL, otherwise no processing，[uri_http
        msg = transformPicUrlMsg(msg);
        String time = jsonObject.getString("time");
        // host information
        CCUser callUser = new CCUser();
        callUser.setUserId(userId);
        callUser.setUserName(userName);
        // Same string-to-role mapping as the image history parser.
        if (userRole.equals(ChatUtil.PRESNETER)) {
            callUser.setUserRole(0);
        } else if (userRole.equals(ChatUtil.TALKER)) {
            callUser.setUserRole(1);
        } else if (userRole.equals(ChatUtil.ASSISTANT)) {
            callUser.setUserRole(4);
        } else {
            callUser.setUserRole(2);
        }
        callUser.setUserAvatar(userAvatar);

        // Chat information
        ChatMsg ccChatMsg = new ChatMsg();
        //消息
        ccChatMsg.setMsg(msg);
        //时间
        ccChatMsg.setTime(time);
        //过滤消息
        ccChatMsg.setFilterChat(filterChat);
        //类型
        ccChatMsg.setType(0);
        // Putting together to generate a chat object
        ChatPublic chatPublic = new ChatPublic();
        //消息体
        chatPublic.setMsg(ccChatMsg);
        //用户
        chatPublic.setFrom(callUser);
        return chatPublic;
    }

    /**
     * Expects msg to hold a nested JSON string whose content field is the image payload, stored
     * unchanged. Every field is required.
     */
    public static ChatPublic parseChatImageMessage(String attachJSONStr) throws JSONException {
        isEmptyAndLog("parseChatImageMessage", attachJSONStr, true);
        JSONObject jsonObject = new JSONObject(attachJSONStr);

        // Get user information
        String userId = jsonObject.getString("userid");
        String userName = jsonObject.getString("username");
        String userRole = jsonObject.getString("userrole");
        String userAvatar = jsonObject.getString("useravatar");
        String time = jsonObject.getString("time");
        String msg = jsonObject.getString("msg");
        // If msg is plain text rather than JSON, this constructor throws JSONException.
        JSONObject subJSON = new JSONObject(msg);
        String chatImageMsg = subJSON.getString("content");
        // host information
        CCUser callUser = new CCUser();
        callUser.setUserId(userId);
        callUser.setUserName(userName);
        if (userRole.equals(ChatUtil.PRESNETER)) {
            callUser.setUserRole(0);
        } else if (userRole.equals(ChatUtil.TALKER)) {
            callUser.setUserRole(1);
        } else if (userRole.equals(ChatUtil.ASSISTANT)) {
            callUser.setUserRole(4);
        } else {
            callUser.setUserRole(2);
        }
        callUser.setUserAvatar(userAvatar);

        // Chat information
        ChatMsg ccChatMsg = new ChatMsg();
        //消息
        ccChatMsg.setMsg(chatImageMsg);
        //时间
        ccChatMsg.setTime(time);
        //类型
        ccChatMsg.setType(1);
        // Putting together to generate a chat object
        ChatPublic chatPublic = new ChatPublic();
        //消息体
        chatPublic.setMsg(ccChatMsg);
        //用户
        chatPublic.setFrom(callUser);
        return chatPublic;
    }


    /**
     * Lenient variant: every field is read with optString, and msg must be a "[img_...]" marker,
     * so "[img_abc]" yields "abc". Any other or missing msg gives a null message body.
     */
    public static ChatPublic parseChatImageMessageNew(String attachJSONStr) throws JSONException {
        isEmptyAndLog("parseChatImageMessage", attachJSONStr, true);
        JSONObject jsonObject = new JSONObject(attachJSONStr);

        // Get user information
        String userId = jsonObject.optString("userid");
        String userName = jsonObject.optString("username");
        String userRole = jsonObject.optString("userrole");
        String userAvatar = jsonObject.optString("useravatar");
        String time = jsonObject.optString("time");
        // host information
        CCUser callUser = new CCUser();
        callUser.setUserId(userId);
        callUser.setUserName(userName);
        if (userRole.equals(ChatUtil.PRESNETER)) {
            callUser.setUserRole(0);
        } else if (userRole.equals(ChatUtil.TALKER)) {
            callUser.setUserRole(1);
        } else if (userRole.equals(ChatUtil.ASSISTANT)) {
            callUser.setUserRole(4);
        } else {
            callUser.setUserRole(2);
        }
        callUser.setUserAvatar(userAvatar);
        // 消息
        String msg = jsonObject.optString("msg");
        String chatImageMsg = transformPicMsg(msg);
        // Chat information
        ChatMsg ccChatMsg = new ChatMsg();
        //消息
        ccChatMsg.setMsg(chatImageMsg);
        //时间
        ccChatMsg.setTime(time);
        //类型
        ccChatMsg.setType(1);
        // Putting together to generate a chat object
        ChatPublic chatPublic = new ChatPublic();
        //消息体
        chatPublic.setMsg(ccChatMsg);
        //用户
        chatPublic.setFrom(callUser);
        return chatPublic;
    }


    /**
     * 转化图片消息内容
     *
     * @param raw
     * @return
     */
    private static String transformPicMsg(String raw) {
        String picUrl = null;
        // Only a string that both starts with "[img_" and ends with "]" is unwrapped: "[img_abc]"
        // gives "abc", while "abc" or "[img_abc" give null. A null raw throws
        // NullPointerException.
        if (raw.startsWith("[img_") && raw.endsWith("]")) {
            picUrl = raw.substring("[img_".length(), raw.length() - "]".length());
        }
        return picUrl;
    }

    /**
     * 转化图片消息内容
     *
     * @param raw
     * @return
     */
    private static String transformPicUrlMsg(String raw) {
        // Trimming happens before the checks, so " [uri_httpX] " is unwrapped to "httpX".
        raw = raw.trim();
        String picUrl = raw;
        // Unwrapping needs "[uri_http" somewhere plus the "[uri_" prefix and the "]" suffix.
        // Otherwise the trimmed text is returned unchanged, so plain text messages pass through.
        if (raw != null && raw.contains("[uri_http")) {
            if (raw.startsWith("[uri_") && raw.endsWith("]")) {
                picUrl = raw.substring("[uri_".length(), raw.length() - "]".length());
            }
        }
        return picUrl;
    }


    /**
     * Parsing upload certificate.
     *
     * @param attachJSONStr
     * @throws JSONException
     */
    public static PicToken parsePicToken(String attachJSONStr) throws JSONException {
        // All eight fields are required; a reply missing any of them throws JSONException, which
        // getPicUploadToken reports as a failure.
        isEmptyAndLog("parsePicToken", attachJSONStr, true);
        JSONObject json = new JSONObject(attachJSONStr);
        String accessid = json.getString("accessid");
        String callback = json.getString("callback");
        String dir = json.getString("dir");
        String expire = json.getString("expire");
        String host = json.getString("host");
        String policy = json.getString("policy");
        String signature = json.getString("signature");
        String media_cdnurl = json.getString("media_cdnurl");
        PicToken token = new PicToken();
        token.setAccessid(accessid);
        token.setCallback(callback);
        token.setDir(dir);
        token.setExpire(expire);
        token.setHost(host);
        token.setPolicy(policy);
        token.setSignature(signature);
        token.setnMediaCDNUrl(media_cdnurl);
        return token;
    }


    /**
     * Get document history.
     *
     * @param attachJSONStr
     * @throws JSONException
     * @throws ApiException
     */
    public static JSONObject parseChatHistoryInfo(String attachJSONStr) throws JSONException, ApiException {
        // Uses a different envelope from getJsonObj: a boolean success and a msg string, both
        // required even on success.
        isEmptyAndLog("parseDocHistoryInfo", attachJSONStr, true);
        JSONObject jsonObject = new JSONObject(attachJSONStr);
        boolean success = jsonObject.getBoolean("success");
        String msg = jsonObject.getString("msg");
        // On false, msg becomes the ApiException message. On true the result is datas.meta, and a
        // missing datas or meta throws JSONException.
        if (!success) {
            throw new ApiException(msg);
        }
        jsonObject = jsonObject.getJSONObject("datas");
        return jsonObject.getJSONObject("meta");
    }

    /**
     * Parsing the restricted state of the room set.
     *
     * @param jsonString
     * @throws JSONException
     * @throws ApiException
     */
    public static void parseRoomTemplateModeChangeResult(String jsonString) throws Exception {
        // Used by notifyGagAll; the parsed object is discarded because only a thrown exception
        // matters to the caller.
        isEmptyAndLog("parseRoomTemplateModeChangeResult", jsonString, true);
        getJsonObj(jsonString);
    }

    /**
     * Parsing Room Audio Status Settings
     *
     * @param jsonString
     * @throws JSONException
     * @throws ApiException
     */
    public static void parseChangeRoomAudioStateResult(String jsonString) throws Exception {
        // Used by changeRoomAudioState; throws ApiException unless result is OK.
        isEmptyAndLog("parseChangeRoomAudioStateResult", jsonString, true);
        getJsonObj(jsonString);
    }

    /**
     * Parsing the results of all kicking down calls.
     *
     * @param jsonString
     * @throws JSONException
     * @throws ApiException
     */
    public static void parseAllKickDownMaiResult(String jsonString) throws Exception {
        // Used by allKickDownMai, with the same emptiness check and result test.
        isEmptyAndLog("parseAllKickDownMaiResult", jsonString, true);
        getJsonObj(jsonString);
    }

    /**
     * Parsing the results of anchor-video transition.
     *
     * @param jsonString
     * @throws JSONException
     * @throws ApiException
     */
    public static void parseTalkerBitrateChangeResult(String jsonString) throws Exception {
        // Used by notifyTalkerBitrateChange; returns normally only for a result of OK.
        isEmptyAndLog("parseTalkerBitrateChangeResult", jsonString, true);
        getJsonObj(jsonString);
    }

    /**
     * Parsing the result of the teacher's video tone switching.
     *
     * @param attachJSONStr
     * @throws JSONException
     * @throws ApiException
     */
    public static void parsePresenterBitrateChangeResult(String attachJSONStr) throws Exception {
        // Used by notifyPresenterBitrateChange; an empty reply fails here before getJsonObj runs.
        isEmptyAndLog("parsePresenterBitrateChangeResult", attachJSONStr, true);
        getJsonObj(attachJSONStr);
    }

    /**
     * Parses the result of a class setting update.
     *
     * @param attachJSONStr
     */
    public static void parseClassUpdateResult(String attachJSONStr) throws Exception {
        // Shared by notifyMediaModeChange and notifyLianmaiModeChange, so both accept the same
        // reply shape.
        isEmptyAndLog("parseClassUpdateResult", attachJSONStr, true);
        getJsonObj(attachJSONStr);
    }

}
