/*
 * Writes the animated Float into the dot radius of entry index in the view's mData, then redraws
 * the view.
 */
package com.elvitra.newmanager.weight

import android.animation.ValueAnimator

class DotRadiusAnimListener(val view: CircleStatisticalView, val index: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.mData!![index].dotRadiusAnim = animation.animatedValue as Float
        view.invalidate()
    }
}
