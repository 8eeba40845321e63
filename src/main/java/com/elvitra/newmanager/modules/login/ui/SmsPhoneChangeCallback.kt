/*
 * Phone-field callback for the reset-password screen: enables get-code only at exactly 11
 * characters, shows the clear icon for any input, then refreshes the next button.
 */
package com.elvitra.newmanager.modules.login.ui

import android.view.View
import kotlinx.android.synthetic.main.activity_rewrite_password.*

/**
 * 手机号输入变化：11位才能获取验证码，有输入时显示清除按钮
 */
internal class SmsPhoneChangeCallback(private val activity: ReWritePasswordActivity) : (String) -> Unit {
    override fun invoke(phone: String) {
        activity.tv_get_code.isEnabled = phone.length == 11
        activity.iv_clear_phone.visibility = if (phone.isNotEmpty()) View.VISIBLE else View.GONE
        activity.updateNextButton()
    }
}
