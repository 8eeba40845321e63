/*
 * A SwipeRefreshLayout that creates its own BaseRecyclerView in code, adds it as the full-size
 * child, and registers a SwipeRefreshForwarder built on itself as the refresh listener.
 */
package com.syvara.core.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 内含一个 {@link BaseRecyclerView} 的下拉刷新布局；默认把下拉刷新转给列表的滚动监听
 */
public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {

    BaseRecyclerView recyclerView;

    public BaseSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list gets no attributes from this layout's XML, so it always starts with the default
        // vertical layout manager.
        recyclerView = new BaseRecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(new SwipeRefreshForwarder(this));
    }

    public BaseRecyclerView getBaseRecyclerView() {
        return recyclerView;
    }
}
