/*
 * Maintains the classroom's socket session as a singleton: bindInteractEvent ties each inbound
 * event name to a handler field, and most handlers cast the payload to a JSON string, optionally
 * parse it through ParseUtil, and forward the result to whichever listener group has been set,
 * dropping it when that listener is null. Two inbound events are decoded further, router payloads
 * by routerHandler and switch_settings by roomSettingHandler. Outbound methods build JSON and emit
 * it under a fixed event name. The page-change and whiteboard senders emit only while
 * CCAtlasClient reports the room live, and otherwise hand the same JSON straight to the document
 * listener. A ping/pong watchdog on its own HandlerThread, started by setCCPingTimeOutListener,
 * reports a missed pong after about three seconds.
 */
package com.bokecc.sskt.base.push;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.bokecc.common.socket.CCBaseSocket;
import com.bokecc.common.socket.Listener;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.R;
import com.bokecc.sskt.base.bean.Ballot;
import com.bokecc.sskt.base.bean.BallotResult;
import com.bokecc.sskt.base.bean.BrainStom;
import com.bokecc.sskt.base.bean.CCCustomBean;
import com.bokecc.sskt.base.bean.CCDiceInfo;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.Count;
import com.bokecc.sskt.base.bean.NamedInfo;
import com.bokecc.sskt.base.bean.NamedResult;
import com.bokecc.sskt.base.bean.SendReward;
import com.bokecc.sskt.base.bean.Vote;
import com.bokecc.sskt.base.bean.VoteResult;
import com.bokecc.sskt.base.common.exception.BaseInitializeException;
import com.bokecc.sskt.base.common.exception.ChatMsgIllegalException;
import com.bokecc.sskt.base.common.util.ParseUtil;
import com.bokecc.sskt.base.doc.DrawBaseBean;
import com.bokecc.sskt.base.doc.DrawTextBean;
import com.bokecc.sskt.base.doc.LinePoint;
import com.bokecc.sskt.base.push.listener.CCChatSocketListener;
import com.bokecc.sskt.base.push.listener.CCDocSocketListener;
import com.bokecc.sskt.base.push.listener.CCDomSocketListener;
import com.bokecc.sskt.base.push.listener.CCInteractSocketListener;
import com.bokecc.sskt.base.push.listener.CCLiveSocketListener;
import com.bokecc.sskt.base.push.listener.CCOtherSocketListener;
import com.bokecc.sskt.base.push.listener.CCPPTTriggerListener;
import com.bokecc.sskt.base.push.listener.CCPusherTimeoutListener;
import com.bokecc.sskt.base.push.listener.CCSWitchOperateSettingListener;
import com.bokecc.sskt.base.push.listener.CCSocketListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on CCBaseSocket, from which on, emit and the connection callbacks overridden below are
 * inherited. State is kept in plain fields: one listener per category, the heartbeat handler, the
 * last ping time and the event counter map. None of these fields is synchronised. Socket callbacks
 * write them, the watchdog thread reads pingTime, and callers on any thread invoke the setters.
 */
public class CCSocketManager extends CCBaseSocket {

    /**
     * Each string below is an event name or router action exchanged with the server. Inbound names
     * are matched exactly by the on calls in bindInteractEvent, so changing a value silently stops
     * that event from arriving. Several of them, such as reply_vote, cup or send_brainstom, are
     * never registered: they serve only as outgoing event names or as action values matched inside
     * routerHandler.
     */
    private final String CHAT_MESSAGE = "chat_message";// 聊天消息
    private final String CHAT_IMG = "media_chat";
    private final String START_LIVE_RECEIVE = "publish_stream";// 开始直播
    private final String STOP_LIVE_RECEIVE = "end_stream";// 结束直播
    private final String USER_USER_COUNT = "room_user_count";// 直播间用户数量
    private final String ROOM_SETTING_RECEIVE = "switch_settings";// 直播间设置
    private final String ROOM_CONTEXT = "room_context";// 直播间状态
    private final String ANNOUNCEMENT_RECEIVE = "announcement";// 公告
    private final String KICK_OUT = "kick_out";// 踢出教室
    private final String SPEAK = "speak_context";// 举手和连麦
    private final String SPEAK_USER = "speak_user_context";// 举手和连麦
    private final String SWITCH_USER_SETTING = "switch_user_settings";// 用户设置
    private final String TEACHER_DOWN = "warn_teacher_selfdown";// 老师下台
    private final String DEVICE_FAIL = "device_fail";// 老师设备异常
    private final String LOCK = "speak_lock";// 举手房间锁定
    /**
     * Lowercase constants like this one are still private final fields initialised from literals,
     * which makes them compile-time constants. That is what lets roomSettingHandler and
     * routerHandler use them as switch case labels, so they must stay final and
     * literal-initialised or those switches stop compiling.
     */
    private final String videoMode = "video_mode";// 媒体模式切换
    private final String allowChat = "allow_chat";// 切换仅老师聊天
    private final String classtype = "classtype";// 切换房间教室类型
    private final String isFollow = "is_follow";// 切换主画面
    private final String allowAudio = "allow_audio";// 全体禁言
    private final String allowSpeak = "allow_speak";// 是否禁止学生互动
    private final String talkerAudio = "talker_audio";// 互动端是否开启音频
    private final String PAGE_CHANGE = "page_change";// 切换PPT
    private final String ANIMATION_CHANGE = "animation_change";// 切换PPT动画
    private final String DRAW = "draw";// 动笔
    private final String videoScale = "video_scale";// 视频比例切换
    private final String ROOM_TIMER = "room_timer";// 房间计时器
    private final String START_ROLL_CALL = "start_rollcall";// 开始点名
    private final String ROLL_CALL_LIST = "rollcall_list";// 点名结果
    private final String ANSWER_ROLL_CALL = "answer_rollcall";// 学生点名响应
    private final String START_ANSWER = "start_vote";// 开始抢答
    private final String STOP_ANSWER = "stop_vote";// 停止抢答
    private final String ANSWER_RESULT = "vote_result";// 抢答结果
    private final String REPLY_VOTE = "reply_vote";// 学生答题
    private final String sendBrainstom = "send_brainstom";// 开始脑力风暴
    private final String endBrainstom = "end_brainstom";// 结束脑力风暴
    private final String sendVote = "send_vote";// 开始答题器
    private final String endVote = "end_vote";// 结束答题器
    private final String cup = "cup";// 发送奖杯
    private final String hammer = "hammer";// 发送敲锤
    private final String flower = "flower";// 发送鲜花
    /**
     * router is both an inbound event, whose payload routerHandler decodes, and the outgoing event
     * used by the brainstorm, ballot, reward, publish-message, stream-exception and insert-media
     * senders. Inside routerHandler an action equal to router means the real action must be read
     * from the operate field.
     */
    private final String ROUTER = "router";// 路由
    private final String ROOM_BROADCAST = "broadcast_msg";// 房间广播
    /**
     * TAG_DOC is not referenced anywhere in this class. The document-related log calls build the
     * same socket_doc text inline instead.
     */
    private final String TAG_DOC = "socket_doc";
    private final String avMedia = "avMedia";// 发起广播
    private final String mediaSync = "media_sync";// 音视频模式广播
    private final String audioSync = "audio_sync";// 音频广播
    private final String warmClose = "warm_close";// 设备故障
    private final String warmOpen = "warm_open";// 设备低还原
    private final String rtmpSync = "rtmp_sync";
    private final String publishMessage = "publish_message";
    private final String information_updateStatus = "updateStatus";
    private final String switchOn = "switch_on";
    private final String switchOff = "switch_off";
    private final String publishStreamEvent = "publishStreamEvent";// 发布流异常上传
    private final String raiseHandsEvent = "raise_hands";// 举手
    private final String rewardEveryoneEvent = "reward_everyone";// 全体奖励
    /**
     * These five names are protected static so that subclasses can reference them, and
     * bindInteractEvent registers all five as inbound events. Three of them are also emitted by
     * this class: trigger_operate_message, dom_operate_message and switch_platform_to_talker.
     */
    protected static final String SWITCH_PLATFORM = "switch_platform";// 管理员请求老师切换平台
    protected static final String TRIGGER_OPERATE_MESSAGE = "trigger_operate_message";// 触发指令旧版
    protected static final String SWITCH_OPERATE_SETTINGS = "switch_operate_settings";// 触发指令开关
    protected static final String DOM_OPERATE_MESSAGE = "dom_operate_message";// 触发指令新版
    protected static final String SWITCH_PLATFORM_TO_TALKER = "switch_platform_to_talker";// 管理员请求老师切换平台
    private final String room_group = "room_group";// 分组讨论
    private final String speak_rotate = "speak_rotate";// 画笔轮转
    private static final String PRACTICE = "practice";// 添加或切换实操
    private static final String SUB_TO_TALKER = "sub_to_talker";// 切换订阅的互动端
    private final String dice_status = "dice_status";// 骰子广播
    private final String dice_result = "dice_result";// 骰子广播
    private final String change_role = "change_role";// 用户状态变化
    private final String audience_user_change = "audience_user_change";// 观众变化
    private final String audience_user_number = "audience_user_number";// 观众变化
    private final String interactive_change = "interactive_change";// 互动端变化

    /**
     * ping and pong arrive as inbound events and drive only the timeout watchdog. Their payloads
     * are never read.
     */
    private final String ping = "ping";// ping
    /**
     * Holds the wall-clock milliseconds of the most recent ping, and stays -1 until the first one
     * arrives. mPingListener writes it, and the watchdog reads it later when it processes
     * MESSAGE_PING_TIME, so the deadline is always based on the latest ping recorded at that
     * moment.
     */
    private long pingTime = -1;
    private final String pong = "pong";// pong

    /**
     * Receives only the connection-state callbacks: connect, disconnect, reconnecting, reconnect
     * and reconnect-failed. Room events go to the category listeners declared below.
     */
    private CCSocketListener socketListener;

    // 获取单例
    public static CCSocketManager getInstance() {
        // The nested Instance class is initialised on the first call to this method. The JVM's
        // class-initialisation rules therefore create the shared manager lazily and exactly once,
        // without explicit locking.
        return Instance.instance;
    }

    /**
     * The constructor is public, so code that calls it gets a separate manager. Such a manager
     * shares no listeners, counters or watchdog with the one returned by getInstance.
     */
    public CCSocketManager() {
    }

    /**
     * Every category listener starts null and is replaced, not added to, by its setter, so there
     * is at most one receiver per category. Each inbound handler tests its listener for null, so
     * an unset category silently discards its events.
     */
    private CCChatSocketListener chatSocketListener;

