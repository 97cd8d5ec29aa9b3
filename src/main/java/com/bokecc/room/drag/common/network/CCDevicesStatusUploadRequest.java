/*
 * Reports a change to one user's state by POST, sending the room, the user, a numeric role and a
 * change type and value given as strings. The callback receives the raw response body as a string,
 * and failures are forwarded unchanged.
 */
package com.bokecc.room.drag.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CCDevicesStatusUploadRequest extends CCBaseRequest implements RequestListener {
    public CCDevicesStatusUploadRequest(String roomId, String userId, int role, String changeType, String changeValue, CCRequestCallback<String> callback) {
        super(callback);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("roomId", roomId);
        parameters.put("userId", userId);
        // The role goes out as the int passed in, whereas the audience request reads roles as
        // strings.
        parameters.put("userRole", role);
        parameters.put("changeType", changeType);
        parameters.put("changeValue", changeValue);
        onPost("https://ccapi.csslcloud.net/cloudclass-core-api/api/user/switch_user_setting/change", parameters, this);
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
    public String onParserBody(JSONObject jsonBody) {
        // A null body yields "" instead of throwing, so the value this method returns is never
        // null.
        if (null == jsonBody) {
            return "";
        }
        return jsonBody.toString();
    }
}
