/*
 * Chains animations in SuperSwipeRefreshLayout. When the watched animation ends outside scale
 * mode, it starts the scale-down animation with no further listener.
 */
package com.syvara.core.weight;

import android.view.animation.Animation;

class ResetAnimationListener implements Animation.AnimationListener {
    final SuperSwipeRefreshLayout layout;

    ResetAnimationListener(SuperSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!layout.scaleMode) {
            // The cast selects the startScaleDownAnimation overload that takes an
            // AnimationListener.
            layout.startScaleDownAnimation((Animation.AnimationListener) null);
        }
    }
}
