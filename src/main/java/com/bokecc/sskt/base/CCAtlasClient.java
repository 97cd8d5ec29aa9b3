package com.bokecc.sskt.base;

import android.content.Context;
import android.os.Environment;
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
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import android.os.Looper;
import android.text.TextUtils;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.Ballot;
import com.bokecc.sskt.base.bean.BallotResult;
import com.bokecc.sskt.base.bean.BrainStom;
import com.bokecc.sskt.base.bean.CCCoursewareInfo;
import com.bokecc.sskt.base.bean.CCCustomBean;
import com.bokecc.sskt.base.bean.CCDiceInfo;
import com.bokecc.sskt.base.bean.CCSharePBaseUtil;
import com.bokecc.sskt.base.bean.CCStartBean;
import com.bokecc.sskt.base.bean.ChatPublic;
import com.bokecc.sskt.base.bean.Count;
import com.bokecc.sskt.base.bean.NamedResult;
import com.bokecc.sskt.base.bean.SendReward;
import com.bokecc.sskt.base.bean.UserSettingResult;
import com.bokecc.sskt.base.bean.Vote;
import com.bokecc.sskt.base.bean.VoteResult;
import com.bokecc.sskt.base.common.log.CCYktLogManager;
import com.bokecc.sskt.base.common.util.ParseUtil;
import com.bokecc.stream.bean.CCStreamSoundLevelInfo;
import com.example.ccchatlibrary.ChatUtil;
import org.json.JSONArray;
import org.json.JSONException;
import com.bokecc.sskt.base.bean.CCCityListSet;
import com.bokecc.sskt.base.bean.CCRoomConfig;
import com.bokecc.sskt.base.bean.CCRoomInfo;
import com.bokecc.sskt.base.bean.CCVersionInfo;
import com.bokecc.sskt.base.common.exception.InitializeException;
import com.bokecc.sskt.base.common.network.CCDispatchRequest;
import com.bokecc.sskt.base.common.network.CCGetRoomConfigRequest;
import com.bokecc.sskt.base.common.network.CCLoginRequest;
import com.bokecc.sskt.base.common.network.CCRoomInfoRequest;
import com.bokecc.sskt.base.common.network.NetConfig;
import com.bokecc.sskt.base.common.util.CCInteractSDK;
import com.bokecc.sskt.base.common.util.ObjectHelper;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.bokecc.common.stream.bean.CCStreamAInfo;
import com.bokecc.common.stream.bean.CCStreamInfo;
import com.bokecc.common.stream.bean.CCStreamTInfo;
import com.bokecc.common.stream.bean.CCStreamZInfo;
import com.bokecc.sskt.base.bean.Room;
import com.bokecc.sskt.base.common.network.CCGetWarmVideoRequest;
import com.bokecc.sskt.base.common.network.CCJoinRequest;
import com.bokecc.sskt.base.mqtt.MqttManager;
import com.bokecc.stream.agora.AgoraLiveManager;
import com.bokecc.stream.trtc.CCTrtcLiveCallback;
import com.bokecc.stream.trtc.TrtcLiveManager;
import com.bokecc.stream.zego.ZegoLiveManager;
import android.view.View;
import com.bokecc.sskt.base.bean.UserSetting;
import com.bokecc.sskt.base.common.exception.StreamException;
import com.bokecc.sskt.base.common.network.stream.CCGetLiveStatusRequest;
import com.bokecc.sskt.base.common.network.stream.CCStartLiveRequest;
import com.bokecc.sskt.base.common.network.stream.CCStopLiveRequest;
import com.bokecc.sskt.base.common.network.stream.CCStreamAddRequest;
import com.bokecc.sskt.base.common.network.stream.CCStreamRemoveRequest;
import com.bokecc.sskt.base.common.network.stream.CCUpdateLianmaiRequest;
import com.bokecc.common.log.CCClassLogManager;
import com.bokecc.common.log.CCLogRequestCallback;
import com.bokecc.sskt.base.common.network.CCLogoutRequest;
import com.bokecc.sskt.base.im.CCIMManager;
import com.bokecc.sskt.base.mqtt.fresh.CCMqttManager;
import com.bokecc.sskt.base.common.network.CCRoomPlayUrlRequest;
import com.bokecc.sskt.base.common.network.stream.CCSwitchStartLiveRequest;
import com.bokecc.sskt.base.common.network.stream.CCSwitchStopLiveRequest;
import com.bokecc.sskt.base.doc.LinePoint;
import com.bokecc.stream.ali.CCAliPlayer;
import com.bokecc.stream.ali.CCBasePlayer;
import com.bokecc.stream.ali.CCIjkPlayer;
import com.bokecc.stream.ali.CCPlayerListener;
import com.bokecc.sskt.base.bean.CCSendDrawBean;
import com.bokecc.sskt.base.bean.CCSendPageChangeBean;
import com.bokecc.sskt.base.common.network.CCKeyRewardRequest;
import com.bokecc.sskt.base.common.network.CCRewardRequest;
import com.bokecc.sskt.base.common.util.ToolsTemp;
import com.bokecc.sskt.base.doc.DrawBaseBean;
import com.bokecc.sskt.base.im.http.CCIMCallback;
import com.bokecc.sskt.base.mqtt.fresh.CCGetMqttTokenRequest;
import com.bokecc.sskt.base.mqtt.fresh.CCMqttInfo;
import java.util.Iterator;
import com.bokecc.common.stream.CCStreamPlayerCallback;
import com.bokecc.sskt.base.bean.CCGroupInfo;
import com.bokecc.sskt.base.bean.CCGroupListInfo;
import com.bokecc.sskt.base.common.network.CCGroupInfosRequest;
import com.bokecc.sskt.base.common.network.CCGroupSaveRequest;
import com.bokecc.sskt.base.common.network.CCInsertMediaRequest;
import com.bokecc.sskt.base.common.network.CCRoomRequest;
import com.bokecc.sskt.base.common.network.stream.CCTeacherDownMaiRequest;
import com.bokecc.sskt.base.common.network.stream.CCTeacherUpMaiRequest;
import com.example.ccbarleylibrary.CCBarLeyCallBack;
import java.util.Collection;
import com.bokecc.sskt.base.bean.CCUserRoomStatus;
import com.bokecc.sskt.base.bean.ChatMsgHistory;
import com.bokecc.sskt.base.bean.PicToken;
import com.bokecc.sskt.base.common.exception.ChatMsgIllegalException;
import com.bokecc.sskt.base.common.network.CCChatHistoryRequest;
import com.bokecc.sskt.base.common.network.CCDomSynRequest;
import com.bokecc.sskt.base.common.network.CCPptReportRequest;
import com.bokecc.sskt.base.common.network.CCUpdateCustomStatusRequest;
import com.bokecc.sskt.base.common.network.net.EasyCallback;
import com.bokecc.sskt.base.common.network.net.EasyResponse;
import com.bokecc.sskt.base.common.network.upload.CCUploadImageTokenRequest;
import com.bokecc.sskt.base.common.network.upload.CCUploadImageUrlRequest;
import com.example.ccchatlibrary.CCChatCallBack;
import com.bokecc.sskt.base.chat.CCCallRoomSettingRequest;
import com.bokecc.sskt.base.common.exception.ApiException;
import com.bokecc.sskt.base.common.util.ConnectionStatsWrapper;
import com.bokecc.sskt.base.bean.RoomDomain;
import com.bokecc.sskt.base.common.network.CCMediaSwitchAudioRequest;
import com.bokecc.sskt.base.common.util.CollectCrashToFile;
import java.util.Objects;
import com.bokecc.sskt.base.callback.OnAtlasServerListener;
import com.bokecc.sskt.base.callback.OnDocViewListener;
import com.bokecc.sskt.base.common.util.AcquisitionDB.OnGetVoiceVolumeListener;
import com.bokecc.sskt.base.callback.OnMediaModeUpdateListener;
import com.bokecc.sskt.base.callback.OnPublishStreamErrListener;
import com.bokecc.sskt.base.callback.OnStreamNetStatsListener;
import com.bokecc.sskt.base.callback.OnStreamStatsListener;
import com.bokecc.sskt.base.callback.OnTemplateTypeUpdateListener;
import com.bokecc.sskt.base.common.network.CCReportRequest;
import com.bokecc.sskt.base.common.network.CCRoomFailedLogUploadRequest;
import com.bokecc.sskt.base.common.network.CCRoomMsgRequest;
import com.bokecc.sskt.base.common.util.SysUtils;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the state of one classroom client: subscribed and removed stream lists, role and
 * push-platform codes, room sequence counters, timers, and one field for each kind of event
 * listener.
 */
public final class CCAtlasClient {
    //上下文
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
     * 错误信息上报错误码
     */
    private final int ErrorCodeOther = 101;

    public static final int LIANMAI_STATUS_IN_MAI = 1;

    public static final int LIANMAI_STATUS_UP_MAI = 2;

    public static final int LIANMAI_STATUS_MAI_ING = 3;// 状态切换中

    public static final int LIANMAI_STATUS_INVITE_MAI = 4;

    public static final int LIANMAI_STATUS_PRE_MAI = 5;

    /**
     * 大房间,小房间
     */
    private final int ROOM_TYPE_DEFAULT = 1;

    private final int ROOM_TYPE_BIG = 2;

    // 流相关
    private List<EasyCall> mEasyCalls = new ArrayList<>();

    /**
     * These are copy-on-write lists, so callers can iterate them while engine callbacks add
     * streams. mAllRemovedstreams receives joined streams, and mRemovedstreams receives offline
     * ones.
     */
    private CopyOnWriteArrayList<CCStream> mSubedRemoteStreams = new CopyOnWriteArrayList<CCStream>();

    /** 移除的流列表 */
    private CopyOnWriteArrayList<CCStream> mRemovedstreams = new CopyOnWriteArrayList<CCStream>();

    /**
     * Like the other stream lists, this is a CopyOnWriteArrayList. Iterators work on a snapshot
     * and never throw ConcurrentModificationException, but each add or remove copies the whole
     * array.
     */
    private CopyOnWriteArrayList<CCStream> mAllRemovedstreams = new CopyOnWriteArrayList<CCStream>();

    /**
     * Public and mutable, so outside code can change its contents directly, and changing the
     * field's type breaks those callers.
     */
    public CopyOnWriteArrayList<CCStream> mAllRemoteStreams = new CopyOnWriteArrayList<CCStream>();

    private CopyOnWriteArrayList<CCSubScriptionBean> mSubscription = new CopyOnWriteArrayList<>();

    /** 通知订阅流列表 */
    @Deprecated
    public CopyOnWriteArrayList<SubscribeRemoteStream> mNotifyRemoteStreams = new CopyOnWriteArrayList<>();

    /** 可订阅的流列表 */
    @Deprecated
    public CopyOnWriteArrayList<SubscribeRemoteStream> mSubableRemoteStreams = new CopyOnWriteArrayList<>();

    /** 已经订阅的流表 */
    @Deprecated
    public ConcurrentHashMap<String, SubscribeRemoteStream> subRemoteStreams = new ConcurrentHashMap<>();

    /**
     * The map holds the stream id and status reported by publish-stream events. The first status
     * per id wins.
     */
    private ConcurrentHashMap<String, String> streamMap = new ConcurrentHashMap<String, String>();

    /**
     * 自由翻页开关
     */
    private boolean page_change_switch = false;
    @Deprecated
    private boolean isBarLey = false;

    //是否已推流
    private boolean isPublish = false;

    //连麦状态是否更新成功
    @Deprecated
    private boolean isPublishSuccess = false;

    /**
     * volatile, so a newly assigned context is seen by other threads without locking.
     */
    private volatile RoomContext mRoomContext;

    // 上一个讲义房间的ID
    private String lastDocRoomId;

    private String mSessionId;

    private String mRoomId;

    // 我的id
    private String mUserAccount;

    private String cameraAngle = "0";          // 默认前置 ,1则为后置

    /**
     * volatile makes each write visible to other threads, but an increment is a separate read and
     * write. Updates from more than one thread need a lock or a single writer.
     */
    private volatile int mSettingSeq;

    /**
     * Reset to 0 on each successful join. It is volatile because it is written from the request
     * callback.
     */
    private volatile int mUsersSeq;

    // 是否有视频流
    private boolean isSelfVideo = false;

    /**
     * 禁掉自己的音视频对回调触发的处理
     */
    private boolean isSelfAudio = false;

    // 保存当前用户角色
    private int mRole;
    /**
     * This value is passed as the platform argument to every stream publish and remote-stream log
     * call.
     */
    private int huoDePlatform = 4;
    /** 标记是否切换过平台推流记录的值 用于更改布局 */
    private boolean changePlatformPublish;

    public static final int PRESENTER = 0;

    public static final int TALKER = 1;

    //文档老师属性状态
    private boolean isSetupTeacher = false;

    public static final int MEDIA_MODE_AUDIO = 0;

    public static final int MEDIA_MODE_BOTH = 1;

    //视频码率
    private int mVideoBitrate = 250;

    /**
     * Static and not final, so one write changes the audio bitrate for every CCAtlasClient in the
     * process.
     */
    private static int mAudioBitrate = 50;

    private String mResolution = "640x480";

    private String pusherUrl;

    /** 禁言用户列表 */
    private ArrayList<String> mGagList = new ArrayList<>();

    private ArrayList<String> mAnswerList = new ArrayList<>();

    private NamedInfo mNamedInfo;

    /** 数据 */
    private CCInteractBean mInteractBean;

    /**
     * Static, so the ids collected here are shared by all instances and outlive any single client.
     * Clearing it affects every client.
     */
    private static ArrayList<String> domMsgIDList = new ArrayList<>();

    /**
     * 本地音视频质量
     */
    /**
     * 老师音视频质量
     */
    private CCStreamQuality mPublishQuality, mPlayQuality;

    /** 记录获取权限时需要传给sdk的分辨率 */
    private int resolution = 240;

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
    private final HashMap<Object, SurfaceView> mUidsList = new HashMap<>();

    //订阅流对应的回调
    private final HashMap<Object, CCAtlasCallBack> zgeoCallBackList = new HashMap<>();

    /**
     * Each of these timeouts is handed to AtlasService in the constructor.
     */
    private final long readTimeout = 10000L;
    /** 连接超时 */
    private final long connectTimeout = 10000L;

    /** 写超时 */
    private final long writeTimeout = 10000L;
    private boolean agoAudioStatus; // 记录上次音频的权限
    /** 一些开关标记 */
    private boolean isOpenRoomGroup;// 判断是否有支持互动分组
    private final int RoomGroupStatusIng;
    private final int RoomGroupStatusEnd;
    private final int RoomGroupTypeAudio;
    private final int RoomGroupTypeVideo;
    /**
     * Raw HashMaps, so keys and values are unchecked Objects and callers must cast on read.
     */
    private HashMap userFlower = new HashMap<>();
    /**
     * The cup and flower counts are keyed by user id and incremented once per reward message. Only
     * userCup is cleared when the class stops.
     */
    private HashMap userCup = new HashMap<>();
    /** 禁麦相关 */
    private Map<String, CCUser> muteUserMap;// 禁麦list
    /** 判断禁麦人是否是全体禁麦（在新人加入时） */
    private boolean isMuteAllAudio;
    private boolean isMuteAllVideo;

    private boolean isRequestAllRoomData;// 是否请求全部房间数据（流和学生数据）

    private String mAreaCode = null;
    /**
     * Set once the live start time has been corrected and not reset in this class.
     */
    private volatile boolean isTimeUpdate; // 第一次运行定时刷新
    /**
     * volatile covers only the list reference, not the elements. Changes made inside the list are
     * not published to other threads by it.
     */
    private volatile ArrayList<CCUser> oldUsersKickOut;// 单页看课踢过的观众
    private volatile ArrayList<CCUser> oldUsersAdd;
    /**
     * When true, join skips the MQTT connection and startConnectSocket.
     */
    private boolean isCloseMqttAndIm;
    ArrayList<CCUser> oldPusherUser;

    private boolean isTigger = false;
    private final int heartTime; // 心跳间隔

    /**
     * 是否清理缓存
     */
    private boolean clearUserCache = true;
    private int logIndexNum; // 日志心跳序号
    /**
     * 主线程handler
     */
    private Handler mMainHandler;
    private TimerTask mTimerTask;
    private Timer mUserCountTimer; // 更新课堂人数
    // 获取到老师发送的上下课信息（老师信息同步）
    private boolean isTeacherDo = false;
    // 是否可以双视频切换 默认关闭
    private boolean isDoubleSwitchOn = false;
    //文档画笔状态
    private boolean isAuthDraw = false;

    private AtlasService mAtlasService;

    //课程结束的关键信息
    private CCCountClassOverInfo countClassOverInfo;

    /**
     * 暴露给客户端的观察者，内置各种回调
     */
    public OnNotifyStreamListener mClientObserver;

    // 开始点名
    private OnStartNamedListener mOnStartNamedListener;

    //学生点完名得到确认的回调
    private OnAnswerNamedListener mOnAnswerNamedListener;

    //被点名回调
    private OnReceiveNamedListener mOnReceiveNamedListener;

    //点名回调
    private OnRollCallListener mOnRollCallListener;

    private OnNotifyMaiStatusLisnter mOnNotifyMaiStatusLisnter;

    //自定义消息接口
    private OnPublishMessageListener mOnPublishMessageListener;

    private OnPPTTriggerListener onPPTTriggerListener;

    //头脑风暴回调
    private OnBrainStomListener mOnBrainStomListener;

    //举手回调
    private OnUserHand mOnUserHand;

    private OnUserRoomStatus mOnUserRoomStatus;

    //直、回播状态通知监听
    private OnClassStatusListener mOnClassStatusListener;

    //视频插播回调
    private OnInterludeMediaListener mOnInterludeMediaListener;

    //互动多媒体
    private OnInterWramMediaListener mOnInterWramMediaListener;

    //老师关播回调
    private OnTeacherDownListener mOnTeacherDownListener;

    //老师回到课堂
    private OnTeacherGoListener mOnTeacherGoListener;

    //投票回调
    private OnBallotListener mOnBallotListener;

    private OnTalkerAudioStatusListener mOnTalkerAudioStatusListener;

    //记录助教切换讲师权限
    private OnSwitchSpeak mOnSwitchSpeak;
    //以前的是辅助讲师的状态，并不是权限，这里新建一个权限监听记录助教对讲台的操作
    private OnSwitchOperateListener onSwitchOperateListener = null;
    // 助教发言状态
    private int mAssistSpeakStatus;

    private OnRoomBroadcastListener mOnRoomBroadcastListener;

    //接收老师锁屏回调
    private OnLockListener mOnLockListener;

    //流状态变化接口
    private OnFollowUpdateListener mOnFollowUpdateListener;

    //摄像头桌面状态改变通知监听
    private OnMediaListener mOnMediaListener;

    //多媒体状态同步入口
    private OnMediaSyncListener mOnMediaSyncListener;

    /**
     * 双师模块
     */
    private OnDoubleTeacherListener mOnDoubleTeacherListener;

    //双师配置文档通知回调
    private OnDoubleTeacherIsDrawListener mOnDoubleTeacherIsDrawListener;

    //暖场视频播放控制事件
    private OnVideoControlListener mOnVideoControlListener;

    //推流错误回调
    private OnRecivePublishError mOnRecivePublishError;

    //学生收到花朵回调
    private OnSendFlowerListener mOnsendFlowerListener;

    //学生收到杯子回调
    private OnSendCupListener mOnOnsendCupListener;

    //学生收到锤子回调
    private OnSendHammerListener mOnsendHammerListener;

    // RoomTimer
    private OnRoomTimerListener mOnRoomTimerListener;

    //人数更新
    private OnUserCountUpdateListener mOnUserCountUpdateListener;

    // 双师上台信息
    private OnDoubleTeacherDocListener mOnDoubleTeacherDocListener;

    private OnDocSyncMessageListener mOnDocSyncMessageListener;

    //操作文件接口
    private OnOperationDocListener mOnOperationDocListener;

    //通知回调
    private OnServerListener mOnServerListener;

    private IMServerListener mIMServerListener;

    private OnRtmpSyncListener onRtmpSyncListener;

    private CCChatListener mCCChatListener;

    private String presenterStreamId; // pusher角色的rtc id

    private OnDomSyncListener onDomSyncListener;

    private CCOnCoursewareListener coursewareListener;

    //校验成功返回RoomContext
    private CustomCallback mCustomCallback;

    private CCLiveEventCallBack mCCLiveEventCallBack;

    private CCDomSyncBackupListener mCCDomSyncBackupListener;

    /**
     * Static like domMsgIDList, with the same sharing across all instances.
     */
    private static ArrayList<String> userSettingMsgIDList = new ArrayList<>();

    // 流标签分辨率
    private int mStreamAddResolution = 240;

    //音视频引擎manager层
    private BaseLiveManager streamManager;

    private JSONObject previewDocJson;

    //大小班分房间管理
    private CCBarleyMananger barleyMananger;

    private CCAtlasCallBack<CCInteractBean> joinCallBack;

    //切换角色回调
    private CCAtlasCallBack changeRoleCallback;

    /**
     * 当前是否是翻译权限
     */
    private boolean translate = false;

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

    //收到允许发言监听
    private CCAudienceUserListener audienceUserListener;

    private ArrayList<CCCityInteractBean> mCityList;

    /**
     * Fully qualified because the import already binds the simple name CCMqttListener to the other
     * package's type, and both listeners are kept at once.
     */
    private com.bokecc.sskt.base.mqtt.fresh.CCMqttListener mqttListener;

    //金手指监听
    private CCInteractListener interactListener;

    private long indexNum; // 房间心跳序号

    private CCDomSocketListener ccDomSocketListener;

    private CCSWitchOperateSettingListener ccSWitchOperateSettingListener;

    //处理混合模式下重复消息接收，处理接收消息id
    private ArrayList<String> msgIdList;

    private CCPPTTriggerListener ccpptTriggerListener;

