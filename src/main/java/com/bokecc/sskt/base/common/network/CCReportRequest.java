/*
 * Reports device and stream details for a user in a room to a separate report host. The POST
 * carries ids, node ip, resolution, bitrate, system info, socket URL, speaker and microphone
 * permissions, SDK version and role. No callback is given to the base class and every result
 * handler is empty, so the caller never sees the outcome.
 */
package com.bokecc.sskt.base.common.network;

import com.bokecc.common.http.listener.RequestListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上报设备参数
 */
public class CCReportRequest extends CCBaseRequest implements RequestListener {
    public CCReportRequest(String roomId, String userId, String streamid, String nodeip, String resolution, String bitrate, String systemInfo, String url, boolean isSpeakPermission, boolean isHasMicrophone, String sdkVersion, String role) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userId);
        params.put("liveid", streamid);
        params.put("nodeip", nodeip);
        // device is sent as the constant 1 in every report.
        params.put("device", 1);
        params.put("resolution", resolution);
        params.put("bitrate", bitrate);
        params.put("system_info", systemInfo);
        params.put("socketurl", url);
        // Both permission flags go out as booleans, unlike the string and int values around them.
        params.put("speakers_permission", isSpeakPermission);
        params.put("microphone_permission", isHasMicrophone);
        params.put("atlas_token", "123456");
        params.put("sdkversion", sdkVersion);
        params.put("role", role);

        onPost("http://report.classroom-cloud.example/api/basicinfo/", params, this);
    }

    @Override
    public boolean onHandleCode(int responseCode, String errMsg, Object object) {
        return false;
    }

    @Override
    public void onRequestSuccess(Object data) {

    }

    @Override
    public void onRequestFailed(int code, String msg) {

    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public Object onParserBody(JSONObject json) {
        return "";
    }
}
