/*
 * Adapts the common BaseLiveManager calls to the ZegoLiveRoom held by LiveRoomManager. Every
 * engine call goes through liveRoom(), so the engine is shared per process and is null until
 * LiveRoomManager.init runs and again after destroy. init must run before joining, publishing,
 * previewing or playing; it registers the room, publish and play callbacks, which report engine
 * events to liveManagerListener. Media playback goes to PlayerManager, and its frames are
 * published on the auxiliary channel under interCutStreamId, which startPlay, stopPlay,
 * closePlayer and leaveChannel stop. Camera size and orientation live in fields, and
 * applyVideoConfig reapplies them to channel 0.
 */
package com.bokecc.stream.zego;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.bokecc.common.stream.BaseLiveManager;
import com.bokecc.common.stream.CCStreamCallback;
import com.bokecc.common.stream.CCStreamPlayerCallback;
import com.bokecc.common.stream.bean.CCStreamInfo;
import com.bokecc.common.stream.bean.CCStreamZInfo;
import com.bokecc.common.utils.Tools;
import com.bokecc.stream.bean.CCStream;
import com.bokecc.stream.zego.player.PlayerManager;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Platform-2 engine manager over the process-wide ZegoLiveRoom of LiveRoomManager.
 */
public class ZegoLiveManager extends BaseLiveManager {

    private static final String TAG = "ZegoLiveManager";

    /** onInitFailure code: the engine refused the app id or sign */
    private static final int INIT_FAILED = -1;

    /** this client's own camera stream */
    String zegoStreamId;

    private final CCStreamZInfo zegoInfo;
    /**
     * One instance for the manager's whole life: init registers it with the engine, and
     * joinChannel also calls it directly with the streams returned at login.
     */
    private final LiveRoomCallback roomCallback = new LiveRoomCallback(this);
    /**
     * Set by startPublish and cleared by stopPublish; leaveChannel reads it so it only stops a
     * camera publish that is still marked running.
     */
    private boolean publishing;
    /**
     * The media player's frames go out as this inter-cut stream, "userId-2-time", on the auxiliary
     * channel; stream ids have the form "prefix-kind..." (LiveRoomCallback reads the kind).
     */
    private String interCutStreamId;
    /**
     * Changes only when setFrontCam succeeds, so switchCamera always toggles from the side
     * actually in use.
     */
    private boolean frontCamera = true;
    /**
     * Passed with portrait to videoSize in applyVideoConfig; 240 with portrait false is what init
     * applies unless setResolution ran first.
     */
    private int resolution = 240;
    private boolean portrait;

    /**
     * State code 0 counts as success; any other code is passed on as the failure code with a
     * message that names it.
     */
    private final IZegoLivePublisherCallback publisherCallback = new IZegoLivePublisherCallback() {
        @Override
        public void onPublishStateUpdate(int stateCode, String streamID) {
            Tools.log(TAG, "onPublishStateUpdate: stateCode=" + stateCode + ",streamID=" + streamID);
            if (stateCode == 0) {
                liveManagerListener.onPublishSuccess(streamID);
            } else {
                liveManagerListener.onPublishFailure(streamID, stateCode, "publish state " + stateCode);
            }
        }
    };

    /**
     * Same rule as the publisher callback: 0 is success for that stream id, anything else a
     * failure carrying the code.
     */
    private final IZegoLivePlayerCallback playerCallback = new IZegoLivePlayerCallback() {
        @Override
        public void onPlayStateUpdate(int stateCode, String streamID) {
            Tools.log(TAG, "onPlayStateUpdate: stateCode=" + stateCode + ",streamID=" + streamID);
            if (stateCode == 0) {
                liveManagerListener.onRemoteStreamSuccess(streamID);
            } else {
                liveManagerListener.onRemoteStreamFailure(streamID, stateCode, "play state " + stateCode);
            }
        }
    };

    public ZegoLiveManager(Context context, CCStreamInfo streamInfo, CCStreamCallback liveManagerListener) {
        super(context, streamInfo, liveManagerListener);
        zegoInfo = streamInfo.getZegoInfo();
        zegoStreamId = zegoInfo.getZegoStreamId();
    }

