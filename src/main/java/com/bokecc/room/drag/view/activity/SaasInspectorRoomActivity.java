/*
 * Runs a classroom screen for the role value 3, built on the shared room activity. It hides the
 * board at first, rebuilds live state and inserted media from the room's interact data, and then
 * reacts to room events passed to onInteractEvent. Subscribed streams flow from those events into
 * handleStreamAdd and handleStreamRemove. These send screen-share, inserted-media and camera
 * streams to the board view or to the top video strip. Inherited fields steer which branches run:
 * startLiveed, isExit, mMaiStatus and classType. With classType 0 the screen uses menuView and
 * docMenuView, and with classType 1 it uses menuLeftView and simpleChatView.
 */
package com.bokecc.room.drag.view.activity;

import android.text.TextUtils;
import android.view.View;

import com.bokecc.ccdocview.SPUtil;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.model.DocListBean;
import com.bokecc.room.drag.model.DomVideoBean;
import com.bokecc.room.drag.model.MyEBEvent;
import com.bokecc.room.drag.model.VideoStreamView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.Count;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.stream.bean.CCStreamQuality;
import com.example.ccbarleylibrary.CCBarLeyCallBack;

import org.json.JSONObject;

public class SaasInspectorRoomActivity extends SaasBaseRoomActivity {
    /**
     * Set to true when event 4200 makes initData run a second time.
     */
    private boolean isHotSwitch;
    /**
     * Assist camera flag. initData seeds it from the interact data, and event 4225 updates it,
     * where a msg value of 0 maps to false and any other value maps to true.
     */
    protected  boolean assistVideo  = true;

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        // Fixes the role for this screen to 3, right after the base setup has run.
        mRole = 3;
    }

    @Override
    protected void initView() {
        super.initView();
        // The board stays hidden at first; endClass hides it again when the class stops.
        mBoardView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds room state from the client's interact data. Event 4200 calls it again, so every
     * step here repeats on that path.
     */
    @Override
    protected void initData() {
        super.initData();
        CCInteractBean interactBean = mCCAtlasClient.getInteractBean();
        // Without interact data or user settings, the media flags and the stored camera angle keep
        // their earlier values.
        if (interactBean != null && interactBean.getUserSetting() != null) {
            videoStatus = interactBean.getUserSetting().isAllowVideo();
            audioStatus = interactBean.getUserSetting().isAllowVideo();
            assistVideo= interactBean.getAssistCamera();
            // Stores the camera angle under the key CAMREA_ANGLE, the same key that event 4225
            // later overwrites.
            SPUtil.getIntsance().put("CAMREA_ANGLE", interactBean.getCameraAngle());
        }
        // When the room is not live, the waiting tip is shown and startLiveed stays false, so
        // startClass does its one-time setup later. When the room is live, the video manager is
        // built, the board is started and the menu for the current classType is started.
        if (!mCCAtlasClient.isRoomLive()) {
            startLiveed = false;
            student_room_status_tip.setVisibility(View.VISIBLE);
        } else {
            startLiveed = true;
            student_room_status_tip.setVisibility(View.GONE);
            initVideoDocManager();
            mBoardView.startClass();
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
        // The mic button follows the room-wide audio setting. classType 1 also sets up the compact
        // chat with the video list sizes and a keyboard listener.
        if (classType == 1) {
            menuLeftView.setMicClickStatus(CCAtlasClient.getInstance().getInteractBean().isAllAllowAudio());
            simpleChatView.initData(mContext, parentMargin, W_VIDEO_LIST, H_VIDEO_LIST, new SoftKeyBoardChangeListener());
        } else if (classType == 0) {
            menuView.setMicClickStatus(CCAtlasClient.getInstance().getInteractBean().isAllAllowAudio());
        }
        if (classType == 0 && menuView != null) {
            menuView.initData();
        }
        // Restores media that was inserted before this screen joined. A missing JSON key makes
        // getString throw; the catch below logs it, and the steps after it are skipped, including
        // the chat and inspect-mode calls.
        try {
            if (mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().hasMedia()) {
                // Only audio entries whose insertMediaType is 0 are restored. status is true only
                // when the string equals "1", and the board gets false as the video flag.
                if (mCCAtlasClient.getInteractBean().getAudio() != null && mCCAtlasClient.getInteractBean().getAudio().optInt("insertMediaType") == 0) {// 插入音频
                    boolean status = mCCAtlasClient.getInteractBean().getAudio().getString("status").equals("1");
                    String src = mCCAtlasClient.getInteractBean().getAudio().getString("src");
                    String filename = mCCAtlasClient.getInteractBean().getAudio().getString("filename");
                    String mediaId = mCCAtlasClient.getInteractBean().getAudio().getString("mediaid");
                    mBoardView.initInsertMediaVideo(mediaId, src, filename, false, status);
                    if (classType == 0) {
                        // classType 0 also lists the media in the document menu under the fixed id
                        // videokey with type 1. The video branch below uses the same id.
                        DocListBean docListBean = new DocListBean();
                        docListBean.setId("videokey");
                        docListBean.setName(filename);
                        docListBean.setType(1);
                        docMenuView.updateDocList(docListBean);
                    }
                }
                // Same restore for inserted video; here the board gets true as the video flag.
                if (mCCAtlasClient.getInteractBean().getVideo() != null && mCCAtlasClient.getInteractBean().getVideo().optInt("insertMediaType") == 0) {// 插入视频
                    boolean status = mCCAtlasClient.getInteractBean().getVideo().getString("status").equals("1");
                    String src = mCCAtlasClient.getInteractBean().getVideo().getString("src");
                    String filename = mCCAtlasClient.getInteractBean().getVideo().getString("filename");
                    String mediaId = mCCAtlasClient.getInteractBean().getVideo().getString("mediaid");
                    mBoardView.initInsertMediaVideo(mediaId, src, filename, true, status);
                    if (classType == 0) {
                        DocListBean docListBean = new DocListBean();
                        docListBean.setId("videokey");
                        docListBean.setName(filename);
                        docListBean.setType(1);
                        docMenuView.updateDocList(docListBean);
                    }
                }
            }
            // Puts each menu that exists into inspect mode. Every call is null-guarded.
            if (simpleChatView != null) {
                simpleChatView.disableChat(false);
            }
            if (menuView != null) {
                menuView.setInspectView(true);
                menuView.disableChat(false);
            }
            if (menuLeftView != null) {
                menuLeftView.setInspectView(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onInteractEvent(MyEBEvent event) {
        // Once exitRoom has set isExit, events are only logged with their hex code and then
        // dropped, so no view is touched while leaving.
        if (isExit) {
            Tools.loge("onInteractEvent", "activity is finishing， event ："  + Tools.intToHex(event.what));
            return;
        }
        // The base class handles each event first; the switch below adds this screen's handling.
        // Any exception goes to Tools.handleException.
        super.onInteractEvent(event);
        try {
            switch (event.what) {
                case 4114:
                    handleStreamAdd(event);
                    break;
                case 4115:
                    // A true result returns at once. Nothing follows the switch, so the method
                    // ends the same way as it would after break.
                    if (handleStreamRemove(event))
                        return;
                    break;
                case 4105:
                    // The payload changes local video only when mMaiStatus is 3: a value of 1
                    // enables video, any other value disables it, and videoStatus records the
                    // result.
                    if (mMaiStatus == 3) {
                        int hasCamera = (int) event.obj;
                        if (hasCamera == 1) {
                            mCCAtlasClient.enableVideo(true);
                            videoStatus = true;
                        } else {
                            mCCAtlasClient.disableVideo(true);
                            videoStatus = false;
                        }
                    }

                    break;
                case 4181:
                    updateList4Unpublish();
                    break;
                case 4193:
                    // 暂停或恢复播放角色为1的远端流音频
                    int audioState = (int) event.obj;
                    // Other audio states leave the role 1 streams untouched, and streams with
                    // other roles never change here.
                    for (SubscribeRemoteStream remoteStream : mCCAtlasClient.getSubscribeRemoteStreams()) {
                        if (remoteStream.getUserRole() == 1 && audioState == 0) {
                            mCCAtlasClient.pauseAudio(remoteStream.getRemoteStream(), null);
                        } else if (remoteStream.getUserRole() == 1 && audioState == 1) {
                            mCCAtlasClient.playAudio(remoteStream.getRemoteStream(), null);
                        }
                    }
                    break;
                case 4112:
                    // A payload of 3 redraws the mic button as 3, but only if mMaiStatus is
                    // already 3. Any other payload first re-sorts the users when it is 0 and a
                    // named hand-up is active, then redraws the button from the current
                    // mMaiStatus. With classType 0 the user list is refreshed in both cases.
                    int compere = (int) event.obj;
                    if (compere == 3) {
                        if (mMaiStatus == 3) {
                            updateMaiButton(3);
                        }
                        if(classType==0 && menuView != null){
                            menuView.updateUserList();
                        }
                    } else {
                        if (compere == 0 && isNamedHandup) {
                            sortUser(mCCAtlasClient.getUserList());
                        }
                        updateMaiButton(mMaiStatus);
                        if(classType==0 && menuView != null){
                            menuView.updateUserList();
                        }
                    }
                    break;
                case 4212:
                    String streamId = (String) event.obj;
                    CCStreamQuality quality = (CCStreamQuality) event.obj2;
                    // Quality reports apply only to the stream that handleStreamAdd stored in
                    // persenterStremId from a role 0 stream. Reports for other streams, or reports
                    // that arrive before any such stream, are ignored.
                    if (TextUtils.isEmpty(persenterStremId) || !persenterStremId.equals(streamId)) {
                        return;
                    }
                    if (classType == 1) {
                        if (menuLeftView != null) {
                            menuLeftView.setPublishQualityUpdate(quality.getRxQuality(), quality.getRtt(), quality.getPktLostRate());
                        }
                    } else if (classType == 0) {
                        if (menuView != null) {
                            menuView.setPublishQualityUpdate(quality.getRxQuality(), quality.getRtt(), quality.getPktLostRate());
                        }
                    }
                    break;
                case 4200:
                    // Marks the switch, then replays initData to rebuild state from the fresh
                    // interact data.
                    isHotSwitch = true;
                    initData();
                    break;
                case 4225:
                    String jsonText = (String) event.obj;
                    // The payload is a JSON string with a userId and a msg object. If msg is
                    // missing, optJSONObject returns null, and the resulting exception lands in
                    // the outer catch.
                    JSONObject object = new JSONObject(jsonText);
                    String userId1 = object.optString("userId");
                    if (object.optJSONObject("msg").has("assistCamera")) {
                        assistVideo =  object.optJSONObject("msg").optInt("assistCamera") == 0 ? false : true;
                        CCAtlasClient.getInstance().getInteractBean().setAssistCamera(assistVideo);
                        // The assist camera is tracked under the userId plus the suffix -10, so
                        // user abc becomes abc-10. This matches the id that handleStreamAdd gives
                        // assist streams with classType 0.
                        mTopVideoManager.updateVideos(userId1 + "-10", assistVideo, 1);
                        if (mBoardView.getStreamVideoView(userId1) != null) {
                            mBoardView.getStreamVideoView(userId1).initState();
                        }
                        if (mBoardView.getStream16VideoView(userId1)) {
                            mBoardView.updateVideos(userId1, assistVideo, false, 1);
                        }
                        if (mBoardView != null) {
                            mBoardView.notifyDataSetChanged();
                        }
                    }
                    if (object.optJSONObject("msg").has("assistCameraAngle")) {
                        String cameraAngle = object.optJSONObject("msg").optString("assistCameraAngle");
                        // Replaces the angle that initData stored under the same key.
                        SPUtil.getIntsance().put("CAMREA_ANGLE", cameraAngle);
                    }
                    break;
                case 4226:
                // Both codes refresh the audience list; code 4355 instead carries a Count used for
                // the audience number.
                case 4354:
                    if (menuView != null) {
                        menuView.flushAudienceList();
                    }
                    break;
                case 4355:
                    if (menuView != null) {
                        menuView.flushAudienceNum((Count) event.obj);
                    }
                    break;
            }
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }

    /**
     * Screen shares go to the board and stop here. Streams marked getHasImprove are dropped for
     * classType 1. For classType 0 they become assist streams: -10 is appended to the user id, and
     * their video flag is taken from the assist camera setting. The rest go to the top video
     * manager. Any exception, including a null or wrongly typed payload, is logged and swallowed.
     */
    private void handleStreamAdd(MyEBEvent event) {
        try {
            SubscribeRemoteStream stream = (SubscribeRemoteStream) event.obj;
            if (stream.getRemoteStream().isScreenStream()) {// 接收桌面流。
                if (mBoardView != null) {
                    mBoardView.showShareStream(stream);
                }
                return;
            }
            if (stream.getRemoteStream().getHasImprove() && classType == 1) {
                return;
            } else if (stream.getRemoteStream().getHasImprove() && classType == 0) {
                stream.setUserName(stream.getUserName());
                stream.setUserId(stream.getUserId() + "-10");
                stream.setAllowVideo(CCAtlasClient.getInstance().getInteractBean().getAssistCamera());
            }
            if (stream != null && stream.getUserRole() == 0) {
                // Remembers the role 0 stream id so that quality events (4212) can be matched to
                // it.
                persenterStremId = stream.getStreamId();
            }
            Tools.log("ADDVIDEOVIEW","1.onInteractEvent:"+stream.getUserId()+":"+stream.getUserName()+":"+stream.getUserRole()+":"+stream.getStreamId());
            // The manager is created here if initData ran while the room was not live.
            if (mTopVideoManager == null) {
                initVideoDocManager();
            }
            mTopVideoManager.addStreamView(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for a removed screen share, or when no listed board view matches the
     * stream. It returns false otherwise, including after an exception.
     */
    private boolean handleStreamRemove(MyEBEvent event) {
        try {
            SubscribeRemoteStream stream = (SubscribeRemoteStream) event.obj;
            // 取消画中画
            if (havePip && stream.getUserId().equals(mPipVideoManager.getPipVideoView().getUserId())) {
                reStorePipView(mPipVideoManager.getPipVideoView());
            }
            if (stream.getRemoteStream().isScreenStream()) {// 接收到退出桌面共享的流。
                // Unsubscribing may throw, but the finally block still removes the shared screen
                // from the board.
                try {
                    mCCAtlasClient.unSubscribeStream(stream.getRemoteStream(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mBoardView.dismissShareStream(stream);
                }
                return true;
            }
            if (stream.getRemoteStream().isInterCutVideo() || stream.getRemoteStream().isInterCutAudio()) {// 插播音视频流。
                mBoardView.removeInterVideoView(stream);
            } else {
                // A camera stream may sit in the top strip, in the board's stream map and in the
                // board's view list. Each place is checked by stream id and cleared separately:
                // the map entry is removed with 0 and the listed view with 1.
                if (mTopVideoManager.getAllSubscribeRemoteStream().containsKey(((SubscribeRemoteStream) event.obj).getRemoteStream().getStreamId())) {
                    mTopVideoManager.removeStreamView(((SubscribeRemoteStream) event.obj), true);
                }
                if (mBoardView.getStreamVideoViews().containsKey(((SubscribeRemoteStream) event.obj).getRemoteStream().getStreamId())) {
                    mBoardView.removeStreamView(((SubscribeRemoteStream) event.obj), 0);
                }
                VideoStreamView videoStreamView = null;
                for (VideoStreamView view : mBoardView.getVideoStreamViews()) {
                    if (view.getStream().getRemoteStream() != null && ((SubscribeRemoteStream) event.obj).getRemoteStream().getStreamId().equals(view.getStream().getRemoteStream().getStreamId())) {
                        videoStreamView = view;
                        break;
                    }
                }
                // With no matching listed view there is nothing more to remove, and the method
                // reports true.
                if (videoStreamView == null) {
                    return true;
                }
                mBoardView.removeStreamView(videoStreamView.getStream(), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The body is empty, so vote moves are ignored on this screen.
     */
    @Override
    protected void handleVoteMove(DomVideoBean domVideoBean) {

    }

    // 开始上课
    @Override
    protected void startClass() {
        // The base class always runs first. The setup below runs once per live period, because
        // startLiveed guards it and endClass clears it.
        super.startClass();
        Tools.log(TAG, "startClass:");
        if (startLiveed) {
            return;
        }
        startLiveed = true;
        student_room_status_tip.setVisibility(View.GONE);
        backgroundImage.setVisibility(View.VISIBLE);
        initVideoDocManager();
    }

    /**
     * Takes down the live state. It clears and hides the top videos, revokes drawing for this user
     * and hides the board, menus and tools. It also removes the picture-in-picture views and shows
     * the waiting tip again. startLiveed goes false so the next startClass repeats its setup.
     */
    @Override
    protected void endClass() {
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
        // When mMaiStatus is 2 or 3, the local stream is unpublished. The loading view is
        // dismissed in both outcomes, and a failure also shows its message.
        if (mMaiStatus == 3 || mMaiStatus == 2) {
            mCCAtlasClient.unpublish(new CCAtlasCallBack<Void>() {

                @Override
                public void onSuccess(Void aVoid) {
                    dismissLoading();
                }

                @Override
                public void onFailure(int i, String s) {
                    dismissLoading();
                    HDUtil.showToast(s);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 释放显示相关的资源
     */
    @Override
    protected void releaseViewData() {
        super.releaseViewData();
    }

    /**
     * The menu close button leads to the same confirmation dialog as the back key.
     */
    @Override
    protected void onMenuCloseRoom() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it only shows the exit dialog.
        showExitDialog(Tools.getString(R.string.cc_saas_exit_room));
    }

    /**
     * Order when mMaiStatus is 3: unpublish, then handsDown, then leave, then release views. If
     * unpublish fails, the room is left all the same. Any other status leaves directly. isExit
     * is set first so pending events are dropped.
     */
    @Override
    protected void exitRoom() {
        showLoading();
        isExit = true;
        if (mMaiStatus == 3) {
            mCCAtlasClient.unpublish(new CCAtlasCallBack<Void>() {

                @Override
                public void onSuccess(Void aVoid) {
                    // 下麦
                    mCCAtlasClient.handsDown(new CCBarLeyCallBack<Void>() {

                        @Override
                        public void onSuccess(Void aVoid) {
                            dismissLoading();
                            leaveRoom();
                        }

                        @Override
                        public void onFailure(String s) {
                            dismissLoading();
                            HDUtil.showToast(s);
                        }
                    });
                    // Runs right after handsDown is requested, without waiting for its result.
                    updateList4Unpublish();
                }

                @Override
                public void onFailure(int i, String s) {
                    HDUtil.showToast(s);
                    updateList4Unpublish();
                    leaveRoom();
                }
            });
        } else {
            leaveRoom();
        }
        // Clears the stored teacher-permission flag on every exit path. It runs as soon as the
        // calls above return.
        SPUtil.getIntsance().put("setTeacherPermission", false);
    }

    /**
     * 点击Home键
     */
    @Override
    protected void clickHomeKey() {
        // Home exits at once, with no confirmation dialog.
        exitRoom();
    }

    @Override
    protected boolean mDownloadAllMai(){
        return  true;
    }
}
