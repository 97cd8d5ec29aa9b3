/*
 * Uploads the error from a failed attempt to go on stage, POSTing room and user ids, the published
 * flag, the time, and the error code, message and name. The constructor sends it without passing
 * any callback to the base class. Failures are dropped, and the body is returned as raw JSON.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上传上麦结果的错误信息
 */
public class CCRoomFailedLogUploadRequest extends CCBaseRequest implements RequestListener {
    public CCRoomFailedLogUploadRequest(String userid, String roomid, int published, int errorCode, String errorMsg, String errorName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomid", roomid);
        params.put("userid", userid);
        params.put("published", published);
        // The timestamp is the device clock in milliseconds, sent as a string rather than a
        // number.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        params.put("errorName", errorName);
        onPost("https://api.classroom-cloud.example/api/user/speak/result", params, this);
    }

    @Override
    public void onRequestSuccess(Object data) {
        if (callback != null) callback.onSuccess(data); // made without a callback: fire and forget
    }

    @Override
    public void onRequestFailed(int code, String msg) {
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String errMsg, Object object) {
        return false;
    }

    @Override
    public JSONObject onParserBody(JSONObject json) {
        return json;
    }
}
