/*
 * Adapts an RtcEngine to BaseLiveManager and turns engine events into calls on
 * liveManagerListener. The expected order is init, joinChannel, startPublish and stopPublish,
 * leaveChannel, then destroy. Only init, destroy and applyEncoderConfiguration check engine for
 * null, so every other method needs a successful init first. Remote users become CCStream objects
 * held in remoteStreams. Publishing means switching the engine to the broadcaster role. Encoder
 * settings are rebuilt from resolution and portrait whenever either one changes.
 */
package com.bokecc.stream.agora;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.bokecc.common.stream.BaseLiveManager;
import com.bokecc.common.stream.CCStreamCallback;
import com.bokecc.common.stream.bean.CCStreamAInfo;
import com.bokecc.common.stream.bean.CCStreamInfo;
import com.bokecc.common.utils.Tools;
import com.bokecc.stream.bean.CCStream;

import java.util.HashMap;
import java.util.Map;

import stub.agora.IRtcEngineEventHandler;
import stub.agora.RtcEngine;

/**
 * Platform-1 engine manager: the user's numeric uid is its stream id, publishing is the broadcaster role.
 */
public class AgoraLiveManager extends BaseLiveManager {

    private static final String TAG = "AgoraLiveManager";

    /**
     * Taken from streamInfo at construction; supplies the app id, token, uid and CDN settings used
     * below.
     */
    private final CCStreamAInfo agoraInfo;
    private RtcEngine engine;
    /**
     * Set only after the broadcaster role is accepted, and cleared by stopPublish; leaveChannel
     * reads it to stop publishing before leaving.
     */
    private boolean publishing;
    /**
     * Starts as true and flips on each successful switchCamera; setCameraType compares requests
     * against it.
     */
    private boolean frontCamera = true;
    /**
     * Default encoder settings: 240 with portrait false, so landscape, until setResolution or
     * setAppOrientation changes them.
     */
    private int resolution = 240;
    private boolean portrait;
    /** remote streams by uid, so that a stream going offline is the object that joined */
    private final Map<Integer, CCStream> remoteStreams = new HashMap<>();

