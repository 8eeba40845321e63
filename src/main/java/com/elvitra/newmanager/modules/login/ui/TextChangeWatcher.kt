/*
 * Adapts TextWatcher to one callback that receives the full text after each edit; the before and
 * on-change hooks do nothing.
 */
package com.elvitra.newmanager.modules.login.ui

import android.text.Editable
import android.text.TextWatcher

class TextChangeWatcher(private val callback: (String) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Kotlin's toString on a null Editable yields the text "null", so the callback always
        // receives a non-null String.
        callback(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
