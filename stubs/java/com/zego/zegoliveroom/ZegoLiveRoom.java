// Stand-in for the platform-2 media engine's SDK: a plain engine that renders nothing and needs no
// device. It logs into rooms of stub.media.MediaChannels, publishes the streams started on its
// publish channels there (starting the external video source set for a channel with
// ZegoExternalVideoCapture), and reports the room's other streams as stream updates.
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;
import com.zego.zegoavkit2.ZegoVideoDataFormat;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stub.media.MediaChannels;

/**
 * The engine: SDK set-up, one room login, publish channels (0 = main, 1 = auxiliary) and the
 * remote streams played.
 */
public class ZegoLiveRoom {

    public static final int ROOM_ROLE_ANCHOR = 1;
    public static final int ROOM_ROLE_AUDIENCE = 2;

    /** the type of onStreamUpdated for streams added to / deleted from the room */
    public static final int STREAM_ADDED = 2001;
    public static final int STREAM_DELETED = 2002;

    public static final int PUBLISH_FLAG_JOIN = 0;

    /** mirror both the preview and the published stream */
    public static final int VIDEO_MIRROR_MODE_BOTH = 1;
    /** mirror neither */
    public static final int VIDEO_MIRROR_MODE_NONE = 2;

    public static final int AUDIO_QUALITY_DEFAULT = 0;
    public static final int AUDIO_QUALITY_MUSIC = 1;

    /** publish or play without a room login */
    public static final int ERROR_NOT_LOGIN = 10000105;
    /** login with an empty room id or before initSDK/setUser */
    public static final int ERROR_LOGIN_PARAM = 10000106;
    /** play a stream that is not in the room */
    public static final int ERROR_STREAM_NOT_EXIST = 12301004;

    private static String userID;
    private static String userName;
    private static String customToken;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean initialized;
    private IZegoRoomCallback roomCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;

    private String roomID;
    private int role;

    /** publish channel -> stream id */
    private final Map<Integer, String> publishing = new HashMap<>();
    private final Map<Integer, String> extraInfo = new HashMap<>();
    private final Map<Integer, ZegoVideoCaptureDevice> captureDevices = new HashMap<>();
    private final Map<Integer, ZegoVideoDataFormat> videoConfig = new HashMap<>();
    private final Map<Integer, Integer> mirrorModes = new HashMap<>();
    /** remote stream id -> view */
    private final Map<String, View> playing = new HashMap<>();
    private final Set<String> inactiveAudio = new HashSet<>();
    private final Set<String> inactiveVideo = new HashSet<>();

    private View previewView;
    private boolean previewing;
    private boolean micEnabled = true;
    private boolean cameraEnabled = true;
    private boolean frontCam = true;
    private int appOrientation;
    private int audioQuality = AUDIO_QUALITY_DEFAULT;

    private final MediaChannels.Member member = new MediaChannels.Member() {
        @Override
        public void onStreamAdded(String streamUserID, String streamID) {
            postStreamUpdated(STREAM_ADDED, new ZegoStreamInfo(streamID, streamUserID));
        }

        @Override
        public void onStreamRemoved(String streamUserID, String streamID) {
            postStreamUpdated(STREAM_DELETED, new ZegoStreamInfo(streamID, streamUserID));
        }
    };

    /**
     * The frames an external video source captures; the stand-in encodes and sends nothing.
     */
    private final ZegoVideoCaptureDevice.Client captureClient = new ZegoVideoCaptureDevice.Client() {
        @Override
        public void onByteBufferFrameCaptured(byte[] data, int size, ZegoVideoDataFormat format, long referenceTimeMs) {
        }
    };

    public static void setUser(String id, String name) {
        userID = id;
        userName = name;
    }

    public static void setCustomToken(String token) {
        customToken = token;
    }

    /**
     * @return false when the app id is not positive or the sign is empty
     */
    public boolean initSDK(long appID, String appSign) {
        initialized = appID > 0 && !TextUtils.isEmpty(appSign);
        return initialized;
    }

