package com.bokecc.sskt.base;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.bokecc.common.log.CCClassLogManager;
import com.bokecc.common.log.CCLogRequestCallback;
import com.bokecc.common.stream.BaseLiveManager;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.barley.CCBarleyMananger;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.RoomContext;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.CCChatListener;
import com.bokecc.sskt.base.callback.CustomCallback;
import com.bokecc.sskt.base.callback.IMServerListener;
import com.bokecc.sskt.base.callback.OnAnswerNamedListener;
import com.bokecc.sskt.base.callback.OnBallotListener;
import com.bokecc.sskt.base.callback.OnBrainStomListener;
import com.bokecc.sskt.base.callback.OnClassStatusListener;
import com.bokecc.sskt.base.callback.OnFollowUpdateListener;
import com.bokecc.sskt.base.callback.OnInterWramMediaListener;
import com.bokecc.sskt.base.callback.OnInterludeMediaListener;
import com.bokecc.sskt.base.callback.OnLockListener;
import com.bokecc.sskt.base.callback.OnMediaListener;
import com.bokecc.sskt.base.callback.OnMediaSyncListener;
import com.bokecc.sskt.base.callback.OnNotifyStreamListener;
import com.bokecc.sskt.base.callback.OnOperationDocListener;
import com.bokecc.sskt.base.callback.OnPPTTriggerListener;
import com.bokecc.sskt.base.callback.OnPublishMessageListener;
import com.bokecc.sskt.base.callback.OnReceiveNamedListener;
import com.bokecc.sskt.base.callback.OnRecivePublishError;
import com.bokecc.sskt.base.callback.OnRollCallListener;
import com.bokecc.sskt.base.callback.OnRoomTimerListener;
import com.bokecc.sskt.base.callback.OnRtmpSyncListener;
import com.bokecc.sskt.base.callback.OnSendCupListener;
import com.bokecc.sskt.base.callback.OnSendFlowerListener;
import com.bokecc.sskt.base.callback.OnSendHammerListener;
import com.bokecc.sskt.base.callback.OnServerListener;
import com.bokecc.sskt.base.callback.OnStartNamedListener;
import com.bokecc.sskt.base.callback.OnTeacherDownListener;
import com.bokecc.sskt.base.callback.OnTeacherGoListener;
import com.bokecc.sskt.base.callback.OnUserCountUpdateListener;
import com.bokecc.sskt.base.callback.OnUserHand;
import com.bokecc.sskt.base.callback.OnVideoControlListener;
import com.bokecc.sskt.base.common.exception.StreamException;
import com.bokecc.sskt.base.common.network.CCLogoutRequest;
import com.bokecc.sskt.base.im.CCIMManager;
import com.bokecc.sskt.base.im.listener.CCPracticeListener;
import com.bokecc.sskt.base.listener.CCAudienceUserListener;
import com.bokecc.sskt.base.listener.CCDomSyncBackupListener;
import com.bokecc.sskt.base.listener.CCInteractListener;
import com.bokecc.sskt.base.mqtt.MqttManager;
import com.bokecc.sskt.base.mqtt.fresh.CCMqttManager;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.bokecc.stream.bean.CCStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Room client that tracks remote streams, forwards room events to the registered listeners and
 * tears everything down in leave(). Subscribing, unsubscribing and leave are synchronized on this
 * instance, so they never interleave with each other; the render setters and mute helpers are not
 * synchronized.
 */
public final class CCAtlasClient {

