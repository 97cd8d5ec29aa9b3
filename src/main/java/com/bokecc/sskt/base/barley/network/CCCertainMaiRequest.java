/*
 * Sends the certain call for a room as a GET started from the constructor, and reports the reply
 * to a string callback; the body becomes its JSON text before success, while failures pass the
 * code and message straight through.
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
 * @description: 确认连麦请求 某个用户的视频进行广播
 */
public class CCCertainMaiRequest extends CCBaseRequest implements RequestListener {

    public CCCertainMaiRequest(String roomid, String userid,
                                 String sessionid, CCRequestCallback<String> callback) {
        super(callback);
        Map<String, String> param = new HashMap<>();
        param.put("roomid", roomid);
        // The userid argument goes out under the presenter key and sessionid under talker, so
        // swapping the two arguments swaps which value each key carries.
        param.put("presenter", userid);
        param.put("talker", sessionid);
        param.put("time", String.valueOf(System.currentTimeMillis()));

        StringBuilder buffer = new StringBuilder();
        buffer.append(NetConfig.BASE_URL);
        buffer.append("/api/user/speak/certain");
        onGet(buffer.toString(), param, this);
    }

    @Override
    public Object onParserBody(JSONObject json) throws Exception {
        // toString gives the JSON text, which matches the CCRequestCallback<String> type of the
        // callback.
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