    //抢答回调
    private CCPracticeListener practiceListener;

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
                mSubableRemoteStreams.add(stream);
                if (mClientObserver != null) {
                    mClientObserver.onStreamAllowSub(stream);
                }
            }

            @Override
            public void onStreamRemoved(SubscribeRemoteStream stream) {
                Tools.log("CCAtlasClient", "2-7/onStreamRemoved");
                mSubableRemoteStreams.remove(stream);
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

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM runs class
     * initialization once and thread-safely. CCInteractSDK must already be set up by then, because
     * its context is read in that initializer.
     */
    private static class HdAtlasClient {
        private static CCAtlasClient instance = new CCAtlasClient(CCInteractSDK.getInstance().getContext());
    }

    /**
     * Maps a role name to its numeric code. The codes are not contiguous: 2, 5 and 6 are never
     * returned. Any other name gives -1, meaning no participating role. A null name throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public static int getRoleInt(String roleString) {
        int roleInt = -1;// 无参与角色
        switch (roleString) {
            case "presenter":
                roleInt = 0;
                break;
            case "talker":
                roleInt = 1;
                break;
            case "inspector":
                roleInt = 3;
                break;
            case "assistant":
                roleInt = 4;
                break;
            case "aul":
                roleInt = 7;
                break;
            case "aum":
                roleInt = 8;
                break;
            case "auh":
                roleInt = 9;
                break;
        }
        return roleInt;
    }



    public static CCAtlasClient getInstance() {
        return HdAtlasClient.instance;
    }

    private void checkInit() {

        if (CCInteractSDK.getInstance() == null) {
            try {
                throw new InitializeException(com.bokecc.common.utils.Tools.getString(R.string.cc_error_no_init));
            } catch (InitializeException e) {
                e.printStackTrace();
            }

        }
    }



    /**
     * Copies whatever the listener fields hold at call time, including null, into the shared
     * socket manager.
     */
    private void initSocketManager() {
        CCSocketManager.getInstance().setLiveSocketListener(liveSocketListener);
        CCSocketManager.getInstance().setChatSocketListener(chatSocketListener);
        CCSocketManager.getInstance().setInteractSocketListener(interactSocketListener);
        CCSocketManager.getInstance().setSocketListener(socketListener);
        CCSocketManager.getInstance().setSocketListener(socketListener);
        CCSocketManager.getInstance().setOtherSocketListener(otherSocketListener);
        CCSocketManager.getInstance().setCCDomSocketListener(ccDomSocketListener);
        CCSocketManager.getInstance().setCCPPTTriggerListener(ccpptTriggerListener);
        CCSocketManager.getInstance().setCCSWitchOperateSettingListener(ccSWitchOperateSettingListener);

    }


    /**
     * 1-2/getRoomMsg请求房间信息
     * 请求操作说明：传房间ID信息请求
     *
     * @param roomId
     * @param callBack 根据接口返回结果赋值给对应字段
     */
    public synchronized void getRoomInfo(String roomId, final CCAtlasCallBack<CCRoomInfo> callBack) {
        Tools.log("CCAtlasClient", "1-2/getRoomMsg?roomId="+roomId);
        ObjectHelper.requireNonNull(roomId, "roomId == null");
        // Success and failure are passed to callBack unchanged. This method does not check
        // callBack for null.
        new CCRoomInfoRequest(roomId, new com.bokecc.sskt.base.common.network.CCRequestCallback<CCRoomInfo>() {
            @Override
            public void onSuccess(CCRoomInfo roomInfo) {
                callBack.onSuccess(roomInfo);
            }
            @Override
            public void onFailure(int code, String message) {
                callBack.onFailure(code, message);
            }
        });
    }



    /**
     * Looks the room up by numeric class code instead of room id. The results are forwarded the
     * same way.
     */
    public synchronized void getRoomInfo(int classCode, final CCAtlasCallBack<CCRoomInfo> callBack) {
        Tools.log("CCAtlasClient", "1-2/getRoomMsg?classCode="+classCode);
        ObjectHelper.requireNonNull(classCode, "classCode == null");
        new CCRoomInfoRequest(classCode, new com.bokecc.sskt.base.common.network.CCRequestCallback<CCRoomInfo>() {
            @Override
            public void onSuccess(CCRoomInfo roomInfo) {
                callBack.onSuccess(roomInfo);
            }
            @Override
            public void onFailure(int code, String message) {
                callBack.onFailure(code, message);
            }
        });
    }





    /**
     * 1-2/dispatch
     *
     * @param userId   用户ID
     * @param callBack 根据接口返回结果赋值给对应字段
     */
    public synchronized void dispatch(String userId, final CCAtlasCallBack<CCCityListSet> callBack) {
        Tools.log("CCAtlasClient", "1-2/dispatch?userid=" + userId);
        ObjectHelper.requireNonNull(userId, "userid == null");
        new CCDispatchRequest(userId, new com.bokecc.sskt.base.common.network.CCRequestCallback<CCCityListSet>() {
            @Override
            public void onSuccess(CCCityListSet cityListSet) {
                // Replaced on every successful dispatch. changeDomain looks up area codes only in
                // this latest list.
                mCityList = cityListSet.getLiveListSet();
                callBack.onSuccess(cityListSet);
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
            }
        });
    }

    private void changeDomain(String areaCode) {
        if (mCityList != null && (areaCode != null)) {
            for (int i = 0; i < mCityList.size(); i++) {
                CCCityInteractBean bean = mCityList.get(i);
                if (bean.getdataareacode().equals(areaCode)) {
                    NetConfig.BASE_URL = "https://" + bean.getDomain();
                    break;
                }
            }
        }
    }

    /**
     * 登录接口
     *
     * @param roomId   roomid
     * @param userId   用户ID
     * @param role     指定身份
     * @param nickname 用户名说明
     * @param password 密码
     * @param callBack 根据接口返回结果赋值给对应字段
     */
    public synchronized void login(String roomId, final String userId, final int role, String nickname, String password, final CCAtlasCallBack<String> callBack) {
        // the password itself is kept out of the log
        Tools.log("CCAtlasClient", "1-2/login"+"?roomId="+roomId+"&userId="+userId+"&role="+role+"&nickname="+nickname+"&password=***");
        ObjectHelper.requireNonNull(roomId, "roomid == null");
        ObjectHelper.requireNonNull(userId, "userid == null");
        ObjectHelper.requireNonNull(nickname, "nickname == null");

        // Stored before any request is made, so it keeps this room id even when login fails.
        this.mRoomId = roomId;
        // The login request is sent only from this success branch. If the domain change fails, its
        // code and message go straight to callBack and no login request is made.
        changeServerDomain(null, null, userId, new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                //1-2/login
                new CCLoginRequest(roomId, userId, role, nickname, password, new com.bokecc.sskt.base.common.network.CCRequestCallback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        // The token from the login response is handed over as is.
                        callBack.onSuccess(token);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callBack.onFailure(code, msg);
                    }
                });

            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
            }
        });
    }

    //加入房间相关操作


    /**
     * 加入房间
     * 说明：1-2/join请求返回数据
     *
     * @param callBack 房间信息
     */
    public synchronized void join(String roomId, String sessionId, final String accountId, String areaCode, final CCAtlasCallBack<CCInteractBean> callBack) {
        // Same as the full join with isUpdateRtmpLayout set to false.
        join(roomId, sessionId, accountId, areaCode, false, callBack);
    }

    /**
     * 加入房间
     */
    public synchronized void join(String roomId, final String sessionId,
                                  final String accountId,
                                        String areaCode,
                                        final boolean isUpdateRtmpLayout,
                                  final CCAtlasCallBack<CCInteractBean> callBack) {
        Tools.log("CCAtlasClient", "1-2/join?roomId="+roomId+"&sessionId="+sessionId+"&appId="+accountId+"&areaCode="+areaCode+"&isUpdateRtmpLayout="+isUpdateRtmpLayout);
        ObjectHelper.requireNonNull(roomId, "roomId == null");
        ObjectHelper.requireNonNull(sessionId, "sessionId == null");
        ObjectHelper.requireNonNull(accountId, "accountId == null");
        // Overwrites any room id set by login, before the config request is made.
        this.mRoomId = roomId;

        new CCGetRoomConfigRequest(roomId, new com.bokecc.sskt.base.common.network.CCRequestCallback<CCRoomConfig>() {
            @Override
            public void onSuccess(CCRoomConfig roomConfig) {
                if (roomConfig != null) {
                    CCVersionInfo versionInfo = roomConfig.getVersionInfo();
                    // A version check of 1 rejects the join with code 8004 and the update
                    // description as the message. performJoin is not called and the stored config
                    // fields keep their old values.
                    if (versionInfo.getVersionCheck() == 1) {
                        callBack.onFailure(8004, versionInfo.getUpdateDesc());
                    } else {
                        // The config fields below are assigned only after performJoin returns.
                        // Code that performJoin runs synchronously still sees the values from the
                        // previous join.
                        performJoin(sessionId, accountId, areaCode, callBack, isUpdateRtmpLayout, roomConfig);
                        CCAtlasClient.this.countClassOverInfo = roomConfig.getCcCountClassOverInfo();
                        CCAtlasClient.this.translate = roomConfig.isTranslate();
                        CCAtlasClient.this.previewDocJson = roomConfig.getPreview_document();
                        CCAtlasClient.this.page_change_switch = roomConfig.isPage_change_switch();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFailure(code, msg);
                // The caller is notified first and the failure is logged afterwards. The
                // "room/config:" prefix marks which step failed.
                CCYktLogManager.joinFailLog(accountId,sessionId,-1,code,"room/config:" + msg,System.currentTimeMillis());
            }
        });
    }

    public String getDomainUrl() {
        return  CCSharePBaseUtil.getInstance().getString("severUrl");
    }

    /**
     * Returns null before the room context exists or when no user matches. The loop does not stop
     * early, so with duplicate ids the last entry's time wins.
     */
    public String getUserJoinTime(String userId){
        if (mRoomContext == null) {
            return  null;
        }
        String join_time = null;
        for (CCUser ccUser : mRoomContext.getOnLineUsers()) {
            if (ccUser.getUserId().equals(userId)){
                join_time = ccUser.getJoinTime();
            }
        }
        return join_time;
    }

    public boolean getTranslate() {
        return translate;
    }

    public JSONObject getPreviewDocJson() {
        return previewDocJson;
    }

    public String getBaseUrl() {
        return NetConfig.BASE_URL;
    }

    /**
     * 是否为大班课
     * @return
     */
    public boolean isBigRoom() {
        // Big room is the value 2. Before join this is always false.
        return mInteractBean != null && mInteractBean.getBig_room() == 2;
    }

    /**
     * 当前房间内是否是自动上麦
     *
     * @return
     */
    public boolean isRoomAutoUpMic() {
        // Only roles 0, 1, 2 and 4 read the room setting. Every other role, and any role before
        // join, gets false.
        if (mRole == 0 || mRole == 4 || mRole == 1 || mRole == 2) {
            if (mInteractBean != null) {
                return mInteractBean.isRoomAutoUpMic();
            }
        }
        return false;
    }

    /**
     * 加入房间
     *
     * @param sessionId    直播间ID
     * @param account      接口对接返回的ID
     * @param region       区域码：二级域名区别,例：source ; demo
     * @param callBack
     * @param isUpdateRtmpLayout rtmp布局是否动态更新
     * @param roomConfig   用户自定义参数
     */
    private void performJoin(String sessionId, String account,
                                                   final String region, final CCAtlasCallBack<CCInteractBean> callBack, final boolean isUpdateRtmpLayout, final CCRoomConfig roomConfig) {
        final long startJoinTime = System.currentTimeMillis();//加入房间
        // These are stored before the request, so they keep the latest attempt's values even when
        // the join fails.
        joinCallBack = callBack;
        mSessionId = sessionId;
        mUserAccount = account;
        mAreaCode = region;
        // Runs before the join request is built.
        changeDomain(region);
        new CCJoinRequest(mUserAccount, mSessionId, mAreaCode,
                new com.bokecc.sskt.base.common.network.CCRequestCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        // Both sequence counters restart at 0 on every successful join, including
                        // a rejoin.
                        mSettingSeq = 0; // 新加入房间
                        mUsersSeq = 0; // 新加入房间归零
                        mInteractBean = (CCInteractBean) object;
                        // roomConfig must be non-null. Its values overwrite the fresh bean before
                        // anything reads it.
                        mInteractBean.setPracticeInfo(roomConfig.getPracticeInfo());
                        mInteractBean.setVersionInfo(roomConfig.getVersionInfo());
                        mInteractBean.setRoomBackgroundUrl(roomConfig.getBackground_url());
                        mInteractBean.setRoomBackgroundColor(roomConfig.getBackground_color());
                        mInteractBean.setRoomMirror(roomConfig.isMirror());
                        mInteractBean.setAssistCamera(roomConfig.getAssistCamera());
                        mInteractBean.setPipPermison(roomConfig.getPipPermission());
                        mInteractBean.setRoomAutoUpMic(roomConfig.isAutoUpMic());
                        mInteractBean.setWhiteboardType(roomConfig.getWhiteboardType());
                        mInteractBean.setCameraAngle(roomConfig.getCameraAngle());
                        mInteractBean.setmCCInteractiveInfo(roomConfig.getcCInteractiveInfo());
                        huoDePlatform = mInteractBean.getPlatform();
                        Tools.log("CCAtlasClient", "join-huoDePlatform:" + huoDePlatform);

                        final String jsonRole = mInteractBean.getUserRole();

                        // A null role string throws here. Any role outside these seven fails with
                        // 8002 and returns before the old stream manager is destroyed, so mRole
                        // and the previous stream manager stay as they were.
                        switch (jsonRole) {
                            case "presenter":
                                // 老师
                                mRole = 0;
                                break;
                            case "talker":
                                // 学生
                                mRole = 1;
                                break;
                            case "assistant":
                                mRole = 4;
                                break;
                            case "inspector":
                                // 巡课
                                mRole = 3;
                                break;
                            case "aul":
                                // 微课自由模式故观众
                                mRole = 7;
                                break;
                            case "aum":
                                    // 微课麦序模式音频观众
                                mRole = 8;
                                break;
                            case "auh":
                                // 微课麦序模式视频观众
                                mRole = 9;
                                break;

                            default:
                                String message8002=Tools.getString(R.string.cc_join_error_role);
                                callBack.onFailure(8002, message8002);
                                Tools.log("CCAtlasClient", "8002"+message8002);
                                CCYktLogManager.joinFailLog(account, sessionId, mInteractBean.getAid(), 8002, message8002, startJoinTime);
                                return;
                        }
                        // The previous stream manager is destroyed before the platform check. From
                        // here on, an 8001 failure leaves the field pointing at the destroyed
                        // instance.
                        if (streamManager != null) {
                            streamManager.destroy();
                        }
                        // Platform 1 builds an AgoraLiveManager, 2 a ZegoLiveManager, and 6, 7 or
                        // 8 a TrtcLiveManager. Any other value fails with 8001.
                        if (huoDePlatform == 1) {
                            final CCStreamInfo ccStreamInfo = new CCStreamInfo();
                            ccStreamInfo.setRoomId(mInteractBean.getRoom().getRoomId());
                            ccStreamInfo.setRole(mRole);
                            ccStreamInfo.setPlatform(mInteractBean.getPlatform());
                            ccStreamInfo.setAudio_quality_music(roomConfig.isSound_quality());

                            CCStreamAInfo agoraInfo = new CCStreamAInfo();
                            agoraInfo.setAgoraAppId(mInteractBean.getAgoAppId());
                            agoraInfo.setAgoraUid(mInteractBean.getAid());
                            agoraInfo.setAgoraToken(mInteractBean.getAgoToken());
                            agoraInfo.setPubCdnSwitch(mInteractBean.getPubCdnSwitch());
                            agoraInfo.setAgoRtmpCdn(mInteractBean.getAgoRtmpCdn());
                            agoraInfo.setUpdateRtmpLayout(isUpdateRtmpLayout);
                            ccStreamInfo.setAgoraInfo(agoraInfo);

                            streamManager = new AgoraLiveManager(context, ccStreamInfo, liveManagerListener);
                        } else if (huoDePlatform == 2) {
                            final CCStreamInfo ccStreamInfo = new CCStreamInfo();
                            ccStreamInfo.setRoomId(mInteractBean.getRoom().getRoomId());
                            ccStreamInfo.setRole(mRole);
                            ccStreamInfo.setPlatform(mInteractBean.getPlatform());
                            ccStreamInfo.setUserId(mInteractBean.getUserId());
                            ccStreamInfo.setAudio_quality_music(roomConfig.isSound_quality());

                            CCStreamZInfo zgInfo = new CCStreamZInfo();
                            zgInfo.setZegoAppId(mInteractBean.getmZegoAppId());
                            zgInfo.setZegoAppSign(mInteractBean.getmZegoAppsign());
                            zgInfo.setZegoToken(mInteractBean.getmZegoToken());
                            zgInfo.setZegoStreamId(mInteractBean.getZegoStreamId());
                            ccStreamInfo.setZegoInfo(zgInfo);

                            streamManager = new ZegoLiveManager(context, ccStreamInfo, liveManagerListener);
                        } else if (huoDePlatform == 6 ||
                                huoDePlatform == 7 ||
                                huoDePlatform == 8) {
                            final CCStreamInfo ccStreamInfo = new CCStreamInfo();
                            ccStreamInfo.setRoomId(mInteractBean.getRoom().getRoomId());
                            ccStreamInfo.setRole(mRole);
                            // TRTC takes its own user id from the bean. The Agora branch sets no
                            // user id, only the Agora uid.
                            ccStreamInfo.setUserId(mInteractBean.getTrtc_user_id());
                            ccStreamInfo.setAudio_quality_music(roomConfig.isSound_quality());
                            // Trtc单独参数
                            CCStreamTInfo trtcInfo = new CCStreamTInfo();
                            trtcInfo.setSdkAppId(mInteractBean.getTrtc_appid());
                            trtcInfo.setSecretkey(mInteractBean.getTrtc_user_sig());
                            ccStreamInfo.setTrtcInfo(trtcInfo);

                            // getLiveid reads mInteractBean when it is called, not when it is
                            // built, so a later join's bean is what it sees.
                            streamManager = new TrtcLiveManager(context, ccStreamInfo, roomConfig.getStream_separate(), liveManagerListener, new CCTrtcLiveCallback() {
                                @Override
                                public String getLiveid() {
                                    return mInteractBean.getLiveId();
                                }
                            });
                        } else {
                            String message8001=Tools.getString(R.string.cc_join_error_platform);
                            callBack.onFailure(8001, message8001);
                            Tools.log("CCAtlasClient", "8001"+message8001);
                            CCYktLogManager.joinFailLog(account, sessionId, mInteractBean.getAid(), 8001, message8001, startJoinTime);
                            return;
                        }
                        // Reached only after one of the three platform branches has assigned
                        // streamManager.
                        streamManager.init();

                        // Any earlier barley manager is destroyed before the new one is made, so
                        // only one is ever held.
                        if (barleyMananger != null) {
                            barleyMananger.destory();
                            barleyMananger = null;
                        }
                        barleyMananger = new CCBarleyMananger(barleyListener);
                        // The socket manager is initialised even when MQTT and IM are switched
                        // off. Only the MQTT and socket connections are skipped.
                        pusherUrl = getSocketURL();
                        CCSocketManager.getInstance().init(pusherUrl);
                        if (!isCloseMqttAndIm) {
                            // 连接mqtt
                            MqttManager.getInstance().creatConnect(mInteractBean.getNewMqServer(),
                                    mInteractBean.getRoom().getRoomId(), mInteractBean.getMqServerToken(), ccMqttListener);
                            startConnectSocket(mUserAccount, getRoomId());
                        }
                        if (null != mOnDoubleTeacherListener) {
                            mOnDoubleTeacherListener.isDoubleTeacher(mInteractBean.getDoubleTechSwitch() == 1);
                        }
                        // Same test as the value passed to the double-teacher listener above. The
                        // flag is stored whether or not a listener is set.
                        isDoubleSwitchOn = mInteractBean.getDoubleTechSwitch() == 1;

                        //设置CC日志信息
                        CCYktLogManager.setBaseInfo(account, mInteractBean.getUserRole(), mInteractBean.getRoom().getRoomId(), mInteractBean.getUserId(), mInteractBean.getUserName(), mInteractBean.getPlatform(), region);
                        CCYktLogManager.joinLog(account, sessionId, mInteractBean.getAid(), startJoinTime);
                        CCYktLogManager.setCCCrashManagerInfo(mInteractBean.getRoom().getRoomId(), account, mInteractBean.getUserRole(), mInteractBean.getUserId(), mInteractBean.getUserName(), mInteractBean.getPlatform(), region);
                        loopCount();
                        // The listener refresh happens only on success. A failure here is ignored
                        // and does not affect the join.
                        getRewardHistory(new CCAtlasCallBack<ArrayList<CCUser>>() {
                            @Override
                            public void onSuccess(ArrayList<CCUser> list) {
                                if (interactListener != null) {
                                    interactListener.updateUserData();
                                }
                            }

                            @Override
                            public void onFailure(int code, String desc) {
                            }
                        });
                        // Group status 1 triggers modifyUserList(1). Any other value leaves the
                        // user list as it is.
                        if (roomConfig.getGroup_status() == 1) {
                            modifyUserList(1);
                        }
                        if (mInteractBean != null) {
                            // Same big-room test as isBigRoom. Only big rooms request the full
                            // room data after joining.
                            if (mInteractBean.getBig_room() == 2) {
                                requestAllRoomData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        // Server failure codes are passed through unchanged. The log records aid
                        // -1 because no bean exists yet.
                        callBack.onFailure(code, desc);
                        CCYktLogManager.joinFailLog(account, sessionId, -1, code, desc, startJoinTime);
                    }
                });
    }

    /**
     * 获取热身视频地址
     *
     * @param callBack
     */
    public void getWarmVideoUrl(final CCAtlasCallBack callBack) {
        final String logTitle = "1-2/getWarmVideoUrl";
        Tools.log("CCAtlasClient", logTitle);
        // 9002 means no join has succeeded yet. The request itself uses the video id and media
        // type from the join bean.
        if(mInteractBean ==  null){
            callBack.onFailure(9002, "mInteractBean==null");
            return;
        }
        new CCGetWarmVideoRequest(mUserAccount, mInteractBean.getVideoId(), mInteractBean.getMediaType(), new com.bokecc.sskt.base.common.network.CCRequestCallback() {
            @Override
            public void onSuccess(Object object) {
                callBack.onSuccess(object);
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                callBack.onFailure(errorCode, desc);
            }
        });
    }

    /**
     * 获取多媒体地址，热身视频或者中途课件
     *
     * @param videoId
     * @param mediaType
     * @param callBack
     */
    public void getMediaVideoUrl(String videoId, int mediaType, final CCAtlasCallBack<String> callBack) {
        final String logTitle = "1-2/getMediaVideoUrl?videoId=" + videoId + "&mediaType=" + mediaType;
        Tools.log("CCAtlasClient", logTitle);
        // Still requires a prior join, even though the video id and media type come from the
        // caller.
        if (mInteractBean == null) {
            callBack.onFailure(9002, "mInteractBean==null");
            return;
        }
        new CCGetWarmVideoRequest(mUserAccount, videoId, mediaType, new com.bokecc.sskt.base.common.network.CCRequestCallback<String>() {
            @Override
            public void onSuccess(String object) {
                callBack.onSuccess(object);
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                callBack.onFailure(errorCode, desc);
            }
        });
    }

    /**
     * 获取JoinBean对象
     *
     * @return
     */
    public CCInteractBean getInteractBean() {
        checkInit();
        // Before join this returns a new empty bean each call, so changes made to it are not kept.
        return mInteractBean == null ? new CCInteractBean() : mInteractBean;
    }

    /**
     * 获取当前音频中途文档的地址
     *
     * @return
     */
    public String getIntercutAudioUrl() {
        if (mInteractBean != null && mInteractBean.getHasAudioMedia()) {
            // optString yields an empty string, not null, when the media object has no "src".
            return mInteractBean.getAudio().optString("src");
        } else {
            return null;
        }
    }

    /**
     * 获取当前视频中途文档的地址
     *
     * @return
     */
    public String getIntercutVideoUrl() {
        if (mInteractBean != null && mInteractBean.getHasVideoMedia()) {
            return mInteractBean.getVideo().optString("src");
        } else {
            return null;
        }
    }

    /**
     * 直播房间是否直播中
     *
     * @return
     */
    public boolean isRoomLive() {
        // Live only when the live status is 1. Before join this is false.
        return mInteractBean != null && mInteractBean.getLiveStatus() == 1;
    }

    /**
     * 获取当前角色
     *
     * @return 0-老师 1-学生 3-旁听 4-助教
     */
    public int getRole() {
        return mRole;
    }

    /**
     * 获取直播间的roomId
     *
     * @return
     */
    public String getRoomId() {
        checkInit();
        if (mInteractBean != null) {
            return mInteractBean.getRoom().getRoomId();
        } else {
            // Before join this falls back to mRoomId, and to "" when that is unset, so it never
            // returns null.
            return mRoomId == null ? "" : mRoomId;
        }
    }

    /**
     * 获取直播间的sessionId
     *
     * @return
     */
    public String getmSessionId() {
        return mSessionId;
    }

    @Deprecated
    public String getUserId() {
        return mUserAccount;
    }

    public String getAccountId() {
        return mUserAccount;
    }


    /**获取用户在pusher表中的id*/
    public String getUserIdInPusher() {
        return mInteractBean != null ? mInteractBean.getUserId() : "";
    }

    /**获取授课老师userID、微课分屏主屏老师ID*/
    public String teacherFollowUserID() {
        return mInteractBean != null ? mInteractBean.getFollowId() : "";
    }

    /**
     * 获取直播间Room信息
     *
     * @return
     */
    public Room getRoom() {
        checkInit();
        return mInteractBean != null ? mInteractBean.getRoom() : null;
    }

    public String getLiveTime() {
        if (mInteractBean == null) {
            CCInteractBean bean = new CCInteractBean();
            // Before join this returns the current time in milliseconds as a string.
            bean.setLiveTime(System.currentTimeMillis() + "");
            return bean.getLiveTime();
        }
        return mInteractBean.getLiveTime();
    }

    /**
     * 获取在线人员数
     *
     * @return
     */
    public ArrayList<CCUser> getUserList() {
        checkInit();
        // Returns null until a room context exists, so callers must check before iterating.
        return mRoomContext == null ? null : mRoomContext.getOnLineUsers();
    }

    /**
     * 根据userId 来获取用户信息
     *
     * @return
     */
    public CCUser getUser(String userId) {
        checkInit();
        if (getUserList() != null) {
            for (CCUser user : getUserList()) {
                // userId must be non-null, because equals is called on it.
                if (userId.equals(user.getUserId())) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * 获取老师名字
     *
     * @return
     */
    public String getTeacherName() {
        checkInit();
        ArrayList<CCUser> userList = getUserList();
        if (userList != null) {
            for (CCUser user : userList) {
                // Role 0 is the presenter. The first presenter in list order is returned.
                if (user.getUserRole() == 0) {
                    return user.getUserName();
                }
            }
        }
        return null;
    }

    /**
     * 根据streamId获取相应的用户名
     *
     * @return
     */
    public String getUserName(String streamId) {
        checkInit();
        ObjectHelper.requireNonNull(streamId, "streamId cannot be null");
        ArrayList<CCUser> ccUserlist = getUserList();
        if (ccUserlist != null) {
            for (int i = 0; i < ccUserlist.size(); i++) {
                CCUser ccUser = ccUserlist.get(i);
                // Agora (platform 1) matches when a user's uid ends with the stream id. Other
                // platforms match when the stream id starts with the user id, e.g. userId "ab"
                // matches streamId "ab_1". The first user in list order wins, so when one id is a
                // prefix of another, list order decides.
                if (huoDePlatform == 1) {
                    String uid = ccUser.getUID();
                    if (!TextUtils.isEmpty(uid)) {
                        if (uid.endsWith(streamId)) {
                            return ccUser.getUserName();
                        }
                    }
                } else {
                    String userId = ccUser.getUserId();
                    if (!TextUtils.isEmpty(userId)) {
                        if (streamId.startsWith(userId)) {
                            return ccUser.getUserName();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 获取当前课堂是 1-视音频模式  2-听课模式
     *
     * @return
     */
    public int getMediaMode() {
        checkInit();
        // Defaults to 1 (audio and video mode) before join.
        return mInteractBean == null ? 1 : mInteractBean.getMediaMode();
    }

    public void setClearUserCache(boolean clearUserCache) {
        this.clearUserCache = clearUserCache;
    }

    /**
     * 获取 本地以及远端的视图的集合
     *
     * @return
     */

    public HashMap<Object, SurfaceView> getSurfaceViewList() {
        // The client's own map is returned, not a copy, so caller changes affect it directly.
        return mUidsList;
    }

    /**
     * 获取用于播放的的视图的集合
     *
     * @return
     */
    @Deprecated
    public CopyOnWriteArrayList<SubscribeRemoteStream> getSubscribeRemoteStreams() {
        return mSubableRemoteStreams;
    }

    /**
     * Returns "" before join, never null.
     */
    public String getUserName() {
        return mInteractBean != null ? mInteractBean.getUserName() : "";
    }

    /**
     * Parses one room-context message. It corrects the live start time once, raises join and exit
     * events from changes in the online count, reapplies the audio/video permissions, tracks the
     * presenter stream and forwards the message to the barley manager.
     */
    private void handleRoomContext(final String message, boolean isTimeUpdate_confirm) throws JSONException {
        // The correction runs only while isTimeUpdate is false, so later messages never shift the
        // start time again.
        if (mInteractBean != null && mInteractBean.getLiveTime() != null && !isTimeUpdate) {
            //矫正时间
            long serverTimestamp = ParseUtil.parseTimestamp(message);
            // A positive difference means the local clock is ahead of the server. For example,
            // local 10600 and server 10000 give a difference of 600, so a live time of 5000
            // becomes 5600 and elapsed time measured locally matches the server.
            long timeDiff = System.currentTimeMillis() - serverTimestamp;
            // A live time that is not numeric is left as it is, but the flag below is still set,
            // so the correction is never retried.
            try {
                long startTime = Long.valueOf(mInteractBean.getLiveTime());
                mInteractBean.setLiveTime(String.valueOf(startTime + timeDiff));
            } catch (Exception e) {
                e.printStackTrace();
            }
            isTimeUpdate = true;
        }
        // The previous list must be read before parseRoomContext replaces mRoomContext, or the
        // join check would compare the new list with itself.
        ArrayList<CCUser> oldUsersList = null;
        if (mRoomContext != null) {
            oldUsersList = mRoomContext.getOnLineUsers();
        }
        // oldUsersAdd holds the list saved at the end of the previous call, so the exit check
        // compares against the previous message's snapshot.
        if (oldUsersAdd != null) {
            oldUsersKickOut = oldUsersAdd;
        }
        mRoomContext = ParseUtil.parseRoomContext(message, mRoomContext, mInteractBean);
        UserSetting userSetting = getInteractBean().getUserSetting();
        if (userSetting != null && streamManager != null) {
            streamManager.enableLocalAudio(userSetting.isAllowAudio());
            streamManager.enableLocalVideo(userSetting.isAllowVideo());
        }
        // Only sizes are compared. A message where one user leaves and another joins keeps the
        // size equal and fires neither event.
        if (oldUsersList != null && mRoomContext != null && mRoomContext.getOnLineUsers().size() > oldUsersList.size()) {//用户进入房间
            joinRoomUser(oldUsersList);
        }
        if (oldUsersKickOut != null && mRoomContext != null && mRoomContext.getOnLineUsers().size() < oldUsersKickOut.size()) {//用户退出房间
            exitRoomUser(oldUsersKickOut);
        }
        // Saved here so the next call's exit check has this message's users to compare against.
        if (mRoomContext != null) {
            oldUsersAdd = mRoomContext.getOnLineUsers();
        }
        boolean hasTeacher = false;
        for (CCUser user : mRoomContext.getOnLineUsers()) {
            // Only the entry matching our own user id changes our speaking state. Roles 0/1 and
            // 7/8/9 take different paths, and other roles take neither.
            if (mInteractBean != null && user.getUserId().equals(mInteractBean.getUserId())) {
                if (mRole == 0 || mRole == 1) {
                    updateSpeakStatusToDisconnect(user);
                } else if (mRole == 7 || mRole == 8 || mRole == 9) {
                    changeToTalkerSuc();
                }
            }
            // If several role-0 users are online, the last one in list order sets
            // presenterStreamId.
            if (user.getUserRole() == 0) {
                presenterStreamId = user.getStreamId();
                hasTeacher = true;
            }
        }

        // The listener receives true when no role-0 user is online in this message.
        if (mOnTeacherGoListener != null) {
            mOnTeacherGoListener.OnTeacherGo(!hasTeacher);
        }

        // The field is read once into a local, so the null check and the call see the same
        // manager.
        CCBarleyMananger barley = this.barleyMananger;
        if (barley != null) {
            barley.onRoomContext(message);
        }
    }

    //遍历集合查找该用户
    private boolean isContainsUser(ArrayList<CCUser> users, CCUser user) {
        for (CCUser u : users) {
            if (u.getUserId().equals(user.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The local preview is stored in mUidsList under key 0. For roles 1 and 3 this also applies
     * room limits. Media mode 0 turns off local video, and a room-wide audio ban turns off local
     * audio; both are broadcast. mInteractBean must be set for those roles. Returns null without a
     * stream manager.
     */
    public SurfaceView startPreview(Context context, int mode) {
        Tools.log("CCAtlasClient", "1-5/startPreview?renderMode=" + mode);
        if (streamManager != null) {
            SurfaceView previewView = streamManager.startPreview(context, mode);
            mUidsList.put(0, previewView);
            if (mRole == 1 || mRole == 3) {
                if (getMediaMode() == 0) {
                    if (streamManager != null) {//音频直播
                        streamManager.enableLocalVideo(false);
                    }
                    callBackForMediaStatus(false, 1);
                    CCSocketManager.getInstance().sockettoggleVideo(false, mInteractBean.getUserId());
                }
                if (!mInteractBean.isAllAllowAudio()) {
                    if (streamManager != null) {//全员禁止说话
                        streamManager.enableLocalAudio(false);
                    }
                    callBackForMediaStatus(false, 0);
                    CCSocketManager.getInstance().sockettoggleAudio(false, mInteractBean.getUserId());
                }
            }
            return previewView;
        }
        return null;
    }

    /**
     * 开启本地预览
     *
     * @return 预览视图
     */
    public View startPreview2(Context context, int mode) {
        Tools.log("CCAtlasClient", "1-5/startPreview2?renderMode=" + mode);
        View partnerView = null;
        if (streamManager != null) {
            partnerView = streamManager.startPreview2(context, mode);
            if (mRole == 1 || mRole == 3) {
                if (getMediaMode() == 0) {
                    if (streamManager != null) {
                        streamManager.enableLocalVideo(false);
                    }
                    callBackForMediaStatus(false, 1);
                    CCSocketManager.getInstance().sockettoggleVideo(false, mInteractBean.getUserId());
                }
                if (!mInteractBean.isAllAllowAudio()) {
                    if (streamManager != null) {
                        streamManager.enableLocalAudio(false);
                    }
                    callBackForMediaStatus(false, 0);
                    CCSocketManager.getInstance().sockettoggleAudio(false, mInteractBean.getUserId());
                }
            }
            return partnerView;
        }
        return null;
    }

    /**
     * 关闭本地预览
     */
    public void stopPreview() {
        Tools.log("CCAtlasClient", "1-5/stopPreview");
        if (streamManager != null) {
            streamManager.stopPreview();
        }
    }

    /**
     * 获取当前直播状态
     *
     * @param callBack 回调接口
     */
    public void getLiveStatus(final CCAtlasCallBack<CCStartBean> callBack) {
        Tools.log("CCAtlasClient", "1-5/getLiveStatus");
        if (mInteractBean == null) {
            callBack.onFailure(1009, "ERR_NO_InteractBean");
            return;
        }
        new CCGetLiveStatusRequest(mInteractBean.getRoom().getRoomId(), new com.bokecc.sskt.base.common.network.CCRequestCallback<CCStartBean>() {
            @Override
            public void onSuccess(CCStartBean startBean) {
                if (mInteractBean != null) {
                    mInteractBean.setLiveId(startBean.getLiveId());
                }
                callBack.onSuccess(startBean);
            }

            @Override
            public void onFailure(int code, String desc) {
                callBack.onFailure(code, desc);
            }
        });
    }

    /**
     * 开始上课
     *
     * @param isRecord 开课状态 0：不录制  1：录制
     * @param callBack 回调接口
     */
    public void startLive(int isRecord, final CCAtlasCallBack<Void> callBack) {
        startLive(isRecord, null, callBack);
    }

    /**
     * 开始上课
     *
     * @param isRecord     开课状态 0：不录制  1：录制
     * @param callbackData 回调数据
     * @param callBack     回调接口
     */
    public void startLive(int isRecord, String callbackData, final CCAtlasCallBack<Void> callBack) {
        Tools.log("CCAtlasClient", "1-5/startLive?isRecord=" + isRecord + "&callbackData=" + callbackData);
        if (mInteractBean == null) {
            callBack.onFailure(1009, "ERR_NO_InteractBean");
            return;
        }
        final long startTime = System.currentTimeMillis();
        new CCStartLiveRequest(mInteractBean.getRoom().getRoomId(), mUserAccount, isRecord, callbackData, new com.bokecc.sskt.base.common.network.CCRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                String liveId = (String) o;
                mInteractBean.setLiveId(liveId);
                callBack.onSuccess(null);
                CCYktLogManager.streamStartLiveLog(mInteractBean.getRoom().getRoomId(), mUserAccount, isRecord, startTime);
            }

            @Override
            public void onFailure(int code, String desc) {
                callBack.onFailure(code, desc);
                CCYktLogManager.streamStartLiveFailLog(mInteractBean.getRoom().getRoomId(), mUserAccount, isRecord, code, desc, startTime);
            }
        });
    }


    /**
     * 下课
     *
     * @param callBack 回调接口
     */
    public void stopLive(final CCAtlasCallBack<Void> callBack) {
        Tools.log("CCAtlasClient", "1-5/stopLive");
        if (mInteractBean == null) {
            callBack.onFailure(1009, "ERR_NO_InteractBean");
            return;
        }
        new CCStopLiveRequest(mInteractBean.getRoom().getRoomId(), mUserAccount, new com.bokecc.sskt.base.common.network.CCRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                clearRoomGroup();
                callBack.onSuccess(null);
            }

            @Override
            public void onFailure(int code, String desc) {
                callBack.onFailure(code, desc);
            }
        });
    }

    /**
     * 加入频道同步流发送音视频数据
     *
     * @param callBack 回调接口
     */
    public synchronized void publish(final CCAtlasCallBack<Void> callBack) {
        Tools.log("CCAtlasClient", "1-5/publish");
        if (isPublish) {
            if (callBack != null) {
                callBack.onFailure(1007, "already publish");
            }
            return;
        }
        getLiveStatus(new CCAtlasCallBack<CCStartBean>() {
            @Override
            public void onSuccess(CCStartBean ccStartBean) {
                if (ccStartBean.getStart()) {
                    if (streamManager != null) {
                        if (mRole == 0) {
                            streamManager.joinChannel();
                        } else {
                            streamManager.startPublish();
                        }
                        callBack.onSuccess(null);
                    } else {
                        callBack.onFailure(1006, "joinChannel:streamManager=null!");
                    }

                } else {
                    callBack.onFailure(1008, "Live does not start");
                }

            }

            @Override
            public void onFailure(int code, String desc) {
                callBack.onFailure(code, desc);
            }
        });
    }

    /**
     * 停止向房间发送本地音视频流
     */
    public synchronized void unPublish(final CCAtlasCallBack<Void> callBack) {
        Tools.log("CCAtlasClient", "1-5/unPublish");
        if (streamManager != null) {
            streamManager.stopPublish();
        }
        if (isPublish) {
            removeStreamRequest();
        }
        isPublish = false;
        callbackForSuccessOnUIThread(callBack, null);
    }

    /**
     * Sends the current bitrates and resolution, so setResolution should run first. streamManager
     * must be non-null here.
     */
    private void addStreamRequest() {
        if (mInteractBean == null) {
            return;
        }
        new CCStreamAddRequest(mInteractBean.getRoom().getRoomId(),
                mInteractBean.getUserId(),
                streamManager.getStreamId(),
                mInteractBean.getLiveId(),
                mVideoBitrate,
                mAudioBitrate,
                resolution);
    }

    private void removeStreamRequest() {
        if (mInteractBean == null) {
            return;
        }
        new CCStreamRemoveRequest(mInteractBean.getRoom().getRoomId(),
                mInteractBean.getUserId(),
                streamManager.getStreamId(),
                mInteractBean.getLiveId(),
                mVideoBitrate,
                mAudioBitrate,
                resolution);
    }

    /**
     * The result is logged as 200 or 400. On failure, an active publish is withdrawn before the
     * failure is logged.
     */
    public void updateLianmaiStatusRequest(String streamId, final String publishResult) {
        Tools.log("CCAtlasClient", "1-5/updateLianmaiStatusRequest?streamId=" + streamId + "&publishResult=" + publishResult);
        if (mInteractBean == null) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        new CCUpdateLianmaiRequest(mRole, mInteractBean.getRoom().getRoomId(),
                mInteractBean.getLiveId(), mInteractBean.getUserId(),
                streamId, publishResult,
                new com.bokecc.sskt.base.common.network.CCRequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        isPublishSuccess = true;
                        // As on failure: the answer may come after the room was left.
                        if (mInteractBean == null) {
                            return;
                        }
                        CCYktLogManager.updateMicResult(mInteractBean.getRoom().getRoomId(),mInteractBean.getUserId(),mInteractBean.getAid(),200,"",startTime);
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        isPublishSuccess = false;
                        if (isPublish) {
                            unpublish(null);
                        }
                        if (mInteractBean == null){
                            return;
                        }
                        if (mInteractBean.getRoom() == null){
                            return;
                        }
                        CCYktLogManager.updateMicResult(mInteractBean.getRoom().getRoomId(),mInteractBean.getUserId(),mInteractBean.getAid(),400,desc,startTime);
                    }
                });
    }

    /**
     * 设置分辨率
     *
     * @param resolution 分辨率
     */
    public void setResolution(int resolution) {
        setResolution(resolution, true);
    }

    /**
     * 设置分辨率
     *
     * @param resolution            分辨率
     * @param isVideoRenderPortrait 视频是否按竖屏渲染
     */
    public void setResolution(int resolution, boolean isVideoRenderPortrait) {
        Tools.log("CCAtlasClient", "1-5/setResolution?resolution=" + resolution + "&isVideoRenderPortrait=" + isVideoRenderPortrait);
        if (resolution != 240 && resolution != 480 && resolution != 720 && resolution != 1080) {
            resolution = getDefaultResolution();
        }
        //不超过直播间的最大分辨率
        try {
            int maxresolution = mInteractBean.getMax_resolution();
            if (maxresolution == 1080) {
                if (resolution > 1080) {
                    resolution = 1080;
                }
            } else if (maxresolution == 720) {
                if (resolution > 720) {
                    resolution = 720;
                }
            } else if (maxresolution == 480) {
                if (resolution > 480) {
                    resolution = 480;
                }
            } else if (maxresolution == 240) {
                if (resolution > 240) {
                    resolution = 240;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.resolution = resolution;
        if (resolution <= 240) {
            mVideoBitrate = 250;
        } else if (resolution <= 480) {
            mVideoBitrate = 500;
        } else if (resolution <= 720) {
            mVideoBitrate = 800;
        } else {
            mVideoBitrate = 2000;
        }
        if (streamManager != null) {
            streamManager.setResolution(resolution, isVideoRenderPortrait);
        }
    }

    /**
     * 获取可选择的分辨率
     *
     * @return 不超过直播间最大分辨率的分辨率列表
     */
    public int[] getResolution() {
        Tools.log("CCAtlasClient", "1-5/getResolution");
        if (mInteractBean == null) {
            return new int[]{240, 480, 720, 1080};
        }
        int maxrsolution = mInteractBean.getMax_resolution();
        if (maxrsolution == 240) {
            return new int[]{240};
        } else if (maxrsolution == 480) {
            return new int[]{240, 480};
        } else if (maxrsolution == 720) {
            return new int[]{240, 480, 720};
        } else if (maxrsolution == 1080) {
            return new int[]{240, 480, 720, 1080};
        } else {
            return new int[]{240, 480, 720, 1080};
        }
    }

    /**
     * 获取默认支持的分辨率
     *
     * @return 默认分辨率
     */
    public int getDefaultResolution() {
        Tools.log("CCAtlasClient", "1-5/getDefaultResolution");
        int defaultresolution = 240;
        if (mInteractBean == null) {
            return defaultresolution;
        }
        defaultresolution = mInteractBean.getDefault_resolution();
        if (defaultresolution != 240 && defaultresolution != 480 && defaultresolution != 720 && defaultresolution != 1080) {
            if (defaultresolution > 720) {
                return 720;
            }
            return 240;
        } else {
            return defaultresolution;
        }
    }

    /**
     * Portrait maps to orientation 0 and landscape to 1. Returns false only when there is no
     * stream manager.
     */
    public boolean setAppOrientation(boolean isPortrait) {
        Tools.log("CCAtlasClient", "1-5/setAppOrientation?isPortrait=" + isPortrait);
        if (streamManager != null) {
            if (isPortrait) {
                streamManager.setAppOrientation(0);
            } else {
                streamManager.setAppOrientation(1);
            }
            return true;
        }
        return false;
    }

    public boolean setAppOrientation(int orientation) {
        Tools.log("CCAtlasClient", "1-5/setAppOrientation?orientation=" + orientation);
        if (streamManager != null) {
            streamManager.setAppOrientation(orientation);
            return true;
        }
        return false;
    }

    /**
     * 设置本地视频画面镜像模式
     *
     * @param isMirror true：视频画面镜像 false：视频画面不镜像
     */
    public boolean setLocalVideoMirror(boolean isMirror) {
        Tools.log("CCAtlasClient", "1-5/setLocalVideoMirror?mirror=" + isMirror);
        if (streamManager != null) {
            streamManager.setLocalVideoMirrorMode(isMirror);
            return true;
        }
        return false;
    }

    public boolean switchCamera() {
        Tools.log("CCAtlasClient", "1-5/switchCamera");
        if (streamManager != null) {
            return streamManager.switchCamera();
        }
        return false;
    }

    /**
     * The local change applies regardless of isDoBroadcast; the broadcast also needs an interact
     * bean.
     */
    public void enableVideo(final boolean isDoBroadcast) {
        Tools.log("CCAtlasClient", "1-5/enableVideo?isDoBroadcast=" + isDoBroadcast);
        if (streamManager != null) {
            streamManager.enableLocalVideo(true);
        }
        isSelfVideo = true;
        if (isDoBroadcast && mInteractBean != null) {
            callBackForMediaStatus(true, 1);
            CCSocketManager.getInstance().sockettoggleVideo(true, mInteractBean.getUserId());
        }
    }

    public void disableVideo(final boolean isDoBroadcast) {
        Tools.log("CCAtlasClient", "1-5/disableVideo?isDoBroadcast=" + isDoBroadcast);
        if (streamManager != null) {
            streamManager.enableLocalVideo(false);
        }
        isSelfVideo = true;
        if (isDoBroadcast && mInteractBean != null) {
            callBackForMediaStatus(false, 1);
            CCSocketManager.getInstance().sockettoggleVideo(false, mInteractBean.getUserId());
        }
    }

    public void enableAudio(final boolean isDoBroadcast) {
        Tools.log("CCAtlasClient", "1-5/enableAudio?isDoBroadcast=" + isDoBroadcast);
        if (streamManager != null) {
            streamManager.enableLocalAudio(true);
        }
        isSelfAudio = true;
        if (isDoBroadcast && mInteractBean != null) {
            callBackForMediaStatus(true, 0);
            CCSocketManager.getInstance().sockettoggleAudio(true, mInteractBean.getUserId());
        }
    }

    public void disableAudio(final boolean isDoBroadcast) {
        Tools.log("CCAtlasClient", "1-5/disableAudio?isDoBroadcast=" + isDoBroadcast);
        if (streamManager != null) {
            streamManager.enableLocalAudio(false);
        }
        isSelfAudio = true;
        if (isDoBroadcast && mInteractBean != null) {
            callBackForMediaStatus(false, 0);
            CCSocketManager.getInstance().sockettoggleAudio(false, mInteractBean.getUserId());
        }
    }

    /**
     * Always returns null; the view passed in is what the caller keeps.
     */
    public View setViewCorner(View view, int radius) {
        // 设置视图圆角
        if (streamManager != null) {
            streamManager.setViewCorner(view, radius);
        }
        return null;
    }

    /**
     * Always returns null, like setViewCorner.
     */
    public View rotateView(View view, int rotate, int width, int height) {
        if (streamManager != null) {
            streamManager.rotateView(view, rotate, width, height);
        }
        return null;
    }

    /**
     * Subscribes without mirroring.
     */
    public synchronized void SubscribeStream(CCStream remoteStream, int mode, CCAtlasCallBack<CCStream> callBack) throws StreamException {
        SubscribeStream(remoteStream, mode, callBack, false);
    }

    /**
     * 订阅远端音视频流，创建时远端音视频默认静音
     *
     * @param remoteStream 远端流
     * @param mode         视频渲染模式
     * @param callBack     订阅成功的回调
     * @param isMirror     是否镜像
     * @throws StreamException 缺少互动信息、流为空、已订阅或已移除时抛出
     */
    public synchronized void SubscribeStream(final CCStream remoteStream, int mode, final CCAtlasCallBack<CCStream> callBack, boolean isMirror) throws StreamException {
        Tools.log("CCAtlasClient", "1-6/SubscribeStream?renderMode=" + mode + "&mirror=" + isMirror);
        if (mInteractBean == null) {
            throw new StreamException("InteractBean is null");
        }
        if (remoteStream == null) {
            throw new StreamException("remoteStream is null");
        }
        if (mSubedRemoteStreams.contains(remoteStream)) {
            throw new StreamException("Can not subscribe to a stream that has been subscribed");
        }
        if (mRemovedstreams.contains(remoteStream)) {
            throw new StreamException("Can not subscribe to a stream that has been removed");
        }
        // Muted before the view is created, so remote audio and video stay silent until the caller
        // unmutes them.
        streamManager.muteRemoteVideoStream(remoteStream, true);
        streamManager.muteRemoteAudioStream(remoteStream, true);
        SurfaceView view = streamManager.setupRemoteVideo(context, remoteStream, mode, isMirror);
        // On a null view the stream is neither registered nor reported, so a later retry is not
        // rejected as already subscribed.
        if (view != null) {
            mUidsList.put(remoteStream.getStreamId(), view);
        } else {
            Tools.log("CCAtlasClient", "subscribe:fail!");
            return;
        }
        remoteStream.setSurfaceView(view);
        mSubedRemoteStreams.add(remoteStream);
        zgeoCallBackList.put(remoteStream.getStreamId(), callBack);
        //订阅成功，回调到上层待展示
        callbackForSuccessOnUIThread(callBack, remoteStream);
        Tools.log("CCAtlasClient", "subscribe:success!");
    }

    /**
     * Same checks as subscribeRemoteStream, but the view goes onto the stream and arrives through
     * the callback. When setupRemoteVideo2 returns null the callback is never invoked, neither
     * success nor failure, so callers must not wait on it.
     */
    public synchronized void SubscribeStream2(Context context ,CCStream remoteStream, int showMode,boolean isShowUserName,CCAtlasCallBack<CCStream> callBack) throws StreamException{
        Tools.log("CCAtlasClient", "1-6/SubscribeStream2" + "?" + "renderMode" + "=" + showMode + "&" + "mirror" + "=" + isShowUserName);
    	if (mInteractBean == null) {
			throw new StreamException("InteractBean is null");
		}
		if (remoteStream == null) {
			throw new StreamException("remoteStream is null");
		}
		if (mSubedRemoteStreams.contains(remoteStream)) {//判断订阅列表
			throw new StreamException("Can not subscribe to a stream that has been subscribed");
		}
		if(mRemovedstreams.contains(remoteStream)){//判断流是否被移除
			throw new StreamException("Can not subscribe to a stream that has been removed");
		}
		// The mute state is applied before the view is created, so the stream starts with the
		// audio/video state recorded for its user.
		this.muteStream(remoteStream);//根据manager的muteList 设置流的音视频
		View view=streamManager.setupRemoteVideo2(context, remoteStream,showMode,isShowUserName);
		if(view!=null){
			remoteStream.setView(view);
			callbackForSuccessOnUIThread(callBack,remoteStream);
            Tools.log("CCAtlasClient", "subscribe:success!");
		}else{
			Tools.log("CCAtlasClient", "subscribe:fail!");
		}
    }

    /**
	 * 订阅指定的流
	 * @param context
	 * @param remoteStream       要订阅的流
	 * @throws StreamException
	 */
    public synchronized View subscribeRemoteStream(Context context ,CCStream remoteStream, int showMode,boolean isShowUserName) throws StreamException {
		// Throws instead of returning null for every precondition failure; a null return means
		// only that the stream manager could not create a view.
		Tools.log("CCAtlasClient", "1-6/subscribeRemoteStream?remoteStreamId" +(remoteStream!=null?remoteStream.getStreamId():"null")+"&"+"renderMode" + "=" + showMode + "&" + "mirror" + "=" + isShowUserName);
		if (mInteractBean == null) {
			throw new StreamException("InteractBean is null");
		}
		if (remoteStream == null) {
			throw new StreamException("remoteStream is null");
		}
		if (mSubedRemoteStreams.contains(remoteStream)) {//判断订阅列表
			throw new StreamException("Can not subscribe to a stream that has been subscribed");
		}
		if(mRemovedstreams.contains(remoteStream)){//判断流是否被移除
			throw new StreamException("Can not subscribe to a stream that has been removed");
		}
		this.muteStream(remoteStream);//根据manager的muteList 设置流的音视频
		View view=streamManager.setupRemoteVideo2(context, remoteStream,showMode,isShowUserName);
		if(view!=null){
			Tools.log("CCAtlasClient", "subscribe:success!");
			return view;
		}else{
			Tools.log("CCAtlasClient", "subscribe:fail!");
			return null;
		}
	}

    /**
     * 取消订阅流
     * @param remoteStream
     * @param back
     * @throws StreamException
     */
    public synchronized void unSubscribeStream(CCStream remoteStream,CCAtlasCallBack<Void> back)throws StreamException{
    	Tools.log("CCAtlasClient", "1-6/unSubscribeStream?remoteStreamId" +(remoteStream!=null?remoteStream.getStreamId():"null"));
    	// Unlike subscribing, a missing InteractBean here returns silently without calling back,
    	// and the null-stream check below is only reached once the bean exists.
    	if (mInteractBean == null) {
			return;
		}
    	if(remoteStream == null){
    		throw new StreamException("remoteStream is null");
    	}
    	// Both tracks get the same false flag that pauseAudio/pauseVideo pass, so they are paused
    	// before the renderer is stopped.
    	streamManager.muteRemoteAudioStream(remoteStream, false);
    	streamManager.muteRemoteVideoStream(remoteStream, false);
    	streamManager.stopRemoteVideo(remoteStream);
    	//移除的时候取消订阅
    	mSubedRemoteStreams.remove(remoteStream);
    	callbackForSuccessOnUIThread(back, null);
        Tools.log("CCAtlasClient", "unSubscribeStream:success!");
    }

    /**
     * Defaults isShowUserName to false.
     */
    public SurfaceView setSubRender(Context context,CCStream remoteStream, int showMode) {
    	return setSubRender(context, remoteStream, showMode, false);
    }

    /**
     * 设置本地预览窗口
     * @param context
     * @param remoteStream 如果为null，表示要设置本地预览窗口
     * @param showMode
     */
    public SurfaceView setSubRender(Context context,CCStream remoteStream, int showMode, boolean isShowUserName) {
    	Tools.log("CCAtlasClient", "1-6/setSubRender" + "?" +"streamId" +(remoteStream!=null?remoteStream.getStreamId():"null")+ "&" + "renderMode" + "=" + showMode + "&" + "mirror" + "=" + isShowUserName);
    	checkInit();
    	if (mInteractBean == null) {
			return null;
		}
        if (remoteStream == null) {
        	if(streamManager!=null) return streamManager.startPreview(context, showMode);
        } else {
        	if(streamManager!=null) return streamManager.setupRemoteVideo(context, remoteStream, showMode,isShowUserName);
        }
        muteStream(remoteStream);
        return null;
    }

    /**
     * 设置本地预览或远程流的渲染视图
     * @param context
     * @param remoteStream 如果为null，表示要设置本地预览窗口
     * @param showMode
     * @param isShowUserName
     * @return 渲染视图
     */
    public View setSubRender2(Context context,CCStream remoteStream, int showMode, boolean isShowUserName) {
    	Tools.log("CCAtlasClient", "1-6/setSubRender2" + "?" + "streamId" +(remoteStream!=null?remoteStream.getStreamId():"null")+ "&" + "renderMode" + "=" + showMode + "&" + "mirror" + "=" + isShowUserName);
    	checkInit();
    	if (mInteractBean == null) {
			return null;
		}
		// Stays null if streamManager is missing; muteStream below still runs, and for the local
		// preview (null stream) it returns immediately.
		View view = null;
        if (remoteStream == null) {
        	if(streamManager!=null) view=streamManager.startPreview2(context, showMode);
        } else {
        	if(streamManager!=null) view = streamManager.setupRemoteVideo2(context, remoteStream, showMode,isShowUserName);
        }
        muteStream(remoteStream);
        return view;
    }

    /**
     * 根据manager的muteList将远程用户的对应操作设置到对应流上
     */
    public void muteStream(CCStream remoteStream) {
    	Tools.log("CCAtlasClient", "1-6/muteStream?streamId" + (remoteStream!=null?remoteStream.getStreamId():"null"));
		if (remoteStream == null) {
			return;
		}
		CCUser muteUser = getMuteUserMap(remoteStream.getUserid());
        if (muteUser != null) {
            if (muteUser.isMuteVideo()) {
                pauseVideo(remoteStream);
            } else {
                playVideo(remoteStream);
            }
            if (muteUser.isMuteAudio()) {
                pauseAudio(remoteStream);
            } else {
                playAudio(remoteStream);
            }
        } else {
            playVideo(remoteStream);
            playAudio(remoteStream);
        }
    }

    /**
     * 是否订阅流
     * @param remoteStream
     * @return
     */
    public boolean isSubscribeStream(CCStream remoteStream){
    	Tools.log("CCAtlasClient", "1-6/isSubscribeStream?remoteStreamId" + (remoteStream!=null?remoteStream.getStreamId():"null"));
    	for(int i=0;i< mSubedRemoteStreams.size();i++){
    		if(mSubedRemoteStreams.get(i).getStreamId()==remoteStream.getStreamId()){
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * In this class the flag passed to muteRemoteAudioStream is false to pause and true to play;
     * keep that pairing in step with playAudio. Always returns true, whether or not anything was
     * changed.
     */
    public boolean pauseAudio(CCStream remoteStream) {
    	Tools.log("CCAtlasClient", "1-6/pauseAudio?streamId" + (remoteStream!=null?remoteStream.getStreamId():"null"));
    	if(streamManager!=null){
    		if(remoteStream!=null)	streamManager.muteRemoteAudioStream(remoteStream, false);
    	}
       return true;
    }
    public boolean playAudio(CCStream remoteStream) {
    	Tools.log("CCAtlasClient", "1-6/playAudio?streamId" + (remoteStream!=null?remoteStream.getStreamId():"null"));
    	if(streamManager!=null){
    		if(remoteStream!=null)	streamManager.muteRemoteAudioStream(remoteStream, true);
    	}
        return true;
    }
    /**
     * Same flag pairing as the audio pair (false pauses, true plays). Always returns false,
     * whether or not anything was changed.
     */
    public boolean pauseVideo(CCStream remoteStream) {
    	Tools.log("CCAtlasClient", "1-6/pauseVideo?streamId" + (remoteStream!=null?remoteStream.getStreamId():"null"));
    	if(streamManager!=null){
    		if(remoteStream!=null)	streamManager.muteRemoteVideoStream(remoteStream, false);
    	}
        return false;
    }
    public boolean playVideo(CCStream remoteStream) {
    	Tools.log("CCAtlasClient", "1-6/playVideo?streamId" + (remoteStream!=null?remoteStream.getStreamId():"null"));
        if(streamManager!=null){
    		if(remoteStream!=null)	streamManager.muteRemoteVideoStream(remoteStream, true);
    	}
    	return false;
    }

    /**
     * 设置图像翻转模式
     * @param mode 镜像模式
     */
    public void setVideoMirrorMode(int mode){
    	Tools.log("CCAtlasClient", "1-6/setVideoMirrorMode?mode"+mode);
    	if(streamManager!=null) streamManager.setVideoMirrorMode(mode);
    }

    /**
     * 客户端提供退出接口
     * 断开与服务器连接，取消播放器，释放所有实例
     *
     */
    public synchronized void leave(CCAtlasCallBack<Void> callBack) {
        // Any exception is caught and printed, so a failing step skips every later step and the
        // callback too.
        try {
            Tools.log("CCAtlasClient", "1-7/leave");
            reportLog();
            unLocalPublish(null);
            if (clearUserCache) {
                logOut();
            }
            closePlayer();
            if(streamManager!=null) {
				streamManager.destroy();
				streamManager = null;
			}
            disconnectSocket();
            cancelCount();
            if (userCup != null) {
                userCup.clear();
            }
            if (userFlower != null) {
                userFlower.clear();
            }
            clearRoomGroup();
            if (barleyMananger != null) {
                barleyMananger.destory();
                barleyMananger = null;
            }
            if(callBack!=null){
            	// Invoked directly on the caller's thread, unlike the subscribe callbacks, which
            	// go through callbackForSuccessOnUIThread.
            	callBack.onSuccess(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stream lists, including the deprecated ones, and resets room state, so a later
     * join starts with no subscribed or removed streams. With mInteractBean nulled, subscribing
     * throws and the render setters return null until a new join. Only some listeners are nulled
     * here; others, such as the server, teacher-down, named, cup, flower, lock and user-count
     * listeners, survive leave.
     */
    private void disconnectSocket() {
    	Tools.log("CCAtlasClient", "1-7/disconnectSocket");
    	mUidsList.clear();
    	zgeoCallBackList.clear();
    	mGagList.clear();
    	mNotifyRemoteStreams.clear();
    	mSubedRemoteStreams.clear();
    	mRemovedstreams.clear();
    	mSubableRemoteStreams.clear();
    	subRemoteStreams.clear();
    	mAllRemoteStreams.clear();
    	mAllRemovedstreams.clear();
        domMsgIDList.clear();
        userSettingMsgIDList.clear();
        mClientObserver = null;
    	mRoomContext = null;
        mInteractBean = null;
        mCCDomSyncBackupListener = null;
        mIMServerListener = null;
        mCustomCallback = null;
        isDoubleSwitchOn = false;
        mOnMediaSyncListener = null;
        mOnTeacherGoListener = null;
        interactListener = null;
        audienceUserListener = null;
        mOnBallotListener = null;
        mOnAnswerNamedListener = null;
        joinCallBack = null;
        practiceListener = null;
        mOnBrainStomListener = null;
        mOnClassStatusListener = null;
        onPPTTriggerListener = null;
        mOnFollowUpdateListener = null;
        mOnInterWramMediaListener = null;
        mOnInterludeMediaListener = null;
        mCCChatListener = null;
        msgIdList.clear();
        // The push, MQTT and IM managers are process-wide singletons, so releasing them here
        // affects every user of those instances.
        CCSocketManager.getInstance().release();
        MqttManager.getInstance().release();
        CCMqttManager.getInstance().disConnect();
        CCIMManager.getInstance().release();// 取消IM SDK初始化
    }

    /**
     * 退出房间自动校验日志，保证日志完整性
     */
    private void reportLog() {
        // The report key is roomId + "_" + userid, for example room "r1" and user "u2" give
        // "r1_u2". Nothing is reported when either value is null or empty.
        String roomId = getRoomId();
        String userid = getUserIdInPusher();
        if (roomId == null || roomId.length() == 0) {
            Tools.log("reportLog?roomId == null");
        } else if (userid == null || userid.length() == 0) {
            Tools.log("reportLog?userid == null");
        } else {
            roomId += "_" + userid;
            CCLogRequestCallback<String> logged = new CCLogRequestCallback<String>() {

                @Override
                public void onSuccess(String response) {
                    Tools.log("reportLog?response");
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    Tools.log("reportLog?errorCode=" + errorCode + "&errorMsg=" + msg);
                }
            };
            CCClassLogManager.getInstance().reportLogInfo(roomId, logged);
            // The API log folder CollectCrashToFile writes goes up too, zipped (once it exists).
            if (new File(Environment.getExternalStorageDirectory(), "CCInfo").isDirectory()) {
                CCClassLogManager.getInstance().uploadFile(new File(CollectCrashToFile.getInstance().setZipFile()), logged);
            }
        }
    }

    /**
     * 注销会话
     */
    private void logOut() {
        Tools.log("CCAtlasClient", "logOut");
        // Uses the current mSessionId. The results are ignored on both paths, so leave never waits
        // for or reacts to the logout outcome.
        new CCLogoutRequest(mSessionId, new com.bokecc.sskt.base.common.network.CCRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////对外公布以及内部资源释放接口//////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 播放服务端推动消息的监听接口
     *
     * @param listener
     */
    public void setOnServerListener(OnServerListener listener) {
        mOnServerListener = listener;
    }

    /**
     * 设置stream状态跟新接口
     *
     * @param listener
     */
    public void setOnFollowUpdateListener(OnFollowUpdateListener listener) {
        mOnFollowUpdateListener = listener;
    }


    /**
     * 设置老师下课状态回调
     * @param listener
     */
    public void setOnTeacherDownListener(OnTeacherDownListener listener) {
        mOnTeacherDownListener = listener;
    }

    /**
     * 设置监听被点名的消息
     * @param listener
     */
    public void setOnReceiveNamedListener(OnReceiveNamedListener listener) {
        mOnReceiveNamedListener = listener;
    }

    /**
     * 设置监听开始点点名的消息
     * @param listener
     */
    public void setOnStartNamedListener(OnStartNamedListener listener) {
        mOnStartNamedListener = listener;
    }

    /**
     * 设置监听学生点名反馈
     * @param listener
     */
    public void setOnAnswerNamedListener(OnAnswerNamedListener listener) {
        mOnAnswerNamedListener = listener;
    }

    /**
     * 房间计时命令
     * @param listener
     */
    public void setOnRoomTimerListener(OnRoomTimerListener listener) {
        mOnRoomTimerListener = listener;
    }

    /**
     * 点名统计命令
     * @param listener
     */
    public void setOnRollCallListener(OnRollCallListener listener) {
        mOnRollCallListener = listener;
    }

    /**
     * 主讲人开始头脑风暴命令
     * @param listener
     */
    public void setOnBrainStomListener(OnBrainStomListener listener) {
        mOnBrainStomListener = listener;
    }

    /**
     * 主讲人开始投票命令
     * @param listener
     */
    public void setOnBallotListener(OnBallotListener listener) {
        mOnBallotListener = listener;
    }

    /**
     * 金杯命令
     * @param listener
     */
    public void setOnSendCupListener(OnSendCupListener listener) {
        mOnOnsendCupListener = listener;
    }

    /**
     * 鲜花命令
     * @param listener
     */
    public void setOnSendFlowerListener(OnSendFlowerListener listener) {
        mOnsendFlowerListener = listener;
    }

    /**
     * 锤子命令
     * @param listener
     */
    public void setOnSendHammerListener(OnSendHammerListener listener) {
        mOnsendHammerListener = listener;
    }

    /**
     * 金手指监听
     * @param listener
     */
    public void setInteractListener(CCInteractListener listener) {
        interactListener = listener;
    }

    /**
     * 收到允许发言命令监听
     * @param listener
     */
    public void setAudienceUserListener(CCAudienceUserListener listener) {
        audienceUserListener = listener;
    }

    /**
     * 接收屏幕锁定命令
     * @param listener
     */
    public void setOnLockListener(OnLockListener listener) {
        mOnLockListener = listener;
    }

    /***
     * 设置推流错误回调接口
     * @param listener
     */
    public void setOnRecivePublishError(OnRecivePublishError listener) {
        mOnRecivePublishError = listener;
    }

    public void setOnInterWramMediaListener(OnInterWramMediaListener mOnInterWramMediaListener) {
        this.mOnInterWramMediaListener = mOnInterWramMediaListener;
    }

    public void setOnVideoControlListener(OnVideoControlListener mOnVideoControlListener) {
        this.mOnVideoControlListener = mOnVideoControlListener;
    }

    public void setOnPublishMessageListener(OnPublishMessageListener listener){
        mOnPublishMessageListener = listener;
    }

    public void setOnClassStatusListener(OnClassStatusListener listener){
        mOnClassStatusListener = listener;
    }

    public void setOnMediaListener(OnMediaListener mOnMediaListener) {
        this.mOnMediaListener = mOnMediaListener;
    }

    public void setOnOperationDocListener(OnOperationDocListener listener) {
        mOnOperationDocListener = listener;
    }

    public void setOnUserCountUpdateListener(OnUserCountUpdateListener listener) {
        mOnUserCountUpdateListener = listener;
    }

    public void setOnInterludeMediaListener(OnInterludeMediaListener listener) {
        mOnInterludeMediaListener = listener;
    }

    public void setOnRtmpSyncListener(OnRtmpSyncListener listener) {
        onRtmpSyncListener = listener;
    }

    public void setOnUserHand(OnUserHand onUserHand) {
        mOnUserHand = onUserHand;
    }

    public void setOnTeacherGoListener(OnTeacherGoListener onTeacherGoListener) {
        mOnTeacherGoListener = onTeacherGoListener;
    }

    public void setDoubleTeacherDocListener(OnDoubleTeacherDocListener mOnDoubleTeacherDocListener) {
        this.mOnDoubleTeacherDocListener = mOnDoubleTeacherDocListener;
    }

    public void setOnTalkerAudioStatusListener(OnTalkerAudioStatusListener mOnTalkerAudioStatusListener) {
        this.mOnTalkerAudioStatusListener = mOnTalkerAudioStatusListener;
    }

    public void setOnMediaSyncListener(OnMediaSyncListener mOnMediaSyncListener) {
        this.mOnMediaSyncListener = mOnMediaSyncListener;
    }

    public void setDocSyncMessageListener(OnDocSyncMessageListener mOnDocSyncMessageListener) {
        this.mOnDocSyncMessageListener = mOnDocSyncMessageListener;
    }

    public void setOnSwitchSpeak(OnSwitchSpeak mOnSwitchSpeak) {
        this.mOnSwitchSpeak = mOnSwitchSpeak;
    }

    /**
     * 回调监听
     *
     * @param observer
     */
    public void setOnNotifyStreamListener(OnNotifyStreamListener observer) {
        ObjectHelper.requireNonNull(observer, "observer == null");
        this.mClientObserver = observer;
    }

    public void setCCLiveEventCallBack(CCLiveEventCallBack ccLiveEventCallBack) {
        mCCLiveEventCallBack = ccLiveEventCallBack;
    }

    public void setOnDomSyncListener(OnDomSyncListener listener) {
        this.onDomSyncListener = listener;
    }

    /**
     * 设置Dom同步备份监听
     *
     * @param listener
     */
    public void setCCDomSyncBackupListener(CCDomSyncBackupListener listener) {
        this.mCCDomSyncBackupListener = listener;
    }

    public void setOnPPTTriggerListener(OnPPTTriggerListener listener) {
        this.onPPTTriggerListener = listener;
    }

    public void setOnIMServerListener(IMServerListener listener) {
        this.mIMServerListener = listener;
    }

    public void setOnSwitchOperateListener(OnSwitchOperateListener onSwitchOperateListener) {
        this.onSwitchOperateListener = onSwitchOperateListener;
    }

    public void setOnNotifyMaiStatusLisnter(OnNotifyMaiStatusLisnter maiStatusLisnter) {
        mOnNotifyMaiStatusLisnter = maiStatusLisnter;
    }

    /**
     * Runs only for the teacher (role 0). Every path after onStartRouteOptimization ends in either
     * onStopRouteOptimization or onRouteOptimizationError, except when mInteractBean is null,
     * because switchPlatformUnPublish then never calls back.
     */
    private void teacherSwitchPlatform(final String id, final String time) {//切换平台

        // 仅老师角色(0)处理
        if (mRole != 0) {
            return;
        }

        Tools.log("CCAtlasClient", "teacherSwitchPlatform:start");
        if (mClientObserver != null) {
            mClientObserver.onStartRouteOptimization();
        }

        CCYktLogManager.teacherSwitchPlatform();

        // Captured before switchPlatformUnPublish runs, because that call overwrites isPublish
        // (true once live stops, false on failure). The republish step below must follow the state
        // from before the switch.
        changePlatformPublish = isPublish;
        switchPlatformUnPublish(new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Order matters: stop the local preview, drop the cached views and announce the
                // switch over the socket before rejoining. The views held in mUidsList belong to
                // the session being left.
                stopPreview();

                mUidsList.clear();

                CCSocketManager.getInstance().sendSwitchPlatform(id, mUserAccount, mInteractBean.getRoom().getRoomId(), time);

                join(mSessionId, mUserAccount, mAreaCode, false, new CCAtlasCallBack<CCInteractBean>() {
                    @Override
                    public void onSuccess(CCInteractBean ccInteractBean) {
                        // Waits one second after the rejoin before reloading the preview. Timer
                        // callbacks run off the main thread, so the UI work is posted through
                        // runOnUiThread.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mClientObserver != null) {
                                            mClientObserver.onReloadPreview();
                                        }

                                        if (changePlatformPublish) {
                                            // Restores the live state only if the teacher was
                                            // publishing before the switch. The order is: start
                                            // live (type 1) on the server, enable audio, publish,
                                            // then enable video.
                                            switchPlatformToStartLive(1/*直播*/, new CCAtlasCallBack<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    enableAudio(true);

                                                    publish(new CCAtlasCallBack<Void>() {
                                                        @Override
                                                        public void onSuccess(Void aVoid) {
                                                            enableVideo(true);

                                                            if (mClientObserver != null) {
                                                                //路由优化结束
                                                                mClientObserver.onStopRouteOptimization();
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(int code, String info) {
                                                            Tools.log("CCAtlasClient", "onChangePlatform: publish:" + info);
                                                            //路由优化异常
                                                            if (mClientObserver != null) {
                                                                mClientObserver.onRouteOptimizationError(info);
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailure(int code, String info) {
                                                    Tools.log("CCAtlasClient", "onChangePlatform: switchPlatformToStartLive:" + info);

                                                    if (mClientObserver != null) {
                                                        mClientObserver.onRouteOptimizationError(info);
                                                    }
                                                }
                                            });
                                        } else {
                                            //路由优化结束
                                            if (mClientObserver != null) {
                                                mClientObserver.onStopRouteOptimization();
                                            }
                                        }
                                    }
                                });
                            }

                        }, 1000);
                    }

                    @Override
                    public void onFailure(int code, String info) {
                        Tools.log("CCAtlasClient", "onChangePlatform: join:" + info);
                        //路由优化异常
                        if (mClientObserver != null) {
                            mClientObserver.onRouteOptimizationError(info);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String info) {
                Tools.log("CCAtlasClient", "onChangePlatform: unpublish:" + info);
                //路由优化异常
                if (mClientObserver != null) {
                    mClientObserver.onRouteOptimizationError(info);
                }
            }
        });
    }


    private void switchPlatformUnPublish(final CCAtlasCallBack<Void> callBack) {
        // With no mInteractBean the callback is never invoked, so the caller gets neither success
        // nor failure.
        if (mInteractBean == null) {
            return;
        }

        // 老师角色(0)需先停止直播
        if (mRole == 0) {
            // The teacher must end the live session on the server before unpublishing locally.
            // Other roles only unpublish locally. A null callBack means nothing is unpublished
            // and, for the teacher, isPublish is left untouched.
            switchPlatformToStopLive(new CCAtlasCallBack<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if (callBack != null) {
                        isPublish = true;
                        unLocalPublish(callBack);
                    }
                }

                @Override
                public void onFailure(int code, String info) {
                    if (callBack != null) {
                        isPublish = false;
                        callBack.onFailure(code, info);
                    }
                }
            });
        } else {
            if (callBack != null) {
                unLocalPublish(callBack);
            }
        }
    }

    private void switchPlatformToStopLive(final CCAtlasCallBack<Void> callBack) {
        // Reads mInteractBean without a null check; callers reach this only after
        // switchPlatformUnPublish has checked it. callBack must be non-null.
        new CCSwitchStopLiveRequest(mInteractBean.getRoom().getRoomId(), mUserAccount, new com.bokecc.sskt.base.common.network.CCRequestCallback() {

            @Override
            public void onSuccess(Object result) {
                callBack.onSuccess(null);
                Tools.log("CCAtlasClient", "switchPlatformToStopLive: " + result);
            }

            @Override
            public void onFailure(int code, String info) {
                callBack.onFailure(code, info);
                Tools.log("CCAtlasClient", "switchPlatformToStopLive: " + info);
            }
        });
    }

    private void switchPlatformToStartLive(int type, final CCAtlasCallBack<Void> callBack) {
        new CCSwitchStartLiveRequest(mInteractBean.getRoom().getRoomId(), mUserAccount, type, new com.bokecc.sskt.base.common.network.CCRequestCallback() {

            @Override
            public void onSuccess(Object result) {
                // The request result is taken as the new live id, and live status 1 is recorded
                // with it.
                if (mInteractBean != null) {
                    mInteractBean.setLiveId((String) result);
                    mInteractBean.setLiveStatus(1);
                }

                Tools.log("CCAtlasClient", "startLive: " + result.toString());
                callBack.onSuccess(null);
            }

            @Override
            public void onFailure(int code, String info) {
                callBack.onFailure(code, info);
                Tools.log("CCAtlasClient", "switchPlatformToStopLive: " + info);
            }
        });
    }


    /**
     * Non-teacher roles rejoin without the stream stop/start steps the teacher goes through. The
     * stream lists are cleared only after the join succeeds.
     */
    private void talkerSwitchPlatform() {
        // 老师角色(0)不处理
        if (mRole == 0) {
            return;
        }

        CCYktLogManager.studentSwitchPlatform();

        Tools.log("CCAtlasClient", "talkerSwitchPlatform");

        join(mSessionId, mUserAccount, mAreaCode, false, new CCAtlasCallBack<CCInteractBean>() {
            @Override
            public void onSuccess(CCInteractBean ccInteractBean) {
                Tools.log("CCAtlasClient", "studentSwitchPlatform: join:success");

                mAllRemoteStreams.clear();
                mAllRemovedstreams.clear();
                if (mClientObserver != null) {
                    mClientObserver.onReloadPreview();
                }
            }

            @Override
            public void onFailure(int code, String info) {
                Tools.log("CCAtlasClient", "studentSwitchPlatform: join:" + info);
                //路由优化异常
                if (mClientObserver != null) {
                    mClientObserver.onRouteOptimizationError(info);
                }
            }
        });

        // Called immediately, without waiting for the asynchronous join. The catch also absorbs
        // the exception thrown when mClientObserver is null.
        try {
            mClientObserver.onStudentDownMai();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticks after a 1 s delay, then every 3 s. Each tick asks for the room count and checks the
     * class-over tip. Every 19th tick writes a heart log. logIndexNum starts at 1 and reaches 20
     * on the 19th tick, so the first log is at about 55 s and later ones every 57 s.
     */
    private void loopCount() {
        indexNum = 1;
        logIndexNum = 1;
        mUserCountTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // cancelCount nulls the timer, so a tick that is already running after
                // cancellation does nothing.
                if (mUserCountTimer == null) {
                    return;
                }
                // 定时请求房间人数统计
                CCSocketManager.getInstance().getRoomCount();
                if (interactListener != null && countClassOverInfo != null) {
                    if (countClassOverInfo.isClassover_time_open()) {// 如果开启了此功能
                        int client_classover_time = countClassOverInfo.getClassover_time();// 找出下课提示时间
                        long client_classover_servertime = countClassOverInfo.getEnd_time();// 找出服务器的结束时间。

                        // Converts minutes to milliseconds, e.g. 5 minutes gives 300000 ms. The
                        // product is computed in int before being widened to long.
                        long classover_time_value = 60 * 1000 * client_classover_time;
                        long classover_time_sub = client_classover_servertime
                                - Tools.getCurrentTimeMillis();

                        // The tip fires on every tick while the remaining time is inside the
                        // window, e.g. every 3 s during the last 5 minutes. It stops once the end
                        // time has passed.
                        if (classover_time_sub <= classover_time_value
                                && classover_time_sub > 0) {
                            // 提示即将下课
                            interactListener.classOverTip(countClassOverInfo);
                        }
                    }
                }
                logIndexNum++;
                if (logIndexNum >= 20) {
                    logIndexNum = 1;
                    boolean publish = false;
                    CCStreamQuality streamQuality;
                    // 老师角色(0)记录推流质量，其他角色记录拉流质量
                    if (getRole() == 0) {
                        publish = true;
                        streamQuality = mPublishQuality;
                    } else {
                        streamQuality = mPlayQuality;
                    }
                    // indexNum is post-incremented, so heart logs are numbered 1, 2, 3… and
                    // restart at 1 after cancelCount.
                    CCYktLogManager.heartLog(indexNum++, mInteractBean != null ? mInteractBean.getLiveTime() : "", publish, streamQuality, getSocketURL());
                }
            }
        };
        mUserCountTimer.schedule(mTimerTask, 1000, 3000);
    }

    /**
     * Does nothing if the counter was never started or was already cancelled, so calling it twice
     * is harmless.
     */
    private void cancelCount() {
        if (mUserCountTimer != null) {
            mUserCountTimer.cancel();
            mUserCountTimer = null;
            mTimerTask.cancel();
            mTimerTask = null;
            indexNum = 1;
        }
    }

    /**
     * 根据传入角色设置角色
     *
     * @param role
     */
    public void setRole(int role, CCAtlasCallBack callBack) {
        // Allowed only when both the current and the target role are one of 7, 8 or 9. Asking for
        // the current role succeeds at once, with a message string and no socket request.
        // Otherwise the callback is held until setRoleSuc runs on the server's confirmation.
        ObjectHelper.requireNonNull(callBack, "callBack == null");
        Tools.log("CCAtlasClient", "1-11/setRole?role=" + role + "&mRole=" + mRole);
        // 只允许在非讲者角色(7、8、9)之间切换
        if (role != 7 && role != 8
                && role != 9) {
            callBack.onFailure(101, Tools.getString(R.string.cc_change_role_fail));
            return;
        }
        if (mRole != 7 && mRole != 8
                && mRole != 9) {//当前用户不是非讲者时
            callBack.onFailure(101, Tools.getString(R.string.cc_change_role_fail));
            return;
        }
        if (role == mRole) {
            callBack.onSuccess(Tools.getString(R.string.cc_change_role_no_same));
            return;
        }
        changeRoleCallback = callBack;
        changeRole = role;
        CCSocketManager.getInstance().sendChangeRole(getRoleStr(mRole), getRoleStr(changeRole));
    }

    /**
     * 切换角色成功
     */
    private void setRoleSuc() {
        Tools.log("CCAtlasClient", "1-11/setRoleSuc?changeRole=" + changeRole);
        // -1 marks no pending role change. It is reset before the channel is joined or left, so a
        // repeated confirmation is ignored.
        if (changeRole == -1) {
            return;
        }
        mRole = changeRole;

        changeRole = -1;
        // Role 7 needs the channel. Roles 8 and 9 play through the player (see initPlayer) and
        // leave it.
        if (mRole == 7) {
            streamManager.joinChannel();
        } else {
            streamManager.leaveChannel();
        }
        if (changeRoleCallback != null) {
            changeRoleCallback.onSuccess("");
        }
    }

    /**
     * 切换到上麦者
     *
     * @param callBack
     */
    public synchronized void changeToTalker(CCAtlasCallBack callBack) {
        // Only a non-talker (7, 8, 9) may request role 1. mRole changes only when
        // changeToTalkerSuc runs.
        ObjectHelper.requireNonNull(callBack, "callBack == null");
        Tools.log("CCAtlasClient", "1-11/changeToTalker?mRole=" + mRole);
        if (mRole != 7 && mRole != 8
                && mRole != 9) {
            callBack.onFailure(101, Tools.getString(R.string.cc_change_role_fail));
            return;
        }
        changeRoleCallback = callBack;
        CCSocketManager.getInstance().sendChangeRole(getRoleStr(mRole), getRoleStr(1));
    }

    /**
     * 变更到讲者角色
     */
    private void changeToTalkerSuc() {
        Tools.log("CCAtlasClient", "1-11/changeToTalkerSuc?mRole=" + mRole);
        // Without a pending request, a confirmation is ignored. The callback is cleared on success
        // so a duplicate confirmation has no effect.
        if (changeRoleCallback == null) {
            return;
        }
        if (streamManager != null) {
            // Role 7 is already in the channel, so only the pull-stream roles join here.
            if (mRole == 8 || mRole == 9) {//拉流角色(RTS、RTMP)需加入频道
                streamManager.joinChannel();
            }
        }
        defalutRole = mRole;//记下默认角色，便于操作完成后重新变成默认角色
        mRole = 1;
        if (changeRoleCallback != null) {
            changeRoleCallback.onSuccess("");
            changeRoleCallback = null;
        }
    }

    /**
     * 变成默认角色
     *
     * @param callBack
     */
    public synchronized void changeToDefaultRole(CCAtlasCallBack callBack) {
        // Only the talker (role 1) can return, and it goes back to the role saved in
        // changeToTalkerSuc. The role changes locally right after the request is sent, without
        // waiting for confirmation. Clearing changeRoleCallback makes any late talker confirmation
        // a no-op.
        ObjectHelper.requireNonNull(callBack, "callBack == null");
        Tools.log("CCAtlasClient", "1-11/changeToDefaultRole?mRole=" + mRole + "&defalutRole=" + defalutRole);
        if (mRole != 1) {
            callBack.onFailure(101, Tools.getString(R.string.cc_change_role_no_talker));
            return;
        }
        changeRoleCallback = null;
        CCSocketManager.getInstance().sendChangeRole(getRoleStr(mRole), getRoleStr(defalutRole));
        mRole = defalutRole;
        if (streamManager != null) {
            if (mRole == 8 || mRole == 9) {//默认角色是拉流角色(RTS、RTMP)时退出频道
                streamManager.leaveChannel();
            }
        }
        // Leaving the talker role withdraws this user's document-operation and PPT-trigger rights.
        if (mOnOperationDocListener != null && mInteractBean != null) {
            mOnOperationDocListener.onAuth(mInteractBean.getUserId(), false);
        }
        if (mOnOperationDocListener != null && mInteractBean != null) {
            mOnOperationDocListener.onPPTTigger(mInteractBean.getUserId(), false);
        }
        if (callBack != null) {
            callBack.onSuccess("");
        }
    }

    /**
     * 根据当前角色，获取对应的流播放地址
     *
     * @param callBack
     */
    public void getRoomPlayUrl(final CCAtlasCallBack callBack) {
        // Role 8 requests an "rts" URL and role 9 an "rtmp" URL. Any other role fails with code
        // 101 and sends no request. The room id used is mRoomId, not the one in mInteractBean.
        ObjectHelper.requireNonNull(callBack, "callBack == null");
        ObjectHelper.requireNonNull(callBack, "callBack == null");
        Tools.log("CCAtlasClient", "1-11/getRoomPlayUrl");
        String streamType;
        if (mRole == 8) {
            streamType = "rts";
        } else if (mRole == 9) {
            streamType = "rtmp";
        } else {
            callBack.onFailure(101, Tools.getString(R.string.cc_change_role_no_rtmp));
            return;
        }
        new CCRoomPlayUrlRequest(mUserAccount, mRoomId, streamType, new com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String info) {
                callBack.onFailure(code, info);
            }
        });
    }

    /**
     * 初始化播放器
     *
     * @param playerListener
     */
    public CCBasePlayer initPlayer(CCPlayerListener playerListener) throws Exception {
        ObjectHelper.requireNonNull(playerListener, "playerListener == null");
        ObjectHelper.requireNonNull(playerListener, "playerListener == null");
        // Role 8 gets CCAliPlayer and role 9 gets CCIjkPlayer. Any other role throws before a
        // player is built, so the final else branch is never reached.
        if (mRole != 8 && mRole != 9) {
            throw new Exception("role is exception");
        }
        CCBasePlayer ccBasePlayer;
        if (mRole == 8) {
            ccBasePlayer = new CCAliPlayer(context, playerListener);
        } else if (mRole == 9) {
            ccBasePlayer = new CCIjkPlayer(context, playerListener);
        } else {
            ccBasePlayer = new CCIjkPlayer(context, playerListener);
        }
        return ccBasePlayer;
    }

    /**
     * 发送画线数据
     */
    public void sendLine(String docId, int pageNum, String lineId, int type, int lineColor, String pencilClip, float
            lineWidth, ArrayList<LinePoint> points, String lastPoint) {
        // Does nothing before the room is joined (mInteractBean null). Failures are handled here
        // and never reach the caller. The sender's name, id and current live time are attached to
        // each line.
        try {
            if (mInteractBean != null) {
                CCSocketManager.getInstance().line(mInteractBean.getUserName(), mInteractBean.getUserId(), docId,
                        pageNum, lineId, type, lineColor, pencilClip, lineWidth, points, lastPoint, mInteractBean.getLiveTime());
            }
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    /**
     * Fetches an MQTT token and connects the courseware IM channel and the courseware MQTT
     * client (mqtt.fresh), whose messages go to mqttListener.
     */
    private void startConnectSocket(String token, String roomId) {
        new CCGetMqttTokenRequest(token, roomId, new com.bokecc.sskt.base.common.network.CCRequestCallback<CCMqttInfo>() {
            @Override
            public void onSuccess(CCMqttInfo ccMqttInfo) {
                // The IM channel is opened with the token from this reply. Listeners are
                // registered only after initCCIM, so nothing is wired up if the token request
                // fails.
                CCIMManager.getInstance().initCCIM(ccMqttInfo.getIm_token(), mInteractBean.getUserId(), "", "", "class-hdb", "hdb_operate",new JSONArray(), callback);
                initIMListener();
                CCMqttManager.getInstance().startConnect(ccMqttInfo.getTo_backend(), ccMqttInfo.getTo_frontend(),
                        ccMqttInfo.getMqtt_server(), ccMqttInfo.getUsername(), ccMqttInfo.getPassword(), mqttListener);

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure only a log line is written. No retry is made, and no listener is
                // told.
                Tools.log("CCAtlasClient", "CCGetMqttTokenRequest onFailure:" + errorMsg + ",errorCode:" + errorCode);

            }

        });
    }

    /**
     * Init  IM  Listener
     */
    private void initIMListener() {
        //whiteboard course message receiver listening
        CCIMManager.getInstance().setOnIMListener(new CCIMCallback() {
            @Override
            public void onResponse(final Object response) {
                // Listener callbacks run on the UI thread. Parsing happens there as well.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // optString returns an empty string, not null, when "data" is absent.
                            // Parsing it then throws, and the catch below drops the message
                            // without reaching the listener.
                            String dataStr = jsonObject.optString("data");
                            Tools.log("CCAtlasClient", "CCCoursewareIM:" + dataStr + "\n");
                            if (dataStr == null) {
                                return;
                            }

                            JSONObject jsonObject1 = new JSONObject(dataStr);

                            JSONObject jsonObject2 = jsonObject1.optJSONObject("value");
                            if (jsonObject2!= null) {
                                final String type = jsonObject2.optString("type");
                                JSONObject dataJsonObject = jsonObject2.optJSONObject("data");
                                // type comes from optString, so it is never null. A message
                                // without a type goes to the item branch with an empty type.
                                if (type.equals("detail")) {
                                    final String courseid = jsonObject2.optString("courseid");
                                    final String nonce = jsonObject2.optString("nonce");
                                    final int isclean = jsonObject2.optInt("isclean");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (coursewareListener != null) {
                                                // Only isclean == 2 means clean. Any other value,
                                                // including a missing field read as 0, loads without
                                                // cleaning.
                                                boolean isClean = isclean == 2 ? true : false;
                                                coursewareListener.loadCourseware(courseid, nonce, isClean);
                                            }
                                        }
                                    });
                                } else {
                                    // dataJsonObject is null when "data" is absent or not an
                                    // object, and it is passed on as is.
                                    final CCCoursewareInfo coursewareInfo = new CCCoursewareInfo(type, dataJsonObject);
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
                });
            }
        });
         //IM connection state listener
        CCIMManager.getInstance().setSocketListener(new com.bokecc.sskt.base.im.listener.CCSocketListener() {
            @Override
            public void onConnect() {
                Tools.log("CCAtlasClient", "CCCoursewareIM:onConnect");
                // Each connection state is forwarded to mIMServerListener when one is set and is
                // always logged with its own code.
                if (mIMServerListener != null) {
                    mIMServerListener.onIMConnect();
                }
                CCYktLogManager.imLog(200, "", "");
            }

            @Override
            public void onReconnect() {
                Tools.log("CCAtlasClient", "CCCoursewareIM:onReconnect");
                if (mIMServerListener != null) {
                    mIMServerListener.onIMReconnect();
                }
                CCYktLogManager.imLog(201, "", "");

            }

            @Override
            public void onReconnecting() {
                Tools.log("CCAtlasClient", "CCCoursewareIM:onReconnecting");
                if (mIMServerListener != null) {
                    mIMServerListener.onIMReconnecting();
                }
                CCYktLogManager.imLog(402, "", "");

            }

            @Override
            public void onDisconnect() {
                Tools.log("CCAtlasClient", "CCCoursewareIM:onDisconnect");
                if (mIMServerListener != null) {
                    mIMServerListener.onIMDisconnect();
                }
                CCYktLogManager.imLog(401, "", "");

            }
        });
        //1v1 Receive bluetooth pen drawing message listener.
        CCIMManager.getInstance().setPracticeListener(new CCPracticeListener() {
            @Override
            public void onDraw(String data) {
                final String drawData = data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (practiceListener != null) {
                            practiceListener.onDraw(drawData);
                        }
                    }
                });
            }

            @Override
            public void pageChange(String data) {
                final String changeData = data;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (practiceListener != null) {
                            practiceListener.pageChange(changeData);
                        }
                    }
                });
            }

            // Dice events are not posted to the UI thread. They reach interactListener on
            // whichever thread the IM manager calls back on.
            @Override
            public void onDiceStart(CCDiceInfo ccDiceInfo) {
                if (interactListener != null) {
                    interactListener.onDiceStart(ccDiceInfo);
                }

            }

            @Override
            public void onDiceResult(CCDiceInfo ccDiceInfo) {
                if (interactListener != null) {
                    interactListener.onDiceResult(ccDiceInfo);
                }

            }
        });
    }

    /**
     * Check to roll call, students whether you can roll call.
     *
     * @return Can i roll call or not
     */
    public boolean studentNamed() {
        // A student can answer only with role 1, a received roll call, and a non-empty user id and
        // name. Otherwise nothing is sent.
        if (mRole != 1 || mNamedInfo == null || mInteractBean == null || TextUtils.isEmpty(mInteractBean.getUserId()) || TextUtils.isEmpty(mInteractBean.getUserName())) {
            return false;
        }
        return CCSocketManager.getInstance().studentNamed(mNamedInfo.getRollcallId(), mNamedInfo.getPublisherId(), mInteractBean.getUserId(), mInteractBean.getUserName());
    }

    /**
     * Gets roll call information..
     *
     * @return The roll call information
     */
    public NamedInfo getRollCallInfo() {
        return mNamedInfo;
    }

    /**
     * Initiating roll call, teachers and assistants can roll call.
     *
     * @param timeOut Calls for limits..
     * @return Initiating a roll call is successful.
     */
    public boolean startNamed(long timeOut) {
        // Only roles 0 and 4 can start a roll call. Other roles get false without a send.
        if (mRole == 0 || mRole == 4) {
            return CCSocketManager.getInstance().startNamed(mInteractBean.getUserId(), timeOut);
        } else {
            return false;
        }
    }

    /**
     * Start voting for the player
     *
     * @param votingId        The voting id.
     * @param votingSubjectId The voting subject id.
     * @param multiple        Are multiple survey.
     * @param options         The election results.
     */
    public void sendVoteSelected(String votingId, String votingSubjectId, boolean multiple, ArrayList<Integer> options) {
        // Empty ids or an empty option list are rejected with NullPointerException even when the
        // values are not null.
        if (TextUtils.isEmpty(votingId) || TextUtils.isEmpty(votingSubjectId) || options == null || options.size() == 0) {
            throw new NullPointerException(Tools.getString(R.string.cc_error_check_params));
        }
        if (multiple && options.size() != 1) {
            throw new IllegalArgumentException(Tools.getString(R.string.cc_error_no_multi_answer));
        }
        CCSocketManager.getInstance().socketsendVoteSelected(votingId, votingSubjectId, mInteractBean.getUserName(), multiple, options);
    }

    public void sendBrainStomData(String brainStormId, String content, String nickName) {
        // Only the id and content are checked. nickName is passed through as given.
        if (TextUtils.isEmpty(brainStormId) || TextUtils.isEmpty(content)) {
            throw new NullPointerException(Tools.getString(R.string.cc_error_check_params));
        }
        CCSocketManager.getInstance().socketsendBrainStomData(brainStormId, mInteractBean.getUserId(), content, mInteractBean.getUserName(), nickName, mInteractBean.getLiveTime());
    }

    /**
     * Voting for testing questions
     *
     * @param ballotId  Questions ID
     * @param options   Test options
     * @param actorName Characters Name
     */
    public void sendBallotData(String ballotId, ArrayList<Integer> options, String actorName) {
        // Only the ballot id is checked. options is passed through as given, including null or
        // empty.
        if (TextUtils.isEmpty(ballotId)) {
            throw new NullPointerException(Tools.getString(R.string.cc_error_check_params));
        }
        CCSocketManager.getInstance().sendBallotData(ballotId, mInteractBean.getUserId(), options, mInteractBean.getUserName(), actorName, mInteractBean.getLiveTime());
    }

    //Give a small cup
    public boolean ccSendCupData(String userId, String userName) {
        // Each check returns false without sending. The order is live state, sender role 0 or 4, a
        // non-empty target id, then a known online-user list.
        if (!isRoomLive()) {
            return false;
        }
        if (!(mRole ==0|| mRole ==4)) {
            return false;
        }
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        // The online-user list is required although it is not searched. userName may be empty.
        if (mRoomContext == null || mRoomContext.getOnLineUsers() == null) {
            return false;
        }

        return CCSocketManager.getInstance().sendCupData(userId, userName, mInteractBean.getUserId());
    }

    //Send a small red flower
    public boolean ccSendFlowerData() {
        // Only role 1 can send a flower, and only while the room is live.
        if (!isRoomLive()) {
            return false;
        }
        if (mRole != 1) {
            return false;
        }
        if (mRoomContext == null || mRoomContext.getOnLineUsers() == null) {
            return false;
        }

        // If several online users have role 0, the last one in the list receives the flower. If
        // none do, null id and name are sent.
        String teacherId = null;
        String teacherName = null;
        for (CCUser user : mRoomContext.getOnLineUsers()) {
            if (user.getUserRole() == 0) {
                teacherId = user.getUserId();
                teacherName = user.getUserName();
            }
        }

        return CCSocketManager.getInstance().sendFlowerData(teacherId, teacherName, mInteractBean.getUserId());
    }

    /**
     * Returns 0 for viewers with no entry. Counts come from the last successful getRewardHistory.
     */
    public int getCupNum(String viewerId) {
        if (userCup.get(viewerId) != null) {
            return (int) userCup.get(viewerId);
        } else {
            return 0;
        }
    }

    public int getFlowerNum(String viewerId) {
        if (userFlower.get(viewerId) != null) {
            return (int) userFlower.get(viewerId);
        } else {
            return 0;
        }
    }

    /**
     * Every failure is reported with code 9001. Errors from the status or reward request keep only
     * their message.
     */
    public void getRewardHistory(final CCAtlasCallBack<ArrayList<CCUser>> callBack) {
        if (mInteractBean == null || mInteractBean.getRoom() == null || mInteractBean.getRoom().getRoomId() == null) {
            // callBack must not be null, since it is called on every path.
            callBack.onFailure(9001, "data error");
            return;
        }

        getLiveStatus(new CCAtlasCallBack<CCStartBean>() {
            @Override
            public void onSuccess(CCStartBean ccStartBean) {
                // Reward totals are fetched only while the room is live. Otherwise the current
                // online users are returned with the stored counts unchanged.
                if (ccStartBean != null && ccStartBean.getStart()) {
                    new CCRewardRequest(mInteractBean.getRoom().getRoomId(), ccStartBean.getLiveId(), new com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            try {
                                // Both totals are read before either map is cleared, so a reply
                                // missing "total_cup" or "total_flower" throws here and leaves the
                                // previous counts in both maps untouched.
                                JSONObject cup_contribution = jsonObject.getJSONObject("total_cup");
                                JSONObject flower_contribution = jsonObject.getJSONObject("total_flower");
                                Iterator it_flower = flower_contribution.keys();
                                // The map is cleared before refilling, so viewers missing from the
                                // new reply drop back to 0 in getFlowerNum. A non-numeric value is
                                // stored as 0 by optInt.
                                userFlower.clear();
                                while (it_flower.hasNext()) {
                                    String key = (String) it_flower.next();
                                    int value = flower_contribution.optInt(key);
                                    userFlower.put(key, value);
                                }

                                Iterator it = cup_contribution.keys();
                                userCup.clear();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
                                    int value = cup_contribution.optInt(key);
                                    userCup.put(key, value);
                                }

                                // Success hands back the room's online-user list, not the reward
                                // maps. Read the counts through getCupNum and getFlowerNum.
                                if (mRoomContext != null) {
                                    callBack.onSuccess(mRoomContext.getOnLineUsers());
                                } else {
                                    callBack.onFailure(9001, "mRoomContext==null");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                callBack.onFailure(9001, e.getMessage());

                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            Tools.log("getRewardHistory", msg);
                            callBack.onFailure(9001, msg);
                        }
                    });
                } else {
                    if (mRoomContext != null) {
                        callBack.onSuccess(mRoomContext.getOnLineUsers());
                    } else {
                        callBack.onFailure(9001, "mRoomContext==null");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                Tools.log("getRewardHistory", msg);
                callBack.onFailure(9001, msg);
            }
        });
    }


    /**
     * synchronized covers only building the request. The callback runs later, outside the lock.
     */
    public synchronized void OneKeyReward(String sendUserId, String roomId, final CCAtlasCallBack<String> callBack) {
        // Null ids throw here, before any request is made.
        ObjectHelper.requireNonNull(sendUserId, "sendUserId == null");
        ObjectHelper.requireNonNull(roomId, "roomId == null");
        new CCKeyRewardRequest(sendUserId, roomId, new com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callBack.onSuccess(Tools.getString(R.string.cc_award_suc));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callBack.onFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * Message id in the form liveId_userId_millis. Live id "L1", user "u2" and time 1234 give
     * "L1_u2_1234". It is null when there is no interact bean.
     */
    private String getMsgId(){
        return mInteractBean != null ? mInteractBean.getLiveId()+"_"+getUserIdInPusher()+"_"+System.currentTimeMillis():null;
    }
    public void sendPageChangeToIM(CCSendPageChangeBean ccSendPageChangeBean){
        try {
            Tools.log("CCAtlasClient","sendPageChangeToIM=");
            JSONObject toForm = new JSONObject();
            // The id is computed once so the envelope's msgId and the payload's msgid match.
            String msgId = getMsgId();
            // The envelope is filled only when there is an interact bean.
            if(mInteractBean != null){
                toForm.put("msgId",msgId);
                toForm.put("functionCode","class-bluetooth-page-change");
                toForm.put("liveId", mInteractBean.getLiveId());
                toForm.put("localTime", ToolsTemp.getLocalTimeISO8601());
                toForm.put("broadcast", ccSendPageChangeBean.isBroadcast());

                ArrayList<String> toUserIdList = ccSendPageChangeBean.getToUserIdList();
                JSONArray userIdList = new JSONArray();
                // A null or empty recipient list is sent as an empty array. The broadcast flag
                // decides delivery.
                if(toUserIdList != null && toUserIdList.size() >0){
                    for(String userid:toUserIdList){
                        userIdList.put(userid);
                    }
                }
                toForm.put("toUserIdList", userIdList);
                toForm.put("eventName","bluetooth_page_change");
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "bluetooth_page_change");

                JSONObject value = new JSONObject();
                value.put("docid", ccSendPageChangeBean.getDocId());
                value.put("fileName", ccSendPageChangeBean.getFileName());
                value.put("totalPage", ccSendPageChangeBean.getTotalPage());
                value.put("liveid", mInteractBean.getLiveId());
                value.put("url", ccSendPageChangeBean.getUrl());
                value.put("useSDK", ccSendPageChangeBean.isUseSDK());
                value.put("mode", ccSendPageChangeBean.getMode());
                value.put("page", ccSendPageChangeBean.getPage());
                value.put("width", ccSendPageChangeBean.getWidth());
                value.put("height", ccSendPageChangeBean.getHeight());
                value.put("msgid", msgId);

                jsonObject.put("value", value);
                // Elapsed live time in whole seconds, with liveTime read as epoch milliseconds:
                // now 125000 and liveTime 5000 give 120. "value" is put first, so a non-numeric
                // liveTime drops only "time" through the inner catch, and the message is still
                // sent.
                jsonObject.put("time", (System.currentTimeMillis() - Long.valueOf(mInteractBean.getLiveTime())) / 1000);
            } catch (Exception e) {
                Tools.handleException(e);
            }
            String jsonStr = jsonObject.toString();
            String toStr = toForm.toString();
            CCIMManager.getInstance().sendGeneralMessage(toStr,jsonStr);

        } catch (Exception e) {
            Tools.handleException(e);
        }
    }
    public void sendLineToIM(CCSendDrawBean ccSendDrawBean) {
        try {
            Tools.log("CCAtlasClient","sendLineToIM=");
            JSONObject toForm = new JSONObject();
            if(mInteractBean != null){
                // This envelope gets its own msgId, and the payload carries no msgid.
                toForm.put("msgId",getMsgId());
                toForm.put("functionCode","class-bluetooth-draw");
                toForm.put("liveId", mInteractBean.getLiveId());
                toForm.put("localTime", ToolsTemp.getLocalTimeISO8601());
                toForm.put("broadcast", ccSendDrawBean.isBroadcast());

                ArrayList<String> toUserIdList = ccSendDrawBean.getToUserIdList();
                JSONArray userIdList = new JSONArray();
                if(toUserIdList != null && toUserIdList.size() >0){
                    for(String userid:toUserIdList){
                        userIdList.put(userid);
                    }
                }
                toForm.put("toUserIdList", userIdList);
                toForm.put("eventName","bluetooth_draw");
            }
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("action","bluetooth_draw");
            jsonObject.put("fromUserId", mInteractBean.getUserId());
            jsonObject.put("ownerUserId", ccSendDrawBean.getOwnerUserId());
            jsonObject.put("ownerUserName", mInteractBean.getUserName());
            jsonObject.put("role", getRoleStr(mRole));
            String liveTime = mInteractBean.getLiveTime();
            // "time" is added only when liveTime is non-blank. Otherwise the message goes out
            // without it.
            if (liveTime != null && liveTime.trim().length() != 0) {
                try {
                    jsonObject.put("time", (System.currentTimeMillis() - Long.valueOf(liveTime)) / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //content array
            JSONObject object = new JSONObject();
            JSONObject value = new JSONObject();
            JSONArray drawArray = new JSONArray();
            value.put("alpha", 1);

            value.put("color", ccSendDrawBean.getColor());
            value.put("viewername", mInteractBean.getUserName());
            value.put("viewerid", mInteractBean.getUserId());
            value.put("drawid", ccSendDrawBean.getDrawId());
            value.put("docid", ccSendDrawBean.getDocId());
            try {
                // A null point list throws here and is caught. The stroke is then sent with an
                // empty draw array.
                for (LinePoint point : ccSendDrawBean.getPoints()) {
                    JSONObject pointObject = new JSONObject();
                    pointObject.put("x", point.x);
                    pointObject.put("y", point.y);
                    drawArray.put(pointObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            value.put("draw", drawArray);
            value.put("height", ccSendDrawBean.getHeight());
            value.put("name", ccSendDrawBean.getFileName());
            value.put("page", ccSendDrawBean.getPage());
            value.put("thickness", ccSendDrawBean.getThickness());
            value.put("type", 2);
            value.put("width", ccSendDrawBean.getWidth());
            // fileName and page are repeated outside the data object, alongside the copies inside
            // it.
            object.put("fileName", ccSendDrawBean.getFileName());
            object.put("page", ccSendDrawBean.getPage());
            object.put("data", value);
            jsonObject.put("value", object);

            String jsonStr = jsonObject.toString();
            String toStr = toForm.toString();
            CCIMManager.getInstance().sendGeneralMessage(toStr,jsonStr);

        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    public void sendLine(int mode, String docId, int page, String fileName, int type, int thickness, String color, float alpha, ArrayList<LinePoint> points,
                         String drawId) {
        try {
            // Without an interact bean the stroke is silently not sent.
            if (mInteractBean != null) {
                CCSocketManager.getInstance().line(mode, mInteractBean.getUserName(), mInteractBean.getUserId(), docId, page, fileName, type, thickness, color, alpha, points,
                        drawId, mInteractBean.getLiveTime());
            }
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    public void sendDrawData(DrawBaseBean drawBean) {
        try {
            // Without an interact bean nothing is sent.
            if (mInteractBean != null) {
                CCSocketManager.getInstance().sendDrawData(drawBean, mInteractBean.getUserName(), mInteractBean.getUserId(), mInteractBean.getLiveTime());
            }
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    public void sendEraser(String docId, int page, String fileName, int type, int thickness, String color, float alpha, ArrayList<LinePoint> points,
                           String eraserId) {
        try {
            CCSocketManager.getInstance().eraser(mInteractBean.getUserName(), mInteractBean.getUserId(), docId, page, fileName, type, thickness, color, alpha,
                    points, eraserId, mInteractBean.getLiveTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void undo(String docId, int page, String fileName, String undoId) {
        try {
            CCSocketManager.getInstance().undo(mInteractBean.getUserId(), docId, page, fileName, undoId, mInteractBean.getLiveTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clear(String docId, int page, String fileName, String paintId) {
        try {
            // Without an interact bean nothing is sent.
            if (mInteractBean != null) {
                CCSocketManager.getInstance().clear(mInteractBean.getUserId(), docId, page, fileName, paintId, mInteractBean.getLiveTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Call back course on the blackboard
    public void setCoursewareListener(CCOnCoursewareListener listener) {
        this.coursewareListener = listener;
    }

    public void setPracticeListener(CCPracticeListener listener) {
        this.practiceListener = listener;
    }

    //Send a whiteboard courseware item over IM
    public void sendIMCoursewareItem(String type, CCCoursewareInfo coursewareInfo) {
        try {
            JSONObject messageObject = new JSONObject();
            messageObject.put("message_from", "class");

            messageObject.put("action", "hdb_operate");
            // Unlike the draw and page-change messages, time here stays in milliseconds: now
            // 125000 and liveTime 5000 give 120000. A non-numeric liveTime throws, and nothing is
            // sent.
            long time = Tools.getCurrentTimeMillis() - Long.parseLong(getInteractBean().getLiveTime());
            messageObject.put("time", time);
            messageObject.put("roomid", getRoomId());

            JSONObject dataObject = new JSONObject();
            dataObject.put("type", type);
            dataObject.put("recordid", "recordid");
            dataObject.put("viewerid", getUserIdInPusher());
            dataObject.put("msgid", getInteractBean().getLiveId() + "_" + getUserIdInPusher() + "_" + Tools.getCurrentTimeMillis());
            dataObject.put("liveid", getInteractBean().getLiveId());
            // rid falls back to the type when the courseware has no path id. Type "add" with a
            // null or empty path id gives rid "add".
            String id = coursewareInfo.getPathId() == null || coursewareInfo.getPathId().length() == 0 ? type : coursewareInfo.getPathId();
            dataObject.put("rid", id);
            // A delete carries the courseware's delete payload instead of its full JSON.
            if ("delete".equals(type)) {
                dataObject.put("data", coursewareInfo.getDeleteJsonObject());
            } else {
                dataObject.put("data", coursewareInfo.getJsonObject());
            }
            messageObject.put("value", dataObject);

            // The send result is only logged, and the caller is never told whether the item went
            // out.
            CCIMManager.getInstance().sendRoomMsg(messageObject.toString(), new CCRequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    Tools.log(response.toString());
                }

                @Override
                public void onFailure(int code, String message) {
                    Tools.logw("sendCoursewareItem", "errorCode:" + code + ", errorMsg:" + message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述: 获取插入媒体是否可用<br>
     * <p>
     * 插入类型为1时, 仅平台类型为 1、6、7、8 时可用
     */
    public boolean getInsertMediaType() {
        // Only insert type 1 depends on the platform. Every other type is always allowed.
        if (mInteractBean.getInsertMediaType() == 1) {
            if (huoDePlatform != 1 && huoDePlatform != 6 && huoDePlatform != 7 && huoDePlatform != 8) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    public synchronized void InsertMediaRequest(String roomId, String userId, int insertType, long duration, int type,
                                                String filename, long size, String mediaid, int page,
                                                int steps, final CCAtlasCallBack<String> callBack) {
        // Only roomId, filename and mediaid are checked. userId and callBack are passed on as
        // given.
        ObjectHelper.requireNonNull(roomId, "roomid == null");
        ObjectHelper.requireNonNull(filename, "filename == null");
        ObjectHelper.requireNonNull(mediaid, "mediaid == null");

        com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject> CCRequestCallback =
                new com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject object) {
                // The caller receives a localized string resource, not the server response.
                callBack.onSuccess(Tools.getString(R.string.cc_inter_video_title));

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callBack.onFailure(errorCode, errorMsg);
            }
        };

        new CCInsertMediaRequest(roomId, userId, insertType, duration, type, filename, size, mediaid, page, steps, CCRequestCallback);
    }

    public void startPlay(View view, String liveId, boolean isReplay, CCStreamPlayerCallback callback) {
        // When no stream manager is set, this and the other player calls below do nothing.
        if (streamManager != null) {
            streamManager.startPlay(view, liveId, isReplay, callback);
        }
    }

    public void stopPlay() {
        if (streamManager != null) {
            streamManager.stopPlay();
        }
    }

    public void pausePlay() {
        if (streamManager != null) {
            streamManager.pausePlay();
        }
    }

    public void resumePlay() {
        if (streamManager != null) {
            streamManager.resumePlay();
        }
    }

    public void seekToPlayer(long millis) {
        if (streamManager != null) {
            streamManager.seekToPlayer(millis);
        }
    }

    public void setVolume(int volume) {
        if (streamManager != null) {
            streamManager.setVolume(volume);
        }
    }

    public void closePlayer() {
        if (streamManager != null) {
            streamManager.closePlayer();
        }
    }

    /**
     * 获取播放时长
     *
     * @return 没有推拉流管理类时返回 -1
     */
    public long mediaPlayerDuration() {
        if (streamManager != null) {
            return streamManager.mediaPlayerDuration();
        } else {
            return -1;
        }
    }

    /**
     * 获取当前播放时长
     *
     * @return 没有推拉流管理类时返回 -1
     */
    public long mediaPlayerCurrentPosition() {
        if (streamManager != null) {
            return streamManager.mediaPlayerCurrentPosition();
        } else {
            return -1;
        }
    }

    /**
     * 功能描述:获取房间分组信息
     *
     * @param callBack 返回的CCGroupListInfo对象为CCGroupInfo对象列表封装的对象<br>
     *                 在CCGroupListInfo是一个List列表
     */
    public void getGroupInfo(final CCAtlasCallBack<CCGroupListInfo> callBack) {

        com.bokecc.sskt.base.common.network.CCRequestCallback<CCGroupListInfo> listener =
                new com.bokecc.sskt.base.common.network.CCRequestCallback<CCGroupListInfo>() {

            @Override
            public void onSuccess(CCGroupListInfo ccGroupListInfo) {
                CCGroupListInfo finalCCGroupListInfo = modifyRoomGroupInfo(ccGroupListInfo);
                callBack.onSuccess(finalCCGroupListInfo);
            }

            @Override
            public void onFailure(int errorcode, String errorMsg) {
                // Error 2006 is reported as success. A single default group named 1 with no user
                // ids is returned, so every online user ends up in the ungrouped list.
                if (errorcode == 2006) {
                    CCGroupListInfo ccGroupListInfo = new CCGroupListInfo();
                    CCGroupInfo group = new CCGroupInfo();
                    group.setGroupName(1);// 默认
                    ccGroupListInfo.getGroups().add(group);
                    CCGroupListInfo finalCCGroupListInfo = modifyRoomGroupInfo(ccGroupListInfo);
                    callBack.onSuccess(finalCCGroupListInfo);
                } else {
                    callBack.onFailure(errorcode, errorMsg);
                }
            }
        };
        // The group request uses the current room id and account. The result then passes through
        // modifyRoomGroupInfo, so only online users are returned.
        new CCGroupInfosRequest(getRoomId(), mUserAccount, listener);
    }

    /**
     * 功能描述: 获取直播间当前分组状态<br>
     *
     * @return boolean
     */
    public boolean getOpenRoomGroup() {
        return isOpenRoomGroup;
    }

    /**
     * 功能描述: 获取直播间当前全体禁言的音频状态<br>
     *
     * @return boolean
     */
    public boolean getMuteAllAudio() {
        return isMuteAllAudio;
    }

    /**
     * 功能描述: 获取直播间当前全体禁言的视频状态<br>
     *
     * @return boolean
     */
    public boolean getMuteAllVideo() {
        return isMuteAllVideo;
    }

    /**
     * 功能描述: 获取分组禁言用户的实体类<br>
     * <p>
     * 在实体类中获取用户显示的分组名称以及是否禁言
     *
     * @param userId
     * @return
     */
    public CCUser getMuteUserMap(String userId) {
        // An empty map and an unknown user id both give null.
        if (muteUserMap != null && muteUserMap.size() > 0) {
            return muteUserMap.get(userId);
        }
        return null;
    }

    private void clearRoomGroup() {
        // The flags are reset only when the map exists. With a null map this does nothing.
        if (muteUserMap != null) {
            muteUserMap.clear();
            isOpenRoomGroup = false;
            isMuteAllAudio = false;   // true表示静音
            isMuteAllVideo = false;
        }
    }

    private void modifyUserList(final int status) {

        // Status 0 closes grouping locally without a request, and roomGroup(0) is still reported.
        if (status == 0) {
            clearRoomGroup();
            if (interactListener != null) {
                interactListener.roomGroup(status);
            }
            return;
        }
        com.bokecc.sskt.base.common.network.CCRequestCallback<CCGroupListInfo> ccRequestCallback =
                new com.bokecc.sskt.base.common.network.CCRequestCallback<CCGroupListInfo>() {

            // On failure the previous grouping, the flags and the map stay as they were, and
            // roomGroup is not called.
            @Override
            public void onFailure(int errorcode, String message) {

            }

            @Override
            public void onSuccess(CCGroupListInfo ccGroupListInfo) {
                // The map is cleared only when the new group list arrives. Until then,
                // getMuteUserMap keeps answering from the previous grouping.
                muteUserMap.clear();
                int groupdType = ccGroupListInfo.getGroupdType();
                List<CCGroupInfo> dataList = ccGroupListInfo.getGroups();
                String userIdInPusher = getUserIdInPusher();
                int pos = -1;
                // There is no break here, so pos ends as the last group that lists the current
                // pusher user id. If that id is in no group, pos stays -1.
                for (int position = 0; position < dataList.size(); position++) {
                    CCGroupInfo ccGroupInfo = dataList.get(position);
                    for (int i = 0; i < ccGroupInfo.getUserIds().size(); i++) {
                        if (ccGroupInfo.getUserIds().get(i).equals(userIdInPusher)) {
                            pos = (position);
                        }
                    }
                }

                // 自己所在组的用户不禁音视频，其他组的用户禁音频，分组类型为2时也禁视频
                if (pos != -1) {
                    isMuteAllAudio = true;
                    if (groupdType == 2) {
                        isMuteAllVideo = true;
                    } else {
                        isMuteAllVideo = false;
                    }
                } else {
                    isMuteAllAudio = false;
                    isMuteAllVideo = false;
                }

                for (int position = 0; position < dataList.size(); position++) {
                    CCGroupInfo ccGroupInfo = dataList.get(position);
                    for (int i = 0; i < ccGroupInfo.getUserIds().size(); i++) {
                        CCUser user = new CCUser();
                        user.setGroupName(ccGroupInfo.getGroupName() + Tools.getString(R.string.cc_group_name_icon));
                        if (pos != -1 && pos == position) {
                            user.setMuteVideo(false);
                            user.setMuteAudio(false);
                        } else {
                            user.setMuteAudio(true);
                            if (groupdType == 2) {
                                user.setMuteVideo(true);
                            } else {
                                user.setMuteVideo(false);
                            }
                        }
                        // A user listed in several groups keeps the entry of the last group
                        // processed, because put overwrites the earlier one.
                        String key = (String) ccGroupInfo.getUserIds().get(i);
                        muteUserMap.put(key, user);
                    }
                }
                // The flag is set, and roomGroup is called, only after the map is fully rebuilt,
                // so listeners see the finished map.
                isOpenRoomGroup = true;
                if (interactListener != null) {
                    interactListener.roomGroup(status);
                }

            }
        };
        new CCGroupInfosRequest(getRoomId(), mUserAccount, ccRequestCallback);
    }

    /**
     * 功能描述: 获取过滤后的在线用户列表并加上结果返回给外部<br>
     * 主要用于获取到分组信息后将离线用户剔除<br>
     * <p>
     * 每个分组只保留在线用户, 未分组的在线用户放入总的用户列表,
     * 总人数不统计角色 0 和 4 的用户
     *
     * @return CCGroupListInfo
     */
    private CCGroupListInfo modifyRoomGroupInfo(CCGroupListInfo group) {

        // temp starts as every online user keyed by user id, and each user is removed once placed
        // in a group. A user id listed in two groups therefore appears only in the first one, and
        // whatever remains in temp is ungrouped.
        ArrayList<CCUser> dataList = getUserList();
        // 分组中过滤后的在线用户
        Map<String, CCUser> temp = new HashMap<>();
        for (int i = 0; i < dataList.size(); i++) {
            CCUser user = dataList.get(i);
            String userId = user.getUserId();
            temp.put(userId, user);
        }
        // totalCount covers all online users except roles 0 and 4, grouped or not. For example,
        // online teacher (role 0), s1, s2 and s3 with one group [s1, sOffline] give group users
        // [s1], ungrouped [teacher, s2, s3] and total 3.
        int totalCount = 0;
        for (int position = 0; position < dataList.size(); position++) {
            CCUser user = dataList.get(position);
            int userRole = user.getUserRole();
            if (userRole != 0 &&
                    userRole != 4) {
                // 不统计角色 0 和 4 的用户
                totalCount++;
            }
        }
        // 给分组中在线用户总数重新赋值
        group.setTotalUser(totalCount);
        for (int position = 0; position < group.getGroups().size(); position++) {
            CCGroupInfo ccGroupInfo = (CCGroupInfo) group.getGroups().get(position);
            List<CCUser> roomlist = new ArrayList<>();
            for (int i = 0; i < ccGroupInfo.getUserIds().size(); i++) {
                String userId = (String) ccGroupInfo.getUserIds().get(i);
                CCUser user = temp.get(userId);
                if (user != null) {
                    roomlist.add(user);
                    temp.remove(userId);
                }
            }
            ccGroupInfo.setUserList(roomlist);
        }
        // 未分组的在线用户
        Collection<CCUser> c = temp.values();//得拿到value的集合
        ArrayList<CCUser> userlist = new ArrayList<>(c);
        group.setUserList(userlist);
        return group;
    }

    /**
     * 功能描述: 设置分组信息<br>
     * 用于老师端批量修改 所有分组信息<br>
     *
     * @param groupdType 分组类型
     * @param status   分组开关, 0 表示关闭
     * @param groups   分组列表
     * @param callBack 保存结果回调
     */
    public void saveGroupInfo(final int groupdType, final int status, List<CCGroupInfo> groups,
                              final CCAtlasCallBack<String> callBack) {

        com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject> ccRequestCallback =
                new com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject>() {

            @Override
            public void onFailure(int errorcode, String message) {
                callBack.onFailure(errorcode, message);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Closing clears the mute map and notifies listeners. A non-zero status only sets
                // the flag, and in this class only modifyUserList fills muteUserMap.
                if (status == 0) {
                    isOpenRoomGroup = false;
                    muteUserMap.clear();
                    if (interactListener != null) {
                        interactListener.roomGroup(status);
                    }
                } else {
                    isOpenRoomGroup = true;
                }
                callBack.onSuccess("");
            }
        };
        new CCGroupSaveRequest(groupdType, status,
                getRoomId(), mSessionId, getUserIdInPusher(), mUserAccount, mInteractBean.getLiveId(), groups, ccRequestCallback);
    }

    /**
     * 功能描述: 上麦<br>
     *
     * @param userId   用户id
     * @param callBack
     */
    public synchronized void upMaiForTeacher(String userId, final CCAtlasCallBack<Void> callBack) {
        com.bokecc.sskt.base.common.network.CCRequestCallback<String> requestCallback =
                new com.bokecc.sskt.base.common.network.CCRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(null);
            }

            @Override
            public void onFailure(int resCode, String result) {
                callBack.onFailure(resCode, result);
            }

        };
        // The result body is dropped. Success is reported as null.
        new CCTeacherUpMaiRequest(getRoomId(), userId, requestCallback);
    }

    /**
     * 功能描述: 下麦<br>
     *
     * @param userId   用户id
     * @param callBack
     */
    public synchronized void downMaiForTeacher(String userId, final CCAtlasCallBack<Void> callBack) {
        com.bokecc.sskt.base.common.network.CCRequestCallback<String> requestCallback =
                new com.bokecc.sskt.base.common.network.CCRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(null);
            }

            @Override
            public void onFailure(int resCode, String result) {
                callBack.onFailure(resCode, result);
            }

        };
        new CCTeacherDownMaiRequest(getRoomId(), userId, requestCallback);
    }

    /**
     * 举手申请
     */
    public void handsup(CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.handsup(callBack);
        }
    }

    /**
     * 取消举手申请
     */
    public void handsUpCancel(CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.handsUpCancel(callBack);
        }
    }

    /**
     * 老师取消允许学生的连麦请求
     *
     * @param userId
     */
    public void cancelInviteUserSpeak(String userId, CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.cancelInviteUserSpeak(userId, callBack);
        }
    }

    /**
     * 学生拒绝老师的连麦申请
     */
    public void refuseTeacherInvite(CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.refuseTeacherInvite(callBack);
        }
    }

    /**
     * 老师 请某个学生下麦
     *
     * @param userId
     */
    public void kickUserFromSpeak(String userId, CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.kickUserFromSpeak(userId, callBack);
        }
    }

    /**
     * 学生 下麦
     */
    public void handsDown(CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.handsDown(callBack);
        }
    }

    /**
     * 学生 举手
     **/
    public void studenthandup(boolean sesson, CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.Studenthandup(sesson, callBack);
        }
    }

    /**
     * 老师 允许某一个学生拥有举手权限
     *
     * @param userId
     */
    public void certainHandup(String userId, CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.certainHandup(userId, callBack);
        }
    }

    /**
     * 老师 连麦
     *
     * @param userId
     */
    public void inviteUserSpeak(String userId, CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.inviteUserSpeak(userId, callBack);
        }
    }

    /**
     * 学生 接受老师的连麦邀请
     */
    public void acceptTeacherInvite(CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.acceptTeacherInvite(callBack);
        }
    }

    /**
     * 设置上麦模式
     *
     * @param speakMode      上麦模式
     * @param ccBarLeyCallBack
     * @return 返回的 false:设置失败 true:设置成功
     */
    @Deprecated
    public boolean setSpeakMode(int speakMode, CCBarLeyCallBack<Void> ccBarLeyCallBack) {
        if (barleyMananger != null) {
            return barleyMananger.setSpeakMode(speakMode, ccBarLeyCallBack);
        }
        return false;
    }

    /**
     * 老师在单主流模式下开启某一个学生主流
     *
     * @param userId
     */
    public void changeMainStreamInSigleTemplate(String userId, CCBarLeyCallBack<Void> callBack) {
        if (barleyMananger != null) {
            barleyMananger.changeMainStreamInSigleTemplate(userId, callBack);
        }
    }

    /**
     * 功能描述: 踢出课堂<br>
     * 只有老师(角色 0)或有老师权限的学生(角色 4)才能踢
     *
     * @param userId 其他人的id
     * @return boolean 没有权限或踢出失败时返回false
     */
    public boolean kickUserFromRoom(String userId) {
        // The role is checked locally before the kick is sent, so other roles never reach the
        // socket.
        if (getRole() == 0 || getRole() == 4) {
            return CCSocketManager.getInstance().kickOut(userId);
        } else {
            return false;
        }
    }

    private  <T> void callbackForSuccessOnUIThread(final CCAtlasCallBack<T> callBack, final  T result){
        // The callback runs later on the main thread, never inline. A null callback is ignored at
        // that point.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null){
                    callBack.onSuccess(result);
                }
            }
        });
    }

    private <T> void callbackForFailureOnUIThread(final int errCode, final String errMsg, final CCAtlasCallBack<T> callBack){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callBack != null){
                    callBack.onFailure(errCode, errMsg);
                }
            }
        });
    }

    private void runOnUiThread(Runnable runnable){
        // mMainHandler must be set before any of the UI-thread helpers are used.
        mMainHandler.post(runnable);
    }

    /**
     * 获取用户数
     */
    @Deprecated
    public void getUserCount() {
        // Nothing is returned. This only runs checkInit.
        checkInit();
    }

    /**
     * 老师：关闭/开启 某同学视频
     *
     * @param toggleVideo
     * @param userId
     */
    public boolean toggleVideo(boolean toggleVideo, String userId) {
        // Role 0 may always toggle video. Role 4 may do so only when getMediaMode() is not 0,
        // whereas toggleAudio allows role 4 unconditionally.
        if (mRole == 0 || (mRole == 4 && getMediaMode() != 0)) {
            return CCSocketManager.getInstance().sockettoggleVideo(toggleVideo, userId);
        }
        return false;
    }

    /**
     * 关闭/开启 其他人语音
     *
     * @param toggleAudio
     * @param userId
     */
    public boolean toggleAudio(boolean toggleAudio, String userId) {
        if (mRole == 0 || mRole == 4) {
            return CCSocketManager.getInstance().sockettoggleAudio(toggleAudio, userId);
        }
        return false;
    }

    /**
     * @param isHoldBirdge true 让用户上台 false 让用户下台
     * @param userId       其他人的Id
     */
    public boolean AuthTeacherToTalker(boolean isHoldBirdge, String userId) {
        if (mRole == 0 || mRole == 4) {
            if (TextUtils.isEmpty(userId)) {
                return false;
            }
            // Without a room context or an online list, the call returns false even for roles 0
            // and 4. The target counts as "talker" when it is in the online list and as "audience"
            // otherwise.
            if (mRoomContext != null && mRoomContext.getOnLineUsers() != null) {
                String role = "audience";
                List<CCUser> users = mRoomContext.getOnLineUsers();
                for (CCUser user : users) {
                    if (user.getUserId().equals(userId)) {
                        role = "talker";
                    }
                }
                return CCSocketManager.getInstance().SetupTeacher(isHoldBirdge, userId, role);
            }
        }
        return false;
    }

    /**
     * 老师：授权学生自由画 & 取消
     *
     * @param bDraw  allow/forbid
     * @param userId the others'id
     */
    public boolean switchAuthUserDraw(boolean bDraw, String userId) {
        if (mRole == 0 || mRole == 4) {
            if (TextUtils.isEmpty(userId)) {
                return false;
            }
            if (mRoomContext != null && mRoomContext.getOnLineUsers() != null) {
                String role = "audience";
                List<CCUser> users = mRoomContext.getOnLineUsers();
                for (CCUser user : users) {
                    if (user.getUserId().equals(userId)) {
                        role = "talker";
                    }
                }
                return CCSocketManager.getInstance().switchAuthDraw(bDraw, userId, role);
            }
        }
        return false;
    }

    /**
     * 老师禁言、开启学生发言
     *
     * @param gagOne true 禁言 false 取消禁言
     */
    public boolean gagOne(boolean gagOne, String userId) {
        if ((mRole == 0 || mRole == 4) && mRoomContext != null && mRoomContext.getOnLineUsers() != null) {
            String role = "audience";
            List<CCUser> users = mRoomContext.getOnLineUsers();
            for (CCUser user : users) {
                if (user.getUserId().equals(userId)) {
                    role = "talker";
                }
            }
            // The socket call takes the opposite flag: gagOne true sends false. mGagList changes
            // only when the socket call returned true.
            boolean gag = !gagOne;
            boolean ret = CCSocketManager.getInstance().gagOne(gag, userId, role);
            if (ret) {
                if (gagOne) {
                    // Gagging the same user twice adds two entries, and one un-gag removes only
                    // one of them.
                    mGagList.add(userId);
                } else {
                    mGagList.remove(userId);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 老师:开启/关闭 聊天和接受老师同步
     * @param teacher
     */
    public boolean tiggerOne(boolean teacher, String userId) {
        if ((mRole == 0 || mRole == 4) && mRoomContext != null && mRoomContext.getOnLineUsers() != null) {
            String role = "audience";
            List<CCUser> users = mRoomContext.getOnLineUsers();
            for (CCUser user : users) {
                if (user.getUserId().equals(userId)) {
                    role = "talker";
                }
            }
            // The flag is inverted before sending, as in gagOne, and the role is worked out the
            // same way.
            boolean ret = CCSocketManager.getInstance().tiggerOne(!teacher, userId, role);
            if (ret) {
                return true;
            }
        }
        return false;
    }

    /**
     * 发送文档操作命令
     *
     * @param msg
     */
    public void sendDocOperator(String msg) {
        // Exceptions from the socket layer are handled here and never reach the caller, who gets
        // no result either way.
        try {
            CCSocketManager.getInstance().sendDocOperator(msg);
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    /**
     * 切换文档
     *
     * @param resultTrigger
     */
    public void sendDocPPTTrigger(String resultTrigger) {
        try {
            CCSocketManager.getInstance().sendDocPPTTrigger(resultTrigger);
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    /**
     * 发送插入多媒体到服务器
     *
     * @param resultMedia
     */
    public void sendInsertMedia(String resultMedia) {
        try {
            CCSocketManager.getInstance().sendInsertMedia(resultMedia);
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    /**
     * 同步播放器操作
     *
     * @param width      宽
     * @param height     高
     * @param left
     * @param top
     * @param operType   操作类型
     * @param position   播放位置
     * @param id         文件id
     * @param name       文件名字
     * @param duraTime   播放总时长
     * @param actionType 动作类型
     * @param data       操作的时的某些属性记录
     */
    public void sendVideoOperator(double width,
                                  double height,
                                  double left,
                                  double top,
                                  int operType,
                                  final String position,
                                  String id,
                                  String name,
                                  int duraTime,
                                  String actionType,
                                  String mediaType,
                                  String data,
                                  String mediaId) {
        try {
            // Without interact data the operation is silently skipped.
            if (mInteractBean != null) {
                CCSocketManager.getInstance().videoOperator(width,
                        height,
                        left,
                        top,
                        operType,
                        position,
                        id,
                        name,
                        duraTime,
                        actionType,
                        mediaType,
                        data,
                        mediaId);
            }
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    /**
     * 发布自定义消息
     *
     * @param data
     */
    public void sendPublishMessage(JSONObject data) {
        // Unlike the send methods above, this call has no try block, so exceptions reach the
        // caller.
        CCSocketManager.getInstance().sendPublishMessage(data);
    }

    /**
     * 发布蓝牙设备连接状态
     *
     * @param status
     */
    public void sendBluetoothStatus(String status) {
        CCSocketManager.getInstance().updateUserSetting(getUserIdInPusher(), "bluetooth", status);
    }

    /**
     * 请求房间全量数据, 仅在数据比本地新时处理
     *
     */
    private synchronized void requestAllRoomData() {
        // Only one full-room request can be in flight. Calls made while the flag is set return at
        // once and are not queued.
        if (isRequestAllRoomData) {
            return;
        }
        isRequestAllRoomData = true;
        com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject> callBack =
                new com.bokecc.sskt.base.common.network.CCRequestCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    int usersSeq = result.optInt("usersSeq");
                    int settingSeq = result.optInt("settingSeq");
                    Tools.log(CCAtlasClient.class.getSimpleName(), "requestAllRoomData onSuccess: data settingSeq:" + settingSeq
                            + ", loacal mSettingSeq:" + mSettingSeq
                            + ",  data usersSeq:" + usersSeq
                            + ", loacal mUsersSeq:" + mUsersSeq);
                    // Both sequence numbers are overwritten whenever either one is newer. For
                    // example, local (usersSeq 5, settingSeq 3) and server (6, 2) are accepted,
                    // and mSettingSeq drops to 2. Server data with neither number newer is only
                    // logged.
                    if (usersSeq > mUsersSeq || settingSeq > mSettingSeq) {
                        mUsersSeq = usersSeq;
                        mSettingSeq = settingSeq;
                        String resulata = result.toString();
                        Tools.log(CCAtlasClient.class.getSimpleName(), "requestAllRoomData onSuccess  result" + resulata);
                        handleRoomContext(resulata, true);
                    } else {
                        Tools.log(CCAtlasClient.class.getSimpleName(), "requestAllRoomData onSuccess data not latest");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.handleException(CCAtlasClient.class.getSimpleName(), e);
                }
                // This reset sits after the try/catch, so a parse or handling exception still
                // clears the flag and the next call can issue a new request.
                isRequestAllRoomData = false;
            }

            @Override
            public void onFailure(int errcode, String errorMsg) {
                // The flag must also be cleared on failure, or every later requestAllRoomData call
                // would return early.
                isRequestAllRoomData = false;
                Tools.log(CCAtlasClient.class.getSimpleName(), "requestAllRoomData onFailure  errorMsg:" + errorMsg);
            }
        };
        new CCRoomRequest(getRoomId(), callBack);
    }

    /**
     * 功能描述: 获取room地址
     */
    private String getSocketURL() {
        if (mInteractBean == null) {
            return null;
        }
        // The result has the form chatURL/roomId?sessionid=<session>&platform=2&terminal=1. It is
        // null when no interact data is set.
        StringBuffer sb =
                new StringBuffer().append(mInteractBean.getChatURL()).append('/').append(mInteractBean.getRoom().getRoomId())
                        .append("?sessionid=").append(mInteractBean.getUserSessionId())
                        .append("&platform=")
                        .append(2)
                        .append("&terminal=")
                        .append(1);
        return sb.toString();
    }

    /**
     * A type of 0 updates the audio setting and any other value updates video. The listener gets
     * !isTeacherDo as its control flag. Any exception, such as a null interact bean, is caught and
     * logged, so the update just stops.
     */
    private void callBackForMediaStatus(boolean open, int type) {
        try{
            if (type == 0) {
                mInteractBean.getUserSetting().setAllowAudio(open);
                if (mOnMediaListener != null) {
                    mOnMediaListener.onAudio(mInteractBean.getUserId(), open, !isTeacherDo);
                }
            } else {
                mInteractBean.getUserSetting().setAllowVideo(open);
                if (mOnMediaListener != null) {
                    mOnMediaListener.onVideo(mInteractBean.getUserId(), open, !isTeacherDo);
                }
            }
            //主动改变角色音视频状态 同步到在线用户状态
            if (mRoomContext != null && mRoomContext.getOnLineUsers() != null) {
                // Only the first online entry with the own user id is updated, because the loop
                // breaks at that match.
                for (CCUser user : mRoomContext.getOnLineUsers()) {
                    if (user.getUserId().equals(mInteractBean.getUserId())) {
                        if(type == 0){
                            user.getUserSetting().setAllowAudio(open);//同步改变 角色的在线用户音频状态
                        }else{
                            user.getUserSetting().setAllowVideo(false);//同步改变角色的在线用户视频状态，默认关闭
                        }
                        break;
                    }
                }
            }
        }catch (Exception e){
            Tools.handleException(e);
        }
    }
    /**
     * 如果断开连接，那么判断是否广播关视频，mqtt分类
     */
    private void updateSpeakStatusToDisconnect(CCUser user) {
        if (oldPusherUser != null) {
            for (CCUser oldUser : oldPusherUser) {
                if (oldUser.getUserId().equals(user.getUserId())) {
                    //自定义情况下，上麦时设置
                    if (oldUser.getCustom() > 0) {
                        updateCustomStatus(oldUser.getCustom(), user.getUserId(), new CCAtlasCallBack<String>() {
                            @Override
                            public void onSuccess(String data) {
                                Tools.log("CCAtlasClient", "updateSpeakStatusToDisconnect---->onSuccess: ");
                            }
                            @Override
                            public void onFailure(int errorCode, String errorStr) {
                                Tools.log("CCAtlasClient", "updateSpeakStatusToDisconnect---->onFailure" + errorStr);
                            }
                        });
                    }
                    //切换方案情况下，上麦时设置
                    if (oldUser.getLianmaiStatus() != 3 && (oldUser.getLianmaiStatus() == 1 || oldUser.getLianmaiStatus() == 2 || oldUser.getLianmaiStatus() == 4)) {
                        // The old lianmai status (1, 2 or 4) is sent back. Any response clears
                        // oldPusherUser, so later calls find no list and send nothing. A failure
                        // keeps the list.
                        mAtlasService.updateSpeakPatch(
                                mInteractBean.getRoom().getRoomId(), mInteractBean.getUserId(), oldUser.getLianmaiStatus(), null,
                                new EasyCallback() {
                                    @Override
                                    public void onResponse(EasyCall easyCall, EasyResponse response) {
                                        oldPusherUser =null;
                                    }
                                    @Override
                                    public void onFailure(EasyCall easyCall, Throwable throwable) {
                                    }
                                });

                    }
                }
            }
        }
    }
    /**
     * 用户入房间回调
     * 进来 oldlist 里面没有，在 newlist中存在 即可
     */
    private void joinRoomUser(ArrayList<CCUser> oldlist) {
        // A null or empty old list reports no join. Only the first new user found is reported,
        // even if several joined at once.
        if (mRoomContext != null && mRoomContext.getOnLineUsers() != null && oldlist != null && oldlist.size() > 0) {
            boolean isjoinUser = false;
            CCUser user=null;
            for (CCUser newUser : mRoomContext.getOnLineUsers()) {
                // Membership here uses CCUser equality through contains, while exitRoomUser
                // matches through isContainsUser.
                if (!oldlist.contains(newUser)) {
                    isjoinUser = true;
                    user=newUser;
                    break;
                }
            }
            if (mOnUserRoomStatus != null&&isjoinUser) {
                CCUserRoomStatus status=new CCUserRoomStatus();
                status.setUserId(user.getUserId());
                status.setUserName(user.getUserName());
                mOnUserRoomStatus.OnJoinRoomUser(status);
            }
        }
    }
    /**
     * 用户退出房间回调
     * 退出 oldlist 有，newlist 中不存在
     */
    private void exitRoomUser(ArrayList<CCUser> oldlist) {
        // A null or empty old list reports no exit. Only the first departed user found is
        // reported.
        if (mRoomContext != null && mRoomContext.getOnLineUsers() != null && oldlist != null && oldlist.size() > 0) {
            boolean isexitUser = false;
            CCUser exituser=null;
            for (CCUser olduser : oldlist) {
                if (!isContainsUser(mRoomContext.getOnLineUsers(),olduser)) {
                    isexitUser = true;
                    exituser=olduser;
                    break;
                }
            }
            if (mOnUserRoomStatus != null&&isexitUser) {
                CCUserRoomStatus status=new CCUserRoomStatus();
                status.setUserId(exituser.getUserId());
                status.setUserName(exituser.getUserName());
                mOnUserRoomStatus.OnExitRoomUser(status);
            }
        }
    }

    /**
     * 处理音频控制
     *
     * @param isAudioControl 传给音频回调的控制标记
     */
    private void dealAudio(UserSettingResult userBean, boolean isAudioControl) {
        try {
            // A null mInteractBean throws here and is caught below. dealVideo checks for null
            // instead and goes on to the listener.
            if (mInteractBean.getUserId().equals(userBean.getUserId())) {
                if (isSelfAudio) {
                    Tools.log("CCAtlasClient", "dealAudio :" + "isSelfAudio");
                    isSelfAudio = false;
                    return;
                }
                if (streamManager != null) {
                    // Local audio follows the server setting only for the own user. Settings for
                    // other users reach the listener only.
                    if (userBean.getUserSetting().isAllowAudio()) {
                        streamManager.enableLocalAudio(true);
                    }else{
                        streamManager.enableLocalAudio(false);
                    }
                }
            }
            //被角色禁音 等
            if (mOnMediaListener != null) {
                mOnMediaListener.onAudio(userBean.getUserId(), userBean.getUserSetting().isAllowAudio(), isAudioControl);
            }
        } catch (Exception e) {
            Tools.handleException("CCAtlasClient", e);
        }
    }
    private void dealVideo(UserSettingResult userBean, boolean isVideoControl) {
        if (mInteractBean != null && mInteractBean.getUserId() != null && mInteractBean.getUserId().equals(userBean.getUserId())) {
            // Same one-shot rule as dealAudio: the flag is cleared and neither the local video nor
            // the listener is touched for this event.
            if (isSelfVideo) {
                Tools.log("CCAtlasClient", "dealVideo :" + "isSelfVideo");
                isSelfVideo = false;
                return;
            }
            if (streamManager != null) {
                if (userBean.getUserSetting().isAllowVideo()) {
                    streamManager.enableLocalVideo(true);
                } else {
                    streamManager.enableLocalVideo(false);
                }
            }
        }
        if (mOnMediaListener != null) {
            mOnMediaListener.onVideo(userBean.getUserId(), userBean.getUserSetting().isAllowVideo(), isVideoControl);
        }
    }
    /**
     * 双师主动开启操作
     */
    private void doubleSwitchOnFunc() {
        for (SubscribeRemoteStream Remote : getSubscribeRemoteStreams()) {
            if (mClientObserver != null) {
                if (Remote.getRemoteStream().getTemplate() == 8) {//8对应双师流
                    mClientObserver.onStreamAllowSub(Remote);
                }
            }
        }
        //通知切换到双师老师房间的文档
        if (mInteractBean != null && mInteractBean.getTechRoomId() != null) {
            if (mOnDoubleTeacherDocListener != null) {
                mOnDoubleTeacherDocListener.doubleTeacherToDoc(mInteractBean.getTechRoomId());
            }
        }
        // 切换文档状态时，老师属性与文档画笔状态 重新设置
        if (mOnDoubleTeacherIsDrawListener != null) {
            if (isAuthDraw) {
                mOnDoubleTeacherIsDrawListener.DoubleTeacherIsDraw(!isAuthDraw);
            }
            if (isSetupTeacher) {
                mOnDoubleTeacherIsDrawListener.DoubleTeacherIsSetUpTeacher(!isSetupTeacher);
            }
        }
        if (mOnDoubleTeacherListener != null) {
            mOnDoubleTeacherListener.isDoubleTeacher(isDoubleSwitchOn);
        }
        if(barleyMananger != null) {
            barleyMananger.doubleTeacherSpeakDown();//老师主动开启双师下台
        }
    }
    /**
     * 双师主动关闭操作
     */
    private void doubleSwitchOffFunc() {
        // This mirrors doubleSwitchOnFunc. Template 8 streams are removed, the own room's document
        // is restored, and the saved draw and teacher flags are sent unchanged.
        for (SubscribeRemoteStream Remote : getSubscribeRemoteStreams()) {
            if (mClientObserver != null) {
                if (Remote.getRemoteStream().getTemplate() == 8) {//8对应双师流
                    mClientObserver.onStreamRemoved(Remote);
                }
            }
        }
        //通知切换回本房间的文档
        if (mInteractBean != null) {
            if (mOnDoubleTeacherDocListener != null) {
                mOnDoubleTeacherDocListener.doubleTeacherToDoc(mInteractBean.getRoom().getRoomId());
            }
        }
        // 切换文档状态时，老师属性与文档画笔状态 重新设置
        if (mOnDoubleTeacherIsDrawListener != null) {
            if (isAuthDraw) {
                mOnDoubleTeacherIsDrawListener.DoubleTeacherIsDraw(isAuthDraw);
            }
            if (isSetupTeacher) {
                mOnDoubleTeacherIsDrawListener.DoubleTeacherIsSetUpTeacher(isSetupTeacher);
            }
        }
        if (mOnDoubleTeacherListener != null) {
            mOnDoubleTeacherListener.isDoubleTeacher(isDoubleSwitchOn);
        }
    }
    /**
     * With true, every remote stream whose userInfo is nonzero is muted. With false, those streams
     * are unmuted and local audio is enabled. Nothing happens before a room context exists.
     */
    public void setSubStreamAudio(boolean enableAudio) {
        if (mRoomContext == null) {
            return;
        }
        if (enableAudio) {//老师或者学生端 开麦时 需要静音和拉取流
            for (int i = 0; i < mAllRemoteStreams.size(); i++) {
                if (mAllRemoteStreams.get(i).getUserInfo() != 0) {
                    if (streamManager != null) {
                        streamManager.muteRemoteAudioStream(mAllRemoteStreams.get(i), true);
                    }
                }
            }
            // agoAudioStatus ends true only if the own online entry disallows audio. In that case
            // local audio stays enabled. Otherwise it is disabled.
            agoAudioStatus = false;
            for (CCUser online : mRoomContext.getOnLineUsers()) {
                if (online.getUserId().equals(mInteractBean.getUserId()) && !online.getUserSetting().isAllowAudio()) {//用户具备语音权限时候不开麦
                    if (streamManager != null) {
                        streamManager.enableLocalAudio(true);
                        agoAudioStatus = true;
                    }
                }
            }
            if (!agoAudioStatus && streamManager != null) {
                streamManager.enableLocalAudio(false);
            }
        } else {
            for (int i = 0; i < mAllRemoteStreams.size(); i++) {
                if (mAllRemoteStreams.get(i).getUserInfo() != 0 && streamManager != null) {
                    streamManager.muteRemoteAudioStream(mAllRemoteStreams.get(i), false);
                }
            }
            if (streamManager != null) {
                streamManager.enableLocalAudio(true);
            }
        }
    }
    /**
     * 同步DOM状态
     */
    public synchronized void DomSynEvent(String custom, final String domStatus, int validationTime, int actualTime, final CCAtlasCallBack<String> callBack) {
        ObjectHelper.requireNonNull(custom, "userId == null");
        ObjectHelper.requireNonNull(domStatus, "streamId == null");
        ObjectHelper.requireNonNull(callBack, "callBack == null");
        new CCDomSynRequest(custom, domStatus,  validationTime, actualTime, new com.bokecc.sskt.base.common.network.CCRequestCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(org.json.JSONObject jsonObject) {
                callBack.onSuccess(Tools.getString(R.string.cc_dom_sync_suc));
            }

            @Override
            public void onFailure(final int responseCode, final String discription) {
                callBack.onFailure(responseCode, discription);
            }
        });
    }
    /**
     * 获取聊天历史纪录
     */
    public void getChatHistory(final CCAtlasCallBack<ChatMsgHistory> callBack) {
        // The request uses the stored account, the room id and the session id. The result is
        // passed on unchanged.
        ObjectHelper.requireNonNull(callBack, "callBack == null");
        new CCChatHistoryRequest(mUserAccount,getRoomId(), mSessionId, new com.bokecc.sskt.base.common.network.CCRequestCallback<ChatMsgHistory>() {
            @Override
            public void onSuccess(ChatMsgHistory chatMsgHistory) {
                callBack.onSuccess(chatMsgHistory);
            }

            @Override
            public void onFailure(final int responseCode, final String discription) {
                callBack.onFailure(responseCode, discription);
            }
        });
    }
    /**
     * 上传图片到服务器返回URL
     */
    public void getUpLoadImageUrl(String file, long fileSize,  final CCAtlasCallBack<String> callBack) {
        // Without an interact bean the callback gets code 1004 and no request is made.
        ObjectHelper.requireNonNull(callBack, "callBack == null");
        if (mInteractBean == null) {
            callBack.onFailure(1004, "mInteractBean == null");
            return;
        }
        new CCUploadImageUrlRequest(mUserAccount,getRoomId(), file,fileSize, new com.bokecc.sskt.base.common.network.CCRequestCallback() {
            @Override
            public void onSuccess(Object s) {
                // The success value is cast to String, so any other type throws inside the
                // callback.
                callBack.onSuccess((String) s);
            }

            @Override
            public void onFailure(final int responseCode, final String discription) {
                callBack.onFailure(responseCode, discription);
            }
        });
    }
    /**
     * 获取图片上传 Token
     */
    public void getPicUploadToken(CCAtlasCallBack<PicToken> callBack) {
        ObjectHelper.requireNonNull(callBack, "callBack == null");
        // Without an interact bean the callback gets code 1004 and no request is made.
        if (mInteractBean == null) {
            callBack.onFailure(1004, "mInteractBean == null");
            return;
        }
        new CCUploadImageTokenRequest(mInteractBean.getUserId(), getRoomId(), new com.bokecc.sskt.base.common.network.CCRequestCallback<PicToken>() {
            @Override
            public void onSuccess(PicToken picToken) {
                callBack.onSuccess(picToken);
            }
            @Override
            public void onFailure(int code, String message) {
                callBack.onFailure(code, message);
            }
        });
    }
    /**
     * 更新自定义属性
     */
    public void updateCustomStatus(int custom, String publishId, CCAtlasCallBack<String> callBack) {
        // Without an interact bean the callback gets code 1004 and no request is made. On success
        // the callback receives null, not the server text.
        ObjectHelper.requireNonNull(callBack, "callBack == null");
        if (mInteractBean == null) {
            callBack.onFailure(1004, "mInteractBean == null");
            return;
        }
        new CCUpdateCustomStatusRequest(publishId, mInteractBean.getRoom().getRoomId(), custom,
                new com.bokecc.sskt.base.common.network.CCRequestCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        callBack.onSuccess(null);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        callBack.onFailure(i, s);
                    }
                });
    }
    /**
     * 获取上一个PPT 文档的msgId
     */
    public String getLastPPtMsgId() {
        String msgId;
        // This returns an empty string while no msgId is recorded. Otherwise it returns the most
        // recently added one.
        if (msgIdList.size() == 0) {
            msgId = "";
        } else {
            msgId = msgIdList.get(msgIdList.size() - 1);
        }
        return msgId;
    }

    /**
     * 获取上一个PPT 房间号
     */
    public String getLastPPtDocRoomId() {
        return lastDocRoomId;
    }
    /**
     * 上报PPT翻页信息，仅在上报开关打开时生效
     */
    public void pptReport(String docId, String docName, String pageId, int page,
                              int pptCurStep, int pptMaxSetp, String docType, String domIndex, String customA) {
        // Nothing is reported without an interact bean or while page_change_switch is off. The
        // request result is ignored either way.
        if (mInteractBean == null) {
            return;
        }
        if(!page_change_switch){//配置总开关 true 允许上报
            return;
        }
        new CCPptReportRequest(mUserAccount, mRoomId, mInteractBean.getLiveId(), mInteractBean.getUserId(), getRoleStr(mRole), mInteractBean.getUserName(),
                docId, docName, pageId, page, pptCurStep, pptMaxSetp, docType, domIndex, customA, new com.bokecc.sskt.base.common.network.CCRequestCallback() {
            @Override
            public void onSuccess(Object o) {
            }
            @Override
            public void onFailure(int responseCode, String discription) {
            }
        });

    }
    /**
     * 设置是否关闭mqtt 和 IM
     */
    public void closeMqttAndIM(boolean isCloseMqttAndIm) {
        this.isCloseMqttAndIm = isCloseMqttAndIm;
    }
    /**
     * 设置聊天监听
     */
    public void setCCChatListener(CCChatListener listener) {
        Tools.log("CCAtlasClient", "setCCChatListener");
        this.mCCChatListener = listener;
    }
    /**
     * 发送消息，用于聊天
     */
    public void sendMsg(String msg) {
        try {
            Tools.log("CCAtlasClient", "sendMsg");
            // If a chat rule blocks the message, it goes to mCCChatListener.onError and is not
            // sent. Without a listener it is only printed.
            judgeRoomChatStatus();
            CCSocketManager.getInstance().socketsendMsg(msg);
        } catch (ChatMsgIllegalException e) {
            e.printStackTrace();
            if (mCCChatListener != null) {
                mCCChatListener.onError(e.getMessage());
            }
        }

    }
    /**
     * 发送图片消息
     */
    public void sendPic(String picName) {
        try {
            Tools.log("CCAtlasClient", "sendPic");
            // This applies the same chat rule as sendMsg. The picture name is wrapped before
            // sending.
            judgeRoomChatStatus();
            CCSocketManager.getInstance().socketsendMsg(transformPicMsg(picName));
        } catch (ChatMsgIllegalException e) {
            e.printStackTrace();
            if (mCCChatListener != null) {
                mCCChatListener.onError(e.getMessage());
            }
        }

    }
    /**
     * 图片名  转 对应的聊天内容
     */
    public String transformPicMsg(String picName) {
        // For example, picName "a.png" becomes "[img_a.png]".
        return "[img_" + picName + "]";
    }
    /**
     * 判断聊天能否进行，目前只判断业务逻辑
     */
    private void judgeRoomChatStatus() throws ChatMsgIllegalException {
        // Only role 1 is checked. Other roles can send whether or not the room or the user is
        // gagged.
        int role = getRole();
        if (role == 1) {
            if(isRoomGag()||isGag()){
                throw new ChatMsgIllegalException(Tools.getString(R.string.cc_chat_error_tip));
            }
        }
    }
    /**
     * 判断是否全体禁言
     */
    public boolean isRoomGag() {
        Tools.log("CCAtlasClient", "isRoomGag");
        return !getInteractBean().isAollowChat();
    }
    /**
     * 判断是否是个人禁言
     * 老师和班主任不视为禁言
     */
    public boolean isGag() {
        Tools.log("CCAtlasClient", "isGag");
        // Roles 0 and 4 never count as gagged, whatever their own chat setting is.
        return (!(getRole() == 0 || getRole() == 4) && !getInteractBean().getUserSetting().isAllowChat());

    }
    /**
     * 全体禁言
     */
    public void gagAll(CCChatCallBack<Void> ccChatCallBack) {
        boolean allow = false;
        allowChat(allow, ccChatCallBack);
    }
    /**
     * 解除禁言
     */
    public void cancelGagAll(CCChatCallBack<Void> ccChatCallBack) {
        boolean allow = true;
        allowChat(allow, ccChatCallBack);
    }
    /**
     * 允许或不允许聊天
     */
    public void allowChat(boolean allow, final CCChatCallBack<Void> ccChatCallBack) {
        // Only roles 0 and 4, with a non-empty account id and room id, may change chat. Otherwise
        // the callback gets a no-permission failure and nothing is sent.
        if (!(mRole == 0 || mRole == 4) || TextUtils.isEmpty(getAccountId()) || TextUtils.isEmpty(getRoomId())) {
            if (ccChatCallBack != null) {
                ccChatCallBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
            }
        } else {
            Map<String, Object> params = new ConcurrentHashMap<>();
            // Values go as strings, so allow false is sent as "false".
            params.put("allow_chat", String.valueOf(allow));
            modifyRoomSetting(params, ccChatCallBack);
        }
    }
    public void changeRoomAudioState(boolean allow, final CCChatCallBack<Void> ccChatCallBack){
        Map<String, Object> params = new ConcurrentHashMap<>();
        // This is sent as a room setting with no role or id check, for example "allow_audio" with
        // "true".
        params.put("allow_audio", String.valueOf(allow));
        modifyRoomSetting(params, ccChatCallBack);
    }
    /**
     * 全体下麦
     */
    public void allKickDownMai(final CCChatCallBack<Void> ccChatCallBack){
        Map<String, Object> params = new ConcurrentHashMap<>();
        // Setting allow_speak to "false" applies to the whole room at once.
        params.put("allow_speak", String.valueOf(false));
        modifyRoomSetting(params, ccChatCallBack);
    }
    public void changeRoomStudentBitrate(int BitrateType, final CCChatCallBack<Void> ccChatCallBack) {
        // A live room is refused as not supported before the role is checked.
        if(isRoomLive()){
            if (ccChatCallBack != null) {
                ccChatCallBack.onFailure(Tools.getString(R.string.cc_barley_not_support));
            }
            return;
        }
        if (!(mRole == 0 || mRole == 4)) {
            if (ccChatCallBack != null) {
                ccChatCallBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
            }
        } else {
            Map<String, Object> params = new ConcurrentHashMap<>();
            // The bitrate type is sent as a string, so 2 becomes "2".
            params.put("talker_bitrate", String.valueOf(BitrateType));
            modifyRoomSetting(params, ccChatCallBack);
        }
    }

    public void changeRoomTeacherBitrate(int bitrate, final CCChatCallBack<Void> callBack) {
        // A live room refuses the change before the role check, so even a teacher gets the "not
        // supported" failure here and no request is sent.
        if (isRoomLive()) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_not_support));
            }
            return;
        }

        // Only roles 0 and 4 may change room settings. Any other role gets a no-permission failure
        // and no request.
        if (getRole() == 0 || getRole() == 4) {
            Map<String, Object> params = new ConcurrentHashMap<>();
            // The bitrate is sent as a string, for example 500 becomes "500".
            params.put("publisher_bitrate", String.valueOf(bitrate));
            modifyRoomSetting(params, callBack);
        } else {
            if (callBack != null)
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
        }
    }

    /**
     * Returns true only when the request was sent. The server's answer arrives later through
     * callBack, so true does not mean the mode changed.
     */
    public boolean setMediaMode(int mediamode, final CCChatCallBack<Void> callBack) {
        if (isRoomLive()) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_not_support));
            }
            return false;
        }
        if (mRole == 0 || mRole == 4) {
            Map<String, Object> params = new ConcurrentHashMap<>();
            // Mode 0 maps to "2" and every other value maps to "1". For example, setMediaMode(3,
            // cb) sends video_mode "1".
            params.put("video_mode", mediamode == 0 ? "2" : "1");
            modifyRoomSetting(params, callBack);
        } else {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the request was sent. The result comes through callBack.
     */
    public boolean setLianmaiMode(int mode, final CCChatCallBack<Void> callBack) {
        if (isRoomLive()) {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_not_support));
            }
            return false;
        }
        if (mRole == 0 || mRole == 4) {
            Map<String, Object> params = new ConcurrentHashMap<>();
            // Mode 0 maps to "2", 1 maps to "1", and any other value maps to "3". For example, -1
            // sends classtype "3".
            params.put("classtype", mode == 0 ? "2" : mode == 1 ? "1" : "3");
            modifyRoomSetting(params, callBack);
        } else {
            if (callBack != null) {
                callBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
            }
            return false;
        }
        return true;
    }

    /**
     * Adds the caller's id and room id to the given map and overwrites any "userid" or
     * "live_roomid" keys already in it.
     */
    private void modifyRoomSetting(Map<String, Object> map, final CCChatCallBack<Void> callBack) {
        // getAccountId() and getRoomId() must be non-null, because ConcurrentHashMap throws
        // NullPointerException on a null value.
        map.put("userid", getAccountId());
        map.put("live_roomid", getRoomId());
        new CCCallRoomSettingRequest(map, new com.bokecc.sskt.base.common.network.CCRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                if (callBack != null) {
                    // The server result is dropped. Callers only learn that the request succeeded.
                    callBack.onSuccess(null);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (callBack != null) {
                    // Only the message is forwarded. errCode does not reach the caller.
                    callBack.onFailure(errMsg);
                }
            }
        });
    }

    @Deprecated
    public void join(String sessionid, String accountId, String urlparam, boolean isrtmpendexists,
                      final CCAtlasCallBack<CCInteractBean> callBack) {
        // Joins the room held in mRoomId.
        join(mRoomId, sessionid,accountId,urlparam,isrtmpendexists,callBack);
    }

    @Deprecated
    public synchronized void unpublish(final CCAtlasCallBack<Void> callBack) {
        // Only role 0 stops the live before unpublishing. Other roles unpublish locally at once.
        if (mRole == 0) {
            if (!isRoomLive()) {//直播未开始，推流直接取消
                if (callBack != null) {
                    // With a null callBack no local unpublish happens. In the live branch the live
                    // is still stopped.
                    unLocalPublish(callBack);
                }
            } else {
                stopLive(new CCAtlasCallBack<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        if (callBack != null) {
                            // isPublish is set before unLocalPublish runs, so it is already true
                            // while the unpublish is in progress.
                            isPublish = true;
                            unLocalPublish(callBack);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callBack != null) {
                            isPublish = false;
                            callBack.onFailure(code, msg);
                        }
                    }
                });
            }
        } else {
            if (callBack != null) {
                unLocalPublish(callBack);
            }
        }
    }

    @Deprecated
    public synchronized void unLocalPublish(CCAtlasCallBack<Void> callBack) {
        unPublish(callBack);
    }

    @Deprecated
    public boolean isAuditorGag(String accountId) {
        return mGagList.contains(accountId);
    }

    @Deprecated
    public void setSubscribeRemoteStreams() {
        // This only logs the size of mAllRemoteStreams.
        Tools.log("AltasLiveManager"," 获取可以被订阅的流集合"+mAllRemoteStreams.size());
    }

    @Deprecated
    public void releaseDocListener() {
        mOnDocSyncMessageListener = null;
        mOnDoubleTeacherDocListener = null;
    }

    @Deprecated
    public void setOnUserRoomStatus(OnUserRoomStatus onUserRoomStatus) {
        this.mOnUserRoomStatus = onUserRoomStatus;
    }

    @Deprecated
    public void setRoomBroadcastListener(OnRoomBroadcastListener onRoomBroadcastListener) {
        this.mOnRoomBroadcastListener = onRoomBroadcastListener;
    }

    @Deprecated
    public void setOnDoubleTeacherIsDrawListener(OnDoubleTeacherIsDrawListener listener) {
        this.mOnDoubleTeacherIsDrawListener = listener;
    }

    @Deprecated
    public void setDoubleTeacherListener(OnDoubleTeacherListener mDoubleTeacherListener) {
        this.mOnDoubleTeacherListener = mDoubleTeacherListener;
    }

    public void setUpdateCustomStatus(CustomCallback callback) {
        this.mCustomCallback = callback;
    }

    @Deprecated
    public void isBarLeyClass(boolean isBarLey) {
        this.isBarLey = isBarLey;
    }

    @Deprecated
    public void setServiceDomain() {
        AtlasService.getInstance().setAtlasServive();
    }

    @Deprecated
    public void changeDomainRelease() {
        // Clears every stream collection, drops the room context, bean and gag list, and releases
        // the socket and IM singletons. Methods in this class that dereference mInteractBean
        // without a null check need it set again before they are called.
        mNotifyRemoteStreams.clear();

        mSubedRemoteStreams.clear();
        mRemovedstreams.clear();
        mSubableRemoteStreams.clear();
        mAllRemoteStreams.clear();

        mRoomContext = null;
        mInteractBean = null;
        mGagList.clear();

        CCSocketManager.getInstance().release();
        CCIMManager.getInstance().release();
    }

    @Deprecated
    public void createLocalStream(Context context, int resolution, boolean micopen) throws StreamException{
        createLocalStream(resolution);
    }

    public boolean setCameraType(boolean isfront) {
        if (streamManager != null) {
            return streamManager.setCameraType(isfront);
        }
        return false;
    }

    @Deprecated
    public void setMirror(SurfaceView view, boolean isMirror) throws StreamException{
        setLocalVideoMirror(isMirror);
    }

    @Deprecated
    public void attachLocalCameraStram(SurfaceView surfaceView)  throws StreamException{
        startPreview(context, 2);
    }

    @Deprecated
    public void detachLocalCameraStram(SurfaceView surfaceView)  throws StreamException{
        stopPreview();
    }

    @Deprecated
    public void closeLocalCameraStream() {
        destoryLocalStream();
    }

    @Deprecated
    public void switchCamera(final CCAtlasCallBack<Boolean> callBack) {
        switchCamera();
    }

    @Deprecated
    public void switchOnPublish(final CCAtlasCallBack<Void> callBack) {
        // Work is done only when the live has started and the role is 0 or 4. Otherwise callBack
        // is never called. A failure from getLiveStatus never reaches callBack either.
        getLiveStatus(new CCAtlasCallBack<CCStartBean>() {
            @Override
            public void onSuccess(final CCStartBean bean) {
                try {
                    if (bean.getStart() && (mRole == 0 || mRole == 4)) {
                        setResolution(resolution);
                        mAtlasService.streamAdded(mInteractBean.getRoom().getRoomId(),
                                mInteractBean.getUserId(), String.valueOf(mInteractBean.getAid())
                                , mVideoBitrate, mAudioBitrate, mStreamAddResolution,
                                System.currentTimeMillis(), null);
                        assistantUpdateSpeakStatus(mInteractBean.getUserId(), mInteractBean.getRoom().getRoomId(), "1", String
                                .valueOf(mInteractBean.getAid()), new CCAtlasCallBack<Void>() {
                            @Override
                            public void onSuccess(Void v) {
                                if (callBack != null) callBack.onSuccess(null);
                            }

                            // A failed speak-status update is not passed to callBack.
                            @Override
                            public void onFailure(int code, String msg) {
                            }
                        });
                        // isPublish becomes true as soon as the requests are issued, without
                        // waiting for the speak-status result.
                        isPublish = true;
                    }
                } catch (Exception e) {
                    // Exceptions, including a null mInteractBean, are printed and swallowed.
                    // callBack is not told.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Deprecated
    public synchronized void publish(boolean micphone, final CCAtlasCallBack<Void> callBack) {
        publish(callBack);
    }

    @Deprecated
    public synchronized void switchSpeakUnpublish(CCAtlasCallBack<Void> callBack) {
        // isPublish is cleared before the removal is reported.
        setResolution(resolution);
        isPublish = false;
        //上报移除流
        mAtlasService.streamRemove(mInteractBean.getRoom().getRoomId(),
                mInteractBean.getUserId(), String.valueOf(mInteractBean.getAid())
                , mVideoBitrate, mAudioBitrate, System.currentTimeMillis(), null);
        callbackForSuccessOnUIThread(callBack, null);
    }

    /**
     * 直播中停止推流处理
     */
    @Deprecated
    public synchronized void StreamExceptionUnpublish(CCAtlasCallBack<Void> callBack) {
        // Outside a live this returns without calling callBack.
        if (!isRoomLive()) return;
        unLocalPublish(new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void v) {
                if (callBack != null) callBack.onSuccess(null);
                Tools.log("CCAtlasClient", "---->onSuccess: StreamExceptionUnpublish");
            }

            @Override
            public void onFailure(int code, String msg) {

                // A failure is only logged. callBack is not called.
                Tools.log("CCAtlasClient", "---->onFailure: StreamExceptionUnpublish");
            }
        });
    }

    @Deprecated
    public int getSpeakStatus() {
        return mAssistSpeakStatus;
    }

    @Deprecated
    public void getRegion(CCStream stream, CCAtlasCallBack<String> callBack) {
        // Only the argument is checked. callBack is never called.
        ObjectHelper.requireNonNull(stream, "stream == null");
    }

    @Deprecated
    public void pauseAudio(CCStream stream, final CCAtlasCallBack<Void> callBack) {
        pauseAudio(stream);
    }

    @Deprecated
    public void playAudio(CCStream stream, final CCAtlasCallBack<Void> callBack) {
        playAudio(stream);
    }

    @Deprecated
    public void pauseVideo(CCStream stream, final CCAtlasCallBack<Void> callBack) {
        pauseVideo(stream);
    }

    @Deprecated
    public void playVideo(CCStream subableStream, final CCAtlasCallBack<Void> back) {
        playVideo(subableStream);
    }

    @Deprecated
    public void getConnectionSubStats(CCStream stream, final CCAtlasCallBack<ConnectionStatsWrapper> callBack) {
        // 比较结果不再使用，回调不会被调用
        if (mSubscription.size() > 0) {
            for (int i = 0; i < mSubscription.size(); i++) {
                CCSubScriptionBean subScriptionBean = mSubscription.get(i);
                subScriptionBean.getStream().getStreamId().equals(stream.getStreamId());
            }
        }
    }

    /**
     * 动态切换语音
     */
    @Deprecated
    public void setTalkerAudio(int audioMode) {
        // Before a room is joined this returns silently. The server response is ignored either
        // way.
        if (mInteractBean == null) return;
        mAtlasService.ChangeTalkerAudio(mInteractBean.getUserId(), mInteractBean.getRoom().getRoomId(),
                audioMode, new EasyCallback() {

                    @Override
                    public void onFailure(EasyCall call, Throwable tr) {

                    }

                    @Override
                    public void onResponse(EasyCall call, EasyResponse response) {
                    }
                });
    }

    @Deprecated
    public void recordStart(final CCAtlasCallBack<Void> callBack) {
        // Without a live id, the room's liveid is first fetched from stat and then recording is
        // started with it.
        if (mInteractBean.getLiveId() == null) {
            mAtlasService.stat(mInteractBean.getRoom().getRoomId(), new EasyCallback() {

                @Override
                public void onFailure(EasyCall call, Throwable tr) {
                }

                @Override
                public void onResponse(EasyCall call, EasyResponse response) {
                    try {
                        // The request is still issued when the body has no "liveid".
                        JSONObject json = ParseUtil.getJsonObj(response.string());
                        EasyCall easyCall = mAtlasService.recordStart(json.optString("liveid"), new EasyCallback() {

                            @Override
                            public void onFailure(EasyCall call, Throwable tr) {
                                // Every recording failure is reported with code 1004.
                                callbackForFailureOnUIThread(1004, tr.getMessage(), callBack);
                            }

                            @Override
                            public void onResponse(EasyCall call, EasyResponse response) {
                                String result = response.string();
                                try {
                                    // Success means only that ParseUtil accepted the body without
                                    // throwing. No field is read.
                                    ParseUtil.getJsonObj(result);
                                    CCAtlasClient.this.callbackForSuccessOnUIThread(callBack, null);
                                } catch (Exception e) {
                                    CCAtlasClient.this.callbackForFailureOnUIThread(1004, e.getMessage(), callBack);
                                }
                            }
                        });
                        // Each request is kept in mEasyCalls. The list must already be
                        // initialized, or this throws.
                        mEasyCalls.add(easyCall);
                    } catch (JSONException e) {
                        // A stat body that cannot be parsed is only printed. callBack is not
                        // called.
                        e.printStackTrace();
                    } catch (ApiException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } else {
            EasyCall easyCall = mAtlasService.recordStart(mInteractBean.getLiveId(), new EasyCallback() {

                @Override
                public void onResponse(EasyCall call, EasyResponse response) {
                    String result = response.string();
                    try {
                        ParseUtil.getJsonObj(result);
                        CCAtlasClient.this.callbackForSuccessOnUIThread(callBack, null);
                    } catch (Exception e) {
                        CCAtlasClient.this.callbackForFailureOnUIThread(1004, e.getMessage(), callBack);
                    }
                }

                @Override
                public void onFailure(EasyCall call, Throwable tr) {
                    CCAtlasClient.this.callbackForFailureOnUIThread(1004, tr.getMessage() ,callBack);
                }
            });
            mEasyCalls.add(easyCall);
        }
    }

    @Deprecated
    public void recordEnd(final CCAtlasCallBack<Void> callBack) {
        // Uses the same stat fallback for the live id as recordStart.
        if (mInteractBean.getLiveId() == null) {
            mAtlasService.stat(mInteractBean.getRoom().getRoomId(), new EasyCallback() {

                @Override
                public void onFailure(EasyCall call, Throwable tr) {
                }

                @Override
                public void onResponse(EasyCall call, EasyResponse response) {
                    try {
                        JSONObject json = ParseUtil.getJsonObj(response.string());
                        EasyCall easyCall = mAtlasService.recordEnd(json.optString("liveid"), new EasyCallback() {

                            @Override
                            public void onFailure(EasyCall call, Throwable tr) {
                                CCAtlasClient.this.callbackForFailureOnUIThread(1004, tr.getMessage(), callBack);
                            }

                            @Override
                            public void onResponse(EasyCall call, EasyResponse response) {
                                // The body is consumed but not parsed, so any HTTP response counts
                                // as success here. This differs from start, pause and resume.
                                response.string();
                                CCAtlasClient.this.callbackForSuccessOnUIThread(callBack, null);
                            }
                        });
                        mEasyCalls.add(easyCall);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ApiException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } else {
            EasyCall easyCall = mAtlasService.recordEnd(mInteractBean.getLiveId(), new EasyCallback() {

                @Override
                public void onResponse(EasyCall call, EasyResponse response) {
                    response.string();
                    CCAtlasClient.this.callbackForSuccessOnUIThread(callBack, null);
                }

                @Override
                public void onFailure(EasyCall call, Throwable tr) {
                    CCAtlasClient.this.callbackForFailureOnUIThread(1004, tr.getMessage(), callBack);
                }
            });
            mEasyCalls.add(easyCall);
        }
    }

    @Deprecated
    public void recordPause(final CCAtlasCallBack<Void> callBack) {
        // Uses the same stat fallback for the live id as recordStart.
        if (mInteractBean.getLiveId() == null) {
            mAtlasService.stat(mInteractBean.getRoom().getRoomId(), new EasyCallback() {

                @Override
                public void onFailure(EasyCall call, Throwable tr) {
                }

                @Override
                public void onResponse(EasyCall call, EasyResponse response) {
                    try {
                        JSONObject json = ParseUtil.getJsonObj(response.string());
                        EasyCall easyCall = mAtlasService.recordPause(json.optString("liveid"), new EasyCallback() {

                            @Override
                            public void onResponse(EasyCall call, EasyResponse response) {
                                String result = response.string();
                                try {
                                    ParseUtil.getJsonObj(result);
                                    CCAtlasClient.this.callbackForSuccessOnUIThread(callBack, null);
                                } catch (Exception e) {
                                    CCAtlasClient.this.callbackForFailureOnUIThread(1004, e.getMessage(), callBack);
                                }
                            }

                            @Override
                            public void onFailure(EasyCall call, Throwable tr) {
                                CCAtlasClient.this.callbackForFailureOnUIThread(1004, tr.getMessage(), callBack);
                            }
                        });
                        mEasyCalls.add(easyCall);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ApiException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } else {
            EasyCall easyCall = mAtlasService.recordPause(mInteractBean.getLiveId(), new EasyCallback() {

                @Override
                public void onResponse(EasyCall call, EasyResponse response) {
                    String result = response.string();
                    try {
                        ParseUtil.getJsonObj(result);
                        CCAtlasClient.this.callbackForSuccessOnUIThread(callBack, null);
                    } catch (Exception e) {
                        CCAtlasClient.this.callbackForFailureOnUIThread(1004, e.getMessage(), callBack);
                    }
                }

                @Override
                public void onFailure(EasyCall call, Throwable tr) {
                    CCAtlasClient.this.callbackForFailureOnUIThread(1004, tr.getMessage(), callBack);
                }
            });
            mEasyCalls.add(easyCall);
        }
    }

    @Deprecated
    public void recordResume(final CCAtlasCallBack<Void> callBack) {
        // There is no stat fallback here. getLiveId() is passed as is, even when it is null.
        EasyCall easyCall = mAtlasService.recordResume(mInteractBean.getLiveId(), new EasyCallback() {

            @Override
            public void onResponse(EasyCall call, EasyResponse response) {
                String result = response.string();
                try {
                    ParseUtil.getJsonObj(result);
                    CCAtlasClient.this.callbackForSuccessOnUIThread(callBack, null);
                } catch (Exception e) {
                    CCAtlasClient.this.callbackForFailureOnUIThread(1004, e.getMessage(), callBack);
                }
            }

            @Override
            public void onFailure(EasyCall call, Throwable tr) {
                CCAtlasClient.this.callbackForFailureOnUIThread(1004, tr.getMessage(), callBack);
            }
        });
        mEasyCalls.add(easyCall);
    }

    /**
     * 获取房间用户
     */
    @Deprecated
    public ArrayList<CCUser> getRoomUserList() {
        // Returns null before a room context exists. Otherwise it returns the context's own user
        // list.
        if (mRoomContext == null) return null;
        return mRoomContext.getOnLineUsers();
    }

    /**
     * Without an interact bean this returns the own account. Otherwise it returns the user id of
     * the online user whose stream id equals the zoom stream id. It returns null with no room
     * context, no online list, an empty id or no match.
     */
    @Deprecated
    public String getVideoZoom() {
        checkInit();
        if (mInteractBean == null) {
            return mUserAccount;
        }
        String streamId = mInteractBean.getVideZoom();
        if (mRoomContext == null || mRoomContext.getOnLineUsers() == null || Objects.equals(streamId, "")) {
            return null;
        }

        for (CCUser user : mRoomContext.getOnLineUsers()) {
            if (user.getStreamId().equals(streamId)) {
                return user.getUserId();
            }
        }
        return null;
    }

    /**
     * 获取流地址
     *
     * @param streamId
     */
    @Deprecated
    public void getPlayerVideoUrl(String streamId, final CCAtlasCallBack<String> callBack) {
        // callBack is called only after a parsed response, and url is null when "data" has no
        // "app_playurl". JSON errors, API errors and network failures are only logged, so callBack
        // gets no answer in those cases.
        mAtlasService.mediaVideoAudio(mUserAccount, streamId, new EasyCallback() {
            @Override
            public void onResponse(EasyCall call, EasyResponse response) {
                String result = response.string();
                String url;
                try {
                    JSONObject object = ParseUtil.getJsonObj(result);
                    JSONObject data = object.getJSONObject("data");
                    if (!data.isNull("app_playurl")) {
                        url = data.getString("app_playurl");
                    } else {
                        url = null;
                    }
                    callbackForSuccessOnUIThread(callBack, url);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(EasyCall call, Throwable throwable) {
                Tools.log("CCAtlasClient", "onFailure: " + throwable.getMessage());
            }
        });
    }

    /**
     * 重连服务器，重连直播流
     */
    @Deprecated
    public void streamServerReConnect(final CCAtlasCallBack<String> callBack) {
        // Platform 1 skips the reconnect entirely and reports "otherLive" as the result.
        if (huoDePlatform == 1) {
            callbackForSuccessOnUIThread(callBack, "otherLive");
            return;
        }
        if (mAllRemoteStreams != null) {
            for (int i = 0; i < mAllRemovedstreams.size(); i++) {
                mAllRemovedstreams.remove(i);
            }
        }
        //重连服务器
        Timer timer = new Timer();
        // Runs once after 100 ms on the Timer's own thread. If mInteractBean is null by then,
        // nothing is requested and callBack is never called.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mInteractBean != null) {
                    createToken(mInteractBean.getAreaCode(), mRole, "1", new CCAtlasCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            //析构本地流
                            destoryLocalStream();
                            mNotifyRemoteStreams.clear();
                            mSubedRemoteStreams.clear();
                            mRemovedstreams.clear();
                            mSubableRemoteStreams.clear();
                            mAllRemoteStreams.clear();
                            mAllRemovedstreams.clear();
                            mRoomContext = null;
                            callbackForSuccessOnUIThread(callBack, t);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            callbackForFailureOnUIThread(1004, msg, callBack);
                        }
                    });
                }
            }
        }, 100);
    }

    /**
     * createToken 从SERVER拉取token
     *
     * @param region
     */
    @Deprecated
    private void createToken(String region, int userRole, String roomType, final CCAtlasCallBack<String> callBack) {
        // Throws before any request when region is null. mInteractBean and its room must already
        // be set.
        ObjectHelper.requireNonNull(region, "region == null");
        EasyCall call = mAtlasService.createToken(mInteractBean.getRoom().getRoomId(), mUserAccount, region, userRole, roomType, new EasyCallback() {
            @Override
            public void onResponse(EasyCall call, EasyResponse response) {
                String result = response.string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String ok = jsonObject.getString("result");
                    //请求成功返回OK
                    if (!ok.equals("OK")) {
                        callbackForFailureOnUIThread(1004, Tools.getString(R.string.cc_error_get_token), callBack);
                    }
                    //记录日志
                    CollectCrashToFile.getInstance().writeTxtToFile("CCApi.log", "[" + getTime(System.currentTimeMillis()) + "]: " + "createToken: " + response.string());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(EasyCall call, Throwable throwable) {
                CollectCrashToFile.getInstance().writeTxtToFile("CCApi.log", "[" + getTime(System.currentTimeMillis()) + "]: " + "createToken: " + throwable.getMessage());
                callbackForFailureOnUIThread(1004, throwable.getMessage(), callBack);
            }
        });
        // The pending call is kept in mEasyCalls with the other requests made by this client.
        mEasyCalls.add(call);
    }

    /**
     * 通用显示推流视频
     *
     * @param surfaceView
     * @param ccStream
     */
    @Deprecated
    public SurfaceView setSubRender(SurfaceView surfaceView, CCStream ccStream) {
        // The passed surfaceView is not used. The view is built from the stored context with the
        // fixed argument 2.
        return setSubRender(this.context, ccStream, 2);
    }

    /**
     * 设置媒体资源 接收方UserId
     * 向指定终端发送音视频控制
     *
     * @param enable 是否开启音视频
     * @param type   接收方角色
     */
    @Deprecated
    public void mediaSwitchAudioUserid(boolean enable, String userId, int type, final CCAtlasCallBack<String> callBack) {
        // authorize is always true, and enable travels as the string "true" or "false".
        boolean authorize = true;
        String openOrClose = enable ? "true" : "false";
        String targetRole = ParseUtil.parseRole(type);
        String role = getRoleStr(mRole);
        new CCMediaSwitchAudioRequest(getRoomId(), userId, mInteractBean.getLiveId(), authorize, openOrClose, targetRole, role, new com.bokecc.sskt.base.common.network.CCRequestCallback<String>() {
            @Override
            public void onSuccess(String success) {
                // callBack is used here without a null check, so a successful request needs a
                // non-null callBack.
                callBack.onSuccess(null);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callBack != null) {
                    callBack.onFailure(1004, msg);
                }
            }
        });
    }

    /**
     * 按房间设置关闭本地视频和音频
     */
    @Deprecated
    public void createLocalStream(int videoType) {
        // Only roles 1 and 3 are changed. videoType 0 turns the camera off. The microphone goes
        // off when the room does not allow all audio. Each change is reported through
        // callBackForMediaStatus, with 1 for video and 0 for audio. It is also pushed over the
        // socket even when there is no streamManager. Exceptions are printed and swallowed.
        try {
            if (mInteractBean == null) {
                return;
            }
            if (mRole == 1 || mRole == 3) {
                if (videoType == 0) {
                    if (streamManager != null) {
                        streamManager.enableLocalVideo(false);
                    }
                    callBackForMediaStatus(false, 1);
                    // socket推送消息修改后台视频数据
                    CCSocketManager.getInstance().sockettoggleVideo(false, mInteractBean.getUserId());
                }
                if (!mInteractBean.isAllAllowAudio()) {
                    if (streamManager != null) {
                        streamManager.enableLocalAudio(false);
                    }
                    callBackForMediaStatus(false, 0);
                    // socket推送消息修改后台声音数据
                    CCSocketManager.getInstance().sockettoggleAudio(false, mInteractBean.getUserId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取服务器类型
     *
     * @return
     */
    @Deprecated
    public int getHuoDePlatform() {
        return huoDePlatform;
    }

    @Deprecated
    public void changeServerDomain(String userId, final String areaCode, String roomId,
                                   final CCAtlasCallBack<Void> callBack) {
        // An already set domain is kept and reported at once. Otherwise the main domain is set
        // first, so it stays in effect if the lookup below fails or finds nothing.
        if (AtlasService.getInstance().getServerDomain() != null) {
            AtlasService.getInstance().setServerDomain(AtlasService.getInstance().getServerDomain());
            callbackForSuccessOnUIThread(callBack, null);
        } else {
            AtlasService.getInstance().setServerDomain("https://api-main.example/");
            // Every outcome ends in onSuccess with null, even a network failure or a parse error.
            // Callers learn the chosen domain only from AtlasService and NetConfig.BASE_URL.
            mAtlasService.changeServerDomain(roomId, new EasyCallback() {
                @Override
                public void onResponse(EasyCall call, EasyResponse response) {
                    try {
                        RoomDomain bean = ParseUtil.parseRoomDomain(response.string());
                        boolean nullObject = ParseUtil.getJsonObj(response.string()).isNull("abroad");
                        // A missing "abroad" field counts as 0, the domestic case.
                        int abroad = 0; // 0:国内
                        if (!nullObject) {
                            abroad = ParseUtil.getJsonObj(response.string()).getInt("abroad");
                        }

                        if (areaCode != null) {
                            if (bean.getDispatchBean().size() != 0) {
                                for (int i = 0; i < bean.getDispatchBean().size(); i++) {
                                    String areacode = bean.getDispatchBean().get(i).getAreaCode();
                                    String weburl = "https://" + bean.getDispatchBean().get(i).getDomain() + "/";
                                    // 海外节点
                                    if (bean.getDispatchBean().get(i).getAbroad() == 1) {
                                        if (areacode.equals(areaCode)) {
                                            // 设置房间域名
                                            AtlasService.getInstance().setServerDomain(weburl);
                                            NetConfig.BASE_URL = weburl;
                                            break;
                                        }
                                    } else if (bean.getDispatchBean().get(i).getAbroad() == 0) {
                                        if (areacode.equals(areaCode)) {
                                            AtlasService.getInstance().setServerDomain("https://api-main.example/");
                                            NetConfig.BASE_URL = "https://api-main.example";
                                            break;
                                        }
                                    }
                                }
                                callbackForSuccessOnUIThread(callBack, null);
                            } else {
                                callbackForSuccessOnUIThread(callBack, null);
                            }
                        } else {
                            // Without an area code only the top-level "abroad" flag counts. A 1
                            // switches to the Asia domain and anything else keeps the main one.
                            if (abroad == 1) { // 海外服务器
                                // 设置房间域名
                                AtlasService.getInstance().setServerDomain("https://api-asia.example/");
                                NetConfig.BASE_URL = "https://api-asia.example";
                                callbackForSuccessOnUIThread(callBack, null);
                            } else {
                                callbackForSuccessOnUIThread(callBack, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackForSuccessOnUIThread(callBack, null);
                    }
                }

                @Override
                public void onFailure(EasyCall call, Throwable throwable) {
                    callbackForSuccessOnUIThread(callBack, null);
                }
            });
        }
    }

    /**
     * 关闭本地摄像头，enable 为 true 时仍上报视频为开启
     */
    @Deprecated
    public void enableVideoNotUpdate(boolean enable) {
        // The camera is turned off whatever enable is, and isSelfVideo becomes true either way.
        // Only enable true reports video as on, locally and over the socket, and that path needs
        // mInteractBean.
        if (streamManager != null) {
            streamManager.enableLocalVideo(false);
        }
        isSelfVideo = true;
        if (enable) {
            callBackForMediaStatus(true, 1);
            // socket推送消息修改后台视频数据
            CCSocketManager.getInstance().sockettoggleVideo(true, mInteractBean.getUserId());
        }
    }

    /**
     * 关闭本地麦克风，enable 为 true 时仍上报音频为开启
     */
    @Deprecated
    public void enableAudioNotUpdate(boolean enable) {
        // The microphone is turned off whatever enable is, and isSelfAudio becomes true either
        // way. Only enable true reports audio as on, and that path needs mInteractBean.
        if (streamManager != null) {
            streamManager.enableLocalAudio(false);
        }
        isSelfAudio = true;
        if (enable) {
            callBackForMediaStatus(true, 0);
            // socket推送消息修改后台声音数据
            CCSocketManager.getInstance().sockettoggleAudio(true, mInteractBean.getUserId());
        }
    }

    /**
     * 打开本地摄像头
     */
    @Deprecated
    public void enableLocalVideo() {
        if (streamManager != null) {
            streamManager.enableLocalVideo(true);
        }
    }

    /**
     * 关闭本地摄像头
     */
    @Deprecated
    public void disableLocalVideo() {
        if (streamManager != null) {
            streamManager.enableLocalVideo(false);
        }
    }

    /**
     * 切换老师/助教自己的发言状态
     */
    @Deprecated
    public void switchSpeak() {
        // Acts only in a live room whose assistant switch is 1. Role 0 is the teacher and role 4
        // the assistant, and lianmai status 3 means speaking.
        if (!isRoomLive() || getInteractBean().getAssistantSwitch() != 1) {
            return;
        }
        for (final CCUser user : mRoomContext.getOnLineUsers()) {
            if (user.getUserId().equals(mInteractBean.getUserId())) {
                if (user.getUserRole() == 0) {
                    // 老师
                    // 处于发言状态时下麦，并更新其他助教的状态
                    if (user.getLianmaiStatus() == 3) {
                        // Once the teacher is down, each other assistant's mic status is updated.
                        // Failures are ignored.
                        teacherDownSpeak(user.getUserId(), new CCAtlasCallBack<Void>() {
                            @Override
                            public void onSuccess(Void v) {
                                for (CCUser ccUser : mRoomContext.getOnLineUsers()) {
                                    if (!ccUser.getUserId().equals(user.getUserId()) && ccUser.getUserRole() == 4) {
                                        teacherAndAssistUpdateMaiStatus(ccUser.getUserId(), null);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {

                            }
                        });
                    } else {
                        // Not speaking, so the other teachers and assistants are taken down before
                        // this user goes up.
                        oneselfUpSpeak(user);
                    }
                } else if (user.getUserRole() == 4) {
                    // 助教
                    // 处于发言状态时下麦，并更新老师的状态
                    if (user.getLianmaiStatus() == 3) {
                        // Once the assistant is down, the teacher's mic status is updated.
                        // Failures are ignored.
                        assistantDownSpeakStatus(user.getUserId(), new CCAtlasCallBack<Void>() {
                            @Override
                            public void onSuccess(Void v) {
                                for (CCUser commonUser : mRoomContext.getOnLineUsers()) {
                                    if (!commonUser.getUserId().equals(user.getUserId()) && commonUser.getUserRole() == 0) {
                                        teacherAndAssistUpdateMaiStatus(commonUser.getUserId(), null);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {

                            }
                        });
                    } else {
                        oneselfUpSpeak(user);
                    }
                }
            }
        }
    }

    /**
     * 让其他老师/助教下麦后自己上麦
     *
     * @param user 自己
     */
    @Deprecated
    private void oneselfUpSpeak(CCUser user) {
        // Every other online teacher or assistant is taken down. Each successful take-down runs
        // its own announce step for this user. All failures are dropped without notice.
        for (final CCUser commonUsers : mRoomContext.getOnLineUsers()) {
            if (!commonUsers.getUserId().equals(user.getUserId())) {
                // 老师
                if (commonUsers.getUserRole() == 0) {
                    teacherDownSpeak(commonUsers.getUserId(), new CCAtlasCallBack<Void>() {
                        @Override
                        public void onSuccess(Void v) {
                            // Platform 1 announces the stream under the aid. setResolution runs
                            // before mStreamAddResolution is read for streamAdded, whose result is
                            // not awaited.
                            if (huoDePlatform == 1) {
                                setResolution(resolution);
                                mAtlasService.streamAdded(mInteractBean.getRoom().getRoomId(),
                                        mInteractBean.getUserId(), String.valueOf(mInteractBean.getAid()), mVideoBitrate, mAudioBitrate, mStreamAddResolution, System.currentTimeMillis(), null);
                                // Status "1" is sent with the same stream id as streamAdded.
                                // OnSwitchSpeakOn fires only when this update succeeds.
                                assistantUpdateSpeakStatus(mInteractBean.getUserId(), mInteractBean.getRoom().getRoomId(), "1", String.valueOf(mInteractBean.getAid()), new CCAtlasCallBack<Void>() {
                                    @Override
                                    public void onSuccess(Void v) {
                                        if (mOnSwitchSpeak != null) {
                                            mOnSwitchSpeak.OnSwitchSpeakOn();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {

                                    }
                                });
                            } else if (huoDePlatform == 2) {
                                // 通知服务端新增流
                                mAtlasService.streamAdded(mInteractBean.getRoom().getRoomId(),
                                        mInteractBean.getUserId(), mInteractBean.getZegoStreamId(), mVideoBitrate, mAudioBitrate, mStreamAddResolution, System.currentTimeMillis(), null);
                                // Platform 2 sends the Zego stream id, both to streamAdded above
                                // and in this status update.
                                assistantUpdateSpeakStatus(mInteractBean.getUserId(), mInteractBean.getRoom().getRoomId(), "1", mInteractBean.getZegoStreamId(), new CCAtlasCallBack<Void>() {
                                    @Override
                                    public void onSuccess(Void v) {
                                        if (mOnSwitchSpeak != null) {
                                            mOnSwitchSpeak.OnSwitchSpeakOn();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {

                                    }
                                });
                            } else {
                                // Any other platform value publishes the local stream instead of
                                // announcing it, and the outcome is ignored.
                                publish(new CCAtlasCallBack<Void>() {
                                    @Override
                                    public void onSuccess(Void v) {

                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
                } else if (commonUsers.getUserRole() == 4) {
                    // 助教
                    assistantDownSpeakStatus(commonUsers.getUserId(), new CCAtlasCallBack<Void>() {
                        @Override
                        public void onSuccess(Void v) {
                            // Same platform branches as in the teacher case above, run after an
                            // assistant is taken down.
                            if (huoDePlatform == 1) {
                                setResolution(resolution);
                                mAtlasService.streamAdded(mInteractBean.getRoom().getRoomId(),
                                        mInteractBean.getUserId(), String.valueOf(mInteractBean.getAid()), mVideoBitrate, mAudioBitrate, mStreamAddResolution, System.currentTimeMillis(), null);
                                assistantUpdateSpeakStatus(mInteractBean.getUserId(), mInteractBean.getRoom().getRoomId(), "1", String.valueOf(mInteractBean.getAid()), new CCAtlasCallBack<Void>() {
                                    @Override
                                    public void onSuccess(Void v) {
                                        if (mOnSwitchSpeak != null) {
                                            mOnSwitchSpeak.OnSwitchSpeakOn();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {

                                    }
                                });
                            } else if (huoDePlatform == 2) {
                                mAtlasService.streamAdded(mInteractBean.getRoom().getRoomId(),
                                        mInteractBean.getUserId(), mInteractBean.getZegoStreamId(), mVideoBitrate, mAudioBitrate, mStreamAddResolution, System.currentTimeMillis(), null);
                                assistantUpdateSpeakStatus(mInteractBean.getUserId(), mInteractBean.getRoom().getRoomId(), "1", mInteractBean.getZegoStreamId(), new CCAtlasCallBack<Void>() {
                                    @Override
                                    public void onSuccess(Void v) {
                                        if (mOnSwitchSpeak != null) {
                                            mOnSwitchSpeak.OnSwitchSpeakOn();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {

                                    }
                                });
                            } else {
                                publish(new CCAtlasCallBack<Void>() {
                                    @Override
                                    public void onSuccess(Void v) {

                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }
                    });
                }
            }
        }

    }

    /**
     * 取消举手
     *
     * @param userId
     * @param callBack
     */
    @Deprecated
    private void teacherDownSpeak(final String userId, final CCAtlasCallBack<Void> callBack) {
        // A null userId means the current user is lowering their own hand.
        mAtlasService.teacherDownSpeak(userId == null ? mInteractBean.getUserId() : userId, mInteractBean.getRoom().getRoomId(),
                new EasyCallback() {
                    @Override
                    public void onResponse(EasyCall call, EasyResponse resp) {
                        // The follow-up teardown is inside this check, so it only happens when a
                        // callBack was supplied.
                        if (callBack != null) {
                            callbackForSuccessOnUIThread(callBack, null);
                            // Platform 1 identifies the stream by the numeric aid. Platform 2 uses
                            // the Zego stream id. Any other value falls back to unpublishing
                            // locally.
                            if (huoDePlatform == 1) {
                                // This is a substring match, not equality. The stream teardown
                                // runs whenever userId contains the current user's id.
                                if (userId != null && userId.contains(mInteractBean.getUserId())) {
                                    // 还原当前摄像头分辨率
                                    setResolution(resolution);
                                    mAtlasService.streamRemove(mInteractBean.getRoom().getRoomId(),
                                            mInteractBean.getUserId(), String.valueOf(mInteractBean.getAid()),
                                            mVideoBitrate, mAudioBitrate, System.currentTimeMillis(), null);
                                    if (mOnSwitchSpeak != null) {
                                        mOnSwitchSpeak.OnSwitchSpeakOff();
                                    }
                                }
                            } else if (huoDePlatform == 2) {
                                if (userId != null && userId.contains(mInteractBean.getUserId())) {
                                    mAtlasService.streamRemove(mInteractBean.getRoom().getRoomId(),
                                            mInteractBean.getUserId(), mInteractBean.getZegoStreamId(),
                                            mVideoBitrate, mAudioBitrate, System.currentTimeMillis(), null);
                                    if (mOnSwitchSpeak != null) {
                                        mOnSwitchSpeak.OnSwitchSpeakOff();
                                    }
                                }
                            } else {
                                unLocalPublish(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(EasyCall call, Throwable throwable) {
                        if (callBack != null) {
                            // All failures from this request are reported as code 1004 with the
                            // throwable's message.
                            callbackForFailureOnUIThread(1004, throwable.getMessage(), callBack);
                        }
                    }
                });
    }

    /**
     * 助教取消举手
     *
     * @param userId
     * @param callBack
     */
    @Deprecated
    private void assistantDownSpeakStatus(final String userId, final CCAtlasCallBack<Void> callBack) {
        mAtlasService.assistDownSpeak(userId == null ? mInteractBean.getUserId() : userId, mInteractBean.getRoom().getRoomId(), new EasyCallback() {
            @Override
            public void onResponse(EasyCall call, EasyResponse resp) {
                if (callBack != null) {
                    callbackForSuccessOnUIThread(callBack, null);
                    // Unlike teacherDownSpeak, the local stream is torn down here whatever userId
                    // was passed.
                    if (huoDePlatform == 1) {
                        setResolution(resolution);
                        mAtlasService.streamRemove(mInteractBean.getRoom().getRoomId(),
                                mInteractBean.getUserId(), String.valueOf(mInteractBean.getAid()),
                                mVideoBitrate, mAudioBitrate, System.currentTimeMillis(), null);
                        if (mOnSwitchSpeak != null) {
                            mOnSwitchSpeak.OnSwitchSpeakOff();
                        }
                    } else if (huoDePlatform == 2) {
                        mAtlasService.streamRemove(mInteractBean.getRoom().getRoomId(),
                                mInteractBean.getUserId(), mInteractBean.getZegoStreamId(),
                                mVideoBitrate, mAudioBitrate, System.currentTimeMillis(), null);
                        if (mOnSwitchSpeak != null) {
                            mOnSwitchSpeak.OnSwitchSpeakOff();
                        }
                    } else {
                        unLocalPublish(null);
                    }
                }
            }

            @Override
            public void onFailure(EasyCall call, Throwable throwable) {
                if (callBack != null) {
                    callbackForFailureOnUIThread(1004, throwable.getMessage(), callBack);
                }
            }
        });
    }

    /**
     * 授权
     *
     * @param roomId
     * @param userId
     * @param type
     * @param status
     */
    public void assistantUpdateSpeakStatus(final String roomId, final String userId, final String type, final String status, final CCAtlasCallBack<Void> callBack) {
        // Only success is reported. onSuccess is called directly on the callback thread rather
        // than through callbackForSuccessOnUIThread, and a failure produces no callback at all.
        mAtlasService.assistUpSpeak(roomId, userId, type, status, new EasyCallback() {
            @Override
            public void onResponse(EasyCall call, EasyResponse resp) {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }

            @Override
            public void onFailure(EasyCall call, Throwable throwable) {

            }
        });
    }

    /**
     * 举手或者取消举手
     *
     * @param userId
     * @param callBack
     */
    @Deprecated
    private void teacherAndAssistUpdateMaiStatus(final String userId, final CCAtlasCallBack<Void> callBack) {
        mAtlasService.teacherAndAssistUpSpeak(userId, mInteractBean.getRoom().getRoomId(), new EasyCallback() {
            @Override
            public void onResponse(EasyCall call, EasyResponse resp) {
                if (callBack != null) {
                    callbackForSuccessOnUIThread(callBack, null);
                }
            }

            @Override
            public void onFailure(EasyCall call, Throwable throwable) {
                if (callBack != null) {
                    callbackForFailureOnUIThread(1004, throwable.getMessage(), callBack);
                }
            }
        });
    }


    /**
     * list同步
     *
     * @param timeStamp
     */
    @Deprecated
    public void dealUserSync(final long timeStamp) {
        // Message shape: {"time": now in ms, "type": "list_sync", "data": {"userid",
        // "timestamp"}}, published on the room's MQTT topic.
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            jsonObject.put("time", System.currentTimeMillis());
            jsonObject.put("type", "list_sync");
            data.put("userid", getInteractBean().getUserId());
            data.put("timestamp", timeStamp);
            jsonObject.put("data", data);
            if (null != mInteractBean) {
                MqttManager.getInstance().publish(mInteractBean.getRoom().getRoomId(), jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文档同步协议
     *
     * @param toUserId
     * @param pageInfo
     */
    @Deprecated
    public void dealDocSync(final String toUserId, final String pageInfo, final long timeStamp) {
        // Message shape: {"time", "type": "doc_sync", "data": {"userid": target user, "timestamp",
        // "pageData"}}, published on the room's topic.
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            jsonObject.put("time", System.currentTimeMillis());
            jsonObject.put("type", "doc_sync");
            data.put("userid", toUserId);
            data.put("timestamp", timeStamp);
            data.put("pageData", pageInfo);
            jsonObject.put("data", data);
            MqttManager.getInstance().publish(mInteractBean.getRoom().getRoomId(), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成时间时分秒
     *
     * @param timestamp
     * @return
     */
    @Deprecated
    private String getTime(long timestamp) {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe. It
        // uses the default time zone and a 24-hour clock, so the output looks like "14:05:09".
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String date = dateFormat.format(new Date(timestamp));
        return date;
    }

    /**
     * 设置发布流的合流域属性
     *
     * @param streamId 流Id
     * @param callBack
     */
    @Deprecated
    public void setRegion(final String streamId, final CCAtlasCallBack<Void> callBack) {
        // Only the first stream whose id matches triggers a request. If nothing matches, no
        // request is made and callBack is never invoked.
        for (SubscribeRemoteStream subscribeRemoteStream : mSubableRemoteStreams) {
            if (subscribeRemoteStream.getRemoteStream().getStreamId().equals(streamId)) {
                EasyCall easyCall = mAtlasService.setRegion(mInteractBean.getRoom().getRoomId(),
                        mUserAccount, subscribeRemoteStream.getRemoteStream().getStreamId(), mRole, new EasyCallback() {
                            @Override
                            public void onResponse(EasyCall call, EasyResponse resp) {
                                callbackForSuccessOnUIThread(callBack, null);
                            }

                            @Override
                            public void onFailure(EasyCall call, Throwable throwable) {
                                callbackForFailureOnUIThread(1001, throwable.getMessage(), callBack);
                            }
                        });
                // The call is kept in mEasyCalls, so the instance holds a reference to it after it
                // has been started.
                mEasyCalls.add(easyCall);
                break;
            }
        }
    }

    @Deprecated
    private void reportBaseInfo() {
        // The request object is built and then discarded; only constructing it matters here. The
        // presenter bitrate is turned into a String by concatenation.
        new CCReportRequest(mInteractBean.getRoom().getRoomId(), mInteractBean.getUserId(), mInteractBean.getLiveId(), mInteractBean.getIsp(), mResolution, "" + mInteractBean.getPresenterBitrate(), SysUtils.getSystemInfo(), mInteractBean.getChatURL(), true, SysUtils.checkAudioPermission(context), SysUtils.getVerName(context), getRoleStr(mRole));
    }

    /**
     * 获取口令红包
     *
     * @param redId
     * @param callBack
     */
    @Deprecated
    public void getRoomReward(String redId, String roomId, final CCAtlasCallBack<String> callBack) {
        mAtlasService.getRoomReward(redId, roomId, new EasyCallback() {
            @Override
            public void onResponse(EasyCall call, EasyResponse resp) {
                // The body is parsed only to check that it is valid JSON. The raw string, not the
                // parsed object, is what callBack receives.
                String data = resp.string();
                try {
                    new JSONObject(data);
                    callBack.onSuccess(data);
                } catch (JSONException e) {
                    // A body that is not JSON is reported as error 1004, the same code used for
                    // network failure.
                    callBack.onFailure(1004, Tools.getString(R.string.cc_error_back_data));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(EasyCall call, Throwable throwable) {
                if (callBack != null) {
                    callBack.onFailure(1004, throwable.getMessage());
                }
            }
        });
    }

    /**
     * 去除重复的文档数据
     *
     * @param data
     * @return
     */
    private static Object filterSameDomData(Object data) {
        // Locks on the class because domMsgIDList is static and shared by every instance. An entry
        // whose "value" has no "msgid" always passes. A msgid is kept the first time it is seen
        // and dropped on every later sighting. Any input that is neither JSONObject nor JSONArray
        // yields null.
        synchronized (CCAtlasClient.class) {
            if (data instanceof JSONObject) {
                if (!((JSONObject) data).optJSONObject("value").has("msgid")) {
                    return data;
                }
                String msgId = ((JSONObject) data).optJSONObject("value").optString("msgid");
                if (domMsgIDList.contains(msgId)) {
                    return null;
                } else {
                    domMsgIDList.add(msgId);
                    return data;
                }
            }

            if (data instanceof JSONArray) {
                JSONArray resultArr = new JSONArray();
                for (int i = 0; i < ((JSONArray) data).length(); i++) {
                    JSONObject dataObj = ((JSONArray) data).optJSONObject(i);
                    // Each array element must be an object with a "value" object, or this
                    // dereference fails. A msgid repeated inside one batch is also dropped,
                    // because it is added to the list before the next element is checked. For
                    // example, [{value:{msgid:"a"}}, {value:{msgid:"a"}}, {value:{}}] keeps the
                    // first and third elements.
                    if (!dataObj.optJSONObject("value").has("msgid")) {
                        resultArr.put(dataObj);
                        continue;
                    }
                    String msgId = dataObj.optJSONObject("value").optString("msgid");
                    if (domMsgIDList.contains(msgId)) {
                        continue;
                    } else {
                        domMsgIDList.add(msgId);
                        resultArr.put(dataObj);
                    }
                }
                // If every element was a duplicate, the result is null rather than an empty array,
                // so callers see one "nothing new" signal for both shapes.
                if (resultArr.length() == 0) {
                    return null;
                }
                return resultArr;
            }
            return null;
        }
    }

    /**
     * 离开房间并断开连接
     */
    @Deprecated
    public void releaseAll() {
        // Order: leave the room first, then drop the socket.
        leave(null);
        disconnectSocket();
    }

    /**
     * 获取房间消息
     *
     * @param requestId
     * @param callBack
     */
    @Deprecated
    public synchronized void getRoomMsg(final String requestId, final CCAtlasCallBack<String> callBack) {
        // requestId must be non-null; it is checked before any request is built.
        ObjectHelper.requireNonNull(requestId, "roomId == null");
        new CCRoomMsgRequest(requestId, new com.bokecc.sskt.base.common.network.CCRequestCallback<String>() {
            @Override
            public void onSuccess(String o) {
                callBack.onSuccess(o);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callBack.onFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * 上传错误事件
     *
     * @param errCode  错误码
     * @param errType  错误类型
     * @param errMsg   错误信息
     * @param state    状态
     */
    public void errorEventUpload(int errCode, int errType, String errMsg, String state) {
        // Null or empty messages are sent as "" so that the upload always carries a string.
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = "";
        }
        new CCRoomFailedLogUploadRequest(getUserId(), getRoomId(), errCode, errType, errMsg, state);
    }

    @Deprecated
    private void destoryLocalStream() {
    }

    /**
     * Roles 5 and 6, and any value not listed, map to "".
     */
    private String getRoleStr(int role) {
        String r = "";
        switch (role) {
            case 0:
                // 老师
                r = "presenter";
                break;
            case 1:
                // 学生
                r = "talker";
                break;
            case 2:
                // 旁听
                r = "auditor";
                break;
            case 3:
                // 巡课
                r = "inspector";
                break;
            case 4:
                // 助教
                r = "assistant";
                break;
            case 7:
                r = "aul";
                break;
            case 8:
                r = "aum";
                break;
            case 9:
                r = "auh";
                break;
        }
        return r;
    }

    /**
     * 初始化主讲人视频上下文
     *
     * @param surfaceView
     */
    @Deprecated
    public void initSurfaceContext(final SurfaceView surfaceView) {
    }

    /**
     * 获取视频View
     *
     * @return
     */
    @Deprecated
    public SurfaceView getSurfaceView() {
        return null;
    }


    /**
     * 设置播放模式
     *
     * @param flag
     */
    @Deprecated
    public void setPlayViewModeFit(boolean flag) {
    }

    /**
     * 获取本地流的Id
     */
    @Deprecated
    public String getLocalStreamId() {
        return "";
    }

    /**
     * 获取远端流的Id
     *
     * @return
     */
    @Deprecated
    public String getCameraStreamId() {
        return "";
    }

    /**
     * 本地流静音
     */
    @Deprecated
    public void muteLocalStream() {
    }

    /**
     * 取消本地流静音
     */
    @Deprecated
    public void unMuteLocalStream() {
    }

    @Deprecated
    public int getRecorderStatus() {
        return 0;
    }

    /**
     * 设置获取流实时状态的接口
     *
     * @param onStreamStatsListener
     */
    @Deprecated
    public void setOnStreamStatsListener(final OnStreamStatsListener onStreamStatsListener) {
    }

    /**
     * 设置获取流实时网络状态接口
     *
     * @param streamNetStatsListener
     */
    @Deprecated
    public void setOnStreamNetStatsListener(final OnStreamNetStatsListener streamNetStatsListener) {
    }

    @Deprecated
    public void setOnGetVoiceVolumeListener(final OnGetVoiceVolumeListener listener) {
    }

    @Deprecated
    public void setOnAtlasServerListener(final OnAtlasServerListener listener) {
    }

    @Deprecated
    public void setOnDocViewListener(OnDocViewListener onDocViewListener) {
    }

    @Deprecated
    public void setOnPublishStreamErrListener(OnPublishStreamErrListener onPublishStreamErrListener) {
    }

    /**
     * 发送日志
     *
     * @param topic
     * @param contents 内容
     */
    @Deprecated
    public void reportLogInfo(String topic, String contents, CCLogRequestCallback<String> callback) {
    }

    /**
     * 网络请求超时时间
     */
    @Deprecated
    public void setTimeOut(int connectTimeOut, int readTimeOut, int writeTimeOut) {
    }

    /**
     * 讲师能力更新监听
     */
    @Deprecated
    public void setOnTemplateTypeUpdateListener(final OnTemplateTypeUpdateListener listener) {
    }

    /**
     * 多主播更新监听
     */
    @Deprecated
    public void setOnMediaModeUpdateListener(final OnMediaModeUpdateListener listener) {
    }
}
