/*
 * Sends the cancel call for a user's raised hand in a room; the GET leaves as soon as the object
 * is built, and the reply reaches the string callback as JSON text, or as a failure code and
 * message.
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
 * @description: 取消举手
 */
public class CCQueueMaiCancelRequest extends CCBaseRequest implements RequestListener {

    public CCQueueMaiCancelRequest(String roomid, String userid,
                                 CCRequestCallback<String> callback) {
        super(callback);
        Map<String, String> param = new HashMap<>();
        param.put("roomid", roomid);
        param.put("userid", userid);
        param.put("time", String.valueOf(System.currentTimeMillis()));

        StringBuilder buffer = new StringBuilder();
        buffer.append(NetConfig.BASE_URL);
        buffer.append("/api/user/speak/cancel");
        onGet(buffer.toString(), param, this);
    }

    @Override
    public Object onParserBody(JSONObject json) throws Exception {
        // Any JSON reply becomes its text form, so a body {"a":1} reaches onSuccess as the string
        // {"a":1}.
        return json.toString();
    }

    @Override
    public void onRequestSuccess(Object object) {
        callback.onSuccess(object);
    }

    @Override
    public boolean onHandleCode(int code, String msg, Object obj) {
        // Returns false for every code and message.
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
