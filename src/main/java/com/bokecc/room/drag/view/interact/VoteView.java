/*
 * Shows an answer sheet for a vote. It has a row of lettered image buttons (or two judge buttons
 * when the vote has two options), a type label, a close button and a commit button. Construction
 * inflates the layout and wires close and commit. initVoteView must then be called with the Vote
 * and a listener: it sets single or multiple mode, rebuilds one button per option and makes the
 * view visible. Each button toggles its own index in the shared mResults list and swaps its image,
 * and commit hands the sorted indices to the listener and hides the view.
 */
package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.common.utils.DensityUtil;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.sskt.base.bean.Vote;

import java.util.ArrayList;
import java.util.Collections;

public class VoteView extends FrameLayout {

    /**
     * Button edge in dp that replaces the default 50 once changeChildSize is called.
     */
    private static final int ChildSize_1V1 = 35;
    /**
     * Image ids indexed by option index 0 to 5; their length caps a non-judge vote at six options.
     */
    private final int[] optionUnselectedids = {R.mipmap.cc_a_unselected
            , R.mipmap.cc_b_unselected
            , R.mipmap.cc_c_unselected
            , R.mipmap.cc_d_unselected
            , R.mipmap.cc_e_unselected
            , R.mipmap.cc_f_unselected};

    private final int[] optionSelectedids = {R.mipmap.cc_a_selected
            , R.mipmap.cc_b_selected
            , R.mipmap.cc_c_selected
            , R.mipmap.cc_d_selected
            , R.mipmap.cc_e_selected
            , R.mipmap.cc_f_selected};

    /**
     * Two-entry image sets used when a vote has exactly two options, indexed 0 and 1.
     */
    private final int[] judgeUnselectedids = {R.mipmap.cc_r_unselected
            , R.mipmap.cc_w_unselected};

    private final int[] judgeSelectedids = {R.mipmap.cc_r_selected
            , R.mipmap.cc_w_selected};


    /**
     * Set by initVoteView; option buttons are built with this context, so they cannot be created
     * before that call.
     */
    private Context mContext;
    private boolean isSingle = true;
    private LinearLayout mSelectZone;
    private ImageButton[] mOptionViews;
    /**
     * Point at either the judge or the option image arrays for the current vote; resetOption and
     * the click listener index them by option.
     */
    private int[] optionSelected;
    private int[] optionUnselected;
    /**
     * Selected option indices in click order; commit sorts this list in place before passing it
     * on.
     */
    private ArrayList<Integer> mResults = new ArrayList<>();
    private OnVoteClickListener voteClickListener;
    /**
     * Read only when buttons are built, so changeChildSize must run before initVoteView to take
     * effect.
     */
    private int childSize = 50;
    private Button mCommit;
    private boolean disableClick;
    private TextView mVoteType;
    private Vote mVote;

    public VoteView(Context context) {
        super(context);
        init(context);
    }

    public VoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setDialogParams(int totalWidth, int totalHeight) {
    }


    public void initVoteView(Context context, Vote vote, OnVoteClickListener listener) {
        mContext = context;
        mVote = vote;
        // Vote type 0 means single choice; any other value is treated as multiple choice.
        isSingle = (vote.getVoteType() == 0);
        if (isSingle) {
            mVoteType.setText(Tools.getString(R.string.cc_saas_answer_sheet_single));
        } else {
            mVoteType.setText(Tools.getString(R.string.cc_saas_answer_sheet_multiple));
        }
        this.voteClickListener = listener;

        // Rebuilding the options drops earlier selections; a count of zero or less throws
        // IllegalArgumentException here.
        setAnswerCount(mVote.getVoteCount());
        setVisibility(VISIBLE);
    }

