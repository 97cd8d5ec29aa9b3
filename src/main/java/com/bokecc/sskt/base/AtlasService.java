/*
 * Wraps the server's room, stream, live, record and upload HTTP endpoints in one lazily created
 * singleton. Each request method builds a parameter map and wraps it in EasyOptions with a path
 * from the nested path table. It then creates a call on the shared EasyOKHttp client, enqueues it
 * with the caller's callback and returns the call. The client is built once, either by
 * setServerDomain from a given domain or by setAtlasServive from the domain saved earlier under
 * "severUrl", using the timeouts setTimeOut left in place. Request methods other than startLive
 * use the client directly, so one of the two setup methods must run before them.
 */
package com.bokecc.sskt.base;

import com.bokecc.sskt.base.bean.CCSharePBaseUtil;
import com.bokecc.sskt.base.common.network.net.EasyCall;
import com.bokecc.sskt.base.common.network.net.EasyCallback;
import com.bokecc.sskt.base.common.network.net.EasyOKHttp;
import com.bokecc.sskt.base.common.network.net.EasyOptions;
import com.bokecc.sskt.base.common.util.CollectCrashToFile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Package-private and reachable only through getInstance, so every caller shares the same client,
 * domain and timeouts.
 */
final class AtlasService {

    /**
     * Default timeouts, passed unchanged to the client builder. They only matter if changed before
     * the client is built, because nothing rebuilds the client afterwards.
     */
    private long readTimeout = 10000;
    private long connectTimeout = 10000;
    private long writeTimeout = 10000;

    /**
     * Static domain last given to setServerDomain; setAtlasServive does not fill it, so after a
     * restore from the saved value getServerDomain still returns null.
     */
    private static String BASE_URL;

    /**
     * Shared HTTP client, null until setServerDomain or setAtlasServive builds it; once set it is
     * never replaced, so its base URL and timeouts are fixed from then on.
     */
    private EasyOKHttp mEasyOKHttp;

    /**
     * Relative endpoint paths that the client resolves against the base URL it was built with;
     * none carries a leading slash.
     */
    private final class ServiceUrl {
        private static final String API = "api/";

        private static final String BARLEY = "user/speak/";

        private static final String BASE_URL = "https://api.example/";

        /**
         * Composed from the API prefix, so ROOM is "api/room/" and JOIN becomes "api/room/join".
         */
        private static final String ROOM = API + "room/";

        static final String JOIN = ROOM + "join";

        static final String ROOM_AUTH = ROOM + "auth";

        static final String ASSIST_DOWN_SPEAK = "api/user/assist/down";

        static final String ASSIST_UP_SPEAK = "api/user/assist/result";

        static final String TEACHER_ASSIST_PRE_UP_SPEAK = "api/user/speak/prespeak";

        static final String TEACHER_DOWN_SPEAK = "api/user/presenter/down";

        static final String MIX_STREAM = "api/atlas/stream/mix";

        static final String BARLEY_RESULT = "api/user/speak/result";

        /**
         * Shared prefix "api/atlas/stream/" for the subscribe, unsubscribe, added, replace, remove
         * and break paths below.
         */
        private static final String STREAM = API + "atlas/stream/";

        static final String MEDIA_VIDEO_AUDIO = "api/v1/serve/video/playurl";

        static final String CHECK_AUDIO_SWITCH ="api/user/audio/switch";

        static final String STREAM_SUBCRIBE = STREAM + "subscribe";

        static final String STREAM_UNSUBCRIBE = STREAM + "unsubscribe";

        static final String STREAM_ADD = STREAM + "added";

        static final String STREAM_REGION = STREAM + "replace";

        static final String STREAM_REMOVE = STREAM + "remove";

        static final String BREAK = STREAM + "break";

        static final String UPDATE_CRASH_FILE = "api/v1/serve/oss/token";

        static final String STOP_LIVE = "api/live/stop";

        static final String START_LIVE = "api/live/start";

        static final String CALLBACK_ROOM_LOCAL_PLAY="api/record/search";

        static final String CALLBACK_ROOM_LOGIN = "api/v1/serve/callback/login";

        static final String LOGIN_ROOM = "api/v1/serve/room/login";

        static final String CALLBACK_ROOM_PLAY = "api/v1/serve/callback/play/mobilesdk";

        static final String DISPATCH = API + "dispatch";

        /**
         * Gives STAT the path "api/live/stat".
         */
        private static final String LIVE = API + "live/";

        static final String STAT = LIVE + "stat";

        static final String PIC_TOKEN = API + "oss/token";

