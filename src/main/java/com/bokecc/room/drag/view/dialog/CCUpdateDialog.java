/*
 * Shows an update notice as a non-cancelable dialog fragment. An argument bundle supplies its
 * content, hint visibility, close button and single-button mode. getBundleForOneButton builds that
 * bundle, and the overridden setArguments copies it into fields. onCreateView then inflates the
 * layout, wires the buttons and calls initData to apply those fields and size the window, so
 * arguments must be set before the view is created. In one-button mode the two-button row is
 * hidden, and the single button dismisses the dialog before calling the registered
 * IDialogOneBtnListener.
 */
package com.bokecc.room.drag.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.base.CCRoomActivity;

/**
 * 更新公告
 */

public class CCUpdateDialog extends DialogFragment {

    private IDialogControlListener listener;
    private IDialogOneBtnListener oneBtnListener;
    /**
     * Assigned only in one-button mode; it stays null otherwise.
     */
    private TextView oneButtonLayout;

    private static final String TAG = "CCUpdateDialog";

    private RelativeLayout dialogRoot;
    private View updateHint;
    private TextView updateContentView, title;

    /**
     * Content, hint flag and button text are read from the arguments only when OneButton is true.
     * Otherwise they keep their defaults of null, false and null, so the content view shows empty
     * text.
     */
    private String updateContent;
    private boolean showHint;
    private boolean showCloseBtn;
    /**
     * 一个按钮
     */
    private boolean oneButton;
    private String oneButtonText;
    private View closeBtn;
    private View twoButtonLayout;

    //一个按钮
    public Bundle getBundleForOneButton(String btnText, String content,
                                        boolean isShowHint, boolean showClose) {
        // Keys here must match the ones read in setArguments. OneButton is always put as true, so
        // this bundle always selects single-button mode.
        Bundle bundle = new Bundle();
        bundle.putString("buttonText", btnText);
        bundle.putString("updateContent", content);
        bundle.putBoolean("OneButton", true);
        bundle.putBoolean("showHint", isShowHint);
        bundle.putBoolean("showCloseBtn", showClose);
        return bundle;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Expects a non-null bundle, since it is read without a check. Keys missing from it read
        // as false or null.
        oneButton = args.getBoolean("OneButton");
        if (oneButton) {
            oneButtonText = args.getString("buttonText");
            updateContent = args.getString("updateContent");
            showHint = args.getBoolean("showHint", false);
        }
        // Read outside the OneButton branch, so the close button can be shown in either mode.
        showCloseBtn = args.getBoolean("showCloseBtn", false);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog itself is built, so the no-title style
        // takes effect.
        setStyle(STYLE_NO_TITLE, R.style.cc_DialogFragmentStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //去掉白色底色,否则圆角是方形
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Views are looked up from this inflated layout; the ids below must exist in it.
        View view = inflater.inflate(R.layout.cc_dialog_update_layout, container, true);
        dialogRoot = (RelativeLayout) view.findViewById(R.id.cc_dialog_root);
        updateHint = view.findViewById(R.id.cc_update_hint);
        updateContentView = (TextView) view.findViewById(R.id.cc_update_content);
        // Hidden here and shown again in initData only when showHint is set.
        updateHint.setVisibility(View.INVISIBLE);
        // Gives the root its own white fill, since the window background was made transparent
        // above.
        dialogRoot.setBackground(Tools.getGradientDrawable(Color.parseColor("#FFFFFF"), 10));
        title = (TextView) view.findViewById(R.id.cc_dialog_title);
        closeBtn = view.findViewById(R.id.cc_dialog_close_btn);
        if (oneButton) {
            twoButtonLayout = view.findViewById(R.id.cc_dialog_two_button);
            oneButtonLayout = (TextView) view.findViewById(R.id.cc_dialog_one_btn);
            twoButtonLayout.setVisibility(View.GONE);
            oneButtonLayout.setVisibility(View.VISIBLE);
            //更新公告按钮设置成圆角
            oneButtonLayout.setBackground(Tools.getGradientDrawable(Color.parseColor("#FF9502"), 20));
            oneButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, so the listener is called after the dismiss has already
                    // been requested.
                    dismiss();
                    if (oneBtnListener != null) {
                        oneBtnListener.clickButton();
                    }
                }
            });
            oneButtonLayout.setText(oneButtonText);
        }
        // The close button only dismisses and notifies no listener.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Back presses and outside touches do not close the dialog. Among its own views, only the
        // close button or the single button dismiss it.
        setCancelable(false);
        // Runs last so every view field above is assigned before initData reads it.
        initData();
        return view;
    }

    private void initData() {
        updateContentView.setText(updateContent);
        updateHint.setVisibility(showHint ? View.VISIBLE : View.INVISIBLE);
        closeBtn.setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
        // 450dp converted to pixels fixes the width, while the height follows the content. This
        // needs the dialog window, which exists by the time onCreateView runs.
        int w = Tools.dipToPixel(450);
        getDialog().getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOneBtnListener(IDialogOneBtnListener listener) {
        this.oneBtnListener = listener;
    }

    public void show(CCRoomActivity activity) {
        // On a finishing activity the dialog is not shown and a log line is written instead, so no
        // fragment transaction is started against it.
        if (activity.isFinishing()) {
            Tools.loge(TAG, "activity is finished before call ccupdateDialog.show");
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // oneButtonText doubles as the fragment tag, so the tag is null unless one-button mode was
        // set.
        show(fm, oneButtonText);
    }

    @Override
    public void dismiss() {
        // Allowing state loss lets the dialog close even after the activity has saved its state,
        // where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    /**
     * 点击响应的接口
     */
    public interface IDialogControlListener {
        /**
         * 点击左键
         */
        void clickLeftBtn();

        /**
         * 点击右键
         */
        void clickRightBtn();
    }

    /**
     * Callback for the single button, invoked after the dialog is dismissed.
     */
    public interface IDialogOneBtnListener {
        /**
         * 按钮点击
         */
        void clickButton();
    }


}
