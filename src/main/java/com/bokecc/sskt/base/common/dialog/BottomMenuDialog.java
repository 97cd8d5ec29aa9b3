/*
 * Builds a menu at the bottom of the screen out of centred text rows made in code: one row per
 * item, plus an optional cancel row. Each tap reports the item's text and index to a listener. The
 * constructor calls show(), which makes Android run onCreate, and onCreate builds the rows from
 * the items list. CustomDialog.onCreateToBottom then places the window. Each row closes the dialog
 * before telling the listener. The listener is read only at click time, so it may be set after the
 * dialog is built and already showing.
 */
package com.bokecc.sskt.base.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.common.utils.DensityUtil;
import com.bokecc.sskt.base.R;

import java.util.List;

/**
 * Menu of text rows at the bottom of the screen; the constructor shows it.
 */
public class BottomMenuDialog extends CustomDialog {

    private final List<String> items;
    private final boolean showCancel;
    private OnMenuItemClickListener listener;

    /**
     * showCancel adds a cancel row under the items; a click on any row closes the menu.
     */
    public BottomMenuDialog(Context context, List<String> items, boolean showCancel) {
        super(context);
        this.items = items;
        this.showCancel = showCancel;
        // show() comes last because it triggers onCreate, which reads items and showCancel; both
        // must already be assigned.
        show();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(Color.parseColor("#E8E9EB"));
        divider.setSize(1, 1);
        root.setDividerDrawable(divider);
        // The 1x1 light grey divider is drawn only between rows, never above the first row or
        // below the last.
        root.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        for (int i = 0; i < items.size(); i++) {
            root.addView(createRow(items.get(i), i));
        }
        if (showCancel) {
            root.addView(createRow(getContext().getString(android.R.string.cancel), -1));
        }
        setContentView(root);
        setCanceledOnTouchOutside(true);
        // Places the window full width along the bottom, as high as the rows just set as content.
        super.onCreateToBottom(savedInstanceState);
    }

    /**
     * position -1 is the cancel row, which only closes the menu.
     */
    private TextView createRow(final String text, final int position) {
        TextView row = new TextView(getContext());
        // Every row gets the same id, so the id cannot tell rows apart.
        row.setId(R.id.cc_bottom_menu_item);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        row.setTextColor(Color.parseColor("#333333"));
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(getContext(), 50)));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The cancel row's -1 and a missing listener both stop here, after the menu has
                // already closed.
                if (position >= 0 && listener != null) {
                    listener.onClick(text, position);
                }
            }
        });
        return row;
    }

    /**
     * Told which item was clicked and its position in the list.
     */
    public interface OnMenuItemClickListener {
        void onClick(String item, int position);
    }
}
