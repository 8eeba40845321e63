/*
 * Adapts TextWatcher to one callback that receives the text after each change.
 */
package com.elvitra.newmanager.modules.login.ui

import android.text.Editable
import android.text.TextWatcher

class SimpleTextWatcher(private val callback: (String) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // A null Editable arrives as the string "null", since Kotlin's toString on a nullable
        // gives that.
        callback(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

}
