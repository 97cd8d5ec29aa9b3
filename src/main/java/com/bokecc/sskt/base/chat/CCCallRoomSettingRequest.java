/*
 * Sends a room-setting change as a GET request and passes the answer on without parsing it: the
 * whole JSON object goes to the caller's callback on success, and the code and message go to it on
 * failure.
 */
package com.bokecc.sskt.base.chat;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.NetConfig;

import java.util.Map;

import org.json.JSONObject;

/**
 * Request that changes room settings.
 */
public class CCCallRoomSettingRequest extends CCBaseRequest implements RequestListener {

    /**
     * params carry userid, live_roomid and the settings to change; the answer's data object
     * reaches the callback.
     */
    public CCCallRoomSettingRequest(Map<String, ?> params, CCRequestCallback callback) {
        super(callback);
        // Creating the object sends the request at once, with this object as its listener.
        onGet(NetConfig.BASE_URL + NetConfig.ROOM_SETTING, params, this);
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
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String errMsg, Object object) {
        return false;
    }

    @Override
    public Object onParserBody(JSONObject json) {
        // The whole answer object is handed on as it is, so onSuccess receives a JSONObject.
        return json;
    }
}
