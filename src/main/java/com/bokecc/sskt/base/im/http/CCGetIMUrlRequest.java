/*
 * Calls the im-url endpoint. The constructor stores the bearer token in the shared static field
 * and sends a GET with withGroupId=true. The response JSON, as a string, or the failure code and
 * message, goes to the callback.
 */
package com.bokecc.sskt.base.im.http;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.im.IMConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CCGetIMUrlRequest extends CCIMBaseRequest implements RequestListener{
    CCRequestCallback<String> ccRequestCallback = null;
    public CCGetIMUrlRequest(String token, CCRequestCallback<String> ccRequestCallback) {
        super();
        CCIMBaseRequest.token = "Bearer " + token;
        this.ccRequestCallback = ccRequestCallback;
        Map<String, Object> params = new HashMap<String, Object>();
        // Sent as a Boolean object; how BaseRequest.onGet writes it into the request is decided
        // there.
        params.put("withGroupId", true);
        onGet(IMConfig.BASE_URL + "/api/v1/w/im-url", params, this);
    }

    @Override
    public void onRequestSuccess(Object body) {
        Tools.log("CCGetAllDialogRequest", "onRequestSuccess");

        if (ccRequestCallback != null){
            ccRequestCallback.onSuccess(body.toString());
        }
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {

        if (ccRequestCallback != null){
            ccRequestCallback.onFailure(errorCode,errorMsg);
        }
    }

    @Override
    public Object onParserBody(JSONObject body) throws Exception {
        return body;
    }

    @Override
    public boolean onHandleCode(int code, String errorMsg, Object body) {
        return false;
    }

    /**
     * Cancellation is ignored, so the callback receives neither success nor failure.
     */
    @Override
    public void onRequestCancel() {

    }
}
