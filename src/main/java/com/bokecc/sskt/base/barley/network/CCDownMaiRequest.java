/*
 * Sends the down call for a user in a room as a GET started in the constructor, adding the live id
 * only when one is given, and forwards the JSON text of the reply, or the failure code and
 * message, to the callback.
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
 * @description: 连麦人申请下麦
 */
public class CCDownMaiRequest extends CCBaseRequest implements RequestListener {

    public CCDownMaiRequest(String roomid, String userid, String liveId,
                                 CCRequestCallback<String> callback) {
        super(callback);
        Map<String, String> param = new HashMap<>();
        param.put("roomid", roomid);
        param.put("userid", userid);
        // liveId must not be null, since isEmpty is called on it; an empty string leaves the
        // liveid key out, so "" sends three keys and "abc" sends four.
        if (!liveId.isEmpty()) {
            param.put("liveid", liveId);
        }
        param.put("time", String.valueOf(System.currentTimeMillis()));

        StringBuilder buffer = new StringBuilder();
        buffer.append(NetConfig.BASE_URL);
        buffer.append("/api/user/speak/down");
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
