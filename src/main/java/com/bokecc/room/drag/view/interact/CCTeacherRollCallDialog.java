/*
 * Shows the teacher's roll-call dialog. The teacher picks a duration from a dropdown and starts
 * the roll call with CCAtlasClient.startNamed. A one-second Runnable posted on rollCallHint then
 * counts down on the start button, while receiveRollCallAnswer and receiveRollCallList update the
 * check-in text, rate and progress bar through updateTopHint. When the countdown passes zero or
 * the teacher ends it early, showRollCallResult turns the button into a re-roll button and may
 * fetch the server's final counts and absent names. The flags startCountDown and isStartingName,
 * shared by these paths, decide whether the countdown keeps ticking and how closing behaves.
 */
package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bokecc.common.utils.NetUtils;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.network.CCRollCallEndRequest;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.listener.CCItemClickListener;
import com.bokecc.room.drag.model.MyEBEvent;
import com.bokecc.room.drag.model.RollCallEndBean;
import com.bokecc.room.drag.view.base.CCRoomActivity;
import com.bokecc.room.drag.view.dialog.CCCommonDialog;
import com.bokecc.room.drag.view.dialog.RoomSelectItemAdapter;
import com.bokecc.room.drag.view.dialog.ToolsCustomDialog;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.NamedInfo;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

import java.util.ArrayList;
import java.util.Collections;

public class CCTeacherRollCallDialog extends ToolsCustomDialog {
    private static final String TAG = "CCTeacherRollCallDialog";
    private Context mContext;
    private ImageView id_named_close;
    private TextView rollCallHint;
    /**
     * Seconds still to show on the button. mCountTask decrements it once per tick and ends the
     * roll call when it drops below zero.
     */
    private long remainingTime;
    private TextView startBtn;
    private View selectTimeLayout;
    private TextView currentTime;
    private View arrowImage;
    private PopupWindow popupWindow;
    private CCCommonDialog endRollCallDialog;
    /**
     * Duration sent to startNamed. Zero means no roll call is running, and receiveRollCallList
     * ignores events while it is zero or less.
     */
    private long rollCallDuration;
    private ArrayList<String> timeData;
    private String selectTime;
    private RoomSelectItemAdapter timeAdapter;
    private View checkInLayout;
    private ProgressBar progressBar;
    private TextView checkInRate;
    private ImageView absentListArrow;
    private TextView absentList;
    private int totalTalkerNum;
    private View absentListLayout;
    /**
     * Starts at -1 when a roll call begins, so the receiveRollCallAnswer call made right after
     * brings it to 0 and draws the first hint.
     */
    private int checkInNum;
    /**
     * prefix, midStr and suffix are joined around the two counts in updateTopHint, and their
     * lengths place the coloured spans.
     */
    private String prefix = Tools.getString(R.string.cc_saas_in_total);
    private String midStr = Tools.getString(R.string.cc_saas_roll_call_online);
    private String suffix = Tools.getString(R.string.cc_saas_person);
    private boolean showAbsentList;
    /**
     * Index into the duration string array used as the initial and reset selection, so that array
     * needs at least three entries.
     */
    private int defaultPosition = 2;
    private boolean isStartingName = false;
    /**
     * True only while a countdown runs. mCountTask stops at its first check once this is false,
     * and close, updateTopHint and releaseData branch on it.
     */
    private boolean startCountDown;
    private NamedInfo rollCallInfo;

