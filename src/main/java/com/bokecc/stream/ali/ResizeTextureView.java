/*
 * A TextureView that measures itself to keep the video's aspect ratio within the limits its parent
 * imposes. setVideoSize() stores the frame size and requests a new layout only when the size
 * changes. That layout runs onMeasure(), which swaps the width and height specs when the view is
 * rotated by 90 or 270 degrees. While no video size is known, the view takes its default size.
 */
package com.bokecc.stream.ali;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

public class ResizeTextureView extends TextureView {

    private static final String TAG = "ResizeTextureView";
    /**
     * Both are 0 until setVideoSize() is called, and either being 0 turns off aspect fitting in
     * onMeasure().
     */
    private int mVideoHeight;
    private int mVideoWidth;

    public ResizeTextureView(Context context) {
        super(context);
    }

    public ResizeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.mVideoWidth == 0 || this.mVideoHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // At a quarter turn the displayed width comes from the parent's height limit, so the two
        // specs trade places before any sizing.
        if (getRotation() == 90 || getRotation() == 270) {
            int tmp = heightMeasureSpec;
            heightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = tmp;
        }
        int width = getDefaultSize(widthMeasureSpec, widthMeasureSpec);
        int height = getDefaultSize(heightMeasureSpec, heightMeasureSpec);

        if (this.mVideoWidth > 0 && this.mVideoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            height = View.MeasureSpec.getSize(heightMeasureSpec);

            // Both dimensions are fixed, so the view shrinks one side to fit. With a 1080x1080
            // spec and a 1920x1080 video, 1920*1080 exceeds 1080*1080, so the height becomes
            // 1166400/1920 = 607 and the width stays 1080.
            if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                int widthSpecSize = this.mVideoWidth * height;
                int heightSpecSize = width * this.mVideoHeight;
                if (widthSpecSize < heightSpecSize) {
                    width = widthSpecSize / this.mVideoHeight;
                } else if (widthSpecSize > heightSpecSize) {
                    height = heightSpecSize / this.mVideoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // The height follows from the fixed width, for example 1080*1080/1920 = 607. The
                // result is used unless it exceeds an AT_MOST limit.
                int heightSpecSize = this.mVideoHeight * width / this.mVideoWidth;
                if (heightSpecMode != View.MeasureSpec.AT_MOST || heightSpecSize <= height) {
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                int widthSpecSize = this.mVideoWidth * height / this.mVideoHeight;
                if (widthSpecMode != View.MeasureSpec.AT_MOST || widthSpecSize <= width) {
                    width = widthSpecSize;
                }
            } else {
                // Neither side is fixed, so the video's own size is used, scaled down first to the
                // height limit and then to the width limit. When the width limit applies, the
                // width stays at that limit and the height is recomputed from it.
                int widthSpecSize = this.mVideoWidth;
                int heightSpecSize = this.mVideoHeight;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && heightSpecSize > height) {
                    widthSpecSize = widthSpecSize * height / heightSpecSize;
                    heightSpecSize = height;
                }
                if (widthSpecMode == View.MeasureSpec.AT_MOST && widthSpecSize > width) {
                    heightSpecSize = this.mVideoHeight * width / this.mVideoWidth;
                } else {
                    width = widthSpecSize;
                }
                height = heightSpecSize;
            }
        }

        setMeasuredDimension(width, height);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        // Calling it again with the same size neither logs nor triggers a relayout.
        if (mVideoWidth != videoWidth || mVideoHeight != videoHeight) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            Log.i(TAG, "setVideoSize: width:" + videoWidth + " height:" + videoHeight);
            this.requestLayout();
        }
    }

}
