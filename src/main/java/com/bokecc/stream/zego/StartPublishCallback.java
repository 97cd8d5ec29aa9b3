/*
 * Starts publishing once the player reports its video size. It first gives that size to the
 * external capture, then publishes streamId with the extra info serialized as a JSON string.
 */
package com.bokecc.stream.zego;

import org.json.JSONObject;

import com.bokecc.stream.zego.player.PlayerManager;

class StartPublishCallback implements PlayerManager.SizeCallback {

    final ZegoLiveManager liveManager;
    final String streamId;
    final JSONObject streamExtraInfo;

    StartPublishCallback(ZegoLiveManager liveManager, String streamId, JSONObject streamExtraInfo) {
        this.liveManager = liveManager;
        this.streamId = streamId;
        this.streamExtraInfo = streamExtraInfo;
    }

    @Override
    public void onSize(int width, int height) {
        ExternalCaptureManager.getInstance().setVideoSize(width, height);
        // Publishing is started only after the capture size is set, so it begins with the real
        // frame dimensions.
        LiveRoomManager.getInstance().startPublishing2(streamId, "", 0, streamExtraInfo.toString(), 1);
    }
}
