/*
 * Shows one subscribed remote video stream in a draggable, resizable floating window, with a top
 * bar (name, hide button, in/out toggle) and a bottom name label. showScreen gets a render view
 * for the stream from CCAtlasClient and attaches it, either straight to this view or into fl_video
 * after sizing the window. dismissScreen detaches the stream and hides the render view.
 * setSuspensionLayoutParams, moveSuspensionLayoutParams (parent-relative fractions) and the drag
 * callback size the video area as a 16:9 strip with 24 dp kept above and below it. Calls share the
 * render view, the subscribed stream, the isShowVideo flag and the last geometry, and the listener
 * hears full-screen changes.
 */
package com.bokecc.room.drag.view.multimedia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.widget.DragScaleView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.common.exception.StreamException;
import com.bokecc.stream.bean.CCStream;

/**
 * <p>
 * Title: SuspensionVideoView
 * </p>
 * <p>
 * Description: 悬浮的视频布局
 * </p>
 */
@Deprecated
public class SuspensionVideoView extends DragScaleView {
    private final String TAG = "SuspensionVideoView";

    private Context context;
    private RelativeLayout relativeLayoutTop;
    private TextView textViewTop;
    private String topName;
    private RelativeLayout relativeLayoutBottom;
    private TextView textViewBottom;
    private String bottomName;
    private ImageView imageViewTopHide;
    private ImageView imageViewTopOut;
    private SuspensionVideoViewListener listener;
    /**
     * Render view returned by CCAtlasClient.setSubRender2 in showScreen; it is replaced on every
     * showScreen call that reaches the render step, and stays null until then.
     */
    private View mSurfaceView;
    /**
     * Margins saved by fullScreen and restored by exitFullScreen; they stay 0 if fullScreen never
     * ran.
     */
    private int mScreenLeft = 0;
    private int mScreenTop = 0;
    /**
     * Last geometry passed to the seven-argument showScreen or computed by
     * moveSuspensionLayoutParams, kept only for the getters.
     */
    private int suspTop = 0;
    private int suspLeft = 0;
    private int suspWidth = 0;
    private int suspHeight = 0;
    /**
     * Set by either showScreen and cleared by dismissScreen; setSVVVisibility acts only while it
     * is true.
     */
    private boolean isShowVideo = false;

    private FrameLayout fl_video;

    /**
     * Null means no stream is shown; getSuspenStreamId and updateShareStreamUser both return early
     * in that case.
     */
    private SubscribeRemoteStream subscribeRemoteStream = null;

    /**
     * Cached sharer name; updateShareStreamUser looks it up only while this is empty.
     */
    private String screenShareUser;

    /**
     * 操作悬浮提的回调
     */
    public interface SuspensionVideoViewListener {
        void fullScreen();

        void exitFullScreen();
    }

    public String getScreenShareUser() {
        return screenShareUser;
    }

    public void setScreenShareUser(String screenShareUser) {
        this.screenShareUser = screenShareUser;
    }

    public SuspensionVideoView(Context context) {
        super(context);
        initView(context);
    }

    public SuspensionVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SuspensionVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private View interCutAudioBg;// 插播期间为保证背景是纯黑色 显示黑色背景

