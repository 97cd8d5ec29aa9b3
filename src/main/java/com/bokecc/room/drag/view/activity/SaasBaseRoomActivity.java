/*
 * Abstract base of the room screens. It lays out the board, the top video strip and the menus for
 * a one-to-many or a one-to-one class, and turns events from onInteractEvent into updates of those
 * views. It also replays window operations (documents, videos, inserted media, votes) from
 * dom_operate_message, and records open documents in openDocIds so that the draw-board switch can
 * minimise or reshow all of them. Subclasses set mRole before the views are built and supply the
 * abstract hooks; initData relies on the views that initView finds. The strip and
 * picture-in-picture are created lazily by initVideoDocManager, so most paths null-check them, and
 * everything, including a connected smart pen, is released once in releaseViewData.
 */
package com.bokecc.room.drag.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bokecc.common.utils.DensityUtil;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.network.CCGetAllDialogRequest;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.common.utils.UserComparator;
import com.bokecc.room.drag.listener.HomeWatcherReceiver;
import com.bokecc.room.drag.model.ChatEntity;
import com.bokecc.room.drag.model.DocLibDocBean;
import com.bokecc.room.drag.model.DocListBean;
import com.bokecc.room.drag.model.DomVideoBean;
import com.bokecc.room.drag.model.MyEBEvent;
import com.bokecc.room.drag.model.VideoStreamView;
import com.bokecc.room.drag.view.base.CCRoomActivity;
import com.bokecc.room.drag.view.board.CCBoardViewGroup;
import com.bokecc.room.drag.view.board.CCBoardViewListener;
import com.bokecc.room.drag.view.chat.ChatView;
import com.bokecc.room.drag.view.chat.SimpleChatView;
import com.bokecc.room.drag.view.dialog.CCCommonDialog;
import com.bokecc.room.drag.view.dialog.CCLowBatteryDialog;
import com.bokecc.room.drag.view.dialog.CCSmartPenDialog;
import com.bokecc.room.drag.view.interact.CCRoomGroupView;
import com.bokecc.room.drag.view.interact.InteractToolManager;
import com.bokecc.room.drag.view.interact.RollDiceView;
import com.bokecc.room.drag.view.menu.CCSoftKBChangeListener;
import com.bokecc.room.drag.view.menu.DocMenuView;
import com.bokecc.room.drag.view.menu.MenuLeftView;
import com.bokecc.room.drag.view.menu.MenuListener;
import com.bokecc.room.drag.view.menu.MenuView;
import com.bokecc.room.drag.view.userlist.UserListViewListener;
import com.bokecc.room.drag.view.video.CCPipView;
import com.bokecc.room.drag.view.video.CCTopView;
import com.bokecc.room.drag.view.video.widget.PipVideoView;
import com.bokecc.room.drag.view.video.widget.StreamVideoView;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.SendReward;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.OkhttpNet.MultipartUploadImageViewRequest;
import com.bokecc.stream.bean.CCStreamSoundLevelInfo;
import com.example.ccbarleylibrary.CCBarLeyCallBack;
import com.google.gson.Gson;
import com.tstudy.blepenlib.BlePenStreamManager;
import com.tstudy.blepenlib.data.BleDevice;
import com.tstudy.blepenlib.data.CoordinateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

/**
 * What the four room screens (teacher, student, assistant, inspector) share.
 */
public abstract class SaasBaseRoomActivity extends CCRoomActivity {

    /**
     * Holds the subclass's simple name, so log lines show which room screen wrote them.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Request code for the courseware picture picker. onActivityResult matches it to send the
     * picked picture to addCoursewareImage.
     */
    private static final int REQUEST_PICK_COURSEWARE_IMAGE = 0x0C4B;

    /**
     * 0 teacher, 1 student, 3 inspector, 4 assistant; each screen sets it in beforeSetContentView.
     */
    protected int mRole;
    /**
     * 0 one-to-many, 1 one-to-one; from the launch's layout mode (roomType 0, or 1 and 2).
     */
    protected int classType;
    /**
     * The local user's mic state: 0 idle, 1 queued, 2 going on the mic, 3 on the mic.
     */
    protected int mMaiStatus;
    /**
     * Place of the local user in the hand-up queue (0 first), -1 when unknown or not queued.
     */
    protected int mQueueIndex = -1;
    /**
     * One-to-one rooms: width and height of the video column on the right, and its right margin.
     */
    protected int W_VIDEO_LIST;
    protected int H_VIDEO_LIST;
    protected int parentMargin;

    /**
     * The local mic and camera as last switched. They change when the menu switches them
     * (operateMic, operateCamera) and when a media event arrives for the local user; the menu
     * reads them back through getMic and getCamera.
     */
    protected boolean audioStatus;
    protected boolean videoStatus;
    /**
     * True while a video is shown in the picture-in-picture window.
     */
    protected boolean havePip;
    protected boolean isAutoHandup;
    /**
     * Set once leaving has begun; the screens then drop further room events.
     */
    protected boolean isExit;
    /**
     * True while the local user's hand is up in the named hand-up mode (lianmai mode 1).
     */
    protected boolean isNamedHandup;
    /**
     * The user's mirror choice. The preview is mirrored only while both this and orientationStatus
     * (the front camera) are true.
     */
    protected boolean mirrorStatus = true;
    /**
     * True until a delayed automatic mic request has been scheduled.
     */
    protected boolean needWait = true;
    /**
     * True for the front camera.
     */
    protected boolean orientationStatus = true;
    /**
     * True once the class views have been set up for a running class.
     */
    protected boolean startLiveed;

    protected View backgroundImage;
    protected View student_room_status_tip;
    protected CCBoardViewGroup mBoardView;
    protected CCTopView mTopVideoManager;
    protected CCPipView mPipVideoManager;
    protected MenuView menuView;
    protected MenuLeftView menuLeftView;
    protected DocMenuView docMenuView;
    protected SimpleChatView simpleChatView;
    protected RollDiceView rollDiceView;
    protected CCRoomGroupView roomGroupView;
    protected InteractToolManager interactToolManager;
    /**
     * The local camera's tile.
     */
    protected VideoStreamView mSelfStreamView;

    /**
     * Registered in initView and unregistered in releaseViewData, which runs its body only once.
     */
    private HomeWatcherReceiver homeWatcherReceiver;
    private CCSmartPenDialog smartPenDialog;
    private CCLowBatteryDialog lowBatteryDialog;
    /**
     * Set once the pen SDK's init succeeds, so later searches skip init. It also guards
     * cancelScan, which is called only after a successful init.
     */
    private boolean penSdkReady;
    /**
     * The pen now connected, or null. The connect callbacks set and clear it on the UI thread;
     * disconnectPen clears it at once.
     */
    private BleDevice connectedPen;
    /**
     * Lets the body of releaseViewData run once, even when a forced exit and a normal leave both
     * reach it.
     */
    private boolean viewDataReleased;
    /**
     * Board margins computed by layoutRoom. The zoom listener restores them when full screen ends,
     * and handleVoteMove offsets the vote window by them.
     */
    private int boardLeft;
    private int boardTop;
    /**
     * Ids of the documents open on the board.
     */
    private Set<String> openDocIds = new HashSet<>();

    @Override
    protected void beforeSetContentView() {
        super.beforeSetContentView();
        // A roomType of 0 gives classType 0. Any other value gives 1, so roomType 1 and 2 both get
        // the one-to-one layout.
        classType = roomType == 0 ? 0 : 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_activity_saas_room;
    }

    /**
     * Roles 0 and 4 (teacher and assistant) count as teachers for menus, chat and teacher rights.
     * Students (1) and inspectors (3) do not.
     */
    private boolean isTeacherRole() {
        return mRole == 0 || mRole == 4;
    }

