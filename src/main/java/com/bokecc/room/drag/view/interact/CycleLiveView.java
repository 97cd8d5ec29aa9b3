/*
 * Offers a panel for starting and ending a cycle live broadcast with a period in seconds. Once a
 * broadcast starts, a draggable badge shows that period. The visibility of the start form, the
 * badge and this container marks the state: the start form means idle and the badge means running.
 * Start, stop and the status query each send a CCSpeakRotateRequest with the pusher user ID and
 * room ID; on success each updates the panel and then tells the CycleLiveViewListener. Start and
 * stop also wrap their request in startLoading and endLoading, and initCycleLive must supply the
 * activity and listener before showDialog is used.
 */
package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.network.CCSpeakRotateRequest;
import com.bokecc.room.drag.view.base.CCRoomActivity;
import com.bokecc.room.drag.view.dialog.CCCommonDialog;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

public class CycleLiveView extends FrameLayout {
    /**
     * Accepted period bounds in seconds, both inclusive: 30 and 1800 pass, while 29 and 1801 show
     * the tip toast.
     */
    private final int minTime = 30;
    private final int maxTime = 1800;
    private CycleLivePopView cc_cycle_live_pop_view;
    private FrameLayout cc_cycle_live_start_fl;
    private CCRoomActivity activity;
    private CycleLiveViewListener cycleLiveViewListener;


    public CycleLiveView(Context context) {
        super(context);
        initView(context);
    }

