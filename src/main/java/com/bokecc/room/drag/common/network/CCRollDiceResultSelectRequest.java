/*
 * GET request sent as soon as it is constructed, carrying the token and activity id. onParserBody
 * turns the answer body into a CCRollDicePointRecodBean; onRequestSuccess forwards whatever result
 * it receives to callback.onSuccess, and onRequestFailed passes the code and message to
 * callback.onFailure.
 */
package com.bokecc.room.drag.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.bean.CCRollDicePointRecodBean;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the rolls made so far in a dice activity and its dice mode.
 */
public class CCRollDiceResultSelectRequest extends CCBaseRequest implements RequestListener {

    /**
     * The answer has "diceType" and a "list" of {userId, userName, dicePoint}, newest first.
     */
    public CCRollDiceResultSelectRequest(String token, String activityId, CCRequestCallback callback) {
        super(callback);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("token", token);
        parameters.put("activityId", activityId);
        // Building the object sends the request; this class has no separate send step.
        onGet("https://ccapi.csslcloud.net/cloudclass-core-api/api/interactive/dice/result/list", parameters, this);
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
     * Cancellation reaches neither callback method, so a caller waiting on the callback hears
     * nothing after a cancel.
     */
    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String responseMessage, Object responseData) {
        return false;
    }

    @Override
    public CCRollDicePointRecodBean onParserBody(JSONObject jsonBody) {
        CCRollDicePointRecodBean recod = new CCRollDicePointRecodBean();
        // optInt gives 0 when diceType is missing or not a number.
        recod.diceType = jsonBody.optInt("diceType");
        JSONArray list = jsonBody.optJSONArray("list");
        // Without a list, diceLists stays as the bean starts and the bean is still returned.
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                CCRollDicePointRecodBean.Dice dice = new CCRollDicePointRecodBean.Dice();
                // Missing keys give "" for the id and name and 0 for the point.
                dice.setUserId(item.optString("userId"));
                dice.setUserName(item.optString("userName"));
                dice.setDicePoint(item.optInt("dicePoint"));
                // Entries keep the answer's order, so index 0 holds the newest roll and the last
                // index the oldest.
                recod.diceLists.add(dice);
            }
        }
        return recod;
    }
}
