/*
 * Shows a modal confirmation dialog as a DialogFragment with either two buttons or one, a title
 * and an optional close button. A caller builds a Bundle with one of the getBundle methods and
 * passes it to setArguments, which copies its values into fields. The caller then registers a
 * listener and calls show. onCreateView later reads those fields to pick the button layout, set
 * the texts and size the window. Every button first dismisses the dialog and then notifies the
 * matching listener if one is set, and back press or an outside touch cannot cancel it.
 */
package com.bokecc.room.drag.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.base.CCRoomActivity;

/**
 * 通用对话框
 */
public class CCCommonDialog extends DialogFragment {
    private static final String TAG = "CCCommonDialog";
    private TextView titleTv;
    private String leftText;
    private String rightText;
    private String titleText;

    private TextView rightBtn;
    private TextView leftBtn;
    private RelativeLayout dialogRoot;
    private View closeBtn;

    private boolean showCloseBtn;

    private IDialogControlListener listener;
    private IDialogOneBtnListener oneBtnListener;

    //弹框大小
    public static final int Flag_Normal_SIZE = 1;
    public static final int Flag_LARGE_SIZE = 2;
    /**
     * Size flag taken from the arguments. It is only read in two-button mode, so it stays 0 for
     * one-button dialogs.
     */
    private int type;

    //一个按钮的弹框布局
    private TextView oneButtonLayout;
    private String oneButtonText;
    private View twoButtonLayout;
    private boolean oneButton;

    /**
     * Two-button bundle with the localized cancel and affirm texts, no close button and normal
     * size. The getBundle overloads only build a Bundle and change no fields; the bundle takes
     * effect once it is passed to setArguments.
     */
    public Bundle getBundle(String title) {

        return getBundle(title, Tools.getString(R.string.cc_saas_cancel), Tools.getString(R.string.cc_saas_affirm), false);

    }

    public Bundle getBundle(String title, String leftText, String rightText) {

        return getBundle(title, leftText, rightText, false);

    }

    public Bundle getBundle(String title, String leftText, String rightText, boolean showCloseButton) {
        return getBundle(title, leftText, rightText, showCloseButton, Flag_Normal_SIZE);
    }

    public Bundle getBundle(String title, String leftText, String rightText, boolean showCloseButton, int size) {
        Bundle bundle = new Bundle();
        bundle.putString("leftText", leftText);
        bundle.putString("rightText", rightText);
        bundle.putString("title", title);
        bundle.putBoolean("showCloseBtn", showCloseButton);
        bundle.putInt("type", size);
        return bundle;
    }

    /**
     * One-button bundle. It sets the OneButton flag and puts no size, so setArguments skips the
     * left and right texts and the type.
     */
    public Bundle getBundleForOneButton(String title, String buttonText, boolean showCloseButton) {

        Bundle bundle = new Bundle();
        bundle.putString("buttonText", buttonText);
        bundle.putBoolean("OneButton", true);
        bundle.putString("title", title);
        bundle.putBoolean("showCloseBtn", showCloseButton);
        return bundle;

    }

