/*
 * Switches a publisher's audio or video permission in a room with one GET that names the stream,
 * the new value, the role and the operator. The constructor builds and sends the request. The
 * reply body is dropped, and only success or failure reaches the caller's callback.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 开关音视频的请求
 */
public class CCMediaSwitchAudioRequest extends CCBaseRequest implements RequestListener {

    public CCMediaSwitchAudioRequest(String curRoomId, String publisherId, String streamId, boolean isAudio, String value, String role, String operatorId, CCRequestCallback<String> callback) {
        super(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomid", curRoomId);
        params.put("userid", publisherId);
        params.put("liveid", streamId);
        // One flag picks which permission changes: isAudio true sends changed=allow_audio and
        // false sends allow_video, so video switches go through this class too.
        params.put("changed", isAudio ? "allow_audio" : "allow_video");
        params.put("value", value);
        params.put("role", role);
        params.put("operator", operatorId);
        onGet(NetConfig.BASE_URL + "/api/user/audio/switch", params, this);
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
    public void onRequestCancel() {

    }

    @Override
    public boolean onHandleCode(int responseCode, String errMsg, Object object) {
        return false;
    }

    @Override
    public Object onParserBody(JSONObject json) throws Exception {
        return "";
    }
}
