/*
 * On each phone edit, shows the clear icon when the field has any character and hides it
 * otherwise, then recomputes the login button state.
 */
package com.elvitra.newmanager.modules.login.ui

import android.view.View
import android.widget.ImageView
import com.elvitra.newmanager.R

/**
 * 手机号输入框变化处理器
 */
internal class PhoneInputChangedHandler(private val activity: PwdLoginActivity) : (String) -> Unit {
    override fun invoke(text: String) {
        // 有输入时显示清除按钮
        val clearPhoneView = activity.findViewById<ImageView>(R.id.iv_clear_phone)
        clearPhoneView.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        activity.updateLoginButtonState()
    }
}
