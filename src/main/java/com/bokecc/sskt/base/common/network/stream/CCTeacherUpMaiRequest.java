/*
 * Asks the server to let a user start speaking in a room with a GET to the prespeak endpoint. It
 * sends the user id, room id and a millisecond timestamp, and returns the full reply text through
 * the callback. Creating the object sends the request, and cancellation is ignored.
 */
package com.bokecc.sskt.base.common.network.stream;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.NetConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>请求上麦</p>
 */

public class CCTeacherUpMaiRequest extends CCBaseRequest implements RequestListener {


    public CCTeacherUpMaiRequest(String roomId, String userId, CCRequestCallback callback){
        super(callback);
        HashMap<String, Object> requestQueryParams = new HashMap<String, Object>();
        requestQueryParams.put("userid", userId);
        requestQueryParams.put("roomid", roomId);
        // The timestamp is a Long of epoch milliseconds, unlike the String form used in the
        // lianmai update request.
        requestQueryParams.put("time", System.currentTimeMillis());
        String url = NetConfig.BASE_URL + "/api/user/speak/prespeak";
        onGet(url, requestQueryParams, this);
    }

    @Override
    public String onParserBody(JSONObject json) {
        // The callback receives the reply unparsed, as JSON text.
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
