/*
 * Stops the live session of a room with a GET to the live stop endpoint carrying the room and user
 * id. The whole reply goes back to the callback as a JSON string. Sending happens in the
 * constructor, and every outcome except cancellation reaches the callback given there.
 */
package com.bokecc.sskt.base.common.network.stream;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.NetConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class CCStopLiveRequest extends CCBaseRequest implements RequestListener {

    public CCStopLiveRequest(String roomId, String userId, CCRequestCallback callback) {
        super(callback);
        HashMap<String, Object> requestQueryParams = new HashMap<>();
        requestQueryParams.put("roomid", roomId);
        requestQueryParams.put("userid", userId);
        String url = NetConfig.BASE_URL + "/api/live/stop";
        onGet(url, requestQueryParams, this);
    }

    @Override
    public String onParserBody(JSONObject json) {
        // No field is picked out, so the callback gets the full JSON text; for example a reply
        // {"a":1} arrives as that exact string.
        return json.toString();
    }

    @Override
    public void onRequestSuccess(Object data) {
        callback.onSuccess(data);
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        callback.onFailure(code, msg);
    }

    /**
     * Cancellation ends here, so the callback hears nothing when the request is cancelled.
     */
    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int code, String data, Object excception) {
        return false;
    }
}
