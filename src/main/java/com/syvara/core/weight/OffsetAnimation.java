/*
 * Moves the layout's header from fromPosition toward its final spinner offset. Each frame's
 * interpolated absolute position is turned into a relative shift for setTargetOffsetTop.
 */
package com.syvara.core.weight;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class OffsetAnimation extends Animation {
    final SuperSwipeRefreshLayout layout;

    OffsetAnimation(SuperSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        int targetTop;
        // Without a custom start, the target is spinnerFinalOffset minus the size of
        // originalOffsetTop. With a custom start, spinnerFinalOffset is used as is.
        if (!layout.usingCustomStart) {
            targetTop = (int) (layout.spinnerFinalOffset - Math.abs(layout.originalOffsetTop));
        } else {
            targetTop = (int) (layout.spinnerFinalOffset);
        }
        int offset = targetTop - layout.fromPosition;
        // The interpolated top minus the header's current top gives the shift; for example, from 0
        // toward 100 at time 0.5 with the top at 30 gives 20.
        offset = layout.fromPosition + (int) ((offset) * interpolatedTime) - (layout.headViewContainer.getTop());
        layout.setTargetOffsetTop(offset, false /* requires update */);
    }
    @Override
    public void setAnimationListener(Animation.AnimationListener listener) {
        super.setAnimationListener(listener);
    }
}