    @Override
    protected void initView() {
        backgroundImage = findViewById(R.id.cc_room_background);
        student_room_status_tip = findViewById(R.id.cc_room_student_tip);
        rollDiceView = findViewById(R.id.cc_room_roll_dice_view);
        // Found before the menus, because they are handed the board's document menu listener.
        mBoardView = findViewById(R.id.cc_room_board_view);
        mBoardView.setListener(this, boardViewListener);
        // The top strip and the picture-in-picture are set up by initVideoDocManager.
        findViewById(R.id.cc_room_top_view).setVisibility(View.GONE);

        menuView = findViewById(R.id.cc_room_menu_view);
        docMenuView = findViewById(R.id.cc_room_doc_menu_view);
        menuLeftView = findViewById(R.id.cc_room_menu_left_view);
        simpleChatView = findViewById(R.id.cc_room_simple_chat_view);
        // Each class type keeps one menu set and nulls the other: menuView with docMenuView for
        // one-to-many, menuLeftView with simpleChatView for one-to-one. Later code picks the live
        // set by its null checks.
        if (classType == 0) {
            menuLeftView.setVisibility(View.GONE);
            simpleChatView.setVisibility(View.GONE);
            menuLeftView = null;
            simpleChatView = null;
            menuView.setListener(this, isTeacherRole(), menuListener, new SoftKeyBoardChangeListener(), userListViewListener);
            menuView.setUserListRole(mRole);
            docMenuView.bindActivity(this, isTeacherRole(), mBoardView.getDocMenuListener());
            docMenuView.setListener(docMenuClickListener);
        } else {
            menuView.setVisibility(View.GONE);
            docMenuView.setVisibility(View.GONE);
            menuView = null;
            docMenuView = null;
            menuLeftView.setVisibility(View.VISIBLE);
            simpleChatView.setVisibility(View.VISIBLE);
            menuLeftView.setListener(this, isTeacherRole(), menuListener, mBoardView.getDocMenuListener());
            menuLeftView.setListener(leftDocMenuClickListener);
        }
        interactToolManager = new InteractToolManager(this, roomType);

        // The home watcher is fed ACTION_CLOSE_SYSTEM_DIALOGS broadcasts. Only a plain home press
        // reaches clickHomeKey; the switch and long-press callbacks do nothing.
        homeWatcherReceiver = new HomeWatcherReceiver();
        homeWatcherReceiver.setHomeListener(new HomeWatcherReceiver.HomeListener() {
            @Override
            public void onClick() {
                clickHomeKey();
            }

            @Override
            public void onSwitchClick() {
            }

            @Override
            public void onLongClick() {
            }
        });
        registerReceiver(homeWatcherReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * Runs once the room is joined: lays the room out for its class type and gives the board and
     * the menus their data.
     */
    @Override
    protected void initData() {
        CCInteractBean bean = mCCAtlasClient.getInteractBean();
        // Starts clear on joining. updateMaiButton sets it again when a queued mic state arrives.
        isNamedHandup = false;
        // Lays the room out before mBoardView.initData, which is given the board's layout-param
        // width and height and a 16:9 ratio.
        layoutRoom();
        mBoardView.initData(this, mRole, classType == 1, mBoardView.getLayoutParams().width,
                mBoardView.getLayoutParams().height, 16d / 9d);
        mBoardView.setStreamViewRoomType(roomType);
        // Full screen moves the board to the margins the board reports and hides the side column.
        // Leaving full screen puts back boardLeft and boardTop from layoutRoom and shows the
        // column again.
        mBoardView.setOnZoomClickListener(new CCBoardViewGroup.OnZoomClickListener() {
            @Override
            public void zoom(boolean isFullScreen, int marginHorizontal, int marginVertical) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBoardView.getLayoutParams();
                params.leftMargin = isFullScreen ? marginHorizontal : boardLeft;
                params.topMargin = isFullScreen ? marginVertical : boardTop;
                mBoardView.setLayoutParams(params);
                showSideColumn(!isFullScreen);
            }
        });
        // Teachers always publish; a student shows camera controls only while on the mic.
        if (menuView != null) {
            menuView.setCameraStatus(mRole != 1 || mMaiStatus == 3);
        } else {
            menuLeftView.setCameraStatus(mRole != 1 || mMaiStatus == 3);
        }
        // An empty user id applies the room-wide chat setting from the interact bean to the local
        // user.
        updateChatStatus("", bean.isAollowChat());
    }

    /**
     * Sizes the board, the top strip and the one-to-one video column for the screen. The board
     * keeps 16:9.
     */
    private void layoutRoom() {
        int screenWidth = DensityUtil.getWidth(this);
        int screenHeight = DensityUtil.getHeight(this);
        CCTopView topView = findViewById(R.id.cc_room_top_view);
        FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) topView.getLayoutParams();
        int boardWidth;
        int boardHeight;
        if (classType == 0) {
            int topHeight = topView.getTopVideoHeight();
            topParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            topParams.height = topHeight;
            // The board keeps clear of the menu's bottom bars (40dp).
            boardWidth = Math.min(screenWidth, (screenHeight - topHeight - Tools.dipToPixel(40)) * 16 / 9);
            // Example for one-to-many: on a 1920x1080 screen with a 200 px strip and 40dp = 80 px,
            // (1080-200-80)*16/9 = 1422 wide. The height is 1422*9/16 = 799, boardLeft is
            // (1920-1422)/2 = 249 and boardTop is 200. Integer division truncates each step.
            boardHeight = boardWidth * 9 / 16;
            boardLeft = (screenWidth - boardWidth) / 2;
            boardTop = topHeight;
            // docMenuView exists only in one-to-many rooms; it is placed just below the strip.
            FrameLayout.LayoutParams docMenuParams = (FrameLayout.LayoutParams) docMenuView.getLayoutParams();
            docMenuParams.topMargin = topHeight;
            docMenuView.setLayoutParams(docMenuParams);
        } else {
            // One-to-one tiles are a fifth of the screen wide at 4:3 with 10dp margins (VideoAdapter),
            // two of them in a column on the right; the chat sits under them.
            int margin = Tools.dipToPixel(10);
            int tileWidth = (int) (screenWidth * 0.2);
            W_VIDEO_LIST = tileWidth + margin * 2;
            H_VIDEO_LIST = (tileWidth * 3 / 4 + margin) * 2;
            parentMargin = 0;
            topParams.width = W_VIDEO_LIST;
            topParams.height = H_VIDEO_LIST;
            topParams.gravity = Gravity.RIGHT | Gravity.TOP;
            // Example for one-to-one at density 2 on 1920x1080: margin 20, tile 384, so
            // W_VIDEO_LIST is 424 and H_VIDEO_LIST is (288+20)*2 = 616. That leaves 1496 px,
            // giving a board of 841 high and 1495 wide, with boardLeft 0 and boardTop 119. The
            // board stays left of the video column.
            int available = screenWidth - W_VIDEO_LIST;
            boardHeight = Math.min(screenHeight, available * 9 / 16);
            boardWidth = boardHeight * 16 / 9;
            boardLeft = (available - boardWidth) / 2;
            boardTop = (screenHeight - boardHeight) / 2;
        }
        topView.setLayoutParams(topParams);
        FrameLayout.LayoutParams boardParams = (FrameLayout.LayoutParams) mBoardView.getLayoutParams();
        boardParams.leftMargin = boardLeft;
        boardParams.topMargin = boardTop;
        mBoardView.setLayoutParams(boardParams);
        // The margins place the board; the computed size is handed to the board separately.
        mBoardView.setViewSize(boardWidth, boardHeight);
    }

    /**
     * One-to-one rooms: shows or hides the video column and the chat beside the board.
     */
    private void showSideColumn(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        // The strip is hidden in either class type. simpleChatView is null in one-to-many rooms,
        // so there only the strip changes.
        if (mTopVideoManager != null) {
            mTopVideoManager.setVisibility(visibility);
        }
        if (simpleChatView != null) {
            simpleChatView.setVisibility(visibility);
        }
    }

