/*
 * On confirm, collects the keys of the selected buildings in list order, reports the first key and
 * the full list, and closes the popup.
 */
package com.elvitra.newmanager.weight

import android.view.View

/**
 * 确认：把第一个选中的楼栋 key 和全部选中的 key 交给监听，然后关闭弹窗
 */
class BuildingConfirmListener(private val popup: BuildingSelectPopup) : View.OnClickListener {

    override fun onClick(v: View?) {
        val selected = popup.buildings.orEmpty().filter { it.isSelected }.map { it.primaryKey }
        // With nothing selected (or a null building list) the click does nothing, and the popup
        // stays open.
        if (selected.isEmpty()) return
        popup.zoneConfirmListener?.onZoneConfirm(selected[0], selected)
        popup.dismiss()
    }
}
