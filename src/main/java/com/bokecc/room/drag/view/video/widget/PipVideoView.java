/*
 * A draggable, scalable window, built on DragScaleView, that shows one video view inside its
 * fl_video frame. showStream asks CCAtlasClient for a render view of a subscribed remote stream,
 * and showLocalStream takes the existing texture of a VideoStreamView. Both detach that view from
 * any earlier parent, add it centred at full width and make the window visible. dismissStream
 * removes the view from the frame again. Two buttons in the inflated layout toggle the in/out
 * state kept by the base class and forward a restore request to the owner's listener.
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

import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.VideoStreamView;
import com.bokecc.room.drag.view.widget.DragScaleView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.stream.bean.CCStream;

public class PipVideoView extends DragScaleView {
    private final String TAG = "PipVideoView";

    private FrameLayout fl_video;
    private ImageView imageViewOut;
    private ImageView imageViewRestore;

    /**
     * The singleton client is fetched once in initView, and showStream uses it to create render
     * views.
     */
    private CCAtlasClient mCCAtlasClient;

    /**
     * The view currently shown in fl_video. dismissStream removes it from the frame but leaves
     * this field set.
     */
    private View mSurfaceView;

    private SubscribeRemoteStream mSubscribeRemoteStream;

    private Context context;

    private CCStream mCCStream = null;

    private VideoStreamView mVideoStreamView = null;

    private String userId;

    private OnRestorePipListerening onRestorePipListerening;

    public PipVideoView(Context context) {
        super(context);
        initView(context);
    }

    public PipVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PipVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        mCCAtlasClient = CCAtlasClient.getInstance();

        LayoutInflater.from(context).inflate(R.layout.cc_pip_video_ui_layout, this);

        // The drag-complete callback is registered with an empty body, so finishing a drag does
        // nothing here.
        setOnCompleteDragListener(new OnCompleteDragListener() {
            @Override
            public void onCompleteDrag(int i, boolean b, int i1, int i2) {

            }
        });

        fl_video = (FrameLayout) findViewById(R.id.fl_video);
        imageViewOut = (ImageView) findViewById(R.id.iv_out);
        imageViewRestore = (ImageView) findViewById(R.id.iv_restore);

        imageViewOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the base class's isInout state, and the button background switches
                // between the two icons to match the state just set.
                if(!isInout()) {
                    setOut();
                    imageViewOut.setBackground( getResources().getDrawable(R.mipmap.iv_pip_in_button) );
                } else {
                    setIn();
                    imageViewOut.setBackground( getResources().getDrawable(R.mipmap.iv_pip_out_button) );
                }
            }
        });

        imageViewRestore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a restore tap does nothing. CCPipView wraps this callback
                // to pass the window itself.
                if(onRestorePipListerening != null) {
                    onRestorePipListerening.restore();
                }
            }
        });
    }

    public synchronized void showStream(final SubscribeRemoteStream mSubscribeRemoteStream) {
        // A null stream is ignored, and the current view stays in place.
        if(mSubscribeRemoteStream == null) {
            return;
        }
        this.mSubscribeRemoteStream = mSubscribeRemoteStream;
        setUserId(mSubscribeRemoteStream.getUserId());
        mCCStream = mSubscribeRemoteStream.getRemoteStream();
        // Mirroring follows the room-wide setting read from the client's interact bean.
        mSurfaceView = mCCAtlasClient.setSubRender2(context, mSubscribeRemoteStream.getRemoteStream(), 1, mCCAtlasClient.getInteractBean().isRoomMirror());

        // A view that still has a parent cannot be added to fl_video, because ViewGroup.addView
        // would throw IllegalStateException, so it is detached first.
        ViewGroup videoParent = (ViewGroup) mSurfaceView.getParent();
        if (videoParent != null) {
            videoParent.removeView(mSurfaceView);
        }

        // 渲染
        ViewGroup parent = (ViewGroup) mSurfaceView.getParent();
        if(parent != null) {
            parent.removeView(mSurfaceView);
        }
        // Full width, height from the content, centred in the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        if(mSurfaceView != null) {
            mSurfaceView.setLayoutParams(layoutParams);
        }
        fl_video.addView(mSurfaceView);
        setVisibility(View.VISIBLE);
    }

    public synchronized void showLocalStream(VideoStreamView videoStreamView) {
        if(videoStreamView == null) {
            return;
        }

        // Without a texture there is nothing to show, so the window keeps its current state.
        if(videoStreamView.getTexture() == null) {
            return;
        }

        mVideoStreamView = videoStreamView;
        // The stream comes from the local VideoStreamView, so getSubscribeRemoteStream also
        // returns a value for a local window.
        mSubscribeRemoteStream = videoStreamView.getStream();
        setUserId(videoStreamView.getUserId());
        mSurfaceView = videoStreamView.getTexture();
        // 显示本地视图
        ViewGroup parent = (ViewGroup) mSurfaceView.getParent();
        if(parent != null) {
            parent.removeView(mSurfaceView);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        if(mSurfaceView != null) {
            mSurfaceView.setLayoutParams(layoutParams);

            setVideoTop(true);
        }
        fl_video.addView(mSurfaceView);
        // Sets the texture itself visible as well as the window, whereas showStream sets only the
        // window.
        mSurfaceView.setVisibility(VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void dismissStream() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Only the view is detached. mSubscribeRemoteStream and userId are kept, so their getters
        // still return the last values.
        if(mSurfaceView != null) {
            fl_video.removeView(mSurfaceView);
        }
        mCCStream = null;
        mVideoStreamView = null;
    }

    public View getStreamVideoViewSurfaceView() {
        return mSurfaceView;
    }

    private void setVideoTop(boolean value) {
        if(mSurfaceView == null) {
            return;
        }
    }

    public void setOnRestorePipListerening(OnRestorePipListerening onRestorePipListerening) {
        this.onRestorePipListerening = onRestorePipListerening;
    }

    public interface OnRestorePipListerening {
        public void restore();
    }

    /**
     * Set by either show method and never cleared by dismissStream.
     */
    public SubscribeRemoteStream getSubscribeRemoteStream() {
        return mSubscribeRemoteStream;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
