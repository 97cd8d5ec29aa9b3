/*
 * Draws a courseware text item, wrapped by TextDrawUtil at the view's margins with a paint sized
 * and coloured from the courseware info. The box width and height are the stored size converted
 * from canvas units to window pixels. Width fitting shrinks the paint's text size until the widest
 * line fits, and height fitting grows the height to the wrapped text. Both write the results back
 * into coursewareInfo. Because the width pass changes the paint, the height pass measures with the
 * reduced size.
 */
package com.bokecc.room.drag.view.drawboard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.common.utils.TextDrawUtil;
import com.bokecc.sskt.base.bean.CCCoursewareInfo;

public class CCTextCoursewareView extends CCBaseCoursewareView {

    private final float defaultTextsize = Tools.dipToPixel(20);
    /**
     * Window width that text sizes are scaled against; e.g. size 24 on a 1200 px window gives 24 *
     * 1200 / 600 = 48 px.
     */
    private final float defaultFontWidth = 600;//默认字体基准宽度

    public CCTextCoursewareView(Context context, CCCoursewareInfo coursewareInfo,
                                int rotation, int scrollX, CCCoursewareViewListener listener) {
        super(context, coursewareInfo, rotation, scrollX, listener);
    }

    @Override
    protected float getViewWidth(CCCoursewareInfo info) {
        // E.g. windowsWidth 1200, canvasW 600, width 100, stroke 2 gives 2 * 102 = 204 px.
        float baseViewWidth = windowsWidth / info.getCanvasW() * (info.getWidth() + info.getStrokeWidth());
        int i = 0;//防止死循环
        float desireWidth = baseViewWidth;
        // Index 0 is the measured line width. The counter caps shrinking at 20 steps of 1 px, and
        // the paint keeps the reduced size afterwards.
        while (i < 20 && (float) Math.ceil(TextDrawUtil.autoSplitText2(info.getTextContent(), mPaint)[0]) > desireWidth) {
            mPaint.setTextSize(mPaint.getTextSize() - 1);
            i++;
        }
        // The result is written into this view's own info, not into the argument.
        coursewareInfo.setWidth(desireWidth);
        return desireWidth;
    }

    @Override
    protected float getViewHeight(CCCoursewareInfo info) {
        float baseViewHeight = windowsWidth / info.getCanvasW() * (info.getHeight() + info.getStrokeWidth());
        float desireHeight = (float) Math.ceil(TextDrawUtil.autoSplitText2(info.getTextContent(), mPaint)[1]);
        // Height only grows to fit the wrapped text. The negated test also falls back to the base
        // height when the measure is NaN.
        if (!(desireHeight > baseViewHeight)) desireHeight = baseViewHeight;
        coursewareInfo.setHeight(desireHeight);
        return desireHeight;
    }

    @Override
    protected void initPaint() {
        mPaint.setStyle(Paint.Style.FILL);
        float textSize = coursewareInfo.getTextSize();
        if (textSize > 0) {
            float desireTextSize = textSize * windowsWidth / defaultFontWidth;
            mPaint.setTextSize(desireTextSize);
        } else{
            mPaint.setTextSize(defaultTextsize);
        }
        String colorStr = coursewareInfo.getFill();
        if (colorStr != null && colorStr.length() > 0) {
            mPaint.setColor(Color.parseColor(colorStr));
        } else {
            mPaint.setColor(Color.parseColor("#000000"));
        }
    }

    /**
     * 更新讲义文本内容
     */
    public void updateText(CCCoursewareInfo newInfo) {
         // Only the text is copied into this view's info, while newInfo itself goes to
         // updateStatus.
         coursewareInfo.setTextContent(newInfo.getTextContent());
        updateStatus(newInfo, false);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            //旋转
            drawRotate(canvas);
            String text = coursewareInfo.getTextContent();
            if (text != null && text.length() > 0) {
                // The y value is the first line's baseline, so adding the text size puts the top
                // of the text near topMargin.
                TextDrawUtil.autoSplitText(canvas, leftMargin, topMargin + mPaint.getTextSize(), text, mPaint);
            }
             super.onDraw(canvas);
        } catch (Exception e) {
              e.printStackTrace();
         }
    }
}
