/*
 * Sends text by POST to a translation endpoint, asking for automatic detection of the source
 * language and "zh" as the target, and maps the reply onto CCTranslateBean with Gson. Success and
 * failure go straight to the caller's callback, and cancellation does nothing.
 */
package com.bokecc.room.drag.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.room.drag.model.CCTranslateBean;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CCChatTransRequest extends CCBaseRequest implements RequestListener {
    public CCChatTransRequest(String text, CCRequestCallback<CCTranslateBean> callback) {
        super(callback);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("sourceText", text);
        parameters.put("source", "auto");
        parameters.put("target", "zh");
        onPost("https://ccapi.csslcloud.net/openapi/text/translate", parameters, this);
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
    public CCTranslateBean onParserBody(JSONObject jsonBody) {
        // The JSONObject is turned back into a string so that Gson can bind it to the bean; keys
        // with no matching field in CCTranslateBean are ignored by Gson.
        return new Gson().fromJson(jsonBody.toString(), CCTranslateBean.class);
    }
}
