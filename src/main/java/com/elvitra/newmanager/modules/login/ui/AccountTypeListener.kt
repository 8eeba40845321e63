/*
 * Turns the checked account-type radio button into the register screen's selectedIndex (1 for
 * rb_1, 2 for rb_2) and then asks the screen to refresh its state.
 */
package com.elvitra.newmanager.modules.login.ui

import android.widget.RadioGroup
import com.elvitra.newmanager.R

internal class AccountTypeListener(private val activity: RegisterActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_1 -> {
                activity.selectedIndex = 1
            }
            R.id.rb_2 -> {
                activity.selectedIndex = 2
            }
        }
        // This runs for any checked id; an id other than the two buttons leaves selectedIndex
        // unchanged but still refreshes.
        activity.onRefreshState()
    }
}
