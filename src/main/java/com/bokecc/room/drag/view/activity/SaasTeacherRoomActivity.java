/*
 * Runs the teacher side of a live classroom on top of a shared base room activity. On entry it
 * fixes the role to 0, sets up the start-live button, the cycle-live view, grouping and the
 * class-end tip, and then branches on classType: 1 shows a dialog whose only button leaves the
 * room, while other types prepare the local camera preview and, when the room is already live,
 * restore live state and media. Going live runs startLive, then the client's startLive, then
 * startLiveToLocal, which publishes; the endClass override tears down through stopLiveToLocal,
 * which unpublishes and resets the UI. Room events reach onInteractEvent and are dispatched by
 * numeric code to the video managers, board and menus, and the document library fragment's clicks
 * open documents or media on the board after checkDocList.
 */
package com.bokecc.room.drag.view.activity;

import android.Manifest;
import android.graphics.Color;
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
import com.bokecc.room.drag.view.interact.CycleLiveView;
import com.bokecc.room.drag.view.menu.DocMenuView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCCountClassOverInfo;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.stream.bean.CCStreamQuality;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 老师端房间
 */
@RuntimePermissions
public class SaasTeacherRoomActivity extends SaasBaseRoomActivity implements View.OnClickListener {

    /**
     * Set to true in startLive before the network request and cleared in stopLiveToLocal;
     * startClass reads it so that a start made with the button, which already publishes in
     * startLive's success path, does not publish a second time.
     */
    private boolean isTeacherStartLiving = false;// 老师主动开始直播

    private CCCommonDialog endLiveDialog;// 结束直播弹窗
    /**
     * Built once on the first back press while live, then reused for every later back press.
     */
    private CCCommonDialog exitRoomSelectDialog;// 退出房间弹窗（直播中才会弹窗）
    /**
     * Built once on entering a room that is already live; releaseViewData dismisses it before the
     * base class releases the rest.
     */
    private CCCommonDialog endLastLiveDialog; // 结束上一次直播弹窗。
    /**
     * Filled from event 4247, which carries a CCCountClassOverInfo to display.
     */
    private CCClassEndTipView cc_room_class_end_tip_view;
    /**
     * Made visible in initView; hidden for classType 1, when entering a live room and when
     * publishing starts; shown again only after unpublish succeeds.
     */
    private View ccStartLiveBtn;// 开始直播的按钮
    private CycleLiveView cycleLiveView;
    private DocLibraryListView docLibraryListView;// 文档库的布局

