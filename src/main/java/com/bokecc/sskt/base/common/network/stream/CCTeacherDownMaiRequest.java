/*
 * Takes a user down from assisting in a room by sending one GET to the assist down endpoint with
 * the user id, room id and a millisecond timestamp. The reply is handed to the callback as raw
 * JSON text. Everything starts in the constructor, and the parser, success and failure hooks only
 * pass data along.
 */
package com.bokecc.sskt.base.common.network.stream;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.NetConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class CCTeacherDownMaiRequest extends CCBaseRequest implements RequestListener {

    /**
     * constructor
     * @param roomId roomId
     * @param userId userId
     * @param callback callback
     */
    public CCTeacherDownMaiRequest(String roomId, String userId, CCRequestCallback callback){
        super(callback);
        HashMap<String, Object> requestQueryParams = new HashMap<String, Object>();
        requestQueryParams.put("userid", userId);
        requestQueryParams.put("roomid", roomId);
        // The current system time in epoch milliseconds is added to every call, boxed as a Long.
        requestQueryParams.put("time", System.currentTimeMillis());
        String url = NetConfig.BASE_URL + "/api/user/assist/down";
        onGet(url, requestQueryParams, this);
    }

    @Override
    public String onParserBody(JSONObject json) {
        // No field is extracted, so the callback gets the full reply text.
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
    public boolean onHandleCode(int code, String data, Object excception) {
        return false;
    }

    /**
     * 请求取消
     */
    @Override
    public void onRequestCancel(){
    }

}
