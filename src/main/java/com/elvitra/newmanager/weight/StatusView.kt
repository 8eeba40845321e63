/*
 * FrameLayout that overlays a loading spinner or a message on its XML children. The children stay
 * visible in every state, so pull-to-refresh keeps working while an overlay shows. The overlays
 * are added after inflation, so they draw above the content.
 */
package com.elvitra.newmanager.weight

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 列表状态布局：在写在它里面的内容之上显示加载中、空、失败；内容一直留着（如可下拉刷新）
 */
class StatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val loadingView = ProgressBar(context)
    private val messageView = TextView(context)

    /**
     * onFinishInflate only runs for XML inflation, so the overlays exist only when the view comes
     * from a layout file.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(messageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        loadingView.visibility = View.GONE
        messageView.visibility = View.GONE
    }

    fun showLoading() {
        loadingView.visibility = View.VISIBLE
        messageView.visibility = View.GONE
    }

    /**
     * Hides both overlays; the content was never hidden, so nothing else changes.
     */
    fun showContent() {
        loadingView.visibility = View.GONE
        messageView.visibility = View.GONE
    }

    fun showEmpty() {
        showMessage("暂无数据")
    }

    fun showError() {
        showMessage("加载失败")
    }

    /**
     * Hides the spinner so only one overlay shows at a time.
     */
    private fun showMessage(message: String) {
        loadingView.visibility = View.GONE
        messageView.text = message
        messageView.visibility = View.VISIBLE
    }
}
