/*
 * An Animation that runs the layout's animation progress backward across its duration, from 1 at
 * the start to 0 at the end.
 */
package com.syvara.core.weight;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ReverseProgressAnimation extends Animation {
    final SuperSwipeRefreshLayout layout;

    ReverseProgressAnimation(SuperSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // For example, an interpolated time of 0.25 sets the progress to 0.75.
        float targetProgress = 1 - interpolatedTime;
        layout.setAnimationProgress(targetProgress);
    }
}
