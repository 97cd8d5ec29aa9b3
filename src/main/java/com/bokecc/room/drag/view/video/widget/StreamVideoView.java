/*
 * Shows one participant's video inside a draggable, scalable tile, with overlays for name, cup
 * count, microphone, camera-off and teacher badges. A remote stream enters through showStream,
 * which asks the shared CCAtlasClient for a render view. A local preview enters through
 * showLocalStream with a ready-made texture. Both record the stream id, user id and role, refresh
 * the overlays through initState, and attach the view to the video container; while the pip tip is
 * visible, they and dismissStream leave the surface alone. setDragLayoutParams turns
 * parent-relative fractions into pixels, and setSynStreamViewLayoutParams turns pixels back into
 * fractions and broadcasts them through HDUtil.
 */
package com.bokecc.room.drag.view.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.model.VideoStreamView;
import com.bokecc.room.drag.view.video.uitls.TextureViewUtils;
import com.bokecc.room.drag.view.widget.CCDragScaleView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.stream.bean.CCStream;

public class StreamVideoView extends CCDragScaleView {

    private final String TAG = StreamVideoView.class.getSimpleName();

    /**
     * Kept from initView and passed to the client when it builds the remote render view.
     */
    private Context context;

    /**
     * While this tip layer is visible, showStream and showLocalStream only update state and
     * overlays, and dismissStream returns at once, so the surface is neither attached nor removed.
     */
    private RelativeLayout mPipView;
    private RelativeLayout rl_close_video;
    private RelativeLayout rl_top;
    private RelativeLayout rl_bottom;

    private LinearLayout ll_cup;
    private TextView tv_cup_num;

    private ImageView iv_hand_up;
    private ImageView iv_audio;
    private ImageView iv_video;
    private ImageView iv_draw;
    private ImageView iv_teacher;
    private ImageView mDocToTop;
    private TextView tv_username;
    private TextView tv_close_video_name;

    private CCAtlasClient mCCAtlasClient;
    /**
     * Container that receives the render view in the show methods and loses it in dismissStream.
     */
    private FrameLayout rl_sur;

    /**
     * Source for every overlay in initState; set by both show methods and left in place by
     * dismissStream.
     */
    private SubscribeRemoteStream mSubscribeRemoteStream;

    /**
     * streamId, userId and role are the values sent with every HDUtil.sendTopVideoState call from
     * this view.
     */
    private String streamId;
    private int role;
    private String userId;
    private CCStream mCCStream = null;
    private VideoStreamView mVideoStreamView = null;
    /**
     * The render view currently held by this tile; null after dismissStream, and returned by
     * getStreamVideoViewSurfaceView.
     */
    private View mSurfaceView;

    public StreamVideoView(Context context) {
        super(context);
        initView(context);
    }

    public StreamVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StreamVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        mCCAtlasClient = CCAtlasClient.getInstance();
        LayoutInflater.from(context).inflate(R.layout.cc_stream_video_layout, this);

        rl_sur = (FrameLayout) findViewById(R.id.id_video_root_rl);
        rl_close_video = (RelativeLayout) findViewById(R.id.id_video_item_other_layout_rl);
        tv_close_video_name = (TextView) findViewById(R.id.id_video_item_close_video_name_tv);

        // 顶部
        rl_top = (RelativeLayout) findViewById(R.id.id_video_top_rl);
        iv_hand_up = (ImageView) findViewById(R.id.id_video_top_hand_up_iv);
        ll_cup = (LinearLayout) findViewById(R.id.id_video_top_cup_ll);
        tv_cup_num = (TextView) findViewById(R.id.id_video_top_cup_num_tv);

        // 底部
        rl_bottom = (RelativeLayout) findViewById(R.id.id_video_bottom_rl);
        iv_audio = (ImageView) findViewById(R.id.id_video_item_mic_iv);
        iv_video = (ImageView) findViewById(R.id.id_video_item_video_iv);
        iv_draw = (ImageView) findViewById(R.id.id_video_item_draw_iv);
        iv_teacher = (ImageView) findViewById(R.id.id_video_item_setup_theacher_iv);

        tv_username = (TextView) findViewById(R.id.id_video_item_username_tv);
        mPipView = (RelativeLayout) findViewById(R.id.rl_top_video_top_pip);

