/*
 * Runs a TRTC room for the stream layer. init builds the TRTCCloud, sets audio quality and encoder
 * size, and must come before any other call that uses cloud. joinChannel enters the room as
 * audience, and startPublish switches to the anchor role; the publish result arrives later in
 * onSwitchRole. Remote users become CCStream objects keyed by user id, added on enter and removed
 * on leave or when the room is left. destroy leaves the room and drops the cloud.
 */
package com.bokecc.stream.trtc;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.bokecc.common.stream.BaseLiveManager;
import com.bokecc.common.stream.CCStreamCallback;
import com.bokecc.common.stream.bean.CCStreamInfo;
import com.bokecc.common.stream.bean.CCStreamTInfo;
import com.bokecc.common.utils.Tools;
import com.bokecc.stream.bean.CCStream;

import java.util.HashMap;
import java.util.Map;

import stub.trtc.TRTCCloud;
import stub.trtc.TRTCCloudListener;

/**
 * Platform-6/7/8 engine manager: the user's TRTC user id is its stream id, publishing is the anchor role.
 */
public class TrtcLiveManager extends BaseLiveManager {

    private static final String TAG = "TrtcLiveManager";

    /**
     * Supplies the SDK app id and secret key that enterRoom needs.
     */
    private final CCStreamTInfo trtcInfo;
    /** with stream separation the own stream is also relayed to the CDN as "liveId_userId" */
    private final boolean streamSeparate;
    private final CCTrtcLiveCallback trtcLiveCallback;
    /**
     * Null before init and after destroy; of the methods that use it, only applyEncoderParam and
     * destroy check for null.
     */
    private TRTCCloud cloud;
    /**
     * Tells onSwitchRole whether a role answer belongs to a publish; a failed switch clears it, as
     * stopPublish does.
     */
    private boolean publishing;
    /**
     * Changes only when the camera switch succeeds.
     */
    private boolean frontCamera = true;
    private int resolution = 240;
    /**
     * Chooses the encoder's portrait or landscape mode; false until setResolution or
     * setAppOrientation changes it.
     */
    private boolean portrait;
    /** remote streams by user id, so that a stream leaving is the object that joined */
    private final Map<String, CCStream> remoteStreams = new HashMap<>();

