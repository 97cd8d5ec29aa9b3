/*
 * Fetches a token for a room, user and numeric uid by POSTing to the room token endpoint, then
 * hands the "token" string from the reply to the callback. The request is sent from the
 * constructor, so creating the object is enough. The parser, success and failure hooks then carry
 * the result to the CCRequestCallback given there.
 */
package com.bokecc.sskt.base.common.network.stream;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.NetConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class CCGetAgoTokenRequest extends CCBaseRequest implements RequestListener {

    public CCGetAgoTokenRequest(String roomId, String userId, int uid, CCRequestCallback<String> callback){
        super(callback);
        HashMap<String, Object> requestQueryParams = new HashMap<>();
        requestQueryParams.put("roomid", roomId);
        requestQueryParams.put("userid", userId);
        // The uid is sent as text, so 42 becomes "42".
        requestQueryParams.put("uid", uid + "");
        String url = NetConfig.BASE_URL + "/api/v1/serve/room/ago/token";
        onPost(url, requestQueryParams, this);
    }

    @Override
    public String onParserBody(JSONObject json) throws Exception {
        // getString throws when the reply has no "token" key, rather than yielding an empty
        // string.
        return json.getString("token");
    }

    @Override
    public void onRequestSuccess(Object data) {
        callback.onSuccess(data);
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        callback.onFailure(code, msg);
    }


    @Override
    public boolean onHandleCode(int code, String data, Object excception) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
