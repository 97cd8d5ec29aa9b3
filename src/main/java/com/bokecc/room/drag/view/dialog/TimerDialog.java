/*
 * Countdown dialog that shows the remaining seconds as five characters "MM:SS" in separate
 * TextViews and ticks once a second on the main thread. startTimerDialog sets the time, shows the
 * view and posts mCountTask. Each run lowers mTime by one and posts itself again until it reaches
 * zero. At zero it stops reposting, turns the digits red, starts an endless fade animation and
 * plays count_end.wav from the assets. close cancels any pending tick and the animation and
 * dismisses the view, and dismiss releases the MediaPlayer. The flag field lets a tick that was
 * already queued exit without doing anything once stopCountDown has run.
 */
package com.bokecc.room.drag.view.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.widget.CCDialogView;

import java.io.IOException;

public class TimerDialog extends CCDialogView {

    /**
     * Asset name read by startPlayEndMusic through AssetManager.openFd.
     */
    public static final String COUNT_END_MUSIC_NAME = "count_end.wav";

    private RelativeLayout rl_root;
    private ImageButton id_named_close;
    private TextView id_named_time_1;
    private TextView id_named_time_2;
    private TextView id_named_time_3;
    private TextView id_named_time_4;
    private TextView id_named_time_5;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Remaining seconds; -1 until startTimerDialog sets it.
     */
    private long mTime = -1;
    /**
     * Gate checked by mCountTask: startCountDown sets it and stopCountDown clears it.
     */
    private boolean flag = false;
    private MediaPlayer mediaPlayer;

    public TimerDialog(@NonNull Context context) throws IOException {
        super(context);
    }

    public TimerDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerDialog(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With time 3 the display reads 00:03, then 00:02, then 00:01 one second apart, and it reaches
     * 00:00 with blinking and sound after three seconds.
     */
    public void startTimerDialog(long time) {
        mTime = time;
        show();
        startCountDown();
    }

    public void close() {
        // Removing the queued tick first stops it from firing after the view has been dismissed.
        mHandler.removeCallbacks(mCountTask);
        mTime = 0;
        mAnimatorSet.cancel();
        dismiss();
        stopCountDown();
    }

    @Override
    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.cc_dialog_timer_layout, this, true);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        id_named_close = (ImageButton) findViewById(R.id.id_named_close);

        id_named_time_1 = (TextView) findViewById(R.id.id_named_time_1);
        id_named_time_2 = (TextView) findViewById(R.id.id_named_time_2);
        id_named_time_3 = (TextView) findViewById(R.id.id_named_time_3);
        id_named_time_4 = (TextView) findViewById(R.id.id_named_time_4);
        id_named_time_5 = (TextView) findViewById(R.id.id_named_time_5);
        // The close button runs the same teardown as close(), so the countdown, the animation and
        // the sound all stop.
        id_named_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    /**
     * 倒计时
     */
    private void startCountDown() {
        // Shows the starting value at once, because the first decrement only happens after a
        // one-second delay.
        updateTimeTip();

        // Resets the colour to white and cancels any blinking left over from an earlier countdown
        // that reached zero.
        stopAnimTip();
        flag = true;
        // Drops any pending tick before posting, so calling this again does not run two tick loops
        // at the same time.
        mHandler.removeCallbacks(mCountTask);
        mHandler.postDelayed(mCountTask, 1000);
    }

    private void stopCountDown() {
        flag = false;
        stopAnimTip();
    }

