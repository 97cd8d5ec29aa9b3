/*
 * Asks the dispatch endpoint, by user id, which service locations are available. It builds a
 * CCCityListSet from the reply: the top-level area_code and loc, plus one CCCityInteractBean per
 * entry of the data array. The filled set reaches the callback through onRequestSuccess.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.bean.CCCityInteractBean;
import com.bokecc.sskt.base.bean.CCCityListSet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分配接口
 */
public class CCDispatchRequest extends CCBaseRequest implements RequestListener {

    public CCDispatchRequest(String userID, CCRequestCallback<CCCityListSet> callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userID);
        onPost(NetConfig.BASE_URL + "/api/dispatch", params, this);
    }

    @Override
    public CCCityListSet onParserBody(JSONObject json) throws JSONException {
        CCCityListSet CCCityListSet = new CCCityListSet();
        CCCityListSet.setareacode(json.optString("area_code"));
        CCCityListSet.setloc(json.optString("loc"));
        ArrayList<CCCityInteractBean> temp = new ArrayList<>();
        // After an OK result, parserTask passes the whole reply if data is an array but only the
        // inner object if data is an object, so whatever arrives here needs its own array named
        // data. getJSONArray throws JSONException otherwise, and the exception leaves
        // onParserBody.
        JSONArray jsonArray = json.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            CCCityInteractBean CCCityInteractBean = new CCCityInteractBean();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            CCCityInteractBean.setdataareacode(jsonObject.optString("area_code"));
            CCCityInteractBean.setdataloc(jsonObject.optString("loc"));
            CCCityInteractBean.setDomain(jsonObject.optString("domain"));
            // optInt yields 0 for is_abroad, level and id when a key is absent, and optString
            // yields an empty string for the text fields.
            CCCityInteractBean.setIs_abroad(jsonObject.optInt("is_abroad"));
            CCCityInteractBean.setLevel(jsonObject.optInt("level"));
            CCCityInteractBean.setId(jsonObject.optInt("id"));
            CCCityInteractBean.setLoc_short(jsonObject.optString("loc_short"));
            CCCityInteractBean.setLoc_en(jsonObject.optString("loc_en"));
            CCCityInteractBean.setDetect_url(jsonObject.optString("detect_url"));
            temp.add(CCCityInteractBean);
        }
        CCCityListSet.setLiveListSet(temp);
        return CCCityListSet;
    }

    @Override
    public boolean onHandleCode(int code, String response, Object responseObj) {
        return false;
    }

    @Override
    public void onRequestSuccess(Object result) {
        callback.onSuccess(result);
    }

    @Override
    public void onRequestFailed(int code, String message) {
        callback.onFailure(code, message);
    }

    @Override
    public void onRequestCancel() {

    }
}
