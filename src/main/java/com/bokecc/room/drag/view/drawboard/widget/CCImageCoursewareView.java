/*
 * Shows an image courseware item: Glide loads the image from the courseware source into a bitmap,
 * and each draw stretches it into a rect placed from the scaled margins and the current width and
 * height. A user can resize the image by dragging a handle at its bottom-right corner, but only
 * when the listener grants authority, the stroke is shown and the angle is zero. On touch down the
 * start point, size and centre are recorded. Each move turns the clamped new size into scale
 * factors and a new centre, then calls updateStatus. Release or cancel reports the final info once
 * through the listener's scale callback.
 */
package com.bokecc.room.drag.view.drawboard.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.sskt.base.bean.CCCoursewareInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class CCImageCoursewareView extends CCBaseCoursewareView {

    /**
     * Lower bound for the dragged width and height: a drag that would shrink the image below this
     * is clamped to it.
     */
    private final int scaleMinWH = (int) Tools.dipToPixel(100);//拉伸后的最小宽高
     /**
      * Side of the square hit area that ends at the bottom-right corner of the padded frame.
      */
     private final int scaleTouchWH = (int) Tools.dipToPixel(32);//拉伸的有效范围
     private final int scaleImageW = (int) Tools.dipToPixel(23);//拉伸手柄的宽度

     private final Bitmap bitmapScale = Tools.getBitmapFormId(R.mipmap.cc_btn_courseware_scale);//拉伸的手柄图标
     /**
      * Snapshot taken at touch down, so every move is measured from the gesture start instead of
      * adding up small steps.
      */
     private float startX, startY, startW, startH, centerX, centerY;//记录拖动事件开始坐标及白板视图宽高,讲义中心点
     private Bitmap bitmap;//讲义图片
     /**
      * While true, move and up events are consumed here instead of reaching the base class.
      */
     private boolean isScale = false;//是否正在拖动

    public CCImageCoursewareView(Context context, CCCoursewareInfo coursewareInfo,
                                 int rotation, int scrollX, CCCoursewareViewListener listener) {
        super(context, coursewareInfo, rotation, scrollX, listener);
        loadImageUrl(context);
    }

    @Override
    protected void initPaint() {
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected float getViewWidth(CCCoursewareInfo mImageInfo) {
        return 0;
    }

    @Override
    protected float getViewHeight(CCCoursewareInfo mImageInfo) {
        return 0;
    }

    /**
     * 加载网络图片
     */
    private void loadImageUrl(Context context) {
          // With no source the bitmap stays null, and onDraw then skips the image and the handle.
          if (coursewareInfo == null || coursewareInfo.getSrc() == null) return;
          try {
              Glide.with(context)
                    .asBitmap()
                    .load(coursewareInfo.getSrc())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                // The callback fires after construction, so postInvalidate is
                                // needed to redraw once the image arrives.
                                bitmap = resource;
                                postInvalidate();
                            }
                        }
                    });
        } catch (Exception e) {
              e.printStackTrace();
          }
    }

    /**
     * 判断当前触摸坐标是否在拖动手柄有效范围内
      */
    private boolean touchScale(float touchX, float touchY) {
        // Same three conditions that decide whether onDraw paints the handle, so a hidden handle
        // can never be grabbed.
        if (coursewareInfo.getAngle() > 0 || !coursewareViewListener.getAuthority() || !isDrawStroke) {
            return false;
        }
        // Right edge of the padded frame, equal to the scaled left + width + leftPadding; e.g.
        // leftMargin 50, scaleX 2, padding 10, width 300 gives 100 - 10 + 300 + 20 = 410.
        float rightX = (float)(leftMargin * coursewareInfo.getScaleX()) - leftPadding + width + leftPadding * 2;
        float bottomY = (float) (topMargin * coursewareInfo.getScaleY()) - topPadding + height + topPadding * 2;

        // Bounds are exclusive, so a touch exactly on the frame edge does not count.
        return touchX > rightX - scaleTouchWH && touchX < rightX &&
                touchY > bottomY - scaleTouchWH && touchY < bottomY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchScale(event.getX(), event.getY())) {
                    // Raw screen coordinates keep the deltas steady while the view itself resizes
                    // under the finger.
                    startX = event.getRawX();
                    startY = event.getRawY();
                    startW = width;
                    startH = height;
                    centerX = coursewareInfo.getCenterX();
                    centerY = coursewareInfo.getCenterY();
                    isScale = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScale) {
                    float moveX = event.getRawX() - startX;
                    float moveY = event.getRawY() - startY;

                    // E.g. startW 300 and a drag of +50 gives 350, while a drag of -250 gives 50,
                    // which is then clamped to the minimum.
                    float finalW = startW + moveX;
                    float finalH = startH + moveY;

                    if (finalW < scaleMinWH) finalW = scaleMinWH;
                    if (finalH < scaleMinWH) finalH = scaleMinWH;

                    // Scale is relative to the courseware's base size times addScale; e.g. width
                    // 200, addScale 1.5, finalW 450 gives scaleX 1.5.
                    float finalScaleX = finalW / (coursewareInfo.getWidth() * addScale);
                    float finalScaleY = finalH / (coursewareInfo.getHeight() * addScale);

                    coursewareInfo.setScaleX(finalScaleX);
                    coursewareInfo.setScaleY(finalScaleY);

                    // Moving the centre by half the drag keeps the top-left corner fixed while the
                    // bottom-right follows the finger, as long as no clamp applied.
                    coursewareInfo.setCenterX(centerX + moveX / 2);
                    coursewareInfo.setCenterY(centerY + moveY / 2);
                    updateStatus(coursewareInfo, false);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScale) {
                    isScale = false;
                    // The listener hears about the resize only here, once per gesture, not on
                    // every move.
                    coursewareViewListener.scale(coursewareInfo);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Rotation is applied first, so the image and the handle are drawn in the rotated
            // frame.
            drawRotate(canvas);
            if (bitmap != null) {
                int left = (int) (leftMargin * coursewareInfo.getScaleX());
                int top = (int) (topMargin * coursewareInfo.getScaleY());
                // The null source rect stretches the whole bitmap to width by height, whatever its
                // own aspect ratio.
                Rect rect = new Rect(left, top, (int) (left + width), (int) (top + height));
                mPaint.setColor(Color.WHITE);
                canvas.drawBitmap(bitmap, null, rect, mPaint);
                //拖动手柄
                if (coursewareInfo.getAngle() == 0 && isDrawStroke && coursewareViewListener.getAuthority()) {
                    // The icon is a scaleImageW square inside the image's corner, smaller than the
                    // touch area tested in touchScale.
                    Rect rectScale = new Rect(
                            (int) (left + width) - scaleImageW,
                            (int) (top + height) - scaleImageW,
                            (int) (left + width),
                            (int) (top + height)
                    );
                    canvas.drawBitmap(bitmapScale, null, rectScale, mPaint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If drawing fails, the base class's drawing is skipped for this frame.
            return;
        }
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
             e.printStackTrace();
        }
    }

}
