/*
 * RecyclerView for use inside another scrolling list. It measures its full content height and
 * leaves scrolling to the outer container.
 */
package com.elvitra.newmanager.weight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 嵌在列表项里的 RecyclerView：按内容全部展开，自身不滚动
 */
class MRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        // Without this, flings inside the inner list would be consumed by it rather than passed to
        // the outer container.
        isNestedScrollingEnabled = false
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // An AT_MOST height lets the layout manager lay out every item. Int.MAX_VALUE shr 2 =
        // 536870911 fits in MeasureSpec's 30-bit size field, while the top two bits stay free for
        // the mode. The width spec passes through unchanged.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))
    }
}
