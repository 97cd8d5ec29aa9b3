/*
 * Shows one equal-width title per ViewPager page in a scrollable row and paints a bar under or
 * over the title of the current page. The pager's listener writes currentTab and currentOffset on
 * each scroll frame, and onDraw reads them to slide the bar from one title towards the next. Page
 * selection and tab taps go through updateTabSelection to recolour the titles. setViewPager must
 * run before setCurrentTab or a tab tap, since both use viewPager.
 */
package com.bokecc.room.drag.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.room.drag.R;

import java.util.ArrayList;

/**
 * A row of tab titles for a ViewPager with a line under the shown page's title.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#FF9502");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    private int currentTab;
    /**
     * Fraction from 0 up to 1 of the way from currentTab towards the next page, as onPageScrolled
     * reports it.
     */
    private float currentOffset;
    private int indicatorGravity = Gravity.BOTTOM;
    private int indicatorMarginLeft;
    private int indicatorMarginTop;
    private int indicatorMarginRight;
    private int indicatorMarginBottom;
    private int indicatorHeight;
    private float tabPadding;
    private Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left edge of the scroll, so dragging back from page 2 to
            // page 1 gives currentTab 1 and an offset falling towards 0; the bar is redrawn each
            // frame without recolouring titles.
            currentTab = position;
            currentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default; without this the bar would never be painted.
        setWillNotDraw(false);
        // Filling the viewport lets the weighted tabs stretch to the full width when their titles
        // are narrower than the view.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        tabPadding = dp(10);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Shows one tab per title for the pager's pages; may be called again with new titles.
     */
    public void setViewPager(ViewPager pager, ArrayList<String> titles) {
        if (viewPager != null) {
            // Detaching from the previous pager keeps its scrolling from moving this strip's bar
            // after a pager swap.
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setId(R.id.cc_sliding_tab);
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding((int) tabPadding, 0, (int) tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            // Width 0 with weight 1 splits the row equally among the titles.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // The bar starts on the pager's current page with no slide under way.
        currentTab = viewPager.getCurrentItem();
        currentOffset = 0;
        updateTabSelection(currentTab);
    }

    public void setCurrentTab(int position) {
        // The fields are reset here so the bar jumps to the chosen tab at once; later scroll
        // frames from the pager overwrite them again.
        viewPager.setCurrentItem(position);
        currentTab = position;
        currentOffset = 0;
        updateTabSelection(position);
    }

    /**
     * Gravity.TOP draws the line over the titles, anything else under them.
     */
    public void setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        invalidate();
    }

    /**
     * Space around the line, in dp.
     */
    public void setIndicatorMargin(int left, int top, int right, int bottom) {
        // Margins are converted from dp here, unlike the tab padding, which is taken in pixels.
        indicatorMarginLeft = dp(left);
        indicatorMarginTop = dp(top);
        indicatorMarginRight = dp(right);
        indicatorMarginBottom = dp(bottom);
        invalidate();
    }

    /**
     * Horizontal padding of each title, in px; the line spans the title without it.
     */
    public void setSlidingTabLayoutIndicationPadding(float padding) {
        tabPadding = padding;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // onDraw subtracts the same padding from both ends of the bar, so this changes both
            // the title padding and the bar width.
            tabsContainer.getChildAt(i).setPadding((int) padding, 0, (int) padding, 0);
        }
        invalidate();
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // currentTab can lie beyond the last title when the pager has more pages than titles; then
        // nothing is drawn.
        if (tabsContainer.getChildCount() == 0 || currentTab >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentTab);
        float left = tab.getLeft() + tabPadding;
        float right = tab.getRight() - tabPadding;
        // While the pager scrolls, the line slides towards the next tab.
        if (currentOffset > 0 && currentTab < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentTab + 1);
            // Example: tab 1 spans 100 to 200, tab 2 spans 200 to 300, padding 10, offset 0.5;
            // left becomes 110 + 0.5 × (210 − 110) = 160 and right 190 + 0.5 × (290 − 190) = 240.
            left += currentOffset * (next.getLeft() + tabPadding - left);
            right += currentOffset * (next.getRight() - tabPadding - right);
        }
        // With Gravity.TOP only the top margin applies; otherwise the bar sits indicatorHeight
        // plus the bottom margin above the view's bottom edge, and the top margin is ignored.
        float top = indicatorGravity == Gravity.TOP ? indicatorMarginTop
                : getHeight() - indicatorHeight - indicatorMarginBottom;
        canvas.drawRect(left + indicatorMarginLeft, top, right - indicatorMarginRight, top + indicatorHeight, indicatorPaint);
    }
}
