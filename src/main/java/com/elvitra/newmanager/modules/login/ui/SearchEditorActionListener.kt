/*
 * Runs the community filter when the keyboard's search action is pressed, after hiding the
 * keyboard.
 */
package com.elvitra.newmanager.modules.login.ui

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.elvitra.newmanager.R

/**
 * 搜索框键盘
 */
internal class SearchEditorActionListener(private val activity: SelectCommunityActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //隐藏软键盘
            activity.hideKeyboard()
            activity.filterCommunities(activity.findViewById<EditText>(R.id.et_community_search).text.toString())
        }
        // Returning true for every action marks it as consumed, so the IME's default handling does
        // not run.
        return true
    }
}
