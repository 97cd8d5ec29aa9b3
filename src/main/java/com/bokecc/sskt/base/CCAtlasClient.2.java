package com.bokecc.sskt.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import com.bokecc.common.stream.BaseLiveManager;
import com.bokecc.common.stream.CCStreamCallback;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.barley.CCBarleyListener;
import com.bokecc.sskt.base.barley.CCBarleyMananger;
import com.bokecc.sskt.base.bean.Ballot;
import com.bokecc.sskt.base.bean.BallotResult;
import com.bokecc.sskt.base.bean.BrainStom;
import com.bokecc.sskt.base.bean.CCCoursewareInfo;
import com.bokecc.sskt.base.bean.CCCustomBean;
import com.bokecc.sskt.base.bean.CCDiceInfo;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCSharePBaseUtil;
import com.bokecc.sskt.base.bean.CCStartBean;
import com.bokecc.sskt.base.bean.CCSubScriptionBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.ChatPublic;
import com.bokecc.sskt.base.bean.Count;
import com.bokecc.sskt.base.bean.NamedInfo;
import com.bokecc.sskt.base.bean.NamedResult;
import com.bokecc.sskt.base.bean.RoomContext;
import com.bokecc.sskt.base.bean.SendReward;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.bean.UserSettingResult;
import com.bokecc.sskt.base.bean.Vote;
import com.bokecc.sskt.base.bean.VoteResult;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.CCChatListener;
import com.bokecc.sskt.base.callback.CCLiveEventCallBack;
import com.bokecc.sskt.base.callback.CCOnCoursewareListener;
import com.bokecc.sskt.base.callback.CustomCallback;
import com.bokecc.sskt.base.callback.OnAnswerNamedListener;
import com.bokecc.sskt.base.callback.OnBallotListener;
import com.bokecc.sskt.base.callback.OnBrainStomListener;
import com.bokecc.sskt.base.callback.OnClassStatusListener;
import com.bokecc.sskt.base.callback.OnDocSyncMessageListener;
import com.bokecc.sskt.base.callback.OnFollowUpdateListener;
import com.bokecc.sskt.base.callback.OnInterWramMediaListener;
import com.bokecc.sskt.base.callback.OnInterludeMediaListener;
import com.bokecc.sskt.base.callback.OnLockListener;
import com.bokecc.sskt.base.callback.OnMediaListener;
import com.bokecc.sskt.base.callback.OnMediaSyncListener;
import com.bokecc.sskt.base.callback.OnNotifyMaiStatusLisnter;
import com.bokecc.sskt.base.callback.OnNotifyStreamListener;
import com.bokecc.sskt.base.callback.OnOperationDocListener;
import com.bokecc.sskt.base.callback.OnPublishMessageListener;
import com.bokecc.sskt.base.callback.OnReceiveNamedListener;
import com.bokecc.sskt.base.callback.OnRecivePublishError;
import com.bokecc.sskt.base.callback.OnRollCallListener;
import com.bokecc.sskt.base.callback.OnRoomBroadcastListener;
import com.bokecc.sskt.base.callback.OnRoomTimerListener;
import com.bokecc.sskt.base.callback.OnRtmpSyncListener;
import com.bokecc.sskt.base.callback.OnSendCupListener;
import com.bokecc.sskt.base.callback.OnSendFlowerListener;
import com.bokecc.sskt.base.callback.OnSendHammerListener;
import com.bokecc.sskt.base.callback.OnServerListener;
import com.bokecc.sskt.base.callback.OnStartNamedListener;
import com.bokecc.sskt.base.callback.OnSwitchOperateListener;
import com.bokecc.sskt.base.callback.OnTalkerAudioStatusListener;
import com.bokecc.sskt.base.callback.OnTeacherDownListener;
import com.bokecc.sskt.base.callback.OnUserCountUpdateListener;
import com.bokecc.sskt.base.callback.OnUserHand;
import com.bokecc.sskt.base.callback.OnVideoControlListener;
import com.bokecc.sskt.base.common.log.CCYktLogManager;
import com.bokecc.sskt.base.common.network.net.EasyCall;
import com.bokecc.sskt.base.common.util.ParseUtil;
import com.bokecc.sskt.base.im.http.CCRequestCallback;
import com.bokecc.sskt.base.listener.CCAudienceUserListener;
import com.bokecc.sskt.base.listener.CCDomSyncBackupListener;
import com.bokecc.sskt.base.listener.CCInteractListener;
import com.bokecc.sskt.base.mqtt.CCMqttListener;
import com.bokecc.sskt.base.push.listener.CCChatSocketListener;
import com.bokecc.sskt.base.push.listener.CCDomSocketListener;
import com.bokecc.sskt.base.push.listener.CCInteractSocketListener;
import com.bokecc.sskt.base.push.listener.CCLiveSocketListener;
import com.bokecc.sskt.base.push.listener.CCOtherSocketListener;
import com.bokecc.sskt.base.push.listener.CCPPTTriggerListener;
import com.bokecc.sskt.base.push.listener.CCSWitchOperateSettingListener;
import com.bokecc.sskt.base.push.listener.CCSocketListener;
import com.bokecc.stream.bean.CCStream;
import com.bokecc.stream.bean.CCStreamQuality;
import com.bokecc.stream.bean.CCStreamSoundLevelInfo;
import com.example.ccchatlibrary.ChatUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This client has a private constructor and is reached through getInstance. It holds room state
 * and routes events from the stream engine, MQTT and the sockets to whichever listeners are
 * registered.
 */
public final class CCAtlasClient {

