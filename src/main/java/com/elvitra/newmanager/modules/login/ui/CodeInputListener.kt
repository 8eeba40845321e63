/*
 * On each code text change, shows the clear icon only for non-empty text, then asks
 * RegisterActivity to refresh its state.
 */
package com.elvitra.newmanager.modules.login.ui

import android.view.View
import kotlinx.android.synthetic.main.activity_register.*

private class CodeInputListener(private val activity: RegisterActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        val s = it.length > 0
        activity.iv_clear_code.visibility = if (s) View.VISIBLE else View.GONE

        activity.onRefreshState()
    }
}
