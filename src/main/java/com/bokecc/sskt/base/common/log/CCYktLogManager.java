/*
 * Static helpers that turn client events into parameter maps and pass each one to
 * CCClassLogManager.log with an event name, a status code, a time value and a trailing integer.
 * setBaseInfo is the only method here that calls init on the log manager and sets the shared base
 * fields. setCCCrashManagerInfo feeds similar fields to the crash reporter and then triggers its
 * report. heartLog also reads event counts from CCSocketManager and clears them once the upload
 * finishes. Most payloads are tagged with flag "class", and the stream helpers turn a numeric
 * platform into a platform-specific event name.
 */
package com.bokecc.sskt.base.common.log;

import com.bokecc.common.crash.CCCrashManager;
import com.bokecc.common.log.CCClassLogManager;
import com.bokecc.common.log.CCLogRequestCallback;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.bokecc.stream.bean.CCStream;
import com.bokecc.stream.bean.CCStreamQuality;

import java.util.HashMap;

public class CCYktLogManager {

    /**
     * Event names passed as the first argument to log; the public ones can also be referenced by
     * other classes.
     */
    private static final String OL_pusher = "pusher";
    private static final String OL_streamSocket = "serverDisconnected";
    private static final String OL_Init = "streamConJoin";
    private static final String OL_Join = "join";
    private static final String OL_im = "im-pusher";
    private static final String OL_HEARTBEAT = "heartBeat";
    private static final String OL_JoinStream = "streamJoinChannel";
    private static final String OL_JoinStreamFail = "streamJoinChannelFail";
    private static final String OL_StartLive = "startLive";
    private static final String OL_RemoteStream_ALTAS = "altasPull";
    private static final String OL_RemoteStream_AGORA = "agoraPull";
    private static final String OL_RemoteStream_ZEGO = "zegopull";
    private static final String OL_RemoteStream_TRTC = "trtcPull";
    private static final String OL_PUBLISH_ZEGO = "zegoPublish";
    private static final String OL_PUBLISH_ALTAS = "altasPublish";
    private static final String OL_PUBLISH_AGORA = "agoraPublish";
    private static final String OL_PUBLISH_TRTC = "trtcPublish";
    private static final String OL_User_Joined = "onUserJoined";
    private static final String OL_User_Offline = "onUserOffline";
    public static final String OL_UpdateMicResult = "updateMicResult";
    public static final String OL_studentSwitchPlatform = "studentSwitchPlatform";
    public static final String OL_teacherSwitchPlatform = "teacherSwitchPlatform";


    /**
     * Status codes. Success and socket-connect share 200, and failure and socket-disconnect share
     * 400, so the code alone does not say which kind of event produced it.
     */
    public static final int OL_CODE_SUC = 200;
    public static final int OL_CODE_FAIL = 400;
    public static final int OL_CODE_SOCKET_connect = 200;
    public static final int OL_CODE_SOCKET_disconnect = 400;
    public static final int OL_CODE_SOCKET_reconnect = 201;
    public static final int OL_CODE_SOCKET_reconnect_failed = 401;
    public static final int OL_CODE_SOCKET_reconnecting = 402;

    /**
     * NP业务ID
     */
    private static final String OL_BUSINESS = "3001";


    /**
     * Builds the heartbeat payload: liveTime goes under "num" and startTime under "liveStartTime",
     * plus quality figures and the socket event counts for host.
     */
    public static void heartLog(long liveTime, String startTime, boolean isPusher, CCStreamQuality streamQuality, String host) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("num", liveTime);
            params.put("liveStartTime", startTime);
            // When streamQuality is null, only num, liveStartTime and pusherMsg are sent, and the
            // "class" flag is not added either. isPusher picks the uplink loss rate for a
            // publisher and the downlink rate otherwise.
            if (streamQuality != null) {
                params.put("lostRate", isPusher ? streamQuality.getPktLostRate() : streamQuality.getDownLostRate());
                params.put("delayRate", streamQuality.getRtt());
                params.put("delayRate", isPusher ? streamQuality.getTxQuality() : streamQuality.getRxQuality());
                params.put("akbps", streamQuality.getAkbps());
                params.put("vkbps", streamQuality.getVkbps());
                params.put("fps", streamQuality.getFps());
                params.put("afps", streamQuality.getAkbps());
                params.put("flag", "class");
            }
            HashMap<String, Object> remote = new HashMap<>();
            remote.put("serverDomain", host);
            // The socket manager's event counts go under a nested "pusherMsg" map next to the
            // server domain.
            remote.put("msgCount", CCSocketManager.getInstance().getEvents());
            params.put("pusherMsg", remote);
            CCClassLogManager.getInstance().log(OL_HEARTBEAT, OL_CODE_SUC, 0, 3, params, new CCLogRequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    // clearAllEventIndex runs on success and on failure alike, so resetting the
                    // counts does not depend on whether the upload worked.
                    CCSocketManager.getInstance().clearAllEventIndex();
                }

