/*
 * Sends a raise-hand request by POST under the client's base URL, naming the user, the room and
 * the live session, and returns the raw JSON body to the callback. The callback is a raw
 * CCRequestCallback, so its signature does not fix the type of the result.
 */
package com.bokecc.room.drag.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CCHandUpRequest extends CCBaseRequest implements RequestListener {
    public CCHandUpRequest(String userId, String userName, String roomId, String liveId,
                           CCRequestCallback callback) {
        super(callback);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("hand_user_id", userId);
        parameters.put("hand_user_name", userName);
        parameters.put("room_id", roomId);
        parameters.put("live_id", liveId);
        // Every call sends the fixed values "long_hand" for type and true for record, and callers
        // have no way to change them.
        parameters.put("type", "long_hand");
        parameters.put("record", true);
        onPost(CCAtlasClient.getInstance().getBaseUrl() + "/cloudclass-core-api/api/user/interactive/raiseHand", parameters, this);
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
    public JSONObject onParserBody(JSONObject jsonBody) throws Exception {
        // The body is passed through untouched, and no status field is examined.
        return jsonBody;
    }
}