    /**
     * On refusal it reports INIT_FAILED and returns before any callback is registered or config
     * applied. Because applyVideoConfig skips work while there is no engine, a resolution or
     * orientation set earlier takes effect here.
     */
    @Override
    public void init() {
        if (!LiveRoomManager.getInstance().init(zegoInfo.getZegoAppId(), zegoInfo.getZegoAppSign(),
                streamInfo.getUserId(), zegoInfo.getZegoToken())) {
            liveManagerListener.onInitFailure(INIT_FAILED);
            return;
        }
        ZegoLiveRoom liveRoom = liveRoom();
        liveRoom.setZegoRoomCallback(roomCallback);
        liveRoom.setZegoLivePublisherCallback(publisherCallback);
        liveRoom.setZegoLivePlayerCallback(playerCallback);
        // Audio quality is chosen once, from streamInfo at init; changing it needs another init.
        liveRoom.setAudioQuality(streamInfo.isAudio_quality_music() ? ZegoLiveRoom.AUDIO_QUALITY_MUSIC : ZegoLiveRoom.AUDIO_QUALITY_DEFAULT);
        applyVideoConfig();
        liveManagerListener.onInitSuccess();
    }

    @Override
    public void destroy() {
        // leaveChannel calls liveRoom() without a null check, so it runs only while an engine
        // exists; after the releases below liveRoom() returns null until init runs again.
        if (liveRoom() != null) {
            leaveChannel();
        }
        PlayerManager.getInstance().release();
        LiveRoomManager.getInstance().release();
    }