    /**
     * mRole is assigned after super returns, so code in the base beforeSetContentView still sees
     * the earlier value. Role 0 is also what this class stamps on its own stream (setUserRole(0))
     * and uses to pick out the teacher's stream id.
     */
    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        this.mRole = 0;
    }

    @Override
    protected void initView() {
        super.initView();
        // The student status tip from the shared layout does not apply to the teacher and is
        // hidden.
        student_room_status_tip.setVisibility(View.GONE);

        ccStartLiveBtn = findViewById(R.id.cc_start_live_btn);
        ccStartLiveBtn.setVisibility(View.VISIBLE);
        ccStartLiveBtn.setOnClickListener(this);
        ccStartLiveBtn.setBackground(Tools.getGradientDrawable(Color.parseColor("#FF9502"), 21));

        // The tool listener is attached only for classType 0. Roll call is refused with a toast
        // until the room is live.
        if (classType == 0) {
            docMenuView.setToolsSelectListener(new DocMenuView.ToolsSelectListener() {
                @Override
                public void rollCall() {
                    if (!mCCAtlasClient.isRoomLive()) {
                        Tools.showToast(Tools.getString(R.string.cc_saas_first_open_live));
                        return;
                    }
                    interactToolManager.showTeacherRollCall();
                }

                @Override
                public void recycleMic() {
                    // 更新轮播的状态
                    cycleLiveView.showView();
                }

                @Override
                public void roomGroup() {
                    //轮播中不允许分组
                    if (cycleLiveView.getVisibility() == View.VISIBLE) {
                        Tools.showToast(R.string.cc_group_no_start, false);
                    } else {
                        roomGroupView.showView();
                    }
                }
            });
        }
        // The listener above refers to cycleLiveView only when one of its methods is called. By
        // then this lookup has set the field, so the order here is not a problem.
        cycleLiveView = findViewById(R.id.cycle_live_view);
        // Loading callbacks map onto the activity's loading overlay. Start and end of cycling set
        // the cycle flag on menuView when it exists.
        cycleLiveView.initCycleLive(SaasTeacherRoomActivity.this, new CycleLiveView.CycleLiveViewListener() {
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
                if (menuView != null) {
                    menuView.setCycleLiveStats(true);
                }
            }

            @Override
            public void endCycleLive() {
                if (menuView != null) {
                    menuView.setCycleLiveStats(false);
                }
            }
        });
        // Brings the view in line with the room's current cycle state before any cycle event
        // arrives.
        cycleLiveView.initStatus();
        roomGroupView = findViewById(R.id.cc_room_group_view);
        // The group view gets this activity so it can call back into the room.
        roomGroupView.setRoomActivity(this);
        cc_room_class_end_tip_view = findViewById(R.id.cc_room_class_end_tip_view);
    }

    @Override
    protected void initData() {
        super.initData();

        videoStatus = true;// 摄像头状态设置
        audioStatus = true;// 麦克风状态

        // For classType 1 none of the preview or live setup below runs. Only the dialog appears,
        // and its button calls exitRoom.
        if (classType == 1) {// 1V1
            ccStartLiveBtn.setVisibility(View.GONE);
            showOneBtnDialog();
        } else {
            // Must come before initPreview, because the delayed startPreview adds the local view
            // to mTopVideoManager, which is created here.
            initVideoDocManager();
            onSetTeacherStatus(mCCAtlasClient.getUserIdInPusher(), true);
            initPreview();
            // Entering after the class has started skips the start button, marks startLiveed,
            // builds the views, starts the board class, asks whether to continue or stop the
            // earlier live, and subscribes to remote streams.
            if (mCCAtlasClient.isRoomLive()) {// 直播开始之后在进入房间，会执行此处代码
                ccStartLiveBtn.setVisibility(View.GONE);
                Tools.log(TAG, "已经开播。。。");
                startLiveed = true;
                getAllView();
                mBoardView.startClass();
                showLastLiveDialog();
                mCCAtlasClient.setSubscribeRemoteStreams();
                // 上课时中途进入直播间需要更新一下menuView的状态

                if (classType == 0) {
                    menuView.setStatusBar(true);
                    menuView.startClass();
                } else if (classType == 1) {
                    menuLeftView.setStatusBar(true);
                    menuLeftView.startClass();
                }
            } else {
                // Before the live starts, the preview document is shown and stop-live is disabled,
                // so the teacher can only start.
                showPreviewDoc();
                // 还没有开始直播时
                if (classType == 0) {
                    menuView.setStopLiveEnable(false);// 设置不可点击
                }
            }

            // 进入教室显示视频
            try {
                // Audio and video shared in the room are restored on the board for a late joiner,
                // playing or paused as their status says. A missing key makes getString throw, and
                // the catch leaves the rest of entry untouched.
                if (mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().hasMedia()) {
                    if (mCCAtlasClient.getInteractBean().getAudio() != null) {
                        boolean isPlay = mCCAtlasClient.getInteractBean().getAudio().getString("status").equals("1");
                        String src = mCCAtlasClient.getInteractBean().getAudio().getString("src");
                        String name = mCCAtlasClient.getInteractBean().getAudio().getString("filename");
                        String mediaId = mCCAtlasClient.getInteractBean().getAudio().getString("mediaid");
                        // For audio the fourth argument is false and for video it is true. The
                        // last argument restores playback state, for example status "1" resumes
                        // playing and "0" leaves the media paused.
                        mBoardView.startInterVideo(mediaId, src, name, false, isPlay);
                    }
                    if (mCCAtlasClient.getInteractBean().getVideo() != null) {
                        boolean isPlay = mCCAtlasClient.getInteractBean().getVideo().getString("status").equals("1");
                        String src = mCCAtlasClient.getInteractBean().getVideo().getString("src");
                        String name = mCCAtlasClient.getInteractBean().getVideo().getString("filename");
                        String mediaId = mCCAtlasClient.getInteractBean().getVideo().getString("mediaid");
                        mBoardView.startInterVideo(mediaId, src, name, true, isPlay);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for every class type, including the 1V1 branch, whenever menuView exists.
        if (menuView != null) {
            // 初始化需要的数据。
            menuView.initData();
        }
    }

    /**
     * A new dialog is built on each call, with a single confirm button. Its click runs exitRoom,
     * which unpublishes first if the room is live and then leaves.
     */
    private void showOneBtnDialog() {
        CCCommonDialog dialog = new CCCommonDialog();
        dialog.setArguments(dialog.getBundleForOneButton(Tools.getString(R.string.cc_saas_no_1v1_teacher),
                Tools.getString(R.string.cc_saas_affirm), false));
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
        // Only the start button is handled. The false argument means a fresh start, so
        // startLiveToLocal clears the board and document data.
        if (view.getId() == R.id.cc_start_live_btn) {
            startLive(false);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // //////////////////////////// data ///////////////////////////////////
    // /////////////////////////////////////////////////////////////////////////

    private void showLastLiveDialog() {
        // Built lazily and reused. The left (stop) button ends the earlier live through stopLive.
        // The right (continue) button calls startLive(true), which republishes but keeps the board
        // and document contents.
        if (endLastLiveDialog == null) {
            endLastLiveDialog = new CCCommonDialog();

            endLastLiveDialog.setArguments(endLastLiveDialog.getBundle(Tools.getString(R.string.cc_saas_go_on_live), Tools.getString(R.string.cc_saas_stop),
                    Tools.getString(R.string.cc_saas_go_on)));
            endLastLiveDialog.setDialogControlListener(new CCCommonDialog.IDialogControlListener() {
                @Override
                public void clickLeftBtn() {
                    stopLive();
                }

                @Override
                public void clickRightBtn() {

                    startLive(true);
                }
            });
        }
        endLastLiveDialog.show(this);
    }

    // 显示
    private void initPreview() {
        // A new self view is created on each call. Its stream is filled only when the interact
        // bean exists, taking name, pusher id, audio/video permissions and lock from it, with role
        // 0.
        mSelfStreamView = new VideoStreamView();
        // 一秒钟之后显示预览视频
        if (mCCAtlasClient.getInteractBean() != null) {
            SubscribeRemoteStream stream = new SubscribeRemoteStream();
            stream.setUserName(mCCAtlasClient.getInteractBean().getUserName());
            stream.setUserId(mCCAtlasClient.getUserIdInPusher());
            stream.setAllowAudio(mCCAtlasClient.getInteractBean().getUserSetting().isAllowAudio());
            stream.setAllowVideo(mCCAtlasClient.getInteractBean().getUserSetting().isAllowVideo());
            stream.setLock(mCCAtlasClient.getInteractBean().isLock());
            stream.setUserRole(0);
            mSelfStreamView.setStream(stream);
        }
        // After a 1000 ms delay the generated dispatcher checks camera, microphone and storage
        // permissions before calling startPreview, or shows the rationale first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SaasTeacherRoomActivityPermissionsDispatcher.startPreviewWithPermissionCheck(SaasTeacherRoomActivity.this);
            }
        }, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the generated dispatcher, which calls startPreview once all
        // requested permissions are granted.
        SaasTeacherRoomActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Orientation and resolution are set before startPreview2 creates the camera view. The
     * resolution comes from the saved "teacher_resolution" value, falling back to the client's
     * default. Any exception on the way, including one from a missing stream, is reported as a
     * toast instead of being thrown.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startPreview() {
        try {
            // 获取上次设置的分辨率
            mCCAtlasClient.setAppOrientation(sClassDirection == 0);
            mCCAtlasClient.setResolution(SPUtil.getIntsance().getInt("teacher_resolution", mCCAtlasClient.getDefaultResolution()), false);
            View view = mCCAtlasClient.startPreview2(this, 1);
            mCCAtlasClient.setLocalVideoMirror(true);
            mSelfStreamView.setTexture(view);
            mSelfStreamView.setJoinTime(mCCAtlasClient.getUserJoinTime(mSelfStreamView.getStream().getUserId()));
            mSelfStreamView.setUserName(mSelfStreamView.getStream().getUserName());
            mSelfStreamView.setUserId(mSelfStreamView.getStream().getUserId());
            mSelfStreamView.setRole(0);
            mTopVideoManager.addVideoView(mSelfStreamView);
        } catch (Exception e) {
            e.printStackTrace();
            HDUtil.showToast(e.getMessage());
        }
    }

    // 监听房间内的各种操作的回调。
    @Override
    protected void onInteractEvent(MyEBEvent event) {
        // The base class handles the event first, and the cases below add teacher-specific
        // handling on top.
        super.onInteractEvent(event);
        switch (event.what) {
            case 4194:// 上麦操作时，一切回调都有它完成。
                // 开始绘制视频视图 和  推流。
                Tools.log(TAG, "INTERACT_EVENT_WHAT_SWITCH_SPEAK_ON: ");
                // Called directly here, without the permission check that case 4200 goes through.
                startPreview();
                break;
            case 4195://下麦回调
                Tools.log(TAG, "INTERACT_EVENT_WHAT_SWITCH_SPEAK_OFF: ");
                mTopVideoManager.removeVideoView(mSelfStreamView);
                break;
            case 4197:// 显示加载并移除本地预览，重置菜单
                showLoading();
                mTopVideoManager.removeVideoView(mSelfStreamView);
                if (classType == 1) {
                    menuLeftView.reset();
                } else if (classType == 0) {
                    menuView.reset();
                }
                break;
            // Both codes only close the loading overlay shown by 4197 or by other flows.
            case 4198:
            case 4201:
                dismissLoading();
                break;
            case 4200:
                SaasTeacherRoomActivityPermissionsDispatcher.startPreviewWithPermissionCheck(this);
                break;
            case 4135:
                showExitDialogOneBtn(Tools.getString(R.string.cc_saas_stream_remove));
                break;
            case 4151:
                HDUtil.showToast(event.obj2 + Tools.getString(R.string.cc_saas_mic_error));
                break;
            case 4148:
                // obj holds a user id and obj2 a boolean. The hand-up flag is stored only when the
                // event concerns this device's own pusher id.
                if (((String) event.obj).equals(mCCAtlasClient.getUserIdInPusher())) {
                    isAutoHandup = (boolean) event.obj2;
                }
                break;
            case 4114:// 推人 有流被推上来时的回调处理。

                try {
                    SubscribeRemoteStream stream1 = (SubscribeRemoteStream) event.obj;
                    // Each branch that ends in break inside this try leaves the switch at once.
                    // Screen shares go to the board, improve streams are dropped for classType 1,
                    // and inter-cut audio or video goes to the board's media view.
                    if (stream1.getRemoteStream().isScreenStream()) {
                        // 展示桌面共享区域
                        mBoardView.showShareStream(stream1);
                        break;
                    } else if (stream1.getRemoteStream().getHasImprove() && classType == 1) {
                        break;
                    } else if (stream1.getRemoteStream().isInterCutVideo() || stream1.getRemoteStream().isInterCutAudio()) {
                        if (mBoardView != null)
                            mBoardView.initInterVideoView(stream1);
                        break;
                    }
                    // 辅助摄像头的流
                    if (stream1.getRemoteStream().getHasImprove() && classType == 0) {
                        stream1.setUserName(stream1.getUserName());
                        stream1.setUserId(stream1.getUserId() + "-10");
                        stream1.setAllowVideo(CCAtlasClient.getInstance().getInteractBean().getAssistCamera());
                    }

                    if (stream1 != null && stream1.getUserRole() == 0) {// 获取老师id
                        persenterStremId = stream1.getStreamId();
                    }
                    Tools.log("ADDVIDEOVIEW", "1.onInteractEvent:" + stream1.getUserId() + ":" + stream1.getUserName() + ":" + stream1.getUserRole() + ":" + stream1.getStreamId());
                    // The top video manager is created lazily if an added stream arrives before
                    // initData has built it.
                    if (mTopVideoManager == null) {
                        initVideoDocManager();
                    }
                    mTopVideoManager.addStreamView(stream1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 4115:// 踢人时有流被移除的 回调。
                try {
                    SubscribeRemoteStream stream = (SubscribeRemoteStream) event.obj;
                    // If the picture-in-picture view shows this user, it is restored to its normal
                    // place before the stream is removed.
                    if(havePip && stream.getUserId().equals(mPipVideoManager.getPipVideoView().getUserId())){
                        reStorePipView(mPipVideoManager.getPipVideoView());
                    }
                    if (stream.getRemoteStream().isScreenStream()) {
                        // The board's share view is dismissed in finally, so it goes away even
                        // when unsubscribing throws.
                        try {
                            mCCAtlasClient.unSubscribeStream(stream.getRemoteStream(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mBoardView.dismissShareStream(stream);
                        }
                    } else if (stream.getRemoteStream().isInterCutVideo() || stream.getRemoteStream().isInterCutAudio()) {
                        mBoardView.removeInterVideoView(stream);
                    } else {
                        // 流服务器销毁推流时触发onStreamRemoved回调，清除本地存储的stream
                        if (mTopVideoManager.getAllSubscribeRemoteStream().containsKey(((SubscribeRemoteStream) event.obj).getRemoteStream().getStreamId())) {
                            mTopVideoManager.removeStreamView((SubscribeRemoteStream) event.obj, true);
                        }

                        if (mBoardView.getStreamVideoViews().containsKey(((SubscribeRemoteStream) event.obj).getRemoteStream().getStreamId())) {
                            mBoardView.removeStreamView((SubscribeRemoteStream) event.obj, 0);
                        }

                        VideoStreamView view = null;
                        // Scans the board views for the first one whose remote stream id matches
                        // the removed stream. Views without a remote stream are skipped.
                        for (VideoStreamView videoView : mBoardView.getVideoStreamViews()) {
                            if (videoView.getStream().getRemoteStream() != null) {
                                if (((SubscribeRemoteStream) event.obj).getRemoteStream().getStreamId().equals(videoView.getStream().getRemoteStream().getStreamId())) {
                                    view = videoView;
                                    break;
                                }
                            }
                        }

                        if (view != null) {
                            mBoardView.removeStreamView(view.getStream(), 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 4469: {
                // Publish quality (receive quality, round-trip time and packet loss rate) goes to
                // the left menu for classType 1 and to the top menu for classType 0. A null
                // quality is ignored.
                CCStreamQuality streamQuality = (CCStreamQuality) event.obj2;
                if (streamQuality != null) {
                    if (classType == 1) {
                        if (menuLeftView != null) {
                            menuLeftView.setPublishQualityUpdate(streamQuality.getRxQuality(), streamQuality.getRtt(), streamQuality.getPktLostRate());
                        }
                    } else {
                        if (classType == 0) {
                            if (menuView != null) {
                                menuView.setPublishQualityUpdate(streamQuality.getRxQuality(), streamQuality.getRtt(), streamQuality.getPktLostRate());
                            }
                        }
                    }
                }
                break;
            }
            case 4247: {
                cc_room_class_end_tip_view.showView((CCCountClassOverInfo) event.obj);
                break;
            }
            case 4162: {
                Tools.logw(TAG, "学生翻页了");
                break;
            }
            case 4243:
                // obj is an int: 1 re-syncs the cycle view and marks cycling on the menu; any
                // other value closes the view and clears the mark.
                if (((int) event.obj) == 1) {
                    if (cycleLiveView != null) {
                        cycleLiveView.initStatus();
                    }
                    if (menuView != null) {
                        menuView.setCycleLiveStats(true);
                    }
                } else {
                    if (cycleLiveView != null) {
                        cycleLiveView.closeView();
                    }
                    if (menuView != null) {
                        menuView.setCycleLiveStats(false);
                    }
                }
                break;
            case 4244:
                if (menuView != null) {
                    // obj is unboxed as a Boolean audio state for the menu.
                    menuView.updateAudioState((Boolean) event.obj);
                }
                break;
            case 4099:
                // The user list refresh applies only to classType 0's menu.
                if (classType == 0) {
                    if (menuView != null) {
                        menuView.updateUserList();
                    }
                }

                break;
            case 4119:
                // The three roll-call events are handed to the interact tool manager. 4117 passes
                // an Integer from obj, and 4118 passes the whole event.
                interactToolManager.receiveRollCallAnswer();
                break;
            case 4117:
                interactToolManager.handlerStartName((Integer) event.obj);
                break;
            case 4118:
                interactToolManager.handleTeacherRollCall(event);
                break;
            default:
                break;
        }
    }

    // 结束直播时调用
    @Override
    protected void endClass() {
        // After the base class ends the class, the menu for the class type ends its state,
        // classType 0 also drops its document list, the board is cleared, and then the local
        // stream is unpublished.
        super.endClass();

        if (this.classType == 0) {
            if (menuView != null) {
                menuView.endClass();
            }
            if (docMenuView != null) {
                docMenuView.releaseViewData();
            }
        } else if (this.classType == 1) {
            if (menuLeftView != null) {
                menuLeftView.endClass();
            }
        }

        if (mBoardView != null) {
            mBoardView.clearAllView();
        }

        stopLiveToLocal();
    }

    // 老师端调用，上课时需要进行推流，这时无需点击按钮进行推流操作
    @Override
    protected void startClass() {
        // When the teacher pressed start, startLive's success path already called
        // startLiveToLocal. Otherwise this publishes with isContinue true, keeping the board and
        // documents.
        super.startClass();
        if (!isTeacherStartLiving) {
            startLiveToLocal(true);
        }
        // 延迟打开预览文档
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openPreviewDoc();
            }
        }, 3000);
    }
    private void openPreviewDoc() {
        // Nothing happens without preview JSON, or when preview_document_open is not 1. The opt
        // getters return 0 or an empty string for missing keys instead of throwing, so a partial
        // object still builds a bean with defaults.
        JSONObject preViewDocObj = CCAtlasClient.getInstance().getPreviewDocJson();
        if (preViewDocObj == null) {
            return;
        }
        int preview_document_open = preViewDocObj.optInt("preview_document_open");
        if (preview_document_open == 1) {
            String fileName = preViewDocObj.optString("file_name");
            String docId = preViewDocObj.optString("doc_id");
            int totalPage = preViewDocObj.optInt("total_page");
            String picDomain = preViewDocObj.optString("pic_domain");
            String roomId = preViewDocObj.optString("rooom_id");
            int mode = preViewDocObj.optInt("mode");
            int useSdk = preViewDocObj.optInt("use_sdk");
            DocLibDocBean docLibDocBean = new DocLibDocBean();
            docLibDocBean.setMode(mode);
            docLibDocBean.setId(docId);
            docLibDocBean.setPageSize(totalPage);
            docLibDocBean.setPicDomain(picDomain);
            docLibDocBean.setName(fileName);
            docLibDocBean.setRoomId(roomId);
            docLibDocBean.setUseSDK(useSdk);
            mBoardView.openDocFromResourceLib(docLibDocBean);
        }
    }

    private void startLive(final boolean isContinue) {
        // The flag is set before the async call so that startClass, running during or after the
        // request, does not publish again. Loading is closed in both callbacks.
        showLoading();
        isTeacherStartLiving = true;
        mCCAtlasClient.startLive(1, new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void paramObject) {
                dismissLoading();
                startLiveToLocal(isContinue);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                dismissLoading();
                HDUtil.showToast(errorMessage);
            }
        });
    }

    private void startLiveToLocal(final boolean isContinue) {
        // A fresh start (isContinue false) drops classType 0's document data and clears the board.
        // Continuing keeps both. Either way the start button is hidden and, for classType 0,
        // stop-live becomes available.
        if (classType == 0) {
            if (!isContinue) {
                if (docMenuView != null) {
                    docMenuView.releaseViewData();
                }
            }
            if (menuView != null) {
                menuView.setStatusBar(true);
            }
        }
        if (!isContinue) {// 重新开播
            mBoardView.clearAllView();
        }
        ccStartLiveBtn.setVisibility(View.GONE);// 开始直播按钮消失
        // mMaiStatus is set to 3 before publishing begins.
        mMaiStatus = 3;
        if (classType == 0) {
            menuView.setStopLiveEnable(true);// 允许结束直播
        }
        showLoading();
        // The loading shown just above stays up until publish reports back. Failure only shows the
        // message, and the start button stays hidden.
        mCCAtlasClient.publish(new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void paramObject) {
                Tools.log(TAG, "thread:" + Thread.currentThread() + ", onSuccess: [ " + mCCAtlasClient.getLocalStreamId() + " ]");
                dismissLoading();

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                dismissLoading();
                HDUtil.showToast(errorMessage);
            }
        });
    }

    // 停止直播的逻辑
    protected void stopLive() {
        // Only asks the client to stop the live. The local reset (unpublish, start button, cycle
        // view, board) happens in stopLiveToLocal, which endClass calls.
        showLoading();
        mCCAtlasClient.stopLive(new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void paramObject) {
                dismissLoading();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                dismissLoading();
                Tools.showToast(Tools.getString(R.string.cc_stop_live_fail) + "errCode：" + errorCode + "， errMsg：" + errorMessage);
            }
        });
    }

    private void stopLiveToLocal() {
        // The flag is cleared before unpublish reports back. On success the UI returns to its
        // pre-live state with the start button visible. On failure only a toast is shown.
        isTeacherStartLiving = false;
        mCCAtlasClient.unPublish(new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void paramObject) {
                // 初始化页面的ui
                ccStartLiveBtn.setVisibility(View.VISIBLE);
                if (classType == 0) {
                    menuView.setStopLiveEnable(false);
                }
                Tools.showToast(R.string.cc_saas_live_stop, false);
                if (menuView != null) {
                    menuView.setCycleLiveStats(false);
                }
                if (cycleLiveView != null) {
                    cycleLiveView.closeView();
                }
                if (mBoardView != null) {
                    mBoardView.clearAllView();
                }
                Tools.loge(TAG, "unpublish ：success");
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Tools.showToast(Tools.getString(R.string.cc_stop_live_fail) + "errCode：" + errorCode + "， errMsg：" + errorMessage);
            }
        });
    }

    @Override
    protected void releaseViewData() {
        // Dismissed before the base release so the dialog does not outlive the released views.
        dismissDialog(endLastLiveDialog);
        super.releaseViewData();
    }

    @Override
    protected void onMenuCloseRoom() {
        // Closing from the menu takes the same path as the back key, including the live-state
        // dialog.
        onBackPressed();
    }

    @Override
    protected void clickEndLiveBtn() {
        // Built lazily and reused. Only the right button acts, calling stopLive; the left button
        // just closes the dialog.
        if (endLiveDialog == null) {
            endLiveDialog = new CCCommonDialog();
            endLiveDialog.setArguments(endLiveDialog.getBundle(Tools.getString(R.string.cc_saas_is_stop_live)));
            endLiveDialog.setDialogControlListener(new CCCommonDialog.IDialogControlListener() {
                @Override
                public void clickRightBtn() {
                    stopLive();
                }

                @Override
                public void clickLeftBtn() {
                }
            });
        }
        endLiveDialog.show(this);
    }

    @Override
    protected void clickHomeKey() {
        Tools.loge(TAG, "======clickHomeKey===");
        // Stops only the local publish and then leaves without ending the room's live. If
        // unLocalPublish fails nothing further happens and the teacher stays in the room.
        mCCAtlasClient.unLocalPublish(new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void paramObject) {
                leaveRoomNotStopLive();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // While live the teacher chooses between leaving with the live kept running (clickHomeKey)
        // and leaving after unpublishing (exitRoom). Otherwise the base class's plain exit dialog
        // is shown.
        if (mCCAtlasClient.isRoomLive()) {
            // 弹出对话框
            if (exitRoomSelectDialog == null) {
                exitRoomSelectDialog = new CCCommonDialog();
                String content = Tools.getString(R.string.cc_saas_living_exit_room);
                String left = Tools.getString(R.string.cc_saas_only_exit_room);
                String right = Tools.getString(R.string.cc_saas_exit_stop_live);
                exitRoomSelectDialog.setArguments(exitRoomSelectDialog.getBundle(content, left, right, true, 2));
                exitRoomSelectDialog.setDialogControlListener(new CCCommonDialog.IDialogControlListener() {
                    @Override
                    public void clickLeftBtn() {
                        clickHomeKey();
                    }

                    @Override
                    public void clickRightBtn() {
                        exitRoom();
                    }
                });
            }
            exitRoomSelectDialog.show(this);
        } else {
            showExitDialog(Tools.getString(R.string.cc_saas_exit_room));
        }
    }

    // 退出教室
    private void leaveRoomNotStopLive() {
        // Loading is dismissed in both callbacks. View data is released only when leaving
        // succeeds; on failure the message is shown and the activity's views stay as they are.
        mCCAtlasClient.leave(new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void paramObject) {
                Tools.log(TAG, "leave room onSuccess:");
                dismissLoading();
                releaseViewData();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Tools.log(TAG, "leave room  onFailure ,errCode:" + errorCode + ",errMsg:" + errorMessage);
                dismissLoading();
                HDUtil.showToast(errorMessage);
            }
        });
    }

    @Override
    protected void exitRoom() {
        // The loading shown here is closed in leaveRoomNotStopLive's callbacks.
        showLoading();
        // While live the stream is unpublished first. Leaving still goes ahead even when unpublish
        // fails.
        if (mCCAtlasClient.isRoomLive()) {
            mCCAtlasClient.unpublish(new CCAtlasCallBack<Void>() {
                @Override
                public void onSuccess(Void paramObject) {
                    leaveRoomNotStopLive();
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    Tools.log(TAG, "errCode:" + errorCode + ", errMsg:" + errorMessage);
                    HDUtil.showToast(errorMessage);
                    leaveRoomNotStopLive();
                }
            });
        } else {
            leaveRoomNotStopLive();
        }
        // Cleared synchronously, before the asynchronous leave has finished.
        SPUtil.getIntsance().put("setTeacherPermission", false);
    }

    @Override
    protected void handleOpenResourceLib() {
        showDocLib();
    }

    /**
     * Every click hides the library first. Documents open on the board unless checkDocList stops
     * them. Media also needs a live room, removes the current audio or video from the document
     * menu, and then fetches a play URL. A mediaType of 1 is passed as video, and any other value
     * as audio.
     */
    private DocLibraryListView.OnFragmentClickListener onFragmentClickListener = new DocLibraryListView.OnFragmentClickListener() {
        @Override
        public void onClose() {
            hideDocLib();
        }

        @Override
        public void onDocItem(DocLibDocBean docLibDocBean, int pos) {
            hideDocLib();
            if (checkDocList(docLibDocBean.getId())) {
                return;
            }
            mBoardView.openDocFromResourceLib(docLibDocBean);

        }

        @Override
        public void onVideoItem(final DocLibVideoBean docLibVideoBean, int pos) {
            hideDocLib();
            if (!CCAtlasClient.getInstance().isRoomLive()) {
                HDUtil.showToast(mContext.getResources().getString(R.string.cc_class_start_tip));
                return;
            }
            if (checkDocList(docLibVideoBean.getId())) {
                return;
            }
            docMenuView.removeAV();
            mCCAtlasClient.getMediaVideoUrl(docLibVideoBean.getId(), docLibVideoBean.getMediaType(), new CCAtlasCallBack<String>() {
                @Override
                public void onSuccess(String returnUrl) {
                    // A null URL counts as missing and shows a toast. The board is not touched.
                    if (returnUrl == null) {
                        Tools.showToast(R.string.cc_play_url_is_empty, false);
                        return;
                    }
                    mBoardView.startInterVideo(docLibVideoBean.getId(), returnUrl, docLibVideoBean.getTitle(), docLibVideoBean.getMediaType() == 1, true);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    Tools.showToast(R.string.cc_play_url_fail, false);
                }
            });

        }
    };

    private void showDocLib() {
        Tools.logd(TAG, "open resource lib");
        // The fragment is created once with the click listener and reused. It is added to the
        // container if it is not attached, otherwise just shown.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (docLibraryListView != null) {
            if (!docLibraryListView.isAdded()) {
                //移除的时候，删除引用，防止被回收之后，再次使用取出崩溃
                transaction.add(R.id.fl_doc_lib, docLibraryListView).show(docLibraryListView).commit();
            } else {
                transaction.show(docLibraryListView).commit();
            }
        } else {
            docLibraryListView = new DocLibraryListView();
            docLibraryListView.setOnFragmentClickListener(onFragmentClickListener);
            transaction.add(R.id.fl_doc_lib, docLibraryListView).show(docLibraryListView).commit();
        }
    }

    private void hideDocLib() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Does nothing when the library has never been opened.
        if (docLibraryListView != null) {
            transaction.hide(docLibraryListView).commit();
        }
    }

    // 回收fragment占用的空间，防止由于屏幕旋转而导致的fragment重叠的问题。
    private void recycleFragment() {
        // Dropping the reference makes the next showDocLib build and attach a new fragment.
        if (docLibraryListView != null) {
            docLibraryListView = null;
        }
    }

    private boolean checkDocList(String docId) {
        // Returns true when the caller must stop, and only for classType 0. If the document is
        // already open it is selected instead. If five or more documents are open, a limit dialog
        // appears. For example, with 4 open a new id returns false and opens, while with 5 it
        // shows the dialog. Other class types always return false.
        if (this.classType == 0) {
            // 检查文档是否已经存在
            DocListBean docListBean = docMenuView.containDoc(docId);
            if (docListBean != null) {
                Tools.log(TAG, "doc  is exist： " + docId);
                docMenuView.clickItem(docListBean);
                return true;
            } else {// 如果不存在，检查文档数量限制
                int docNum = docMenuView.getDocListCount();
                if (docNum >= 5) {
                    Tools.log(TAG, "doc num is： " + docMenuView.getDocListCount());
                    CCCommonDialog communDialog = new CCCommonDialog();
                    communDialog.setArguments(communDialog.getBundleForOneButton(getString(R.string.cc_doc_max_count_hint),
                            Tools.getString(R.string.cc_saas_affirm), false));
                    communDialog.show(this);
                    return true;
                }
            }
        }
        return false;
    }

    // 轮播中不允许全体下麦
    @Override
    protected boolean mDownloadAllMai() {
        // Returns false and shows the cycle dialog while cycling is running, which blocks the
        // all-off action. It returns true otherwise, including when the view is null.
        if (cycleLiveView != null) {
            if (cycleLiveView.isCycleLiving()) {
                cycleLiveView.showDialog();
                return false;
            }
        }
        return true;
    }

    /**
     * Passes the pending request to the base rationale dialog, which lets the user continue with
     * the request or cancel it.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationale(final PermissionRequest request) {
        showRationaleDialog(request);
    }

}