    private void startPlayEndMusic() throws IOException {
        try {
            // Releases the player left from an earlier end-of-count so only one is ever held.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            AssetFileDescriptor afd = mContext.getAssets().openFd(COUNT_END_MUSIC_NAME);
            // Asset descriptors point into the packed APK, so the start offset and length are
            // needed to read only this file's bytes.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            // prepare() is synchronous and blocks until the short local clip is ready, after which
            // start() plays it once.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops playback before release and nulls the field so a later dismiss or play does not
        // touch a released player.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    private Runnable mCountTask = new Runnable() {
        @Override
        public void run() {
            if (!flag) {
                return;
            }
            mTime--;
            // Clamping to 0 keeps the display at 00:00, and because this branch does not repost,
            // the tick loop ends here.
            if (mTime <= 0) {
                mTime = 0;
                updateTimeTip();
                startAnimTip();

                try {
                    startPlayEndMusic();
                } catch (IOException e) {
                    Tools.loge("TimeDialog", " Count end music play is error !");
                }
            } else {
                updateTimeTip();
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Splits the formatted string into five cells, which relies on minutes having two digits, so
     * the value must stay under 6000 seconds.
     */
    private void updateTimeTip() {

        String timeStr = formatNamed(mTime);
        char[] chars = timeStr.toCharArray();

        id_named_time_1.setText(String.valueOf(chars[0]));
        id_named_time_2.setText(String.valueOf(chars[1]));
        id_named_time_3.setText(String.valueOf(chars[2]));
        id_named_time_4.setText(String.valueOf(chars[3]));
        id_named_time_5.setText(String.valueOf(chars[4]));
    }

    /**
     * A single set is shared by startAnimTip, stopAnimTip and close so that any of them can cancel
     * the blinking.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();

    private void startAnimTip() {
        id_named_time_1.setTextColor(Color.parseColor("#fff81f1f"));
        id_named_time_2.setTextColor(Color.parseColor("#fff81f1f"));
        id_named_time_3.setTextColor(Color.parseColor("#fff81f1f"));
        id_named_time_4.setTextColor(Color.parseColor("#fff81f1f"));
        id_named_time_5.setTextColor(Color.parseColor("#fff81f1f"));

        // Only the animated fraction is used and the 1 to 100 int values are ignored; each
        // one-second pass fades the digits out, and reverse mode fades them back in.
        ValueAnimator visToInvisAnim = ObjectAnimator.ofInt(1, 100).setDuration(1000);
        visToInvisAnim.setRepeatCount(ValueAnimator.INFINITE);
        visToInvisAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = valueAnimator.getAnimatedFraction();
                // Turns the fraction into an alpha from 255 down to 0; for example a fraction of
                // 0.5 gives 255 - 127 = 128, which is "80" in hex, and so the colour "#80f93930".
                int alpha = 255 - (int) (value * 255);
                String alphaStr = Integer.toHexString(alpha);
                // Alpha values from 0 to 9 read the same in decimal and hex; together with the
                // one-digit check in the else branch, alpha always becomes two hex digits, which
                // Color.parseColor needs for the #AARRGGBB form.
                if (alpha < 10) {
                    alphaStr = "0" + alpha;
                } else {
                    if (alphaStr.length() == 1) {
                        alphaStr = "0" + alphaStr;
                    }
                }
                String color = "#" + alphaStr + "f93930";
                if (id_named_time_1 != null) {
                    id_named_time_1.setTextColor(Color.parseColor(color));
                    id_named_time_2.setTextColor(Color.parseColor(color));
                    id_named_time_3.setTextColor(Color.parseColor(color));
                    id_named_time_4.setTextColor(Color.parseColor(color));
                    id_named_time_5.setTextColor(Color.parseColor(color));
                }
            }
        });
        visToInvisAnim.setRepeatMode(ValueAnimator.REVERSE);

        mAnimatorSet.playTogether(visToInvisAnim);
        mAnimatorSet.start();
    }

    private void stopAnimTip() {
        id_named_time_1.setTextColor(Color.parseColor("#ffffff"));
        id_named_time_2.setTextColor(Color.parseColor("#ffffff"));
        id_named_time_3.setTextColor(Color.parseColor("#ffffff"));
        id_named_time_4.setTextColor(Color.parseColor("#ffffff"));
        id_named_time_5.setTextColor(Color.parseColor("#ffffff"));
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }

    /**
     * Examples: 5 gives "00:05", 75 gives "01:15" (1 minute and 15 seconds), and 120 gives
     * "02:00".
     */
    private String formatNamed(long mTime) {
        if (mTime < 60) {
            return "00:" + ((mTime < 10) ? "0" + mTime : "" + mTime);
        } else if (mTime >= 60) {
            long minute = mTime / 60;
            int second = (int) (mTime % 60);
            if (second != 0) {
                return (minute < 10 ? "0" + minute : minute)
                        + ":" + (second < 10 ? "0" : "") + second;
            } else {
                return (minute < 10 ? "0" + minute : minute) + ":00";
            }
        }
        return null;

    }
}
