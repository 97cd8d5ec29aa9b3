/*
 * Sends the accept call for a room invite as an HTTP GET, and the constructor itself starts it by
 * passing roomid, userid and a millisecond timestamp to onGet with this object as listener.
 * Results come back through the listener methods below, which hand the unchanged JSONObject, or
 * the failure code and message, to the callback stored by the super call.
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
 * @description: 接受直播间邀请
 */
public class CCAcceptInviteRequest extends CCBaseRequest implements RequestListener {

    public CCAcceptInviteRequest(String roomid, String userid,
                                 CCRequestCallback<JSONObject> callback) {
        super(callback);
        Map<String, String> param = new HashMap<>();
        param.put("roomid", roomid);
        param.put("userid", userid);
        // The time value is read once, at construction, so instances built in different
        // milliseconds send different values.
        param.put("time", String.valueOf(System.currentTimeMillis()));

        StringBuffer buffer = new StringBuffer();
        buffer.append(NetConfig.BASE_URL);
        buffer.append("/api/user/speak/accept");
        onGet(buffer.toString(), param, this);
    }

    @Override
    public Object onParserBody(JSONObject json) throws Exception {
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
