/*
 * Reacts to each change of the phone field's text by updating the get-code button and the clear
 * icon, then rechecks whether login may be enabled.
 */
package com.elvitra.newmanager.modules.login.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elvitra.newmanager.R

// Phone field text change handler
internal class PhoneTextChangeHandler(private val activity: LoginActivity) : (String) -> Unit {
    override fun invoke(s: String) {
        // The button is enabled only at exactly 11 characters, so 10 or 12 characters disable it.
        activity.findViewById<TextView>(R.id.tv_get_code).isEnabled = s.length == 11
        activity.findViewById<ImageView>(R.id.iv_clear_phone).visibility =
            if (s.isNotEmpty()) View.VISIBLE else View.GONE
        activity.checkLoginEnabled()
    }
}
