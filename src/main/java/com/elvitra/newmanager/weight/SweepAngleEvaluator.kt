/*
 * Grows a Float from zero regardless of startValue; for example, fraction 0.5 toward 90 gives 45.
 */
package com.elvitra.newmanager.weight

import android.animation.TypeEvaluator

object SweepAngleEvaluator : TypeEvaluator<Float> {
    override fun evaluate(fraction: Float, startValue: Float?, endValue: Float?): Float {
        return fraction * endValue!!
    }

}
