/*
 * Shows a countdown dialog that starts from a number of seconds given at construction. It shows
 * the remaining time as MM:SS, one character per text view across five views, and switches to a
 * blinking display when it reaches zero. The constructor stores the time and calls show(), which
 * runs onCreate to bind the views and post the first tick. mCountTask then reposts itself on the
 * main-thread handler once a second. close() cancels the blink, dismisses the dialog, and clears
 * the flag and the pending tick so no further updates run.
 */
package com.bokecc.room.drag.view.interact;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.dialog.ToolsCustomDialog;

public class TimerDialog extends ToolsCustomDialog {
    private Context mContext;

    private RelativeLayout rl_root;

    private ImageButton id_named_close;
    private TextView id_named_time_1;
    private TextView id_named_time_2;
    private TextView id_named_time_3;
    private TextView id_named_time_4;
    private TextView id_named_time_5;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds remaining, set in the constructor before show() so the first tick sees the real
     * value.
     */
    private long mTime = -1;
    /**
     * Gates each tick; stopCountDown clears it at the same time as it removes the pending post.
     */
    private boolean flag = false;
    private Runnable mCountTask = new Runnable() {
        @Override
        public void run() {
            if (flag) {
                // A tick from 1 reaches 0, clamps there, shows 00:00 and starts the blink without
                // reposting, which ends the countdown. A starting value of 0 or less also lands
                // here on the first tick.
                mTime--;
                if (mTime <= 0) {
                    mTime = 0;
                    updateTimeTip();
                    startAnimTip();
                } else {
                    updateTimeTip();
                    mHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Held as a field so close() can cancel the repeating blink.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();


    public TimerDialog(Context context, long seconds) {
        super(context);
        this.mContext = context;
        this.mTime = seconds;
        // Assigning mTime before show() matters because show() runs onCreate, which starts the
        // countdown.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.cc_dialog_timer_layout);

        setCanceledOnTouchOutside(false);
        super.onCreateWrapContent(savedInstanceState, true);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes Back, so with outside touches also disabled the dialog closes only
                // through the close button.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        initView();

        id_named_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        startCountDown();
    }

    public void close() {
        mAnimatorSet.cancel();
        dismiss();
        stopCountDown();
    }

    private void initView() {
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);

        id_named_close = (ImageButton) findViewById(R.id.id_named_close);
        id_named_time_1 = (TextView) findViewById(R.id.id_named_time_1);
        id_named_time_2 = (TextView) findViewById(R.id.id_named_time_2);
        id_named_time_3 = (TextView) findViewById(R.id.id_named_time_3);
        id_named_time_4 = (TextView) findViewById(R.id.id_named_time_4);
        id_named_time_5 = (TextView) findViewById(R.id.id_named_time_5);
    }

    private void startCountDown() {
        flag = true;
        // The first decrement happens one second after onCreate, and each later one a second after
        // the previous tick.
        mHandler.postDelayed(mCountTask, 1000);
    }

    private void stopCountDown() {
        flag = false;
        mHandler.removeCallbacks(mCountTask);
    }

    private void updateTimeTip() {
        // Relies on formatNamed producing exactly five characters in MM:SS form, which holds while
        // minutes stay below 100.
        char[] chars = formatNamed(mTime).toCharArray();

        id_named_time_1.setText(String.valueOf(chars[0]));
        id_named_time_2.setText(String.valueOf(chars[1]));
        id_named_time_3.setText(String.valueOf(chars[2]));
        id_named_time_4.setText(String.valueOf(chars[3]));
        id_named_time_5.setText(String.valueOf(chars[4]));
    }

    private void startAnimTip() {
        id_named_time_1.setTextColor(Color.parseColor("#fff81f1f"));
        id_named_time_2.setTextColor(Color.parseColor("#fff81f1f"));
        id_named_time_3.setTextColor(Color.parseColor("#fff81f1f"));
        id_named_time_4.setTextColor(Color.parseColor("#fff81f1f"));
        id_named_time_5.setTextColor(Color.parseColor("#fff81f1f"));

        // Runs for one second, repeats forever and reverses each cycle, so the digits fade out and
        // back in until close() cancels the set.
        ValueAnimator alpha_tip_num = ObjectAnimator.ofInt(1, 100).setDuration(1000);
        alpha_tip_num.setRepeatCount(ValueAnimator.INFINITE);
        alpha_tip_num.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                String color = "#";
                // Maps the fraction 0..1 to alpha 255..0. For example, fraction 0.5 gives
                // 255-127=128, which is hex "80", so the color becomes "#80f93930".
                int ab = 255 - (int)(animation.getAnimatedFraction() * 255);

                // Values below 16 give a single hex digit, so a leading zero keeps the alpha at
                // two digits; ab=10 becomes "0a".
                if (ab < 16) {
                    color = color + "0" + Integer.toHexString(ab);
                } else {
                    color = color + Integer.toHexString(ab);
                    if (color.length() == 1) {
                        color = color + "0";
                    }
                }

                color = color + "f93930";

                if (null != id_named_time_1) {
                    id_named_time_1.setTextColor(Color.parseColor(color));
                    id_named_time_2.setTextColor(Color.parseColor(color));
                    id_named_time_3.setTextColor(Color.parseColor(color));
                    id_named_time_4.setTextColor(Color.parseColor(color));
                    id_named_time_5.setTextColor(Color.parseColor(color));
                }
            }
        });
        alpha_tip_num.setRepeatMode(ValueAnimator.REVERSE);
        mAnimatorSet.playTogether(alpha_tip_num);
        mAnimatorSet.start();
    }

    private String formatNamed(long time) {
        // Under a minute the minutes part is always 00, for example 7 gives "00:07" and 45 gives
        // "00:45".
        if (time < 60) {
            return "00:" + (time < 10 ? ("0" + time) : ("" + time));
        }

        if (time >= 60) {
            // For example, 125 gives minute 2 and sec 5, shown as "02:05", and 120 gives "02:00".
            long minute = time / 60;
            int sec = (int) (time % 60);
            if (sec == 0) {
                return (minute < 10 ? ("0" + minute) : minute) + ":00";
            } else {
                return (minute < 10 ? ("0" + minute) : minute) + ":" + (sec < 10 ? ("0" + sec) : ("" + sec));
            }
        }

        return null;
    }
}
