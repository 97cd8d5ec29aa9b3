/*
 * Shows an animated die with a collapsible history of rolls fetched from the server. Each roll
 * plays the AnimationDrawable for ANIMATION_DURRING ms, then shows frame diceNumber-1 and reloads
 * the history. In ALL_MODEL the view rolls locally and uploads the point; otherwise the point
 * arrives through setDiceResult. Every history response also resets the mode from its diceType
 * through setRollDiceModel. setIteractToken sends the first history request using activityId, so
 * setActivityId should be called first.
 */
package com.bokecc.room.drag.view.interact;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.network.CCRollDiceResultSelectRequest;
import com.bokecc.room.drag.common.network.CCRollDiceResultUploadRequest;
import com.bokecc.sskt.base.bean.CCRollDicePointRecodBean;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

/**
 * 投骰子view
 */

public class RollDiceView extends LinearLayout implements View.OnClickListener {
    public static final String TAG = "RollDiceView";
    public static final int TEACHER_MODEL = 1;//老师控制掷点数
    public static final int ALL_MODEL = 2;// 学生、和老师都能掷点数
    /**
     * For example, 3000 ms after startAnim, stopAnim shows the face and requests the history.
     */
    public static final int ANIMATION_DURRING = 3000;// 动画时长(毫秒)
    private AnimationDrawable animationDrawable;//动画
    /**
     * Runs the delayed stopAnim. initDice clears its pending callbacks.
     */
    public Handler handler = new Handler();//主线程
    /**
     * A point of 1 to 6 maps to animation frames 0 to 5. initDice sets it to 0 only when it stops
     * a running roll.
     */
    private int diceNumber;
    private String iteractToken;
    private String activityId;
    private String roomId;
    private String groupId;
    private ImageView iv;
    private int diceModel = TEACHER_MODEL;// 默认老师控制
    private RecyclerView rollRecodRecyclerView;
    private                  CCRollDiceRecodAdapter adapter;
    private CCRollDicePointRecodBean ccInteractiveInfo = new CCRollDicePointRecodBean();
    ImageView arrow;
    //历史记录框
    private View llRollDiceRecod;
    //点击开始
    private TextView tvRollDiceClickTip;
    private View flRollDice;
    /**
     * Stays true until the first non-empty history response sets the die face; initDice sets it
     * back to true.
     */
    private boolean isInit = true;

    public RollDiceView(Context context) {
        super(context);
        init(context);
    }

