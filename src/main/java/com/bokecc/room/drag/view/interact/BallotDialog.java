/*
 * Builds the ballot panel in code: a type line, the title, one CheckBox per option lettered from
 * A, and a cancel/commit row. In single mode, a click that checks an option unchecks the rest;
 * multiple mode leaves the boxes independent. Commit collects the checked positions and refuses an
 * empty answer with a toast. Otherwise it stores them in the static Config field, tells the
 * listener and dismisses. The static panel, titleWithClose and cancelAndCommit helpers are shared
 * with the other interact dialogs, which build on the same white panel.
 */
package com.bokecc.room.drag.view.interact;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.config.Config;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.sskt.base.bean.Ballot;
import com.bokecc.sskt.base.common.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog of a published question (ballot): its title and options, single or multiple choice. On
 * commit the chosen option indexes go to Config.mBallotResults before the listener sends them. It
 * shows itself when built.
 */
public class BallotDialog extends CustomDialog {

    private final Ballot ballot;
    private final OnCommitClickListener listener;
    /**
     * Filled in onCreate in content order, so a box's index here is its option's index in the
     * ballot content.
     */
    private final List<CheckBox> options = new ArrayList<>();

    public BallotDialog(Context context, Ballot ballot, OnCommitClickListener listener) {
        super(context);
        this.ballot = ballot;
        this.listener = listener;
        // Dialog.show() runs onCreate on first show, and onCreate reads ballot, so the fields are
        // assigned before this call.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        final boolean single = ballot.getBallotType() == Ballot.SINGLE;

        LinearLayout root = panel(context, 280);

        TextView type = new TextView(context);
        type.setText(single ? R.string.cc_saas_answer_sheet_single : R.string.cc_saas_answer_sheet_multiple);
        type.setTextColor(Color.parseColor("#999999"));
        root.addView(type);

        TextView title = new TextView(context);
        title.setText(ballot.getTileName());
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(17);
        root.addView(title);

        // A null content list yields no options, leaving only the type line, the title and the
        // buttons.
        List<Ballot.Statisic> contents = ballot.getContent() == null
                ? new ArrayList<Ballot.Statisic>() : ballot.getContent();
        for (int i = 0; i < contents.size(); i++) {
            final CheckBox option = new CheckBox(context);
            option.setId(R.id.cc_ballot_option);
            // The letter is counted from 'A' by index, so the third option, i = 2, reads "C. "
            // followed by its content.
            option.setText((char) ('A' + i) + ". " + contents.get(i).getContent());
            option.setTextColor(Color.parseColor("#333333"));
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: checking one option unchecks the others.
                    if (single && option.isChecked()) {
                        for (CheckBox other : options) {
                            // For example, with B checked, checking C sets B false and C true;
                            // unchecking the only checked box leaves none checked, which commit
                            // then refuses.
                            other.setChecked(other == option);
                        }
                    }
                }
            });
            options.add(option);
            root.addView(option);
        }

        // The commit button comes back without a click listener, so this one decides what commit
        // does; cancel only dismisses.
        cancelAndCommit(this, root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

        setContentView(root);
        onCreateWrapContent(savedInstanceState, true);
    }

    /**
     * Nothing is sent without a choice. The indexes are in option order.
     */
    private void commit() {
        // With A and C checked out of three options, results ends up as [0, 2].
        ArrayList<Integer> results = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).isChecked()) {
                results.add(i);
            }
        }
        // The dialog stays open after the toast so the user can still choose.
        if (results.isEmpty()) {
            HDUtil.showToast(Tools.getString(R.string.cc_saas_answer_first));
            return;
        }
        // The results are stored before onCommit so the listener can read them from Config.
        Config.mBallotResults = results;
        if (listener != null) {
            listener.onCommit();
        }
        dismiss();
    }

    /**
     * The white panel the interact dialogs are built on.
     */
    static LinearLayout panel(Context context, int minWidthDp) {
        // Builds a vertical layout with 16 dp padding on every side and a minimum width given in
        // dp and converted to pixels.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(Tools.getGradientDrawable(Color.WHITE, 8));
        int padding = Tools.dipToPixel(16);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth(Tools.dipToPixel(minWidthDp));
        return root;
    }

    /**
     * A title row with a close button that dismisses the dialog.
     */
    static void titleWithClose(final Dialog dialog, LinearLayout root, String text) {
        Context context = dialog.getContext();
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText(text);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(17);
        // The title takes the spare width, pushing the close button to the end of the row.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setId(R.id.cc_tool_close);
        close.setText("\u00D7");
        close.setTextSize(20);
        close.setTextColor(Color.parseColor("#999999"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        header.addView(close);
        root.addView(header);
    }

    /**
     * A cancel button that dismisses the dialog and a commit button, whose click is the caller's.
     */
    static TextView cancelAndCommit(final Dialog dialog, LinearLayout root) {
        Context context = dialog.getContext();
        LinearLayout buttons = new LinearLayout(context);
        // Gravity.END puts both buttons at the end of the full-width row.
        buttons.setGravity(Gravity.END);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = Tools.dipToPixel(12);
        // The row is added to root at call time, so it lands below whatever was added before; the
        // dialogs here add it last.
        root.addView(buttons, buttonsParams);
        TextView cancel = button(context, R.string.cc_saas_cancel, Color.parseColor("#999999"));
        cancel.setId(R.id.cc_tool_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttons.addView(cancel);
        TextView commit = button(context, R.string.cc_saas_affirm, Color.parseColor("#FF9502"));
        commit.setId(R.id.cc_tool_commit);
        buttons.addView(commit);
        return commit;
    }

    private static TextView button(Context context, int text, int color) {
        TextView button = new TextView(context);
        // text is a string resource id, not literal text.
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        int padding = Tools.dipToPixel(10);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    public interface OnCommitClickListener {
        void onCommit();
    }
}