    public OnNotifyStreamListener mClientObserver;//通知回调
    private IMServerListener mIMServerListener;
    private CustomCallback mCustomCallback; //校验成功返回RoomContext
    private boolean isDoubleSwitchOn; //是否开此双师功能，默认否
    private ArrayList<String> msgIdList; //处理混合模式下重复消息接收，处理接收消息id
    private CCInteractBean mInteractBean;
    private CopyOnWriteArrayList<CCStream> mSubedRemoteStreams;//以订阅流ID作为标识
    private CCChatListener mCCChatListener;
    public CopyOnWriteArrayList<CCStream> mAllRemoteStreams;//新增全部流  包括摄像头和桌面共享
    private CopyOnWriteArrayList<CCStream> mRemovedstreams;//已删除的流
    private CopyOnWriteArrayList<CCStream> mAllRemovedstreams;//已删除的全部流
    @Deprecated
    public ConcurrentHashMap<String, SubscribeRemoteStream> subRemoteStreams;
    @Deprecated
    public CopyOnWriteArrayList<SubscribeRemoteStream> mSubableRemoteStreams;
    @Deprecated
    public CopyOnWriteArrayList<SubscribeRemoteStream> mNotifyRemoteStreams;

    private OnServerListener mOnServerListener; //通知回调
    private CCAtlasCallBack<CCInteractBean> joinCallBack;
    private OnMediaSyncListener mOnMediaSyncListener; //多媒体状态同步入口
    private OnFollowUpdateListener mOnFollowUpdateListener;//流状态变化接口
    private final HashMap<Object, SurfaceView> mUidsList;
    private final HashMap<Object, CCAtlasCallBack> zgeoCallBackList;
    private volatile RoomContext mRoomContext;
    private boolean clearUserCache; //在退出清空用户缓存信息
    private String mSessionId;
    private OnReceiveNamedListener mOnReceiveNamedListener; //被点名回调
    private OnTeacherDownListener mOnTeacherDownListener; //老师关播回调
    private OnStartNamedListener mOnStartNamedListener; //开始点名回调
    private OnAnswerNamedListener mOnAnswerNamedListener; //学生点完名得到确认的回调
    private OnRoomTimerListener mOnRoomTimerListener; //房间计时器回调
    private OnRollCallListener mOnRollCallListener; //点名回调
    private OnBrainStomListener mOnBrainStomListener; //头脑风暴回调
    private OnBallotListener mOnBallotListener; //投票回调
    private HashMap userCup; //学生收到杯子数量统计
    private HashMap userFlower; //学生收到鲜花数量统计
    private OnSendCupListener mOnOnsendCupListener; //学生收到杯子回调
    private OnSendFlowerListener mOnsendFlowerListener; //学生收到花朵回调
    private OnSendHammerListener mOnsendHammerListener; //学生收到锤子回调
    private OnTeacherGoListener mOnTeacherGoListener; //老师回到课堂
    private OnOperationDocListener mOnOperationDocListener; //操作文件接口
    private OnLockListener mOnLockListener; //接收老师锁屏回调
    private CCInteractListener interactListener; //金手指监听
    private CCAudienceUserListener audienceUserListener; //收到允许发言监听
    /**
     * Static, so the list is shared by every instance of this class; clearing it in
     * disconnectSocket clears it for all of them.
     */
    private static ArrayList<String> domMsgIDList = new ArrayList<>(); //存储收到的消息id
    private CCPracticeListener practiceListener; //抢答回调
    private OnRecivePublishError mOnRecivePublishError; //推流错误回调
    private CCDomSyncBackupListener mCCDomSyncBackupListener;
    /**
     * Static like domMsgIDList, with the same sharing across instances.
     */
    private static ArrayList<String> userSettingMsgIDList = new ArrayList<>(); //存储暖场相关消息id
    private OnInterWramMediaListener mOnInterWramMediaListener; //暖场视频时间播放事件
    private BaseLiveManager streamManager;//CC音/视频管理
    private OnVideoControlListener mOnVideoControlListener; //暖场视频播放控制事件
    private OnPublishMessageListener mOnPublishMessageListener; //自定义消息接口
    private OnInterludeMediaListener mOnInterludeMediaListener; //视频插播回调
    private CCBarleyMananger barleyMananger;//大小班分房间管理
    private OnUserCountUpdateListener mOnUserCountUpdateListener;//人数更新
    private OnUserHand mOnUserHand; //举手回调
    private OnClassStatusListener mOnClassStatusListener; //直、回播状态通知监听
    private OnMediaListener mOnMediaListener;//摄像头桌面状态改变通知监听
    private ArrayList<String> mGagList; //被禁言的用户列表
    private OnRtmpSyncListener onRtmpSyncListener;
    private OnPPTTriggerListener onPPTTriggerListener;