    /**
     * Handed to RtcEngine.create in init; each callback logs, then reports to liveManagerListener.
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            Tools.log(TAG, "onJoinChannelSuccess: channel=" + channel + ",uid=" + uid);
            liveManagerListener.onJoinChannelSuccess();
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            Tools.log(TAG, "onUserJoined: uid=" + uid);
            // Builds a remote stream whose stream id and user id are both the decimal uid, so uid
            // 1234 becomes "1234" and parses back to 1234 later.
            CCStream stream = new CCStream();
            stream.setStreamId(String.valueOf(uid));
            stream.setUserid(String.valueOf(uid));
            stream.setRemoteIsLocal(false);
            stream.setHasVideo(true);
            stream.setHasAudio(true);
            stream.setScreenStream(false);
            stream.setHasImprove(false);
            stream.setInterCutVideo(false);
            stream.setInterCutAudio(false);
            // Stored before the listener is told, so onUserOffline can return this same object; a
            // repeated uid replaces the earlier entry.
            remoteStreams.put(uid, stream);
            liveManagerListener.onUserJoined(stream);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            Tools.log(TAG, "onUserOffline: uid=" + uid + ",reason=" + reason);
            // Gives null for a uid that never joined or was already cleared by leaveChannel, and
            // then no callback fires.
            CCStream stream = remoteStreams.remove(uid);
            if (stream != null) {
                liveManagerListener.onUserOffline(stream, false);
            }
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            Tools.log(TAG, "onClientRoleChanged: " + oldRole + "->" + newRole);
            // Only a move to broadcaster reports success, so publish success comes from this event
            // and not from startPublish; a move back to audience is silent.
            if (newRole == RtcEngine.CLIENT_ROLE_BROADCASTER) {
                liveManagerListener.onPublishSuccess(getStreamId());
            }
        }
    };

    public AgoraLiveManager(Context context, CCStreamInfo streamInfo, CCStreamCallback liveManagerListener) {
        super(context, streamInfo, liveManagerListener);
        agoraInfo = streamInfo.getAgoraInfo();
    }

    @Override
    public void init() {
        try {
            // Any exception is reported as an invalid app id, whatever its cause; engine stays
            // null and the method returns.
            engine = RtcEngine.create(context, agoraInfo.getAgoraAppId(), eventHandler);
        } catch (Exception e) {
            Tools.log(TAG, "init: " + e.getMessage());
            liveManagerListener.onInitFailure(RtcEngine.ERR_INVALID_APP_ID);
            return;
        }
        engine.setAudioProfile(streamInfo.isAudio_quality_music()
                ? RtcEngine.AUDIO_PROFILE_MUSIC_HIGH_QUALITY : RtcEngine.AUDIO_PROFILE_DEFAULT);
        // Begins as audience so that joining does not publish; startPublish raises the role.
        engine.setClientRole(RtcEngine.CLIENT_ROLE_AUDIENCE);
        // Values stored by setResolution before init were skipped because engine was null; they
        // take effect here.
        applyEncoderConfiguration();
        liveManagerListener.onInitSuccess();
    }

    @Override
    public void destroy() {
        closePlayer();
        // The null check allows destroy after a failed init or a second time; it leaves the
        // channel, stopping any publish, before releasing the engine.
        if (engine != null) {
            leaveChannel();
            engine.destroy();
            engine = null;
        }
    }

    @Override
    public void joinChannel() {
        int result = engine.joinChannel(agoraInfo.getAgoraToken(), streamInfo.getRoomId(), agoraInfo.getAgoraUid());
        // Negative codes fail at once; success is signalled later by onJoinChannelSuccess.
        if (result < 0) {
            liveManagerListener.onJoinFailure(result);
        }
    }

    @Override
    public void leaveChannel() {
        if (publishing) {
            // Done first so the CDN address is removed and the role reset while still in the
            // channel.
            stopPublish();
        }
        engine.leaveChannel();
        // Remote streams are dropped without an onUserOffline call for each.
        remoteStreams.clear();
    }

    /**
     * Takes the broadcaster role; with the CDN switch on, the stream is also pushed to the room's
     * RTMP address.
     */
    @Override
    public void startPublish() {
        int result = engine.setClientRole(RtcEngine.CLIENT_ROLE_BROADCASTER);
        // On failure publishing stays false and the CDN push is skipped.
        if (result < 0) {
            liveManagerListener.onPublishFailure(getStreamId(), result, "setClientRole failed");
            return;
        }
        publishing = true;
        // The CDN condition is the same in stopPublish, so the add and the remove pair up as long
        // as agoraInfo is unchanged.
        if (agoraInfo.getPubCdnSwitch() == 1 && !TextUtils.isEmpty(agoraInfo.getAgoRtmpCdn())) {
            engine.addPublishStreamUrl(agoraInfo.getAgoRtmpCdn(), agoraInfo.isUpdateRtmpLayout());
        }
    }

    @Override
    public void stopPublish() {
        if (agoraInfo.getPubCdnSwitch() == 1 && !TextUtils.isEmpty(agoraInfo.getAgoRtmpCdn())) {
            engine.removePublishStreamUrl(agoraInfo.getAgoRtmpCdn());
        }
        // The result is not checked, and publishing is cleared regardless.
        engine.setClientRole(RtcEngine.CLIENT_ROLE_AUDIENCE);
        publishing = false;
    }

    @Override
    public String getStreamId() {
        // The same decimal form as remote ids, so Integer.parseInt in the remote methods accepts
        // it.
        return String.valueOf(agoraInfo.getAgoraUid());
    }

    @Override
    public SurfaceView startPreview(Context context, int mode) {
        SurfaceView view = RtcEngine.createRendererView(context);
        engine.setupLocalVideo(view, mode);
        engine.startPreview();
        return view;
    }

    @Override
    public View startPreview2(Context context, int mode) {
        TextureView view = RtcEngine.createTextureView(context);
        engine.setupLocalVideo(view, mode);
        engine.startPreview();
        return view;
    }

    @Override
    public void stopPreview() {
        engine.stopPreview();
    }

