/*
 * POST request sent from its constructor with the user, the room and a lock flag. Success and
 * failure go straight to the callback, and the answer body is passed on unparsed.
 */
package com.bokecc.room.drag.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Locks a user on the mic while the mics rotate, or unlocks him.
 */
public class CCSpeakForbidRotateRequest extends CCBaseRequest implements RequestListener {

    public CCSpeakForbidRotateRequest(String userId, String roomId, boolean isLock, CCRequestCallback callback) {
        super(callback);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("userId", userId);
        parameters.put("roomId", roomId);
        // The flag goes out as the number 1 to lock and 0 to unlock, not as a boolean.
        parameters.put("lock", isLock ? 1 : 0);
        onPost("https://ccapi.csslcloud.net/cloudclass-core-api/api/room/speak/rotate/lock", parameters, this);
    }

    @Override
    public void onRequestSuccess(Object result) {
        callback.onSuccess(result);
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {
        callback.onFailure(errorCode, errorMsg);
    }

    /**
     * A cancel reaches neither callback method, so nothing is reported back.
     */
    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String responseMessage, Object responseData) {
        return false;
    }

    @Override
    public JSONObject onParserBody(JSONObject jsonBody) {
        // The raw JSONObject is the result handed on.
        return jsonBody;
    }
}
