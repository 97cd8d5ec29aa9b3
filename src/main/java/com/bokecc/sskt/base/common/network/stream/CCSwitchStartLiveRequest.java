/*
 * Starts a switched live session for a room with one GET to the switch start endpoint. It sends
 * the room id, user id and record flag, and returns the live id from the reply through the
 * callback. It matches the plain start request except for the endpoint and the lack of a
 * callbackData parameter. The request is sent in the constructor.
 */
package com.bokecc.sskt.base.common.network.stream;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.NetConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>切换直播</p>
 */
public class CCSwitchStartLiveRequest extends CCBaseRequest implements RequestListener{

    /**
     * constructor
     * @param roomId roomId
     * @param userId userId
     * @param isRecord isRecord
     */
    public CCSwitchStartLiveRequest(String roomId, String userId, int isRecord, CCRequestCallback callback){
        super(callback);
        HashMap<String, Object> requestQueryParams = new HashMap<String, Object>();
        requestQueryParams.put("roomid", roomId);
        requestQueryParams.put("userid", userId);
        // isRecord goes in as an Integer and is not range-checked here.
        requestQueryParams.put("isrecord", isRecord);
        String url = NetConfig.BASE_URL + "/api/live/switch_start";
        onGet(url, requestQueryParams, this);
    }

    @Override
    public String onParserBody(JSONObject json) {
        // A missing "liveId" gives an empty string rather than a failure.
        return json.optString("liveId");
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
    public boolean onHandleCode(int code, String data, Object excception) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