    /**
     * Same checks as subscribeRemoteStream, but the view goes onto the stream and arrives through
     * the callback. When setupRemoteVideo2 returns null the callback is never invoked, neither
     * success nor failure, so callers must not wait on it.
     */
    public synchronized void SubscribeStream2(Context context ,CCStream remoteStream, int showMode,boolean isShowUserName,CCAtlasCallBack<CCStream> callBack) throws StreamException{
        Tools.log("CCAtlasClient", "1-6/SubscribeStream2" + "?" + "renderMode" + "=" + showMode + "&" + "mirror" + "=" + isShowUserName);
    	if (mInteractBean == null) {
			throw new StreamException("InteractBean is null");
		}
		if (remoteStream == null) {
			throw new StreamException("remoteStream is null");
		}
		if (mSubedRemoteStreams.contains(remoteStream)) {//判断订阅列表
			throw new StreamException("Can not subscribe to a stream that has been subscribed");
		}
		if(mRemovedstreams.contains(remoteStream)){//判断流是否被移除
			throw new StreamException("Can not subscribe to a stream that has been removed");
		}
		// The mute state is applied before the view is created, so the stream starts with the
		// audio/video state recorded for its user.
		this.muteStream(remoteStream);//根据manager的muteList 设置流的音视频
		View view=streamManager.setupRemoteVideo2(context, remoteStream,showMode,isShowUserName);
		if(view!=null){
			remoteStream.setView(view);
			callbackForSuccessOnUIThread(callBack,remoteStream);
            Tools.log("CCAtlasClient", "subscribe:success!");
		}else{
			Tools.log("CCAtlasClient", "subscribe:fail!");
		}
    }

    /**
	 * 订阅指定的流
	 * @param context
	 * @param remoteStream       要订阅的流
	 * @throws StreamException
	 */
    public synchronized View subscribeRemoteStream(Context context ,CCStream remoteStream, int showMode,boolean isShowUserName) throws StreamException {
		// Throws instead of returning null for every precondition failure; a null return means
		// only that the stream manager could not create a view.
		Tools.log("CCAtlasClient", "1-6/subscribeRemoteStream?remoteStreamId" +(remoteStream!=null?remoteStream.getStreamId():"null")+"&"+"renderMode" + "=" + showMode + "&" + "mirror" + "=" + isShowUserName);
		if (mInteractBean == null) {
			throw new StreamException("InteractBean is null");
		}
		if (remoteStream == null) {
			throw new StreamException("remoteStream is null");
		}
		if (mSubedRemoteStreams.contains(remoteStream)) {//判断订阅列表
			throw new StreamException("Can not subscribe to a stream that has been subscribed");
		}
		if(mRemovedstreams.contains(remoteStream)){//判断流是否被移除
			throw new StreamException("Can not subscribe to a stream that has been removed");
		}
		this.muteStream(remoteStream);//根据manager的muteList 设置流的音视频
		View view=streamManager.setupRemoteVideo2(context, remoteStream,showMode,isShowUserName);
		if(view!=null){
			Tools.log("CCAtlasClient", "subscribe:success!");
			return view;
		}else{
			Tools.log("CCAtlasClient", "subscribe:fail!");
			return null;
		}
	}

