/*
 * Closes the building selection popup without reporting anything.
 */
package com.elvitra.newmanager.weight

import android.view.View

/**
 * 取消：关闭弹窗
 */
class BuildingCancelListener(private val popup: BuildingSelectPopup) : View.OnClickListener {

    override fun onClick(v: View?) {
        popup.dismiss()
    }
}
