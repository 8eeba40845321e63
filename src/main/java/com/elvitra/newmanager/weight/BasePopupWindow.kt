/*
 * Provides an abstract popup that spans the activity's width, wraps its content height and
 * inflates the given layout from that activity. Animation, focus and outside-touch settings are
 * applied once, during construction. Subclasses reach the inflated view through layoutView and may
 * override animStyle. When the popup is dismissed, the activity window's alpha is set back to 1
 * and its dim-behind flag is cleared.
 */
package com.elvitra.newmanager.weight

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.elvitra.newmanager.R

/**
 * 简单PopupWindow
 */
abstract class BasePopupWindow(private val activity: Activity, layoutId: Int) : PopupWindow() {

    private val inflater by lazy { LayoutInflater.from(activity) }

    /**
     * Reading this for contentView in init forces inflation during construction, so layoutId must
     * be valid at that point.
     */
    protected val layoutView by lazy { inflater.inflate(layoutId, null) }

    init {
        contentView = layoutView
        width = FrameLayout.LayoutParams.MATCH_PARENT
        height = FrameLayout.LayoutParams.WRAP_CONTENT
        // animStyle is open, so a subclass override is read here from the base class initializer.
        animationStyle = animStyle
        isFocusable = isPopupFocusable
        isOutsideTouchable = isPopupOutsideTouchable
        this.isTouchable = isPopupOutsideTouchable
        update()
        //设置PopupWindow背景颜色
        this.setBackgroundDrawable(ColorDrawable(0))
        //添加pop窗口关闭事件
        this.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                applyWindowAlpha(activity, 1f)
            }
        })
    }

    protected open val animStyle get() = R.style.PopupBottomAnim

    protected val isPopupFocusable get() = true

    protected val isPopupOutsideTouchable get() = true

    /**
     * 处理activity关闭
     */
    protected fun dismissIfAlive() {

        //界面是否已销毁
        val hasDetach = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // isDestroyed needs API 17; older versions can only report isFinishing.
            activity.isDestroyed
        } else {
            activity.isFinishing
        }
        if (hasDetach) return
        dismiss()
    }

    private fun applyWindowAlpha(activity: Activity, alpha: Float) {
        val window = activity.window
        val layoutParams = window.attributes
        layoutParams.alpha = alpha
        // Only exactly 1f counts as fully opaque and clears the dim flag; any other value adds it.
        if (alpha == 1.0f) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        activity.window.attributes = layoutParams
    }
}
