/*
 * Shrinks the header while moving it back. Each frame scales the progress from startingScale down
 * toward 0 and calls moveToStart with the same time.
 */
package com.syvara.core.weight;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ShrinkAnimation extends Animation {
    final SuperSwipeRefreshLayout layout;

    ShrinkAnimation(SuperSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear from startingScale to 0; for example, a startingScale of 0.8 at time 0.5 gives
        // 0.4.
        float f = layout.startingScale + (-layout.startingScale) * interpolatedTime;
        layout.setAnimationProgress(f);
        layout.moveToStart(interpolatedTime);
    }
}
