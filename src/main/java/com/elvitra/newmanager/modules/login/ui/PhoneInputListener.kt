/*
 * On each phone text change, enables the get-code view only at exactly 11 characters and shows the
 * clear icon for non-empty text. It then refreshes the activity state.
 */
package com.elvitra.newmanager.modules.login.ui

import android.view.View
import kotlinx.android.synthetic.main.activity_register.*

private class PhoneInputListener(private val activity: RegisterActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        activity.tv_get_code.isEnabled = it.length == 11
        val s = it.length > 0
        activity.iv_clear_phone.visibility = if (s) View.VISIBLE else View.GONE

        activity.onRefreshState()
    }
}
