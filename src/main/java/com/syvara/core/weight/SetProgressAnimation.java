/*
 * An Animation that passes each frame's interpolated time straight to setAnimationProgress, so the
 * progress follows the interpolator from 0 toward 1.
 */
package com.syvara.core.weight;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class SetProgressAnimation extends Animation {
    final SuperSwipeRefreshLayout layout;

    SetProgressAnimation(SuperSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        layout.setAnimationProgress(interpolatedTime);
    }
}
