/*
 * Recomputes the login button state on every password edit and ignores the text itself.
 */
package com.elvitra.newmanager.modules.login.ui

/**
 * 密码输入框变化处理器
 */
internal class PasswordInputChangedHandler(private val activity: PwdLoginActivity) : (String) -> Unit {
    override fun invoke(text: String) {
        activity.updateLoginButtonState()
    }
}
