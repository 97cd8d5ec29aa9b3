/*
 * Fetches a room's description with a GET keyed by room id and returns the reply as its JSON text.
 * The constructor sends it, and success or failure goes straight to the caller's callback.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取房间描述，返回原始json字符串
 */
public class CCRoomMsgRequest extends CCBaseRequest implements RequestListener {
    public CCRoomMsgRequest(String roomId, CCRequestCallback<String> callback) {
        super(callback);

        HashMap<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);

        onGet(NetConfig.BASE_URL + "/api/room/room_desc", params, this);
    }


    @Override
    public String onParserBody(JSONObject json) throws Exception {
        // The whole JSON object is serialised to match the String callback, so callers parse it
        // themselves.
        return json.toString();
    }

    @Override
    public void onRequestSuccess(Object data) {
        callback.onSuccess(data);
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        callback.onFailure(code, msg);
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String errMsg, Object object) {
        return false;
    }
}
