/*
 * Shows an inline low-battery warning for the smart pen; its close and confirm buttons both
 * dismiss it, and its width follows either the document area or the full screen. initView inflates
 * the layout and must run before initData or setIsFullScreen, because those resize the root view
 * it finds.
 */
package com.bokecc.room.drag.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.widget.CCDialogView;

/**
 * 电量低的弹窗
 */
public class CCLowBatteryDialog extends CCDialogView implements View.OnClickListener {
    private static final String TAG = "CCLowBatteryDialog";

    private View rootView;

    public CCLowBatteryDialog(@NonNull Context context) {
        super(context);
    }

    public CCLowBatteryDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CCLowBatteryDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.cc_smart_pen_low_battery_layout, this, true);
        rootView = findViewById(R.id.rootView);

        findViewById(R.id.id_close).setOnClickListener(this);
        findViewById(R.id.id_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.id_close || id == R.id.id_ok) {
            close();
        }
    }

    public void close() {
        dismiss();
    }

    public void setIsFullScreen(boolean isFullScreen) {
        changeSize(isFullScreen);
    }

    private int originalDocWidth;

    /**
     * Stores the document width plus padding on both sides, e.g. 800 + (20 << 1) = 840, then
     * applies it as the windowed width.
     */
    public void initData(int mDocWidth, int padding) {
        originalDocWidth = mDocWidth + (padding << 1);
        changeSize(false);
    }

    /**
     * 改变弹窗的大小
     *
     * @param isFullScreen
     */
    private void changeSize(boolean isFullScreen) {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // Full screen uses the screen width. Otherwise it uses the width stored by initData, which
        // is 0 if initData has not run.
        layoutParams.width = isFullScreen ? Tools.getScreenWidth() : originalDocWidth;
        rootView.setLayoutParams(layoutParams);
    }

    public void onWarnActiveReport(int warnId) {
        // Only warning id 5 makes the view visible. Any other id is ignored and never hides it.
        if (warnId == 5) {
            setVisibility(View.VISIBLE);
            Tools.log(TAG, "handleActiveReport: 电池电量低警告");
        }
    }
}
