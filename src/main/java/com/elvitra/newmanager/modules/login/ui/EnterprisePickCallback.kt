/*
 * Handles a confirmed enterprise choice: it shows the name in the enterprise label, refreshes the
 * register screen and looks up the enterprise by name to store its key.
 */
package com.elvitra.newmanager.modules.login.ui

import android.widget.TextView
import com.syvara.core.popup.OptionPickerPopup
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.login.EnterpriseListVO

internal class EnterprisePickCallback(
    private val activity: RegisterActivity,
    private val enterprises: List<EnterpriseListVO?>
) : OptionPickerPopup.OptionConfirmListener {
    override fun onConfirm(s: String) {
        activity.findViewById<TextView>(R.id.tv_enterprise).text = s
        activity.onRefreshState()
        // A match clears everything chosen below the enterprise: the community list, key and
        // label, and the position list, key and label. With no match the old key stays, and a null
        // entry throws.
        for (vo in enterprises) {
            if (s == vo!!.enterpriseName) {
                activity.enterpriseKey = vo.enterpriseKey
                activity.communities = null
                activity.communityKey = ""
                activity.findViewById<TextView>(R.id.tv_community).text = ""
                activity.positions = null
                activity.positionKey = ""
                activity.findViewById<TextView>(R.id.tv_job).text = ""
                break
            }
        }
    }
}
