/*
 * Shows the usage guide screen. It supplies the layout and a view holder to TitleActivity, then
 * configures the title bar with a back icon that closes the activity and the guide string as the
 * title.
 */
package com.bokecc.cloudclass.demo.activity;

import android.view.View;
import android.widget.TextView;

import com.bokecc.cloudclass.demo.R;
import com.bokecc.cloudclass.demo.base.TitleActivity;
import com.bokecc.cloudclass.demo.base.TitleOptions;

public class OperationActivity extends TitleActivity<OperationActivity.OperationViewHolder> {
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_operation;
    }

    @Override
    protected OperationViewHolder getViewHolder(View rootView) {
        return new OperationViewHolder(rootView);
    }

    @Override
    protected void onBindViewHolder(OperationViewHolder holder) {
        TitleOptions titleOptions = new TitleOptions.Builder()
                .leftStatus(0)
                .leftResId(R.drawable.title_back)
                .rightStatus(2)
                .titleStatus(0)
                .title(getString(R.string.cc_demo_usage_guide))
                .onTitleClickListener(new TitleOptions.OnLeftClickListener() {
                    @Override
                    public void onLeft() {
                        finish();
                    }
                }).build();
        setTitleOptions(titleOptions);
    }

    final class OperationViewHolder extends TitleActivity.ViewHolder {

        /**
         * This field is bound from the first_step view when the holder is built, so the layout
         * must contain that id or the field stays null.
         */
        TextView mfirstStep;
        OperationViewHolder(View view) {
            super(view);
            mfirstStep = (TextView) view.findViewById(R.id.first_step);
        }
    }
}
