package com.bokecc.sskt.base.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the SDK dialogs, without a title, with helpers that size the window.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // A window feature must be requested before content is added, so this is done here, ahead
        // of setContentView in a subclass's onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Centred window sized to its content.
     */
    protected void onCreateWrapContent(Bundle savedInstanceState) {
        onCreateWrapContent(savedInstanceState, false);
    }

    /**
     * Centred window sized to its content; transparent drops the window's own background, so only
     * the layout's background shows.
     */
    protected void onCreateWrapContent(Bundle savedInstanceState, boolean transparent) {
        // Runs Dialog.onCreate. A subclass calls this helper in place of super.onCreate.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (transparent) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Set after the content, so the window wraps the layout in both directions.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Full-width window at the bottom of the screen, as high as its content.
     */
    protected void onCreateToBottom(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Drops the window's default background, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clears the decor padding, so the content reaches both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }
}
