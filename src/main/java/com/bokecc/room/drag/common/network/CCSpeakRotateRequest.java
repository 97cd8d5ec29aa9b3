package com.bokecc.room.drag.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Starts, stops or queries the rotation of the mics among the students.
 */
public class CCSpeakRotateRequest extends CCBaseRequest implements RequestListener {

    /**
     * @param type   1 starts the rotation, 0 stops it, 3 asks whether it runs
     * @param second how long each student keeps the mic; the answer is the running rotation's
     *               period in seconds, or -1 when none runs
     */
    public CCSpeakRotateRequest(String userId, String roomId, int type, int second, CCRequestCallback callback) {
        super(callback);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("userId", userId);
        parameters.put("roomId", roomId);
        parameters.put("type", type);
        // The period is sent with every type, so stopping or querying still passes some value.
        parameters.put("second", second);
        onPost("https://ccapi.csslcloud.net/cloudclass-core-api/api/room/speak/rotate", parameters, this);
    }

    @Override
    public void onRequestSuccess(Object result) {
        callback.onSuccess(result);
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {
        callback.onFailure(errorCode, errorMsg);
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String responseMessage, Object responseData) {
        return false;
    }

    /**
     * A missing "status" reads as 0 and gives -1, not running. A status of 1 without "second"
     * gives 0.
     */
    @Override
    public Integer onParserBody(JSONObject jsonBody) {
        // "status" 1 means a cycle runs, with its period in "second".
        return jsonBody.optInt("status") == 1 ? jsonBody.optInt("second") : -1;
    }
}
