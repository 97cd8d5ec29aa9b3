/*
 * Draws a pill-shaped switch track with a label on each half, one label bright white and the other
 * dimmed according to the checked flag. Both constructors resolve the two labels and build a text
 * paint and a background paint once. draw() then sizes everything from the canvas clip on each
 * call. setChecked only stores the flag that draw reads.
 */
package com.bokecc.room.drag.view.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.bokecc.common.utils.Tools;

/**
 * @Description: SwitchCompat 的背景文字
 */
public class SwitchTrackTextDrawable extends Drawable {

    private final Context mContext;

    /**
     * Defaults to true, so the right label is drawn bright and the left dimmed until
     * setChecked(false) is called.
     */
    private boolean isChecked = true;

    private final String mLeftText;
    private final Paint mTextPaint;
    private Paint bgPaint;

    private final String mRightText;

    public SwitchTrackTextDrawable(@NonNull Context context, @StringRes int firstId, @StringRes int lastId) {
        this.mContext = context;
        this.mLeftText = context.getString(firstId);
        // createTextPaint reads the white colour through mContext, so the context must be assigned
        // on the line before.
        this.mTextPaint = createTextPaint();
        this.mRightText = context.getString(lastId);
        this.bgPaint = createBgPaint();
    }

    public SwitchTrackTextDrawable(@NonNull Context context, String first, String last) {
        this.mContext = context;
        this.mLeftText = first;
        this.mTextPaint = createTextPaint();
        this.mRightText = last;
        this.bgPaint = createBgPaint();
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    private Paint createTextPaint() {
        //设置画笔
        Paint mPaint = new Paint();
        //设置颜色
        mPaint.setColor(mContext.getResources().getColor(android.R.color.white));
        //设置抗锯齿
        mPaint.setAntiAlias(true);
        //定义画笔画图风格为填充模式
        mPaint.setStyle(Paint.Style.FILL);
        //设置字体居中
        mPaint.setTextAlign(Paint.Align.CENTER);
        //设置字体大小
        mPaint.setTextSize(Tools.dipToPixel(10));
        return mPaint;
    }

    private Paint createBgPaint() {
        //设置画笔
        Paint mPaint = new Paint();
        //设置颜色
        mPaint.setColor(0xff2e3138);
        //设置抗锯齿
        mPaint.setAntiAlias(true);
        //定义画笔画图风格为填充模式
        mPaint.setStyle(Paint.Style.FILL);
        return mPaint;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The size comes from the canvas clip bounds, not from getBounds(), so the track fills
        // whatever area the canvas is clipped to.
        float width = canvas.getClipBounds().width();
        float height = canvas.getClipBounds().height();

        // The radius is half the height. Example: for 120 x 40, r is 20, the circles are centred
        // at (20,20) and (100,20), and the rectangle spans x 20..100 to join them.
        float r = height / 2;

        canvas.drawCircle(r, r, r, bgPaint);
        canvas.drawCircle(width - r, r, r, bgPaint);
        canvas.drawRect(r, 0, width - r, height, bgPaint);

        Rect bounds = new Rect();
        // Only the right label is measured, and both labels share the baseline worked out from it.
        mTextPaint.getTextBounds(mRightText, 0, mRightText.length(), bounds);

        // Example: a clip height of 40 and a text box height of 10 give a baseline of 20 + 5 = 25,
        // which roughly centres the text vertically.
        int offset = canvas.getClipBounds().height() / 2
                + bounds.height() / 2;// 基准线的高度
        // With Align.CENTER the x passed to drawText is the text's centre. A width of 120 gives
        // partW 30, so the labels are centred at 30 and 90.
        int partW = canvas.getClipBounds().width() / 4;
        // Checked dims the left label (alpha 0x88) and shows the right one fully opaque; unchecked
        // swaps them.
        if (isChecked) {
            // 绘制左文字
            mTextPaint.setColor(0x88ffffff);
            canvas.drawText(mLeftText, 0, mLeftText.length(), partW, offset,
                    mTextPaint);
            // 绘制右文字
            mTextPaint.setColor(0xffffffff);
            canvas.drawText(mRightText, 0, mRightText.length(), 3 * partW,
                    offset, mTextPaint);
        } else {
            // 绘制左文字
            mTextPaint.setColor(0xffffffff);
            canvas.drawText(mLeftText, 0, mLeftText.length(), partW, offset,
                    mTextPaint);
            // 绘制右文字
            mTextPaint.setColor(0x88ffffff);
            canvas.drawText(mRightText, 0, mRightText.length(), 3 * partW,
                    offset, mTextPaint);
        }

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners outside the rounded ends are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

}
