/*
 * Clears the community search field of SelectCommunityActivity when run, for example as a click
 * handler.
 */
package com.elvitra.newmanager.modules.login.ui

import android.text.Editable
import android.view.View
import android.widget.EditText
import com.elvitra.newmanager.R
import kotlinx.coroutines.CoroutineScope

// Click-handler coroutine clearing the search EditText text
internal suspend fun CoroutineScope.clearSearch(view: View?, activity: SelectCommunityActivity) {
    // setText with a new empty Editable notifies any TextWatcher on the field, just as a typed
    // change would.
    activity.findViewById<EditText>(R.id.et_community_search).setText(
        Editable.Factory.getInstance().newEditable(""))
}
