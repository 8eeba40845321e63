/*
 * Handles a confirmed position choice: it shows the name in the job label, refreshes the register
 * screen and stores the key of the first position with that name.
 */
package com.elvitra.newmanager.modules.login.ui

import android.widget.TextView
import com.syvara.core.popup.OptionPickerPopup
import com.elvitra.newmanager.R
import com.elvitra.newmanager.data.bean.login.PositionVO

internal class JobPickCallback(
    private val activity: RegisterActivity,
    private val positions: List<PositionVO?>
) : OptionPickerPopup.OptionConfirmListener {
    override fun onConfirm(s: String) {
        activity.findViewById<TextView>(R.id.tv_job).text = s
        activity.onRefreshState()
        // Nothing else is cleared here. With no match the old key stays, and a null entry throws.
        for (vo in positions) {
            if (s == vo!!.name) {
                activity.positionKey = vo.primaryKey
                break
            }
        }
    }
}
