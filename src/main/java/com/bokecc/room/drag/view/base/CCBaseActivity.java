/*
 * Base activity that lays out a subclass's screen and owns one loading dialog. onCreate stores the
 * activity in mContext, runs the beforeSetContentView hook, then inflates getLayoutId, so the hook
 * can already use mContext. showLoading and dismissLoading both post to the UI thread and share
 * the loadingDialog field, which is built lazily on first show and reused afterwards. onDestroy
 * dismisses a still-showing dialog before the activity goes away.
 */
package com.bokecc.room.drag.view.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ProgressBar;

import com.bokecc.room.drag.common.utils.HDUtil;

/**
 * Base of the room module's activities.
 */
public abstract class CCBaseActivity extends FragmentActivity {

    /**
     * This activity, for code that needs it as a context.
     */
    protected CCBaseActivity mContext;

    /**
     * Built on the first showLoading and reused; it is only touched inside runOnUiThread or
     * lifecycle callbacks, so always on the UI thread.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        beforeSetContentView();
        setContentView(getLayoutId());
    }

    protected abstract int getLayoutId();

    /**
     * Runs before the content view is set; subclasses settle here what the layout depends on.
     */
    protected void beforeSetContentView() {
    }

    /**
     * Shows a spinner over the screen that the user cannot cancel, until dismissLoading.
     */
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An activity that is already finishing gets no new dialog, since its window is
                // going away.
                if (isFinishing()) {
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = new Dialog(CCBaseActivity.this);
                    loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    loadingDialog.setContentView(new ProgressBar(CCBaseActivity.this));
                    loadingDialog.setCancelable(false);
                    // Transparent window background, so only the spinner is visible over the
                    // screen.
                    loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Repeated showLoading calls show the one dialog once rather than stacking.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void toastOnUiThread(String msg) {
        HDUtil.showToast(msg);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
