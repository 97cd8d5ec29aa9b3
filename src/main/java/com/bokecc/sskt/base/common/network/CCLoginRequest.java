/*
 * Authenticates a user for a room with a GET carrying room id, user id, numeric role, name,
 * password and a fixed client value of "1", and yields the session id the server returns. The
 * constructor sends the request, and the outcome reaches the caller's callback.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登陆请求，返回cc的token
 */
public class CCLoginRequest extends CCBaseRequest implements RequestListener {

    public CCLoginRequest(String roomId, String userId, int role, String name, String password, CCRequestCallback<String> callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userId);
        params.put("role", role);
        params.put("name", name);
        params.put("password", password);
        params.put("client", "1");
        onGet(NetConfig.BASE_URL + "/api/room/auth", params, this);
    }

    @Override
    public Object onParserBody(JSONObject json) throws Exception {
        // The session id is also stored in the inherited token field. optString gives an empty
        // string rather than throwing when the key is absent.
        token = json.optString("sessionid");
        return token;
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
