/*
 * Looks up a play URL with a GET by account, video id and media type, and returns the app_playurl
 * field as a String to the callback.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 热身视频
 */
public class CCGetWarmVideoRequest extends CCBaseRequest implements RequestListener {

    public CCGetWarmVideoRequest(String account_id, String cc_vid, int mediaType, CCRequestCallback<String> callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("account_id", account_id);
        params.put("video_id", cc_vid);
        params.put("media_type", mediaType);
        onGet(NetConfig.BASE_URL + "/api/v1/serve/video/playurl", params, this);
    }

    @Override
    public String onParserBody(JSONObject json) throws Exception {
        // optString gives an empty string, not null, when app_playurl is absent, so the success
        // callback can receive "".
        return json.optString("app_playurl");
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
