/*
 * Shows a list of VideoStreamView items as small video tiles in a RecyclerView. Each tile holds a
 * stream's texture view, with overlays for name, mic, camera-off, lock, teacher, cup, hand-up,
 * group name and picture-in-picture. A full bind moves the item's texture into the tile's frame
 * and starts or pauses audio and video through the CCAtlasClient singleton, while a payload bind
 * updates single overlays chosen by integer codes. Tile size lives in the shared
 * screenWidth/screenHeight fields, which initVideoWH computes from the room type. A refresh()
 * call, a payload bind or view-holder creation can recompute or apply that size. A double-tap
 * sends a sync event, and the hand-up icon runs a per-second countdown on a main-looper Handler
 * through a runnable kept in the icon's tag.
 */
package com.bokecc.room.drag.view.video.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.common.utils.DensityUtil;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.model.VideoStreamView;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;
import com.bokecc.room.drag.view.video.uitls.TextureViewUtils;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.stream.bean.CCStream;

import java.util.List;

/**
 * <p>Title: StreamVideoAdapter<／p>
 * <p>Description: 小屏流<／p>
 */
public class StreamVideoAdapter extends BaseRecycleAdapter<StreamVideoAdapter.LittleVideoViewHolder, VideoStreamView> {

    private static final String TAG = "StreamVideoAdapter";

    /**
     * Start value of the hand-up countdown, counted in ticks of about one second; MyRunnable swaps
     * the animation when the count first drops to 19.
     */
    private static final int TIME_INTERVAL = 20;

    //小屏Adapter的类型 --某些UI样式方面的差异
    private int mType;
    /**
     * A type of 4 makes getViewHolder size each new item view with calItemHeight instead of the
     * portrait rules.
     */
    public int getType() {
        return mType;
    }

    private OnClickVideoListening mOnClickVideoListening;

    /**
     * Set by refresh() and not reset anywhere in this adapter, so every full bind after the first
     * refresh() call recomputes the tile size. isFull picks between the 16:9 full-width size and
     * initVideoWH.
     */
    private boolean isRefresh = false;
    private boolean isFull = false;
    /**
     * Tile size in pixels, shared by all items and overwritten by initVideoWH, by refresh binds
     * and by payload code 11; the last writer wins for every tile.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Only the value 1 is tested: it selects the portrait sizing branch in getViewHolder.
     */
    private int sClassDirection = 0;// 0横屏 1竖屏
    private int roomType;
    /**
     * In dp and converted with dp2px before use. It is the tile height in portrait mode and is
     * subtracted from the screen height for room type 0.
     */
    private final int TOP_VIDEO_DISTANCE = 47; //上麦顶部区域距离 dp
    private Context context;

    /**
     * Bound to the main looper so the hand-up runnables change views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Only records the mode and arms recomputation; the new size reaches a tile at its next full
     * bind, which the caller has to trigger.
     */
    public void refresh(boolean full) {
        isFull = full;
        isRefresh = true;
    }

    /**
     * Computes the initial tile size right away. For room type 0, initVideoWH casts mContext to
     * Activity, so the context must be an Activity in that case.
     */
    public StreamVideoAdapter(Context context, int sClassDirection, int roomType) {
        super(context);
        this.roomType = roomType;
        this.sClassDirection = sClassDirection;
        this.context = context;
        initVideoWH(roomType);
    }

