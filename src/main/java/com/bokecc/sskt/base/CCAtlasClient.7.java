package com.bokecc.sskt.base;

import android.content.Context;
import android.view.SurfaceView;
import com.bokecc.common.stream.BaseLiveManager;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.CCCountClassOverInfo;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.CCLiveEventCallBack;
import com.bokecc.sskt.base.callback.IMServerListener;
import com.bokecc.sskt.base.callback.OnDocSyncMessageListener;
import com.bokecc.sskt.base.callback.OnDomSyncListener;
import com.bokecc.sskt.base.callback.OnDoubleTeacherDocListener;
import com.bokecc.sskt.base.callback.OnMediaSyncListener;
import com.bokecc.sskt.base.callback.OnNotifyMaiStatusLisnter;
import com.bokecc.sskt.base.callback.OnNotifyStreamListener;
import com.bokecc.sskt.base.callback.OnOperationDocListener;
import com.bokecc.sskt.base.callback.OnPPTTriggerListener;
import com.bokecc.sskt.base.callback.OnSwitchOperateListener;
import com.bokecc.sskt.base.callback.OnSwitchSpeak;
import com.bokecc.sskt.base.callback.OnTalkerAudioStatusListener;
import com.bokecc.sskt.base.common.log.CCYktLogManager;
import com.bokecc.sskt.base.common.network.CCRoomPlayUrlRequest;
import com.bokecc.sskt.base.common.network.stream.CCSwitchStartLiveRequest;
import com.bokecc.sskt.base.common.network.stream.CCSwitchStopLiveRequest;
import com.bokecc.sskt.base.common.util.ObjectHelper;
import com.bokecc.sskt.base.doc.LinePoint;
import com.bokecc.sskt.base.listener.CCDomSyncBackupListener;
import com.bokecc.sskt.base.listener.CCInteractListener;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.bokecc.stream.ali.CCAliPlayer;
import com.bokecc.stream.ali.CCBasePlayer;
import com.bokecc.stream.ali.CCIjkPlayer;
import com.bokecc.stream.ali.CCPlayerListener;
import com.bokecc.stream.bean.CCStream;
import com.bokecc.stream.bean.CCStreamQuality;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public final class CCAtlasClient {

    /**
     * 暴露给客户端的观察者，内置各种回调
     */
    public OnNotifyStreamListener mClientObserver;

    private CCAtlasCallBack changeRoleCallback;//切换角色回调
    private int defalutRole;//非讲者的默认角色，主要用于从讲者切回后的默认角色
    private String mUserAccount;
    private String mRoomId;
    private String mAreaCode;
    private String mSessionId;
    private int logIndexNum;
    private int mRole;
    private Context context;
    private TimerTask mTimerTask;
    private Timer mUserCountTimer;
    private CCInteractBean mInteractBean;
    private CCCountClassOverInfo countClassOverInfo;//课程结束的关键信息
    private CCInteractListener interactListener;
    private CCDomSyncBackupListener mCCDomSyncBackupListener;
    private long indexNum;
    private BaseLiveManager streamManager;
    private boolean isPublish;
    private boolean changePlatformPublish;
    private CCStreamQuality mPublishQuality;//发布质量变化
    private CCStreamQuality mPlayQuality;//订阅质量变化
    private IMServerListener mIMServerListener;
    private CopyOnWriteArrayList<CCStream> mAllRemovedstreams;//移除的流信息集合
    public CopyOnWriteArrayList<CCStream> mAllRemoteStreams;
    private final HashMap<Object, SurfaceView> mUidsList;
    private OnOperationDocListener mOnOperationDocListener;
    private int changeRole;
    private OnDoubleTeacherDocListener mOnDoubleTeacherDocListener;
    private OnTalkerAudioStatusListener mOnTalkerAudioStatusListener;

    public void setDoubleTeacherDocListener(OnDoubleTeacherDocListener mOnDoubleTeacherDocListener) {
        this.mOnDoubleTeacherDocListener = mOnDoubleTeacherDocListener;
    }

    private OnMediaSyncListener mOnMediaSyncListener;
    private OnDocSyncMessageListener mOnDocSyncMessageListener;
    private OnNotifyMaiStatusLisnter mOnNotifyMaiStatusLisnter;

    public void setOnTalkerAudioStatusListener(OnTalkerAudioStatusListener mOnTalkerAudioStatusListener) {
        this.mOnTalkerAudioStatusListener = mOnTalkerAudioStatusListener;
    }

    public void setOnMediaSyncListener(OnMediaSyncListener mOnMediaSyncListener) {
        this.mOnMediaSyncListener = mOnMediaSyncListener;
    }

    public void setDocSyncMessageListener(OnDocSyncMessageListener mOnDocSyncMessageListener) {
        this.mOnDocSyncMessageListener = mOnDocSyncMessageListener;
    }

    private OnSwitchSpeak mOnSwitchSpeak;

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

    private CCLiveEventCallBack mCCLiveEventCallBack;

    public void setCCLiveEventCallBack(CCLiveEventCallBack ccLiveEventCallBack) {
        mCCLiveEventCallBack = ccLiveEventCallBack;
    }

    private OnDomSyncListener onDomSyncListener;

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

    private OnPPTTriggerListener onPPTTriggerListener;

    public void setOnPPTTriggerListener(OnPPTTriggerListener listener) {
        this.onPPTTriggerListener = listener;
    }

    public void setOnIMServerListener(IMServerListener listener) {
        this.mIMServerListener = listener;
    }

    private OnSwitchOperateListener onSwitchOperateListener = null;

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
}