    @Override
    public SurfaceView setupRemoteVideo(Context context, CCStream stream, int mode, boolean isMirror) {
        SurfaceView view = RtcEngine.createRendererView(context);
        // Gives null when binding fails, after onRemoteStreamFailure has been reported.
        return bindRemoteView(view, stream, mode, isMirror) ? view : null;
    }

    @Override
    public View setupRemoteVideo2(Context context, CCStream stream, int mode, boolean isMirror) {
        TextureView view = RtcEngine.createTextureView(context);
        return bindRemoteView(view, stream, mode, isMirror) ? view : null;
    }

    @Override
    public void stopRemoteVideo(CCStream stream) {
        // A null view unbinds the uid's video; a stream id that is not an int throws
        // NumberFormatException.
        engine.setupRemoteVideo(null, 0, Integer.parseInt(stream.getStreamId()), false);
    }

    @Override
    public void enableLocalAudio(boolean enabled) {
        engine.enableLocalAudio(enabled);
    }

    @Override
    public void enableLocalVideo(boolean enabled) {
        engine.enableLocalVideo(enabled);
    }

    @Override
    public void muteRemoteAudioStream(CCStream stream, boolean enabled) {
        // enabled means play, so the engine's mute flag is the inverse; the video method works the
        // same way.
        engine.muteRemoteAudioStream(Integer.parseInt(stream.getStreamId()), !enabled);
    }

    @Override
    public void muteRemoteVideoStream(CCStream stream, boolean enabled) {
        engine.muteRemoteVideoStream(Integer.parseInt(stream.getStreamId()), !enabled);
    }

    @Override
    public boolean switchCamera() {
        if (engine.switchCamera() < 0) {
            return false;
        }
        // Flipped only when the engine reports success, so the flag follows the real camera.
        frontCamera = !frontCamera;
        return true;
    }

    /**
     * The engine only toggles cameras, so this switches when the other one is asked for.
     */
    @Override
    public boolean setCameraType(boolean isFront) {
        // Short-circuits: with frontCamera true and isFront true it returns true without an engine
        // call; with isFront false it switches.
        return isFront == frontCamera || switchCamera();
    }

    @Override
    public void setResolution(int resolution, boolean isPortrait) {
        this.resolution = resolution;
        this.portrait = isPortrait;
        applyEncoderConfiguration();
    }

    @Override
    public void setAppOrientation(int orientation) {
        // 0 means portrait; any other value means landscape.
        portrait = orientation == 0;
        applyEncoderConfiguration();
    }

    @Override
    public void setLocalVideoMirrorMode(boolean isMirror) {
        engine.setLocalVideoMirrorMode(isMirror ? RtcEngine.MIRROR_MODE_ENABLED : RtcEngine.MIRROR_MODE_DISABLED);
    }

    @Override
    public void setVideoMirrorMode(int mode) {
        // Passes the int straight to the engine, unlike setLocalVideoMirrorMode, which maps a
        // boolean to the mirror constants.
        engine.setLocalVideoMirrorMode(mode);
    }

    private boolean bindRemoteView(View view, CCStream stream, int mode, boolean isMirror) {
        int result = engine.setupRemoteVideo(view, mode, Integer.parseInt(stream.getStreamId()), isMirror);
        if (result < 0) {
            liveManagerListener.onRemoteStreamFailure(stream.getStreamId(), result, "setupRemoteVideo failed");
            return false;
        }
        liveManagerListener.onRemoteStreamSuccess(stream.getStreamId());
        return true;
    }

    private void applyEncoderConfiguration() {
        // Before init or after destroy the values are only kept, and init applies them.
        if (engine == null) {
            return;
        }
        int[] size = videoSize(resolution, portrait);
        // Uses the first two values from videoSize, with the orientation fixed to portrait or
        // landscape to follow portrait.
        engine.setVideoEncoderConfiguration(size[0], size[1],
                portrait ? RtcEngine.ORIENTATION_MODE_FIXED_PORTRAIT : RtcEngine.ORIENTATION_MODE_FIXED_LANDSCAPE);
    }
}