                @Override
                public void onFailure(int i, String s) {
                    CCSocketManager.getInstance().clearAllEventIndex();
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending is printed and swallowed, so a heartbeat
            // never propagates an error to its caller.
            e.printStackTrace();
        }
    }

    /**
     * 设置SDK的通用信息参数
     *
     * @param appId           appid
     * @param role            角色
     * @param liveid          直播间ID
     * @param userid          useid
     * @param username        用户名
     * @param servicePlatform 当前平台
     * @param cdn             选择的CDN
     */
    public static void setBaseInfo(String appId, String role, String liveid, String userid, String username
            , int servicePlatform, String cdn) {
        // Calls init with the business ID and a fixed version string on every call; the baseInfo
        // map built below is then handed over as the common fields.
        CCClassLogManager.getInstance().init(OL_BUSINESS, "6.9.8");
        HashMap<String, Object> baseInfo = new HashMap<>();
        baseInfo.put("appid", appId);
        baseInfo.put("role", role);
        baseInfo.put("roomid", liveid);
        baseInfo.put("userid", userid);
        baseInfo.put("username", username);
        baseInfo.put("serviceplatform", servicePlatform);
        baseInfo.put("cdn", cdn);
        baseInfo.put("flag", "class");
        CCClassLogManager.getInstance().setBaseInfo(baseInfo);
    }

    /**
     * 设置crash上报通用信息参数
     */
    public static void setCCCrashManagerInfo(String liveid, String appId, String role, String userid, String username
            , int servicePlatform, String cdn) {
        // The keys differ from setBaseInfo: the room goes under "roomId" and the business ID is
        // included; code is fixed at 200.
        HashMap<Object, Object> bParams = new HashMap<>();
        bParams.put("business", OL_BUSINESS);
        bParams.put("roomId", liveid);
        bParams.put("role", role);
        bParams.put("userid", userid);
        bParams.put("username", username);
        bParams.put("serviceplatform", servicePlatform);
        bParams.put("appid", appId);
        bParams.put("cdn", cdn);
        bParams.put("code", 200);
        CCCrashManager.getInstance().setBusinessParams(bParams);
        // The report is triggered right after the params are set, so it carries these values.
        CCCrashManager.getInstance().reportExecute();
    }

    /**
     * appId and sessionId are nested under "requestmsg", while agorauid sits at the top level;
     * joinTime is passed as the time argument.
     */
    public static void joinLog(String appId, String sessionId, int agoraUid, long joinTime) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> request = new HashMap<>();
        request.put("appId", appId);
        request.put("sessionid", sessionId);
        params.put("requestmsg", request);
        params.put("flag", "class");
        params.put("agorauid", agoraUid);
        CCClassLogManager.getInstance().log(OL_Join, OL_CODE_SUC, joinTime, 4, params);
    }


    /**
     * Same request shape as joinLog, plus a "responsemsg" map with the error text and code, logged
     * under the same "join" event with OL_CODE_FAIL.
     */
    public static void joinFailLog(String appId, String sessionId, int agoraUid, int errCode, String errMsg, long joinTime) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> request = new HashMap<>();
        request.put("appId", appId);
        request.put("sessionid", sessionId);
        params.put("requestmsg", request);
        HashMap<String, Object> response = new HashMap<>();
        response.put("errorMsg", errMsg);
        response.put("code", errCode);
        params.put("responsemsg", response);
        params.put("flag", "class");
        params.put("agorauid", agoraUid);
        CCClassLogManager.getInstance().log(OL_Join, OL_CODE_FAIL, joinTime, 4, params);
    }

    /**
     * Room, user and record flag go under "requestmsg", and joinTime is the time argument.
     */
    public static void streamStartLiveLog(String liveid, String userid, int isRecord, long joinTime) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> request = new HashMap<>();
        request.put("roomid", liveid);
        request.put("userid", userid);
        request.put("isRecord", isRecord);
        params.put("requestmsg", request);
        params.put("flag", "class");
        CCClassLogManager.getInstance().log(OL_StartLive, OL_CODE_SUC, joinTime, 4, params);
    }

    /**
     * Failure variant of the start-live log: the same request map plus a response map, sent with
     * OL_CODE_FAIL.
     */
    public static void streamStartLiveFailLog(String liveid, String userid, int isRecord, int errCode, String errMsg, long joinTime) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> request = new HashMap<>();
        request.put("roomid", liveid);
        request.put("userid", userid);
        request.put("isRecord", isRecord);
        params.put("requestmsg", request);
        HashMap<String, Object> response = new HashMap<>();
        response.put("errorMsg", errMsg);
        response.put("code", errCode);
        params.put("responsemsg", response);
        params.put("flag", "class");
        CCClassLogManager.getInstance().log(OL_StartLive, OL_CODE_FAIL, joinTime, 4, params);
    }

    /**
     * open is stored under the "streamid" key, and personnel serves twice: as the response code
     * and as the status code passed to log.
     */
    public static void updateMicResult(String liveid, String userid, int open, int personnel, String errMsg, long joinTime) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> request = new HashMap<>();
        request.put("roomid", liveid);
        request.put("userid", userid);
        request.put("streamid", open);
        params.put("requestmsg", request);
        HashMap<String, Object> response = new HashMap<>();
        response.put("errorMsg", errMsg);
        response.put("code", personnel);
        params.put("responsemsg", response);
        params.put("flag", "class");
        CCClassLogManager.getInstance().log(OL_UpdateMicResult, personnel, joinTime, 4, params);
    }


    /**
     * The caller's errCode becomes the status as-is, for example one of the OL_CODE_SOCKET values;
     * time is always 0.
     */
    public static void pusherLog(int errCode, String socketUrl, String domain) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("socketUrl", socketUrl);
        params.put("domain", domain);
        params.put("flag", "class");
        CCClassLogManager.getInstance().log(OL_pusher, errCode, 0, 4, params);
    }

    /**
     * Same payload as pusherLog but under the "im-pusher" event.
     */
    public static void imLog(int errCode, String socketUrl, String domain) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("socketUrl", socketUrl);
        params.put("domain", domain);
        params.put("flag", "class");
        CCClassLogManager.getInstance().log(OL_im, errCode, 0, 4, params);
    }

    /**
     * Success for stream init carries only the flag.
     */
    public static void streamInitLog() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("flag", "class");
        CCClassLogManager.getInstance().log(OL_Init, OL_CODE_SUC, 0, 4, params);
    }

    /**
     * Logged under the same event as streamInitLog, told apart by OL_CODE_FAIL and the nested
     * code.
     */
    public static void streamInitFailLog(int errCode) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> result = new HashMap<>();
        result.put("code", errCode);
        params.put("responsemsg", result);
        params.put("flag", "class");
        CCClassLogManager.getInstance().log(OL_Init, OL_CODE_FAIL, 0, 4, params);
    }

    public static void streamJoinLog() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("flag", "class");
        CCClassLogManager.getInstance().log(OL_JoinStream, OL_CODE_SUC, 0, 4, params);
    }

    /**
     * Unlike init, a failure here uses its own event name as well as OL_CODE_FAIL.
     */
    public static void streamJoinFailLog(int errCode) {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> result = new HashMap<>();
        result.put("code", errCode);
        params.put("responsemsg", result);
        params.put("flag", "class");
        CCClassLogManager.getInstance().log(OL_JoinStreamFail, OL_CODE_FAIL, 0, 4, params);
    }

    public static void streamPublishLog(int streamPlatform, String stream) {
        // Platform mapping: 1 gives agoraPublish, 2 gives zegoPublish, 4 gives altasPublish, and
        // 6, 7 or 8 give trtcPublish; any other value, such as 3 or 5, keeps the zegoPublish
        // default. For example, 7 logs "trtcPublish".
        String url = OL_PUBLISH_ZEGO;
        switch (streamPlatform) {
            case 1:
                url = OL_PUBLISH_AGORA;
                break;
            case 2:
                url = OL_PUBLISH_ZEGO;
                break;
            case 4:
                url = OL_PUBLISH_ALTAS;
                break;
            case 6:
            case 7:
            case 8:
                url = OL_PUBLISH_TRTC;
                break;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("streamId", stream);
        params.put("flag", "class");
        CCClassLogManager.getInstance().log(url, OL_CODE_SUC, 0, 4, params);
    }

    public static void streamPublishFailLog(int streamPlatform, String stream, int errCode, String msg) {
        // The mapping repeats streamPublishLog's switch, so the two must be changed together to
        // keep success and failure under the same event name.
        String url = OL_PUBLISH_ZEGO;
        switch (streamPlatform) {
            case 1:
                url = OL_PUBLISH_AGORA;
                break;
            case 2:
                url = OL_PUBLISH_ZEGO;
                break;
            case 4:
                url = OL_PUBLISH_ALTAS;
                break;
            case 6:
            case 7:
            case 8:
                url = OL_PUBLISH_TRTC;
                break;
        }
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> result = new HashMap<>();
        result.put("errorMsg", msg);
        result.put("code", errCode);
        params.put("responsemsg", result);
        params.put("streamId", stream);

        params.put("flag", "class");

        CCClassLogManager.getInstance().log(url, OL_CODE_FAIL, 0, 4, params);
    }

    public static void streamRemoteLog(int streamPlatform, String stream) {
        // Pull events default to agoraPull rather than zego, so an unmapped platform such as 5
        // logs "agoraPull".
        String url = OL_RemoteStream_AGORA;
        switch (streamPlatform) {
            case 1:
                url = OL_RemoteStream_AGORA;
                break;
            case 2:

                url = OL_RemoteStream_ZEGO;
                break;
            case 4:

                url = OL_RemoteStream_ALTAS;
                break;
            case 6:
            case 7:
            case 8:

                url = OL_RemoteStream_TRTC;
                break;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("streamId", stream);
        params.put("flag", "class");
        CCClassLogManager.getInstance().log(url, OL_CODE_SUC, 0, 4, params);
    }

    public static void streamRemoteFailLog(int streamPlatform, String stream, int errCode, String msg) {
        // The mapping repeats streamRemoteLog's, including the agoraPull default.
        String url = OL_RemoteStream_AGORA;
        switch (streamPlatform) {
            case 1:
                url = OL_RemoteStream_AGORA;
                break;
            case 2:

                url = OL_RemoteStream_ZEGO;
                break;
            case 4:

                url = OL_RemoteStream_ALTAS;
                break;
            case 6:
            case 7:
            case 8:

                url = OL_RemoteStream_TRTC;
                break;
        }

        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, Object> result = new HashMap<>();
        result.put("errorMsg", msg);
        result.put("code", errCode);
        params.put("responsemsg", result);
        params.put("streamId", stream);

        params.put("flag", "class");

        CCClassLogManager.getInstance().log(url, OL_CODE_FAIL, 0, 4, params);
    }

    public static void streamUserJoinLog(CCStream stream) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("flag", "class");
        // The CCStream object itself goes into the map; how it is rendered is left to the log
        // manager.
        params.put("CCStream", stream);
        CCClassLogManager.getInstance().log(OL_User_Joined, OL_CODE_SUC, 0, 4, params);
    }

    public static void streamUserOfflineLog(CCStream stream) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("flag", "class");
        params.put("CCStream", stream);
        CCClassLogManager.getInstance().log(OL_User_Offline, OL_CODE_SUC, 0, 4, params);
    }

    public static void streamSocketLog(int errCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("flag", "class");
        // Logged under "serverDisconnected" with whatever status the caller passes.
        CCClassLogManager.getInstance().log(OL_streamSocket, errCode, 0, 4, params);
    }

    /**
     * The platform-switch events carry only the flag and always log success.
     */
    public static void teacherSwitchPlatform() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("flag", "class");
        CCClassLogManager.getInstance().log(OL_teacherSwitchPlatform, OL_CODE_SUC, 0, 4, params);
    }

    public static void studentSwitchPlatform() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("flag", "class");
        CCClassLogManager.getInstance().log(OL_studentSwitchPlatform, OL_CODE_SUC, 0, 4, params);
    }
}
