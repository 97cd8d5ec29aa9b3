package com.bokecc.sskt.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import com.bokecc.common.log.CCLogRequestCallback;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.OnAtlasServerListener;
import com.bokecc.sskt.base.callback.OnDocViewListener;
import com.bokecc.sskt.base.callback.OnGetVoiceVolumeListener;
import com.bokecc.sskt.base.callback.OnMediaModeUpdateListener;
import com.bokecc.sskt.base.callback.OnPublishStreamErrListener;
import com.bokecc.sskt.base.callback.OnStreamNetStatsListener;
import com.bokecc.sskt.base.callback.OnStreamStatsListener;
import com.bokecc.sskt.base.callback.OnSwitchSpeak;
import com.bokecc.sskt.base.callback.OnTemplateTypeUpdateListener;
import com.bokecc.sskt.base.common.network.CCReportRequest;
import com.bokecc.sskt.base.common.network.CCRoomFailedLogUploadRequest;
import com.bokecc.sskt.base.common.network.CCRoomMsgRequest;
import com.bokecc.sskt.base.common.network.net.EasyCall;
import com.bokecc.sskt.base.common.network.net.EasyCallback;
import com.bokecc.sskt.base.common.network.net.EasyResponse;
import com.bokecc.sskt.base.common.util.CCInteractSDK;
import com.bokecc.sskt.base.common.util.ObjectHelper;
import com.bokecc.sskt.base.common.util.SysUtils;
import com.bokecc.sskt.base.im.http.CCRequestCallback;
import com.bokecc.sskt.base.mqtt.MqttManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CCAtlasClient {

    private Context context;
    /**
     * 角色
     */
    private int mRole;
    /**
     * This value is static, so every instance reports the same audio bitrate in streamRemove.
     */
    private static int mAudioBitrate = 50;

    private String mUserAccount;

    private int huoDePlatform;

    private OnSwitchSpeak mOnSwitchSpeak;

    private int resolution;

    private String mResolution;


    private CCInteractBean mInteractBean;

    private List<EasyCall> mEasyCalls;
    @Deprecated
    public CopyOnWriteArrayList<SubscribeRemoteStream> mSubableRemoteStreams;

    /**
     * 已处理的文档消息id，用于去重
     */
    private static ArrayList<String> domMsgIDList = new ArrayList<>();

    private AtlasService mAtlasService;

    private int mVideoBitrate;

    private CCRequestCallback callback;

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

    private static class HdAtlasClient {
        /**
         * Holder idiom: the singleton is created when HdAtlasClient is first touched, and JVM
         * class initialisation makes that thread-safe. CCInteractSDK must already have a context
         * by then.
         */
        private static CCAtlasClient instance = new CCAtlasClient(CCInteractSDK.getInstance().getContext());
    }
}
