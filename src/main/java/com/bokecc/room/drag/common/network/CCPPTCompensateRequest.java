/*
 * Posts a room id and an array of document infos to a compensation service for the newest
 * page-change state, and returns the reply as a JSONArray. Because the reply is an array, parsing
 * and callback delivery happen in parserTask instead of onParserBody. The listener hooks
 * onRequestSuccess and onRequestFailed are empty.
 */
package com.bokecc.room.drag.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCPPTCompensateRequest extends CCBaseRequest implements RequestListener {
    public CCPPTCompensateRequest(String roomId, JSONArray jsonArray, CCRequestCallback<JSONArray> callback) {
        super(callback);

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("roomId", roomId);
        // The JSONArray is put into the parameter map as it is, and its encoding is left to
        // onPost.
        parameters.put("docInfos", jsonArray);
        onPost("https://im-compensation.csslcloud.net/v1/page-change/newest", parameters, this);
    }

    @Override
    public void onRequestSuccess(Object result) {

    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {

    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String responseMessage, Object responseData) {
        return false;
    }

    @Override
    public JSONObject onParserBody(JSONObject jsonBody) {
        return jsonBody;
    }

    // The response body is a JSON array, so it is parsed and delivered here directly
    @Override
    protected Object parserTask(String body) throws Exception {
        try {
            // responseCode is set to 0 before parsing. If new JSONArray throws, the callback's
            // onFailure therefore receives 0 as the code, together with the exception message.
            responseCode = 0;
            JSONArray jsonArray = new JSONArray(body);
            callback.onSuccess(jsonArray);
        } catch (Exception e) {
            callback.onFailure(responseCode, e.getMessage());
        }
        // An empty JSONObject is returned in place of a parsed result, because the data has
        // already been delivered through the callback.
        return new JSONObject();
    }
}
