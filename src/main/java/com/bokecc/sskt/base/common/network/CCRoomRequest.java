/*
 * Fetches a room's context with a GET whose single parameter is the room id, sent under the key
 * room_id. The request starts in the constructor, and the raw reply JSON, or the failure code and
 * message, reaches the caller's callback.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取房间上下文
 */
public class CCRoomRequest extends CCBaseRequest implements RequestListener {
    public CCRoomRequest(String roomId, CCRequestCallback<JSONObject> callback) {
        super(callback);

        HashMap<String, Object> params = new HashMap<>();
        params.put("room_id", roomId);

        onGet(NetConfig.BASE_URL + "/cloudclass-core-api/api/room/room_context", params, this);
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
    public JSONObject onParserBody(JSONObject json) {
        // There is no parsing here; the JSONObject is handed on whole.
        return json;
    }
}