        static final String LOGOUT = API + "user/logout";

        static final String GET_ROOM_TOKEN = API + "v1/serve/room/token/create";

        static final String CALLBACK_ROOM_INFO = API + "v1/serve/callback/info";

        static final String ROOM_MESSAGE = API + "room/room_desc";

        static final String REWARD = "backend/live/reward";

        static final String CREATE_TOKEN = API + "atlas/token/create";

        static final String GET_TOKEN = API + "atlas/token/get";

        static final String RECORD_START = API + "record/start";

        static final String RECORD_END = API + "record/end";

        static final String RECORD_PAUSE = API + "record/pause";

        static final String RECORD_RESUME = API + "record/resume";

        static final String UPLOAD_IMAGE = API + "v1/serve/doc/add";

        static final String ROOM_WARM_URL = API + "v1/serve/video/playurl";

        static final String GET_DETECT =API + "detect";

        /**
         * Unlike most paths this one does not start with the "api/" prefix, so it resolves to a
         * different branch under the base URL.
         */
        static final String ROOM_SETTING =  "own/api/room/update";

        static final String SPEAK_DEVICE = "api/user/speak/device";

        static final String GET_RTMP = API + "v1/serve/rtmp/play";

        static final String SPEAK_PATCH = API + "user/speak/patch";

        static final String GET_AGO_TOKEN = API + "v1/serve/room/ago/token";

    }

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialization makes that creation happen once even with concurrent callers.
     */
    private static final class AtlasServiceHolder {
        static AtlasService instance = new AtlasService();
    }

    public static AtlasService getInstance() {
        return AtlasServiceHolder.instance;
    }

    /**
     * Private so the holder's instance is the only one.
     */
    private AtlasService() {
    }

    /**
     * 设置超时时间，在该类初始化前设置
     * @param readTimeout 读超时
     * @param connectTimeout 连接超时
     * @param writeTimeout 写超时
     */
    public void setTimeOut(long readTimeout, long connectTimeout, long writeTimeout) {
        // Only stores the values; they take effect only if this runs before the client is built by
        // setServerDomain or setAtlasServive.
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
        this.writeTimeout = writeTimeout;
    }

    public void setServerDomain(String severDomain) {
        /*设置请求地址*/
        BASE_URL = severDomain;
        /*保存地址*/
        CCSharePBaseUtil.getInstance().put("severUrl", BASE_URL);
        // Only the first call builds the client; a later call still updates BASE_URL and the saved
        // domain, but requests keep going to the domain the client was first built with.
        if (mEasyOKHttp == null) {
            mEasyOKHttp = new EasyOKHttp.Builder()
                    .baseUrl(severDomain)
                    .readTimeout(readTimeout)
                    .connectTimeout(connectTimeout)
                    .writeTimeout(writeTimeout)
                    .build();
        }
    }

    /**
     * Returns the domain last given to setServerDomain in this process, or null if that was never
     * called, even when a domain was saved in an earlier run.
     */
    public String getServerDomain() {
        return BASE_URL;
    }

    /**
     * Rebuilds the client from the domain persisted by setServerDomain, for cases where this
     * process has not set a domain yet.
     */
    public void setAtlasServive() {
        // Nothing saved means there is no base URL to build with, so the client stays null.
        if (CCSharePBaseUtil.getInstance().getString("severUrl") == null) return;
        // An existing client wins, so the saved domain is read only when no client has been built
        // yet.
        if (mEasyOKHttp == null) {
            mEasyOKHttp =  new EasyOKHttp.Builder()
                    .baseUrl(CCSharePBaseUtil.getInstance().getString("severUrl"))
                    .readTimeout(readTimeout)
                    .connectTimeout(connectTimeout)
                    .writeTimeout(writeTimeout)
                    .build();
        }
    }

    /**
     * Hands the string to the client's token setter; the client must already exist, because this
     * method does not build one.
     */
    public void setEasyOKHttp(String post) {
        mEasyOKHttp.setOKHttpToken(post);

    }

    /**
     * Every request method funnels through here; the path given to the options is the same
     * constant passed to createCall.
     */
    private EasyOptions buildOptions(String url, Map<String, Object> params) {
        EasyOptions options = new EasyOptions.OKHttpOptionsBuilder()
                .path(url)
                .params(params)
                .build();
        return options;
    }

    /**
     * Same as the two-argument form but also attaches request headers; used by join and the two
     * room login calls.
     */
    private EasyOptions buildOptions(String url, Map<String, Object> params, Map<String, String> header) {
        EasyOptions options = new EasyOptions.OKHttpOptionsBuilder()
                .path(url)
                .params(params)
                .header(header)
                .build();
        return options;
    }

