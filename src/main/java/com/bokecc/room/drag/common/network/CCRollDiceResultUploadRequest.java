/*
 * POST request that reports one roll and is sent from its constructor with the token, activity,
 * point, group, roll type and room. The answer body comes back unparsed through onParserBody;
 * success and failure are passed straight to the callback.
 */
package com.bokecc.room.drag.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reports the points this client rolled in a dice activity.
 */
public class CCRollDiceResultUploadRequest extends CCBaseRequest implements RequestListener {

    /**
     * @param token the interactive token from CCInteractTokenRequest
     * @param type  who rolled: 2, a student's roll
     */
    public CCRollDiceResultUploadRequest(String token, String activityId, int dicePoint, String groupId, int type, String roomId, CCRequestCallback callback) {
        super(callback);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("token", token);
        parameters.put("activityId", activityId);
        // dicePoint and type go into the map as Integer values; how they are written out is left
        // to onPost.
        parameters.put("dicePoint", dicePoint);
        // groupId is put as given; HashMap accepts a null value, so a null group still reaches
        // onPost.
        parameters.put("groupId", groupId);
        parameters.put("type", type);
        parameters.put("roomId", roomId);
        // Constructing the object is what sends the upload.
        onPost("https://ccapi.csslcloud.net/cloudclass-core-api/api/interactive/dice/result/upload", parameters, this);
    }

    @Override
    public void onRequestSuccess(Object result) {
        callback.onSuccess(result);
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {
        callback.onFailure(errorCode, errorMsg);
    }

    /**
     * A cancelled upload calls neither onSuccess nor onFailure.
     */
    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String responseMessage, Object responseData) {
        return false;
    }

    @Override
    public JSONObject onParserBody(JSONObject jsonBody) {
        // No parsing happens here: the caller gets the raw JSONObject and reads any fields itself.
        return jsonBody;
    }
}
