/*
 * Runs on each zone tap: it stores the tapped key in the popup and enables the confirm button in
 * the popup's content view.
 */
package com.elvitra.newmanager.weight

import android.view.View
import android.widget.TextView

import com.elvitra.newmanager.R
import com.elvitra.newmanager.map.ui.ZoneListAdapter

class ZoneClickHandler(private val view: View, private val popup: ZonePopup) :
    ZoneListAdapter.OnZoneClickListener {

    override fun onZoneClick(zoneKey: String) {
        popup.zoneKey = zoneKey
        view.findViewById<TextView>(R.id.tv_confirm).isEnabled = true
    }
}
