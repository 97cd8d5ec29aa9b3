/*
 * Maintains the strip of video tiles along the top of the classroom and keeps it in step with the
 * room's streams and user list. A single CopyOnWriteArrayList of VideoStreamView entries backs the
 * VideoAdapter, and every add or remove goes through notifyItemChanged, which can skip an already
 * listed stream id, appends, re-sorts by join time, refreshes the adapter and, in the one-to-many
 * layout, resizes tiles to fit the width. Remote streams arrive through addStreamView, which
 * either renders an already subscribed stream or subscribes and finishes in SubCallBack on the UI
 * thread. Placeholders and the local stream come through addPlaceHolderView and addVideoView. In
 * the one-to-one layouts (saasType 1 or 2) the list acts as fixed slots that are refilled or
 * blanked rather than removed, and setTopViewRoomType must run before anything touches the
 * adapter.
 */
package com.bokecc.room.drag.view.video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bokecc.common.utils.DensityUtil;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.common.utils.TimeComparator;
import com.bokecc.room.drag.common.utils.TimeComparator1V1;
import com.bokecc.room.drag.model.VideoStreamView;
import com.bokecc.room.drag.view.video.adapter.VideoAdapter;
import com.bokecc.room.drag.view.widget.CenterRecyclerView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.common.exception.StreamException;
import com.bokecc.stream.bean.CCStream;
import com.bokecc.stream.bean.CCStreamSoundLevelInfo;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CCTopView extends FrameLayout {

    private final String TAG = CCTopView.class.getName();
    protected Context context;
    /**
     * The list of tiles shown in order. The adapter is bound to this same object in
     * initRecyclerView and showScreen, so changes here appear after an adapter notify. In the
     * one-to-one layouts, index 0 and index 1 are treated as fixed slots once the list holds two
     * entries.
     */
    protected CopyOnWriteArrayList<VideoStreamView> mVideoStreamViews = new CopyOnWriteArrayList<>();
    /**
     * Keyed by remote stream id. Filled in addStreamView before anything else happens, emptied per
     * stream in removeStreamView, and handed out as the live map by getAllSubscribeRemoteStream.
     */
    protected ConcurrentHashMap<String, SubscribeRemoteStream> mMoveVideoStreamViews = new ConcurrentHashMap<>();//存所有视频流信息
    /**
     * Null until setTopViewRoomType runs, so every method that calls update or
     * notifyDataSetChanged on it needs that call first.
     */
    protected VideoAdapter mVideoAdapter;
    protected CenterRecyclerView videosRecyclerView;
    protected CCAtlasClient mCCAtlasClient;
    protected int mRole;
    protected int saasType = 0;//0：1V多；1、2：1V1
    private VideoStreamView mDocVideoStreamView;
    private FrameLayout frameLayout;
    private OnPipTopVideoListerening mOnPipVideoListerening;
    private boolean pipUpdate = false;
    /**
     * Stream ids registered here are the only ones whose successful subscription is reported to
     * onSubStreamStateListener in SubCallBack. The map can be replaced wholesale through
     * setDomHistoryHashMap.
     */
    private ConcurrentHashMap<String, String> domHistoryHashMap = new ConcurrentHashMap<>();
    /**
     * Fixed join-time strings given to the teacher, to a teacher stream flagged by getHasImprove,
     * and to the assistant (role 4) in place of their real join time. These are the values the
     * comparators in videoStreamViewSort see for those tiles.
     */
    private String TEACHER_TIME = "2000-01-01 00.00.00";
    private String ASSIST_TIME = "2000-01-02 00.00.00";
    private String TEACHER_ASSIST_TIME = "2000-01-01 00.00.01";
    /**
     * Tile height in pixels. The default is replaced in initTopVideoHeight during construction,
     * and the value is passed to the adapter and used to derive tile width in notifyItemChanged.
     */
    private int TOP_VIDEO_DISTANCE = 47;
    private OnVideoTopToDocListerening mOnVideoTopToDocListerening;

    /**
     * All three constructors take the client singleton before initView, because later calls read
     * the role, the interact settings and the renderers from it.
     */
    public CCTopView(@NonNull Context context) {
        super(context);
        mCCAtlasClient = CCAtlasClient.getInstance();
        initView(context);
    }

    public CCTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mCCAtlasClient = CCAtlasClient.getInstance();
        initView(context);
    }

    public CCTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCCAtlasClient = CCAtlasClient.getInstance();
        initView(context);
    }

    /**
     * Inflates the layout into this FrameLayout and looks up the container and the recycler. The
     * adapter is not created here; that waits for setTopViewRoomType, because layout direction and
     * adapter behaviour depend on saasType.
     */
    protected void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cc_top_view_layout_h, this);
        this.context = context;
        frameLayout = (FrameLayout) findViewById(R.id.top_framelayout);
        videosRecyclerView = (CenterRecyclerView) findViewById(R.id.id_top_videos);
        initTopVideoHeight();
    }

    /**
     * 顶部视频高度按屏幕高度的比例计算
     */
    private void initTopVideoHeight() {
        int screenHeight = Tools.getScreenHeight();
        // Example: a screen height of 1080 gives 1080 * 0.12533334 = 135.36, which is truncated to
        // a height of 135.
        TOP_VIDEO_DISTANCE = (int) (screenHeight * 0.12533334f);
    }

    public int getTopVideoHeight() {
        return TOP_VIDEO_DISTANCE;
    }

    /**
     * Sets the layout mode, caches the local role and builds the adapter and recycler. If it is
     * called again, a new adapter replaces the old one, and the new one is bound to the same tile
     * list.
     */
    public void setTopViewRoomType(int option) {
        saasType = option;
        mRole = mCCAtlasClient.getRole();
        initRecyclerView();
    }

    private void initRecyclerView() {
        mVideoAdapter = new VideoAdapter(context, saasType, TOP_VIDEO_DISTANCE);
        mVideoAdapter.bindDatas(mVideoStreamViews);
        // Tile picture-in-picture taps are forwarded to the listener registered through
        // setOnPipTopVideoListerening. When no listener is set, the tap is dropped.
        mVideoAdapter.setOnPipVideoListerening(new VideoAdapter.OnPipVideoListerening() {
            @Override
            public void onPip(VideoStreamView streamView, int index) {
                if (mOnPipVideoListerening != null) {
                    mOnPipVideoListerening.onPip(streamView, index);
                }
            }
        });
        mVideoAdapter.setHasStableIds(true);

        // The one-to-many mode lays tiles out in a row, and both one-to-one modes stack them in a
        // column.
        if (saasType == 0) {
            videosRecyclerView.setLinearLayoutHorizontal();
        } else {
            videosRecyclerView.setLinearLayoutVERTICAL();
        }
        videosRecyclerView.setPushRefreshEnable(false);
        videosRecyclerView.setPullRefreshEnable(false);
        // Pull refresh and load more are both disabled. The listener only ends any started load at
        // once, so the recycler never waits in a loading state.
        videosRecyclerView.setOnPullLoadMoreListener(new CenterRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                videosRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onLoadMore() {
                videosRecyclerView.setPullLoadMoreCompleted();
            }
        });
        videosRecyclerView.setAdapter(mVideoAdapter);
    }

    /**
     * 更新流状态
     *
     * @param userId
     * @param isOpen
     * @param type   0：麦克风；1：摄像头；2：白板权限
     */
    public void updateVideos(String userId, boolean isOpen, int type) {
        synchronized (this) {
            for (int i = 0; i < mVideoStreamViews.size(); i++) {
                VideoStreamView videoStreamView = mVideoStreamViews.get(i);
                if (videoStreamView.getUserId() != null && videoStreamView.getUserId().equals(userId)) {
                    updateVideoCommon(videoStreamView, isOpen, type, i);
                    break;
                }
            }
        }
    }

    /**
     * Type codes handled here: 0 audio, 1 video, 2 draw, 3 lock, 4 teacher setup, 8 hand raised, 9
     * loading, 10 placeholder and 12 picture-in-picture tip. Codes 0 to 4 dereference getStream,
     * so they need a tile with a stream. Any other code, such as 14 or 15 used elsewhere, changes
     * no field and only passes the type to the adapter at index i.
     */
    private void updateVideoCommon(VideoStreamView videoStreamView, boolean isOpen, int type, int i) {
        if (type == 0) {
            videoStreamView.getStream().setAllowAudio(isOpen);
        } else if (type == 1) {
            videoStreamView.getStream().setAllowVideo(isOpen);
        } else if (type == 2) {
            videoStreamView.getStream().setAllowDraw(isOpen);
        } else if (type == 3) {
            videoStreamView.getStream().setLock(isOpen);
        } else if (type == 4) {
            videoStreamView.getStream().setSetupTeacher(isOpen);//老师设置
        } else if (type == 8) {
            videoStreamView.setShowHandUp(isOpen);//举手
        } else if (type == 9) {
            videoStreamView.setShowVideoLoading(isOpen);//loading
        } else if (type == 10) {
            videoStreamView.setShowPlaceHolder(isOpen);//展示占位图
            // Hiding the placeholder re-renders the tile. A tile without a stream reassigns its
            // current texture. A tile with a stream gets a fresh render of its remote stream from
            // setSubRender2, using the room mirror setting.
            if (!isOpen) {
                //1V1中类型为0的视图不重新渲染
                if (saasType != 1 && saasType != 2 || videoStreamView.getType() != 0) {
                    if (videoStreamView.getStream() == null) {
                        videoStreamView.setTexture(videoStreamView.getTexture());
                    } else {
                        videoStreamView.setTexture(mCCAtlasClient.setSubRender2(context, videoStreamView.getStream().getRemoteStream(), 1, mCCAtlasClient.getInteractBean().isRoomMirror()));
                    }
                }
            }
        } else if (type == 12) {
            videoStreamView.setShowPipTip(isOpen);
        }
        mVideoAdapter.update(i, videoStreamView, type);
    }

    /**
     * 更新流状态
     *
     * @param userId
     * @param isOpen
     * @param type   0：麦克风；1：摄像头；2：白板权限
     */
    public void updateVideos(String userId, String isOpen, int type) {
        synchronized (this) {
            for (int i = 0; i < mVideoStreamViews.size(); i++) {
                VideoStreamView videoStreamView = mVideoStreamViews.get(i);
                if (videoStreamView.getUserId() != null && videoStreamView.getUserId().equals(userId)) {
                    videoStreamView.setCameraAngle(isOpen);
                    mVideoAdapter.update(i, videoStreamView, type);
                    break;
                }
            }
        }
    }

    /**
     * 更新本地的视频列表
     *
     * @param userId
     * @param isOpen
     * @param isSub
     * @param type   0：麦克风；1：摄像头；2：白板权限
     */
    public void updateVideos(String userId, boolean isOpen, boolean isSub, int type) {
        for (int i = 0; i < mVideoStreamViews.size(); i++) {
            VideoStreamView videoStreamView = mVideoStreamViews.get(i);
            if (videoStreamView.getUserId() != null && videoStreamView.getUserId().equals(userId) && videoStreamView.getStream() != null) {
                if (type == 0) {
                    if (videoStreamView.getStream() == null) {
                        break;
                    }
                    // == binds tighter than ^, so this is isAllowAudio() XOR !isOpen, which is
                    // true exactly when the audio state already equals isOpen. For example, audio
                    // on and isOpen true gives true XOR false, which is true, so the loop stops
                    // with no change, no toast and no adapter update.
                    if (videoStreamView.getStream().isAllowAudio() ^ isOpen == false) {
                        break;
                    }
                    videoStreamView.getStream().setAllowAudio(isOpen);
                    // The toast is shown only when the change targets the local pushing user, did
                    // not come from a subscription (isSub false), and the local role is not 4.
                    if (mCCAtlasClient.getUserIdInPusher().equals(userId) && isSub == false && mCCAtlasClient.getRole() != 4) {
                        HDUtil.showToast(Tools.getString(isOpen ? R.string.cc_saas_teacher_open_mic : R.string.cc_saas_teacher_close_mic));
                    }

                } else if (type == 1) {
                    videoStreamView.getStream().setAllowVideo(isOpen);
                } else if (type == 2) {
                    videoStreamView.getStream().setAllowDraw(isOpen);
                } else if (type == 3) {
                    videoStreamView.getStream().setLock(isOpen);
                } else if (type == 4) {
                    videoStreamView.getStream().setSetupTeacher(isOpen);//老师设置
                }
                mVideoAdapter.update(i, videoStreamView, type);
                break;
            }
        }
    }


    /**
     * Registers a remote stream and attaches it to a tile. In the one-to-many mode a tile is
     * matched by user id, and in one-to-one by role. If no tile matches in one-to-many, a new one
     * is created. If none matches in one-to-one, the method returns with only the map entry
     * recorded. A StreamException from any step is printed, and the stream stays in
     * mMoveVideoStreamViews because the put comes first.
     */
    public synchronized void addStreamView(SubscribeRemoteStream stream) {
        try {
            VideoStreamView videoStreamView = null;
            mMoveVideoStreamViews.put(stream.getRemoteStream().getStreamId(), stream);
            for (VideoStreamView view : mVideoStreamViews) {
                // Every existing tile is flagged, not only the matching one. If several tiles
                // match, the last one in list order wins.
                view.setAddViewGroup(true);//点击事件

                if ((saasType == 0) && view.getUserId().equals(stream.getUserId())) {
                    videoStreamView = view;
                } else if (saasType == 1 || saasType == 2) {
                    if (view.getRole() == stream.getUserRole()) {
                        videoStreamView = view;
                    }
                }
            }
            // The stream arrived before any placeholder for its user. The new tile shows loading
            // and gets a join time chosen like addPlaceHolderView's. It is added while it still
            // has no stream, so the duplicate check in notifyItemChanged is skipped for it.
            if (videoStreamView == null && (saasType == 0)) {//1v多没有流的时候
                videoStreamView = new VideoStreamView();
                videoStreamView.setUserName(stream.getUserName());
                videoStreamView.setUserId(stream.getUserId());
                videoStreamView.setRole(stream.getUserRole());
                videoStreamView.setShowVideoLoading(true);
                videoStreamView.setShowPipTip(false);
                if (videoStreamView.getRole() == 0) {
                    if (stream.getRemoteStream().getHasImprove()) {
                        videoStreamView.setJoinTime(TEACHER_ASSIST_TIME);
                    } else {
                        videoStreamView.setJoinTime(TEACHER_TIME);
                    }
                } else if (videoStreamView.getRole() == 4) {
                    videoStreamView.setJoinTime(ASSIST_TIME);
                } else {
                    videoStreamView.setJoinTime(mCCAtlasClient.getUserJoinTime(stream.getUserId()));
                }
                notifyItemChanged(videoStreamView, mVideoStreamViews.size(), true);
                Tools.log("notifyItemChanged", "流先来:" + stream.getRemoteStream().getHasImprove() + "-id-:" + stream.getRemoteStream().getStreamId());
            }
            if (videoStreamView == null) {
                return;
            }
            // The tile is marked as a remote stream (type 1) here. Both one-to-one re-render paths
            // skip only tiles of type 0.
            videoStreamView.setStream(stream);
            videoStreamView.setType(1);
            videoStreamView.setShowPipTip(false);
            videoStreamView.setAddViewGroup(true);

            // An already subscribed stream is rendered straight away. Otherwise SubscribeStream2
            // is started, and SubCallBack finishes the setup asynchronously.
            boolean isSubFlag = mCCAtlasClient.isSubscribeStream(stream.getRemoteStream());
            if (isSubFlag) {//已订阅则直接渲染，否则先订阅
                if (stream != null && stream.getRemoteStream().getSurfaceView() != null) {
                    videoStreamView.setTexture(mCCAtlasClient.setSubRender2(context,
                            videoStreamView.getStream().getRemoteStream(),
                            1,
                            mCCAtlasClient.getInteractBean().isRoomMirror()));
                }
                // A non-teacher stream is muted when the room-wide allow-audio setting is off, so
                // it follows the room setting until user settings override it.
                if (videoStreamView.getStream().getUserRole() != 0 && mCCAtlasClient.getInteractBean() != null && !mCCAtlasClient.getInteractBean().isAllAllowAudio()) {//非老师 & 当前未开启公麦设置
                    videoStreamView.getStream().setAllowAudio(mCCAtlasClient.getInteractBean().isAllAllowAudio());
                }
                int role = videoStreamView.getStream().getUserRole();
                int size;
                // Teacher (0) and assistant (4) get position 0, and others the current size.
                // notifyItemChanged only clamps this value and appends, so the final order comes
                // from the join-time sort.
                if (role == 0 || role == 4) {
                    size = 0;
                } else {
                    if (mVideoStreamViews == null) {
                        return;
                    }
                    size = mVideoStreamViews.size();
                }
                if (mVideoStreamViews != null && videoStreamView != null) {
                    // If this tile is already listed with the same stream id, notifyItemChanged
                    // returns without adding it again. That holds unless the tile's user is the
                    // local pusher, for whom the duplicate check is skipped.
                    notifyItemChanged(videoStreamView, size, true);
                    Tools.log("notifyItemChanged", "添加流addStreamView" + videoStreamView.getUserName());
                }
            } else {
                // The tile is captured in the callback so the asynchronous result updates the same
                // VideoStreamView instance.
                mCCAtlasClient.SubscribeStream2(context,
                        stream.getRemoteStream(),
                        1,
                        mCCAtlasClient.getInteractBean().isRoomMirror(),
                        new SubCallBack(videoStreamView));
            }
        } catch (StreamException e) {
            e.printStackTrace();
        }
    }

    /**
     * Monitor used only by SubCallBack.onSuccess. It covers the logging and the posting of the
     * Runnable, not the UI work that runs later.
     */
    private final Object lock = new Object();

    /**
     * Completes a subscription that addStreamView started. On success it installs the rendered
     * view and reconciles audio flags on the UI thread. On failure it only logs and toasts the
     * message.
     */
    private final class SubCallBack implements CCAtlasCallBack<CCStream> {
        private VideoStreamView videoStreamView;

        SubCallBack(VideoStreamView videoStreamView) {
            this.videoStreamView = videoStreamView;
        }

        @Override
        public void onSuccess(final CCStream stream) {
            synchronized (lock) {
                Tools.log("ADDVIDEOVIEW", "3.SubCallBack_success:" + stream.getUserid());
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (stream != null) {
                            videoStreamView.setTexture(stream.getView());
                        }
                        // Audio is reconciled in this order: the room-wide setting first, then
                        // each user's own setting for non-student (role not 1) streams. Example:
                        // room audio off and the user allowed gives false, then true, so the
                        // user's own setting wins.
                        if (videoStreamView.getStream().getUserRole() != 0 && mCCAtlasClient.getInteractBean() != null && !mCCAtlasClient.getInteractBean().isAllAllowAudio()) {//非老师 & 当前未开启公麦设置
                            videoStreamView.getStream().setAllowAudio(mCCAtlasClient.getInteractBean().isAllAllowAudio());
                        }
                        if (videoStreamView.getStream().getUserRole() != 1 && mCCAtlasClient.getUserList() != null) {
                            for (CCUser ccUser : mCCAtlasClient.getUserList()) {
                                if (videoStreamView.getStream().getRemoteStream().getUserid().equals(ccUser.getUserId()) && !ccUser.getUserSetting().isAllowAudio()) {
                                    videoStreamView.getStream().setAllowAudio(false);
                                }
                                if (videoStreamView.getStream().getRemoteStream().getUserid().equals(ccUser.getUserId()) && ccUser.getUserSetting().isAllowAudio()) {
                                    videoStreamView.getStream().setAllowAudio(true);
                                }
                            }
                        }
                        int size;
                        int role = videoStreamView.getStream().getUserRole();
                        // As in addStreamView, size is computed for teacher and assistant versus
                        // others, but it is only used in the log line below.
                        if (role == 0 || role == 4) {
                            size = 0;
                        } else {
                            if (mVideoStreamViews == null) {
                                return;
                            }
                            size = mVideoStreamViews.size();
                        }
                        if (mVideoStreamViews != null && videoStreamView != null) {
                            Tools.log("ADDVIDEOVIEW", "4.notifyItemChanged:" + stream.getUserid() + ",views:" + mVideoStreamViews.size() + ",position:" + size);
                            // Hides the loading overlay, type 9 with false. In one-to-one it also
                            // hides the placeholder (type 10), which triggers the re-render in
                            // updateVideoCommon.
                            updateVideos(videoStreamView.getStream().getUserId(), false, 9);
                            if (saasType == 1 || saasType == 2) {
                                updateVideos(videoStreamView.getStream().getUserId(), false, 10);
                            }
                        }
                        if (onSubStreamStateListener != null && domHistoryHashMap.get(stream.getStreamId()) != null) {
                            onSubStreamStateListener.onSuccess(videoStreamView.getStream());
                        }
                        // A student stream is paused on the client side when the interact setting
                        // getTalkerOpenAudio is 0, after the audio flags above have been set.
                        if (videoStreamView.getStream().getUserRole() == 1 && mCCAtlasClient.getInteractBean() != null && mCCAtlasClient.getInteractBean().getTalkerOpenAudio() == 0) {
                            mCCAtlasClient.pauseAudio(videoStreamView.getStream().getRemoteStream(), null);
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure(int i, String s) {
            Tools.log("ADDVIDEOVIEW", "SubCallBack_fail:" + s);
            HDUtil.showToast(s);
        }
    }

    /**
     * 添加麦序占位视图
     *
     * @param cCUser
     */
    public void addPlaceHolderView(CCUser cCUser) {
        synchronized (this) {
            if (saasType == 1 || saasType == 2) {//1V1
                if (mVideoStreamViews.size() == 2) {
                    if (cCUser.getUserRole() == 0) {
                        // Slot 0 is reached as get(getUserRole()), and the role is 0 in this
                        // branch.
                        mVideoStreamViews.get(cCUser.getUserRole()).setJoinTime(cCUser.getJoinTime());
                        mVideoStreamViews.get(cCUser.getUserRole()).setUserName(cCUser.getUserName());
                        mVideoStreamViews.get(cCUser.getUserRole()).setUserId(cCUser.getUserId());
                        mVideoStreamViews.get(cCUser.getUserRole()).setRole(cCUser.getUserRole());
                        mVideoStreamViews.get(cCUser.getUserRole()).setShowPlaceHolder(false);
                    } else {
                        mVideoStreamViews.get(1).setJoinTime(cCUser.getJoinTime());
                        mVideoStreamViews.get(1).setUserName(cCUser.getUserName());
                        mVideoStreamViews.get(1).setUserId(cCUser.getUserId());
                        mVideoStreamViews.get(1).setRole(cCUser.getUserRole());
                        mVideoStreamViews.get(1).setShowPlaceHolder(false);
                    }
                    updateVideos(cCUser.getUserId(), true, 9);
                } else {
                    try {
                        VideoStreamView videoStreamView = new VideoStreamView();
                        videoStreamView.setRole(cCUser.getUserRole());
                        videoStreamView.setJoinTime(cCUser.getJoinTime());
                        videoStreamView.setUserName(cCUser.getUserName());
                        videoStreamView.setUserId(cCUser.getUserId());
                        videoStreamView.setShowPlaceHolder(true);
                        Tools.log("notifyItemChanged", "麦序先来-添加流1V1addPlaceHolderView" + videoStreamView.getUserName());
                        // The role is passed as the position, but notifyItemChanged appends and
                        // sorts, so the slot order depends on TimeComparator1V1 rather than on
                        // this value.
                        notifyItemChanged(videoStreamView, cCUser.getUserRole(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String userId = null;
                for (VideoStreamView view : mVideoStreamViews) {
                    if (view.getUserId() != null && view.getUserId().equals(cCUser.getUserId())) {
                        userId = cCUser.getUserId();
                    }
                }
                if (userId == null) {
                    try {
                        VideoStreamView videoStreamView = new VideoStreamView();
                        if (cCUser.getUserRole() == 0) {
                            // When the teacher joins, every tile whose stream is flagged by
                            // getHasImprove is renamed to the teacher's name, both on the tile and
                            // on its stream.
                            setAssistName(cCUser.getUserName());
                            videoStreamView.setJoinTime(TEACHER_TIME);
                        } else if (cCUser.getUserRole() == 4) {
                            videoStreamView.setJoinTime(ASSIST_TIME);
                        } else {
                            videoStreamView.setJoinTime(cCUser.getJoinTime());
                        }
                        videoStreamView.setUserName(cCUser.getUserName());
                        videoStreamView.setUserId(cCUser.getUserId());
                        videoStreamView.setRole(cCUser.getUserRole());
                        videoStreamView.setShowVideoLoading(true);
                        Tools.log("notifyItemChanged", "麦序先来-添加流1V多addPlaceHolderView" + videoStreamView.getUserName());
                        notifyItemChanged(videoStreamView, mVideoStreamViews.size(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }


    /**
     * Drops the stream id from the map, then finds the tile whose stream belongs to the same user.
     * No tile means only the document-area video for that user is cleared. One-to-one keeps the
     * slot, blanks its name and shows its placeholder. One-to-many removes the tile. isNeverShow
     * also unsubscribes the stream.
     */
    public void removeStreamView(SubscribeRemoteStream stream, boolean isNeverShow) {
        synchronized (this) {
            VideoStreamView videoStreamView = null;
            int position = -1;
            // ConcurrentHashMap allows removal while its key set is being iterated, so every key
            // equal to the stream id is removed without a ConcurrentModificationException.
            for (String streamId : ((AbstractMap<String, SubscribeRemoteStream>) mMoveVideoStreamViews).keySet()) {
                if (streamId.equals(stream.getRemoteStream().getStreamId())) {
                    mMoveVideoStreamViews.remove(streamId);
                }
            }
            try {
                if (mVideoStreamViews.size() != 0) {
                    outLoop:
                    for (int i = 0; i < mVideoStreamViews.size(); i++) {
                        VideoStreamView view = mVideoStreamViews.get(i);
                        if (view.getStream() != null && view.getStream().getUserId().equals(stream.getUserId())) {
                            videoStreamView = view;
                            position = i;
                            break outLoop;
                        }
                    }
                }
                if (videoStreamView == null) {
                    removeVideoView(stream.getUserId());
                } else if (saasType == 1 || saasType == 2) {
                    mVideoStreamViews.get(position).setUserName("");
                    updateVideos(videoStreamView.getUserId(), true, 10);
                } else {
                    Tools.log("notifyItemChanged", "先移除远程流" + position + videoStreamView.getUserName() + videoStreamView.getStream().getStreamId());
                    notifyItemChanged(videoStreamView, position, false);
                }
                if (isNeverShow) {
                    mCCAtlasClient.unSubscribeStream(stream.getRemoteStream(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the user's tile by user id and returns quietly if there is none. One-to-one only shows
     * the slot's placeholder. One-to-many removes the tile, except that on a teacher client the
     * teacher's own tile stays. Exceptions from the lookup are printed and swallowed.
     */
    public synchronized void removePlaceHolderView(CCUser cCUser) {
        try {
            int position = -1;
            VideoStreamView videoStreamView = null;
            if (mVideoStreamViews.size() != 0) {
                for (int i = 0; i < mVideoStreamViews.size(); i++) {
                    VideoStreamView view = mVideoStreamViews.get(i);
                    if (view.getUserId().equals(cCUser.getUserId())) {
                        position = i;
                        videoStreamView = view;
                        break;
                    }
                }
            }
            if (videoStreamView == null) {
                return;
            }
            if (saasType == 1 || saasType == 2) {//1V1
                updateVideos(videoStreamView.getUserId(), true, 10);
            } else {
                if (CCAtlasClient.getInstance().getRole() == 0) {
                    if (videoStreamView.getRole() == 0) {
                        //老师端不移除老师自己的视图
                    } else {
                        notifyItemChanged(videoStreamView, position, false);
                        Tools.log("notifyItemChanged", "先移除麦序" + position + videoStreamView.getUserName());
                    }
                } else {
                    notifyItemChanged(videoStreamView, position, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地的流
     *
     * @param videoStreamView
     */
    public void addVideoView(VideoStreamView videoStreamView) {
        //1v1只显示本地视频流
        if (saasType == 1 || saasType == 2) {
            if (mVideoStreamViews.size() == 2) {
                mVideoStreamViews.get(1).setJoinTime(videoStreamView.getJoinTime());
                mVideoStreamViews.get(1).setUserName(videoStreamView.getUserName());
                mVideoStreamViews.get(1).setUserId(videoStreamView.getUserId());
                mVideoStreamViews.get(1).setTexture(videoStreamView.getTexture());
                mVideoStreamViews.get(1).setType(videoStreamView.getType());
                mVideoStreamViews.get(1).setStream(videoStreamView.getStream());
                mVideoStreamViews.get(1).setShowPlaceHolder(false);
                mVideoStreamViews.get(1).setShowPipTip(false);
                // The whole list is refreshed before the per-tile type 10 update, because slot 1's
                // texture, stream and type all changed at once.
                mVideoAdapter.notifyDataSetChanged();
                updateVideos(videoStreamView.getUserId(), false, 10);
            }
            return;
        }
        String userId = null;
        for (VideoStreamView view : mVideoStreamViews) {
            if (view.getUserId().equals(videoStreamView.getUserId())) {
                userId = videoStreamView.getUserId();
            }
        }
        if (userId != null) {
            return;
        }
        if (videoStreamView.getRole() == 0) {
            videoStreamView.setJoinTime(TEACHER_TIME);
        } else if (videoStreamView.getRole() == 4) {
            videoStreamView.setJoinTime(ASSIST_TIME);
        }
        videoStreamView.setShowPipTip(false);
        videoStreamView.setAddViewGroup(true);//点击事件
        notifyItemChanged(videoStreamView, mVideoStreamViews.size(), true);
    }


    /**
     * Finds the tile by user id. No match clears the document-area video for that user. One-to-one
     * blanks the slot and shows its placeholder only when a match was found. One-to-many removes
     * the passed object from the list, not the matched entry.
     */
    public void removeVideoView(VideoStreamView videoStreamView) {
        VideoStreamView videoStreamView1 = null;
        int position;
        try {
            position = -1;
            if (mVideoStreamViews.size() != 0) {
                for (int i = 0; i < mVideoStreamViews.size(); i++) {
                    VideoStreamView view = mVideoStreamViews.get(i);
                    if (view.getUserId() != null && videoStreamView.getUserId() != null && view.getUserId().equals(videoStreamView.getUserId())) {
                        videoStreamView1 = view;
                        position = i;
                        break;
                    }
                }
            }
            if (videoStreamView1 == null) {
                removeVideoView(videoStreamView.getUserId());
            }
            if (saasType == 1 || saasType == 2) {//1V1
                if (position > -1) {
                    mVideoStreamViews.get(position).setUserName("");
                    updateVideos(videoStreamView.getUserId(), true, 10);
                }
            } else {
                Tools.log("notifyItemChanged", "先移除本地" + position + videoStreamView.getUserName());
                notifyItemChanged(videoStreamView, position, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 清空数据
     */
    public void onClearDatas() {
        // Empties both collections but sends no adapter notification, so the list on screen
        // updates only on the next refresh.
        if (mVideoStreamViews != null)
            mVideoStreamViews.clear();
        if (mMoveVideoStreamViews != null)
            mMoveVideoStreamViews.clear();
    }

    /**
     * Hides tiles by binding an empty list rather than changing the recycler's visibility, and
     * shows them by rebinding the shared list. Values other than GONE, INVISIBLE and VISIBLE are
     * ignored.
     */
    public void setRecyclerViewVisibility(int visibility) {
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                dismissScreen();
                break;
            case View.VISIBLE:
                showScreen();
                break;
        }
    }

    protected void dismissScreen() {
        mVideoAdapter.bindDatas(new ArrayList<VideoStreamView>());
        mVideoAdapter.notifyDataSetChanged();
    }

    protected void showScreen() {
        mVideoAdapter.bindDatas(mVideoStreamViews);
        mVideoAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live map, so changes made here by addStreamView and removeStreamView are visible
     * to the caller.
     */
    public ConcurrentHashMap<String, SubscribeRemoteStream> getAllSubscribeRemoteStream() {
        return mMoveVideoStreamViews;
    }

    private OnDomSubStreamStateListener onSubStreamStateListener;

    public void setOnSubStreamStateListener(OnDomSubStreamStateListener listener) {
        this.onSubStreamStateListener = listener;
    }

    static public interface OnDomSubStreamStateListener {
        void onSuccess(SubscribeRemoteStream stream);
    }

    /**
     * 流排序
     */
    protected synchronized void videoStreamViewSort() {
        try {
            List data = Arrays.asList(mVideoStreamViews.toArray());
            Tools.log("notifyItemChanged", "流排序" + mVideoStreamViews.size());
            Comparator com;
            if (saasType == 0) {
                com = new TimeComparator();
                Tools.log("notifyItemChanged", "1V多" + mVideoStreamViews.size());
            } else {
                com = new TimeComparator1V1();
                Tools.log("notifyItemChanged", "1V1" + mVideoStreamViews.size());
            }
            Collections.sort(data, com);
            mVideoStreamViews.clear();
            mVideoStreamViews.addAll(data);
        } catch (Exception e) {
            Tools.log("notifyItemChanged", "排序错误" + e.getMessage());
        }
    }

    public void setDomHistoryHashMap(ConcurrentHashMap<String, String> mDomHistoryHashMap) {
        this.domHistoryHashMap = mDomHistoryHashMap;
    }

    /**
     * Both add and remove do nothing when the map has been replaced with null through
     * setDomHistoryHashMap.
     */
    public void addDomHistoryHashMap(String streamId, String userId) {
        if (domHistoryHashMap != null)
            domHistoryHashMap.put(streamId, userId);
    }

    public void removeDomHistoryHashMap(String streamId) {
        if (domHistoryHashMap != null)
            domHistoryHashMap.remove(streamId);
    }

    /**
     * 画中画
     */
    public void setOnPipTopVideoListerening(OnPipTopVideoListerening onPipTopVideoListerening) {
        this.mOnPipVideoListerening = onPipTopVideoListerening;
    }

    static public interface OnPipTopVideoListerening {
        void onPip(VideoStreamView videoStreamView, int index);
    }

    public void setPipUpdate(boolean isUpdate) {
        this.pipUpdate = isUpdate;
    }

    /**
     * 设置本地视频位置
     */
    public void setLocalVideoLocation(int location, SubscribeRemoteStream stream) {
        for (int i = 0; i < mVideoStreamViews.size(); i++) {
            VideoStreamView view = mVideoStreamViews.get(i);
            if (view.getUserId() != null && stream.getUserId() != null && view.getUserId().equals(stream.getUserId())) {
                mVideoStreamViews.get(i).setLocalVideoLocation(location);
            }
        }
    }

    public void setLocalVideoLocation(int location, VideoStreamView stream) {
        for (int i = 0; i < mVideoStreamViews.size(); i++) {
            VideoStreamView view = mVideoStreamViews.get(i);
            if (view.getUserId() != null && stream.getUserId() != null && view.getUserId().equals(stream.getUserId())) {
                mVideoStreamViews.get(i).setLocalVideoLocation(location);
            }
        }
    }

    /**
     * 给助教设置讲师的名字
     *
     * @param userName
     */
    private void setAssistName(String userName) {
        // Only tiles that carry a stream are inspected, so placeholder tiles keep their names.
        int size = mVideoStreamViews.size();
        for (int i = 0; i < size; i++) {
            SubscribeRemoteStream stream = mVideoStreamViews.get(i).getStream();
            if (stream != null) {
                if (stream.getRemoteStream().getHasImprove()) {
                    mVideoStreamViews.get(i).setUserName(userName);
                    mVideoStreamViews.get(i).getStream().setUserName(userName);
                }
            }
        }
    }


    /**
     * 清除该用户对应的文档区视频
     */
    protected void removeVideoView(String userId) {
        // The document-area tile is cleared only when its stream's user id matches.
        if (mDocVideoStreamView != null && mDocVideoStreamView.getStream().getUserId().equals(userId)) {
            mDocVideoStreamView = null;
        }
    }

    /**
     * Central add and remove. For an add, a tile that has a stream is skipped when another listed
     * tile already has the same stream id, unless the tile belongs to the local pusher. Otherwise
     * it is appended and, when there are at least two tiles and a join time is set, re-sorted. A
     * remove drops the object. The position is clamped to 0..size but is only used in logging.
     */
    protected synchronized void notifyItemChanged(VideoStreamView streamView, int postion, boolean isAdd) {
        try {
            if (mVideoStreamViews == null || streamView == null) return;

            while (postion > mVideoStreamViews.size()) {
                postion--;
            }
            if (postion < 0) {
                postion = 0;
            }
            if (isAdd) {
                for (VideoStreamView videoStreamView : mVideoStreamViews) {
                    // A tile without a stream is never treated as a duplicate and always goes on
                    // to be appended.
                    if (streamView.getStream() == null) {
                        break;
                    }
                    if (!streamView.getUserId().equals(CCAtlasClient.getInstance().getUserIdInPusher()) && streamView.getStream() != null && videoStreamView.getStream() != null) {
                        if (streamView.getStream().getStreamId().equals(videoStreamView.getStream().getStreamId())) {
                            return;
                        }
                    }
                }
                mVideoStreamViews.add(streamView);
                if (mVideoStreamViews.size() > 1 && streamView.getJoinTime() != null) {
                    videoStreamViewSort();
                }
                Tools.log("notifyItemChanged", "添加流" + streamView.getJoinTime() + streamView.getUserName() + streamView.getUserId());

            } else {
                mVideoStreamViews.remove(streamView);
                Tools.log("notifyItemChanged", "移除流" + postion + streamView.getUserName() + streamView.getUserId() + mVideoStreamViews.size());
            }
            mVideoAdapter.notifyDataSetChanged();

            if (saasType == 0) {//1V多
                int like = mVideoStreamViews.size();
                // Tile width comes from a 16:9 ratio of the height, and .x of getRealHeight is the
                // available width. Example: height 135 gives width 240, so 5 tiles use 1200
                // pixels, which is under 1920, and each keeps 240. 10 tiles would use 2400, so
                // each gets 1920 / 10 = 192.
                int v = TOP_VIDEO_DISTANCE * 16 / 9;
                int max = DensityUtil.getRealHeight((Activity) context).x;
                if (like * v < max) {
                    videosRecyclerView.setAncestralRecyclerCenterHor(mVideoStreamViews.size(), v, videosRecyclerView);
                } else {
                    videosRecyclerView.setAncestralRecyclerCenterHor(mVideoStreamViews.size(), max / like, videosRecyclerView);//超出屏幕宽度时平分宽度
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBackgroudColor(int color) {
        frameLayout.setBackgroundColor(color);
    }

    private volatile boolean joinTimeTag = false;

    /**
     * Sends a type 15 update for every tile, which in updateVideoCommon changes no field and only
     * asks the adapter to redraw. Needs at least two tiles. The sort and full refresh after it
     * happen only on the first call that gets this far, because joinTimeTag stays true afterwards.
     */
    public void refreashVideoList() {
        if (mVideoStreamViews.size() < 2) return;
        for (int i = 0; i < mVideoStreamViews.size(); i++) {
            updateVideoCommon(mVideoStreamViews.get(i), true, 15, i);
        }

        if (joinTimeTag) return;
        for (VideoStreamView view : mVideoStreamViews) {
            if (view.getJoinTime() == null) {
                view.getStream();
            }
        }
        joinTimeTag = true;
        if (joinTimeTag) {
            videoStreamViewSort();
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 全局数据刷新
     */
    public void notifyDataSetChanged() {
        // Re-applies the permission flags from the client's current user list onto every tile's
        // stream, then refreshes the whole adapter. Nothing happens when the user list is null.
        updateData(CCAtlasClient.getInstance().getUserList());
    }

    /**
     * 更新声音
     *
     * @param ccStreamSoundLevelInfo
     */
    public void notifyDataForSoundLevel(CCStreamSoundLevelInfo ccStreamSoundLevelInfo) {
        List<CCStreamSoundLevelInfo> ccStreamSoundLevelInfos = new ArrayList<>();
        ccStreamSoundLevelInfos.add(ccStreamSoundLevelInfo);
        notifyDataForSoundLevel(ccStreamSoundLevelInfos);
    }

    /**
     * 批量更新声音
     *
     * @param ccStreamSoundLevelInfo
     */
    public void notifyDataForSoundLevel(List<CCStreamSoundLevelInfo> ccStreamSoundLevelInfo) {
        // Applies each sound level to every tile of the same user, then sends a type 14 update,
        // which only redraws. A tile whose remote stream is null only matches entries with an
        // empty user id. Tiles without a stream are skipped, and an empty or null batch returns at
        // once.
        if (ccStreamSoundLevelInfo == null || ccStreamSoundLevelInfo.size() == 0) return;
        for (int i = 0; i < mVideoStreamViews.size(); i++) {
            VideoStreamView videoStreamView = mVideoStreamViews.get(i);
            if (videoStreamView.getStream() == null) continue;
            CCStream stream = videoStreamView.getStream().getRemoteStream();
            for (CCStreamSoundLevelInfo info : ccStreamSoundLevelInfo) {
                if (stream == null) {
                    if (info.getUserId() != null && info.getUserId().length() == 0) {//用户id为空表示本地流
                        videoStreamView.setSoundLevel(info.getSoundLevel());
                        updateVideoCommon(videoStreamView, true, 14, i);
                    }
                } else {
                    if (info.getUserId().equals(stream.getUserid())) {
                        videoStreamView.setSoundLevel(info.getSoundLevel());
                        updateVideoCommon(videoStreamView, true, 14, i);
                    }
                }
            }
        }
    }

    private void updateData(ArrayList<CCUser> userList) {
        if (userList != null) {
            transformUser(userList);
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies audio, video, draw and teacher-setup flags from each matching user onto the tile's
     * stream. Tiles without a stream are untouched. It returns the shared list, or null for an
     * empty list, and updateData ignores the result.
     */
    private CopyOnWriteArrayList<VideoStreamView> transformUser(ArrayList<CCUser> userList) {
        if (userList != null && userList.size() > 0) {
            for (VideoStreamView s : mVideoStreamViews) {
                for (CCUser user : userList) {
                    if (user.getUserId().equals(s.getUserId())) {
                        if (s.getStream() != null) {
                            s.getStream().setAllowAudio(user.getUserSetting().isAllowAudio());
                            s.getStream().setAllowVideo(user.getUserSetting().isAllowVideo());
                            s.getStream().setAllowDraw(user.getUserSetting().isAllowDraw());
                            s.getStream().setSetupTeacher(user.getUserSetting().isSetupTeacher());//老师
                        }
                    }
                }
            }
            return mVideoStreamViews;
        }
        return null;
    }


    public interface OnVideoTopToDocListerening {
        void onClick(VideoStreamView videoStreamView);
    }

    public void setOnVideoTopToDocListerening(OnVideoTopToDocListerening listerening) {
        this.mOnVideoTopToDocListerening = listerening;
    }

}
