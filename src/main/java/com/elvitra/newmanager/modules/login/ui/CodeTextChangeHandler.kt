/*
 * Reacts to each change of the code field's text by toggling its clear icon and then rechecking
 * whether login may be enabled.
 */
package com.elvitra.newmanager.modules.login.ui

import android.view.View
import android.widget.ImageView
import com.elvitra.newmanager.R

// Code field text change handler
internal class CodeTextChangeHandler(private val activity: LoginActivity) : (String) -> Unit {
    override fun invoke(s: String) {
        // The icon is shown only while the text is non-empty, and GONE also gives up its layout
        // space.
        activity.findViewById<ImageView>(R.id.iv_clear_code).visibility =
            if (s.isNotEmpty()) View.VISIBLE else View.GONE
        activity.checkLoginEnabled()
    }
}
