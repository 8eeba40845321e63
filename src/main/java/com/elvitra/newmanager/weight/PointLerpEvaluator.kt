package com.elvitra.newmanager.weight

import android.animation.TypeEvaluator
import android.graphics.Point

/**
 * Each frame builds a new Point, and the coordinates are truncated to Int.
 */
class PointLerpEvaluator(val startPoint: Point, val endPoint: Point) : TypeEvaluator<Point> {

    override fun evaluate(fraction: Float, startValue: Point, endValue: Point): Point {
        var lerpPoint = Point()

        lerpPoint.x = (endPoint.x + fraction * (startPoint.x - endPoint.x)).toInt()
        lerpPoint.y = (endPoint.y + fraction * (endValue.y - startValue.y)).toInt()
        return lerpPoint
    }

}