    /**
     * 取消订阅流
     * @param remoteStream
     * @param back
     * @throws StreamException
     */
    public synchronized void unSubscribeStream(CCStream remoteStream,CCAtlasCallBack<Void> back)throws StreamException{
    	Tools.log("CCAtlasClient", "1-6/unSubscribeStream?remoteStreamId" +(remoteStream!=null?remoteStream.getStreamId():"null"));
    	// Unlike subscribing, a missing InteractBean here returns silently without calling back,
    	// and the null-stream check below is only reached once the bean exists.
    	if (mInteractBean == null) {
			return;
		}
    	if(remoteStream == null){
    		throw new StreamException("remoteStream is null");
    	}
    	// Both tracks get the same false flag that pauseAudio/pauseVideo pass, so they are paused
    	// before the renderer is stopped.
    	streamManager.muteRemoteAudioStream(remoteStream, false);
    	streamManager.muteRemoteVideoStream(remoteStream, false);
    	streamManager.stopRemoteVideo(remoteStream);
    	//移除的时候取消订阅
    	mSubedRemoteStreams.remove(remoteStream);
    	callbackForSuccessOnUIThread(back, null);
        Tools.log("CCAtlasClient", "unSubscribeStream:success!");
    }

    /**
     * Defaults isShowUserName to false.
     */
    public SurfaceView setSubRender(Context context,CCStream remoteStream, int showMode) {
    	return setSubRender(context, remoteStream, showMode, false);
    }

    /**
     * 设置本地预览窗口
     * @param context
     * @param remoteStream 如果为null，表示要设置本地预览窗口
     * @param showMode
     */
    public SurfaceView setSubRender(Context context,CCStream remoteStream, int showMode, boolean isShowUserName) {
    	Tools.log("CCAtlasClient", "1-6/setSubRender" + "?" +"streamId" +(remoteStream!=null?remoteStream.getStreamId():"null")+ "&" + "renderMode" + "=" + showMode + "&" + "mirror" + "=" + isShowUserName);
    	checkInit();
    	if (mInteractBean == null) {
			return null;
		}
        if (remoteStream == null) {
        	if(streamManager!=null) return streamManager.startPreview(context, showMode);
        } else {
        	if(streamManager!=null) return streamManager.setupRemoteVideo(context, remoteStream, showMode,isShowUserName);
        }
        muteStream(remoteStream);
        return null;
    }

    /**
     * 设置本地预览或远程流的渲染视图
     * @param context
     * @param remoteStream 如果为null，表示要设置本地预览窗口
     * @param showMode
     * @param isShowUserName
     * @return 渲染视图
     */
    public View setSubRender2(Context context,CCStream remoteStream, int showMode, boolean isShowUserName) {
    	Tools.log("CCAtlasClient", "1-6/setSubRender2" + "?" + "streamId" +(remoteStream!=null?remoteStream.getStreamId():"null")+ "&" + "renderMode" + "=" + showMode + "&" + "mirror" + "=" + isShowUserName);
    	checkInit();
    	if (mInteractBean == null) {
			return null;
		}
		// Stays null if streamManager is missing; muteStream below still runs, and for the local
		// preview (null stream) it returns immediately.
		View view = null;
        if (remoteStream == null) {
        	if(streamManager!=null) view=streamManager.startPreview2(context, showMode);
        } else {
        	if(streamManager!=null) view = streamManager.setupRemoteVideo2(context, remoteStream, showMode,isShowUserName);
        }
        muteStream(remoteStream);
        return view;
    }

    /**
     * 根据manager的muteList将远程用户的对应操作设置到对应流上
     */
    public void muteStream(CCStream remoteStream) {
    	Tools.log("CCAtlasClient", "1-6/muteStream?streamId" + (remoteStream!=null?remoteStream.getStreamId():"null"));
		if (remoteStream == null) {
			return;
		}
		CCUser muteUser = getMuteUserMap(remoteStream.getUserid());
        if (muteUser != null) {
            if (muteUser.isMuteVideo()) {
                pauseVideo(remoteStream);
            } else {
                playVideo(remoteStream);
            }
            if (muteUser.isMuteAudio()) {
                pauseAudio(remoteStream);
            } else {
                playAudio(remoteStream);
            }
        } else {
            playVideo(remoteStream);
            playAudio(remoteStream);
        }
    }

