/*
 * Grows a Float from zero regardless of startValue; for example, fraction 0.25 toward 8 gives 2.
 */
package com.elvitra.newmanager.weight

import android.animation.TypeEvaluator

object DotRadiusEvaluator : TypeEvaluator<Float> {
    override fun evaluate(fraction: Float, startValue: Float?, endValue: Float?): Float {
        return fraction * endValue!!
    }

}
