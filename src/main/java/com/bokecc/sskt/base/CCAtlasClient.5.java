package com.bokecc.sskt.base;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import com.bokecc.common.stream.BaseLiveManager;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.barley.CCBarleyMananger;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCStartBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.RoomContext;
import com.bokecc.sskt.base.bean.UserSetting;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.OnTeacherGoListener;
import com.bokecc.sskt.base.common.exception.StreamException;
import com.bokecc.sskt.base.common.log.CCYktLogManager;
import com.bokecc.sskt.base.common.network.stream.CCGetLiveStatusRequest;
import com.bokecc.sskt.base.common.network.stream.CCStartLiveRequest;
import com.bokecc.sskt.base.common.network.stream.CCStopLiveRequest;
import com.bokecc.sskt.base.common.network.stream.CCStreamAddRequest;
import com.bokecc.sskt.base.common.network.stream.CCStreamRemoveRequest;
import com.bokecc.sskt.base.common.network.stream.CCUpdateLianmaiRequest;
import com.bokecc.sskt.base.common.util.ParseUtil;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.bokecc.stream.bean.CCStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONException;

public final class CCAtlasClient {
    //视频码率
    private int mVideoBitrate;
    //音频码率
    private static int mAudioBitrate = 50;
    private CCBarleyMananger barleyMananger;
    private CCInteractBean mInteractBean;
    private OnTeacherGoListener mOnTeacherGoListener;
    private int mRole;
    //房间上下文
    private volatile RoomContext mRoomContext;
    private String mUserAccount;
    private BaseLiveManager streamManager;
    //流id与渲染视图的对应表
    private final HashMap<Object, SurfaceView> mUidsList;
    //订阅的远端音视频流列表
    private CopyOnWriteArrayList<CCStream> mSubedRemoteStreams;
    //创建后移除的远端音视频流列表
    private CopyOnWriteArrayList<CCStream> mRemovedstreams;
    //订阅流对应的回调
    private final HashMap<Object, CCAtlasCallBack> zgeoCallBackList;
    //上下文
    private Context context;
    //连麦状态是否更新成功
    @Deprecated
    private boolean isPublishSuccess;
    //是否已推流
    private boolean isPublish;
    private boolean isSelfAudio;
    private boolean isSelfVideo;
    private String presenterStreamId;
    /**
     * Set once the live start time has been corrected and not reset in this class.
     */
    private volatile boolean isTimeUpdate;
    /**
     * Online-user snapshot from the previous message, used as the baseline for exit detection.
     */
    private volatile ArrayList<CCUser> oldUsersKickOut;
    private volatile ArrayList<CCUser> oldUsersAdd;

    private int resolution;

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
                mInteractBean.setLiveStatus(1);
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
                mInteractBean.setLiveStatus(0);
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
}
