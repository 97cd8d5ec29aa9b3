/*
 * Wraps the adapter given to setAdapter in a FooterAdapter that adds one row for a loading spinner
 * or an error text. When scrolling stops with the last row visible, it asks a LoadingListener for
 * the next page. footerState is the shared state: loadMore sets it to loading, and the listener's
 * answer through setNoMore, setNetError or hideFooter changes it again, each change refreshing all
 * rows. No request is sent while the footer is loading, while noMore is true or while loading more
 * is off.
 */
package com.bokecc.room.drag.view.widget.XRecyclerView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bokecc.room.drag.R;

/**
 * A list that asks for its next page when scrolled to the end.
 */
public class LoadMoreXRecyclerView extends RecyclerView {

    private static final int FOOTER_NONE = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_ERROR = 2;

    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean noMore;
    private int footerState = FOOTER_NONE;
    private FooterAdapter footerAdapter;

    public LoadMoreXRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreXRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            hideFooter();
        }
    }

    /**
     * True when the last page is in: the list stops asking for more. False lets it ask again.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        // Resetting the footer here ends a pending load, so setNoMore(false) lets the next idle
        // scroll at the end ask again.
        setFooterState(FOOTER_NONE);
    }

    /**
     * The page could not be loaded; the footer says so and a tap on it asks again.
     */
    public void setNetError() {
        setFooterState(FOOTER_ERROR);
    }

    public void hideFooter() {
        setFooterState(FOOTER_NONE);
    }

    private void setFooterState(int state) {
        footerState = state;
        if (footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the adapter's rows with the footer under them.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // Each new adapter is wrapped afresh so the footer row stays available; passing null
        // leaves the list without an adapter.
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Requests fire only when scrolling comes to rest, only with a LinearLayoutManager or a
        // subclass such as GridLayoutManager, and never while one is pending, so a fling to the
        // end asks once.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || noMore
                || footerState == FOOTER_LOADING || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // getItemCount counts the wrapper's rows, the footer included; with 20 rows and no footer,
        // reaching position 19 triggers the load.
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            loadMore();
        }
    }

    private void loadMore() {
        // The state is set before the callback so that a listener answering at once, for example
        // with setNoMore, is not undone afterwards.
        setFooterState(FOOTER_LOADING);
        loadingListener.onLoadMore();
    }

    /**
     * Asked for more rows.
     */
    public interface LoadingListener {
        /**
         * The list should start again from its first page.
         */
        void onRefresh();

        /**
         * The next page is wanted; answer with setNoMore, setNetError or hideFooter.
         */
        void onLoadMore();
    }

    /**
     * The rows of the wrapped adapter plus one footer item while the footer shows.
     */
    private class FooterAdapter extends Adapter<ViewHolder> {

        /**
         * The wrapped adapter must not use Integer.MIN_VALUE as a view type, because that value is
         * reserved for the footer.
         */
        private static final int TYPE_FOOTER = Integer.MIN_VALUE;
        private final Adapter inner;

        FooterAdapter(Adapter inner) {
            this.inner = inner;
            // Forwarding the inner adapter's changes at the same positions works because the
            // footer always comes after the inner rows.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The footer row exists only while footerState is loading or error.
            return inner.getItemCount() + (footerState == FOOTER_NONE ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            return position < inner.getItemCount() ? inner.getItemViewType(position) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            // The spinner is the footer's first child and the error text its second;
            // onBindViewHolder finds them by these indexes, so the order of addView must stay as
            // it is.
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            footer.addView(new ProgressBar(parent.getContext()), center);
            TextView error = new TextView(parent.getContext());
            error.setText(R.string.net_error);
            footer.addView(error, new FrameLayout.LayoutParams(center));
            return new ViewHolder(footer) {
            };
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
                return;
            }
            FrameLayout footer = (FrameLayout) holder.itemView;
            footer.getChildAt(0).setVisibility(footerState == FOOTER_LOADING ? View.VISIBLE : View.GONE);
            footer.getChildAt(1).setVisibility(footerState == FOOTER_ERROR ? View.VISIBLE : View.GONE);
            // Only the error footer is clickable; a tap reruns loadMore, which sets the footer
            // back to loading and calls onLoadMore again. Passing null in the other states removes
            // a listener left over from an earlier bind.
            footer.setOnClickListener(footerState == FOOTER_ERROR ? new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            } : null);
        }
    }
}
