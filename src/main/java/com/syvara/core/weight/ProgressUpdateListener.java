/*
 * Copies each animated value into the layout's pushDistance and then repositions the footer, so
 * the animator drives the footer slide.
 */
package com.syvara.core.weight;

import android.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SuperSwipeRefreshLayout layout;

    ProgressUpdateListener(SuperSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Integer values, because the cast and unboxing fail for any
        // other type.
        layout.pushDistance = (int) animator.getAnimatedValue();
        layout.updateFooterViewPosition();
    }
}
