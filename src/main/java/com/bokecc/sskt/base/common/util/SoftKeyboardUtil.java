package com.bokecc.sskt.base.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard and reports when it opens, closes or changes height.
 */
public class SoftKeyboardUtil {
    private final InputMethodManager mInputMethodManager;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    /**
     * Last height seen while the keyboard was open; kept after it closes.
     */
    private int mKeyboardHeight;

    public SoftKeyboardUtil(Context context) {
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        // requestFocus comes first so the input method has a focused view to attach to.
        mInputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard(EditText editText) {
        mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Watches the activity's window: the part of the screen below the visible frame is taken as
     * the keyboard, which counts as open when it covers more than a quarter of the screen. The
     * listener hears each change of visibility or height. A new call replaces the observer that
     * removeGlobalOnLayoutListener removes.
     */
    public void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // -1 never equals a real height, so the first layout always reaches the listener.
            private int lastHeight = -1;
            private boolean lastVisible;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = decorView.getRootView().getHeight();
                // For example, a screen of 2400 px with a visible bottom of 1500 gives 900; that
                // is over 600, so the keyboard counts as open.
                int height = screenHeight - rect.bottom;
                boolean visible = height > screenHeight / 4;
                if (!visible) {
                    // Smaller gaps, such as a navigation bar, are reported as 0 so they do not
                    // look like a keyboard.
                    height = 0;
                }
                // Layout passes come often; only a change of height or visibility reaches the
                // listener.
                if (height == lastHeight && visible == lastVisible) {
                    return;
                }
                lastHeight = height;
                lastVisible = visible;
                if (visible) {
                    mKeyboardHeight = height;
                }
                listener.onSoftKeyBoardChange(height, visible, mKeyboardHeight);
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public void removeGlobalOnLayoutListener(Activity activity) {
        // Removes only the listener stored by the most recent observeSoftKeyboard call.
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * Keyboard changes: the current keyboard height (0 when closed), whether it is open, and the
     * last height it had while open.
     */
    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible, int keyboardHeight);
    }
}