    /**
     * 初始化界面
     * 
     * @param context
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cc_suspension_video_ui_layout, this);
        setOnCompleteDragListener(new OnCompleteDragListener() {
            @Override
            public void onCompleteDrag(int gravity, boolean isHideVideoView, int width, int height) {
                // Same sizing as setSuspensionLayoutParams, run after a drag ends with the new
                // window size.
                int videoHeight = height - Tools.dipToPixel(24) * 2;
                int videoWidth = videoHeight * 16 / 9;

                FrameLayout.LayoutParams videoFl = new FrameLayout.LayoutParams(width, videoHeight);
                videoFl.topMargin = Tools.dipToPixel(24);
                fl_video.setLayoutParams(videoFl);

                if (videoWidth > width) {
                    videoWidth = width - Tools.dipToPixel(8) * 2;
                }
                FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
                flParams.gravity = Gravity.CENTER_HORIZONTAL;
                mSurfaceView.setLayoutParams(flParams);
            }
        });
        setOnClickDragButtonpListener(new OnClickDragButtonListener() {

            @Override
            public void onHide(boolean isHideVideoView) {

            }

            @Override
            public void onShow(boolean isHideVideoView) {

            }

            @Override
            public void onInOut(boolean isVisibility) {

            }

            @Override
            public void setOnlyClick(boolean isClick) {

            }
        });

        relativeLayoutTop = (RelativeLayout) findViewById(R.id.rl_top_layout);
        textViewTop = (TextView) findViewById(R.id.tv_top_name);
        imageViewTopHide = (ImageView) findViewById(R.id.iv_top_hide);
        imageViewTopOut = (ImageView) findViewById(R.id.iv_top_out);

        imageViewTopOut.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // isInout comes from DragScaleView; each click flips that state and swaps the
                // button icon to show the opposite action.
                if (!isInout()) {
                    setOut();
                    imageViewTopOut.setBackground(getResources().getDrawable(R.mipmap.mdeia_top_in_button));
                } else {
                    setIn();
                    imageViewTopOut.setBackground(getResources().getDrawable(R.mipmap.mdeia_top_out_button));
                }
            }
        });

        imageViewTopHide.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setDragGone(true);
            }
        });

        relativeLayoutBottom = (RelativeLayout) findViewById(R.id.rl_bottom_layout);
        textViewBottom = (TextView) findViewById(R.id.tv_bottom_name);
        fl_video = (FrameLayout) findViewById(R.id.fl_video);
        interCutAudioBg = findViewById(R.id.interCutAudioBg);
    }

    public void setAudioBgVisibility(int visibility) {
        if (interCutAudioBg != null) {
            interCutAudioBg.setVisibility(visibility);
        }
    }

    public void setMaxBtnVisibility(int visibility) {
        if (imageViewTopOut != null) {
            imageViewTopOut.setVisibility(visibility);
        }
    }

    /**
     * 为悬浮布局设置回调
     * 
     * @param listener
     */
    public void setListener(SuspensionVideoViewListener listener) {
        this.listener = listener;
    }

    public synchronized void showScreen(SubscribeRemoteStream stream, final CCStream ccStream) {
        isShowVideo = true;
        subscribeRemoteStream = stream;

        // isShowVideo and the stream are recorded before these early returns, so getSuspenStreamId
        // reports the stream even when no render view was attached.
        if (ccStream == null) {
            return;
        }

        if (ccStream.getSurfaceView() == null) {
            return;
        }

        // This overload creates a new render view for the given stream. It adds that view
        // directly to this view instead of fl_video.
        CCAtlasClient atlasClient = CCAtlasClient.getInstance();
        mSurfaceView = atlasClient.setSubRender2(context, ccStream, 1, atlasClient.getInteractBean().isRoomMirror());
        // A View may have only one parent, and addView throws if it already has one, so the render
        // view is detached from any earlier container first.
        ViewGroup parent = (ViewGroup) mSurfaceView.getParent();
        if (parent != null) {
            parent.removeView(mSurfaceView);
        }

        mSurfaceView.setVisibility(VISIBLE);
        this.addView(mSurfaceView);

        setVisibility(VISIBLE);
    }

    public synchronized void showScreen(SubscribeRemoteStream stream, final CCStream ccStream, int suspTop, int suspLeft,
            int suspWidth, int suspHeight, boolean top) {
        isShowVideo = true;
        subscribeRemoteStream = stream;

        // The geometry is stored before the null checks, so the getters reflect it even when
        // rendering is skipped.
        this.setSuspTop(suspTop);
        this.setSuspLeft(suspLeft);
        this.setSuspWidth(suspWidth);
        this.setSuspHeight(suspHeight);

        if (ccStream == null) {
            return;
        }

        if (ccStream.getSurfaceView() == null) {
            return;
        }

        CCAtlasClient atlasClient = CCAtlasClient.getInstance();
        // 镜像判断
        mSurfaceView = atlasClient.setSubRender2(context, ccStream, 1, atlasClient.getInteractBean().isRoomMirror());

        ViewGroup parent = (ViewGroup) mSurfaceView.getParent();
        if (parent != null) {
            parent.removeView(mSurfaceView);
        }

        setVideoTop(top);
        mSurfaceView.setVisibility(VISIBLE);

        // The arguments are passed in the order left, top, width, height, and the method names its
        // first two parameters leftMargin, topMargin.
        setSuspensionLayoutParams(suspLeft, suspTop, suspWidth, suspHeight);

        // Added after setSuspensionLayoutParams, so the layout params it gets there stay with it
        // inside fl_video.
        fl_video.addView(mSurfaceView);

        setVisibility(VISIBLE);
    }

    public void setZOrderSurfaceView(boolean flag) {
    }

