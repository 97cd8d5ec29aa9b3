/*
 * Manages the video windows of a classroom in two modes: free windows placed by ratio inside an
 * inner FrameLayout, and a grid of up to 16 streams in a RecyclerView whose column count follows
 * the number of entries. Remote streams enter through addStreamView/removeStreamView and local
 * video through addVideoView/removeVideoView, each with a flag or operation that picks the
 * free-window, grid or picture-in-picture path. Switching to the grid converts every free window
 * into a grid entry and tears the free windows down, so a stream is not rendered twice. The
 * callers must set the room type and the base size first, because the adapter and the
 * ratio-to-pixel conversion depend on them. setSizeChange rescales every free window by a stored
 * rate when full screen is toggled, and it pushes the full flag to the grid entries.
 */
package com.bokecc.room.drag.view.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bokecc.ccdocview.SPUtil;
import com.bokecc.common.utils.DensityUtil;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.model.VideoStreamView;
import com.bokecc.room.drag.view.video.adapter.StreamVideoAdapter;
import com.bokecc.room.drag.view.video.widget.StreamVideoView;
import com.bokecc.room.drag.view.widget.CCDragScaleView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

//处理多路流展示的情况
public class CCStreamView extends FrameLayout {

    /**
     * mStreamVideoViews 获取房间所有某一路流展示视图
     */
    protected ConcurrentHashMap<String, StreamVideoView> mStreamVideoViews;
    /**
     * 宫格视图展示,最多支持16路流
     */
    protected CopyOnWriteArrayList<VideoStreamView> mVideoStreamViews = new CopyOnWriteArrayList<>();

    /**
     * Subscribed streams that currently have a free window, keyed by the same remote stream id as
     * mStreamVideoViews; getStreamVideoToVideoStreamViews reads names, ids and streams from here
     * when it builds grid entries.
     */
    protected ConcurrentHashMap<String, SubscribeRemoteStream> mSubscribeRemoteStream;
    //所有订阅的流，用于关闭小窗口后展示的流
    protected ConcurrentHashMap<String, SubscribeRemoteStream> mAllSubscribeRemoteStream;
    //创建view的
    private Context context;
    private FrameLayout frameLayout;
    private RecyclerView mRecyclerView;
    /**
     * Stays null until setStreamViewRoomType runs; the grid paths of addStreamView and
     * addVideoView call it without a null check.
     */
    protected StreamVideoAdapter mVideoAdapter;
    protected int widthFrameLayout;//记录创建窗口背景的大小
    protected int heightFrameLayout;//记录创建窗口背景的大小
    protected String userId = null;
    private boolean isFull;
    /**
     * Scale factor set by setSizeChange and applied by updateStreamVideoView to each free window's
     * position and size. Entering full screen it is new width over preDocW, and leaving it is
     * preDocW over the current width, so the two steps cancel out.
     */
    protected double rate = 0.0;
    protected int roomType;
    /**
     * Together with userId, set through setHavePip; when true, the entry for that user shows the
     * picture-in-picture tip instead of video.
     */
    private boolean pipUpdate = false;
    private int operationType = 0; //操作类型0-拖拽操作,1-双击操作，2-旁路流被拉取下画中画
    private double SAAS_16V9_RATE = 16d / 9d;
    private double SAAS_9V16_RATE = 9d / 16d;
    private double SAAS_4V3_RATE = 4d / 3d;
    private double SAAS_3V4_RATE = 3d / 4d;
    //最小的宽度
    private final int childScreenW = Tools.dipToPixel(160f);
    //最小的高度
    private final int childScreenH = Tools.dipToPixel(90f);
    /**
     * Operation codes for addVideoView/removeVideoView, stored in operationType; removeAllView
     * later passes the stored value as the flag of removeStreamView.
     */
    private static final int OPERATION_DRAG_CLICK = 0;
    private static final int OPERATION_DOUBLE_CLICK = 1;
    private static final int OPERATION_HAVE_PIP = 2; //画中画存在
    //缓存文档改变前长宽，用于计算缩放比，保证不同分辨率手机缩放合理
    private int left;
    /**
     * Base size from setStreamViewParams; setSizeChange restores these when leaving full screen
     * and measures the full-screen rate against preDocW.
     */
    private int preDocW;
    private int preDocH;

