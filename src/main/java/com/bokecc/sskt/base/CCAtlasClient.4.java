package com.bokecc.sskt.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import com.bokecc.common.stream.BaseLiveManager;
import com.bokecc.common.stream.CCStreamCallback;
import com.bokecc.common.stream.bean.CCStreamAInfo;
import com.bokecc.common.stream.bean.CCStreamInfo;
import com.bokecc.common.stream.bean.CCStreamTInfo;
import com.bokecc.common.stream.bean.CCStreamZInfo;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.barley.CCBarleyListener;
import com.bokecc.sskt.base.barley.CCBarleyMananger;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCRoomConfig;
import com.bokecc.sskt.base.bean.CCSharePBaseUtil;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.Room;
import com.bokecc.sskt.base.bean.RoomContext;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.OnDoubleTeacherListener;
import com.bokecc.sskt.base.common.log.CCYktLogManager;
import com.bokecc.sskt.base.common.network.CCGetWarmVideoRequest;
import com.bokecc.sskt.base.common.network.CCJoinRequest;
import com.bokecc.sskt.base.common.network.NetConfig;
import com.bokecc.sskt.base.common.util.ObjectHelper;
import com.bokecc.sskt.base.listener.CCInteractListener;
import com.bokecc.sskt.base.mqtt.CCMqttListener;
import com.bokecc.sskt.base.mqtt.MqttManager;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.bokecc.stream.agora.AgoraLiveManager;
import com.bokecc.stream.trtc.CCTrtcLiveCallback;
import com.bokecc.stream.trtc.TrtcLiveManager;
import com.bokecc.stream.zego.ZegoLiveManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public final class CCAtlasClient{

    private String pusherUrl;
    private BaseLiveManager streamManager;
    private CCInteractBean mInteractBean;
    private CCInteractListener interactListener;
    private CCBarleyMananger barleyMananger;

    /**
     * Reset to 0 on each successful join. It is volatile because it is written from the request
     * callback.
     */
    private volatile int mUsersSeq; // 事件序列号


    @Deprecated
    public CopyOnWriteArrayList<SubscribeRemoteStream> mSubableRemoteStreams;
    private final HashMap<Object, SurfaceView> mUidsList;

    private String mRoomId;
    private String mUserAccount;
    private String mSessionId;
    private CCAtlasCallBack<CCInteractBean> joinCallBack;
    private OnDoubleTeacherListener mOnDoubleTeacherListener;

    /**
     * When true, join skips the MQTT connection and startConnectSocket.
     */
    private boolean isCloseMqttAndIm;//是否启用im、socket、mqtt
    private volatile RoomContext mRoomContext;
    private boolean clearUserCache;
    private boolean isDoubleSwitchOn;//判断是否双师

    private String mAreaCode = null;

    private CCBarleyListener barleyListener;
    private CCStreamCallback liveManagerListener;
    private CCMqttListener ccMqttListener;
    private Context context;

    // 各个直播平台的区分
    private int huoDePlatform;
    /**
     * Set at join: 0 presenter, 1 talker, 3 inspector, 4 assistant, 7, 8 and 9 for the three
     * audience roles. It is left unchanged when the role is unknown.
     */
    private int mRole;
    private volatile int mSettingSeq; // 事件序列号
    private JSONObject previewDocJson;
    private boolean translate;//是否开启智能翻译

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


}
