// Stand-in for the platform-1 RTC engine's SDK: a plain engine that renders nothing and needs no
// device. It joins channels of stub.media.MediaChannels, publishes the local stream there while the
// client role is broadcaster, and reports the channel's other streams as users joined and offline.
package stub.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stub.media.MediaChannels;

/**
 * One client's connection to a media channel, identified by a numeric uid.
 */
public class RtcEngine {

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int ORIENTATION_MODE_FIXED_LANDSCAPE = 1;
    public static final int ORIENTATION_MODE_FIXED_PORTRAIT = 2;

    public static final int MIRROR_MODE_ENABLED = 1;
    public static final int MIRROR_MODE_DISABLED = 2;

    public static final int AUDIO_PROFILE_DEFAULT = 0;
    public static final int AUDIO_PROFILE_MUSIC_HIGH_QUALITY = 4;

    /** uid offline because it left or stopped publishing */
    public static final int USER_OFFLINE_QUIT = 0;

    public static final int ERR_INVALID_ARGUMENT = -2;
    /** joinChannel while already in a channel */
    public static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    /** create() with an empty app id */
    public static final int ERR_INVALID_APP_ID = 101;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String channel;
    private int uid;
    private long joinTime;
    private int role = CLIENT_ROLE_AUDIENCE;

    private boolean localAudio = true;
    private boolean localVideo = true;
    private boolean previewing;
    private boolean frontCamera = true;
    private View localView;
    private int localMirrorMode;
    private int audioProfile = AUDIO_PROFILE_DEFAULT;
    private int encodeWidth;
    private int encodeHeight;
    private int orientationMode;

    private final Map<Integer, View> remoteViews = new HashMap<>();
    private final Set<Integer> mutedAudio = new HashSet<>();
    private final Set<Integer> mutedVideo = new HashSet<>();
    private final Set<String> publishUrls = new HashSet<>();

    private final MediaChannels.Member member = new MediaChannels.Member() {
        @Override
        public void onStreamAdded(String userId, String streamId) {
            final int remoteUid = Integer.parseInt(streamId);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onUserJoined(remoteUid, elapsed());
                }
            });
        }

        @Override
        public void onStreamRemoved(String userId, String streamId) {
            final int remoteUid = Integer.parseInt(streamId);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    remoteViews.remove(remoteUid);
                    handler.onUserOffline(remoteUid, USER_OFFLINE_QUIT);
                }
            });
        }
    };

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * @throws Exception when the app id is empty (code ERR_INVALID_APP_ID)
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (TextUtils.isEmpty(appId)) {
            throw new Exception("invalid app id, code " + ERR_INVALID_APP_ID);
        }
        return new RtcEngine(handler);
    }

    public static SurfaceView createRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static TextureView createTextureView(Context context) {
        return new TextureView(context);
    }

    /**
     * Answers onJoinChannelSuccess, then onUserJoined for each stream already in the channel, and
     * onClientRoleChanged if the role was set to broadcaster before joining.
     */
    public int joinChannel(String token, String channelName, int uid) {
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        channel = channelName;
        // A uid of 0 is kept and reported as 0 here, unlike Agora, which assigns a uid of its own
        // when 0 is given.
        this.uid = uid;
        joinTime = SystemClock.elapsedRealtime();
        final String joined = channelName;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(joined, RtcEngine.this.uid, elapsed());
            }
        });
        MediaChannels.join(channel, member);
        if (role == CLIENT_ROLE_BROADCASTER) {
            publish(CLIENT_ROLE_AUDIENCE);
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        if (role == CLIENT_ROLE_BROADCASTER) {
            MediaChannels.unpublish(channel, String.valueOf(uid), member);
        }
        MediaChannels.leave(channel, member);
        channel = null;
        remoteViews.clear();
        mutedAudio.clear();
        mutedVideo.clear();
        return 0;
    }

    /**
     * A broadcaster publishes its stream in the channel, an audience member withdraws it; in a
     * channel the change is answered by onClientRoleChanged.
     */
    public int setClientRole(int newRole) {
        if (newRole != CLIENT_ROLE_BROADCASTER && newRole != CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        int oldRole = role;
        role = newRole;
        if (channel == null || oldRole == newRole) {
            return 0;
        }
        if (newRole == CLIENT_ROLE_BROADCASTER) {
            publish(oldRole);
        } else {
            MediaChannels.unpublish(channel, String.valueOf(uid), member);
            postRoleChanged(oldRole, newRole);
        }
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudio = enabled;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideo = enabled;
        return 0;
    }

    public int muteRemoteAudioStream(int remoteUid, boolean muted) {
        if (muted) {
            mutedAudio.add(remoteUid);
        } else {
            mutedAudio.remove(remoteUid);
        }
        return 0;
    }

    public int muteRemoteVideoStream(int remoteUid, boolean muted) {
        if (muted) {
            mutedVideo.add(remoteUid);
        } else {
            mutedVideo.remove(remoteUid);
        }
        return 0;
    }

    public int setupLocalVideo(View view, int renderMode) {
        localView = view;
        return 0;
    }

    /**
     * Binds a view to a remote uid, or unbinds it with a null view. Binding fails with
     * ERR_INVALID_ARGUMENT when no stream of that uid is published in the channel.
     */
    public int setupRemoteVideo(View view, int renderMode, int remoteUid, boolean mirror) {
        if (view == null) {
            remoteViews.remove(remoteUid);
            return 0;
        }
        if (channel == null || !MediaChannels.isPublished(channel, String.valueOf(remoteUid))) {
            return ERR_INVALID_ARGUMENT;
        }
        remoteViews.put(remoteUid, view);
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int setVideoEncoderConfiguration(int width, int height, int orientationMode) {
        if (width <= 0 || height <= 0) {
            return ERR_INVALID_ARGUMENT;
        }
        encodeWidth = width;
        encodeHeight = height;
        this.orientationMode = orientationMode;
        return 0;
    }

    public int setLocalVideoMirrorMode(int mode) {
        localMirrorMode = mode;
        return 0;
    }

    public int setAudioProfile(int profile) {
        audioProfile = profile;
        return 0;
    }

    /**
     * Relays the published stream to a CDN address (kept while publishing; nothing is sent).
     */
    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (TextUtils.isEmpty(url)) {
            return ERR_INVALID_ARGUMENT;
        }
        publishUrls.add(url);
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        publishUrls.remove(url);
        return 0;
    }

    public void destroy() {
        leaveChannel();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void publish(int oldRole) {
        MediaChannels.publish(channel, String.valueOf(uid), String.valueOf(uid), member);
        postRoleChanged(oldRole, CLIENT_ROLE_BROADCASTER);
    }

    private void postRoleChanged(final int oldRole, final int newRole) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onClientRoleChanged(oldRole, newRole);
            }
        });
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinTime);
    }
}
