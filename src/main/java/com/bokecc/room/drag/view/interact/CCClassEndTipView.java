/*
 * Shows a class-end tip with a mm:ss countdown to the end time in a CCCountClassOverInfo. showView
 * only acts when the view is GONE and the room is live; it sets the tip text, works out the whole
 * seconds left and starts a task that runs once a second on the main looper. Each tick lowers
 * mTime, redraws the count and posts itself again until it reaches zero. The close button hides
 * the view and cancels the task through the shared flag and handler.
 */
package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCCountClassOverInfo;

/**
 * 下课倒计时提示
 */
public class CCClassEndTipView extends FrameLayout {
    private TextView cc_class_end_tip_count;
    private TextView cc_class_end_tip;
    private CCCountClassOverInfo countClassOverInfo;

    /**
     * Bound to the main looper, so the countdown task always runs on the UI thread, even when
     * showView is called from another thread.
     */
    private Handler mHandler;

    /**
     * Seconds left until class ends; -1 until showView sets a positive value.
     */
    private long mTime;
    /**
     * True only while a countdown is running; a task already posted checks it and does nothing
     * once stopCountDown has cleared it.
     */
    private boolean flag;

    private Runnable mCountTask = new Runnable() {

        @Override
        public void run() {
            if (!flag)
                return;
            // The first tick runs one second after the start, so the text first shows the starting
            // value minus one, e.g. 125 shows as 02:04.
            mTime -= 1;
            if (mTime <= 0) {
                mTime = 0;
                updateTimeTip();
                // At zero the task posts nothing more, and the text stays at 00:00.
                mHandler.removeCallbacks(mCountTask);
            } else {
                updateTimeTip();
                mHandler.postDelayed(this, 1 * 1000);
            }
        }
    };

    public CCClassEndTipView(Context context) {
        super(context);
        mHandler = new Handler(Looper.getMainLooper());
        mTime = -1;
        flag = false;
        initView(context);
    }

    public CCClassEndTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler(Looper.getMainLooper());
        mTime = -1;
        flag = false;
        initView(context);
    }

    public CCClassEndTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandler = new Handler(Looper.getMainLooper());
        mTime = -1;
        flag = false;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cc_class_end_tip_layout, this, true);
        findViewById(R.id.cc_class_end_tip_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });
        cc_class_end_tip_count = (TextView) findViewById(R.id.cc_class_end_tip_count);
        cc_class_end_tip = (TextView) findViewById(R.id.cc_class_end_tip);
    }

    /**
     * 显示View
     */
    public synchronized void showView(CCCountClassOverInfo countClassOverInfo) {
        // The view is only shown from GONE. closeView leaves it INVISIBLE, so later calls return
        // here.
        if (getVisibility() != View.GONE)
            return;
        if (!CCAtlasClient.getInstance().isRoomLive())
            return;
        setVisibility(View.VISIBLE);
        this.countClassOverInfo = countClassOverInfo;
        cc_class_end_tip.setText(countClassOverInfo.getClassover_tips());
        // End time and clock are both in milliseconds and are cut to whole seconds before
        // subtracting, e.g. end 1,000,125,400 ms and now 1,000,000,900 ms give 1,000,125 −
        // 1,000,000 = 125 s.
        long class_end_time = countClassOverInfo.getEnd_time() / 1000;
        long current_time = Tools.getCurrentTimeMillis() / 1000;
        if (class_end_time > current_time) {
            mTime = class_end_time - current_time;
            startCountDown();
        } else {
            // If the end time has already passed, a fixed 00:00 is shown and no countdown starts.
            cc_class_end_tip_count.setText("00:" + "00");
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        flag = true;
        mHandler.postDelayed(mCountTask, 1 * 1000);
    }

    /**
     * 停止倒计时
     */
    private void stopCountDown() {
        flag = false;
        mHandler.removeCallbacks(mCountTask);
    }

    /**
     * 刷新时间显示
     */
    private void updateTimeTip() {
        cc_class_end_tip_count.setText(formatNamed(mTime));
    }

    /**
     * 时间转化
     */
    private String formatNamed(long second) {
        // Pads minutes and seconds to two digits, e.g. 7 gives 00:07, 125 gives 02:05 and 120
        // gives 02:00. Minutes are never capped, so 6000 s gives 100:00.
        if (second < 60)
            return "00:" + (second < 10 ? ("0" + second) : second + "");
        else {
            if (second >= 60) {
                long minute = second / 60;
                second = second % 60;
                int s = (int) second;
                if (s != 0)
                    return (minute < 10 ? ("0" + minute) : (minute + "")) + ":" + (second < 10 ? ("0" + s) : (s + ""));
                else
                    return (minute < 10 ? ("0" + minute) : (minute + "")) + ":00";
            }
            return null;
        }
    }

    private void closeView() {
        // Sets INVISIBLE rather than GONE, so showView will not open the view again.
        setVisibility(View.INVISIBLE);
        stopCountDown();
    }
}
