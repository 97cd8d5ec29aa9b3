/*
 * Reports to the server that a stream was added with a GET to the stream added endpoint. It sends
 * the room, user, stream and live ids, the bitrates, the resolution, the current time and a fixed
 * source type of 0. Unlike most of the requests here it takes no callback: the constructor uses
 * the parent's no-argument constructor and the success and failure methods are empty, so the
 * caller never learns the outcome.
 */
package com.bokecc.sskt.base.common.network.stream;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.NetConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class CCStreamAddRequest extends CCBaseRequest implements RequestListener {

    public CCStreamAddRequest(String roomId, String userId, String streamId, String liveId,
            int video_bitrate, int audio_bitrate, int resolution) {
        HashMap<String, Object> requestQueryParams = new HashMap<>();
        requestQueryParams.put("userid", userId);
        requestQueryParams.put("roomid", roomId);
        requestQueryParams.put("streamid", streamId);
        requestQueryParams.put("liveid", liveId);
        requestQueryParams.put("video_bitrate", video_bitrate);
        requestQueryParams.put("audio_bitrate", audio_bitrate);
        requestQueryParams.put("resolution", resolution);
        // The time comes from the system clock in epoch milliseconds and is sent as a Long.
        requestQueryParams.put("time", System.currentTimeMillis());
        // The source type is always 0 here, and callers cannot change it.
        requestQueryParams.put("source_type", 0);
        String url = NetConfig.BASE_URL + "/api/atlas/stream/added";
        onGet(url, requestQueryParams, this);
    }

    @Override
    public String onParserBody(JSONObject json) {
        // The full reply is serialised, but because the handlers below are empty it goes nowhere.
        return json.toString();
    }

    @Override
    public void onRequestSuccess(Object data) {

    }

    @Override
    public void onRequestFailed(int code, String msg) {

    }

    @Override
    public boolean onHandleCode(int code, String data, Object excception) {
        return false;
    }

    @Override
    public void onRequestCancel() {
    }
}
