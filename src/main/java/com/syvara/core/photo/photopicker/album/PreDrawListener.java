/*
 * Plays BigImageActivity's enter animation once, on the pager's first pre-draw, when its size is
 * known.
 */
package com.syvara.core.photo.photopicker.album;

import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final BigImageActivity activity;

    PreDrawListener(BigImageActivity activity) {

        this.activity = activity;
    }


    public boolean onPreDraw() {
        // Removed first so later frames don't restart the animation; returning true lets this
        // frame draw.
        this.activity.viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
        this.activity.computeScaleFactors();
        this.activity.playEnterAnimation();
        return true;
    }
}
