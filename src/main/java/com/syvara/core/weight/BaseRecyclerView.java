/*
 * A RecyclerView that falls back to a vertical LinearLayoutManager and reports when the end of the
 * list is reached. The constructor attaches a RecyclerScrollListener built on this view.
 * onScrollIdle() checks the last visible position and calls onLoadMore() on the registered
 * listener.
 */
package com.syvara.core.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 默认竖向线性布局的 RecyclerView；可监听开始拖动、下拉刷新与滑到底部加载更多
 */
public class BaseRecyclerView extends RecyclerView {

    public interface OnRecyclerScrollListener {
        void onScrollStart();

        void onRefresh();

        void onLoadMore();
    }

    OnRecyclerScrollListener scrollListener;

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A layout manager given in XML is already set by the superclass constructor, so the
        // default applies only when none was given.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
        addOnScrollListener(new RecyclerScrollListener(this));
    }

    public void setOnRecyclerScrollListener(OnRecyclerScrollListener listener) {
        this.scrollListener = listener;
    }

    public OnRecyclerScrollListener getOnRecyclerScrollListener() {
        return scrollListener;
    }

    /**
     * 停止滚动时，最后一项已可见则加载更多
     */
    void onScrollIdle() {
        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();
        // GridLayoutManager extends LinearLayoutManager, so it passes this check; any other layout
        // manager, a missing adapter or a missing listener ends the check quietly.
        if (!(layoutManager instanceof LinearLayoutManager) || adapter == null || scrollListener == null) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // With 20 items, onLoadMore() runs when position 19 is visible. An empty list never
        // triggers it, and each idle stop at the end triggers it again.
        if (adapter.getItemCount() > 0 && lastVisible == adapter.getItemCount() - 1) {
            scrollListener.onLoadMore();
        }
    }
}
