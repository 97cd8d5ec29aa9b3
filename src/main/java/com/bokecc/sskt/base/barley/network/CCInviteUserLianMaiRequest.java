/*
 * Sends the invite call for one talker in a room as a GET issued from the constructor and returns
 * the reply JSONObject unchanged to the callback, so the caller reads its fields itself; errors
 * arrive as the code and message given to onRequestFailed.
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
 * @description: 向用户发送连麦邀请
 */
public class CCInviteUserLianMaiRequest extends CCBaseRequest implements RequestListener {

    public CCInviteUserLianMaiRequest(String roomid, String userid,
                                        String sessionid, CCRequestCallback<JSONObject> callback) {
        super(callback);
        Map<String, String> param = new HashMap<>();
        param.put("roomid", roomid);
        // Same key layout as the certain request: userid goes out as presenter and sessionid as
        // talker.
        param.put("presenter", userid);
        param.put("talker", sessionid);
        param.put("time", String.valueOf(System.currentTimeMillis()));

        StringBuffer buffer = new StringBuffer();
        buffer.append(NetConfig.BASE_URL);
        buffer.append("/api/user/speak/invite");
        onGet(buffer.toString(), param, this);
    }

    @Override
    public Object onParserBody(JSONObject json) throws Exception {
        // Returning the object itself, not its text, is what lets the callback be typed
        // JSONObject.
        return json;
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
