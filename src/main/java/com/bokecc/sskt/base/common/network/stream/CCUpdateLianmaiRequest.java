/*
 * Sends a user's published state for a stream in one GET. It carries the room, user and stream
 * ids, an optional live id, the published value and a timestamp. The endpoint depends on
 * classType: 4 selects the assist result endpoint and any other value selects the speak result
 * endpoint. The reply goes back to the callback as raw JSON text, and the request is sent from the
 * constructor.
 */
package com.bokecc.sskt.base.common.network.stream;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.NetConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>通知更新连麦状态的接口</p>
 */

public class CCUpdateLianmaiRequest extends CCBaseRequest implements RequestListener {

    /**
     * constructor
     * @param liveId liveId
     * @param userId userId
     * @param published published
     * @param callback callback
     */
    public CCUpdateLianmaiRequest(int classType, String roomId, String liveId, String userId,
            String streamId, String published, CCRequestCallback callback) {
        super(callback);
        HashMap<String, Object> requestQueryParams = new HashMap<String, Object>();
        requestQueryParams.put("roomid", roomId);
        requestQueryParams.put("userid", userId);
        requestQueryParams.put("streamid", streamId);
        // liveId must not be null, since isEmpty is called on it. An empty string leaves out the
        // liveid key, so "" sends no live id while "abc" sends liveid=abc.
        if (!liveId.isEmpty()) {
            requestQueryParams.put("liveid", liveId);
        }
        // published is sent exactly as the caller passes it, and this class does not check its
        // value.
        requestQueryParams.put("published", published);
        // Unlike the other requests, the timestamp is stored as a String, so 12345 becomes
        // "12345".
        requestQueryParams.put("time", String.valueOf(System.currentTimeMillis()));
        String url = NetConfig.BASE_URL;
        // Only the exact value 4 picks the assist path, so 0, 3 and 5 all go to the speak path.
        if (classType == 4) {
            url += "/api/user/assist/result";
        } else {
            url += "/api/user/speak/result";
        }
        onGet(url, requestQueryParams, this);
    }

    @Override
    public String onParserBody(JSONObject json) {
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

    @Override
    public boolean onHandleCode(int code, String data, Object excception) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
