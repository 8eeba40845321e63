/*
 * Handles the end of the footer's push animation. With a positive pull distance and a load-more
 * listener, it marks the layout as loading and calls onLoadMore. Otherwise it resets the push
 * state and clears loadingMore.
 */
package com.syvara.core.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SwipeAnimatorListener extends AnimatorListenerAdapter {
    final SuperSwipeRefreshLayout layout;
    final int pullDistance;

    SwipeAnimatorListener(SuperSwipeRefreshLayout layout, int pullDistance) {
        this.layout = layout;
        this.pullDistance = pullDistance;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (pullDistance > 0 && layout.pushListener != null) {
            layout.loadingMore = true;
            layout.pushListener.onLoadMore();
        } else {
            layout.resetPushState();
            layout.loadingMore = false;
        }
    }
}
