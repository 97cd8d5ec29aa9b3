/*
 * Shows each room participant as a small video tile in a horizontal list, keeping each tile's
 * overlays and its attached render view in step with one VideoStreamView item. getViewHolder sizes
 * every new tile from the room type. The two-argument onBindViewHolder rebuilds a whole tile. The
 * payload overload reads integer codes and runs only the matching refresh helpers; any other code
 * falls back to a full bind. Double-tap and the pin-to-document button pass requests to the
 * CCAtlasClient singleton, which also supplies roles, mute flags, cup counts and stream ids. The
 * hand-up icon runs a per-view countdown, stored in the view's tag and posted on a main-looper
 * Handler.
 */
package com.bokecc.room.drag.view.video.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.ccdocview.SPUtil;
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
 * 顶部视频列表adapter
 */
public class VideoAdapter extends BaseRecycleAdapter<VideoAdapter.LittleVideoViewHolder, VideoStreamView> {
    /**
     * Log tag, used only in Tools.log calls.
     */
    private static final String TAG = "VideoAdapter";
    /**
     * Mode constants picked by getAdapterType. TypeFive and TypeSix are also compared against
     * payload codes 5 and 6 in the payload bind.
     */
    private final int TypeOne = 1;
    private final int TypeFive = 5;
    private final int TypeSix = 6;
    /**
     * Size in pixels, converted from dp once when the class loads, of the window requested when a
     * tile is pinned to the document area. It is only used as a ratio against screenWidth and
     * screenHeight.
     */
    private static int DOC_VIDEO_W = Tools.dipToPixel(250);
    private static int DOC_VIDEO_H = Tools.dipToPixel(140);
    /**
     * 0 gives tiles sized to fill the top strip; any other value gives 4:3 tiles with margins and
     * rounded corners.
     */
    private int roomType = 0; // 房间类型
    private int mType = TypeOne;
    private OnPipVideoListerening mOnPipVideoListerening;
    /**
     * Tile height in room type 0. It is also subtracted from the screen height to get the area
     * used for the pin-to-document ratios.
     */
    private int TOP_VIDEO_DISTANCE;// 顶部视频区域高度
    /**
     * Set in the constructor to the screen height minus the top strip. With screenWidth it
     * describes a 16:9 area, not the physical screen.
     */
    private int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * Bound to the main looper so that hand-up countdown ticks change views on the UI thread,
     * whatever thread built the adapter.
     */
    private final Handler mHandler;
    /**
     * Number of one-second ticks the hand-up icon stays up. With the first tick posted after one
     * second and the final hiding tick, the icon shows for about twenty-one seconds.
     */
    private static final int TIME_INTERVAL = 20;

    /**
     * The derived width is 16/9 of the remaining height. Example: screen height 1080 and top
     * height 180 give screenHeight 900 and screenWidth 1600, whatever the real screen width is.
     */
    public VideoAdapter(Context context, int roomType, int topVideoViewHeight) {
        super(context);
        mHandler = new Handler(Looper.getMainLooper());
        this.roomType = roomType;
        this.mType = getAdapterType(roomType);
        TOP_VIDEO_DISTANCE = topVideoViewHeight;
        screenHeight = Tools.getScreenHeight();
        screenHeight -= topVideoViewHeight;
        screenWidth = 16*screenHeight/9;
    }

    /**
     * Ids are the list position, so an item's id changes whenever items are inserted or moved
     * ahead of it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemView(int i) {
        // Every item, whatever its room type, inflates this same layout.
        return R.layout.cc_top_adapter_layout;
    }

    /**
     * 设置画中画监听
     *
     * @param onPipVideoListerening
     */
    public void setOnPipVideoListerening(OnPipVideoListerening onPipVideoListerening) {
        this.mOnPipVideoListerening = onPipVideoListerening;
    }

    /**
     * Called only from doubleClick, for role 1 when the room grants picture-in-picture permission.
     */
    public interface OnPipVideoListerening {
        void onPip(VideoStreamView videoStreamView, int position);
    }

    /**
     * Maps room type 1 to TypeFive and 2 to TypeSix. Every other value, including 0, gives
     * TypeOne.
     */
    private int getAdapterType(int roomType) {
        if (roomType == 1) {
            return TypeFive;
        } else if (roomType == 2) {
            return TypeSix;
        }
        return TypeOne;
    }

    /**
     * Sizes a tile once, when its holder is created, so a tile built earlier keeps its old width
     * when the item count changes. Any exception, for example a context that is not an Activity,
     * is printed and the holder is still returned with its layout unchanged.
     */
    @Override
    public LittleVideoViewHolder getViewHolder(View convertView, int viewType) {
        try {
            if (roomType == 0) {
                // The item count at holder creation decides whether the tiles fit side by side at
                // full 16:9 size.
                int size = mDatas.size();
                // 宽:高 = 16:9
                int mWidth = TOP_VIDEO_DISTANCE*16/9;
                Point point = DensityUtil.getRealHeight((Activity) mContext);
                // With 4 items on a 1920-pixel-wide display, 4*320 = 1280 < 1920, so each tile is
                // 320x180. With 7 items, 2240 ≥ 1920, so each tile is 1920/7 = 274 wide. With no
                // items the product is 0, so this branch is taken and the division below is never
                // reached.
                if (mWidth*size < point.x) {
                    convertView.getLayoutParams().width = mWidth;
                    convertView.getLayoutParams().height = TOP_VIDEO_DISTANCE;
                } else {
                    // Integer division squeezes the tiles to share the display width evenly. The
                    // height stays at the strip height, so the tiles are narrower than 16:9.
                    convertView.getLayoutParams().width = point.x / size;
                    convertView.getLayoutParams().height = TOP_VIDEO_DISTANCE;
                }
            } else {
                int w = DensityUtil.getWidth(mContext);
                DensityUtil.getHeight(mContext);
                Tools.dipToPixel(10);
                // Tile width is 20% of the screen width and height is three quarters of that.
                // Example: w = 2000 gives 400x300.
                int newW = (int) (w * 0.2);
                int newH = newW * 3 / 4;
                convertView.getLayoutParams().width = newW;
                convertView.getLayoutParams().height = newH;
                // Replaces the inflated params with LinearLayout params of the same size so that
                // 10dp top and left margins can be set.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(convertView.getLayoutParams().width, convertView.getLayoutParams().height);
                layoutParams.topMargin = Tools.dipToPixel(10);
                layoutParams.leftMargin = Tools.dipToPixel(10);
                convertView.setLayoutParams(layoutParams);
                // Only tiles outside room type 0 get this background, together with the rounded
                // corners applied in the holder constructor.
                convertView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.cc_item_saas_1v1_bg));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return new LittleVideoViewHolder(convertView);
    }

