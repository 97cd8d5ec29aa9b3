package com.bokecc.sskt.base;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;
import com.bokecc.common.stream.BaseLiveManager;
import com.bokecc.common.stream.CCStreamCallback;
import com.bokecc.sskt.base.barley.CCBarleyListener;
import com.bokecc.sskt.base.barley.CCBarleyMananger;
import com.bokecc.sskt.base.bean.CCCityInteractBean;
import com.bokecc.sskt.base.bean.CCCountClassOverInfo;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCSubScriptionBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.NamedInfo;
import com.bokecc.sskt.base.bean.RoomContext;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.CCChatListener;
import com.bokecc.sskt.base.callback.CCLiveEventCallBack;
import com.bokecc.sskt.base.callback.CCOnCoursewareListener;
import com.bokecc.sskt.base.callback.CustomCallback;
import com.bokecc.sskt.base.callback.IMServerListener;
import com.bokecc.sskt.base.callback.OnAnswerNamedListener;
import com.bokecc.sskt.base.callback.OnBallotListener;
import com.bokecc.sskt.base.callback.OnBrainStomListener;
import com.bokecc.sskt.base.callback.OnClassStatusListener;
import com.bokecc.sskt.base.callback.OnDocSyncMessageListener;
import com.bokecc.sskt.base.callback.OnDomSyncListener;
import com.bokecc.sskt.base.callback.OnDoubleTeacherDocListener;
import com.bokecc.sskt.base.callback.OnDoubleTeacherIsDrawListener;
import com.bokecc.sskt.base.callback.OnDoubleTeacherListener;
import com.bokecc.sskt.base.callback.OnFollowUpdateListener;
import com.bokecc.sskt.base.callback.OnInterWramMediaListener;
import com.bokecc.sskt.base.callback.OnInterludeMediaListener;
import com.bokecc.sskt.base.callback.OnLockListener;
import com.bokecc.sskt.base.callback.OnMediaListener;
import com.bokecc.sskt.base.callback.OnMediaSyncListener;
import com.bokecc.sskt.base.callback.OnNotifyMaiStatusLisnter;
import com.bokecc.sskt.base.callback.OnNotifyStreamListener;
import com.bokecc.sskt.base.callback.OnOperationDocListener;
import com.bokecc.sskt.base.callback.OnPPTTriggerListener;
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
import com.bokecc.sskt.base.callback.OnSwitchSpeak;
import com.bokecc.sskt.base.callback.OnTalkerAudioStatusListener;
import com.bokecc.sskt.base.callback.OnTeacherDownListener;
import com.bokecc.sskt.base.callback.OnTeacherGoListener;
import com.bokecc.sskt.base.callback.OnUserCountUpdateListener;
import com.bokecc.sskt.base.callback.OnUserHand;
import com.bokecc.sskt.base.callback.OnUserRoomStatus;
import com.bokecc.sskt.base.callback.OnVideoControlListener;
import com.bokecc.sskt.base.common.network.net.EasyCall;
import com.bokecc.sskt.base.im.http.CCRequestCallback;
import com.bokecc.sskt.base.im.listener.CCPracticeListener;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

/**
 * Holds the state of one classroom client: subscribed and removed stream lists, role and
 * push-platform codes, room sequence counters, timers, and one field for each kind of event
 * listener.
 */
public final class CCAtlasClient {
    private Context context;

    private static final String TAG = "CCAtlasClient";
    /**
     * Client-type codes: PC 0, MOBILE 1, android_2 2, iOS 3.
     */
    public static final int MOBILE = 1;
    public static final int PC = 0;

    public static final int android_2 = 2;

    public static final int iOS = 3;

    /**
     * Each value equals the line count in its name, so resolutions compare numerically: 240 < 480
     * < 720 < 1080.
     */
    public static final int Resolution_240P = 240;

    public static final int Resolution_480P = 480;

    public static final int Resolution_720P = 720;

    public static final int Resolution_1080P = 1080;

