/*
 * Item decoration that draws a letter header above the first item of each letters group in a
 * vertical community list. getItemOffsets reserves the header height and onDraw paints into that
 * gap. data must be the same list, in the same order, that the adapter shows.
 */
package com.elvitra.newmanager.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.login.CommunityListVO

/**
 * 按首字母分组：每组第一项上方画出字母标题
 */
class PinyinItemDecoration(context: Context, private val data: List<CommunityListVO>) : RecyclerView.ItemDecoration() {

    private val headerHeight = context.resources.getDimensionPixelSize(R.dimen.pinyin_header_height)
    private val textPadding = context.resources.getDimension(R.dimen.pinyin_header_padding)
    private val bgPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.pinyin_header_bg)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.pinyin_header_text)
        textSize = context.resources.getDimension(R.dimen.pinyin_header_text_size)
    }

    /**
     * Out-of-range positions return false, including RecyclerView.NO_POSITION (-1) for views being
     * removed. Example: letters A, A, B make positions 0 and 2 group starts.
     */
    private fun isGroupFirst(position: Int): Boolean {
        if (position < 0 || position >= data.size) return false
        return position == 0 || data[position].letters != data[position - 1].letters
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Only group starts get the extra top space; every other item gets zero offsets.
        outRect.set(0, if (isGroupFirst(position)) headerHeight else 0, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        // Loops over attached children only, so only visible group starts get a header.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!isGroupFirst(position)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The header sits just above the child's top margin, inside the space getItemOffsets
            // reserved.
            val bottom = (child.top - params.topMargin).toFloat()
            val top = bottom - headerHeight
            c.drawRect(left, top, right, bottom, bgPaint)
            // Centres the text vertically; ascent is negative. Example: top 0, bottom 60, ascent
            // -28, descent 7 gives baseline 30 + 10.5 = 40.5.
            val baseline = (top + bottom) / 2 - (textPaint.descent() + textPaint.ascent()) / 2
            c.drawText(data[position].letters, left + textPadding, baseline, textPaint)
        }
    }
}
