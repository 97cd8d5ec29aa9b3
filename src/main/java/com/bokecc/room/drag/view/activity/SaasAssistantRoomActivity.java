/*
 * Runs the live-class room screen for the user whose role is fixed to 4. The base activity calls
 * beforeSetContentView, initView and initData in turn. After that, interaction events arrive
 * through onInteractEvent, which drives the local preview, the publishing of the own stream and
 * the adding or removing of remote streams on the top video strip and the board. The start button,
 * the end-live dialog and exit or home handling move the room between starting the live, stopping
 * it and leaving. While the live keeps running, a resource-library fragment can open documents or
 * media on the board. When classType is 1, the screen refuses to start and only offers to exit.
 */
package com.bokecc.room.drag.view.activity;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bokecc.ccdocview.SPUtil;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.model.DocLibDocBean;
import com.bokecc.room.drag.model.DocLibVideoBean;
import com.bokecc.room.drag.model.DocListBean;
import com.bokecc.room.drag.model.MyEBEvent;
import com.bokecc.room.drag.model.VideoStreamView;
import com.bokecc.room.drag.view.dialog.CCCommonDialog;
import com.bokecc.room.drag.view.fragment.DocLibraryListView;
import com.bokecc.room.drag.view.interact.CCClassEndTipView;
import com.bokecc.room.drag.view.interact.CCRoomGroupView;
import com.bokecc.room.drag.view.interact.CycleLiveView;
import com.bokecc.room.drag.view.menu.DocMenuView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCCountClassOverInfo;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.stream.bean.CCStreamQuality;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates SaasAssistantRoomActivityPermissionsDispatcher from these
 * annotations, and onInteractEvent and onRequestPermissionsResult route through that generated
 * class.
 */
@RuntimePermissions
public class SaasAssistantRoomActivity extends SaasBaseRoomActivity implements View.OnClickListener{

    /**
     * Assigned in initView after the tools-menu listener is registered; that listener reads the
     * field only when a menu item is clicked, so by then it is set.
     */
    private CycleLiveView cycleLiveView;
    /**
     * Shown in initView and hidden once the live has started. It is made visible again only when
     * unpublishing succeeds in stopLiveToLocal.
     */
    private View ccStartLiveBtn;
    /**
     * Filled and shown when interaction event 4247 delivers a CCCountClassOverInfo.
     */
    private CCClassEndTipView cc_room_class_end_tip_view;
    /**
     * Created lazily on the first clickEndLiveBtn and reused on later clicks, so the listener is
     * attached once.
     */
    private CCCommonDialog endLiveDialog;
    private CCCommonDialog exitRoomSelectDialog;
    /**
     * Dismissed through dismissDialog in releaseViewData before the base class releases its views.
     */
    private CCCommonDialog endLastLiveDialog;

    @Override
    protected void beforeSetContentView() {
        // The role is assigned after super, so it overrides anything the base sets. It also
        // happens before the layout is inflated, so later setup sees role 4.
        super.beforeSetContentView();
        mRole = 4;
    }

