/*
 * Base view for one shape on a drawing board, sized and placed from a shared CCCoursewareInfo
 * scaled by windowsWidth / addCanvasW. The constructor sets addScale, runs the subclass initPaint
 * and the local frame paint, then calls changeSize, which runs updateStatus and then
 * setTranslation. updateStatus computes the shape size, grows the view to the padded, rotated
 * bounding box and places it by translation; subclasses draw inside using width, height, left,
 * top, margins and addScale. Scale, angle, position and canvas size are written back into the
 * info, and a finished drag reports the new centre through the listener's move.
 */
package com.bokecc.room.drag.view.drawboard.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.CCCoursewareInfo;

public abstract class CCBaseCoursewareView extends View {

	private final static String TAG = "CCBaseCoursewareView";
	
	public interface DragOnclickListener {

		void onSelect();
	}

	/**
	 * Told on each drag step while the dashed frame is hidden.
	 */
	private DragOnclickListener mOnclickListener;

	/**
	 * A #AARRGGBB fill colour starting with this has alpha 0, counts as transparent and is drawn
	 * as a stroke; a six-digit #RRGGBB colour starting with it is opaque.
	 */
	protected final String transparentColor = "#00";
	protected final int defaultStrokeWidth = 1;
	protected final String defaultColor = "#000000";
	/**
	 * Join and cap names the subclasses compare with the info's strings; any other value or null
	 * falls back to round.
	 */
	protected final String strokeLineJoinBevil = "bevil";
	protected final String strokeLineJoinRound = "round";
	protected final String strokeLineJoinMiter = "miter";
	protected final String strokeLineCapButt = "butt";
	protected final String strokeLineCapRound = "round";
	protected final String strokeLineCapSquare = "squre";
	protected Path mPath = new Path();
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);

	/*** 数据 **/
	protected CCCoursewareInfo coursewareInfo;
	/*** 变量 **/
	protected float width, height;
	/**
	 * Board size in pixels; addScale is windowsWidth divided by the info's addCanvasW.
	 */
	protected float windowsWidth, windowsHeight;
	/**
	 * Size of the view itself: shape size plus padding on both sides, widened to the rotated
	 * bounding box when angle is positive.
	 */
	protected float viewW, viewH;
	/**
	 * Unscaled top-left of the shape around its add-centre, in view pixels; subclasses subtract it
	 * from path points.
	 */
	protected float left, top;
	/**
	 * Half the extra room the rotated box adds around the shape, divided by scale so subclasses
	 * can multiply it back.
	 */
	protected float leftMargin, topMargin;
	protected int leftPadding, topPadding;
	protected float addScale = 1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
	private float touchStartX, touchStartY;

	/**
	 * When true, onDraw adds a dashed grey frame around the shape.
	 */
	protected boolean isDrawStroke = false;

	private final int defaultPadding = Tools.dipToPixel(2f);
	private final int defaultDashPath = Tools.dipToPixel(3f);

	/*** 监听 **/
	protected CCCoursewareViewListener coursewareViewListener;

	public CCBaseCoursewareView(Context context, CCCoursewareInfo coursewareInfo, int windowsWidth, int windowsHeight,
			CCCoursewareViewListener coursewareViewListener) {
		super(context);
		this.leftPadding = this.topPadding = defaultPadding;
		this.coursewareInfo = coursewareInfo;
		this.coursewareViewListener = coursewareViewListener;
		this.windowsWidth = windowsWidth;
		this.windowsHeight = windowsHeight;
		// Must be set before initPaint, because subclasses scale the stroke width by it; e.g.
		// windowsWidth 1000 and addCanvasW 500 give addScale 2.
		this.addScale = this.windowsWidth / coursewareInfo.getAddCanvasW();
		initPaint();
		initLocalPaint();
		changeSize(windowsWidth, windowsHeight);
	}

	public void setDrawStroke(boolean isDrawStroke) {
		this.isDrawStroke = isDrawStroke;
		postInvalidate();
	}

	public boolean isDrawStroke() {
		return this.isDrawStroke;
	}

	public CCCoursewareInfo getCoursewareInfo() {
		return this.coursewareInfo;
	}

	/**
	 * Order matters: updateStatus runs first so setTranslation still sees the old canvasW and
	 * converts the centre from it; e.g. old 800, new 1000, centreX 400 becomes 500. Only then is
	 * canvasW set to the new size.
	 */
	public void changeSize(int wW, int wH) {
		this.windowsWidth = wW;
		this.windowsHeight = wH;
		this.addScale = this.windowsWidth / coursewareInfo.getAddCanvasW();
		updateStatus(coursewareInfo, false);
		// 更新大小
		coursewareInfo.setCanvasW(wW);
		coursewareInfo.setCanvasH(wH);
	}

	// 状态更新
	public void updateStatus(CCCoursewareInfo d, boolean needAnim) {
		// 初始宽高
		float oW = getViewWidth(d);
		// A positive subclass size wins; otherwise (width + stroke width) * addScale, e.g. (100 +
		// 4) * 2 = 208.
		if (oW > 0) {
			this.width = oW;
		} else {
			this.width = (d.getWidth() + this.coursewareInfo.getStrokeWidth()) * addScale;
		}
		float oH = getViewHeight(d);
		if (oH > 0) {
			this.height = oH;
		} else {
			this.height = (d.getHeight() + this.coursewareInfo.getStrokeWidth()) * addScale;
		}

		// 位置
		float oX = this.coursewareInfo.getAddCenterX() * addScale;
		float oY = this.coursewareInfo.getAddCenterY() * addScale;
		this.left = oX - this.width / 2;
		this.top = oY - this.height / 2;
		// 缩放
		float sX = (float) d.getScaleX(),
				sY = (float) d.getScaleY();
		// Scale is applied only when positive; the kept value is stored back in the info.
		if (sX > 0) {
			this.width *= sX;
			this.coursewareInfo.setScaleX(sX);
		}
		if (sY > 0) {
			this.height *= sY;
			this.coursewareInfo.setScaleY(sY);
		}

		float w = (this.width + this.leftPadding * 2);
		float h = (this.height + this.topPadding * 2);

		// 旋转
		int angle = d.getAngle();
		// Rotates the four corners of the padded box about its centre and takes their x and y
		// spread as the new size. For 90 degrees and a 100 x 50 box the corners land at (75,-25),
		// (75,75), (25,75), (25,-25), so w = 75 - 25 = 50 and h = 75 - (-25) = 100. Angles above
		// 360 keep the unrotated size.
		if (angle > 0) {
			float centerX_h = w / 2;
			float centerY_h = h / 2;
			float left_0 = 0;
			float top_0 = 0;
			float left_1 = w;
			float top_1 = 0;
			float left_2 = w;
			float top_2 = h;
			float left_3 = 0;
			float top_3 = h;
			int[] one = changeEvent(angle, centerX_h, centerY_h, left_0, top_0);
			int[] two = changeEvent(angle, centerX_h, centerY_h, left_1, top_1);
			int[] three = changeEvent(angle, centerX_h, centerY_h, left_2, top_2);
			int[] four = changeEvent(angle, centerX_h, centerY_h, left_3, top_3);
			if (angle > 0 && angle <= 90) {
				w = two[0] - four[0];
				h = three[1] - one[1];
			} else if (angle > 90 && angle <= 180) {
				w = one[0] - three[0];
				h = two[1] - four[1];
			} else if (angle > 180 && angle <= 270) {
				w = four[0] - two[0];
				h = one[1] - three[1];
			} else if (angle > 270 && angle <= 360) {
				w = three[0] - one[0];
				h = four[1] - two[1];
			}
			this.coursewareInfo.setAngle(angle);
		}

		this.viewW = w;
		this.viewH = h;

		// 计算margin
		this.leftMargin = (this.viewW - this.width) / 2 / sX;
		this.topMargin = (this.viewH - this.height) / 2 / sY;

		// Any existing layout params must be FrameLayout ones for this cast; without any, new ones
		// are created and then sized.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		layoutParams.width = (int) this.viewW;
		layoutParams.height = (int) this.viewH;
		setLayoutParams(layoutParams);
		setTranslation(d, needAnim);
	}

	/**
	 * Converts the info centre from its canvasW to this board by wW / canvasW, then puts the
	 * view's top-left half a view size before it, moving over 100 ms when needAnim is set. The
	 * converted centre and left/top are written back into the info.
	 */
	private void setTranslation(CCCoursewareInfo d, boolean needAnim) {
		float wW = this.windowsWidth;
		float wHD = d.getCanvasW();
		float sR = (wW / wHD);
		float x = d.getCenterX() * (sR);
		float y = d.getCenterY() * (sR);
		float oX = x - this.viewW / 2;
		float oY = y - this.viewH / 2;

		// 位置
		if (needAnim) {
			ObjectAnimator xAnim = ObjectAnimator.ofFloat(this, "translationX", oX);
			ObjectAnimator yAnim = ObjectAnimator.ofFloat(this, "translationY", oY);
			AnimatorSet animSet = new AnimatorSet(); // 创建AnimatorSet
			animSet.playTogether(xAnim, yAnim);
			animSet.setDuration(100);
			animSet.start();
		} else {
			setTranslation(oX, oY);
		}
		this.coursewareInfo.setLeft(oX);
		this.coursewareInfo.setTop(oY);
		this.coursewareInfo.setCenterX(x);
		this.coursewareInfo.setCenterY(y);
	}

	// 将点(cX, cY)绕中心点旋转angle度
	protected int[] changeEvent(int angle, float centerX, float centerY, float cX, float cY) {
		double drawrAngle = Math.toRadians(angle);
		double oX2 = (cX - centerX) * Math.cos(drawrAngle) - (cY - centerY) * Math.sin(drawrAngle) + centerX;
		double oY2 = (cY - centerY) * Math.cos(drawrAngle) + (cX - centerX) * Math.sin(drawrAngle) + centerY;
		return new int[] { (int) oX2, (int) oY2 };
	}

	/**
	 * Separate from mPaint so the frame style does not disturb the shape paint; colour and dash
	 * are set again in onDraw.
	 */
	private void initLocalPaint() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Tools.dipToPixel(1));
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.parseColor("#000000"));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	public void setOnClickListener(DragOnclickListener mOnclickListener) {
		this.mOnclickListener = mOnclickListener;
	}

	/**
	 * Drags the view: DOWN keeps the touch point in view coordinates, MOVE shifts the translation
	 * by the pointer's offset from it so that point stays under the finger, UP reports the result
	 * through move. getAction is compared unmasked, so secondary-pointer actions match no case.
	 * Returning true keeps later events of the gesture coming here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartX = event.getX();
			touchStartY = event.getY();

			postInvalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = this.getX() + (event.getX() - touchStartX);
			float y = this.getY() + (event.getY() - touchStartY);
			Tools.loge(TAG, "ACTION_MOVE x:" + x + ", y" + y);
			setTranslation(x, y);
			if (this.mOnclickListener != null && !isDrawStroke) {
				this.mOnclickListener.onSelect();
			}
			break;
		case MotionEvent.ACTION_UP:
			move(this.getX(), this.getY());
			break;
		}

		return true;
	}

	/**
	 * Turns the view's top-left into the shape centre, then the unrotated shape top-left as centre
	 * minus half the scaled size; when angle is positive that corner is turned about the centre
	 * before it and the centre are stored and passed to the listener.
	 */
	private void move(float x, float y) {
		float centerX = x + viewW / 2;
		float centerY = y + viewH / 2;
		float oX = centerX - width / 2;
		float oY = centerY - height / 2;
		int angle = this.coursewareInfo.getAngle();
		if (angle > 0) {
			int point[] = changeEvent(angle, (float) centerX, (float) centerY, (float) oX, (float) oY);
			oX = point[0];
			oY = point[1];
		}
		this.coursewareInfo.setLeft(oX);
		this.coursewareInfo.setTop(oY);
		this.coursewareInfo.setCenterX(centerX);
		this.coursewareInfo.setCenterY(centerY);
		coursewareViewListener.move(coursewareInfo);
	}

	private boolean touchDelete(float x, float y) {
		return false;
	}

	private void setTranslation(float x, float y) {
		setTranslationX(x);
		setTranslationY(y);
	}

	/**
	 * Subclasses call this before drawing so the shape, and the frame drawn later by super.onDraw,
	 * turn about the view centre; zero or negative angles draw unrotated.
	 */
	protected void drawRotate(Canvas canvas) {
		int angle = this.coursewareInfo.getAngle();
		if (angle > 0) {
			canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
		}
	}

	/**
	 * Frame left is leftMargin times scale minus padding, which returns the margin to view pixels;
	 * right and bottom add the scaled size plus both paddings and are truncated to int.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isDrawStroke) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor("#999999"));
			paint.setPathEffect(new DashPathEffect(new float[]{defaultDashPath, defaultDashPath}, 0));
			float left = (float) (leftMargin * coursewareInfo.getScaleX() - leftPadding);
			float top = (float) (topMargin * coursewareInfo.getScaleY() - topPadding);
			float right = (int)(left + width + leftPadding * 2);
			float bottom = (int)(top + height + topPadding * 2);
			canvas.drawRect(left, top, right, bottom, paint);
		}
	}

	/**
	 * Return a positive value to set the size directly, or 0 to use the stroke-width-based
	 * fallback in updateStatus.
	 */
	protected abstract float getViewHeight(CCCoursewareInfo d);

	protected abstract float getViewWidth(CCCoursewareInfo d);

	/**
	 * Runs from the base constructor before any subclass field initialisers, so it can rely only
	 * on base fields such as coursewareInfo and addScale.
	 */
	protected abstract void initPaint();
}