    /**
     * Full bind, in order: PiP tip, optional resize, overlays from the stream's flags, touch
     * handling, then moving the texture into this tile, then group-aware playback. Any exception
     * is printed and the tile keeps whatever was set before it.
     */
    @Override
    public void onBindViewHolder(final LittleVideoViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            Tools.log(TAG, "StreamVideoAdapter position开始跟新：" + position);
            final VideoStreamView videoStreamView = mDatas.get(position);
            View textureView = videoStreamView.getTexture();
            final boolean isPip = videoStreamView.getShowPipTip();
            if (isPip) {//上麦画中画
                holder.mVideoPipLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mVideoPipLayout.setVisibility(View.GONE);
            }

            // In full mode the width is the screen width and the height keeps 16:9, e.g. a width
            // of 1920 gives 1920 * 9 / 16 = 1080.
            if (isRefresh) {
                if (isFull) {
                    screenWidth = DensityUtil.getWidth(context);
                    screenHeight = screenWidth * 9/16;
                } else {
                    initVideoWH(roomType);
                }
                calItemHeight(holder.itemView,position,screenWidth,screenHeight);
            }

            // Shown by default here; the camera-off and mute branches below hide it again.
            holder.mLittleUsername.setVisibility(View.VISIBLE);
            // Match-parent, centred params that are applied to the texture later, so the video
            // fills the tile frame.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            //渲染小屏数据
            if (videoStreamView.getStream() != null) {
                holder.mLittleUsername.setText(videoStreamView.getStream().getUserName());
                holder.mOtherLayoutName.setText(videoStreamView.getStream().getUserName());

                // Shown first, then hidden when audio is allowed; otherwise it stays visible with
                // the closed-mic image.
                holder.mMicIcon.setVisibility(View.VISIBLE);
                //允许开音频 说明 正常
                if (videoStreamView.getStream().isAllowAudio()) {
                    holder.mMicIcon.setVisibility(View.GONE);
                } else {
                    holder.mMicIcon.setVisibility(View.VISIBLE);
                    holder.mMicIcon.setImageResource(R.mipmap.mic_close_icon);
                }
                // 流ID含 "-10-" 时不显示麦克风图标
                if (null != videoStreamView.getStream().getRemoteStream() && videoStreamView.getStream().getRemoteStream().getStreamId().contains("-10-")) {
                    holder.mMicIcon.setVisibility(View.GONE);
                }

                //主师 标识
                if (videoStreamView.getStream().isSetupTeacher()) {
                    holder.mSetupTheacherIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.mSetupTheacherIcon.setVisibility(View.GONE);
                }
                //锁定 桌面流和视频流都要显示锁定图标
                if (CCAtlasClient.getInstance().getInteractBean().getLianmaiMode() == 3) {
                    if (videoStreamView.getStream().isLock()) {
                        holder.mLockIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.mLockIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.mLockIcon.setVisibility(View.GONE);
                }
                // For roles 0 or 4, or any media mode other than 0, the camera-off overlay follows
                // isAllowVideo and the remote stream's hasVideo. Otherwise the else branch shows
                // the overlay for every stream except the user id "isScreen".
                if (videoStreamView.getStream().getUserRole() == 0 || videoStreamView.getStream().getUserRole() == 4 || CCAtlasClient.getInstance().getMediaMode() != 0) {
                    //允许开视频  说明是正常的
                    if (!videoStreamView.getStream().isAllowVideo()) {
                        //关闭视频
                        holder.mOtherLayout.setVisibility(View.VISIBLE);
                        holder.mVideoIcon.setVisibility(View.VISIBLE);
                        // While the camera is off, mOtherLayoutName carries the name, so the name
                        // label stays visible only on a PiP item.
                        if (videoStreamView.getShowPipTip()) {
                            holder.mLittleUsername.setVisibility(View.VISIBLE);
                        } else {
                            holder.mLittleUsername.setVisibility(View.GONE);
                        }
                        holder.mOtherLayoutName.setText(videoStreamView.getStream().getUserName());
                    } else {
                        holder.mOtherLayout.setVisibility(View.GONE);
                        holder.mVideoIcon.setVisibility(View.GONE);
                        holder.mLittleUsername.setVisibility(View.VISIBLE);
                        if (null != videoStreamView.getStream().getRemoteStream()) {
                            videoStreamView.getStream().getRemoteStream().hasAudio();
                            // 远端流没有视频时，显示关闭视频布局
                            if (!videoStreamView.getStream().getRemoteStream().hasVideo()) {
                                holder.mOtherLayout.setVisibility(View.VISIBLE);
                                holder.mVideoIcon.setVisibility(View.VISIBLE);
                                holder.mLittleUsername.setVisibility(View.GONE);
                                holder.mOtherLayoutName.setText(videoStreamView.getStream().getUserName());
                            }
                        }

                    }
                } else {
                    // A user id equal to "isScreen" keeps the video visible; any other stream in
                    // this mode gets the camera-off overlay with its name.
                    if (videoStreamView.getStream().getUserId().equals("isScreen")) {
                        holder.mOtherLayout.setVisibility(View.GONE);
                        holder.mVideoIcon.setVisibility(View.GONE);
                        holder.mLittleUsername.setVisibility(View.VISIBLE);
                    } else {
                        holder.mOtherLayout.setVisibility(View.VISIBLE);
                        holder.mVideoIcon.setVisibility(View.VISIBLE);
                        holder.mLittleUsername.setVisibility(View.GONE);
                        holder.mOtherLayoutName.setText(videoStreamView.getStream().getUserName());
                    }
                }

                //獎盃
                if (CCAtlasClient.getInstance().getCupNum(videoStreamView.getStream().getUserId()) > 0) {
                    holder.mLittleVideoTopCup.setVisibility(View.VISIBLE);
                    holder.mLittleVideoTopCupNum.setText("x " + CCAtlasClient.getInstance().getCupNum(videoStreamView.getStream().getUserId()));
                } else {
                    holder.mLittleVideoTopCup.setVisibility(View.GONE);
                }
            }

            // A new detector and touch listener are built on every bind and replace the previous
            // ones. The double-tap handler uses the position from this bind.
            GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    doubleClick(videoStreamView,position);
                    return false;
                }
            });
            // Returning true for every event, ACTION_DOWN included, keeps the whole gesture
            // flowing to this listener, so the detector sees both taps. It also stops the tile's
            // children and parent from handling these touches.
            holder.mVideoRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            //画上去
            if (textureView != null) {
                //如果是显示在画中画上面，就不画上去了。
                if (isPip) {
                    // A PiP item keeps its texture elsewhere. This early return also skips the
                    // group playback section below, so no audio or video is started or paused for
                    // it here.
                    return;
                }

                // The views map records which frame each texture was last added to, and
                // mRootRenderers records which texture each frame holds. Both are kept in step so
                // a later bind can undo this placement.
                textureView.setLayoutParams(layoutParams);
                //先把本地 view 中之前存的 View 和 renderer 移除
                if (views.get(textureView) != null) {
                    views.get(textureView).removeView(textureView);
                }
                // A recycled holder's frame may still hold another item's texture, so that texture
                // is removed and the frame shows only this item.
                if (mRootRenderers.get(holder.mLittleItemRoot) != null) {
                    holder.mLittleItemRoot.removeView(mRootRenderers.get(holder.mLittleItemRoot));
                }
                //再把新的 View 添加到当前 item 中
                ViewGroup viewGroup = (ViewGroup) textureView.getParent();
                if (viewGroup != null && !isPip) {
                    viewGroup.removeView(textureView);
                }
                // Index -1 appends the texture as the last child, drawn above the frame's other
                // children.
                holder.mLittleItemRoot.addView(textureView, -1);
                if (textureView.getVisibility() == View.GONE) {
                    textureView.setVisibility(View.VISIBLE);
                }
                //更新到 view 中以供下次使用时使用
                views.put(textureView, holder.mLittleItemRoot);
                mRootRenderers.put(holder.mLittleItemRoot, textureView);
                // Only items with a remote stream get the camera angle applied to the texture and
                // the surrounding layout.
                if (videoStreamView.getStream() != null && videoStreamView.getStream().getRemoteStream() != null) {
                    //设置画面角度
                    TextureViewUtils.setStreamCameraAngle(textureView, holder.mVideoRelativeLayout, videoStreamView.getUserId());
                }
            }
            // 群组流
            if (videoStreamView.getStream() != null) {
                // The remote stream is null for an item without one and is passed to the play and
                // pause calls as it is.
                CCStream remoteStream = videoStreamView.getStream().getRemoteStream();
                // In group mode, a user found in getMuteUserMap uses its own mute flags; otherwise
                // the room-wide mute-all flags apply. Each medium is touched only when the stream
                // allows it, and a muted video shows the camera-off overlay, overriding earlier
                // visibility. Outside group mode, both media are played and the group label is
                // hidden.
                if (CCAtlasClient.getInstance().getOpenRoomGroup()) {
                    holder.id_top_video_item_groupname.setVisibility(View.VISIBLE);
                    // 群组名称
                    holder.id_top_video_item_groupname.setText(R.string.cc_group_name);
                    CCUser ccUser = CCAtlasClient.getInstance().getMuteUserMap(videoStreamView.getStream().getUserId());
                    // 存在群组关系
                    if (ccUser != null){
                        String groupName = ccUser.getGroupName();
                        if (groupName != null && groupName.length() > 0) {
                            holder.id_top_video_item_groupname.setText(groupName);
                        }
                        if (videoStreamView.getStream().isAllowAudio()) {
                            if (ccUser.isMuteAudio()) {
                                CCAtlasClient.getInstance().pauseAudio(remoteStream);
                            } else {
                                CCAtlasClient.getInstance().playAudio(remoteStream);
                            }
                        }
                        if (videoStreamView.getStream().isAllowVideo()) {
                            if (ccUser.isMuteVideo()) {
                                CCAtlasClient.getInstance().pauseVideo(remoteStream);
                                holder.mOtherLayout.setVisibility(View.VISIBLE);
                                holder.mLittleUsername.setVisibility(View.GONE);
                            } else {
                                CCAtlasClient.getInstance().playVideo(remoteStream);
                                holder.mOtherLayout.setVisibility(View.GONE);
                                holder.mLittleUsername.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // 不存在群组关系
                        if (videoStreamView.getStream().isAllowAudio()) {
                            if (CCAtlasClient.getInstance().getMuteAllAudio()) {
                                CCAtlasClient.getInstance().pauseAudio(remoteStream);
                            } else {
                                CCAtlasClient.getInstance().playAudio(remoteStream);
                            }
                        }
                        if (videoStreamView.getStream().isAllowVideo()) {
                            if (CCAtlasClient.getInstance().getMuteAllVideo()) {
                                CCAtlasClient.getInstance().pauseVideo(remoteStream);
                                holder.mOtherLayout.setVisibility(View.VISIBLE);
                                holder.mLittleUsername.setVisibility(View.GONE);
                            } else {
                                CCAtlasClient.getInstance().playVideo(remoteStream);
                                holder.mOtherLayout.setVisibility(View.GONE);
                                holder.mLittleUsername.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // 非群组模式，播放所有流
                    CCAtlasClient.getInstance().playAudio(remoteStream);
                    CCAtlasClient.getInstance().playVideo(remoteStream);
                    holder.id_top_video_item_groupname.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only room roles 0 or 4 may act, and only while the room is live. The sync event is sent with
     * the tapped user's id, stream id and role. Any failure is silently dropped.
     */
    private void doubleClick(VideoStreamView videoStreamView,int position) {
        //不是主持人或者拥有者
        if (!(CCAtlasClient.getInstance().getRole() == 0 || CCAtlasClient.getInstance().getRole() == 4)) {
            return;
        }
        //未开课
        if (!CCAtlasClient.getInstance().isRoomLive()) {
            // Non-live rooms get a toast and no event is sent.
            HDUtil.showToast(mContext.getResources().getString(R.string.cc_class_start_tip));
            return;
        }
        try {
            String userId = videoStreamView.getUserId();
            int userRole = videoStreamView.getRole();
            String streamId = "";
            // Items with no remote stream use this client's own stream id. Other items use the
            // remote stream's id.
            if (videoStreamView.getStream() == null || videoStreamView.getStream().getRemoteStream() == null) {
                streamId = CCAtlasClient.getInstance().getInteractBean().getZegoStreamId();
            } else {
                streamId = videoStreamView.getStream().getRemoteStream().getStreamId();
            }
            // Both callbacks are empty, so the outcome of the sync event has no effect on the UI.
            CCAtlasClient.getInstance().DomSynEvent(userId, streamId, 1, userRole, new CCAtlasCallBack<String>() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onFailure(int i, String s) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Partial bind. A null or empty payload list falls back to the full bind. Each payload is cast
     * to int: codes 2, 3, 5 and 6 do nothing, and unknown codes run the full bind. A cast failure
     * or exception is printed and skips the remaining payloads.
     */
    @Override
    public void onBindViewHolder(final LittleVideoViewHolder holder, int position, List<Object> payloads) {
        try {
            if (payloads == null || payloads.isEmpty()) {
                onBindViewHolder(holder, position);
                return;
            }
            // Codes 0, 1, 4 and 7 call getStream() without a null check, so an item without a
            // stream throws, and the catch below ends the whole loop.
            final VideoStreamView videoStreamView = mDatas.get(position);
            for (int i = 0; i < payloads.size(); i++) {
                // The open-mic image is set even while the icon is hidden, so a later show starts
                // from the open state.
                if ((int) payloads.get(i) == 0) {
                    //麦克风
                    if (videoStreamView.getStream().isAllowAudio()) {
                        holder.mMicIcon.setVisibility(View.GONE);
                        holder.mMicIcon.setImageResource(R.mipmap.mic_open_icon);
                    } else {
                        holder.mMicIcon.setVisibility(View.VISIBLE);
                        holder.mMicIcon.setImageResource(R.mipmap.mic_close_icon);
                    }
                } else if ((int) payloads.get(i) == 1) {
                    //摄像头
                    if (videoStreamView.getStream().getUserRole() != 0 && videoStreamView.getStream().getUserRole() != 4 && CCAtlasClient.getInstance().getMediaMode() == 0) {
                        if (videoStreamView.getStream().getUserId().equals("isScreen")) {
                            holder.mOtherLayout.setVisibility(View.GONE);
                            holder.mVideoIcon.setVisibility(View.GONE);
                            holder.mLittleUsername.setVisibility(View.VISIBLE);
                        } else {
                            holder.mOtherLayout.setVisibility(View.VISIBLE);
                            holder.mVideoIcon.setVisibility(View.VISIBLE);
                            holder.mLittleUsername.setVisibility(View.GONE);
                            holder.mOtherLayoutName.setText(videoStreamView.getUserName());
                        }
                    } else {
                        if (!videoStreamView.getStream().isAllowVideo()) {
                            holder.mOtherLayout.setVisibility(View.VISIBLE);
                            holder.mVideoIcon.setVisibility(View.VISIBLE);
                            holder.mLittleUsername.setVisibility(View.GONE);
                            holder.mOtherLayoutName.setText(videoStreamView.getUserName());
                        } else {
                            holder.mOtherLayout.setVisibility(View.GONE);
                            holder.mVideoIcon.setVisibility(View.GONE);
                            holder.mLittleUsername.setVisibility(View.VISIBLE);
                            if (null != videoStreamView.getStream().getRemoteStream()) {
                                // 远端流没有音频时，显示麦克风图标
                                if (!videoStreamView.getStream().getRemoteStream().hasAudio()) {
                                    holder.mMicIcon.setVisibility(View.VISIBLE);
                                }
                                // 远端流没有视频时，显示关闭视频布局
                                if (!videoStreamView.getStream().getRemoteStream().hasVideo()) {
                                    holder.mOtherLayout.setVisibility(View.VISIBLE);
                                    holder.mVideoIcon.setVisibility(View.VISIBLE);
                                    holder.mLittleUsername.setVisibility(View.GONE);
                                    holder.mOtherLayoutName.setText(videoStreamView.getUserName());
                                }
                            }
                        }
                    }
                    if (videoStreamView.getStream() != null) {
                        // Streams named "共享桌面" (shared desktop) never show the mic icon after a
                        // camera update.
                        if (videoStreamView.getStream().getUserName().equals("共享桌面")) {
                            holder.mMicIcon.setVisibility(View.GONE);
                        }
                    }
                } else if ((int) payloads.get(i) == 2) {
                    //主屏
                } else if ((int) payloads.get(i) == 3) {
                    //主屏
                } else if ((int) payloads.get(i) == 4) {
                    //主副师
                    if (videoStreamView.getStream().isSetupTeacher()) {
                        holder.mSetupTheacherIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.mSetupTheacherIcon.setVisibility(View.GONE);
                    }
                } else if ((int) payloads.get(i) == 5) {
                    //昵称
                } else if ((int) payloads.get(i) == 6) {
                    //画笔
                } else if ((int) payloads.get(i) == 7) {
                    //獎盃
                    if (CCAtlasClient.getInstance().getCupNum(videoStreamView.getStream().getUserId()) > 0) {
                        holder.mLittleVideoTopCup.setVisibility(View.VISIBLE);
                        // Unlike the full bind, this text has a leading space, e.g. 2 gives " x
                        // 2".
                        holder.mLittleVideoTopCupNum.setText(" x " + CCAtlasClient.getInstance().getCupNum(videoStreamView.getStream().getUserId()));
                    } else {
                        holder.mLittleVideoTopCup.setVisibility(View.GONE);
                    }
                } else if ((int) payloads.get(i) == 8) {
                    //舉手
                    if (videoStreamView.getShowHandUp()) {
                        holder.mLittleVideoTopHandUp.setVisibility(View.VISIBLE);
                        handleShow(holder.mLittleVideoTopHandUp);
                    } else {
                        holder.mLittleVideoTopHandUp.setVisibility(View.GONE);
                    }
                } else if ((int) payloads.get(i) == 12) {
                    //画中画
                    if (videoStreamView.getShowPipTip()) {
                        holder.mVideoPipLayout.setVisibility(View.VISIBLE);
                        holder.mVideoIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.mVideoPipLayout.setVisibility(View.GONE);
                    }
                } else if ((int) payloads.get(i) == 10) {
                    // 显示摄像头
                    if (!videoStreamView.getHaveVideo()) {
                        if (videoStreamView.getStream() != null) {
                            String userName = videoStreamView.getStream().getUserName();
                            holder.mLittleUsername.setText(userName);
                        }
                        //not video
                        holder.mLittleItemRoot.removeAllViews();
                    } else {
                        holder.mVideoPipLayout.setVisibility(View.GONE);
                        View textureView = videoStreamView.getTexture();
                        ViewGroup viewGroup = (ViewGroup) textureView.getParent();
                        if (viewGroup != null) {
                            viewGroup.removeView(textureView);
                        }
                        textureView.setVisibility(View.VISIBLE);
                        holder.mLittleItemRoot.removeAllViews();
                        holder.mLittleItemRoot.addView(textureView, -1);
                    }
                    if (videoStreamView.getStream() != null) {
                        if (videoStreamView.getStream().isAllowVideo()) {
                            holder.mLittleUsername.setVisibility(View.VISIBLE);
                        } else {
                            holder.mLittleUsername.setVisibility(View.GONE);
                        }
                    } else {
                        holder.mLittleUsername.setVisibility(View.GONE);
                    }
                    if (videoStreamView.getShowPipTip()) {
                        holder.mLittleUsername.setVisibility(View.VISIBLE);
                        holder.mVideoPipLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.mVideoPipLayout.setVisibility(View.GONE);
                    }
                } else if ((int) payloads.get(i) == 11) {
                    //更换流样式
                    if (videoStreamView.getFull()) {
                        if (roomType == 1) {
                            //宽屏
                            screenHeight = DensityUtil.getHeight(context);
                            screenWidth = screenHeight * 16 / 9;
                        } else if (roomType == 2) {
                            //4：3
                            screenHeight = DensityUtil.getHeight(context);
                            screenWidth = screenHeight * 4 / 3;
                        }
                    } else {
                        initVideoWH(roomType);
                    }
                    FrameLayout.LayoutParams layoutParams = null;
                    // One item takes the whole size; two items each take half the width, e.g. 960
                    // x 1080. Only lists of one or two items get a size here.
                    if (mDatas.size() == 1) {
                        layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                    } else if (mDatas.size() == 2) {
                        layoutParams = new FrameLayout.LayoutParams(screenWidth / 2, screenHeight);
                    }
                    videoStreamView.getTexture().setLayoutParams(layoutParams);
                    holder.mVideoRelativeLayout.setLayoutParams(layoutParams);
                    videoStreamView.getType();
                } else if ((int) payloads.get(i) == 13) {
                    //变化横竖屏状态
                    holder.mVideoRelativeLayout.getWidth();
                    holder.mVideoRelativeLayout.getHeight();
                    Integer.parseInt(videoStreamView.getCameraAngle());
                } else {
                    // An unknown code rebinds the whole tile, then the loop goes on to any later
                    // payloads.
                    onBindViewHolder(holder, position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every item uses this one layout, whatever the view type.
     */
    @Override
    public int getItemView(int viewType) {
        return R.layout.cc_stream_adapter_layout;
    }
    /**
     * The size is set once, when the view holder is created, from the list size at that moment. In
     * portrait with 7 or fewer items a tile is 47dp high and 16:9 wide, e.g. 94 px high and 94 *
     * 16 / 9 = 167 px wide at density 2. With more items the width is the real screen width
     * divided by 16, e.g. 1080 / 16 = 67. Other cases keep the layout's own size.
     */
    @Override
    public LittleVideoViewHolder getViewHolder(View view, int viewType) {
        if (mType == 4) {
            for (int i = 0; i < mDatas.size(); i++) {
                calItemHeight(view,i,screenWidth,screenHeight);
            }
        } else if (sClassDirection == 1) {// 竖屏小屏尺寸
            if (mDatas.size() <= 7) {
                view.getLayoutParams().width =DensityUtil.dp2px(mContext,TOP_VIDEO_DISTANCE) * 16 / 9;
                view.getLayoutParams().height =DensityUtil.dp2px(mContext,TOP_VIDEO_DISTANCE);
            } else {
                // getRealHeight is given mContext cast to Activity, and its x field is used as the
                // screen width.
                view.getLayoutParams().width = DensityUtil.getRealHeight((Activity) mContext).x / 16;
                view.getLayoutParams().height = DensityUtil.dp2px(mContext, TOP_VIDEO_DISTANCE);
            }
        }
        LittleVideoViewHolder littleVideoViewHolder = new LittleVideoViewHolder(view);
        return littleVideoViewHolder;
    }

    /**
     * 小屏点击的监听接口
     */
    public interface OnClickVideoListening {
        void onClick(int position);
    }

    /**
     * Stores the callback in mOnClickVideoListening.
     */
    public void setOnClickVideoListening(OnClickVideoListening onClickVideoListening) {
        this.mOnClickVideoListening = onClickVideoListening;
    }

    /**
     * Looks up each subview once per item view so binds can set it without repeated findViewById
     * calls.
     */
    protected class LittleVideoViewHolder extends BaseViewHolder {

        FrameLayout mLittleItemRoot;
        RelativeLayout mVideoRelativeLayout;
        RelativeLayout mLittleVideoTop;
        RelativeLayout mLittleVideoOper;
        TextView mLittleUsername;
        ImageView mMicIcon;
        ImageView mVideoIcon;
        ImageView mDrawIcon;
        ImageView mSetupTheacherIcon;
        //分组信息
        TextView id_top_video_item_groupname;
        ImageView mLockIcon;
        LinearLayout mLittleVideoTopCup;
        TextView mLittleVideoTopCupNum;
        ImageView mLittleVideoTopHandUp;
        RelativeLayout mOtherLayout;
        TextView mOtherLayoutName;
        RelativeLayout mVideoPipLayout;

        /**
         * mLittleItemRoot is the frame that receives the texture, mOtherLayout is the camera-off
         * overlay, and mVideoPipLayout is the picture-in-picture tip.
         */
        LittleVideoViewHolder(View itemView) {
            super(itemView);
            mVideoRelativeLayout = itemView.findViewById(R.id.id_stream_video_relative_layout);
            mLittleItemRoot = (FrameLayout) itemView.findViewById(R.id.id_stream_video_item_root_cc);
            mLittleVideoTop = (RelativeLayout) itemView.findViewById(R.id.id_stream_video_top);
            mLittleVideoTopCup = (LinearLayout) itemView.findViewById(R.id.id_stream_video_top_cup);
            mLittleVideoTopCupNum = (TextView) itemView.findViewById(R.id.id_stream_video_top_cup_num);
            mLittleVideoTopHandUp = (ImageView) itemView.findViewById(R.id.id_stream_video_top_hand_up);
            mLittleVideoOper = (RelativeLayout) itemView.findViewById(R.id.id_stream_video_bottom);
            id_top_video_item_groupname = itemView.findViewById(R.id.id_stream_vide_item_groupname);
            mLittleUsername = (TextView) itemView.findViewById(R.id.id_stream_video_item_username);
            mMicIcon = (ImageView) itemView.findViewById(R.id.id_stream_video_item_mic);
            mVideoIcon = (ImageView) itemView.findViewById(R.id.id_stream_video_item_video);
            mDrawIcon = (ImageView) itemView.findViewById(R.id.id_stream_video_item_draw);
            mSetupTheacherIcon = (ImageView) itemView.findViewById(R.id.id_stream_video_item_setup_theacher);
            mLockIcon = (ImageView) itemView.findViewById(R.id.id_stream_video_item_lock);
            mOtherLayout = (RelativeLayout) itemView.findViewById(R.id.id_stream_video_item_other_layout);
            mOtherLayoutName = (TextView) itemView.findViewById(R.id.id_stream_video_item_close_video_name);
            mVideoPipLayout = (RelativeLayout) itemView.findViewById(R.id.rl_video_grid_pip);
        }
    }

    /**
     * Integer math multiplies before dividing so the ratio is not truncated to 1. Type 0: the real
     * height minus 47dp and 20dp, at 16:9 and clamped to the screen width. For example, 1080 - 94
     * - 40 = 946 and 946 * 16 / 9 = 1681 at density 2. Types 1 and 2 fit 16:9 or 4:3 into the
     * screen, less a 20dp vertical margin and a right margin of a fifth of the width plus 10dp.
     */
    private void initVideoWH(int roomType) {
        if (roomType == 0) {
            screenHeight = DensityUtil.getRealHeight((Activity) mContext).y - DensityUtil.dp2px(context, TOP_VIDEO_DISTANCE) - DensityUtil.dp2px(context, 20);
            screenWidth = screenHeight * 16/9;
            if (screenWidth > DensityUtil.getWidth(context)) {
                screenWidth = DensityUtil.getWidth(context);
                screenHeight = screenWidth * 9/16;
            }
        } else {
            int width = DensityUtil.getWidth(context);
            int height = DensityUtil.getHeight(context);
            int dp10 = Tools.dipToPixel(10);
            // 视频尺寸
            int videoWidth = (int) (0.2 * width);
            int videoHeight = videoWidth * 3/4;
            // 右边
            int rightMargin = videoWidth + dp10;
            // 上下
            int upDownMargin = dp10 * 2;
            // For example, width 1920, height 1080 and dp10 = 20 give a height of 1040, a right
            // margin of 404 and a width limit of 1920 - 404 - 40 = 1476. Type 1 gives 1848, which
            // is clamped to 1476 with a height of 830; type 2 gives 1386, which fits.
            screenHeight = height - upDownMargin;
            if (roomType == 1) {
                screenWidth = screenHeight * 16/9;
            } else if (roomType == 2) {
                screenWidth = screenHeight * 4/3;
            }
            if (screenWidth > width - rightMargin - upDownMargin) {
                screenWidth = width - rightMargin - upDownMargin;
                if (roomType == 1) {
                    screenHeight = screenWidth * 9/16;
                } else if (roomType == 2) {
                    screenHeight = screenWidth * 3/4;
                }
            }
        }
    }

    /**
     * 显示
     *
     * @param imageView
     */
    private void handleShow(ImageView imageView) {
        // The icon's background must be an AnimationDrawable; otherwise the cast throws and the
        // exception is only printed.
        try {
            imageView.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
            animationDrawable.start();
            // One runnable is kept per icon in its tag. An already running countdown is left
            // alone, so repeated hand-up events do not stack timers, although the animation is
            // still started. A finished countdown is reset to 20 ticks, and the first tick follows
            // after 1000 ms.
            MyRunnable myRunnable = (MyRunnable) imageView.getTag();
            if (myRunnable == null) {
                myRunnable = new MyRunnable(imageView, TIME_INTERVAL, true);
                imageView.setTag(myRunnable);
            } else if (myRunnable.isRunning) {
                return;
            } else {
                myRunnable.resetRunnable(TIME_INTERVAL, true);
            }
            mHandler.postDelayed(myRunnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 停止
     */
    private void stopHandTimer(ImageView imageView) {
        // Removes any pending tick, stops the animation and resets the background to
        // cc_anim_hand_up_show, the drawable that handleShow later starts from.
        MyRunnable myRunnable = (MyRunnable) imageView.getTag();
        mHandler.removeCallbacks(myRunnable);

        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.stop();
        imageView.setBackgroundResource(R.drawable.cc_anim_hand_up_show);
    }


    /**
     * Runnable
     */
    private class MyRunnable implements Runnable {
        private long mTime;
        private ImageView imageView;
        private boolean isRunning;

        public MyRunnable(ImageView imageView, long time, boolean isRunning) {
            this.imageView = imageView;
            this.mTime = time;
            this.isRunning = isRunning;
        }

        public void resetRunnable(long time, boolean isRunning) {
            this.mTime = time;
            this.isRunning = isRunning;
        }


        @Override
        public void run() {
            try {
                // At zero the icon is hidden, the timer stopped and isRunning cleared, so the next
                // handleShow can reuse this runnable.
                if (mTime <= 0) {
                    mTime = 0;
                    imageView.setVisibility(View.GONE);
                    stopHandTimer(imageView);
                    isRunning = false;
                } else {
                    mTime--;
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Each later tick lands on the next whole second of uptime, e.g. 12345 ms
                    // schedules 13000. From 20, the first tick leaves 19 and later ticks count
                    // down to 0, so the icon hides about 21 seconds after handleShow.
                    long nextTime = uptimeMillis + (1000 - uptimeMillis % 1000);
                    mHandler.postAtTime(this, nextTime);
                    // The count first drops to 19 on the first tick; the background then switches
                    // to cc_anim_hand_up, and that new drawable is fetched before it is started.
                    if (mTime == 19) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
                        animationDrawable.stop();
                        imageView.setBackgroundResource(R.drawable.cc_anim_hand_up);
                        animationDrawable = (AnimationDrawable) imageView.getBackground();
                        animationDrawable.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