    public CCTeacherRollCallDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before onCreateWrapContent and the findViewById calls below.
        setContentView(R.layout.cc_saas_roll_call_dialog);
        setCanceledOnTouchOutside(false);
        super.onCreateWrapContent(savedInstanceState, true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed, and touches outside are disabled above, so the dialog
                // can only be left through the close button or code.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        id_named_close = (ImageView) findViewById(R.id.id_named_close);
        rollCallHint = (TextView) findViewById(R.id.cc_saas_roll_call_hint);
        rollCallHint.setBackground(Tools.getGradientDrawable(Color.parseColor("#4D999999"), 25));
        selectTimeLayout = findViewById(R.id.roll_call_select_time);
        currentTime = (TextView) findViewById(R.id.roll_call_current_time);
        arrowImage = findViewById(R.id.roll_call_arrow);
        absentList = (TextView) findViewById(R.id.roll_call_absent_list);
        absentList.setBackground(Tools.getGradientDrawable(Color.parseColor("#4D999999"), 4));
        absentList.setMovementMethod(ScrollingMovementMethod.getInstance());
        startBtn = (TextView) findViewById(R.id.roll_call_start);
        startBtn.setSelected(true);
        checkInLayout = findViewById(R.id.start_check_in_layout);
        progressBar = (ProgressBar) findViewById(R.id.check_in_progress);
        checkInRate = (TextView) findViewById(R.id.check_in_rate);
        absentListArrow = (ImageView) findViewById(R.id.absent_list_arrow);
        absentListLayout = findViewById(R.id.absent_list_layout);
        absentListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the absent-name text and its arrow icon. The layout is only clickable
                // after showAbsentList(true) has enabled it.
                showAbsentList = !showAbsentList;
                absentList.setVisibility(showAbsentList ? View.VISIBLE : View.GONE);
                if (showAbsentList) {
                    absentListArrow.setImageResource(R.mipmap.cc_saas_absent_list_arrow_up);
                } else {
                    absentListArrow.setImageResource(R.mipmap.cc_saas_absent_list_arrow_down);
                }
            }
        });

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRollCall();
            }
        });
        selectTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopWindow();
            }
        });
        id_named_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Durations come from a resource string array, and the entry at defaultPosition is
        // preselected and shown.
        String[] timeArr = mContext.getResources().getStringArray(R.array.cc_saas_roll_call);
        timeData = new ArrayList<>();
        Collections.addAll(timeData, timeArr);
        selectTime = timeData.get(defaultPosition);
        currentTime.setText(selectTime);
    }

    /**
     * Runs on the main thread through rollCallHint.post. It shows remainingTime, then decrements
     * it. Starting from 3, the button shows 3, 2, 1 and 0 over four ticks, and the fourth tick
     * leaves -1 and calls showRollCallResult instead of reposting.
     */
    private Runnable mCountTask = new Runnable() {
        @Override
        public void run() {
            Tools.log(TAG, "mCountTask startCountDown:" + startCountDown + ",remainingTime:" + remainingTime);
            if (!startCountDown) {
                return;
            }
            startBtn.setText(HDUtil.getCountDownStr(remainingTime));
            remainingTime--;
            if (remainingTime < 0) {
                String publishId = CCAtlasClient.getInstance().getRollCallInfo().getPublisherId();
                showRollCallResult(publishId);
            } else {
                rollCallHint.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Starts the counting UI from an action value without calling startNamed. Unlike
     * startRollCall, it computes the participant count at once, leaving out roles 0 and 4.
     */
    public void handleAssintStartRollCall(int action) {
        // The number is joined with the localized seconds word so HDUtil.getSecondTime can turn it
        // into the same seconds value a dropdown choice would give.
        selectTime = action + Tools.getString(R.string.cc_util_second);
        rollCallDuration = HDUtil.getSecondTime(selectTime);
        remainingTime = HDUtil.getSecondTime(selectTime);
        // The task is posted before the network check. It only keeps ticking if startCountDown is
        // true when it runs, so after the early return it keeps ticking only if a countdown was
        // already running.
        rollCallHint.post(mCountTask);
        boolean netIsOk = NetUtils.isNetworkAvailable(mContext);
        if (!netIsOk) {
            Tools.showToast(R.string.net_error, false);
            return;
        }
        startCountDown = true;
        startBtn.setSelected(false);
        startBtn.setEnabled(false);
        selectTimeLayout.setVisibility(View.GONE);
        checkInLayout.setVisibility(View.VISIBLE);
        absentList.setVisibility(View.GONE);
        absentListArrow.setImageResource(R.mipmap.cc_saas_absent_list_arrow_down);

        try {
            int substitute = 0;
            int reserve = 0;
            // role 0 and role 4 are not counted as roll call participants
            for (int i = 0; i < CCAtlasClient.getInstance().getUserList().size(); i++) {
                if (CCAtlasClient.getInstance().getUserList().get(i).getUserRole() == 0) {
                    substitute++;
                } else  if (CCAtlasClient.getInstance().getUserList().get(i).getUserRole() == 4) {
                    reserve++;
                }
            }
            totalTalkerNum = CCAtlasClient.getInstance().getUserList().size() - substitute - reserve;
        } catch (Exception e) {
            Tools.handleException(e);
        }
        // Set to -1 so receiveRollCallAnswer both resets the count to 0 and redraws the hint with
        // the new total.
        checkInNum = -1;
        receiveRollCallAnswer();
    }

    public boolean isStartingName() {
        return isStartingName;
    }

    private void startRollCall() {
        // After a roll call, the same button reads as re-roll, and pressing it only returns to
        // duration selection without starting anything.
        if (TextUtils.equals(startBtn.getText(), Tools.getString(R.string.cc_saas_re_roll))) {
            showSelectTimeUI();
            return;
        }
        boolean isNetworkAvailable = NetUtils.isNetworkAvailable(mContext);
        if (!isNetworkAvailable) {
            Tools.showToast(Tools.getString(R.string.net_error));
            return;
        }
        startCountDown = true;
        startBtn.setSelected(false);
        startBtn.setEnabled(false);
        selectTimeLayout.setVisibility(View.GONE);
        checkInLayout.setVisibility(View.VISIBLE);
        absentList.setVisibility(View.GONE);
        absentListArrow.setImageResource(R.mipmap.cc_saas_absent_list_arrow_down);

        try {
            // This first total counts every listed user but one. The receiveRollCallAnswer call
            // below runs updateTopHint with startCountDown already true, which replaces it with
            // the count that leaves out roles 0 and 4.
            totalTalkerNum = CCAtlasClient.getInstance().getUserList().size() - 1;
        } catch (Exception e) {
            Tools.handleException(e);
        }

        checkInNum = -1;
        receiveRollCallAnswer();
        rollCallDuration = HDUtil.getSecondTime(selectTime);
        remainingTime = HDUtil.getSecondTime(selectTime);
        // Set before startNamed so isStartingName reports true while the request is made.
        isStartingName = true;
        boolean namedStarted = CCAtlasClient.getInstance().startNamed(rollCallDuration);
        // If startNamed reports failure, showSelectTimeUI clears startCountDown, so the task
        // posted next returns at its first check.
        if (!namedStarted) {
            showSelectTimeUI();
        }
        rollCallHint.post(mCountTask);
    }

    private void initPopWindow() {
        // The popup and its adapter are built once and reused. Later calls only show it again.
        if (popupWindow == null) {
            RecyclerView recyclerView = new RecyclerView(mContext);
            currentTime.setText(selectTime);
            timeAdapter = new RoomSelectItemAdapter(mContext, defaultPosition, new CCItemClickListener() {
                @Override
                public void onClick(int position, Object data) {
                    // A picked item becomes the duration that startRollCall will parse.
                    selectTime = String.valueOf(data);
                    currentTime.setText(selectTime);
                    popupWindow.dismiss();
                }
            });
            timeAdapter.bindDatas(timeData);
            recyclerView.setBackground(Tools.getGradientDrawable(Color.parseColor("#44464E"), 1));
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(timeAdapter);
            // The last argument makes the popup focusable, so touches outside it dismiss it and
            // the dismiss listener resets the arrow.
            popupWindow = new PopupWindow(recyclerView, Tools.dipToPixel(158), Tools.dipToPixel(80), true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowImage.setSelected(false);
                }
            });
        }
        // The arrow is only marked selected when the popup is about to appear, and the dismiss
        // listener clears it again.
        if (!popupWindow.isShowing()) {
            arrowImage.setSelected(true);
        }
        popupWindow.showAsDropDown(selectTimeLayout);
    }

    private void close() {
        if (startCountDown) {//点击✖时候点击之前已经开始点名了
            // Ending a running roll call needs confirmation first, and the confirm button does the
            // same ending work as the else branch.
            showStopHintDialog();
        } else {
            rollCallDuration = 0;
            // The roll-call info is read before startNamed(0) so its publisher id is still
            // available for the result request.
            rollCallInfo = CCAtlasClient.getInstance().getRollCallInfo();
            // Calling startNamed with duration 0 is the way this class ends a roll call, both here
            // and in releaseData. Its echo closes the dialog; before any roll call there is no
            // result to show.
            CCAtlasClient.getInstance().startNamed(rollCallDuration);
            if (rollCallInfo != null) {
                showRollCallResult(rollCallInfo.getPublisherId());
            }
        }
    }

    private void showStopHintDialog() {
        // The confirmation dialog is created once and shown again on later calls. Its left button
        // does nothing, leaving the countdown running.
        if (endRollCallDialog == null) {
            endRollCallDialog = new CCCommonDialog();
            endRollCallDialog.setArguments(endRollCallDialog.getBundle(Tools.getString(R.string.cc_saas_roll_ing_end_hint)));
            endRollCallDialog.setDialogControlListener(new CCCommonDialog.IDialogControlListener() {
                @Override
                public void clickLeftBtn() {
                }

                @Override
                public void clickRightBtn() {
                    rollCallDuration = 0;
                    rollCallInfo = CCAtlasClient.getInstance().getRollCallInfo();
                    String publishId = rollCallInfo.getPublisherId();
                    CCAtlasClient.getInstance().startNamed(rollCallDuration);
                    showRollCallResult(publishId);
                }
            });
        }
        // Assumes the dialog was built with a CCRoomActivity context, which CCCommonDialog.show
        // needs.
        endRollCallDialog.show((CCRoomActivity) mContext);
    }

    private void showSelectTimeUI() {
        startCountDown = false;
        // Removing the pending tick stops the countdown even if a tick was already posted.
        rollCallHint.removeCallbacks(mCountTask);
        startBtn.setEnabled(true);
        startBtn.setSelected(true);
        startBtn.setText(Tools.getString(R.string.cc_saas_send_roll));
        rollCallHint.setText(Tools.getString(R.string.cc_saas_roll_call_hint));
        selectTimeLayout.setVisibility(View.VISIBLE);
        checkInLayout.setVisibility(View.GONE);
        showAbsentList(false);
        // Resets the counters and the duration choice so the next roll call starts at the default
        // entry. Zero duration also makes receiveRollCallList ignore late events.
        checkInNum = 0;
        rollCallDuration = 0;
        selectTime = timeData.get(defaultPosition);
        currentTime.setText(selectTime);
        if (timeAdapter != null) {
            // Redraws the popup list so the adapter can reflect the reset selection.
            timeAdapter.notifyDataSetChanged();
        }
    }

    private void showRollCallResult(String publishId) {
        isStartingName = false;
        startCountDown = false;
        startBtn.setEnabled(true);
        startBtn.setSelected(true);
        startBtn.setText(Tools.getString(R.string.cc_saas_re_roll));
        // A progress maximum of zero or less means no participants were counted, so there is
        // nothing to ask the server and the absent toggle is hidden.
        if (progressBar.getMax() <= 0) {
            showAbsentList(false);
        } else {
            requestRollCallEnd(publishId);
        }
    }

    private void requestRollCallEnd(String publishId) {
        // The live id and the roll call's publisher id identify which roll call's final tally to
        // fetch.
        String liveId = CCAtlasClient.getInstance().getInteractBean().getLiveId();
        new CCRollCallEndRequest(liveId, publishId, new CCRequestCallback<RollCallEndBean>() {

            @Override
            public void onSuccess(RollCallEndBean rollCallEndBean) {
                Tools.logw(TAG, rollCallEndBean.toString());
                // The server's counts replace the local ones. updateTopHint recomputes
                // totalTalkerNum from the user list only while the countdown runs, so both server
                // counts are kept in the display.
                totalTalkerNum = rollCallEndBean.getRollcallCount();
                checkInNum = rollCallEndBean.getRealRollcallCount();
                updateTopHint();
                ArrayList<RollCallEndBean.NotRollCallBean> notRollCallList = rollCallEndBean.getNotRollCallList();
                if (notRollCallList.isEmpty()) {
                    absentList.setText("");
                } else {
                    // Names are joined with "、". A null entry adds no name, but it still adds its
                    // separator, so a list of two nulls gives a single "、".
                    StringBuilder names = new StringBuilder("");
                    for (int i = 0; i < notRollCallList.size(); i++) {
                        RollCallEndBean.NotRollCallBean notRollCallBean = notRollCallList.get(i);
                        if (notRollCallBean != null)
                            names.append(notRollCallBean.getUserName());
                        if (i != notRollCallList.size() - 1) names.append("、");
                    }
                    absentList.setText(names);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Tools.showToast(msg);
                Tools.loge(TAG, msg);
                // On failure the absent toggle is hidden and the hint keeps its last local counts.
                showAbsentList(false);
            }
        });
    }

    private void showAbsentList(boolean show) {
        // INVISIBLE keeps the layout's space, and disabling it makes clicks on it do nothing while
        // hidden.
        absentListLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        absentListLayout.setEnabled(show);
    }

    public void receiveRollCallList(MyEBEvent event) {
        Tools.log(TAG, "receiveRollCallList ");
        // Events are ignored when no roll call is running, including after close or
        // showSelectTimeUI has zeroed the duration.
        if (rollCallDuration <= 0) {
            return;
        }
        // event.obj carries whether sending the roll call succeeded. A false value reports failure
        // and returns to duration selection.
        boolean status = (boolean) event.obj;
        if (!status) {
            Tools.showToast(Tools.getString(R.string.cc_saas_send_roll_call_fail));
            showSelectTimeUI();
            return;
        }
        // event.obj2, when it is a list, gives the number of users the roll call went to, which
        // sets both the total and the progress maximum.
        if (event.obj2 instanceof ArrayList) {
            ArrayList rollCallList = (ArrayList) event.obj2;
            Tools.log(TAG, "check in total num is " + rollCallList.size());
            totalTalkerNum = rollCallList.size();
            progressBar.setMax(rollCallList.size());
            updateTopHint();
            if (rollCallList.isEmpty()) {
                Tools.logw(TAG, "当前直播间没有学生");
            }
        } else {
            showSelectTimeUI();
            Tools.logw(TAG, "系统繁忙，请稍后重试！");
        }
    }

    private void updateTopHint() {
        // While counting, the total is taken again from the live user list, leaving out roles 0
        // and 4, so users who join or leave change it. After the countdown, the total from the
        // server or the last event is kept.
        if (startCountDown) {
            try {
                int substitute = 0;
                int reserve = 0;
                // role 0 and role 4 are not counted as roll call participants
                for (int i = 0; i < CCAtlasClient.getInstance().getUserList().size(); i++) {
                    if (CCAtlasClient.getInstance().getUserList().get(i).getUserRole() == 0) {
                        substitute++;
                    } else  if (CCAtlasClient.getInstance().getUserList().get(i).getUserRole() == 4) {
                        reserve++;
                    }
                }
                totalTalkerNum = CCAtlasClient.getInstance().getUserList().size() - substitute - reserve;
            } catch (Exception e) {
                Tools.handleException(e);
            }
        }
        String desc = prefix + totalTalkerNum + midStr + checkInNum + suffix;
        SpannableString spannableString = new SpannableString(desc);
        ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.cc_saas_main_color));
        ForegroundColorSpan span2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.cc_saas_main_color));
        // start is where the total ends in desc. If prefix has 2 characters and the total is 12,
        // the first span covers indices 2 to 4, and the second span begins after midStr and covers
        // the digits of checkInNum.
        int start = (prefix + totalTalkerNum).length();
        spannableString.setSpan(span, prefix.length(), start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, start + midStr.length(), start + midStr.length() + String.valueOf(checkInNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rollCallHint.setText(spannableString);
        double rate = 0;
        // A zero total gives a rate of 0 rather than dividing by zero. 3 check-ins out of 4 give
        // 75.0.
        if (totalTalkerNum != 0) {
            rate = checkInNum * 100.0 / totalTalkerNum;
        }
        checkInRate.setText(HDUtil.getPercentStr(rate));

        if (startCountDown) {
            showAbsentList(false);
        } else {
            // The absent toggle appears only once counting has stopped and not everyone checked
            // in.
            showAbsentList(rate < 100);
        }
        // The maximum is set before the progress so the progress is measured against the current
        // total.
        progressBar.setMax(totalTalkerNum);
        progressBar.setProgress(checkInNum);
    }

    /**
     * Called once per student check-in, and once at start with checkInNum at -1 to zero the count.
     */
    public void receiveRollCallAnswer() {
        checkInNum++;
        updateTopHint();
    }

    public void releaseData() {
        try {
            // The pending tick is removed first so it cannot run against a dismissed dialog.
            rollCallHint.removeCallbacks(mCountTask);
            dismiss();
            if (startCountDown) {
                // A roll call still counting down is ended with a zero duration, the same way
                // close ends one.
                CCAtlasClient.getInstance().startNamed(0);
            }
            startCountDown = false;
        } catch (Exception e) {
            Tools.handleException(e);
        }
    }
}
