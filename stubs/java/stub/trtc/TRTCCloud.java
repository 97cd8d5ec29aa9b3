// Stand-in for the platform-6/7/8 RTC engine's SDK: a plain engine that renders nothing and needs
// no device. It enters rooms of stub.media.MediaChannels, publishes the local stream there while its
// role is anchor (stream id = user id), and reports the room's other streams as remote users
// entering and leaving.
package stub.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stub.media.MediaChannels;

/**
 * One client's connection to a room, identified by a user id.
 */
public class TRTCCloud {

    public static final int ROLE_ANCHOR = 20;
    public static final int ROLE_AUDIENCE = 21;

    public static final int RES_MODE_LANDSCAPE = 0;
    public static final int RES_MODE_PORTRAIT = 1;

    public static final int MIRROR_TYPE_ENABLE = 1;
    public static final int MIRROR_TYPE_DISABLE = 2;

    public static final int AUDIO_QUALITY_DEFAULT = 2;
    public static final int AUDIO_QUALITY_MUSIC = 3;

    /** remote user left the room or stopped publishing */
    public static final int LEAVE_REASON_EXIT = 0;
    public static final int EXIT_REASON_SELF = 0;

    /** enterRoom with no app id, user id, user signature or room id */
    public static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;
    /** switchRole outside a room */
    public static final int ERR_NOT_IN_ROOM = -3301;
    /** a call about a user with no stream in the room */
    public static final int ERR_USER_NOT_EXIST = -3319;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;

    private String roomId;
    private String userId;
    private long enterTime;
    private int role = ROLE_AUDIENCE;

    private boolean localAudio;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private View localView;
    private boolean frontCamera = true;
    private int localMirror;
    private int audioQuality = AUDIO_QUALITY_DEFAULT;
    private int encodeWidth;
    private int encodeHeight;
    private int resMode;
    private String cdnStreamId;

    private final Map<String, View> remoteViews = new HashMap<>();
    private final Set<String> mutedAudio = new HashSet<>();
    private final Set<String> mutedVideo = new HashSet<>();

    private final MediaChannels.Member member = new MediaChannels.Member() {
        @Override
        public void onStreamAdded(final String remoteUserId, String streamId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRemoteUserEnterRoom(remoteUserId);
                }
            });
        }

        @Override
        public void onStreamRemoved(final String remoteUserId, String streamId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    remoteViews.remove(remoteUserId);
                    listener.onRemoteUserLeaveRoom(remoteUserId, LEAVE_REASON_EXIT);
                }
            });
        }
    };

    /**
     * The context is ignored; the TRTC SDK hands out its engine through sharedInstance(context)
     * rather than a public constructor.
     */
    public TRTCCloud(Context context) {
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * Answered by onEnterRoom, then onRemoteUserEnterRoom for each stream already in the room.
     */
    public void enterRoom(int sdkAppId, String userId, String userSig, String roomId, int role) {
        // The TRTC SDK takes these values in a TRTCParams object, plus an app scene.
        if (sdkAppId <= 0 || TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)
                || TextUtils.isEmpty(roomId)) {
            postEnterRoom(ERR_ENTER_ROOM_PARAM_NULL);
            return;
        }
        if (this.roomId != null) {
            exitRoom();
        }
        this.roomId = roomId;
        this.userId = userId;
        this.role = role;
        enterTime = SystemClock.elapsedRealtime();
        postEnterRoom(0);
        MediaChannels.join(roomId, member);
        if (role == ROLE_ANCHOR) {
            MediaChannels.publish(roomId, userId, userId, member);
        }
    }

    public void exitRoom() {
        if (roomId == null) {
            return;
        }
        if (role == ROLE_ANCHOR) {
            MediaChannels.unpublish(roomId, userId, member);
        }
        MediaChannels.leave(roomId, member);
        roomId = null;
        cdnStreamId = null;
        remoteViews.clear();
        mutedAudio.clear();
        mutedVideo.clear();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExitRoom(EXIT_REASON_SELF);
            }
        });
    }

    /**
     * An anchor publishes its stream in the room, an audience member withdraws it; answered by
     * onSwitchRole.
     */
    public void switchRole(int newRole) {
        if (roomId == null) {
            postSwitchRole(ERR_NOT_IN_ROOM, "not in a room");
            return;
        }
        if (newRole != role) {
            if (newRole == ROLE_ANCHOR) {
                MediaChannels.publish(roomId, userId, userId, member);
            } else {
                MediaChannels.unpublish(roomId, userId, member);
            }
            role = newRole;
        }
        postSwitchRole(0, "");
    }

    public void startLocalAudio() {
        // Only a flag; nothing is captured or sent, unlike the TRTC SDK, which starts the
        // microphone.
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public void startLocalPreview(boolean frontCamera, View view) {
        // Only kept; nothing is drawn into the view, while the TRTC SDK renders the camera there.
        this.frontCamera = frontCamera;
        localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    /**
     * @return 0, or ERR_USER_NOT_EXIST when the user has no stream in the room
     */
    public int startRemoteView(String remoteUserId, View view) {
        if (roomId == null || !MediaChannels.isPublished(roomId, remoteUserId)) {
            return ERR_USER_NOT_EXIST;
        }
        remoteViews.put(remoteUserId, view);
        return 0;
    }

    public void stopRemoteView(String remoteUserId) {
        remoteViews.remove(remoteUserId);
    }

    public void muteRemoteAudio(String remoteUserId, boolean mute) {
        if (mute) {
            mutedAudio.add(remoteUserId);
        } else {
            mutedAudio.remove(remoteUserId);
        }
    }

    public void muteRemoteVideoStream(String remoteUserId, boolean mute) {
        if (mute) {
            mutedVideo.add(remoteUserId);
        } else {
            mutedVideo.remove(remoteUserId);
        }
    }

    public int switchCamera(boolean front) {
        frontCamera = front;
        return 0;
    }

    public void setVideoEncoderParam(int width, int height, int resMode) {
        encodeWidth = width;
        encodeHeight = height;
        this.resMode = resMode;
    }

    public void setLocalViewMirror(int mirrorType) {
        localMirror = mirrorType;
    }

    public void setAudioQuality(int quality) {
        audioQuality = quality;
    }

    /**
     * Relays the published stream to a CDN under the given stream id (kept; nothing is sent).
     */
    public void startPublishing(String streamId) {
        cdnStreamId = streamId;
    }

    public void stopPublishing() {
        cdnStreamId = null;
    }

    public void destroy() {
        exitRoom();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * @param errorCode 0 for success, which reports the time entering took instead
     */
    private void postEnterRoom(final long errorCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEnterRoom(errorCode < 0 ? errorCode : Math.max(1, SystemClock.elapsedRealtime() - enterTime));
            }
        });
    }

    private void postSwitchRole(final int errCode, final String errMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSwitchRole(errCode, errMsg);
            }
        });
    }
}
