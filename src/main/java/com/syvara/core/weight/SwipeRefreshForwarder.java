/*
 * Passes the AndroidX SwipeRefreshLayout refresh callback on to the scroll listener of the
 * layout's BaseRecyclerView. It does nothing when no recycler view or no listener is attached.
 */
package com.syvara.core.weight;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class SwipeRefreshForwarder implements SwipeRefreshLayout.OnRefreshListener {
    final BaseSwipeRefreshLayout layout;

    SwipeRefreshForwarder(BaseSwipeRefreshLayout layout) {
        this.layout = layout;
    }
    /**
     * 下拉刷新调用方法
     */
    @Override
    public void onRefresh() {
        if (layout.recyclerView != null && layout.recyclerView.getOnRecyclerScrollListener() != null) {
            layout.recyclerView.getOnRecyclerScrollListener().onRefresh();
        }
    }
}