    public void setChatSocketListener(CCChatSocketListener chatSocketListener) {
        this.chatSocketListener = chatSocketListener;
    }

    private CCLiveSocketListener liveSocketListener;

    public void setLiveSocketListener(CCLiveSocketListener liveSocketListener) {
        this.liveSocketListener = liveSocketListener;
    }

    private CCDocSocketListener docSocketListener;

    public void setDocSocketListener(CCDocSocketListener docSocketListener) {
        this.docSocketListener = docSocketListener;
    }

    private CCInteractSocketListener interactSocketListener;

    public void setInteractSocketListener(CCInteractSocketListener interactSocketListener) {
        this.interactSocketListener = interactSocketListener;
    }

    private CCOtherSocketListener otherSocketListener;

    public void setOtherSocketListener(CCOtherSocketListener otherSocketListener) {
        this.otherSocketListener = otherSocketListener;
    }

    public void setSocketListener(CCSocketListener socketListener) {
        this.socketListener = socketListener;
    }

    private CCDomSocketListener ccDomSocketListener;

    public void setCCDomSocketListener(CCDomSocketListener ccDomSocketListener) {
        this.ccDomSocketListener = ccDomSocketListener;
    }

    private CCPPTTriggerListener ccpptTriggerListener;

    public void setCCPPTTriggerListener(CCPPTTriggerListener ccpptTriggerListener) {
        this.ccpptTriggerListener = ccpptTriggerListener;
    }

    private CCSWitchOperateSettingListener ccsWitchOperateSettingListener;

    public void setCCSWitchOperateSettingListener(CCSWitchOperateSettingListener ccsWitchOperateSettingListener) {
        this.ccsWitchOperateSettingListener = ccsWitchOperateSettingListener;
    }

    private CCPusherTimeoutListener ccPusherTimeoutListener;

    /**
     * Besides storing the listener, this starts the heartbeat watchdog. Until it is called,
     * timeoutHandler is null, and ping/pong events only update pingTime and log. Each call starts
     * another HandlerThread and replaces timeoutHandler. Passing null still starts a watchdog, and
     * its timeouts then reach no one.
     */
    public void setCCPingTimeOutListener(CCPusherTimeoutListener ccPusherTimeoutListener) {
        this.ccPusherTimeoutListener = ccPusherTimeoutListener;

        startLoop();
    }

    /**
     * Message codes understood by timeoutHandler. PING_TIME arms a deadline, PONG_TIME cancels the
     * pending checks if it arrives in time, PING_WAIT is the one-second polling tick, and TIME_OUT
     * notifies ccPusherTimeoutListener.
     */
    public static final int MESSAGE_PING_TIME = 1001;
    public static final int MESSAGE_PONG_TIME = 1002;
    public static final int MESSAGE_TIME_OUT = 1003;
    public static final int MESSAGE_PING_WAIT = 1004;
    /**
     * Null until startLoop runs. The ping and pong handlers test it so that events arriving before
     * a timeout listener is set do not fail.
     */
    private Handler timeoutHandler;

    /**
     * Runs the watchdog on a dedicated named thread, so its delayed checks do not depend on the
     * socket callback thread. The thread must be started before getLooper is called, because the
     * Handler binds to that thread's looper.
     */
    private void startLoop() {
        HandlerThread mHandlerThread = new HandlerThread("CCPusherTimeoutHandler");
        mHandlerThread.start();
        timeoutHandler = new Handler(mHandlerThread.getLooper()){
            // This deadline lives inside the handler and is only touched on the watchdog thread.
            // It stays -1 until the first PING_TIME is processed.
            private long targetOverTime = -1;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case MESSAGE_PING_TIME:
                        // The deadline is three seconds after the recorded ping: a ping at 10000
                        // ms gives 13000 ms. pingTime is read when the message is handled rather
                        // than carried in it, so if a later ping has already overwritten the
                        // field, the later time is used.
                        targetOverTime = pingTime+3000;
                        // The first check runs one second later. The PING_WAIT branch then keeps
                        // rescheduling itself every second until the deadline passes or a pong
                        // removes it.
                        sendEmptyMessageDelayed(MESSAGE_PING_WAIT, 1000);
                        break;
                    case MESSAGE_PONG_TIME:
                        // Only a pong at or before the deadline cancels the checks. With a ping at
                        // 10000 and a pong at 11500, the checks are removed and no timeout fires.
                        // A pong at 13200 is ignored, and the next check reports the timeout.
                        if(System.currentTimeMillis()<=targetOverTime){
                            // removeMessages drops every queued PING_WAIT, including chains armed
                            // by earlier pings, so one timely pong silences all of them.
                            removeMessages(MESSAGE_PING_WAIT);
                        }
                        break;
                    // This is the only place ccPusherTimeoutListener.pusherTimeout is invoked, and
                    // it always runs on the watchdog thread, not the caller's.
                    case MESSAGE_TIME_OUT:
                        if (ccPusherTimeoutListener != null) {
                            ccPusherTimeoutListener.pusherTimeout();
                        }
                        break;
                    case MESSAGE_PING_WAIT:
                        // Trace with no pong: ping at 10000, checks at about 11000 and 12000
                        // reschedule, and the check at about 13000 sees now >= 13000 and sends
                        // TIME_OUT. Handler delays are minimums, so the actual firing can be
                        // somewhat later than three seconds.
                        if(System.currentTimeMillis() >= targetOverTime){
                            // Once TIME_OUT is sent, no further PING_WAIT is queued for this
                            // chain, so each armed chain reports its timeout once and then stops.
                            sendEmptyMessage(MESSAGE_TIME_OUT);
                        }else{
                            sendEmptyMessageDelayed(MESSAGE_PING_WAIT, 1000);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Only connect, disconnect, reconnecting, reconnect and reconnect-failed are forwarded. The
     * remaining base callbacks below are empty, so connecting, errors, timeouts and reconnect
     * attempts reach no listener from this class.
     */
    @Override
    protected void onConnet() {
        if (socketListener != null) {
            socketListener.onConnect();
        }
    }

    @Override
    protected void onConnecting() {

    }

    @Override
    protected void onDisconnect() {
        if (socketListener != null) {
            socketListener.onDisconnect();
        }
    }

    @Override
    protected void onConnectError() {

    }

    @Override
    protected void onConnectTimeout() {

    }

    @Override
    protected void onError() {

    }

    @Override
    protected void onReconnectAttempt() {

    }

    @Override
    protected void onReconnecting() {
        if (socketListener != null) {
            socketListener.onReconnecting();
        }
    }

    /**
     * On reconnect three parties are told, in this order: the connection listener, the document
     * listener and the pusher-timeout listener. Any of them may be null and is then skipped.
     */
    @Override
    protected void onReconnect() {
        if (socketListener != null) {
            socketListener.onReconnect();
        }
        if (docSocketListener != null) {
            docSocketListener.onReconnect();
        }
        if (ccPusherTimeoutListener != null) {
            ccPusherTimeoutListener.reconnect();
        }
    }

    @Override
    protected void onReConnectError() {

    }

    @Override
    protected void onReconnectFailed() {
        if (socketListener != null) {
            socketListener.onReconnectFailed();
        }
    }

    /**
     * Registers one handler per inbound event. on receives whatever each handler field holds at
     * the moment this runs, so the fields must already be initialised by then. Replacing a field
     * later does not change what is registered.
     */
    @Override
    protected void bindInteractEvent() {
        on(CHAT_MESSAGE, mChatMessageListener);
        on(CHAT_IMG, mChatImageListener);
        on(START_LIVE_RECEIVE, mStartLiveListener);
        on(STOP_LIVE_RECEIVE, mStopLiveListener);
        on(USER_USER_COUNT, mRoomCountListener);
        on(ANNOUNCEMENT_RECEIVE, mAnnouncementListener);
        on(ROOM_SETTING_RECEIVE, mRoomSettingListener);
        on(ROOM_CONTEXT, mRoomContextListener);
        on(KICK_OUT, mKickOutListener);
        on(SPEAK, mQueueMaiListener);
        on(SWITCH_USER_SETTING, mUserSettingListener);
        on(TEACHER_DOWN, mTeacherDownListener);
        on(DEVICE_FAIL, mDeviceFailListener);
        on(LOCK, mLockListener);
        on(PAGE_CHANGE, mPageChangeListener);
        on(ANIMATION_CHANGE, mPPtAnimationListener);
        on(DRAW, mDrawListener);
        on(ROOM_TIMER, mRoomTimerListener);
        on(START_ROLL_CALL, mStartRollCallListener);
        on(ROLL_CALL_LIST, mRollCallListListener);
        on(ANSWER_ROLL_CALL, mAnswerRollCallListener);
        on(START_ANSWER, mStartAnswerListener);
        on(STOP_ANSWER, mStopAnswerListener);
        on(ANSWER_RESULT, mAnswerResultListener);
        on(ROUTER, mRouterListener);
        on(ROOM_BROADCAST, mRoomBroadcastListener);
        on(SWITCH_PLATFORM, mSwitchPlatformListener);
        on(SWITCH_PLATFORM_TO_TALKER, mTalkerSwitchPlatformListener);
        on(DOM_OPERATE_MESSAGE, mDomOperateMessageListener);
        on(raiseHandsEvent, mRaiseHandsListener);
        on(rewardEveryoneEvent, mRewardEveryoneListener);
        on(TRIGGER_OPERATE_MESSAGE, mTriggerOperateMessageListener);
        on(SWITCH_OPERATE_SETTINGS, mSwitchOperateSettingListener);
        on(room_group, mRoomGroupListener);
        on(speak_rotate, mSpeakRotateListener);
        on(PRACTICE, mPracticeListener);
        on(SUB_TO_TALKER, mSubToTalkerListener);
        on(dice_status, mDiceStatusListener);
        on(dice_result, mDiceResultListener);
        on(change_role, mChangeRoleListener);
        on(audience_user_change, mAudienceUserChangeListener);
        on(audience_user_number, mAudienceUserNumberListener);
        on(interactive_change, mInteractiveChangeListener);
        on(SPEAK_USER, mSpeakUserListener);
        // The heartbeat events go to the watchdog rather than to any listener category.
        on(ping, mPingListener);
        on(pong, mPongListener);
    }

    // 聊天消息
    protected Listener mChatMessageListener = new Listener() {

        // The chat text is passed through as the raw JSON string, without parsing. Like most
        // handlers here, this one casts args[0] to String, so an empty args array or a non-String
        // payload throws out of call.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", CHAT_MESSAGE + " ----" + (String) args[0]);
            if (chatSocketListener != null) {
                chatSocketListener.chatmessagelistener((String) args[0]);
            }
        }
    };

    // 聊天图片
    protected Listener mChatImageListener = new Listener() {

        // Image messages use a separate event name, media_chat, and reach a different callback on
        // the same chat listener.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "media_chat ->" + (String) args[0]);
            if (chatSocketListener != null) {
                chatSocketListener.chatimagelistener((String) args[0]);
            }
        }
    };

    // 开始直播
    protected Listener mStartLiveListener = new Listener() {

        // The start-of-live payload is forwarded unparsed, and the live listener interprets it.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "publish_stream ->" + (String) args[0]);

            if (liveSocketListener != null) {
                liveSocketListener.startlivelistener((String) args[0]);
            }
        }
    };

