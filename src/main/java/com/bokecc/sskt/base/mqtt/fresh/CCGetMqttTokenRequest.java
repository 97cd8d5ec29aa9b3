/*
 * Fetches MQTT connection details for a room and user: the constructor sends a GET with room_id
 * and account_id, a response with status 0 becomes a CCMqttInfo built from its data object, and
 * success or failure is passed to the CCRequestCallback.
 */
package com.bokecc.sskt.base.mqtt.fresh;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class CCGetMqttTokenRequest extends CCBaseRequest implements RequestListener {
    private String url = "https://event.service.example/api/basic/mqtt/token";

    public CCGetMqttTokenRequest(String userId, String roomId, CCRequestCallback<CCMqttInfo> callback) {
        super(callback);

        HashMap<String, Object> params = new HashMap<>();
        params.put("room_id", roomId);// 房间id
        params.put("account_id", userId);// 用户id
        // The request starts as soon as the object is constructed; there is no separate send call.
        onGet(url, params, this);
    }

    @Override
    public CCMqttInfo onParserBody(JSONObject object) {
        // MQTT信息
        responseCode = object.optInt("status");
        // optInt gives 0 when status is missing, so such a response is parsed as a success too;
        // any other status returns null.
        if (responseCode == 0) {
            try {
                JSONObject tokenJson = object.optJSONObject("data");
                CCMqttInfo mqttInfo = new CCMqttInfo(tokenJson);
                return mqttInfo;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onRequestSuccess(Object data) {
        callback.onSuccess(data);
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public void onRequestFailed(int code, String result) {
        callback.onFailure(code, result);
    }

    @Override
    public boolean onHandleCode(int code, String msg, Object data) {
        return false;
    }
}