    /**
     * Looks up and caches every child view of one tile so that binds don't search the hierarchy
     * again.
     */
    protected class LittleVideoViewHolder extends BaseViewHolder {
        RelativeLayout mVideoRelativeLayout;
        FrameLayout mLittleItemRoot;
        RelativeLayout mVideoLoadingLayout;// 视频loading 动画
        ImageView mVideoLoadingBg;
        TextView mVideoLoadingName;
        RelativeLayout mVideoPlaceHolderLayout;

        RelativeLayout mVideoPipLayout;// 小屏放大按钮

        RelativeLayout mLittleVideoTop;
        LinearLayout mLittleVideoTopCup;
        TextView mLittleVideoTopCupNum;
        ImageView mLittleVideoTopHandUp;
        LinearLayout mLittleVideoOper;
        ImageView id_top_video_item_sound_level;
        TextView groupName;
        TextView mLittleUsername;
        ImageView mMicIcon;
        ImageView mVideoIcon;
        ImageView mDrawIcon;
        ImageView mSetupTheacherIcon;
        RelativeLayout mOtherLayout;
        TextView mOtherLayoutName;
        ImageView mTopToDocButton; // 置顶到文档区
        TextView mTopToDocWord;

        LittleVideoViewHolder(View convertView) {
            super(convertView);
            try {
                mVideoRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.id_top_relative_layout);
                mLittleItemRoot = (FrameLayout) convertView.findViewById(R.id.id_top_video_item_root);
                // Only non-zero room types get rounded corners, radius 5, matching the framed
                // tiles sized in getViewHolder.
                if(roomType != 0) {
                    HDUtil.setSurRadius(mVideoRelativeLayout, 5);
                }
                mVideoLoadingLayout = (RelativeLayout) convertView.findViewById(R.id.rl_top_video_loading);
                mVideoLoadingBg = (ImageView) convertView.findViewById(R.id.iv_top_video_loading);
                mVideoLoadingName = (TextView) convertView.findViewById(R.id.tv_top_center);
                mVideoPlaceHolderLayout = (RelativeLayout) convertView.findViewById(R.id.rl_top_video_placeholder);
                mVideoPipLayout = (RelativeLayout) convertView.findViewById(R.id.rl_top_video_top_pip);
                mLittleVideoTop = (RelativeLayout) convertView.findViewById(R.id.id_top_video_top);
                mLittleVideoTopCup = (LinearLayout) convertView.findViewById(R.id.id_top_video_top_cup);
                mLittleVideoTopCupNum = (TextView) convertView.findViewById(R.id.id_top_video_top_cup_num);
                mLittleVideoTopHandUp = (ImageView) convertView.findViewById(R.id.id_top_video_top_hand_up);
                mLittleVideoOper = (LinearLayout) convertView.findViewById(R.id.id_top_video_bottom);
                id_top_video_item_sound_level = (ImageView) convertView.findViewById(R.id.id_top_video_item_sound_level);
                groupName = (TextView) convertView.findViewById(R.id.id_top_video_item_groupname);
                mLittleUsername = (TextView) convertView.findViewById(R.id.id_top_video_item_username);
                mMicIcon = (ImageView) convertView.findViewById(R.id.id_top_video_item_mic);
                mVideoIcon = (ImageView) convertView.findViewById(R.id.id_top_video_item_video);
                mDrawIcon = (ImageView) convertView.findViewById(R.id.id_top_video_item_draw);
                mSetupTheacherIcon = (ImageView) convertView.findViewById(R.id.id_top_video_item_setup_theacher);
                mOtherLayout = (RelativeLayout) convertView.findViewById(R.id.id_top_video_item_other_layout);
                mOtherLayoutName = (TextView) convertView.findViewById(R.id.id_top_video_item_close_video_name);
                mTopToDocButton = (ImageView) convertView.findViewById(R.id.id_top_to_doc);
                mTopToDocWord = (TextView) convertView.findViewById(R.id.id_top_to_doc_tv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Full bind. It resets every overlay from the item and the client's current state, wires the
     * touch and pin handlers, attaches the render view and then applies the group and mute rules.
     * All errors are logged through Tools.handleException.
     */
    @Override
    public void onBindViewHolder(@NonNull final LittleVideoViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            Tools.log(TAG, "Top adapter int position开始跟新：" + position);
            final VideoStreamView videoStreamView = mDatas.get(position);
            // The loading overlay and its frame animation are switched together, so a recycled
            // tile never keeps a running animation behind a hidden overlay.
            if (videoStreamView.getShowVideoLoading()) {
                holder.mVideoLoadingLayout.setVisibility(View.VISIBLE);
                startLoadingAnimation(holder.mVideoLoadingBg);
            } else {
                holder.mVideoLoadingLayout.setVisibility(View.GONE);
                stopLoadingAnimation(holder.mVideoLoadingBg);
            }
            // Kept in a local because it also decides, further down, whether the render view is
            // detached from its current parent.
            boolean showPipTip = videoStreamView.getShowPipTip();
            if (showPipTip) {
                holder.mVideoPipLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mVideoPipLayout.setVisibility(View.GONE);
            }
            // The render view fills its tile and is centred, whichever list item it came from.
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.mLittleVideoOper.setVisibility(View.VISIBLE);
            layoutParams.gravity = Gravity.CENTER;
            holder.mLittleUsername.setText(videoStreamView.getUserName());
            holder.mOtherLayoutName.setText(videoStreamView.getUserName());
            holder.mMicIcon.setVisibility(View.VISIBLE);
            holder.mLittleVideoTopCup.setVisibility(View.GONE);
            String userId = videoStreamView.getUserId();
            // The cup badge shows only for a positive count on a tile that is not a placeholder.
            // Example: a count of 3 shows "x 3"; a count of 0 hides the badge.
            int counts = CCAtlasClient.getInstance().getCupNum(userId);
            if (counts > 0 && !videoStreamView.getShowPlaceHolder()) {
                holder.mLittleVideoTopCup.setVisibility(View.VISIBLE);
                holder.mLittleVideoTopCupNum.setText("x " + counts);
            } else {
                holder.mLittleVideoTopCup.setVisibility(View.GONE);
            }
            Tools.log(TAG, "CUP userId:" + userId + "--CUP Num:" + counts);
            // Items without a stream skip the mic, lecturer and video-state overlays entirely.
            if (videoStreamView.getStream() != null) {
                Tools.log(TAG, "CUP 开始:");
                updateAudioStatus(videoStreamView, holder);
                // 设置讲师标识
                if (videoStreamView.getStream().isSetupTeacher()) {
                    holder.mSetupTheacherIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.mSetupTheacherIcon.setVisibility(View.GONE);
                }
                // When the stream's user role is neither 0 nor 4 and the media mode is 0, the tile
                // shows the name overlay and camera icon instead of live video. The entry whose
                // user id is "isScreen" is the exception and keeps only the bottom name. In every
                // other case updateVideoStatus decides.
                if (videoStreamView.getStream().getUserRole() != 0 && videoStreamView.getStream().getUserRole() != 4
                        && CCAtlasClient.getInstance().getMediaMode() == 0) {
                    if (videoStreamView.getStream().getUserId().equals("isScreen")) { // 共享屏幕
                        holder.mOtherLayout.setVisibility(View.GONE);
                        holder.mVideoIcon.setVisibility(View.GONE);
                        holder.mLittleUsername.setVisibility(View.VISIBLE);
                    } else {// 非共享屏幕
                        holder.mOtherLayout.setVisibility(View.VISIBLE);
                        holder.mVideoIcon.setVisibility(View.VISIBLE);
                        holder.mLittleUsername.setVisibility(View.GONE);
                        holder.mOtherLayoutName.setText(videoStreamView.getUserName());
                    }
                } else {
                    updateVideoStatus(videoStreamView, holder);
                }
                Tools.log(TAG, "CUP 结束:");
            }
            // A placeholder tile empties the render container, so no video shows behind the
            // placeholder.
            if (videoStreamView.getShowPlaceHolder()) {
                holder.mVideoPlaceHolderLayout.setVisibility(View.VISIBLE);
                holder.mLittleUsername.setText(videoStreamView.getUserName());
                holder.mLittleItemRoot.removeAllViews();
            } else {
                holder.mVideoPlaceHolderLayout.setVisibility(View.GONE);
            }
            // A new detector is built on each bind, so a double tap always acts on the item and
            // position bound most recently.
            final GestureDetector detector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    doubleClick(videoStreamView, position);
                    return false;
                }
            });
            holder.mVideoRelativeLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    // Returning true for every action except ACTION_CANCEL keeps the rest of the
                    // gesture coming to this listener. The detector needs the later DOWN and UP
                    // events to recognise a double tap.
                    return (event.getAction() == MotionEvent.ACTION_CANCEL) ? false : true;
                }
            });
            // 置顶到doc
            holder.mTopToDocButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Pinning runs only while the room is live, for roles 0 and 4, for items
                        // not marked with local location 1, and while the stored "STREAM_TYPE_16"
                        // preference is false. Each failed check returns silently.
                        if (!CCAtlasClient.getInstance().isRoomLive()) {
                            return;
                        }
                        int role = CCAtlasClient.getInstance().getRole();
                        if (role != 0 && role != 4) {
                            return;
                        }
                        if (videoStreamView.getLocalVideoLocation() == 1) {
                            // 本地流
                            return;
                        }
                        if(SPUtil.getIntsance().getBoolean("STREAM_TYPE_16", false)){
                            return;
                        }
                        // An item with no remote stream is pinned under this client's own stream
                        // id from the interact bean; otherwise the stream's own id is used.
                        String streamId = null;
                        if (videoStreamView.getStream().getRemoteStream() == null) {
                            streamId = CCAtlasClient.getInstance().getInteractBean().getZegoStreamId();
                        } else {
                            streamId = videoStreamView.getStream().getStreamId();
                        }
                        String userId = videoStreamView.getUserId();
                        int role1 = videoStreamView.getRole();
                        // 窗口居中时左上角坐标占屏幕宽高的比例
                        double posX = (screenWidth - DOC_VIDEO_W)/2.0;
                        double posY = (screenHeight - DOC_VIDEO_H)/2.0;
                        double px = posX/screenWidth;
                        double py = posY/screenHeight;
                        // 窗口宽高占屏幕宽高的比例
                        double width = (DOC_VIDEO_W*1.0)/screenWidth;
                        double height = (DOC_VIDEO_H*1.0)/screenHeight;
                        // The first argument is a fixed 0. The other values identify the stream
                        // and user and give the window rectangle as fractions.
                        HDUtil.sendTopVideoState(0, streamId, userId, role1, px, py, width, height);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The pin button and its label show only to roles 0 and 4, and are hidden on
            // placeholder tiles.
            if (CCAtlasClient.getInstance().getRole() == 0 || 4 == CCAtlasClient.getInstance().getRole()) {
                if (videoStreamView.getShowPlaceHolder()) {//无设备需隐藏置顶按钮
                    holder.mTopToDocButton.setVisibility(View.GONE);
                    holder.mTopToDocWord.setVisibility(View.GONE);
                } else {
                    holder.mTopToDocButton.setVisibility(View.VISIBLE);
                    holder.mTopToDocWord.setVisibility(View.VISIBLE);
                }
            } else {
                holder.mTopToDocButton.setVisibility(View.GONE);
                holder.mTopToDocWord.setVisibility(View.GONE);
            }
            final View view = videoStreamView.getTexture();
            if (view != null) {
                // Returning here ends the whole bind for items with local location 1, so
                // updateRoomGroup at the end does not run for them.
                if (videoStreamView.getLocalVideoLocation() == 1) {
                    // 本地流
                    return;
                }
                videoStreamView.setAddViewGroup(false);
                view.setLayoutParams(layoutParams);
                ViewParent viewParent = view.getParent();
                // A view can have only one parent, so the render view is detached from its
                // previous tile before being added here. While the picture-in-picture tip is
                // shown, it is left in its current parent.
                if (viewParent != null) {
                    if (!showPipTip) {// 如果是画中画状态不remove掉
                        ((ViewGroup) viewParent).removeView(view);
                    }
                }
                // Clears whatever the recycled tile still held, so each tile holds exactly one
                // render view.
                holder.mLittleItemRoot.removeAllViews();
                holder.mLittleItemRoot.addView(view, -1);
                // A render view hidden earlier, for example by another container, is made visible
                // again and given the centred full-size params.
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                    view.setLayoutParams(layoutParams);
                }
                // These maps, declared in the base adapter, record the pairing both ways: render
                // view to tile container and container to render view.
                views.put(view, holder.mLittleItemRoot);
                mRootRenderers.put(holder.mLittleItemRoot, view);
                if (videoStreamView.getStream() != null && videoStreamView.getStream().getRemoteStream() != null) {
                    // The camera angle is applied only to remote streams, using the tile layout
                    // and the item's user id.
                    TextureViewUtils.setStreamCameraAngle(view, holder.mVideoRelativeLayout, videoStreamView.getUserId());
                }
            }
            Tools.log(TAG, "Top adapter int position结束跟新：" + position);
            // Runs last so that its per-user or room-wide mute decisions override the visibility
            // set by the steps above.
            updateRoomGroup(holder, videoStreamView);
        } catch (Exception e) {
            Tools.handleException(e);
            Tools.log(TAG, "onBindViewHolder Exception :" + e.getMessage());
        }
    }

    /**
     * Hides the group label first. With room grouping on, it shows the group name and applies mute
     * rules: per-user flags when getMuteUserMap has the user, room-wide mute-all flags otherwise.
     * With grouping off, it resumes the remote stream's audio and video. An item with no stream
     * only has its mic icon hidden.
     */
    private void updateRoomGroup(@NonNull final LittleVideoViewHolder holder, VideoStreamView videoStreamView) {
        try {
            holder.groupName.setVisibility(View.GONE);
            if (videoStreamView.getStream() != null) {
                CCStream remoteStream = videoStreamView.getStream().getRemoteStream();
                if (CCAtlasClient.getInstance().getOpenRoomGroup()) {
                    holder.groupName.setVisibility(View.VISIBLE);
                    // The default group label stays unless the user record carries a non-empty
                    // group name.
                    holder.groupName.setText(R.string.cc_group_name);
                    String userId = videoStreamView.getStream().getUserId();
                    CCUser ccUser = CCAtlasClient.getInstance().getMuteUserMap(userId);
                    if (ccUser != null) {
                        String name = ccUser.getGroupName();
                        if (name != null && name.length() > 0) {
                            holder.groupName.setText(name);
                        }
                        //如果是单独禁言
                        if (videoStreamView.getStream().isAllowAudio()) {
                            // Audio is paused or resumed only when the stream itself allows audio.
                            // A stream without that permission is left as it is.
                            if (ccUser.isMuteAudio()) {
                                CCAtlasClient.getInstance().pauseAudio(remoteStream);
                            } else {
                                CCAtlasClient.getInstance().playAudio(remoteStream);
                            }
                        }
                        // A per-user video mute pauses the stream and shows the name overlay. The
                        // bottom name stays visible only on a placeholder tile, so the name is
                        // never shown twice.
                        if (videoStreamView.getStream().isAllowVideo()) {//单独禁止视频
                            if (ccUser.isMuteVideo()) {
                                CCAtlasClient.getInstance().pauseVideo(remoteStream);
                                holder.mOtherLayout.setVisibility(View.VISIBLE);
                                if (videoStreamView.getShowPlaceHolder()) {
                                    holder.mLittleUsername.setVisibility(View.VISIBLE);
                                } else {
                                    holder.mLittleUsername.setVisibility(View.GONE);
                                }
                            } else {
                                CCAtlasClient.getInstance().playVideo(remoteStream);
                                holder.mOtherLayout.setVisibility(View.GONE);
                                holder.mLittleUsername.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // With no per-user record, the room-wide mute-all flags decide in the same
                        // way, again only for streams that allow audio or video.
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
                                if (videoStreamView.getShowPlaceHolder()) {
                                    holder.mLittleUsername.setVisibility(View.VISIBLE);
                                } else {
                                    holder.mLittleUsername.setVisibility(View.GONE);
                                }
                            } else {
                                CCAtlasClient.getInstance().playVideo(remoteStream);
                                holder.mOtherLayout.setVisibility(View.GONE);
                                holder.mLittleUsername.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // With grouping off, both tracks are resumed without checking any mute or
                    // permission flag.
                    CCAtlasClient.getInstance().playAudio(remoteStream);
                    CCAtlasClient.getInstance().playVideo(remoteStream);
                }
            } else {
                //本地推流
                holder.mMicIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of five level icons from the item's sound level. Example: 45 gives level 4, 15
     * gives level 2, and 0 or below hides the indicator. It shows only on non-placeholder tiles
     * whose mic icon is hidden. updateAudioStatus must therefore run first, since a visible
     * closed-mic icon suppresses the indicator.
     */
    private void updateSoundLevel(@NonNull LittleVideoViewHolder holder, VideoStreamView videoStreamView) {
        try {
            if (!videoStreamView.getShowPlaceHolder()) {
                if (holder.mMicIcon.getVisibility() != View.VISIBLE) {
                    holder.id_top_video_item_sound_level.setVisibility(View.VISIBLE);
                    float soundLevel = videoStreamView.getSoundLevel();
                    if (soundLevel >= 60) {
                        holder.id_top_video_item_sound_level.setImageResource(R.mipmap.cc_sound_level_5);
                    } else if (soundLevel >= 40) {
                        holder.id_top_video_item_sound_level.setImageResource(R.mipmap.cc_sound_level_4);
                    } else if (soundLevel >= 20) {
                        holder.id_top_video_item_sound_level.setImageResource(R.mipmap.cc_sound_level_3);
                    } else if (soundLevel >= 10) {
                        holder.id_top_video_item_sound_level.setImageResource(R.mipmap.cc_sound_level_2);
                    } else if (soundLevel > 0) {
                        holder.id_top_video_item_sound_level.setImageResource(R.mipmap.cc_sound_level_1);
                    } else {
                        holder.id_top_video_item_sound_level.setVisibility(View.GONE);
                    }
                } else {
                    holder.id_top_video_item_sound_level.setVisibility(View.GONE);
                }
            } else {
                holder.id_top_video_item_sound_level.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LittleVideoViewHolder holder, int position, List<Object> payloads) {
        try {
            // A null or empty payload list means a full rebind.
            if (payloads == null || payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                // Each payload is cast to int and handled in order, so one notify can trigger
                // several refreshes. A non-Integer payload throws and is caught below, and the
                // payloads after it are skipped.
                holder.mLittleVideoOper.setVisibility(View.VISIBLE);
                VideoStreamView videoStreamView = mDatas.get(position);
                for (int i = 0; i < payloads.size(); i++) {
                    // Code 0 is an audio change: mic icon, mute rules and sound level.
                    if ((int) payloads.get(i) == 0) {
                        updateAudioStatus(videoStreamView, holder);
                        updateRoomGroup(holder, videoStreamView);
                        updateSoundLevel(holder, videoStreamView);
                    } else if ((int) payloads.get(i) == 1) {
                        if (videoStreamView.getStream().getUserRole() != 0 && videoStreamView.getStream().getUserRole() != 4
                                && CCAtlasClient.getInstance().getMediaMode() == 0) {
                            if (videoStreamView.getStream().getUserId().equals("isScreen")) { // 共享屏幕
                                holder.mOtherLayout.setVisibility(View.GONE);
                                holder.mVideoIcon.setVisibility(View.GONE);
                                holder.mLittleUsername.setVisibility(View.VISIBLE);
                                holder.groupName.setVisibility(View.VISIBLE);
                            } else {// 非共享屏幕
                                holder.mOtherLayout.setVisibility(View.VISIBLE);
                                holder.mVideoIcon.setVisibility(View.VISIBLE);
                                holder.mLittleUsername.setVisibility(View.GONE);
                                holder.groupName.setVisibility(View.GONE);
                                holder.mOtherLayoutName.setText(videoStreamView.getUserName());
                            }
                        } else {
                            updateVideoStatus(videoStreamView, holder);
                        }
                        // A stream whose user name is "共享桌面" never shows the mic icon.
                        if (videoStreamView.getStream() != null && videoStreamView.getStream().getUserName().equals("共享桌面")) {
                            holder.mMicIcon.setVisibility(View.GONE);
                        }
                        updateRoomGroup(holder, videoStreamView);
                        updateSoundLevel(holder, videoStreamView);
                    } else if ((int) payloads.get(i) == 2) {

                    } else if ((int) payloads.get(i) == 3) {

                    } else if ((int) payloads.get(i) == 4) {// 讲师标识
                        // Code 4 toggles the lecturer badge from the stream's isSetupTeacher flag.
                        if (videoStreamView.getStream().isSetupTeacher()) {
                            holder.mSetupTheacherIcon.setVisibility(View.VISIBLE);
                        } else {
                            holder.mSetupTheacherIcon.setVisibility(View.GONE);
                        }
                    } else if ((int) payloads.get(i) == TypeFive) {

                    } else if ((int) payloads.get(i) == TypeSix) {

                    } else if ((int) payloads.get(i) == 7) { // 刷新CUP数值
                        // Code 7 refreshes the cup badge under the same rule as the full bind,
                        // reading the user id from the stream instead of the item.
                        int counts = CCAtlasClient.getInstance().getCupNum(videoStreamView.getStream().getUserId());
                        if (counts > 0 && !videoStreamView.getShowPlaceHolder()) {
                            holder.mLittleVideoTopCup.setVisibility(View.VISIBLE);
                            holder.mLittleVideoTopCupNum.setText(" x " + counts);
                        } else {
                            holder.mLittleVideoTopCup.setVisibility(View.GONE);
                        }
                    } else if ((int) payloads.get(i) == 8) { // 刷新举手
                        // Code 8 shows the hand-up icon and starts or continues its countdown.
                        handleShow(holder.mLittleVideoTopHandUp);

                    } else if ((int) payloads.get(i) == 9) {//刷新视频
                        // Code 9 swaps between the loading overlay, with the render container
                        // emptied, and the item's render view. The camera angle and the video and
                        // audio states are then applied in both cases.
                        if (videoStreamView.getShowVideoLoading()) {
                            holder.mVideoLoadingLayout.setVisibility(View.VISIBLE);
                            startLoadingAnimation(holder.mVideoLoadingBg);
                            holder.mLittleItemRoot.removeAllViews();
                        } else {
                            stopLoadingAnimation(holder.mVideoLoadingBg);
                            holder.mVideoLoadingLayout.setVisibility(View.GONE);
                            View view = videoStreamView.getTexture();
                            holder.mLittleItemRoot.removeAllViews();
                            holder.mLittleItemRoot.addView(view, -1);
                            if (roomType != 1) {
                                if (roomType == 0) {
                                } else if (roomType == 2) {
                                }
                            }
                        }
                        TextureViewUtils.setStreamCameraAngle(videoStreamView.getTexture(), holder.mVideoRelativeLayout, videoStreamView.getUserId());
                        updateVideoStatus(videoStreamView, holder);
                        updateAudioStatus(videoStreamView, holder);
                    } else if ((int) payloads.get(i) == 10) {//刷新分辨率
                        // Code 10 is a near-full refresh that doesn't rewire the handlers:
                        // placeholder versus render view, pin button, picture-in-picture tip,
                        // video and audio state, cup badge, group rules and sound level.
                        holder.mLittleUsername.setText(videoStreamView.getUserName());
                        if (videoStreamView.getShowPlaceHolder()) {
                            holder.mVideoPlaceHolderLayout.setVisibility(View.VISIBLE);
                            holder.mTopToDocButton.setVisibility(View.GONE);
                            holder.mTopToDocWord.setVisibility(View.GONE);
                            holder.mLittleItemRoot.removeAllViews();
                        } else {
                            holder.mVideoPlaceHolderLayout.setVisibility(View.GONE);
                            if (CCAtlasClient.getInstance().getRole() == 0 || 4 == CCAtlasClient.getInstance().getRole()) {
                                holder.mTopToDocButton.setVisibility(View.VISIBLE);
                                holder.mTopToDocWord.setVisibility(View.VISIBLE);
                            }
                            View view = videoStreamView.getTexture();
                            // Detaches the render view from any other tile before it is added
                            // here, because a view can have only one parent.
                            ViewParent viewParent = view.getParent();
                            if (viewParent != null) {
                                ((ViewGroup) viewParent).removeView(view);
                            }
                            view.setVisibility(View.VISIBLE);
                            holder.mLittleItemRoot.removeAllViews();
                            if (videoStreamView.getStream() != null && videoStreamView.getStream().getRemoteStream() != null) {
                                TextureViewUtils.setStreamCameraAngle(view, holder.mVideoRelativeLayout, videoStreamView.getUserId());
                            }
                            holder.mLittleItemRoot.addView(view, -1);
                        }
                        if (roomType != 0) {
                            holder.mLittleUsername.setText(videoStreamView.getUserName());
                        }
                        // Hides a picture-in-picture tip that is still visible after the item
                        // stopped asking for it.
                        if (holder.mVideoPipLayout.getVisibility() == View.VISIBLE && !videoStreamView.getShowPipTip()) {
                            holder.mVideoPipLayout.setVisibility(View.GONE);
                            videoStreamView.setShowPipTip(false);
                        }
                        updateVideoStatus(videoStreamView, holder);
                        updateAudioStatus(videoStreamView, holder);
                        int counts = CCAtlasClient.getInstance().getCupNum(videoStreamView.getStream().getUserId());
                        if (counts > 0 && !videoStreamView.getShowPlaceHolder()) {
                            holder.mLittleVideoTopCup.setVisibility(View.VISIBLE);
                            holder.mLittleVideoTopCupNum.setText("x " + counts);
                        } else {
                            holder.mLittleVideoTopCup.setVisibility(View.GONE);
                        }
                        // For a remote stream whose id contains "-10-" and whose video is not
                        // allowed, the camera icon is forced visible after updateVideoStatus has
                        // run.
                        if (videoStreamView.getStream() != null && videoStreamView.getStream().getRemoteStream() != null && videoStreamView.getStream().getRemoteStream().getStreamId().contains("-10-") && !videoStreamView.getStream().isAllowVideo()) {
                            holder.mVideoIcon.setVisibility(View.VISIBLE);
                        }
                        updateRoomGroup(holder, videoStreamView);
                        updateSoundLevel(holder, videoStreamView);
                    } else if ((int) payloads.get(i) == 12) {// 画中画放大
                        // Code 12 shows the picture-in-picture tip together with the bottom name
                        // and the group label, then reapplies the group rules and sound level.
                        if (videoStreamView.getShowPipTip()) {
                            holder.mVideoPipLayout.setVisibility(View.VISIBLE);
                            holder.mLittleUsername.setVisibility(View.VISIBLE);
                            holder.groupName.setVisibility(View.VISIBLE);
                        } else {
                            holder.mVideoPipLayout.setVisibility(View.GONE);
                        }
                        updateRoomGroup(holder, videoStreamView);
                        updateSoundLevel(holder, videoStreamView);
                    } else if ((int) payloads.get(i) == 13) {// 翻转
                        int width = holder.mVideoRelativeLayout.getWidth();
                        int height = holder.mVideoRelativeLayout.getHeight();
                        int cameraAngle = Integer.parseInt(videoStreamView.getCameraAngle());
                    } else if ((int) payloads.get(i) == 14) {// 讲话
                        // Code 14 updates only the sound-level icon.
                        updateSoundLevel(holder, videoStreamView);
                    } else if ((int) payloads.get(i) == 15) {// 禁言处理
                        // Code 15 reapplies only the mute and group rules.
                        updateRoomGroup(holder, videoStreamView);
                    } else {
                        // Any unrecognised code rebuilds the whole tile.
                        onBindViewHolder(holder, position);
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 处理显示
     */
    private void handleShow(ImageView t) {
        // Starts the icon's background animation and keeps one MyRunnable per ImageView in its
        // tag, which survives holder recycling. A countdown already in progress is not restarted.
        // An idle one is reset to TIME_INTERVAL, and the first tick is posted one second later.
        try {
            t.setVisibility(View.VISIBLE);
            AnimationDrawable mAnim = (AnimationDrawable) t.getBackground();
            mAnim.start();
            MyRunnable runnable = (MyRunnable) t.getTag();
            if (runnable == null) {
                runnable = new MyRunnable(t, TIME_INTERVAL, true);
                t.setTag(runnable);
            } else if (runnable.isRunning) { // 正在运行
                return;
            } else {
                runnable.resetRunnable(TIME_INTERVAL, true);
            }
            mHandler.postDelayed(runnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理隐藏
     */
    private void stopHandTimer(ImageView t) {
        // Cancels any pending tick for this icon, stops its animation and restores the resting
        // drawable, so the next handleShow starts from a known background.
        MyRunnable runnable = (MyRunnable) t.getTag();
        mHandler.removeCallbacks(runnable);
        ((AnimationDrawable) t.getBackground()).stop();
        t.setBackgroundResource(R.drawable.cc_anim_hand_up_show);
    }

    /**
     * 处理时间
     */
    private class MyRunnable implements Runnable {

        /**
         * Countdown state for one hand-up icon, driven by mHandler ticks until mTime reaches zero.
         */
        private ImageView imageView;
        private long mTime;

        /**
         * Read by handleShow to avoid starting a second countdown. It becomes false only on the
         * final tick.
         */
        private boolean isRunning;

        public MyRunnable(ImageView imageView, long mTime, boolean isRunning) {
            this.imageView = imageView;
            this.mTime = mTime;
            this.isRunning = isRunning;
        }

        public void resetRunnable(long mTime, boolean isRunning) {
            this.mTime = mTime;
            this.isRunning = isRunning;
        }

        @Override
        public void run() {
            try {
                // The final tick hides the icon, cancels its callbacks, resets its drawable and
                // marks the runnable idle so it can be reused.
                if (mTime <= 0) {
                    mTime = 0;
                    imageView.setVisibility(View.GONE);
                    stopHandTimer(imageView);
                    isRunning = false;
                } else {
                    // Decrements first, then schedules the next tick, so the count goes from
                    // TIME_INTERVAL down to zero.
                    --mTime;
                    //对齐到下一个整秒
                    long curTime = SystemClock.uptimeMillis();
                    // Aligns the next tick to the next whole second of uptime. Example: curTime
                    // 12345 gives 12345 % 1000 = 345, so futureTime is 13000. A curTime of exactly
                    // 13000 gives 14000, a full second later.
                    long futureTime = curTime + (1000 - (curTime % 1000));
                    mHandler.postAtTime(this, futureTime);

                    // On the first tick only (mTime 19), the background is swapped to the looping
                    // hand-up animation and started.
                    if (mTime == (TIME_INTERVAL - 1)) {
                        ((AnimationDrawable) imageView.getBackground()).stop();
                        imageView.setBackgroundResource(R.drawable.cc_anim_hand_up);
                        ((AnimationDrawable) imageView.getBackground()).start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始动画
     * @param t
     */
    private void startLoadingAnimation(View t) {
        // Forces the frame animation to loop. The view's background must be an AnimationDrawable;
        // otherwise the cast throws, and the calling bind's try/catch absorbs it.
        t.setVisibility(View.VISIBLE);
        AnimationDrawable mAnim = (AnimationDrawable) t.getBackground();
        mAnim.setOneShot(false);
        mAnim.start();
    }

    /**
     * 停止动画
     * @param t
     */
    private void stopLoadingAnimation(View t) {
        ((AnimationDrawable) t.getBackground()).stop();
        // Stopping the drawable before hiding the view keeps it from animating while invisible.
        t.setVisibility(View.GONE);
    }

    /**
     * 更新视频状态
     * @param videoStreamView
     * @param holder
     */
    private void updateVideoStatus(VideoStreamView videoStreamView, LittleVideoViewHolder holder) {
        // Shows the name overlay and camera icon when the stream doesn't allow video. When video
        // is allowed, it hides them unless the remote stream has no video track. The mic icon is
        // hidden for a remote stream without audio. With no stream, nothing changes.
        try {
            if (videoStreamView.getStream() == null) {
                Tools.log(TAG, "update video state error!");
                return;
            }
            boolean isVideo = videoStreamView.getStream().isAllowVideo();
            Tools.log(TAG, "update video state success!");
            Tools.log(TAG, "isVideo:" + isVideo + "--userId:" + videoStreamView.getUserId());
            if (!isVideo) {
                holder.mOtherLayout.setVisibility(View.VISIBLE);
                holder.mVideoIcon.setVisibility(View.VISIBLE);
                // On a placeholder tile the bottom name stays, because the placeholder covers the
                // overlay.
                if (videoStreamView.getShowPlaceHolder()) {
                    holder.mLittleUsername.setVisibility(View.VISIBLE);
                } else {
                    holder.mLittleUsername.setVisibility(View.GONE);
                }
                holder.mOtherLayoutName.setText(videoStreamView.getUserName());
            } else {
                holder.mOtherLayout.setVisibility(View.GONE);
                holder.mVideoIcon.setVisibility(View.GONE);
                holder.mLittleUsername.setVisibility(View.VISIBLE);
                if (videoStreamView.getStream() == null) {
                    return;
                }
                // The remote stream's actual tracks override the permission flag, so an allowed
                // but trackless video still shows the overlay.
                if (videoStreamView.getStream().getRemoteStream() != null) {
                    if (!videoStreamView.getStream().getRemoteStream().hasAudio()) {
                        holder.mMicIcon.setVisibility(View.GONE);
                    }
                    if (!videoStreamView.getStream().getRemoteStream().hasVideo()) {
                        holder.mOtherLayout.setVisibility(View.VISIBLE);
                        holder.mVideoIcon.setVisibility(View.VISIBLE);
                        holder.mLittleUsername.setVisibility(View.GONE);
                        holder.mOtherLayoutName.setText(videoStreamView.getUserName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据用户音频权限更新麦克风图标
     */
    private void updateAudioStatus(VideoStreamView videoStreamView, LittleVideoViewHolder holder) {
        // Sets the mic icon and sound-level indicator from the user's audio permission. A failed
        // lookup is treated like an unknown user, which hides the cup badge, mic icon and
        // indicator. Allowed audio shows the indicator, which updateSoundLevel may hide again at
        // zero level. Denied audio shows the closed-mic icon.
        try {
            CCUser ccUser = null;
            try {
                ccUser = CCAtlasClient.getInstance().getUser(videoStreamView.getUserId());
            } catch (Exception e) {
            }
            if (ccUser == null) {
                holder.mLittleVideoTopCup.setVisibility(View.GONE);
                holder.mMicIcon.setVisibility(View.GONE);
                holder.id_top_video_item_sound_level.setVisibility(View.GONE);
            } else {
                if (ccUser.getUserSetting().isAllowAudio()) {
                    holder.mMicIcon.setVisibility(View.GONE);
                    holder.id_top_video_item_sound_level.setVisibility(View.VISIBLE);
                } else {
                    holder.mMicIcon.setVisibility(View.VISIBLE);
                    holder.mMicIcon.setImageResource(R.mipmap.mic_close_icon);
                    holder.id_top_video_item_sound_level.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the room is live. Role 1 with picture-in-picture permission hands the
     * item and position to the listener. Roles 0 and 4 send a sync request for the item's stream
     * instead, except for items marked with local location 1. The request's success and failure
     * callbacks are left empty.
     */
    private void doubleClick(VideoStreamView videoStreamView, int position) {
        try {
            if (!CCAtlasClient.getInstance().isRoomLive()) {
                return;
            }
            boolean pipPermison = CCAtlasClient.getInstance().getInteractBean().getPipPermison();
            if (CCAtlasClient.getInstance().getRole() == 1 && pipPermison) {
                if (mOnPipVideoListerening != null) {
                    mOnPipVideoListerening.onPip(videoStreamView, position);
                }
            } else if (CCAtlasClient.getInstance().getRole() == 0 || CCAtlasClient.getInstance().getRole() == 4) {
                if (videoStreamView.getLocalVideoLocation() == 1) {
                    // 本地流
                    return;
                }
                String userId = videoStreamView.getUserId();
                int role = videoStreamView.getRole();
                String streamId = "";
                // Items with no remote stream use this client's own stream id. Other items use
                // the remote stream's id.
                if (videoStreamView.getStream() == null || videoStreamView.getStream().getRemoteStream() == null) {
                    // 本地流
                    streamId = CCAtlasClient.getInstance().getInteractBean().getZegoStreamId();
                } else {
                    // Unlike the pin button, which calls getStreamId on the stream wrapper, this
                    // path takes the id from the remote stream object itself.
                    streamId = videoStreamView.getStream().getRemoteStream().getStreamId();
                }
                // The third argument is a fixed 0, alongside the user id, stream id and the item's
                // role.
                CCAtlasClient.getInstance().DomSynEvent(userId, streamId, 0, role, new CCAtlasCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {

                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
