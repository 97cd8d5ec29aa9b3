/*
 * Shows a ballot's published result in a panel with a title and close button: a count line built
 * from the result number, then one text line per result entry. The content is built once, in
 * onCreate, from the BallotResult passed in.
 */
package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.sskt.base.bean.BallotResult;
import com.bokecc.sskt.base.common.dialog.CustomDialog;

/**
 * Dialog with the result of a question (ballot): how many answered and the result entries the
 * teacher published. It shows itself when built.
 */
public class BallotResultDialog extends CustomDialog {

    private final BallotResult ballotResult;

    public BallotResultDialog(Context context, BallotResult ballotResult) {
        super(context);
        this.ballotResult = ballotResult;
        // show() runs onCreate on first show, which reads ballotResult, so the field is assigned
        // first.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();

        LinearLayout root = BallotDialog.panel(context, 280);
        BallotDialog.titleWithClose(this, root, Tools.getString(R.string.cc_saas_ballot_result));

        TextView count = new TextView(context);
        count.setId(R.id.cc_tool_text);
        // The number of answers fills the format argument of the string resource.
        count.setText(context.getString(R.string.cc_saas_ballot_result_num, ballotResult.getBallotResultNum()));
        count.setTextColor(Color.parseColor("#666666"));
        root.addView(count);

        // With a null content list, only the title row and the count line appear.
        if (ballotResult.getContent() != null) {
            for (BallotResult.choices choice : ballotResult.getContent()) {
                TextView line = new TextView(context);
                line.setText(choice.getContent());
                line.setTextColor(Color.parseColor("#333333"));
                // 6 dp of top padding spaces each entry from the line above it.
                line.setPadding(0, Tools.dipToPixel(6), 0, 0);
                root.addView(line);
            }
        }

        setContentView(root);
        onCreateWrapContent(savedInstanceState, true);
    }
}
