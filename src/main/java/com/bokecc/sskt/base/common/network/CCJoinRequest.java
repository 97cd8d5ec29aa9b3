/*
 * Joins a room: a GET carries the user id, session id and isp value, and the reply is turned into
 * a CCInteractBean by ParseUtil.parseLogin. The constructor fires the request with itself as
 * listener, and success or failure is passed straight to the caller's callback.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.common.util.ParseUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 加入房间请求
 */
public class CCJoinRequest extends CCBaseRequest implements RequestListener {
    public CCJoinRequest(String userId, String sessionId, String isp, CCRequestCallback callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("sessionid", sessionId);
        params.put("isp", isp);
        onGet(NetConfig.BASE_URL + "/api/room/join", params, this);
    }

    @Override
    public CCInteractBean onParserBody(JSONObject json) throws Exception {
        return ParseUtil.parseLogin(json);
    }

    @Override
    public void onRequestSuccess(Object data) {
        callback.onSuccess(data);
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        // There is no null check on callback, so callers must supply one.
        callback.onFailure(code, msg);
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String errMsg, Object object) {
        return false;
    }
}
