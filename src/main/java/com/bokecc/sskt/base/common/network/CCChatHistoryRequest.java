/*
 * Fetches a room's chat history with a GET of roomid, userid and key, then turns the
 * datas.meta.chatLog array of the reply into a ChatMsgHistory for the callback. onParserBody marks
 * success itself from the reply's success flag, so the reply does not need the envelope's OK
 * result.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.bean.ChatMsgHistory;
import com.example.ccchatlibrary.ChatUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取聊天消息历史
 */
public class CCChatHistoryRequest extends CCBaseRequest implements RequestListener {

    public CCChatHistoryRequest(String channelId, String roomid, String sign, CCRequestCallback<ChatMsgHistory> callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomid", roomid);
        // The channelId argument is sent under the userid key.
        params.put("userid", channelId);
        params.put("key", sign);
        onGet("https://view.videoservice.example/api/view/info", params, this);
    }

    @Override
    public ChatMsgHistory onParserBody(JSONObject json) throws Exception {
        boolean success = json.optBoolean("success");
        if(success) {
            JSONObject datas = json.optJSONObject("datas");
            if(datas != null) {
                JSONObject meta = datas.optJSONObject("meta");
                if(meta != null) {
                    JSONArray array = meta.optJSONArray("chatLog");
                    if(array != null) {
                        // Set here because finishTask reports anything but SUCCESS_OPERATION as a
                        // failure; a missing datas, meta or chatLog returns null without touching
                        // the code.
                        responseCode = SUCCESS_OPERATION;
                        return ChatUtil.parseChatMsgHistroy(array);
                    }
                }
            }
        } else {
            // When success is false, msg becomes the message that onRequestFailed receives.
            responseMessage = json.optString("msg");
        }
        return null;
    }

    @Override
    public void onRequestCancel() {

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
}
