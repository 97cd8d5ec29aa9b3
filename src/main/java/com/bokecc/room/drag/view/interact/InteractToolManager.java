/*
 * Coordinates the classroom interaction widgets of a room activity: the mic invitation, the vote
 * panel and its result dialog, the brainstorm and ballot dialogs and ballot results, student and
 * teacher roll call, and a countdown timer. The constructor looks up the timer, roll-call and vote
 * views that already sit in the activity layout. The other dialogs are created on demand and kept
 * in fields so that the matching dismiss method can close them later. Most show methods call
 * closeAllDialog first, so a brainstorm, ballot or ballot-result dialog is not left open
 * underneath. closeAllTools tears down everything except the invitation.
 */
package com.bokecc.room.drag.view.interact;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.config.Config;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.model.MyEBEvent;
import com.bokecc.room.drag.view.base.CCRoomActivity;
import com.bokecc.room.drag.view.dialog.TimerDialog;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.Ballot;
import com.bokecc.sskt.base.bean.BallotResult;
import com.bokecc.sskt.base.bean.BrainStom;
import com.bokecc.sskt.base.bean.Vote;
import com.bokecc.sskt.base.bean.VoteResult;
import com.bokecc.sskt.base.common.dialog.CustomTextViewDialog;
import com.example.ccbarleylibrary.CCBarLeyCallBack;

import java.util.ArrayList;

/**
 * Describe:互动工具管理类
 */

public class InteractToolManager {
    /**
     * Room types passed to the constructor. Only ONE_TO_MORE keeps the default layout; either
     * one-to-one value moves the timer to the left and calls changeChildSize on the vote view.
     */
    public static final int ONE_TO_MORE = 0;
    public static final int ONE_TO_ONE_4 = 2;
    public static final int ONE_TO_ONE_16 = 1;
    protected TimerDialog mTimerDialog;
    private BrainStomDialog brainStomDialog;
    private BallotDialog ballotDialog;
    private BallotResultDialog ballotResultDialog;
    private CustomTextViewDialog mInviteDialog;
    protected CallNameView mRollCallNameView;
    private CCRoomActivity mActivity;

    private CCTeacherRollCallDialog teacherRollCallDialog;

    private VoteResultDialog voteResultDialog;

    private VoteView voteView;
    /**
     * Option indices chosen in the last vote commit. It is null until a commit, and null again
     * after dismissVote runs while the panel is visible.
     */
    private ArrayList<Integer> voteResults;

    private int mRoomType = ONE_TO_MORE;

    /**
     * The activity layout must already contain the timer, call-name and vote views, because they
     * are cast and used here without null checks. The timer's parent must be a FrameLayout for the
     * layout-params cast to work.
     */
    public InteractToolManager(CCRoomActivity activity, int roomType) {
        this.mActivity = activity;
        this.mRoomType = roomType;
        mTimerDialog = (TimerDialog) this.mActivity.findViewById(R.id
                .id_student_timer_dialog);
        mRollCallNameView = (CallNameView) this.mActivity.findViewById(R
                .id.call_name_view);
        voteView = (VoteView) this.mActivity.findViewById(R.id.vote_view);
        if (mRoomType != ONE_TO_MORE) {
            // 如果是一对一调整计时器在左侧显示
            FrameLayout.LayoutParams layoutParams = (FrameLayout
                    .LayoutParams) mTimerDialog.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            mTimerDialog.setLayoutParams(layoutParams);
            voteView.changeChildSize();
        }
    }