    // 结束直播
    protected Listener mStopLiveListener = new Listener() {

        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "end_stream ->" + (String) args[0]);
            if (liveSocketListener != null) {
                liveSocketListener.stoplistener((String) args[0]);
            }
        }
    };

    // 房间在线人数
    protected Listener mRoomCountListener = new Listener() {

        // Parsing happens before the listener check, so a malformed payload still prints a stack
        // trace when no listener is set. Only JSONException is caught, and any other exception
        // escapes.
        @Override
        public void call(Object... args) {
            try {
                Count count = ParseUtil.parseUserCount((String) args[0]);
                if (liveSocketListener != null) {
                    liveSocketListener.roomusercountlistener(count);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 房间设置
    protected Listener mRoomSettingListener = new Listener() {

        // Switch-settings pushes are decoded by roomSettingHandler, which can fire several
        // live-listener callbacks for a single event.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "switch_settings ->" + (String) args[0]);
            roomSettingHandler((String) args[0]);
        }
    };

    // 房间状态
    protected Listener mRoomContextListener = new Listener() {

        // The room state string is passed through unparsed to the live listener.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "room_context ->" + (String) args[0]);
            if (liveSocketListener != null) {
                liveSocketListener.RoomContextListener((String) args[0]);
            }
        }
    };

    // 踢出
    protected Listener mKickOutListener = new Listener() {

        // The kick-out payload is forwarded raw. This class does not itself disconnect or change
        // any state.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "kick_out ->" + (String) args[0]);
            if (liveSocketListener != null) {
                liveSocketListener.KickOutListener((String) args[0]);
            }
        }
    };

    // 举手队列
    protected Listener mQueueMaiListener = new Listener() {

        // The speak queue context is forwarded raw. A related per-user variant arrives separately
        // as speak_user_context through mSpeakUserListener.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "speak_context ->" + (String) args[0]);
            if (liveSocketListener != null) {
                liveSocketListener.speakContextListener((String) args[0]);
            }
        }
    };

    // 用户设置
    protected Listener mUserSettingListener = new Listener() {

        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "switch_user_settings ->" + (String) args[0]);
            if (liveSocketListener != null) {
                liveSocketListener.usersettinglistener((String) args[0]);
            }
        }
    };

    // 举手房间锁定
    protected Listener mLockListener = new Listener() {

        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "speak_lock ->" + (String) args[0]);
            if (liveSocketListener != null) {
                liveSocketListener.locklistener((String) args[0]);
            }
        }
    };

    // 老师的设备故障
    protected Listener mDeviceFailListener = new Listener() {

        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "device_fail ->" + (String) args[0]);
            if (liveSocketListener != null) {
                liveSocketListener.devicefaillistener((String) args[0]);
            }
        }
    };


    // 老师下台
    protected Listener mTeacherDownListener = new Listener() {

        // The payload is logged but not forwarded: teatcherdownlistener takes no arguments.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "warn_teacher_selfdown ->" + (String) args[0]);

            if (liveSocketListener != null) {
                liveSocketListener.teatcherdownlistener();
            }
        }
    };

    // ppt换页
    protected Listener mPageChangeListener = new Listener() {

        // Page changes fan out to both the document listener and the PPT trigger listener, in that
        // order, and each receives the same raw string. The log line does not include the payload.
        @Override
        public void call(Object... args) {
            Tools.log("socket_doc" + " -- page_change ->");
            if (docSocketListener != null) {
                docSocketListener.PageChangeListener((String) args[0]);
            }
            if (ccpptTriggerListener != null) {
                ccpptTriggerListener.PageChangeListener((String) args[0]);
            }
        }
    };

    // ppt动画
    protected Listener mPPtAnimationListener = new Listener() {

        // Animation steps follow the same fan-out as page changes: the document listener first,
        // then the trigger listener.
        @Override
        public void call(Object... args) {
            Tools.log("socket_doc" + " -- animation_change ->" + (String) args[0]);
            if (docSocketListener != null) {
                docSocketListener.PPtAnimationListener((String) args[0]);
            }
            if (ccpptTriggerListener != null) {
                ccpptTriggerListener.PPtAnimationListener((String) args[0]);
            }

        }
    };

    // 画笔
    protected Listener mDrawListener = new Listener() {

        // The outbound whiteboard methods send the same JSON shape to drawlistenerlistener
        // directly when the room is not live. The document listener therefore sees local and
        // remote drawing through one callback.
        @Override
        public void call(Object... args) {
            Tools.log("socket_doc draw ->" + args[0]);
            if (docSocketListener != null) {
                docSocketListener.drawlistenerlistener((String) args[0]);
            }
        }
    };

    // 房间计时器
    protected Listener mRoomTimerListener = new Listener() {

        @Override
        public void call(Object... args) {
            // The timer payload is parsed only when an interact listener exists, and is delivered
            // as the long array returned by ParseUtil.parseRoomTimer.
            Tools.log("--socket--", "room_timer ->" + (String) args[0]);

            try {
                if (interactSocketListener != null) {
                    long[] time = ParseUtil.parseRoomTimer((String) args[0]);
                    interactSocketListener.roomtimerlistener(time);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 开始点名
    protected Listener mStartRollCallListener = new Listener() {

        // The roll-call start is parsed into NamedInfo only if a listener is present. A
        // JSONException skips the callback.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "start_rollcall ->" + (String) args[0]);

            try {
                if (interactSocketListener != null) {
                    NamedInfo namedInfo = ParseUtil.parseNamedInfo((String) args[0]);
                    interactSocketListener.StartRollCallListener(namedInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 点名结果
    protected Listener mRollCallListListener = new Listener() {

        // The roll-call result is always parsed, even without a listener, and delivered as a
        // NamedResult.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "rollcall_list ->" + (String) args[0]);

            try {
                NamedResult result = ParseUtil.parseNamedResult((String) args[0]);
                if (interactSocketListener != null) {
                    interactSocketListener.RollCallListListener(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }; // 学生点名响应

    protected Listener mAnswerRollCallListener = new Listener() {

        // Only the responding user's id is extracted. This handler catches every Exception, not
        // just JSONException, so any parse failure is swallowed after printing.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "answer_rollcall ->" + (String) args[0]);
            try {
                String userId = ParseUtil.parseUserId((String) args[0]);
                if (interactSocketListener != null) {
                    interactSocketListener.AnswerRollCallListener(userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 开始抢答
    protected Listener mStartAnswerListener = new Listener() {

        // The quick-answer start is parsed into a Vote before the listener check.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "start_vote ->" + (String) args[0]);

            try {
                Vote info = ParseUtil.parseVote((String) args[0]);
                if (interactSocketListener != null) {
                    interactSocketListener.startanswerlistener(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }; // 停止抢答

    protected Listener mStopAnswerListener = new Listener() {

        // Only the vote id is extracted from the stop message.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "stop_vote ->" + (String) args[0]);
            try {
                String voteId = ParseUtil.parseVoteId((String) args[0]);
                if (interactSocketListener != null) {
                    interactSocketListener.stopanswerlister(voteId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }; // 抢答结果广播

    protected Listener mAnswerResultListener = new Listener() {

        // Quick-answer results are parsed into a VoteResult before the listener check.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "vote_result ->" + (String) args[0]);

            try {
                VoteResult result = ParseUtil.parseVoteResult((String) args[0]);
                if (interactSocketListener != null) {
                    interactSocketListener.answerresultlistener(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }; // 路由

    protected Listener mRouterListener = new Listener() {

        // Router traffic carries many sub-actions; routerHandler decides which listener and
        // callback receive each one.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "router ->" + (String) args[0]);

            routerHandler((String) args[0]);
        }
    }; // 房间广播

    protected Listener mRoomBroadcastListener = new Listener() {

        // Room broadcasts go to the other-listener as the raw string.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "roombroadcast ->" + (String) args[0]);

            if (otherSocketListener != null) {
                otherSocketListener.roombroadcastlistener((String) args[0]);
            }
        }
    };

    // 公告
    protected Listener mAnnouncementListener = new Listener() {

        // Announcements also go to the other-listener, not the live listener.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "announcement ->" + (String) args[0]);
            if (otherSocketListener != null) {
                otherSocketListener.AnnouncementListener((String) args[0]);
            }
        }
    };

    // 培训互动教室
    // 管理员请求老师切换平台
    protected Listener mSwitchPlatformListener = new Listener() {

        // The id and time fields are read as strings. optString turns a missing field into an
        // empty string, so the callback still fires with blanks. Invalid JSON is caught and drops
        // the event.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "mSwitchPlatformListener ->" + (String) args[0]);
            try {
                JSONObject object = new JSONObject((String) args[0]);
                String id = object.optString("id");
                String time = object.optString("time");
                if (liveSocketListener != null) {
                    liveSocketListener.onTeacherSwitchPlatform(id, time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 互动端切换平台
    protected Listener mTalkerSwitchPlatformListener = new Listener() {

        // The payload is logged only; onTalkerSwitchPlatform takes no arguments.
        // sendSwitchPlatform emits the same event name outbound.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "mTalkerSwitchPlatformListener ->" + (String) args[0]);
            if (liveSocketListener != null) {
                liveSocketListener.onTalkerSwitchPlatform();
            }
        }
    };

    // 触发指令新版
    protected Listener mDomOperateMessageListener = new Listener() {

        // The new-style operate message is forwarded raw to the DOM listener, and sendDocOperator
        // and videoOperator emit under this same name.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "mDomOperateMessageListener ->" + (String) args[0]);
            if (ccDomSocketListener != null) {
                ccDomSocketListener.onDomOperateMessage((String) args[0]);
            }
        }
    };
    // 举手
    protected Listener mRaiseHandsListener = new Listener() {

        // Only hand_user_id is forwarded, and it becomes an empty string if absent. The JSON is
        // parsed only when a listener exists.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "mRaiseHandsListener ->" + (String) args[0]);
            try {
                if (interactSocketListener != null) {
                    JSONObject object = new JSONObject((String) args[0]);
                    interactSocketListener.raiseHands(object.optString("hand_user_id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 全体奖励
    protected Listener mRewardEveryoneListener = new Listener() {

        // A whole-class reward arrives as a list, parsed by parseRewardDatas and delivered through
        // cups. Single rewards arrive through routerHandler instead.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "mRewardEveryoneListener ->" + (String) args[0]);
            try {
                if (interactSocketListener != null) {
                    List<SendReward> rewardList = ParseUtil.parseRewardDatas((String) args[0]);
                    interactSocketListener.cups(rewardList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 触发指令旧版
    protected Listener mTriggerOperateMessageListener = new Listener() {

        // The old-style trigger payload goes unparsed to the PPT trigger listener, the same
        // listener that receives page and animation changes.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "mTriggerOperateMessageListener ->" + (String) args[0]);
            try {
                if (ccpptTriggerListener != null) {
                    ccpptTriggerListener.onCCPPTTriggerListener((String) args[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    protected Listener mPracticeListener = new Listener() {

        // This is the first handler here to guard against a null args array. The status field is
        // passed on as the auth argument, and missing numeric fields default to 0, missing strings
        // to empty.
        @Override
        public void call(Object... args) {
            if (args == null) {
                return;
            }
            String jsonStr = (String) args[0];
            Tools.log("--socket--", "mPracticeListener ->" + jsonStr);

            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String operationId = jsonObject.optString("operationId");
                int type = jsonObject.optInt("type");
                int auth = jsonObject.optInt("status");

                if (interactSocketListener != null) {
                    interactSocketListener.practice(type, operationId, auth);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    protected Listener mSubToTalkerListener = new Listener() {
        // The null-args guard comes after the first log call, which does not touch args, so the
        // order is harmless. The payload is split into the user to unsubscribe from and the user
        // to subscribe to.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "mSubToTalkerListener ->");
            if (args == null) {
                return;
            }
            String jsonStr = (String) args[0];
            Tools.log("--socket--", "mPracticeListener ->" + jsonStr);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String unSubUserId = jsonObject.optString("unSubUserId");
                String subUserId = jsonObject.optString("subUserId");

                if (interactSocketListener != null) {
                    interactSocketListener.practiceSub(unSubUserId, subUserId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };


    // 触发指令开关
    protected Listener mSwitchOperateSettingListener = new Listener() {

        // The setting payload is forwarded raw, and any exception thrown by the listener itself is
        // also caught here.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "mSwitchOperateSettingListener ->" + (String) args[0]);
            try {
                if (ccsWitchOperateSettingListener != null) {
                    ccsWitchOperateSettingListener.onSWitchOperateSetting((String) args[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 分组讨论
    protected Listener mRoomGroupListener = new Listener() {

        // Only status is forwarded, and it becomes 0 when missing or non-numeric.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "mRoomGroupListener ->" + (String) args[0]);
            try {
                if (otherSocketListener != null) {
                    JSONObject object = new JSONObject((String) args[0]);
                    otherSocketListener.roomGroup(object.optInt("status"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 画笔轮转
    protected Listener mSpeakRotateListener = new Listener() {

        // Same shape as the room-group handler: an integer status, defaulting to 0.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "mSpeakRotateListener ->" + (String) args[0]);
            try {
                if (otherSocketListener != null) {
                    JSONObject object = new JSONObject((String) args[0]);
                    otherSocketListener.speakRotate(object.optInt("status"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    // 骰子广播
    protected Listener mDiceStatusListener = new Listener() {

        // Builds a fresh CCDiceInfo with status, activityId, type and the userName key. Other bean
        // fields are left at their defaults. The log call is inside the try, so even a cast
        // failure is caught.
        @Override
        public void call(Object... args) {
            try {
                Tools.log("--socket--", "mDiceStatusListener ->" + (String) args[0]);
                if (interactSocketListener != null) {
                    JSONObject object = new JSONObject((String) args[0]);
                    CCDiceInfo ccDiceInfo = new CCDiceInfo();
                    ccDiceInfo.setStatus(object.optInt("status"));
                    ccDiceInfo.setActivityId(object.optString("activityId"));
                    ccDiceInfo.setType(object.optInt("type"));
                    ccDiceInfo.setUsername(object.optString("userName"));
                    interactSocketListener.onDiceStart(ccDiceInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    // 骰子广播
    protected Listener mDiceResultListener = new Listener() {

        // A result message fills only dicePoint and username. A missing dicePoint becomes 0, which
        // the listener cannot tell apart from a real zero.
        @Override
        public void call(Object... args) {
            try {
                Tools.log("--socket--", "mDiceStatusListener ->" + (String) args[0]);
                if (interactSocketListener != null) {
                    JSONObject object = new JSONObject((String) args[0]);
                    CCDiceInfo ccDiceInfo = new CCDiceInfo();
                    ccDiceInfo.setDicePoint(object.optInt("dicePoint"));
                    ccDiceInfo.setUsername(object.optString("userName"));
                    interactSocketListener.onDiceResult(ccDiceInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    // 用户 角色变化广播
    protected Listener mChangeRoleListener = new Listener() {

        // The payload is ignored; changeRole takes no arguments. sendChangeRole emits under the
        // same event name.
        @Override
        public void call(Object... args) {
            try {
                Tools.log("--socket--", "mChangeRoleListener");
                if (otherSocketListener != null) {
                    otherSocketListener.changeRole();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 观众变化
    protected Listener mAudienceUserChangeListener = new Listener() {

        // The payload is ignored; the live listener is only told that the audience changed.
        @Override
        public void call(Object... args) {
            try {
                Tools.log("--socket--", "mAudienceUserChangeListener ----");
                if (liveSocketListener != null) {
                    liveSocketListener.audienceUserChange();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 多个在线观众人数
    protected Listener mAudienceUserNumberListener = new Listener() {

        @Override
        public void call(Object... args) {
            // The keys l, m and h are copied into the Count low, middle and high fields. A missing
            // key becomes 0, so {"l":5,"m":2} yields 5, 2 and 0. A null payload skips the
            // callback.
            try {
                Tools.log("--socket--", "mAudienceUserNumberListener ----" + (String) args[0]);
                String audienceUserStr = (String) args[0];
                if (audienceUserStr != null && liveSocketListener != null) {
                    JSONObject object = new JSONObject(audienceUserStr);
                    int l = object.optInt("l");
                    int m = object.optInt("m");
                    int h = object.optInt("h");
                    Count count = new Count();
                    count.setAuLow(l);
                    count.setAuMiddle(m);
                    count.setAuHigh(h);
                    liveSocketListener.audienceUserNumber(count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 互动端变化
    protected Listener mInteractiveChangeListener = new Listener() {

        @Override
        public void call(Object... args) {
            // Only type 0 and type 1 trigger a callback, and other values are ignored. Because
            // optInt returns 0 for a missing or non-numeric type, such a payload is treated as
            // type 0 and calls changeToTalk.
            try {
                Tools.log("--socket--", "mInteractiveChangeListener ----" + (String) args[0]);
                String audienceUserStr = (String) args[0];
                if (audienceUserStr != null && liveSocketListener != null) {
                    JSONObject object = new JSONObject(audienceUserStr);
                    int type = object.optInt("type");
                    if (type == 0) {
                        liveSocketListener.changeToTalk();
                    } else if (type == 1) {
                        liveSocketListener.changeToAuLow();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 举手和连麦用户
    protected Listener mSpeakUserListener = new Listener() {

        // Per-user speak context is forwarded raw, separate from the room-wide speak_context.
        @Override
        public void call(Object... args) {
            Tools.log("--socket--", "mSpeakUserListener ->" + (String) args[0]);
            if (liveSocketListener != null) {
                liveSocketListener.speakUserContextListener((String) args[0]);
            }
        }
    };

    // ping：记录时间并开始超时检测
    protected Listener mPingListener = new Listener() {

        // pingTime is written before the message is posted. The watchdog therefore reads this
        // ping's time when it handles MESSAGE_PING_TIME, unless another ping overwrites it first.
        @Override
        public void call(Object... args) {
            pingTime = System.currentTimeMillis();
            if (timeoutHandler != null) {
                timeoutHandler.sendEmptyMessage(MESSAGE_PING_TIME);
            }
            Tools.log("--socket--", "mPingListener ->ping");
        }
    };

    // pong
    protected Listener mPongListener = new Listener() {

        // The pong only posts a message; whether it counts is decided on the watchdog thread
        // against the deadline.
        @Override
        public void call(Object... args) {
            if (timeoutHandler != null) {
                timeoutHandler.sendEmptyMessage(MESSAGE_PONG_TIME);
            }
            Tools.log("--socket--", "mPongListener ->pong");
        }
    };


    /**
     * Decodes a switch_settings push: ParseUtil supplies both the list of changed setting names
     * and a bean with the full settings, and each changed name forwards just its own field to the
     * live listener.
     */
    private void roomSettingHandler(String jsonData) {
        try {
            ArrayList<String> changeAction = ParseUtil.parseChangeAction(jsonData);
            CCInteractBean interactBean = ParseUtil.parseSetting(jsonData);
            // Actions are handled in list order, and a repeated name fires its callback again.
            // templatetype, the two bitrate names and any unrecognised name produce no callback.
            for (String action : changeAction) {
                switch (action) {
                    case "templatetype": // 保留
                        break;
                    case videoMode: // 媒体模式
                        if (liveSocketListener != null) {
                            liveSocketListener.onUpdate(interactBean.getMediaMode());
                        }
                        break;
                    case allowChat: // 切换仅老师聊天
                        if (liveSocketListener != null) {
                            liveSocketListener.onGag(interactBean.isAollowChat());
                        }
                        break;
                    case classtype: // 切换房间教室类型
                        if (liveSocketListener != null) {
                            liveSocketListener.onUpdateLianmaiMode(interactBean.getLianmaiMode());
                        }
                        break;
                    case isFollow: // 切换主画面
                        if (liveSocketListener != null) {
                            liveSocketListener.onFollow(interactBean.getFollowId());
                        }
                        break;
                    case allowAudio: // 全体禁音
                        if (liveSocketListener != null) {
                            liveSocketListener.onAllowAudio(interactBean.isAllAllowAudio());
                        }
                        break;
                    // allow_speak carries no value to the listener; onAllowKickOut is called with
                    // no arguments.
                    case allowSpeak: // 改变老师状态
                        if (liveSocketListener != null) {
                            liveSocketListener.onAllowKickOut();
                        }
                        break;
                    case talkerAudio: // 互动端视频音频状态
                        if (liveSocketListener != null) {
                            liveSocketListener.OnTalkerAudioStatus(interactBean.getTalkerOpenAudio());
                        }
                        break;
                    case "talker_bitrate":

                        break;
                    case "publisher_bitrate":
                        break;
                }
            }
        } catch (JSONException e) {
            // A JSONException from either parse call aborts the whole push, so no callback fires
            // for any of its actions.
            e.printStackTrace();
        }
    }

    /**
     * Decodes a router payload in two steps. First the effective action string is resolved, then
     * it is mapped to an integer code, and the code selects which listener and callback receive
     * the parsed data.
     */
    private void routerHandler(String jsonData) {

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // The action can be nested twice. An action of router is replaced by the operate
            // field, and if the result is video_sync it is replaced again by type. getString
            // throws when a needed field is missing, which drops the message.
            String typeString = ParseUtil.parseRouterAction(jsonData);
            if (typeString.equals(ROUTER)) {
                typeString = jsonObject.getString("operate");
            }

            if (typeString.equals("video_sync")) {

                typeString = jsonObject.getString("type");
            }

            // Unrecognised actions keep -1 and fall to the default branch of the second switch, so
            // they are ignored without error. The numbers 0 to 18 only link the two switches and
            // are never sent anywhere.
            int type = -1;
            switch (typeString) {
                case avMedia:
                    type = 0;
                    break;
                case rtmpSync:
                    type = 1;
                    break;
                case warmOpen:
                    type = 2;
                    break;
                case warmClose:
                    type = 3;
                    break;
                case videoScale:
                    type = 4;
                    break;
                case sendBrainstom:
                    type = 5;
                    break;
                case endBrainstom:
                    type = 6;
                    break;
                case sendVote:
                    type = 7;
                    break;
                case endVote:
                    type = 8;
                    break;
                case cup:
                    type = 9;
                    break;
                case hammer:
                    type = 10;
                    break;
                case flower:
                    type = 11;
                    break;
                case publishMessage:
                    type = 12;
                    break;
                case mediaSync:
                    type = 13;
                    break;
                case audioSync:
                    type = 14;
                    break;
                case information_updateStatus:
                    type = 15;
                    break;
                case switchOn:
                    type = 16;
                    break;
                case switchOff:
                    type = 17;
                    break;
                case publishStreamEvent:
                    type = 18;
                    break;
            }


            switch (type) {
                case 1://rtmp_sync
                    if (otherSocketListener != null) {
                        // rtmp_sync always reports true. No field of the payload is read.
                        otherSocketListener.rtmp_sync(true);
                    }
                    break;
                case 2://warm_open
                    if (otherSocketListener != null) {
                        // The listener receives the action string itself, warm_open here and
                        // warm_close below, not any payload field.
                        otherSocketListener.warmOpen(typeString);
                    }
                    break;
                case 3://warm_close
                    if (otherSocketListener != null) {
                        otherSocketListener.warmClose(typeString);
                    }
                    break;
                case 4://video_scale
                    // The scale is taken from the type field and the stream id from streamid. Both
                    // become empty strings when absent.
                    String scale = jsonObject.optString("type");
                    String streamId = jsonObject.optString("streamid");
                    if (liveSocketListener != null) {
                        liveSocketListener.videoScale(streamId, scale);
                    }
                    break;
                case 5://send_brainstom
                    BrainStom brainstom_data = ParseUtil.parseBrainStomData(jsonData);
                    if (interactSocketListener != null) {
                        interactSocketListener.sendBrainstom(brainstom_data);
                    }
                    break;
                case 6://end_brainstom
                    // Requires a data object with an id; if either is missing, getJSONObject or
                    // getString throws and the end event is dropped.
                    String end_brainstom_id = jsonObject.getJSONObject("data").getString("id");
                    if (interactSocketListener != null) {
                        interactSocketListener.endBrainstom(end_brainstom_id);
                    }
                    break;
                case 7://send_vote
                    // Ballot start and end use separate parsers, producing Ballot and BallotResult
                    // respectively.
                    Ballot ballot_data = ParseUtil.parseBallotData(jsonData);
                    if (interactSocketListener != null) {
                        interactSocketListener.sendVote(ballot_data);
                    }
                    break;

                case 8://end_vote
                    BallotResult ballot_data_result = ParseUtil.parseBallotResultData(jsonData);
                    if (interactSocketListener != null) {
                        interactSocketListener.endVote(ballot_data_result);
                    }
                    break;

                case 9://cup
                    // Cup, hammer and flower share parseRewardData and differ only in which
                    // callback receives the SendReward.
                    SendReward cup_data = ParseUtil.parseRewardData(jsonData);
                    if (interactSocketListener != null) {
                        interactSocketListener.cup(cup_data);
                    }
                    break;

                case 10://hammer
                    SendReward hammer_data = ParseUtil.parseRewardData(jsonData);
                    if (interactSocketListener != null) {
                        interactSocketListener.hammer(hammer_data);
                    }
                    break;

                case 11://flower
                    SendReward flower_data = ParseUtil.parseRewardData(jsonData);
                    if (interactSocketListener != null) {
                        interactSocketListener.flower(flower_data);
                    }
                    break;
                case 12://publish_message
                    // data is fetched as a string and parsed again. getString converts a nested
                    // object to its JSON text, so this accepts data sent either as an object or as
                    // an encoded string.
                    JSONObject jsonPublishMessageObject = new JSONObject(jsonObject.getString("data"));
                    if (otherSocketListener != null) {
                        otherSocketListener.publishMessage(jsonPublishMessageObject);
                    }
                    break;
                case 13://media_sync
                    if (otherSocketListener != null) {
                        // Media and audio sync forward the whole top-level object, not just its
                        // data part.
                        otherSocketListener.mediaSync(jsonObject);
                    }
                    break;
                case 14://audio_sync
                    if (otherSocketListener != null) {
                        otherSocketListener.audioSync(jsonObject);
                    }
                    break;
                case 15://information_updateStatus
                    // updateStatus is turned into a CCCustomBean by ParseUtil.parseCustomData and
                    // then forwarded.
                    CCCustomBean cc = ParseUtil.parseCustomData(jsonData);
                    if (otherSocketListener != null) {
                        otherSocketListener.information(cc);
                    }
                    break;
                case 16://switch_on
                    if (otherSocketListener != null) {
                        otherSocketListener.switchOn();
                    }
                    break;
                case 17://switch_off
                    if (otherSocketListener != null) {
                        otherSocketListener.switchOff();
                    }
                    break;
                case 18://publishStreamEvent
                    // isNull is true both for a missing key and for an explicit JSON null. The
                    // event is forwarded only when both streamid and userid are present, otherwise
                    // it is ignored.
                    JSONObject publishdataObj = jsonObject.getJSONObject("data");
                    String streamid = null, userid = null;
                    if (!publishdataObj.isNull("streamid")) {
                        streamid = publishdataObj.getString("streamid");
                    }
                    if (!publishdataObj.isNull("userid")) {
                        userid = publishdataObj.getString("userid");
                    }
                    if (userid != null && streamid != null) {
                        if (otherSocketListener != null) {
                            otherSocketListener.publishStreamEvent(userid, streamid);
                        }
                    }
                    break;
                case 0://avMedia
                    // Rebuilds the payload under new keys. id is optional and becomes timeId,
                    // empty if absent, while type and handler are required. msg goes through
                    // put(null) when it is absent or null, and Android's JSONObject removes a key
                    // given null, so jo then has no msg. Any other msg must be a JSON object.
                    JSONObject jo = new JSONObject();
                    jo.put("timeId", jsonObject.optString("id"));
                    jo.put("type", jsonObject.getString("type"));
                    jo.put("handler", jsonObject.getString("handler"));
                    if (!jsonObject.has("msg")) {
                        jo.put("msg", (JSONObject) null);
                    } else if (jsonObject.getString("msg").equals("null")) {
                        jo.put("msg", (JSONObject) null);
                    } else {
                        jo.put("msg", jsonObject.getJSONObject("msg"));
                    }
                    if (otherSocketListener != null) {
                        otherSocketListener.avMedia(jo);
                    }
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps event names to counters. mConfigurationListener fills it with zeros for each name
     * listed under report.receiving, and setEvent increments existing entries.
     */
    private HashMap<String, Integer> events = new HashMap<String, Integer>();

    /**
     * Only names already present are counted, and unknown names are ignored. A name at 0 becomes 1
     * after one call.
     */
    private void setEvent(String event) {
        if (events.containsKey(event)) {
            int idx = events.get(event);
            events.put(event, ++idx);
        }
    }

    /**
     * Returns the live map rather than a copy, so callers see later changes and can modify it.
     */
    public HashMap<String, Integer> getEvents() {
        return events;
    }

    /**
     * Leaves the map empty, so setEvent counts nothing until a new configuration message
     * repopulates it.
     */
    public void clearAllEventIndex() {
        for (Map.Entry<String, Integer> ent : events.entrySet()) {
            ent.setValue(0);
        }
        events.clear();
    }

    /** 静音 */
    public boolean sockettoggleAudio(boolean isOpen, String userId) {
        // Emits switch_user_settings with changed set to allow_audio, plus the fields added by
        // updateUserSetting. It returns false only if building the JSON throws; this variant
        // catches any Exception.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("changed", allowAudio);

            updateUserSetting(jsonObject, isOpen, userId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 禁视频 */
    public boolean sockettoggleVideo(boolean isOpen, String userId) {
        // Same as the audio toggle but with changed set to allow_video.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("changed", "allow_video");

            updateUserSetting(jsonObject, isOpen, userId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 设置白板权限*/
    public boolean switchAuthDraw(boolean isOpen, String userId, String role) {
        // Adds the target role to the message. Only JSONException is caught here, so a failure
        // inside updateUserSetting such as a missing interact bean escapes to the caller.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("changed", "allow_draw");
            jsonObject.put("role", role);

            updateUserSetting(jsonObject, isOpen, userId);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }

    /** 设置为副师*/
    public boolean SetupTeacher(boolean isOpen, String userId, String role) {
        // Uses the allow_assistant setting name with a role, sent through the same user-setting
        // channel.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("changed", "allow_assistant");
            jsonObject.put("role", role);

            updateUserSetting(jsonObject, isOpen, userId);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }
    /**设置举手权限*/
    public boolean handup(boolean isOpen, String userId) {
        // Sends hand_up without a role field.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("changed", "hand_up");
            updateUserSetting(jsonObject, isOpen, userId);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }

    /** 禁言*/
    public boolean gagOne(boolean isOpen, String userId, String role) {
        // Reuses the allowChat constant, so the changed value is allow_chat, the same name
        // roomSettingHandler matches for room-wide chat changes.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("changed", allowChat);
            jsonObject.put("role", role);

            updateUserSetting(jsonObject, isOpen, userId);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }
    /** 设置触发指令权限*/

    public boolean tiggerOne(boolean isOpen, String userId,String role) {
        // Uses the allow_trigger setting name with a role.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("changed", "allow_trigger");
            jsonObject.put("role", role);

            updateUserSetting(jsonObject, isOpen, userId);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Completes a user-setting message in place. msgid is liveId_userId_millis, so liveId L1, user
     * U2 and time 123456 give L1_U2_123456. The boolean is sent as the string true or false, not
     * as a JSON boolean.
     */
    private void updateUserSetting(JSONObject jsonObject, boolean isOpen, String userId)
            throws JSONException {
        jsonObject.put("userId", userId);
        jsonObject.put("msgid",
                CCAtlasClient.getInstance().getInteractBean().getLiveId() + "_"
                        + CCAtlasClient.getInstance().getUserIdInPusher() + "_" + System.currentTimeMillis());
        jsonObject.put("value", String.valueOf(isOpen));

        Tools.log(jsonObject.toString());
        emit(SWITCH_USER_SETTING, jsonObject.toString());
    }

    /**
     * Public variant for any setting name and string value. It returns nothing, and a JSON failure
     * is printed and swallowed.
     */
    public void updateUserSetting(String userId, String changed, String value) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("changed", changed);
            jsonObject.put("userId", userId);
            jsonObject.put("msgid", getMsgId());
            jsonObject.put("value", value);

            Tools.log("updateUserSetting", jsonObject.toString());
            emit(SWITCH_USER_SETTING, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the same liveId_userId_millis format inline elsewhere in this class. Two calls in the
     * same millisecond return the same id.
     */
    private String getMsgId() {
        return CCAtlasClient.getInstance().getInteractBean().getLiveId() + "_"
                + CCAtlasClient.getInstance().getUserIdInPusher() + "_" + System.currentTimeMillis();
    }
    /** 普通消息发送*/
    public void socketsendMsg(String msg) throws BaseInitializeException {
        // Null and empty text are both rejected by TextUtils.isEmpty before anything is sent.
        if (TextUtils.isEmpty(msg)) {
            throw new BaseInitializeException(Tools.getString(R.string.cc_error_send_null_msg));
        }
        // The limit counts UTF-16 code units: exactly 300 is sent, 301 throws. The text goes out
        // unwrapped, as the raw chat_message payload.
        if (msg.length() > 300) {
            throw new BaseInitializeException(Tools.getString(R.string.cc_error_msg_full));
        }
        emit(CHAT_MESSAGE, msg);
        Tools.log("--socket--", "send chat message [ " + msg + " ]");

    }

    /** 图片消息*/
    public void socketsendPic(String msg) throws ChatMsgIllegalException, JSONException {
        // The image reference is wrapped as {"type":"img","content":...}. An empty or null value
        // throws ChatMsgIllegalException instead of the exception used for text.
        if (TextUtils.isEmpty(msg)) {
            throw new ChatMsgIllegalException(Tools.getString(R.string.cc_error_send_null_msg));
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "img");
        jsonObject.put("content", msg);
        emit(CHAT_IMG, jsonObject.toString());
        Tools.log("--socket--", "send chat pic [ " + msg + " ]");
    }
    /** 在线人数*/
    public void getRoomCount() {
        // Emits with no payload. The same room_user_count name is registered inbound and handled
        // by mRoomCountListener.
        emit(USER_USER_COUNT);
    }

    /** 踢出指定用户api*/
    public boolean kickOut(String userId) {
        // Sends only the target userId. true means the message was emitted, not that the kick
        // succeeded.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            emit(KICK_OUT, jsonObject.toString());

            Tools.log("--socket--", "KICK_OUT: " + jsonObject.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /** 开始点名*/
    public boolean startNamed(String publisherId, long duration) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("publisherId", publisherId);
            // rollcallId is the current epoch milliseconds as a number, while studentNamed sends
            // its rollcallId as a string.
            jsonObject.put("rollcallId", new Date().getTime());
            jsonObject.put("duration", duration);
            emit(START_ROLL_CALL, jsonObject.toString());

            Tools.log("--socket--", "START_ROLL_CALL: " + jsonObject.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /** 学生点名*/
    public boolean studentNamed(String rollcallId, String publisherId, String userId, String userName) {
        // All four values are sent as given, so the answer ties to a roll call only through the
        // rollcallId the caller supplies.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("publisherId", publisherId);
            jsonObject.put("rollcallId", rollcallId);
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            emit(ANSWER_ROLL_CALL, jsonObject.toString());

            Tools.log("--socket--", "ANSWER_ROLL_CALL: " + jsonObject.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 单文档切页
    public boolean socketdocPageChange(String docid, String fileName, int totalPage, String url, boolean useSDK, int page, int mode, int width, int height, String liveStartTime) {
        // Builds the page-change message once and either emits it or loops it back locally. It
        // returns false when anything throws, including a non-numeric liveStartTime.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pusherSendTime", System.currentTimeMillis());
            jsonObject.put("action", "page_change");
            JSONObject value = new JSONObject();
            value.put("docid", docid);
            value.put("fileName", fileName);
            value.put("totalPage", totalPage);
            String liveId = CCAtlasClient.getInstance().getInteractBean().getLiveId();
            value.put("liveid", liveId);
            value.put("url", url);
            value.put("useSDK", useSDK);
            value.put("mode", mode);
            value.put("page", page);
            value.put("width", width);
            value.put("height", height);
            value.put("msgid", liveId + "_"
                    + CCAtlasClient.getInstance().getUserIdInPusher() + "_" + System.currentTimeMillis());
            jsonObject.put("value", value);
            // The time field is whole seconds since live start: a start of 1000000 ms and a
            // current time of 1065500 ms give 65. Integer division drops the remainder.
            jsonObject.put("time", (System.currentTimeMillis() - Long.valueOf(liveStartTime)) / 1000);

            // While live, the change is emitted and reported. Before the live starts, the same
            // JSON goes straight to the document listener, so the local view still updates without
            // a server round trip.
            if (CCAtlasClient.getInstance().isRoomLive()) {// 直播过程中
                Tools.log("--socket--", "isliving, pusher send PAGE_CHANGE: ");

                emit(PAGE_CHANGE, jsonObject.toString());
                // The report gets its own msgid with a fresh timestamp, which can differ from the
                // one inside the payload. The animation step is -1, and 201 marks a page change.
                CCAtlasClient.getInstance().pptReport(liveId + "_" + CCAtlasClient.getInstance().getUserIdInPusher() + "_" + System.currentTimeMillis(),
                        docid, fileName, page, mode, -1, CCAtlasClient.getInstance().getRoomId(), "201", "");

            } else {// 未开始直播
                if (docSocketListener != null) {
                    Tools.log("--socket--", "no start live, pusher send PAGE_CHANGE: ");
                    docSocketListener.PageChangeListener(jsonObject.toString());
                }
            }
            // true is returned in both branches, even when nothing is emitted because the room is
            // not live and no document listener is set.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike the page-change sender, this does not check whether the room is live: emission is
     * controlled only by the emit flag, and the time value is used as given. The report to
     * CCAtlasClient is always made, and the JSON is returned so the caller can reuse it.
     */
    public JSONObject pptAnimationChange(String docid, String fileName, int animateid, int page, long time, boolean emit) throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "animation_change");
        jsonObject.put("pusherSendTime", System.currentTimeMillis());
        JSONObject value = new JSONObject();
        value.put("docid", docid);
        value.put("step", animateid);
        value.put("page", page);
        value.put("liveid", CCAtlasClient.getInstance().getInteractBean().getLiveId());
        value.put("msgid", CCAtlasClient.getInstance().getInteractBean().getLiveId() + "_" + CCAtlasClient.getInstance().getUserIdInPusher() + "_"
                + System.currentTimeMillis());
        jsonObject.put("value", value);
        jsonObject.put("time", time);
        if (emit) {
            // this.emit is needed because the boolean parameter named emit is in scope.
            this.emit(ANIMATION_CHANGE, jsonObject.toString());
        }
        Tools.log("--socket--", "ANIMATION_CHANGE: " + jsonObject.toString());


        // The report uses mode 2 and 202 with the animation step, whereas page changes report with
        // -1 and 201.
        CCAtlasClient.getInstance().pptReport(CCAtlasClient.getInstance().getInteractBean().getLiveId() + "_" + CCAtlasClient.getInstance().getUserIdInPusher() + "_"
                + System.currentTimeMillis(), docid, fileName, page, 2, animateid, CCAtlasClient.getInstance().getRoomId(), "202", "");
        return jsonObject;
    }

    // 老师下台
    public void teacherDown(String teacherId) throws JSONException {
        // JSON failures propagate to the caller instead of being caught.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("teacherId", teacherId);
        emit(TEACHER_DOWN, jsonObject.toString());

        Tools.log("--socket--", "TEACHER_DOWN: " + jsonObject.toString());
    }
    /** 学生答题*/
    public boolean socketsendVoteSelected(String voteId, String publisherId, String userName, boolean isSingle, ArrayList<Integer> selected) {
        // voteOption's shape depends on isSingle: a single integer or an array in list order.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("voteId", voteId);
            jsonObject.put("publisherId", publisherId);
            jsonObject.put("userName", userName);

            // With isSingle and an empty list, get(0) throws IndexOutOfBoundsException. Only
            // JSONException is caught, so that exception reaches the caller.
            if (isSingle) {
                jsonObject.put("voteOption", selected.get(0));
            } else {
                JSONArray vote = new JSONArray();
                for (int i = 0; i < selected.size(); i++) {
                    vote.put(i, selected.get(i));
                }
                jsonObject.put("voteOption", vote);
            }

            emit(REPLY_VOTE, jsonObject.toString());
            Tools.log("--socket--", "REPLY_VOTE: " + jsonObject.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 白板
    public void line(String viewername, String liveid, String fileName, int page, String docid, int width, int height, String color, double tickness, ArrayList<LinePoint> points, String msgid,
                     String liveStartTime) throws JSONException {
        // Sends a freehand stroke as draw type 2 with alpha 1. The outer object holds action and
        // the optional time, value holds fileName and page, and value.data holds the stroke
        // itself.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "draw");
        // time is added only when liveStartTime is non-blank. A non-numeric value makes
        // Long.valueOf throw NumberFormatException, which the inner catch does not handle.
        if (liveStartTime != null && liveStartTime.trim().length() != 0) {
            try {
                jsonObject.put("time", (System.currentTimeMillis() - Long.valueOf(liveStartTime)) / 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject value = new JSONObject();
        // data
        JSONObject data = new JSONObject();
        JSONArray drawArray = new JSONArray();
        // alpha is the number 1 here, while the typed overload below sends the strings 0.5 or 1.
        data.put("alpha", 1);
        data.put("color", color);
        data.put("viewername", viewername);
        data.put("viewerid", liveid);
        data.put("drawid", msgid);
        data.put("docid", docid);
        // Points become {x,y} objects in list order. A null list throws inside this try and is
        // caught, leaving draw as an empty array.
        try {
            for (LinePoint point : points) {
                JSONObject draw = new JSONObject();
                draw.put("x", point.x);
                draw.put("y", point.y);
                drawArray.put(draw);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.put("draw", drawArray);
        data.put("height", height);
        data.put("name", fileName);
        data.put("page", page);
        try {
            data.put("thickness", tickness);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data.put("type", 2);
        data.put("width", width);

        value.put("fileName", fileName);
        value.put("page", page);
        value.put("data", data);
        jsonObject.put("value", value);
        String print = jsonObject.toString();

        // The live check decides between the server and the local document listener. Both paths
        // carry the same JSON text.
        if (CCAtlasClient.getInstance().isRoomLive()) {
            Tools.log("--socket--", "is living DRAW-line: " + print);

            emit(DRAW, jsonObject.toString());
        } else {
            Tools.log("--socket--", "not start live DRAW-line: " + print);

            if (docSocketListener != null) {
                docSocketListener.drawlistenerlistener(print);
            }
        }
    }

    /** 文档操作发送 第一种*/
    public void sendDocOperator(String document_message_json){
        // The caller's JSON is emitted as-is, without validation.
        Tools.log("--socket--", "send_doc_msg: sendDocOperator"+document_message_json);
        emit(DOM_OPERATE_MESSAGE,document_message_json);

    }

    /** 视频窗口操作发送*/
    public void videoOperator( double left, double top, double width, double height, int zIndex,String uid, String streamid, String role,
                               int display,String rid, String type,String recordid, String operate ){

        // Nests position and property under data, data under value, and value under the outer
        // object, adding liveid, msgid, the live time and the sender id. Any exception, including
        // a non-numeric live time, ends the method without emitting or reporting.
        try {
            JSONObject position=new JSONObject();
            position.put("left",left);
            position.put("top",top);
            position.put("width",width);
            position.put("height",height);
            position.put("zIndex",zIndex);


            JSONObject property=new JSONObject();
            property.put("uid",uid);
            property.put("streamid",streamid);
            property.put("role",role);

            JSONObject data=new JSONObject();
            data.put("display",display);
            data.put("position",position);
            data.put("property",property);


            JSONObject value=new JSONObject();
            value.put("rid",rid);
            value.put("type",type);
            value.put("liveid",CCAtlasClient.getInstance().getInteractBean().getLiveId());
            value.put("recordid",recordid);
            value.put("operation",operate);
            value.put("msgid", getMsgId());
            value.put("data",data);

            JSONObject jsonObject=new JSONObject();
            jsonObject.put("action","dom_operate_message");
            // The live time is parsed as a whole number with Long.parseLong, so a null or decimal
            // string throws and nothing is sent.
            jsonObject.put("time",Long.parseLong(CCAtlasClient.getInstance().getLiveTime()));
            jsonObject.put("value", value);
            jsonObject.put("message_from", CCAtlasClient.getInstance().getUserIdInPusher());
            emit(DOM_OPERATE_MESSAGE,jsonObject.toString());
        }catch (Exception e){
        }
    }

    // 白板
    // 带透明度的相关操作，只与type 有关，对于数据格式没有影响
    public void line(int type, String viewername, String liveid, String fileName, int page, String docid, int width, int height, String color, double tickness, ArrayList<LinePoint> points, String msgid,
                     String liveStartTime) throws JSONException {
        // Identical to the line method above except that the caller supplies the draw type and
        // alpha follows from it.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "draw");
        if (liveStartTime != null && liveStartTime.trim().length() != 0) {
            try {
                jsonObject.put("time", (System.currentTimeMillis() - Long.valueOf(liveStartTime)) / 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject value = new JSONObject();
        // data
        JSONObject data = new JSONObject();
        JSONArray drawArray = new JSONArray();
        // Type 13 gives alpha 0.5 and every other type 1. Both are sent as strings.
        data.put("alpha", type == 13 ? "0.5" : "1");
        data.put("color", color);
        data.put("viewername", viewername);
        data.put("viewerid", liveid);
        data.put("drawid", msgid);
        data.put("docid", docid);
        try {
            for (LinePoint point : points) {
                JSONObject draw = new JSONObject();
                draw.put("x", point.x);
                draw.put("y", point.y);
                drawArray.put(draw);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.put("draw", drawArray);
        data.put("height", height);
        data.put("name", fileName);
        data.put("page", page);
        try {
            data.put("thickness", tickness);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data.put("type", type);
        data.put("width", width);

        value.put("fileName", fileName);
        value.put("page", page);
        value.put("data", data);
        jsonObject.put("value", value);
        String print = jsonObject.toString();

        if (CCAtlasClient.getInstance().isRoomLive()) {
            Tools.log("--socket--", "is living DRAW-line: " + print);

            emit(DRAW, jsonObject.toString());
        } else {
            Tools.log("--socket--", "not start live DRAW-line: " + print);

            if (docSocketListener != null) {
                docSocketListener.drawlistenerlistener(print);
            }
        }
    }


    // 白板动态
    public void sendDrawData(DrawBaseBean bean, String liveId, String msgId, String liveStartTime) throws JSONException {
        // Sends one whiteboard element taken from a DrawBaseBean. Colour, ids, page, size and
        // dimensions come from the bean getters, and type 5 additionally carries a text block.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "draw");
        if (liveStartTime != null && liveStartTime.trim().length() != 0) {
            try {
                jsonObject.put("time", (System.currentTimeMillis() - Long.valueOf(liveStartTime)) / 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject value = new JSONObject();
        // data
        JSONObject data = new JSONObject();
        int pusherType = bean.getPusherType();
        data.put("alpha", pusherType == 13 ? "0.5" : "1");
        data.put("color", bean.getCurrentColor());
        // The liveId argument goes into viewername and the msgId argument into viewerid, while
        // drawid comes from the bean.
        data.put("viewername", liveId);
        data.put("viewerid", msgId);
        data.put("drawid", bean.getCurrentDrawId());
        data.put("docid", bean.getCurrentDocId());

        // For type 5 the bean is cast to DrawTextBean, which throws ClassCastException if it is
        // another subclass.
        if (pusherType == 5) {
            DrawTextBean textBean = (DrawTextBean) bean;
            JSONObject draw = new JSONObject();
            draw.put("x", textBean.getX());
            draw.put("y", textBean.getY());
            draw.put("label", textBean.getLabel());

            // ppt_width is the width divided by 1.33 and truncated: 800 becomes 601. The untouched
            // value is also sent as width.
            double i = textBean.getPpt_width() / 1.33;
            draw.put("ppt_width", (int) i);

            draw.put("ppt_height", textBean.getPpt_Height());
            draw.put("width", textBean.getPpt_width());
            draw.put("height", textBean.getPpt_Height());
            draw.put("size", textBean.getTextSize());
            data.put("draw", draw);
        }

        // For every type other than 5 no draw key is added, so the message carries only the shared
        // fields.
        data.put("height", bean.getDrawHeight());
        data.put("name", bean.getCurrentFileName());
        data.put("page", bean.getCurrentPage());
        try {
            data.put("thickness", bean.getCurrentSize());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data.put("type", pusherType);
        data.put("width", bean.getDrawWidth());

        value.put("fileName", bean.getCurrentFileName());
        value.put("page", bean.getCurrentPage());
        value.put("data", data);
        jsonObject.put("value", value);
        String print = jsonObject.toString();

        if (CCAtlasClient.getInstance().isRoomLive()) {
            Tools.log("--socket--", "is living DRAW-data: " + print);
            emit(DRAW, jsonObject.toString());
        } else {
            Tools.log("--socket--", "not start live DRAW-data: " + print);
            if (docSocketListener != null) {
                docSocketListener.drawlistenerlistener(print);
            }
        }
    }

    // 橡皮擦
    public void eraser(String viewername, String liveid, String fileName, int page, String docid, int width, int height, String color, double tickness, ArrayList<LinePoint> points, String msgid,
                       String liveStartTime) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "draw");
        // Unlike line and sendDrawData, time is always computed, so a null or blank liveStartTime
        // throws NumberFormatException to the caller.
        jsonObject.put("time", (System.currentTimeMillis() - Long.valueOf(liveStartTime)) / 1000);

        JSONObject value = new JSONObject();
        // data
        JSONObject data = new JSONObject();
        JSONArray drawArray = new JSONArray();
        data.put("alpha", 1);
        data.put("color", color);
        data.put("viewername", viewername);
        data.put("viewerid", liveid);
        data.put("drawid", msgid);
        data.put("docid", docid);
        // This loop is not wrapped in a try, so a null points list throws NullPointerException to
        // the caller.
        for (LinePoint point : points) {
            JSONObject draw = new JSONObject();
            draw.put("x", point.x);
            draw.put("y", point.y);
            drawArray.put(draw);
        }
        data.put("draw", drawArray);
        data.put("height", height);
        data.put("name", fileName);
        data.put("page", page);
        try {
            data.put("thickness", tickness);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The eraser uses type 10 and keeps the full stroke fields, including colour and
        // thickness.
        data.put("type", 10);
        data.put("width", width);

        value.put("fileName", fileName);
        value.put("page", page);
        value.put("data", data);
        jsonObject.put("value", value);
        String print = jsonObject.toString();

        if (CCAtlasClient.getInstance().isRoomLive()) {
            Tools.log("--socket--", "is living DRAW-eraser: " + print);

            emit(DRAW, jsonObject.toString());
        } else {
            Tools.log("--socket--", "not start live DRAW-eraser: " + print);

            if (docSocketListener != null) {
                docSocketListener.drawlistenerlistener(print);
            }
        }
    }

    // 撤销
    public void undo(String viewername, String fileName, int page, String docid, String msgid, String liveStartTime) throws JSONException {
        // Undo sends only the drawid, docid, page and type 9, and the draw id tells receivers
        // which element to undo. liveStartTime must be numeric.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "draw");
        jsonObject.put("time", (System.currentTimeMillis() - Long.valueOf(liveStartTime)) / 1000);

        JSONObject value = new JSONObject();
        // data
        JSONObject data = new JSONObject();
        data.put("drawid", msgid);
        data.put("docid", docid);
        data.put("page", page);
        data.put("type", 9);

        value.put("fileName", fileName);
        value.put("page", page);
        value.put("data", data);
        jsonObject.put("value", value);
        String print = jsonObject.toString();

        if (CCAtlasClient.getInstance().isRoomLive()) {
            Tools.log("--socket--", "is living DRAW-undo: " + print);

            emit(DRAW, jsonObject.toString());
        } else {
            Tools.log("--socket--", "not start live DRAW-undo: " + print);

            if (docSocketListener != null) {
                docSocketListener.drawlistenerlistener(print);
            }
        }
    }

    // 清空白板
    public void clear(String viewername, String fileName, int page, String docid, String msgid, String liveStartTime) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "draw");
        // liveStartTime must be non-null because trim is called directly. A blank value simply
        // omits time.
        if (liveStartTime.trim().length() != 0) {
            jsonObject.put("time", (System.currentTimeMillis() - Long.valueOf(liveStartTime)) / 1000);
        }

        JSONObject value = new JSONObject();
        // data
        JSONObject data = new JSONObject();
        data.put("drawid", msgid);
        data.put("docid", docid);
        data.put("page", page);
        // Clear is type 0 with the same minimal fields as undo.
        data.put("type", 0);

        value.put("fileName", fileName);
        value.put("page", page);
        value.put("data", data);
        jsonObject.put("value", value);
        String print = jsonObject.toString();

        if (CCAtlasClient.getInstance().isRoomLive()) {
            Tools.log("--socket--", "is living DRAW-clear:" + print);

            emit(DRAW, jsonObject.toString());
        } else {
            Tools.log("--socket--", "not start live DRAW-clear:" + jsonObject.toString());

            if (docSocketListener != null) {
                docSocketListener.drawlistenerlistener(print);
            }
        }
    }

    // 脑力风暴答题
    public boolean socketsendBrainStomData(String id, String uid, String reply, String uname, String title, String liveStartTime) {
        // The answer is wrapped as a router message with type brainstom and action
        // reply_brainstom, and the answer fields go under data.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("uid", uid);
            jsonObject.put("title", title);
            jsonObject.put("uname", uname);
            jsonObject.put("reply", reply);


            // time is seconds since live start. A non-numeric liveStartTime throws
            // NumberFormatException, which escapes because only JSONException is caught.
            long t = (System.currentTimeMillis() - Long.valueOf(liveStartTime)) / 1000;

            JSONObject jsonObject_result = new JSONObject();
            jsonObject_result.put("type", "brainstom");
            jsonObject_result.put("action", "reply_brainstom");
            jsonObject_result.put("time", t);
            jsonObject_result.put("data", jsonObject);

            emit(ROUTER, jsonObject_result.toString());

            Tools.log("--socket--", "ROUTER-socketsendBrainStomData:" + jsonObject_result.toString());

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 发奖杯
    public boolean sendCupData(String uid, String uname, String sender) {
        // The reward id is Build.SERIAL. time is absolute epoch seconds, unlike the live-relative
        // seconds used by the brainstorm and ballot senders.
        try {
            JSONObject sendReward = new JSONObject();
            JSONArray sendRewardArray = new JSONArray();

            sendReward.put("id", Build.SERIAL);
            sendReward.put("uid", uid);
            sendReward.put("uname", uname);
            sendReward.put("sender", sender);

            long t = System.currentTimeMillis() / 1000;
            JSONObject sendRewardobj = new JSONObject();
            sendRewardobj.put("type", "reward");
            sendRewardobj.put("action", "cup");
            sendRewardobj.put("time", t);
            sendRewardobj.put("data", sendReward);

            // The action cup matches the cup case in routerHandler, which parses it with
            // parseRewardData.
            emit(ROUTER, sendRewardobj.toString());

            Tools.log("--socket--", "ROUTER-sendCupData:" + sendRewardobj.toString());

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 发鲜花
    public boolean sendFlowerData(String uid, String uname, String sender) {
        // Same layout as sendCupData with action flower.
        try {
            JSONObject sendReward = new JSONObject();
            JSONArray sendRewardArray = new JSONArray();

            sendReward.put("id", Build.SERIAL);
            sendReward.put("uid", uid);
            sendReward.put("uname", uname);
            sendReward.put("sender", sender);

            long t = System.currentTimeMillis() / 1000;
            JSONObject sendRewardobj = new JSONObject();
            sendRewardobj.put("type", "reward");
            sendRewardobj.put("action", "flower");
            sendRewardobj.put("time", t);
            sendRewardobj.put("data", sendReward);

            emit(ROUTER, sendRewardobj.toString());
            Tools.log("--socket--", "ROUTER-sendFlowerData:" + sendRewardobj.toString());

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 答题器答题
    public boolean sendBallotData(String id, String uid, ArrayList<Integer> choices, String uname, String title, String liveStartTime) {
        // The choices are copied into a JSON array in list order. A null list throws
        // NullPointerException, which is not caught.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            jsonObject.put("id", id);
            jsonObject.put("uid", uid);
            jsonObject.put("title", title);
            jsonObject.put("uname", uname);

            for (int i = 0; i < choices.size(); i++) {
                jsonArray.put(i, choices.get(i));
            }

            jsonObject.put("choices", jsonArray);
            // time is computed after the data object is built, so a bad liveStartTime fails only
            // after that work is done.
            long t = (System.currentTimeMillis() - Long.valueOf(liveStartTime)) / 1000;

            JSONObject jsonObject_result = new JSONObject();
            jsonObject_result.put("type", "vote");
            jsonObject_result.put("action", "reply_vote");
            jsonObject_result.put("time", t);
            jsonObject_result.put("data", jsonObject);

            emit(ROUTER, jsonObject_result.toString());
            Tools.log("--socket--", "ROUTER-sendBallotData:" + jsonObject_result.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * type and action are both publishStreamEvent, the action that routerHandler maps to case 18.
     * That case forwards only when both streamid and userid are non-null.
     */
    public void sendPublishStreamExceptionEvent(String streamid, String userid) {
        try {
            JSONObject sendPublishStreamExceptiondata = new JSONObject();

            JSONObject data = new JSONObject();
            data.put("streamid", streamid);
            data.put("userid", userid);

            sendPublishStreamExceptiondata.put("type", publishStreamEvent);
            sendPublishStreamExceptiondata.put("action", publishStreamEvent);
            sendPublishStreamExceptiondata.put("data", data);

            emit(ROUTER, sendPublishStreamExceptiondata.toString());
            Tools.log("--socket--", "ROUTER-sendPublishStreamExceptionEvent:" + sendPublishStreamExceptiondata.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Tools.log("--socket--", "ROUTER-sendPublishStreamExceptionEvent:" + e.toString());
        }
    }

    /**
     * The data object is embedded as given. routerHandler's publish_message case reads data back
     * with getString and parses it again.
     */
    public void sendPublishMessage(JSONObject data) {
        try {
            JSONObject publishmessage = new JSONObject();

            publishmessage.put("type", publishMessage);
            publishmessage.put("action", publishMessage);
            publishmessage.put("data", data);

            emit(ROUTER, publishmessage.toString());
            Tools.log("--socket--", "ROUTER-sendPublishMessage:" + publishmessage.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Tools.log("--socket--", "ROUTER-sendPublishMessage:" + e.toString());
        }
    }


    /**
     * Emits the talker switch event. The inbound handler for that name ignores the payload and
     * only calls onTalkerSwitchPlatform.
     */
    public boolean sendSwitchPlatform(String id, String userId, String roomId, String time) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("user_id", userId);
            jsonObject.put("room_id", roomId);
            jsonObject.put("time", time);
            emit(SWITCH_PLATFORM_TO_TALKER, jsonObject.toString());
            Tools.log("--socket--", "sendSwitchPlatform" + jsonObject.toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    // 触发指令旧版

    public void sendDocPPTTrigger(String document_trigger_message_json) {
        // The old-style trigger JSON is emitted verbatim and arrives inbound through
        // mTriggerOperateMessageListener.
        Tools.log("--socket--", "send_doc_msg: sendDocPPTTrigger" + document_trigger_message_json);
        emit(TRIGGER_OPERATE_MESSAGE, document_trigger_message_json);
    }

    // 插入媒体
    public void sendInsertMedia(String route_insert_media_json) {
        // The caller's JSON is sent on the router event, so its action must be one routerHandler
        // recognises for receivers to act on it.
        Tools.log("--socket--", "rount: sendInsertMedia" + route_insert_media_json);
        emit(ROUTER, route_insert_media_json);
    }

    // 分组讨论
    public void sendRoomGroup(String userId, int status) {
        // Sends userId and status on room_group. The inbound handler for that name forwards only
        // status.
        try {
            Tools.log("--socket--", "rount: sendRoomGroup?userId=" + userId + "&status=" + status);
            JSONObject object = new JSONObject();
            object.put("userId", userId);
            object.put("status", status);
            emit(room_group, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 用户权限切换
    public void sendChangeRole(String fromRole, String toRole) {
        // The inbound change_role handler ignores its payload, so from and to are only visible to
        // the server.
        try {
            Tools.log("--socket--", "rount: sendChangeRole?fromRole=" + fromRole + "&toRole=" + toRole);
            JSONObject object = new JSONObject();
            object.put("from", fromRole);
            object.put("to", toRole);
            emit(change_role, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder pattern defers creating the manager until getInstance first touches this class.
     */
    private static class Instance {
        private static CCSocketManager instance = new CCSocketManager();
    }


    /** ***************************************socket 通信日志用 ********************************************* */
    // 服务器配置
    private final String configuration = "configuration";// 上报事件服务器配置
    /** 配置回调监听 */
    private Listener mConfigurationListener = new Listener() {

        @Override
        public void call(Object... args) {
            // The log call sits outside the try, so a non-String payload throws before any
            // handling.
            Tools.log("--socket--", "mConfigurationListener ->" + (String) args[0]);
            try {
                String configChange = (String) args[0];

                // The map is cleared before the new list is read. If report or receiving is
                // missing, the resulting exception is caught and the map stays empty.
                if (configChange != null) {
                    events.clear();
                    JSONObject report = new JSONObject(configChange).optJSONObject("report");
                    JSONArray receiving = report.optJSONArray("receiving");
                    for (int i = 0; i < receiving.length(); i++) {
                        String event = receiving.optString(i);
                        events.put(event, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


}