    /**
     * Roles share one numeric space: PRESENTER 0, TALKER 1, AUDITOR 2, INSPECTOR 3, ASSISTANT 4. A
     * new role needs an unused value.
     */
    public static final int ASSISTANT = 4;
    /** 旁听 */
    public static final int AUDITOR = 2;
    /** 巡课 */
    public static final int INSPECTOR = 3;

    /**
     * Template ids 1, 2, 4 and TEMPLATE_DOUBLE_TEACHER 16 must stay distinct from each other.
     */
    public static final int TEMPLATE_SPEAK = 1; // 讲台
    public static final int TEMPLATE_TILE = 4; // 平铺
    public static final int TEMPLATE_SINGLE = 2; // 单屏

    /**
     * Mode values are 0, 1 and 3. No mode here uses 2.
     */
    public static final int LIANMAI_MODE_FREE = 0;

    public static final int LIANMAI_MODE_NAMED = 1;

    public static final int LIANMAI_MODE_AUTO = 3;

    /**
     * Mic statuses run 0 through 5, from IDLE here through IN_MAI, UP_MAI, MAI_ING, INVITE_MAI and
     * PRE_MAI below.
     */
    public static final int LIANMAI_STATUS_IDLE = 0;

    /**
     * Rotation states: 0 closed, 1 open, 2 modified.
     */
    public static final int ROTATE_STATUS_CLOSE = 0;

    public static final int ROTATE_STATUS_OPEN = 1;

    public static final int ROTATE_STATUS_MODIFY = 2;

    public static final String SHARE_SCREEN_STREAM_ID = "isScreen";

    public static final String INTER_CUT_VIDEO_ID = "isInterCutVideo";

    public static final String SHARE_SCREEN_STREAM_NAME = "共享桌面";

    /**
     * Audio levels ascend from low 7 through middle 8 to high 9.
     */
    public static final int AULOW = 7;

    public static final int AUMIDDLE = 8;

    public static final int AUHIGH = 9;
    /** 多人讲台模板 */
    public static final int TEMPLATE_DOUBLE_TEACHER = 16;

    /**
     * Update flags: force is 1 and general is 2.
     */
    public static final int UPDATE_GENERAL_FLAG = 2;

    public static final int UPDATE_FORCE_FLAG = 1;

    /**
     * Error codes are grouped by tens: 110 and 111 for going on mic, 130 and 131 for permission
     * refusal, 141 and 142 for the local stream, 151 for publishing, 161 and 162 for updating the
     * mic result.
     */
    public static final int OL_MIC_PERMISSION_REJECT_CODE = 131;

    public static final int OL_VIDEO_PERMISSION_REJECT_CODE = 130;

    public static final int OL_CREATE_LOCAL_STREAM_CODE = 141;

    public static final int OL_LOCAL_STREAM_ALREADY_CODE = 142;

    public static final int OL_LOCAL_STREAM_PUBLISH_ERROR_CODE = 151;

    public static final int OL_UPDATE_UP_MAI_RESULT_ERROR_CODE = 161;

    public static final int OL_UPDATE_UP_MAI_RESULT_UNKNOW_ERROR_CODE = 162;

    public static final int OL_UP_MAI_ERROR_CODE = 110; // 上麦失败

    public static final int OL_UP_MAI_BUSINESS_REJECT_ERROR_CODE = 111; // 业务拒绝上麦

    /**
     * Bitrate levels pair with resolutions by name: 240P gives 200, 480P gives 300, 720P gives
     * 750, 1080P gives 2000.
     */
    public static final int Bitrate_Level240 = 200;

    public static final int Bitrate_Level480 = 300;

    public static final int Bitrate_Level720 = 750;

    public static final int Bitrate_Level1080 = 2000;

    /**
     * Final with no initializer, so every constructor must assign it exactly once. The same holds
     * for the room-type, room-group, timeout and heartbeat finals below.
     */
    private final int ErrorCodeOther; // 没有指定错误码时使用

    public static final int LIANMAI_STATUS_IN_MAI = 1;

    public static final int LIANMAI_STATUS_UP_MAI = 2;

