/*
 * Closes the zone popup when the cancel view is clicked.
 */
package com.elvitra.newmanager.weight

import android.view.View

class DismissClickListener(private val popup: ZonePopup) : View.OnClickListener {

    override fun onClick(v: View?) {
        popup.dismiss()
    }
}