    // 已处理过的用户设置消息id，用于去重
    private static ArrayList<String> userSettingMsgIDList = new ArrayList<>();
    private CCAudienceUserListener audienceUserListener;
    private CCBarleyMananger barleyMananger;
    private CCOnCoursewareListener coursewareListener;
    private CCInteractListener interactListener;
    private CCAtlasCallBack<CCInteractBean> joinCallBack;
    // 上一个讲义房间的ID
    private String lastDocRoomId;
    private CCChatListener mCCChatListener;
    private CCDomSyncBackupListener mCCDomSyncBackupListener;
    private CCLiveEventCallBack mCCLiveEventCallBack;
    public OnNotifyStreamListener mClientObserver;
    private CustomCallback mCustomCallback;
    private CCInteractBean mInteractBean;
    private NamedInfo mNamedInfo;
    private OnAnswerNamedListener mOnAnswerNamedListener;
    private OnBallotListener mOnBallotListener;
    private OnBrainStomListener mOnBrainStomListener;
    private OnClassStatusListener mOnClassStatusListener;
    private OnDocSyncMessageListener mOnDocSyncMessageListener;
    private OnFollowUpdateListener mOnFollowUpdateListener;
    private OnInterWramMediaListener mOnInterWramMediaListener;
    private OnInterludeMediaListener mOnInterludeMediaListener;
    private OnLockListener mOnLockListener;
    private OnMediaListener mOnMediaListener;
    private OnMediaSyncListener mOnMediaSyncListener;
    private OnNotifyMaiStatusLisnter mOnNotifyMaiStatusLisnter;
    private OnSendCupListener mOnOnsendCupListener;
    private OnOperationDocListener mOnOperationDocListener;
    private OnPublishMessageListener mOnPublishMessageListener;
    private OnReceiveNamedListener mOnReceiveNamedListener;
    private OnRecivePublishError mOnRecivePublishError;
    private OnRollCallListener mOnRollCallListener;
    private OnRoomBroadcastListener mOnRoomBroadcastListener;
    private OnRoomTimerListener mOnRoomTimerListener;
    private OnServerListener mOnServerListener;
    private OnStartNamedListener mOnStartNamedListener;
    private OnTalkerAudioStatusListener mOnTalkerAudioStatusListener;
    private OnTeacherDownListener mOnTeacherDownListener;
    private OnUserCountUpdateListener mOnUserCountUpdateListener;
    private OnUserHand mOnUserHand;
    private OnVideoControlListener mOnVideoControlListener;
    private OnSendFlowerListener mOnsendFlowerListener;
    private OnSendHammerListener mOnsendHammerListener;
    /**
     * 老师音视频质量
     */
    private CCStreamQuality mPlayQuality;
    /**
     * 本地音视频质量
     */
    private CCStreamQuality mPublishQuality;
    // 保存当前用户角色
    private int mRole;
    /**
     * mRoomContext and the sequence fields below are volatile because socket, MQTT and engine
     * callbacks read and write them from different threads.
     */
    private volatile RoomContext mRoomContext;
    /**
     * mSettingSeq and mUsersSeq are the highest settings and users sequences applied so far.
     * Incoming room messages are compared against them to drop stale data.
     */
    private volatile int mSettingSeq;
    private volatile int mUsersSeq;
    private OnRtmpSyncListener onRtmpSyncListener;
    private String pusherUrl;
    private BaseLiveManager streamManager; //音视频引擎manager层
    private OnSwitchOperateListener onSwitchOperateListener = null;
    /**
     * 错误信息上报错误码
     */
    private final int ErrorCodeOther = 101;
    /**
     * 大房间,小房间
     */
    private final int ROOM_TYPE_DEFAULT = 1;
    private final int ROOM_TYPE_BIG = 2;
    /**
     * This value is passed as the platform argument to every stream publish and remote-stream log
     * call.
     */
    private int huoDePlatform = 4;
    /**
     * The cup and flower counts are keyed by user id and incremented once per reward message. Only
     * userCup is cleared when the class stops.
     */
    private HashMap userCup = new HashMap<>();
    private HashMap userFlower = new HashMap<>();
    /**
     * 当前是否是翻译权限
     */
    private boolean translate = false;
    /**
     * 自由翻页开关
     */
    private boolean page_change_switch = false;
    /**
     * These are copy-on-write lists, so callers can iterate them while engine callbacks add
     * streams. mAllRemovedstreams receives joined streams, and mRemovedstreams receives offline
     * ones.
     */
    private CopyOnWriteArrayList<CCStream> mSubedRemoteStreams = new CopyOnWriteArrayList<CCStream>();
    private CopyOnWriteArrayList<CCStream> mRemovedstreams = new CopyOnWriteArrayList<CCStream>();
    private CopyOnWriteArrayList<CCStream> mAllRemovedstreams = new CopyOnWriteArrayList<CCStream>();
    /**
     * The map holds the stream id and status reported by publish-stream events. The first status
     * per id wins.
     */
    private ConcurrentHashMap<String, String> streamMap = new ConcurrentHashMap<String, String>();
    public CopyOnWriteArrayList<CCStream> mAllRemoteStreams = new CopyOnWriteArrayList<CCStream>();
    @Deprecated
    public CopyOnWriteArrayList<SubscribeRemoteStream> mNotifyRemoteStreams = new CopyOnWriteArrayList<>();
    @Deprecated
    public CopyOnWriteArrayList<SubscribeRemoteStream> mSubableRemoteStreams = new CopyOnWriteArrayList<>();
    @Deprecated
    public ConcurrentHashMap<String, SubscribeRemoteStream> subRemoteStreams = new ConcurrentHashMap<>();
    @Deprecated
    private boolean isBarLey = false;
    private boolean isDoubleSwitchOn = false;
    private boolean isSelfAudio = false;
    private boolean isSelfVideo = false;
    private boolean isTeacherDo = false;
    private String mResolution = "640x480";
    private int resolution = 240;
    private int mVideoBitrate = 250;
    private int mStreamAddResolution = 240;
    private boolean isPublish = false;
    private List<EasyCall> mEasyCalls = new ArrayList<>();
    private ArrayList<String> mGagList = new ArrayList<>();
    private boolean isAuthDraw = false;
    private boolean isSetupTeacher = false;
    private boolean isTigger = false;
    private String cameraAngle = "0";          // 默认前置 ,1则为后置
    private ArrayList<String> mAnswerList = new ArrayList<>();
    private CopyOnWriteArrayList<CCSubScriptionBean> mSubscription = new CopyOnWriteArrayList<>();
    @Deprecated
    private boolean isPublishSuccess = false;
    private final HashMap<Object, SurfaceView> mUidsList = new HashMap<>();
    private final HashMap<Object, CCAtlasCallBack> zgeoCallBackList = new HashMap<>();
    /**
     * Each of these timeouts is handed to AtlasService in the constructor.
     */
    private final long readTimeout = 10000L;
    private final long connectTimeout = 10000L;
    private final long writeTimeout = 10000L;
    /**
     * 是否清理缓存
     */
    private boolean clearUserCache = true;
    private Context context;