    public static final int LIANMAI_STATUS_MAI_ING = 3;// 状态切换中

    public static final int LIANMAI_STATUS_INVITE_MAI = 4;

    public static final int LIANMAI_STATUS_PRE_MAI = 5;

    private final int ROOM_TYPE_DEFAULT;

    private final int ROOM_TYPE_BIG;

    // 流相关
    private List<EasyCall> mEasyCalls;

    /** 订阅的流列表 */
    private CopyOnWriteArrayList<CCStream> mSubedRemoteStreams;

    /** 移除的流列表 */
    private CopyOnWriteArrayList<CCStream> mRemovedstreams;

    /**
     * Like the other stream lists, this is a CopyOnWriteArrayList. Iterators work on a snapshot
     * and never throw ConcurrentModificationException, but each add or remove copies the whole
     * array.
     */
    private CopyOnWriteArrayList<CCStream> mAllRemovedstreams;

    /**
     * Public and mutable, so outside code can change its contents directly, and changing the
     * field's type breaks those callers.
     */
    public CopyOnWriteArrayList<CCStream> mAllRemoteStreams;

    private CopyOnWriteArrayList<CCSubScriptionBean> mSubscription;

    /** 通知订阅流列表 */
    @Deprecated
    public CopyOnWriteArrayList<SubscribeRemoteStream> mNotifyRemoteStreams;

    /** 可订阅的流列表 */
    @Deprecated
    public CopyOnWriteArrayList<SubscribeRemoteStream> mSubableRemoteStreams;

    /** 已经订阅的流表 */
    @Deprecated
    public ConcurrentHashMap<String, SubscribeRemoteStream> subRemoteStreams;

    /**
     * ConcurrentHashMap rejects null keys and null values with a NullPointerException, so both
     * strings must be non-null before a put.
     */
    private ConcurrentHashMap<String, String> streamMap;

    private boolean page_change_switch; // 精准统计开关
    @Deprecated
    private boolean isBarLey;

    private boolean isPublish;

    @Deprecated
    private boolean isPublishSuccess;

    /**
     * volatile, so a newly assigned context is seen by other threads without locking.
     */
    private volatile RoomContext mRoomContext;

    private String lastDocRoomId;

    private String mSessionId;

    private String mRoomId;

    private String mUserAccount;

    private String cameraAngle;// 记录摄像头方向，0正 180反

    /**
     * volatile makes each write visible to other threads, but an increment is a separate read and
     * write. Updates from more than one thread need a lock or a single writer.
     */
    private volatile int mSettingSeq;

    private volatile int mUsersSeq;

    private boolean isSelfVideo;

    private boolean isSelfAudio;

    private int mRole;
    private int huoDePlatform; // 推流平台标识
    /** 标记是否切换过平台推流记录的值 用于更改布局 */
    private boolean changePlatformPublish;

    public static final int PRESENTER = 0;

    public static final int TALKER = 1;

    private boolean isSetupTeacher;

    public static final int MEDIA_MODE_AUDIO = 0;

    public static final int MEDIA_MODE_BOTH = 1;

    private int mVideoBitrate;

    /**
     * Static and not final, so one write changes the audio bitrate for every CCAtlasClient in the
     * process.
     */
    private static int mAudioBitrate = 50;

    private String mResolution;

    private String pusherUrl;

    private ArrayList<String> mGagList;

    private ArrayList<String> mAnswerList;

    private NamedInfo mNamedInfo;

    private CCInteractBean mInteractBean;

    /**
     * Static, so the ids collected here are shared by all instances and outlive any single client.
     * Clearing it affects every client.
     */
    private static ArrayList<String> domMsgIDList = new ArrayList<>();

    private CCStreamQuality mPublishQuality, mPlayQuality;

    /** 记录获取权限时需要传给sdk的分辨率 */
    private int resolution;

