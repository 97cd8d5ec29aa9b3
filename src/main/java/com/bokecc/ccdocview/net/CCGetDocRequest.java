/*
 * GET request whose constructor starts the call at once with the given URL and parameters, and
 * which hands back the raw response JSON as a string. Result and failure go straight to the
 * callback given to the base class.
 */
package com.bokecc.ccdocview.net;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.Map;

import org.json.JSONObject;

public class CCGetDocRequest extends CCBaseRequest implements RequestListener {

    public CCGetDocRequest(String url, Map getParams, CCRequestCallback<String> ccRequestCallback) {
        super(ccRequestCallback);
        onGet(url, getParams, this);
    }

    @Override
    public String onParserBody(JSONObject responseBody) throws Exception {
        // optString yields "" for a missing key, so equals never meets null. Only CONVERT or OK
        // set responseCode to 0; other results leave it unchanged, yet the full body text is
        // returned either way.
        String result = responseBody.optString("result");
        if (result.equals("CONVERT") || result.equals("OK")) {
            responseCode = 0;
        }
        return responseBody.toString();
    }

    @Override
    public void onRequestSuccess(Object data) {
        callback.onSuccess(data);
    }

    @Override
    public void onRequestFailed(int errorCode, String reason) {
        callback.onFailure(errorCode, reason);
    }

    @Override
    public boolean onHandleCode(int code, String message, Object objectBody) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
