/*
 * Shows a remote screen share stream inside a scalable window that the user cannot drag, sized and
 * placed to follow the teacher's layout. The constructor first inflates the layout and sets the
 * size limits, then asks CCAtlasClient to subscribe to the stream. On success, showShareStream
 * renders the stream into fl_video at full size, fills in the sharer's name and notifies the
 * optional init listener, so that listener must be set before the subscription succeeds.
 * Afterwards syncDom applies the teacher's maximise, restore and move operations. Both sizing
 * helpers reserve 24dp bands for the name and fit a horizontally centred 16:9 video area between
 * them.
 */
package com.bokecc.room.drag.view.multimedia.sharescreen;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.model.DomVideoBean;
import com.bokecc.room.drag.view.widget.CCDragScaleView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.stream.bean.CCStream;

public class CCShareScreenView extends CCDragScaleView {

    private final String TAG = CCShareScreenView.class.getSimpleName();
    private Context context;
    private SubscribeRemoteStream subscribeRemoteStream = null;
    private FrameLayout fl_video;
    private View mView;
    private TextView textViewBottom;
    /**
     * The cached sharer name; once it is non-empty, updateShareStreamUser stops looking it up.
     */
    private String screenShareUser;
    /**
     * The full container size in pixels, which syncDom uses to turn the teacher's fractional
     * positions into pixels.
     */
    private int screenW;
    private int screenH;

    public CCShareScreenView(Context context, SubscribeRemoteStream videoStream, int inWidth, int inHeight, int fullWidth, int fullHeight) {
        super(context);
        // Stored before initData, so moves that arrive before the subscription completes can still
        // be scaled.
        screenW = fullWidth;
        screenH = fullHeight;
        initView(context, inWidth, inHeight, fullWidth, fullHeight);
        initData(videoStream, fullWidth, fullHeight);
    }