    /**
     * 获取sessionid
     */
    EasyCall getSeesionid(final String roomid, final String userid, final int role, final String username, final String userpass, EasyCallback callback) {

        // Room auth request. The role number is sent as a string, e.g. role 1 becomes "1", and
        // client is always the literal "1".
        final Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomid);
        params.put("userid", userid);
        params.put("role", String.valueOf(role));
        params.put("name", username);
        params.put("password", userpass);
        params.put("client", "1");

        // The call is created and enqueued in one step, so the callback receives the response; the
        // returned call is the same object that was enqueued.
        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.ROOM_AUTH, buildOptions(ServiceUrl.ROOM_AUTH, params));
        post.enqueue(callback);

        return post;
    }

    /**
     * 通过动态负载获取域名
     */
    EasyCall dispatch(String viewerId, EasyCallback callback) {

        // Sends the viewer id as "userid" to the dispatch path; dispatchDomain sends exactly the
        // same request.
        final Map<String, Object> params = new HashMap<>();

        params.put("userid", viewerId);

        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.DISPATCH, buildOptions(ServiceUrl.DISPATCH, params));
        post.enqueue(callback);

        return post;

    }

    /**
     * 获取创建房间所需得token
     */
    EasyCall createToken(String roomId, String viewerId, String region, int role, String isp, EasyCallback callback) {
        final Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", viewerId);
        params.put("region", region);
        // Unlike getSeesionid, role goes in as an Integer here, not a string.
        params.put("role" , role);
        // The isp argument is sent under the key "exclude_isp", not "isp".
        params.put("exclude_isp", isp);

        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.CREATE_TOKEN, buildOptions(ServiceUrl.CREATE_TOKEN, params));
        post.enqueue(callback);

        return post;

    }

    /**
     *获取登录房间所需得token
     */
    EasyCall getToken(String roomId, String viewerId, EasyCallback callback) {
        final Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", viewerId);

        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.GET_TOKEN, buildOptions(ServiceUrl.GET_TOKEN, params));
        post.enqueue(callback);

        return post;

    }

    /**
     * 获取房间地址
     */
    EasyCall join(String userId, String sessionId, String isp, EasyCallback callback){
        // join is the only request that sends the fixed SDKVersion header; the session id from the
        // auth step goes in the body as "sessionid".
        Map<String, String> header = new HashMap<>();
        header.put("SDKVersion", "6.9.8");

        final Map<String, Object> params = new HashMap<>();
        params.put("sessionid", sessionId);
        params.put("userid", userId);
        params.put("isp", isp);

        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.JOIN, buildOptions(ServiceUrl.JOIN, params, header));
        post.enqueue(callback);

        return post;


    }

    /**
     * 获取线路断开
     */
    EasyCall leaveBreak(String userId, String roomId, EasyCallback callback){
        // Reports a broken line to the stream "break" path using only the user and room ids.
        final Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("roomid", roomId);

        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.BREAK, buildOptions(ServiceUrl.BREAK, params));
        post.enqueue(callback);

        return post;

    }

    /**
     * Stream-added parameters: the same keys as putBaseMsg plus "resolution". A new map is
     * returned on each call, so callers never share one.
     */
    private synchronized Map<String, Object> putBaseAddMsg(String room_id, String userId, String stream_id, int video_bitrate, int audio_bitrate, int resolution, long time) {
        final Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("roomid", room_id);
        params.put("streamid", stream_id);
        params.put("video_bitrate", video_bitrate);
        params.put("audio_bitrate", audio_bitrate);
        params.put("resolution", resolution);
        params.put("time", time);
        return params;
    }


    /**
     * Common parameter map for stream remove, subscribe and unsubscribe. The two int values are
     * stored under "video_bitrate" and "audio_bitrate" whatever the caller means by them.
     */
    private synchronized Map<String, Object> putBaseMsg(String room_id, String userId, String stream_id, int video_bitrate, int audio_bitrate, long time) {
        final Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("roomid", room_id);
        params.put("streamid", stream_id);
        params.put("video_bitrate", video_bitrate);
        params.put("audio_bitrate", audio_bitrate);
        params.put("time", time);
        return params;
    }

    /**
     * Tells the server a local stream was published, including its resolution, by way of
     * putBaseAddMsg.
     */
    EasyCall streamAdded(String room_id, String userId, String stream_id, int video_bitrate, int audio_bitrate, int resolution, long time, EasyCallback callback) {
        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.STREAM_ADD, buildOptions(ServiceUrl.STREAM_ADD, putBaseAddMsg(room_id, userId, stream_id, video_bitrate, audio_bitrate, resolution, time) ));
        post.enqueue(callback);

        return post;
    }

    /**
     * Posts to the same remove path as shareStreamRemove, but without the source_type key.
     */
    EasyCall streamRemove(String room_id, String userId, String stream_id, int video_bitrate, int audio_bitrate, long time, EasyCallback callback) {
        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.STREAM_REMOVE, buildOptions(ServiceUrl.STREAM_REMOVE, putBaseMsg(room_id, userId, stream_id, video_bitrate, audio_bitrate, time) ));
        post.enqueue(callback);

        return post;
    }

    /**
     * Builds the putBaseMsg keys by hand so it can add "source_type" set to 1, which is what
     * distinguishes this from streamRemove on the shared remove path.
     */
    EasyCall shareStreamRemove(String room_id, String userId, String stream_id, int video_bitrate, int audio_bitrate, long time, EasyCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("roomid", room_id);
        params.put("streamid", stream_id);
        params.put("video_bitrate", video_bitrate);
        params.put("audio_bitrate", audio_bitrate);
        params.put("time", time);
        params.put("source_type", 1);
        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.STREAM_REMOVE, buildOptions(ServiceUrl.STREAM_REMOVE, params));
        post.enqueue(callback);

        return post;
    }

    /**
     * mode and bitrate go through putBaseMsg's bitrate slots, so the server receives mode under
     * "video_bitrate" and bitrate under "audio_bitrate"; unsubcribe maps them the same way.
     */
    EasyCall subcribe(String roomId, String userId, String stream_id, int mode, int bitrate, long time, EasyCallback callback) {
        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.STREAM_SUBCRIBE, buildOptions(ServiceUrl.STREAM_SUBCRIBE, putBaseMsg(roomId, userId, stream_id, mode, bitrate, time)));
        post.enqueue(callback);

        return post;

    }

    EasyCall unsubcribe(String roomId, String userId, String stream_id, int mode, int bitrate, long time, EasyCallback callback) {
        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.STREAM_UNSUBCRIBE, buildOptions(ServiceUrl.STREAM_UNSUBCRIBE, putBaseMsg(roomId, userId, stream_id, mode, bitrate, time)));
        post.enqueue(callback);

        return post;

    }

    /**
     * Requests live statistics for a room, with the room id as the only parameter.
     */
    EasyCall stat(String roomId, EasyCallback callback) {
        final Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);

        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.STAT, buildOptions(ServiceUrl.STAT, params));
        post.enqueue(callback);

        return post;

    }

    EasyCall startLive(String roomId, String userid, int isReCord, EasyCallback callback) {
        // The only request that tries to restore the client first; if no domain was ever saved,
        // setAtlasServive returns early and the client remains null.
        if (mEasyOKHttp == null) {
            setAtlasServive();
        }
        final Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userid);
        // The record flag is forwarded as given, under "isrecord".
        params.put("isrecord", isReCord);

        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.START_LIVE, buildOptions(ServiceUrl.START_LIVE, params));
        post.enqueue(callback);

        return post;
    }

    /**
     * The argument named unique is sent as "userid".
     */
    EasyCall stopLive(String roomId, String unique, EasyCallback callback) {
        final Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", unique);

        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.STOP_LIVE, buildOptions(ServiceUrl.STOP_LIVE, params));
        post.enqueue(callback);

        return post;
    }

    /**
     * Requests a room token for an audit user. Role is fixed at "2" and client at "1";
     * getCallBackToken uses the same path and adds the live and record ids.
     */
    EasyCall getAuditToken(String userId, String roomId, String userName, String userPass, EasyCallback callback){

        final Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("roomid", roomId);
        params.put("name", userName);
        params.put("password", userPass);
        params.put("role", 2 + "");
        params.put("client", "1");

        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.GET_ROOM_TOKEN, buildOptions(ServiceUrl.GET_ROOM_TOKEN, params));
        post.enqueue(callback);

        return post;

    }
    /**
     * Logs into the room with the token from getAuditToken. The token and channel id travel as the
     * "token" and "clientId" headers, not as body parameters.
     */
    EasyCall loginAuditRoom(String userId, String isp, String token, String channelId, EasyCallback callback){

        Map<String, String> header = new HashMap<>();
        header.put("token", token);
        header.put("clientId", channelId);

        final Map<String, Object> params = new HashMap<>();

        params.put("userid", userId);
        params.put("isp", isp);

        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.LOGIN_ROOM, buildOptions(ServiceUrl.LOGIN_ROOM, params, header));
        post.enqueue(callback);

        return post;

    }


    /**
     * Asks the rtmp play path for a stream address, sending the user and room ids.
     */
    EasyCall getAuditRtmp(final String userId, String roomid, EasyCallback easyCallback) {

        final Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("roomid", roomid);

        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.GET_RTMP, buildOptions(ServiceUrl.GET_RTMP, params));
        post.enqueue(easyCallback);

        return post;

    }


    /**
     * Same fixed role and client as getAuditToken; playbackId is sent as "liveid" and recordId as
     * "recordid" so the token is tied to one recording.
     */
    EasyCall getCallBackToken(String userId, String roomId, String playbackId, String recordId,String userName, String userPass, EasyCallback callback){

        final Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("roomid", roomId);
        params.put("name", userName);
        params.put("password", userPass);
        params.put("role", 2 + "");
        params.put("client", "1");
        params.put("liveid", playbackId);
        params.put("recordid", recordId);

        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.GET_ROOM_TOKEN, buildOptions(ServiceUrl.GET_ROOM_TOKEN, params));
        post.enqueue(callback);

        return post;

    }
    /**
     * Playback login on the same path as loginAuditRoom; the extra "isview" set to 1 is the only
     * body difference.
     */
    EasyCall loginCallBackRoom(String userId, String token, String channelId, String isp, EasyCallback callback){

        Map<String, String> header = new HashMap<>();
        header.put("token", token);
        header.put("clientId", channelId);

        final Map<String, Object> params = new HashMap<>();

        params.put("userid", userId);
        params.put("isp", isp);
        params.put("isview", 1);
        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.LOGIN_ROOM, buildOptions(ServiceUrl.LOGIN_ROOM, params, header));
        post.enqueue(callback);

        return post;

    }

    EasyCall getInfoCallBack(String userId, String roomId, String liveId, EasyCallback callback){
        // Despite its name this map goes through buildOptions as request parameters, so no headers
        // are sent.
        Map<String, Object> header = new HashMap<>();
        header.put("userid",userId);
        header.put("roomid",roomId);
        header.put("liveid",liveId);

        EasyCall post =mEasyOKHttp.createCall(ServiceUrl.CALLBACK_ROOM_INFO,buildOptions(ServiceUrl.CALLBACK_ROOM_INFO,header));
        post.enqueue(callback);

        return post;


    }

    //用户查看
    EasyCall getPlayUrlCallBack(String userId, String token, int rnd, EasyCallback callback){
        // Also sent as parameters, not headers; the token argument is placed under "recordid".
        Map<String,Object> header = new HashMap<>();
        header.put("userid", userId);
        header.put("recordid",token);
        header.put("rnd",rnd);

        EasyCall post = mEasyOKHttp.createCall(ServiceUrl.CALLBACK_ROOM_PLAY,buildOptions(ServiceUrl.CALLBACK_ROOM_PLAY,header));
        post.enqueue(callback);

        return post;
    }

    //获取本地保存视频
    EasyCall getLocalPlayInfo(String userId, String recordId, EasyCallback easyCallback){
        // Searches saved recordings by user id and record id.
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("recordid", recordId);

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.CALLBACK_ROOM_LOCAL_PLAY,buildOptions(ServiceUrl.CALLBACK_ROOM_LOCAL_PLAY,params));
        easyCall.enqueue(easyCallback);

        return easyCall;
    }

    /**
     * 老师结束上麦
     */
    EasyCall teacherDownSpeak(String userId, String roomId, EasyCallback easyCallback) {
        // Each of the three speak calls below stamps "time" with the current clock in milliseconds
        // as a Long.
        final Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("roomid", roomId);
        params.put("time", System.currentTimeMillis());

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.TEACHER_DOWN_SPEAK,
                buildOptions(ServiceUrl.TEACHER_DOWN_SPEAK, params));
        easyCall.enqueue(easyCallback);

        return easyCall;
    }

    /**
     * 老师批准助教上麦
     */
    EasyCall teacherAndAssistUpSpeak(String userId, String roomId, EasyCallback easyCallback) {
        // Posts the teacher's pre-speak request for an assistant to the prespeak path, with the
        // same three keys as teacherDownSpeak.
        final Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("roomid", roomId);
        params.put("time", System.currentTimeMillis());

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.TEACHER_ASSIST_PRE_UP_SPEAK,
                buildOptions(ServiceUrl.TEACHER_ASSIST_PRE_UP_SPEAK, params));
        easyCall.enqueue(easyCallback);

        return easyCall;
    }

    /**
     * 助教下麦
     */
    EasyCall assistDownSpeak(String userId, String roomId, EasyCallback easyCallback) {
        // Takes an assistant off the mic; same keys as teacherDownSpeak but a different path.
        final Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("roomid", roomId);
        params.put("time", System.currentTimeMillis());

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.ASSIST_DOWN_SPEAK,
                buildOptions(ServiceUrl.ASSIST_DOWN_SPEAK, params));
        easyCall.enqueue(easyCallback);

        return easyCall;
    }
    /**
     * 助教上麦
     */
    EasyCall assistUpSpeak(String userId, String roomId, String published, String streamId, EasyCallback easyCallback) {
        final Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userId);
        // Here the timestamp is sent as a String, unlike the Long used by the three methods above,
        // so both forms reach the server depending on the method.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("published", published);
        params.put("streamid", streamId);

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.ASSIST_UP_SPEAK,
                buildOptions(ServiceUrl.ASSIST_UP_SPEAK, params));
        easyCall.enqueue(easyCallback);

        return easyCall;
    }
    //动态负载域名
    EasyCall dispatchDomain(String userId, EasyCallback callback){
        // Identical request to dispatch: same path and the single "userid" parameter.
        final Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.DISPATCH, buildOptions(ServiceUrl.DISPATCH, params));
        easyCall.enqueue(callback);

        return easyCall;
    }




    /**
     * Ends the session by sending only the session id obtained during room auth.
     */
    EasyCall logOut(String sessionId, EasyCallback easyCallback) {
        final Map<String, Object> params = new HashMap<>();
        params.put("sessionid", sessionId);
        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.LOGOUT, buildOptions(ServiceUrl.LOGOUT, params));
        easyCall.enqueue(easyCallback);
        return easyCall;
    }

    EasyCall updateCrashFile(String userId, String roomId, EasyCallback easyCallback){
        Map<String,Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("roomid", roomId);
        // The fixed type "clientlog" asks for a token for uploading a client log file;
        // getPicUploadToken uses a separate path with type "chatimg".
        params.put("type", "clientlog");

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.UPDATE_CRASH_FILE,buildOptions(ServiceUrl.UPDATE_CRASH_FILE,params));
        easyCall.enqueue(easyCallback);
        return easyCall;
    }

    /**
     * Same path and keys as getRoomReward, with the arguments given in the opposite order.
     */
    EasyCall getRewardHistory(String roomId, String playBackId, EasyCallback easyCallback){
    final Map<String,Object> params = new HashMap<>();
    params.put("roomid", roomId);
    params.put("liveid", playBackId);

    EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.REWARD,buildOptions(ServiceUrl.REWARD,params));
    easyCall.enqueue(easyCallback);
    return easyCall;
    }

    /**用户上传文件URL校验*/
    EasyCall getUpLoadImageUrl(String account_id, String doc_name, long doc_size ,String room_id,
                                        EasyCallback easyCallback){
        // This endpoint expects snake_case keys (room_id, account_id, doc_name, doc_size), unlike
        // the roomid and userid keys used elsewhere.
        Map<String, Object> params = new HashMap<>();
        params.put("room_id",room_id);
        params.put("account_id",account_id);
        params.put("doc_name",doc_name);
        params.put("doc_size",doc_size);


        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.UPLOAD_IMAGE,buildOptions(ServiceUrl.UPLOAD_IMAGE,params));

        easyCall.enqueue(easyCallback);
        return easyCall;
    }

    /*
    * @return:    com.bokecc.sskt.base.common.network.net.EasyCall
    * @parameter: userid
    * @parameter: roomId
    * @desp: get token to upload image
    */
    EasyCall getPicUploadToken(String userId, String roomId, EasyCallback easyCallback) {
        final Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userId);
        // The type "chatimg" scopes the upload token to chat images.
        params.put("type","chatimg");

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.PIC_TOKEN,
                buildOptions(ServiceUrl.PIC_TOKEN, params));
        easyCall.enqueue(easyCallback);

        return easyCall;
    }


    /**
     * The four record methods below each send only the live id, differing just in path: start,
     * end, pause and resume.
     */
    EasyCall recordStart(String liveId, EasyCallback easyCallback) {
        final Map<String,Object> params = new HashMap<>();
        params.put("liveid",liveId);
        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.RECORD_START,buildOptions(ServiceUrl.RECORD_START,params));
        easyCall.enqueue(easyCallback);
        return easyCall;
    }

    EasyCall recordEnd(String liveId, EasyCallback easyCallback) {
        final Map<String,Object> params = new HashMap<>();
        params.put("liveid", liveId);
        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.RECORD_END,buildOptions(ServiceUrl.RECORD_END,params));
        easyCall.enqueue(easyCallback);
        return easyCall;
    }

    EasyCall recordPause(String liveId, EasyCallback easyCallback) {
        final Map<String,Object> params = new HashMap<>();
        params.put("liveid",liveId);
        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.RECORD_PAUSE,buildOptions(ServiceUrl.RECORD_PAUSE,params));
        easyCall.enqueue(easyCallback);
        return easyCall;
    }

    EasyCall recordResume(String liveId,EasyCallback easyCallback) {
        final Map<String, Object> params = new HashMap<>();
        params.put("liveid", liveId);
        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.RECORD_RESUME,buildOptions(ServiceUrl.RECORD_RESUME,params));
        easyCall.enqueue(easyCallback);
        return easyCall;
    }

    /**
     * Fetches the room description text using the room id alone.
     */
    EasyCall getRoomMsg(String roomId, EasyCallback easyCallback){
        final Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.ROOM_MESSAGE,buildOptions(ServiceUrl.ROOM_MESSAGE,params));
        easyCall.enqueue(easyCallback);

        return easyCall;
    }

    /**
     * The arguments are renamed for this endpoint: roomId goes out as "account_id", userId as
     * "video_id" and public_url as "media_type".
     */
    EasyCall getRomeWarmVideUrl(String roomId, String userId, String public_url,EasyCallback easyCallback){
        Map<String,Object> params = new HashMap<>();
        params.put("account_id",roomId);
        params.put("video_id",userId);
        params.put("media_type",public_url);


        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.ROOM_WARM_URL,buildOptions(ServiceUrl.ROOM_WARM_URL,params));
        easyCall.enqueue(easyCallback);

        return easyCall;
    }

    /**
     * Asks the server to mix the given stream, passing the caller's role as an int.
     */
    EasyCall setMixStream(String userId, String roomId, String streamId,int role,EasyCallback easyCallback){

        Map<String ,Object> params = new HashMap<>();
        params.put("userid",userId);
        params.put("roomid",roomId);
        params.put("streamid",streamId);
        params.put("role",role);

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.MIX_STREAM,buildOptions(ServiceUrl.MIX_STREAM,params));
        easyCall.enqueue(easyCallback);

        return easyCall;
    }

    /**
     * Resolves to the same path as getRomeWarmVideUrl; the difference is that media_type is fixed
     * at "1" here.
     */
    EasyCall mediaVideoAudio(String roomId, String userId,EasyCallback easyCallback){
        final Map<String, Object> params = new HashMap<>();
        params.put("account_id", roomId);
        params.put("media_type", "1");
        params.put("video_id", userId);

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.MEDIA_VIDEO_AUDIO, buildOptions(ServiceUrl.MEDIA_VIDEO_AUDIO,params));
        easyCall.enqueue(easyCallback);

        return easyCall;
    }

    /**
     * Posts to the stream replace path; region is sent as "streamid" and mode as "role".
     */
    EasyCall setRegion(String roomId, String userId, String region, int mode,EasyCallback easyCallback){
        final Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", userId);
        params.put("streamid", region);
        params.put("role", mode);

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.STREAM_REGION, buildOptions(ServiceUrl.STREAM_REGION,params));
        easyCall.enqueue(easyCallback);

        return easyCall;
    }

    EasyCall updateSpeakPatch(String roomId,String userId,int status, String streamId, EasyCallback easyCallback) {
        final Map<String, Object> params = new HashMap<>();

        params.put("roomid",roomId);
        params.put("userid",userId);
        params.put("status", status);
        // The stream id key is left out when the id is null, so a status-only patch sends three
        // keys.
        if (streamId != null) {
            params.put("streamid",streamId);
        }

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.SPEAK_PATCH,buildOptions(ServiceUrl.SPEAK_PATCH,params));
        easyCall.enqueue(easyCallback);


        return easyCall;
    }

    /**
     * Sends a device status for a user in a room to the speak device path.
     */
    EasyCall updateCustomStatus(String roomId, String userId, int status, EasyCallback easyCallback){
        final Map<String ,Object> params = new HashMap<>();
        params.put("roomid",roomId);
        params.put("userid",userId);
        params.put("status",status);

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.SPEAK_DEVICE,buildOptions(ServiceUrl.SPEAK_DEVICE,params));
        easyCall.enqueue(easyCallback);

        return easyCall;
    }

    /**
     * Room setting change: status becomes the "talker_audio" value for the room given as
     * "live_roomid".
     */
    EasyCall ChangeTalkerAudio(String userId,String live_roomid, int status,EasyCallback easyCallback){
        final Map<String ,Object> params = new HashMap<>();
        params.put("userid",userId);
        params.put("live_roomid",live_roomid);
        params.put("talker_audio",status);

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.ROOM_SETTING,buildOptions(ServiceUrl.ROOM_SETTING,params));
        easyCall.enqueue(easyCallback);

        return easyCall;
    }

    EasyCall getAgoToken(String roomId, String userid, int userUniqueId, EasyCallback easyCallback){
        final Map<String,Object> params = new HashMap<>();
        params.put("roomid",roomId);
        params.put("userid",userid);
        // The numeric uid is sent as a string, e.g. 42 becomes "42".
        params.put("uid", userUniqueId + "");

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.GET_AGO_TOKEN,buildOptions(ServiceUrl.GET_AGO_TOKEN,params));
        easyCall.enqueue(easyCallback);
        return easyCall;
    }

    /**
        * @param: [viewerId，roomId，published，unique，easyCallback]
        * @return: com.bokecc.sskt.base.common.network.net.EasyCall
    */
    EasyCall updateLianmaiStatus(String viewerId, String roomId, String published, String unique, EasyCallback easyCallback) {

        // Logs the request to CCApi.log before sending; the logged time and the "time" parameter
        // come from separate clock reads, so they can differ by a few milliseconds.
        CollectCrashToFile.getInstance().
                writeTxtToFile("CCApi.log", ("[" + getTime(System.currentTimeMillis()) + "]: updateLianmaiStatus start!" + roomId +
                        "userid:" + viewerId + "time:" + System.currentTimeMillis() + "published:" + published + "streamid" + unique));

        final Map<String, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("userid", viewerId);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("published", published);
        params.put("streamid", unique);

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.BARLEY_RESULT,buildOptions(ServiceUrl.BARLEY_RESULT,params));
        easyCall.enqueue(easyCallback);
        // Written right after enqueue returns, so this entry marks when the request was queued;
        // the server response only reaches the callback.
        CollectCrashToFile.getInstance().
                writeTxtToFile("CCApi.log", ("[" + getTime(System.currentTimeMillis()) + "]: updateLianmaiStatus end!"));
        return easyCall;
    }

    /**
     * Calls the detect path with the user id; the domain itself is chosen from the response by the
     * callback.
     */
    EasyCall changeServerDomain(String userId, EasyCallback easyCallback){
        final Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.GET_DETECT, buildOptions(ServiceUrl.GET_DETECT,params));
        easyCall.enqueue(easyCallback);

        return easyCall;
    }

    /*发送摄像头音频状态*/
    EasyCall mediaSwitchUserid(String state, boolean isMedia, String userId, String role, String roomId, String liveId, String operation, EasyCallback easyCallback){
        final Map<String, Object> params = new HashMap<>();
        // isMedia picks which permission changes: true sends "allow_audio", false sends
        // "allow_video", and state is the new value.
        params.put("changed",isMedia?"allow_audio":"allow_video");
        params.put("value",state);
        params.put("role",role);
        params.put("userid",userId);
        params.put("liveid",liveId);
        params.put("roomid",roomId);
        params.put("operator",operation);
        StringBuilder sb = new StringBuilder();
        for ( String key: params.keySet()){
            sb.append(key);
            sb.append("=");
            sb.append(params.get(key));
            sb.append("&");
        }
        // The request is built from the params map alone; the "operator" key carries the operation
        // argument.
        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.CHECK_AUDIO_SWITCH, buildOptions(ServiceUrl.CHECK_AUDIO_SWITCH, params));
        easyCall.enqueue(easyCallback);

        return easyCall;
    }

    /*获取奖励*/
    EasyCall getRoomReward(String liveId, String roomId, EasyCallback easyCallback){
        // Same path and keys as getRewardHistory.
        final Map<String, Object> params = new HashMap<>();
        params.put("liveid", liveId);
        params.put("roomid", roomId);

        EasyCall easyCall = mEasyOKHttp.createCall(ServiceUrl.REWARD,buildOptions(ServiceUrl.REWARD,params));
        easyCall.enqueue(easyCallback);

        return easyCall;

    }
    /**
     * Formats a timestamp as local wall-clock time for the log lines, e.g. a moment at 14:05:09
     * local time gives "14:05:09".
     */
    private String getTime(long currentTimeMillis) {
        // A new formatter per call, so no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        return simpleDateFormat.format(new Date(currentTimeMillis));
    }
}
