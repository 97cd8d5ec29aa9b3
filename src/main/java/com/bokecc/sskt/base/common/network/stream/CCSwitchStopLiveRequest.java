/*
 * Ends a switched live session: the constructor sends a GET to the switch stop endpoint with the
 * room and user id. The reply comes back to the callback as the full JSON text. Failures are
 * forwarded with their code and message, but cancellation is not reported.
 */
package com.bokecc.sskt.base.common.network.stream;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.NetConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>切换停止直播</p>
 */
public class CCSwitchStopLiveRequest extends CCBaseRequest implements RequestListener{

    /**
     * constructor
     * @param roomId roomId
     * @param userId userId
     * @param callback callback
     */
    public CCSwitchStopLiveRequest(String roomId, String userId, CCRequestCallback callback){
        super(callback);
        HashMap<String, Object> requestQueryParams = new HashMap<String, Object>();
        requestQueryParams.put("roomid", roomId);
        requestQueryParams.put("userid", userId);
        String url = NetConfig.BASE_URL + "/api/live/switch_stop";
        onGet(url, requestQueryParams, this);
    }

    @Override
    public String onParserBody(JSONObject json) {
        // The whole object is returned as text, so callers must parse any fields they need
        // themselves.
        return json.toString();
    }

    @Override
    public void onRequestSuccess(Object data) {
        callback.onSuccess(data);
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        // The code and message are passed on as they are, with no retry or remapping in this
        // class.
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
