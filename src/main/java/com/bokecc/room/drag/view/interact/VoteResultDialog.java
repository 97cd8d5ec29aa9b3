package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.sskt.base.bean.VoteResult;
import com.bokecc.sskt.base.common.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with the answer-sheet result: one row per option (VoteResultAdapter), the options this
 * user chose and the correct ones. Like the SDK dialogs it shows itself when built.
 */
public class VoteResultDialog extends CustomDialog {

    private final VoteResult voteResult;
    private final ArrayList<Integer> selected;

    /**
     * @param selected the options this user committed, or null; copied, because the caller
     *                 empties its list right after.
     */
    public VoteResultDialog(Context context, VoteResult voteResult, ArrayList<Integer> selected) {
        super(context);
        this.voteResult = voteResult;
        // A null list becomes empty, so the user's choices show as "-".
        this.selected = selected == null ? new ArrayList<Integer>() : new ArrayList<>(selected);
        // show() comes after both fields are set, because it runs onCreate, which reads them.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        // Null statistics give no rows and an option count of 0, so labels falls back to letters.
        List<VoteResult.Statisic> statisics = voteResult.getStatisics() == null
                ? new ArrayList<VoteResult.Statisic>() : voteResult.getStatisics();

        LinearLayout root = BallotDialog.panel(context, 280);
        BallotDialog.titleWithClose(this, root, Tools.getString(R.string.cc_saas_answer_result));

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        VoteResultAdapter adapter = new VoteResultAdapter(context);
        adapter.bindDatas(statisics);
        list.setAdapter(adapter);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.topMargin = Tools.dipToPixel(8);
        root.addView(list, listParams);

        // The correct options come from the first statistic that carries a non-null list; any
        // later lists are ignored. If none has one, they show as "-".
        ArrayList<Integer> correct = new ArrayList<>();
        for (VoteResult.Statisic statisic : statisics) {
            if (statisic.getCorrectOptionMul() != null) {
                correct = statisic.getCorrectOptionMul();
                break;
            }
        }
        TextView answers = new TextView(context);
        answers.setId(R.id.cc_tool_text);
        answers.setTextColor(Color.parseColor("#666666"));
        // The number of rows is the option count, and a count of 2 switches both label lists to √
        // and X.
        answers.setText(context.getString(R.string.cc_saas_answer_result_choices, labels(selected, statisics.size()),
                labels(correct, statisics.size())));
        root.addView(answers);

        setContentView(root);
        onCreateWrapContent(savedInstanceState, true);
    }

    /**
     * Resizes the dialog window, in pixels.
     */
    public void setDialogParams(int width, int height) {
        getWindow().setLayout(width, height);
    }

    /**
     * Option letters as the result rows show them: A, B, C… or √ and X for a two-option (right or
     * wrong) question; "-" when there is none.
     */
    private static String labels(List<Integer> options, int optionCount) {
        if (options.isEmpty()) {
            return "-";
        }
        StringBuilder builder = new StringBuilder();
        for (Integer option : options) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            if (optionCount == 2) {
                // Index 0 is √ and any other index is X. For example, [0] with 2 options gives
                // "√".
                builder.append(option == 0 ? "\u221A" : "X");
            } else {
                // The index counts up from 'A'. For example, [0, 2] with 4 options gives "A, C".
                builder.append((char) ('A' + option));
            }
        }
        return builder.toString();
    }
}
