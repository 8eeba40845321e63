/*
 * An animator update listener whose callback does nothing on every frame.
 */
package com.syvara.core.weight;

import android.animation.ValueAnimator;

class NoopAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }
}