    public void unInitSDK() {
        logoutRoom();
        initialized = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    /**
     * Answered by onLoginCompletion; the room's streams, those already there too, come as
     * onStreamUpdated once the media cloud answers.
     */
    public boolean loginRoom(String roomID, int role, final IZegoLoginCompletionCallback callback) {
        if (!initialized || TextUtils.isEmpty(roomID) || TextUtils.isEmpty(userID)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginCompletion(ERROR_LOGIN_PARAM, new ZegoStreamInfo[0]);
                }
            });
            return false;
        }
        if (this.roomID != null) {
            logoutRoom();
        }
        this.roomID = roomID;
        this.role = role;
        MediaChannels.join(roomID, member);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoginCompletion(0, new ZegoStreamInfo[0]);
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        if (roomID == null) {
            return false;
        }
        for (Integer channel : new ArrayList<>(publishing.keySet())) {
            stopPublishing(channel);
        }
        MediaChannels.leave(roomID, member);
        playing.clear();
        inactiveAudio.clear();
        inactiveVideo.clear();
        roomID = null;
        return true;
    }

    public boolean startPublishing(String streamID, String title, int flag) {
        return startPublishing2(streamID, title, flag, 0);
    }

    /**
     * Publishes the stream on a publish channel, answered by onPublishStateUpdate. A channel with
     * an external capture factory gets its video from a device of that factory.
     */
    public boolean startPublishing2(final String streamID, String title, int flag, int channelIndex) {
        if (roomID == null || TextUtils.isEmpty(streamID)) {
            postPublishState(ERROR_NOT_LOGIN, streamID);
            return false;
        }
        if (publishing.containsKey(channelIndex)) {
            stopPublishing(channelIndex);
        }
        // The title and flag are ignored in this stub, whereas the SDK uses the flag to choose how
        // the stream is published.
        ZegoVideoCaptureFactory factory = ZegoExternalVideoCapture.getVideoCaptureFactory(channelIndex);
        if (factory != null) {
            ZegoVideoCaptureDevice device = factory.create("stand-in-" + channelIndex);
            device.allocateAndStart(captureClient);
            captureDevices.put(channelIndex, device);
        }
        publishing.put(channelIndex, streamID);
        MediaChannels.publish(roomID, userID, streamID, member);
        postPublishState(0, streamID);
        return true;
    }

    public boolean stopPublishing() {
        return stopPublishing(0);
    }

    public boolean stopPublishing(int channelIndex) {
        String streamID = publishing.remove(channelIndex);
        if (streamID == null) {
            return false;
        }
        ZegoVideoCaptureDevice device = captureDevices.remove(channelIndex);
        if (device != null) {
            device.stopAndDeAllocate();
            ZegoVideoCaptureFactory factory = ZegoExternalVideoCapture.getVideoCaptureFactory(channelIndex);
            if (factory != null) {
                factory.destroy(device);
            }
        }
        MediaChannels.unpublish(roomID, streamID, member);
        return true;
    }

    public boolean setPublishStreamExtraInfo(String info, int channelIndex) {
        // The info is only stored in this stub and no other room member hears of it, whereas the
        // SDK passes it on to the room's other users through onStreamExtraInfoUpdated.
        extraInfo.put(channelIndex, info);
        return true;
    }

    /**
     * Plays a remote stream into the view, answered by onPlayStateUpdate (ERROR_STREAM_NOT_EXIST
     * when the stream is not in the room).
     */
    public boolean startPlayingStream(String streamID, View view) {
        int state;
        if (roomID == null) {
            state = ERROR_NOT_LOGIN;
        } else if (!MediaChannels.isPublished(roomID, streamID)) {
            state = ERROR_STREAM_NOT_EXIST;
        } else {
            playing.put(streamID, view);
            state = 0;
        }
        final int code = state;
        final String id = streamID;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playerCallback != null) {
                    playerCallback.onPlayStateUpdate(code, id);
                }
            }
        });
        return state == 0;
    }

    public boolean stopPlayingStream(String streamID) {
        inactiveAudio.remove(streamID);
        inactiveVideo.remove(streamID);
        return playing.remove(streamID) != null;
    }

    public boolean activateAudioPlayStream(String streamID, boolean active) {
        if (active) {
            inactiveAudio.remove(streamID);
        } else {
            inactiveAudio.add(streamID);
        }
        return true;
    }

    public boolean activateVideoPlayStream(String streamID, boolean active) {
        if (active) {
            inactiveVideo.remove(streamID);
        } else {
            inactiveVideo.add(streamID);
        }
        return true;
    }

    public boolean setPreviewView(View view) {
        previewView = view;
        return true;
    }

    public boolean startPreview() {
        previewing = true;
        return true;
    }

    public boolean stopPreview() {
        previewing = false;
        return true;
    }

    public boolean enableMic(boolean enable) {
        micEnabled = enable;
        return true;
    }

    public boolean enableCamera(boolean enable) {
        cameraEnabled = enable;
        return true;
    }

    public boolean setFrontCam(boolean front) {
        frontCam = front;
        return true;
    }

    public boolean setVideoConfig(int width, int height, int channelIndex) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        videoConfig.put(channelIndex, new ZegoVideoDataFormat(width, height));
        return true;
    }

    /**
     * @param rotation one of android.view.Surface.ROTATION_*
     */
    public boolean setAppOrientation(int rotation) {
        appOrientation = rotation;
        return true;
    }

    public boolean setVideoMirrorMode(int mode, int channelIndex) {
        mirrorModes.put(channelIndex, mode);
        return true;
    }

    public void setAudioQuality(int quality) {
        audioQuality = quality;
    }

    private void postPublishState(final int state, final String streamID) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (publisherCallback != null) {
                    publisherCallback.onPublishStateUpdate(state, streamID);
                }
            }
        });
    }

    private void postStreamUpdated(final int type, final ZegoStreamInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (roomCallback != null && roomID != null) {
                    roomCallback.onStreamUpdated(type, new ZegoStreamInfo[]{info}, roomID);
                }
            }
        });
    }
}
