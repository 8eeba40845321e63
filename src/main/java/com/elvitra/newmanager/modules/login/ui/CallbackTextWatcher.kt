package com.elvitra.newmanager.modules.login.ui

import android.text.Editable
import android.text.TextWatcher

// TextWatcher that passes the text after each change to a callback
class CallbackTextWatcher(private val listener: (String) -> Unit) : TextWatcher {
    /**
     * A null Editable reaches the listener as the text "null".
     */
    override fun afterTextChanged(s: Editable?) = listener(s.toString())
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
