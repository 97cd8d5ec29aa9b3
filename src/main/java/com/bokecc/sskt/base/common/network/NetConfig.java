/*
 * Holds the server host addresses and the request paths that the networking code joins into URLs.
 * Most constants are paths relative to a host, built by joining a few private prefixes with
 * endpoint names. A request such as the update check then puts BASE_URL in front of one.
 * DOM_HISTORY and GET_ROOM_CONFIG are already full URLs and must not get a host added again.
 * Constants without public are visible only inside this package.
 */
package com.bokecc.sskt.base.common.network;

public final class NetConfig {
    /**
     * BASE_URL is the only host that is not final, so it can be reassigned at runtime. Code that
     * joins it to a path when a request is made, as UpdateRequest does, picks up the new value.
     */
    public static String BASE_URL = "https://ccapi.csslcloud.net";// 登录，切换ken，刷新token，注销
    public static final String Dean_URL = "http://dean.csslcloud.net";// 调度服务器
    public static final String HAND_URL = "http://hand.csslcloud.net";// 打点统计，提交埋点
    public static final String VIEW_URL = "https://view.csslcloud.net";//雪碧图、聊天记录、课件
    public static final String REPORT_URL = "https://logger-data.csslcloud.net";//获取上报地址
    public static final String DOM_EVENT_URL = "https://event.csslcloud.net";
    /**
     * A full URL, not a path: DOM_EVENT_URL is a compile-time constant, so this folds to the event
     * host followed by "/api/documents/live/infos".
     */
    public static final String DOM_HISTORY = DOM_EVENT_URL + "/api/documents/live/infos";//文档历史

    /**
     * Package-private, so only classes in this package can use DOM_SYN, GROUP_INFOS and
     * GROUP_SAVE. Each spells out its full path instead of using the prefixes below.
     */
    static final String DOM_SYN = "/cloudclass-core-api/api/common/send_makeup_msg";//拉取文档恢复数据
    static final String GROUP_INFOS = "/cloudclass-core-api/api/room/group/infos";//获取分组列表
    static final String GROUP_SAVE = "/cloudclass-core-api/api/room/group/save";//新建分组
    public static final String Report = "/api/basicinfo/";//上报路由

    /**
     * Each private prefix has a leading and a trailing slash, so appending a bare name gives a
     * well-formed path, e.g. STREAM + "added" gives "/api/atlas/stream/added". All parts are final
     * string constants, so every joined path is computed at compile time.
     */
    private static final String ROOM = "/api/room/";
    private static final String STREAM = "/api/atlas/stream/";
    private static final String LIVE = "/api/live/";
    private static final String API = "/api/";

