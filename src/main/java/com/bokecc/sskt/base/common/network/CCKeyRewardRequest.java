/*
 * Sends the one-click cup award for a room by POSTing the sender's user id and the room id, and
 * hands the raw response JSON back unparsed. The request starts inside the constructor, and
 * results go to the caller's callback, which is used without a null check.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 一键奖杯
 */

public class CCKeyRewardRequest extends CCBaseRequest implements RequestListener {

    public CCKeyRewardRequest(String userid, String roomid, CCRequestCallback<JSONObject> callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("send_user_id", userid);
        params.put("room_id", roomid);
        this.onPost(NetConfig.BASE_URL + "/cloudclass-core-api/api/user/interactive/oneClickCup", params, this);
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
    public Object onParserBody(JSONObject json) throws Exception {
        // The JSON is returned as is, so the callback receives a JSONObject.
        return json;
    }
}
