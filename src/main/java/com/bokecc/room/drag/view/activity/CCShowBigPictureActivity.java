/*
 * Shows one image full screen from a URL passed in the launching intent, and closes it on a tap,
 * when the screen turns off, or when the home-watcher listener fires. actionStart stores the URL
 * under a fixed extra key, and onCreate reads it back and loads it into the ImageView with Glide.
 * initListener registers the screen and home-key listeners, and onDestroy unregisters them. Every
 * exit goes through onBackPressed, which finishes without an animation, matching the
 * animation-free open in actionStart.
 */
package com.bokecc.room.drag.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.listener.HomeWatcherReceiver;
import com.bokecc.room.drag.listener.ScreenListener;
import com.bokecc.room.drag.view.base.CCBaseActivity;
import com.bumptech.glide.Glide;

/**
 * @function 大图展示
 **/
public class CCShowBigPictureActivity extends CCBaseActivity {

    /**
     * Extra key shared by actionStart, which writes the URL, and onCreate, which reads it; the URL
     * only arrives if both use this key.
     */
    private static final String urlStr = "ccImageUrl";
    private ScreenListener screenListener;
    private HomeWatcherReceiver mHomeKeyReceiver;

    private static final String TAG = "CCShowBigPictureActivit";

    /**
     * Takes an Activity rather than a plain Context because overridePendingTransition(0, 0), which
     * suppresses the opening animation, is an Activity method.
     */
    public static void actionStart(Activity context, String url) {
        Intent intent = new Intent(context, CCShowBigPictureActivity.class);
        intent.putExtra(urlStr, url);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cc_activity_show_big_picture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title removal and fullscreen flags are set before super.onCreate because window
        // features must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        initListener();

        String url = getIntent().getStringExtra(urlStr);
        ImageView bigPicture = (ImageView)findViewById(R.id.bigPicture);
        bigPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A null or empty URL leaves the ImageView blank instead of calling Glide, and tapping the
        // view still closes the screen.
        if (!TextUtils.isEmpty(url))
            Glide.with(this)
                    .load(url)
                    .into(bigPicture);
    }

    private void initListener(){
        screenListener = new ScreenListener(this);
        screenListener.begin(screenStateListener);
        mHomeKeyReceiver = new HomeWatcherReceiver();
        mHomeKeyReceiver.setHomeListener(new HomeWatcherReceiver.HomeListener() {
            @Override
            public void onClick() {
                goBackground();
                Tools.log(TAG, ">>>>>>>>>>>>>>  oid onClick()");
            }

            @Override
            public void onSwitchClick() {
                goBackground();
                Tools.log(TAG, ">>>>>>>>>>>>>>  onSwitchClick");
            }

            @Override
            public void onLongClick() {
                Tools.log(TAG, ">>>>>>>>>>>>>>  onLongClick()");

            }
        });
        // ACTION_CLOSE_SYSTEM_DIALOGS is the system broadcast sent when home or recent apps is
        // pressed; this registration is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mHomeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    ScreenListener.ScreenStateListener screenStateListener = new ScreenListener.ScreenStateListener() {

        @Override
        public void onScreenOn() {
            Tools.log(TAG, ">>>>>>>>>>>>>>  onScreenOn()");
        }

        @Override
        public void onScreenOff() {
            Tools.log(TAG, ">>>>>>>>>>>>>>  onScreenOff()");
            // Closes the viewer when the screen turns off, so it is gone when the user returns.
            goBackground();
        }

        @Override
        public void onUserPresent() {
            Tools.log(TAG, ">>>>>>>>>>>>>>  onUserPresent()");

        }
    };

    private void goBackground(){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // finish followed by overridePendingTransition(0, 0) closes the screen immediately with no
        // exit animation.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered, so the try block keeps that
        // exception from crashing teardown.
        try {
            if (mHomeKeyReceiver != null) {
                unregisterReceiver(mHomeKeyReceiver);
            }
            if (screenListener != null) {
                screenListener.unregisterListener();
            }
        }catch (Exception e){
            Tools.handleException(e);
        }
    }
}
