/*
 * One-shot GET for stored IM messages. The constructor sets the shared bearer token and sends
 * liveId and types, with this object as its own RequestListener. The parsed JSON passes through
 * unchanged and reaches the CCRequestCallback as a string.
 */
package com.bokecc.sskt.base.im.http;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.im.IMConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CCGetHistoryMessageRequest extends CCIMBaseRequest implements RequestListener{
    CCRequestCallback<String> ccRequestCallback = null;
    public CCGetHistoryMessageRequest(String token,
                                      String liveId,
                                      String type,
                                      CCRequestCallback<String> ccRequestCallback) {
        super();
        // token is static in CCIMBaseRequest, so this assignment sets the Authorization header for
        // every later request of that family.
        CCIMBaseRequest.token = "Bearer " + token;
        this.ccRequestCallback = ccRequestCallback;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("liveId", liveId);
        params.put("types", type);
        onGet(IMConfig.BASE_URL + "/api/v1/w/message", params, this);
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
        // Returning false keeps finishTask's default success/failure dispatch in effect.
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
