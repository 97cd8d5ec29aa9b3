/*
 * Builds a brainstorm panel in code: the title, the question text when there is any, a multi-line
 * answer box and the shared cancel/commit row. Commit trims the answer and refuses an empty one
 * with a toast, leaving the dialog open. Otherwise it passes the trimmed text to the listener and
 * dismisses.
 */
package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.sskt.base.bean.BrainStom;
import com.bokecc.sskt.base.common.dialog.CustomDialog;

/**
 * Dialog of a brainstorm: the title and question, a free-text answer and a commit button that
 * hands the answer to the listener. It shows itself when built.
 */
public class BrainStomDialog extends CustomDialog {

    private final BrainStom brainStom;
    private final OnCommitClickListener listener;
    /**
     * Set in onCreate and read by the commit click, so it exists only after onCreate has run.
     */
    private EditText answer;

    public BrainStomDialog(Context context, BrainStom brainStom, OnCommitClickListener listener) {
        super(context);
        this.brainStom = brainStom;
        this.listener = listener;
        // show() runs onCreate on first show, and onCreate reads brainStom, so the fields are set
        // first.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();

        LinearLayout root = BallotDialog.panel(context, 300);

        TextView title = new TextView(context);
        title.setText(brainStom.getTileName());
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(17);
        root.addView(title);

        // An empty or null question adds no line, so the answer box follows the title directly.
        if (!TextUtils.isEmpty(brainStom.getContent())) {
            TextView content = new TextView(context);
            content.setText(brainStom.getContent());
            content.setTextColor(Color.parseColor("#666666"));
            content.setPadding(0, Tools.dipToPixel(8), 0, 0);
            root.addView(content);
        }

        answer = new EditText(context);
        answer.setId(R.id.cc_brainstorm_answer);
        answer.setMinLines(3);
        // Text starts at the top start corner of the three-line box instead of being centred
        // vertically.
        answer.setGravity(Gravity.TOP | Gravity.START);
        answer.setHint(R.string.cc_saas_brainstorm_hint);
        LinearLayout.LayoutParams answerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        answerParams.topMargin = Tools.dipToPixel(8);
        root.addView(answer, answerParams);

        BallotDialog.cancelAndCommit(this, root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty, and "  idea " is passed on
                // as "idea".
                String text = answer.getText().toString().trim();
                if (text.isEmpty()) {
                    HDUtil.showToast(Tools.getString(R.string.cc_saas_brainstorm_empty));
                    return;
                }
                if (listener != null) {
                    listener.onCommit(text);
                }
                // Dismissed only after a non-empty answer, whether or not a listener is set.
                dismiss();
            }
        });

        setContentView(root);
        onCreateWrapContent(savedInstanceState, true);
    }

    public interface OnCommitClickListener {
        void onCommit(String content);
    }
}
