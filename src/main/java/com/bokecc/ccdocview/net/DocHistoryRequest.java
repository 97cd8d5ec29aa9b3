/*
 * GET request that fetches a room's view history from a fixed endpoint, sending room id, user id
 * and session key. It parses the response down to its datas.meta object and delivers that object,
 * or a failure code and reason, to a callback held by the request itself.
 */
package com.bokecc.ccdocview.net;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DocHistoryRequest extends CCBaseRequest implements RequestListener {
    /**
     * Held here instead of passed to the base constructor; success and failure both go through
     * this field and do nothing when it is null.
     */
    private final CCRequestCallback<JSONObject> ccRequestCallback;

    public DocHistoryRequest(String roomId, CCRequestCallback<JSONObject> responseCallBack) {
        this.ccRequestCallback = responseCallBack;
        // The user id and session key come from the CCAtlasClient singleton, so that client must
        // hold a session before this request is built.
        Map<String, Object> getParams = new HashMap<>();
        CCAtlasClient instance = CCAtlasClient.getInstance();
        getParams.put("roomid", roomId);
        getParams.put("userid", instance.getUserId());
        getParams.put("key", CCAtlasClient.getInstance().getmSessionId());
        onGet("https://view.csslcloud.net/api/view/info", getParams, this);
    }

    @Override
    public Object onParserBody(JSONObject responseBody) throws Exception {
        // Three outcomes. With success and datas, responseCode becomes 0 and datas.meta is
        // returned, which may be null. With success false, the msg text goes into responseMessage.
        // With success true but no datas, null is returned and neither field changes.
        boolean success = responseBody.optBoolean("success");
        if (success) {
            JSONObject dataObject = responseBody.optJSONObject("datas");
            if (dataObject != null){
                responseCode = 0;
                return dataObject.optJSONObject("meta");
            }
        } else {
            responseMessage = responseBody.optString("msg");
        }
        return null;
    }

    @Override
    public void onRequestSuccess(Object data) {
        Tools.log("DocHistoryRequest", "onRequestSuccess");
        if (ccRequestCallback != null) {
            // Casts to JSONObject, which matches what onParserBody returns.
            ccRequestCallback.onSuccess((JSONObject) data);
        }
    }

    @Override
    public void onRequestFailed(int errorCode, String reason) {
        Tools.log("DocHistoryRequest", "onRequestFailed=" + errorCode);
        if (ccRequestCallback != null) {
            ccRequestCallback.onFailure(errorCode, reason);
        }
    }

    @Override
    public boolean onHandleCode(int code, String message, Object objectBody) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
