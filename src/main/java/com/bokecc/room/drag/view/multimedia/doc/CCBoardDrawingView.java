/*
 * A FrameLayout that hosts exactly one drawing surface, chosen by initData: a CCCoursewareView for
 * interactive courseware, or a transparent whiteboard CCDocPaintView. The field for the other
 * surface stays null. Most public methods branch on isCourseWare and forward to whichever surface
 * exists. The view also remembers the tool, colour, stroke width and text size, so that docOnAuth
 * can push them again when drawing permission changes. Text-tap callbacks from either surface are
 * routed to one CCBoardDrawingListener. initData has to run before the setters, because several of
 * them dereference the surface without a null check.
 */
package com.bokecc.room.drag.view.multimedia.doc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bokecc.ccdocview.CCDocPaintView;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.view.drawboard.CCCoursewareView;
import com.bokecc.room.drag.view.drawboard.listener.TextClickListener;

import org.json.JSONArray;

public class CCBoardDrawingView extends FrameLayout {
    private static final String TAG = "CCBoardDrawingView";

    /**
     * Defaults to true, so any call made before initData takes the courseware branch.
     */
    private boolean isCourseWare = true;

    /** 从互动课件区过来的监听 */
    private CCBoardDrawingListener boardDrawingListener;
    /**
     * 互动课件
     */
    private CCCoursewareView courseWareView;
    /**
     * 非互动课件
     */
    private CCDocPaintView bottomDocPaintView;

    /**
     * 当前选中的工具
     */
    private int currentToolType;
    /**
     * 当前画笔的颜色
     */
    private String currentPaintColor = "#FF000F";
    /**
     * 当前画笔的宽度
     */
    private float currentStrokeWidth = 1;
    /**
     * 当前画笔的字体大小
     */
    private int currentPaintTextSize = 10;

    private Context context;

    public CCBoardDrawingView(Context context) {
        super(context);
        initView(context);
    }

