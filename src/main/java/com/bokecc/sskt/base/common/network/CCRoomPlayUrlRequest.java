/*
 * Requests playback addresses for a room with a GET, sent from the constructor, that carries the
 * account id, room id and a types value. The reply JSON is returned untouched and passed, along
 * with any failure, to the caller's callback, which must be non-null.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取回放的url
 */
public class CCRoomPlayUrlRequest extends CCBaseRequest implements RequestListener {

    public CCRoomPlayUrlRequest(String accountId, String roomId, String types, CCRequestCallback<JSONObject> callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("roomId", roomId);
        // types is passed through exactly as the caller gives it.
        params.put("types", types);

        onGet(NetConfig.BASE_URL + "/cloudclass-core-api/api/room/play", params, this);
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
        return json;
    }
}