    /**
     * The presenter (role 0) logs in as anchor, everyone else as audience. The streams already in
     * the room are reported like those added later.
     */
    @Override
    public void joinChannel() {
        // Final so the login callback, which runs later, can pass it on with the initial streams.
        final String roomId = streamInfo.getRoomId();
        int role = streamInfo.getRole() == 0 ? ZegoLiveRoom.ROOM_ROLE_ANCHOR : ZegoLiveRoom.ROOM_ROLE_AUDIENCE;
        liveRoom().loginRoom(roomId, role, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] streams) {
                Tools.log(TAG, "onLoginCompletion: errorCode=" + errorCode);
                if (errorCode != 0) {
                    liveManagerListener.onJoinFailure(errorCode);
                    return;
                }
                liveManagerListener.onJoinChannelSuccess();
                // Only a non-empty list is forwarded, so the room callback sees no empty
                // additions.
                if (streams.length > 0) {
                    roomCallback.onStreamUpdated(ZegoLiveRoom.STREAM_ADDED, streams, roomId);
                }
            }
        });
    }

    @Override
    public void leaveChannel() {
        // The camera publish on channel 0 and the inter-cut publish on the auxiliary channel are
        // stopped before logging out.
        if (publishing) {
            stopPublish();
        }
        stopInterCutPublish();
        liveRoom().logoutRoom();
    }

    @Override
    public void startPublish() {
        // The flag is set at once; whether the publish worked arrives later through
        // publisherCallback.
        publishing = true;
        liveRoom().startPublishing(zegoStreamId, "", ZegoLiveRoom.PUBLISH_FLAG_JOIN);
    }

    @Override
    public void stopPublish() {
        publishing = false;
        liveRoom().stopPublishing();
    }

    @Override
    public String getStreamId() {
        return zegoStreamId;
    }

    @Override
    public SurfaceView startPreview(Context context, int mode) {
        SurfaceView view = new SurfaceView(context);
        startPreviewOn(view);
        return view;
    }

    @Override
    public View startPreview2(Context context, int mode) {
        TextureView view = new TextureView(context);
        startPreviewOn(view);
        return view;
    }

    @Override
    public void stopPreview() {
        liveRoom().stopPreview();
    }

    /**
     * Returns the view at once; the engine answers the play with onPlayStateUpdate.
     */
    @Override
    public SurfaceView setupRemoteVideo(Context context, CCStream stream, int mode, boolean isMirror) {
        SurfaceView view = new SurfaceView(context);
        liveRoom().startPlayingStream(stream.getStreamId(), view);
        return view;
    }

    /**
     * A mirrored stream is flipped on the TextureView itself.
     */
    @Override
    public View setupRemoteVideo2(Context context, CCStream stream, int mode, boolean isMirror) {
        TextureView view = new TextureView(context);
        if (isMirror) {
            view.setScaleX(-1f);
        }
        liveRoom().startPlayingStream(stream.getStreamId(), view);
        return view;
    }

    @Override
    public void stopRemoteVideo(CCStream stream) {
        liveRoom().stopPlayingStream(stream.getStreamId());
    }

    @Override
    public void enableLocalAudio(boolean enabled) {
        liveRoom().enableMic(enabled);
    }

    @Override
    public void enableLocalVideo(boolean enabled) {
        liveRoom().enableCamera(enabled);
    }

    @Override
    public void muteRemoteAudioStream(CCStream stream, boolean enabled) {
        liveRoom().activateAudioPlayStream(stream.getStreamId(), enabled);
    }

    @Override
    public void muteRemoteVideoStream(CCStream stream, boolean enabled) {
        liveRoom().activateVideoPlayStream(stream.getStreamId(), enabled);
    }

    @Override
    public boolean switchCamera() {
        // If the engine refuses, false is returned and frontCamera keeps its old side.
        return setCameraType(!frontCamera);
    }

    @Override
    public boolean setCameraType(boolean isFront) {
        if (!liveRoom().setFrontCam(isFront)) {
            return false;
        }
        frontCamera = isFront;
        return true;
    }

    @Override
    public void setResolution(int resolution, boolean isPortrait) {
        // Both values are stored first so applyVideoConfig reads them; without an engine they wait
        // for init.
        this.resolution = resolution;
        this.portrait = isPortrait;
        applyVideoConfig();
    }

    @Override
    public void setAppOrientation(int orientation) {
        // Orientation 0 means portrait; any other value, for example 1, gives portrait false and a
        // ROTATION_90 engine orientation.
        portrait = orientation == 0;
        liveRoom().setAppOrientation(portrait ? Surface.ROTATION_0 : Surface.ROTATION_90);
        applyVideoConfig();
    }

    /**
     * Mirrors both the preview and the published stream, or neither.
     */
    @Override
    public void setLocalVideoMirrorMode(boolean isMirror) {
        // The 0 is the channel index, the main camera channel that applyVideoConfig also
        // configures.
        liveRoom().setVideoMirrorMode(isMirror ? ZegoLiveRoom.VIDEO_MIRROR_MODE_BOTH : ZegoLiveRoom.VIDEO_MIRROR_MODE_NONE, 0);
    }

    @Override
    public void setVideoMirrorMode(int mode) {
        // The mode goes to the engine unchanged, so it must be one of its mirror mode constants.
        liveRoom().setVideoMirrorMode(mode, 0);
    }

    /**
     * Plays through the engine's media player; once its first frame gives the size, the frames
     * are published as an inter-cut stream (see StartPublishCallback).
     */
    @Override
    public void startPlay(View view, String url, boolean repeat, CCStreamPlayerCallback callback) {
        // Any earlier inter-cut publish is stopped first, so at most one inter-cut stream uses the
        // auxiliary channel.
        stopInterCutPublish();
        // For user "u1" this gives "u1-2-" followed by the current milliseconds; the "2" is the
        // kind part that LiveRoomCallback reads.
        interCutStreamId = streamInfo.getUserId() + "-2-" + System.currentTimeMillis();
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("userid", streamInfo.getUserId());
            extraInfo.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The id is stored before the player starts, so stopInterCutPublish can stop it even if
        // the publish begins later.
        PlayerManager.getInstance().startPlayer(view, url, repeat, callback,
                new StartPublishCallback(this, interCutStreamId, extraInfo));
    }

    @Override
    public void stopPlay() {
        // The player is stopped before the auxiliary publish so no more frames are fed to a stream
        // being stopped.
        PlayerManager.getInstance().stop();
        stopInterCutPublish();
    }

    @Override
    public void pausePlay() {
        // Pause and resume touch only the player; the inter-cut publish stays up.
        PlayerManager.getInstance().pause();
    }

    @Override
    public void resumePlay() {
        PlayerManager.getInstance().resume();
    }

    @Override
    public void seekToPlayer(long millis) {
        PlayerManager.getInstance().seekTo(millis);
    }

    @Override
    public void setVolume(int volume) {
        PlayerManager.getInstance().setVolume(volume);
    }

    @Override
    public void closePlayer() {
        PlayerManager.getInstance().closePlayer();
        stopInterCutPublish();
    }

    @Override
    public long mediaPlayerDuration() {
        return PlayerManager.getInstance().getDuration();
    }

    @Override
    public long mediaPlayerCurrentPosition() {
        return PlayerManager.getInstance().getCurrentDuration();
    }

    /**
     * Read on every call rather than cached, so a new init or a release is seen at once.
     */
    private ZegoLiveRoom liveRoom() {
        return LiveRoomManager.getInstance().getLiveRoom();
    }

    /**
     * Shared by both preview methods, which differ only in the view type they create.
     */
    private void startPreviewOn(View view) {
        liveRoom().setPreviewView(view);
        liveRoom().startPreview();
    }

    private void stopInterCutPublish() {
        // Does nothing when no inter-cut id is set; the id is cleared even without an engine, so
        // repeated calls are harmless.
        if (interCutStreamId != null) {
            if (liveRoom() != null) {
                liveRoom().stopPublishing(ExternalCaptureManager.CHANNEL_INDEX);
            }
            interCutStreamId = null;
        }
    }

    private void applyVideoConfig() {
        if (liveRoom() == null) {
            return;
        }
        int[] size = videoSize(resolution, portrait);
        // Only channel 0, the camera, is sized here; the auxiliary channel is sized from the
        // player's frames through ExternalCaptureManager.
        liveRoom().setVideoConfig(size[0], size[1], 0);
    }
}
