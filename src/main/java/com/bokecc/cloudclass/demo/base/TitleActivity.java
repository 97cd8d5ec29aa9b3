/*
 * Builds a page with a fixed title bar. The subclass's content layout is inflated into the bar
 * layout's content area, and a view holder is made from it and bound. setTitleOptions later sets
 * the left button, the right view and the title from a TitleOptions.
 */
package com.bokecc.cloudclass.demo.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.cloudclass.demo.R;

/**
 * A page with a title bar above the content of getContentLayoutId, whose views a ViewHolder keeps.
 */
public abstract class TitleActivity<VH extends TitleActivity.ViewHolder> extends BaseActivity {
    /**
     * Indexed by a TitleOptions status, so 0 is visible, 1 invisible and 2 gone; any other status
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] VISIBILITY = {View.VISIBLE, View.INVISIBLE, View.GONE};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_title;
    }

    @Override
    protected void onViewCreated() {
        ViewGroup content = (ViewGroup) findViewById(R.id.title_content);
        // With attachToRoot true, inflate returns the content container, not the inflated layout's
        // root, so the holder is built from title_content.
        View rootView = LayoutInflater.from(this).inflate(getContentLayoutId(), content, true);
        onBindViewHolder(getViewHolder(rootView));
    }

    protected void setTitleOptions(final TitleOptions options) {
        ImageView left = (ImageView) findViewById(R.id.title_left);
        // The left icon and its text always share leftStatus.
        left.setVisibility(VISIBILITY[options.leftStatus]);
        findViewById(R.id.title_left_tv).setVisibility(VISIBILITY[options.leftStatus]);
        left.setImageResource(options.leftResId);
        // The listener is read at click time; without an OnLeftClickListener a click does nothing.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (options.onLeftClickListener != null) {
                    options.onLeftClickListener.onLeft();
                }
            }
        });
        findViewById(R.id.title_right).setVisibility(VISIBILITY[options.rightStatus]);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setVisibility(VISIBILITY[options.titleStatus]);
        title.setText(options.title);
    }

    protected abstract int getContentLayoutId();

    protected abstract VH getViewHolder(View rootView);

    protected abstract void onBindViewHolder(VH holder);

    /**
     * Its constructor keeps nothing, so subclasses find and keep their own views.
     */
    public static class ViewHolder {
        public ViewHolder(View view) {
        }
    }
}