        mDocToTop = (ImageView) findViewById(R.id.id_doc_to_top);
        // The button and its label are shown only for client roles 0 and 4; every other role gets
        // them GONE.
        if (CCAtlasClient.getInstance().getRole() == 0 || CCAtlasClient.getInstance().getRole() == 4){
            mDocToTop.setVisibility(VISIBLE);
            findViewById(R.id.id_doc_to_top_tv).setVisibility(VISIBLE);
        }else {
            mDocToTop.setVisibility(GONE);
            findViewById(R.id.id_doc_to_top_tv).setVisibility(GONE);
        }
        mDocToTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role is read again at click time, so a client whose role is no longer 0 or 4
                // sends nothing even if the button is visible.
                if (CCAtlasClient.getInstance().getRole() == 0 || CCAtlasClient.getInstance().getRole() == 4){
                    HDUtil.sendTopVideoState(1, streamId,userId, role, 0, 0, 0, 0);
                }
            }
        });

    }

    /**
     * Synchronized with showLocalStream and showPipTip, so the state fields and the pip check are
     * not interleaved between threads.
     */
    public synchronized void showStream(SubscribeRemoteStream subscribeRemoteStream) {
        if (subscribeRemoteStream == null) {
            return;
        }
        mSubscribeRemoteStream = subscribeRemoteStream;
        setUserId(subscribeRemoteStream.getUserId());
        streamId = subscribeRemoteStream.getStreamId();
        role = subscribeRemoteStream.getUserRole();
        // Overlays are refreshed before the pip check, so name and badges stay current even when
        // the video itself is not attached.
        initState();
        mCCStream = subscribeRemoteStream.getRemoteStream();
        if (mPipView.getVisibility() == VISIBLE) {
            return;
        }
        /* 设置订阅窗口 */
        mSurfaceView = mCCAtlasClient.setSubRender2(context, subscribeRemoteStream.getRemoteStream(), 1,
                mCCAtlasClient.getInteractBean().isRoomMirror());
        // A View can have only one parent and ViewGroup.addView throws if the render view is still
        // attached elsewhere, so it is detached first.
        ViewGroup parent = (ViewGroup) mSurfaceView.getParent();
        if (parent != null) {
            parent.removeView(mSurfaceView);
        }
        parent = (ViewGroup) mSurfaceView.getParent();
        if (parent != null) {
            parent.removeView(mSurfaceView);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        if (mSurfaceView != null) {
            mSurfaceView.setLayoutParams(layoutParams);
            setVideoTop(false);
        }

        // Applies the camera angle for this user to the render view before it is added.
        TextureViewUtils.setStreamCameraAngle(mSurfaceView, this, subscribeRemoteStream.getUserId());

        rl_sur.addView(mSurfaceView);

        setVisibility(VISIBLE);

    }

    // 本地视频
    public synchronized void showLocalStream(VideoStreamView videoStreamView) {
        // A local stream without a texture is ignored entirely, leaving the previous state
        // untouched.
        if (videoStreamView == null || videoStreamView.getTexture() == null) {
            return;
        }
        mVideoStreamView = videoStreamView;
        mSubscribeRemoteStream = videoStreamView.getStream();
        setUserId(videoStreamView.getUserId());
        // With no remote stream behind the local one, the stream id is taken from the interact
        // bean; otherwise it is taken from the stream.
        if (videoStreamView.getStream().getRemoteStream() == null) {
            streamId = CCAtlasClient.getInstance().getInteractBean().getZegoStreamId();
        } else {
            streamId = videoStreamView.getStream().getStreamId();
        }
        role = videoStreamView.getRole();
        initState();
        // The texture is stored even when the pip tip stops it from being attached, so
        // getStreamVideoViewSurfaceView and dismissStream still see it.
        mSurfaceView = videoStreamView.getTexture();
        if (mPipView.getVisibility() == VISIBLE) {
            return;
        }
        /* 设置订阅窗口 */
        ViewGroup parent = (ViewGroup) mSurfaceView.getParent();
        if (parent != null) {
            parent.removeView(mSurfaceView);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        if (mSurfaceView != null) {
            mSurfaceView.setLayoutParams(layoutParams);
            setVideoTop(false);
        }
        rl_sur.addView(mSurfaceView);
        // Visibility is restored because dismissStream leaves a released view GONE.
        mSurfaceView.setVisibility(VISIBLE);
        setVisibility(View.VISIBLE);

    }

    /**
     * 设置是否显示屏蔽播放内容提示框
     *
     * @param visibility
     */
    public synchronized void showPipTip(int visibility) {
        // Only toggles the tip; hiding it does not reattach the surface, so a show method must be
        // called again afterwards.
        mPipView.setVisibility(visibility);
    }

    /**
     * 隐藏Stream，即移除SurfaceView。
     */
    public void dismissStream() {
        // Not synchronized. Stream id, user id, role and mSubscribeRemoteStream are kept, so
        // initState still works after a dismiss.
        if (mPipView.getVisibility() == View.VISIBLE) {
            return;
        }
        /* 设置订阅窗口 */
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        if (mSurfaceView != null) {
            rl_sur.removeView(mSurfaceView);
            // Before letting go, the view gets the same centred MATCH_PARENT/WRAP_CONTENT params
            // the show methods set, then is hidden.
            mSurfaceView.setLayoutParams(layoutParams);
            mSurfaceView.setVisibility(View.GONE);
            mSurfaceView = null;
        }
        mCCStream = null;
        mVideoStreamView = null;
    }

    public View getStreamVideoViewSurfaceView() {
        return mSurfaceView;
    }

    /**
     * 设置布局的宽高
     *
     * @param red_paper_top
     * @param red_paper_left
     * @param widthPercentage
     * @param heightPercentage
     */
    public void setDragLayoutParams(double red_paper_top, double red_paper_left, double widthPercentage, double heightPercentage) {
        // Each argument is a fraction of the parent size. Example: a 1000x600 parent with top 0.1,
        // left 0.2, width 0.3 and height 0.25 gives topMargin 60, leftMargin 200 and a 300x150
        // tile. The parent must be a ViewGroup that is already laid out; at zero size every value
        // becomes 0.
        int parentWidth = ((ViewGroup) getParent()).getWidth();
        int parentHeight = ((ViewGroup) getParent()).getHeight();
        int top, left, width;
        top = (int) (red_paper_top * parentHeight);
        left = (int) (red_paper_left * parentWidth);
        width = (int) (widthPercentage * parentWidth);
        int height = (int) (heightPercentage * parentHeight);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);

        // The render view gets the tile's size but no margins, so it fills the tile from its
        // top-left corner.
        FrameLayout.LayoutParams videoParam = new FrameLayout.LayoutParams(width, height);
        if (mSurfaceView != null) {
            mSurfaceView.setLayoutParams(videoParam);
        }

        Tools.log("videoParam Top:" + top + "-left-" + left + "-width-" + width + "-height-" + height);
    }

    public void initState() {
        // Does nothing until one of the show methods has set the stream.
        if (mSubscribeRemoteStream == null) {
            return;
        }
        tv_username.setText(mSubscribeRemoteStream.getUserName());
        // The cup row appears only for a non-null user id with a count above zero, shown as " x 3"
        // for three cups.
        if (mSubscribeRemoteStream.getUserId() != null && CCAtlasClient.getInstance().getCupNum(mSubscribeRemoteStream.getUserId()) > 0) {
            ll_cup.setVisibility(View.VISIBLE);
            tv_cup_num.setText(" x " + CCAtlasClient.getInstance().getCupNum("" + mSubscribeRemoteStream.getUserId()));
        } else {
            ll_cup.setVisibility(View.GONE);
        }
        // 麦克风
        if (mSubscribeRemoteStream.isAllowAudio()) {
            iv_audio.setVisibility(View.GONE);
        } else {
            iv_audio.setVisibility(View.VISIBLE);
            iv_audio.setImageResource(R.mipmap.mic_close_icon);
        }
        // 讲师
        if (mSubscribeRemoteStream.isSetupTeacher()) {
            iv_teacher.setVisibility(View.VISIBLE);
        } else {
            iv_teacher.setVisibility(View.GONE);
        }

        // For stream roles 0 or 4, or any non-zero media mode, the camera-off layer follows
        // isAllowVideo and the name moves between the bottom label and the centred one.
        if (mSubscribeRemoteStream.getUserRole() == 0 || mSubscribeRemoteStream.getUserRole() == 4 || CCAtlasClient.getInstance().getMediaMode() != 0) {// 老师或者视频模式
            if (!mSubscribeRemoteStream.isAllowVideo()) {// 摄像头关闭
                rl_close_video.setVisibility(VISIBLE);
                iv_video.setVisibility(VISIBLE);
                tv_username.setVisibility(GONE);
                tv_close_video_name.setText(mSubscribeRemoteStream.getUserName());
            } else {
                rl_close_video.setVisibility(GONE);
                iv_video.setVisibility(GONE);
                tv_username.setVisibility(VISIBLE);
            }
        } else {// 学生
            // In the remaining case only the user id "isScreen" keeps the video area uncovered;
            // every other user gets the camera-off layer, and iv_video keeps whatever visibility
            // it had before.
            if (mSubscribeRemoteStream.getUserId().equals("isScreen")) {
                rl_close_video.setVisibility(GONE);
                iv_video.setVisibility(GONE);
                tv_username.setVisibility(VISIBLE);
            } else {
                rl_close_video.setVisibility(VISIBLE);
                tv_username.setVisibility(GONE);
                tv_close_video_name.setText(mSubscribeRemoteStream.getUserName());
            }

        }

    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private void setVideoTop(boolean top) {
    }

    /**
     * Inverse of setDragLayoutParams. Example: a 1000x600 parent with dx 200, dy 60, mWidth 300
     * and mHeight 150 gives left 0.2, top 0.1, width 0.3 and height 0.25.
     */
    public void setSynStreamViewLayoutParams(int dx, int dy, int mWidth, int mHeight) {
        int screenWidth = 0;
        int screenHeight = 0;
        ViewGroup viewGroup = (ViewGroup) this.getParent();
        if (viewGroup != null) {
            screenWidth = viewGroup.getWidth();
            screenHeight = viewGroup.getHeight();
        }
        // With no parent, or a parent of zero width or height, nothing is sent, which also avoids
        // division by zero.
        if (screenHeight == 0 || screenWidth == 0) {
            return;
        }
        double left = ((double) dx) / (double) screenWidth;
        double top = (double) dy / (double) screenHeight;
        double width = (double) mWidth / (double) screenWidth;
        double height = (double) mHeight / (double) screenHeight;

        // Here left is passed before top, unlike the argument order of setDragLayoutParams.
        HDUtil.sendTopVideoState(2, streamId, userId, role, left, top, width, height);

    }

}
