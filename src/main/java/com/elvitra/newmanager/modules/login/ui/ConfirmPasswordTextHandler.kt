/*
 * Ignores the typed text and only asks the new-password screen to update its button state.
 */
package com.elvitra.newmanager.modules.login.ui

internal class ConfirmPasswordTextHandler(private val activity: InputNewPasswordActivity) : Function1<String, Unit> {
    override fun invoke(text: String) {
        activity.updateButtonState()
    }
}
