/*
 * Runs the student side of a live classroom. `initData` reads the room's interact bean to restore
 * chat, audio, video and assist-camera settings, inserted media, the timer, dice state and the
 * automatic mic request, then fetches a token for dice reporting. Room events arrive in
 * `onInteractEvent` as numeric codes and are routed to stream add and remove handlers, mic-status
 * updates and the interactive tools. Publishing the local stream passes through the generated
 * permissions dispatcher into `publish`, then `publishAccess`. The shared flags `mMaiStatus`,
 * `startLiveed`, `isExit`, `needWait` and `isHotSwitch` decide which steps run and when.
 */
package com.bokecc.room.drag.view.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bokecc.ccdocview.SPUtil;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.network.CCInteractTokenRequest;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.model.DocListBean;
import com.bokecc.room.drag.model.DomVideoBean;
import com.bokecc.room.drag.model.MyEBEvent;
import com.bokecc.room.drag.model.VideoStreamView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.Ballot;
import com.bokecc.sskt.base.bean.BallotResult;
import com.bokecc.sskt.base.bean.BrainStom;
import com.bokecc.sskt.base.bean.CCDiceInfo;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCInteractiveInfo;
import com.bokecc.sskt.base.bean.Count;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.bean.Vote;
import com.bokecc.sskt.base.bean.VoteResult;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.common.dialog.BottomMenuDialog;
import com.bokecc.sskt.base.common.dialog.CustomTextViewDialog;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.stream.bean.CCStreamQuality;
import com.example.ccbarleylibrary.CCBarLeyCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SaasStudentRoomActivity extends SaasBaseRoomActivity {
    /**
     * Whether this user's assist camera is shown; it is seeded from the bean in `initData` and
     * changed by event 4225.
     */
    protected boolean assistVideo = true;
    private boolean haveDownMai = true;

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        mRole = 1;
    }

    @Override
    protected void initView() {
        super.initView();
        // The board starts hidden; `endClass` hides it again.
        mBoardView.setVisibility(View.GONE);
        // This is an empty holder for the local stream; `publishAccess` fills in its stream,
        // texture and user data before adding it to the top video list.
        mSelfStreamView = new VideoStreamView();
    }

    @Override
    protected void initData() {
        super.initData();
        CCInteractBean bean = mCCAtlasClient.getInteractBean();
        // An empty user id applies the chat status to the whole room, the same form that event
        // 4100 uses.
        if (!bean.isAollowChat()) {
            updateChatStatus("", bean.isAollowChat());
        }
        if (null != bean && null != bean.getUserSetting()) {
            // These copies of the user's audio and video permission seed `videoStatus` and
            // `audioStatus`. The camera angle goes into shared preferences under the same key that
            // event 4225 later overwrites.
            videoStatus = bean.getUserSetting().isAllowVideo();
            audioStatus = bean.getUserSetting().isAllowAudio();
            assistVideo = bean.getAssistCamera();
            SPUtil.getIntsance().put("CAMREA_ANGLE", bean.getCameraAngle());
        }
        //处理直播状态（如果未上课，显示居中提示）
        if (!mCCAtlasClient.isRoomLive()) {// 直播未开始
            // Before class, only the tip and a document preview are shown; `startClass` sets
            // `startLiveed` and does the rest when class begins.
            startLiveed = false;
            student_room_status_tip.setVisibility(View.VISIBLE);
            showPreviewDoc();
        } else {
            // The class is already live, for example when joining mid-class or after a hot switch,
            // so the managers and board are started now. classType 0 drives `menuView` and
            // classType 1 drives `menuLeftView`.
            startLiveed = true;
            student_room_status_tip.setVisibility(View.GONE);
            initVideoDocManager();
            mBoardView.startClass();
            //获取视频、音频列表
            getAllView();
            if (classType == 0) {
                if (menuView != null) {
                    menuView.startClass();
                }
            } else if (classType == 1) {
                if (menuLeftView != null) {
                    menuLeftView.startClass();
                }
            }
        }
        if (classType == 1) {
            // The mic button state follows the room-wide allow-audio flag, not this user's own
            // setting.
            menuLeftView.setMicClickStatus(CCAtlasClient.getInstance().getInteractBean().isAllAllowAudio());
            simpleChatView.initData(mContext, parentMargin, W_VIDEO_LIST, H_VIDEO_LIST, new SoftKeyBoardChangeListener());
        } else if (classType == 0) {
            menuView.setMicClickStatus(CCAtlasClient.getInstance().getInteractBean().isAllAllowAudio());
        }

        try {
            // This restores audio or video that the teacher has already inserted. Only entries
            // whose `insertMediaType` is 0 are replayed. The fourth argument is false for audio
            // and true for video, and a `status` of "1" becomes true. `getString` throws if a key
            // is missing, and the outer catch then skips the rest of the media restore.
            if (mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().hasMedia()) {
                if (mCCAtlasClient.getInteractBean().getAudio() != null && mCCAtlasClient.getInteractBean().getAudio().optInt("insertMediaType") == 0) {
                    JSONObject jsonObject = mCCAtlasClient.getInteractBean().getAudio();
                    boolean status = jsonObject.getString("status").equals("1");
                    String mediaSrc = jsonObject.getString("src");
                    String mediaFileName = jsonObject.getString("filename");
                    String mediaId = jsonObject.getString("mediaid");
                    mBoardView.initInsertMediaVideo(mediaId, mediaSrc, mediaFileName, false, status);
                    if (classType == 0) {
                        // In classType 0, the inserted media also appears in the document menu as
                        // an entry with id "videokey" and type 1.
                        DocListBean docListBean = new DocListBean();
                        docListBean.setId("videokey");
                        docListBean.setName(mediaFileName);
                        docListBean.setType(1);
                        docMenuView.updateDocList(docListBean);
                    }
                }
                if (mCCAtlasClient.getInteractBean().getVideo() != null) {
                    if (mCCAtlasClient.getInteractBean().getVideo().optInt("insertMediaType") == 0) {
                        JSONObject jsonObject = mCCAtlasClient.getInteractBean().getVideo();
                        boolean status = jsonObject.getString("status").equals("1");
                        String mediaSrc = jsonObject.getString("src");
                        String mediaFileName = jsonObject.getString("filename");
                        String mediaId = jsonObject.getString("mediaid");
                        mBoardView.initInsertMediaVideo(mediaId, mediaSrc, mediaFileName, true, status);
                        if (classType == 0) {
                            DocListBean docListBean = new DocListBean();
                            docListBean.setId("videokey");
                            docListBean.setName(mediaFileName);
                            docListBean.setType(1);
                            docMenuView.updateDocList(docListBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // In lianmai mode 3 with a live room, this schedules `lianmai` to run 3000 ms later on
            // the Timer's own thread. It is not scheduled again after a hot switch, because
            // `isHotSwitch` is true once event 4200 has re-run this method.
            if (null != bean && bean.getLianmaiMode() == 3) {
                // 同屏 互动时长内
                if (mCCAtlasClient.isRoomLive() && !isHotSwitch) {
                    // Clearing `needWait` stops event 4150 from calling `lianmai` again in this
                    // session.
                    needWait = false;
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            lianmai();
                        }
                    }, 3000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (classType == 0) {
            if (menuView != null) {
                menuView.initData();
            }
        }
        // A last time of -1 means no timer is running; any other value is passed to the timer
        // display.
        if (mCCAtlasClient.getInteractBean().getLastTime() != -1) {
            interactToolManager.showTimer(mCCAtlasClient.getInteractBean().getLastTime());
        }

        CCInteractiveInfo interactiveInfo = bean.getmCCInteractiveInfo();
        // The room and group ids are set on every run. The activity id is set even when no dice
        // activity is active, so the view already holds it; the view is visible only when the dice
        // status is 1.
        rollDiceView.setRoomId(mCCAtlasClient.getRoomId()).setGroupId(bean.getmGroupId());

        if (null != interactiveInfo && interactiveInfo.getDice_activity_status() == 1) {
            rollDiceView.setActivityId(interactiveInfo.getDice_activity_id());
            rollDiceView.setVisibility(View.VISIBLE);
            Log.d(TAG, "interactiveInfo setActivityId = " + interactiveInfo.getDice_activity_id()
                    + "interactiveInfo.getDice_activity_status() = " + interactiveInfo.getDice_activity_status());
        } else {
            if (null != interactiveInfo) {
                rollDiceView.setActivityId(interactiveInfo.getDice_activity_id());
            }
            rollDiceView.setVisibility(View.GONE);
        }

        // The token is fetched asynchronously; until it arrives, the dice view has none.
        requestIteractToken(CCAtlasClient.getInstance().getUserId(),CCAtlasClient.getInstance().getmSessionId());

    }


    /**
     * 请求互动PHP的token,用于摇摇骰上报数据
     */
    private void requestIteractToken(String userId,String sessionKey){
        // On success the response is cast to String and given to the dice view; on failure the
        // error message is shown as a toast.
        new CCInteractTokenRequest(userId, sessionKey, new CCRequestCallback() {
            @Override
            public void onSuccess(Object response) {
                String iteractToken = (String) response;
                rollDiceView.setIteractToken(iteractToken);
                Tools.log(TAG,"iteractToken = "+iteractToken);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                Log.d(TAG,"iteractToken errorMsg = "+errorMsg);
                HDUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * Set by event 4200 just before `initData` runs again, and never cleared here, so the delayed
     * automatic mic request is scheduled at most once.
     */
    private boolean isHotSwitch;

    @Override
    protected void onInteractEvent(MyEBEvent myEvent) {
        // After `exitRoom` sets `isExit`, events are logged with their code in hex and dropped
        // before the base class sees them.
        if (isExit) {
            Tools.loge("onInteractEvent", "activity is finishing\uff0c event \uff1a" + Tools.intToHex(myEvent.what));
            return;
        }
        // The base class handles each event first; the cases below only add student-specific
        // handling.
        super.onInteractEvent(myEvent);

        try {
            switch (myEvent.what) {
                //针对某个学生禁言
                case 4099:
                    // In event 4099, `obj` carries the user id and `obj2` carries the allow flag.
                    updateChatStatus((String) myEvent.obj, (Boolean) myEvent.obj2);
                    if (classType == 0) {
                        if (menuView != null) {
                            menuView.updateUserList();
                        }
                    }
                    break;
                //全员禁言
                case 4100:
                    updateChatStatus("", (Boolean) myEvent.obj);
                    if (classType == 0) {
                        if (menuView != null) {
                            menuView.updateUserList();
                        }
                    }
                    break;
                //开始推流
                case 4103:
                    // Missing permissions are first reported to the server with codes 130 and 131.
                    // The generated dispatcher then requests them and calls `publish` only once
                    // camera and audio are granted.
                    checkActivityPermission();
                    SaasStudentRoomActivityPermissionsDispatcher.publishWithPermissionCheck(this);
                    break;
                //停止推流
                case 4104:
                    // If the local stream is shown in the picture-in-picture view, that view is
                    // restored first. A locked stream stays published.
                    if ((mSelfStreamView != null && mSelfStreamView.getStream() != null)) {
                        if (havePip && CCAtlasClient.getInstance().getUserIdInPusher().equals(mPipVideoManager.getPipVideoView().getUserId())) {
                            reStorePipView(mPipVideoManager.getPipVideoView());
                        }
                        if (mSelfStreamView.getStream().isLock()) {
                            return;
                        }
                        unpublish();
                    }
                    break;
                //禁止学生视频
                case 4105:
                    // This applies only while on the mic (status 3). An `obj` of 1 enables video
                    // and any other value disables it.
                    if (mMaiStatus == 3) {
                        if (((Integer) myEvent.obj) == 1) {//打开
                            mCCAtlasClient.enableVideo(true);
                            videoStatus = true;
                        } else {
                            mCCAtlasClient.disableVideo(true);
                            videoStatus = false;
                        }
                    }
                    break;
                //更新上麦状态
                case 4112:
                    // The button is redrawn from the local `mMaiStatus`, not from the event's
                    // status. A status-3 event redraws only when the local status is also 3; a
                    // status-0 event re-sorts the user list when named hand-up is on.
                    int status = (Integer) myEvent.obj;
                    if (status == 3) {
                        if (mMaiStatus == 3) {
                            updateMaiButton(3);
                        }
                        if (classType == 0) {
                            if (menuView != null) {
                                menuView.updateUserList();
                            }
                        }
                    } else {
                        if (status == 0 && isNamedHandup) {
                            sortUser(mCCAtlasClient.getUserList());
                        }

                        updateMaiButton(mMaiStatus);
                        if (classType == 0) {
                            if (menuView != null) {
                                menuView.updateUserList();
                            }
                        }
                    }
                    break;
                //有新视频流
                case 4114:
                    handleStreamAdd(myEvent);
                    break;
                //有视频流移除
                case 4115:
                    // A true result ends the method at once. Because nothing follows the switch,
                    // this behaves the same as the break.
                    boolean ret = handleStreamRemove(myEvent);
                    if (ret) {
                        return;
                    }
                    break;
                //点名
                case 4117:
                    interactToolManager.showCallNamed((int) myEvent.obj);
                    break;
                //被邀请上麦
                case 4121:
                    interactToolManager.showInvite();
                    break;
                //邀请结束
                case 4128:
                    interactToolManager.dismissInvite();
                    break;
                //计时器-开始
                case 4136:
                    interactToolManager.showTimer((long) myEvent.obj2);
                    break;
                //计时器-停止
                case 4137:
                    interactToolManager.closeTimer();
                    break;
                //投票开始
                case 4144:
                    interactToolManager.showVote((Vote) myEvent.obj);
                    break;
                //投票结束
                case 4145:
                    interactToolManager.dismissVote();
                    interactToolManager.dismissVoteResult();
                    break;
                //投票结果
                case 4146:
                    interactToolManager.showVoteResult((VoteResult) myEvent.obj);
                    break;
                //自动举手状态
                case 4148:
                    // Only an update for this user's own id changes `isAutoHandup`, which
                    // `publishAccess` reads after a successful publish.
                    String userId = (String) myEvent.obj;
                    Boolean isAutoHandup = (Boolean) myEvent.obj2;
                    if (userId.equals(mCCAtlasClient.getUserIdInPusher())) {
                        this.isAutoHandup = isAutoHandup;
                    }
                    break;
                //下麦
                case 4150:
                    // In mode 3 during a live class, leaving the mic triggers a new request, but
                    // only while `needWait` is still true.
                    if (mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().getLianmaiMode() == 3 && mCCAtlasClient.isRoomLive() && needWait) {
                        lianmai();
                    }
                    break;
                //抽查学习
                case 4168:
                    interactToolManager.showBrainStom((BrainStom) myEvent.obj);
                    break;
                //抽查结束
                case 4169:
                    interactToolManager.dismissBrainStom();
                    break;
                //统计分发
                case 4176:
                    interactToolManager.showBallot((Ballot) myEvent.obj);
                    break;
                // 结束分发统计
                case 4177:
                    interactToolManager.showBallotResult((BallotResult) myEvent.obj);
                    break;
                case 4181:
                    updateList4Unpublish();
                    break;
                case 4193:
                    int mediaStatus = (Integer) myEvent.obj;
                    List<SubscribeRemoteStream> subs = mCCAtlasClient.getSubscribeRemoteStreams();
                    // Only streams with user role 1 are affected. A media status of 0 pauses their
                    // audio, 1 plays it, and any other value changes nothing.
                    for (SubscribeRemoteStream stream : subs) {
                        if (stream.getUserRole() == 1 && mediaStatus == 0) {
                            mCCAtlasClient.pauseAudio(stream.getRemoteStream(), null);
                        } else if (stream.getUserRole() == 1 && mediaStatus == 1) {
                            mCCAtlasClient.playAudio(stream.getRemoteStream(), null);
                        }
                    }
                    break;
                case 4200:
                    //热切换，重新初始化数据
                    isHotSwitch = true;
                    initData();
                    break;
                case 4208:
                    // The mic-down request is sent first, and then local publishing stops.
                    handDownMai();
                    unpublish();
                    break;
                case 4212:
                    String streamId = (String) myEvent.obj;
                    CCStreamQuality streamQuality = (CCStreamQuality) myEvent.obj2;
                    // Quality updates are shown only for the presenter stream whose id
                    // `handleStreamAdd` recorded from a role-0 stream; updates for other streams
                    // are ignored.
                    if (!TextUtils.isEmpty(persenterStremId) && persenterStremId.equals(streamId)) {
                        if (classType == 1) {
                            if (menuLeftView != null) {
                                menuLeftView.setPublishQualityUpdate(streamQuality.getRxQuality(), streamQuality.getRtt(), streamQuality.getPktLostRate());
                            }
                        } else if (classType == 0) {
                            if (menuView != null) {
                                menuView.setPublishQualityUpdate(streamQuality.getRxQuality(), streamQuality.getRtt(), streamQuality.getPktLostRate());
                            }
                        }
                    }
                    break;
                case 4225://小班辅助摄像头
                    // `obj` is a JSON string with `userId` and a `msg` object. An `assistCamera`
                    // value of 0 hides the assist view and any other value shows it. The flag is
                    // saved on the bean so that assist streams added later take it in
                    // `handleStreamAdd`. The top video key uses the same "-10" suffix that
                    // `handleStreamAdd` gives assist streams.
                    String jsonData = (String) myEvent.obj;
                    JSONObject jsonObject = new JSONObject(jsonData);
                    userId = jsonObject.optString("userId");
                    if (jsonObject.optJSONObject("msg").has("assistCamera")) {
                        int assistCamera = jsonObject.optJSONObject("msg").optInt("assistCamera");
                        assistVideo = (assistCamera == 0) ? false : true;
                        CCAtlasClient.getInstance().getInteractBean().setAssistCamera(assistVideo);
                        //更新顶部视频
                        mTopVideoManager.updateVideos(userId + "-10",
                                assistVideo, 1);
                        //移动到小窗口
                        if (mBoardView.getStreamVideoView(userId) != null) {
                            mBoardView.getStreamVideoView(userId).initState();
                        }
                        // This if has no braces, so it guards only the `updateVideos` call;
                        // `notifyDataSetChanged` below runs either way.
                        if (mBoardView.getStream16VideoView(userId))
                            //移动到16:9小窗口
                            mBoardView.updateVideos(userId,
                                    assistVideo, false, 1);
                        //更新大窗口
                        if (mBoardView != null){
                            mBoardView.notifyDataSetChanged();
                        }
                    }
                    if (jsonObject.optJSONObject("msg").has("assistCameraAngle")) {
                        // The angle is stored under the same preference key that `initData` writes
                        // from the bean.
                        String assistCameraAngle = jsonObject.optJSONObject("msg").optString("assistCameraAngle");
                        SPUtil.getIntsance().put("CAMREA_ANGLE", assistCameraAngle);
                    }
                    break;
                case 4226:
                case 4245:
                    // Events 4226 and 4245 carry the same `CCDiceInfo` and are ignored while the
                    // room is not live. A status of 0 resets and hides the dice, and any other
                    // value shows it; the activity id and roll model are updated in both cases.
                    CCDiceInfo diceInfo = (CCDiceInfo) myEvent.obj;
                    if (null != diceInfo && mCCAtlasClient.isRoomLive()) {
                        if (diceInfo.getStatus() == 0) {
                            rollDiceView.initDice();
                            rollDiceView.setVisibility(View.GONE);
                        }else {
                            rollDiceView.setVisibility(View.VISIBLE);
                        }
                        //设置骰子活动id
                        rollDiceView.setActivityId(diceInfo.getActivityId()).setRollDiceModel(diceInfo.getType());
                        Tools.log(TAG,"diceInfo setActivityId = " + diceInfo.getActivityId() +
                                "diceInfo.getType() == " + diceInfo.getType());
                    }
                    break;
                case 4246:
                    // This shows the point value returned for the current dice roll.
                    CCDiceInfo result_diceInfo = (CCDiceInfo) myEvent.obj;
                    if (null != result_diceInfo) {
                        rollDiceView.setDiceResult(result_diceInfo.getDicePoint());
                        Tools.log(TAG,"info point = " + result_diceInfo.getDicePoint());
                    }
                    break;
                case 4233:
                    // The inner catch logs a bad practice payload under this activity's tag
                    // without reaching the outer handler.
                    try {
                        String param = (String) myEvent.obj;
                        String aniResult = (String) myEvent.obj2;
                        mBoardView.handlePracticeSub(param, aniResult);
                    } catch (Exception e) {
                        Tools.handleException(TAG, e);
                    }
                    break;
                case 4352:// 请求上课->主讲
                    // On success the student's mic flow runs through `lianmai` with the current
                    // mic status.
                    changeToTalk();
                    break;
                case 4353:// 主讲下课->学生
                    changeToAuLow();
                    break;

                case 4354:// 更新旁听人数列表
                    // Only classType 0 creates `menuView`, so in the other layout these audience
                    // events have no effect.
                    if (menuView != null) {
                        menuView.flushAudienceList();
                    }
                    break;
                case 4355:// 更新旁听人数
                    if (menuView != null) {
                        menuView.flushAudienceNum((Count) myEvent.obj);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    /**
     * 检测权限
     */
    private void checkActivityPermission() {
        // Below API 23 there are no runtime permissions, so both checks keep the granted default.
        int isCamera = PackageManager.PERMISSION_GRANTED;//有权限
        int isMic = PackageManager.PERMISSION_GRANTED;//有权限
        if (Build.VERSION.SDK_INT >= 23) {
            isCamera = checkSelfPermission(Manifest.permission.CAMERA);
            isMic = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        }

        // This only reports the missing permissions to the server; it does not request them or
        // block publishing.
        if (!(isCamera == PackageManager.PERMISSION_GRANTED)) {
            mCCAtlasClient.errorEventUpload(0, 130, Tools.getString(R.string.cc_pan_no_camera), "");
        }
        if (!(isMic == PackageManager.PERMISSION_GRANTED)) {
            mCCAtlasClient.errorEventUpload(0, 131, Tools.getString(R.string.cc_pan_no_voice), "");
        }
    }

    /**
     * 处理添加事件
     *
     * @param myEvent
     */
    private void handleStreamAdd(MyEBEvent myEvent) {
        // Screen-share streams go to the share view. In classType 1, assist-camera streams are
        // skipped. Inserted audio or video goes to the board's insert view. Every other stream is
        // added to the top video list. Any exception is printed and the stream is dropped.
        try {
            SubscribeRemoteStream remoteStream = (SubscribeRemoteStream) myEvent.obj;
            if (remoteStream.getRemoteStream().isScreenStream()) {
                if (mBoardView != null) {
                    mBoardView.showShareStream(remoteStream);
                }
            } else if (!remoteStream.getRemoteStream().getHasImprove() || !(classType == 1)) {//classType为1时不显示辅助视频
                if (remoteStream.getRemoteStream().isInterCutVideo() || remoteStream.getRemoteStream().isInterCutAudio()) {
                    if (mBoardView != null) {
                        mBoardView.initInterVideoView(remoteStream);
                    }
                } else {
                    // Assist streams in classType 0 get the suffix "-10" on the user id, so user
                    // "u1" becomes "u1-10". Their video flag is taken from the bean's
                    // assist-camera setting.
                    if (remoteStream.getRemoteStream().getHasImprove() && (classType == 0)) {
                        remoteStream.setUserName(remoteStream.getUserName());
                        remoteStream.setUserId(remoteStream.getUserId() + "-10");
                        remoteStream.setAllowVideo(CCAtlasClient.getInstance().getInteractBean().getAssistCamera());
                    }
                    if (remoteStream != null && remoteStream.getUserRole() == 0) {
                        // The role-0 stream id is kept so that event 4212 can select the
                        // presenter's quality reports.
                        persenterStremId = remoteStream.getStreamId();
                    }
                    Tools.log("ADDVIDEOVIEW", "1.onInteractEvent:" +remoteStream.getUserId()+":"+remoteStream.getUserName() + ":" + remoteStream.getUserRole() + ":" + remoteStream.getStreamId());

                    // The top video manager is created on demand if the stream arrives before it
                    // exists.
                    if (mTopVideoManager == null){
                        initVideoDocManager();
                    }
                    //添加远端视频
                    mTopVideoManager.addStreamView(remoteStream);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 处理移除事件
     *
     * @param myEvent
     * @return true，表示break 出去，否则不break
     */
    private boolean handleStreamRemove(MyEBEvent myEvent) {
        try {
            final SubscribeRemoteStream remoteStream = (SubscribeRemoteStream) myEvent.obj;
            // Picture-in-picture is restored first when it holds the departing user.
            if (havePip && remoteStream.getUserId().equals(mPipVideoManager.getPipVideoView().getUserId())) {
                reStorePipView(mPipVideoManager.getPipVideoView());
            }
            if (remoteStream.getRemoteStream().isScreenStream()) {
                // The share view is dismissed in `finally`, so it goes away even if unsubscribing
                // throws.
                try {
                    mCCAtlasClient.unSubscribeStream(remoteStream.getRemoteStream(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mBoardView.dismissShareStream(remoteStream);
                }
                return true;
            }

            if (remoteStream.getRemoteStream().isInterCutVideo() || remoteStream.getRemoteStream().isInterCutAudio()) {
                mBoardView.removeInterVideoView(remoteStream);
            } else {
                // The stream is removed from the top list and from the board map wherever its
                // stream id is found.
                if (mTopVideoManager.getAllSubscribeRemoteStream().containsKey(((SubscribeRemoteStream) myEvent.obj).getRemoteStream().getStreamId())) {
                    mTopVideoManager.removeStreamView(((SubscribeRemoteStream) myEvent.obj), true);
                }

                if (mBoardView.getStreamVideoViews().containsKey(((SubscribeRemoteStream) myEvent.obj).getRemoteStream().getStreamId())) {
                    mBoardView.removeStreamView((SubscribeRemoteStream) myEvent.obj, 0);
                }

                VideoStreamView remoteVideoView = null;
                // The board's view list is then searched by stream id. The method returns true
                // when no view matches and false after removing the matching one. It also returns
                // false when an exception was caught.
                for (VideoStreamView videoView : mBoardView.getVideoStreamViews()) {
                    if (videoView.getStream().getRemoteStream() != null &&
                            ((SubscribeRemoteStream) myEvent.obj).getRemoteStream().getStreamId().equals(videoView.getStream().getRemoteStream().getStreamId())) {
                        remoteVideoView = videoView;
                        break;
                    }
                }
                if (remoteVideoView == null) {
                    return true;
                }
                mBoardView.removeStreamView(remoteVideoView.getStream(), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void startClass() {
        // The base `startClass` always runs. The rest runs once per live session because
        // `startLiveed` guards it, and `endClass` clears the flag. Unlike the 3000 ms timer in
        // `initData`, mode 3 requests the mic here right away.
        super.startClass();
        Tools.log(TAG, "startClass:");
        if (startLiveed) return;
        startLiveed = true;
        student_room_status_tip.setVisibility(View.GONE);
        backgroundImage.setVisibility(View.VISIBLE);

        if (mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().getLianmaiMode() == 3) {
            lianmai();
        }
        initVideoDocManager();
    }

    @Override
    protected void endClass() {
        // This tears down the class: it clears the top videos, revokes this user's drawing right,
        // hides the dice and board, resets the menus for the active layout, closes the tools and
        // picture-in-picture, and stops publishing if the mic status is 2 or 3.
        super.endClass();
        Tools.log(TAG, "endClass:");
        HDUtil.showToast(getString(R.string.cc_live_end_hint));
        startLiveed = false;
        if (mTopVideoManager != null) {
            mTopVideoManager.onClearDatas();
            mTopVideoManager.setVisibility(View.GONE);
        }
        onAuthDraw(mCCAtlasClient.getUserIdInPusher(), false);
        rollDiceView.setVisibility(View.GONE);
        if (mBoardView != null) {
            mBoardView.stopClass(false);
            mBoardView.setVisibility(View.GONE);
        }
        if (classType == 0) {
            if (docMenuView != null) {
                docMenuView.cancelAuth();
                docMenuView.releaseViewData();
                docMenuView.closeList();
            }
            if (menuView != null) {
                menuView.endClass();
            }
        } else if (classType == 1) {
            if (menuLeftView != null) {
                menuLeftView.endClass();
            }
        }
        interactToolManager.closeAllTools();
        if (mPipVideoManager != null) {
            mPipVideoManager.removeAllView();
        }
        student_room_status_tip.setVisibility(View.VISIBLE);
        backgroundImage.setVisibility(View.GONE);
        if (mMaiStatus == 3 || mMaiStatus == 2) {
            //关闭音视频采集
            mCCAtlasClient.unpublish(new CCAtlasCallBack<Void>() {
                @Override
                public void onSuccess(Void response) {
                    dismissLoading();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    dismissLoading();
                    HDUtil.showToast(errorMsg);
                }
            });
        }
    }

    @Override
    protected void onMenuCloseRoom() {
        // Closing from the menu shows the same exit confirmation as the back button.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        showExitDialog(Tools.getString(R.string.cc_saas_exit_room));
    }

    @Override
    protected void exitRoom() {
        // The loading indicator stays up until a callback dismisses it. `isExit` makes
        // `onInteractEvent` drop further events from this point on.
        showLoading();
        isExit = true;
        // While on the mic, the order is: unpublish, then send the mic-down message, then leave
        // the room. leave is called only after handsDown succeeds; if unpublish fails, the room is
        // left all the same.
        if (mMaiStatus == 3) {
            //关闭音视频采集
            mCCAtlasClient.unpublish(new CCAtlasCallBack<Void>() {
                @Override
                public void onSuccess(Void response) {
                    //发送下麦信息
                    CCAtlasClient.getInstance().handsDown(new CCBarLeyCallBack<Void>() {
                        @Override
                        public void onSuccess(Void v) {
                            dismissLoading();
                            leaveRoom();
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            dismissLoading();
                            HDUtil.showToast(errorMsg);
                        }
                    });

                    // The list is updated after unpublishing whatever the outcome of `handsDown`.
                    updateList4Unpublish();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    HDUtil.showToast(errorMsg);
                    updateList4Unpublish();
                    leaveRoom();
                }
            });
        } else {
            //退出房间
            leaveRoom();
        }
        // This preference is cleared at once, before any of the asynchronous leave steps finish.
        SPUtil.getIntsance().put("setTeacherPermission", false);
    }

    @Override
    protected void releaseViewData() {
        super.releaseViewData();
    }

    @Override
    protected void clickHomeKey() {
        // Pressing the home key leaves the room without the confirmation dialog.
        exitRoom();
    }

    /**
     * 切换到说话
     */
    private void changeToTalk() {
        // After a successful role change, `lianmai` acts on the current mic status. For example,
        // status 0 in an auto-up-mic room sends a new mic request.
        CCAtlasClient.getInstance().changeToTalker(new CCAtlasCallBack() {
            @Override
            public void onSuccess(Object response) {
                lianmai();
            }

            @Override
            public void onFailure(int errorClode, String errorMsg) {
                Tools.showToast(R.string.cc_change_role_fail, false);
            }
        });
    }

    /**
     * 从说话恢复到学生状态
     */
    private void changeToAuLow() {
        // On success publishing stops; a failed role change is ignored.
        CCAtlasClient.getInstance().changeToDefaultRole(new CCAtlasCallBack() {
            @Override
            public void onSuccess(Object response) {
                unpublish();
            }

            @Override
            public void onFailure(int errorClode, String errorMsg) {

            }
        });
    }

    /**
     * The dispatcher calls this only after `CAMERA` and `RECORD_AUDIO` are granted. Both this
     * method and `publishAccess` are synchronized on the activity.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    protected synchronized void publish() {
        publishAccess();
    }

    protected synchronized void publishAccess() {
        // This returns quietly when there is no interact bean. If the room allows audio for
        // everyone, this user's audio and video permissions are first set to true, and the local
        // stream description is then built from the bean.
        try {
            if (mCCAtlasClient.getInteractBean() == null) {
                return;
            }
            if (mCCAtlasClient.getInteractBean().isAllAllowAudio()) {
                mCCAtlasClient.getInteractBean().getUserSetting().setAllowAudio(true);
                mCCAtlasClient.getInteractBean().getUserSetting().setAllowVideo(true);
            }
            SubscribeRemoteStream remoteStream = new SubscribeRemoteStream();
            remoteStream.setUserName(mCCAtlasClient.getInteractBean().getUserName());
            remoteStream.setUserId(mCCAtlasClient.getUserIdInPusher());
            remoteStream.setUserRole(mRole);
            remoteStream.setAllowAudio(mCCAtlasClient.getInteractBean().getUserSetting().isAllowAudio());
            remoteStream.setAllowVideo(mCCAtlasClient.getInteractBean().getUserSetting().isAllowVideo());
            remoteStream.setLock(mCCAtlasClient.getInteractBean().isLock());
            remoteStream.setAllowDraw(mCCAtlasClient.getInteractBean().getUserSetting().isAllowDraw());
            remoteStream.setSetupTeacher(mCCAtlasClient.getInteractBean().getUserSetting().isSetupTeacher());

            // The local view is filled and added to the top list before `publish` is called, so
            // the preview appears at once. It is removed again if publishing fails.
            mSelfStreamView.setStream(remoteStream);
            mSelfStreamView.setRole(1);
            if (classType == 1) {
                mSelfStreamView.setType(0);
            }
            mSelfStreamView.setJoinTime(CCAtlasClient.getInstance().getUserJoinTime(CCAtlasClient.getInstance().getUserIdInPusher()));
            // A class direction of 0 is passed as true.
            mCCAtlasClient.setAppOrientation(sClassDirection == 0);
            mCCAtlasClient.setCameraType(orientationStatus);
            // The resolution comes from the "student_resolution" preference and falls back to the
            // client's default.
            mCCAtlasClient.setResolution(SPUtil.getIntsance().getInt("student_resolution", mCCAtlasClient.getDefaultResolution()), false);
            View texture = mCCAtlasClient.startPreview2(mContext, 1);//0代表远端，1代表本地
            mSelfStreamView.setTexture(texture);
            mSelfStreamView.setUserId(CCAtlasClient.getInstance().getUserIdInPusher());
            mSelfStreamView.setUserName(CCAtlasClient.getInstance().getInteractBean().getUserName());
            mSelfStreamView.setLocalVideoLocation(0);
            mTopVideoManager.addVideoView(mSelfStreamView);

            // `mirrorStatus` applies only when `orientationStatus` is true; otherwise mirroring is
            // turned off.
            if (orientationStatus) {
                mCCAtlasClient.setLocalVideoMirror(mirrorStatus);
            } else {
                mCCAtlasClient.setLocalVideoMirror(false);
            }
            mCCAtlasClient.publish(new CCAtlasCallBack<Void>() {
                @Override
                public void onSuccess(Void response) {
                    updateMaiButton(3);
                    // A media mode of 0 calls `disableVideo(false)` and a media mode of 1 calls
                    // `enableVideo(true)`; both set the two status fields to true. If the room
                    // then disallows audio, audio is disabled and `audioStatus` becomes false. For
                    // example, mode 1 with room audio off leaves video on and audio off.
                    if (mCCAtlasClient.getInteractBean().getMediaMode() == 0) {
                        mCCAtlasClient.disableVideo(false);
                        videoStatus = true;
                        audioStatus = true;
                    } else if (mCCAtlasClient.getInteractBean().getMediaMode() == 1) {
                        mCCAtlasClient.enableVideo(true);
                        videoStatus = true;
                        audioStatus = true;
                    }
                    if (!mCCAtlasClient.getInteractBean().isAllAllowAudio()) {
                        mCCAtlasClient.disableAudio(true);
                        audioStatus = false;
                        videoStatus = true;
                    }
                    // In mode 3, a student who had auto hand-up on sends a hand-up of false after
                    // joining the mic, and the local flag is flipped only when that call succeeds.
                    if (mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().getLianmaiMode() == 3 && isAutoHandup) {
                        //上麦后取消自动举手状态
                        CCAtlasClient.getInstance().studenthandup(!isAutoHandup, new CCBarLeyCallBack<Void>() {
                            @Override
                            public void onSuccess(Void v) {
                                SaasStudentRoomActivity.this.isAutoHandup = !SaasStudentRoomActivity.this.isAutoHandup;
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int errorClode, final String errorMsg) {
                    // The view removal and toast are posted with `runOnUiThread`. The error upload
                    // with code 151 runs on the callback's own thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //错误上麦移除本地画面
                            if (mTopVideoManager != null && mSelfStreamView != null) {
                                mTopVideoManager.removeVideoView(mSelfStreamView);
                            }
                            HDUtil.showToast(Tools.getString(R.string.cc_saas_pull_stream_error) + errorMsg);
                        }
                    });
                    mCCAtlasClient.errorEventUpload(0, 151, errorMsg, Tools.getString(R.string.cc_saas_pull_stream_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A setup exception is shown with the same error text that a failed publish uses.
            HDUtil.showToast(Tools.getString(R.string.cc_saas_pull_stream_error) + e.getMessage());
        }
    }

    /**
     * 连麦
     */
    @Override
    protected void lianmai() {
        try {
            // Status 0 requests the mic only when the room joins students automatically, after the
            // permission check. Status 3 (on the mic) opens the device menu. Statuses 1 and 2 both
            // lead to the cancel prompt.
            if (mMaiStatus == 0) {
                //自动上麦
                boolean autoUpMic = mCCAtlasClient.isRoomAutoUpMic();
                Tools.log(TAG, "autoUpMic " + autoUpMic);
                if (autoUpMic) {
                    SaasStudentRoomActivityPermissionsDispatcher.doRequestMaiWithPermissionCheck(this);
                }
            } else if (mMaiStatus == 3) {
                // The menu order is fixed: 0 switch camera, 1 camera on/off, 2 mic on/off, and 3
                // leave the mic. `showLianmaiMenu` relies on these positions. In mode 3 only three
                // items are added, so the leave option cannot be chosen.
                List<String> data = new ArrayList<>();
                data.add(Tools.getString(R.string.cc_saas_change_camera));
                if (mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().getUserSetting().isAllowVideo()) {
                    data.add(Tools.getString(R.string.cc_saas_close_camera));
                } else {
                    data.add(Tools.getString(R.string.cc_saas_open_camera));
                }
                if (mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().getUserSetting().isAllowAudio()) {
                    data.add(Tools.getString(R.string.cc_saas_close_mic));
                } else {
                    data.add(Tools.getString(R.string.cc_saas_open_mic));
                }
                if (mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().getLianmaiMode() == 3) {
                    if (haveDownMai) {
                        haveDownMai = false;
                    }
                } else {
                    data.add(Tools.getString(R.string.cc_saas_down_mai));
                }
                showLianmaiMenu(data);
            } else {
                // Mode 1 uses the cancel-hand text; every other mode uses the cancel-mic text.
                if (mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().getLianmaiMode() == 1) {
                    cancelLianmai(Tools.getString(R.string.cc_saas_cancel_hand));
                } else {
                    cancelLianmai(Tools.getString(R.string.cc_saas_cancel_mai));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示连麦menu
     *
     * @param data
     */
    private void showLianmaiMenu(List<String> data) {
        // Item clicks map to actions by position, matching the list that `lianmai` builds.
        new BottomMenuDialog(this, data, true)
                .setOnMenuItemClickListener(new BottomMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onClick(String item, int position) {
                        if (position == 0) {
                            //切-摄像头
                            if (mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().getUserSetting().isAllowVideo()) {
                                // Switching camera is allowed only when this user may use video.
                                mCCAtlasClient.switchCamera();
                            } else {
                                HDUtil.showToast(Tools.getString(R.string.cc_saas_no_can_camera_close));
                            }
                        } else if (position == 1) {
                            //开/关-摄像头
                            if (mCCAtlasClient.getMediaMode() == 1) {
                                if (mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().getUserSetting().isAllowVideo()) {
                                    mCCAtlasClient.disableVideo(true);
                                    videoStatus = false;
                                } else {
                                    mCCAtlasClient.enableVideo(true);
                                    videoStatus = true;
                                }
                            } else {
                                HDUtil.showToast(Tools.getString(R.string.cc_saas_room_only_audio));
                            }
                        } else if (position == 2) {
                            //开/关-麦克风
                            CCInteractBean bean = mCCAtlasClient.getInteractBean();
                            if (bean != null && bean.getUserSetting().isAllowAudio()) {
                                mCCAtlasClient.mediaSwitchAudioUserid(false, bean.getUserId(), 1, new CCAtlasCallBack<String>() {
                                    @Override
                                    public void onSuccess(String response) {
                                        mCCAtlasClient.disableAudio(true);
                                    }

                                    @Override
                                    public void onFailure(int errorClode, String errorMsg) {
                                        HDUtil.showToast(errorMsg);
                                    }
                                });
                            } else if (mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().isAllAllowAudio()) {
                                mCCAtlasClient.mediaSwitchAudioUserid(true, bean.getUserId(), 1, new CCAtlasCallBack<String>() {
                                    @Override
                                    public void onSuccess(String response) {
                                        mCCAtlasClient.enableAudio(true);
                                    }

                                    @Override
                                    public void onFailure(int errorClode, String errorMsg) {
                                        HDUtil.showToast(errorMsg);
                                    }
                                });
                            } else {
                                HDUtil.showToast(Tools.getString(R.string.cc_saas_room_mic_close));
                            }
                        } else {
                            // Any position after 2, which is only the leave-mic item, sends the
                            // mic-down request.
                            handDownMai();
                        }
                    }
                });
    }

    /**
     * 取消连麦ui提示（排麦，上麦）
     *
     * @param msg
     */
    private void cancelLianmai(String msg) {
        final CustomTextViewDialog dialog = new CustomTextViewDialog(this);
        dialog.setMessage(msg);
        // Only the right button confirms the cancellation; the left and single-button callbacks do
        // nothing.
        dialog.setBtn(R.string.cc_saas_cancel, R.string.cc_saas_affirm, new CustomTextViewDialog.CustomClickListener() {

            @Override
            public void onRightClickListener() {
                cancelQueueMai();
            }

            @Override
            public void onLeftClickListener() {
            }

            @Override
            public void onOneBtnClickListener() {
            }
        });
    }

    /**
     * 取消排麦
     */
    private void cancelQueueMai() {
        // The loading indicator stays up until `handsUpCancel` returns. On success the mic button
        // goes back to status 0.
        showLoading();
        CCAtlasClient.getInstance().handsUpCancel(new CCBarLeyCallBack<Void>() {
            @Override
            public void onSuccess(Void v) {
                dismissLoading();
                updateMaiButton(0);
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissLoading();
                HDUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * Unlike `publish`, this entry also needs the storage permissions. The dispatcher calls it
     * only once all four are granted.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void doRequestMai() {
        startLianmai();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results must be forwarded to the generated dispatcher so that it can run the pending
        // `publish` or `doRequestMai`, or show the rationale.
        SaasStudentRoomActivityPermissionsDispatcher.onRequestPermissionsResult(SaasStudentRoomActivity.this, requestCode, grantResults);
    }

    /**
     * 开始请求连麦
     */
    private void startLianmai() {
        // A successful hand-up resets the queue index to -1 and shows status 1. The failure toast
        // is shown with `toastOnUiThread`.
        CCAtlasClient.getInstance().handsup(new CCBarLeyCallBack<Void>() {
            @Override
            public void onSuccess(Void v) {
                mQueueIndex = -1;
                updateMaiButton(1);
            }

            @Override
            public void onFailure(String errorMsg) {
                toastOnUiThread(errorMsg);
            }
        });
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationale(PermissionRequest request) {
        showRationaleDialog(request);
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void showRationaleFor(PermissionRequest request) {
        showRationaleDialog(request);
    }

    @Override
    protected boolean mDownloadAllMai() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void handleVoteMove(final DomVideoBean message) {

    }

}
