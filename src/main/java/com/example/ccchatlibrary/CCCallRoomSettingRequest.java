package com.example.ccchatlibrary;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends room setting changes to the room update route; the caller gets the raw answer text.
 */
class CCCallRoomSettingRequest extends CCBaseRequest implements RequestListener {

    /**
     * @param url    the full room update URL
     * @param params userid, live_roomid and the settings to change
     */
    CCCallRoomSettingRequest(String url, Map<String, Object> params, CCRequestCallback<String> callback) {
        super(callback);
        // Building the object sends the GET; this object is its listener.
        onGet(url, params, this);
    }

    /**
     * The base class still decides success or failure, but the whole answer is passed on: the
     * caller checks its "result", which the base class strips when the answer has a data object.
     */
    @Override
    protected Object parserTask(String responseString) throws Exception {
        // Called only for its success and failure checks; its return value is not used.
        super.parserTask(responseString);
        return responseString;
    }

    @Override
    public Object onParserBody(JSONObject json) throws Exception {
        // The parsed JSON is handed back unchanged.
        return json;
    }

    @Override
    public void onRequestSuccess(Object data) {
        callback.onSuccess(data);
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        callback.onFailure(code, msg);
    }

    /**
     * A cancelled request reaches neither onSuccess nor onFailure of the callback.
     */
    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String errMsg, Object object) {
        return false;
    }
}