    @Override
    protected void initView() {
        super.initView();
        // The student status tip is hidden because this screen never acts as a student.
        student_room_status_tip.setVisibility(View.GONE);
        ccStartLiveBtn = findViewById(R.id.cc_start_live_btn);
        ccStartLiveBtn.setVisibility(View.VISIBLE);
        ccStartLiveBtn.setOnClickListener(this);
        // Orange rounded background; the 21 is passed to Tools.getGradientDrawable together with
        // the color.
        ccStartLiveBtn.setBackground(Tools.getGradientDrawable(Color.parseColor("#FF9502"), 21));
        // The tools menu listener is wired only for classType 0, the only layout that uses
        // docMenuView here.
        if(classType == 0){
            docMenuView.setToolsSelectListener(new DocMenuView.ToolsSelectListener() {
                @Override
                public void rollCall() {
                    // Roll call needs a running live; otherwise the user only gets a toast telling
                    // them to start the live first.
                    if(!mCCAtlasClient.isRoomLive()){
                        Tools.showToast(Tools.getString(R.string.cc_saas_first_open_live));
                    }else {
                        interactToolManager.showTeacherRollCall();
                    }
                }

                @Override
                public void recycleMic() {
                    cycleLiveView.showView();
                }

                @Override
                public void roomGroup() {
                    // Grouping is refused while the cycle-live panel is on screen, so the two
                    // features never show at the same time.
                    if (cycleLiveView.getVisibility() == View.VISIBLE){
                        Tools.showToast(R.string.cc_group_no_start, false);
                    }else {
                        roomGroupView.showView();
                    }
                }
            });
        }


        cycleLiveView = (CycleLiveView) findViewById(R.id.cycle_live_view);
        // The loading callbacks map to the activity spinner. The start and end callbacks keep the
        // menu's cycle-live indicator in sync with the panel.
        cycleLiveView.initCycleLive(this, new CycleLiveView.CycleLiveViewListener() {
            @Override
            public void startLoading() {
                showLoading();
            }

            @Override
            public void endLoading() {
                dismissLoading();
            }

            @Override
            public void startCycleLive() {
                if(menuView != null){
                    menuView.setCycleLiveStats(true);
                }
            }

            @Override
            public void endCycleLive() {
                if(menuView != null){
                    menuView.setCycleLiveStats(false);
                }
            }
        });
        // initStatus is also called from event 4243 when the server reports cycle live as on, so
        // it must be safe to call more than once.
        cycleLiveView.initStatus();

        roomGroupView = (CCRoomGroupView) findViewById(R.id.cc_room_group_view);
        // The group view needs the activity to reach room state when it opens.
        roomGroupView.setRoomActivity(this);

        cc_room_class_end_tip_view = (CCClassEndTipView) findViewById(R.id.cc_room_class_end_tip_view);

    }

