/*
 * Uploads a stream operation failure, POSTing room id, session id and an error code, message and
 * name. The three public constants give the codes for receiving, subscribing and unsubscribing
 * errors. No callback is passed to the base class, so the outcome is only written to the debug log
 * under one tag, and the body is returned as raw JSON.
 */
package com.bokecc.sskt.base.common.network;

import android.util.Log;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上传流操作失败的错误
 */
public class CCRoomStreamFailedLogUploadRequest extends CCBaseRequest implements RequestListener {

    /**
     * 接收流异常
     */
    public static final int OL_STREAM_ADD_ERROR_CODE = 181;
    /**
     * 订阅流异常
     */
    public static final int OL_STREAM_SUBSCRIBE_ERROR_CODE = 182;
    /**
     * 取消订阅异常
     */
    public static final int OL_STREAM_CANVE_ERROR_CODE = 183;

    public CCRoomStreamFailedLogUploadRequest(String roomId, String sessionId, int errorCode, String errorMsg, String errorName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("sessionId", sessionId);
        // errorCode takes any int; the constants above are the stream error codes defined in this
        // class.
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        params.put("errorName", errorName);
        onPost(NetConfig.BASE_URL + "/cloudclass-core-api/api/room/room_context", params, this);
    }

    @Override
    public void onRequestSuccess(Object data) {
        Log.d("StreamFailedUpload", "onRequestSuccess");

    }

    @Override
    public void onRequestFailed(int code, String msg) {
        Log.d("StreamFailedUpload", "onRequestFailed");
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
