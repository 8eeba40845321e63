/*
 * An Animation that calls SuperSwipeRefreshLayout.moveToStart with each frame's interpolated time
 * and leaves the Transformation untouched.
 */
package com.syvara.core.weight;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class MoveToStartAnimation extends Animation {
    final SuperSwipeRefreshLayout layout;

    MoveToStartAnimation(SuperSwipeRefreshLayout layout) {
        this.layout = layout;
    }
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        layout.moveToStart(interpolatedTime);
    }
}
