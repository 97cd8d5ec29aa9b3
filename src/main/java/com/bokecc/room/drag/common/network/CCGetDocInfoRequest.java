/*
 * Looks up the document and page details for an account and a page serial, and returns them as a
 * CCDotDocInfo. The class extends the generic CCBaseRequest<CCDotDocInfo>, so the success hook
 * casts the result before forwarding it, while failures are forwarded with their code and message.
 */
package com.bokecc.room.drag.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.room.drag.model.CCDotDocInfo;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CCGetDocInfoRequest extends CCBaseRequest<CCDotDocInfo> implements RequestListener {
    public CCGetDocInfoRequest(String accountId, String pageSerial, CCRequestCallback<CCDotDocInfo> callback) {
        super(callback);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("account_id", accountId);
        parameters.put("pageSerial", pageSerial);
        onGet("https://ccapi.csslcloud.net/cloudclass-core-api/api/document/queryDocInfo", parameters, this);
    }

    @Override
    public void onRequestSuccess(Object result) {
        // The cast holds as long as result is the object built by onParserBody, which always
        // returns a CCDotDocInfo.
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
        // Fields are read from the top level of the body, and a missing key leaves "" for strings
        // and 0 for ints. A null body returns an empty CCDotDocInfo instead of null.
        CCDotDocInfo ccDotDocInfo = new CCDotDocInfo();
        if (jsonBody != null) {
            ccDotDocInfo.setDocId(jsonBody.optString("docId"));
            ccDotDocInfo.setDocName(jsonBody.optString("docName"));
            ccDotDocInfo.setDotWidth(jsonBody.optInt("dotWidth"));
            ccDotDocInfo.setDotHeight(jsonBody.optInt("dotHeight"));
            ccDotDocInfo.setPageSerial(jsonBody.optString("pageSerial"));
            ccDotDocInfo.setPageIndex(jsonBody.optInt("pageIndex"));
            ccDotDocInfo.setTotalPage(jsonBody.optInt("totalPage"));
            ccDotDocInfo.setUrl(jsonBody.optString("url"));
            ccDotDocInfo.setPicDomain(jsonBody.optString("picDomain"));
        }
        return ccDotDocInfo;
    }
}