    /**
     * These private platform ids are a separate code space from the public PLATFORM_NETWORK,
     * PLATFORM_ATLAS and PLATFORM_PUSHER. ZEGO_PLATFORM and PLATFORM_ATLAS are both 2, while
     * ATLAS_PLATFORM is 4. Compare a value only against constants of its own group.
     */
    private static final int ZEGO_PLATFORM = 2;
    /**
     * Public push-platform codes. PLATFORM_NETWORK shares the value 1 with the private
     * AGORA_PLATFORM, but the two schemes must not be mixed.
     */
    public static final int PLATFORM_PUSHER = 3;
    public static final int PLATFORM_NETWORK = 1;
    public static final int PLATFORM_ATLAS = 2;

    private static final int AGORA_PLATFORM = 1;
    private static final int TRTC_PLATFORM = 6;
    private static final int TRTC_PLATFORM2 = 7;
    private static final int TRTC_PLATFORM3 = 8;
    private static final int ATLAS_PLATFORM = 4;

    /**
     * final fixes only the map reference; entries can still be added and removed. This is a plain
     * HashMap, as is zgeoCallBackList.
     */
    private final HashMap<Object, SurfaceView> mUidsList;

    private final HashMap<Object, CCAtlasCallBack> zgeoCallBackList;

    /** 读超时 */
    private final long readTimeout;
    /** 连接超时 */
    private final long connectTimeout;

    /** 写超时 */
    private final long writeTimeout;
    private boolean agoAudioStatus; // 记录上次音频的权限
    private boolean isOpenRoomGroup;// 判断是否有支持互动分组
    private final int RoomGroupStatusIng;
    private final int RoomGroupStatusEnd;
    private final int RoomGroupTypeAudio;
    private final int RoomGroupTypeVideo;
    /**
     * Raw HashMaps, so keys and values are unchecked Objects and callers must cast on read.
     */
    private HashMap userFlower;
    private HashMap userCup;
    /** 禁麦相关 */
    private Map<String, CCUser> muteUserMap;// 禁麦list
    /** 判断禁麦人是否是全体禁麦（在新人加入时） */
    private boolean isMuteAllAudio;
    private boolean isMuteAllVideo;

    private boolean isRequestAllRoomData;// 是否请求全部房间数据（流和学生数据）

    private String mAreaCode;
    private volatile boolean isTimeUpdate; // 第一次运行定时刷新
    /**
     * volatile covers only the list reference, not the elements. Changes made inside the list are
     * not published to other threads by it.
     */
    private volatile ArrayList<CCUser> oldUsersKickOut;// 单页看课踢过的观众
    private volatile ArrayList<CCUser> oldUsersAdd;
    private boolean isCloseMqttAndIm;
    ArrayList<CCUser> oldPusherUser;

    private boolean isTigger;
    private final int heartTime; // 心跳间隔

    private boolean clearUserCache;// 离开房间不取用户缓存再进
    private int logIndexNum; // 日志心跳序号
    private Handler mMainHandler;
    private TimerTask mTimerTask;
    private Timer mUserCountTimer; // 更新课堂人数
    private boolean isTeacherDo; // 获取到老师发送的上下课信息（老师信息同步）
    private boolean isDoubleSwitchOn; // 是否可以双视频切换 默认关闭
    private boolean isAuthDraw;

    private AtlasService mAtlasService;

    private CCCountClassOverInfo countClassOverInfo;

    public OnNotifyStreamListener mClientObserver;

    // 开始点名
    private OnStartNamedListener mOnStartNamedListener;

    private OnAnswerNamedListener mOnAnswerNamedListener;

    private OnReceiveNamedListener mOnReceiveNamedListener;

    private OnRollCallListener mOnRollCallListener;

    private OnNotifyMaiStatusLisnter mOnNotifyMaiStatusLisnter;

    private OnPublishMessageListener mOnPublishMessageListener;

    private OnPPTTriggerListener onPPTTriggerListener;

    private OnBrainStomListener mOnBrainStomListener;

    private OnUserHand mOnUserHand;

    private OnUserRoomStatus mOnUserRoomStatus;

    private OnClassStatusListener mOnClassStatusListener;

    private OnInterludeMediaListener mOnInterludeMediaListener;

    //互动多媒体
    private OnInterWramMediaListener mOnInterWramMediaListener;