    private void initView(Context context, int inWidth, int inHeight, int fullWidth, int fullHeight) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cc_board_multimedia_screen_share_layout, this);
        // Dragging is off; scaling is bounded by the inner and the full sizes.
        setDraggable(false);
        setMinSize(inWidth,inHeight);
        setMaxSize(fullWidth,fullHeight);
        setDragScaleListener(new DragScaleListener() {
            @Override
            public void onCompleteDrag(int moveType, boolean isFullscreen, int posX, int posY) {
                // The view is pinned to the top-left corner and posX and posY are used as its
                // width and height, not as coordinates.
                setSuspensionLayoutParams(0, 0, posX, posY);
            }

            @Override
            public void bringToFront() {

            }
        });
        textViewBottom = findViewById(R.id.tv_bottom_name);
        fl_video = findViewById(R.id.fl_video);

    }

    private void initData(SubscribeRemoteStream mCurVideoStream, int fullWidth, int fullHeight) {
        try {
            // The result arrives later through the callback. On failure the server message is
            // shown as a toast and nothing is rendered.
            CCAtlasClient.getInstance().SubscribeStream(mCurVideoStream.getRemoteStream(), 2, new CCAtlasCallBack<CCStream>() {
                @Override
                public void onFailure(int i, String s) {
                    Tools.log(TAG, "SubscribeStream ：onFailure");
                    HDUtil.showToast(s);
                }

                @Override
                public void onSuccess(CCStream ccStream) {
                    // The listener is read when the callback runs, so setting it after
                    // construction still works if the subscription has not yet succeeded.
                    showShareStream(mCurVideoStream,ccStream, fullWidth, fullHeight);
                    if (listener != null) {
                        listener.onShareScreenViewInitSuccess();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 教师拖动同步
     */
    public void syncDom(DomVideoBean domVideoBean){
        // Operations are matched as exact strings, and any other operation is ignored.
        if ("deskVideoChangeBig".equals(domVideoBean.getValue().getOperation())) {
            setMaximize();
        } else if ("deskVideoChangeSmall".equals(domVideoBean.getValue().getOperation())) {
            // The inner size is reset to the zone minimum first, so that setRestore shrinks the
            // view to it.
            setInWidth(getZoneMinWidth());
            setInHeight(getZoneMinHeight());
            setRestore(true);
        }else if ("deskVideoMove".equals((domVideoBean.getValue().getOperation()))){
            // The top and left values go into the x and y parameters, so x is scaled by the height
            // and y by the width.
            moveSuspensionLayoutParams(
                    screenW,
                    screenH,
                    domVideoBean.getValue().getData().getPosition().getTop(),
                    domVideoBean.getValue().getData().getPosition().getLeft(),
                    domVideoBean.getValue().getData().getPosition().getWidth(),
                    domVideoBean.getValue().getData().getPosition().getHeight());
        }
    }

    /**
     * 赋值视图
     *
     * @param mCurVideoStream
     * @param videoStream
     */
    private void showShareStream(SubscribeRemoteStream mCurVideoStream, CCStream videoStream, int fullWidth, int fullHeight) {
        subscribeRemoteStream = mCurVideoStream;
        if (videoStream != null && videoStream.getSurfaceView() != null) {
            // 创建屏幕分享视图
            mView = CCAtlasClient.getInstance().setSubRender2(context, videoStream, 1, false);

            // A view may have only one parent, so it is removed from any previous parent before
            // addView puts it into fl_video.
            ViewGroup vp = (ViewGroup) mView.getParent();
            if (vp != null) {
                vp.removeView(mView);
            }
            mView.setVisibility(View.VISIBLE);
            // This must follow the assignment of mView, because setSuspensionLayoutParams sets
            // mView's layout params.
            setSuspensionLayoutParams(0, 0, fullWidth, fullHeight);
            fl_video.addView(mView);
            setVisibility(VISIBLE);
        }
        // This runs even when no surface was available, so the name can show without any video.
        updateShareStreamUser();
    }

    public interface OnShareScreenViewInitSuccessListener {
        void onShareScreenViewInitSuccess();
    }
    private OnShareScreenViewInitSuccessListener listener;

    public void setOnShareScreenViewInitSuccessListener(OnShareScreenViewInitSuccessListener listener) {
        this.listener = listener;
    }
    /**
     * 更新共享屏幕的用户名
     * 从流中取出的名字有可能为空。
     */
    private void updateShareStreamUser() {
        // A lookup runs only while no name is cached, and an empty result leaves the label
        // unchanged so a later call can try again.
        if (subscribeRemoteStream != null && TextUtils.isEmpty(screenShareUser)) {
            screenShareUser = CCAtlasClient.getInstance().getUserName(subscribeRemoteStream.getUserId2());
            if (!TextUtils.isEmpty(screenShareUser)) {
                textViewBottom.setText(Tools.getString(R.string.cc_saas_sharer)+"："+screenShareUser);
            }
        }
    }

    /**
     * 设置悬浮框页面布局
     *
     * @param x      坐标 x
     * @param y      坐标 y
     * @param width  拖拽大小 width
     * @param height 拖拽大小 height
     */
    private void setSuspensionLayoutParams(int x, int y, int width, int height) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
        setLayoutParams(layoutParams);
        // Example at a density of 2: the bands are 48px each. A height of 600 gives a video area
        // 504 tall and 504*16/9 = 896 wide. In a window 800 wide the video width becomes 800 -
        // 2*16 = 768.
        int top_dis= Tools.dipToPixel(24);
        int infoHeight= Tools.dipToPixel(24);
        int mHeight=height-2*infoHeight;
        int mWidth=mHeight*16/9;
        // 将父布局缩小一个间距 留出视频视图的空间
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(width, mHeight);
        layoutParams1.topMargin=top_dis;
        fl_video.setLayoutParams(layoutParams1);
        // 调整视频视图的位置
        int middle_dis= Tools.dipToPixel(8);
        int mWidthNew=mWidth;
        // When the 16:9 width overflows the window, the video fills the window less 8dp on each
        // side and no longer keeps its ratio.
        if (mWidth>width){
            mWidthNew=width-middle_dis*2;
        }
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(mWidthNew, mHeight);
        layoutParams2.gravity= Gravity.CENTER_HORIZONTAL;//居中放置
        mView.setLayoutParams(layoutParams2);
    }

    private void moveSuspensionLayoutParams(int screenW, int screenH, double x, double y, double w, double h) {
        FrameLayout.LayoutParams layoutParams;
        // The inputs are fractions of the container. With screenW 1000, screenH 500, top 0.1, left
        // 0.2, w 0.5 and h 0.6, the result is topMargin 50, leftMargin 200, width 540 and height
        // 300.
        int minMoveH = (int)(x * screenH);
        int minMoveW = (int)(y * screenW);
        int minMoveWidth = (int)(w * screenW) + 40;
        int minMoveHeight = (int)(h * screenH);
        // The inner views are resized only when the new width differs from the current width;
        // otherwise the current size is kept and only the margins change.
        if(minMoveWidth >= 0 && minMoveWidth !=getWidth()) {
            layoutParams = new FrameLayout.LayoutParams(minMoveWidth, minMoveHeight);

            int top_dis= Tools.dipToPixel(24);
            int infoHeight= Tools.dipToPixel(24);
            int mHeight=minMoveHeight-2*infoHeight;
            int mWidth=mHeight*16/9;
            // 将父布局缩小一个间距 留出视频视图的空间
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(minMoveWidth, mHeight);
            layoutParams1.topMargin=top_dis;
            fl_video.setLayoutParams(layoutParams1);
            // 调整视频视图的位置
            int middle_dis= Tools.dipToPixel(12);
            int mWidthNew=mWidth;
            if (mWidth>minMoveWidth){
                mWidthNew=minMoveWidth-middle_dis*2;
            }
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(mWidthNew, mHeight);
            layoutParams2.gravity= Gravity.CENTER_HORIZONTAL;//居中放置
            // mView stays null until the subscription succeeds, so a move that arrives earlier
            // resizes only the outer views.
            if (mView != null) {
                mView.setLayoutParams(layoutParams2);
            }

        } else {
            layoutParams = new FrameLayout.LayoutParams(getWidth(),getHeight());
        }
        // The margins are applied in both branches.
        layoutParams.leftMargin = minMoveW;
        layoutParams.topMargin = minMoveH;
        setLayoutParams(layoutParams);
    }

}
