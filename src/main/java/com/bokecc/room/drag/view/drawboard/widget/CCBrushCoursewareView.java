/*
 * Draws a shape made of path commands held as JSON in the info, with a paint picked from its fill
 * or stroke settings. initPaint runs once from the base constructor and fills with a readable
 * colour, or else strokes with the stroke colour, a width scaled by addScale, and the given join
 * and cap. On each draw the commands are turned into view pixels and built into mPath, then the
 * base frame is drawn on top. Both size hooks return 0, so the base class sizes the view from
 * width, height and stroke width.
 */
package com.bokecc.room.drag.view.drawboard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.CCCoursewareInfo;

import org.json.JSONArray;

public class CCBrushCoursewareView extends CCBaseCoursewareView{

	public CCBrushCoursewareView(Context context, CCCoursewareInfo coursewareInfo, int windowsWidth,
			int windowsHeight, CCCoursewareViewListener coursewareViewListener) {
		super(context, coursewareInfo, windowsWidth, windowsHeight, coursewareViewListener);
	}

	@Override
	protected void initPaint() {
		try {
			String fillColor = coursewareInfo.getFill();
			// Empty, transparent-prefixed (other than six-digit #RRGGBB) or rgb(...) fills are drawn
			// as outlines only; any other fill is parsed as a solid colour.
			if (fillColor == null || fillColor.length() <=0 || (fillColor.startsWith(transparentColor) && fillColor.length() != 7) || fillColor.startsWith("rgb")) {
				// Outline branch: colour, width, join and cap each fall back when missing.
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
					// Kept as a float, e.g. stroke width 3 with addScale 1.5 gives 4.5.
					float strokeWidth = (coursewareInfo.getStrokeWidth() * addScale);
					mPaint.setStrokeWidth(strokeWidth);
				} else {
					mPaint.setStrokeWidth(Tools.dipToPixel(defaultStrokeWidth));
				}
				// 拐角
				String strokeLineJoin = coursewareInfo.getStrokeLineJoin();
				// Only "bevil" and "miter" are matched; anything else, or null, draws round joins.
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
			if (coursewareInfo != null && coursewareInfo.getPath() != null) {
				// Rebuilt on every draw, so a reset is needed to drop the last frame's commands.
				mPath.reset();

				float scaleX = (float) coursewareInfo.getScaleX(),
						scaleY = (float) coursewareInfo.getScaleY();
				// Each entry is an array [command, numbers...]; each point maps as (value *
				// addScale - left + leftMargin) * scale, e.g. value 60, addScale 2, left 100,
				// margin 5 and scale 1 give 25. Commands match case-insensitively and unknown ones
				// are skipped.
				for (int i = 0; i < coursewareInfo.getPath().length(); i++) {

					JSONArray type = coursewareInfo.getPath().optJSONArray(i);
					// A missing or non-string command throws and is caught below, so nothing of
					// this pass is drawn.
					String pathType = (String) type.get(0);

					if (pathType.equalsIgnoreCase("M")) {
						float x0 = (Float.valueOf(type.optString(1)) * addScale - left + leftMargin) * scaleX;
						float y0 = (Float.valueOf(type.optString(2)) * addScale - top + topMargin) * scaleY;
						mPath.moveTo(x0, y0);
					} else if (pathType.equalsIgnoreCase("L")) {
						float x0 = (Float.valueOf(type.optString(1)) * addScale - left + leftMargin) * scaleX;
						float y0 = (Float.valueOf(type.optString(2)) * addScale - top + topMargin) * scaleY;
						mPath.lineTo(x0, y0);
					} else if (pathType.equalsIgnoreCase("Q")) {
						float x0 = (Float.valueOf(type.optString(1)) * addScale - left + leftMargin) * scaleX;
						float y0 = (Float.valueOf(type.optString(2)) * addScale - top + topMargin) * scaleY;
						float x1 = (Float.valueOf(type.optString(3)) * addScale - left + leftMargin) * scaleX;
						float y1 = (Float.valueOf(type.optString(4)) * addScale - top + topMargin) * scaleY;
						mPath.quadTo(x0, y0, x1, y1);
					} else if (pathType.equalsIgnoreCase("C")) {
						float x0 = (Float.valueOf(type.optString(1)) * addScale - left + leftMargin) * scaleX;
						float y0 = (Float.valueOf(type.optString(2)) * addScale - top + topMargin) * scaleY;
						float x1 = (Float.valueOf(type.optString(3)) * addScale - left + leftMargin) * scaleX;
						float y1 = (Float.valueOf(type.optString(4)) * addScale - top + topMargin) * scaleY;

						RectF rectF = new RectF(x0, y0, x1, y1);
						mPath.addOval(rectF, Path.Direction.CCW);
					} else if (pathType.equalsIgnoreCase("z")) {
						mPath.close();
					}
				}
				canvas.drawPath(mPath, mPaint);
			}
			// Called after the path so the dashed frame lies on top, on the same rotated canvas.
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 0 makes the base class use its fallback size.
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