    public CCStreamView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CCStreamView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CCStreamView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view and creates the maps before the child views are looked
     * up; all three constructors run it.
     */
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cc_stream_view_layout, this);
        this.context = context;
        mStreamVideoViews = new ConcurrentHashMap<>();
        mSubscribeRemoteStream = new ConcurrentHashMap<>();
        mAllSubscribeRemoteStream = new ConcurrentHashMap<>();
        frameLayout = (FrameLayout) findViewById(R.id.cc_fl_stream_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.cc_rl_stream_list_videos);
    }

    /**
     * Must run before any grid operation. It builds the adapter over the current mVideoStreamViews
     * list and starts the RecyclerView with one column and a layout manager that does not scroll.
     */
    public void setStreamViewRoomType(int roomType) {
        this.roomType = roomType;
        // The adapter receives the list reference; when the list is replaced later, bindDatas is
        // called again so the adapter does not keep the old list.
        mVideoAdapter = new StreamVideoAdapter(context, 1, roomType);
        mVideoAdapter.bindDatas(mVideoStreamViews);
        mVideoAdapter.setType(4);
        mRecyclerView.setLayoutManager(getStaggeredGridLayoutManager(1));
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mVideoAdapter);
    }


    private StreamVideoView streamVideoLocalView = null;

    private VideoStreamView videoLocalStreamView = null;

    /**
     * 设置StreamView的宽高
     *
     * @param FL_W 宽
     * @param FL_H 高
     */
    public void setStreamViewParams(int FL_W, int FL_H) {
        // Sets both the working size and the baseline. Ratios passed to addStreamView/addVideoView
        // are multiplied by these values, so a size of 0 yields windows of zero size.
        this.widthFrameLayout = FL_W;
        this.preDocW = FL_W;
        this.heightFrameLayout = FL_H;
        this.preDocH = FL_H;
    }

    /**
     * 按比例创建每个StreamView
     *
     * @param remoteStream
     */
    public void addStreamView(final SubscribeRemoteStream remoteStream,
                              final int flag,
                              double own_top_ratio, double own_left_ratio, double own_width_ratio, double own_height_ratio) {
        // Locks on this view, as removeStreamView, the camera-angle updateVideos and the
        // synchronized notifyItemChanged do, so adding and removing streams do not interleave.
        synchronized (this) {
            //转化为具体的数字
            int top_size = (int) ((double) heightFrameLayout * own_top_ratio);
            // Ratios become pixels by truncating multiplication, e.g. width 1000 and
            // own_left_ratio 0.25 give left_size 250; height 600 and own_top_ratio 0.1 give
            // top_size 60.
            int left_size = (int) ((double) widthFrameLayout * own_left_ratio);
            int width_size = (int) ((double) widthFrameLayout * own_width_ratio);
            int height_size = (int) ((double) heightFrameLayout * own_height_ratio);
            // Every added stream is recorded here whatever the flag, and removeStreamView deletes
            // it again under the same getStreamId key.
            mAllSubscribeRemoteStream.put(remoteStream.getStreamId(), remoteStream);
            if (flag == 0) { //通知到画中画窗口
                // The grid is hidden only when it holds no entries, so an active grid is not
                // hidden by a free-window add.
                if (mRecyclerView.getVisibility() == View.VISIBLE && mVideoStreamViews.size() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                }
                //存在了就不添加
                StreamVideoView remoteView = null;
                // Reuses an existing window for this stream id, so repeated adds only refresh the
                // stream instead of stacking duplicate views.
                for (String key : mStreamVideoViews.keySet()) {
                    if (remoteStream.getStreamId().equals(key)) {
                        remoteView = mStreamVideoViews.get(key);
                    }
                }
                // createStreamView also adds the new view to frameLayout and registers it in both
                // maps when the stream has a remote stream.
                if (remoteView == null) {
                    remoteView = createStreamView(remoteStream, top_size, left_size, width_size, height_size);
                }
                //控制画中画显示
                if (pipUpdate && userId.equals(remoteStream.getUserId())) {
                    remoteView.showPipTip(View.VISIBLE);
                } else {
                    remoteView.showPipTip(View.GONE);
                }
                //显示流
                remoteView.showStream(remoteStream);
            } else if (flag == 1) {
                // Marks in shared preferences that grid mode is in use; notifyItemChanged writes
                // false again once the grid becomes empty.
                SPUtil.getIntsance().put("STREAM_TYPE_16", true);
                VideoStreamView localStreamView = null;
                // A user already present in the grid is not added twice; the match is by user id,
                // not by stream id.
                for (VideoStreamView videoStreamView : mVideoStreamViews) {
                    if (videoStreamView.getUserId().equals(remoteStream.getUserId())) {
                        localStreamView = videoStreamView;
                    }
                }
                if (localStreamView != null) {
                    return;
                }
                if (mRecyclerView.getVisibility() == View.GONE) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                // Any free windows, including a local one, are first turned into grid entries;
                // that call also removes them from frameLayout and the maps, and the new list must
                // be rebound to the adapter.
                if (mStreamVideoViews.size() > 0 || videoLocalStreamView != null) {
                    //如果存在了窗口，先回收再创建
                    mVideoStreamViews = getStreamVideoToVideoStreamViews();
                    mVideoAdapter.bindDatas(mVideoStreamViews);
                }
                localStreamView = new VideoStreamView();
                localStreamView.setStream(remoteStream);
                if (pipUpdate && userId.equals(remoteStream.getUserId())) {
                    localStreamView.setShowPipTip(true);
                    localStreamView.setHaveVideo(false);
                } else {
                    localStreamView.setShowPipTip(false);
                    localStreamView.setHaveVideo(true);
                }
                localStreamView.setUserName(remoteStream.getUserName());
                localStreamView.setUserId(remoteStream.getUserId());
                // Creates a fresh render view for the remote stream through the client, with the
                // room's mirror setting, and the grid item displays it.
                View surfaceTexture = CCAtlasClient.getInstance().setSubRender2(context, localStreamView.getStream().getRemoteStream(), 1, CCAtlasClient.getInstance().getInteractBean().isRoomMirror());
                localStreamView.setTexture(surfaceTexture);
                // Passing the current size as the index appends the entry, but only for roles
                // other than 0 and 4; notifyItemChanged picks the slot itself for those two roles.
                notifyItemChanged(localStreamView, mVideoStreamViews.size(), true);
            } else if (flag == 2) {  //画中画窗口转移
                // Flag 2 restores video when the stream leaves picture-in-picture, either in its
                // free window or in the grid.
                StreamVideoView localStreamView = mStreamVideoViews.get(remoteStream.getStreamId());
                // With no free window, the grid entry of the same user is searched; the last match
                // wins when several share the user id.
                if (localStreamView == null) {
                    VideoStreamView videoStreamView = null;
                    for (int i = 0; i < mVideoStreamViews.size(); i++) {
                        if (remoteStream.getUserId().equals(mVideoStreamViews.get(i).getUserId())) {
                            videoStreamView = mVideoStreamViews.get(i);
                        }
                    }
                    if (videoStreamView != null) {
                        View surfaceTexture = CCAtlasClient.getInstance().setSubRender2(context, videoStreamView.getStream().getRemoteStream(), 1, CCAtlasClient.getInstance().getInteractBean().isRoomMirror());
                        videoStreamView.setTexture(surfaceTexture);
                        // Flag 10 with openSpeak true sets haveVideo to true and sets the pip tip
                        // to the current pipUpdate value for that user, then refreshes that
                        // adapter item.
                        updateVideos(remoteStream.getUserId(), true, true, 10);
                    }
                } else {
                    localStreamView.showPipTip(View.GONE);
                    localStreamView.showStream(remoteStream);
                    // A View can have only one parent, and addView on a child that still has one
                    // throws, so the window is detached before it is added back to frameLayout as
                    // the top child.
                    ViewGroup stremView= (ViewGroup) localStreamView.getParent();
                    if(stremView!=null){
                        stremView.removeView(localStreamView);
                    }
                    frameLayout.addView(localStreamView);

                }
            }
        }
    }


    //flag 0 画中画 1 十六宫格 2 画中画窗口转移
    public void removeStreamView(SubscribeRemoteStream remoteStream, int flag) {
        // Same lock as addStreamView; the flags mean the same in both methods.
        synchronized (this) {
            // The stream leaves the all-streams map for every flag, even when no window or grid
            // entry matches.
            mAllSubscribeRemoteStream.remove(remoteStream.getStreamId());
            //判断是那种方式
            if (flag == 0) {
                // Removing keys while iterating the keySet of a ConcurrentHashMap is allowed; the
                // view is dismissed, removed from frameLayout and dropped from both maps.
                for (String sKey : mStreamVideoViews.keySet()) {
                    if (remoteStream.getRemoteStream().getStreamId().equals(sKey)) {
                        StreamVideoView box = mStreamVideoViews.get(sKey);
                        box.dismissStream();
                        frameLayout.removeView(box);
                        mStreamVideoViews.remove(sKey);
                        mSubscribeRemoteStream.remove(sKey);
                    }
                }
            } else if (flag == 1) {
                //宫格视图
                VideoStreamView localStreamView = null;
                int index = 0;
                // Grid entries whose stream has no remote stream are skipped; the last entry with
                // a matching stream id gives both the entry and its index.
                for (int i = 0; i < mVideoStreamViews.size(); i++) {
                    if (mVideoStreamViews.get(i).getStream().getRemoteStream() != null && remoteStream.getRemoteStream().getStreamId().equals(mVideoStreamViews.get(i).getStream().getRemoteStream().getStreamId())) {
                        localStreamView = mVideoStreamViews.get(i);
                        index = i;
                    }
                }
                // When no entry matched, localStreamView stays null, so the removeVideoView hook
                // runs and notifyItemChanged below returns at once without changing the list.
                if (localStreamView == null) {
                    removeVideoView(remoteStream.getUserId());
                }
                // Removes the matched entry and recomputes the column count; the index is only
                // clamped and is not used for the removal itself.
                notifyItemChanged(localStreamView, index, false);
                if (mVideoStreamViews.size() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                }
            } else if (flag == 2) {
                // Flag 2 is the reverse of the add path: the stream goes into picture-in-picture,
                // and its window or grid entry stays in place without video.
                StreamVideoView localStreamView = mStreamVideoViews.get(remoteStream.getStreamId());
                if (localStreamView == null) {
                    updateVideos(remoteStream.getUserId(), false, true, 10);
                } else {
                    // The free window stays in frameLayout, showing only the tip, so a later
                    // flag-2 add can show the stream in it again.
                    localStreamView.showPipTip(View.VISIBLE);
                    localStreamView.dismissStream();
                }
            }
        }
    }


    protected void removeVideoView(String userId) {

    }

    public void addVideoView(VideoStreamView videoStreamView, int operation, double own_top_ratio, double own_left_ratio, double own_width_ratio, double own_height_ratio) {
        // Stored so removeAllView can later pass this value as the flag of removeStreamView.
        operationType = operation;
        // Drag mode shows the local video as a free window. It hides the grid without any size
        // check, unlike addStreamView with flag 0.
        if (operation == OPERATION_DRAG_CLICK) {
            int top_size = (int) ((double) heightFrameLayout * own_top_ratio);
            int left_size = (int) ((double) widthFrameLayout * own_left_ratio);
            int width_size = (int) ((double) widthFrameLayout * own_width_ratio);
            int height_size = (int) ((double) heightFrameLayout * own_height_ratio);
            if (mRecyclerView.getVisibility() == View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
            }
            // createStreamView receives the entry's SubscribeRemoteStream, so the local window is
            // also registered in mStreamVideoViews when that stream has a remote stream.
            streamVideoLocalView = createStreamView(videoStreamView.getStream(), top_size, left_size, width_size, height_size);
            if (pipUpdate && videoStreamView.getUserId().equals(userId)) {
                streamVideoLocalView.showPipTip(View.VISIBLE);
            } else {
                streamVideoLocalView.showPipTip(View.GONE);
            }
            streamVideoLocalView.showLocalStream(videoStreamView);
            // Remembering the entry lets getStreamVideoToVideoStreamViews move it into the grid
            // later and lets removeAllView remove it.
            videoLocalStreamView = videoStreamView;
        } else if (operation == OPERATION_DOUBLE_CLICK) {
            SPUtil.getIntsance().put("STREAM_TYPE_16", true);
            if (mRecyclerView.getVisibility() == View.GONE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            // Free windows are converted into grid entries first, as in addStreamView flag 1, so
            // the stream does not play in both places.
            if (mStreamVideoViews.size() > 0 || videoLocalStreamView != null) {
                mVideoStreamViews = getStreamVideoToVideoStreamViews();
                mVideoAdapter.bindDatas(mVideoStreamViews);
            }
            // Unlike the remote path, haveVideo is left as the caller set it; only the pip tip is
            // decided here.
            if (pipUpdate && userId.equals(videoStreamView.getUserId())) {
                videoStreamView.setShowPipTip(true);
            } else {
                videoStreamView.setShowPipTip(false);
            }
            // No user-id duplicate check runs here; notifyItemChanged only rejects an equal stream
            // id when the user is not the pusher user.
            notifyItemChanged(videoStreamView, mVideoStreamViews.size(), true);
        } else if (operation == OPERATION_HAVE_PIP) { //旁路变成主讲人，同时拉取的画中画的情况
            // Operation 2 puts the local video back on screen: in the free window if there is one,
            // otherwise in the grid entry of that user through flag 10.
            if (streamVideoLocalView != null) {
                streamVideoLocalView.showPipTip(View.GONE);
                streamVideoLocalView.showLocalStream(videoStreamView);
            } else {
                updateVideos(videoStreamView.getUserId(), true, true, 10);
            }

        }

    }

    public void removeVideoView(VideoStreamView videoStreamView, int operation) {
        // A null entry is ignored for every operation.
        if (videoStreamView == null) {
            return;
        }
        //判断是那种方式
        if (operation == 0) {
            // Operation 0 clears both local fields, so a later grid switch no longer moves a local
            // entry.
            if (streamVideoLocalView == null) {
                return;
            }
            streamVideoLocalView.dismissStream();
            frameLayout.removeView(streamVideoLocalView);
            streamVideoLocalView = null;
            videoLocalStreamView = null;
        } else if (operation == OPERATION_DOUBLE_CLICK) {
            //宫格视图
            int index = mVideoStreamViews.indexOf(videoStreamView);
            // An entry not in the list gives -1; the hook runs with its user id, and
            // notifyItemChanged clamps -1 to 0 and calls remove, which leaves the list unchanged
            // when the entry is absent.
            if (index < 0) {
                if (videoStreamView != null && videoStreamView.getStream() != null) {
                    removeVideoView(videoStreamView.getStream().getUserId());
                }
            }
            // Also recomputes the column count and hides the grid if this was the last entry.
            notifyItemChanged(videoStreamView, index, false);
        } else if (operation == OPERATION_HAVE_PIP) {
            // Mirrors addVideoView operation 2: the window keeps its place and shows only the tip,
            // or the grid entry gets haveVideo false.
            if (streamVideoLocalView == null) {
                updateVideos(videoStreamView.getUserId(), false, true, 10);
            } else {
                streamVideoLocalView.showPipTip(View.VISIBLE);
                streamVideoLocalView.dismissStream();
            }
        }
    }

    /**
     * 创建每个视图
     *
     * @param remoteStream
     * @param top_size
     * @param left_size
     * @param width_size
     * @param height_size
     */
    private StreamVideoView createStreamView(final SubscribeRemoteStream remoteStream, int top_size, int left_size, int width_size, int height_size) {
        // Builds a free window at the given margins and size and adds it to frameLayout, so it
        // sits above the windows added before it.
        final StreamVideoView view = new StreamVideoView(context);
        FrameLayout.LayoutParams layoutParams
                = new FrameLayout.LayoutParams(width_size, height_size);
        layoutParams.topMargin = top_size;
        layoutParams.leftMargin = left_size;
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(Color.TRANSPARENT);
        frameLayout.addView(view);
        // Only client roles 0 and 4 may drag these windows; setViewClickable can change this later
        // for windows held in mStreamVideoViews.
        if (CCAtlasClient.getInstance().getRole() == 0 || 4 == CCAtlasClient.getInstance().getRole()) {
            view.setDraggable(true);
        } else {
            view.setDraggable(false);
        }
        // Windows cannot shrink below 160x90 dp or grow beyond this view's current size; getWidth
        // and getHeight are 0 before this view has been laid out.
        view.setMinSize(childScreenW, childScreenH);
        view.setMaxSize(this.getWidth(), this.getHeight());
        // After a drag the window passes its final left/top and the drag values to
        // setSynStreamViewLayoutParams; bringToFront is left empty here.
        view.setDragScaleListener(new CCDragScaleView.DragScaleListener() {
            @Override
            public void onCompleteDrag(int orien, boolean reset, int dragH, int dragV) {
                int xLocation = view.getLeft();
                int yLocation = view.getTop();
                if (view != null) {
                    view.setSynStreamViewLayoutParams(xLocation, yLocation, dragH, dragV);
                }
            }

            @Override
            public void bringToFront() {

            }
        });
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // FrameLayout draws later children on top, so removing and adding the window again
                // raises it; a window that is already last is left alone.
                View mView = frameLayout.getChildAt(frameLayout.getChildCount() - 1);
                if (mView == view) {
                    return;
                } else {
                    frameLayout.removeView(view);
                    frameLayout.addView(view);
                }
            }
        });
        // Registration needs the remote stream id as the key; a stream without one still gets a
        // window that the maps do not track.
        if (remoteStream.getRemoteStream() != null) {
            mStreamVideoViews.put(remoteStream.getRemoteStream().getStreamId(), view);
            mSubscribeRemoteStream.put(remoteStream.getRemoteStream().getStreamId(), remoteStream);
        }
        return view;
    }

    /**
     * 更新宫格视图中用户的状态
     *
     * @param userId
     * @param openSpeak
     * @param muteVideo 为false时提示本人麦克风状态
     */
    public void updateVideos(String userId, boolean openSpeak, boolean muteVideo, int flag) {
        VideoStreamView videoStreamView;
        // Finds the first grid entry of the user, applies the change chosen by flag, refreshes
        // only that adapter item and stops. The scan ends at the first entry whose user id is
        // null.
        for (int i = 0; i < mVideoStreamViews.size(); i++) {
            videoStreamView = mVideoStreamViews.get(i);
            if (videoStreamView.getUserId() == null) {
                return;
            }
            if (videoStreamView.getUserId().equals(userId)) {
                //如果是修改音频状态
                if (flag == 0) {
                    // Flag 0 sets the audio state. The XOR test returns when the stored state
                    // already equals openSpeak, so no update and no toast happen.
                    if (videoStreamView.getStream() == null) {
                        return;
                    }
                    //如果状态相同则不处理
                    if (!(videoStreamView.getStream().isAllowAudio() ^ openSpeak)) {
                        return;
                    }
                    videoStreamView.getStream().setAllowAudio(openSpeak);
                    // The toast shows only when the changed user is the pusher user id from the
                    // client and muteVideo is false; the text depends on openSpeak.
                    String pusherId = CCAtlasClient.getInstance().getUserIdInPusher();
                    if (pusherId.equals(userId)) {
                        if (!muteVideo) {
                            HDUtil.showToast(Tools.getString(openSpeak ? R.string.cc_saas_teacher_open_mic : R.string.cc_saas_teacher_close_mic));
                        }
                    }
                } else if (flag == 1) {
                    // Flags 1 to 4 copy openSpeak into video, draw, lock or setup-teacher on the
                    // entry's stream; here openSpeak carries the new value, whatever the state.
                    videoStreamView.getStream().setAllowVideo(openSpeak);
                } else if (flag == 2) {
                    videoStreamView.getStream().setAllowDraw(openSpeak);
                } else if (flag == 3) {
                    videoStreamView.getStream().setLock(openSpeak);
                } else if (flag == 4) {
                    videoStreamView.getStream().setSetupTeacher(openSpeak);
                } else if (flag == 9) {
                    videoStreamView.setShowPipTip(openSpeak);
                } else if (flag == 10) {
                    // Flag 10 is used by the picture-in-picture paths: the tip follows the stored
                    // pipUpdate, and openSpeak decides whether video shows.
                    videoStreamView.setShowPipTip(pipUpdate);
                    videoStreamView.setHaveVideo(openSpeak);
                } else if (flag == 11) {
                    videoStreamView.setFull(openSpeak);
                }
                // The adapter receives the flag too, so it can refresh only the changed part of
                // that item.
                mVideoAdapter.update(i, videoStreamView, flag);
                break;
            }
        }
    }

    /**
     * 更新视频的摄像头角度
     *
     * @param userId
     * @param isOpen
     */
    public void updateVideos(String userId, String isOpen, int enable) {
        // Sets the camera angle on the first grid entry of the user, passing enable to the adapter
        // as the update flag; unlike the other overload it skips entries with a null user id
        // instead of stopping.
        synchronized (this) {
            VideoStreamView videoStreamView;
            for (int i = 0; i < mVideoStreamViews.size(); i++) {
                videoStreamView = mVideoStreamViews.get(i);
                if (videoStreamView.getUserId() != null && videoStreamView.getUserId().equals(userId)) {
                    videoStreamView.setCameraAngle(isOpen);
                    mVideoAdapter.update(i, videoStreamView, enable);
                    break;
                }
            }
        }
    }

    /**
     * 在宫格视图中添加或移除一路流，并按数量调整列数
     *
     * @param index 添加的位置
     * @param isAdd true为添加，false为移除
     */
    protected synchronized void notifyItemChanged(VideoStreamView videoStreamView, int index, boolean isAdd) {
        // Any exception is caught and printed, so a failed add or remove leaves the list as it was
        // at that point and does not reach the caller.
        try {
            if (mVideoStreamViews == null || videoStreamView == null) {
                return;
            }
            // The index is clamped to 0..size, so the default-role add below can never throw for
            // an out-of-range index.
            if (index > mVideoStreamViews.size()) {
                index = mVideoStreamViews.size();
            }
            if (index < 0) {
                index = 0;
            }
            if (isAdd) {
                // Duplicate check by stream id, run only when the new entry's user is not the
                // pusher user; the loop breaks at once when the new entry has no stream.
                for (VideoStreamView item : mVideoStreamViews) {
                    if (videoStreamView.getStream() == null) {
                        break;
                    }
                    if (!videoStreamView.getUserId().equals(CCAtlasClient.getInstance().getUserIdInPusher())) {
                        if (videoStreamView.getStream() != null) {
                            if (item.getStream() != null) {
                                if (videoStreamView.getStream().getStreamId().equals(item.getStream().getStreamId())) {
                                    return;
                                }
                            }
                        }
                    }
                }
                // The grid holds at most 16 entries; further adds are dropped.
                if (mVideoStreamViews.size() >= 16) {
                    return;
                }
                // Roles 0 and 4 go to fixed leading slots by role and getHasImprove, and other
                // roles go to the clamped index; an entry without a stream is not added.
                if (videoStreamView.getStream() != null) {
                    if (videoStreamView.getStream().getUserRole() == 0 && videoStreamView.getStream().getRemoteStream().getHasImprove() == false) {
                        // Role 0 without the improve flag always goes first. Role 0 with it goes
                        // second when the first entry is role 0, otherwise first.
                        mVideoStreamViews.add(0, videoStreamView);
                    } else if (videoStreamView.getStream().getUserRole() == 0 && videoStreamView.getStream().getRemoteStream().getHasImprove() == true) {
                        if (mVideoStreamViews.size() != 0 && mVideoStreamViews.get(0).getStream().getUserRole() == 0) {
                            mVideoStreamViews.add(1, videoStreamView);
                        } else {
                            mVideoStreamViews.add(0, videoStreamView);
                        }
                    } else if (videoStreamView.getStream().getUserRole() == 4 && !videoStreamView.getStream().getRemoteStream().getHasImprove()) {
                        // Example: list [A role 0, B role 2] and a role-4 entry without improve:
                        // size 2 > 1 and B is not role 0, so it goes in at 1, giving [A, C, B]. If
                        // B were role 0, it would go in at 2.
                        if (mVideoStreamViews.size() > 1 && mVideoStreamViews.get(1).getStream().getUserRole() == 0) {
                            mVideoStreamViews.add(2, videoStreamView);
                        } else if (mVideoStreamViews.size() > 1 && mVideoStreamViews.get(1).getStream().getUserRole() != 0) {
                            mVideoStreamViews.add(1, videoStreamView);
                        } else {
                            mVideoStreamViews.add(0, videoStreamView);
                        }
                    } else if (videoStreamView.getStream().getUserRole() == 4 && videoStreamView.getStream().getRemoteStream().getHasImprove()) {
                        // Role 4 with improve goes to slot 3 when entry 2 is role 4. Otherwise it
                        // goes to slot 2 or 1 depending on the roles of entries 1 and 0, and falls
                        // back to slot 0.
                        if (mVideoStreamViews.size() > 2 && mVideoStreamViews.get(2).getStream().getUserRole() == 4) {
                            mVideoStreamViews.add(3, videoStreamView);
                        } else if (mVideoStreamViews.size() > 2 && mVideoStreamViews.get(2).getStream().getUserRole() != 4
                                && (mVideoStreamViews.get(1).getStream().getUserRole() == 0 || mVideoStreamViews.get(1).getStream().getUserRole() == 4)
                        ) {
                            mVideoStreamViews.add(2, videoStreamView);
                        } else if (mVideoStreamViews.size() > 1 && (mVideoStreamViews.get(1).getStream().getUserRole() != 0 || mVideoStreamViews.get(1).getStream().getUserRole() != 4)
                                && (mVideoStreamViews.get(0).getStream().getUserRole() == 0 || mVideoStreamViews.get(0).getStream().getUserRole() == 4)) {
                            mVideoStreamViews.add(1, videoStreamView);
                        } else {
                            mVideoStreamViews.add(0, videoStreamView);
                        }
                    } else {
                        // All other roles use the caller's index, which is the list size for
                        // appends from addStreamView and addVideoView.
                        if (videoStreamView.getStream() != null) {
                            mVideoStreamViews.add(index, videoStreamView);
                        }
                    }
                }
                // Columns by count after the add: 1 gives 1, 2 and 4 give 2, 3 gives 3, 5 to 9
                // give 3, and 10 to 16 give 4; e.g. 6 streams show in 3 columns of 2 rows.
                int mStreamViewSize = mVideoStreamViews.size();
                int spanCount = 1;
                switch (mStreamViewSize) {
                    case 1:
                        spanCount = 1;
                        break;
                    case 2:
                    case 4:
                        spanCount = 2;
                        break;
                    case 3:
                        spanCount = 3;
                        break;
                    default:
                        if (mStreamViewSize <= 9) {
                            spanCount = 3;
                        } else if (mStreamViewSize > 9) {
                            spanCount = 4;
                        }
                        break;
                }
                // A new layout manager replaces the old one, since this helper sets the span count
                // only when it builds the manager.
                mRecyclerView.setLayoutManager(getStaggeredGridLayoutManager(spanCount));
            } else {
                // Removal on an empty list returns before any refresh.
                if (mVideoStreamViews.size() == 0) {
                    return;
                }
                // Removal is by object equality, so the index only mattered for the clamping
                // above.
                mVideoStreamViews.remove(videoStreamView);
                int size = mVideoStreamViews.size();
                // An empty grid hides the RecyclerView and sets the grid-mode preference back to
                // false.
                if (size == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    SPUtil.getIntsance().put("STREAM_TYPE_16", false);
                }
                // Same column table as the add path, with 0 mapped to 1 column.
                int spanCount = 1;
                switch (size) {
                    case 0:
                    case 1:
                        spanCount = 1;
                        break;
                    case 2:
                    case 4:
                        spanCount = 2;
                        break;
                    case 3:
                        spanCount = 3;
                        break;
                    default:
                        if (size <= 9 && size > 4) {
                            spanCount = 3;
                        } else if (size > 9) {
                            spanCount = 4;
                        }
                        break;
                }
                mRecyclerView.setLayoutManager(getStaggeredGridLayoutManager(spanCount));
            }
            // The full-screen state is passed to the adapter before the full data refresh, so
            // rebuilt items use the current layout mode.
            mVideoAdapter.refresh(isFull);
            mVideoAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables or disables dragging on every tracked free window; a local window registered only in
     * streamVideoLocalView is not covered.
     */
    public void setViewClickable(boolean flag) {
        for (String key : mStreamVideoViews.keySet()) {
            mStreamVideoViews.get(key).setDraggable(flag);
        }
    }

    /**
     * 移除所有视图
     */
    public void removeAllView() {
        // Each subscribed free window is removed through removeStreamView with the last
        // addVideoView operation as the flag; removing keys during ConcurrentHashMap iteration is
        // allowed.
        for (String key : mSubscribeRemoteStream.keySet()) {
            removeStreamView(mSubscribeRemoteStream.get(key), operationType);
        }
        // Operation 0 dismisses the local free window and clears both local fields.
        if (videoLocalStreamView != null) {
            removeVideoView(videoLocalStreamView, 0);
        }
        // The loop walks backwards so each removal leaves the remaining indices valid. The
        // hiding and clearing below still run.
        for (int i = mVideoStreamViews.size() - 1; i >= 0; i--) {
            notifyItemChanged(mVideoStreamViews.get(i), i, false);
        }
        mRecyclerView.setVisibility(View.GONE);
        mStreamVideoViews.clear();
        mAllSubscribeRemoteStream.clear();
    }

    /**
     * 转化为宫格视图，且会回收多路流展示，防止重复渲染
     *
     * @return 宫格视图数据
     */
    private CopyOnWriteArrayList<VideoStreamView> getStreamVideoToVideoStreamViews() {
        // Builds grid entries from the free windows and tears each window down, so the caller can
        // bind the result as the new grid list.
        CopyOnWriteArrayList<VideoStreamView> streamViews = new CopyOnWriteArrayList<>();
        for (String key : mStreamVideoViews.keySet()) {
            VideoStreamView streamView = new VideoStreamView();
            streamView.setUserName(mSubscribeRemoteStream.get(key).getUserName());
            streamView.setUserId(mSubscribeRemoteStream.get(key).getUserId());
            streamView.setStream(mSubscribeRemoteStream.get(key));
            // A user in picture-in-picture gets no render view and haveVideo false; every other
            // stream gets a fresh render view from the client.
            if (pipUpdate && userId.equals(mSubscribeRemoteStream.get(key).getUserId())) {
                streamView.setHaveVideo(false);
            } else {
                View re = CCAtlasClient.getInstance().setSubRender2(context, streamView.getStream().getRemoteStream(), 1, CCAtlasClient.getInstance().getInteractBean().isRoomMirror());
                streamView.setTexture(re);
            }
            streamViews.add(streamView);
            // Flag 0 dismisses and removes the free window and drops it from the subscribed and
            // all-streams maps.
            removeStreamView(mSubscribeRemoteStream.get(key), 0);
        }
        // The local entry is reused as it is, not rebuilt, and its free window is removed through
        // operation 0.
        if (videoLocalStreamView != null) {
            streamViews.add(videoLocalStreamView);
            removeVideoView(videoLocalStreamView, 0);
        }
        // Cleared again to drop any window that was registered without a subscribed stream.
        mStreamVideoViews.clear();
        return streamViews;
    }

    public ConcurrentHashMap<String, StreamVideoView> getStreamVideoViews() {
        return mStreamVideoViews;
    }

    public ConcurrentHashMap<String, SubscribeRemoteStream> getSubscribeRemoteStreams() {
        return mSubscribeRemoteStream;
    }

    public ConcurrentHashMap<String, SubscribeRemoteStream> getAllSubscribeRemoteStream() {
        return mAllSubscribeRemoteStream;
    }


    public CopyOnWriteArrayList<VideoStreamView> getVideoStreamViews() {
        return mVideoStreamViews;
    }

    //获取高
    public int getHeightFrameLayout() {
        return heightFrameLayout;
    }

    //获取宽
    public int getWidthFrameLayout() {
        return widthFrameLayout;
    }

    /**
     * Raises the given free window to the top of frameLayout in the same way as a click on it; a
     * window that is already last is left alone.
     */
    public void setHierarchy(StreamVideoView va) {
        //同步级别
        View mView = frameLayout.getChildAt(frameLayout.getChildCount() - 1);
        if (mView == va) {
            return;
        } else {
            frameLayout.removeView(va);
            frameLayout.addView(va);
        }
    }


    public StreamVideoView getStreamVideoLocalView() {
        return streamVideoLocalView;
    }

    /**
     * The local free window is checked first; among the tracked windows the last one that matches
     * the user id is returned, or null.
     */
    public StreamVideoView getStreamVideoView(String userId) {
        if (streamVideoLocalView != null && userId.equals(streamVideoLocalView.getUserId())) {
            return streamVideoLocalView;
        }
        StreamVideoView streamVideoView = null;
        for (Map.Entry<String, StreamVideoView> entry :
                mStreamVideoViews.entrySet()) {
            if (userId.equals(entry.getValue().getUserId())) {
                streamVideoView = entry.getValue();
            }
        }
        return streamVideoView;
    }

    /**
     * True when the local entry or any grid entry belongs to the user; the local entry counts even
     * though it is a free window.
     */
    public boolean getStream16VideoView(String userId) {
        if (videoLocalStreamView != null && userId.equals(videoLocalStreamView.getUserId())) {
            return true;
        }
        boolean isHave = false;
        for (VideoStreamView videoStreamView :
                mVideoStreamViews) {
            if (userId.equals(videoStreamView.getUserId())) {
                isHave = true;
            }
        }
        return isHave;
    }

    /**
     * Both scroll directions are disabled, so every grid item must fit inside the RecyclerView;
     * the span count is fixed when the manager is built.
     */
    private StaggeredGridLayoutManager getStaggeredGridLayoutManager(int spanCount) {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        return layoutManager;
    }

    //重置视图状态并同步用户设置
    public void notifyDataSetChanged() {
        // Resets each free window's state, then copies the client's current user settings into the
        // grid entries and refreshes the adapter.
        for (Map.Entry<String, StreamVideoView> entry :
                mStreamVideoViews.entrySet()) {
            entry.getValue().initState();
        }
        if (streamVideoLocalView != null) {
            streamVideoLocalView.initState();
        }
        ArrayList<CCUser> userLists = CCAtlasClient.getInstance().getUserList();
        updateData(userLists);
    }

    /**
     * A null user list skips the sync and the adapter refresh.
     */
    private void updateData(ArrayList<CCUser> userLists) {
        if (userLists == null) {
            return;
        }
        transformUser(userLists);
        if (mVideoAdapter != null) {
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    //将用户设置同步到宫格视图的流上
    private CopyOnWriteArrayList<VideoStreamView> transformUser(ArrayList<CCUser> userLists) {
        // For each grid entry, every user with the same id copies audio, video, draw,
        // setup-teacher and camera angle onto that entry's stream; an empty list changes nothing.
        if (userLists != null && userLists.size() > 0) {
            for (VideoStreamView videoStreamView : mVideoStreamViews) {
                for (CCUser user : userLists) {
                    if (user.getUserId().equals(videoStreamView.getUserId())) {
                        videoStreamView.getStream().setAllowAudio(user.getUserSetting().isAllowAudio());
                        videoStreamView.getStream().setAllowVideo(user.getUserSetting().isAllowVideo());
                        videoStreamView.getStream().setAllowDraw(user.getUserSetting().isAllowDraw());
                        videoStreamView.getStream().setSetupTeacher(user.getUserSetting().isSetupTeacher());
                        videoStreamView.setCameraAngle(user.getUserSetting().getCameraAngle());
                    }
                }
            }
            // updateData ignores this returned list; it only needs the entries updated in place.
            return mVideoStreamViews;
        }
        return null;
    }

    /**
     * 全局切换时刷新窗口位置
     *
     * @param p    外层布局参数
     * @param full 是否全屏
     */
    protected void setSizeChangeListener(LayoutParams p, boolean full) {
        // The outer layout is applied first, then every free window, the local one included, is
        // scaled by the current rate.
        setLayoutParams(p);
        for (String key : mStreamVideoViews.keySet()) {
            updateStreamVideoView(mStreamVideoViews.get(key));
        }
        if (streamVideoLocalView != null) {
            updateStreamVideoView(streamVideoLocalView);
        }
        //同步宫格视图的全屏状态
        for (int i = 0; i < mVideoStreamViews.size(); i++) {
            // Flag 11 stores the full-screen state on each grid entry and refreshes it; muteVideo
            // has no effect for this flag.
            updateVideos(mVideoStreamViews.get(i).getUserId(), full, false, 11);
        }
    }

    /**
     * 切换自由拖拽视图时，按缩放比重新设置大小和位置
     *
     * @param va
     */
    private void updateStreamVideoView(StreamVideoView va) {
        // Each edge is scaled by rate and truncated, e.g. rate 2.0 turns left 100, width 320 into
        // left 200, width 640.
        int dragTop_size = (int) ((double) va.getTop() * rate);
        int dragLeft_size = (int) ((double) va.getLeft() * rate);
        int dragWidth_size = (int) ((double) va.getWidth() * rate);
        int dragHeight_size = (int) ((double) va.getHeight() * rate);
        //处理拖拽视图外层放缩
        va.setDragLayoutParams(dragLeft_size, dragTop_size, dragWidth_size, dragHeight_size);
    }

    /**
     * 切换宫格视图时，会重新同步显示的流
     */
    private void updateToGrid() {
        // Converts any free windows into grid entries and rebinds the adapter, as the grid paths
        // of addStreamView and addVideoView do.
        if (mStreamVideoViews.size() > 0 || videoLocalStreamView != null) {
            mVideoStreamViews = getStreamVideoToVideoStreamViews();
            mVideoAdapter.bindDatas(mVideoStreamViews);
            for (int i = 0; i < mVideoStreamViews.size(); i++) {
                if (userId != null) {
                    if (!userId.equals(mVideoStreamViews.get(i).getUserId())) {
                        continue;
                    }
                    VideoStreamView videoStreamView = mVideoStreamViews.get(i);
                }
            }
        }
    }

    /**
     * 视图全屏时，横竖屏切换
     *
     * @param full
     */
    public void setSizeChange(boolean full) {
        // Computes the new outer size, stores the rate that converts free windows from the old
        // size to the new one, and passes the layout on to setSizeChangeListener.
        int pri_W = 0;
        int pri_H = 0;
        isFull = full;
        if (full) {
            // Full screen fits the room's aspect ratio to the real screen height: room type 1 uses
            // 16:9 and type 2 uses 4:3.
            int realH = DensityUtil.getRealHeight((Activity) context).y;
            if (roomType == 1) {
                pri_W = (int) (((double) realH) * SAAS_16V9_RATE);
            } else if (roomType == 2) {
                pri_W = (int) (((double) realH) * SAAS_4V3_RATE);
            }
            int pri_W3 = DensityUtil.getWidth(context);
            // If the width that fits the height is wider than the screen, width is used instead.
            // Example: height 1080 gives width 1920; on a screen 1800 wide this becomes 1800 by
            // 1800*9/16 = 1012, otherwise 1920 by 1080.
            if (pri_W > pri_W3) {
                if (roomType == 1) {
                    pri_H = (int) (((double) pri_W3) * SAAS_9V16_RATE);
                } else if (roomType == 2) {
                    pri_H = (int) (((double) pri_W3) * SAAS_3V4_RATE);
                }
                pri_W = pri_W3;
            } else {
                pri_H = realH;
            }
            //计算缩放比
            widthFrameLayout = pri_W;
            heightFrameLayout = pri_H;
            // Rate against the base width, e.g. 1920 over a preDocW of 960 gives 2.0, so every
            // free window doubles.
            rate = ((double) widthFrameLayout) / ((double) preDocW);
        } else {
            // Leaving full screen restores the base size; rate is computed before the width is
            // overwritten, e.g. 960 over 1920 gives 0.5.
            pri_W = this.preDocW;
            pri_H = this.preDocH;
            rate = ((double) pri_W) / ((double) widthFrameLayout);
            widthFrameLayout = pri_W;
            heightFrameLayout = pri_H;
        }
        //修改拖拽视图最外层视图参数
        LayoutParams p = new LayoutParams(widthFrameLayout, heightFrameLayout);
        // Normal size sits at the left, centred vertically with the left margin; full screen
        // centres the view.
        if (!full) {
            p.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            p.leftMargin = left;
        } else {
            p.gravity = Gravity.CENTER;
        }
        // Relayout and the window rescale happen in one step after rate and size are both updated,
        // because updateStreamVideoView reads rate.
        setSizeChangeListener(p, full);
    }

    /**
     * Only stores the values; views already on screen change only when later add, remove or
     * flag-10 calls read them.
     */
    public void setHavePip(boolean pipUpdate, String userId) {
        this.pipUpdate = pipUpdate;
        this.userId = userId;
    }

}
