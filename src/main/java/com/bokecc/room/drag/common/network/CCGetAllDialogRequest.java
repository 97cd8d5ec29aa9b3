/*
 * Fetches the document info of a live session and delivers it to a callback as the text of the
 * JSON body. Unlike the other requests, it calls the no-argument base constructor and keeps its
 * own callback field, typed by the nested CCRequestCallback interface instead of the shared one,
 * so every delivery goes through that field.
 */
package com.bokecc.room.drag.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.common.network.CCBaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CCGetAllDialogRequest extends CCBaseRequest implements RequestListener {

    /**
     * This field is null-checked before each use, so a null callback simply drops the outcome.
     */
    CCRequestCallback<String> ccRequestCallback = null;
    public CCGetAllDialogRequest(String roomId, String userId, String liveId, CCRequestCallback<String> ccRequestCallback) {
        super();
        this.ccRequestCallback = ccRequestCallback;
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("roomId", roomId);
        // The user key is spelled "userid" in lower case, while roomId and liveId are in camel
        // case.
        parameters.put("userid", userId);
        parameters.put("liveId", liveId);
        onGet("https://event.csslcloud.net/api/documents/live/infos", parameters, this);
    }

    @Override
    public Object onParserBody(JSONObject jsonBody) throws Exception {
        // responseCode is set to 0 for every body without any status check, and the JSON object
        // itself becomes the result.
        responseCode = 0;
        return jsonBody;
    }

    @Override
    public void onRequestSuccess(Object result) {
        Tools.log("CCGetAllDialogRequest", "onRequestSuccess");
        if (null != ccRequestCallback) {
            // The result is converted with toString(), so the callback receives the JSON text and
            // not the object.
            ccRequestCallback.onSuccess(result.toString());
        }
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {
        if (null != ccRequestCallback) {
            ccRequestCallback.onFailure(errorCode, errorMsg);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String responseMessage, Object responseData) {
        return false;
    }

    /**
     * This callback contract belongs to this request alone: onSuccess receives the typed result,
     * and onFailure receives the error code and message.
     */
    public interface CCRequestCallback<T> {

        void onSuccess(T result);

        void onFailure(int errorCode, String errorMsg);
    }
}
