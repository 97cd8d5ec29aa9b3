package com.bokecc.room.drag.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Outline;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.push.CCSocketManager;

import java.util.Locale;

/**
 * Helpers of the room screens: toasts, texts, view looks and the video tile sync message.
 */
public class HDUtil {

    /**
     * Value "type" of the DOM messages sendTopVideoState sends.
     */
    public static final String DOM_TYPE_VIDEO = "videoDone";

    private HDUtil() {
    }

    /**
     * Shows a short toast; may be called from any thread.
     */
    public static void showToast(String msg) {
        Tools.showToast(msg);
    }

    /**
     * Does nothing for a null dialog or one that is not showing.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A count down in seconds as minutes and seconds, for example 75 gives "01:15".
     */
    public static String getCountDownStr(long seconds) {
        // Minutes are not capped at 59: 3600 gives "60:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * An elapsed time in seconds as hours, minutes and seconds, for example 3725 gives "01:02:05".
     */
    public static String getTimeFormat(long seconds) {
        // Hours widen past two digits: 360000 gives "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A percentage rounded to a whole number, for example 66.7 gives "67%".
     */
    public static String getPercentStr(double percent) {
        // Math.round rounds halves up: 66.5 gives "67%" and -0.5 gives "0%".
        return Math.round(percent) + "%";
    }

    /**
     * Seconds of a duration text of the roll call picker, a number followed by the seconds unit
     * (R.string.cc_util_second), for example "30s" gives 30.
     */
    public static long getSecondTime(String text) {
        // Only the leading digits count. Text that starts with anything else gives an empty
        // number, and Long.parseLong throws NumberFormatException.
        int end = 0;
        while (end < text.length() && Character.isDigit(text.charAt(end))) {
            end++;
        }
        return Long.parseLong(text.substring(0, end));
    }

    /**
     * A video render view that fills its parent, centred.
     */
    public static TextureView getHDTextureView(Context context) {
        TextureView textureView = new TextureView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        textureView.setLayoutParams(params);
        return textureView;
    }

    /**
     * Makes a control look enabled or locked. It stays clickable, so a click during the lock can
     * still be answered (for example with a "too quick" toast).
     */
    public static void setClickStatus(View view, boolean clickable) {
        // A locked control is half transparent.
        view.setAlpha(clickable ? 1f : 0.5f);
    }

    /**
     * Rounds the corners of a layout by radius dp and clips its children to them.
     */
    public static void setSurRadius(RelativeLayout layout, final int radius) {
        layout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is converted from dp each time the outline is built, so it follows
                // the view's current size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Tools.dipToPixel(radius));
            }
        });
        // Without this the outline only shapes the shadow, and children would draw past the
        // rounded corners.
        layout.setClipToOutline(true);
    }

    /**
     * Tells the room that the teacher moved a video tile, the way document windows are synced: a
     * dom_operate_message on the push socket, in the SDK's video window format
     * (CCSocketManager.videoOperator), with value type {@link #DOM_TYPE_VIDEO}, the stream id as rid
     * and operation "add" (action 0: the tile goes from the top strip onto the board), "delete" (1:
     * back to the top strip) or "drag" (2: moved or resized on the board). The position is left,
     * top, width and height as fractions of the board; data.property holds uid, streamid and role.
     */
    public static void sendTopVideoState(int action, String streamId, String userId, int role,
                                         double left, double top, double width, double height) {
        // Any action other than 0 or 1 is sent as "drag".
        String operation = action == 0 ? "add" : action == 1 ? "delete" : "drag";
        // A tile back in the top strip is hidden on the board (display 2), else shown (1).
        int display = action == 1 ? 2 : 1;
        // The stream id is passed twice, once as the stream and once as the DOM rid, and the role
        // goes as text.
        CCSocketManager.getInstance().videoOperator(left, top, width, height, 0, userId, streamId,
                String.valueOf(role), display, streamId, DOM_TYPE_VIDEO,
                CCAtlasClient.getInstance().getInteractBean().getLiveId(), operation);
    }
}
