/*
 * Fetches an upload token for a chat image and turns the JSON reply into a PicToken. The
 * constructor sends a GET with the user, the room and the fixed type "chatimg", passing this
 * object as the listener, so building the object starts the request. The parsed token, or the
 * failure code and message, go to the callback given at construction.
 */
package com.bokecc.sskt.base.common.network.upload;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.bean.PicToken;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.NetConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CCUploadImageTokenRequest extends CCBaseRequest implements RequestListener {
    public CCUploadImageTokenRequest(String userId, String roomId, CCRequestCallback<PicToken> requestCallback) {
        super(requestCallback);
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("roomid", roomId);
        params.put("type", "chatimg");
        onGet(NetConfig.BASE_URL + "/api/oss/token", params, this);
    }


    @Override
    public Object onParserBody(JSONObject responseBody) {
        // Each field is read with optString, so a missing key becomes an empty string instead of
        // an exception. A token is returned even when only some fields are present.
        if (responseBody != null) {
            String accessid = responseBody.optString("accessid");
            String callback = responseBody.optString("callback");
            String dir = responseBody.optString("dir");
            String expire = responseBody.optString("expire");
            String host = responseBody.optString("host");
            String policy = responseBody.optString("policy");
            String signature = responseBody.optString("signature");
            PicToken parser = new PicToken();
            parser.setAccessid(accessid);
            parser.setCallback(callback);
            parser.setDir(dir);
            parser.setExpire(expire);
            parser.setHost(host);
            parser.setPolicy(policy);
            parser.setSignature(signature);
            // responseCode is set to 0 only once a token has been built. A null body returns null
            // and leaves the inherited code unchanged.
            responseCode = 0;
            return parser;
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