    private void init(Context context) {
        // Inflated with no parent and then added as this frame's child.
        View view = inflate(context, R.layout.cc_dialog_vote_layout,null);

        addView(view);

        mSelectZone = findViewById(R.id.id_vote_select_zone);
        // Closing only hides the sheet; the listener is not told.
        findViewById(R.id.id_vote_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        mCommit = findViewById(R.id.id_vote_commit);
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With nothing chosen, commit does nothing and the sheet stays open.
                    if (mResults.size() == 0) {
                        return;
                    }
                    if (voteClickListener != null) {
                        // Sorting removes click order, e.g. tapping C and then A in a multiple
                        // vote gives [0, 2].
                        Collections.sort(mResults);
                        voteClickListener.onCommit(isSingle, mResults);
                    }
                    setVisibility(GONE);
                } catch (Exception e) {
                    HDUtil.showToast(e.getMessage());
                }
            }
        });

        // The label starts from the default single mode; initVoteView sets it again once the real
        // vote type is known.
        mVoteType = (TextView) findViewById(R.id.tv_style);
        if (isSingle) {
            mVoteType.setText(Tools.getString(R.string.cc_saas_answer_sheet_single));
        } else {
            mVoteType.setText(Tools.getString(R.string.cc_saas_answer_sheet_multiple));
        }
    }

    /**
     * Puts the sheet into display-only mode: option taps are ignored and the commit button stops
     * taking clicks.
     */
    public void disableInteractive() {
        disableClick = true;
        mCommit.setClickable(false);
    }

    private void setAnswerCount(int count) {
        if (count <= 0) {
            throw new IllegalArgumentException();
        }

        // Exactly two options always get the judge image pair; more than six options would index
        // past the six-entry option arrays.
        boolean isJudge = (count == 2);
        mSelectZone.removeAllViews();
        mResults.clear();
        mOptionViews = new ImageButton[count];
        for (int i = 0; i < count; i++) {
            addChild4SelectZone(i, isJudge);
        }
    }

    private void addChild4SelectZone(int key, boolean isJudge) {
        LinearLayout optionLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginEnd(DensityUtil.dp2px(mContext, 8.0F));
        optionLayout.setOrientation(LinearLayout.VERTICAL);
        optionLayout.setLayoutParams(layoutParams);
        mSelectZone.addView(optionLayout);

        int key2images;
        if (isJudge) {
            optionSelected = judgeSelectedids;
            optionUnselected = judgeUnselectedids;
        } else {
            optionSelected = optionSelectedids;
            optionUnselected = optionUnselectedids;
        }
        key2images = optionUnselected[key];

        ImageButton child = new ImageButton(mContext);
        // All option buttons share one view id, so the option index is kept in the tag instead.
        child.setId(R.id.cc_vote_option);
        LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(Tools.dipToPixel(this.childSize)
                , Tools.dipToPixel(this.childSize));
        childParams.gravity = Gravity.CENTER;
        child.setLayoutParams(childParams);

        child.setBackgroundResource(key2images);
        // The tag holds the index as an Integer, which the click listener reads back to pick
        // images and record the result.
        child.setTag(key);
        // Each button gets its own listener instance, so the selected state is tracked per button.
        child.setOnClickListener(new MyOptionClickListener());

        optionLayout.addView(child);

        mOptionViews[key] = child;
    }

    /**
     * Clears every selection and shows every button as unselected; single mode calls this before a
     * new pick.
     */
    private void resetOption() {
        mResults.clear();
        for (int i = 0; i < mOptionViews.length; i++) {
            mOptionViews[i].setBackgroundResource(optionUnselected[i]);
        }
    }

    public void changeChildSize() {
        childSize = ChildSize_1V1;
    }

    public interface OnVoteClickListener {
        void onCommit(boolean isSingle, ArrayList<Integer> results);
    }

    /**
     * Toggles one option: the first tap selects it and the next tap deselects it.
     */
    private class MyOptionClickListener implements OnClickListener {
        private boolean isSelected = false;

        @Override
        public void onClick(View v) {
            if (disableClick) return;

            // In single mode a new pick clears all other choices first, e.g. with A chosen,
            // tapping C leaves results [2] and only C highlighted.
            if (isSingle && !isSelected) {
                resetOption();
            }

            if (isSelected) {
                // The cast selects remove(Object), so the index value is removed; remove(int)
                // would drop an element by list position instead.
                mResults.remove((Object) Integer.valueOf(String.valueOf(v.getTag())));
                v.setBackgroundResource(optionUnselected[(int) v.getTag()]);
            } else {
                mResults.add((int) v.getTag());
                v.setBackgroundResource(optionSelected[(int) v.getTag()]);
            }

            isSelected = !isSelected;

            // Commit is enabled exactly while at least one option is chosen.
            if (mResults.isEmpty()) {
                mCommit.setEnabled(false);
            } else {
                mCommit.setEnabled(true);
            }

        }
    }
}
