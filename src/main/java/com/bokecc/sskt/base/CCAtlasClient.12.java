package com.bokecc.sskt.base;

import android.content.Context;
import android.view.SurfaceView;
import com.bokecc.common.stream.BaseLiveManager;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.RoomContext;
import com.bokecc.sskt.base.bean.RoomDomain;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.OnSwitchSpeak;
import com.bokecc.sskt.base.common.exception.ApiException;
import com.bokecc.sskt.base.common.network.CCMediaSwitchAudioRequest;
import com.bokecc.sskt.base.common.network.NetConfig;
import com.bokecc.sskt.base.common.network.net.EasyCall;
import com.bokecc.sskt.base.common.network.net.EasyCallback;
import com.bokecc.sskt.base.common.network.net.EasyResponse;
import com.bokecc.sskt.base.common.util.CollectCrashToFile;
import com.bokecc.sskt.base.common.util.ObjectHelper;
import com.bokecc.sskt.base.common.util.ParseUtil;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.bokecc.stream.bean.CCStream;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public final class CCAtlasClient {
    private AtlasService mAtlasService;
    private List<EasyCall> mEasyCalls;

    private String mUserAccount;                                   // 我的id

    private int huoDePlatform;                                     // 当前视频源类型
    /**
     * Copy-on-write lists let one thread iterate a snapshot while the reconnect path clears the
     * lists from the Timer thread.
     */
    public CopyOnWriteArrayList<CCStream> mAllRemoteStreams;       // 所有远程流
    @Deprecated
    public CopyOnWriteArrayList<SubscribeRemoteStream> mSubableRemoteStreams;     // 可订阅流列表
    @Deprecated
    public CopyOnWriteArrayList<SubscribeRemoteStream> mNotifyRemoteStreams;      // 最新可订阅流列表
    private int mRole;                                             // 用户角色

    private int mVideoBitrate;                                     // 视频码率
    private int mStreamAddResolution;                              // 视频分辨率
    private int resolution;                                        // 设置的视频分辨率
    private boolean isSelfAudio;                                   // 是否有音频流
    private boolean isSelfVideo;                                   // 是否有视频流
    private OnSwitchSpeak mOnSwitchSpeak;                          // 切换发言状态的回调

    private Context context;
    private CCInteractBean mInteractBean;                          // 当前互动课堂的实体类
    private CopyOnWriteArrayList<CCStream> mRemovedstreams;        // 可移除的流列表
    private CopyOnWriteArrayList<CCStream> mAllRemovedstreams;     // 所有已移除的流列表
    private CopyOnWriteArrayList<CCStream> mSubedRemoteStreams;    // 已订阅的远端流列表

    private BaseLiveManager streamManager;      // 流管理类
    /**
     * Static, so every client instance sends the same audio bitrate to streamAdded.
     */
    private static int mAudioBitrate = 50;                         // 默认音频码率

    /**
     * Volatile because streamServerReConnect sets this to null from a Timer thread, and readers on
     * other threads must see that.
     */
    private volatile RoomContext mRoomContext;                     // 房间的相关配置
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


}
