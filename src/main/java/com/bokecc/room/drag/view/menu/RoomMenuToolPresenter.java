package com.bokecc.room.drag.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.common.utils.TimeUtil;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;

import java.util.ArrayList;

/**
 * The room controls of a menu (the bottom MenuView or the left MenuLeftView): a strip with the
 * class status (time, network), mic and camera toggles, a device menu (switch camera, mirror),
 * the raised-hands count, and the room status menu (end class, leave). Its views are added to the
 * menu's root view; what they do goes to the MenuListener.
 */
public class RoomMenuToolPresenter {

    private static final long TICK = 1000;

    private final Context context;
    private final MenuInnerListener innerListener;
    /**
     * This runs on the main looper, so the ticker can update views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MenuListener menuListener;
    private boolean isTeacher;
    private boolean classStarted;
    private boolean stopLiveEnable = true;
    private String network = "";

    private final TextView statusView;
    private final TextView micView;
    private final TextView cameraView;
    private final TextView deviceView;
    private final TextView handupView;
    private PopupWindow roomStatusMenu;
    private PopupWindow deviceMenu;

    /**
     * Class time, once a second while the class runs.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateStatusText();
            // It reposts itself, so only removeCallbacks stops it. startClass, endClass and
            // onDestory do that; otherwise it keeps ticking and holds the presenter.
            handler.postDelayed(this, TICK);
        }
    };

    /**
     * @param root     the menu the strip is added to (a RelativeLayout)
     * @param vertical true for the left menu, whose strip runs top to bottom at its foot
     */
    public RoomMenuToolPresenter(Context context, RelativeLayout root, boolean vertical, MenuInnerListener innerListener) {
        this.context = context;
        this.innerListener = innerListener;

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        bar.setBackground(Tools.getGradientDrawable(Color.parseColor("#99000000"), 4));
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The strip is pinned to the bottom-left corner of the menu root.
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        root.addView(bar, barParams);

        statusView = item(bar, R.id.cc_menu_status, "");
        // Hidden until setStatusBar(true).
        statusView.setVisibility(View.GONE);
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStatusBar();
            }
        });
        micView = item(bar, R.id.cc_menu_mic, "");
        micView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until setMenuListener gives a listener.
                if (menuListener != null) {
                    // The new state is the opposite of what the listener reports. updateSelf then
                    // redraws from the listener, so the view shows the real state, not an assumed
                    // flip.
                    menuListener.operateMic(!menuListener.getMic());
                    updateSelf();
                }
            }
        });
        cameraView = item(bar, R.id.cc_menu_camera, "");
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.operateCamera(!menuListener.getCamera());
                    updateSelf();
                }
            }
        });
        deviceView = item(bar, R.id.cc_menu_device, Tools.getString(R.string.cc_saas_devices));
        deviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeviceMenu(v);
            }
        });
        handupView = item(bar, R.id.cc_menu_handup, "");
        // updateHandup decides whether this is shown.
        handupView.setVisibility(View.GONE);
        handupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isTeacher) {
                    menuListener.lianmai();
                } else if (RoomMenuToolPresenter.this.innerListener != null) {
                    RoomMenuToolPresenter.this.innerListener.clickHandup();
                }
            }
        });
        // Items are created with empty text; reset gives mic and camera their first labels.
        reset();
    }

    /**
     * @param isTeacher true for the teacher's menus, which can end the class and see raised hands
     */
    public void setMenuListener(boolean isTeacher, MenuListener listener) {
        this.isTeacher = isTeacher;
        this.menuListener = listener;
        // isTeacher is set first because updateHandup picks its text and visibility by role.
        updateSelf();
        updateHandup();
    }

    /**
     * Shows the mic and camera as the listener reports them.
     */
    public void updateSelf() {
        if (menuListener != null) {
            setMicStatus(menuListener.getMic());
            showCamera(menuListener.getCamera());
        }
    }

    /**
     * The class runs: the status shows its time from the listener's start time.
     */
    public void startClass() {
        classStarted = true;
        // Removing first keeps a repeated startClass from queuing a second ticker, which would
        // update twice a second.
        handler.removeCallbacks(ticker);
        // post rather than postDelayed, so the time appears at once.
        handler.post(ticker);
        updateSelf();
    }

    public void endClass() {
        classStarted = false;
        handler.removeCallbacks(ticker);
        // With classStarted now false, this drops the time and leaves only the network text.
        updateStatusText();
        closeRoomStatus();
        setCloseView();
    }

    /**
     * Opens or closes the room status menu; opening it closes the menu's other panels.
     */
    public void clickStatusBar() {
        // A second tap closes the menu. A popup dismissed by an outside touch stays in the field
        // but is not showing, so it is rebuilt.
        if (roomStatusMenu != null && roomStatusMenu.isShowing()) {
            closeRoomStatus();
            return;
        }
        if (innerListener != null) {
            innerListener.clickMenuItem();
        }
        // The menu is rebuilt on each open, so the end-class item reflects the current
        // stopLiveEnable and class state.
        setCloseView();
        roomStatusMenu = popup(roomStatusItems());
        roomStatusMenu.showAsDropDown(statusView);
    }

    public void closeRoomStatus() {
        if (roomStatusMenu != null) {
            roomStatusMenu.dismiss();
            // Nulling the field makes repeated calls harmless.
            roomStatusMenu = null;
        }
    }

    public void setStatusBar(boolean isShow) {
        statusView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        updateStatusText();
    }

    /**
     * Closes the device menu.
     */
    public void setCloseView() {
        if (deviceMenu != null) {
            deviceMenu.dismiss();
            deviceMenu = null;
        }
    }

    /**
     * Shows the mic as open or closed.
     */
    public void setMicStatus(boolean isOpen) {
        // The text names the action, so an open mic reads as "close mic".
        micView.setText(isOpen ? R.string.cc_saas_close_mic : R.string.cc_saas_open_mic);
        micView.setSelected(isOpen);
    }

    /**
     * Whether the mic can be clicked, e.g. not while the room's audio is off for everyone.
     */
    public void setMicClickStatus(boolean isClick) {
        micView.setEnabled(isClick);
        // 0.4 alpha marks the mic as disabled.
        micView.setAlpha(isClick ? 1f : 0.4f);
    }

    /**
     * Shows or hides the camera toggle and the device menu.
     */
    public void setCameraStatus(boolean isShow) {
        cameraView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        deviceView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Back to mic and camera on, with the menus closed.
     */
    public void reset() {
        setMicStatus(true);
        showCamera(true);
        setCloseView();
        closeRoomStatus();
    }

    /**
     * @param level       quality level of the published stream
     * @param delayMs     round trip in ms
     * @param lossPercent packets lost, in percent
     */
    public void setPublishQualityUpdate(int level, int delayMs, int lossPercent) {
        // This is appended after the class time. For example, level 2, 35 ms and 1% give "  2 ·
        // 35ms · 1%"; the leading spaces separate it from the time.
        network = "  " + level + " \u00B7 " + delayMs + "ms \u00B7 " + lossPercent + "%";
        updateStatusText();
    }

    /**
     * Whether ending the class can be chosen in the room status menu.
     */
    public void setStopLiveEnable(boolean isEnable) {
        // This takes effect the next time the room status menu opens, since the menu is built on
        // opening.
        stopLiveEnable = isEnable;
    }

    /**
     * An inspector only watches: the mic, camera and device controls are hidden.
     */
    public void setInspectView(boolean hide) {
        int visibility = hide ? View.GONE : View.VISIBLE;
        micView.setVisibility(visibility);
        cameraView.setVisibility(visibility);
        deviceView.setVisibility(visibility);
        // Un-hiding shows the hands count even when it is zero, until updateHandup runs again.
        handupView.setVisibility(visibility);
    }

    /**
     * The teacher sees how many hands are up; tapping the count opens the roster. Others have
     * the mic button there (not an inspector).
     */
    public void updateHandup() {
        int hands = 0;
        // This walks the client's whole user list on every call. A null list counts as 0.
        ArrayList<CCUser> users = CCAtlasClient.getInstance().getUserList();
        if (users != null) {
            for (CCUser user : users) {
                // Only a status of exactly 1 is counted.
                if (user.getLianmaiStatus() == 1) {
                    hands++;
                }
            }
        }
        handupView.setText(isTeacher ? context.getString(R.string.cc_saas_hands_up, hands) : context.getString(R.string.cc_saas_raise_hand));
        // The teacher sees the count only when it is above 0. Others follow the mic's visibility,
        // so hiding the mic for an inspector hides this too.
        handupView.setVisibility(isTeacher ? (hands > 0 ? View.VISIBLE : View.GONE) : micView.getVisibility());
    }

    public void onDestory() {
        // This must be called when the menu goes away, or the main handler keeps reposting the
        // ticker.
        handler.removeCallbacks(ticker);
        setCloseView();
        closeRoomStatus();
    }

    private void showCamera(boolean isOpen) {
        cameraView.setText(isOpen ? R.string.cc_saas_close_camera : R.string.cc_saas_open_camera);
        cameraView.setSelected(isOpen);
    }

    private void updateStatusText() {
        String time = "";
        if (classStarted && menuListener != null) {
            // Clamped at 0 in case the start time lies ahead of the device clock. For example,
            // 125000 ms elapsed gives 125 s.
            long seconds = Math.max(0, (System.currentTimeMillis() - menuListener.getStartTime()) / 1000);
            time = TimeUtil.formatNamed((int) seconds);
        }
        // Before class or without a listener, only the network part shows.
        statusView.setText(time + network);
    }

    private void showDeviceMenu(View anchor) {
        // A second tap on the device item closes its menu.
        if (deviceMenu != null && deviceMenu.isShowing()) {
            setCloseView();
            return;
        }
        if (innerListener != null) {
            innerListener.clickMenuItem();
        }
        // Only one of the two popups is open at a time.
        closeRoomStatus();
        LinearLayout items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        item(items, R.id.cc_menu_switch_camera, Tools.getString(R.string.cc_saas_change_camera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.operateCameraType(!menuListener.getCameraType());
                }
                setCloseView();
            }
        });
        // The mirror label is read when the menu opens; the menu closes after a toggle, so the
        // next open shows the new state.
        item(items, R.id.cc_menu_mirror, Tools.getString(menuListener != null && menuListener.getMirror()
                ? R.string.cc_saas_mirror_on : R.string.cc_saas_mirror_off))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuListener != null) {
                            menuListener.operateMirror(!menuListener.getMirror());
                        }
                        setCloseView();
                    }
                });
        deviceMenu = popup(items);
        deviceMenu.showAsDropDown(anchor);
    }

    /**
     * Room name and class time; ending the class (teacher, when enabled) and leaving the room.
     */
    private View roomStatusItems() {
        LinearLayout items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        item(items, View.NO_ID, menuListener != null ? menuListener.getRoomName() : "");
        if (isTeacher) {
            TextView end = item(items, R.id.cc_menu_end_class, Tools.getString(R.string.cc_saas_stop));
            // Ending is possible only while the class runs and stopLiveEnable allows it.
            end.setEnabled(stopLiveEnable && classStarted);
            end.setAlpha(end.isEnabled() ? 1f : 0.4f);
            end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the listener runs.
                    closeRoomStatus();
                    if (menuListener != null) {
                        menuListener.endLive();
                    }
                }
            });
        }
        item(items, R.id.cc_menu_exit_room, Tools.getString(R.string.cc_saas_exit_room)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRoomStatus();
                if (menuListener != null) {
                    menuListener.closeRoom();
                }
            }
        });
        return items;
    }

    private PopupWindow popup(View content) {
        content.setBackground(Tools.getGradientDrawable(Color.parseColor("#E6222222"), 6));
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        return window;
    }

    private TextView item(LinearLayout parent, int id, String text) {
        TextView item = new TextView(context);
        item.setId(id);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setTextSize(14);
        int padding = Tools.dipToPixel(8);
        item.setPadding(padding, padding, padding, padding);
        parent.addView(item);
        return item;
    }

    public interface MenuInnerListener {
        /**
         * One of the presenter's menus opens, so the menu closes its other panels.
         */
        void clickMenuItem();

        /**
         * The raised-hands count was tapped.
         */
        void clickHandup();
    }
}