    /**
     * 是否订阅流
     * @param remoteStream
     * @return
     */
    public boolean isSubscribeStream(CCStream remoteStream){
    	Tools.log("CCAtlasClient", "1-6/isSubscribeStream?remoteStreamId" + (remoteStream!=null?remoteStream.getStreamId():"null"));
    	for(int i=0;i< mSubedRemoteStreams.size();i++){
    		if(mSubedRemoteStreams.get(i).getStreamId()==remoteStream.getStreamId()){
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * In this class the flag passed to muteRemoteAudioStream is false to pause and true to play;
     * keep that pairing in step with playAudio. Always returns true, whether or not anything was
     * changed.
     */
    public boolean pauseAudio(CCStream remoteStream) {
    	Tools.log("CCAtlasClient", "1-6/pauseAudio?streamId" + (remoteStream!=null?remoteStream.getStreamId():"null"));
    	if(streamManager!=null){
    		if(remoteStream!=null)	streamManager.muteRemoteAudioStream(remoteStream, false);
    	}
       return true;
    }
    public boolean playAudio(CCStream remoteStream) {
    	Tools.log("CCAtlasClient", "1-6/playAudio?streamId" + (remoteStream!=null?remoteStream.getStreamId():"null"));
    	if(streamManager!=null){
    		if(remoteStream!=null)	streamManager.muteRemoteAudioStream(remoteStream, true);
    	}
        return true;
    }
    /**
     * Same flag pairing as the audio pair (false pauses, true plays). Always returns false,
     * whether or not anything was changed.
     */
    public boolean pauseVideo(CCStream remoteStream) {
    	Tools.log("CCAtlasClient", "1-6/pauseVideo?streamId" + (remoteStream!=null?remoteStream.getStreamId():"null"));
    	if(streamManager!=null){
    		if(remoteStream!=null)	streamManager.muteRemoteVideoStream(remoteStream, false);
    	}
        return false;
    }
    public boolean playVideo(CCStream remoteStream) {
    	Tools.log("CCAtlasClient", "1-6/playVideo?streamId" + (remoteStream!=null?remoteStream.getStreamId():"null"));
        if(streamManager!=null){
    		if(remoteStream!=null)	streamManager.muteRemoteVideoStream(remoteStream, true);
    	}
    	return false;
    }

    /**
     * 设置图像翻转模式
     * @param mode 镜像模式
     */
    public void setVideoMirrorMode(int mode){
    	Tools.log("CCAtlasClient", "1-6/setVideoMirrorMode?mode"+mode);
    	if(streamManager!=null) streamManager.setVideoMirrorMode(mode);
    }

    /**
     * 客户端提供退出接口
     * 断开与服务器连接，取消播放器，释放所有实例
     *
     */
    public synchronized void leave(CCAtlasCallBack<Void> callBack) {
        // Any exception is caught and printed, so a failing step skips every later step and the
        // callback too.
        try {
            Tools.log("CCAtlasClient", "1-7/leave");
            reportLog();
            unLocalPublish(null);
            if (clearUserCache) {
                logOut();
            }
            closePlayer();
            if(streamManager!=null) {
				streamManager.destroy();
				streamManager = null;
			}
            disconnectSocket();
            cancelCount();
            if (userCup != null) {
                userCup.clear();
            }
            if (userFlower != null) {
                userFlower.clear();
            }
            clearRoomGroup();
            if (barleyMananger != null) {
                barleyMananger.destory();
                barleyMananger = null;
            }
            if(callBack!=null){
            	// Invoked directly on the caller's thread, unlike the subscribe callbacks, which
            	// go through callbackForSuccessOnUIThread.
            	callBack.onSuccess(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stream lists, including the deprecated ones, and resets room state, so a later
     * join starts with no subscribed or removed streams. With mInteractBean nulled, subscribing
     * throws and the render setters return null until a new join. Only some listeners are nulled
     * here; others, such as the server, teacher-down, named, cup, flower, lock and user-count
     * listeners, survive leave.
     */
    private void disconnectSocket() {
    	Tools.log("CCAtlasClient", "1-7/disconnectSocket");
    	mUidsList.clear();
    	zgeoCallBackList.clear();
    	mGagList.clear();
    	mNotifyRemoteStreams.clear();
    	mSubedRemoteStreams.clear();
    	mRemovedstreams.clear();
    	mSubableRemoteStreams.clear();
    	subRemoteStreams.clear();
    	mAllRemoteStreams.clear();
    	mAllRemovedstreams.clear();
        domMsgIDList.clear();
        userSettingMsgIDList.clear();
        mClientObserver = null;
    	mRoomContext = null;
        mInteractBean = null;
        mCCDomSyncBackupListener = null;
        mIMServerListener = null;
        mCustomCallback = null;
        isDoubleSwitchOn = false;
        mOnMediaSyncListener = null;
        mOnTeacherGoListener = null;
        interactListener = null;
        audienceUserListener = null;
        mOnBallotListener = null;
        mOnAnswerNamedListener = null;
        joinCallBack = null;
        practiceListener = null;
        mOnBrainStomListener = null;
        mOnClassStatusListener = null;
        onPPTTriggerListener = null;
        mOnFollowUpdateListener = null;
        mOnInterWramMediaListener = null;
        mOnInterludeMediaListener = null;
        mCCChatListener = null;
        msgIdList.clear();
        // The push, MQTT and IM managers are process-wide singletons, so releasing them here
        // affects every user of those instances.
        CCSocketManager.getInstance().release();
        MqttManager.getInstance().release();
        CCMqttManager.getInstance().disConnect();
        CCIMManager.getInstance().release();// 取消IM SDK初始化
    }

    /**
     * 退出房间自动校验日志，保证日志完整性
     */
    private void reportLog() {
        // The report key is roomId + "_" + userid, for example room "r1" and user "u2" give
        // "r1_u2". Nothing is reported when either value is null or empty.
        String roomId = getRoomId();
        String userid = getUserIdInPusher();
        if (roomId == null || roomId.length() == 0) {
            Tools.log("reportLog?roomId == null");
        } else if (userid == null || userid.length() == 0) {
            Tools.log("reportLog?userid == null");
        } else {
            roomId += "_" + userid;
            CCClassLogManager.getInstance().reportLogInfo(roomId, new CCLogRequestCallback<String>() {

                @Override
                public void onSuccess(String response) {
                    Tools.log("reportLog?response");
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    Tools.log("reportLog?errorCode=" + errorCode + "&errorMsg=" + msg);
                }
            });
        }
    }

    /**
     * 注销会话
     */
    private void logOut() {
        Tools.log("CCAtlasClient", "logOut");
        // Uses the current mSessionId. The results are ignored on both paths, so leave never waits
        // for or reacts to the logout outcome.
        new CCLogoutRequest(mSessionId, new com.bokecc.sskt.base.common.network.CCRequestCallback<String>() {

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////对外公布以及内部资源释放接口//////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 播放服务端推动消息的监听接口
     *
     * @param listener
     */
    public void setOnServerListener(OnServerListener listener) {
        mOnServerListener = listener;
    }

    /**
     * 设置stream状态跟新接口
     *
     * @param listener
     */
    public void setOnFollowUpdateListener(OnFollowUpdateListener listener) {
        mOnFollowUpdateListener = listener;
    }


    /**
     * 设置老师下课状态回调
     * @param listener
     */
    public void setOnTeacherDownListener(OnTeacherDownListener listener) {
        mOnTeacherDownListener = listener;
    }

    /**
     * 设置监听被点名的消息
     * @param listener
     */
    public void setOnReceiveNamedListener(OnReceiveNamedListener listener) {
        mOnReceiveNamedListener = listener;
    }

    /**
     * 设置监听开始点点名的消息
     * @param listener
     */
    public void setOnStartNamedListener(OnStartNamedListener listener) {
        mOnStartNamedListener = listener;
    }

    /**
     * 设置监听学生点名反馈
     * @param listener
     */
    public void setOnAnswerNamedListener(OnAnswerNamedListener listener) {
        mOnAnswerNamedListener = listener;
    }

    /**
     * 房间计时命令
     * @param listener
     */
    public void setOnRoomTimerListener(OnRoomTimerListener listener) {
        mOnRoomTimerListener = listener;
    }

    /**
     * 点名统计命令
     * @param listener
     */
    public void setOnRollCallListener(OnRollCallListener listener) {
        mOnRollCallListener = listener;
    }

    /**
     * 主讲人开始头脑风暴命令
     * @param listener
     */
    public void setOnBrainStomListener(OnBrainStomListener listener) {
        mOnBrainStomListener = listener;
    }

    /**
     * 主讲人开始投票命令
     * @param listener
     */
    public void setOnBallotListener(OnBallotListener listener) {
        mOnBallotListener = listener;
    }

    /**
     * 金杯命令
     * @param listener
     */
    public void setOnSendCupListener(OnSendCupListener listener) {
        mOnOnsendCupListener = listener;
    }

    /**
     * 鲜花命令
     * @param listener
     */
    public void setOnSendFlowerListener(OnSendFlowerListener listener) {
        mOnsendFlowerListener = listener;
    }

    /**
     * 锤子命令
     * @param listener
     */
    public void setOnSendHammerListener(OnSendHammerListener listener) {
        mOnsendHammerListener = listener;
    }

    /**
     * 金手指监听
     * @param listener
     */
    public void setInteractListener(CCInteractListener listener) {
        interactListener = listener;
    }

    /**
     * 收到允许发言命令监听
     * @param listener
     */
    public void setAudienceUserListener(CCAudienceUserListener listener) {
        audienceUserListener = listener;
    }

    /**
     * 接收屏幕锁定命令
     * @param listener
     */
    public void setOnLockListener(OnLockListener listener) {
        mOnLockListener = listener;
    }

    /***
     * 设置推流错误回调接口
     * @param listener
     */
    public void setOnRecivePublishError(OnRecivePublishError listener) {
        mOnRecivePublishError = listener;
    }

    public void setOnInterWramMediaListener(OnInterWramMediaListener mOnInterWramMediaListener) {
        this.mOnInterWramMediaListener = mOnInterWramMediaListener;
    }

    public void setOnVideoControlListener(OnVideoControlListener mOnVideoControlListener) {
        this.mOnVideoControlListener = mOnVideoControlListener;
    }

    public void setOnPublishMessageListener(OnPublishMessageListener listener){
        mOnPublishMessageListener = listener;
    }

    public void setOnClassStatusListener(OnClassStatusListener listener){
        mOnClassStatusListener = listener;
    }

    public void setOnMediaListener(OnMediaListener mOnMediaListener) {
        this.mOnMediaListener = mOnMediaListener;
    }

    public void setOnOperationDocListener(OnOperationDocListener listener) {
        mOnOperationDocListener = listener;
    }

    public void setOnUserCountUpdateListener(OnUserCountUpdateListener listener) {
        mOnUserCountUpdateListener = listener;
    }

    public void setOnInterludeMediaListener(OnInterludeMediaListener listener) {
        mOnInterludeMediaListener = listener;
    }

    public void setOnRtmpSyncListener(OnRtmpSyncListener listener) {
        onRtmpSyncListener = listener;
    }

    public void setOnUserHand(OnUserHand onUserHand) {
        mOnUserHand = onUserHand;
    }

    public void setOnTeacherGoListener(OnTeacherGoListener onTeacherGoListener) {
        mOnTeacherGoListener = onTeacherGoListener;
    }

}
