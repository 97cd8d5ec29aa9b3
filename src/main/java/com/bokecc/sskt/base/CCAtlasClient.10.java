package com.bokecc.sskt.base;
import android.text.TextUtils;
import com.bokecc.common.stream.BaseLiveManager;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.barley.CCBarleyMananger;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.CCUserRoomStatus;
import com.bokecc.sskt.base.bean.ChatMsgHistory;
import com.bokecc.sskt.base.bean.PicToken;
import com.bokecc.sskt.base.bean.RoomContext;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.bean.UserSettingResult;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.CCChatListener;
import com.bokecc.sskt.base.callback.OnDoubleTeacherDocListener;
import com.bokecc.sskt.base.callback.OnDoubleTeacherIsDrawListener;
import com.bokecc.sskt.base.callback.OnDoubleTeacherListener;
import com.bokecc.sskt.base.callback.OnMediaListener;
import com.bokecc.sskt.base.callback.OnNotifyStreamListener;
import com.bokecc.sskt.base.callback.OnUserRoomStatus;
import com.bokecc.sskt.base.common.exception.ChatMsgIllegalException;
import com.bokecc.sskt.base.common.network.CCChatHistoryRequest;
import com.bokecc.sskt.base.common.network.CCDomSynRequest;
import com.bokecc.sskt.base.common.network.CCPptReportRequest;
import com.bokecc.sskt.base.common.network.CCUpdateCustomStatusRequest;
import com.bokecc.sskt.base.common.network.net.EasyCall;
import com.bokecc.sskt.base.common.network.net.EasyCallback;
import com.bokecc.sskt.base.common.network.net.EasyResponse;
import com.bokecc.sskt.base.common.network.upload.CCUploadImageTokenRequest;
import com.bokecc.sskt.base.common.network.upload.CCUploadImageUrlRequest;
import com.bokecc.sskt.base.common.util.ObjectHelper;
import com.bokecc.sskt.base.push.CCSocketManager;
import com.bokecc.stream.bean.CCStream;
import com.example.ccchatlibrary.CCChatCallBack;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client-side room state: it keeps the own interact bean, room context, remote streams and
 * double-teacher flags, and sends setting changes to the server and to listeners.
 */
