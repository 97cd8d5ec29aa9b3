/*
 * Requests an interaction token by GET for an account and a session, and delivers only the token
 * string to the callback. Failures are forwarded with their code and message, and cancellation is
 * ignored.
 */
package com.bokecc.room.drag.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CCInteractTokenRequest extends CCBaseRequest implements RequestListener {

    public CCInteractTokenRequest(String accountId, String sessionId, CCRequestCallback callback) {
        super(callback);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("accountId", accountId);
        parameters.put("sessionId", sessionId);
        onGet("https://ccapi.csslcloud.net/cloudclass-core-api/api/interactive/token", parameters, this);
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

    @Override
    public String onParserBody(JSONObject jsonBody) {
        // Only the "token" field is kept. A missing field and a null body both give "", so the
        // result is never null.
        if (jsonBody != null) {
            return jsonBody.optString("token");
        }
        return "";
    }
}
