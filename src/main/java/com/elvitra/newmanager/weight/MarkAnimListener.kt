/*
 * Copies the animator's current Point into one of four animated points of entry index in the
 * view's mData, chosen by phase, and then redraws the view. Phase 1 also sets the animator's
 * duration to half of mAnimDuration, and phases 2 to 4 set it to the full value; for example, 400
 * gives 200 or 400.
 */
package com.elvitra.newmanager.weight

import android.animation.ValueAnimator
import android.graphics.Point

class MarkAnimListener(
    val view: CircleStatisticalView,
    val phase: Int,
    val animator: ValueAnimator,
    val index: Int
) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // A phase outside 1 to 4 leaves the data and duration untouched but still invalidates the
        // view.
        when (phase) {
            1 -> {
                animator.duration = view.mAnimDuration / 2
                view.mData!![index].gapAnimationPoint = animation.animatedValue as Point
            }
            2 -> {
                animator.duration = view.mAnimDuration
                view.mData!![index].lineEndAnimPoint = animation.animatedValue as Point
            }
            3 -> {
                animator.duration = view.mAnimDuration
                view.mData!![index].topMarkAnimPoint = animation.animatedValue as Point
            }
            4 -> {
                animator.duration = view.mAnimDuration
                view.mData!![index].bottomMarkAnimPoint = animation.animatedValue as Point
            }
        }
        view.invalidate()
    }
}
