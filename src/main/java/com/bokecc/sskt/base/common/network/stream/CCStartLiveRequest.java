/*
 * Starts a live session for a room by sending a GET to the live start endpoint with the room id,
 * user id and record flag. The live id from the reply is returned through the callback. The
 * optional callbackData string travels as an extra query parameter. The request is sent in the
 * constructor, and because the callback type is raw, the id reaches it as a plain Object.
 */
package com.bokecc.sskt.base.common.network.stream;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.NetConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>开始直播</p>
 */
public class CCStartLiveRequest extends CCBaseRequest implements RequestListener{

    /**
     * constructor
     * @param roomId roomId
     * @param userId userId
     * @param isRecord isRecord
     */
    public CCStartLiveRequest(String roomId, String userId, int isRecord, String callbackData, CCRequestCallback callback){
        super(callback);
        HashMap<String, Object> requestQueryParams = new HashMap<String, Object>();
        requestQueryParams.put("roomid", roomId);
        requestQueryParams.put("userid", userId);
        requestQueryParams.put("isrecord", isRecord);
        // A null callbackData leaves the key out of the query rather than sending it with an empty
        // value.
        if (callbackData != null) {
            requestQueryParams.put("callbackData", callbackData);
        }
        String url = NetConfig.BASE_URL + "/api/live/start";
        onGet(url, requestQueryParams, this);
    }

    @Override
    public String onParserBody(JSONObject json) {
        // The key is read as "liveId" with a capital I, and a reply without it yields an empty
        // string rather than an error.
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