    /********************************************
     * 初始化
     *****************************************************************************************/
    private CCAtlasClient(Context context) {
        // These callbacks come from the stream engine. Each one forwards to mClientObserver when
        // it is set, and most of them also write a log point.
        liveManagerListener = new CCStreamCallback() {
            @Override
            public void onInitSuccess() {
                Tools.log("CCAtlasClient", "liveManagerListener/onInitSuccess");
                // 打点 初始化成功
                CCYktLogManager.streamInitLog();
                // This path joins the channel only for roles 1, 3, 7 and 4, and only when the
                // class is already live. Other roles join on the start message or not at all.
                // mInteractBean must already be set when the engine reports init success.
                if ((mRole == 1 || mRole == 3 || mRole == 7 || mRole == 4)
                        && mInteractBean.getLiveStatus() == 1) {
                    streamManager.joinChannel();
                }
            }

            @Override
            public void onInitFailure(int errCode) {
                Tools.log("CCAtlasClient", "liveManagerListener/onInitFailure?errCode=" + errCode);
                // 打点 初始化失败
                CCYktLogManager.streamInitFailLog(errCode);
                if (mClientObserver != null) {
                    mClientObserver.onServerInitFail();
                }
            }

            @Override
            public void onJoinChannelSuccess() {
                Tools.log("CCAtlasClient", "liveManagerListener/onJoinChannelSuccess");
                // 打点 进入channel成功
                CCYktLogManager.streamJoinLog();
                if (mClientObserver != null) {
                    mClientObserver.onServerConnected();
                }
                // Only role 0 starts publishing as soon as the channel is joined.
                if (mRole == 0) {
                    streamManager.startPublish();
                }
            }

            @Override
            public void onJoinFailure(int errorCode) {
                Tools.log("CCAtlasClient", "liveManagerListener/onJoinFailure?errorCode=" + errorCode);
                // 打点 进入channel失败
                CCYktLogManager.streamJoinFailLog(errorCode);
                if (mClientObserver != null) {
                    mClientObserver.onStreamError();
                }
            }

            @Override
            public void onPublishSuccess(String streamId) {
                Tools.log("CCAtlasClient", "liveManagerListener/onPublishSuccess?streamId=" + streamId);
                // Stream ids containing "-2-" or "-3-" are not recorded as the user's own stream,
                // and they send no status-"1" update. They still add the stream and set isPublish.
                // The failure path below sends status "0" for every id, with no such filter.
                if (!streamId.contains("-2-") && !streamId.contains("-3-")) {
                    mInteractBean.setZegoStreamId(streamId);
                    updateLianmaiStatusRequest(streamId, "1");
                }
                addStreamRequest();
                isPublish = true;
                if (mClientObserver != null) {
                    mClientObserver.onServerPublishSuc();
                }
                // 直播连接推流成功
                CCYktLogManager.streamPublishLog(huoDePlatform, streamId);
            }

            @Override
            public void onPublishFailure(String streamId, int code, String errorMsg) {
                Tools.log("CCAtlasClient", "liveManagerListener/onPublishFailure?code=" + code + ",errorMsg=" + errorMsg);
                updateLianmaiStatusRequest(streamId, "0");
                if (mClientObserver != null) {
                    mClientObserver.onServerPublishFail();
                }
                // 连接推流失败
                CCYktLogManager.streamPublishFailLog(huoDePlatform, streamId, code, errorMsg);
            }

            /**
             * 拉流成功(观看端 / 上麦)
             * @param streamId
             */
            @Override
            public void onRemoteStreamSuccess(String streamId) {
                Tools.log("CCAtlasClient", "liveManagerListener/onRemoteStreamSuccess?streamId=" + streamId);
                // 播放其他人摄像头成功
                CCYktLogManager.streamRemoteLog(huoDePlatform, streamId);
            }

            /**
             * 拉流失败(观看端 / 上麦)
             * @param streamId
             * @param errCode
             * @param errorMsg
             */
            @Override
            public void onRemoteStreamFailure(final String streamId, int errCode, String errorMsg) {
                Tools.log("CCAtlasClient", "liveManagerListener/onRemoteStreamFailure?streamId=" + streamId
                        + "&errCode=" + errCode + "&errorMsg=" + errorMsg);
                // 播放其他人摄像头失败
                CCYktLogManager.streamRemoteFailLog(huoDePlatform, streamId, errCode, errorMsg);
            }

            // 媒体事件通知
            @Override
            public void onLiveEvent(int status, HashMap<String, String> hashMap) {
                if (mCCLiveEventCallBack != null) {
                    mCCLiveEventCallBack.onLiveEvent(status, hashMap);
                }
            }

            /**
             * 已尝试进行视频流重连
             */
            @Override
            public void onTryToConnection() {
                Tools.log("CCAtlasClient", "liveManagerListener/onTryToConnection");
                if (mClientObserver != null) {
                    mClientObserver.onTryToConnection();
                }
            }

            /**
             * 与服务器断开
             */
            @Override
            public void onDisconnect() {
                Tools.log("CCAtlasClient", "liveManagerListener/onDisconnect");
                if (mClientObserver != null) {
                    mClientObserver.onServerDisconnected();
                }
                CCYktLogManager.streamSocketLog(400);
            }

            @Override
            public void onReconnect() {
                Tools.log("CCAtlasClient", "liveManagerListener/onReconnect");
                if (mClientObserver != null) {
                    mClientObserver.onServerConnected();
                }
                CCYktLogManager.streamSocketLog(201);
            }

            /**
             * 本地推流质量实时更新
             */
            @Override
            public void onPublishQuality(CCStreamQuality ccStreamQuality) {
                // Quality is forwarded to the observer only while the room is live, but it is
                // always cached. The latest value is therefore available after the class starts.
                if (mClientObserver != null && isRoomLive()) {
                    mClientObserver.onPublishQuality(ccStreamQuality);
                }
                mPublishQuality = ccStreamQuality;
            }

            /**
             * 远程拉流质量实时更新
             *
             * @param s
             * @param ccStreamQuality
             */
            @Override
            public void onPlayQuality(String s, CCStreamQuality ccStreamQuality) {
                if (mClientObserver != null && isRoomLive()) {
                    mClientObserver.onPlayQuality(s, ccStreamQuality);
                }
                // Only the stream whose id equals presenterStreamId is cached as mPlayQuality.
                // presenterStreamId starts as "", so only an empty id matches until it is set.
                if (s != null && presenterStreamId != null && s.equals(presenterStreamId)) {
                    mPlayQuality = ccStreamQuality;
                }
            }

            /**
             * 房间内所有音频的音浪值回调
             */
            @Override
            public void onSoundLevelUpdate(List<CCStreamSoundLevelInfo> ccStreamSoundLevelInfoList) {
                if (mClientObserver != null) {
                    mClientObserver.onSoundLevelUpdate(ccStreamSoundLevelInfoList);
                }
            }

            /**
             * 本地音频的音浪值回调
             */
            @Override
            public void onCaptureSoundLevelUpdate(CCStreamSoundLevelInfo ccStreamSoundLevelInfo) {
                if (mClientObserver != null) {
                    mClientObserver.onCaptureSoundLevelUpdate(ccStreamSoundLevelInfo);
                }
            }

            /**
             * 有视频流接入
             *
             * @param stream
             */
            @Override
            public void onUserJoined(CCStream stream) {
                Tools.log("CCAtlasClient", "liveManagerListener/onUserJoined?stream=" + (stream != null ? stream.toString() : "null") + "&mRole=" + mRole);
                // For roles 8 and 9, stream joins and leaves are ignored completely: no list is
                // changed, the barley manager is not told, and nothing is logged.
                if (mRole == 8 || mRole == 9) {
                    return;
                }
                // The stream goes into both lists without a duplicate check, so a stream reported
                // twice appears twice.
                mAllRemoteStreams.add(stream);
                mAllRemovedstreams.add(stream);
                if (barleyMananger != null) {
                    barleyMananger.onStreamAdded(stream);
                }
                // 外部监听流增加
                CCYktLogManager.streamUserJoinLog(stream);
            }

            /**
             * 有视频流断开
             *
             * @param stream
             * @param b
             */
            @Override
            public void onUserOffline(CCStream stream, boolean b) {
                Tools.log("CCAtlasClient", "liveManagerListener/onUserOffline?stream=" + (stream != null ? stream.toString() : "null") + "&mRole=" + mRole);
                if (mRole == 8 || mRole == 9) {
                    return;
                }
                mRemovedstreams.add(stream);
                if (barleyMananger != null) {
                    barleyMananger.onStreamRemoved(stream);
                }

                // removeStreamRequest is sent only when the engine passes true. The stream is
                // recorded as removed either way.
                if (b) {
                    removeStreamRequest();
                }
                // 外部监听流删除
                CCYktLogManager.streamUserOfflineLog(stream);
            }

            /*************** 以下为公有高级回调 ****************/

            @Override
            public void onCameraOpen(int cameraId, int width) {

            }

            @Override
            public void onFirstRemoteVideoDecoded(int cameraId, int width, int height, int elapsed) {

            }

            @Override
            public void onWebrtcSendIceCandidate(String s, String s1, int i, String s2) {

            }

            @Override
            public void onWebrtcSendSdp(String s, String s1, String s2) {

            }
        };
        // These callbacks come from MQTT. Document and courseware data is handed to the UI thread
        // where shown.
        ccMqttListener = new CCMqttListener() {
            @Override
            public void onUserSyncMessageReceived(long time) {
                if (barleyMananger != null) {
                    barleyMananger.updataUserList(time);
                }
            }

            @Override
            public void onDocSyncMessageReceived(JSONObject json) {
                if (mOnDocSyncMessageListener != null) {
                    mOnDocSyncMessageListener.OnDocSyncMessageReceived(json);
                }
            }

            @Override
            public void onInterlude(JSONObject media) {
                // Role 0 never receives interlude media, either through MQTT here or through the
                // socket path.
                if (mOnInterludeMediaListener != null && getInstance().getRole() != 0) {
                    mOnInterludeMediaListener.onInterlude(media);
                }
            }

            @Override
            public void onDocSyncMessageReceived(JSONArray json) {
                if (mOnDocSyncMessageListener != null) {
                    mOnDocSyncMessageListener.OnDocSyncMessageReceived(json);
                }
            }

            @Override
            public void onDocDomOperationSync(JSONArray data) {
                // filterSameDomData returns null for data already seen. For array input, its
                // result is cast back to JSONArray on the UI thread.
                final Object filter = filterSameDomData(data);
                if (filter != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Tools.log("CCAtlasClient", "onDocDomOperationSync mqtt message data is latest");
                            if (mCCDomSyncBackupListener != null) {
                                mCCDomSyncBackupListener.onDocDomOperationSync((JSONArray) filter);
                            }
                        }
                    });
                } else {
                    Tools.logw("CCAtlasClient", "onDocDomOperationSync same data");
                }
            }

            @Override
            public void onClassSyncMessage(JSONObject json) {
                if (json == null) {
                    return;
                }
                int usersSeq = json.optInt("usersSeq");
                int settingSeq = json.optInt("settingSeq");
                // Missing fields read as 0 through optInt. The full room data is fetched again
                // only when at least one sequence is newer than the local value. Example: with a
                // local users/settings pair of 5/3, a message of 5/4 fetches and 5/3 does not. The
                // stored sequences are not changed here.
                if (usersSeq <= mUsersSeq && settingSeq <= mSettingSeq) {
                    Tools.log("CCAtlasClient", "onClassSyncMessage  not latest data");
                } else {
                    Tools.log("CCAtlasClient", "request requestAllRoomData  http");
                    requestAllRoomData();
                }
            }

            @Override
            public void onCourseware(String type, JSONObject data) {
                Tools.log("CCAtlasClient", "onCourseware?type=" + type + "&data=" + data);
                if (data != null) {
                    String pathId = data.optString("pathId");
                    // 自己画的内容不再回调
                    if (!TextUtils.isEmpty(pathId) && pathId.startsWith(getUserIdInPusher())) {
                        Tools.log("CCAtlasClient", "current user draw");
                        return;
                    }
                }
                // The info object is built on the callback thread, and the listener is read on the
                // UI thread. A listener cleared before the runnable runs receives nothing.
                final CCCoursewareInfo info = new CCCoursewareInfo(type, data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (coursewareListener != null) {
                            coursewareListener.receiveCoursewareItem(info);
                        }
                    }
                });
            }
        };
        chatSocketListener = new CCChatSocketListener() {
            @Override
            public void chatmessagelistener(String args) {
                try {
                    if (mCCChatListener != null) {
                        ChatPublic chatpublic;
                        // Messages containing "[img_https" go to the image parser. The last
                        // argument is true when the sender is the local user. A JSONException is
                        // reported through onError.
                        if (args.contains("[img_https")) {
                            chatpublic = ChatUtil.parseChatImageMessageNew(args);
                        } else {
                            chatpublic = ChatUtil.parseChatMsg(args);
                        }
                        mCCChatListener.onReceived(chatpublic.getFrom(), chatpublic.getMsg(), chatpublic.getFrom().getUserId().equals(getInteractBean().getUserId()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mCCChatListener != null) {
                        mCCChatListener.onError(e.getMessage());
                    }
                }
            }

            @Override
            public void chatimagelistener(String args) {
                try {
                    ChatPublic chatpublic = ChatUtil.parseChatImageMessage(args);
                    if (mCCChatListener != null) {
                        mCCChatListener.onReceived(chatpublic.getFrom(), chatpublic.getMsg(), chatpublic.getFrom().getUserId().equals(getInteractBean().getUserId()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mCCChatListener != null) {
                        mCCChatListener.onError(e.getMessage());
                    }
                }
            }
        };
        // 开始和停止上课
        liveSocketListener = new CCLiveSocketListener() {
            @Override
            public void startlivelistener(String args) {
                try {
                    // Handling is idempotent. When the class is already live, only a missing
                    // liveTime (empty or a single space) is filled in and nothing is dispatched.
                    // Otherwise the status is set to 1 before the request, so a second start
                    // message arriving during the request returns early.
                    if (mInteractBean.getLiveStatus() == 1) {
                        if (TextUtils.isEmpty(mInteractBean.getLiveTime()) || " ".equals(mInteractBean.getLiveTime())) {
                            mInteractBean.setLiveTime(System.currentTimeMillis() + "");
                        }
                        return;
                    }
                    mInteractBean.setLiveTime(System.currentTimeMillis() + "");
                    mInteractBean.setLiveStatus(1);

                    // The channel is joined and onStart fires only after getLiveStatus succeeds.
                    // On failure the status stays 1 and no listener is told. Roles 0, 8 and 9
                    // never join the channel from here.
                    getLiveStatus(new CCAtlasCallBack<CCStartBean>() {

                        @Override
                        public void onSuccess(CCStartBean args) {
                            if (mRole != 0 && mRole != 8 && mRole != 9) {
                                streamManager.joinChannel();
                            }
                            if (mOnClassStatusListener != null) {
                                mOnClassStatusListener.onStart();
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.log("startlivelistener:" + e.getMessage());
                }
            }

            @Override
            public void stoplistener(String args) {
                try {
                    // Repeated stop messages are ignored once the status is 0. From here on, the
                    // live status, the double-switch flag, the subscriptions and the local user's
                    // audio and video permissions are reset before the per-user loop.
                    if (mInteractBean.getLiveStatus() == 0) {
                        return;
                    }

                    mInteractBean.setLiveStatus(0);
                    isDoubleSwitchOn = false;
                    if (mRole != 0) {
                        streamManager.leaveChannel();
                    }
                    if (mOnClassStatusListener != null) {
                        mOnClassStatusListener.onStop();
                    }
                    mSubscription.clear();
                    if (mInteractBean != null) {
                        mInteractBean.getUserSetting().setAllowAudio(true);
                        mInteractBean.getUserSetting().setAllowVideo(true);
                        mInteractBean.setLiveTime("0");
                        mInteractBean.setLiveStatus(0);
                    }
                    // Without a room context, the method returns here. In that case the per-user
                    // reset, the cup counts and the room group are left as they are.
                    if (mRoomContext == null || mRoomContext.getOnLineUsers() == null) {
                        return;
                    }
                    // Every online user gets audio and video allowed again. For the local user
                    // only, capture is re-enabled on the engine and both media callbacks fire with
                    // the third argument true.
                    for (CCUser user : mRoomContext.getOnLineUsers()) {
                        user.getUserSetting().setAllowAudio(true);
                        user.getUserSetting().setAllowVideo(true);
                        if (mInteractBean != null && user.getUserId().equals(mInteractBean.getUserId())) {
                            if (streamManager != null) {
                                streamManager.enableLocalVideo(true);
                                streamManager.enableLocalAudio(true);
                            }
                            if (mOnMediaListener != null) {
                                mOnMediaListener.onAudio(user.getUserId(), true, true);
                            }
                            if (mOnMediaListener != null) {
                                mOnMediaListener.onVideo(user.getUserId(), true, true);
                            }
                        }
                    }
                    if (userCup != null) {
                        userCup.clear();
                    }

                    clearRoomGroup();
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.log("stoplistener:" + e.getMessage());
                }
            }

            @Override
            public void roomusercountlistener(Count args) {
                if (mOnUserCountUpdateListener != null) {
                    mOnUserCountUpdateListener.onUpdate(args.getClassCount(), args.getAudienceCount());
                }
            }

            @Override
            public void RoomContextListener(String args) {
                try {
                    Tools.log("CCAtlasClient", "RoomContextListener ");
                    JSONObject jsonObject = new JSONObject(args);
                    if (jsonObject.has("usersSeq") && jsonObject.has("settingSeq")) {
                        // These locals shadow the fields of the same name, so the fields are
                        // reached through CCAtlasClient.this.
                        int mUsersSeq = jsonObject.optInt("usersSeq");
                        int mSettingSeq = jsonObject.optInt("settingSeq");
                        Tools.log("CCAtlasClient", "RoomContextListener usersSeq:" + mUsersSeq + ", mUsersSeq:" + CCAtlasClient.this.mUsersSeq
                                + ", settingSeq:" + mSettingSeq + ", mSettingSeq:" + CCAtlasClient.this.mSettingSeq);
                        // A message is dropped only when neither sequence is newer. Example: with
                        // a local users/settings pair of 10/4, an incoming 10/4 is dropped and
                        // 11/4 is applied, after which both values are stored. A message that
                        // lacks either field skips this check entirely and is handled without
                        // changing the stored sequences.
                        if (mUsersSeq <= CCAtlasClient.this.mUsersSeq && mSettingSeq <= CCAtlasClient.this.mSettingSeq) {
                            Tools.log("CCAtlasClient", "RoomContextListener data not latest");
                            return;
                        }

                        CCAtlasClient.this.mUsersSeq = mUsersSeq;
                        CCAtlasClient.this.mSettingSeq = mSettingSeq;
                    }

                    handleRoomContext(args, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.handleException("CCAtlasClient", e);
                }
            }

            @Override
            public void speakContextListener(String args) {
                try {
                    JSONObject jsonObject = new JSONObject(args);
                    if (jsonObject.has("usersSeq")) {
                        int mUsersSeq = jsonObject.optInt("usersSeq");
                        Tools.log("CCAtlasClient", "speakContextListener : data usersSeq:" + mUsersSeq + ", loacal mUsersSeq:" + CCAtlasClient.this.mUsersSeq);
                        // Only usersSeq is checked, and the test is strict "<", so an equal
                        // sequence is applied again. Example: with a local value of 7, an incoming
                        // 7 is applied and an incoming 6 is dropped. The sequence is stored before
                        // the room-context check below, so it advances even when the message is
                        // then ignored.
                        if (mUsersSeq < CCAtlasClient.this.mUsersSeq) {
                            Tools.log("CCAtlasClient", "speakContextListener : data not latest");
                            return;
                        }

                        CCAtlasClient.this.mUsersSeq = mUsersSeq;
                    }

                    if (mRoomContext == null || mRoomContext.getOnLineUsers() == null) {
                        return;
                    }
                    ArrayList<CCUser> users = ParseUtil.parseOnLineUsers(args, mRoomContext.getOnLineUsers());
                    mRoomContext.setOnLineUsers(users);
                    if (barleyMananger != null) {
                        barleyMananger.onSpeakContext(args);
                    }
                    for (CCUser user : users) {
                        if (mInteractBean != null && mInteractBean.getLianmaiMode() == 1) {
                            if (user.getLianmaiStatusPre() == 0 &&
                                    user.getLianmaiStatus() == 1) {
                                if (mOnUserHand != null) {
                                    mOnUserHand.UserHand(user);
                                }
                            }
                        }
                        // When several users have role 4, the last one in the list decides
                        // mAssistSpeakStatus.
                        if (user.getUserRole() == 4) {
                            if (user.getLianmaiStatus() == 0) {
                                mAssistSpeakStatus = 0;
                            } else {
                                mAssistSpeakStatus = 1;
                            }
                        }
                    }
                } catch (Exception e) {
                    Tools.handleException(e);
                }
            }

            @Override
            public void usersettinglistener(String args) {
                try {
                    JSONObject jsonObject = new JSONObject(args);
                    String msgid = "";
                    // A msgid already handled is skipped. Messages without a msgid are never
                    // deduplicated. The list is static, so it is shared by every instance.
                    if (jsonObject.has("msgid")) {
                        msgid = jsonObject.optString("msgid");
                        if(userSettingMsgIDList.contains(msgid)){
                            return;
                        }
                        userSettingMsgIDList.add(msgid);
                    }
                    UserSettingResult result = ParseUtil.parseUserSetting(jsonObject);

                    Tools.log("CCAtlasClient", "speakContextListener : data settingSeq:" + result.getSettingSeq() + ", loacal mSettingSeq:" + mSettingSeq);

                    if (barleyMananger != null) {
                        barleyMananger.switchSetting(result);
                    }
                    // The stored setting for the user, and for the local user's bean, is replaced
                    // before the switch below. This means listeners called from the switch see the
                    // new values. The barley manager gets the result before either is updated.
                    if (mRoomContext != null && mRoomContext.getOnLineUsers() != null) {
                        for (CCUser users : mRoomContext.getOnLineUsers()) {
                            if (users.getUserId().equals(result.getUserId())) {
                                users.setUserSetting(result.getUserSetting());
                                break;
                            }
                        }
                    }

                    if (mInteractBean != null && mInteractBean.getUserId().equals(result.getUserId())) {
                        mInteractBean.setUserSetting(result.getUserSetting());
                    }

                    // Unknown "changed" values are ignored. "reset" applies both audio and video
                    // with the reset flag set.
                    switch (result.getChanged()) {
                        case "allow_chat": {                // 禁言改变
                            if (mCCChatListener != null) {
                                mCCChatListener.onChatGagOne(result.getUserId(), result.getUserSetting().isAllowChat());
                            }
                            break;
                        }
                        case "allow_audio": {               // 音频改变
                            dealAudio(result, false);
                            break;
                        }
                        case "allow_video": {               // 视频改变
                            dealVideo(result, false);
                            break;
                        }
                        case "allow_assistant": {           // 是否为助教
                            isSetupTeacher = result.getUserSetting().isSetupTeacher();
                            // While the double switch is on, the permission flag is still stored
                            // but the document listener is not called.
                            if (mOnOperationDocListener != null && !isDoubleSwitchOn) {
                                mOnOperationDocListener.onSetTeacherStatus(result.getUserId(), result.getUserSetting().isSetupTeacher());
                            }
                            break;
                        }
                        case "allow_trigger": {             // 是否有操作权限
                            isTigger = result.getUserSetting().isAllowPPT();
                            if (mOnOperationDocListener != null && !isDoubleSwitchOn) {
                                mOnOperationDocListener.onPPTTigger(result.getUserId(), isTigger);
                            }
                            break;
                        }
                        case "allow_draw": {                // 是否有操作权限
                            isAuthDraw = result.getUserSetting().isAllowDraw();
                            if (mOnOperationDocListener != null && !isDoubleSwitchOn) {
                                mOnOperationDocListener.onAuth(result.getUserId(), result.getUserSetting().isAllowDraw());
                            }
                            break;
                        }
                        case "allow_share": {               // 是否可以屏幕共享
                            boolean allowShare = result.getUserSetting().isAllowShare();
                            if (mOnMediaListener != null) {
                                mOnMediaListener.onScreenShare(result.getUserId(), allowShare);
                            }
                            break;
                        }
                        case "camera_angle":{               // 摄像头角度
                            cameraAngle = result.getUserSetting().getCameraAngle();
                            if (mOnMediaListener != null){
                                mOnMediaListener.onCameraAngle(result.getUserId(), cameraAngle);
                            }
                            break;
                        }
                        case "reset": {                     // 重置
                            dealAudio(result, true);
                            dealVideo(result, true);
                            break;
                        }
                        case "hand_up":{
                            if(mOnNotifyMaiStatusLisnter != null){
                                mOnNotifyMaiStatusLisnter.onHandupStatus(result.getUserId(), result.getUserSetting().isHandUp());
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Tools.handleException(e);
                }
            }

            @Override
            public void KickOutListener(String args) {
                if (barleyMananger != null) {
                    barleyMananger.onKickOut(args);
                }
            }

            @Override
            public void locklistener(String args) {
                try {
                    JSONObject jsonObject = ParseUtil.parseLockData(args);
                    // A missing "id" or "lock" throws JSONException, and nothing is applied. The
                    // listener is told before the local bean and the user list are updated.
                    String lockUserID = jsonObject.getString("id");

                    boolean isLock = jsonObject.getBoolean("lock");
                    if (mOnLockListener != null) {
                        mOnLockListener.onLock(lockUserID, isLock);
                    }

                    if (mInteractBean.getUserId().equals(lockUserID)) {
                        mInteractBean.setLock(isLock);
                    }
                    for (CCUser users : mRoomContext.getOnLineUsers()) {
                        if (users.getUserId().equals(lockUserID)) {
                            users.setLock(isLock);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void devicefaillistener(String args) {
                try {
                    JSONObject json = new JSONObject(args);
                    if (mOnRecivePublishError != null) {
                        mOnRecivePublishError.onError(json.getString("userid"), json.getString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void teatcherdownlistener() {
                if (mOnTeacherDownListener != null) {
                    mOnTeacherDownListener.onTeacherDown();
                }
            }

            @Override
            public void onUpdate(int mode) {
                mInteractBean.setMediaMode(mode);
                mOnNotifyMaiStatusLisnter.onBarLeyMode(mode);

            }

            @Override
            public void onGag(boolean args) {
                mInteractBean.setAollowChat(args);
                if (mCCChatListener != null) {
                    mCCChatListener.onChatGagAll(args);
                }
            }

            @Override
            public void onUpdateLianmaiMode(int mode) {
                mInteractBean.setLianmaiMode(mode);
                mOnNotifyMaiStatusLisnter.onBarLeyMode(mode);
            }

            @Override
            public void onFollow(String userId) {
                mInteractBean.setFollowId(userId);
                if (mOnFollowUpdateListener != null) {
                    mOnFollowUpdateListener.onFollow(userId);
                }
            }

            @Override
            public void onAllowAudio(boolean allowAudio) {
                mInteractBean.setAllAllowAudio(allowAudio);
                // Roles 0 and 4 only forward the all-audio flag. Every other role applies it to
                // its own microphone. isTeacherDo is true only for the duration of that enable or
                // disable call.
                if (mRole == 0 || mRole == 4) {
                    if (interactListener != null) {
                        interactListener.onAllowAudio(allowAudio);
                    }
                } else {
                    isTeacherDo = true;
                    if (mInteractBean.isAllAllowAudio()) {
                        enableAudio(true);
                    } else {
                        disableAudio(true);
                    }
                    isTeacherDo = false;
                }
            }

            @Override
            public void onAllowKickOut() {
                if (barleyMananger != null) {
                    barleyMananger.onAllowKickOut();
                }
            }

            @Override
            public void OnTalkerAudioStatus(int mode) {
                mInteractBean.setTalkerOpenAudio(mode);
                if (mOnTalkerAudioStatusListener != null) {
                    mOnTalkerAudioStatusListener.OnTalkerAudioStatus(mode);
                }
            }

            @Override
            public void videoScale(String operatorType, String scaleType) {
                if (mOnVideoControlListener != null) {
                    mOnVideoControlListener.OnVideoControl(operatorType, scaleType);
                }
            }

            @Override
            public void onTeacherSwitchPlatform(String platformType, String cdnType) {
                teacherSwitchPlatform(platformType, cdnType);
            }

            @Override
            public void onTalkerSwitchPlatform() {
                talkerSwitchPlatform();
            }

            @Override
            public void speakUserContextListener(String args) {
                try {
                    JSONObject jsonObject = new JSONObject(args);
                    if (mRoomContext == null || mRoomContext.getOnLineUsers() == null) {
                        return;
                    }

                    // This method checks the room context before the sequence number, so a message
                    // that arrives before the room context exists is dropped without advancing
                    // mUsersSeq. A message with no "data" object, or a non-numeric "status",
                    // throws and ends in the catch below. A user updated before the throw keeps
                    // the changes already made.
                    if (jsonObject.has("usersSeq")) {
                        int mUsersSeq = jsonObject.optInt("usersSeq");
                        Tools.log("CCAtlasClient", "speakContextListener : data usersSeq:" + mUsersSeq + ", loacal mUsersSeq:" + CCAtlasClient.this.mUsersSeq);
                        if (mUsersSeq < CCAtlasClient.this.mUsersSeq) {
                            Tools.log("CCAtlasClient", "speakContextListener : data not latest");
                            return;
                        }

                        CCAtlasClient.this.mUsersSeq = mUsersSeq;
                    }

                    ArrayList<CCUser> users = mRoomContext.getOnLineUsers();
                    JSONObject data = new JSONObject(args).optJSONObject("data");
                    String id = data.optString("id");
                    String status = data.optString("status");
                    String streamId = data.optString("streamId");
                    int i;
                    for (i = 0; i < users.size(); i++) {
                        CCUser cc = users.get(i);
                        if (cc != null && cc.getUserId().equals(id)) {
                            // The previous status is copied into the "pre" field before the new
                            // status is set. The loop below raises a hand event only on a 0 → 1
                            // change between these two fields, so reversing the order would lose
                            // that event. Every entry with a matching id is updated, because the
                            // loop has no break.
                            cc.setLianmaiStatusPre(cc.getLianmaiStatus());
                            cc.setLianmaiStatus(Integer.parseInt(status));
                            cc.setStreamId(streamId);
                        }
                    }
                    mRoomContext.setOnLineUsers(users);
                    if (barleyMananger != null) {
                        barleyMananger.onSpeakUserContext(users);
                    }
                    for (CCUser user : users) {
                        if (mInteractBean != null && mInteractBean.getLianmaiMode() == 1) {
                            if (user.getLianmaiStatusPre() == 0 &&
                                    user.getLianmaiStatus() == 1) {
                                if (mOnUserHand != null) {
                                    mOnUserHand.UserHand(user);
                                }
                            }
                        }
                        if (user.getUserRole() == 4) {
                            if (user.getLianmaiStatus() == 0) {
                                mAssistSpeakStatus = 0;
                            } else {
                                mAssistSpeakStatus = 1;
                            }
                        }
                    }
                } catch (Exception e) {
                    Tools.handleException(e);
                }
            }

            @Override
            public void audienceUserChange() {
                if (audienceUserListener != null) {
                    audienceUserListener.audienceUserChange();
                }

            }

            @Override
            public void audienceUserNumber(Count count) {
                if (audienceUserListener != null) {
                    audienceUserListener.audienceUserNumber(count);
                }

            }

            @Override
            public void changeToTalk() {
                if (audienceUserListener != null) {
                    audienceUserListener.changeToTalk();
                }
            }

            @Override
            public void changeToAuLow() {
                if (audienceUserListener != null) {
                    audienceUserListener.changeToAuLow();
                }

            }
        };
        // presenterStreamId starts empty, so no quality report is cached as the presenter's until
        // it is set.
        presenterStreamId = "";
        // 互动类消息：计时器、点名、答题、投票、奖励等
        interactSocketListener = new CCInteractSocketListener() {
            @Override
            public void roomtimerlistener(long[] timer) {
                if (mOnRoomTimerListener != null) {
                    // A negative second element stops the timer; otherwise both elements are
                    // forwarded. The array needs at least two entries.
                    if (timer[1] < 0) {
                        mOnRoomTimerListener.onStop();
                    } else {
                        mOnRoomTimerListener.onTimer(timer[0], timer[1]);
                    }
                }
            }

            @Override
            public void StartRollCallListener(NamedInfo info) {
                if (mRole != 7 && mRole != 8 && mRole != 9) {
                    mNamedInfo = info;
                    if (mOnReceiveNamedListener != null) {
                        mOnReceiveNamedListener.onReceived(mNamedInfo.getDuration());
                    }
                }
            }

            @Override
            public void RollCallListListener(NamedResult namedResult) {
                if (mRole != 7 && mRole != 8 && mRole != 9) {
                    // A new roll-call list clears earlier answers. Only roles 0 and 4 receive the
                    // result; roles 7, 8 and 9 ignore all roll-call and answer messages.
                    mAnswerList.clear();
                    if ((mRole == 0 || mRole == 4)
                            && mOnStartNamedListener != null) {
                        mOnStartNamedListener.onStartNamedResult(namedResult.isAllow(), namedResult.getNamedids());
                    }
                }
            }

            @Override
            public void AnswerRollCallListener(String userid) {
                if (mRole != 7 && mRole != 8 && mRole != 9) {
                    // A user who answers more than once is reported only once. The listener
                    // receives the list before the new id is added, so the list does not yet
                    // contain the answering user.
                    if (!mAnswerList.contains(userid)) {
                        if (mOnAnswerNamedListener != null) {
                            mOnAnswerNamedListener.onAnswered(userid, mAnswerList);
                        }
                        mAnswerList.add(userid);
                    }
                }
            }

            @Override
            public void startanswerlistener(Vote args) {
                if (mRole != 7 && mRole != 8 && mRole != 9) {
                    if (mOnRollCallListener != null) {
                        mOnRollCallListener.onStart(args);
                    }
                }

            }

            @Override
            public void stopanswerlister(String actionId) {
                if (mRole != 7 && mRole != 8 && mRole != 9) {
                    if (mOnRollCallListener != null) {
                        mOnRollCallListener.onStop(actionId);
                    }
                }

            }

            @Override
            public void answerresultlistener(VoteResult args) {
                if (mRole != 7 && mRole != 8 && mRole != 9) {
                    if (mOnRollCallListener != null) {
                        mOnRollCallListener.onResult(args);
                    }
                }
            }

            @Override
            public void sendBrainstom(BrainStom args) {
                if (mOnBrainStomListener != null) {
                    mOnBrainStomListener.onStart(args);
                }

            }

            @Override
            public void endBrainstom(String id) {
                if (mOnBrainStomListener != null) {
                    mOnBrainStomListener.onStop(id);
                }
            }

            @Override
            public void sendVote(Ballot args) {
                if (mOnBallotListener != null) {
                    mOnBallotListener.onStart(args);
                }

            }

            @Override
            public void endVote(BallotResult args) {
                if (mOnBallotListener != null) {
                    mOnBallotListener.onResult(args);
                }

            }

            @Override
            public void cup(SendReward cup) {
                // The cup count is incremented before the live and online checks. Rewards are
                // therefore counted even when they are not shown. The listener fires only for an
                // online user while the room is live.
                int currentCupNum = getCupNum(cup.getUserId());
                userCup.put(cup.getUserId(), (currentCupNum + 1));
                if (mRoomContext == null || mRoomContext.getOnLineUsers() == null || !isRoomLive()) {
                    return;
                }
                for (CCUser user : mRoomContext.getOnLineUsers()) {
                    if (user.getUserId().equals(cup.getUserId())) {
                        user.setSendCup(true);
                        user.setCupIndex(0);
                        if (mOnOnsendCupListener != null) {
                            mOnOnsendCupListener.onSendCup(cup);
                        }
                        break;
                    }
                }
            }

            @Override
            public void cups(List<SendReward> args) {
                for (int i = 0; i < args.size(); i++) {
                    SendReward cup = args.get(i);
                    int currentCupNum = getCupNum(cup.getUserId());
                    userCup.put(cup.getUserId(), (currentCupNum + 1));
                    if (mRoomContext == null || mRoomContext.getOnLineUsers() == null || !isRoomLive()) {
                        // Here the loop uses continue rather than return, so every reward in the
                        // batch is still counted.
                        continue;
                    }
                    for (CCUser user : mRoomContext.getOnLineUsers()) {
                        if (user.getUserId().equals(cup.getUserId())) {
                            user.setSendCup(true);
                            user.setCupIndex(0);
                            if (mOnOnsendCupListener != null) {
                                mOnOnsendCupListener.onSendCups(cup);
                            }
                            break;
                        }
                    }
                }

            }

            @Override
            public void flower(SendReward args) {
                int currentFlowerNum = getFlowerNum(args.getUserId());
                userFlower.put(args.getUserId(), (currentFlowerNum + 1));
                if (mRoomContext == null || mRoomContext.getOnLineUsers() == null || !isRoomLive()) {
                    return;
                }
                for (CCUser user : mRoomContext.getOnLineUsers()) {
                    // A flower is shown only for an online user whose role is 0, although it is
                    // counted for any user id.
                    if (user.getUserRole() == 0
                            && user.getUserId().equals(args.getUserId())) {
                        user.setSendFlower(true);
                        user.setFlowerIndex(0);
                        if (mOnsendFlowerListener != null) {
                            mOnsendFlowerListener.onSendFlower(args);
                        }
                        break;
                    }
                }
            }

            @Override
            public void raiseHands(String userId) {
                for (CCUser user : mRoomContext.getOnLineUsers()) {
                    if (user.getUserId().equals(userId)) {
                        user.setHandup(true);
                        user.setHandUpTime(Tools.getCurrentTimeMillis());
                        if (interactListener != null) {
                            interactListener.raiseHands(userId);
                        }
                        break;
                    }
                }
            }

            @Override
            public void hammer(SendReward args) {
                if (mRoomContext == null || mRoomContext.getOnLineUsers() == null || !isRoomLive()) {
                    return;
                }
                for (CCUser user : mRoomContext.getOnLineUsers()) {
                    if (user.getUserId().equals(args.getUserId())) {
                        if (mOnsendHammerListener != null) {
                            mOnsendHammerListener.onSendHammer(args);
                        }
                        break;
                    }
                }
            }

            @Override
            public void practice(int index, String question, int answerTime) {
                if (interactListener != null) {
                    interactListener.practice(index, question, answerTime);
                }
            }

            @Override
            public void practiceSub(String answer, String userId) {
                if (interactListener != null){
                    interactListener.practiceSub(answer, userId);
                }
            }

            @Override
            public void onDiceStart(CCDiceInfo info) {
                if(interactListener!=null){
                    interactListener.onDiceStart(info);
                }
            }

            @Override
            public void onDiceResult(CCDiceInfo info) {
                if(interactListener!=null){
                    interactListener.onDiceResult(info);
                }
            }
        };
        otherSocketListener = new CCOtherSocketListener() {

            @Override
            public void avMedia(JSONObject media) {
                if (mOnInterludeMediaListener != null && getInstance().getRole() != 0) {
                    mOnInterludeMediaListener.onInterlude(media);
                }
            }

            @Override
            public void mediaSync(JSONObject media) {
                if (mOnMediaSyncListener != null && getInstance().getRole() != 0) {
                    mOnMediaSyncListener.OnMediaSync(media);
                }
            }

            @Override
            public void audioSync(JSONObject audio) {
                if (mOnMediaSyncListener != null && getInstance().getRole() != 0) {
                    mOnMediaSyncListener.OnMediaSync(audio);
                }
            }

            @Override
            public void warmOpen(String content) {
                if (mOnInterWramMediaListener != null) {
                    mOnInterWramMediaListener.onInterWram(content);
                }

            }

            @Override
            public void warmClose(String content) {
                if (mOnInterWramMediaListener != null) {
                    mOnInterWramMediaListener.onInterWram(content);
                }

            }

            /**
             * custom消息
             *
             * @param custom
             */
            @Override
            public void publishMessage(JSONObject custom) {
                if (mOnPublishMessageListener != null) {
                    mOnPublishMessageListener.onPublishMessage(custom);
                }
            }

            @Override
            public void rtmp_sync(boolean state) {
                if (onRtmpSyncListener != null) {
                    onRtmpSyncListener.onRtmpSync(state);
                }

            }

            @Override
            public void information(CCCustomBean bean) {
                if (mRoomContext != null) {
                    // All users with a matching id are updated, and the callback fires once per
                    // match.
                    for (CCUser user : mRoomContext.getOnLineUsers()) {
                        if (user.getUserId().equals(bean.getUserId())) {
                            user.setCustom(bean.getCustom());
                            if (mCustomCallback != null) {
                                mCustomCallback.customStatusUpdated(bean);
                            }
                        }
                    }
                }
            }

            @Override
            public void switchOn() {
                // The flag is set before the switch function runs, so that function, and setting
                // messages that arrive later, see the new state.
                isDoubleSwitchOn = true;
                doubleSwitchOnFunc();
            }

            @Override
            public void switchOff() {
                isDoubleSwitchOn = false;
                doubleSwitchOffFunc();
            }

            @Override
            public void publishStreamEvent(String streamId, String status) {
                if (status != null && streamId != null) {
                    // Only the first status received for a stream id is kept; later events for the
                    // same id are ignored.
                    streamMap.putIfAbsent(streamId, status);
                }
            }

            @Override
            public void roombroadcastlistener(String args) {
                if (mOnRoomBroadcastListener != null) {
                    mOnRoomBroadcastListener.onReceiveContent(args);
                }
            }

            @Override
            public void roomGroup(int groupid) {
                modifyUserList(groupid);
            }

            @Override
            public void speakRotate(int time) {
                if (interactListener != null) {
                    interactListener.speakRotate(time);
                }

            }

            @Override
            public void changeRole() {
                setRoleSuc();
            }

            @Override
            public void AnnouncementListener(String anl) {
            }
        };
        socketListener = new CCSocketListener() {
            @Override
            public void onConnect() {
                // joinCallBack is one-shot. It is cleared after its first success here or its
                // failure on reconnect failure, so later connects or failures do not call it
                // again.
                if (joinCallBack != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            joinCallBack.onSuccess(mInteractBean);
                            joinCallBack = null;
                        }
                    });
                }
                if (mOnServerListener != null) {
                    mOnServerListener.onConnect();
                }
                // 连接socket成功
                CCYktLogManager.pusherLog(200, pusherUrl,
                        mInteractBean == null ? "" : mInteractBean.getChatURL());
            }

            @Override
            public void onReconnecting() {
                if (mOnServerListener != null) {
                    mOnServerListener.onReconnecting();
                }
                // socket正在重连
                CCYktLogManager.pusherLog(402, pusherUrl,
                        mInteractBean == null ? "" : mInteractBean.getChatURL());
            }

            @Override
            public void onReconnect() {
                if (mOnServerListener != null) {
                    mOnServerListener.onReconnect();
                }
                // socket重连成功
                CCYktLogManager.pusherLog(201, pusherUrl,
                        mInteractBean == null ? "" : mInteractBean.getChatURL());
            }

            @Override
            public void onDisconnect() {
                if (mOnServerListener != null) {
                    mOnServerListener.onDisconnect();
                }
                // socket断开
                CCYktLogManager.pusherLog(400, pusherUrl,
                        mInteractBean == null ? "" : mInteractBean.getChatURL());
            }

            @Override
            public void onReconnectFailed() {
                if (mOnServerListener != null) {
                    // Listeners receive onDisconnect(3) before onReconnectFailed, and the pending
                    // join then fails with code 8003.
                    mOnServerListener.onDisconnect(3);
                    mOnServerListener.onReconnectFailed();
                }
                if (joinCallBack != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            joinCallBack.onFailure(8003, Tools.getString(R.string.cc_join_error_socket));
                            joinCallBack = null;
                        }
                    });
                }
                // socket重连失败
                CCYktLogManager.pusherLog(401, pusherUrl,
                        mInteractBean == null ? "" : mInteractBean.getChatURL());
            }

        };
        // This list deduplicates PPT page-change and animation messages together.
        msgIdList = new ArrayList<>();
        // 讲义翻页、动画消息
        ccpptTriggerListener = new CCPPTTriggerListener() {
            @Override
            public void onCCPPTTriggerListener(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json).getJSONObject("value");
                    // The local user's own PPT triggers are ignored. A missing "viewerid" throws,
                    // and the message is only logged.
                    if (jsonObject.getString("viewerid").equals(getInstance().getUserIdInPusher())) {
                        return;
                    }
                    if (onPPTTriggerListener != null) {
                        onPPTTriggerListener.onPPTTrigger(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.log("PPT trigger data is error!");
                }
            }

            @Override
            public void PageChangeListener(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json).getJSONObject("value");
                    String msgid = jsonObject.optString("msgid");
                    // A page-change message without a msgid is dropped, not just left
                    // undeduplicated. msgIdList is shared with the animation handler, so an id
                    // seen by either handler blocks the other.
                    if (msgid == null || msgid.length() == 0) {
                        return;
                    }
                    if (!TextUtils.isEmpty(msgid) && msgIdList.contains(msgid)) {
                        return;
                    }
                    msgIdList.add(msgid);

                    String docid = jsonObject.optString("docid");
                    String fileName = jsonObject.optString("fileName");
                    int page = jsonObject.optInt("page");
                    // Any mode other than 2, including a missing one, becomes 1. Example: 0 → 1, 2
                    // → 2, 3 → 1.
                    int mode = jsonObject.optInt("mode") == 2 ? 2 : 1;
                    int step = jsonObject.optInt("step");
                    String roomid = jsonObject.optString("roomId");

                    if (TextUtils.isEmpty(roomid)) {
                        roomid = "";
                    }
                    // Only page changes update lastDocRoomId; animations do not.
                    lastDocRoomId = roomid;
                    pptReport(msgid, docid, fileName, page, mode, step, roomid, "211", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void PPtAnimationListener(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json).getJSONObject("value");
                    String msgid = jsonObject.optString("msgid");
                    if (msgid == null || msgid.length() == 0) {
                        return;
                    }
                    if (!TextUtils.isEmpty(msgid) && msgIdList.contains(msgid)) {
                        return;
                    }
                    msgIdList.add(msgid);

                    String docid = jsonObject.optString("docid");
                    String fileName = jsonObject.optString("fileName");
                    int page = jsonObject.optInt("page");
                    int step = jsonObject.optInt("step");
                    String roomid = jsonObject.optString("roomId");

                    if (TextUtils.isEmpty(roomid)) {
                        roomid = "";
                    }

                    // Animations are always reported with mode 2 and type "212"; page changes use
                    // "211".
                    getInstance().pptReport(msgid, docid, fileName, page, 2, step, roomid, "212", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Dom操作
        ccDomSocketListener = new CCDomSocketListener() {
            @Override
            public void onDomOperateMessage(String args) {
                Object filter;
                try {
                    // Malformed JSON is treated the same as a duplicate and is not forwarded. The
                    // listener gets the raw string, not the parsed object.
                    filter = filterSameDomData(new JSONObject(args));
                } catch (JSONException e) {
                    e.printStackTrace();
                    filter = null;
                }
                if (filter != null) {
                    if (onDomSyncListener != null) {
                        onDomSyncListener.onOnDomSync(args);
                    }
                } else {
                    Tools.logw("CCAtlasClient", "CCDomSocketListener same data");
                }
            }
        };
        ccSWitchOperateSettingListener = new CCSWitchOperateSettingListener() {
            @Override
            public void onSWitchOperateSetting(String json) {
                try {
                    if (onSwitchOperateListener != null) {
                        onSwitchOperateListener.onSwitchOperate(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.log("PPT trigger data is error!");
                }
            }
        };
        onDomSyncListener = null;
        onPPTTriggerListener = null;
        changePlatformPublish = false;
        heartTime = 3000;
        logHeartTime = 20;
        indexNum = 1L;
        logIndexNum = 1;
        changeRole = -1;
        callback = new CCRequestCallback() {
            @Override
            public void onSuccess(Object groupId) {
                // The request result is expected to be the group id as a String.
                mInteractBean.setmGroupId((String) groupId);
                Tools.log("CCAtlasClient", "CCCoursewareIM:onSuccess");
            }

            @Override
            public void onFailure(int code, String msg) {
                Tools.log("CCAtlasClient", "CCCoursewareIM:onFailure");
            }
        };
        mqttListener = new com.bokecc.sskt.base.mqtt.fresh.CCMqttListener() {
            @Override
            public void messageArrived(String message) {
                try {
                    JSONObject value = new JSONObject(message).optJSONObject("value");
                    if (value != null) {
                        String type = value.optString("type");
                        JSONObject data = value.optJSONObject("data");
                        // A "detail" message reloads courseware, and it cleans only when isclean
                        // is exactly 2. Example: 2 → true, 1 or missing → false. Other types are
                        // wrapped with a data value that may be null.
                        if (type.equals("detail")) {
                            final String courseid = value.optString("courseid");
                            final String nonce = value.optString("nonce");
                            final int isclean = value.optInt("isclean");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (coursewareListener != null) {
                                        boolean clean = isclean == 2;
                                        coursewareListener.loadCourseware(courseid, nonce, clean);
                                    }
                                }
                            });
                        } else {
                            final CCCoursewareInfo coursewareInfo = new CCCoursewareInfo(type, data);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (coursewareListener != null) {
                                        coursewareListener.receiveCoursewareItem(coursewareInfo);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        };
        RoomGroupStatusEnd = 0;
        RoomGroupStatusIng = 1;
        RoomGroupTypeAudio = 1;
        RoomGroupTypeVideo = 2;
        isOpenRoomGroup = false;
        muteUserMap = new HashMap<>();
        isMuteAllAudio = false;
        isMuteAllVideo = false;
        // This listener bridges the barley manager. It forwards seat and stream events to the
        // listeners and exposes the client's role, live state and bean through getters.
        barleyListener = new CCBarleyListener() {
            @Override
            public void onStreamAllowSub(SubscribeRemoteStream stream) {
                Tools.log("CCAtlasClient", "2-7/onStreamAllowSub");
                if (mClientObserver != null) {
                    mClientObserver.onStreamAllowSub(stream);
                }
            }

            @Override
            public void onStreamRemoved(SubscribeRemoteStream stream) {
                Tools.log("CCAtlasClient", "2-7/onStreamRemoved");
                if (mClientObserver != null) {
                    mClientObserver.onStreamRemoved(stream);
                }
            }

            @Override
            public void onAddPlaceHolderView(CCUser user) {
                Tools.log("CCAtlasClient", "2-7/onAddPlaceHolderView");
                if (mOnNotifyMaiStatusLisnter != null) {
                    mOnNotifyMaiStatusLisnter.onAddPlaceHolderView(user);
                }
            }

            @Override
            public void onRemovePlaceHolderView(CCUser user) {
                Tools.log("CCAtlasClient", "2-7/onRemovePlaceHolderView");
                if (mOnNotifyMaiStatusLisnter != null) {
                    mOnNotifyMaiStatusLisnter.onRemovePlaceHolderView(user);
                }
            }

            @Override
            public CCInteractBean getMInteractBean() {
                return getInteractBean();
            }

            @Override
            public int getMRole() {
                return getRole();
            }

            @Override
            public boolean isMRoomLive() {
                return isRoomLive();
            }

            @Override
            public String getMUserIdInPusher() {
                return getUserIdInPusher();
            }

            @Override
            public void onUpMai(int oldStatus) {
                Tools.log("CCAtlasClient", "2-7/onUpMai?oldStatus=" + oldStatus);
                if (mOnNotifyMaiStatusLisnter != null) {
                    mOnNotifyMaiStatusLisnter.onUpMai(oldStatus);
                }
            }

            @Override
            public void onDownMai() {
                Tools.log("CCAtlasClient", "2-7/onDownMai");
                if (mOnNotifyMaiStatusLisnter != null) {
                    mOnNotifyMaiStatusLisnter.onDownMai();
                }
            }

            @Override
            public void onUpdateUserList(ArrayList<CCUser> users) {
                Tools.log("CCAtlasClient", "2-7/onUpdateUserList");
                if (mOnNotifyMaiStatusLisnter != null) {
                    mOnNotifyMaiStatusLisnter.onUpdateUserList(users);
                }
            }

            @Override
            public void onInvite() {
                Tools.log("CCAtlasClient", "2-7/onInvite");
                if (mOnNotifyMaiStatusLisnter != null) {
                    mOnNotifyMaiStatusLisnter.onInvite();
                }
            }

            @Override
            public void onCancel() {
                Tools.log("CCAtlasClient", "2-7/onCancel");
                if (mOnNotifyMaiStatusLisnter != null) {
                    mOnNotifyMaiStatusLisnter.onCancel();
                }
            }

            @Override
            public void OnCancelHandUp(String userId, String userName) {
                Tools.log("CCAtlasClient", "2-7/OnCancelHandUp?userId=" + userId + "&userName=" + userName);
                if (mOnNotifyMaiStatusLisnter != null) {
                    mOnNotifyMaiStatusLisnter.OnCancelHandUp(userId, userName);
                }
            }

            @Override
            public void onUpdateBarLeyStatus(ArrayList<CCUser> users) {
                Tools.log("CCAtlasClient", "2-7/onUpdateBarLeyStatus");
                if (mOnNotifyMaiStatusLisnter != null) {
                    mOnNotifyMaiStatusLisnter.onUpdateBarLeyStatus(users);
                }
            }

            @Override
            public void onErrorEventUpload(int type, int code, String msg, String extra) {
                errorEventUpload(type, code, msg, extra);
            }

            @Override
            public void kickOut() {
                Tools.log("CCAtlasClient", "2-7/kickOut");
                if (mOnNotifyMaiStatusLisnter != null) {
                    mOnNotifyMaiStatusLisnter.onKickOut();
                }
            }

            @Override
            public void forceOut() {
                Tools.log("CCAtlasClient", "2-7/kickOut");
                if (mOnNotifyMaiStatusLisnter != null) {
                    mOnNotifyMaiStatusLisnter.onForceOut();
                }
            }

            @Override
            public void mLeave(CCAtlasCallBack<Void> callBack) {
                leave(callBack);
            }
        };
        isRequestAllRoomData = false;
        oldPusherUser = null;
        isTimeUpdate = false;
        oldUsersKickOut = null;
        oldUsersAdd = null;
        agoAudioStatus = false;
        isCloseMqttAndIm = false;
        mAssistSpeakStatus = 0;
        // The listeners are assigned before this block, so initSocketManager already sees them.
        // The main-thread Handler is created before socket setup. Any exception is only printed,
        // which leaves the client partly initialized.
        try {
            this.context = context;
            mMainHandler = new Handler(Looper.getMainLooper());
            CCSharePBaseUtil.getInstance().setCCSharePBaseUtil(context);
            mAtlasService = AtlasService.getInstance();
            // Every timeout is 10000, passed in read, connect, write order.
            AtlasService.getInstance().setTimeOut(readTimeout, connectTimeout, writeTimeout);
            // 初始化socket
            initSocketManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
