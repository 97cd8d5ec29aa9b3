/*
 * Fetches a user's drawing practice history for a live session and returns it as a CCDotDocInfo
 * that holds both the page details and the recorded strokes. pageSerial is optional. onParserBody
 * reads the page details from "dotInfo" and rewraps the "list" array into draw data, after which
 * success casts the result to CCDotDocInfo and forwards it, and failure forwards the code and
 * message.
 */
package com.bokecc.room.drag.common.network;

import android.text.TextUtils;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.room.drag.model.CCDotDocInfo;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCGetPracticeHistoryRequest extends CCBaseRequest<CCDotDocInfo> implements RequestListener {
    public CCGetPracticeHistoryRequest(String accountId, String liveId, String userId, String pageSerial, CCRequestCallback<CCDotDocInfo> callback) {
        super(callback);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("accountId", accountId);
        parameters.put("liveId", liveId);
        parameters.put("userId", userId);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the pageSerial key out
        // of the query instead of sending an empty value.
        if (!TextUtils.isEmpty(pageSerial)) {
            parameters.put("pageSerial", pageSerial);
        }
        onGet("https://ccapi.csslcloud.net/cloudclass-core-api/api/user/draw/practice/drawing_info", parameters, this);
    }

    @Override
    public void onRequestSuccess(Object result) {
        callback.onSuccess((CCDotDocInfo) result);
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
    public CCDotDocInfo onParserBody(JSONObject jsonBody) {
        CCDotDocInfo ccDotDocInfo = new CCDotDocInfo();
        if (jsonBody != null) {
            // Page details sit under a nested "dotInfo" object here, unlike the flat body read by
            // the doc-info request. When that object is absent, those fields are left unset.
            JSONObject dotInfoObj = jsonBody.optJSONObject("dotInfo");
            if (dotInfoObj != null) {
                ccDotDocInfo.setDocId(dotInfoObj.optString("docId"));
                ccDotDocInfo.setDocName(dotInfoObj.optString("docName"));
                ccDotDocInfo.setDotWidth(dotInfoObj.optInt("dotWidth"));
                ccDotDocInfo.setDotHeight(dotInfoObj.optInt("dotHeight"));
                ccDotDocInfo.setPageSerial(dotInfoObj.optString("pageSerial"));
                ccDotDocInfo.setPageIndex(dotInfoObj.optInt("pageIndex"));
                ccDotDocInfo.setTotalPage(dotInfoObj.optInt("totalPage"));
                ccDotDocInfo.setUrl(dotInfoObj.optString("url"));
                ccDotDocInfo.setPicDomain(dotInfoObj.optString("picDomain"));
            }

            // The draw data is set even when "list" is missing or empty, in which case it is an
            // empty array.
            JSONArray drawDataArray = new JSONArray();
            JSONArray dataArray = jsonBody.optJSONArray("list");
            if (dataArray != null && dataArray.length() > 0){
                for (int i = 0; i < dataArray.length(); i++){
                    // Each stroke object is changed in place to carry "thickness" 2 and is then
                    // wrapped as a string. For example, an element {"p":[1,2]} becomes an object
                    // whose "data" is the text of that element, which now also includes thickness
                    // 2.
                    JSONObject getObj = new JSONObject();
                    JSONObject drawDataObj = dataArray.optJSONObject(i);
                    try {
                        drawDataObj.put("thickness", 2);
                        getObj.put("data", drawDataObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    drawDataArray.put(getObj);
                }
            }
            ccDotDocInfo.setDrawData(drawDataArray);
        }
        return ccDotDocInfo;
    }
}
