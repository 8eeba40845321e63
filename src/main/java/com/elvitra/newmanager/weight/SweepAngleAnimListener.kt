/*
 * Writes the animated Float into the sweep angle of entry index in the view's mData, then redraws
 * the view.
 */
package com.elvitra.newmanager.weight

import android.animation.ValueAnimator

class SweepAngleAnimListener(val view: CircleStatisticalView, val index: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.mData!![index].sweepAngleAnim = animation.animatedValue as Float
        view.invalidate()
    }
}