    public CCBoardDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CCBoardDrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

    }

    /**
     * Each call creates and adds one surface, sized to fill this layout. width and height are used
     * only in the document branch, where they become the doc frame size.
     */
    public void initData(boolean isCourse, int width, int height) {
        isCourseWare = isCourse;
        if (isCourseWare) {
            // 设置互动课件绘画
            courseWareView = new CCCoursewareView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                    .MATCH_PARENT);
            courseWareView.setLayoutParams(layoutParams);
            addView(courseWareView);
            courseWareView.setVisibility(VISIBLE);
            // Starts with the same red that currentPaintColor defaults to, so the remembered
            // colour and the live colour agree.
            courseWareView.setColor("#FF000F");
            // 设置轻触文字监听
            courseWareView.setTextClickListener(new CoursewareTextListener());
        } else {
            // 设置非互动课件绘画
            bottomDocPaintView = new CCDocPaintView(context);
            bottomDocPaintView.setWhiteBoard(true);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                    .MATCH_PARENT);
            bottomDocPaintView.setLayoutParams(layoutParams);
            addView(bottomDocPaintView);
            Tools.logw(TAG, "非互动课件 mode :");
            bottomDocPaintView.setDocFrame(width/* 实际宽度 */,
                    height/* 实际高度 */, 2);
            bottomDocPaintView.setNeedPageChange(false);
            // A fully transparent background lets whatever lies beneath this layout show through
            // the whiteboard.
            bottomDocPaintView.setBackgroundColor(0x00000000);
            bottomDocPaintView.setColor("#ff0000"); // 设置默认颜色,用于接收端显示
            // 设置轻触文字监听
            bottomDocPaintView.setTextClickListener(new DocTextListener());
        }
    }

    /**
     * 直播状态下 开始互动课件
     */
    public void startClass() {
        // Only the courseware surface has a live start; in document mode this does nothing.
        if (isCourseWare) {
            courseWareView.startLive();
        }
    }

    /**
     * 释放数据
     */
    public void releaseData() {
        if (isCourseWare) {
            if (courseWareView != null) {
                courseWareView.release();
            }
        }
    }

    /**
     * 设置画笔宽度
     * @param width
     */
    public void setStrokeWidth(float width) {
        // The value is stored before it is forwarded, so docOnAuth can apply it again later.
        currentStrokeWidth = width;
        if (isCourseWare) {
            courseWareView.setStrokeWidth(width);
        } else {
            bottomDocPaintView.setStrokeWidth(width);
        }
    }

    /**
     * 选择画笔颜色
     * @param colorStr
     */
    public void selectPaintColor(String colorStr) {
        // Same pattern as setStrokeWidth: remember the colour, then forward it to the active
        // surface.
        currentPaintColor = colorStr;
        if (isCourseWare) {
            courseWareView.setColor(colorStr);
        } else {
            bottomDocPaintView.setColor(colorStr);
        }
    }

    /**
     * 设置纯文字大小
     * @param textSizeProgress
     */
    public void selectTextSize(int textSizeProgress) {
        currentPaintTextSize = textSizeProgress;
        if (isCourseWare) {
            courseWareView.setTextSize(currentPaintTextSize);
        } else {
            bottomDocPaintView.setTextSize(currentPaintTextSize);
        }
    }

    public void setAuthTeacher(boolean isAuth) {

    }

    /**
     * 接收服务端发出的页面翻页事件
     * @param scroll 包含页面信息的JSON对象
     */
    public void receivePageChange(String scroll) {
        // No isCourseWare check here; in courseware mode bottomDocPaintView is never created, so
        // the null check makes this a no-op.
        if (bottomDocPaintView != null) {
            bottomDocPaintView.receivePageChangeEvent(scroll);
        }
    }

    /**
     * 接收服务端发出的绘制事件
     * @param draw 包含绘制事件的JSON对象
     */
    public void receiveDraw(String draw) {
        // Draw events reach only the document surface; courseware ignores them.
        if (!isCourseWare && bottomDocPaintView != null) {
            bottomDocPaintView.receiveDrawEvent(draw);
        }
    }

    /**
     * 新增图片
     * @param url  图片地址
     * @param videoWidth  视频宽度
     * @param videoHeight  视频高度
     */
    public void addCoursewareImageWidget(String url, int videoWidth, int videoHeight) {
        if (isCourseWare) {
            if (courseWareView != null) {
                courseWareView.addImageWidget(url, videoWidth, videoHeight);
            }
        }
    }

    /**
     * 初始化画笔数据
     */
    public void resetDocPaintView() {
        // Only the remembered values are reset. The live surface keeps its current settings until
        // a setter or docOnAuth pushes values again.
        currentToolType = 1;
        currentPaintColor = "#FF000F";
        currentStrokeWidth = 1;
        currentPaintTextSize = 10;
    }

    public interface CCBoardDrawingListener {
        void handleTextClick();
    }

    /**
     * 权限
     */
    public void docOnAuth(boolean isHasAuth) {
        // In courseware mode the stored paint values are applied whatever isHasAuth is. In
        // document mode they, and the tool type, are applied only when permission is granted; a
        // revoke only flips setNoInterceptor.
        if (isCourseWare) {
            courseWareView.authority(isHasAuth);
            courseWareView.setColor(currentPaintColor);
            courseWareView.setStrokeWidth(currentStrokeWidth);
            courseWareView.setTextSize(currentPaintTextSize);
        } else {
            if (bottomDocPaintView != null) {
                if (isHasAuth) {
                    bottomDocPaintView.setColor(currentPaintColor);
                    bottomDocPaintView.setStrokeWidth(currentStrokeWidth);
                    bottomDocPaintView.setTextSize(currentPaintTextSize);
                    bottomDocPaintView.setNoInterceptor(true);
                    bottomDocPaintView.setCurrentPaintTool(currentToolType);
                } else {
                    bottomDocPaintView.setNoInterceptor(false);
                }
            }
        }
    }

    /**
     * 加载回复绘制数据
     * @param drawPageArray
     */
    public void loadHistoryDrawData(JSONArray drawPageArray) {
        // Not gated by isCourseWare; it acts only when the document surface exists.
        if (bottomDocPaintView != null) {
            bottomDocPaintView.loadHistoryDrawData(drawPageArray);
        }
    }

    /**
     * 获取最后一次点击时间最多的一个DocPtpView
     * @param timestamp
     * @return
     */
    public Object getLastClickDocPaintView(long timestamp) {
        // Returns the active surface if its last click time is at or after timestamp, otherwise
        // null. Example: timestamp 1000 with a last click at 1200 returns the surface; a last
        // click at 900 returns null.
        if (isCourseWare) {
            if (timestamp <= courseWareView.getLastClickTime()) {
                return courseWareView;
            }
        } else {
            if (timestamp <= bottomDocPaintView.getLastClickTime()) {
                return bottomDocPaintView;
            }
        }
        return null;
    }

    public void setAllDocPPTTriggerTool(CCDocPaintView.StudentPermissonType type) {
        if (isCourseWare) {
            // Courseware reacts only to TIGGER, which switches it to tool 0; any other type leaves
            // it unchanged.
            if (type == CCDocPaintView.StudentPermissonType.TIGGER) {
                courseWareView.setCurrentPaintTool(0);
            }
        } else {
            bottomDocPaintView.setStudentPermisson(type);
        }
    }

    /**
     * 清除图纸数据
     */
    public void removeAllDocView() {
        // Courseware clears its screen with the argument false, while the document surface drops
        // its paint data.
        if (isCourseWare) {
            courseWareView.clearScreen(false);
        } else {
            bottomDocPaintView.clearPaintData();
        }
    }

    /**
     * 实际动态的发生改变
     */
    public void changeSizeClick(int width, int height) {
        if (isCourseWare) {
            if (courseWareView != null) {
                courseWareView.changeSize(width, height);
            }
        } else {
            if (bottomDocPaintView != null) {
                // Reapplies the frame with the same third argument that initData passed.
                bottomDocPaintView.setDocFrame(width, height, 2);
            }
        }
    }

    /**
     * 设置当前选中项的工具类型
     * @param currentTool
     */
    public void setAllDocPaintTool(int currentTool) {
        // Remembered so that docOnAuth can restore the tool on the document surface.
        currentToolType = currentTool;
        if (isCourseWare) {
            courseWareView.setCurrentPaintTool(currentTool);
        } else {
            bottomDocPaintView.setCurrentPaintTool(currentTool);
        }
    }

    /**
     * 删除选中的图形
     */
    public void deleteSelectShape() {
        // Acts only on the courseware surface, and deletes only when a shape is currently
        // selected.
        if (courseWareView.haveSelectView()) {
            courseWareView.deleteSelectShape();
        }
    }

    /**
     * Both inner listeners adapt a different click interface to the same handleTextClick callback.
     * They do nothing while no listener is set.
     */
    private class CoursewareTextListener implements TextClickListener {

        @Override
        public void onClick() {
            if (boardDrawingListener != null) {
                boardDrawingListener.handleTextClick();
            }
        }
    }

    private class DocTextListener implements CCDocPaintView.TextClickListener {

        @Override
        public void onClick() {
            if (boardDrawingListener != null) {
                boardDrawingListener.handleTextClick();
            }
        }
    }

    /**
     * May be set at any time; the text listeners read this field on each tap rather than caching
     * it.
     */
    public void setBoardDrawingListener(CCBoardDrawingListener boardDrawingListener) {
        this.boardDrawingListener = boardDrawingListener;
    }
}