    /**
     * 对话框弹框传参
     *
     * @param args
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // Arguments must be set before the view is created, since onCreateView and initData read
        // only these fields. A missing OneButton flag reads as false, which gives the two-button
        // mode.
        oneButton = args.getBoolean("OneButton");
        if (oneButton) {
            oneButtonText = args.getString("buttonText");
        } else {
            leftText = args.getString("leftText");
            rightText = args.getString("rightText");
            type = args.getInt("type", Flag_Normal_SIZE);
        }

        titleText = args.getString("title");
        showCloseBtn = args.getBoolean("showCloseBtn", false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.cc_DialogFragmentStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Transparent window background, so only the rounded white root drawn below shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View rootView = inflater.inflate(R.layout.cc_dialog_common_layout, container);

        dialogRoot = (RelativeLayout) rootView.findViewById(R.id.cc_dialog_root);
        dialogRoot = (RelativeLayout) rootView.findViewById(R.id.cc_dialog_root);
        dialogRoot.setBackground(Tools.getGradientDrawable(Color.parseColor("#FFFFFF"), 10));
        titleTv = (TextView) rootView.findViewById(R.id.cc_dialog_title);
        closeBtn = rootView.findViewById(R.id.cc_dialog_close_btn);
        // Only one of the two button groups is shown; the other group's view fields stay null in
        // this mode.
        if (oneButton) {

            twoButtonLayout = rootView.findViewById(R.id.cc_dialog_two_button);
            oneButtonLayout = (TextView) rootView.findViewById(R.id.cc_dialog_one_btn);
            twoButtonLayout.setVisibility(View.GONE);
            oneButtonLayout.setVisibility(View.VISIBLE);
            oneButtonLayout.setBackground(Tools.getGradientDrawable(Color.parseColor("#FF9502"), 20));
            oneButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                    if (oneBtnListener != null) {
                        oneBtnListener.clickButton();
                    }

                }
            });

            oneButtonLayout.setText(oneButtonText);
        } else {
            leftBtn = (TextView) rootView.findViewById(R.id.cc_dialog_left_btn);
            leftBtn.setBackground(Tools.getGradientDrawable(Color.parseColor("#F6F6F6"), 20));
            rightBtn = (TextView) rootView.findViewById(R.id.cc_dialog_right_btn);
            rightBtn.setBackground(Tools.getGradientDrawable(Color.parseColor("#FF9502"), 20));

            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first and then reports the click, so the listener runs while the
                    // dialog is already closing.
                    dismiss();
                    if (listener != null) {
                        listener.clickLeftBtn();
                    }
                }
            });
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.clickRightBtn();
                    }
                }
            });
            leftBtn.setText(leftText);
            rightBtn.setText(rightText);
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Back press and outside touches do not close the dialog; only the buttons and the close
        // icon do.
        setCancelable(false);
        initData();
        return rootView;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleTv.setText(titleText);
        closeBtn.setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
        // Large size gives both buttons the same width of 143dp, centred. The cast requires the
        // buttons' parent to be a FrameLayout, and the single params object is shared by both
        // buttons.
        if (type == Flag_LARGE_SIZE) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rightBtn.getLayoutParams();
            params.width = Tools.dipToPixel(143);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            rightBtn.setLayoutParams(params);
            leftBtn.setLayoutParams(params);
        }
        // Width is 305dp for the normal flag and 335dp for any other value, including the 0 left
        // by one-button mode. Height is fixed at 193dp.
        int dialogWidth = 0;
        if (type == Flag_Normal_SIZE) {
            dialogWidth = Tools.dipToPixel(305);
        } else {
            dialogWidth = Tools.dipToPixel(335);
        }
        int dialogHeight = Tools.dipToPixel(193);
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

    }

    /**
     * 设置弹框控制器
     *
     * @param listener
     */
    public void setDialogControlListener(IDialogControlListener listener) {
        this.listener = listener;
    }

    public void setOneBtnListener(IDialogOneBtnListener listener){

        oneBtnListener = listener;
    }
    /**
     * 弹框展示
     */
    public void show(CCRoomActivity activity) {
        // When the activity is finishing, this only logs and returns. Otherwise the title is used
        // as the fragment tag.
        if (activity.isFinishing()) {

            Tools.loge(TAG, "activity is finished before call cccommonDialog.show");
            return;
        }

        show(activity.getSupportFragmentManager(), titleText);
    }

    @Override
    public void dismiss() {
        // Dismisses without the state-loss check, so a click after the activity has saved its
        // state does not throw.
        dismissAllowingStateLoss();
    }

    /**
     * 弹框控制器
     */
    public interface IDialogControlListener {
        void clickLeftBtn();

        void clickRightBtn();
    }

    public interface IDialogOneBtnListener {
        void clickButton();
    }

}
