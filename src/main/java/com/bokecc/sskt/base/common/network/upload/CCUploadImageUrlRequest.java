/*
 * Registers a document with a room and asks the server where to upload it. The constructor sends a
 * GET carrying the room, the account, the document name and its size, with this object as
 * listener, so the request starts as soon as the object is built. The result passed to the
 * callback is the "upload_url" string taken from the reply.
 */
package com.bokecc.sskt.base.common.network.upload;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.bean.UpdateInfo;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.NetConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CCUploadImageUrlRequest extends CCBaseRequest implements RequestListener {
    public CCUploadImageUrlRequest(String accountId, String roomId, String docName, long docSize, CCRequestCallback<UpdateInfo> requestCallback) {
        super(requestCallback);
        Map<String, Object> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("account_id", accountId);
        params.put("doc_name", docName);
        params.put("doc_size", docSize);
        onGet(NetConfig.BASE_URL + "/api/v1/serve/doc/add", params, this);
    }
    @Override
    public Object onParserBody(JSONObject responseBody) {
        if (responseBody != null) {
            // optString returns an empty string when "upload_url" is absent. In that case success
            // is still reported, with "" as the data.
            return responseBody.optString("upload_url");
        }
        return null;
    }

    @Override
    public void onRequestSuccess(Object data) {
        callback.onSuccess(data);
    }

    @Override
    public void onRequestFailed(int responseCode, String responseMsg) {
        callback.onFailure(responseCode, responseMsg);
    }

    @Override
    public boolean onHandleCode(int responseCode, String responseMsg, Object data) {
        return false;
    }

    @Override
    public void onRequestCancel() {
        // nothing
    }
}