    /**
     * 解除远程流并重置视频视图
     * 
     * @param stream
     */
    public void dismissScreen(SubscribeRemoteStream stream) {
        try {
            // On success the return still runs the finally block, and so does a StreamException
            // after its stack trace is printed; the reset below therefore happens either way.
            stream.detach();
            return;
        } catch (StreamException e) {
            e.printStackTrace();
        } finally {
            isShowVideo = false;
            FrameLayout.LayoutParams llps = new FrameLayout.LayoutParams(Tools.dipToPixel(320), Tools.dipToPixel(180));
            llps.leftMargin = 0;
            llps.topMargin = 0;
            FrameLayout.LayoutParams flps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            flps.gravity = Gravity.CENTER;
            if (mSurfaceView != null) {
                // The render view is hidden and reset to full width, centered, but stays attached,
                // so a later showScreen detaches it from its parent before reuse.
                mSurfaceView.setLayoutParams(flps);
                mSurfaceView.setVisibility(GONE);
            }

            if (listener != null) {
                listener.exitFullScreen();
            }
            subscribeRemoteStream = null;
        }
    }

    /**
     * 设置surfaceview是否显示，仅在显示视频时生效
     */
    public void setSVVVisibility(int visibility) {
        if (isShowVideo) {
            if (mSurfaceView != null) {
                mSurfaceView.setVisibility(visibility);
            }
        }
    }

    /**
     * 满屏
     */
    @SuppressWarnings("unused")
    private void fullScreen(FrameLayout.LayoutParams llps) {
        // The render view is taken out and put back with full-width params; the window's current
        // margins are saved first so exitFullScreen can put it back.
        if (mSurfaceView != null) {
            removeView(mSurfaceView);
        }

        mScreenLeft = llps.leftMargin;
        mScreenTop = llps.topMargin;

        llps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        llps.leftMargin = 0;
        llps.topMargin = 0;
        FrameLayout.LayoutParams flps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flps.gravity = Gravity.CENTER;
        if (mSurfaceView != null) {
            mSurfaceView.setLayoutParams(flps);
            // Index 1 places it after the first child, so it draws above that child and below any
            // later ones.
            addView(mSurfaceView, 1);// 添加在index为1的地方
        }
        setVisibility(VISIBLE);

        if (listener != null) {
            listener.fullScreen();
        }
    }

    /**
     * 退出满屏
     */
    public void exitFullScreen() {
        // Shrinks the window to 160 x 90 dp at the saved margins and then hides it entirely with
        // GONE.
        FrameLayout.LayoutParams llps = new FrameLayout.LayoutParams(Tools.dipToPixel(160), Tools.dipToPixel(90));
        llps.leftMargin = mScreenLeft;
        llps.topMargin = mScreenTop;
        setLayoutParams(llps);
        FrameLayout.LayoutParams flps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flps.gravity = Gravity.CENTER;
        if (mSurfaceView != null) {
            mSurfaceView.setLayoutParams(flps);
        }
        this.setVisibility(GONE);

        if (listener != null) {
            listener.exitFullScreen();
        }
    }

    public void updateShareStreamUser() {
        if (subscribeRemoteStream == null)
            return;
        // The name is looked up only once; if the lookup also returns empty, the label is left
        // unchanged and the next call tries again.
        if (TextUtils.isEmpty(screenShareUser)) {
            screenShareUser = CCAtlasClient.getInstance().getUserName(subscribeRemoteStream.getUserId2());
            if (!TextUtils.isEmpty(screenShareUser)) {
                // The label is the localized sharer prefix, a full-width colon, then the name.
                setBottomName(Tools.getString(R.string.cc_saas_sharer) + "：" + screenShareUser);
            }
        }
    }

    /**
     * 获取文字内容
     * 
     * @return
     */
    public String getToptName() {
        return topName;
    }

    /**
     * 设置文字内容
     */
    public void setTopName(String topName) {
        this.topName = topName;
        textViewTop.setText(topName);
    }

    public String getBottomtName() {
        return this.bottomName;
    }

    /**
     * 设置文字内容
     */
    public void setBottomName(String bottomName) {
        this.bottomName = bottomName;
        textViewBottom.setText(bottomName);
    }

