/*
 * Ends a session by sending its token as the sessionid parameter in a GET request started from the
 * constructor. The reply body is ignored: parsing always yields an empty string, so the callback
 * learns only whether the call succeeded or failed.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登出请求
 */
public class CCLogoutRequest extends CCBaseRequest implements RequestListener {
    public CCLogoutRequest(String token, CCRequestCallback<String> callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionid", token);
        onGet(NetConfig.BASE_URL + "/api/user/logout", params, this);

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
        // The body's content is never read.
        return "";
    }
}
