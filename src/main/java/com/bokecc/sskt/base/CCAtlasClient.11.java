package com.bokecc.sskt.base;

import android.content.Context;
import android.view.SurfaceView;
import com.bokecc.common.stream.BaseLiveManager;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCStartBean;
import com.bokecc.sskt.base.bean.CCSubScriptionBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.RoomContext;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.CustomCallback;
import com.bokecc.sskt.base.callback.OnDocSyncMessageListener;
import com.bokecc.sskt.base.callback.OnDoubleTeacherDocListener;
import com.bokecc.sskt.base.callback.OnDoubleTeacherIsDrawListener;
import com.bokecc.sskt.base.callback.OnDoubleTeacherListener;
import com.bokecc.sskt.base.callback.OnRoomBroadcastListener;
import com.bokecc.sskt.base.callback.OnUserRoomStatus;
import com.bokecc.sskt.base.chat.CCCallRoomSettingRequest;
import com.bokecc.sskt.base.common.exception.ApiException;
import com.bokecc.sskt.base.common.exception.StreamException;
import com.bokecc.sskt.base.common.network.net.EasyCall;
import com.bokecc.sskt.base.common.network.net.EasyCallback;
import com.bokecc.sskt.base.common.network.net.EasyResponse;
import com.bokecc.sskt.base.common.util.ConnectionStatsWrapper;
import com.bokecc.sskt.base.common.util.ObjectHelper;
import com.bokecc.sskt.base.common.util.ParseUtil;
import com.bokecc.sskt.base.im.CCIMManager;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.bokecc.stream.bean.CCStream;
import com.example.ccchatlibrary.CCChatCallBack;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动课堂客户端
 */
public final class CCAtlasClient {
    private String mRoomId;
    private int mRole;
    private CCInteractBean mInteractBean;
    /**
     * volatile so that a null written by changeDomainRelease is seen by other threads.
     */
    private volatile RoomContext mRoomContext;
    private ArrayList<String> mGagList;
    private CopyOnWriteArrayList<CCSubScriptionBean> mSubscription;
    /**
     * CopyOnWriteArrayList lets callers iterate over a snapshot while streams are added or removed
     * concurrently.
     */
    public CopyOnWriteArrayList<CCStream> mAllRemoteStreams; // 远程全部流集合
    private CopyOnWriteArrayList<CCStream> mRemovedstreams; // 流已被移除集合
    private CopyOnWriteArrayList<CCStream> mSubedRemoteStreams; // 已经订阅的流集合
    @Deprecated
    public CopyOnWriteArrayList<SubscribeRemoteStream> mSubableRemoteStreams; // 可被订阅流
    @Deprecated
    public CopyOnWriteArrayList<SubscribeRemoteStream> mNotifyRemoteStreams;
    @Deprecated
    private boolean isBarLey;
    private BaseLiveManager streamManager;
    private CustomCallback mCustomCallback;
    private int resolution;
    private Context context;

    private boolean isPublish; // 推流标识
    private int mStreamAddResolution; // 流标签分辨率
    private int mVideoBitrate;  // 视频码率
    /**
     * This is static, so all instances share the same audio bitrate of 50.
     */
    private static int mAudioBitrate = 50;   // 音频码率
    private int mAssistSpeakStatus; // 助教发言状态
    private AtlasService mAtlasService;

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

    private OnUserRoomStatus mOnUserRoomStatus;
    @Deprecated
    public void setOnUserRoomStatus(OnUserRoomStatus onUserRoomStatus) {
        this.mOnUserRoomStatus = onUserRoomStatus;
    }

    private OnRoomBroadcastListener mOnRoomBroadcastListener;
    @Deprecated
    public void setRoomBroadcastListener(OnRoomBroadcastListener onRoomBroadcastListener) {
        this.mOnRoomBroadcastListener = onRoomBroadcastListener;
    }

    private OnDoubleTeacherIsDrawListener mOnDoubleTeacherIsDrawListener;
    @Deprecated
    public void setOnDoubleTeacherIsDrawListener(OnDoubleTeacherIsDrawListener listener) {
        this.mOnDoubleTeacherIsDrawListener = listener;
    }

    private OnDoubleTeacherListener mOnDoubleTeacherListener;
    @Deprecated
    public void setDoubleTeacherListener(OnDoubleTeacherListener mDoubleTeacherListener) {
        this.mOnDoubleTeacherListener = mDoubleTeacherListener;
    }

    public void setUpdateCustomStatus(CustomCallback callback) {
        this.mCustomCallback = callback;
    }

    private OnDocSyncMessageListener mOnDocSyncMessageListener;
    private OnDoubleTeacherDocListener mOnDoubleTeacherDocListener;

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

    private List<EasyCall> mEasyCalls;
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

}