    public RollDiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated without a root and added as the only child of this LinearLayout.
        View view = View.inflate(context, R.layout.cc_saas_roll_dice_view, null);
        iv = (ImageView) view.findViewById(R.id.iv);
        view.findViewById(R.id.tv_roll_dice_recod).setOnClickListener(this);
        rollRecodRecyclerView = (RecyclerView) view.findViewById(R.id.roll_recod_recycler_view);
        arrow = (ImageView) view.findViewById(R.id.arrow);
        rollRecodRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CCRollDiceRecodAdapter(context);
        adapter.bindDatas(ccInteractiveInfo.diceLists);
        rollRecodRecyclerView.setAdapter(adapter);
        llRollDiceRecod = view.findViewById(R.id.ll_roll_dice_recod);
        tvRollDiceClickTip = (TextView) view.findViewById(R.id.tv_roll_dice_click_tip);
        flRollDice = view.findViewById(R.id.fl_roll_dice);
        llRollDiceRecod.setOnClickListener(this);
        // The die frames come from the background of iv in the layout, so that background must be
        // an AnimationDrawable or the cast fails.
        animationDrawable = (AnimationDrawable) iv.getBackground();
        addView(view);
    }

    private void getRandomNumber() {
        // Math.random() lies in [0, 1), so the result falls in [1, 7) and truncates to 1 to 6. For
        // example, 0.55 gives 4.3, which becomes 4.
        diceNumber = (int) (Math.random() * 6 + 1);
        Tools.log(TAG, "getRandomNumber  ==" + diceNumber);
        // 上传掷点数结果
        uploadDicePoint(diceNumber);
    }

    /**
     * 上传掷点数结果
     *
     * @param dicePoint 掷骰子点数
     */
    private void uploadDicePoint(int dicePoint) {
        // The server response is ignored on success and only logged on failure, so the local face
        // is shown either way.
        new CCRollDiceResultUploadRequest(iteractToken, activityId, dicePoint, groupId,
                2, roomId,
                new CCRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Tools.log(TAG, msg);
                    }
                });
    }

    /**
     * @param diceModel 投骰子模式 , 1 {@link #TEACHER_MODEL} 老师掷点数 2 {@link #ALL_MODEL}老师学生都能掷点数
     */
    public void setRollDiceModel(int diceModel) {
        this.diceModel = diceModel;
        // Clickability follows the mode. The listeners are attached for the first non-teacher mode
        // and stay attached, but setting clickable false in TEACHER_MODEL stops taps from reaching
        // them.
        flRollDice.setClickable(diceModel == ALL_MODEL);
        iv.setClickable(diceModel == ALL_MODEL);
        if (diceModel != TEACHER_MODEL) {
            iv.setOnClickListener(this);
            flRollDice.setOnClickListener(this);
            tvRollDiceClickTip.setVisibility(VISIBLE);
        } else {
            tvRollDiceClickTip.setVisibility(GONE);
        }

    }

    //动画清空
    public void initDice() {
        // Removing the pending callbacks stops the delayed stopAnim from overwriting the reset
        // face after the animation is cancelled.
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
            handler.removeCallbacksAndMessages(null);
            diceNumber = 0;
        }
        ccInteractiveInfo.diceLists.clear();
        adapter.notifyDataSetChanged();
        rollRecodRecyclerView.setVisibility(GONE);
        llRollDiceRecod.setVisibility(GONE);
        arrow.setBackgroundResource(R.mipmap.arrow_down);
        isInit = true;
        // Frame 0 is restored, and isInit lets the next history response set the face again.
        animationDrawable.selectDrawable(0);
        iv.setBackgroundDrawable(animationDrawable);

    }

    /**
     * 分两种情况，掷骰子和接收点数
     */
    public void startAnim() {
        animationDrawable.start();
        //所有人都能掷点数时在本地生成点数并上传
        if (diceModel == ALL_MODEL) {
            // The point is generated and uploaded at the start, so diceNumber is ready when
            // stopAnim runs.
            getRandomNumber();
        }
        // The animation has no end of its own here; this delayed call stops it and shows the
        // result.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnim();
            }
        }, ANIMATION_DURRING);
    }

    /**
     * 动画结束操作
     */
    private void stopAnim() {
        animationDrawable.stop();
        setDiceEndStatus(diceNumber);
    }

    /**
     * 接收服务器推的数 --默认是老师控制的
     *
     * @param point
     */
    public void setDiceResult(int point) {
        // In teacher mode, point is assigned right after startAnim and is read by stopAnim 3 s
        // later. A point of 5, for example, ends on frame 4. In ALL_MODEL only the history is
        // refreshed, although diceNumber is still overwritten.
        if (diceModel != ALL_MODEL) {
            startAnim();
        } else {
            requestRollRecod();
        }
        diceNumber = point;
    }

    /**
     * 动画的效果
     * 设置投中的点数结果
     *
     * @param diceNumber
     * @return
     */
    private RollDiceView setDiceEndStatus(int diceNumber) {
        this.diceNumber = diceNumber;
        Log.d(TAG, "roll dice number :" + diceNumber);
        // Frames are zero-based, so point 1 selects frame 0 and point 6 selects frame 5.
        animationDrawable.selectDrawable(this.diceNumber - 1);
        iv.setBackgroundDrawable(animationDrawable);
        //投完以后去请求掷点数记录
        requestRollRecod();
        return this;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the die is animating, so a roll cannot restart mid-animation and
        // the history cannot be toggled.
        if (animationDrawable.isRunning()) {
            return;
        }
        if (v.getId() == R.id.iv || v.getId() == R.id.fl_roll_dice) {
            startAnim();
            llRollDiceRecod.setVisibility(VISIBLE);
        } else if (v.getId() == R.id.ll_roll_dice_recod || v.getId() ==
                R.id.tv_roll_dice_recod) {
            // 展开/收起掷点记录并请求
            Tools.log(TAG, "requestRollRecod");
            if (rollRecodRecyclerView.getVisibility() == VISIBLE) {
                arrow.setBackgroundResource(R.mipmap.arrow_down);
                rollRecodRecyclerView.setVisibility(GONE);
            } else {
                arrow.setBackgroundResource(R.mipmap.arrow_up);
                rollRecodRecyclerView.setVisibility(VISIBLE);
            }
            // The history is refetched on each toggle, including when it is being collapsed.
            requestRollRecod();
        }
    }

    /**
     * 请求掷点记录
     *
     */
    private void requestRollRecod() {
        new CCRollDiceResultSelectRequest(iteractToken, activityId,
                new CCRequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        setRecod(data);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Tools.log(TAG, msg);
                    }
                });
    }

    /**
     * The list is refilled in place rather than replaced; it is the same list that init handed to
     * the adapter.
     */
    private void setRecod(Object object) {
        if (object != null) {
            CCRollDicePointRecodBean data = (CCRollDicePointRecodBean) object;
            this.ccInteractiveInfo.diceType = data.diceType;
            // The roll mode is taken from each server response and can switch the click behaviour
            // at any time.
            setRollDiceModel(ccInteractiveInfo.diceType);
            this.ccInteractiveInfo.diceLists.clear();
            this.ccInteractiveInfo.diceLists.addAll(data.diceLists);
            adapter.notifyDataSetChanged();
            if (data != null && data.diceLists != null && data.diceLists.size() != 0)
                llRollDiceRecod.setVisibility(VISIBLE);
            //首次进入时展示第一条记录的点数
            if (isInit && data.diceLists != null && !data.diceLists.isEmpty()) {
                // On the first non-empty response, the first record's point sets the face; for
                // example, point 6 selects frame 5.
                animationDrawable.selectDrawable(data.diceLists.get(0).getDicePoint() - 1);
                iv.setBackgroundDrawable(animationDrawable);
                isInit = false;
            }
            Tools.log(TAG, "ccInteractiveInfo.diceLists.size == " + this.ccInteractiveInfo.diceLists.size());
        }
    }

    /**
     * Setting the token immediately sends a history request, which uses the activityId set so far.
     */
    public void setIteractToken(String iteractToken) {
        this.iteractToken = iteractToken;
        requestRollRecod();
    }

    public RollDiceView setActivityId(String activityId) {
        this.activityId = activityId;
        return this;
    }


    public RollDiceView setRoomId(String roomId) {
        this.roomId = roomId;
        return this;

    }

    public RollDiceView setGroupId(String groupId) {
        this.groupId = groupId;
        return this;

    }

    /**
     * Hiding the view also hides the history box and resets the arrow to its collapsed image.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE) {
            llRollDiceRecod.setVisibility(GONE);
            arrow.setBackgroundResource(R.mipmap.arrow_down);
        }
    }

}
