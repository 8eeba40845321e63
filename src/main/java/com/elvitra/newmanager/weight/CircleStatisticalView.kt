/*
 * Draws a ring chart. Each Entry adds an arc clockwise from 12 o'clock, plus a dot and two line
 * segments whose endpoints come from its animation fields. onDraw reads only those *Anim fields,
 * so another caller must set and animate them and call invalidate. Nothing is drawn while mData is
 * null.
 */
package com.elvitra.newmanager.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 环形统计图：每项一段圆弧，外侧带圆点和指示线，动画值由各 Entry 的 *Anim 字段给出
 */
class CircleStatisticalView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Points are integer coordinates in this view's space. sweepAngleAnim is in degrees.
     */
    class Entry(val value: Float, val color: Int) {
        var dotRadiusAnim: Float = 0f
        var sweepAngleAnim: Float = 0f
        var gapAnimationPoint: Point = Point()
        var lineEndAnimPoint: Point = Point()
        var topMarkAnimPoint: Point = Point()
        var bottomMarkAnimPoint: Point = Point()
    }

    var mData: List<Entry>? = null
    var mAnimDuration: Long = 1000L

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 24f
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2f }
    private val arcRect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val data = mData ?: return
        // The ring fits the largest centred square. Example: a 600x400 view gives size 400, inset
        // 24 + 66.67 = 90.67, and a rect from (190.67, 90.67) to (409.33, 309.33).
        val size = Math.min(width, height).toFloat()
        // The full stroke width is included in the inset, so the stroke, which straddles the path,
        // stays inside the square with room left for the outer markers.
        val inset = arcPaint.strokeWidth + size / 6
        arcRect.set((width - size) / 2 + inset, (height - size) / 2 + inset,
            (width + size) / 2 - inset, (height + size) / 2 - inset)
        // -90 degrees is 12 o'clock. Adding each sweep makes the next arc start where the previous
        // one ended.
        var startAngle = -90f
        for (entry in data) {
            arcPaint.color = entry.color
            canvas.drawArc(arcRect, startAngle, entry.sweepAngleAnim, false, arcPaint)
            startAngle += entry.sweepAngleAnim
            linePaint.color = entry.color
            // linePaint keeps the default FILL style, so the dot is a filled circle whose size
            // follows dotRadiusAnim.
            canvas.drawCircle(entry.gapAnimationPoint.x.toFloat(), entry.gapAnimationPoint.y.toFloat(), entry.dotRadiusAnim, linePaint)
            canvas.drawLine(entry.gapAnimationPoint.x.toFloat(), entry.gapAnimationPoint.y.toFloat(),
                entry.lineEndAnimPoint.x.toFloat(), entry.lineEndAnimPoint.y.toFloat(), linePaint)
            canvas.drawLine(entry.topMarkAnimPoint.x.toFloat(), entry.topMarkAnimPoint.y.toFloat(),
                entry.bottomMarkAnimPoint.x.toFloat(), entry.bottomMarkAnimPoint.y.toFloat(), linePaint)
        }
    }
}
