/*
 * Dialog that does not block the screen behind it and closes itself when the user touches anywhere
 * outside its window, while that touch still reaches the window underneath.
 */
package com.bokecc.room.drag.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

public class TouchOutsideDialog extends Dialog {

    public TouchOutsideDialog(@NonNull Context context) {
        super(context);
    }

    public TouchOutsideDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TouchOutsideDialog(@NonNull Context context, boolean cancelable,
            @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's bounds go to the windows behind
        // it instead of being consumed by the dialog.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // FLAG_WATCH_OUTSIDE_TOUCH makes the window also receive an ACTION_OUTSIDE event for those
        // touches, which onTouchEvent uses to dismiss.
        window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
        }
        // The event is still passed to Dialog's own handling after the dismiss check.
        return super.onTouchEvent(event);
    }

}
