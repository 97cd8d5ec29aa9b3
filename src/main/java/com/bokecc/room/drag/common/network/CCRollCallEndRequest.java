/*
 * Fetches the result of one roll call in a live session and returns it as a RollCallEndBean
 * holding counts, a rate and the user names listed under notRollCallList. The request is a GET
 * with this object as listener. onParserBody builds the bean, success casts and forwards it, and
 * failure forwards the code and message.
 */
package com.bokecc.room.drag.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.room.drag.model.RollCallEndBean;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCRollCallEndRequest extends CCBaseRequest<RollCallEndBean> implements RequestListener {
    public CCRollCallEndRequest(String liveId, String id, CCRequestCallback<RollCallEndBean> callback) {
        super(callback);

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("liveId", liveId);
        // The id argument is sent under the key "rollcallId".
        parameters.put("rollcallId", id);
        onGet("https://ccapi.csslcloud.net/cloudclass-core-api/api/user/rollcalls/get", parameters, this);
    }

    @Override
    public void onRequestSuccess(Object result) {
        callback.onSuccess((RollCallEndBean) result);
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
    public RollCallEndBean onParserBody(JSONObject jsonBody) {
        // A null body still yields a bean, with none of its fields set.
        RollCallEndBean rollCallEndBean = new RollCallEndBean();
        if (jsonBody != null) {
            // Missing counts read as 0. rollcallRate is kept as a string and is "" when absent.
            rollCallEndBean.setRollcallCount(jsonBody.optInt("rollcallCount"));
            rollCallEndBean.setRealRollcallCount(jsonBody.optInt("realRollcallCount"));
            rollCallEndBean.setNotRollCallCount(jsonBody.optInt("notRollCallCount"));
            rollCallEndBean.setRollcallRate(jsonBody.optString("rollcallRate"));
            JSONArray array = jsonBody.optJSONArray("notRollCallList");
            // The list is always set for a non-null body, and it is empty when "notRollCallList"
            // is absent.
            ArrayList<RollCallEndBean.NotRollCallBean> notRollCallBeanList = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Non-object entries are skipped, and only "userName" is copied from each
                    // entry that is kept.
                    if (object != null) {
                        RollCallEndBean.NotRollCallBean notRollCallBean = new RollCallEndBean.NotRollCallBean();
                        notRollCallBean.setUserName(object.optString("userName"));
                        notRollCallBeanList.add(notRollCallBean);
                    }
                }
            }
            rollCallEndBean.setNotRollCallList(notRollCallBeanList);
        }
        return rollCallEndBean;
    }
}