public final class CCAtlasClient {
    private CCBarleyMananger barleyMananger;
    private BaseLiveManager streamManager;
    private AtlasService mAtlasService;
    private OnMediaListener mOnMediaListener;
    public OnNotifyStreamListener mClientObserver;
    private volatile RoomContext mRoomContext;
    private CCInteractBean mInteractBean;
    /**
     * 禁掉自己的音视频对回调触发的处理
     */
    private boolean isSelfAudio;
    private boolean isSelfVideo;
    /**
     * 双师模块
     */
    private OnDoubleTeacherListener mOnDoubleTeacherListener;
    private boolean isDoubleSwitchOn;
    public CopyOnWriteArrayList<CCStream> mAllRemoteStreams;
    private OnDoubleTeacherDocListener mOnDoubleTeacherDocListener;//双师文档通知回调
    private OnDoubleTeacherIsDrawListener mOnDoubleTeacherIsDrawListener;//双师配置文档通知回调
    private int mRole;//当前角色
    private String mRoomId;
    private String mUserAccount;
    private String mSessionId;
    private boolean isTeacherDo;
    private boolean isAuthDraw;//文档画笔状态
    private boolean isSetupTeacher;//文档老师属性状态
    private boolean agoAudioStatus;//双师模块 原始音频状态
    private boolean isCloseMqttAndIm;//是否关闭mqtt 和 IM
    private boolean page_change_switch;//PPT上报总开关
    private CCChatListener mCCChatListener;
    private ArrayList<String> msgIdList;
    private String lastDocRoomId;
    ArrayList<CCUser> oldPusherUser;
    private OnUserRoomStatus mOnUserRoomStatus;
    /**
     * A type of 0 updates the audio setting and any other value updates video. The listener gets
     * !isTeacherDo as its control flag. Any exception, such as a null interact bean, is caught and
     * logged, so the update just stops.
     */
    private void callBackForMediaStatus(boolean open, int type) {
        try{
            if (type == 0) {
                mInteractBean.getUserSetting().setAllowAudio(open);
                if (mOnMediaListener != null) {
                    mOnMediaListener.onAudio(mInteractBean.getUserId(), open, !isTeacherDo);
                }
            } else {
                mInteractBean.getUserSetting().setAllowVideo(open);
                if (mOnMediaListener != null) {
                    mOnMediaListener.onVideo(mInteractBean.getUserId(), open, !isTeacherDo);
                }
            }
            //主动改变角色音视频状态 同步到在线用户状态
            if (mRoomContext != null && mRoomContext.getOnLineUsers() != null) {
                // Only the first online entry with the own user id is updated, because the loop
                // breaks at that match.
                for (CCUser user : mRoomContext.getOnLineUsers()) {
                    if (user.getUserId().equals(mInteractBean.getUserId())) {
                        if(type == 0){
                            user.getUserSetting().setAllowAudio(open);//同步改变 角色的在线用户音频状态
                        }else{
                            user.getUserSetting().setAllowVideo(false);//同步改变角色的在线用户视频状态，默认关闭
                        }
                        break;
                    }
                }
            }
        }catch (Exception e){
            Tools.handleException(e);
        }
    }
    /**
     * 如果断开连接，那么判断是否广播关视频，mqtt分类
     */
    private void updateSpeakStatusToDisconnect(CCUser user) {
        if (oldPusherUser != null) {
            for (CCUser oldUser : oldPusherUser) {
                if (oldUser.getUserId().equals(user.getUserId())) {
                    //自定义情况下，上麦时设置
                    if (oldUser.getCustom() > 0) {
                        updateCustomStatus(oldUser.getCustom(), user.getUserId(), new CCAtlasCallBack<String>() {
                            @Override
                            public void onSuccess(String data) {
                                Tools.log("CCAtlasClient", "updateSpeakStatusToDisconnect---->onSuccess: ");
                            }
                            @Override
                            public void onFailure(int errorCode, String errorStr) {
                                Tools.log("CCAtlasClient", "updateSpeakStatusToDisconnect---->onFailure" + errorStr);
                            }
                        });
                    }
                    //切换方案情况下，上麦时设置
                    if (oldUser.getLianmaiStatus() != 3 && (oldUser.getLianmaiStatus() == 1 || oldUser.getLianmaiStatus() == 2 || oldUser.getLianmaiStatus() == 4)) {
                        // The old lianmai status (1, 2 or 4) is sent back. Any response clears
                        // oldPusherUser, so later calls find no list and send nothing. A failure
                        // keeps the list.
                        mAtlasService.updateSpeakPatch(
                                mInteractBean.getRoom().getRoomId(), mInteractBean.getUserId(), oldUser.getLianmaiStatus(), null,
                                new EasyCallback() {
                                    @Override
                                    public void onResponse(EasyCall easyCall, EasyResponse response) {
                                        oldPusherUser =null;
                                    }
                                    @Override
                                    public void onFailure(EasyCall easyCall, Throwable throwable) {
                                    }
                                });

                    }
                }
            }
        }
    }
    /**
     * 用户入房间回调
     * 进来 oldlist 里面没有，在 newlist中存在 即可
     */
    private void joinRoomUser(ArrayList<CCUser> oldlist) {
        // A null or empty old list reports no join. Only the first new user found is reported,
        // even if several joined at once.
        if (mRoomContext != null && mRoomContext.getOnLineUsers() != null && oldlist != null && oldlist.size() > 0) {
            boolean isjoinUser = false;
            CCUser user=null;
            for (CCUser newUser : mRoomContext.getOnLineUsers()) {
                // Membership here uses CCUser equality through contains, while exitRoomUser
                // matches through isContainsUser.
                if (!oldlist.contains(newUser)) {
                    isjoinUser = true;
                    user=newUser;
                    break;
                }
            }
            if (mOnUserRoomStatus != null&&isjoinUser) {
                CCUserRoomStatus status=new CCUserRoomStatus();
                status.setUserId(user.getUserId());
                status.setUserName(user.getUserName());
                mOnUserRoomStatus.OnJoinRoomUser(status);
            }
        }
    }
    /**
     * 用户退出房间回调
     * 退出 oldlist 有，newlist 中不存在
     */
    private void exitRoomUser(ArrayList<CCUser> oldlist) {
        // A null or empty old list reports no exit. Only the first departed user found is
        // reported.
        if (mRoomContext != null && mRoomContext.getOnLineUsers() != null && oldlist != null && oldlist.size() > 0) {
            boolean isexitUser = false;
            CCUser exituser=null;
            for (CCUser olduser : oldlist) {
                if (!isContainsUser(mRoomContext.getOnLineUsers(),olduser)) {
                    isexitUser = true;
                    exituser=olduser;
                    break;
                }
            }
            if (mOnUserRoomStatus != null&&isexitUser) {
                CCUserRoomStatus status=new CCUserRoomStatus();
                status.setUserId(exituser.getUserId());
                status.setUserName(exituser.getUserName());
                mOnUserRoomStatus.OnExitRoomUser(status);
            }
        }
    }

