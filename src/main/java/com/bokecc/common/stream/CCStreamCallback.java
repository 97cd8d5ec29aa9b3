package com.bokecc.common.stream;

import com.bokecc.stream.bean.CCStream;
import com.bokecc.stream.bean.CCStreamQuality;
import com.bokecc.stream.bean.CCStreamSoundLevelInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Events a media engine manager (BaseLiveManager) reports to CCAtlasClient.
 */
public interface CCStreamCallback {

    /**
     * Answers BaseLiveManager.init; the join and publish pairs below answer joinChannel and
     * startPublish the same way.
     */
    void onInitSuccess();

    void onInitFailure(int errCode);

    void onJoinChannelSuccess();

    void onJoinFailure(int errorCode);

    void onPublishSuccess(String streamId);

    void onPublishFailure(String streamId, int code, String errorMsg);

    void onRemoteStreamSuccess(String streamId);

    void onRemoteStreamFailure(String streamId, int errCode, String errorMsg);

    void onLiveEvent(int status, HashMap<String, String> hashMap);

    void onTryToConnection();

    void onDisconnect();

    void onReconnect();

    void onPublishQuality(CCStreamQuality ccStreamQuality);

    void onPlayQuality(String streamId, CCStreamQuality ccStreamQuality);

    void onSoundLevelUpdate(List<CCStreamSoundLevelInfo> ccStreamSoundLevelInfoList);

    void onCaptureSoundLevelUpdate(CCStreamSoundLevelInfo ccStreamSoundLevelInfo);

    /**
     * A remote stream was added to the channel.
     */
    void onUserJoined(CCStream stream);

    /**
     * A stream left the channel; isOwnStream is true when it is this client's own published stream.
     */
    void onUserOffline(CCStream stream, boolean isOwnStream);

    /**
     * Reported when the local camera is opened by the engine.
     */
    void onCameraOpen(int cameraId, int width);

    /**
     * elapsed is as the engine reports it.
     */
    void onFirstRemoteVideoDecoded(int cameraId, int width, int height, int elapsed);

    void onWebrtcSendIceCandidate(String s, String s1, int i, String s2);

    void onWebrtcSendSdp(String s, String s1, String s2);
}