    public static final String GET_TOKEN = API + "atlas/token/get";
    public static final String CREATE_TOKEN = API + "atlas/token/create";
    public static final String JOIN = ROOM + "join";
    public static final String LOGOUT = API + "user/logout";
    /**
     * The /api/v1/serve paths are written out literally rather than built from API.
     */
    public static final String LOGIN_ROOM = "/api/v1/serve/room/login";//新登录接口
    public static final String GET_ROOM_TOKEN = "/api/v1/serve/room/token/create";
    public static final String GET_AGO_TOKEN = "/api/v1/serve/room/ago/token";
    public static final String ROOM_WARM_URL = "/api/v1/serve/video/playurl";//预热接口
    public static final String STREAM_ADD = STREAM + "added";//新增流信息接口
    public static final String STREAM_SUBCRIBE = STREAM + "subscribe";//订阅流接口
    public static final String STREAM_UNSUBCRIBE = STREAM + "unsubscribe";//取消订阅流接口
    public static final String STREAM_REMOVE = STREAM + "remove";//移除流接口
    /**
     * For example, LIVE + "start" gives "/api/live/start", and SWITCH_START_LIVE gives
     * "/api/live/switch_start".
     */
    public static final String START_LIVE = LIVE+ "start";
    public static final String STOP_LIVE = LIVE + "stop";
    public static final String SWITCH_START_LIVE = LIVE + "switch_start";
    public static final String SWITCH_STOP_LIVE = LIVE + "switch_stop";
    public static final String GET_DETECT = API + "detect";
    public static final String STAT = LIVE + "stat";//发送统计信息
    public static final String STREAM_REGION = STREAM + "replace";
    public static final String BREAK = STREAM + "break";
    public static final String MIX_STREAM = STREAM + "mix";
    public static final String RECORD_END = API + "record/end";
    public static final String RECORD_PAUSE = API + "record/pause";
    public static final String RECORD_RESUME = API + "record/resume";
    public static final String RECORD_START = API + "record/start";
    public static final String ROOM_MESSAGE = ROOM + "room_desc";
    public static final String ROOM_AUTH = ROOM + "auth";
    public static final String ROOM_CONTEXT = "/cloudclass-core-api/api/room/room_context";
    public static final String NEW_ROOM_MESSAGE = "/cloudclass-core-api/api/room/desc";
    static final String INSERT_MEDIA = "/api/v1/serve/insert_media";//插入到h5音视频
    public static final String CHAT_HISTORY = API + "view/info";
    public static final String COURSEWARE_HISTORY = API + "interact/snapshot";
    public static final String COURSEWARE_INFO = API + "interact/detail";
    public static final String MQTT_INFO = API + "basic/mqtt/token";
    public static final String DISPATCH = "/api/dispatch";
    static final String GET_RTMP = "/api/v1/serve/rtmp/play";
    public static final String CALLBACK_ROOM_INFO = "/api/v1/serve/callback/info";
    public static final String CALLBACK_ROOM_LOGIN = "/api/v1/serve/callback/login";
    public static final String CALLBACK_ROOM_PLAY = "/api/v1/serve/callback/play/mobilesdk";
    public static final String CALLBACK_ROOM_LOCAL_PLAY = "/api/record/search";
    /**
     * Expands to "/own/api/room/update": "/own" goes in front of ROOM's leading slash.
     */
    public static final String ROOM_SETTING = "/own" + ROOM + "update";
    public static final String ROOM_PLAY_URL = "/cloudclass-core-api/api/room/play";
    public static final String PPT_REPORT = API + "ppt/report";
    /**
     * Expands to "/api/v1/serve/video/playurl", the same path string as ROOM_WARM_URL.
     */
    public static final String MEDIA_VIDEO_AUDIO = API + "v1/serve/video/playurl";
    public static final String BARLEY_REQUEST = API + "user/speak/request";
    public static final String BARLEY_ACCEPT = API + "user/speak/accept";
    public static final String BARLEY_INVITE = API + "user/speak/invite";
    public static final String BARLEY_CERTAIN = API + "user/speak/certain";
    public static final String BARLEY_CANCEL = API + "user/speak/cancel";
    public static final String BARLEY_OFF = API + "user/speak/down";
    public static final String BARLEY_ASSIST_RESULT = API + "user/assist/result";
    public static final String BARLEY_RESULT = API + "user/speak/result";
    public static final String TEACHER_ASSIST_PRE_UP_SPEAK = API + "user/speak/prespeak";
    public static final String TEACHER_ASSIST_DOWN_SPEAK = API + "user/assist/down";//老师取消学生上麦
    public static final String SPEAK_PATCH = API + "user/speak/patch";
    public static final String SPEAK_DEVICE = API + "user/speak/device";
    static final String CHECK_AUDIO_SWITCH = API + "user/audio/switch";     //检查是否还有音频设备，无则关闭音频转码
    public static final String PIC_TOKEN = API + "oss/token";   //课件上传
    public static final String UPLOAD_IMAGE = "/api/v1/serve/doc/add";   //课件上传
    public static final String UPDATE_CRASH_FILE = API + "v1/serve/oss/token";
    static final String KEY_REWARD = "/cloudclass-core-api/api/user/interactive/oneClickCup";//一键发红花
    static final String REWARD = "/backend/live/reward";//奖杯、小花接口
    public static final String Handup = "/cloudclass-core-api/api/user/interactive/raiseHand";//举手发言、取消举手
    /**
     * Unlike the other paths, this one already includes a host. BASE_URL is read once, when the
     * class is initialized, so reassigning BASE_URL later leaves this value unchanged.
     */
    public static final String GET_ROOM_CONFIG = BASE_URL+"/cloudclass-core-api/api/room/config";//获取配置
    /**
     * UpdateRequest appends this path to BASE_URL for its version-check GET.
     */
    public static final String update = "/cloudclass-core-api/api/common/app_version/check";//检查更新
}
