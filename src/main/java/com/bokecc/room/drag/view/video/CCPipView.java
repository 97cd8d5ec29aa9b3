/*
 * Hosts the picture-in-picture video window inside an inflated layout whose FrameLayout holds the
 * PipVideoView that createStreamView builds. addPipView shows a subscribed remote stream and
 * reuses the current window while it is still attached, while addVideoView always replaces the
 * window to show a local VideoStreamView. The pipVideoView field is the state all the methods
 * share, and the remove methods dismiss its stream before detaching it. A restore tap on the
 * window is passed up to the registered listener along with that window, and clicking a window
 * that is lower in the stack raises it.
 */
package com.bokecc.room.drag.view.video;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.VideoStreamView;
import com.bokecc.room.drag.view.video.widget.PipVideoView;
import com.bokecc.room.drag.view.video.widget.StreamVideoView;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;

public class CCPipView extends FrameLayout {

    private FrameLayout root;

    private Context context;

    private PipVideoView pipVideoView = null;
    private SubscribeRemoteStream subscribeRemoteStream;
    private OnRestorePipListerening onRestorePipListerening;

    public CCPipView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CCPipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CCPipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly, so root is found
        // inside this view.
        LayoutInflater.from(context).inflate( R.layout.cc_pip_view_layout, this);
        this.context = context;
        root = (FrameLayout) findViewById( R.id.cc_fl_pip_view );
    }

    public synchronized void removePipView() {
        if(pipVideoView != null) {
            pipVideoView.dismissStream();
            root.removeView(pipVideoView);
            pipVideoView = null;
        }
    }

    public synchronized void addPipView(SubscribeRemoteStream remoteStream, int top, int left, int width, int height) {
        this.subscribeRemoteStream = remoteStream;
        // A window detached by removeAllView keeps its field set but has no parent, so it is
        // rebuilt here rather than reused off screen.
        if(pipVideoView == null || pipVideoView.getParent() == null) {
            pipVideoView = createStreamView(top, left, width, height);
        }
        pipVideoView.showStream(remoteStream);
    }
    public void addVideoView(VideoStreamView view, int top, int left, int width, int height) {
        // Dismisses and removes any earlier view before replacing the field.
        removePipView();
        pipVideoView = createStreamView(top, left, width, height);
        pipVideoView.showLocalStream(view);
    }

    /**
     * The argument is only checked for null, and whatever window is current is dismissed and
     * removed.
     */
    public void removeVideoView(VideoStreamView videoStreamView) {
        if(videoStreamView == null) {
            return;
        }

        if(pipVideoView == null) {
            return;
        }

        pipVideoView.dismissStream();
        root.removeView(pipVideoView);
        pipVideoView = null;
    }

    private PipVideoView createStreamView(int top, int left, int width, int height) {
        PipVideoView streamVideoView = new PipVideoView(context);
        // Wraps the window's restore callback, which takes no argument, so the outer listener
        // learns which window asked. The listener is read at tap time, so one set later still
        // receives it.
        streamVideoView.setOnRestorePipListerening(new PipVideoView.OnRestorePipListerening() {
            @Override
            public void restore() {
                if(onRestorePipListerening != null) {
                    onRestorePipListerening.restore(streamVideoView);
                }
            }
        });
        // The window gets the given width and height and is centred in root.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        streamVideoView.setLayoutParams(layoutParams);
        streamVideoView.setBackgroundColor(Color.TRANSPARENT);
        root.addView( streamVideoView );
        streamVideoView.bringToFront();
        streamVideoView.setOnlyClickable(false);
        streamVideoView.setFull();
        // Clicking a view that is not topmost brings it to the top
        streamVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // FrameLayout draws children in index order, so the last child is on top. For
                // example, with children [A, B], clicking A removes it and adds it again, giving
                // [B, A].
                if(root.getChildAt( root.getChildCount() - 1 ) == streamVideoView) {
                    return;
                }
                root.removeView(streamVideoView);
                root.addView( streamVideoView );
            }
        });
        streamVideoView.setType( 0 );
        return streamVideoView;
    }

    /**
     * Unlike removePipView, this leaves pipVideoView set, so getPipVideoView still returns the
     * detached window until the next add.
     */
    public void removeAllView() {
        if(pipVideoView != null) {
            pipVideoView.dismissStream();
            root.removeView(pipVideoView);
        }
    }

    public PipVideoView getPipVideoView() {
        return pipVideoView;
    }

    /**
     * Uses the same raise-to-top step as the window click, but works for any StreamVideoView in
     * root.
     */
    public void setHierarchy(StreamVideoView streamVideoView) {
        if(root.getChildAt( root.getChildCount() - 1 ) == streamVideoView) {
            return;
        }
        root.removeView(streamVideoView);
        root.addView( streamVideoView );
    }

    /**
     * Set only by addPipView, so addVideoView and the remove methods leave the last value in
     * place.
     */
    public SubscribeRemoteStream getPipSubscribeRemoteStream() {
        return subscribeRemoteStream;
    }

    public interface OnRestorePipListerening {
        public void restore(PipVideoView pipVideoView);
    }

    public void setOnRestorePipListerening(OnRestorePipListerening onRestorePipListerening) {
        this.onRestorePipListerening = onRestorePipListerening;
    }
}