    /**
     * Sets up the top video strip and the picture-in-picture the first time, and shows them and
     * the board for the class.
     */
    protected void initVideoDocManager() {
        // Listeners attach on the first call only. Later calls just make the strip and board
        // visible again. Event 4216 calls this before adding a placeholder, so the strip exists by
        // then.
        if (mTopVideoManager == null) {
            mTopVideoManager = findViewById(R.id.cc_room_top_view);
            mTopVideoManager.setTopViewRoomType(roomType);
            mTopVideoManager.setOnPipTopVideoListerening(new CCTopView.OnPipTopVideoListerening() {
                @Override
                public void onPip(VideoStreamView videoStreamView, int index) {
                    showPip(videoStreamView);
                }
            });
            mPipVideoManager = findViewById(R.id.cc_room_pip_view);
            mPipVideoManager.setOnRestorePipListerening(new CCPipView.OnRestorePipListerening() {
                @Override
                public void restore(PipVideoView pipVideoView) {
                    reStorePipView(pipVideoView);
                }
            });
        }
        mTopVideoManager.setVisibility(View.VISIBLE);
        mBoardView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows what is already in a running class to a late joiner: the published streams, the
     * drawings and the open document and video windows.
     */
    protected void getAllView() {
        // Each already published stream is passed through onInteractEvent as event code 4114, with
        // the stream as obj.
        for (SubscribeRemoteStream stream : mCCAtlasClient.getSubscribeRemoteStreams()) {
            onInteractEvent(new MyEBEvent(4114, stream));
        }
        // The answer lists the class's window operations in order under "data"; the drawings
        // are asked for once the documents they belong to are open.
        new CCGetAllDialogRequest(mCCAtlasClient.getRoomId(), mCCAtlasClient.getUserIdInPusher(),
                mCCAtlasClient.getInteractBean().getLiveId(), new CCGetAllDialogRequest.CCRequestCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                // Posted to the UI thread because the replay touches views. A malformed answer is
                // only logged, and the room then has no history.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing "data" key gives null, which handleDomMessages ignores.
                            // The drawings are still requested in that case.
                            JSONArray operations = new JSONObject(result).optJSONArray("data");
                            handleDomMessages(operations);
                            mBoardView.requestHistoryDrawData();
                        } catch (Exception e) {
                            Tools.handleException(TAG, e);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Tools.log(TAG, "window history failed " + errorCode + ": " + errorMsg);
            }
        });
    }

    /**
     * Before the class starts: opens the room's preview document on the board, if the room has
     * one (preview_document_open 1).
     */
    protected void showPreviewDoc() {
        JSONObject preview = mCCAtlasClient.getPreviewDocJson();
        if (preview == null || preview.optInt("preview_document_open") != 1) {
            return;
        }
        // The preview JSON's keys are copied one by one into a resource-library bean, so the board
        // opens it through openDocFromResourceLib. A missing key comes through as 0 or as empty
        // text (optInt, optString).
        DocLibDocBean docBean = new DocLibDocBean();
        docBean.setId(preview.optString("doc_id"));
        docBean.setName(preview.optString("file_name"));
        docBean.setPageSize(preview.optInt("total_page"));
        docBean.setPicDomain(preview.optString("pic_domain"));
        docBean.setRoomId(preview.optString("rooom_id"));
        docBean.setMode(preview.optInt("mode"));
        docBean.setUseSDK(preview.optInt("use_sdk"));
        mBoardView.setVisibility(View.VISIBLE);
        mBoardView.openDocFromResourceLib(docBean);
    }

    @Override
    protected void onInteractEvent(MyEBEvent event) {
        // Any exception in a case is logged and the event dropped, so one bad event does not stop
        // the screen. This includes a ClassCastException when a payload's type does not match the
        // cast.
        try {
            switch (event.what) {
                case 1:// 聊天出错
                    HDUtil.showToast((String) event.obj);
                    break;
                case 4096:// 聊天消息
                    // One-to-many rooms show chat in the menu; one-to-one rooms show it in the
                    // side chat view.
                    if (menuView != null) {
                        menuView.updateChatList((ChatEntity) event.obj);
                    } else if (simpleChatView != null) {
                        simpleChatView.updateChatList((ChatEntity) event.obj);
                    }
                    break;
                case 4097:// 在线人数：上课人数，旁听人数
                    if (menuView != null) {
                        // Only obj2 is used, and only the one-to-many menu shows it.
                        menuView.setAuditorNumNum((Integer) event.obj2);
                    }
                    break;
                case 4098:// 用户列表
                    refreshUserViews();
                    if (mTopVideoManager != null) {
                        mTopVideoManager.notifyDataSetChanged();
                    }
                    // Students also work out their mic state and queue place again from the list.
                    if (mRole == 1) {
                        sortUser((ArrayList<CCUser>) event.obj);
                    }
                    break;
                case 4101:// 排麦列表
                    refreshUserViews();
                    if (mRole == 1) {
                        sortUser((ArrayList<CCUser>) event.obj);
                    }
                    break;
                case 4102:// 被踢出
                    // Marks the exit as a kick before the one-button exit dialog shows.
                    isKick = true;
                    showExitDialogOneBtn(Tools.getString(R.string.cc_saas_kick_out));
                    break;
                case 4183:// 在别处登录，被挤下线
                    isKick = true;
                    showExitDialogOneBtn(Tools.getString(R.string.cc_saas_force_out));
                    break;
                case 4116:// 流出错
                    HDUtil.showToast(Tools.getString(R.string.cc_saas_subscription_failed));
                    break;
                case 4120:// 重连失败
                    showExitDialogOneBtn(Tools.getString(R.string.cc_class_network_disconnected));
                    break;
                case 4231:// 流服务断开
                    HDUtil.showToast(Tools.getString(R.string.cc_class_network_disconnected));
                    // Only a student who was on the mic (state 3) loses his tile and mic state
                    // when the stream service drops.
                    if (mRole == 1 && mMaiStatus == 3) {
                        updateList4Unpublish();
                    }
                    break;
                case 4182:// 推流失败
                    HDUtil.showToast((String) event.obj);
                    // A failed publish always takes a student's tile and mic state back to idle.
                    if (mRole == 1) {
                        updateList4Unpublish();
                    }
                    break;
                case 4129:
                    startClass();
                    break;
                case 4130:
                    endClass();
                    break;
                case 4131:// 跟随模式
                    Tools.log(TAG, "follow " + event.obj);
                    break;
                case 4132:// 模板切换
                    if (mTopVideoManager != null) {
                        mTopVideoManager.refreashVideoList();
                    }
                    break;
                case 4133:// 某人麦克风
                    onUserMediaChanged((String) event.obj, (Boolean) event.obj2, (Boolean) event.obj3, 0);
                    break;
                case 4134:// 某人摄像头
                    onUserMediaChanged((String) event.obj, (Boolean) event.obj2, (Boolean) event.obj3, 1);
                    break;
                case 4149:// 锁定
                    onUserLocked((String) event.obj, (Boolean) event.obj2);
                    break;
                case 4152:// 插播音视频
                    JSONObject media = (JSONObject) event.obj;
                    JSONObject msg = media.optJSONObject("msg");
                    // A missing "msg" passes an empty file name; the whole media JSON still goes
                    // to the board.
                    mBoardView.startInterludeMedia(msg == null ? "" : msg.optString("filename"), media);
                    break;
                case 4165:// 视频比例
                    setVideoFull((String) event.obj, (String) event.obj2);
                    break;
                case 4166:// 暖场视频
                    // String.valueOf turns a null payload into "null". That is not "warm_close",
                    // so handleWarmVideo treats it as opening.
                    handleWarmVideo(String.valueOf(event.obj));
                    break;
                case 4196:// 插播进度同步
                    mBoardView.syncInterVideo((JSONObject) event.obj);
                    break;
                case 4178:// 奖杯
                case 4179:// 鲜花
                    // Cups and flowers share one path. The one-key reward passes null, which
                    // onReward treats as reaching everyone, the local user included.
                    onReward((SendReward) event.obj);
                    break;
                case 4211:// 一键奖励
                    onReward(null);
                    break;
                case 4180:// 推流统计
                    Tools.log(TAG, "stream stats " + event.obj);
                    break;
                case 4184:// 双师教室
                    Tools.log(TAG, "double teacher " + event.obj);
                    break;
                case 4185:// 双师：画笔权限
                    // In this variant the payload carries only the flag, so the change is applied
                    // to the local user.
                    onAuthDraw(mCCAtlasClient.getUserIdInPusher(), (Boolean) event.obj);
                    break;
                case 4192:// 双师：设为老师
                    onSetTeacherStatus(mCCAtlasClient.getUserIdInPusher(), (Boolean) event.obj);
                    break;
                case 4209:// 举手
                    if (menuView != null) {
                        menuView.updateHandUp((String) event.obj);
                        menuView.updateHandup();
                    }
                    if (mTopVideoManager != null) {
                        mTopVideoManager.updateVideos((String) event.obj, true, 8);
                    }
                    break;
                case 4210:// 用户数据更新
                    refreshUserViews();
                    if (mTopVideoManager != null) {
                        mTopVideoManager.notifyDataSetChanged();
                    }
                    break;
                case 4213:// DOM 操作补偿
                    // A batch of missed operations is replayed in its array order through the
                    // single-message path.
                    handleDomMessages((JSONArray) event.obj);
                    break;
                case 4215:// DOM 操作
                    // The single operation arrives as JSON text and is parsed here. A parse error
                    // ends in the catch below.
                    handleDomMessage(new JSONObject((String) event.obj));
                    break;
                case 4224:// PPT 触发
                    mBoardView.handlePusherPPTTrigger((String) event.obj);
                    break;
                case 4216:// 添加占位图
                    // Creates the strip on first need, so a placeholder can be added even before
                    // the class views exist.
                    initVideoDocManager();
                    mTopVideoManager.addPlaceHolderView((CCUser) event.obj);
                    break;
                case 4217:// 移除占位图
                    if (mTopVideoManager != null) {
                        mTopVideoManager.removePlaceHolderView((CCUser) event.obj);
                    }
                    break;
                case 4227:// 屏幕共享
                    if (menuView != null) {
                        menuView.updateShare((String) event.obj, (Boolean) event.obj2);
                    }
                    break;
                case 4228:// 画笔权限
                    onAuthDraw((String) event.obj, (Boolean) event.obj2);
                    break;
                case 4229:// 设为老师
                    onSetTeacherStatus((String) event.obj, (Boolean) event.obj2);
                    break;
                case 4230:// PPT 权限
                    onPPTTrigger((String) event.obj, (Boolean) event.obj2);
                    break;
                case 4232:// 练习
                    mBoardView.handlePractice((Integer) event.obj, (String) event.obj2, (Integer) event.obj3, false);
                    break;
                case 4240:// 分组
                    if (rollDiceView != null) {
                        // String.valueOf passes a null group on as the text "null" rather than
                        // failing.
                        rollDiceView.setGroupId(String.valueOf(event.obj));
                    }
                    if (roomGroupView != null) {
                        roomGroupView.notifyDataSetChanged();
                    }
                    refreshUserViews();
                    // The tiles show the groups and pause the other groups' streams.
                    if (mTopVideoManager != null) {
                        mTopVideoManager.notifyDataSetChanged();
                    }
                    mBoardView.notifyDataSetChanged();
                    break;
                case 4241:// 音量
                    if (mTopVideoManager != null) {
                        // Remote levels arrive as a list and the local level as one item; both
                        // come in obj2, not obj.
                        mTopVideoManager.notifyDataForSoundLevel((List<CCStreamSoundLevelInfo>) event.obj2);
                    }
                    break;
                case 4242:// 本地音量
                    if (mTopVideoManager != null) {
                        mTopVideoManager.notifyDataForSoundLevel((CCStreamSoundLevelInfo) event.obj2);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Tools.handleException(TAG, e);
        }
    }

    /**
     * Only the one-to-many menu has a user list and a hand-up view, so in one-to-one rooms this
     * does nothing.
     */
    private void refreshUserViews() {
        if (menuView != null) {
            menuView.updateUserList();
            menuView.updateHandup();
        }
    }

    /**
     * A user's mic (type 0) or camera (type 1) was switched; speck tells whether the user did it
     * himself.
     */
    private void onUserMediaChanged(String userId, boolean open, boolean speck, int type) {
        // Both the strip and the board are told, because a user's video may sit in either one.
        if (mTopVideoManager != null) {
            mTopVideoManager.updateVideos(userId, open, speck, type);
        }
        mBoardView.updateVideos(userId, open, speck, type);
        // For the local user, the stored mic or camera flag follows the change, so the menu's
        // getMic and getCamera also reflect switches made by others.
        if (TextUtils.equals(userId, mCCAtlasClient.getUserIdInPusher())) {
            if (type == 0) {
                audioStatus = open;
            } else {
                videoStatus = open;
            }
            if (menuView != null) {
                menuView.updateSelf();
            } else {
                menuLeftView.updateSelf();
            }
        }
        refreshUserViews();
    }

    /**
     * The teacher locked a user on the mic (or unlocked him); a locked user stays on it.
     */
    private void onUserLocked(String userId, boolean lock) {
        if (mTopVideoManager != null) {
            mTopVideoManager.updateVideos(userId, lock, 3);
        }
        mBoardView.updateVideos(userId, lock, false, 3);
        // The local stream object is marked locked as well, but only when the local tile exists
        // and has a stream.
        if (TextUtils.equals(userId, mCCAtlasClient.getUserIdInPusher()) && mSelfStreamView != null
                && mSelfStreamView.getStream() != null) {
            mSelfStreamView.getStream().setLock(lock);
        }
        refreshUserViews();
    }

    /**
     * The teacher showed a board video full size or back; scale "1" is full size.
     */
    private void setVideoFull(String streamId, String scale) {
        // The stream id is turned into its user, because the board addresses videos by user. An id
        // that no stream matches is ignored.
        SubscribeRemoteStream stream = findStream(streamId);
        if (stream != null) {
            // Any scale other than "1", null included, returns the video to normal size.
            mBoardView.updateVideos(stream.getUserId(), "1".equals(scale), false, 11);
        }
    }

    /**
     * The warm-up video before the class: "warm_open" plays it on the board, "warm_close" hides
     * it.
     */
    private void handleWarmVideo(String action) {
        if ("warm_close".equals(action)) {
            mBoardView.hideInterVideo();
            return;
        }
        // The address is fetched each time the video opens. The callback posts to the UI thread
        // before it touches the board.
        mCCAtlasClient.getWarmVideoUrl(new CCAtlasCallBack<Object>() {
            @Override
            public void onSuccess(final Object url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBoardView.setVisibility(View.VISIBLE);
                        mBoardView.startInterVideo(mCCAtlasClient.getInteractBean().getVideoId(), String.valueOf(url),
                                Tools.getString(R.string.cc_video_player), true, true);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                HDUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * A cup or flower was given (to everyone when reward is null): the counts on the tiles and the
     * roster are redrawn, and the local user is told when it is for him.
     */
    private void onReward(SendReward reward) {
        // A null reward counts as being for everyone, so the local user gets the toast too.
        if (reward == null || TextUtils.equals(reward.getUserId(), mCCAtlasClient.getUserIdInPusher())) {
            HDUtil.showToast(Tools.getString(R.string.cc_award_suc));
        }
        if (mTopVideoManager != null) {
            mTopVideoManager.refreashVideoList();
        }
        mBoardView.notifyDataSetChanged();
        refreshUserViews();
    }

    /**
     * Drawing on the board was granted to a user or taken back.
     */
    protected void onAuthDraw(String userId, boolean auth) {
        mBoardView.onAuthDraw(userId, auth);
        if (TextUtils.equals(userId, mCCAtlasClient.getUserIdInPusher())) {
            // The drawing control lives in docMenuView in one-to-many rooms and in menuLeftView in
            // one-to-one rooms.
            if (docMenuView != null) {
                docMenuView.setAuthDraw(auth);
            } else if (menuLeftView != null) {
                menuLeftView.setAuthDraw(auth);
            }
        }
        if (mTopVideoManager != null) {
            mTopVideoManager.updateVideos(userId, auth, 2);
        }
        refreshUserViews();
    }

    /**
     * Teacher rights (documents, tools) were given to a user or taken back; the teachers have
     * them from the start.
     */
    protected void onSetTeacherStatus(String userId, boolean open) {
        if (TextUtils.equals(userId, mCCAtlasClient.getUserIdInPusher())) {
            // Teacher roles go through the board's setup path; other roles get the change as
            // granted teacher rights.
            if (isTeacherRole()) {
                mBoardView.handleOnSetupTeacher(open);
            } else {
                mBoardView.onAuthTeacher(userId, open);
            }
            // Only the one-to-many document menu shows this right.
            if (docMenuView != null) {
                docMenuView.setAuthTeacher(open);
            }
        }
        if (mTopVideoManager != null) {
            mTopVideoManager.updateVideos(userId, open, 4);
        }
        refreshUserViews();
    }

    /**
     * Turning the document pages (PPT trigger) was given to a user or taken back.
     */
    private void onPPTTrigger(String userId, boolean open) {
        mBoardView.onTrigger(userId, open);
        if (TextUtils.equals(userId, mCCAtlasClient.getUserIdInPusher())) {
            setMenuPPTTrigger(open);
        }
        refreshUserViews();
    }

    /**
     * Used both by room events and by the board's own trigger callback, so the menus stay in step
     * with the board.
     */
    private void setMenuPPTTrigger(boolean open) {
        if (docMenuView != null) {
            docMenuView.setPPTTrigger(open);
        } else if (menuLeftView != null) {
            menuLeftView.setPPTTrigger(open);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // 窗口同步（dom_operate_message）
    // /////////////////////////////////////////////////////////////////////////

    private void handleDomMessages(JSONArray messages) {
        // Entries that are not objects are skipped, and the rest are applied in array order. Order
        // matters because later operations (drag, restore, delete) refer to windows that earlier
        // "add" operations opened.
        if (messages == null) {
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message != null) {
                handleDomMessage(message);
            }
        }
    }

    /**
     * Applies one window operation of the class: value.type tells the window kind ("docDone"
     * documents, "insetDone" the inserted media, HDUtil.DOM_TYPE_VIDEO videos, "voteDone" the
     * vote), value.operation what happened, value.rid which window.
     */
    private void handleDomMessage(JSONObject message) {
        JSONObject value = message.optJSONObject("value");
        if (value == null) {
            return;
        }
        String type = value.optString("type");
        String operation = value.optString("operation");
        // Video and inserted-media operations are read from the raw JSON and return early. Only
        // the remaining kinds are parsed by Gson into DomVideoBean.
        if (HDUtil.DOM_TYPE_VIDEO.equals(type)) {
            handleVideoDom(value, operation);
            return;
        }
        if ("insetDone".equals(type)) {
            handleInsetDom(value, operation);
            return;
        }
        DomVideoBean dom = new Gson().fromJson(message.toString(), DomVideoBean.class);
        // The operation is tested before the type: anything starting with "deskVideo" goes to
        // screen sharing whatever its type. A missing operation reads as empty text and ends in
        // handleDocDom's unknown-operation log.
        if (operation.startsWith("deskVideo")) {
            mBoardView.syncDomForShareScreen(dom);
        } else if ("voteDone".equals(type)) {
            handleVoteMove(dom);
        } else {
            handleDocDom(dom.getValue(), operation);
        }
    }

    private void handleDocDom(DomVideoBean.ValueBean value, String operation) {
        String rid = value.getRid();
        switch (operation) {
            case "add":
                // Set.add returns false for a rid already open. A replayed or repeated "add"
                // therefore opens no second window and adds no second list entry.
                if (openDocIds.add(rid)) {
                    mBoardView.setVisibility(View.VISIBLE);
                    mBoardView.addDocView(value, value.getData().getProperty(), true);
                    if (docMenuView != null) {
                        DocListBean docListBean = new DocListBean();
                        docListBean.setId(rid);
                        docListBean.setName(value.getData().getProperty().getFileName());
                        // Type 3 marks a document entry in the list. showDocListItem treats any
                        // type but 1 as a document.
                        docListBean.setType(3);
                        docMenuView.updateDocList(docListBean);
                    }
                }
                break;
            case "drag":
            case "zoom":
                mBoardView.dragDocView(value);
                break;
            case "enlarge":
                mBoardView.reShowDocView(value, rid, "enlarge", false);
                break;
            case "zoomIn":
                mBoardView.reShowDocView(value, rid, "zoomIn", false);
                break;
            case "restore":
                // A restored window is reshown in the state it reports: display 3 (maximised) is
                // reshown enlarged, and anything else as a normal window.
                mBoardView.reShowDocView(value, rid, value.getData().getDisplay() == 3 ? "enlarge" : "zoomIn", false);
                break;
            case "minimize":
                mBoardView.minimizeDocView(rid);
                break;
            case "scroll":
                mBoardView.scrollDocView(value);
                break;
            case "delete":
                // Removed from openDocIds before the board drops it, so the draw-board switch no
                // longer touches it.
                openDocIds.remove(rid);
                mBoardView.removeDocView(rid);
                if (docMenuView != null) {
                    docMenuView.removeDocList(rid);
                }
                break;
            case "backToWhiteBoard":
            case "backToDoc":
                if (docMenuView != null) {
                    // "backToDoc" selects the documents and "backToWhiteBoard" the whiteboard, on
                    // the one-to-many menu only. The board itself is not changed here.
                    docMenuView.selectDrawBoard("backToDoc".equals(operation));
                }
                break;
            default:
                Tools.log(TAG, "unknown document operation " + operation);
                break;
        }
    }

    /**
     * A video tile moved between the top strip and the board (HDUtil.sendTopVideoState, or the
     * double tap's "videoDoubleClickToDoc" / "videoDoubleClickToDefault").
     */
    private void handleVideoDom(JSONObject value, String operation) {
        String streamId = value.optString("rid");
        JSONObject data = value.optJSONObject("data");
        // A missing data or position object gives zeros for all four values. A missing key inside
        // a present position gives NaN from optDouble.
        JSONObject position = data == null ? null : data.optJSONObject("position");
        double left = position == null ? 0 : position.optDouble("left");
        double top = position == null ? 0 : position.optDouble("top");
        double width = position == null ? 0 : position.optDouble("width");
        double height = position == null ? 0 : position.optDouble("height");
        // The local stream is recognised by the interact bean's own stream id. Any other id must
        // resolve through findStream, or the operation is dropped.
        boolean local = TextUtils.equals(streamId, mCCAtlasClient.getInteractBean().getZegoStreamId());
        SubscribeRemoteStream stream = local ? null : findStream(streamId);
        if (!local && stream == null) {
            return;
        }
        String userId = local ? mCCAtlasClient.getUserIdInPusher() : stream.getUserId();
        switch (operation) {
            case "add":
            case "videoDoubleClickToDoc":
                // 1 lays the video out in the board's grid, 0 as a free window.
                int flag = "add".equals(operation) ? 0 : 1;
                if (local) {
                    if (mSelfStreamView != null) {
                        mBoardView.addVideoView(mSelfStreamView, flag, top, left, width, height);
                    }
                } else {
                    mBoardView.addStreamView(stream, flag, top, left, width, height);
                }
                if (mTopVideoManager != null) {
                    mTopVideoManager.updateVideos(userId, true, 12);
                }
                break;
            case "delete":
            case "videoDoubleClickToDefault":
                int removeFlag = "delete".equals(operation) ? 0 : 1;
                if (local) {
                    if (mSelfStreamView != null) {
                        mBoardView.removeVideoView(mSelfStreamView, removeFlag);
                    }
                } else {
                    mBoardView.removeStreamView(stream, removeFlag);
                }
                if (mTopVideoManager != null) {
                    mTopVideoManager.updateVideos(userId, false, 12);
                    mTopVideoManager.updateVideos(userId, false, 10);
                }
                break;
            case "drag":
                // A drag moves only a board window that already exists. The local view comes from
                // the board's local slot, and remote views from its map keyed by stream id.
                StreamVideoView view = local ? mBoardView.getStreamVideoLocalView() : mBoardView.getStreamVideoViews().get(streamId);
                if (view != null) {
                    view.setDragLayoutParams(top, left, width, height);
                }
                break;
            default:
                Tools.log(TAG, "unknown video operation " + operation);
                break;
        }
    }

    /**
     * The inserted audio or video window was moved, resized, shown or hidden.
     */
    private void handleInsetDom(JSONObject value, String operation) {
        JSONObject data = value.optJSONObject("data");
        JSONObject position = data == null ? null : data.optJSONObject("position");
        switch (operation) {
            case "insetMove":
            case "insetChangeBig":
            case "insetChangeSmall":
                // A move and both resizes send the full rectangle; without a position they are
                // ignored.
                if (position != null) {
                    mBoardView.moveInterVideoParams(position.optDouble("left"), position.optDouble("top"),
                            position.optDouble("width"), position.optDouble("height"));
                }
                break;
            case "insetChangeShow":
                mBoardView.showInterVideo();
                break;
            case "insetChangeHide":
                mBoardView.hideInterVideo();
                break;
            default:
                Tools.log(TAG, "unknown media window operation " + operation);
                break;
        }
    }

    private SubscribeRemoteStream findStream(String streamId) {
        // Looks in the strip's stream map first, then in the client's subscribed list by remote
        // stream id, so it also works before the strip exists. Returns null when neither holds the
        // id.
        if (mTopVideoManager != null && mTopVideoManager.getAllSubscribeRemoteStream().containsKey(streamId)) {
            return mTopVideoManager.getAllSubscribeRemoteStream().get(streamId);
        }
        for (SubscribeRemoteStream stream : mCCAtlasClient.getSubscribeRemoteStreams()) {
            if (stream.getRemoteStream() != null && TextUtils.equals(stream.getRemoteStream().getStreamId(), streamId)) {
                return stream;
            }
        }
        return null;
    }

    /**
     * The teacher moved the vote window: it is placed over the same part of the board.
     */
    protected void handleVoteMove(DomVideoBean domVideoBean) {
        DomVideoBean.ValueBean.DataBean.PositionBean position = domVideoBean.getValue().getData().getPosition();
        // Example: board 1600x900 at boardLeft 160 and boardTop 90 on a 1920x1080 screen, position
        // left .25, top .1, width .5, height .4. That gives left 160+400 = 560, right
        // 1920-160-1200 = 560 and bottom 1080-90-450 = 540.
        int boardWidth = mBoardView.getWidthFrameLayout();
        int boardHeight = mBoardView.getHeightFrameLayout();
        int left = boardLeft + (int) (boardWidth * position.getLeft());
        int right = DensityUtil.getWidth(this) - boardLeft - (int) (boardWidth * (position.getLeft() + position.getWidth()));
        int bottom = DensityUtil.getHeight(this) - boardTop - (int) (boardHeight * (position.getTop() + position.getHeight()));
        // Right and bottom are floored at 0 for a window reaching past the screen edge. The top is
        // not passed on.
        interactToolManager.setDocViewMargin(left, Math.max(0, right), Math.max(0, bottom));
    }

    // /////////////////////////////////////////////////////////////////////////
    // 画中画
    // /////////////////////////////////////////////////////////////////////////

    /**
     * A student double-tapped a tile: it is shown large in the picture-in-picture window (half
     * the board wide, 16:9) and its tile says so.
     */
    private void showPip(VideoStreamView videoStreamView) {
        // Only one picture-in-picture is kept: an open one first gives its video back to its tile.
        if (havePip) {
            reStorePipView(mPipVideoManager.getPipVideoView());
        }
        // Example: a board 1280 px wide gives a window of 640x360, placed at 0,0.
        int width = mBoardView.getWidthFrameLayout() / 2;
        int height = width * 9 / 16;
        // A tile with a remote stream is re-subscribed into the window. A tile without one, such
        // as one holding only a render view, is moved in as it is.
        if (videoStreamView.getStream() != null && videoStreamView.getStream().getRemoteStream() != null) {
            mPipVideoManager.addPipView(videoStreamView.getStream(), 0, 0, width, height);
        } else {
            mPipVideoManager.addVideoView(videoStreamView, 0, 0, width, height);
        }
        havePip = true;
        mTopVideoManager.setPipUpdate(true);
        mTopVideoManager.updateVideos(videoStreamView.getUserId(), true, 12);
        mBoardView.setHavePip(true, videoStreamView.getUserId());
    }

    /**
     * Closes the picture-in-picture window; its video goes back to its tile.
     */
    protected void reStorePipView(PipVideoView pipVideoView) {
        if (pipVideoView == null) {
            return;
        }
        // Taken from the window before it is removed, because they say where the video goes back
        // to.
        String userId = pipVideoView.getUserId();
        SubscribeRemoteStream stream = pipVideoView.getSubscribeRemoteStream();
        mPipVideoManager.removePipView();
        havePip = false;
        mTopVideoManager.setPipUpdate(false);
        mTopVideoManager.updateVideos(userId, false, 12);
        if (stream != null && stream.getRemoteStream() != null) {
            // A remote video gets a new render view in its tile.
            mTopVideoManager.updateVideos(userId, false, 10);
        } else {
            // The local preview's view is put back into its tile by redrawing the strip.
            mTopVideoManager.notifyDataSetChanged();
        }
        mBoardView.setHavePip(false, null);
    }

    // /////////////////////////////////////////////////////////////////////////
    // 上下麦
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Shows the local user's mic state on the menus: the camera controls while on the mic, the
     * hand-up count. A hand put up in the named hand-up mode is remembered (isNamedHandup).
     */
    protected void updateMaiButton(int status) {
        mMaiStatus = status;
        // Entering the queue (1) records whether the room uses named hand-up (lianmai mode 1).
        // Leaving (0) or reaching the mic (3) clears it, and going on the mic (2) keeps it.
        if (status == 1) {
            isNamedHandup = mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().getLianmaiMode() == 1;
        } else if (status == 0 || status == 3) {
            isNamedHandup = false;
        }
        boolean showCamera = mRole != 1 || status == 3;
        if (menuView != null) {
            menuView.setCameraStatus(showCamera);
            menuView.updateHandup();
        } else if (menuLeftView != null) {
            menuLeftView.setCameraStatus(showCamera);
            // One-to-one rooms refresh the self entry instead of a hand-up count.
            menuLeftView.updateSelf();
        }
    }

    /**
     * Reads the local user's mic state and queue place from the user list: the queue is the
     * users with a hand up (mic state 1) in the order they raised it.
     */
    protected void sortUser(ArrayList<CCUser> users) {
        if (users == null) {
            return;
        }
        ArrayList<CCUser> queue = new ArrayList<>();
        CCUser self = null;
        for (CCUser user : users) {
            // A user in state 1 without a request time is left out of the queue.
            if (user.getLianmaiStatus() == 1 && !TextUtils.isEmpty(user.getRequestTime())) {
                queue.add(user);
            }
            if (TextUtils.equals(user.getUserId(), mCCAtlasClient.getUserIdInPusher())) {
                self = user;
            }
        }
        Collections.sort(queue, new UserComparator());
        // Example: with the queue sorted as [A, self, B], mQueueIndex is 1. It is -1 both when the
        // local user is not in the list and when he is in it but not queued.
        mQueueIndex = self == null ? -1 : queue.indexOf(self);
        if (self != null) {
            // Accepted (2) and pre-mic (5) both count as going on the mic; an invitation (4)
            // leaves the state as it is.
            int status = self.getLianmaiStatus();
            if (status != 4) {
                updateMaiButton(status == 5 ? 2 : status);
            }
        }
    }

    /**
     * The local user leaves the mic (hands down).
     */
    protected void handDownMai() {
        mCCAtlasClient.handsDown(new CCBarLeyCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The state drops to 0 only after the server accepts. The update is posted to the
                // UI thread because the menus change.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateMaiButton(0);
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                HDUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * Stops publishing the local camera and microphone.
     */
    protected void unpublish() {
        mCCAtlasClient.unpublish(new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateList4Unpublish();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                HDUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * The local user no longer publishes: his tile leaves the top strip and the board, and the
     * menus and the roster show him off the mic.
     */
    protected void updateList4Unpublish() {
        // Without a local tile, only the mic state and the roster change.
        if (mSelfStreamView != null) {
            if (mTopVideoManager != null) {
                mTopVideoManager.removeVideoView(mSelfStreamView);
            }
            // Flag 0 is the same one that a "delete" window operation passes for the local video.
            mBoardView.removeVideoView(mSelfStreamView, 0);
        }
        updateMaiButton(0);
        refreshUserViews();
    }

    /**
     * Chat was allowed or forbidden for one user (userId) or the whole room (empty userId). It
     * applies when it concerns the local user; teachers may always chat.
     */
    protected void updateChatStatus(String userId, boolean allow) {
        // An event for another user changes nothing here.
        if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, mCCAtlasClient.getUserIdInPusher())) {
            return;
        }
        // A non-teacher is muted when the flag forbids chat, or when the client reports a
        // room-wide or personal gag. For example, allow true with the room gagged still disables
        // chat.
        boolean disable = !isTeacherRole() && (!allow || mCCAtlasClient.isRoomGag() || mCCAtlasClient.isGag());
        if (menuView != null) {
            menuView.disableChat(disable);
        } else if (simpleChatView != null) {
            simpleChatView.disableChat(disable);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // 上课 下课 退出
    // /////////////////////////////////////////////////////////////////////////

    /**
     * The class started: the board and the menus start counting the class.
     */
    protected void startClass() {
        // The board starts first, then whichever menu set this class type kept.
        mBoardView.startClass();
        if (menuView != null) {
            menuView.setStatusBar(true);
            menuView.startClass();
        } else if (menuLeftView != null) {
            menuLeftView.setStatusBar(true);
            menuLeftView.startClass();
        }
    }

    /**
     * The class ended: the practice sheet is cleared, the open tools close and the
     * picture-in-picture gives its video back.
     */
    protected void endClass() {
        mBoardView.endClass();
        interactToolManager.closeAllTools();
        if (havePip) {
            reStorePipView(mPipVideoManager.getPipVideoView());
        }
        // Clearing openDocIds stops the draw-board switch from acting on the finished class's
        // documents.
        openDocIds.clear();
    }

    /**
     * Called from the menu's close control.
     */
    protected abstract void onMenuCloseRoom();

    /**
     * Called on a plain home-key press, reported by the receiver registered in initView.
     */
    protected abstract void clickHomeKey();

    /**
     * Ending the class from the menu; only the teacher and the assistant can, other roles ignore
     * it.
     */
    protected void clickEndLiveBtn() {
        Tools.log(TAG, "only a teacher ends the class");
    }

    /**
     * Opening the resource library from the paint tools; only the teacher and the assistant have
     * one, other roles ignore it.
     */
    protected void handleOpenResourceLib() {
        Tools.log(TAG, "no resource library for role " + mRole);
    }

    /**
     * The mic button; only a student has one, other roles ignore it.
     */
    protected void lianmai() {
        Tools.log(TAG, "no mic button for role " + mRole);
    }

    /**
     * The teacher asks to take everyone off the mic; false refuses it.
     */
    protected abstract boolean mDownloadAllMai();

    /**
     * Left by the room (kicked out, network lost): nothing more to tell the room, the screen
     * closes.
     */
    @Override
    protected void forceExit() {
        isExit = true;
        // No leave call is made here, unlike leaveRoom; the screen only releases its views and
        // closes.
        releaseViewData();
    }

    /**
     * Leaves the room, then releases the screen; a failure is shown and the screen stays.
     */
    protected void leaveRoom() {
        mCCAtlasClient.leave(new CCAtlasCallBack<Void>() {
            @Override
            public void onSuccess(Void response) {
                // releaseViewData posts its work to the UI thread itself, so this callback may run
                // on any thread.
                dismissLoading();
                releaseViewData();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dismissLoading();
                HDUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * Releases the room's views and closes the screen; safe to call more than once.
     */
    @Override
    protected void releaseViewData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is read and set only on the UI thread, so two posted releases cannot
                // both pass it.
                if (viewDataReleased) {
                    return;
                }
                viewDataReleased = true;
                // A step may throw on a half-built view; the catch still lets dismissLoading and
                // finish run.
                try {
                    unregisterReceiver(homeWatcherReceiver);
                    interactToolManager.closeAllTools();
                    if (menuView != null) {
                        menuView.onDestory();
                    }
                    if (menuLeftView != null) {
                        menuLeftView.onDestory();
                    }
                    stopPenScan();
                    disconnectPen();
                    if (smartPenDialog != null) {
                        smartPenDialog.close();
                    }
                    if (mPipVideoManager != null) {
                        mPipVideoManager.removeAllView();
                    }
                    if (mTopVideoManager != null) {
                        mTopVideoManager.onClearDatas();
                        mTopVideoManager.setVisibility(View.GONE);
                    }
                    mBoardView.clearAllViewSource(true);
                } catch (Exception e) {
                    Tools.handleException(TAG, e);
                }
                dismissLoading();
                finish();
            }
        });
    }

    /**
     * Closes a dialog of the room if it is open.
     */
    protected void dismissDialog(CCCommonDialog dialog) {
        // isAdded keeps dismiss from running on a dialog that is not shown.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }
    }

    /**
     * Says why camera, microphone and storage are needed before they are asked for; the user
     * lets the request go on or cancels it.
     */
    protected void showRationaleDialog(final PermissionRequest request) {
        CCCommonDialog dialog = new CCCommonDialog();
        dialog.setArguments(dialog.getBundle(Tools.getString(R.string.cc_demo_permission_rationale),
                Tools.getString(R.string.cc_demo_deny), Tools.getString(R.string.cc_demo_allow)));
        dialog.setDialogControlListener(new CCCommonDialog.IDialogControlListener() {
            @Override
            public void clickLeftBtn() {
                // The left button denies and the right one allows, in the same order as the deny
                // and allow strings given to getBundle.
                request.cancel();
            }

            @Override
            public void clickRightBtn() {
                request.proceed();
            }
        });
        dialog.show(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result on to the PermissionsDispatcher helper, which leads to scanBleDevices
        // or scanBleDevicesDenied for the pen search request.
        SaasBaseRoomActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBoardView != null) {
            mBoardView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBoardView != null) {
            mBoardView.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, and results without a content URI, are ignored.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // A chat picture goes to whichever chat this class type kept; the same request code is
        // checked against both.
        if (requestCode == ChatView.REQUEST_PICK_PICTURE && menuView != null) {
            menuView.handlePic(data);
        } else if (requestCode == ChatView.REQUEST_PICK_PICTURE && simpleChatView != null) {
            simpleChatView.handlePic(data);
        } else if (requestCode == REQUEST_PICK_COURSEWARE_IMAGE) {
            addCoursewareImage(data.getData());
        }
    }

    /**
     * Puts a picked picture on the courseware whiteboard: it is uploaded, and its address and
     * size go to the board.
     */
    private void addCoursewareImage(Uri uri) {
        // The picture is first copied into the cache, which gives the upload a file name and
        // length. The copy is deleted once the upload or the address request ends, whether it
        // succeeded or failed.
        final File file = new File(getCacheDir(), "courseware_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            Tools.handleException(TAG, e);
            HDUtil.showToast(Tools.getString(R.string.cc_upload_file_tip));
            return;
        }
        // Only the bounds are decoded (inJustDecodeBounds), so outWidth and outHeight give the
        // picture's size without loading its pixels. They go to the board with the address.
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        mCCAtlasClient.getUpLoadImageUrl(file.getName(), file.length(), new CCAtlasCallBack<String>() {
            @Override
            public void onSuccess(String uploadUrl) {
                new MultipartUploadImageViewRequest(SaasBaseRoomActivity.this, uploadUrl, file, new HashMap<String, String>(),
                        new CCRequestCallback<String>() {
                            @Override
                            public void onSuccess(String answer) {
                                // The cache copy is deleted whatever the answer holds.
                                file.delete();
                                // An answer that is not JSON gives null, and one without a "url"
                                // key gives empty text; either counts as a failed upload.
                                final String url = optUrl(answer);
                                if (TextUtils.isEmpty(url)) {
                                    HDUtil.showToast(Tools.getString(R.string.cc_upload_file_tip));
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBoardView.addCoursewareImageWidget(url, bounds.outWidth, bounds.outHeight);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                file.delete();
                                HDUtil.showToast(Tools.getString(R.string.cc_upload_file_tip));
                            }
                        });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                file.delete();
                HDUtil.showToast(Tools.getString(R.string.cc_upload_file_tip));
            }
        });
    }

    /**
     * Returns null for text that is not a JSON object, and empty text when the "url" key is
     * missing.
     */
    private String optUrl(String answer) {
        try {
            return new JSONObject(answer).optString("url");
        } catch (Exception e) {
            return null;
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // 智能笔
    // /////////////////////////////////////////////////////////////////////////

    private void showSmartPenDialog() {
        // Built once and laid over the whole content view; later calls only show the hint panel
        // again.
        if (smartPenDialog == null) {
            smartPenDialog = new CCSmartPenDialog(this);
            smartPenDialog.initData(mBoardView.getWidthFrameLayout(), Tools.dipToPixel(20));
            smartPenDialog.setListener(smartPenListener);
            ((ViewGroup) findViewById(android.R.id.content)).addView(smartPenDialog,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        smartPenDialog.showResult(CCSmartPenDialog.RESULT_HINT);
    }

    /**
     * Looks for smart pens (the location permission is granted).
     */
    void scanBleDevices() {
        // Reached after the location permission is granted. The dialog is made first because the
        // scan callbacks write into it.
        showSmartPenDialog();
        smartPenDialog.onScanStarted(true);
        startPenScan();
    }

    /**
     * The location permission a pen search needs was refused.
     */
    void scanBleDevicesDenied() {
        HDUtil.showToast(Tools.getString(R.string.cc_demo_permission_denied));
        if (smartPenDialog != null) {
            smartPenDialog.showResult(CCSmartPenDialog.RESULT_FAILURE);
        }
    }

    /**
     * Searches for pens once the pen SDK has accepted the room's licence (the launch's
     * BleLicenseKey bytes); a refused licence ends the search with the failure panel.
     */
    private void startPenScan() {
        if (penSdkReady) {
            scanPens();
            return;
        }
        // mBleLicense comes from the launch. Init runs on each search until it first succeeds;
        // after that, searches go straight to scanPens.
        BlePenStreamManager.getInstance().init(getApplicationContext(), mBleLicense, new BlePenStreamManager.InitCallback() {
            @Override
            public void onInitSuccess() {
                penSdkReady = true;
                scanPens();
            }

            @Override
            public void onInitFailure(final String reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HDUtil.showToast(reason);
                        smartPenDialog.showResult(CCSmartPenDialog.RESULT_FAILURE);
                    }
                });
            }
        });
    }

    private void scanPens() {
        BlePenStreamManager.getInstance().scan(new BlePenStreamManager.ScanCallback() {
            @Override
            public void onScanning(final BleDevice device) {
                // Each found pen is added to the dialog as it arrives, posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        smartPenDialog.onScanning(device);
                    }
                });
            }

            @Override
            public void onScanFinished(final List<BleDevice> devices) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A search that found nothing offers to search again.
                        smartPenDialog.showResult(devices.isEmpty() ? CCSmartPenDialog.RESULT_FAILURE
                                : CCSmartPenDialog.RESULT_SCAN_RESULT);
                    }
                });
            }
        });
    }

    private void stopPenScan() {
        if (penSdkReady) {
            BlePenStreamManager.getInstance().cancelScan();
        }
    }

    /**
     * Connects a found pen; its strokes then go to the practice sheet on the board.
     */
    private void connectPen(BleDevice device) {
        // Searching stops before the connect attempt.
        stopPenScan();
        BlePenStreamManager.getInstance().connect(device, new BlePenStreamManager.ConnectCallback() {
            @Override
            public void onConnectSuccess(final BleDevice device) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connectedPen = device;
                        smartPenDialog.onConnectSuccess(device);
                        mBoardView.connectBleSuccess();
                    }
                });
            }

            @Override
            public void onConnectFail(BleDevice device, final String reason) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HDUtil.showToast(reason);
                        smartPenDialog.showResult(CCSmartPenDialog.RESULT_FAILURE);
                    }
                });
            }

            @Override
            public void onDisConnected(final BleDevice device) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connectedPen = null;
                        smartPenDialog.onDisConnected(device);
                        mBoardView.disconnectBleSuccess();
                    }
                });
            }

            @Override
            public void onCoordDraw(final CoordinateInfo coordinateInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBoardView.onCoordDraw(coordinateInfo);
                    }
                });
            }

            @Override
            public void onRemainBatteryAndMemory(final int battery, final int memory) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        smartPenDialog.onRemainBatteryAndMemory(battery, memory);
                        mBoardView.checkBattery(battery);
                    }
                });
            }

            @Override
            public void onWarnActiveReport(final int warnId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The low-battery dialog shows on the board, hidden until a warning of 5.
                        if (lowBatteryDialog == null) {
                            lowBatteryDialog = new CCLowBatteryDialog(SaasBaseRoomActivity.this);
                            lowBatteryDialog.initData(mBoardView.getWidthFrameLayout(), Tools.dipToPixel(20));
                            lowBatteryDialog.setVisibility(View.GONE);
                            ((ViewGroup) findViewById(android.R.id.content)).addView(lowBatteryDialog,
                                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                        lowBatteryDialog.onWarnActiveReport(warnId);
                        mBoardView.onWarnActiveReport(warnId);
                    }
                });
            }
        });
    }

    private void disconnectPen() {
        // Does nothing when no pen is connected. Otherwise it clears connectedPen and tells the
        // board at once, without waiting for onDisConnected.
        if (connectedPen != null) {
            BlePenStreamManager.getInstance().disconnect(connectedPen);
            connectedPen = null;
            mBoardView.disconnectBleSuccess();
        }
    }

    /**
     * Routes the dialog's buttons: searching goes through the permission check, while closing or
     * stopping only cancels the scan.
     */
    private CCSmartPenDialog.SmartPenListener smartPenListener = new CCSmartPenDialog.SmartPenListener() {
        @Override
        public void closeWindow() {
            stopPenScan();
        }

        @Override
        public void scanBleDevices() {
            SaasBaseRoomActivityPermissionsDispatcher.scanBleDevicesWithPermissionCheck(SaasBaseRoomActivity.this);
        }

        @Override
        public void connectBleDevice(BleDevice device) {
            connectPen(device);
        }

        @Override
        public void disconnectBleDevice() {
            disconnectPen();
        }

        @Override
        public void stopScan() {
            stopPenScan();
        }
    };

    // /////////////////////////////////////////////////////////////////////////
    // 视图的监听
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Keeps the room usable while a soft keyboard is up: the video strip and the
     * picture-in-picture step aside for the input, and come back when it goes.
     */
    public class SoftKeyBoardChangeListener implements CCSoftKBChangeListener {
        @Override
        public void onSoftKeyBoardChange(boolean isShow) {
            // INVISIBLE rather than GONE keeps the views' space, so the layout does not shift
            // while typing.
            int visibility = isShow ? View.INVISIBLE : View.VISIBLE;
            // The strip comes back only once the class views are set up (startLiveed), so closing
            // a keyboard before class does not make it visible.
            if (mTopVideoManager != null && startLiveed) {
                mTopVideoManager.setVisibility(visibility);
            }
            if (mPipVideoManager != null) {
                mPipVideoManager.setVisibility(visibility);
            }
        }
    }

    private CCBoardViewListener boardViewListener = new CCBoardViewListener() {
        @Override
        public void addDocList(DocListBean docListBean) {
            // Documents opened from the board itself are recorded too, so openDocIds covers both
            // the board's openings and the room's.
            openDocIds.add(docListBean.getId());
            if (docMenuView != null) {
                docMenuView.updateDocList(docListBean);
            }
        }

        @Override
        public void removeDocList(String fileId) {
            openDocIds.remove(fileId);
            if (docMenuView != null) {
                docMenuView.removeDocList(fileId);
            }
        }

        @Override
        public void selectItemView(String fileId) {
            if (docMenuView != null) {
                docMenuView.selectItemView(fileId);
            }
        }

        @Override
        public void connectNow() {
            // Starting a pen connection from the board goes through the same permission check as
            // the dialog's search button.
            SaasBaseRoomActivityPermissionsDispatcher.scanBleDevicesWithPermissionCheck(SaasBaseRoomActivity.this);
        }

        @Override
        public void showConnectStatus() {
            showSmartPenDialog();
        }

        @Override
        public void openResourceLib() {
            handleOpenResourceLib();
        }

        @Override
        public void openImageToCourseWareView() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The picked picture comes back through onActivityResult under
            // REQUEST_PICK_COURSEWARE_IMAGE.
            startActivityForResult(intent, REQUEST_PICK_COURSEWARE_IMAGE);
        }

        @Override
        public void changeSize(boolean isFullScreen) {
            if (smartPenDialog != null) {
                smartPenDialog.setIsFullScreen(isFullScreen);
            }
        }

        @Override
        public void onDocSoftKeyBoardChange(boolean keyBoardShow) {
            // A new listener each time is enough, because it keeps no state of its own.
            new SoftKeyBoardChangeListener().onSoftKeyBoardChange(keyBoardShow);
        }

        @Override
        public void onTrigger(String userId, boolean onTrigger) {
            if (TextUtils.equals(userId, mCCAtlasClient.getUserIdInPusher())) {
                setMenuPPTTrigger(onTrigger);
            }
        }
    };

    /**
     * Shows the chosen entry of the document list: the inserted media (type 1) or a document,
     * brought to the front of the board.
     */
    private void showDocListItem(DocListBean listBean) {
        if (listBean.getType() == 1) {
            mBoardView.showInterVideo();
        } else {
            // The list reshows the window with no value and true as its last flag; the draw-board
            // switch passes false.
            mBoardView.reShowDocView(null, listBean.getId(), "", true);
        }
    }

    /**
     * The whiteboard (true) or the documents (false) are shown: the documents are minimised or
     * shown again.
     */
    private void showDrawBoard(boolean drawBoard) {
        // Acts on every id in openDocIds, so documents opened by the board and by room operations
        // are both covered.
        for (String docId : openDocIds) {
            if (drawBoard) {
                mBoardView.minimizeDocView(docId);
            } else {
                mBoardView.reShowDocView(null, docId, "", false);
            }
        }
        if (docMenuView != null) {
            // The menu selects documents when drawBoard is false, the opposite of the argument.
            docMenuView.selectDrawBoard(!drawBoard);
        }
    }

    private DocMenuView.DocMenuClickListener docMenuClickListener = new DocMenuView.DocMenuClickListener() {
        @Override
        public void onMenuVisiable(DocListBean listBean) {
            showDocListItem(listBean);
        }

        @Override
        public void onMenuDocList(boolean boo) {
            // Opening the document list closes the menu's other windows.
            if (boo && menuView != null) {
                menuView.closeAllWindow();
            }
        }

        @Override
        public void goDrawBoard() {
            showDrawBoard(true);
        }

        @Override
        public void goDocView() {
            showDrawBoard(false);
        }
    };

    private MenuLeftView.DocMenuClickListener leftDocMenuClickListener = new MenuLeftView.DocMenuClickListener() {
        @Override
        public void onMenuVisiable(DocListBean listBean) {
            showDocListItem(listBean);
        }

        @Override
        public void onMenuDocList(boolean boo) {
            if (boo) {
                menuLeftView.closeAllWindow();
            }
        }

        @Override
        public void goDrawBoard() {
            showDrawBoard(true);
        }

        @Override
        public void goDocView() {
            showDrawBoard(false);
        }
    };

    private UserListViewListener userListViewListener = new UserListViewListener() {
        @Override
        public boolean downloadAllMai() {
            // The user list asks the screen before taking everyone off the mic; the subclass's
            // answer is returned as it is.
            return mDownloadAllMai();
        }
    };

    /**
     * The menus' mic, camera, mirror, class time, end-class and close controls act on the local
     * user and the room.
     */
    private MenuListener menuListener = new MenuListener() {
        @Override
        public String getRoomName() {
            return mCCAtlasClient.getRoomId();
        }

        @Override
        public boolean getMic() {
            return audioStatus;
        }

        @Override
        public boolean getCamera() {
            return videoStatus;
        }

        @Override
        public boolean getCameraType() {
            return orientationStatus;
        }

        @Override
        public long getStartTime() {
            String liveTime = mCCAtlasClient.getLiveTime();
            // The live time is text in milliseconds, the same unit as currentTimeMillis. Empty
            // text makes the class clock start now.
            return TextUtils.isEmpty(liveTime) ? System.currentTimeMillis() : Long.parseLong(liveTime);
        }

        @Override
        public void operateMic(boolean isOpen) {
            // The flag is stored before the client call, so getMic reports the requested state.
            audioStatus = isOpen;
            if (isOpen) {
                mCCAtlasClient.enableAudio(true);
            } else {
                mCCAtlasClient.disableAudio(true);
            }
        }

        @Override
        public void operateCamera(boolean isOpen) {
            videoStatus = isOpen;
            if (isOpen) {
                mCCAtlasClient.enableVideo(true);
            } else {
                mCCAtlasClient.disableVideo(true);
            }
        }

        @Override
        public void operateCameraType(boolean isFront) {
            // switchCamera is called only when the wanted side differs from orientationStatus, so
            // choosing the same side again does not flip the camera.
            if (isFront != orientationStatus) {
                mCCAtlasClient.switchCamera();
                orientationStatus = isFront;
            }
            // Only the front camera is mirrored.
            mCCAtlasClient.setLocalVideoMirror(isFront && mirrorStatus);
        }

        @Override
        public boolean getMirror() {
            return mirrorStatus;
        }

        @Override
        public void operateMirror(boolean isMirror) {
            mirrorStatus = isMirror;
            // Example: isMirror true with the back camera still sends false, because
            // orientationStatus is false.
            mCCAtlasClient.setLocalVideoMirror(orientationStatus && isMirror);
        }

        @Override
        public void endLive() {
            clickEndLiveBtn();
        }

        @Override
        public void closeRoom() {
            onMenuCloseRoom();
        }

        @Override
        public void lianmai() {
            // The qualified call reaches the activity's lianmai, not this listener's own method of
            // the same name.
            SaasBaseRoomActivity.this.lianmai();
        }
    };
}
