/*
 * Asks the server whether a room's live session has started, with one GET to the live status
 * endpoint that carries only the room id. onParserBody turns the reply into a CCStartBean. Success
 * or failure is passed unchanged to the callback given to the constructor. Nothing is sent until
 * the constructor runs, and each instance makes one request.
 */
package com.bokecc.sskt.base.common.network.stream;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.bean.CCStartBean;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.NetConfig;
import com.bokecc.sskt.base.common.util.ParseUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>查询直播状态</p>
 */
public class CCGetLiveStatusRequest extends CCBaseRequest implements RequestListener{

    /**
     * CCGetLiveStatusRequest
     * @param roomId roomId
     * @param callback callback
     */
    public CCGetLiveStatusRequest(String roomId, CCRequestCallback<CCStartBean> callback){
        super(callback);
        HashMap<String, Object> requestQueryParams = new HashMap<String, Object>();
        requestQueryParams.put("roomid", roomId);
        String url = NetConfig.BASE_URL + "/api/live/stat";
        onGet(url, requestQueryParams, this);
    }

    @Override
    public CCStartBean onParserBody(JSONObject json) throws Exception {
        // The body is serialised again and passed through ParseUtil, and the fields below are read
        // from the object it returns.
        JSONObject data = ParseUtil.getJsonObj(json.toString());
        CCStartBean startBean = new CCStartBean();
        // optBoolean and optString fall back to false and an empty string, so a reply without
        // "started" or "liveid" reads as not started with no live id.
        startBean.setStart(data.optBoolean("started"));
        startBean.setLiveId(data.optString("liveid"));
        return startBean;
    }

    @Override
    public void onRequestSuccess(Object data) {
        callback.onSuccess(data);
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        callback.onFailure(code, msg);
    }

    @Override
    public boolean onHandleCode(int code, String data, Object excception) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