    /**
     * 处理音频控制
     *
     * @param isAudioControl 传给音频回调的控制标记
     */
    private void dealAudio(UserSettingResult userBean, boolean isAudioControl) {
        try {
            // A null mInteractBean throws here and is caught below. dealVideo checks for null
            // instead and goes on to the listener.
            if (mInteractBean.getUserId().equals(userBean.getUserId())) {
                if (isSelfAudio) {
                    Tools.log("CCAtlasClient", "dealAudio :" + "isSelfAudio");
                    isSelfAudio = false;
                    return;
                }
                if (streamManager != null) {
                    // Local audio follows the server setting only for the own user. Settings for
                    // other users reach the listener only.
                    if (userBean.getUserSetting().isAllowAudio()) {
                        streamManager.enableLocalAudio(true);
                    }else{
                        streamManager.enableLocalAudio(false);
                    }
                }
            }
            //被角色禁音 等
            if (mOnMediaListener != null) {
                mOnMediaListener.onAudio(userBean.getUserId(), userBean.getUserSetting().isAllowAudio(), isAudioControl);
            }
        } catch (Exception e) {
            Tools.handleException("CCAtlasClient", e);
        }
    }
    private void dealVideo(UserSettingResult userBean, boolean isVideoControl) {
        if (mInteractBean != null && mInteractBean.getUserId() != null && mInteractBean.getUserId().equals(userBean.getUserId())) {
            // Same one-shot rule as dealAudio: the flag is cleared and neither the local video nor
            // the listener is touched for this event.
            if (isSelfVideo) {
                Tools.log("CCAtlasClient", "dealVideo :" + "isSelfVideo");
                isSelfVideo = false;
                return;
            }
            if (streamManager != null) {
                if (userBean.getUserSetting().isAllowVideo()) {
                    streamManager.enableLocalVideo(true);
                } else {
                    streamManager.enableLocalVideo(false);
                }
            }
        }
        if (mOnMediaListener != null) {
            mOnMediaListener.onVideo(userBean.getUserId(), userBean.getUserSetting().isAllowVideo(), isVideoControl);
        }
    }
    /**
     * 双师主动开启操作
     */
    private void doubleSwitchOnFunc() {
        for (SubscribeRemoteStream Remote : getSubscribeRemoteStreams()) {
            if (mClientObserver != null) {
                if (Remote.getRemoteStream().getTemplate() == 8) {//8对应双师流
                    mClientObserver.onStreamAllowSub(Remote);
                }
            }
        }
        //通知切换到双师老师房间的文档
        if (mInteractBean != null && mInteractBean.getTechRoomId() != null) {
            if (mOnDoubleTeacherDocListener != null) {
                mOnDoubleTeacherDocListener.doubleTeacherToDoc(mInteractBean.getTechRoomId());
            }
        }
        // 切换文档状态时，老师属性与文档画笔状态 重新设置
        if (mOnDoubleTeacherIsDrawListener != null) {
            if (isAuthDraw) {
                mOnDoubleTeacherIsDrawListener.DoubleTeacherIsDraw(!isAuthDraw);
            }
            if (isSetupTeacher) {
                mOnDoubleTeacherIsDrawListener.DoubleTeacherIsSetUpTeacher(!isSetupTeacher);
            }
        }
        if (mOnDoubleTeacherListener != null) {
            mOnDoubleTeacherListener.isDoubleTeacher(isDoubleSwitchOn);
        }
        if(barleyMananger != null) {
            barleyMananger.doubleTeacherSpeakDown();//老师主动开启双师下台
        }
    }
    /**
     * 双师主动关闭操作
     */
    private void doubleSwitchOffFunc() {
        // This mirrors doubleSwitchOnFunc. Template 8 streams are removed, the own room's document
        // is restored, and the saved draw and teacher flags are sent unchanged.
        for (SubscribeRemoteStream Remote : getSubscribeRemoteStreams()) {
            if (mClientObserver != null) {
                if (Remote.getRemoteStream().getTemplate() == 8) {//8对应双师流
                    mClientObserver.onStreamRemoved(Remote);
                }
            }
        }
        //通知切换回本房间的文档
        if (mInteractBean != null) {
            if (mOnDoubleTeacherDocListener != null) {
                mOnDoubleTeacherDocListener.doubleTeacherToDoc(mInteractBean.getRoom().getRoomId());
            }
        }
        // 切换文档状态时，老师属性与文档画笔状态 重新设置
        if (mOnDoubleTeacherIsDrawListener != null) {
            if (isAuthDraw) {
                mOnDoubleTeacherIsDrawListener.DoubleTeacherIsDraw(isAuthDraw);
            }
            if (isSetupTeacher) {
                mOnDoubleTeacherIsDrawListener.DoubleTeacherIsSetUpTeacher(isSetupTeacher);
            }
        }
        if (mOnDoubleTeacherListener != null) {
            mOnDoubleTeacherListener.isDoubleTeacher(isDoubleSwitchOn);
        }
    }
    /**
     * With true, every remote stream whose userInfo is nonzero is muted. With false, those streams
     * are unmuted and local audio is enabled. Nothing happens before a room context exists.
     */
    public void setSubStreamAudio(boolean enableAudio) {
        if (mRoomContext == null) {
            return;
        }
        if (enableAudio) {//老师或者学生端 开麦时 需要静音和拉取流
            for (int i = 0; i < mAllRemoteStreams.size(); i++) {
                if (mAllRemoteStreams.get(i).getUserInfo() != 0) {
                    if (streamManager != null) {
                        streamManager.muteRemoteAudioStream(mAllRemoteStreams.get(i), true);
                    }
                }
            }
            // agoAudioStatus ends true only if the own online entry disallows audio. In that case
            // local audio stays enabled. Otherwise it is disabled.
            agoAudioStatus = false;
            for (CCUser online : mRoomContext.getOnLineUsers()) {
                if (online.getUserId().equals(mInteractBean.getUserId()) && !online.getUserSetting().isAllowAudio()) {//用户具备语音权限时候不开麦
                    if (streamManager != null) {
                        streamManager.enableLocalAudio(true);
                        agoAudioStatus = true;
                    }
                }
            }
            if (!agoAudioStatus && streamManager != null) {
                streamManager.enableLocalAudio(false);
            }
        } else {
            for (int i = 0; i < mAllRemoteStreams.size(); i++) {
                if (mAllRemoteStreams.get(i).getUserInfo() != 0 && streamManager != null) {
                    streamManager.muteRemoteAudioStream(mAllRemoteStreams.get(i), false);
                }
            }
            if (streamManager != null) {
                streamManager.enableLocalAudio(true);
            }
        }
    }
    /**
     * 同步DOM状态
     */
    public synchronized void DomSynEvent(String custom, final String domStatus, int validationTime, int actualTime, final CCAtlasCallBack<String> callBack) {
        ObjectHelper.requireNonNull(custom, "userId == null");
        ObjectHelper.requireNonNull(domStatus, "streamId == null");
        ObjectHelper.requireNonNull(callBack, "callBack == null");
        new CCDomSynRequest(custom, domStatus,  validationTime, actualTime, new com.bokecc.sskt.base.common.network.CCRequestCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(org.json.JSONObject jsonObject) {
                callBack.onSuccess(Tools.getString(R.string.cc_dom_sync_suc));
            }

            @Override
            public void onFailure(final int responseCode, final String discription) {
                callBack.onFailure(responseCode, discription);
            }
        });
    }
    /**
     * 获取聊天历史纪录
     */
    public void getChatHistory(final CCAtlasCallBack<ChatMsgHistory> callBack) {
        // The request uses the stored account, the room id and the session id. The result is
        // passed on unchanged.
        ObjectHelper.requireNonNull(callBack, "callBack == null");
        new CCChatHistoryRequest(mUserAccount,getRoomId(), mSessionId, new com.bokecc.sskt.base.common.network.CCRequestCallback<ChatMsgHistory>() {
            @Override
            public void onSuccess(ChatMsgHistory chatMsgHistory) {
                callBack.onSuccess(chatMsgHistory);
            }

            @Override
            public void onFailure(final int responseCode, final String discription) {
                callBack.onFailure(responseCode, discription);
            }
        });
    }
    /**
     * 上传图片到服务器返回URL
     */
    public void getUpLoadImageUrl(String file, long fileSize,  final CCAtlasCallBack<String> callBack) {
        // Without an interact bean the callback gets code 1004 and no request is made.
        ObjectHelper.requireNonNull(callBack, "callBack == null");
        if (mInteractBean == null) {
            callBack.onFailure(1004, "mInteractBean == null");
            return;
        }
        new CCUploadImageUrlRequest(mUserAccount,getRoomId(), file,fileSize, new com.bokecc.sskt.base.common.network.CCRequestCallback() {
            @Override
            public void onSuccess(Object s) {
                // The success value is cast to String, so any other type throws inside the
                // callback.
                callBack.onSuccess((String) s);
            }

            @Override
            public void onFailure(final int responseCode, final String discription) {
                callBack.onFailure(responseCode, discription);
            }
        });
    }
    /**
     * 获取图片上传 Token
     */
    public void getPicUploadToken(CCAtlasCallBack<PicToken> callBack) {
        ObjectHelper.requireNonNull(callBack, "callBack == null");
        // Without an interact bean the callback gets code 1004 and no request is made.
        if (mInteractBean == null) {
            callBack.onFailure(1004, "mInteractBean == null");
            return;
        }
        new CCUploadImageTokenRequest(mInteractBean.getUserId(), getRoomId(), new com.bokecc.sskt.base.common.network.CCRequestCallback<PicToken>() {
            @Override
            public void onSuccess(PicToken picToken) {
                callBack.onSuccess(picToken);
            }
            @Override
            public void onFailure(int code, String message) {
                callBack.onFailure(code, message);
            }
        });
    }
    /**
     * 更新自定义属性
     */
    public void updateCustomStatus(int custom, String publishId, CCAtlasCallBack<String> callBack) {
        // Without an interact bean the callback gets code 1004 and no request is made. On success
        // the callback receives null, not the server text.
        ObjectHelper.requireNonNull(callBack, "callBack == null");
        if (mInteractBean == null) {
            callBack.onFailure(1004, "mInteractBean == null");
            return;
        }
        new CCUpdateCustomStatusRequest(publishId, mInteractBean.getRoom().getRoomId(), custom,
                new com.bokecc.sskt.base.common.network.CCRequestCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        callBack.onSuccess(null);
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        callBack.onFailure(i, s);
                    }
                });
    }
    /**
     * 获取上一个PPT 文档的msgId
     */
    public String getLastPPtMsgId() {
        String msgId;
        // This returns an empty string while no msgId is recorded. Otherwise it returns the most
        // recently added one.
        if (msgIdList.size() == 0) {
            msgId = "";
        } else {
            msgId = msgIdList.get(msgIdList.size() - 1);
        }
        return msgId;
    }

    /**
     * 获取上一个PPT 房间号
     */
    public String getLastPPtDocRoomId() {
        return lastDocRoomId;
    }
    /**
     * 上报PPT翻页信息，仅在上报开关打开时生效
     */
    public void pptReport(String docId, String docName, String pageId, int page,
                              int pptCurStep, int pptMaxSetp, String docType, String domIndex, String customA) {
        // Nothing is reported without an interact bean or while page_change_switch is off. The
        // request result is ignored either way.
        if (mInteractBean == null) {
            return;
        }
        if(!page_change_switch){//配置总开关 true 允许上报
            return;
        }
        new CCPptReportRequest(mUserAccount, mRoomId, mInteractBean.getLiveId(), mInteractBean.getUserId(), getRoleStr(mRole), mInteractBean.getUserName(),
                docId, docName, pageId, page, pptCurStep, pptMaxSetp, docType, domIndex, customA, new com.bokecc.sskt.base.common.network.CCRequestCallback() {
            @Override
            public void onSuccess(Object o) {
            }
            @Override
            public void onFailure(int responseCode, String discription) {
            }
        });

    }
    /**
     * 设置是否关闭mqtt 和 IM
     */
    public void closeMqttAndIM(boolean isCloseMqttAndIm) {
        this.isCloseMqttAndIm = isCloseMqttAndIm;
    }
    /**
     * 设置聊天监听
     */
    public void setCCChatListener(CCChatListener listener) {
        Tools.log("CCAtlasClient", "setCCChatListener");
        this.mCCChatListener = listener;
    }
    /**
     * 发送消息，用于聊天
     */
    public void sendMsg(String msg) {
        try {
            Tools.log("CCAtlasClient", "sendMsg");
            // If a chat rule blocks the message, it goes to mCCChatListener.onError and is not
            // sent. Without a listener it is only printed.
            judgeRoomChatStatus();
            CCSocketManager.getInstance().socketsendMsg(msg);
        } catch (ChatMsgIllegalException e) {
            e.printStackTrace();
            if (mCCChatListener != null) {
                mCCChatListener.onError(e.getMessage());
            }
        }

    }
    /**
     * 发送图片消息
     */
    public void sendPic(String picName) {
        try {
            Tools.log("CCAtlasClient", "sendPic");
            // This applies the same chat rule as sendMsg. The picture name is wrapped before
            // sending.
            judgeRoomChatStatus();
            CCSocketManager.getInstance().socketsendMsg(transformPicMsg(picName));
        } catch (ChatMsgIllegalException e) {
            e.printStackTrace();
            if (mCCChatListener != null) {
                mCCChatListener.onError(e.getMessage());
            }
        }

    }
    /**
     * 图片名  转 对应的聊天内容
     */
    public String transformPicMsg(String picName) {
        // For example, picName "a.png" becomes "[img_a.png]".
        return "[img_" + picName + "]";
    }
    /**
     * 判断聊天能否进行，目前只判断业务逻辑
     */
    private void judgeRoomChatStatus() throws ChatMsgIllegalException {
        // Only role 1 is checked. Other roles can send whether or not the room or the user is
        // gagged.
        int role = getRole();
        if (role == 1) {
            if(isRoomGag()||isGag()){
                throw new ChatMsgIllegalException(Tools.getString(R.string.cc_chat_error_tip));
            }
        }
    }
    /**
     * 判断是否全体禁言
     */
    public boolean isRoomGag() {
        Tools.log("CCAtlasClient", "isRoomGag");
        return !getInteractBean().isAollowChat();
    }
    /**
     * 判断是否是个人禁言
     * 老师和班主任不视为禁言
     */
    public boolean isGag() {
        Tools.log("CCAtlasClient", "isGag");
        // Roles 0 and 4 never count as gagged, whatever their own chat setting is.
        return (!(getRole() == 0 || getRole() == 4) && !getInteractBean().getUserSetting().isAllowChat());

    }
    /**
     * 全体禁言
     */
    public void gagAll(CCChatCallBack<Void> ccChatCallBack) {
        boolean allow = false;
        allowChat(allow, ccChatCallBack);
    }
    /**
     * 解除禁言
     */
    public void cancelGagAll(CCChatCallBack<Void> ccChatCallBack) {
        boolean allow = true;
        allowChat(allow, ccChatCallBack);
    }
    /**
     * 允许或不允许聊天
     */
    public void allowChat(boolean allow, final CCChatCallBack<Void> ccChatCallBack) {
        // Only roles 0 and 4, with a non-empty account id and room id, may change chat. Otherwise
        // the callback gets a no-permission failure and nothing is sent.
        if (!(mRole == 0 || mRole == 4) || TextUtils.isEmpty(getAccountId()) || TextUtils.isEmpty(getRoomId())) {
            if (ccChatCallBack != null) {
                ccChatCallBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
            }
        } else {
            Map<String, Object> params = new ConcurrentHashMap<>();
            // Values go as strings, so allow false is sent as "false".
            params.put("allow_chat", String.valueOf(allow));
            modifyRoomSetting(params, ccChatCallBack);
        }
    }
    public void changeRoomAudioState(boolean allow, final CCChatCallBack<Void> ccChatCallBack){
        Map<String, Object> params = new ConcurrentHashMap<>();
        // This is sent as a room setting with no role or id check, for example "allow_audio" with
        // "true".
        params.put("allow_audio", String.valueOf(allow));
        modifyRoomSetting(params, ccChatCallBack);
    }
    /**
     * 全体下麦
     */
    public void allKickDownMai(final CCChatCallBack<Void> ccChatCallBack){
        Map<String, Object> params = new ConcurrentHashMap<>();
        // Setting allow_speak to "false" applies to the whole room at once.
        params.put("allow_speak", String.valueOf(false));
        modifyRoomSetting(params, ccChatCallBack);
    }
    public void changeRoomStudentBitrate(int BitrateType, final CCChatCallBack<Void> ccChatCallBack) {
        // A live room is refused as not supported before the role is checked.
        if(isRoomLive()){
            if (ccChatCallBack != null) {
                ccChatCallBack.onFailure(Tools.getString(R.string.cc_barley_not_support));
            }
            return;
        }
        if (!(mRole == 0 || mRole == 4)) {
            if (ccChatCallBack != null) {
                ccChatCallBack.onFailure(Tools.getString(R.string.cc_barley_no_permission));
            }
        } else {
            Map<String, Object> params = new ConcurrentHashMap<>();
            // The bitrate type is sent as a string, so 2 becomes "2".
            params.put("talker_bitrate", String.valueOf(BitrateType));
            modifyRoomSetting(params, ccChatCallBack);
        }
    }
}
