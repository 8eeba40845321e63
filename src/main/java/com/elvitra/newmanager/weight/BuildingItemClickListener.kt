/*
 * Toggles one building in the selection popup, redraws the list, and enables confirm only while at
 * least one building is selected.
 */
package com.elvitra.newmanager.weight

import android.view.View
import android.widget.TextView
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.newmanager.R

/**
 * 点选楼栋：切换选中状态并刷新，有选中项时可确认
 */
class BuildingItemClickListener(private val popView: View, private val popup: BuildingSelectPopup) :
    FlowLayout.OnItemClickListener {

    override fun onItemClick(view: View, position: Int) {
        // position indexes popup.buildings directly, so that list must be the one the adapter
        // shows.
        val list = popup.buildings ?: return
        val item = list[position]
        item.isSelected = !item.isSelected
        // The whole list is refreshed, not only the toggled row.
        popup.mBuildAdapter.notifyDataSetChanged()
        // Recomputed from the full list on every tap, so deselecting the last selected building
        // disables confirm again.
        popView.findViewById<TextView>(R.id.tv_confirm).isEnabled = list.any { it.isSelected }
    }
}
