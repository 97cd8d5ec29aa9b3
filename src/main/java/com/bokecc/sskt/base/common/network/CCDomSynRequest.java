/*
 * Sends a dom_operate_message through the makeup message endpoint to tell the room that a video
 * stream was swapped with the whiteboard. The constructor builds a unique msg_id, asks
 * ceateDonMessage for the nested message JSON and posts both; the reply JSON is passed to the
 * callback unchanged. Building the request reads the live id, room and pusher user id from
 * CCAtlasClient, so its interact bean and room must be non-null at that point.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.CCAtlasClient;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * DOM 操作同步消息
 */
public class CCDomSynRequest extends CCBaseRequest implements RequestListener {

    public CCDomSynRequest(String userID, String streamId, int position,  int showType,  CCRequestCallback<JSONObject> callback){
        super(callback);
        String sendUserId = CCAtlasClient.getInstance().getUserIdInPusher();
        // Example: liveId L1, sender U2 and a clock of 5000 ms give L1_U2_5000; the same id is
        // repeated inside the message as msgid.
        String msgId = CCAtlasClient.getInstance().getInteractBean().getLiveId() + "_" +
                sendUserId + "_" + System.currentTimeMillis();
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id",userID);
        params.put("action","dom_operate_message");
        params.put("msg_id", msgId);
        params.put("room_id", CCAtlasClient.getInstance().getRoom().getRoomId());
        params.put("message",ceateDonMessage(userID, streamId,
                CCAtlasClient.getInstance().getInteractBean().getLiveId(), msgId , position, showType));
        onPost(NetConfig.BASE_URL+"/cloudclass-core-api/api/common/send_makeup_msg", params, this);
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public Object onParserBody(JSONObject json) throws Exception {
        return json;
    }

    @Override
    public boolean onHandleCode(int code, String response, Object responseObj) {
        return false;
    }

    @Override
    public void onRequestSuccess(Object result) {
        callback.onSuccess(result);
    }

    @Override
    public void onRequestFailed(int code, String message) {
        callback.onFailure(code, message);
    }

    private JSONObject ceateDonMessage(String userId, String streamId,
                                       String liveId, String msgId, int position, int showType) {
        JSONObject success = null;
        try {
            String start_time = CCAtlasClient.getInstance().getLiveTime();//房间开始时间
            // A live time that is null or not a whole number throws here, and the catch below
            // makes the whole message null.
            long st = Long.parseLong(start_time);
            // Integer division truncates: a start of 10000 ms and a clock of 75500 ms give 65.
            long time = (System.currentTimeMillis() - st) / 1000;//相对房间开始时间的秒数

            JSONObject property = new JSONObject();
            // showType 0 marks the stream owner as presenter; every other value means talker.
            if (showType == 0) {
                property.put("role", "presenter");
            } else {
                property.put("role", "talker");
            }
            property.put("streamId", streamId);
            property.put("uid", userId);

            JSONObject data = new JSONObject();
            data.put("property", property);

            JSONObject value = new JSONObject();
            value.put("data", data);
            value.put("mode", 0);
            value.put("msgid", msgId);
            if(position == 0) {
                value.put("operation", "videoDoubleClickToDoc");// 视频交换到白板上
            } else {
                value.put("operation", "videoDoubleClickToDefault");// 白板交换到视频上
            }
            value.put("rid", streamId);
            value.put("liveid", liveId);
            value.put("type", "videoDone");

            success = new JSONObject();
            success.put("action", "dom_operate_message");
            success.put("message_from", "android");// ipad/iphone/android
            success.put("time", time);
            success.put("value", value);


        } catch (Exception e) {
            Tools.handleException(e);
            // The constructor does not check for null, so the post then carries a null message.
            success = null;
        }
        return success;
    }
}
