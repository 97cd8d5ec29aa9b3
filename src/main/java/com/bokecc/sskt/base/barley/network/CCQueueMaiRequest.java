/*
 * Sends the request call for a user in a room; construction triggers the GET with roomid, userid
 * and a millisecond time, and the reply comes back to a string callback as JSON text or as a
 * failure code and message.
 */
package com.bokecc.sskt.base.barley.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.NetConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description: 发起连麦申请
 */
public class CCQueueMaiRequest extends CCBaseRequest implements RequestListener {

    public CCQueueMaiRequest(String roomid, String userid,
                          CCRequestCallback<String> callback) {
        super(callback);
        Map<String, String> param = new HashMap<>();
        param.put("roomid", roomid);
        param.put("userid", userid);
        param.put("time", String.valueOf(System.currentTimeMillis()));

        StringBuffer buffer = new StringBuffer();
        buffer.append(NetConfig.BASE_URL);
        buffer.append("/api/user/speak/request");
        // Passing this as the listener ties the result to onRequestSuccess and onRequestFailed
        // below, which both use the callback stored by the super call.
        onGet(buffer.toString(), param, this);
    }

    @Override
    public Object onParserBody(JSONObject json) throws Exception {
        return json.toString();
    }

    @Override
    public void onRequestSuccess(Object object) {
        callback.onSuccess(object);
    }

    @Override
    public boolean onHandleCode(int code, String msg, Object obj) {
        return false;
    }


    @Override
    public void onRequestFailed(int code, String msg) {
        callback.onFailure(code, msg);
    }

    @Override
    public void onRequestCancel() {

    }
}
