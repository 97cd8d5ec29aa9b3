/*
 * Callbacks that report media server setup, connection, publishing, remote stream and
 * route-optimization changes, together with stream quality and sound-level readings. An
 * implementer has to supply every method, because the interface has no defaults.
 */
package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.stream.bean.CCStreamQuality;
import com.bokecc.stream.bean.CCStreamSoundLevelInfo;

import java.util.List;

/**
 * Media server, publish and remote stream events, with stream quality and sound levels.
 */
public interface OnNotifyStreamListener {
    void onServerInitSuccess();

    void onServerInitFail();

    void onTryToConnection();

    void onServerConnected();

    void onServerPublishSuc();

    void onServerPublishFail();

    void onServerReconnect();

    /**
     * Receives the wrapper of a remote stream that may now be subscribed.
     */
    void onStreamAllowSub(SubscribeRemoteStream stream);

    void onStreamRemoved(SubscribeRemoteStream stream);

    void onStreamError();

    void onServerDisconnected();

    void onStartRouteOptimization();

    void onStopRouteOptimization();

    void onRouteOptimizationError(String error);

    void onReloadPreview();

    void onStudentDownMai();

    /**
     * Quality of the local published stream; onPlayQuality reports a remote stream, identified by
     * its id.
     */
    void onPublishQuality(CCStreamQuality quality);

    void onPlayQuality(String streamId, CCStreamQuality quality);

    void onSoundLevelUpdate(List<CCStreamSoundLevelInfo> list);

    /**
     * Sound level of the local capture.
     */
    void onCaptureSoundLevelUpdate(CCStreamSoundLevelInfo info);
}
