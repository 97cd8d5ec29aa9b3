/*
 * Base for dialogs drawn inside the layout: a FrameLayout whose show, dismiss and isShowing only
 * switch its own visibility between VISIBLE and GONE. Every constructor stores the context and
 * then calls the subclass's initView. That call happens during super construction, before any
 * subclass field initializers have run. isShowing treats INVISIBLE as not showing.
 */
package com.bokecc.room.drag.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

// 标准弹窗
public abstract class CCDialogView extends FrameLayout {
    protected Context mContext;

    public CCDialogView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CCDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CCDialogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initView();
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        this.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    public abstract void initView();
}