    public CycleLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CycleLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cc_cycle_live_layout, this, true);
        cc_cycle_live_start_fl = findViewById(R.id.cc_cycle_live_start_fl);
        ImageView cc_dialog_close = findViewById(R.id.cc_cycle_live_close);
        cc_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });

        final EditText editText = findViewById(R.id.cc_dialog_cycle_live_et);
        Button button = findViewById(R.id.cc_dialog_cycle_live_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String et = editText.getText().toString();
                // Empty input shows the same tip as an out-of-range value.
                if (et != null && et.length() > 0) {
                    int time = Integer.parseInt(et);
                    if (time >= minTime && time <= maxTime) {
                        startCycleLive(time);
                    } else {
                        Tools.showToast(Tools.getString(R.string.cc_cycle_live_et_tip));
                    }
                } else {
                    Tools.showToast(Tools.getString(R.string.cc_cycle_live_et_tip));
                }
            }
        });

        cc_cycle_live_pop_view = findViewById(R.id.cc_cycle_live_pop_view);
        // The badge's button opens the end confirmation rather than stopping straight away.
        cc_cycle_live_pop_view.setListener(new CycleLivePopView.CycleLivePopViewListener() {
            @Override
            public void showExitDialog() {
                showDialog();
            }
        });
    }

    public void initCycleLive(CCRoomActivity activity, CycleLiveViewListener cycleLiveViewListener) {
        this.activity = activity;
        this.cycleLiveViewListener = cycleLiveViewListener;
    }

    /**
     * endLoading is called on both success and failure, so the loading state never stays on after
     * the request returns.
     */
    private void startCycleLive(final int time) {
        if (cycleLiveViewListener != null) {
            cycleLiveViewListener.startLoading();
        }
        String userId = CCAtlasClient.getInstance().getUserIdInPusher();
        String roomId = CCAtlasClient.getInstance().getRoomId();
        new CCSpeakRotateRequest(userId, roomId, 1, time, new CCRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // Switches to the badge before telling the room page, so isCycleLiving already
                // returns true when startCycleLive runs.
                showCycleLiving(time);
                // 通知房间页可以发起巡课直播了
                if (cycleLiveViewListener != null) {
                    cycleLiveViewListener.endLoading();
                    cycleLiveViewListener.startCycleLive();
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                Tools.showToast(reason);
                if (cycleLiveViewListener != null) {
                    cycleLiveViewListener.endLoading();
                }
            }
        });
    }

    private void stopCycleLive() {
        if (cycleLiveViewListener != null) {
            cycleLiveViewListener.startLoading();
        }
        String userId = CCAtlasClient.getInstance().getUserIdInPusher();
        String roomId = CCAtlasClient.getInstance().getRoomId();
        new CCSpeakRotateRequest(userId, roomId, 0, 0, new CCRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                stopCycleLiving();
                if (cycleLiveViewListener != null) {
                    cycleLiveViewListener.endLoading();
                    cycleLiveViewListener.endCycleLive();
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                // On failure the badge stays up, so the panel still reads as running.
                Tools.showToast(reason);
                if (cycleLiveViewListener != null) {
                    cycleLiveViewListener.endLoading();
                }
            }
        });
    }

    /**
     * Restores the running state, for example after entering the room. A non-negative result shows
     * the badge with that period and notifies the listener, without any loading calls. A negative
     * result or a failure leaves the panel as it is.
     */
    public void initStatus() {
        String userId = CCAtlasClient.getInstance().getUserIdInPusher();
        String roomId = CCAtlasClient.getInstance().getRoomId();
        new CCSpeakRotateRequest(userId, roomId, 3, 0, new CCRequestCallback<Integer>() {
            @Override
            public void onSuccess(Integer time) {
                if (time >= 0) {
                    showCycleLiving(time);
                    if (cycleLiveViewListener != null) {
                        cycleLiveViewListener.startCycleLive();
                    }
                }
            }

            @Override
            public void onFailure(int code, String reason) {

            }
        });
    }

    private void showCycleLiving(int time) {
        cc_cycle_live_start_fl.setVisibility(View.GONE);
        cc_cycle_live_pop_view.setVisibility(VISIBLE);
        // setPeiod also recentres the badge, so each start or restore places it back near the
        // middle.
        cc_cycle_live_pop_view.setPeiod(time + Tools.getString(R.string.cc_saas_cycle_second_per));
        setVisibility(View.VISIBLE);
    }

    /**
     * Based only on the badge's visibility, so after closeView hides the badge this returns false
     * even though no request was sent.
     */
    public boolean isCycleLiving() {
        return cc_cycle_live_pop_view.getVisibility() == View.VISIBLE;
    }

    private void stopCycleLiving() {
        cc_cycle_live_start_fl.setVisibility(View.VISIBLE);
        cc_cycle_live_pop_view.setVisibility(View.GONE);
    }

    /**
     * Opens the start form only when the room is live, the panel is not already visible and room
     * groups are off. Each failed check shows its own toast and returns.
     */
    public void showView() {
        if (!CCAtlasClient.getInstance().isRoomLive()) {
            Tools.showToast(R.string.cc_saas_first_open_live, false);
            return;
        }
        if (getVisibility() == View.VISIBLE) {
            Tools.showToast(R.string.cc_cycle_ing, false);
            return;
        }
        if (CCAtlasClient.getInstance().getOpenRoomGroup()) {
            Tools.showToast(R.string.cc_cycle_not_group, false);
            return;
        }
        cc_cycle_live_start_fl.setVisibility(View.VISIBLE);
        cc_cycle_live_pop_view.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    /**
     * Resets the children to the start form, so the next showView or showCycleLiving starts from a
     * known state.
     */
    public void closeView() {
        setVisibility(GONE);
        cc_cycle_live_start_fl.setVisibility(View.VISIBLE);
        cc_cycle_live_pop_view.setVisibility(View.GONE);
    }

    public void showDialog() {
        CCCommonDialog dialog = new CCCommonDialog();
        dialog.setArguments(dialog.getBundle(Tools.getString(R.string.cc_cycle_live_end_tip)));
        dialog.setDialogControlListener(new CCCommonDialog.IDialogControlListener() {
            @Override
            public void clickRightBtn() {
                // Only the right button stops the broadcast; the left button's handler does
                // nothing.
                stopCycleLive();
            }

            @Override
            public void clickLeftBtn() {

            }
        });
        // activity stays null until initCycleLive runs.
        dialog.show(activity);
    }

    public interface CycleLiveViewListener {
        void startCycleLive();

        void startLoading();

        void endCycleLive();

        void endLoading();
    }
}
