package com.elvitra.newmanager.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.elvitra.newmanager.R

/**
 * 字母索引条：竖排 A-Z 和 #，按住或滑动时回调当前字母
 */
class WaveSideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun interface OnLetterSelectListener {
        fun onLetterSelect(letter: String)
    }

    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private var selectedIndex = -1
    private var listener: OnLetterSelectListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = resources.getDimension(R.dimen.side_bar_text_size)
    }
    private val textColor = ContextCompat.getColor(context, R.color.side_bar_text)
    private val selectedColor = ContextCompat.getColor(context, R.color.side_bar_text_selected)

    fun setOnTouchLetterChangeListener(listener: OnLetterSelectListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = (height - paddingTop - paddingBottom).toFloat() / letters.size
        val x = width / 2f
        for ((i, letter) in letters.withIndex()) {
            paint.color = if (i == selectedIndex) selectedColor else textColor
            val centerY = paddingTop + itemHeight * i + itemHeight / 2
            val baseline = centerY - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(letter, x, baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val itemHeight = (height - paddingTop - paddingBottom).toFloat() / letters.size
                val index = ((event.y - paddingTop) / itemHeight).toInt().coerceIn(0, letters.size - 1)
                if (index != selectedIndex) {
                    selectedIndex = index
                    invalidate()
                    listener?.onLetterSelect(letters[index])
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selectedIndex = -1
                invalidate()
            }
        }
        return true
    }
}
