package com.bokecc.room.drag.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A one-row or one-column list that can sit centred, with pull-to-refresh and load-more.
 */
public class CenterRecyclerView extends FrameLayout {

    private RecyclerView recyclerView;
    private PullLoadMoreListener pullLoadMoreListener;
    private boolean pullRefreshEnable = true;
    private boolean pushRefreshEnable = true;
    /**
     * True from a refresh or load-more until setPullLoadMoreCompleted.
     */
    private boolean loading;
    private float downX;
    private float downY;

    public CenterRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public CenterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CenterRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        recyclerView = new RecyclerView(context);
        // Horizontal unless a setter changes it.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // Load-more: the list came to rest with its last item shown.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || !pushRefreshEnable || loading
                        || pullLoadMoreListener == null) {
                    return;
                }
                // The cast holds because only this class sets the layout manager, and always to a
                // LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                // With 10 items, a last visible index of 9 triggers a load. An empty list gives -1
                // >= -1, so it triggers too.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                    // This is set before the callback so further idle events do not load again.
                    loading = true;
                    pullLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /**
     * Pull-to-refresh: a drag towards the start while the list already shows its start.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded here, before the children get the event, so the start point is known even
            // when the list consumes the drag.
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnable && !loading
                && pullLoadMoreListener != null) {
            // Orientation is read at each release, so switching layout applies to pulls at once.
            boolean horizontal = ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation()
                    == LinearLayoutManager.HORIZONTAL;
            // A positive value means the finger moved right (or down), away from the start.
            float pulled = horizontal ? event.getX() - downX : event.getY() - downY;
            boolean atStart = horizontal ? !recyclerView.canScrollHorizontally(-1) : !recyclerView.canScrollVertically(-1);
            // For example, a slop of 24 px needs a pull of more than 72 px.
            if (atStart && pulled > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3) {
                loading = true;
                pullLoadMoreListener.onRefresh();
            }
        }
        // Every event still goes on, so the list scrolls normally during a pull.
        return super.dispatchTouchEvent(event);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLinearLayoutHorizontal() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void setLinearLayoutVERTICAL() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        pullLoadMoreListener = listener;
    }

    /**
     * Ends a refresh or load-more, so the next one may start.
     */
    public void setPullLoadMoreCompleted() {
        loading = false;
    }

    /**
     * Centres a horizontal row of count items of itemWidth px in the given list: the row gets
     * their total width, or the whole width when they do not fit, and sits in the middle.
     */
    public void setAncestralRecyclerCenterHor(int count, int itemWidth, CenterRecyclerView view) {
        // The width is 0 before layout, so the screen width is used instead.
        int available = view.getWidth() > 0 ? view.getWidth() : getResources().getDisplayMetrics().widthPixels;
        // The cast holds because initView added the list with FrameLayout params.
        LayoutParams params = (LayoutParams) view.recyclerView.getLayoutParams();
        // For example, 5 items of 120 px on a 1080 px view give 600 px; 10 items give 1080 px.
        params.width = Math.min(count * itemWidth, available);
        params.gravity = Gravity.CENTER;
        view.recyclerView.setLayoutParams(params);
    }

    /**
     * Asked for fresh or more items; answer with setPullLoadMoreCompleted.
     */
    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