    private OnTeacherDownListener mOnTeacherDownListener;

    private OnTeacherGoListener mOnTeacherGoListener;

    private OnBallotListener mOnBallotListener;

    private OnTalkerAudioStatusListener mOnTalkerAudioStatusListener;

    //记录助教切换讲师权限
    private OnSwitchSpeak mOnSwitchSpeak;
    //以前的是辅助讲师的状态，并不是权限，这里新建一个权限监听记录助教对讲台的操作
    private OnSwitchOperateListener onSwitchOperateListener = null;
    private int mAssistSpeakStatus;

    private OnRoomBroadcastListener mOnRoomBroadcastListener;

    private OnLockListener mOnLockListener;

    private OnFollowUpdateListener mOnFollowUpdateListener;

    private OnMediaListener mOnMediaListener;

    private OnMediaSyncListener mOnMediaSyncListener;

    private OnDoubleTeacherListener mOnDoubleTeacherListener;

    private OnDoubleTeacherIsDrawListener mOnDoubleTeacherIsDrawListener;

    private OnVideoControlListener mOnVideoControlListener;

    private OnRecivePublishError mOnRecivePublishError;

    private OnSendFlowerListener mOnsendFlowerListener;

    private OnSendCupListener mOnOnsendCupListener;

    private OnSendHammerListener mOnsendHammerListener;

    // RoomTimer
    private OnRoomTimerListener mOnRoomTimerListener;

    private OnUserCountUpdateListener mOnUserCountUpdateListener;

    // 双师上台信息
    private OnDoubleTeacherDocListener mOnDoubleTeacherDocListener;

    private OnDocSyncMessageListener mOnDocSyncMessageListener;

    private OnOperationDocListener mOnOperationDocListener;

    private OnServerListener mOnServerListener;

    private IMServerListener mIMServerListener;

    private OnRtmpSyncListener onRtmpSyncListener;

    private CCChatListener mCCChatListener;

    private String presenterStreamId; // pusher角色的rtc id

    private OnDomSyncListener onDomSyncListener;

    private CCOnCoursewareListener coursewareListener;

    private CustomCallback mCustomCallback;

    private CCLiveEventCallBack mCCLiveEventCallBack;

    private CCDomSyncBackupListener mCCDomSyncBackupListener;

    /**
     * Static like domMsgIDList, with the same sharing across all instances.
     */
    private static ArrayList<String> userSettingMsgIDList = new ArrayList<>();

    private int mStreamAddResolution;

    private BaseLiveManager streamManager;

    private JSONObject previewDocJson;

    private CCBarleyMananger barleyMananger;

    private CCAtlasCallBack<CCInteractBean> joinCallBack;

    private CCAtlasCallBack changeRoleCallback;

    private boolean translate; // 转码

    private CCMqttListener ccMqttListener;

    private int defalutRole;// 临时角色

    private int changeRole;// 切换角色

    private CCInteractSocketListener interactSocketListener;

    private CCOtherSocketListener otherSocketListener;

    private CCSocketListener socketListener;

    private CCLiveSocketListener liveSocketListener;

    private CCChatSocketListener chatSocketListener;

    private CCRequestCallback callback;

    private CCStreamCallback liveManagerListener;

    private CCBarleyListener barleyListener;

    private final int logHeartTime; // 日志心跳间隔

    private CCAudienceUserListener audienceUserListener;

    private ArrayList<CCCityInteractBean> mCityList;

    /**
     * Fully qualified because the import already binds the simple name CCMqttListener to the other
     * package's type, and both listeners are kept at once.
     */
    private com.bokecc.sskt.base.mqtt.fresh.CCMqttListener mqttListener;

    private CCInteractListener interactListener;

    private long indexNum; // 房间心跳序号

    private CCDomSocketListener ccDomSocketListener;

    private CCSWitchOperateSettingListener ccSWitchOperateSettingListener;

    private ArrayList<String> msgIdList;

    private CCPPTTriggerListener ccpptTriggerListener;

    private CCPracticeListener practiceListener;
}
