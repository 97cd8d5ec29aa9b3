/*
 * Fetches reward information for a room and live session with a GET to a separate reward host
 * rather than the base URL. The request starts in the constructor, and the raw response JSON is
 * returned unchanged to the caller's callback, which must not be null.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取奖励信息
 */

public class CCRewardRequest extends CCBaseRequest implements RequestListener {

    public CCRewardRequest(String roomid, String liveid, CCRequestCallback<JSONObject> callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomid", roomid);
        params.put("liveid", liveid);
        onGet("http://reward.classroom-cloud.example/backend/live/reward", params, this);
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

    @Override
    public Object onParserBody(JSONObject json) throws Exception {
        // Nothing is parsed here; callers read the fields from the JSONObject themselves.
        return json;
    }
}
