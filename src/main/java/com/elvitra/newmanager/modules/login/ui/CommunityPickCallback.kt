/*
 * Handles a confirmed community choice: it shows the name in the community label, refreshes the
 * register screen, then looks up the community by name to store its key.
 */
package com.elvitra.newmanager.modules.login.ui

import android.widget.TextView
import com.syvara.core.popup.OptionPickerPopup
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.login.CommunityListVO

internal class CommunityPickCallback(
    private val activity: RegisterActivity,
    private val communities: List<CommunityListVO?>
) : OptionPickerPopup.OptionConfirmListener {
    override fun onConfirm(s: String) {
        activity.findViewById<TextView>(R.id.tv_community).text = s
        activity.onRefreshState()
        // The first entry whose name matches wins. A match clears the position list, key and job
        // label, so a position must be picked again. With no match the old key stays, and a null
        // entry throws.
        for (vo in communities) {
            if (s == vo!!.name) {
                activity.communityKey = vo.key
                activity.positions = null
                activity.positionKey = ""
                activity.findViewById<TextView>(R.id.tv_job).text = ""
                break
            }
        }
    }
}
