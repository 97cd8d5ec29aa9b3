/*
 * Reports a removed stream with one GET to the stream remove endpoint, using the same ids,
 * bitrates, resolution, timestamp and source type 0 as the stream added report. No callback is
 * accepted or stored, and the parent's no-argument constructor is used. The success and failure
 * handlers do nothing, so the reply is parsed to a string and then dropped.
 */
package com.bokecc.sskt.base.common.network.stream;

import com.bokecc.common.http.listener.RequestListener;
import com.bokecc.sskt.base.common.network.CCBaseRequest;
import com.bokecc.sskt.base.common.network.NetConfig;

import java.util.HashMap;

import org.json.JSONObject;

public class CCStreamRemoveRequest extends CCBaseRequest implements RequestListener {

    public CCStreamRemoveRequest(String roomId, String userId, String streamId, String liveId,
            int video_bitrade, int audio_bitrade, int resolution) {

        HashMap<String, Object> requestQueryParams = new HashMap<>();
        requestQueryParams.put("userid", userId);
        requestQueryParams.put("roomid", roomId);
        requestQueryParams.put("streamid", streamId);
        requestQueryParams.put("liveid", liveId);
        // The keys here are video_bitrade and audio_bitrade, which differ from the keys sent when
        // a stream is added, and the server receives them exactly as written.
        requestQueryParams.put("video_bitrade", video_bitrade);
        requestQueryParams.put("audio_bitrade", audio_bitrade);
        requestQueryParams.put("resolution", resolution);
        // The timestamp is epoch milliseconds from the system clock, boxed as a Long.
        requestQueryParams.put("time", System.currentTimeMillis());
        requestQueryParams.put("source_type", 0);
        String url = NetConfig.BASE_URL + "/api/atlas/stream/remove";
        onGet(url, requestQueryParams, this);
    }

    @Override
    public String onParserBody(JSONObject json) throws Exception {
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
