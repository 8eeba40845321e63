/*
 * Interpolates a Point linearly for an animator and returns a new Point each frame, truncated to
 * Int; for example, x from 10 to 30 at fraction 0.25 gives 15.
 */
package com.elvitra.newmanager.weight

import android.animation.TypeEvaluator
import android.graphics.Point

class PointLerpEvaluator(val startPoint: Point, val endPoint: Point) : TypeEvaluator<Point> {

    override fun evaluate(fraction: Float, startValue: Point, endValue: Point): Point {
        var lerpPoint = Point()

        lerpPoint.x = (startPoint.x + fraction * (endPoint.x - startPoint.x)).toInt()
        lerpPoint.y = (startValue.y + fraction * (endValue.y - startValue.y)).toInt()

        return lerpPoint
    }

}
