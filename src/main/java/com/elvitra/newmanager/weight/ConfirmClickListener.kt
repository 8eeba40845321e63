/*
 * Forwards the popup's current zoneKey to its listener when confirm is clicked.
 */
package com.elvitra.newmanager.weight

import android.view.View

class ConfirmClickListener(private val popup: ZonePopup) : View.OnClickListener {

    override fun onClick(v: View?) {
        popup.listener?.onZoneConfirm(popup.zoneKey)
    }
}
