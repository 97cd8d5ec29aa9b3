/*
 * Tells the server a user has left by POSTing the user and room ids as soon as the object is
 * built. The response body comes back as its JSON text, and success or failure is forwarded to the
 * caller's callback.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 离开房间时通知服务器的请求
 */
public class CCLeaveBreakRequest extends CCBaseRequest implements RequestListener {
    public CCLeaveBreakRequest(String userId, String roomId, CCRequestCallback<String> callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("roomid", roomId);
        onPost(NetConfig.BASE_URL + "/api/atlas/stream/break", params, this);
    }

    @Override
    public String onParserBody(JSONObject json) {
        // Serialises the whole reply, so callers get a String that matches the callback's type.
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