    @Override
    protected void initData() {
        super.initData();
        // Both local media flags start as enabled before any preview or publish happens.
        videoStatus = true;
        audioStatus = true;

        // For classType 1, the only setup is hiding the start button and a dialog whose single
        // button exits the room. The menuView.initData call at the end still runs if menuView
        // exists.
        if(classType == 1){
            ccStartLiveBtn.setVisibility(View.GONE);
            showOneBtnDialog();
        }else {
            // The order matters here. initVideoDocManager creates the managers, the teacher status
            // is set for the own pusher id, and initPreview builds mSelfStreamView before any
            // preview event can use it.
            initVideoDocManager();
            onSetTeacherStatus(mCCAtlasClient.getUserIdInPusher(), true);
            initPreview();

            // Joining a room that is already live restores the started state. The start button is
            // hidden, the board and menus are put into class mode, and remote streams are
            // subscribed without pressing start again.
            if(mCCAtlasClient.isRoomLive()){
                ccStartLiveBtn.setVisibility(View.GONE);
                Tools.log(TAG, "已经开播。。。");
                startLiveed = true;
                getAllView();
                mBoardView.startClass();

                mCCAtlasClient.setSubscribeRemoteStreams();

                if(classType == 0 ){
                    menuView.setStatusBar(true);
                    menuView.startClass();
                }else if(classType == 1){
                    menuLeftView.setStatusBar(true);
                    menuLeftView.startClass();
                }
                menuView.setStopLiveEnable(true);
            }else {
                if(classType == 0 ){
                    menuView.setStopLiveEnable(false);
                }
            }

            // Restores audio or video that was inserted into the class before joining. Any
            // exception while reading the record is caught and logged, so a malformed entry skips
            // the restore without aborting initData.
            try {
                //判断是否为插入音视频
                if(mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().hasMedia()){
                    //插入音频
                    if(mCCAtlasClient.getInteractBean().getAudio() != null && mCCAtlasClient.getInteractBean().getAudio().optInt("insertMediaType") == 0 ){
                        // Only the exact string "1" makes the media playable on restore; "0" or
                        // any other value yields false.
                        boolean isCanPlay = "1".equals(mCCAtlasClient.getInteractBean().getAudio().getString("status"));
                        String audioUrl = mCCAtlasClient.getInteractBean().getAudio().getString("src");
                        String audioName = mCCAtlasClient.getInteractBean().getAudio().getString("filename");
                        String mediaId = mCCAtlasClient.getInteractBean().getAudio().getString("mediaid");
                        // The fourth argument tells initInsertMediaVideo whether this is video. It
                        // is false for the audio branch here and true in the video branch below.
                        mBoardView.initInsertMediaVideo(mediaId, audioUrl, audioName, false, isCanPlay);

                        if(classType == 0){
                            // A list entry with the fixed id "videokey" and type 1 makes the
                            // restored media appear in the document menu. Audio and video both use
                            // this same id.
                            DocListBean docBean = new DocListBean();
                            docBean.setId("videokey");
                            docBean.setName(audioName);
                            docBean.setType(1);
                            docMenuView.updateDocList(docBean);
                        }
                    }
                    //插入视频
                    if(mCCAtlasClient.getInteractBean().getVideo() != null && mCCAtlasClient.getInteractBean().getVideo().optInt("insertMediaType") == 0 ){
                        boolean isCanPlay = "1".equals(mCCAtlasClient.getInteractBean().getVideo().getString("status"));
                        String videoUrl = mCCAtlasClient.getInteractBean().getVideo().getString("src");
                        String videoName = mCCAtlasClient.getInteractBean().getVideo().getString("filename");
                        String mediaId = mCCAtlasClient.getInteractBean().getVideo().getString("mediaid");
                        mBoardView.initInsertMediaVideo(mediaId, videoUrl, videoName, true, isCanPlay);
                        if(classType == 0){
                            DocListBean docBean = new DocListBean();
                            docBean.setId("videokey");
                            docBean.setName(videoName);
                            docBean.setType(1);
                            docMenuView.updateDocList(docBean);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(menuView != null) menuView.initData();
    }

    /**
     * Built fresh on each call; the only button leaves the room through exitRoom.
     */
    private void showOneBtnDialog() {
        CCCommonDialog dialog = new CCCommonDialog();
        Bundle bundleForOneButton = dialog.getBundleForOneButton("暂不支持 1v1 助教端", "确定", false);
        dialog.setArguments(bundleForOneButton);
        dialog.setOneBtnListener(new CCCommonDialog.IDialogOneBtnListener() {
            @Override
            public void clickButton() {
                exitRoom();
            }
        });
        dialog.show(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cc_start_live_btn) {
            // false means a fresh start, so startLiveToLocal clears the board and, for classType
            // 0, the document list.
            startLive(false);
        }
    }

    private void initPreview() {
        // The stream is filled only when an interact bean exists. Its user id is the pusher id, so
        // later removals can match it against getUserIdInPusher.
        mSelfStreamView = new VideoStreamView();
        if(mCCAtlasClient.getInteractBean() != null){
            SubscribeRemoteStream stream = new SubscribeRemoteStream();
            stream.setUserName(mCCAtlasClient.getInteractBean().getUserName());
            stream.setUserId(mCCAtlasClient.getUserIdInPusher());
            stream.setAllowAudio(mCCAtlasClient.getInteractBean().getUserSetting().isAllowAudio());
            stream.setAllowVideo(mCCAtlasClient.getInteractBean().getUserSetting().isAllowVideo());
            stream.setLock(mCCAtlasClient.getInteractBean().isLock());
            // The stream role 4 matches mRole set in beforeSetContentView and the role given to
            // the view in startPreViewAccess.
            stream.setUserRole(4);
            mSelfStreamView.setStream(stream);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result lets the generated dispatcher call startPreview once the user
        // grants the requested permissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        SaasAssistantRoomActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs only after camera, microphone and storage access are all granted through the generated
     * startPreviewWithPermissionCheck.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startPreview() {
        startPreViewAccess();
    }

    /**
     * 开启本地预览并推流
     */
    private void startPreViewAccess() {
        try {
            // Orientation follows sClassDirection: 0 passes true, and any other value passes
            // false.
            mCCAtlasClient.setAppOrientation(sClassDirection == 0);
            // Uses the resolution saved under "teacher_resolution" if there is one, and otherwise
            // the client's default; the false is passed as the second argument.
            mCCAtlasClient.setResolution(SPUtil.getIntsance().getInt("teacher_resolution", mCCAtlasClient.getDefaultResolution()), false);
            // startPreview2 returns the rendering View, which becomes the texture of the self
            // view. The user fields below are copied from the stream built in initPreview.
            View view = mCCAtlasClient.startPreview2(this, 1);
            mSelfStreamView.setTexture(view);
            mSelfStreamView.setJoinTime(mCCAtlasClient.getUserJoinTime(mSelfStreamView.getStream().getUserId()));
            mSelfStreamView.setUserName(mSelfStreamView.getStream().getUserName());
            mSelfStreamView.setUserId(mSelfStreamView.getStream().getUserId());
            mSelfStreamView.setRole(4);
            // Publishing happens only when the top video manager exists, because the self view has
            // to be added to it first.
            if(mTopVideoManager != null) {
                mTopVideoManager.addVideoView(mSelfStreamView);
                publish();
            }
        } catch (Exception e) {
            // Any preview failure is logged and its message is shown as a toast instead of
            // crashing the room.
            e.printStackTrace();
            HDUtil.showToast(e.getMessage());
        }
    }

    @Override
    protected void onInteractEvent(MyEBEvent event) {
        // The base class handles the event first; the cases below add this screen's handling on
        // top.
        super.onInteractEvent(event);
        switch (event.what) {
            //开启预览
            case 4103:
            case 4200:
                // Both event codes start the preview only after the permission check passes;
                // otherwise the rationale or denial flow runs.
                SaasAssistantRoomActivityPermissionsDispatcher.startPreviewWithPermissionCheck(this);
                break;
            //连麦设备不可用
            case 4151:
                // obj2 is put in front of the device-error text.
                HDUtil.showToast(event.obj2 + Tools.getString(R.string.cc_saas_mic_error));
                break;
            case 4194:
                Tools.log(TAG, "INTERACT_EVENT_WHAT_SWITCH_SPEAK_ON: ");
                startPreview();
                break;
            case 4195:
                Tools.log(TAG, "INTERACT_EVENT_WHAT_SWITCH_SPEAK_OFF: ");
                // Turning speaking off only removes the own view from the strip; no unpublish call
                // is made here.
                mTopVideoManager.removeVideoView(mSelfStreamView);
                break;
            //移除自己的视频并重置菜单
            case 4197:
                // The spinner shown here is dismissed by event 4198 or 4201. Both menus are reset
                // according to classType.
                showLoading();
                mTopVideoManager.removeVideoView(mSelfStreamView);
                if(classType == 1){
                    menuLeftView.reset();
                }else if(classType == 0){
                    menuView.reset();
                }
                break;
            case 4198:
            case 4201:
                dismissLoading();
                break;
            //刷新用户列表
            case 4099:
                if(classType == 0 && menuView != null){
                    menuView.updateUserList();
                }
                break;
            //移除远端流
            case 4115:
                try {
                    SubscribeRemoteStream stream = (SubscribeRemoteStream)event.obj;
                    // If the leaving user is in the picture-in-picture slot, that view is restored
                    // first, before any removal.
                    if(havePip && stream.getUserId().equals(mPipVideoManager.getPipVideoView().getUserId())){
                        reStorePipView(mPipVideoManager.getPipVideoView());
                    }
                    // A screen-share stream is unsubscribed, and the finally block dismisses the
                    // share view even if unsubscribing throws.
                    if(stream.getRemoteStream().isScreenStream()){
                        try {
                            mCCAtlasClient.unSubscribeStream(stream.getRemoteStream(), null);
                        }catch (Exception e){
                            e.printStackTrace();
                        }finally {
                            mBoardView.dismissShareStream(stream);
                        }
                    }else if(stream.getRemoteStream().isInterCutVideo() || stream.getRemoteStream().isInterCutAudio()){
                        mBoardView.removeInterVideoView(stream);
                    }else {
                        // A normal stream can sit in three places: the top manager, the board's
                        // stream map and the board's view list. Each is checked by stream id, and
                        // the list search stops at the first match.
                        if(mTopVideoManager.getAllSubscribeRemoteStream().containsKey(((SubscribeRemoteStream)event.obj).getRemoteStream().getStreamId())){
                            mTopVideoManager.removeStreamView((SubscribeRemoteStream)event.obj, true);
                        }
                        if(mBoardView.getStreamVideoViews().containsKey(((SubscribeRemoteStream)event.obj).getRemoteStream().getStreamId())){
                            mBoardView.removeStreamView((SubscribeRemoteStream)event.obj, 0);
                        }
                        VideoStreamView temp = null;
                        for (VideoStreamView videoStreamView : mBoardView.getVideoStreamViews()) {
                            if(videoStreamView.getStream().getRemoteStream() != null && ((SubscribeRemoteStream)event.obj).getRemoteStream().getStreamId().equals(videoStreamView.getStream().getRemoteStream().getStreamId())){
                                temp = videoStreamView;
                                break;
                            }
                        }
                        if(temp != null){
                            mBoardView.removeStreamView(temp.getStream(), 1);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            //添加远端流
            case 4114:
                try {
                    SubscribeRemoteStream stream = (SubscribeRemoteStream)event.obj;
                    // Screen shares are always shown. Other streams are skipped only when they are
                    // improve streams and classType is 1; for example, an improve stream in
                    // classType 0 still passes.
                    if(stream.getRemoteStream().isScreenStream()){
                        mBoardView.showShareStream(stream);
                    }else if(!stream.getRemoteStream().getHasImprove() || classType != 1){
                        if(stream.getRemoteStream().isInterCutVideo() || stream.getRemoteStream().isInterCutAudio()){//课件连麦
                            if(mBoardView != null) mBoardView.initInterVideoView(stream);//初始化课件连麦视频
                        }else {
                            if(stream.getRemoteStream().getHasImprove() && classType == 0){
                                //上麦的同时，判断是否存在助教端，若存在，则根据助教端的视频状态来展示视频
                                stream.setUserName(stream.getUserName());
                                // An improve stream gets "-10" appended to its user id, so "u1"
                                // becomes "u1-10". Its video flag follows getAssistCamera from the
                                // interact bean.
                                stream.setUserId(stream.getUserId() + "-10");
                                stream.setAllowVideo(CCAtlasClient.getInstance().getInteractBean().getAssistCamera());
                            }
                            // The stream id of a role-0 stream is kept in persenterStremId.
                            if(stream != null && stream.getUserRole() == 0){
                                persenterStremId = stream.getStreamId();
                            }

                            Tools.log("ADDVIDEOVIEW", "1.onInteractEvent:" + stream.getUserId() + ":" + stream.getUserName() + ":" +
                                    stream.getUserRole() + ":" + stream.getStreamId());
                            // The manager is created on demand, because streams can arrive before
                            // initVideoDocManager has run.
                            if(mTopVideoManager == null) initVideoDocManager();
                            mTopVideoManager.addStreamView(stream);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 4148:
                // The auto-handup flag is updated only when the event concerns the own pusher id;
                // events for other users are ignored.
                if(((String) event.obj).equals(mCCAtlasClient.getUserIdInPusher())){
                    isAutoHandup = (boolean) event.obj2;
                }
                break;
            case 4244:
                if(menuView != null) menuView.updateAudioState((boolean) event.obj);
                break;
            case 4135:
                showExitDialogOneBtn(Tools.getString(R.string.cc_saas_stream_remove));
                break;
            case 4104:
                //下麦
                if(mSelfStreamView == null || mSelfStreamView.getStream() == null){
                    return;
                }
                if(havePip && CCAtlasClient.getInstance().getUserIdInPusher().equals(mPipVideoManager.getPipVideoView().getUserId())){
                    reStorePipView(mPipVideoManager.getPipVideoView());
                }
                if(mSelfStreamView.getStream().isLock()){//锁住后，不能再下麦
                    return;
                }
                // Both unpublish results are ignored, so a failure here gives the user no
                // feedback.
                mCCAtlasClient.unPublish(new CCAtlasCallBack<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
                break;
            case 4117:
                interactToolManager.handlerStartName((Integer) event.obj);
                break;
            //循环连麦状态
            case 4243:
                // The value 1 turns cycle live on and any other value turns it off. The panel and
                // the menu indicator are updated together.
                if((Integer) event.obj == 1){
                    if(cycleLiveView != null){
                        cycleLiveView.initStatus();
                    }
                    if(menuView != null){
                        menuView.setCycleLiveStats(true);
                    }
                }else {
                    if(cycleLiveView != null){
                        cycleLiveView.closeView();
                    }
                    if(menuView != null){
                        menuView.setCycleLiveStats(false);
                    }
                }
                break;
            case 4162:
                Tools.logw(TAG, "学生翻页了");
                break;
            //推流质量统计
            case 4469:
                // The quality stats go to the left menu for classType 1 and to the top menu for
                // classType 0; a null value is ignored.
                CCStreamQuality ccStreamQuality = (CCStreamQuality)event.obj2;
                if(ccStreamQuality != null){
                    if(classType == 1){
                        if(menuLeftView != null){
                            menuLeftView.setPublishQualityUpdate(ccStreamQuality.getRxQuality(), ccStreamQuality.getRtt(), ccStreamQuality.getPktLostRate());
                        }
                    }else if(classType == 0){
                        if(menuView != null) menuView.setPublishQualityUpdate(ccStreamQuality.getRxQuality(), ccStreamQuality.getRtt(), ccStreamQuality.getPktLostRate());
                    }
                }
                break;
            case 4247:
                cc_room_class_end_tip_view.showView((CCCountClassOverInfo) event.obj);
                break;
            case 4118:
                interactToolManager.handleTeacherRollCall(event);
                break;
            case 4119:
                interactToolManager.receiveRollCallAnswer();
                break;
            default:
                break;
        }
    }

    /**
     * 执行发布操作
     */
    protected void publish() {
        // The spinner is dismissed on both results; a failure also shows the server message.
        showLoading();
        mCCAtlasClient.publish(new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                Tools.log(TAG, "thread:" + Thread.currentThread() + ", onSuccess: ["+ mCCAtlasClient.getLocalStreamId() + " ]");
                dismissLoading();

            }
            @Override
            public void onFailure(int code, String msg) {
                dismissLoading();
                HDUtil.showToast(msg);
            }
        });
    }

    @Override
    protected void endClass() {
        // After the base ends the class, the menus and board for the current classType are
        // cleared. stopLiveToLocal then unpublishes and resets the start button.
        super.endClass();
        if(classType == 0 ){
            if(menuView != null) menuView.endClass();
            if(docMenuView != null) docMenuView.releaseViewData();
        }else if(classType == 1){
            if(menuLeftView != null) menuLeftView.endClass();
        }
        if(mBoardView != null) mBoardView.clearAllView();
        stopLiveToLocal();
    }

    @Override
    protected void startClass() {
        super.startClass();
        // true keeps the board and document list, because the class is continuing rather than
        // starting fresh.
        startLiveToLocal(true);
    }

    //开始直播
    private void startLive(final boolean isContinue) {
        showLoading();
        // A successful server start leads to the local UI switch in startLiveToLocal; a failure
        // only shows a toast.
        mCCAtlasClient.startLive(1, new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                dismissLoading();
                startLiveToLocal(isContinue);
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoading();
                HDUtil.showToast(msg);
            }
        });
    }

    private void startLiveToLocal(boolean isContinue){
        // When isContinue is false, the document list and board are cleared so the new live starts
        // empty. The start button is hidden in both cases.
        if(classType == 0){
            if(!isContinue && docMenuView != null){
                docMenuView.releaseViewData();
            }
            if(menuView != null){
                menuView.setStatusBar(true);
            }
        }
        if(!isContinue) mBoardView.clearAllView();
        ccStartLiveBtn.setVisibility(View.GONE);
        // mMaiStatus is set to 3 once the live is on locally.
        mMaiStatus = 3;
        if(classType == 0 ){
            menuView.setStopLiveEnable(true);
        }
    }

    //结束直播
    protected void stopLive() {
        showLoading();
        // On success this only dismisses the spinner and changes no local view state; on failure
        // it shows the error code and message.
        mCCAtlasClient.stopLive(new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                dismissLoading();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoading();
                Tools.showToast(Tools.getString(R.string.cc_stop_live_fail) + "errCode：" + code + "， errMsg：" + msg);
            }
        });
    }

    private void stopLiveToLocal(){
        // The start button, the menu state, the cycle-live panel and the board are reset only
        // after unpublishing succeeds; a failure only shows a toast.
        mCCAtlasClient.unPublish(new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                ccStartLiveBtn.setVisibility(View.VISIBLE);
                if(classType == 0 ) menuView.setStopLiveEnable(false);
                HDUtil.showToast(Tools.getString(R.string.cc_saas_live_stop));
                if(menuView != null) menuView.setCycleLiveStats(false);
                if(cycleLiveView != null) cycleLiveView.closeView();
                if(mBoardView != null) mBoardView.clearAllView();
                Tools.loge(TAG, "unpublish ：success");
            }

            @Override
            public void onFailure(int code, String msg) {
                Tools.showToast(Tools.getString(R.string.cc_stop_live_fail) + "errCode：" + code + "， errMsg：" + msg);
            }
        });
    }

    @Override
    protected void releaseViewData() {
        // The dialog is dismissed before the base release runs.
        dismissDialog(endLastLiveDialog);
        super.releaseViewData();
    }

    @Override
    protected void onMenuCloseRoom() {
        // Closing from the menu takes the same path as the back key, which ends in exitRoom.
        onBackPressed();
    }

    @Override
    protected void clickEndLiveBtn() {
        // The left button does nothing; the right button stops the live on the server.
        if(endLiveDialog == null){
            endLiveDialog = new CCCommonDialog();
            Bundle bundle = endLiveDialog.getBundle(Tools.getString(R.string.cc_saas_is_stop_live));
            endLiveDialog.setArguments(bundle);
            endLiveDialog.setDialogControlListener(new CCCommonDialog.IDialogControlListener() {
                @Override
                public void clickLeftBtn() {
                }

                @Override
                public void clickRightBtn() {
                    stopLive();
                }
            });
        }
        endLiveDialog.show(this);
    }

    @Override
    protected void clickHomeKey() {
        Tools.loge(TAG, "======clickHomeKey===");
        // Leaving by the home key stops only the local publish and then leaves the room without
        // ending the live. If unLocalPublish fails, the room is not left.
        mCCAtlasClient.unLocalPublish(new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                leaveRoomNotStopLive();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never simply finishes the activity; it always runs the exit
        // sequence.
        exitRoom();
    }

    private void leaveRoomNotStopLive() {
        // The views are released only after the server confirms the leave. On failure the user
        // stays in the room and sees the message.
        mCCAtlasClient.leave(new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                Tools.log(TAG, "leave room onSuccess:");
                dismissLoading();
                releaseViewData();
            }

            @Override
            public void onFailure(int code, String msg) {
                Tools.log(TAG, "leave room  onFailure ,errCode:" + code + ",errMsg:" + msg);
                dismissLoading();
                HDUtil.showToast(msg);
            }
        });
    }

    @Override
    protected void exitRoom() {
            showLoading();
            // While the room is live, the own stream is unpublished first. The leave follows on
            // both success and failure, so a failed unpublish never traps the user.
            if (mCCAtlasClient.isRoomLive()) {
                mCCAtlasClient.unpublish(new CCAtlasCallBack<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        leaveRoomNotStopLive();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Tools.log(TAG, "errCode:" + code + ", errMsg:" + msg);
                        HDUtil.showToast(msg);
                        leaveRoomNotStopLive();
                    }
                });
            } else {
                leaveRoomNotStopLive();
            }
        // This preference reset runs as soon as exitRoom is called, before the asynchronous leave
        // has finished.
        SPUtil.getIntsance().put("setTeacherPermission", false);
    }


    @Override
    protected void handleOpenResourceLib() {
        showDocLib();
    }

    private DocLibraryListView docLibraryListView;
    /**
     * The fragment is created once and reused. It is added to the container only when not already
     * added; otherwise it is just shown again.
     */
    private void showDocLib() {
        Tools.logd(TAG, "open resource lib");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(docLibraryListView != null){
            if(!docLibraryListView.isAdded()){
                transaction.add(R.id.fl_doc_lib,docLibraryListView).show(docLibraryListView).commit();
            }else {
                transaction.show(docLibraryListView).commit();
            }
        }else {
            docLibraryListView = new DocLibraryListView();
            docLibraryListView.setOnFragmentClickListener(onFragmentClickListener);
            transaction.add(R.id.fl_doc_lib,docLibraryListView).show(docLibraryListView).commit();
        }
    }


    /**
     * Only hides the fragment, so its state stays in place for the next showDocLib.
     */
    private void hideDocLib() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(docLibraryListView != null){
            transaction.hide(docLibraryListView).commit();
        }
    }
    private void recycleFragment() {
        if(docLibraryListView != null){
            docLibraryListView = null;
        }
    }

    /**
     * 打开文档库中的文档
     * 1、判断当前文档列表中是否包含，包含则打开已包含的文档
     * 2、判断文档列表数量是否超出设置的数量，超出，无法打开
     *
     * @param resourceLibId 文档库文档id
     * @return true：文档已存在或文档数量已达上限
     */
    private boolean checkDocList(String resourceLibId) {
        // Applies only to classType 0. A document already in the list is opened instead of added.
        // With 5 or more documents, a limit dialog appears; both cases return true so the caller
        // stops.
        if(classType == 0 ){
            DocListBean docListBean = docMenuView.containDoc(resourceLibId);
            if (docListBean != null) {
                Tools.log(TAG, "doc  is exist： " + resourceLibId);
                docMenuView.clickItem(docListBean);
                return true;
            } else {
                if(docMenuView.getDocListCount() >= 5){
                    Tools.log(TAG, "doc num is： " + docMenuView.getDocListCount());
                    CCCommonDialog dialog = new CCCommonDialog();
                    Bundle bundle = dialog.getBundleForOneButton(getString(R.string.cc_doc_max_count_hint), "确定", false);
                    dialog.setArguments(bundle);
                    dialog.show(this);
                    return true;
                }
            }

        }
        return false;
    }

    private DocLibraryListView.OnFragmentClickListener onFragmentClickListener = new DocLibraryListView.OnFragmentClickListener() {

        @Override
        public void onClose() {
            hideDocLib();
        }

        @Override
        public void onDocItem(DocLibDocBean docBean, int position) {
            hideDocLib();
            // The library panel is hidden first; the board opens the document only if it is new
            // and under the limit.
            if(checkDocList(docBean.getId())) return;
            mBoardView.openDocFromResourceLib(docBean);
        }

        @Override
        public void onVideoItem(final DocLibVideoBean docLibVideoBean, int position) {
            hideDocLib();
            // Media from the library needs a running live; otherwise the user gets a start-class
            // toast.
            if(!CCAtlasClient.getInstance().isRoomLive()){
                HDUtil.showToast(mContext.getResources().getString(R.string.cc_class_start_tip));
                return;
            }
            if(checkDocList(docLibVideoBean.getId())) return;
            // Any open audio or video is removed before the new playback address is requested, so
            // only one media item plays.
            docMenuView.removeAV();//打开视频前，关闭当前已开启的音视频
            //资料库中的视频，调取获取播放地址的接口
            mCCAtlasClient.getMediaVideoUrl(docLibVideoBean.getId(), docLibVideoBean.getMediaType(), new CCAtlasCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    // A null address shows a toast. Otherwise, mediaType 1 passes true as the
                    // video flag to startInterVideo.
                    if (data == null) {
                        Tools.showToast("播放地址为空！");
                    } else {
                        mBoardView.startInterVideo(docLibVideoBean.getId(),data, docLibVideoBean.getTitle(),docLibVideoBean.getMediaType() == 1,true);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    Tools.showToast("获取播放地址错误(" + msg + ")");
                }
            });
        }
    };

    @Override
    protected boolean mDownloadAllMai() {
        // Taking everyone off the mic is blocked while cycle live is running; the panel's dialog
        // is shown and false is returned instead.
        if(cycleLiveView != null){
            if(cycleLiveView.isCycleLiving()){
                cycleLiveView.showDialog();
                return false;
            }
        }
        return true;
    }


    /*****************************权限相关回调*****************/
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationale(final PermissionRequest request) {
        // The rationale dialog receives the PermissionRequest, so its buttons can continue or
        // cancel the request.
        showRationaleDialog(request);
    }

}