    /**
     * @param leftMargin
     *            leftMargin
     * @param topMargin
     *            topMargin
     * @param width
     *            width
     * @param height
     *            height
     */
    public void setSuspensionLayoutParams(int leftMargin, int topMargin, int width, int height) {
        // The window gets the given size and margins, then fl_video gets the full width and the
        // height minus 24 dp above and below. Example, if dipToPixel(24) is 48 and dipToPixel(8)
        // is 16: width 300, height 300 gives videoHeight 204 and videoWidth 362; 362 exceeds 300,
        // so the width becomes 268.
        FrameLayout.LayoutParams llps = new FrameLayout.LayoutParams(width, height);
        llps.leftMargin = leftMargin;
        llps.topMargin = topMargin;
        setLayoutParams(llps);

        int videoHeight = height - Tools.dipToPixel(24) * 2;
        int videoWidth = videoHeight * 16 / 9;

        FrameLayout.LayoutParams videoFl = new FrameLayout.LayoutParams(width, videoHeight);
        videoFl.topMargin = Tools.dipToPixel(24);
        fl_video.setLayoutParams(videoFl);

        if (videoWidth > width) {
            videoWidth = width - Tools.dipToPixel(8) * 2;
        }
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
        flParams.gravity = Gravity.CENTER_HORIZONTAL;
        // mSurfaceView must already be assigned; showScreen calls this only after setSubRender2
        // returns it.
        mSurfaceView.setLayoutParams(flParams);
    }

    /**
     * @return 当前悬浮流的streamId
     */
    public String getSuspenStreamId() {
        if (subscribeRemoteStream == null)
            return null;
        // Reads the stream id through the subscribed stream's remote stream.
        return subscribeRemoteStream.getRemoteStream().getStreamId();
    }

    /**
     * @param parentWidth
     * @param parentHeight
     * @param topFact
     * @param leftFact
     * @param widthFact
     * @param heightFact
     */
    public void moveSuspensionLayoutParams(int parentWidth, int parentHeight, double topFact, double leftFact,
            double widthFact, double heightFact) {
        // Each factor scales the parent size, and the int cast truncates toward zero; 40 px is
        // then added to the width. Example: parentWidth 1000, widthFact 0.3 gives 300 + 40 = 340.
        final int suspTop = (int) ((double) parentHeight * topFact);
        final int suspLeft = (int) ((double) parentWidth * leftFact);
        final int suspWidth = (int) ((double) parentWidth * widthFact) + 40;
        final int suspHeight = (int) ((double) parentHeight * heightFact);

        FrameLayout.LayoutParams paramslp = null;

        this.setSuspTop(suspTop);
        this.setSuspLeft(suspLeft);
        this.setSuspWidth(suspWidth);
        this.setSuspHeight(suspHeight);

        // When the width is negative or unchanged, the window keeps its current size and is only
        // moved, and fl_video and the render view keep their params.
        if (suspWidth < 0 || suspWidth == getWidth()) {// 宽度无效或未变化时保持当前尺寸
            paramslp = new FrameLayout.LayoutParams(getWidth(), getHeight());
        } else {
            paramslp = new FrameLayout.LayoutParams(suspWidth, suspHeight);

            int videoHeight = suspHeight - Tools.dipToPixel(24) * 2;
            int videoWidth = videoHeight * 16 / 9;

            FrameLayout.LayoutParams videoFl = new FrameLayout.LayoutParams(suspWidth, videoHeight);
            videoFl.topMargin = Tools.dipToPixel(24);
            fl_video.setLayoutParams(videoFl);

            if (videoWidth > suspWidth) {
                // The 16:9 fallback here leaves 12 dp on each side, not the 8 dp used by the other
                // sizing paths.
                videoWidth = suspWidth - Tools.dipToPixel(12) * 2;
            }
            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
            flParams.gravity = Gravity.CENTER_HORIZONTAL;
            mSurfaceView.setLayoutParams(flParams);
        }

        // The margins are applied in both branches, so the window always moves to the computed
        // position.
        paramslp.leftMargin = suspLeft;
        paramslp.topMargin = suspTop;

        setLayoutParams(paramslp);
    }

    /**
     * 设置悬浮窗口显示状态
     * 
     * @param visibility
     */
    public void setSuspensionVisibility(int visibility) {
        // Applies the same visibility to the video container, the render view and the window
        // itself, each null-checked except the window.
        if (fl_video != null) {
            fl_video.setVisibility(visibility);
        }
        
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(visibility);
        }

        setVisibility(visibility);
    }

    public int getSuspTop() {
        return suspTop;
    }

    public void setSuspTop(int suspTop) {
        this.suspTop = suspTop;
    }

    public int getSuspLeft() {
        return suspLeft;
    }

    public void setSuspLeft(int suspLeft) {
        this.suspLeft = suspLeft;
    }

    public int getSuspWidth() {
        return suspWidth;
    }

    public void setSuspWidth(int suspWidth) {
        this.suspWidth = suspWidth;
    }

    public int getSuspHeight() {
        return suspHeight;
    }

    public void setSuspHeight(int suspHeight) {
        this.suspHeight = suspHeight;
    }

    public void setVideoTop(boolean flag) {
    }
}
