/*
 * Reports a document page turn to a separate logging host. The POST carries account, room, live
 * and user details together with the document id, name, type, page, animation step, code and
 * message. The constructor sends it, and both result handlers check the callback for null, so it
 * may be omitted. The raw JSON is returned.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报文档翻页信息
 */
public class CCPptReportRequest extends CCBaseRequest implements RequestListener {
    public CCPptReportRequest(String accountId, String curRoomId, String curLiveId, String userId, String role, String userName, String msgId, String docId, String docName, int currentPage, int docType, int animationStep, String docRoomId, String code, String message, CCRequestCallback callback) {
        super(callback);
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("roomId", curRoomId);
        params.put("liveId", curLiveId);
        params.put("userId", userId);
        params.put("role", role);
        params.put("userName", userName);
        params.put("msgId", msgId);
        params.put("docId", docId);
        params.put("docName", docName);
        // Page numbers go out one-based: a currentPage of 0 is sent as page 1, and 4 as 5.
        params.put("page", currentPage + 1);
        params.put("docType", docType);
        params.put("animationStep", animationStep);
        params.put("code", code);
        params.put("message", message);
        params.put("docRoomId", docRoomId);
        onPost("https://logger-data.classroom-cloud.example/api/ppt/report", params, this);
    }

    @Override
    public boolean onHandleCode(int code, String errMsg, Object object) {
        // responseCode here is the inherited field, not the parameter named code, so every reply
        // sets it to 0 before false is returned.
        responseCode = 0;
        return false;
    }

    @Override
    public void onRequestSuccess(Object data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object onParserBody(JSONObject json) throws Exception {
        return json;
    }

}
