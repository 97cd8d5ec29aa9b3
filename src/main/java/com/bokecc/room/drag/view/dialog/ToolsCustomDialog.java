/*
 * Dialog that uses the shared CustomDialog with the cc_dialog_default_style theme by default, or a
 * caller-supplied theme.
 */
package com.bokecc.room.drag.view.dialog;

import android.content.Context;

import com.bokecc.room.drag.R;
import com.bokecc.sskt.base.common.dialog.CustomDialog;

public class ToolsCustomDialog extends CustomDialog {

    public ToolsCustomDialog(Context context) {
        super(context, R.style.cc_dialog_default_style);
    }

    public ToolsCustomDialog(Context context, int theme) {
        super(context, theme);
    }
}
