/*
 * Draws an ellipse that fills the view inside its margins, using the info's fill or stroke
 * settings. Paint selection follows the same rules as the brush view, except that the scaled
 * stroke width is truncated to int. Both size hooks return 0, so the base class sizes the view.
 */
package com.bokecc.room.drag.view.drawboard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.CCCoursewareInfo;

public class CCCircleCoursewareView extends CCBaseCoursewareView  {

	public CCCircleCoursewareView(Context context, CCCoursewareInfo coursewareInfo, int windowsWidth,
			int windowsHeight, CCCoursewareViewListener coursewareViewListener) {
		super(context, coursewareInfo, windowsWidth, windowsHeight, coursewareViewListener);
	}

	@Override
	protected void initPaint() {
		try {
			String fillColor = coursewareInfo.getFill();
			if (fillColor == null || fillColor.length() <=0 || (fillColor.startsWith(transparentColor) && fillColor.length() != 7) || fillColor.startsWith("rgb")) {
				mPaint.setStyle(Paint.Style.STROKE);
				// 线条颜色
				String strokeColor = coursewareInfo.getStroke();
				if (strokeColor != null && strokeColor.length() > 0) {
					mPaint.setColor(Color.parseColor(strokeColor));
				} else {
					mPaint.setColor(Color.parseColor(defaultColor));
				}
				// 线宽
				if (coursewareInfo.getStrokeWidth() > 0) {
					// Truncated to whole pixels, e.g. 3 * 1.5 = 4.5 becomes 4.
					int strokeWidth = (int) (coursewareInfo.getStrokeWidth() * addScale);
					mPaint.setStrokeWidth(strokeWidth);
				} else {
					mPaint.setStrokeWidth(Tools.dipToPixel(defaultStrokeWidth));
				}
				// 拐角
				String strokeLineJoin = coursewareInfo.getStrokeLineJoin();
				if (strokeLineJoin != null) {
					if (strokeLineJoin.equals(strokeLineJoinBevil)) {
						mPaint.setStrokeJoin(Paint.Join.BEVEL);
					} else if (strokeLineJoin.equals(strokeLineJoinMiter)) {
						mPaint.setStrokeJoin(Paint.Join.MITER);
					} else {
						mPaint.setStrokeJoin(Paint.Join.ROUND);
					}
				} else {
					mPaint.setStrokeJoin(Paint.Join.ROUND);
				}
				// 结尾
				String strokeLineCap = coursewareInfo.getStrokeLineCap();
				if (strokeLineCap != null) {
					if (strokeLineCap.equals(strokeLineCapButt)) {
						mPaint.setStrokeCap(Paint.Cap.BUTT);
					} else if (strokeLineCap.equals(strokeLineCapSquare)) {
						mPaint.setStrokeCap(Paint.Cap.SQUARE);
					} else {
						mPaint.setStrokeCap(Paint.Cap.ROUND);
					}
				} else {
					mPaint.setStrokeCap(Paint.Cap.ROUND);
				}
			} else {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(Color.parseColor(fillColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			drawRotate(canvas);
			// Radius only decides whether to draw; the ellipse's size comes from the view size
			// less the margins on each side.
			if (coursewareInfo != null && coursewareInfo.getRadius() > 0) {
				RectF r = new RectF((int) leftMargin, (int) topMargin, (int) (viewW - leftMargin),
						(int) (viewH - topMargin));
				// A 360-degree sweep with the centre used draws the whole ellipse.
				canvas.drawArc(r, 0, 360, true, mPaint);
			}
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 0 lets the base class compute the size.
	 */
	@Override
	protected float getViewHeight(CCCoursewareInfo d) {
		return 0;
	}

	@Override
	protected float getViewWidth(CCCoursewareInfo d) {
		return 0;
	}


}