    /**
     * Pins the vote panel to the bottom of its parent with the given margins. The cast assumes
     * that the parent is a FrameLayout.
     */
    public void setDocViewMargin(int leftMargin, int rightMargin, int bottomMargin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout
                .LayoutParams) voteView.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.gravity = Gravity.BOTTOM;
        voteView.setLayoutParams(layoutParams);
    }

    /**
     * 显示上麦邀请
     */
    public void showInvite() {
        // An earlier invitation that is still showing is closed first, so a repeated invite
        // replaces it instead of stacking a second dialog.
        dismissInvite();
        mInviteDialog = new CustomTextViewDialog(mActivity);
        mInviteDialog.setMessage(Tools.getString(R.string
                .cc_saas_teacher_invite_mic));
        mInviteDialog.setBtn(Tools.getString(R.string.cc_saas_accept),
                Tools.getString(R.string.cc_saas_refuse),
                new CustomTextViewDialog.CustomClickListener() {
                    @Override
                    public void onLeftClickListener() {
                        // The loading indicator is shown before the request and hidden in both
                        // callbacks, so it clears whether the request succeeds or fails. On
                        // failure the server message is also shown as a toast.
                        mActivity.showLoading();
                        CCAtlasClient.getInstance().acceptTeacherInvite(new
                                CCBarLeyCallBack<Void>() {
                                    @Override
                                    public void onSuccess(Void data) {
                                        mActivity.dismissLoading();
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        mActivity.dismissLoading();
                                        HDUtil.showToast(msg);
                                    }
                                });
                    }

                    @Override
                    public void onRightClickListener() {
                        mActivity.showLoading();
                        CCAtlasClient.getInstance().refuseTeacherInvite(new
                                CCBarLeyCallBack<Void>() {
                                    @Override
                                    public void onSuccess(Void data) {
                                        mActivity.dismissLoading();
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        mActivity.dismissLoading();
                                        HDUtil.showToast(msg);
                                    }
                                });
                    }

                    @Override
                    public void onOneBtnClickListener() {

                    }
                });
    }


    /**
     * The field is cleared only when the dialog is showing. A hidden instance stays referenced
     * until the next showInvite replaces it.
     */
    public void dismissInvite() {
        if (mInviteDialog != null && mInviteDialog.isShowing()) {
            mInviteDialog.dismiss();
            mInviteDialog = null;
        }
    }

    /**
     * 显示投票dialog
     *
     * @param vote
     */
    public void showVote(final Vote vote) {
        // The panel is re-initialised for each vote. On commit, the selection is stored in
        // voteResults and sent with the vote id, the publisher id and the multiple-choice flag.
        voteView.initVoteView(mActivity, vote, new VoteView.OnVoteClickListener
                () {
            @Override
            public void onCommit(boolean isMultiple, ArrayList<Integer>
                    selectedPos) {
                voteResults = selectedPos;
                CCAtlasClient.getInstance().sendVoteSelected(vote
                                .getVoteId(), vote.getPublisherId(),
                        isMultiple, selectedPos
                );

            }
        });
    }

    /**
     * Nothing happens when the panel is already hidden, so voteResults is left untouched in that
     * case.
     */
    public void dismissVote() {
        if (voteView != null && voteView.getVisibility() == View.VISIBLE) {
            voteView.setVisibility(View.GONE);
            if (voteResults != null) {
                voteResults.clear();
            }
            voteResults = null;
        }
    }

    /**
     * Forwards a new size only to the widgets that are currently visible; hidden ones keep their
     * old size.
     */
    public void setDialogParams(int width, int height) {
        if (voteResultDialog != null && voteResultDialog.isShowing()) {
            voteResultDialog.setDialogParams(width, height);
        }
        if (voteView != null && voteView.getVisibility() == View.VISIBLE) {
            voteView.setDialogParams(width, height);
        }
    }

    /**
     * 显示投票提交后的结果dialog
     *
     * @param voteResult
     */
    public void showVoteResult(final VoteResult voteResult) {
        // If the vote panel is still visible, dismissVote nulls voteResults before the result
        // dialog is built. The dialog therefore receives the selection only when the panel was
        // already hidden.
        dismissVote();
        voteResultDialog = new VoteResultDialog(mActivity, voteResult, voteResults);
        if (voteResults != null) {
            voteResults.clear();
        }
    }

    public void dismissVoteResult() {
        if (voteResultDialog != null && voteResultDialog.isShowing()) {
            voteResultDialog.dismiss();
            voteResultDialog = null;
        }
    }

    /**
     * 显示头脑风暴dialog
     *
     * @param brainStorm
     */
    public void showBrainStom(final BrainStom brainStorm) {
        // Closing the other dialogs first ensures that only one brainstorm, ballot or
        // ballot-result dialog is open at a time.
        closeAllDialog();
        brainStomDialog = new BrainStomDialog(mActivity, brainStorm,
                new BrainStomDialog.OnCommitClickListener() {
                    @Override
                    public void onCommit(String content) {
                        // Any exception thrown while sending is shown as a toast with its message
                        // instead of propagating out of the click handler.
                        try {
                            // 发送数据命令
                            CCAtlasClient.getInstance()
                                    .sendBrainStomData(brainStorm.getBrainStomID(),
                                            content, brainStorm.getTileName());
                        } catch (Exception e) {
                            HDUtil.showToast(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Unlike the other dismiss methods, this one keeps the field set after dismissing.
     */
    public void dismissBrainStom() {
        if (brainStomDialog != null && brainStomDialog.isShowing()) {
            brainStomDialog.dismiss();
        }
    }

    /**
     * 显示问答dialog
     *
     * @param ballot
     */
    public void showBallot(final Ballot ballot) {
        // Replaces any open brainstorm, ballot or ballot-result dialog before the new ballot is
        // built.
        closeAllDialog();
        ballotDialog = new BallotDialog(mActivity, ballot, new
                BallotDialog.OnCommitClickListener() {

                    @Override
                    public void onCommit() {
                        try {
                            // 发送数据命令,选中结果取自Config
                            CCAtlasClient.getInstance()
                                    .sendBallotData(ballot.getBallotId(),
                                            Config.mBallotResults,
                                            ballot.getTileName());
                        } catch (Exception e) {
                            // A failure to send is reported to the user as a toast rather than
                            // rethrown.
                            HDUtil.showToast(e.getMessage());
                        }
                    }
                });
    }

    public void dismissBallot() {
        if (ballotDialog != null && ballotDialog.isShowing()) {
            ballotDialog.dismiss();
            ballotDialog = null;
        }
    }

    /**
     * 显示问答结果
     *
     * @param ballotResult
     */
    public void showBallotResult(final BallotResult ballotResult) {
        closeAllDialog();
        dismissBallotResult();
        ballotResultDialog = new BallotResultDialog(mActivity,
                ballotResult);
    }

    public void dismissBallotResult() {
        if (ballotResultDialog != null && ballotResultDialog.isShowing()) {
            ballotResultDialog.dismiss();
            ballotResultDialog = null;
        }
    }

    /**
     * The timer, vote widgets and roll call are left alone; closeAllTools closes those as well.
     */
    private void closeAllDialog() {
        // 关闭头脑风暴、问答及问答结果dialog
        dismissBrainStom();
        dismissBallot();
        dismissBallotResult();
    }

    /**
     * 关闭计时器dialog
     */
    private void dismissTimer() {
        // The timer view is only dismissed when it reports that it is showing.
        if (mTimerDialog != null && mTimerDialog.isShowing()) {
            mTimerDialog.dismiss();
        }
    }


    /**
     * 显示点名dialog
     */
    public void showCallNamed(int answerTimes) {
        // A roll-call view that is still visible is released and hidden first, so each call starts
        // a fresh round.
        closeAllDialog();

        if (mRollCallNameView != null && mRollCallNameView.getVisibility() ==
                View.VISIBLE) {
            mRollCallNameView.releaseView();
            mRollCallNameView.setVisibility(View.GONE);
        }
        //次数为0时不再显示点名view
        if (answerTimes == 0) {
            return;
        }

        if (mRollCallNameView.getVisibility() == View.GONE) {
            mRollCallNameView.setVisibility(View.VISIBLE);
        }
        // Each time this runs, a new listener is installed; its onAnswer reports the student's
        // answer through studentNamed.
        mRollCallNameView.initCallNameView(mActivity, answerTimes, new
                CallNameView.OnCallNameClickListener() {
                    @Override
                    public void onAnswer() {
                        CCAtlasClient.getInstance().studentNamed();
                    }
                });
    }

    /**
     * 关闭点名dialog
     */
    public void closeCallNamed() {
        // Only hides the view; unlike showCallNamed, it does not call releaseView.
        if (mRollCallNameView != null && mRollCallNameView.getVisibility() ==
                View.VISIBLE) {
            mRollCallNameView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示计时器dialog
     *
     * @param millis 计时时长(毫秒)
     */
    public void showTimer(long millis) {
        closeAllDialog();
        dismissTimer();
        // Integer division converts milliseconds to whole seconds: 90500 ms becomes 90, and
        // anything under 1000 becomes 0.
        mTimerDialog.startTimerDialog(millis / 1000);
    }

    /**
     * 关闭计时器
     */
    public void closeTimer() {
        if (mTimerDialog != null) {
            mTimerDialog.close();
        }
    }


    /**
     * 展示老师点名界面
     */
    public void showTeacherRollCall() {
        // A dialog that is already showing is left as is. Otherwise any old instance is released
        // and replaced with a new one.
        if (teacherRollCallDialog != null && teacherRollCallDialog
                .isShowing()) {
            return;
        }
        if (teacherRollCallDialog != null) {
            teacherRollCallDialog.releaseData();
        }
        teacherRollCallDialog = new CCTeacherRollCallDialog(mActivity);
        teacherRollCallDialog.show();
    }

    /**
     * 接收点名列表消息
     *
     * @param myEBEvent
     */
    public void handleTeacherRollCall(MyEBEvent myEBEvent) {
        //点名对话框不为空时传入消息
        if (teacherRollCallDialog != null) {
            // Lists that arrive before a dialog exists are dropped.
            teacherRollCallDialog.receiveRollCallList(myEBEvent);
        }
    }

    /**
     * 收到学生点名结果
     */
    public void receiveRollCallAnswer() {
        if (teacherRollCallDialog != null) {
            teacherRollCallDialog.receiveRollCallAnswer();
        }
    }

    /**
     * 关闭点名弹窗
     */
    private void closeTeacherRollCall() {
        // Only calls releaseData, and only while the dialog is showing. The instance is kept so
        // that handlerStartName can reuse it later.
        if (teacherRollCallDialog != null && teacherRollCallDialog
                .isShowing()) {
            teacherRollCallDialog.releaseData();
        }
    }

    /**
     * 处理点名个数变化
     *
     * @param count 点名个数
     */
    public void handlerStartName(int count) {
        // A positive count starts or joins a roll call; zero or a negative count ends it. For
        // example, count 3 with no dialog creates one, shows it and passes 3 on. A dialog whose
        // roll call is already running ignores further counts, and any existing instance is
        // reused.
        if (count > 0) {
            if (teacherRollCallDialog != null && teacherRollCallDialog
                    .isStartingName()) {
                return;
            }
            if (teacherRollCallDialog == null) {

                teacherRollCallDialog = new CCTeacherRollCallDialog
                        (mActivity);
            }
            teacherRollCallDialog.show();
            teacherRollCallDialog.handleAssintStartRollCall(count);
        } else { //点名结束,关闭点名弹窗
            closeTeacherRollCall();
        }
    }

    /**
     * The invitation dialog is not closed here; dismissInvite handles it separately.
     */
    public void closeAllTools() {
        closeAllDialog();
        dismissTimer();
        dismissVote();
        dismissVoteResult();
        closeCallNamed();
        closeTeacherRollCall();
    }
}
