/*
 * Loads a room's description from one endpoint using either of two keys, and wraps the reply in a
 * CCRoomInfo. Each constructor sends a GET with exactly one parameter. Results flow to the
 * caller's callback, which is used without a null check.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.bean.CCRoomInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取房间信息，可按房间id或教室号查询
 */
public class CCRoomInfoRequest extends CCBaseRequest implements RequestListener {

    public CCRoomInfoRequest(String roomId, CCRequestCallback<CCRoomInfo> callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        onGet(NetConfig.BASE_URL + "/cloudclass-core-api/api/room/desc", params, this);
    }

    public CCRoomInfoRequest(int classRoomNumber, CCRequestCallback<CCRoomInfo> callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        // Uses the same path as the room id lookup, but the only parameter is classNo, sent as an
        // int.
        params.put("classNo", classRoomNumber);
        onGet(NetConfig.BASE_URL + "/cloudclass-core-api/api/room/desc", params, this);
    }

    @Override
    public CCRoomInfo onParserBody(JSONObject json) throws Exception {
        // Parsing is left to the CCRoomInfo constructor, and any exception it throws propagates
        // from here.
        return new CCRoomInfo(json);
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
}
