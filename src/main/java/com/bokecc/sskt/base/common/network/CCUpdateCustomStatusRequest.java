/*
 * Reports a user's device status in a room as an int, in a GET started by the constructor. The
 * reply body is ignored because parsing always gives an empty string, so the caller's callback
 * only learns of success or gets the failure code and message.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上报设备状态
 */
public class CCUpdateCustomStatusRequest extends CCBaseRequest implements RequestListener {
    public CCUpdateCustomStatusRequest(String userId, String roomId, int status, CCRequestCallback<String> callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userId);
        params.put("status", status);
        onGet(NetConfig.BASE_URL + "/api/user/speak/device", params, this);

    }

    @Override
    public void onRequestSuccess(Object data) {
        callback.onSuccess(data);
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        // callback is used without a null check, so one must be passed.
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
        return "";
    }
}
