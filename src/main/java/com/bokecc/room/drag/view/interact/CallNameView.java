/*
 * Shows a call-name prompt that counts down from a given number of seconds and hides itself when
 * the count runs out or when the user closes or answers it. initCallNameView supplies the seconds
 * and the answer callback, then starts the countdown. A main-looper Handler re-posts mCountTask
 * about once a second; each run decrements mTime and refreshes the tip text. The flag field and
 * the handler removal together end that chain, whether from close, from reaching zero, or from
 * releaseView, which the owner should call when discarding the view.
 */
package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bokecc.common.utils.TimeUtil;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;

public class CallNameView extends FrameLayout {
    private OnCallNameClickListener callNameClickListener;
    private Context mContext;
    /**
     * Bound to the main looper, so every tick runs on the UI thread and may touch views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mTime = -1;               //倒计时总时间
    private boolean flag = false;       //控制倒计时消失

    private ImageButton id_named_close;
    private TextView id_named_time_tip; //倒计时提示
    private Button id_named_ok;

    public CallNameView(Context context) {
        super(context);
        init(context);
    }

    public CallNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CallNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface OnCallNameClickListener{
        void onAnswer();
    }

    /**
     * Must be called before any tick, because updateTimeTip reads colours through mContext and
     * only this method sets it.
     */
    public void initCallNameView(Context context, int time,OnCallNameClickListener callNameClickListener){
        mContext = context;
        mTime = time;
        this.callNameClickListener = callNameClickListener;
        startCountDown();
    }

    private void init(Context context){
        View dialogView = View.inflate(context, R.layout.cc_dialog_call_name_layout, null);
        addView(dialogView);
        initView(dialogView);
        //关闭
        id_named_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               close();
            }
        });
        id_named_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the prompt and stops the countdown before notifying, so no further tick
                // runs after the answer callback.
                close();
                if (callNameClickListener != null){
                   callNameClickListener.onAnswer();
                }
            }
        });
    }

    /**
     * Only the answer button is disabled; the close button and the countdown keep working.
     */
    public void disableInteractive(){
        id_named_ok.setEnabled(false);
    }


    private void close(){
        setVisibility(GONE);
        stopCountDown();
    }

    private void initView(View view){
        id_named_close = (ImageButton)view.findViewById(R.id.id_named_close);
        id_named_time_tip = (TextView)view.findViewById(R.id.id_named_time_tip);
        id_named_ok = (Button)view.findViewById(R.id.id_cc_named_ok);
    }

    /**
     * 开始计时器
     */
    private void startCountDown() {
        flag = true;
        mHandler.postDelayed(mCountTask, 1000);
    }


    private Runnable mCountTask = new Runnable() {
        public void run() {
            // Guards against a tick that was already dequeued when stopCountDown ran.
            if (!flag) return;

            mTime--;
            // The count is decremented before it is shown, so with a time of 1 the first tick
            // reaches 0 and the view hides without the tip ever being set.
            if (mTime <= 0) {
                try {
                    stopCountDown();
                    setVisibility(GONE);
                } catch (Exception e) {
                    Tools.handleException(e);
                }
            } else {
                updateTimeTip();
                long uptime = SystemClock.uptimeMillis();
                // Aligns the next tick to the next whole second of uptime. At an uptime of 12345
                // ms the next run is at 13000 ms, so ticks after the first may come less than 1000
                // ms apart.
                long nexttime = uptime + (1000 - uptime % 1000);
                mHandler.postAtTime(this, nexttime);
            }
        }
    };

    private void stopCountDown() {
        this.flag = false;
        mHandler.removeCallbacks(mCountTask);
    }

    private void updateTimeTip() {
        String str = "" + TimeUtil.formatNamed(mTime);
        SpannableString spanStr = new SpannableString(str);
        ForegroundColorSpan fSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.white));
        spanStr.setSpan(fSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        id_named_time_tip.setText(spanStr);
    }

    /**
     * 释放事件
     */
    public void releaseView() {
        stopCountDown();
        mHandler.removeCallbacksAndMessages(null);
    }
}