    private final TRTCCloudListener cloudListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            Tools.log(TAG, "onEnterRoom: " + result);
            // Only a positive result counts as joined; zero or a negative code goes to
            // onJoinFailure, with a negative code such as -100 passed as -100.
            if (result > 0) {
                liveManagerListener.onJoinChannelSuccess();
            } else {
                liveManagerListener.onJoinFailure((int) result);
            }
        }

        @Override
        public void onExitRoom(int reason) {
            Tools.log(TAG, "onExitRoom: " + reason);
        }

        @Override
        public void onSwitchRole(int errCode, String errMsg) {
            Tools.log(TAG, "onSwitchRole: " + errCode + " " + errMsg);
            // Answers to the audience switch in stopPublish arrive with publishing already false,
            // so they report nothing.
            if (!publishing) {
                return;
            }
            if (errCode == 0) {
                // Local audio starts only once the anchor role is granted.
                cloud.startLocalAudio();
                if (streamSeparate) {
                    // The relay id joins the live id and user id, for example "L1" and "u2" give
                    // "L1_u2".
                    cloud.startPublishing(trtcLiveCallback.getLiveid() + "_" + getStreamId());
                }
                liveManagerListener.onPublishSuccess(getStreamId());
            } else {
                // Cleared so a later leaveChannel does not run stopPublish for a publish that
                // never started.
                publishing = false;
                liveManagerListener.onPublishFailure(getStreamId(), errCode, errMsg);
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            Tools.log(TAG, "onRemoteUserEnterRoom: " + userId);
            // Every remote user is taken to carry audio and video and no screen share; the stream
            // id is the user id.
            CCStream stream = new CCStream();
            stream.setStreamId(userId);
            stream.setUserid(userId);
            stream.setRemoteIsLocal(false);
            stream.setHasVideo(true);
            stream.setHasAudio(true);
            stream.setScreenStream(false);
            stream.setHasImprove(false);
            stream.setInterCutVideo(false);
            stream.setInterCutAudio(false);
            // A second enter by the same user replaces the entry, and the replaced object never
            // gets onUserOffline.
            remoteStreams.put(userId, stream);
            liveManagerListener.onUserJoined(stream);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            Tools.log(TAG, "onRemoteUserLeaveRoom: " + userId + ",reason=" + reason);
            // An unknown user, or one whose entry was dropped by leaveChannel, yields null and
            // reports nothing.
            CCStream stream = remoteStreams.remove(userId);
            if (stream != null) {
                liveManagerListener.onUserOffline(stream, false);
            }
        }
    };

    public TrtcLiveManager(Context context, CCStreamInfo streamInfo, boolean streamSeparate,
                           CCStreamCallback liveManagerListener, CCTrtcLiveCallback trtcLiveCallback) {
        super(context, streamInfo, liveManagerListener);
        this.trtcInfo = streamInfo.getTrtcInfo();
        this.streamSeparate = streamSeparate;
        this.trtcLiveCallback = trtcLiveCallback;
    }

    @Override
    public void init() {
        cloud = new TRTCCloud(context);
        cloud.setListener(cloudListener);
        cloud.setAudioQuality(streamInfo.isAudio_quality_music() ? TRTCCloud.AUDIO_QUALITY_MUSIC : TRTCCloud.AUDIO_QUALITY_DEFAULT);
        // Applies the resolution fields now that cloud exists; a setResolution call before init
        // was only stored.
        applyEncoderParam();
        liveManagerListener.onInitSuccess();
    }

    @Override
    public void destroy() {
        closePlayer();
        // leaveChannel uses cloud, so it runs inside this check; a second destroy skips the block.
        if (cloud != null) {
            leaveChannel();
            cloud.destroy();
            cloud = null;
        }
    }

    @Override
    public void joinChannel() {
        // Always enters as audience; publishing is a later role switch.
        cloud.enterRoom(trtcInfo.getSdkAppId(), streamInfo.getUserId(), trtcInfo.getSecretkey(),
                streamInfo.getRoomId(), TRTCCloud.ROLE_AUDIENCE);
    }

    @Override
    public void leaveChannel() {
        if (publishing) {
            // Ends the relay and local audio before the room is left.
            stopPublish();
        }
        cloud.exitRoom();
        // Streams still in the map get no onUserOffline.
        remoteStreams.clear();
    }

    /**
     * Takes the anchor role; onSwitchRole answers with the publish result.
     */
    @Override
    public void startPublish() {
        // Set before the switch, so onSwitchRole treats the answer as a publish result.
        publishing = true;
        cloud.switchRole(TRTCCloud.ROLE_ANCHOR);
    }

    @Override
    public void stopPublish() {
        // Cleared first, so the answer to the audience switch below is ignored.
        publishing = false;
        if (streamSeparate) {
            // Matches the relay that onSwitchRole starts only with stream separation.
            cloud.stopPublishing();
        }
        cloud.stopLocalAudio();
        cloud.switchRole(TRTCCloud.ROLE_AUDIENCE);
    }

    @Override
    public String getStreamId() {
        // Same id scheme as the remote streams: the user id.
        return streamInfo.getUserId();
    }

    @Override
    public SurfaceView startPreview(Context context, int mode) {
        SurfaceView view = new SurfaceView(context);
        // Uses the camera last chosen by a successful setCameraType.
        cloud.startLocalPreview(frontCamera, view);
        return view;
    }

    @Override
    public View startPreview2(Context context, int mode) {
        TextureView view = new TextureView(context);
        cloud.startLocalPreview(frontCamera, view);
        return view;
    }

    @Override
    public void stopPreview() {
        cloud.stopLocalPreview();
    }

    @Override
    public SurfaceView setupRemoteVideo(Context context, CCStream stream, int mode, boolean isMirror) {
        SurfaceView view = new SurfaceView(context);
        // Returns the view only when binding succeeded; otherwise returns null after the listener
        // hears of the failure.
        return bindRemoteView(view, stream) ? view : null;
    }

    /**
     * A mirrored stream is flipped on the TextureView itself.
     */
    @Override
    public View setupRemoteVideo2(Context context, CCStream stream, int mode, boolean isMirror) {
        TextureView view = new TextureView(context);
        if (isMirror) {
            // A scale of -1 flips the view horizontally about its centre.
            view.setScaleX(-1f);
        }
        return bindRemoteView(view, stream) ? view : null;
    }

    @Override
    public void stopRemoteVideo(CCStream stream) {
        cloud.stopRemoteView(stream.getStreamId());
    }

    @Override
    public void enableLocalAudio(boolean enabled) {
        // The flag is inverted: enabled true means not muted; the same holds for the remote mute
        // calls below.
        cloud.muteLocalAudio(!enabled);
    }

    @Override
    public void enableLocalVideo(boolean enabled) {
        cloud.muteLocalVideo(!enabled);
    }

    @Override
    public void muteRemoteAudioStream(CCStream stream, boolean enabled) {
        cloud.muteRemoteAudio(stream.getStreamId(), !enabled);
    }

    @Override
    public void muteRemoteVideoStream(CCStream stream, boolean enabled) {
        cloud.muteRemoteVideoStream(stream.getStreamId(), !enabled);
    }

    @Override
    public boolean switchCamera() {
        return setCameraType(!frontCamera);
    }

    @Override
    public boolean setCameraType(boolean isFront) {
        // A negative return means the switch failed, and frontCamera keeps its old value.
        if (cloud.switchCamera(isFront) < 0) {
            return false;
        }
        frontCamera = isFront;
        return true;
    }

    @Override
    public void setResolution(int resolution, boolean isPortrait) {
        this.resolution = resolution;
        this.portrait = isPortrait;
        applyEncoderParam();
    }

    @Override
    public void setAppOrientation(int orientation) {
        // Orientation 0 counts as portrait; any other value counts as landscape.
        portrait = orientation == 0;
        applyEncoderParam();
    }

    @Override
    public void setLocalVideoMirrorMode(boolean isMirror) {
        cloud.setLocalViewMirror(isMirror ? TRTCCloud.MIRROR_TYPE_ENABLE : TRTCCloud.MIRROR_TYPE_DISABLE);
    }

    @Override
    public void setVideoMirrorMode(int mode) {
        // The mode goes to TRTC unchanged, so it must be one of TRTC's mirror type values.
        cloud.setLocalViewMirror(mode);
    }

    private boolean bindRemoteView(View view, CCStream stream) {
        int result = cloud.startRemoteView(stream.getStreamId(), view);
        if (result < 0) {
            // The negative code from startRemoteView is passed on as the error code.
            liveManagerListener.onRemoteStreamFailure(stream.getStreamId(), result, "startRemoteView failed");
            return false;
        }
        liveManagerListener.onRemoteStreamSuccess(stream.getStreamId());
        return true;
    }

    private void applyEncoderParam() {
        // Covers calls before init or after destroy; the stored fields are applied when init runs.
        if (cloud == null) {
            return;
        }
        int[] size = videoSize(resolution, portrait);
        // The two values videoSize returns become the first two encoder arguments, and the mode
        // follows the portrait flag.
        cloud.setVideoEncoderParam(size[0], size[1], portrait ? TRTCCloud.RES_MODE_PORTRAIT : TRTCCloud.RES_MODE_LANDSCAPE);
    }
}
