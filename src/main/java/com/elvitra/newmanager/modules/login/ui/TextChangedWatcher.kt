/*
 * Adapts TextWatcher to a single callback that gets the full text after each change, and the
 * before and during hooks are left empty.
 */
package com.elvitra.newmanager.modules.login.ui

import android.text.Editable
import android.text.TextWatcher

/**
 * 输入框文字变化监听器：接收输入框内容并将其回调
 */
class TextChangedWatcher(val callback: (text: String) -> Unit) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // A null Editable reaches the callback as the string "null", since toString is called on a
        // nullable value.
        callback(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
